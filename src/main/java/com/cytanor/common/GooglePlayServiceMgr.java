/*
 * Wraps a Google Play Games helper in a single shared instance that signs the player in, keeps
 * per-user counters in SharedPreferences, and pushes them to Play Games achievements and
 * leaderboards. Counters change through setAchivements, setAchivementsForce or
 * increaseAchivements, and while signed in updateAchievements turns each counter into a step count
 * and sends only the growth since the last sync. A successful sign-in loads the player's
 * achievements into two maps, and updateAchievements sends nothing until that load has filled
 * them. A request to show achievements or leaderboards while signed out records a pending action
 * that the sign-in callback replays once loading finishes. initialize (reached through onStart)
 * and loadAchivements must run before counters are read or written.
 */
package com.cytanor.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.cytanor.ActivityGameScreen;
import com.cytanor.R;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.example.games.basegameutils.GameHelper;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;

public class GooglePlayServiceMgr implements GameHelper.GameHelperListener {
    public GameHelper mHelper;
    private Activity activity = null;
    /**
     * Pending action after sign-in: 0 is none, 1 opens the achievements screen, 2 the leaderboards
     * screen. Nothing in this class sets it back to 0, so once set, every later successful sign-in
     * shows the spinner and reopens that screen.
     */
    private int afterActionTypeSignin = 0;
    /**
     * Part of the preferences file name, so each user number gets separate counters.
     */
    private int userno;
    /**
     * Request codes passed to startActivityForResult; the results reach onActivityResult and are
     * forwarded to the helper.
     */
    private final int REQUEST_ACHIEVEMENTS = 100;
    private final int REQUEST_LEADERBOARDS = 200;
    /**
     * Prefix of the per-user preferences file: with userno 7 the file is "PlayService_7".
     */
    private final String PREF_NAME="PlayService_";
    /**
     * Loaded achievements keyed by achievement ID, rebuilt on each successful load; while it is
     * null, updateAchievements returns without sending.
     */
    private  HashMap<String, Achievement> achievementList;
    /**
     * Last step count known for each incremental achievement, seeded from the server and raised as
     * increments are sent, so only the difference is submitted.
     */
    private  HashMap<String, Integer> achievementStepList;
    private  SharedPreferences sharedPref;


    /**
     * Keys of the counters stored in the per-user preferences file.
     */
    public static final String achievementMoney = "achievementMoney";
    public static final String achievementCost = "achievementCost";
    public static final String achievement7Class = "achievement7Class";
    public static final String achievementRanked = "achievementRanked";
    public static final String achievementChallenge = "achievementRanked";
    public static final String achievementShootMvp = "achievementShootMvp";
    public static final String achievementScout = "achievementScout";
    public static final String achievementRlease = "achievementRlease";
    public static final String achievementLeader = "achievementLeader";
    public static final String achievementTrophy = "achievementTrophy";
    public static final String achievementFan = "achievementFan";
    public static final String achievementRanking = "achievementRanking";
    public static final String achievementClublevel = "achievementClublevel";
    public static final String achievementHonor = "achievementHonor";

    /**
     * Spinner shown while achievements load after a sign-in that has a pending action.
     */
    private KProgressHUD hud;


    private static GooglePlayServiceMgr instance;
    /**
     * Creates the instance on the first call; later calls return that same instance.
     */
    public static GooglePlayServiceMgr getInstance() {
        if (instance == null) {
            instance = new GooglePlayServiceMgr();
        }
        return instance;
    }

    private GooglePlayServiceMgr() {}




    /**
     * Registers this object as the helper's listener, so sign-in results arrive in
     * onSignInSucceeded and onSignInFailed. The spinner is built here, so it exists before any
     * sign-in callback uses it.
     */
    public void initialize(Activity activity) {
        this.activity = activity;
        mHelper = new GameHelper(activity, GameHelper.CLIENT_GAMES);
        mHelper.enableDebugLog(true);
        mHelper.setup(this);

        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.6f);
    }

    /**
     * When signed out, starts an interactive sign-in and records action 1; the screen then opens
     * from onSignInSucceeded after achievements load. Does nothing before initialize has run.
     */
    public void showGoogleAchievements() {
        if (mHelper != null){
            if (! mHelper.isSignedIn()) {
                mHelper.beginUserInitiatedSignIn();
                afterActionTypeSignin = 1;
            }
            else
                showActivityAchievements();
        }
    }
    private void showActivityAchievements(){
        activity.startActivityForResult(Games.Achievements.getAchievementsIntent(mHelper.getApiClient()), REQUEST_ACHIEVEMENTS);
    }
    /**
     * Same flow as showGoogleAchievements with action 2, but it calls the helper without first
     * checking that initialize has run.
     */
    public void showGoogleLeaderboards() {
        if (! mHelper.isSignedIn()) {
            mHelper.beginUserInitiatedSignIn();
            afterActionTypeSignin = 2;
        }
        else
            showActivityLeaderboards();
    }
    private void showActivityLeaderboards(){
        // Submits current scores first, so the leaderboard screen can include them.
        updateLeaderBoards();
        activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mHelper.getApiClient()), REQUEST_LEADERBOARDS);
    }
    /**
     * The first call only builds the helper and does not forward onStart to it; later calls
     * always forward it.
     */
    public void onStart(Activity activity) {
        // onStart calls here after the first one forward to the helper.
        if (mHelper == null)
            initialize(activity);
        else {
            mHelper.onStart(activity);
        }
    }
  
    public void onStop() {
        if (mHelper != null) {
            mHelper.onStop();
        }
    }

    /**
     * The hosting activity must pass its results here so the helper can finish sign-in flows that
     * open other screens.
     */
    public void onActivityResult(int request, int response, Intent data) {
        mHelper.onActivityResult(request, response, data);
    }

    @Override
    public void onSignInFailed() {
        Log.d("", "GooglePlayService sign in Failed");
    }


    @Override
    public void onSignInSucceeded() {
        if(afterActionTypeSignin != 0) {
            hud.show();
        }
        // Passing true asks the service for fresh data instead of a cached copy; the result
        // arrives later in the callback below.
        PendingResult<Achievements.LoadAchievementsResult> pendingAchievements = Games.Achievements.load(mHelper.getApiClient(),
                true);
        pendingAchievements.setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
            @Override
            public void onResult(final Achievements.LoadAchievementsResult loadAchievementsResult) {
                try {
                    // On a failed load the spinner is dismissed and the maps and pending action
                    // stay as they were.
                    if (!loadAchievementsResult.getStatus().isSuccess()) {
                        hud.dismiss();
                        return;
                    }
                    AchievementBuffer buffer = loadAchievementsResult.getAchievements();
                    // Fresh maps replace the old ones; steps are kept only for incremental
                    // achievements, whose baselines updateAchievements reads.
                    achievementList = new HashMap<String, Achievement>();
                    achievementStepList = new HashMap<String, Integer>();
                    for (int i = 0; i < buffer.getCount(); i++){
                        achievementList.put(buffer.get(i).getAchievementId(), buffer.get(i));
                        if( buffer.get(i).getType() == Achievement.TYPE_INCREMENTAL )
                            achievementStepList.put(buffer.get(i).getAchievementId(), buffer.get(i).getCurrentSteps());
                    }
                    // Runs now because the baseline step counts needed to compute differences have
                    // just been loaded.
                    updateAchievements();

                    if (afterActionTypeSignin == 1)
                        showActivityAchievements();
                    else if (afterActionTypeSignin == 2)
                        showActivityLeaderboards();
                    // Dismiss is called even when the spinner was not shown, that is, when no
                    // action was pending.
                    hud.dismiss();
                }
                catch( Exception e ) {
                    e.printStackTrace();
                    hud.dismiss();
                }
            }
        });
	    // Leaderboards do not use the loaded maps, so scores are submitted at once without waiting
	    // for the callback.
	    updateLeaderBoards();
    }


    /**
     * Opens the preferences file for this user; if initialize has not run, nothing changes and
     * sharedPref keeps its previous value.
     */
    public void loadAchivements(int _userno) {

        if(activity != null) {
            userno = _userno;
            sharedPref = activity.getSharedPreferences(
                    PREF_NAME+userno, Context.MODE_PRIVATE);
        }
    }

    public long getAchivementsValue( String achivement ) {
        // A counter never stored reads as 0.
        return sharedPref.getLong(achivement, 0);
    }

    /**
     * Adds inc_value to the stored counter and stores the sum through setAchivements. The money
     * counter stops growing once it is above 100000000: at 100000001 further calls are ignored,
     * while at 99999999 adding 5000000 stores 104999999.
     */
    public void increaseAchivements(String achievement, long inc_value) {
        if(mHelper == null )
            return ;
        if(achievement.equals(achievementMoney) && getAchivementsValue(achievement) > 100000000  )
            return ;

        long value = getAchivementsValue(achievement) + inc_value ;
        setAchivements( achievement, value );

        if( mHelper.isSignedIn() ) {
            updateAchievements() ;

            // Only the honor counter feeds a leaderboard submitted from here.
            if( achievement.equals(achievementHonor) )
                updateLeaderBoards();
        }


    }

    /**
     * Only raises a counter: a newvalue below the stored value is ignored, and an equal value is
     * written again. commit writes synchronously before achievements are updated.
     */
    public void setAchivements( String achievement , long newvalue ) {
        if(mHelper == null )
            return ;
        long value = getAchivementsValue(achievement) ;
        if(newvalue < value )
            return ;

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(achievement, newvalue);
        editor.commit();

        if( mHelper.isSignedIn() )
            updateAchievements() ;

    }
    
    /**
     * Unlike setAchivements this can lower a counter. Lowering sends nothing: a step-based
     * achievement only gets increments again once its step passes the last known count.
     */
    public void setAchivementsForce( String achievement , long newvalue ) {
        if(mHelper == null )
            return ;

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(achievement, newvalue);
        editor.commit();

        if( mHelper.isSignedIn() )
            updateAchievements() ;
    }

    /**
     * For each counter, derives a step count, compares it with the last known step and sends only
     * a positive difference, recording the new step first. Each looked-up achievement must be in
     * achievementStepList, since get returns Integer and is unboxed into an int.
     */
    public void updateAchievements() {
        if( !mHelper.isSignedIn() || achievementList == null )
            return ;

        Resources res = activity.getResources();
        String curAchievement ;
        long curValue;
        int curStep, lastStep, incStep ;

        curAchievement = res.getString(R.string.achievement_1);
        curValue = getAchivementsValue(achievementMoney);
        // One step per 1000000 money, capped at 100: 25300000 gives 25 steps, and with 20
        // recorded, 5 are sent.
        curStep = (int)Math.min(100, curValue/1000000);
        lastStep = achievementStepList.get(curAchievement);
        incStep = curStep - lastStep ;
        if( incStep > 0 ) {
            achievementStepList.put( curAchievement , curStep ) ;
            Games.Achievements.increment(mHelper.getApiClient(),curAchievement, incStep );
        }
        curAchievement = res.getString(R.string.achievement_2);
        curValue = getAchivementsValue(achievementCost);
        // Most counters map one to one onto steps.
        curStep = (int)curValue;
        lastStep = achievementStepList.get(curAchievement);
        incStep = curStep - lastStep ;
        if( incStep > 0 ) {
            achievementStepList.put( curAchievement , curStep ) ;
            Games.Achievements.increment(mHelper.getApiClient(),curAchievement, incStep );
        }
        curAchievement = res.getString(R.string.achievement_3);
        curValue = getAchivementsValue(achievement7Class);
        curStep = (int)curValue;
        lastStep = achievementStepList.get(curAchievement);
        incStep = curStep - lastStep ;
        if( incStep > 0 ) {
            achievementStepList.put( curAchievement , curStep ) ;
            Games.Achievements.increment(mHelper.getApiClient(),curAchievement, incStep );
        }
        curAchievement = res.getString(R.string.achievement_4);
        curValue = getAchivementsValue(achievementRanked);
        curStep = (int)curValue;
        lastStep = achievementStepList.get(curAchievement);
        incStep = curStep - lastStep ;
        if( incStep > 0 ) {
            achievementStepList.put(curAchievement, curStep);
            Games.Achievements.increment(mHelper.getApiClient(), curAchievement, incStep);
        }
        curAchievement = res.getString(R.string.achievement_5);
        curValue = getAchivementsValue(achievementRanked);
        curStep = (int)curValue;
        lastStep = achievementStepList.get(curAchievement);
        incStep = curStep - lastStep ;
        if( incStep > 0 ) {
            achievementStepList.put(curAchievement, curStep);
            Games.Achievements.increment(mHelper.getApiClient(), curAchievement, incStep);
        }
        curAchievement = res.getString(R.string.achievement_6);
        curValue = getAchivementsValue(achievementShootMvp);
        curStep = (int)curValue;
        lastStep = achievementStepList.get(curAchievement);
        incStep = curStep - lastStep ;
        if( incStep > 0 ) {
            achievementStepList.put(curAchievement, curStep);
            Games.Achievements.increment(mHelper.getApiClient(), curAchievement, incStep);
        }
        curAchievement = res.getString(R.string.achievement_7);
        curValue = getAchivementsValue(achievementScout);
        curStep = (int)curValue;
        lastStep = achievementStepList.get(curAchievement);
        incStep = curStep - lastStep ;
        if( incStep > 0 ) {
            achievementStepList.put(curAchievement, curStep);
            Games.Achievements.increment(mHelper.getApiClient(), curAchievement, incStep);
        }

        curAchievement = res.getString(R.string.achievement_8);
        curValue = getAchivementsValue(achievementRlease);
        curStep = (int)curValue;
        lastStep = achievementStepList.get(curAchievement);
        incStep = curStep - lastStep ;
        if( incStep > 0 ) {
            achievementStepList.put(curAchievement, curStep);
            Games.Achievements.increment(mHelper.getApiClient(), curAchievement, incStep);
        }

        curAchievement = res.getString(R.string.achievement_9);
        curValue = getAchivementsValue(achievementLeader);
        curStep = (int)curValue;
        lastStep = achievementStepList.get(curAchievement);
        incStep = curStep - lastStep ;
        if( incStep > 0 ) {
            achievementStepList.put(curAchievement, curStep);
            Games.Achievements.increment(mHelper.getApiClient(), curAchievement, incStep);
        }
        curAchievement = res.getString(R.string.achievement_10);
        curValue = getAchivementsValue(achievementTrophy);
        curStep = (int)curValue;
        lastStep = achievementStepList.get(curAchievement);
        incStep = curStep - lastStep ;
        if( incStep > 0 ) {
            achievementStepList.put(curAchievement, curStep);
            Games.Achievements.increment(mHelper.getApiClient(), curAchievement, incStep);
        }
        curAchievement = res.getString(R.string.achievement_11);
        curValue = getAchivementsValue(achievementFan);
        // One step per 10000 fans, capped at 100: 345000 gives 34 steps.
        curStep = (int)Math.min(100,curValue/10000);
        lastStep = achievementStepList.get(curAchievement);
        incStep = curStep - lastStep ;
        if( incStep > 0 ) {
            achievementStepList.put(curAchievement, curStep);
            Games.Achievements.increment(mHelper.getApiClient(), curAchievement, incStep);
        }

        // This achievement is not tracked in achievementStepList: every call with a positive
        // counter sends one more increment.
        curAchievement = res.getString(R.string.achievement_12);
        curValue = getAchivementsValue(achievementRanking);
        if( curValue > 0)
            Games.Achievements.increment(mHelper.getApiClient(),curAchievement,1);

        curAchievement = res.getString(R.string.achievement_13);
        curValue = getAchivementsValue(achievementClublevel);
        curStep = (int)curValue;
        lastStep = achievementStepList.get(curAchievement);
        incStep = curStep - lastStep ;
        if( incStep > 0 ) {
            achievementStepList.put(curAchievement, curStep);
            Games.Achievements.increment(mHelper.getApiClient(), curAchievement, incStep);
        }
    }

    /**
     * Submits four scores, skipping any that are zero or negative.
     */
    public void updateLeaderBoards() {
    	if(!mHelper.isSignedIn())
    		return;
    	
		Resources res = activity.getResources();
		String curLeaderBoard;
		
		curLeaderBoard = res.getString(R.string.leaderboard_im_ranker);
		// Read from the game screen's static instance, which must exist when this runs.
		int ranker = ActivityGameScreen.activityGameScreen.gameData.clubRanking;
		if( ranker > 0 )
			Games.Leaderboards.submitScore(mHelper.getApiClient(), curLeaderBoard, ranker);
		
		curLeaderBoard = res.getString(R.string.leaderboard_asset_management_specialist);
		long honor = getAchivementsValue(achievementHonor);
		if( honor > 0 )
			Games.Leaderboards.submitScore(mHelper.getApiClient(), curLeaderBoard, honor);
		
		curLeaderBoard = res.getString(R.string.leaderboard_trophy_hunter);
    	long trophy = getAchivementsValue(achievementTrophy);
    	if( trophy > 0 )
    		Games.Leaderboards.submitScore(mHelper.getApiClient(), curLeaderBoard, trophy);
    	
    	curLeaderBoard = res.getString(R.string.leaderboard_the_best_celebrity);
    	long fan = getAchivementsValue(achievementFan);
    	if( fan > 0 )
    		Games.Leaderboards.submitScore(mHelper.getApiClient(), curLeaderBoard, fan);
	}
}
