package cn.brirovia.iqtest;

public final class R {

    public static final class anim {
        public static final int push_left_in = 2130968576;
        public static final int push_left_out = 2130968577;
        public static final int zoom_enter = 2130968578;
        public static final int zoom_exit = 2130968579;
    }

    public static final class attr {
        public static final int animationDuration = 2130771968;
        public static final int closedHandle = 2130771975;
        public static final int content = 2130771971;
        public static final int handle = 2130771970;
        public static final int linearFlying = 2130771972;
        public static final int openedHandle = 2130771974;
        public static final int position = 2130771969;
        public static final int weight = 2130771973;
    }

    public static final class dimen {
        public static final int padding_large = 2131099650;
        public static final int padding_medium = 2131099649;
        public static final int padding_small = 2131099648;
    }

    public static final class drawable {
        public static final int a1 = 2130837504;
        public static final int a10 = 2130837505;
        public static final int a11 = 2130837506;
        public static final int a12 = 2130837507;
        public static final int a13 = 2130837508;
        public static final int a14 = 2130837509;
        public static final int a15 = 2130837510;
        public static final int a16 = 2130837511;
        public static final int a17 = 2130837512;
        public static final int a18 = 2130837513;
        public static final int a19 = 2130837514;
        public static final int a2 = 2130837515;
        public static final int a20 = 2130837516;
        public static final int a3 = 2130837517;
        public static final int a4 = 2130837518;
        public static final int a5 = 2130837519;
        public static final int a6 = 2130837520;
        public static final int a7 = 2130837521;
        public static final int a8 = 2130837522;
        public static final int a9 = 2130837523;
        public static final int answer_bg = 2130837524;
        public static final int answer_button = 2130837525;
        public static final int answer_button_down = 2130837526;
        public static final int answer_sb = 2130837527;
        public static final int answer_sb_down = 2130837528;
        public static final int answerbgselector = 2130837529;
        public static final int belka = 2130837530;
        public static final int boy = 2130837531;
        public static final int choose_game_press = 2130837532;
        public static final int choose_game_umpress = 2130837533;
        public static final int chooseselector = 2130837534;
        public static final int download_normal = 2130837535;
        public static final int download_press = 2130837536;
        public static final int download_progress = 2130837537;
        public static final int download_progress_empty = 2130837538;
        public static final int downloadselector = 2130837539;
        public static final int eyes = 2130837540;
        public static final int fb = 2130837541;
        public static final int frame1 = 2130837542;
        public static final int frame2 = 2130837543;
        public static final int ic_action_search = 2130837544;
        public static final int ic_launcher = 2130837545;
        public static final int icon = 2130837546;
        public static final int iconbg = 2130837547;
        public static final int iconbg2 = 2130837548;
        public static final int indexbg = 2130837549;
        public static final int indexbgiqtest = 2130837550;
        public static final int iqtest20 = 2130837551;
        public static final int iqtest20_press = 2130837552;
        public static final int iqtest20selector = 2130837553;
        public static final int iqtest40 = 2130837554;
        public static final int iqtest40_press = 2130837555;
        public static final int iqtest40selector = 2130837556;
        public static final int leftselector = 2130837557;
        public static final int loadbg = 2130837558;
        public static final int login = 2130837559;
        public static final int login_press = 2130837560;
        public static final int loginselector = 2130837561;
        public static final int main_menu = 2130837562;
        public static final int main_menu_press = 2130837563;
        public static final int mainbg = 2130837564;
        public static final int mainbg1 = 2130837565;
        public static final int mainbg3 = 2130837566;
        public static final int maineye = 2130837567;
        public static final int mainmenuselector = 2130837568;
        public static final int mainpause = 2130837569;
        public static final int mainpause_down = 2130837570;
        public static final int maohao = 2130837571;
        public static final int math20 = 2130837572;
        public static final int math20_press = 2130837573;
        public static final int math20selector = 2130837574;
        public static final int math40 = 2130837575;
        public static final int math40_press = 2130837576;
        public static final int math40selector = 2130837577;
        public static final int more = 2130837578;
        public static final int n0 = 2130837579;
        public static final int n1 = 2130837580;
        public static final int n2 = 2130837581;
        public static final int n3 = 2130837582;
        public static final int n4 = 2130837583;
        public static final int n5 = 2130837584;
        public static final int n6 = 2130837585;
        public static final int n7 = 2130837586;
        public static final int n8 = 2130837587;
        public static final int n9 = 2130837588;
        public static final int pause_start = 2130837589;
        public static final int pause_start_press = 2130837590;
        public static final int pausebg = 2130837591;
        public static final int pausebuton = 2130837592;
        public static final int pausebutton_press = 2130837593;
        public static final int pausebuttonselector = 2130837594;
        public static final int pauseselector = 2130837595;
        public static final int pausestartselector = 2130837596;
        public static final int progressbg = 2130837597;
        public static final int progressred = 2130837598;
        public static final int puzzle_box_press = 2130837599;
        public static final int puzzle_box_umpress = 2130837600;
        public static final int puzzleboxselector = 2130837601;
        public static final int rate = 2130837602;
        public static final int resultbg = 2130837603;
        public static final int resultcomment = 2130837604;
        public static final int resulttip = 2130837605;
        public static final int rightselector = 2130837606;
        public static final int screen_shot = 2130837607;
        public static final int screen_shot_press = 2130837608;
        public static final int screenshotselector = 2130837609;
        public static final int share = 2130837610;
        public static final int share_press = 2130837611;
        public static final int shareselector = 2130837612;
        public static final int start = 2130837613;
        public static final int submitselector = 2130837614;
        public static final int toleft = 2130837615;
        public static final int toleft_down = 2130837616;
        public static final int toright = 2130837617;
        public static final int toright_down = 2130837618;
        public static final int xiegang = 2130837619;
    }

    public static final class id {
        public static final int a1 = 2131034130;
        public static final int a2 = 2131034131;
        public static final int a3 = 2131034132;
        public static final int a4 = 2131034133;
        public static final int a5 = 2131034160;
        public static final int a6 = 2131034161;
        public static final int a7 = 2131034162;
        public static final int a8 = 2131034163;
        public static final int adlayout = 2131034116;
        public static final int answer = 2131034124;
        public static final int answerpage = 2131034143;
        public static final int article = 2131034188;
        public static final int awardsgrid = 2131034187;
        public static final int awardsicon = 2131034125;
        public static final int baseline = 2131034175;
        public static final int baseline1 = 2131034178;
        public static final int baseline2 = 2131034181;
        public static final int baseline3 = 2131034184;
        public static final int bottom = 2131034113;
        public static final int bottomPanel = 2131034153;
        public static final int bottomtitle = 2131034190;
        public static final int boy = 2131034166;
        public static final int center = 2131034167;
        public static final int choosegame = 2131034168;
        public static final int commit = 2131034157;
        public static final int downloadprogress = 2131034123;
        public static final int feedback = 2131034198;
        public static final int frame1 = 2131034134;
        public static final int frame2 = 2131034164;
        public static final int grid = 2131034156;
        public static final int historyscore = 2131034186;
        public static final int historytitle = 2131034185;
        public static final int home = 2131034140;
        public static final int homepage = 2131034172;
        public static final int index1 = 2131034144;
        public static final int index2 = 2131034145;
        public static final int indexbgiqtest = 2131034165;
        public static final int iqscore = 2131034177;
        public static final int iqtest20 = 2131034117;
        public static final int iqtest40 = 2131034118;
        public static final int iqtime = 2131034180;
        public static final int iqtitle = 2131034176;
        public static final int left = 2131034114;
        public static final int login = 2131034194;
        public static final int logintitle = 2131034193;
        public static final int mainbutton = 2131034128;
        public static final int mainmenu = 2131034189;
        public static final int mainmiddle = 2131034126;
        public static final int maintop = 2131034142;
        public static final int math20 = 2131034119;
        public static final int math20download = 2131034120;
        public static final int math40 = 2131034121;
        public static final int math40download = 2131034122;
        public static final int more = 2131034199;
        public static final int next = 2131034137;
        public static final int ok = 2131034158;
        public static final int panelContent = 2131034154;
        public static final int panelHandle = 2131034155;
        public static final int pause = 2131034136;
        public static final int pausepage = 2131034138;
        public static final int pausestart = 2131034139;
        public static final int pausetitle = 2131034171;
        public static final int prev = 2131034135;
        public static final int progress = 2131034148;
        public static final int puzzlebox = 2131034169;
        public static final int q1 = 2131034127;
        public static final int rate = 2131034197;
        public static final int restart = 2131034141;
        public static final int resulfinish = 2131034174;
        public static final int resulttitle = 2131034173;
        public static final int right = 2131034115;
        public static final int scoretitle = 2131034182;
        public static final int screenhost = 2131034192;
        public static final int share = 2131034191;
        public static final int start = 2131034170;
        public static final int sumscore = 2131034183;
        public static final int time1 = 2131034149;
        public static final int time2 = 2131034150;
        public static final int time3 = 2131034151;
        public static final int time4 = 2131034152;
        public static final int timetitle = 2131034179;
        public static final int title1 = 2131034129;
        public static final int title2 = 2131034159;
        public static final int top = 2131034112;
        public static final int totalquestion1 = 2131034146;
        public static final int totalquestion2 = 2131034147;
        public static final int userpro = 2131034196;
        public static final int userprofile = 2131034195;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int answer_item = 2130903041;
        public static final int awards_item = 2130903042;
        public static final int exam4 = 2130903043;
        public static final int exam8 = 2130903044;
        public static final int index = 2130903045;
        public static final int pause = 2130903046;
        public static final int result = 2130903047;
    }

    public static final class menu {
        public static final int main_menu = 2131296256;
    }

    public static final class string {
        public static final int app_name = 2131165192;
        public static final int cancel = 2131165220;
        public static final int check_netinfo = 2131165237;
        public static final int comeon = 2131165195;
        public static final int costTime = 2131165243;
        public static final int download_error = 2131165239;
        public static final int fb = 2131165224;
        public static final int feedback = 2131165185;
        public static final int feedback_close = 2131165189;
        public static final int feedback_declaration = 2131165187;
        public static final int feedback_info = 2131165186;
        public static final int feedback_send = 2131165188;
        public static final int gift = 2131165203;
        public static final int givemefivescore = 2131165213;
        public static final int hello = 2131165191;
        public static final int historytitle = 2131165230;
        public static final int home = 2131165231;
        public static final int iqtitle = 2131165227;
        public static final int isexit = 2131165218;
        public static final int issure = 2131165216;
        public static final int issures = 2131165219;
        public static final int issureyes = 2131165242;
        public static final int login = 2131165233;
        public static final int logout = 2131165232;
        public static final int low = 2131165197;
        public static final int lowlow = 2131165196;
        public static final int menu_rate = 2131165190;
        public static final int middle = 2131165199;
        public static final int middleup = 2131165200;
        public static final int more = 2131165184;
        public static final int net_wrong = 2131165238;
        public static final int normal = 2131165198;
        public static final int notificationContent = 2131165226;
        public static final int notificationtitle = 2131165225;
        public static final int pgz_error = 2131165235;
        public static final int profile = 2131165234;
        public static final int remarkfive = 2131165208;
        public static final int remarkfour = 2131165207;
        public static final int remarkone = 2131165204;
        public static final int remarksix = 2131165209;
        public static final int remarkthree = 2131165206;
        public static final int remarktwo = 2131165205;
        public static final int restarttest = 2131165215;
        public static final int scoretitle = 2131165229;
        public static final int screenfail = 2131165241;
        public static final int screensuccess = 2131165240;
        public static final int sd_unmounted = 2131165236;
        public static final int shareresultone = 2131165221;
        public static final int shareresultthree = 2131165223;
        public static final int shareresulttow = 2131165222;
        public static final int sharetestresult = 2131165214;
        public static final int start = 2131165193;
        public static final int startbtntest = 2131165194;
        public static final int submit = 2131165217;
        public static final int testover = 2131165211;
        public static final int testresultprompt = 2131165212;
        public static final int timetitle = 2131165228;
        public static final int up = 2131165201;
        public static final int veryup = 2131165202;
        public static final int veryveryup = 2131165210;
    }

    public static final class style {
        public static final int AppTheme = 2131230720;
    }

    public static final class styleable {
        public static final int Panel_animationDuration = 0;
        public static final int Panel_closedHandle = 7;
        public static final int Panel_content = 3;
        public static final int Panel_handle = 2;
        public static final int Panel_linearFlying = 4;
        public static final int Panel_openedHandle = 6;
        public static final int Panel_position = 1;
        public static final int Panel_weight = 5;
        public static final int[] Panel = {R.attr.animationDuration, R.attr.position, R.attr.handle, R.attr.content, R.attr.linearFlying, R.attr.weight, R.attr.openedHandle, R.attr.closedHandle};
    }
}
