/*
 * Scores a finished test and shows the result screen; the test arrives in the launching intent as
 * a serialized ExamBean under "bean". onCreate inflates the layout and reads the bean, then init
 * runs initscore, which fills iqscore, sumscore, rightnum and successive. It then runs
 * prepareaward, which reads those fields to work out, save and send new awards into awads. After
 * that it binds the views, saves a new best total and picks the remark through result. The
 * AwardsAdapter grid reads awads, and onClick sends each button to the menu, screenshot, share,
 * login or profile action.
 */
package cn.brirovia.iqtest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldelin.analytics.AnalyticsHelper;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.AwardsBean;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.ExamBean;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.SaveawardsBean;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.UnSendBean;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.Awards;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.AwardsPreference;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.Constans;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.LoaddateUtil;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.util.PreferenceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.prinevan.ad.AdLayout;
import net.prinevan.ad.AdLayoutListener;

public class ResultActivity extends Activity implements OnClickListener{
	private TextView iq;
	private TextView sumscoretext;
	private TextView article;
	private TextView time;
	private TextView historyscore;
	int iqscore=0;//IQ分值
	int sumscore=0;//总分
	boolean islogin=false;
	ExamBean bean;

	private Button mainmenu,share,screenshot,profile;
	private Button login;
	LinearLayout logintitle, userprofile;
	/**
	 * Number of correctly answered questions, counted in initscore and passed to the award check.
	 */
	private int rightnum=0;
	/**
	 * Streak length passed to the award check; stays 0 unless some run of consecutive correct
	 * answers reaches 5.
	 */
	private int successive=0;
	FAndM fm;
	GridView awardsgrid;
	LayoutInflater layoutinflate;
	/**
	 * Award ids earned by this test, replaced by prepareaward and read by AwardsAdapter for count
	 * and icons.
	 */
	List<Integer> awads=new ArrayList<Integer>();
	/**
	 * Needs bean to be set first. initscore must run before prepareaward, because prepareaward
	 * copies the score fields into the award snapshot.
	 */
	private void init(){
		islogin=Constans.getLogin(this);
		try {
			// Any exception here is only logged, so scoring and the awards stage go on with
			// whatever values were reached.
			initscore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		prepareaward();
		layoutinflate=LayoutInflater.from(this);
		logintitle=(LinearLayout)findViewById(R.id.logintitle);
		userprofile=(LinearLayout) findViewById(R.id.userprofile);
		login=(Button) findViewById(R.id.login);
		profile=(Button) findViewById(R.id.profile);
		login.setOnClickListener(this);
		profile.setOnClickListener(this);
		iq=(TextView) findViewById(R.id.iq);
		time=(TextView)findViewById(R.id.time);
		sumscoretext=(TextView)findViewById(R.id.sumscore);
		historyscore=(TextView)findViewById(R.id.historyscore);
		article=(TextView) findViewById(R.id.textarticle);
		mainmenu=(Button) findViewById(R.id.mainmenu);
		share=(Button)findViewById(R.id.share);
		screenshot=(Button)findViewById(R.id.screenshot);
		awardsgrid=(GridView)findViewById(R.id.awardsgrid);
		// Column count follows the award count for one to three awards; with none or more than
		// three, the layout's own setting stays.
		if(awads.size()==1){
			awardsgrid.setNumColumns(1);
		}else if(awads.size()==2){
			awardsgrid.setNumColumns(2);
		}else if(awads.size()==3){
			awardsgrid.setNumColumns(3);
		}
		awardsgrid.setAdapter(new AwardsAdapter(this));
		mainmenu.setOnClickListener(this);
		share.setOnClickListener(this);
		screenshot.setOnClickListener(this);
		iq.setText(""+iqscore);
		// Sharing is offered only from 100 up, which matches the lowest band onClick builds text
		// for.
		if(iqscore<100){
			share.setVisibility(View.GONE);
		}
		// Elapsed time is total time minus remaining time.
		time.setText(Constans.format(bean.getTotaltime()-bean.getAvailabletime()));
		sumscoretext.setText(""+sumscore);
		// Reads the stored best before updating it, so a new record still shows the old best. A
		// stored 0 means no history, so the current total is shown. Example: stored 9000, now
		// 12000 shows 9000, then saves 12000.
		historyscore.setText(""+(PreferenceUtil.gethistoryscore(this)==0?sumscore:PreferenceUtil.gethistoryscore(this)));
		if (PreferenceUtil.gethistoryscore(this) < sumscore) {
			PreferenceUtil.sethistory(this, sumscore);
			// The new best goes to the server only when logged in; it is saved locally in every
			// case.
			if (Constans.getLogin(this)){
				Constans.sendhistory(this, sumscore);
				System.out.println("--------send history is:"+sumscore);
			}
		}
		result(iqscore);
		
		fm=new FAndM(this, getString(R.string.defaultemail));

		adLayout = (AdLayout) findViewById(R.id.adlayout);
		
		adLayout.setAdLayoutListener(new AdLayoutListener() {
			
			@Override
			public void onReceiveAd(int sdkCode) {

			}
			
			@Override
			public void onFailedToReceiveAd(int sdkCode) {
				
			}
			
			@Override
			public void onClickAd(int sdkCode) {
				
			}
		});
		
		// Login state decides which of the two panels shows.
		if (Constans.getLogin(this)) {
			userprofile.setVisibility(View.VISIBLE);
			logintitle.setVisibility(View.GONE);
		} else {
			userprofile.setVisibility(View.GONE);
			logintitle.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * Walks the answers in order against the option index from LoaddateUtil. Each match adds that
	 * question's rule score and extends the current run. The IQ is then floored at 90. The total
	 * is iqscore*100 plus remaining time, e.g. IQ 120 with 300 left gives 12300.
	 */
	private void initscore(){
		
		// Length of the current run of correct answers; reset to 0 by any wrong answer.
		int grade=0;
		for(int i=0;i<bean.getAnswer().length;i++){
			if(LoaddateUtil.getAnswerarray().get(i).getOptionindex()==bean.getAnswer()[i]){
				grade++;
				rightnum++;
				// Runs of 5 to 14 raise successive only when longer than the stored value; from 15
				// on it takes the current run length directly.
				if(grade>=5&&grade<15){
					if (successive<grade)
					successive=grade;
				}else if(grade>=15){
					successive=grade;
				}
				iqscore+=LoaddateUtil.getAnswerrulearray().get(i).getScore();
			}else{
				grade=0;
			}
		}
		if(iqscore<90){
			iqscore=90;
		}
		sumscore = iqscore * 100 + bean.getAvailabletime();
	}
	// true when the last five recorded days are consecutive
	private boolean isfive(List<Integer> fivedays){
		int i=0;
		if(fivedays.size()>=5){
			// Counts steps of exactly +1 backwards from the newest entry and stops at the first
			// gap. Four steps means the last five entries are consecutive, e.g. [40,41,42,43,44].
			// Fewer than five entries returns false.
			for(int j=fivedays.size()-1;j>0;j--){
				if(fivedays.get(j)-fivedays.get(j-1)==1){
					i++;
				}else{
					break;
				}
			}
		}
		return i==4;
	}
	/**
	 * The local bean is the saved award record, while this.bean is the test. Records the test's
	 * style and today's day-of-year, builds an AwardsBean snapshot, and asks Awards.getallawards
	 * for newly earned ids. It then adds those ids to the record, queues them as unsent and saves
	 * everything; when logged in they are also sent.
	 */
	private void prepareaward(){
		SaveawardsBean bean=AwardsPreference.getAwards(this);
		if(bean==null){
			bean=new SaveawardsBean();
		}
		if(!bean.getStyles().contains(this.bean.getStyle())){
			bean.getStyles().add(this.bean.getStyle());
		}
		// After the five-day award has been reached once, days are no longer tracked.
		if(!bean.isFivedays()){
			if(!bean.getDays().contains(Calendar.getInstance().get(Calendar.DAY_OF_YEAR))){
				if(bean.getDays().size()<5){
					bean.getDays().add(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
				}else{
					bean.getDays().remove(0);
					bean.getDays().add(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
				}
			}
		}
		AwardsBean awardsbean=new AwardsBean();
		// The first-test flag is true only once, because the saved record clears it here.
		if(bean.isFirst()){
			awardsbean.setFirst(true);
			bean.setFirst(false);
		}else{
			awardsbean.setFirst(false);
		}
		awardsbean.setScore(sumscore);
		awardsbean.setIqscore(iqscore);
		awardsbean.setAvailabletime(this.bean.getAvailabletime());
		awardsbean.setIslogin(islogin);
		awardsbean.setIsrestart(Constans.isresttart);
		awardsbean.setIspause(this.bean.isPause());
		awardsbean.setRightnum(rightnum);
		awardsbean.setSuccessive(successive);
		awardsbean.setTotalquestion(this.bean.getAnswer().length);
		awardsbean.setStyles(bean.getStyles().size());
		awardsbean.setFiveday(isfive(bean.getDays()));
		awardsbean.setFiverate(PreferenceUtil.getuserrate(this));
		awads=Awards.getallawards(awardsbean,bean);
		// Saving this flag is what stops the day tracking above on later runs.
		bean.setFivedays(awardsbean.isFiveday());
		bean.getAwards().addAll(awads);
		UnSendBean tempsend=new UnSendBean();
		// The cast requires getallawards to return an ArrayList; any other List type throws
		// ClassCastException.
		tempsend.setList((ArrayList<Integer>) awads);
		// The pending unsent set is replaced by this run's awards whether or not the user is
		// logged in.
		PreferenceUtil.setsendbean(this, tempsend);
		AwardsPreference.setAwards(this, bean);
		if(Constans.getLogin(this)){
			if(awads.size()>0){
				Constans.sendawards(this, (ArrayList<Integer>) awads);
			}
		}
	}
	
	/**
	 * Holds one grid cell's view and looks up its icon only on first use, so recycled cells skip
	 * findViewById.
	 */
	static final class ViewHolder {
		private View baseview;
		private ImageView icon;

		public ViewHolder(View baseview) {
			this.baseview = baseview;
		}

		public final ImageView getIcon() {
			if (icon == null) {
				icon = (ImageView) baseview.findViewById(R.id.icon);
			}
			return icon;
		}
	}

	/**
	 * Reads activity.awads directly rather than a copy, so count and icons follow that list's
	 * current contents.
	 */
	static class AwardsAdapter extends BaseAdapter {
		final ResultActivity activity;

		AwardsAdapter(ResultActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return activity.awads.size();
		}

		@Override
		public Object getItem(int position) {
			// The grid uses only getView, so item and id lookups return placeholders.
			return null;
		}

		/**
		 * Maps award ids 1 to 20 to drawables a1 to a20; any other id falls back to the app icon.
		 */
		private int seticon(int icon) {
			int position;
			if (icon == 1) {
				position = R.drawable.a1;
			} else if (icon == 2) {
				position = R.drawable.a2;
			} else if (icon == 3) {
				position = R.drawable.a3;
			} else if (icon == 4) {
				position = R.drawable.a4;
			} else if (icon == 5) {
				position = R.drawable.a5;
			} else if (icon == 6) {
				position = R.drawable.a6;
			} else if (icon == 7) {
				position = R.drawable.a7;
			} else if (icon == 8) {
				position = R.drawable.a8;
			} else if (icon == 9) {
				position = R.drawable.a9;
			} else if (icon == 10) {
				position = R.drawable.a10;
			} else if (icon == 11) {
				position = R.drawable.a11;
			} else if (icon == 12) {
				position = R.drawable.a12;
			} else if (icon == 13) {
				position = R.drawable.a13;
			} else if (icon == 14) {
				position = R.drawable.a14;
			} else if (icon == 15) {
				position = R.drawable.a15;
			} else if (icon == 16) {
				position = R.drawable.a16;
			} else if (icon == 17) {
				position = R.drawable.a17;
			} else if (icon == 18) {
				position = R.drawable.a18;
			} else if (icon == 19) {
				position = R.drawable.a19;
			} else if (icon == 20) {
				position = R.drawable.a20;
			} else {
				position = R.drawable.icon;
			}
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new cell is inflated and tagged with its holder; a recycled cell reuses the holder
			// from its tag.
			if (convertView == null) {
				convertView = activity.layoutinflate.inflate(
						R.layout.awardsitem, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.getIcon().setImageResource(
					seticon(activity.awads.get(position)));
			return convertView;
		}

	}
	
    /**
     * Needs mounted external storage, otherwise it only shows a toast. Creates the screenshot
     * folder if needed and captures the result root view's drawing cache. It writes a JPEG at
     * quality 90, named by the current millisecond time.
     */
    private void screenshot(){
    	if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
        	Toast.makeText(this, R.string.nosdcard, Toast.LENGTH_LONG).show();
        }else{
        	if(!Constans.SCREENSHOTDIR.exists()){
        		Constans.SCREENSHOTDIR.mkdirs();
        	}
        	String path=Constans.SCREENSHOTDIR.getPath()+"/"+System.currentTimeMillis()+".jpg";
        	View view=findViewById(R.id.resultroot);
        	view.setDrawingCacheEnabled(true);
        	// The cache is copied because turning the drawing cache off releases its bitmap.
        	Bitmap bitmap=Bitmap.createBitmap(view.getDrawingCache());
        	view.setDrawingCacheEnabled(false);
        	File file=new File(path);
        	OutputStream f = null;
			try {
				f = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, f);
	        	f.flush();f.close();
	        	Toast.makeText(this, getString(R.string.pictureplace)+Constans.SCREENSHOTDIR.getPath(), Toast.LENGTH_SHORT).show();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.memorynotenough, Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.memorynotenough, Toast.LENGTH_SHORT).show();
			} finally {
				// Also closed when compress or flush failed (a second close does nothing).
				try {
					if (f != null) f.close();
				} catch (IOException e) {
				}
			}
        	
        }
    }
	public void onClick(View v) {

		// Dispatches on the clicked view's id; login and profile are matched by their buttons'
		// ids.
		if(v.getId()==R.id.mainmenu){
			// Clears the shared result flag before going back to the index screen.
			Constans.go_result=false;
			startActivity(new Intent(ResultActivity.this,IndexActivity.class));
			finish();
		}else if(v.getId()==R.id.screenshot){
			// Copying a full-screen bitmap can run out of memory, so that error becomes a toast
			// instead of a crash.
			try {
				screenshot();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.memorynotenough, Toast.LENGTH_SHORT).show();
			}
		}else if(v.getId()==R.id.share){
			Intent textIntent = new Intent(Intent.ACTION_SEND);
            textIntent.setType("text/plain");
            // Share text uses bands 100–119, 120–139 and 140 and up; only the top band adds a
            // subject.
            if(iqscore>=100&&iqscore<120){
            	textIntent.putExtra(Intent.EXTRA_TEXT, String.format(
    					getResources().getString(R.string.share_content1), iqscore));
            }else if(iqscore>=120&&iqscore<140){
            	textIntent.putExtra(Intent.EXTRA_TEXT, String.format(
    					getResources().getString(R.string.share_content2), iqscore));
            }else if(iqscore>=140){
            	String mystring=getResources().getString(R.string.share_content3);
            	String message = String.format(mystring, iqscore);
            	textIntent.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.app_name));
            	textIntent.putExtra(Intent.EXTRA_TEXT, message);} 
            startActivity(Intent.createChooser(textIntent, getTitle()));
		} else if (v.getId() == login.getId()) {
			Constans.startpuzzlebox(this, Constans.getLogin(this));
		} else if (v.getId() == profile.getId()) {
			Constans.startprofile(this);
		}
	}
	AdLayout adLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If inflating the layout fails, the activity finishes before init, so no view lookups run
        // against a missing layout.
        try {
			setContentView(R.layout.result);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			finish();
			System.gc();
			return;
		}
        // The test must be under the "bean" extra; init uses it right away.
        bean=(ExamBean) getIntent().getSerializableExtra("bean");
        init();
    }

   /**
    * Timing checks come before IQ bands: elapsed under 2*60 gives remark1 at any score, then no
    * remaining time gives remark2. After that, below 100 uses remark3, 100–119 remark5, 120–139
    * remark7 and 140 and up remark9.
    */
   public void result(int iqscore){
	    if(bean.getTotaltime()-bean.getAvailabletime()<2*60){
    		article.setText(R.string.resultremark1);
    	}else if(bean.getAvailabletime()<=0){
    		article.setText(R.string.resultremark2);
        }else if(iqscore<70){
    		article.setText(R.string.resultremark3);
			// Removes the first and last '%' from the remark; the text must contain one, since
			// indexOf returning -1 makes deleteCharAt throw.
			StringBuffer bf=new StringBuffer(article.getText().toString());
			bf.deleteCharAt(bf.toString().indexOf("%"));
			bf.deleteCharAt(bf.toString().lastIndexOf("%"));
			article.setText(bf.toString());
    	}else if(iqscore>=70&&iqscore<90){
    		article.setText(R.string.resultremark3);
			StringBuffer bf=new StringBuffer(article.getText().toString());
			bf.deleteCharAt(bf.toString().indexOf("%"));
			bf.deleteCharAt(bf.toString().lastIndexOf("%"));
			article.setText(bf.toString());
    	}else if(iqscore>=90&&iqscore<100){
    		article.setText(R.string.resultremark3);
			StringBuffer bf=new StringBuffer(article.getText().toString());
			bf.deleteCharAt(bf.toString().indexOf("%"));
			bf.deleteCharAt(bf.toString().lastIndexOf("%"));
			article.setText(bf.toString());
    	}else if(iqscore>=100&&iqscore<110){
    		article.setText(R.string.resultremark5);
    	}else if(iqscore>=110&&iqscore<120){
    		article.setText(R.string.resultremark5);
    	}else if(iqscore>=120&&iqscore<130){
    		article.setText(R.string.resultremark7);
    	}else if(iqscore>=130&&iqscore<140){
    		article.setText(R.string.resultremark7);
    	}else if(iqscore>=140){
    		article.setText(R.string.resultremark9);
    	}
    }
   
   @Override
   	protected void onDestroy() {
   		super.onDestroy();
   		// The ad view is released only if init got far enough to find it.
   		if (adLayout != null)
   			adLayout.onDestroy();
   	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to MainActivity and closes this screen instead of returning to the test.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			startActivity(new Intent(ResultActivity.this, MainActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session opened here is closed in onPause, so the two stay paired.
		AnalyticsHelper.startSession(this, "YOUR_ANALYTICS_KEY");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater=getMenuInflater();
		inflater.inflate(R.menu.resultstartfeedbackandrate, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu actions use the FAndM helper created in init.
		switch (item.getItemId()) {
		case R.id.email:
			fm.feedback();
			break;
		case R.id.rate:
			fm.rate();
			break;
		case R.id.another:
			fm.getOurApps();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The shared result flag is cleared whenever this screen loses the foreground.
		Constans.go_result=false;
		AnalyticsHelper.endSession(this, "YOUR_ANALYTICS_KEY");
	}
}
