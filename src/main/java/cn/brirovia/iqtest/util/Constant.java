package cn.brirovia.iqtest.util;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.brirovia.adlibs.admob.AdApplication;

/**
 * Application subclass that holds the quiz state shared by every screen, so there is one copy per
 * process. Fields not reset by the level methods keep their values across a level change.
 */
public class Constant extends AdApplication {
	
	private Tracker tracker;

	/**
	 * The answer choices are numbered 1 to 5, so the -1 defaults below never match a real choice.
	 */
	public int choiceA = 1;
	public int choiceB = 2;
	public int choiceC = 3;
	public int choiceD = 4;
	public int choiceE = 5;

	private int score = 0; // 得分
	private int questionIndex = 0;
	/**
	 * Starts at -1, before any valid array index.
	 */
	private int currentIndex = -1;
	private boolean polling = true;
	private boolean hintEnabled = false;
	private boolean musicEnabled = true;
	
	
	/*
	 * 以下是对应问题所得滴分
	 */
	public int[] weights = new int[] { 4, 6, 2, 7, 1, 8, 2, 5, 8, 1, 3, 6, 2, 4,
			8, 5, 6, 3, 5, 4, 7, 1, 2, 8, 2, 1, 8, 7, 5, 1, 4, 5, 7, 7, 3, 6, 8,
			6, 2 };
	
	public int[] history = new int[] {};
	private boolean resultShown = false;
	private int stage = 0;
	
	/**
	 * The length follows the weights array: 39 by default and 33 on the easy level. It does not
	 * follow countdownMinutes.
	 */
	public char[] letters = new char[39];
	private boolean finished = false;
	private int countdownMinutes = 39;

	private int countdownSeconds = 60;

	
	private int bonusPoints = 0;
	private int streak = 0;

	private long elapsedTime = 0L;
	/**
	 * The limit is in milliseconds: 2400000 ms is 40 minutes, and the easy level's 1200000 ms is
	 * 20 minutes.
	 */
	private long timeLimit = 2400000L;
	/**
	 * Set when the application object is built. Each level method sets it again, so the clock
	 * restarts when a level is chosen.
	 */
	private long startTime = System.currentTimeMillis();

	private long pauseTime = 0L;
	private boolean gameOver = false;
	private boolean firstResume = false;
	private boolean timerRunning = true;
	private boolean unansweredFound = false;
	/**
	 * IQTest's index just before the first unanswered question (-1 when that is question 0).
	 */
	private int nextTarget = -1;

	public final String marketUrl = "market://details?id=cn.brirovia.iqtest";

	private boolean adShown = false;

	/*
	 * CopyOfIQTest's state, static: the current question (0-38), the letters chosen ('A'-'H', 0
	 * while unanswered), the clock (39:60, counted down by TimeUtil) and the screen's run flags.
	 */
	public static int count = 0;
	public static int recount = 0;
	public static int toNextTarget = 0;
	public static char[] ans = new char[39];
	public static int minutes = 39;
	public static int seconds = 60;
	/** The polling loop of CopyOfIQTest and TimeUtil run while flag is set. */
	public static boolean flag = false;
	/** TimeUtil counts only while all three are set; the screen clears them while it is hidden. */
	public static boolean timeFlag = true;
	public static boolean timeFlag2 = true;
	public static boolean timedow = true;
	public static boolean next = false;
	public static boolean questionOver = false;
	public static boolean testOver = false;
	public static boolean toPhOrMarket = false;
	/** How the screen was left: 1 otherwise (a reminder is posted), 2 to the result, 3 to the pause page. */
	public static int skipTarget = 1;
	public static int screenHome = 0;

	// Constructor
	public Constant() {
	}
	
	public void setTimeLimit(long timeLimit) {
		this.timeLimit = timeLimit;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getQuestionIndex() {
		return questionIndex;
	}
	public void setQuestionIndex(int questionIndex) {
		this.questionIndex = questionIndex;
	}
	/**
	 * Assigns new arrays, so a caller still holding the old weights or letters array keeps the old
	 * contents. Score, question index and flags are left as they are.
	 */
	public void applyEasyLevel() {
		weights = new int[] { 5, 4, 4, 3, 2, 5, 8, 4, 2, 7, 3, 5, 3, 4, 3, 2,
				2, 8, 4, 4, 3, 5, 4, 2, 1, 3, 5, 3, 5, 4, 3, 2, 3 };

		timeLimit = 1200000L;
		countdownMinutes = 19;
		countdownSeconds = 60;

		letters = new char[33];
		startTime = System.currentTimeMillis();
	}

	/**
	 * Restores the same values the field initializers set.
	 */
	public void applyDefaultLevel() {
		weights = new int[] { 4, 6, 2, 7, 1, 8, 2, 5, 8, 1, 3, 6, 2, 4, 8, 5,
				6, 3, 5, 4, 7, 1, 2, 8, 2, 1, 8, 7, 5, 1, 4, 5, 7, 7, 3, 6, 8,
				6, 2 };
		
		timeLimit = 2400000L;
		countdownMinutes = 39;
		countdownSeconds = 60;

		letters = new char[39];
		startTime = System.currentTimeMillis();
	}
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
	public boolean isPolling() {
		return polling;
	}
	public void setPolling(boolean polling) {
		this.polling = polling;
	}
	public boolean isHintEnabled() {
		return hintEnabled;
	}
	public void setHintEnabled(boolean hintEnabled) {
		this.hintEnabled = hintEnabled;
	}
	public boolean isMusicEnabled() {
		return musicEnabled;
	}
	public void setMusicEnabled(boolean musicEnabled) {
		this.musicEnabled = musicEnabled;
	}
	public void setResultShown(boolean resultShown) {
		this.resultShown = resultShown;
	}
	public void setStage(int stage) {
		this.stage = stage;
	}
	public boolean isFinished() {
		return finished;
	}
	public void setFinished(boolean finished) {
		this.finished = finished;
	}
	public int getCountdownMinutes() {
		return countdownMinutes;
	}
	public void setCountdownMinutes(int countdownMinutes) {
		this.countdownMinutes = countdownMinutes;
	}
	public int getCountdownSeconds() {
		return countdownSeconds;
	}
	public void setCountdownSeconds(int countdownSeconds) {
		this.countdownSeconds = countdownSeconds;
	}
	public void setBonusPoints(int bonusPoints) {
		this.bonusPoints = bonusPoints;
	}
	public void setStreak(int streak) {
		this.streak = streak;
	}
	public long getElapsedTime() {
		return elapsedTime;
	}
	public void setElapsedTime(long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}
	public long getTimeLimit() {
		return timeLimit;
	}
	public long getStartTime() {
		return startTime;
	}
	public long getPauseTime() {
		return pauseTime;
	}
	public void setPauseTime(long pauseTime) {
		this.pauseTime = pauseTime;
	}

	public boolean isGameOver() {
		return gameOver;
	}
	public void setGameOver(boolean gameOver) {
		this.gameOver = gameOver;
	}
	public boolean isFirstResume() {
		return firstResume;
	}
	public void setFirstResume(boolean firstResume) {
		this.firstResume = firstResume;
	}
	public boolean isTimerRunning() {
		return timerRunning;
	}
	public void setTimerRunning(boolean timerRunning) {
		this.timerRunning = timerRunning;
	}
	public boolean isUnansweredFound() {
		return unansweredFound;
	}
	public void setUnansweredFound(boolean unansweredFound) {
		this.unansweredFound = unansweredFound;
	}
	public int getNextTarget() {
		return nextTarget;
	}
	public void setNextTarget(int nextTarget) {
		this.nextTarget = nextTarget;
	}
	public void setAdShown(boolean adShown) {
		this.adShown = adShown;
	}
	
	/** How IQTest was left: 1 otherwise (a reminder is posted), 2 at time-up, 3 to the pause page. */
	private int leaveTarget = 1;
	public void setLeaveTarget(int leaveTarget) {
		this.leaveTarget = leaveTarget;
	}
	public int getLeaveTarget() {
		return leaveTarget;
	}
	
	private int destroyCount = 0;

	public void setDestroyCount(int destroyCount) {
		this.destroyCount = destroyCount;
	}

	public int getDestroyCount() {
		return destroyCount;
	}
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		
		// The guard keeps onCreate from replacing an existing tracker.
		if (tracker == null) {
		    GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
		    tracker = ga.newTracker("UA-00000000-0");
		    tracker.a(true);
		}
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	

	
}
