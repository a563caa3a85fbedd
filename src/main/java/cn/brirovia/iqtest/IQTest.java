/*
 * Runs one timed quiz screen: the answer for each question is held as a letter A to H in the
 * letters array of the shared application state, where 0 marks an unanswered question, and
 * questionIndex selects the question shown. onCreate starts two background threads, the 500 ms
 * poller in run that posts the index to uiHandler and a ClockTicker, and both depend on flags in
 * the shared state that the lifecycle methods set and clear. Each click either moves questionIndex
 * or records a letter, and then showQuestion redraws the progress label, the images and the
 * highlighted answer. When the screen is left, the quiz is saved through save. The pause button,
 * or a return after onPause, opens PauseActivity, while any other departure also posts a
 * notification that leads back to the pause page.
 */
package cn.brirovia.iqtest;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brirovia.iqtest.util.ClockTicker;
import cn.brirovia.iqtest.util.Constant;
import cn.brirovia.iqtest.util.QuestionData;
import cn.brirovia.iqtest.viewevent.HintDialog;
import cn.brirovia.iqtest.viewevent.Panel;

import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.AlertUtil;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.PreferenceUtil;
import com.directtap.DirectTap;
import com.brirovia.adlibs.admob.AdMob;

import java.util.List;

public class IQTest extends Activity implements View.OnClickListener,Runnable{
	
	/**
	 * Set to the newest screen in onCreate and never cleared in this class.
	 */
	public static IQTest instance = null;
	public TextView timeText;
	private TextView progressText;
	private ImageView hintView;
	private ImageView pauseView;
	private ImageView questionImage;
	private ImageView prevView;
	private ImageView nextView;
	private ImageButton answerA;
	private ImageButton answerB;
	private ImageButton answerC;
	private ImageButton answerD;
	private ImageButton answerE;
	private ImageButton answerF;
	private ImageButton answerG;
	private ImageButton answerH;
	private Panel bottomPanel;
	private Animation fadeAnimation;
	/**
	 * Number of questions, taken from the length of the letters array, so valid indexes run from 0
	 * to questionCount-1.
	 */
	private int questionCount;
	/**
	 * Question set passed to QuestionData, read from the intent extra question_item, or 1 when the
	 * extra is absent.
	 */
	private int questionItem;
	/**
	 * The Application object cast to Constant, so its flags, answers and index outlive this
	 * activity and are shared with both threads and with the other screens.
	 */
	Constant quizState;
	Thread timerThread = null;
	public NotificationManager notificationManager;
	/**
	 * Receives one message from run every 500 ms, with the current question index as the message
	 * code.
	 */
	public Handler uiHandler = new UiHandler(this);
	
	FAndM feedbackHelper;
	private AdMob adView;
	@Override	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        instance = this;
        setContentView(R.layout.main);
        // Must be set before the reads below, which all go through this shared state.
        quizState = (Constant) getApplication();
        questionItem = getIntent().getIntExtra("question_item", 1);
        questionCount = quizState.letters.length;
        
        feedbackHelper = new FAndM(this,"IQTest");
        
        progressText = (TextView) findViewById(R.id.tv1);
        timeText = (TextView) findViewById(R.id.tv2);
        hintView = (ImageView) findViewById(R.id.imgv1);
        pauseView = (ImageView) findViewById(R.id.imgv3);
        questionImage = (ImageView) findViewById(R.id.imgv4);
        prevView = (ImageView) findViewById(R.id.imgv5);
        nextView = (ImageView) findViewById(R.id.imgv6);
        answerA = (ImageButton) findViewById(R.id.imgbtn1);
        answerB = (ImageButton) findViewById(R.id.imgbtn2);
        answerC = (ImageButton) findViewById(R.id.imgbtn3);
        answerD = (ImageButton) findViewById(R.id.imgbtn4);
        answerE = (ImageButton) findViewById(R.id.imgbtn5);
        answerF = (ImageButton) findViewById(R.id.imgbtn6);
        answerG = (ImageButton) findViewById(R.id.imgbtn7);
        answerH = (ImageButton) findViewById(R.id.imgbtn8);
        bottomPanel = (Panel) findViewById(R.id.bottomPanel);
        
        hintView.setOnClickListener(this);
        pauseView.setOnClickListener(this);
        questionImage.setOnClickListener(this);
        prevView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        answerA.setOnClickListener(this);
        answerB.setOnClickListener(this);
        answerC.setOnClickListener(this);
        answerD.setOnClickListener(this);
        answerE.setOnClickListener(this);
        answerF.setOnClickListener(this);
        answerG.setOnClickListener(this);
        answerH.setOnClickListener(this);
        
        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(80);  
        
        // The flag is set before the thread starts so that the loop condition in run holds on its
        // first check, since onDestroy of an earlier screen may have cleared it.
        quizState.setPolling(true);
    	Thread thread = new Thread(this);
    	thread.start();
    	
    	if(timerThread == null){
    		timerThread = new Thread(new ClockTicker(this));
    		timerThread.start();
    	}	
	
		// Marks the onResume that follows creation as the first one, so that it does not hand over
		// to PauseActivity.
		quizState.setFirstResume(true);
		// A non-null bundle means this screen was re-created, so the quiz goes straight to
		// PauseActivity with the timer flagged as running and music off.
		if(savedInstanceState != null){
			quizState.setTimerRunning(true);
			quizState.setHintEnabled(true);
			quizState.setMusicEnabled(false);
			quizState.setPolling(true);	
			Intent intent = new Intent();
	    	intent.setClass(IQTest.this,PauseActivity.class);
	    	startActivity(intent);		
		}		
        
        // For example, questionIndex 0 of 39 reads "1/39". showQuestion below overwrites this with
        // the zero-padded "01/39".
        progressText.setText((quizState.getQuestionIndex()+1)+"/"+questionCount);        
        // Seconds are padded to two digits and minutes are not: 4 minutes 7 seconds reads "4:07",
        // and 4 minutes 12 seconds reads "4:12".
        if(quizState.getCountdownSeconds()<10)
        	timeText.setText(quizState.getCountdownMinutes()+":0"+quizState.getCountdownSeconds());
        else
        	timeText.setText(quizState.getCountdownMinutes()+":"+quizState.getCountdownSeconds());
        
        // instance was just set to this, so this call redraws this screen's question.
        instance.showQuestion(quizState.getQuestionIndex());    
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The screen density read here only picks the icon size below.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        DirectTap.Starter starter = new DirectTap.Starter(this, "YOUR_DIRECTTAP_APP_ID");
        starter.start();
        
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.HORIZONTAL);
        
        // Five icons are added either way, 66 in size on screens with density 2 or higher and 50
        // otherwise. None loads at creation, because onResume loads them.
        if(displaymetrics.density>=2) {
        	root.addView(new DirectTap.Icon(this).setLoadOnCreate(false).setIconSize(66).build());
        	root.addView(new DirectTap.Icon(this).setLoadOnCreate(false).setIconSize(66).build());
        	root.addView(new DirectTap.Icon(this).setLoadOnCreate(false).setIconSize(66).build());
        	root.addView(new DirectTap.Icon(this).setLoadOnCreate(false).setIconSize(66).build());
        	root.addView(new DirectTap.Icon(this).setLoadOnCreate(false).setIconSize(66).build());
        }else {
        	root.addView(new DirectTap.Icon(this).setLoadOnCreate(false).setIconSize(50).build());
        	root.addView(new DirectTap.Icon(this).setLoadOnCreate(false).setIconSize(50).build());
        	root.addView(new DirectTap.Icon(this).setLoadOnCreate(false).setIconSize(50).build());
        	root.addView(new DirectTap.Icon(this).setLoadOnCreate(false).setIconSize(50).build());
        	root.addView(new DirectTap.Icon(this).setLoadOnCreate(false).setIconSize(50).build());
        }
        	
        
        
        // The row of icons is placed into the directtap container of the layout.
        ViewGroup vw = (ViewGroup)this.findViewById(R.id.directtap);       
        vw.addView(root);
        
        // The ad fills the openxad layout and follows this screen's lifecycle through the resume,
        // pause and destroy calls below.
        adView = new AdMob(this);
        adView.set("YOUR_ADMOB_AD_UNIT_ID");
        adView.buildAd();
        adView.start((LinearLayout)findViewById(R.id.openxad));
    }
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// Puts one entry into the saved bundle, which a re-created onCreate receives as non-null.
    	outState.putString("ss", "sdfsdf");
    }	
    
	/**
	 * Sends questionIndex to uiHandler every 500 ms while the polling flag is set and this screen is not
	 * destroyed (a re-created screen sets the shared flag again). The pass that sees game over
	 * still sends its message, then the loop ends. Any exception, including an interrupt during
	 * sleep, also ends the loop.
	 */
	public void run(){
		try {
			while(quizState.isPolling() && !isDestroyed()){			
	        	// The message carries only the index, so whatever the handler does is driven by
	        	// questionIndex.
	        	uiHandler.sendEmptyMessage(quizState.getQuestionIndex());
	        	if(quizState.isGameOver()){
	        		quizState.setPolling(false);
	        	}
	            Thread.sleep(500);	            
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Normal handling applies only while questionIndex is a valid index, 0 to questionCount-1.
	 * Otherwise any click jumps to the stored index from moveToUnanswered, or to the last
	 * question.
	 */
	public void onClick(View v) {
		if(quizState.getQuestionIndex()<=questionCount-1){				
			// Hint opens the dialog, hands it the bottom panel and toggles that panel.
			if (v.getId() == hintView.getId()) {
				HintDialog hintDialog = new HintDialog(IQTest.this);
    			hintDialog.show();					
				hintDialog.panel = bottomPanel;
				bottomPanel.toggle();
				
			} else if (v.getId() == pauseView.getId()) {
				// Pause turns music off before handing over, whereas the onResume path turns music
				// on.
				quizState.setMusicEnabled(false);
				handOver();
			} else if (v.getId() == prevView.getId()) {
				// Prev stops at the first question: index 0 stays at 0, and index 5 goes to 4.
				if(quizState.getQuestionIndex()<=0)
					quizState.setQuestionIndex(0);
				else
					quizState.setQuestionIndex(quizState.getQuestionIndex()-1);
				showQuestion(quizState.getQuestionIndex());
			} else if (v.getId() == nextView.getId()) {
				// An index past the end wraps to 0. On the last question, Next goes to the first
				// unanswered question, or stays on the last question when every question is
				// answered.
				if(quizState.getQuestionIndex()>questionCount-1)
					quizState.setQuestionIndex(0);
				else if(quizState.getQuestionIndex()>=questionCount-1){
					// moveToUnanswered stores one less than the first unanswered index, so adding
					// one lands on it: with question 5 unanswered, nextTarget is 3 and the index
					// becomes 4, shown as "05".
					if(moveToUnanswered()){
						if(quizState.getQuestionIndex()>=questionCount-1)
							quizState.setQuestionIndex(quizState.getNextTarget()+1); 
					}
					else
						quizState.setQuestionIndex(questionCount-1);										
				}
				else{					
					// Below the last question, Next just steps forward one question.
					quizState.setQuestionIndex(quizState.getQuestionIndex()+1);
				}
				showQuestion(quizState.getQuestionIndex());
			} else if (v.getId() == answerA.getId()) {
				// Records the choice for the current question and overwrites any earlier one, so
				// the letters array must already have a slot for every index.
				quizState.letters[quizState.getQuestionIndex()] = 'A';
				// With every question answered, the hint dialog opens with its panel toggled, and
				// the index still advances below.
				if(!moveToUnanswered()){
					HintDialog hintDialog = new HintDialog(IQTest.this);
	    			hintDialog.show();
					hintDialog.panel = bottomPanel;
					bottomPanel.toggle();
				}
				else if(moveToUnanswered()){
					// On the last question the index jumps back to nextTarget, and the step below
					// then moves it onto the first unanswered question.
					if(quizState.getQuestionIndex()>=questionCount-1)
						quizState.setQuestionIndex(quizState.getNextTarget()); 
				}
				// Steps forward but stops at the last index. With 39 questions, index 10 becomes
				// 11, 37 becomes 38, and 38 stays at 38. From 38 with question 5 unanswered, the
				// index was set to 3 above and ends at 4.
				quizState.setQuestionIndex(quizState.getQuestionIndex()+1>=quizState.letters.length-1?quizState.letters.length-1:quizState.getQuestionIndex()+1);								
				showQuestion(quizState.getQuestionIndex());
			} else if (v.getId() == answerB.getId()) {
				// Same steps as for answer A, recording 'B'.
				quizState.letters[quizState.getQuestionIndex()] = 'B';
				if(!moveToUnanswered()){
					HintDialog hintDialog = new HintDialog(IQTest.this);
	    			hintDialog.show();					
					hintDialog.panel = bottomPanel;
					bottomPanel.toggle();
				}
				else if(moveToUnanswered()){
					if(quizState.getQuestionIndex()>=questionCount-1)
						quizState.setQuestionIndex(quizState.getNextTarget()); 
				}
				quizState.setQuestionIndex(quizState.getQuestionIndex()+1>=quizState.letters.length-1?quizState.letters.length-1:quizState.getQuestionIndex()+1);
				showQuestion(quizState.getQuestionIndex());
			} else if (v.getId() == answerC.getId()) {
				// Same steps as for answer A, recording 'C'.
				quizState.letters[quizState.getQuestionIndex()] = 'C';
				if(!moveToUnanswered()){
					HintDialog hintDialog = new HintDialog(IQTest.this);
					hintDialog.show();
					hintDialog.panel = bottomPanel;
					bottomPanel.toggle();
				}
				else if(moveToUnanswered()){
					if(quizState.getQuestionIndex()>=questionCount-1)
						quizState.setQuestionIndex(quizState.getNextTarget());
				}
				quizState.setQuestionIndex(quizState.getQuestionIndex()+1>=quizState.letters.length-1?quizState.letters.length-1:quizState.getQuestionIndex()+1);
				showQuestion(quizState.getQuestionIndex());
			} else if (v.getId() == answerD.getId()) {
				// Same steps as for answer A, recording 'D'.
				quizState.letters[quizState.getQuestionIndex()] = 'D';
				if(!moveToUnanswered()){
					HintDialog hintDialog = new HintDialog(IQTest.this);
	    			hintDialog.show();					
					hintDialog.panel = bottomPanel;
					bottomPanel.toggle();
				}
				else if(moveToUnanswered()){
					if(quizState.getQuestionIndex()>=questionCount-1)
						quizState.setQuestionIndex(quizState.getNextTarget()); 
				}
				quizState.setQuestionIndex(quizState.getQuestionIndex()+1>=quizState.letters.length-1?quizState.letters.length-1:quizState.getQuestionIndex()+1);
				showQuestion(quizState.getQuestionIndex());
			} else if (v.getId() == answerE.getId()) {
				// Same steps as for answer A, recording 'E'.
				quizState.letters[quizState.getQuestionIndex()] = 'E';
				if(!moveToUnanswered()){
					HintDialog hintDialog = new HintDialog(IQTest.this);
	    			hintDialog.show();					
					hintDialog.panel = bottomPanel;
					bottomPanel.toggle();
				}
				else if(moveToUnanswered()){
					if(quizState.getQuestionIndex()>=questionCount-1)
						quizState.setQuestionIndex(quizState.getNextTarget()); 
				}
				quizState.setQuestionIndex(quizState.getQuestionIndex()+1>=quizState.letters.length-1?quizState.letters.length-1:quizState.getQuestionIndex()+1);
				showQuestion(quizState.getQuestionIndex());
			} else if (v.getId() == answerF.getId()) {
				// Same steps as for answer A, recording 'F'.
				quizState.letters[quizState.getQuestionIndex()] = 'F';
				if(!moveToUnanswered()){
					HintDialog hintDialog = new HintDialog(IQTest.this);
	    			hintDialog.show();					
					hintDialog.panel = bottomPanel;
					bottomPanel.toggle();
				}
				else if(moveToUnanswered()){
					if(quizState.getQuestionIndex()>=questionCount-1)		
						quizState.setQuestionIndex(quizState.getNextTarget()); 
				}
				quizState.setQuestionIndex(quizState.getQuestionIndex()+1>=quizState.letters.length-1?quizState.letters.length-1:quizState.getQuestionIndex()+1);
				showQuestion(quizState.getQuestionIndex());
			} else if (v.getId() == answerG.getId()) {
				// Same steps as for answer A, recording 'G', except that here the panel is
				// attached and toggled before the dialog is shown.
				quizState.letters[quizState.getQuestionIndex()] = 'G';
				if(!moveToUnanswered()){
					HintDialog hintDialog = new HintDialog(IQTest.this);					
					hintDialog.panel = bottomPanel;
					bottomPanel.toggle();
					hintDialog.show();
				}
				else if(moveToUnanswered()){
					if(quizState.getQuestionIndex()>=questionCount-1)
						quizState.setQuestionIndex(quizState.getNextTarget()); 
				}
				quizState.setQuestionIndex(quizState.getQuestionIndex()+1>=quizState.letters.length-1?quizState.letters.length-1:quizState.getQuestionIndex()+1);
				showQuestion(quizState.getQuestionIndex());
			} else if (v.getId() == answerH.getId()) {
				// Same steps as for answer A, recording 'H'.
				quizState.letters[quizState.getQuestionIndex()] = 'H';
				if(!moveToUnanswered()){
					HintDialog hintDialog = new HintDialog(IQTest.this);
	    			hintDialog.show();					
					hintDialog.panel = bottomPanel;
					bottomPanel.toggle();
				}
				else if(moveToUnanswered()){
					if(quizState.getQuestionIndex()>=questionCount-1)
						quizState.setQuestionIndex(quizState.getNextTarget()); 
				}
				quizState.setQuestionIndex(quizState.getQuestionIndex()+1>=quizState.letters.length-1?quizState.letters.length-1:quizState.getQuestionIndex()+1);
				showQuestion(quizState.getQuestionIndex());
			}	
		} else {
			// Here questionIndex is out of range. It is pulled back to the stored index, or to the
			// last question when all are answered.
			if(moveToUnanswered()){
				showQuestion(quizState.getQuestionIndex());
			} else {
				quizState.setQuestionIndex(questionCount-1);
				showQuestion(quizState.getQuestionIndex());
			}			
		}			
	}
	
	/**
	 * level is the 1-based question number, and list holds the image resources of its choices in
	 * button order.
	 */
	private void showChoices(int level, List<Integer> list){
		
		// On the first question the Prev arrow is cleared. On the last one Prev is shown, and Next
		// is cleared only when every question is answered, otherwise Next keeps the background it
		// already had.
		if(level==1) {
			prevView.setBackgroundResource(R.drawable.toclear);
			nextView.setBackgroundResource(R.drawable.rightselector);
		}
		else if(level==quizState.letters.length){
			prevView.setBackgroundResource(R.drawable.leftselector);
			if(!moveToUnanswered())
				nextView.setBackgroundResource(R.drawable.toclear);
		} else {
			prevView.setBackgroundResource(R.drawable.leftselector);
			nextView.setBackgroundResource(R.drawable.rightselector);
		}
		
		// The image list is 0-based, so question number level uses entry level-1.
		questionImage.setBackgroundResource(QuestionData.getImages(questionItem).get(level-1));
		// Entries go to buttons A to H in order. Any entry past the eighth is ignored, and buttons
		// beyond the list's size keep their previous images.
		for(int i=0;i<list.size();i++){
			if(i==0){
				answerA.setImageResource(list.get(i));			
			}
			else if(i==1){
				answerB.setImageResource(list.get(i));			
			}
			else if(i==2){
				answerC.setImageResource(list.get(i));			
			}
			else if(i==3){
				answerD.setImageResource(list.get(i));			
			}
			else if(i==4){
				answerE.setImageResource(list.get(i));			
			}
			else if(i==5){
				answerF.setImageResource(list.get(i));			
			}
			else if(i==6){
				answerG.setImageResource(list.get(i));			
			}
			else if(i==7){
				answerH.setImageResource(list.get(i));			
			}
		}
	}
	/**
	 * Takes the 0-based index and shows its 1-based number padded to two digits: with 39
	 * questions, index 4 reads "05/39" and loads question 5's choices. Only numbers 1 to 39 are
	 * handled, so any other index leaves the label and the images unchanged. highlightAnswer still
	 * runs in every case.
	 */
	public void showQuestion(int level) {				
		switch (level + 1) {
		case 1:
			progressText.setText("01/"+questionCount);		
			showChoices(1,QuestionData.getChoices(questionItem,1));
			break;
		case 2:
			progressText.setText("02/"+questionCount);
			showChoices(2,QuestionData.getChoices(questionItem,2));
			break;
		case 3:
			progressText.setText("03/"+questionCount);
			showChoices(3,QuestionData.getChoices(questionItem,3));
			break;
		case 4:
			progressText.setText("04/"+questionCount);
			showChoices(4,QuestionData.getChoices(questionItem,4));
			break;
		case 5:
			progressText.setText("05/"+questionCount);
			showChoices(5,QuestionData.getChoices(questionItem,5));
			break;
		case 6:
			progressText.setText("06/"+questionCount);
			showChoices(6,QuestionData.getChoices(questionItem,6));
			break;
		case 7:
			progressText.setText("07/"+questionCount);
			showChoices(7,QuestionData.getChoices(questionItem,7));
			break;
		case 8:
			progressText.setText("08/"+questionCount);
			showChoices(8,QuestionData.getChoices(questionItem,8));
			break;
		case 9:
			progressText.setText("09/"+questionCount);
			showChoices(9,QuestionData.getChoices(questionItem,9));
			break;
		case 10:
			progressText.setText("10/"+questionCount);
			showChoices(10,QuestionData.getChoices(questionItem,10));
			break;
		case 11:
			progressText.setText("11/"+questionCount);
			showChoices(11,QuestionData.getChoices(questionItem,11));
			break;
		case 12:
			progressText.setText("12/"+questionCount);
			showChoices(12,QuestionData.getChoices(questionItem,12));
			break;
		case 13:
			progressText.setText("13/"+questionCount);
			showChoices(13,QuestionData.getChoices(questionItem,13));
			break;
		case 14:
			progressText.setText("14/"+questionCount);
			showChoices(14,QuestionData.getChoices(questionItem,14));
			break;
		case 15:
			progressText.setText("15/"+questionCount);
			showChoices(15,QuestionData.getChoices(questionItem,15));
			break;
		case 16:
			progressText.setText("16/"+questionCount);
			showChoices(16,QuestionData.getChoices(questionItem,16));
			break;
		case 17:
			progressText.setText("17/"+questionCount);
			showChoices(17,QuestionData.getChoices(questionItem,17));
			break;
		case 18:
			progressText.setText("18/"+questionCount);
			showChoices(18,QuestionData.getChoices(questionItem,18));
			break;
		case 19:
			progressText.setText("19/"+questionCount);
			showChoices(19,QuestionData.getChoices(questionItem,19));
			break;
		case 20:
			progressText.setText("20/"+questionCount);
			showChoices(20,QuestionData.getChoices(questionItem,20));
			break;
		case 21:
			progressText.setText("21/"+questionCount);
			showChoices(21,QuestionData.getChoices(questionItem,21));
			break;
		case 22:
			progressText.setText("22/"+questionCount);
			showChoices(22,QuestionData.getChoices(questionItem,22));
			break;
		case 23:
			progressText.setText("23/"+questionCount);
			showChoices(23,QuestionData.getChoices(questionItem,23));
			break;
		case 24:
			progressText.setText("24/"+questionCount);
			showChoices(24,QuestionData.getChoices(questionItem,24));
			break;
		case 25:
			progressText.setText("25/"+questionCount);
			showChoices(25,QuestionData.getChoices(questionItem,25));
			break;
		case 26:
			progressText.setText("26/"+questionCount);
			showChoices(26,QuestionData.getChoices(questionItem,26));
			break;
		case 27:
			progressText.setText("27/"+questionCount);
			showChoices(27,QuestionData.getChoices(questionItem,27));
			break;
		case 28:
			progressText.setText("28/"+questionCount);
			showChoices(28,QuestionData.getChoices(questionItem,28));
			break;
		case 29:
			progressText.setText("29/"+questionCount);
			showChoices(29,QuestionData.getChoices(questionItem,29));
			break;
		case 30:
			progressText.setText("30/"+questionCount);
			showChoices(30,QuestionData.getChoices(questionItem,30));
			break;
		case 31:
			progressText.setText("31/"+questionCount);
			showChoices(31,QuestionData.getChoices(questionItem,31));
			break;
		case 32:
			progressText.setText("32/"+questionCount);
			showChoices(32,QuestionData.getChoices(questionItem,32));
			break;
		case 33:
			progressText.setText("33/"+questionCount);
			showChoices(33,QuestionData.getChoices(questionItem,33));
			break;
		case 34:
			progressText.setText("34/"+questionCount);
			showChoices(34,QuestionData.getChoices(questionItem,34));
			break;
		case 35:
			progressText.setText("35/"+questionCount);
			showChoices(35,QuestionData.getChoices(questionItem,35));
			break;
		case 36:
			progressText.setText("36/"+questionCount);
			showChoices(36,QuestionData.getChoices(questionItem,36));
			break;
		case 37:
			progressText.setText("37/"+questionCount);
			showChoices(37,QuestionData.getChoices(questionItem,37));
			break;
		case 38:
			progressText.setText("38/"+questionCount);
			showChoices(38,QuestionData.getChoices(questionItem,38));
			break;
		case 39:
			progressText.setText("39/"+questionCount);
			showChoices(39,QuestionData.getChoices(questionItem,39));
			break;
		}
		highlightAnswer(level);
	}

	/**
	 * Resets all eight buttons to the plain background and marks the one whose letter is stored
	 * for index level. An unanswered entry is 0, which matches no case, so nothing is marked. An
	 * index at or past questionCount changes nothing.
	 */
	private void highlightAnswer(int level){
		if(level<questionCount){
			answerA.setBackgroundResource(R.drawable.iconbg);
			answerB.setBackgroundResource(R.drawable.iconbg);
			answerC.setBackgroundResource(R.drawable.iconbg);
			answerD.setBackgroundResource(R.drawable.iconbg);
			answerE.setBackgroundResource(R.drawable.iconbg);
			answerF.setBackgroundResource(R.drawable.iconbg);
			answerG.setBackgroundResource(R.drawable.iconbg);
			answerH.setBackgroundResource(R.drawable.iconbg);
			// Inside this branch level is below questionCount, so the expression always picks
			// level itself.
			switch (quizState.letters[level>questionCount?questionCount-1:level]) {
			case 'A':
				answerA.setBackgroundResource(R.drawable.iconbg2);
				break;
			case 'B':
				answerB.setBackgroundResource(R.drawable.iconbg2);
				break;
			case 'C':
				answerC.setBackgroundResource(R.drawable.iconbg2);
				break;
			case 'D':
				answerD.setBackgroundResource(R.drawable.iconbg2);
				break;
			case 'E':
				answerE.setBackgroundResource(R.drawable.iconbg2);
				break;
			case 'F':
				answerF.setBackgroundResource(R.drawable.iconbg2);
				break;
			case 'G':
				answerG.setBackgroundResource(R.drawable.iconbg2);
				break;
			case 'H':
				answerH.setBackgroundResource(R.drawable.iconbg2);
				break;
			}
		}
	}
	
	// Stores the index just before the first unanswered question and returns whether one exists.
	private boolean moveToUnanswered() {
		for (int i = 0; i < quizState.letters.length; i++){
			if(quizState.letters[i]!=0){
				// Each answered entry clears the flag, so it ends false when no entry is 0. In
				// that case nextTarget keeps its old value. With an empty letters array, the
				// previous flag is returned.
				quizState.setUnansweredFound(false);
			} else {					
				// One less than the unanswered question (-1 for question 0), as the callers add one.
				quizState.setNextTarget(i-1);
				quizState.setUnansweredFound(true);
				break;
			}
		}
		return quizState.isUnansweredFound();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the alert and returns true, which consumes the key, so the default handling
		// does not close the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			AlertUtil.getAlert(this).show();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Clearing the flag before super lets the loop in run end on its next check.
		quizState.setPolling(false);
		super.onDestroy();
		// Counts destroyed screens in the shared state.
		quizState.setDestroyCount(quizState.getDestroyCount()+1);
		adView.destroy();
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.start_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Both menu items are handled by feedbackHelper, and every item still goes on to the
            // superclass.
            case R.id.menu_select_more1:
                feedbackHelper.getOurApps();
                break;
            case R.id.menu_unselect_fb1:
                feedbackHelper.feedback();
                break;
        }
        return super.onOptionsItemSelected(item);
    }	
	
	@Override
	protected void onResume() {		
		super.onResume();
		DirectTap.Icon.load(this);
		// The firstResume flag is false only after an onPause, so a return to this screen hands the quiz
		// over to PauseActivity, with hint and music enabled, as the pause button does.
		if(!quizState.isFirstResume()){
			quizState.setHintEnabled(true);
			quizState.setMusicEnabled(true);
			handOver();
		}
		
		// Set on every resume and cleared in onPause, so the timer runs only while this screen is
		// in the foreground.
		quizState.setTimerRunning(true);
		adView.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the timer, music and hint, and clears firstResume, so the next onResume hands over
		// to PauseActivity.
		quizState.setTimerRunning(false);
		quizState.setMusicEnabled(false);
		quizState.setHintEnabled(false);
		quizState.setFirstResume(false);
		// Only leave target 1 saves the quiz for the pause page the reminder opens and posts the
		// notification. handOver sets leave target 3 first, so leaving for PauseActivity posts nothing;
		// the target then goes back to 1 for the next leave.
		if(quizState.getLeaveTarget()==1){
			save();
			showNotification();
		}
		quizState.setLeaveTarget(1);
		adView.pause();
	}
	
	/** Saves the quiz for PauseActivity as CopyOfIQTest does (question, time left of the limit). */
	private void save(){
		// Time left is stored in seconds: 4 minutes 7 seconds saves 247, and a time limit of
		// 600000 saves 600.
		PreferenceUtil.setSave(this, CopyOfIQTest.examBean(this, quizState.letters, quizState.getQuestionIndex(),
				quizState.getCountdownMinutes()*60+quizState.getCountdownSeconds(), (int) (quizState.getTimeLimit()/1000)));
	}

	/**
	 * Saves the quiz, opens PauseActivity and closes this screen. startActivity and finish only
	 * queue the switch, so onPause runs after setLeaveTarget(3).
	 */
	private void handOver(){
		save();
		Intent intent = new Intent();
		intent.setClass(IQTest.this,PauseActivity.class);
		startActivity(intent);
		finish();
		quizState.setLeaveTarget(3);
	}
	
	private void showNotification(){		
        Intent intent = new Intent(this, NotificationActivity.class);
        // NEW_TASK is needed because the notification starts the activity from outside any task.
        // CLEAR_TOP removes activities above an existing NotificationActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code is the app_name resource id, and FLAG_UPDATE_CURRENT makes a later post
        // reuse the same pending intent with the new intent's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this,R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.icon)
        		.setContentTitle(getText(R.string.notificationtitle)).setContentText(getText(R.string.notificationContent))
        		.setContentIntent(contentIntent).build();

        // Id 1 is the one NotificationActivity cancels, and a repeat post replaces the existing
        // notification.
        notificationManager.notify(1, notification);	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
