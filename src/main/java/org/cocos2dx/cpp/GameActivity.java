/*
 * Drives a match-simulation screen on top of the native cocos2d-x engine: onCreate passes the
 * Intent's match setup to setGameInformation, builds the scoreboard, commentary list and a
 * four-page management panel, then opens the pre-match popup. Static methods reach the live
 * activity through the static gameActivity field and post view changes with runOnUiThread, so they
 * need onCreate to have run. Opening the panel loads lineup, roles and tactics from the engine;
 * closing it sends them back through setInterruptDataToSimulator. Tutorial steps move
 * GlobalApplication.tutorialDialogType from 0 to 9, and the match end chains a result query, the
 * post-match popup, timeline events and goBack.
 */
package org.cocos2dx.cpp;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.PlayerSubstAdapter;
import com.cytanor.common.ResizeAnimation;
import com.cytanor.common.ScrollDisabledListView;
import com.cytanor.common.SettingDataManager;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityCytaNor;
import com.cytanor.common.UtilityImage;
import com.cytanor.define.Define;
import com.cytanor.model.LeagueCheck;
import com.cytanor.model.LeagueType;
import com.cytanor.model.Player;
import com.cytanor.model.PlayerCardView;
import com.cytanor.model.PlayerValue;
import com.cytanor.model.UniformColor;
import com.cytanor.network.FBMService;
import com.cytanor.network.server_query.QueryGameResultGame;
import com.cytanor.network.server_query.QueryPlayerGetMyPlayers;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.page.p_02_lineup_a.FragmentLineupFormation;
import com.cytanor.page.p_02_lineup_a.FragmentLineupPlayerRoles;
import com.cytanor.page.p_02_lineup_a.FragmentLineupStrategy;
import com.cytanor.popup.DialogFragmentBasic2;
import com.cytanor.popup.DialogFragmentEventView2;
import com.cytanor.popup.DialogFragmentFormation;
import com.cytanor.popup.DialogFragmentHalfTime;
import com.cytanor.popup.DialogFragmentPostMatch;
import com.cytanor.popup.DialogFragmentPreMatch;
import com.cytanor.popup.DialogFragmentTutorial;
import com.github.ysamlan.horizontalpager.HorizontalPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHandler;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity listens to the dialogs it opens: the post-match popup reports its close to
 * onPostMatchClose, and the two-button alert sends OK to onDialogOKClick, which leaves the match,
 * and Cancel to onDialogCancelClick, which resumes the paused engine.
 */
public class GameActivity extends Cocos2dxActivity implements DialogFragmentPostMatch.OnPostMatchCloseListener, DialogFragmentBasic2.OnOKClickListener, DialogFragmentBasic2.OnCancelClickListener {

	private static final int SHOWTAB_ENABLE_RES = R.drawable.rect_0fd100_r5;
	private static final int SHOWTAB_DISABLE_RES = R.drawable.rect_cccccc_r5;
	private static final int SHOWTAB_DONE_RES = R.drawable.rect_f43737_r5;

	// 선수정보 업데이트 간격
	private static final int PLAYER_UPDATE_INTERVAL = 1000;

	// 튜토리얼 타임아웃
	private static final int TUTORIAL_BUTTON_TIME_OUT = 60;

	// 튜토리얼 게임종료
	private static final int TUTORIAL_GAME_CLOSE_MIN = 30;
	private static final int TUTORIAL_GAME_TIME_OUT = 590;

	// 튜토리얼 단계별 최소 경기시간 (분)
	private static final int TUTORIAL_PLAYER_SUB_MIN = 6;
	/**
	 * Each threshold is compared with the match-clock minute in processTutorialByPlayTime, and it
	 * only fires when tutorialDialogType has reached the matching stage; for example the lineup
	 * step needs minute 12 or later and type 3, which pressedSubstituteButton sets once the
	 * substitution step is done.
	 */
	private static final int TUTORIAL_PLAYER_LINEUP_MIN = 12;
	private static final int TUTORIAL_PLAYER_ROLE_MIN = 18;
	private static final int TUTORIAL_STRATEGY_MIN = 24;

	// 튜토리얼 포메이션에서 선택할 선수 순번
	private static final int TUTORIAL_LINEUP_PLAYER_INDEX = 4;

	/**
	 * These three fields are shared between the swap timer thread started in processFormationLogic
	 * and the runnables it posts to the UI handler; once makes the swap animation start a single
	 * time, time accumulates 500 ms steps and timeProgress ends the thread's loop.
	 */
	boolean		once;
	int			time;
	int			timeProgress;

	private final String TAG = "GameActivity";

	/**
	 * Assigned at the start of onCreate; every static method below dereferences it, so none of
	 * them may be called before the activity has been created.
	 */
	private static GameActivity gameActivity;

	/**
	 * The GL view hosting the engine's rendering; onCreate picks its EGL configuration before the
	 * renderer is attached.
	 */
	private Cocos2dxGLSurfaceView	mGLSurfaceView;
	private Cocos2dxHandler			mHandler;

	/**
	 * Tutorial overlay: a message, a button whose caption changes per stage, and the container
	 * that processTutorialByPlayTime shows and processTutorial hides.
	 */
	RelativeLayout		tutorialRelative;
	RelativeLayout		tutorialButtonClose;
	TextView			tutorialMsgTextView;
	TextView			tutorialButtonTextView;

	private RelativeLayout	bodyRelative;
	private RelativeLayout replayIconView;
	private ImageView replayIconImage;
	private RelativeLayout replayTopView;
	private TextView replayTopText;

	private TextView			showTabTextView;
	private View showTabFillView;

	private ImageView substImageView;
	private ImageView formationImageView;
	private ImageView rolesImageView;
	private ImageView strategyImageView;
	private ImageView homeScoreImgView;
    private ImageView awayScoreImgView;
    private ImageView gameReadyImgView;
    private RelativeLayout penaltyRelative;
	/**
	 * Ten circles, filled in onCreate as home kicks one to five followed by away kicks one to
	 * five; displayPenaltyScore depends on that order when it splits the index at 5.
	 */
	private ArrayList<View> penaltyScoreViewArray;
	private int	penaltyIndex=0;

	/**
	 * The image at index n shows the digit n, and displaySimulatorScore uses the goal count
	 * directly as the index, so only scores from 0 to 9 have an image.
	 */
	private final int[] scoreResIds = {
			R.drawable.score0,
			R.drawable.score1,
			R.drawable.score2,
			R.drawable.score3,
			R.drawable.score4,
			R.drawable.score5,
			R.drawable.score6,
			R.drawable.score7,
			R.drawable.score8,
			R.drawable.score9
    };

    /**
     * playTimeTextView shows the clock as mm:ss; injuryTimeTextView shows added minutes and is
     * hidden while no stoppage time is set.
     */
    private TextView playTimeTextView;
	private TextView injuryTimeTextView;

	/**
	 * showTabContainer is both the button that opens and closes the management panel and the track
	 * whose width scales the gauge fill in displayShowTabGauge.
	 */
	private RelativeLayout showTabContainer;
	private RelativeLayout substTab;
	private RelativeLayout formationTab;
	private RelativeLayout rolesTab;
	private RelativeLayout strategyTab;

	/**
	 * strategyView stays invisible until the show tab is pressed; the pager inside holds four
	 * screens, 0 substitution, 1 formation, 2 roles and 3 tactics, the same numbers
	 * tabClickListener and setTabResourceImage use.
	 */
	private RelativeLayout	strategyView;
	private HorizontalPager	strategyPager;

	/**
	 * The adapter is rebuilt each time the panel opens, in reloadSimulatorData, so it always wraps
	 * the freshly loaded player and lineup arrays.
	 */
	private ScrollDisabledListView substituteListView;
	private PlayerSubstAdapter	substituteAdapter;

	/**
	 * The commentary list; its adapter shows gameComments in reverse so the newest comment is the
	 * top row.
	 */
	ListView commentList;
	GameCommentAdapter commentAdapter;

	private RelativeLayout formationRelative;
	private RelativeLayout rolesRelative;
	private RelativeLayout tacticsRelative;

	/**
	 * Quick strategy overlay: a grid of the six tactic rows that can be changed and saved without
	 * opening the full panel.
	 */
	private RelativeLayout	quickStRelative;
	private ImageView		quickStOpenImageView;
	private ImageView		quickStDoneImageView;
	private TextView		quickStSaveTextView;
	private ImageView		quickStCloseImageView;
	private GridView		quickStGridView;
	private QuickStAdapter	quickStAdapter;

	/**
	 * formationQuery is reused for the home and then the away team during the pre-match sequence,
	 * while resultGameQuery is created in endSimulator; QuerySuccess tells the two apart by
	 * comparing the returned URL with formationQuery's.
	 */
	QueryPlayerGetMyPlayers		formationQuery;
	QueryGameResultGame			resultGameQuery;

	/**
	 * Match setup copied from the Intent extras in onCreate; isLineupA is set later from the
	 * league type in QuerySuccess.
	 */
	private boolean		isReplay;
	private boolean		isLineupA;
	private int 		gameno;
	/**
	 * Replaces gameno for PVP and friendly matches when endSimulator and showPostMatchPopup pick
	 * the game number for the result query and popup.
	 */
	private int			pvpGameno;
	private long		startdt;
	private String		leagueName;
	private int			leagueType;
	private int			roundno;
	private String 		leagueDetail;
	private int			homeIndex;
	private int			awayIndex;
	private String		homeClubName;
	private String		awayClubName;
	private int			myPvpRank;
	private int			myPvpPoint;
	private boolean		isMyTourneyRetry;
	private int			homeUserno;
	private int			awayUserno;
	/**
	 * Goals of an earlier leg, passed through unchanged to the pre-match and post-match popups.
	 */
	private int			prevHomeGoal;
	private int			prevAwayGoal;
	/**
	 * Speed multiplier sent to the engine; the speed button cycles it through 1, 2 and 4.
	 */
	private int			gameSpeed = 1;

	/**
	 * Set by displaySimulatorError and cleared in goBack; while true the pre-match popup is not
	 * opened and its dismiss does not start the formation query.
	 */
	private boolean		isError = false;
	/**
	 * Until the panel has been opened once, displayShowTabGauge ignores gauge values lower than
	 * the last one, so the fill only grows before the first use.
	 */
	private boolean 	isFirstShowTabPressed = false;

	/**
	 * Filled in onCreate with keys emblem1 to emblem3 and emblem1Color to emblem3Color, then
	 * handed to every popup that draws a club crest.
	 */
	private Bundle		homeEmblemBundle = new Bundle();
	private Bundle		awayEmblemBundle = new Bundle();

	/**
	 * Comments in arrival order, newest last; the list is only changed on the UI thread, together
	 * with the adapter notification.
	 */
	ArrayList<GameComment> gameComments = new ArrayList<GameComment>();

    /**
     * Reads the cache directory through the static activity, so it only works after onCreate has
     * assigned gameActivity.
     */
    public static String getCachePath() {
		File cachePath = gameActivity.getCacheDir();

		return cachePath.getPath();
	}

    public static void setPvpGameno(int num) {
        gameActivity.pvpGameno = num;
    }

    /**
     * The scores are copied into final locals so the runnable can capture them; the image change
     * runs through runOnUiThread because views may only be touched on the UI thread.
     */
    public static void displaySimulatorScore(int homeScore, int awayScore) {
        final int homeIndex = homeScore;
        final int awayIndex = awayScore;

		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gameActivity.homeScoreImgView.setImageResource(gameActivity.scoreResIds[homeIndex]);
				gameActivity.awayScoreImgView.setImageResource(gameActivity.scoreResIds[awayIndex]);
			}
		});
	}

	/**
	 * Each array needs at least five entries; a value of -1, 0 or 1 selects the not-yet, fail or
	 * success circle, and any other value leaves that circle's background unchanged.
	 */
	public static void displayPenaltyScore(final int[] homePenaltyKicks, final int[] awayPenaltyKicks) {
		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The value 8 is View.GONE, the state onCreate gives the panel, so the penalty row
				// appears on the first penalty update and stays visible.
				if (gameActivity.penaltyRelative.getVisibility() == 8) {
					gameActivity.penaltyRelative.setVisibility(View.VISIBLE);
				}

				for (int i = 0; i < gameActivity.penaltyScoreViewArray.size(); i++) {
					int status;

					// Indexes 0 to 4 read home kicks and 5 to 9 read away kicks; for example index
					// 7 reads awayPenaltyKicks[2].
					if (i < 5)
						status = homePenaltyKicks[i];
					else
						status = awayPenaltyKicks[i - 5];

					View view = gameActivity.penaltyScoreViewArray.get(i);

					if (status == -1)
						view.setBackgroundResource(R.drawable.circle_penalty_notyet);
					else if (status == 0)
						view.setBackgroundResource(R.drawable.circle_penalty_fail);
					else if (status == 1)
						view.setBackgroundResource(R.drawable.circle_penalty_success);

				}
			}
		});

	}

	public static void displayPlayTimeMinute(final int minute, final int second, final int addMinute, final int addSecond) {
		final int minuteValue = minute;
		final int secondValue = second;
		final int addMinuteValue = addMinute;
		// Stoppage time is compared in seconds so a partial minute still counts: addMinute 0 and
		// addSecond 30 give 30, which shows the label as "+ 0".
		final int addTimeSecond = addMinute * 60 + addSecond;

		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Both parts are zero-padded, so minute 45 and second 7 print as "45:07".
				String playTimeStr = String.format("%02d:%02d", minuteValue, secondValue);
				gameActivity.playTimeTextView.setText(playTimeStr);

				if (addTimeSecond > 0) {
					gameActivity.injuryTimeTextView.setVisibility(View.VISIBLE);
					gameActivity.injuryTimeTextView.setText("+ " + addMinuteValue);

				} else {
					gameActivity.injuryTimeTextView.setVisibility(View.INVISIBLE);
				}

                // This check runs on every clock update; each stage in processTutorialByPlayTime
                // moves tutorialDialogType on, so a stage fires only once however many updates
                // arrive after its minute.
                if (GlobalApplication.isTutorial()) {
                    processTutorialByPlayTime(minuteValue);
                }
			}
		});
	}

    /**
     * Only the stages waiting on the match clock are handled here: types 0, 3, 5 and 7 move to 1,
     * 4, 6 and 8 once their minute threshold is reached, pausing the engine and showing the
     * overlay with the stage's message. For example type 5 at minute 18 or later sets the close
     * caption, the scene 3 message and type 6. The odd types are set by user actions elsewhere,
     * and type 9 at minute 30 ends the tutorial match instead.
     */
    private static void processTutorialByPlayTime(int playTime) {

        boolean     doProcess = false;
        int         msgStrResourceId = 0;


        if (GlobalApplication.tutorialDialogType == 0 && playTime >= TUTORIAL_PLAYER_SUB_MIN ) {
            gameActivity.tutorialButtonTextView.setText(R.string.str_NEXT);
            msgStrResourceId = R.string.str_Scene1_2_Desc_1;
            GlobalApplication.tutorialDialogType = 1;

            doProcess = true;
        }
        else if (GlobalApplication.tutorialDialogType == 3 && playTime >= TUTORIAL_PLAYER_LINEUP_MIN ) {
            gameActivity.tutorialButtonTextView.setText(R.string.str_Close_Popup);
            msgStrResourceId = R.string.str_Scene2_1_Desc_1;
            GlobalApplication.tutorialDialogType = 4;

            doProcess = true;
        }
        else if (GlobalApplication.tutorialDialogType == 5 && playTime >= TUTORIAL_PLAYER_ROLE_MIN ) {
            gameActivity.tutorialButtonTextView.setText(R.string.str_Close_Popup);
            msgStrResourceId = R.string.str_Scene3_1_Desc_1;
            GlobalApplication.tutorialDialogType = 6;

            doProcess = true;
        }
        else if (GlobalApplication.tutorialDialogType == 7 && playTime >= TUTORIAL_STRATEGY_MIN ) {
            gameActivity.tutorialButtonTextView.setText(R.string.str_Close_Popup);
            msgStrResourceId = R.string.str_Scene4_1_Desc_1;
            GlobalApplication.tutorialDialogType = 8;

            doProcess = true;
        }
        else if (GlobalApplication.tutorialDialogType == 9 && playTime >= TUTORIAL_GAME_CLOSE_MIN ) {
			// The final stage pauses the engine and shows the closing tutorial popup; its
			// dismissal calls goBack directly, so the tutorial match ends without a result query
			// or post-match popup.
			pauseCocos2dx();

            // Any fragment already tagged "dialog" is removed in the same transaction that shows
            // the new one, so at most one popup with that tag is on screen.
            FragmentTransaction ft = Cocos2dxHelper.getActivity().getFragmentManager().beginTransaction();
            Fragment prev = Cocos2dxHelper.getActivity().getFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }

            DialogFragmentTutorial dialog = DialogFragmentTutorial.newInstance(gameActivity.getResources().getString(R.string.str_Warm_Up_Match), 0, gameActivity.getResources().getString(R.string.str_Scene4_3_Popup_Desc), 0);
            dialog.setDismissCallback(new DialogFragmentTutorial.DismissCallback() {
                @Override
                public void onDismissTutorial() {
                    gameActivity.goBack();
                }
            });

            dialog.show(ft, "dialog");

			// The shared overlay code below is skipped, because this stage uses a popup rather
			// than the tutorial overlay.
			return;
        }

        if (doProcess) {
            pauseCocos2dx();

            String replacedStr = replaceTutorialParameter(gameActivity.getResources().getString(msgStrResourceId));
            gameActivity.tutorialMsgTextView.setText(replacedStr);
            gameActivity.tutorialRelative.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The native refresh is called before tutorialPlayer is read; tutorialPlayer is only assigned
     * by setTutorialPlayerItem, and its name replaces every "<PlayerName>" marker in the message.
     */
    private static String replaceTutorialParameter(String msgStr) {

        setTutorialPlayerItemFromSimulator ();

        String  replacedStr = msgStr.replace("<PlayerName>", gameActivity.tutorialPlayer.playerName);

        return replacedStr;
    }

	/**
	 * The midfielder the tutorial talks about; setTutorialPlayerItem overwrites it for each
	 * midfielder it receives, so the last one passed in is kept.
	 */
	Player   tutorialPlayer;


	/**
	 * isError is set before the alert so a pending pre-match or formation step stops; the activity
	 * is passed as the dialog listener, so confirming the alert reaches onDialogOKClick and
	 * goBack.
	 */
	public static void displaySimulatorError(String errorMsg) {
		gameActivity.isError = true;
		DialogFragmentBasic2.showBasicAlertMessage(gameActivity, errorMsg, gameActivity);
	}

	/**
	 * Last accepted gauge fraction; onCreate resets it to 0.
	 */
	private float prevGauge;
	/**
	 * The gauge is a fraction of the container width: with a width of 300 px, 0.5 gives a target
	 * of 150 px, and the fill animates from its current width to that target over 1.5 seconds.
	 */
	public static void displayShowTabGauge(final float gauge) {
		if (gameActivity.isFirstShowTabPressed == false && gauge < gameActivity.prevGauge) {
			return;
		}

		gameActivity.prevGauge = gauge;
		int totalWidth = gameActivity.showTabContainer.getLayoutParams().width;
		final int toWidth = (int)((float)totalWidth * gauge);

		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ResizeAnimation sizeAnim = new ResizeAnimation(gameActivity.showTabFillView);
				sizeAnim.setDuration(1500);
				sizeAnim.setWidthParams(gameActivity.showTabFillView.getLayoutParams().width, toWidth);
				gameActivity.showTabFillView.startAnimation(sizeAnim);
			}
		});
	}

    /**
     * Maps the engine's interrupt state onto the show tab: -1, 1 and 2 enable it, 3 disables it
     * while changes are applied, and 0 or any other value leaves it as it is.
     */
    public static void setInterruptStatus(final int condition) {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (condition) {
                    case -1:
                    case 1:
                    case 2:	                // 보여주기 사용가능
                        gameActivity.displayShowTabEnable(true);
                        break;

                    case 3:	                // 적용중
                        gameActivity.displayShowTabEnable(false);
                        break;

                    case 0:	                // NONE
                        break;
                }
            }
        });
    }

	/**
	 * Appends one opponent player; setOtherTeamAllPlayerArrayFromSimulator clears the list before
	 * each native refill so entries are not duplicated across opens.
	 */
	public static void setOtherTeamAllPlayerArrayItem (final int playerno, final int currLevel, final String playerName, final String playerPic, final int backNumber, final int condition, final int health, final int cost, final int mainPosition,
													   final float rate, final int yellowCard, final int redCard, final int injury, final int overAllCost, final int teamColor, final int lineupBKind, final int[] skillValues, final int[] posValues) {
		Player player = new Player (playerno, currLevel, playerName, playerPic, backNumber, condition, health, cost, mainPosition, rate, yellowCard, redCard, injury, overAllCost, teamColor, lineupBKind, skillValues,posValues);
		gameActivity.otherTeamAllPlayerArray.add (player);
	}

	/**
	 * The comment object is built on the calling thread, but the list change and
	 * notifyDataSetChanged run together on the UI thread, so the adapter never sees a changed list
	 * without being told.
	 */
	public static void displaySimulatorStatus2(String status, int homeAwayType, int colorType, String param) {
		final GameComment mGameComment = new GameComment(status, homeAwayType, colorType, param);

		gameActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				gameActivity.gameComments.add(mGameComment);
				gameActivity.commentAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * First step of the pre-match sequence. Its dismissal queries the home team's formation;
	 * QuerySuccess opens that team's formation popup, whose dismissal either queries the away team
	 * or, when the popup reports the end, calls the native setClosePMV.
	 */
	private void showPreMatchPopup() {

		if (isError) {
			return;
		}

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}

		// The two -1 arguments and the leading true are passed through to the popup unchanged;
		// their meaning is defined inside DialogFragmentPreMatch.
		DialogFragmentPreMatch preMatchFragment = DialogFragmentPreMatch.newInstance(true, startdt, leagueType, leagueName, -1, leagueDetail,
									homeClubName, awayClubName, homeIndex, awayIndex, homeUserno, awayUserno, prevHomeGoal, prevAwayGoal,
									myPvpRank, myPvpPoint, homeEmblemBundle, awayEmblemBundle, -1);

		preMatchFragment.setDismissCallback( new DialogFragmentPreMatch.DismissCallback() {
			@Override
			public void onDismissPreMatch(int notiSubType) {

                // An engine error reported while the popup was open stops the sequence here, so no
                // formation query is sent.
                if (isError) {
                    return;
                } else {
					formationQuery.Query("Y", "" + homeUserno, leagueType, gameno);
                }
			}
		});

		preMatchFragment.show(ft, "dialog");
	}

	/**
	 * Picks the title and crest from the home or away side, then shows the formation popup; its
	 * dismiss callback either asks the away team's formation or finishes the sequence through
	 * setClosePMV.
	 */
	private void showFormationPopup(boolean isHome, boolean isMyPlayer, ArrayList<Player> playerArray, ArrayList<Integer> formationArray) {
		try {
			GlobalApplication.getGlobalApplicationContext();
		} catch (Exception ex) {
		}

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}

		String	titleStr;
		Bundle	emblemBundle;
		if (isHome) {
			titleStr = homeClubName;
			emblemBundle = homeEmblemBundle;
		} else {
			titleStr = awayClubName;
			emblemBundle = awayEmblemBundle;
		}
		DialogFragmentFormation formationFragment = DialogFragmentFormation.newInstance(false, isHome, isMyPlayer, isLineupA, titleStr, emblemBundle, playerArray, formationArray);
		formationFragment.setDismissCallback(new DialogFragmentFormation.DismissCallback() {
			@Override
			public void onDismissFormation(boolean isEnd) {
				if (isEnd) {
					setClosePMV();
				} else {
					formationQuery.Query("Y", "" + awayUserno, leagueType, gameno);
				}
			}
		});
		// The popup is added and committed with commitAllowingStateLoss because this runs from a
		// query callback that can arrive after the activity has saved its state, where a plain
		// commit throws IllegalStateException.
		ft.add(formationFragment, "dialog");
		ft.commitAllowingStateLoss();
	}

	/**
	 * Tells the engine the match has started, then on the UI thread hides the ready image and
	 * enables the management tab.
	 */
	public static void startedSimulator() {
		setActualStart(true);
		gameActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				gameActivity.gameReadyImgView.setVisibility(View.GONE);
				gameActivity.displayShowTabEnable(true);

                if (GlobalApplication.isTutorial()) {
                }
			}
		});
	}

	/**
	 * Friendly matches skip the server: timelineArray is cleared and the post-match popup opens
	 * with null data, so all rewards show as 0. Other leagues send a result query whose answer
	 * arrives in QuerySuccess.
	 */
	public static void endSimulator() {
		setActualStart(false);

        if (getGameActivity().getLeagueType() == LeagueType.LeagueType_Friend) {
            gameActivity.timelineArray = null;
            gameActivity.showPostMatchPopup(null);
        } else {
            // 게임 종료 후 게임결과 쿼리
            final int 		leagueType = gameActivity.getLeagueType().getValue();
            final boolean	isReplay = gameActivity.isReplay;
			final int		leagueno;
			final int		gameNo;
            final int		leagueLevel;
            {
				int		levelNo;

				LeagueType	enumLeagueType = LeagueType.forValue(gameActivity.leagueType);
				// PVP and friendly matches are identified by pvpGameno, the others by gameno;
				// showPostMatchPopup makes the same choice.
				if (enumLeagueType == LeagueType.LeagueType_PVP  ||  enumLeagueType == LeagueType.LeagueType_Friend) {
					levelNo = gameActivity.getPvpGameno();
				} else {
					levelNo = gameActivity.getGameno();
				}

				gameNo = levelNo;

				// If the application object cannot be obtained, the method returns here without
				// sending the result query, so no post-match popup follows.
				try {
					leagueno = GlobalApplication.getGlobalApplicationContext().leagueno;
					leagueLevel = GlobalApplication.getGlobalApplicationContext().leagueLevel;
				} catch (Exception ex) {
					return;
				}
            }
            // The query is created here but started on the UI thread; its completion comes back
            // through QuerySuccess, which compares URLs with formationQuery.
            gameActivity.resultGameQuery = new QueryGameResultGame(gameActivity);
            gameActivity.runOnUiThread(new Runnable(){

                @Override
                public void run() {
					gameActivity.resultGameQuery.Query(gameNo, leagueType, leagueno, leagueLevel, isReplay);
                }
            });
        }
	}

	/**
	 * Appends one player of the user's squad; setAllPlayerArrayFromSimulator clears the list
	 * before the native refill and then numbers the entries.
	 */
	public static void setAllPlayerArrayItem (final int playerno, final int currLevel, final String playerName, final String playerPic, final int backNumber, final int condition, final int health, final int cost, final int mainPosition,
											  final float rate, final int yellowCard, final int redCard, final int injury, final int overAllCost, final int teamColor, final int lineupBKind, final int[] skillValues, final int[] posValues) {

		Player player = new Player (playerno, currLevel, playerName, playerPic, backNumber, condition, health, cost, mainPosition, rate, yellowCard, redCard, injury, overAllCost, teamColor, lineupBKind, skillValues, posValues);
		gameActivity.allPlayerArray.add (player);
	}

	/**
	 * Only a midfielder, as judged by Define.isMF on its main position, replaces tutorialPlayer;
	 * the return value tells the caller whether this player was taken.
	 */
	public static boolean setTutorialPlayerItem (final int playerno, final int currLevel, final String playerName, final String playerPic, final int backNumber, final int condition, final int health, final int cost, final int mainPosition,
											  final float rate, final int yellowCard, final int redCard, final int injury, final int overAllCost, final int teamColor, final int lineupBKind, final int[] skillValues, final int[] posValues) {
		boolean         isMidfielder = false;

		final Player player = new Player (playerno, currLevel, playerName, playerPic, backNumber, condition, health, cost, mainPosition, rate, yellowCard, redCard, injury, overAllCost, teamColor, lineupBKind, skillValues,posValues);

		if (Define.isMF (player.mainPosition)) {
			gameActivity.tutorialPlayer = player;
			isMidfielder = true;
		}

	    return isMidfielder;
	}

	/**
	 * After the refill each player's index is set to its position in the list, which is what
	 * startingPlayers, orgStartingPlayers and subPlayers store.
	 */
	private static void setAllPlayerArrayFromSimulator () {
		gameActivity.allPlayerArray.clear();
		setAllPlayerArrayItemsFromSimulator();

		for (int i=0; i<gameActivity.allPlayerArray.size(); i++) {
			Player player = (Player) gameActivity.allPlayerArray.get(i);
			player.index = i;
		}
	}

	public static ArrayList<Player> getAllPlayerArrayFromSimulator() {
		return gameActivity.allPlayerArray;
	}

    /**
     * Maps the first numStartingPlayers entries of startingPlayers to Player objects; because
     * pressedSubstituteButton rewrites startingPlayers, the roles tab sees the players currently
     * on the pitch.
     */
    public ArrayList<Player> getStartingPlayerArrayFromSimulator() {
        ArrayList<Player> playerArray = new ArrayList<Player>();
        for(int i=0;i<numStartingPlayers;i++){
			Player player = allPlayerArray.get(startingPlayers[i]);
			playerArray.add(player);

        }
		return playerArray;
    }

	/**
	 * Same clear, refill and numbering as for the user's own squad, applied to the opponent list
	 * shown from the crest popup.
	 */
	private static void setOtherTeamAllPlayerArrayFromSimulator () {
		gameActivity.otherTeamAllPlayerArray.clear();
		setOtherTeamAllPlayerArrayItemsFromSimulator();

		for (int i=0; i<gameActivity.otherTeamAllPlayerArray.size(); i++) {
			Player player = (Player) gameActivity.otherTeamAllPlayerArray.get(i);
			player.index = i;
		}
	}

	public static ArrayList<Player> getOtherTeamAllPlayerArrayFromSimulator() {
		return gameActivity.otherTeamAllPlayerArray;
	}

	static public GameActivity getGameActivity() {
		return gameActivity;
	}

	public int getGameno() {
		return gameno;
	}

    public int getPvpGameno() {
        return pvpGameno;
    }

	public String getLeagueName() {
		return leagueName;
	}

	public String getHomeClubName() {
		return homeClubName;
	}

	public String getAwayClubName() {
		return awayClubName;
	}

	/**
	 * The league type is stored as an int and converted on every call.
	 */
	public LeagueType getLeagueType() {
		return LeagueType.forValue(leagueType);
	}

	/**
	 * Only the 30 pitch slots of formationArray are searched, so a bench or unknown player gives
	 * -1; formationArray must already be loaded by reloadSimulatorData. For example playerno 101
	 * in slot 12 returns 12.
	 */
	public int getPlayerLineupIndex(int playerno) {
		int index = -1;

		for (int i = 0; i < 30; i++) {
			if (playerno == formationArray[i]) {
				index = i;
				break;
			}
		}

		return index;
	}

	/**
	 * The native methods are bound through JNI to functions in the engine library; their names,
	 * static modifiers and parameter lists must match that library exactly, or the call fails with
	 * UnsatisfiedLinkError.
	 */
	private static native void pauseCocos2dx();

	private static native void resumeCocos2dx();

	private static native void endCocos2dx();

	private static native void didEnterBackground();

	private static native void willEnterForeground();

	/**
	 * Called once from onCreate with the fully prepared setup, including the speed chosen from the
	 * preferences or the tutorial, so it must stay after that choice.
	 */
	private static native void setGameInformation(String lang, int stPoint, int musicVolume, int effectVolume, long startdt, String authKey, int leagueType, String leagueName, int gameno, String homeAwayType, String homeClubName, String awayClubName, int homeColorInt, int awayColorInt,int homeGKColorInt, int awayGKColorInt, int roundno, String leagueDetail, String redirectServerStr, int gameSpeed, boolean isMyTourneyRetry, boolean isReplay);

	public static  native void  setActualStart(boolean isStart);

	private static native void  setMatchSpeedChange(int speed);

	public static native int  getHalfTimeInterval();

	public static native void notifyHalfTimeEnded();

	public static native int  getSubstituteCountFromSimulator();

	public static native void setAllPlayerArrayItemsFromSimulator();

	public static native void setOtherTeamAllPlayerArrayItemsFromSimulator();

	public static native void setTutorialPlayerItemFromSimulator();

	public static native void updatePlayerInfoFromSimulator (Player player);

	/**
	 * onCreate and reloadSimulatorData both request 37 slots: indexes 0 to 29 are pitch positions
	 * with -1 for empty ones, and 30 to 36 are the seven bench places.
	 */
	public static native int[] getFormationArrayFromSimulator (int count);

	public static native int[] getPlayerRolesArrayFromSimulator();

	public static native int[] getTacticsArrayFromSimulator();

	/**
	 * pressedHideTab sends all three arrays, while a quick strategy save passes null for formation
	 * and roles so that only tactics are sent.
	 */
	public static native void setInterruptDataToSimulator(int[] formationArray, int[] playerRolesArray, int[] tacticsArray);

	public static native int [] getOtherTeamFormationArrayFromSimulator (int count);

	public static native void setGameRecordFromSimulator(boolean isEndGame);

	public static native void setClosePMV ();

	/**
	 * Draws the commentary rows; the constructor prepares three tinted copies of the arrow icon
	 * once so getView only has to pick one.
	 */
	private class GameCommentAdapter extends ArrayAdapter<GameComment> {

		private Drawable homeArrowDrawable;
		private Drawable awayArrowDrawable;
		private Drawable neutralArrowDrawable;

		public GameCommentAdapter(Context context, int resource ,int textViewResourceId, ArrayList<GameComment> items) {
			super(context, resource, textViewResourceId, items);

			int homeColor = UniformColor.getUniformColorIntFromIndex(homeIndex, false);
			int awayColor = UniformColor.getUniformColorIntFromIndex(awayIndex, false);
			int neutralColor = UniformColor.RGB(131, 151, 153);
			Drawable arrowDrawable = getContext().getResources().getDrawable(R.drawable.comm_arrow);
			// getConstantState().newDrawable().mutate() gives each copy its own state, so the
			// colour filter on one arrow does not tint the others that share the same resource.
			homeArrowDrawable = arrowDrawable.getConstantState().newDrawable().mutate();
			// OR-ing with 0xff000000 forces full opacity, so a team colour 0x336699 becomes
			// 0xff336699 whatever alpha the stored value had.
			homeArrowDrawable.setColorFilter(0xff000000 | homeColor, PorterDuff.Mode.SRC_ATOP);
			awayArrowDrawable = arrowDrawable.getConstantState().newDrawable().mutate();
			awayArrowDrawable.setColorFilter(0xff000000 | awayColor, PorterDuff.Mode.SRC_ATOP);
			neutralArrowDrawable = arrowDrawable.getConstantState().newDrawable().mutate();
			neutralArrowDrawable.setColorFilter(0xff000000 | neutralColor, PorterDuff.Mode.SRC_ATOP);
		}

		private class ViewHolder {
			private TextView commentText;
			private ImageView arrowImageView;
		}

		/**
		 * For every parameter key listed in myTeamArray or otherTeamArray, every occurrence of
		 * that key's value in the text gets a light blue or darker blue foreground span; keys in
		 * neither list leave the text uncoloured.
		 */
		private SpannableStringBuilder changeCommentColor(String commentStr, JSONObject paramObj) {
			SpannableStringBuilder sp = new SpannableStringBuilder(commentStr);

			if (paramObj != null) {
				Iterator<String> keysItr = paramObj.keys();

				while(keysItr.hasNext()) {
					try {
						int fromIndex = 0;
						String key = (String)keysItr.next();
						String value = paramObj.getString(key);
						int color = Color.rgb(0, 0, 0);
						boolean hasColor = false;

						if (contains(myTeamArray, key)) {
							hasColor = true;
							color = Color.rgb(153, 209, 255);
						} else if (contains(otherTeamArray, key)) {
							hasColor = true;
							color = Color.rgb(0, 128, 235);
						}

						if (hasColor) {
							do {
								fromIndex = commentStr.indexOf(value, fromIndex);
								if (fromIndex == -1) {
									break;
								}

								int toIndex = fromIndex + value.length();
								sp.setSpan(new ForegroundColorSpan(color), fromIndex, toIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								// Searching resumes after the match just coloured, so a name that
								// appears twice gets two separate spans.
								fromIndex = toIndex;

							} while(fromIndex != -1);
						}
					} catch (JSONException e) {
					}
				}
			}

			return sp;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			if(convertView == null){
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.custom_list_item_game_comment, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.commentText = (TextView)convertView.findViewById(R.id.commentText);
				viewHolder.arrowImageView = (ImageView)convertView.findViewById(R.id.comment_arrow);

				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}

			if (position % 2 == 0) {
				convertView.setBackgroundColor(0x33000000);
			} else {
				convertView.setBackgroundColor(0x00000000);
			}

			// 최신 코멘트가 맨 위에 오도록 역순으로 표시
			int size = gameComments.size();
			// With five comments, position 0 reads index 4, the newest entry, and position 4 reads
			// index 0.
			GameComment comment = gameComments.get(size - position - 1);

			if(comment != null){
				String replacedStr = comment.getCommentStr();
				JSONObject paramObj;

				// Every "{key}" placeholder is replaced with that key's value; if the parameter
				// string is not valid JSON, paramObj becomes null and the text is shown without
				// colouring.
				try {
					paramObj = new JSONObject(comment.getParamStr());
					Iterator<String> keysItr = paramObj.keys();
					while(keysItr.hasNext()) {
						String key = (String)keysItr.next();
						String paramKey = "{" + key + "}";
						String value = paramObj.getString(key);
						replacedStr = replacedStr.replace(paramKey, value);
					}
				} catch (JSONException e) {
					paramObj = null;
				}

				if (position == 0) {
					viewHolder.commentText.setTextColor(Color.rgb(102, 255, 246));
					if (paramObj == null) {
						viewHolder.commentText.setText(replacedStr);
					} else {
						viewHolder.commentText.setText(changeCommentColor(replacedStr, paramObj));
					}
				} else {
					// Alpha 102 of 255 dims the older comments to about 40 percent opacity.
					viewHolder.commentText.setTextColor(Color.argb(102, 255, 255, 255));
					viewHolder.commentText.setText(replacedStr);
				}

				// Home-away type 0 uses the home colour, 1 the away colour, and any other value
				// the neutral grey arrow.
				if (comment.getHomeAwayType() == 0) {
					// 홈팀
					viewHolder.arrowImageView.setImageDrawable(homeArrowDrawable);
				} else if (comment.getHomeAwayType() == 1) {
					// 원정팀
					viewHolder.arrowImageView.setImageDrawable(awayArrowDrawable);
				} else {
					// 중립팀
					viewHolder.arrowImageView.setImageDrawable(neutralArrowDrawable);
				}

			}

			return convertView;
		}
	}

	/**
	 * Shows the six tactic rows of the quick strategy grid and keeps their values; each value
	 * indexes that row's string array, and tapping a row steps it to the next choice.
	 */
	private class QuickStAdapter extends BaseAdapter {

		/**
		 * Holds the activity passed in, used to inflate rows and to look up strings.
		 */
		private GameActivity gameActivity = null;
		/**
		 * The position of a string in each array is the stored tactic value; for example team
		 * style 0, 1 and 2 read as defensive, balanced and aggressive.
		 */
		private int[] STRATEGY_TEAM_STYLE_ARRAY = {R.string.str_DEFENSIVE, R.string.str_BALANCED, R.string.str_AGGRESSIVE};
		private int[] STRATEGY_PASS_TYPE_ARRAY = {R.string.str_LONG, R.string.str_MIXED, R.string.str_SHORT};
		private int[] STRATEGY_PENETRATION_ARRAY = {R.string.str_CENTER, R.string.str_MIXED, R.string.str_SIDE};
		private int[] STRATEGY_DEFENCE_TYPE_ARRAY = {R.string.str_PRESSING, R.string.str_ZONE_DEFENCE};
		private int[] STRATEGY_OFFSIDE_TRAP_ARRAY = {R.string.str_ON, R.string.str_OFF};
		private int[] STRATEGY_DISTANCE_ARRAY = {R.string.str_FAR, R.string.str_NORMAL, R.string.str_CLOSE};
		private ArrayList<Integer> strategyArray = new ArrayList<Integer>();

		public QuickStAdapter(GameActivity activity) {
			gameActivity = activity;
		}

		/**
		 * Copies the values into the adapter's own list, so editing the grid does not touch
		 * tacticsArray until pressedQuickStSave copies them back.
		 */
		public void setStrategyValues(int[] values) {
			strategyArray.clear();
			for (int i = 0; i < values.length; i++) {
				strategyArray.add(values[i]);
			}
		}

		@Override
		public int getCount() {
			return strategyArray.size();
		}

		@Override
		public Object getItem(int position) {
			return strategyArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			// The click listener is attached only when a row view is first inflated, with the
			// position it was created for.
			if (convertView == null) {
				convertView = LayoutInflater.from(gameActivity.getBaseContext()).inflate(R.layout.custom_grid_item_game_quick_st, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.st_name);
				viewHolder.valueTextView = (TextView) convertView.findViewById(R.id.st_value);
				convertView.setTag(viewHolder);

				final ViewHolder holder = viewHolder;
				final int index = position;
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GlobalApplication.playEffect(1);

						pressedItem(holder, index);
					}
				});
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Grid positions 0 to 5 select a row label and string array; any other position is
			// shown blank.
			int[] valueArray = null;
			switch (position) {
				case 0:
					viewHolder.nameTextView.setText(R.string.str_TEAM_STYLE);
					valueArray = STRATEGY_TEAM_STYLE_ARRAY;
					break;

				case 1:
					viewHolder.nameTextView.setText(R.string.str_PASS_TYPE);
					valueArray = STRATEGY_PASS_TYPE_ARRAY;
					break;

				case 2:
					viewHolder.nameTextView.setText(R.string.str_PENETRATION);
					valueArray = STRATEGY_PENETRATION_ARRAY;
					break;

				case 3:
					viewHolder.nameTextView.setText(R.string.str_DEFENCE_TYPE);
					valueArray = STRATEGY_DEFENCE_TYPE_ARRAY;
					break;

				case 4:
					viewHolder.nameTextView.setText(R.string.str_OFFSIDE_TRAP);
					valueArray = STRATEGY_OFFSIDE_TRAP_ARRAY;
					break;

				case 5:
					viewHolder.nameTextView.setText(R.string.str_DISTANCE__FW_DF);
					valueArray = STRATEGY_DISTANCE_ARRAY;
					break;

				default:
					break;
			}

			if (valueArray == null) {
				viewHolder.nameTextView.setText("");
				viewHolder.valueTextView.setText("");
			} else {
				int value = strategyArray.get(position);
				// Values outside the row's array, including -1, leave the value text blank.
				if (value > -1 && value < valueArray.length) {
					viewHolder.valueTextView.setText(valueArray[value]);
				} else {
					viewHolder.valueTextView.setText("");
				}
			}

			return convertView;
		}

		// 현재 표시된 값의 다음 값으로 순환
		private void pressedItem(ViewHolder holder, int position) {
			int[] valueArray = null;
			switch (position) {
				case 0:
					valueArray = STRATEGY_TEAM_STYLE_ARRAY;
					break;

				case 1:
					valueArray = STRATEGY_PASS_TYPE_ARRAY;
					break;

				case 2:
					valueArray = STRATEGY_PENETRATION_ARRAY;
					break;

				case 3:
					valueArray = STRATEGY_DEFENCE_TYPE_ARRAY;
					break;

				case 4:
					valueArray = STRATEGY_OFFSIDE_TRAP_ARRAY;
					break;

				case 5:
					valueArray = STRATEGY_DISTANCE_ARRAY;
					break;

				default:
					break;
			}

			for (int i = 0; i < valueArray.length; i++) {
				String valueStr = gameActivity.getResources().getString(valueArray[i]);
				// If the displayed text matches none of the strings, for example a blank value,
				// nothing is changed.
				if (valueStr.equalsIgnoreCase(holder.valueTextView.getText().toString())) {
					int newIndex = (i + 1) % valueArray.length;
					holder.valueTextView.setText(valueArray[newIndex]);
					strategyArray.set(position, newIndex);
					break;
				}
			}
		}

		private class ViewHolder {
			private TextView nameTextView;
			private TextView valueTextView;
		}
	}

	/**
	 * Null-aware membership test: a null value matches a null element, otherwise elements match by
	 * identity or equals.
	 */
	private static <T> boolean contains(final T[] array, final T v) {
        if (v == null) {
            for (final T e : array)
                if (e == null)
                    return true;
        }
        else {
            for (final T e : array)
                if (e == v || v.equals(e))
                    return true;
        }

        return false;
    }

	/**
	 * Picks the starting point handed to the engine: 32 for PVP, challenge, own tournaments and
	 * friendlies, 42 for the super cup, and a level-based table for the rest. For example a
	 * regular league at level 3 gives 28, while a champions or inter league at level 1 matches no
	 * entry and keeps the default 22.
	 */
	private int	getGameStPoint(LeagueType enumLeagueType, int currLeaguelevel) {
		int stPoint = 22;

		if (enumLeagueType == LeagueType.LeagueType_PVP || enumLeagueType == LeagueType.LeagueType_Challenge || enumLeagueType == LeagueType.LeagueType_MyTournament || enumLeagueType == LeagueType.LeagueType_Friend) {
			stPoint = 32;
		} else if (enumLeagueType == LeagueType.LeagueType_SuperCup) {
			stPoint = 42;
		} else if (enumLeagueType == LeagueType.LeagueType_ChampsLeague || enumLeagueType == LeagueType.LeagueType_InterLeague) {
			if (currLeaguelevel==2) {
				stPoint = 28;
			}
			if (currLeaguelevel==3) {
				stPoint = 30;
			}
			if (currLeaguelevel==4) {
				stPoint = 34;
			}
			if (currLeaguelevel==5) {
				stPoint = 38;
			}
		} else {
			if (currLeaguelevel==0) {
				stPoint = 22;
			}
			if (currLeaguelevel==1) {
				stPoint = 24;
			}
			if (currLeaguelevel==2) {
				stPoint = 26;
			}
			if (currLeaguelevel==3) {
				stPoint = 28;
			}
			if (currLeaguelevel==4) {
				stPoint = 30;
			}
			if (currLeaguelevel==5) {
				stPoint = 34;
			}
		}

		return stPoint;
	}

	/**
	 * Routes one team's statistics to the static instance of the post-match popup when isEndGame
	 * is true, or of the half-time popup otherwise, so the matching popup must already exist when
	 * this is called.
	 */
	public static void setGameRecordItem(final boolean isEndGame, final int type, final int goal, final int shoot, final int shootSuccess, final int cornerKick, final int offside, final int yellowCard, final int redCard,
										 final int foul, final int possessionRate, final int momPlayerno, final String momPlayer) {

		if (isEndGame) {
			DialogFragmentPostMatch.dialogPostMatch.setGameRecordItem(type, goal, shoot, shootSuccess, cornerKick, offside, yellowCard, redCard, foul, possessionRate, momPlayerno, momPlayer);
		} else {
			DialogFragmentHalfTime.dialogHalfTime.setGameRecordItem(type, goal, shoot, shootSuccess, cornerKick, offside, yellowCard, redCard, foul, possessionRate, momPlayerno, momPlayer);
		}
	}

	/**
	 * Opens the half-time popup on the UI thread, replacing any popup tagged "dialog".
	 */
	public static void showHalfTimePopup(final int type) {
		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FragmentTransaction ft = gameActivity.getFragmentManager().beginTransaction();
				Fragment prev = gameActivity.getFragmentManager().findFragmentByTag("dialog");
				if (prev != null) {
					ft.remove(prev);
				}

				DialogFragmentHalfTime dialogHalfTime = DialogFragmentHalfTime.newInstance(type);
				dialogHalfTime.show(ft, "dialog");
			}
		});
	}

	/**
	 * Builds the post-match popup from the result data; with null data every reward stays 0, and
	 * for a replay the live-viewing reward is set to -1. The popup reports its close to
	 * onPostMatchClose.
	 */
	public void showPostMatchPopup(final SERVER_DATA data) {
		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FragmentTransaction ft = gameActivity.getFragmentManager().beginTransaction();
				Fragment prev = gameActivity.getFragmentManager().findFragmentByTag("dialog");
				if(prev != null) {
					ft.remove(prev);
				}

                int rewardMoney = 0;                // 승리수당
                int rewardCrowdMoney = 0;           // 관중수당
                int goalMoney = 0;                  // 득점수당
                int rewardLiveMoney = 0;            // 라이브 중계 보기

                if (data != null) {

                    rewardMoney = data.getInt("rewardMoney");                // 승리수당
                    rewardCrowdMoney = data.getInt("rewardCrowdMoney");      // 관중수당
                    goalMoney = data.getInt("goalMoney");                    // 득점수당
                    rewardLiveMoney = data.getInt("rewardLiveMoney");        // 라이브 중계 보기

                }

                if (isReplay) {
                    rewardLiveMoney = -1;
                }

				LeagueType	enumLeagueType = LeagueType.forValue(gameActivity.leagueType);
				int		gameno;
				if (enumLeagueType == LeagueType.LeagueType_PVP  ||  enumLeagueType == LeagueType.LeagueType_Friend) {
					gameno = gameActivity.getPvpGameno();
				} else {
					gameno = gameActivity.getGameno();
				}
				// leagueno stays 0 if the application object cannot be obtained.
				int		leagueno = 0;

				try {
					GlobalApplication globalApplication = GlobalApplication.getGlobalApplicationContext();
					leagueno = globalApplication.leagueno;
				} catch (Exception ex) {
				}

				DialogFragmentPostMatch fragment = DialogFragmentPostMatch.newInstance(leagueno, leagueType, gameno, leagueName, leagueDetail, homeClubName, awayClubName, homeUserno, awayUserno, prevHomeGoal, prevAwayGoal, homeEmblemBundle, awayEmblemBundle, rewardMoney, rewardCrowdMoney, goalMoney, rewardLiveMoney, null, null);
				fragment.setCloseListener(gameActivity);
				fragment.show(ft, "dialog");
			}
		});
	}

	/**
	 * One view per formation slot, filled by FragmentLineupFormation.initArrayList; the list index
	 * is the slot index, which onClickPlayerOnFormation reads from view ids of the form
	 * position_N.
	 */
	ArrayList<RelativeLayout> arrayListPositionViewOnFormation;

	// 포메이션 관련
	ArrayList<Integer> arrayListPlayerChemistryOnFormation;
	/**
	 * Filled by showRoleCandidatePlayers with up to three playernos; onClickRoleCandidate reads
	 * entry 0, 1 or 2 for the tapped recommendation box.
	 */
	ArrayList<Integer> arrayListPlayernoCandidate;			// 역할별 추천선수 번호
	/**
	 * The 37-slot lineup loaded from the engine: pitch slots 0 to 29, bench 30 to 36.
	 * setLineupPlayers moves sent-off players into slots from 25 upward, skipping 27.
	 */
	int[]  formationArray = null;
	/**
	 * orgStartingPlayers keeps the starters as loaded and is what updatePlayersInfo refreshes,
	 * while startingPlayers is rewritten by substitutions; both hold indexes into allPlayerArray,
	 * not playernos.
	 */
	int[]  orgStartingPlayers = new int[11];
	int[]  startingPlayers = new int[11];
	/**
	 * Indexes into allPlayerArray of the bench players, in bench slot order.
	 */
	int[]  subPlayers = new int[7];
	/**
	 * How many starters setLineupPlayers found, at most 11; getStartingPlayerArrayFromSimulator
	 * reads only that many entries.
	 */
	int    numStartingPlayers;

	// 역할
	ArrayList<RelativeLayout> arrayListPlayerOnRole;
	/**
	 * One state per role box: 1 and 2 toggle, as do 3 and 4; states 3 and 4 read the box's current
	 * holder from rolesArray when candidates are shown.
	 */
	ArrayList<Integer> arrayListPlayerSelectedStateOnRole;
	ArrayList<Integer> arrayListPlayerSelectedStateOnRolePrevious;
	private HashMap<String, RelativeLayout> rolesMapRelative;
	String[]  rolesKeysRelativeLayout;
	String[]  rolesKeysTextView;
	private TextView rolesTipTextView;

	/**
	 * One playerno per role, -1 for none; the index is the role slot used by
	 * getCandidatePlayerArray, for example 0 sorted with comparatorCaptain and 12 with
	 * comparatorPenalty.
	 */
	int[]  rolesArray = null;

	// 전술
	private HashMap<String, TextView> tacticsMapTextView;
	private HashMap<String, RelativeLayout> tacticsMapRelative;
	String[]  tacticsKeysRelativeLayout;
	String[]  tacticsKeysTextView;

	/**
	 * Six tactic values in the order team style, pass type, penetration, defence type, offside
	 * trap and distance, the same order as the quick strategy rows and onClickStrategyItem's
	 * strategyIndex.
	 */
	int[] tacticsArray = null;

	/**
	 * Timeline events from the result query, shown one after another after the post-match popup;
	 * timelineIndex is the event currently on screen.
	 */
	ArrayList<SERVER_DATA> timelineArray;
	int timelineIndex;

	/**
	 * The user's squad as last loaded from the engine; every index stored in the lineup arrays
	 * points into this list.
	 */
	ArrayList<Player> allPlayerArray = new ArrayList<Player>();
	/**
	 * A list copy of formationArray for the helper classes that take lists; it is rebuilt from the
	 * array after every change.
	 */
	ArrayList<Integer> arrayListFormationPlayerno = new ArrayList<Integer>();
	ArrayList<Player> otherTeamAllPlayerArray = new ArrayList<Player>();

	// 코멘트에서 강조 색상을 적용할 파라미터 키
	final String[] myTeamArray = {
		"MyTeamName",
		"MyPlayerName",
		"InMyPlayerName",
		"OutMyPlayerName"
	};

	/**
	 * Values of these keys are drawn in the darker blue in the newest comment row.
	 */
	final String[] otherTeamArray = {
			"OtherTeamName",
			"OtherPlayerName",
			"InOtherPlayerName",
			"OutOtherPlayerName"
	};

	/**
	 * 탭 관련
	 */
	private int currentTab = -1;

	/**
	 * Maps the tapped tab to a pager screen, treating any view that is not one of the first three
	 * tabs as the tactics tab.
	 */
	View.OnClickListener tabClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int selectedTab;
			if(v == substTab) {
				selectedTab = 0;		// 교체
			} else if (v == formationTab) {
				selectedTab = 1;		// 포메이션
			} else if (v == rolesTab) {
				selectedTab = 2;		// 역할
			} else {
				selectedTab = 3;		// 작전
			}

			int currScreen = strategyPager.getCurrentScreen();
			// The sound, icon change and page switch only happen when a different screen is
			// chosen, so tapping the current tab does nothing visible outside the tutorial.
			if (currScreen != selectedTab) {
				GlobalApplication.playEffect(1);
				setTabResourceImage(selectedTab);
				strategyPager.setCurrentScreen(selectedTab, true);
			}

			if (GlobalApplication.isTutorial()) {
				UtilityImage.removeTutorialCircleHandImage(strategyView);

				// The tutorial points at the fifth occupied slot of formationArray, counting from
				// zero up to TUTORIAL_LINEUP_PLAYER_INDEX. For example with slot 0 empty and slots
				// 1, 3, 4, 5 and 6 occupied, the count reaches 4 at slot 6.
				if (v == formationTab) {
					int	 formationIndex=0;

					for (int i=0; i<formationArray.length; i++) {
						if (formationArray[i] != -1) {
							if (formationIndex == TUTORIAL_LINEUP_PLAYER_INDEX) {
								tutorialLineupIndex = i;
								break;
							}
							formationIndex++;
						}
					}

					RelativeLayout playerRelative = arrayListPositionViewOnFormation.get(tutorialLineupIndex);

					float   x = playerRelative.getX() + playerRelative.getWidth()/2;
					float   y = playerRelative.getY() + playerRelative.getHeight()/2;

					UtilityImage.addTutorialCircleHandImage(gameActivity, formationRelative, x, y);
				}
				else if (v == rolesTab) {
					RelativeLayout playerRelative = rolesMapRelative.get("corner_l_box");

					// Role boxes are positioned inside a parent layout, so the parent's offset is
					// added to place the hand image at the box centre within the roles page.
					float   x = ((View) playerRelative.getParent()).getX() + playerRelative.getX() + playerRelative.getWidth()/2;
					float   y = ((View) playerRelative.getParent()).getY() + playerRelative.getY() + playerRelative.getHeight()/2;

					UtilityImage.addTutorialCircleHandImage(gameActivity, rolesRelative, x, y);
				}
				else if (v == strategyTab) {
					RelativeLayout playerRelative = tacticsMapRelative.get("rlTeamStyle03");

					float   x = ((View) playerRelative.getParent()).getX() + playerRelative.getX() + playerRelative.getWidth()/2;
					float   y = ((View) playerRelative.getParent()).getY() + playerRelative.getY() + playerRelative.getHeight()/2;

					UtilityImage.addTutorialCircleHandImage(gameActivity, tacticsRelative, x, y);
				}
			}
		}
	};

	/**
	 * 교체 탭 관련
	 */
    private Handler playerUpdateHandler;
	/**
	 * Re-posts itself after each refresh, so it repeats until stopPlayerUpdateTimer removes it;
	 * startPlayerUpdateTimer removes any pending post first so only one chain runs.
	 */
	private Runnable playerUpdateRunnable  = new Runnable() {
		@Override
		public void run() {
			updatePlayersInfo();
			playerUpdateHandler.postDelayed(playerUpdateRunnable, PLAYER_UPDATE_INTERVAL);
		}
	};

	/**
	 * 포메이션 탭 관련
	 */
	private int previousFormationSelectedState = 0;

	RelativeLayout selectedPlayerCardPrev = null;
	RelativeLayout selectedPlayerCardCurr = null;
	/**
	 * The four sentinels differ, so comparing the previous and current index or playerno can never
	 * match while nothing is selected; cancelSelectPlayerCard restores the same values.
	 */
	int selectedIndexOnFormationPrevious =-1;
	int selectedIndexOnFormation = -2;

	int selectedPlayernoPrevious = -3;
	int selectedPlayerno = -4;


	/**
	 * The slot index comes from the view's id name, for example "position_12" gives 12. In the
	 * tutorial only the highlighted slot responds.
	 */
	private View.OnClickListener onClickPlayerOnFormation = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{

				String idName = UtilityAndroid.getIDName(v, R.id.class);
				selectedIndexOnFormation =  Integer.parseInt(idName.replace("position_", ""));


				if (!GlobalApplication.isTutorial() || selectedIndexOnFormation == tutorialLineupIndex) {
					GlobalApplication.playEffect(1);
					selectedPlayerno = formationArray[selectedIndexOnFormation];

					if (v.findViewById(R.id.playerCardFormation)!=null) {
						selectedPlayerCardCurr = (RelativeLayout) v.findViewById(R.id.playerCardFormation);
					}

					processFormationLogic(gameActivity, selectedIndexOnFormationPrevious, selectedPlayernoPrevious, selectedIndexOnFormation, selectedPlayerno);

					// The previous selection is only remembered when the state is still 1 after
					// processing, meaning this tap was the first card; after a second tap
					// cancelSelectPlayerCard has reset the state to 0.
					if (previousFormationSelectedState != 0) {
						selectedIndexOnFormationPrevious = selectedIndexOnFormation;
						selectedPlayernoPrevious = selectedPlayerno;
						selectedPlayerCardPrev = selectedPlayerCardCurr;
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}

		}
	};

	private Handler handler;

	/**
	 * Handles a two-tap swap between formation slots: slot 27 is ignored, tapping the same slot
	 * twice cancels, the first tap marks a card and shows all slots, and the second tap animates
	 * the exchange, updates formationArray and clears the selection.
	 */
	public void processFormationLogic(Context context, final int selectedIndexOnFormationPrevious, final int selectedPlayernoPrevious, final int selectedIndexOnFormation, final int selectedPlayerno) {
		try{
			Resources resources = context.getResources();

			if (selectedIndexOnFormation == 27) {
				return;
			}
			// 첫번째 카드 선택이랑 두번째 카드선택이랑 같은경우 때문에 previousSelectedState 가 필요하다, 아니면 최초 선택이 풀리지않음
			if (selectedIndexOnFormationPrevious == selectedIndexOnFormation) {
				cancelSelectPlayerCard();
				return;
			}

			if (previousFormationSelectedState == 0) { 		// 첫번째 카드
				if (selectedIndexOnFormation == 27) {
					FragmentLineupFormation.setFormationVisibility (arrayListPositionViewOnFormation, false, formationArray);

				}
				else {
					FragmentLineupFormation.setFormationVisibility(arrayListPositionViewOnFormation, true, formationArray);

                    if (GlobalApplication.isTutorial()) {
                        UtilityImage.removeTutorialCircleHandImage(formationRelative);

                        // After the first pick the tutorial hand moves five slots further, the
                        // slot the player should be moved to.
                        tutorialLineupIndex += 5;
                        RelativeLayout playerRelative = arrayListPositionViewOnFormation.get(tutorialLineupIndex);
                        float   x = playerRelative.getX() + playerRelative.getWidth() / 2;
                        float   y = playerRelative.getY() + playerRelative.getHeight() / 2;
                        UtilityImage.addTutorialCircleHandImage(gameActivity, formationRelative, x, y);

                    }
				}
				// setPlayerClickedVisibility needs a card view, so selectedPlayerCardCurr must
				// have been set by the click handler before this runs.
				setPlayerClickedVisibility(selectedPlayerCardCurr, selectedPlayerno);
				previousFormationSelectedState = 1;
			}
			else if (previousFormationSelectedState == 1) { //두번째 카드
				// Both slots' children are captured before any animation, because the listeners
				// move the player cards between slots and the child positions change afterwards;
				// child 1 is the player card and child 0 the slot marker shown again when a slot
				// empties.
				final RelativeLayout rlPrev =  arrayListPositionViewOnFormation.get(selectedIndexOnFormationPrevious);
				final RelativeLayout rlCurr =  arrayListPositionViewOnFormation.get(selectedIndexOnFormation);

				final RelativeLayout childAt = ((RelativeLayout)rlPrev.getChildAt(0));
				final RelativeLayout rlPrevChild1 = (RelativeLayout) rlPrev.getChildAt(1);

				final RelativeLayout childAt1 = (RelativeLayout)rlCurr.getChildAt(0);
				final RelativeLayout rlCurrChild1 = (RelativeLayout) rlCurr.getChildAt(1);

				once = false;
				time=0;
				timeProgress = 0;

				// The worker thread waits in 500 ms steps and posts the view work to handler,
				// which onCreate creates on the main thread, because views may only be changed
				// there; the first post starts the animations and the later one returns early.
				Thread timerThread = new Thread(new Runnable(){
					public void run(){
						while (timeProgress <= 500) {

							// 500ms 씩 경과하는 것을 기다리며 쓰레드를 잡는다.
							timeProgress = (int) doSomeWork ();

							// 핸들러를 통해서 UI 를 변경한다.
							handler.post(new Runnable() {
								public void run() {
									if (once) {
										return; // 애니메이션은 한 번만 시작한다.
									}

									Rect rectPrev = new Rect();
									Rect rectCurr = new Rect();

									rlPrev.getGlobalVisibleRect(rectPrev);
									rlCurr.getGlobalVisibleRect(rectCurr);

									// A target slot holding a player also animates that player
									// towards the first slot; playerno -1 means the target is
									// empty and only the first card moves.
									if (selectedPlayerno != -1) { // 선택한 위치에 선수가 있는 경우
										// The offset is the difference of the two slots' screen
										// rectangles: with the previous left at 100 and the
										// current left at 300, the target card slides by -200 px.
										final TranslateAnimation anim1 = new TranslateAnimation(0, rectPrev.left - rectCurr.left, 0, rectPrev.bottom - rectCurr.bottom);
										anim1.setDuration(500);

										anim1.setAnimationListener(new Animation.AnimationListener() {
											@Override
											public void onAnimationStart(Animation animation) {

											}

											@Override
											public void onAnimationEnd(Animation animation) {
												rlCurr.clearAnimation();

												((RelativeLayout) rlCurr.getChildAt(0)).setVisibility(View.INVISIBLE);

												RelativeLayout selectedPlayer = ((RelativeLayout) rlCurr.getChildAt(1));

												if (selectedPlayer != null) {
													rlCurr.removeView(rlCurrChild1);
												}

												// A view that still has a parent cannot be added to
												// another layout, so the card is detached first.
												if(rlPrevChild1.getParent() !=null)
													((RelativeLayout) rlPrevChild1.getParent()).removeView(rlPrevChild1);

												// The moved player's overall is recomputed for the
												// slot it now stands in; a playerno of 0 or less
												// means there is no player whose value could be
												// read.
												if (selectedPlayernoPrevious>0) {
													Player previousPlayer = GlobalApplication.findPlayerFromPlayerno(allPlayerArray, selectedPlayernoPrevious);
													int previousPlayerOverall = previousPlayer.playerValue.getOverallFromIndex(selectedIndexOnFormation);

													TextView preOverall = (TextView) rlPrevChild1.findViewById(R.id.skillOverall);
													preOverall.setText(previousPlayerOverall + "");
												}
												rlCurr.addView(rlPrevChild1);
											}

											@Override
											public void onAnimationRepeat(Animation animation) {
											}

										});

										rlCurr.startAnimation(anim1);
									}

                                    // In the tutorial, moving a player into an empty slot
                                    // completes the formation step; after 500 ms the hand is
                                    // removed and stage 5 starts.
                                    if (GlobalApplication.isTutorial() && selectedPlayerno == -1) {
                                        final Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                UtilityImage.removeTutorialCircleHandImage(formationRelative);
                                                tutorialLineupIndex = -1;
                                                GlobalApplication.tutorialDialogType = 5;
                                                processTutorial();
                                            }
                                        }, 500);
                                    }

									final TranslateAnimation anim2 = new TranslateAnimation(0, rectCurr.left - rectPrev.left, 0, rectCurr.bottom - rectPrev.bottom);
									anim2.setDuration(500);
									anim2.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationStart(Animation animation) {

										}

										@Override
										public void onAnimationEnd(Animation animation) {
											rlPrev.clearAnimation();

											try {
												// With an empty target, the first player's card
												// moves there, the vacated slot's marker is shown
												// again and the slot layout is rearranged around the
												// new position.
												if (selectedPlayerno == -1) {
													((RelativeLayout) rlCurr.getChildAt(0)).setVisibility(View.INVISIBLE);

													RelativeLayout selectedPlayer = ((RelativeLayout) rlCurr.getChildAt(1));
													if (selectedPlayer != null) {
														rlCurr.removeView(rlCurrChild1);
													}
													if(rlPrevChild1.getParent() !=null)
														((RelativeLayout) rlPrevChild1.getParent()).removeView(rlPrevChild1);


													// 타겟에 제거된 선수의 스트라이프 카드가 들어간다.
													if (selectedPlayernoPrevious>0) {
														Player previousPlayer = GlobalApplication.findPlayerFromPlayerno(allPlayerArray, selectedPlayernoPrevious);
														int previousPlayerOverall = previousPlayer.playerValue.getOverallFromIndex(selectedIndexOnFormation);

														TextView preOverall = (TextView) rlPrevChild1.findViewById(R.id.skillOverall);
														preOverall.setText(previousPlayerOverall + "");
													}

													rlCurr.addView(rlPrevChild1);

													// circle 살리기
													RelativeLayout remainViewRelative = ((RelativeLayout) rlPrev.getChildAt(0));
													if (remainViewRelative != null) {
														remainViewRelative.setVisibility(View.VISIBLE);
													}

													rlPrev.removeView(rlPrevChild1);

													FragmentLineupFormation.rearrangeFormationLocation(arrayListPositionViewOnFormation, arrayListFormationPlayerno, selectedIndexOnFormation);
												} else {
													rlPrev.removeView(rlPrevChild1);

													if (rlCurrChild1.getParent() != null)
														((RelativeLayout) rlCurrChild1.getParent()).removeView(rlCurrChild1);

													if (selectedPlayerno > 0) {
														Player previousPlayer = GlobalApplication.findPlayerFromPlayerno(allPlayerArray, selectedPlayerno);
														int previousPlayerOverall = previousPlayer.playerValue.getOverallFromIndex(selectedIndexOnFormationPrevious);

														TextView preOverall = (TextView) rlCurrChild1.findViewById(R.id.skillOverall);
														preOverall.setText(previousPlayerOverall + "");
													}

													rlPrev.addView(rlCurrChild1);
												}
											} catch (Exception ex) {
											}
										}

										@Override
										public void onAnimationRepeat(Animation animation) {

										}
									});

									rlPrev.startAnimation(anim2);
									once = true;
								}
							});
						}
					}

					// 500ms 대기한 뒤 누적 경과 시간을 반환한다
					private int  doSomeWork() {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						time += 500;
						return time;
					}
				});

				timerThread.start();

				// The parameters shadow the fields of the same names, so the animation closures
				// keep this swap's values even though cancelSelectPlayerCard resets the fields
				// right after the model is updated.
				updateFormationLineup(selectedIndexOnFormationPrevious, selectedPlayernoPrevious, selectedIndexOnFormation, selectedPlayerno);
				cancelSelectPlayerCard(); // formation 변경까지 완료 후
			}
		}
		catch (Exception ex) {
		}
	}

	/**
	 * Exchanges the two slots' playernos and rebuilds the list copy; for example slot 5 holding
	 * 101 and an empty slot 12 become -1 and 101.
	 */
	private void updateFormationLineup(int selectedIndexOnFormationPrevious, int selectedPlayernoPrevious, int selectedIndexOnFormation, int selectedPlayerno) {
		formationArray[selectedIndexOnFormationPrevious] = selectedPlayerno;
		formationArray[selectedIndexOnFormation] = selectedPlayernoPrevious;

		arrayListFormationPlayerno.clear();
		for (int i = 0; i< formationArray.length; i++)
			arrayListFormationPlayerno.add(formationArray[i]);

	}

	/**
	 * Clears the selection and both tick marks, restores the sentinels and hides the empty
	 * formation slots again.
	 */
	private void cancelSelectPlayerCard() {
		previousFormationSelectedState = 0;

		if (selectedPlayerCardPrev != null) {
			setPlayerClickedVisibility(selectedPlayerCardPrev, 0);
		}
		if (selectedPlayerCardCurr != null) {
			setPlayerClickedVisibility(selectedPlayerCardCurr, 0);
		}

		selectedPlayerCardPrev = null;
		selectedPlayerCardCurr = null;
		selectedIndexOnFormationPrevious =-1;
		selectedIndexOnFormation = -2;
		selectedPlayernoPrevious = -3;
		selectedPlayerno = -4;

		FragmentLineupFormation.setFormationVisibility (arrayListPositionViewOnFormation, false, formationArray);
	}

	private void setPlayerClickedVisibility(RelativeLayout rl, int playerno) {
		View tickView = rl.findViewById(R.id.tick);

		// A positive playerno shows the tick; cancelSelectPlayerCard passes 0 to hide it.
		if (playerno > 0) {
			tickView.setVisibility(View.VISIBLE);
		}
		else {
			tickView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 역할 탭 관련
	 */
	int selectedRoleIndex = -1;
	int currentRoleSelectedPlayerno = -1;

	/**
	 * In the tutorial only the corner_l_box role responds. The tapped box becomes
	 * selectedRoleIndex, and the recommendation tip fades in; in the tutorial its end moves the
	 * hand to the first recommendation.
	 */
	private View.OnClickListener onClickPlayerRoleBox = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (GlobalApplication.isTutorial() && v != rolesMapRelative.get("corner_l_box"))
				return;

			GlobalApplication.playEffect(1);

			selectedRoleIndex = processOnClickPlayerRoleBox(Cocos2dxHelper.getActivity(), v, currentRoleSelectedPlayerno, selectedRoleIndex, arrayListPlayerOnRole, arrayListPlayerSelectedStateOnRole, getStartingPlayerArrayFromSimulator(), arrayListPlayernoCandidate, rolesTipTextView, rolesMapRelative, true);

            // 추천선수 팝업창 보이기
            final Animation anim = AnimationUtils.loadAnimation(Cocos2dxHelper.getActivity(), R.anim.fade_in);
            rolesMapRelative.get("tip_box").setVisibility(View.VISIBLE);
            rolesMapRelative.get("tip_box").startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (GlobalApplication.isTutorial()) {
                        UtilityImage.removeTutorialCircleHandImage(rolesRelative);

                        RelativeLayout playerRelative = rolesMapRelative.get("recommend1_box");

                        float   x = playerRelative.getX() + playerRelative.getWidth()/2;
                        float   y = playerRelative.getY() + playerRelative.getHeight()/2;

                        UtilityImage.addTutorialCircleHandImage(gameActivity, rolesRelative, x, y);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

		}
	};

	/**
	 * Clears the selected role in rolesArray; while no box has been tapped selectedRoleIndex is -1
	 * and the catch absorbs the out-of-range write.
	 */
	private View.OnClickListener onClickDeleteRole = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (GlobalApplication.isTutorial())
				return;

			GlobalApplication.playEffect(1);

			FragmentLineupPlayerRoles.processOnClickDeleteRole(Cocos2dxHelper.getActivity(), v, selectedRoleIndex, arrayListPlayerOnRole, arrayListPlayerSelectedStateOnRole);

			try {
				rolesArray[selectedRoleIndex] = -1;
			}catch(Exception ex){
			}
		}
	};

	private View.OnClickListener onClickRoleCandidate = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tapped box's id name selects candidate 0, 1 or 2; an unknown id leaves -1 and
			// the tap is ignored.
			int i = -1;

			try {
				String idName = UtilityAndroid.getIDName(v, R.id.class);
				if(idName.equals("recommend1_box")) {
					i = 0;
				} else if(idName.equals("recommend2_box")) {
					i = 1;
				} else if(idName.equals("recommend3_box")) {
					i = 2;
				}
			}catch(Exception ex) {
			}

			if (GlobalApplication.isTutorial() && i != 0) {
				return;
			}

			// A box with no candidate behind it, for example the third box when only two players
			// qualified, is ignored.
			if (i < 0 || i >= arrayListPlayernoCandidate.size()) {
				return;
			}

			GlobalApplication.playEffect(1);

            // 추천선수 선택후 팝업창 닫기
            Animation anim = AnimationUtils.loadAnimation(Cocos2dxHelper.getActivity(), R.anim.fade_out);
            rolesMapRelative.get("tip_box").setVisibility(View.GONE);
            rolesMapRelative.get("tip_box").startAnimation(anim);

			// The chosen playerno is written into rolesArray at once, and pressedHideTab later
			// sends it to the engine.
			int playerno = arrayListPlayernoCandidate.get(i);

			rolesArray[selectedRoleIndex] = playerno;

            FragmentLineupPlayerRoles.hideRoleCandidatePlayers(rolesTipTextView, rolesMapRelative);
            FragmentLineupPlayerRoles.processOnClickRoleCandidate(Cocos2dxHelper.getActivity(), v, selectedRoleIndex, getStartingPlayerArrayFromSimulator(), arrayListPlayerOnRole, arrayListPlayerSelectedStateOnRole, playerno);

            if (GlobalApplication.isTutorial()) {
                UtilityImage.removeTutorialCircleHandImage(rolesRelative);
                GlobalApplication.tutorialDialogType = 7;

                processTutorial();
            }
		}
	};


	/**
	 * Builds up to three recommendations for a role: youth players are excluded, the rest are
	 * sorted with the role's comparator and taken in order, some roles keeping only certain
	 * position codes from Player.getPlayerPosFromLineupIndex. Paired roles exclude each other's
	 * current holder as read from the engine: role 1 skips role 2's player, 2 skips 1's, and 4, 5
	 * and 6 skip one another's.
	 */
	public static ArrayList<Integer> getCandidatePlayerArray(ArrayList<Player> allPlayerArray, int selectedRoleIndex) {
		ArrayList<Integer> candidateArray;
		int [] rolesArray = getPlayerRolesArrayFromSimulator();
		ArrayList<PlayerValue> playerValuesSorted = new ArrayList<PlayerValue>();

		for (int i = 0; i < allPlayerArray.size(); i++) {
			Player player = (Player) allPlayerArray.get(i);
			if (player.isYouthPlayer()) {
				continue;
			} else {
				// The playerno and foot type are copied into each PlayerValue because the
				// comparators and the result work on PlayerValue objects.
				player.playerValue.playerno = player.playerno;
				player.playerValue.footType = player.footType;
				playerValuesSorted.add(player.playerValue);
			}
		}

		int 	candidateCount = 0;

		candidateArray = new ArrayList<Integer>();

		if (selectedRoleIndex == 0) {
			Collections.sort(playerValuesSorted, UtilityCytaNor.comparatorCaptain);
			for (int i = 0; i<playerValuesSorted.size() && candidateCount<3; i++) {
				candidateArray.add(playerValuesSorted.get(i).playerno);
				candidateCount++;
			}
		} else if (selectedRoleIndex == 1) {
			Collections.sort(playerValuesSorted, UtilityCytaNor.comparatorPlayMaker);

			for (int i = 0; i < playerValuesSorted.size() && candidateCount<3; i++) {
				int playerno = playerValuesSorted.get(i).playerno;
				int index = gameActivity.getPlayerLineupIndex(playerno);
				int pos = Player.getPlayerPosFromLineupIndex(index);

				// Role 1 leaves out players whose position code is from 10 to 15.
				if (pos == 10 || pos == 11 || pos == 12 || pos == 13 || pos == 14 || pos == 15) {
					continue;
				}

				if (playerno != rolesArray[2]) {
					candidateArray.add(playerno);
					candidateCount++;
				}
			}

		} else if (selectedRoleIndex == 2) {
			Collections.sort(playerValuesSorted, UtilityCytaNor.comparatorTarget);

			for (int i = 0; i<playerValuesSorted.size() && candidateCount<3; i++) {
				int playerno = playerValuesSorted.get(i).playerno;
				int index = gameActivity.getPlayerLineupIndex(playerno);
				int pos = Player.getPlayerPosFromLineupIndex(index);

				// Role 2 keeps only players whose position code is 0, 1 or 2.
				if (pos == 0 || pos == 1 || pos == 2) {
					if (playerno != rolesArray[1]) {
						candidateArray.add(playerno);
						candidateCount++;
					}
				}
			}
		} else if (selectedRoleIndex == 3) {
			Collections.sort(playerValuesSorted, UtilityCytaNor.comparatorCB);

			for (int i = 0; i<playerValuesSorted.size() && candidateCount<3; i++) {
				int playerno = playerValuesSorted.get(i).playerno;
				int index = gameActivity.getPlayerLineupIndex(playerno);
				int pos = Player.getPlayerPosFromLineupIndex(index);

				// Role 3 keeps only players whose position code is 12.
				if (pos == 12) {
					candidateArray.add(playerno);
					candidateCount++;
				}
			}
		} else if (selectedRoleIndex == 4  || selectedRoleIndex == 5 || selectedRoleIndex == 6) {
			Collections.sort(playerValuesSorted, UtilityCytaNor.comparatorCounter);

			for (int i = 0; i<playerValuesSorted.size() && candidateCount<3; i++) {
				int playerno = playerValuesSorted.get(i).playerno;
				int index = gameActivity.getPlayerLineupIndex(playerno);
				int pos = Player.getPlayerPosFromLineupIndex(index);

				if (pos == 0 || pos == 1 || pos == 2 || pos == 3 || pos == 4 || pos == 5) {
					if (selectedRoleIndex == 4) {
						if (playerno != rolesArray[5] && playerno != rolesArray[6]) {
							candidateArray.add(playerno);
							candidateCount++;
						}
					} else if (selectedRoleIndex == 5) {
						if (playerno != rolesArray[4] && playerno != rolesArray[6]) {
							candidateArray.add(playerno);
							candidateCount++;
						}
					} else if (selectedRoleIndex == 6) {
						if (playerno != rolesArray[4] && playerno != rolesArray[5]) {
							candidateArray.add(playerno);
							candidateCount++;
						}
					}
				}
			}
		} else if (selectedRoleIndex == 7 || selectedRoleIndex == 8 || selectedRoleIndex == 9) {
			if (selectedRoleIndex == 7) {
				Collections.sort(playerValuesSorted, UtilityCytaNor.comparatorFreekickLeft);
			} else if (selectedRoleIndex == 8) {
				Collections.sort(playerValuesSorted, UtilityCytaNor.comparatorFreekickRight);
			} else if (selectedRoleIndex == 9) {
				Collections.sort(playerValuesSorted, UtilityCytaNor.comparatorFreekickLong);
			}

			for (int i = 0; i<playerValuesSorted.size() && candidateCount<3; i++) {
				candidateArray.add(playerValuesSorted.get(i).playerno);
				candidateCount++;
			}
		} else if (selectedRoleIndex == 10 || selectedRoleIndex == 11) {
			if (selectedRoleIndex == 10) {
				Collections.sort(playerValuesSorted, UtilityCytaNor.comparatorCornerLeft);
			} else if (selectedRoleIndex == 11) {
				Collections.sort(playerValuesSorted, UtilityCytaNor.comparatorCornerRight);
			}

			for (int i = 0; i<playerValuesSorted.size() && candidateCount<3; i++) {
				int playerno = playerValuesSorted.get(i).playerno;
				int index = gameActivity.getPlayerLineupIndex(playerno);
				int pos = Player.getPlayerPosFromLineupIndex(index);

				// Corner roles leave out players whose position code is 9, 12 or 15.
				if (pos != 15 && pos != 12 && pos != 9) {
					candidateArray.add(playerno);
					candidateCount++;
				}
			}
		} else if (selectedRoleIndex == 12) {
			Collections.sort(playerValuesSorted, UtilityCytaNor.comparatorPenalty);

			for (int i = 0; i<playerValuesSorted.size() && candidateCount<3; i++) {
				candidateArray.add(playerValuesSorted.get(i).playerno);
				candidateCount++;
			}
		}

		return candidateArray;

	}

	/**
	 * Clears the three recommendation boxes and the shared candidate list, then fills box 1, 2 and
	 * 3 in order with cards for the calculated candidates, marking the card of the player who
	 * holds the role now.
	 */
	private void showRoleCandidatePlayers(Context context, TextView tipTextView, ArrayList<Player> allPlayerArray, ArrayList<Integer> candidateArray, int selectedRoleIndex, int currentRoleSelectedPlayerno,
										  HashMap<String, RelativeLayout> rolesRelativeMap, boolean isSimulator) {

		FragmentLineupPlayerRoles.candidatePlayersShown = true;
		tipTextView.setVisibility(View.INVISIBLE);


		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		rolesRelativeMap.get("recommend1_box").removeAllViews();
		rolesRelativeMap.get("recommend2_box").removeAllViews();
		rolesRelativeMap.get("recommend3_box").removeAllViews();

		candidateArray.clear();
		int 	candidateCount = 0;

		ArrayList<Integer> calculatedCandidateArray = getCandidatePlayerArray(allPlayerArray, selectedRoleIndex);

		for (int i=0; i<calculatedCandidateArray.size(); i++) {
			int	 playerno = calculatedCandidateArray.get(i);

			// The candidate list is shared with onClickRoleCandidate, which reads it by box
			// number, so its order must match the boxes filled here.
			candidateArray.add(i, playerno);

			View playerView = layoutInflater.inflate(R.layout.custom_card_player_info, null);

			Player foundPlayer=null;
			for (int j = 0; j < allPlayerArray.size(); j++) {
				Player player = allPlayerArray.get(j);

				if (player.playerno == playerno) {
					foundPlayer = player;
					break;
				}
			}

			PlayerCardView holder = new PlayerCardView();
			holder.setPlayerCardView (playerView);
			holder.setPlayerInfo(context, foundPlayer);
			holder.setPlayerAdditionalInfo(context, foundPlayer, isLineupA, arrayListFormationPlayerno);
			if (currentRoleSelectedPlayerno == playerno)
				holder.selectionMark.setVisibility(View.VISIBLE);

			String	key = "";
			if (candidateCount == 0) {
				key = "recommend1_box";
			} else if (candidateCount == 1) {
				key = "recommend2_box";
			} else if (candidateCount == 2) {
				key = "recommend3_box";
			}

			rolesRelativeMap.get(key).addView(playerView);

			rolesRelativeMap.get(key).setVisibility(View.VISIBLE);

			candidateCount++;
		}
	}

	/**
	 * 전술 탭 관련
	 */
	private View.OnClickListener onClickStrategyItem = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				GlobalApplication.getGlobalApplicationContext();
				String idName = UtilityAndroid.getIDName(v, R.id.class);
				if (GlobalApplication.isTutorial() && !idName.equals("rlTeamStyle03"))
					return;

				GlobalApplication.playEffect(1);

				String optionDigit = idName.substring(idName.length() - 1, idName.length());
				int i = Integer.parseInt(optionDigit);

				int strategyIndex = 0;
				if (idName.contains("rlTeamStyle")) {
					strategyIndex = 0;
				} else if (idName.contains("rlPassType")) {
					strategyIndex = 1;
				} else if (idName.contains("rlPenetration")) {
					strategyIndex = 2;
				} else if (idName.contains("rlDefenceType")) {
					strategyIndex = 3;
				} else if (idName.contains("rlOffsideTrap")) {
					strategyIndex = 4;
				} else if (idName.contains("rlDistance")) {
					strategyIndex = 5;
				}

				tacticsArray[strategyIndex] = i - 1;

				FragmentLineupStrategy.setDisplayValues(gameActivity.getResources(), tacticsKeysTextView, tacticsKeysRelativeLayout, tacticsMapTextView, tacticsMapRelative, tacticsArray[0], tacticsArray[1], tacticsArray[2], tacticsArray[3], tacticsArray[4], tacticsArray[5]);

                if (GlobalApplication.isTutorial()) {
                    UtilityImage.removeTutorialCircleHandImage(tacticsRelative);
                    GlobalApplication.tutorialDialogType = 9;

                    processTutorial();
                }

			} catch(Exception ex) {
				ex.printStackTrace();
			}

		}
	};

	/**
	 * A replay shows an interstitial ad and leaves when it closes; PVP, challenge and friendly
	 * matches pause the engine and ask for confirmation; other matches leave at once.
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener () {
		public void onClick(View view) {
			GlobalApplication.playEffect(1);

			LeagueType enumLeagueType = getLeagueType();

            // 리플레이면 광고표시
            if (isReplay) {

                final ActivityGameScreen ac = ActivityGameScreen.activityGameScreen;
                ac.showInterstitialAD(new ActivityGameScreen.OnInterstitialCallback() {
                    @Override
                    public void onInterstitialClose() {
						goBack();
                    }
                });
            }
            // PVP, 챌린지, 친선경기 나가기 처리
			else if (enumLeagueType == LeagueType.LeagueType_PVP  ||  enumLeagueType == LeagueType.LeagueType_Challenge  ||  enumLeagueType == LeagueType.LeagueType_Friend) {
                pauseCocos2dx();

				String tmpString;
                if (enumLeagueType == LeagueType.LeagueType_PVP) {
					tmpString = getString(R.string.str_Do_you_want_to_give_up_this_game) + "\n" + getString(R.string.str_Rank_Point_Discount);

					int	pvpDiscountPoint = 0;
					try {
						GlobalApplication globalApplication = GlobalApplication.getGlobalApplicationContext();
						pvpDiscountPoint = globalApplication.pvpDiscountPoint;
					} catch (Exception ex) {
					}

					// The marker character in the message is replaced by the point deduction,
					// which stays 0 if the application object cannot be read.
					tmpString = tmpString.replace("\u24a9", "" + pvpDiscountPoint);
                }
                else {
					tmpString = getString(R.string.str_Do_you_want_to_give_up_this_game);
                }

				// The activity receives both answers: OK leaves the match through goBack, Cancel
				// resumes the engine.
				DialogFragmentBasic2.showDecisionAlertMessage(gameActivity, tmpString, gameActivity, gameActivity);
            }
            else {
                goBack();
            }
		}
	};

	/**
	 * A formation answer builds the team's player list and its lineup A or B slots, then opens the
	 * formation popup for the home or away side; if the userno matches neither side no popup is
	 * shown and the sequence stops. Any other answer is the match result, which opens the
	 * post-match popup with its timeline, except for own tournaments, which get neither data nor
	 * timeline.
	 */
	public void QuerySuccess(String url) {

		if(url.equals(formationQuery.getUrl())) {
			int otherUserno = Integer.parseInt(formationQuery.bundle.getString("otherUserno"));
			ArrayList<Player> otherTeamFormationPlayerList = new ArrayList<>();
			ArrayList<SERVER_DATA> formationDataList = formationQuery.serverData.mapDataArraySub.get ("listPlayers");

			for (int i=0; i< formationDataList.size(); i++) {
				Player player = new Player();
				player.setInfo(formationDataList.get(i));
				otherTeamFormationPlayerList.add(player);
			}

			GlobalApplication globalApplication = null;
            try {
                globalApplication = GlobalApplication.getGlobalApplicationContext();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
			boolean bMyPlayers = true;

			ArrayList<String> formationStrArray;
			{
				LeagueType enumLeagueType = LeagueType.forValue (leagueType);
				if (enumLeagueType.isCompetition ()) {
					isLineupA = true;
					globalApplication.isLineupB = false;
					formationStrArray = formationQuery.serverData.mapDataArray.get("formationA");
				} else {
					isLineupA = false;
					globalApplication.isLineupB = true;
					formationStrArray = formationQuery.serverData.mapDataArray.get("formationB");
				}
			}

			ArrayList<Integer> otherTeamFormationInteger = new ArrayList<>();
			for (int i=0; i<formationStrArray.size(); i++) {
				// Every slot arrives as a string and is parsed to an integer; a non-numeric slot
				// throws NumberFormatException.
				otherTeamFormationInteger.add(Integer.parseInt(formationStrArray.get(i)));
			}

			if (otherUserno == GlobalApplication.getMyUserno())
				bMyPlayers = true;
			else
				bMyPlayers = false;

			if (otherUserno == homeUserno) {
				showFormationPopup(true, bMyPlayers, otherTeamFormationPlayerList, otherTeamFormationInteger);
			} else if (otherUserno == awayUserno) {
				showFormationPopup(false, bMyPlayers , otherTeamFormationPlayerList, otherTeamFormationInteger);
			}

		} else {
			LeagueType	leagueType = getLeagueType();
			if (leagueType == LeagueType.LeagueType_MyTournament) {
				timelineArray = null;
				showPostMatchPopup(null);
			} else {
				timelineArray = resultGameQuery.serverData.mapDataArraySub.get("listTimeline");
				showPostMatchPopup(resultGameQuery.serverData);
			}
		}
	}

	/**
	 * Shows one timeline event; each dismissal advances timelineIndex and shows the next one, and
	 * after the last goBack is called. With three events, dismissing the third makes the index 3,
	 * beyond the last index 2.
	 */
	private void showTimelineEventPopup(SERVER_DATA timelineData) {
		FragmentTransaction ft = gameActivity.getFragmentManager().beginTransaction();
		Fragment prev = gameActivity.getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}

		DialogFragmentEventView2 fragment = DialogFragmentEventView2.newInstance(timelineData);
		fragment.show(gameActivity.getFragmentManager(), "dialog");
		fragment.setDismissCallback(new DialogFragmentEventView2.DismissCallback() {
			@Override
			public void onDismissDialog() {
				if (++timelineIndex > timelineArray.size() - 1) {
					goBack();
				} else {
					showTimelineEventPopup(timelineArray.get(timelineIndex));
				}
			}
		});
	}

	/**
	 * With timeline events they are shown first from index 0; otherwise a replay shows an
	 * interstitial ad before leaving and any other match leaves at once.
	 */
	@Override
	public void onPostMatchClose() {
		if (timelineArray != null && timelineArray.size() > 0) {
			timelineIndex = 0;
			showTimelineEventPopup(timelineArray.get(timelineIndex));
		} else {
            if (isReplay) {

                final ActivityGameScreen ac = ActivityGameScreen.activityGameScreen;
                ac.showInterstitialAD(new ActivityGameScreen.OnInterstitialCallback() {
                    @Override
                    public void onInterstitialClose() {
						goBack();
                    }
                });
            }
            else {
                goBack();
            }
        }
	}

	@Override
	public void onDialogOKClick() {
		goBack();
	}

	@Override
	public void onDialogCancelClick() {
		resumeCocos2dx();
	}

	/**
	 * In tutorial mode the GameResult preferences record isTutorial as true, written synchronously
	 * with commit; then the engine is told the match stopped, the refresh timer halts, the engine
	 * is ended and the screen may turn off again.
	 */
	private void goBack() {
		if (GlobalApplication.isTutorial()) {
			SharedPreferences pref = Cocos2dxHelper.getActivity().getSharedPreferences("GameResult", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("isTutorial", true);
			editor.commit();
		}

		setActualStart(false);
		isError = false;
		if (playerUpdateHandler != null) {
			stopPlayerUpdateTimer();
		}
		endCocos2dx();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Order matters here: gameActivity is assigned first so static calls find the instance, the GL
	 * view is configured before its renderer is set, and setGameInformation is called only after
	 * the speed has been chosen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Log.d(TAG, "onCreate called");
		gameActivity = this;
		prevGauge = 0f;

		mHandler = new Cocos2dxHandler(this);
		Cocos2dxHelper.init(this);
		setContentView(R.layout.activity_fbsimulator);

		mGLSurfaceView = (Cocos2dxGLSurfaceView) findViewById(R.id.mainGLView_test);
		mGLSurfaceView.setEGLContextClientVersion(2);

		// setEGLConfigChooser takes red, green, blue, alpha, depth and stencil sizes: emulators
		// get 8-bit RGBA with no stencil, devices get RGB565 with an 8-bit stencil buffer.
		if (UtilityAndroid.isEmulator()) {
			mGLSurfaceView.setEGLConfigChooser(8 , 8, 8, 8, 16, 0);
		} else {
			mGLSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		}

		mGLSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer());
		setActualStart(false);

		Intent intent = getIntent();

		isReplay = intent.getExtras().getBoolean("isReplay", false);

		homeIndex = intent.getExtras().getInt("homeUniformColor");
		awayIndex = intent.getExtras().getInt("awayUniformColor");
		homeClubName = intent.getExtras().getString("homeClubName");
		awayClubName = intent.getExtras().getString("awayClubName");

		int homeColorInt = UniformColor.getUniformColorIntFromIndex(homeIndex, false);
		int awayColorInt = UniformColor.getUniformColorIntFromIndex(awayIndex, false);
		// The away keeper colour is computed with the home keeper colour as an extra argument,
		// while the home one passes -1.
		int homeGKColorInt = UniformColor.getGKColorInteger(homeIndex, awayIndex, -1);
		int awayGKColorInt = UniformColor.getGKColorInteger(awayIndex, homeIndex, homeGKColorInt);

		gameno = intent.getExtras().getInt("matchno");
		startdt = intent.getExtras().getLong("startdt");
		leagueType = intent.getExtras().getInt("leagueType");
		LeagueType leagueTypeEnum = LeagueType.forValue(leagueType);
		leagueName = intent.getExtras().getString("leagueName");
		roundno = intent.getExtras().getInt("roundno");
		leagueDetail = intent.getExtras().getString("leagueDetail");

		prevHomeGoal = intent.getExtras().getInt("prevHomeGoal");
		prevAwayGoal = intent.getExtras().getInt("prevAwayGoal");

		if (leagueTypeEnum == LeagueType.LeagueType_MyTournament) {
			isMyTourneyRetry = intent.getExtras().getBoolean("isMyTourneyRetry");
		} else {
			isMyTourneyRetry = false;
		}

		String homeAwayType;
		// If the application object cannot be obtained, onCreate stops here, before the engine
		// receives its setup and before the screen's views are wired.
		try {
			int myUserno = GlobalApplication.getGlobalApplicationContext().userno;

			homeUserno = intent.getExtras().getInt("homeUserno");
			awayUserno = intent.getExtras().getInt("awayUserno");

			// The user is HOME only when their userno equals homeUserno; any other case is sent as
			// AWAY.
			if (myUserno == homeUserno) {
				homeAwayType = "HOME";
			} else {
				homeAwayType = "AWAY";
			}

		} catch(Exception ex) {
			ex.printStackTrace();
			return;
		}

		String lang = SettingDataManager.getSettingData("languageCode");

		LeagueCheck leagueCheck = GlobalApplication.getLeagueCheck();
		int stPoint = getGameStPoint(leagueTypeEnum, leagueCheck.getCurrLeagueLevel());
		String authKey = intent.getExtras().getString("authKey");
		String redirectServerStr = FBMService.getRedirectServer();
		int musicVolume = SettingDataManager.getIntSettingData("volumeBgm");
		int effectVolume = SettingDataManager.getIntSettingData("volumeEffect");

		final ImageView speedImgView = (ImageView) findViewById(R.id.game_speed);
		// Competition matches that are not replays hide the speed button and keep speed 1; the
		// tutorial forces 2x; other non-competition matches restore the last saved speed, default
		// 1.
		if (leagueTypeEnum.isCompetition() && !isReplay) {
			speedImgView.setVisibility(View.INVISIBLE);
		} else {
			speedImgView.setVisibility(View.VISIBLE);
            if (GlobalApplication.isTutorial()) {
				gameSpeed = 2;
				speedImgView.setImageResource(R.drawable.speedx2);
            }
            else if (leagueTypeEnum.isCompetition() == false) {
                SharedPreferences   pref = Cocos2dxHelper.getActivity().getSharedPreferences("configPref", Context.MODE_PRIVATE);
                gameSpeed = pref.getInt("gameSpeed", 1);

                if (gameSpeed == 1) {
                    speedImgView.setImageResource(R.drawable.speedx1);
                } else if(gameSpeed == 2) {
                    speedImgView.setImageResource(R.drawable.speedx2);
                } else if(gameSpeed == 4) {
                    speedImgView.setImageResource(R.drawable.speedx4);
                }
            }
		}
		// Each tap cycles the speed 1, 2, 4, 1 and sends it to the engine; only non-competition
		// matches save it for next time.
		speedImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalApplication.playEffect(1);

				if (gameSpeed == 1) {
					gameSpeed = 2;
					speedImgView.setImageResource(R.drawable.speedx2);

				} else if (gameSpeed == 2) {
					gameSpeed = 4;
					speedImgView.setImageResource(R.drawable.speedx4);

				} else if (gameSpeed == 4) {
					gameSpeed = 1;
					speedImgView.setImageResource(R.drawable.speedx1);
				}

                setMatchSpeedChange(gameSpeed);

                LeagueType	enumLeagueType  = LeagueType.forValue(leagueType);
                if (enumLeagueType.isCompetition() == false) {
                    SharedPreferences   pref = Cocos2dxHelper.getActivity().getSharedPreferences("configPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("gameSpeed", gameSpeed);
                    editor.commit();
                }
			}
		});

		setGameInformation(lang,
									stPoint,
									musicVolume,
									effectVolume,
									startdt,
									authKey,
									leagueType,
									leagueName,
									gameno,
									homeAwayType,
									homeClubName,
									awayClubName,
									homeColorInt,
									awayColorInt,
									homeGKColorInt,
									awayGKColorInt,
									roundno,
									leagueDetail,
									redirectServerStr,
									gameSpeed,
									isMyTourneyRetry,
                                    isReplay);

		if (leagueTypeEnum == LeagueType.LeagueType_PVP) {
			myPvpRank = intent.getExtras().getInt("myPvpRank");
			myPvpPoint = intent.getExtras().getInt("myPvpPoint");
		} else {
			myPvpRank = 0;
			myPvpPoint = 0;
		}

		int homeEmblem1 = intent.getExtras().getInt("homeEmblem1");
		int homeEmblem2 = intent.getExtras().getInt("homeEmblem2");
		int homeEmblem3 = intent.getExtras().getInt("homeEmblem3");
		int homeEmblem1Color = intent.getExtras().getInt("homeEmblem1Color");
		int homeEmblem2Color = intent.getExtras().getInt("homeEmblem2Color");
		int homeEmblem3Color = intent.getExtras().getInt("homeEmblem3Color");

		int awayEmblem1 = intent.getExtras().getInt("awayEmblem1");
		int awayEmblem2 = intent.getExtras().getInt("awayEmblem2");
		int awayEmblem3 = intent.getExtras().getInt("awayEmblem3");
		int awayEmblem1Color = intent.getExtras().getInt("awayEmblem1Color");
		int awayEmblem2Color = intent.getExtras().getInt("awayEmblem2Color");
		int awayEmblem3Color = intent.getExtras().getInt("awayEmblem3Color");

		homeEmblemBundle.putInt("emblem1", homeEmblem1);
		homeEmblemBundle.putInt("emblem2", homeEmblem2);
		homeEmblemBundle.putInt("emblem3", homeEmblem3);
		homeEmblemBundle.putInt("emblem1Color", homeEmblem1Color);
		homeEmblemBundle.putInt("emblem2Color", homeEmblem2Color);
		homeEmblemBundle.putInt("emblem3Color", homeEmblem3Color);

		awayEmblemBundle.putInt("emblem1", awayEmblem1);
		awayEmblemBundle.putInt("emblem2", awayEmblem2);
		awayEmblemBundle.putInt("emblem3", awayEmblem3);
		awayEmblemBundle.putInt("emblem1Color", awayEmblem1Color);
		awayEmblemBundle.putInt("emblem2Color", awayEmblem2Color);
		awayEmblemBundle.putInt("emblem3Color", awayEmblem3Color);

		gameReadyImgView = (ImageView) findViewById(R.id.gameReadyImgView);
		if (leagueTypeEnum.isCompetition()) {
			Glide.with(this).load(R.drawable.league_back).into(gameReadyImgView);
		}else if (leagueTypeEnum== LeagueType.LeagueType_Challenge) {
			Glide.with(this).load(R.drawable.challenge_back).into(gameReadyImgView);
		}else if (leagueTypeEnum== LeagueType.LeagueType_PVP) {
			Glide.with(this).load(R.drawable.ranked_back).into(gameReadyImgView);
		}else if (leagueTypeEnum== LeagueType.LeagueType_Friend) {
			Glide.with(this).load(R.drawable.friendly_back).into(gameReadyImgView);
		}else if (leagueTypeEnum== LeagueType.LeagueType_MyTournament) {
			Glide.with(this).load(R.drawable.mytournament_back).into(gameReadyImgView);
		}

		bodyRelative = (RelativeLayout) findViewById(R.id.body);

        View backgroundView = findViewById(R.id.simul_background);
		// This local copy shadows the isLineupA field, and the opponent crest popup below captures
		// it.
		final boolean isLineupA = leagueTypeEnum.isCompetition();
		if (isLineupA == false)	{
			backgroundView.setBackgroundResource (R.drawable.bg_full_blue);
		} else {
			backgroundView.setBackgroundResource (R.drawable.bg_full);
		}

		ImageView leagueTypeImgView = (ImageView) findViewById(R.id.icon_league_type);
		TextView leagueTypeText = (TextView) findViewById(R.id.txt_league_type);
		leagueTypeText.setText(leagueName);

		if (leagueTypeEnum == LeagueType.LeagueType_PVP) {
			leagueTypeImgView.setImageResource(R.drawable.menu_51_ranking_sel);

		} else if (leagueTypeEnum == LeagueType.LeagueType_Challenge) {
			leagueTypeImgView.setImageResource(R.drawable.menu_52_challenge_sel);

		} else if (leagueTypeEnum == LeagueType.LeagueType_MyTournament) {
			leagueTypeImgView.setImageResource(R.drawable.menu_53_mytournament_sel);

		} else if (leagueTypeEnum == LeagueType.LeagueType_Friend) {
			leagueTypeImgView.setImageResource(R.drawable.friendlymatch_small);

		} else {
			leagueTypeImgView.setImageResource(getGameIconImageResourceId(leagueTypeEnum));
		}

		replayIconView = (RelativeLayout) findViewById(R.id.replayIconView);
		replayIconImage = (ImageView) findViewById(R.id.iconReplayImg);
		replayTopView = (RelativeLayout) findViewById(R.id.showReplay);
		replayTopText = (TextView) findViewById(R.id.replayText);

		if (isReplay) {
			replayIconView.setVisibility(View.VISIBLE);
			replayTopView.setVisibility(View.VISIBLE);
            UtilityAndroid.blinkView(replayIconImage, true);
            UtilityAndroid.blinkView(replayTopText, true);
		}

		ImageView backView = (ImageView) findViewById(R.id.simul_back);
		backView.setOnClickListener(backClickListener);

		// A 4x5 colour matrix: each colour channel becomes 0.33 times the sum of red, green and
		// blue plus 100, and alpha is unchanged, so a pixel (30, 60, 90) turns into a light grey
		// of about 159 on every channel.
		float[] mat = new float[]
				{
						(float) 0.33, (float) 0.33, (float) 0.33, 0, 100,
						(float) 0.33, (float) 0.33, (float) 0.33, 0, 100,
						(float) 0.33, (float) 0.33, (float) 0.33, 0, 100,
						0, 0, 0, (float) 1.0, 0
				};
		ColorFilter colorFilter = new ColorMatrixColorFilter(mat);

		ImageView home_emblem = (ImageView) findViewById(R.id.homeEmblem);
		ImageView home_emblem_bg = (ImageView) findViewById(R.id.homeEmblemBG);
		ImageView away_emblem = (ImageView) findViewById(R.id.awayEmblem);
		ImageView away_emblem_bg = (ImageView) findViewById(R.id.awayEmblemBG);

		Drawable drawableHomeEmblem = UtilityImage.GetEmblemImage(getBaseContext(), homeEmblem1, homeEmblem2, homeEmblem3,
				homeEmblem1Color, homeEmblem2Color, homeEmblem3Color);
		home_emblem.setImageDrawable(drawableHomeEmblem);
		home_emblem_bg.setImageResource(UtilityImage.getEmblemBaseResID(Cocos2dxHelper.getActivity(), homeEmblem1));
		home_emblem_bg.setColorFilter(colorFilter);
		home_emblem_bg.setAlpha(0.7f);

		Drawable drawableAwayEmblem = UtilityImage.GetEmblemImage(getBaseContext(), awayEmblem1, awayEmblem2, awayEmblem3,
				awayEmblem1Color, awayEmblem2Color, awayEmblem3Color);
		away_emblem.setImageDrawable(drawableAwayEmblem);
		away_emblem_bg.setImageResource(UtilityImage.getEmblemBaseResID(Cocos2dxHelper.getActivity(), awayEmblem1));
		away_emblem_bg.setColorFilter(colorFilter);
		away_emblem_bg.setAlpha(0.7f);

		ImageView clickEmblemImageView = home_emblem_bg;
		String titleStr = homeClubName;

		// The clickable crest is always the opponent's: when the user is home it is the away
		// crest, otherwise it stays the home one.
		if (homeAwayType.equalsIgnoreCase("HOME")) {
			clickEmblemImageView = away_emblem_bg;
			titleStr = awayClubName;
		}

		final String fTitleStr = titleStr;
		clickEmblemImageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				GlobalApplication.playEffect(1);


				FragmentTransaction ft = gameActivity.getFragmentManager().beginTransaction();
				Fragment prev = gameActivity.getFragmentManager().findFragmentByTag("dialog");
				if (prev != null) {
					ft.remove(prev);
				}
				Bundle emblemBundle;
				if (fTitleStr.equals(homeClubName)) {
					emblemBundle = homeEmblemBundle;
				} else {
					emblemBundle = awayEmblemBundle;
				}

				setOtherTeamAllPlayerArrayFromSimulator();

				int [] tmpFormations = getOtherTeamFormationArrayFromSimulator(37);
				ArrayList<Integer> otherTeamFormationArray = new ArrayList<Integer>();
				for (int i=0; i<37; i++) {
					otherTeamFormationArray.add(new Integer(tmpFormations[i]));
				}

				DialogFragmentFormation formationFragment = DialogFragmentFormation.newInstance(true, false, false, isLineupA, fTitleStr, emblemBundle, otherTeamAllPlayerArray, otherTeamFormationArray);
				formationFragment.setDismissCallback(null);

				formationFragment.show(ft, "dialog");
			}
		});

		homeScoreImgView = (ImageView) findViewById(R.id.homeScore);
		awayScoreImgView = (ImageView) findViewById(R.id.awayScore);
		playTimeTextView = (TextView) findViewById(R.id.playTime);
		injuryTimeTextView = (TextView) findViewById(R.id.injuryTime);

		penaltyRelative = (RelativeLayout) findViewById(R.id.penaltyView);
		penaltyRelative.setVisibility(View.GONE);

		// Home kicks one to five are added before away kicks one to five, matching the split at
		// index 5 in displayPenaltyScore.
		penaltyScoreViewArray = new ArrayList<>();
		penaltyScoreViewArray.add(findViewById(R.id.home_penalty_1));
		penaltyScoreViewArray.add(findViewById(R.id.home_penalty_2));
		penaltyScoreViewArray.add(findViewById(R.id.home_penalty_3));
		penaltyScoreViewArray.add(findViewById(R.id.home_penalty_4));
		penaltyScoreViewArray.add(findViewById(R.id.home_penalty_5));
		penaltyScoreViewArray.add(findViewById(R.id.away_penalty_1));
		penaltyScoreViewArray.add(findViewById(R.id.away_penalty_2));
		penaltyScoreViewArray.add(findViewById(R.id.away_penalty_3));
		penaltyScoreViewArray.add(findViewById(R.id.away_penalty_4));
		penaltyScoreViewArray.add(findViewById(R.id.away_penalty_5));

		substImageView = (ImageView) findViewById(R.id.tab_sub_image);
		formationImageView = (ImageView) findViewById(R.id.tab_formation_image);
		rolesImageView = (ImageView) findViewById(R.id.tab_roles_image);
		strategyImageView = (ImageView) findViewById(R.id.tab_strategy_image);

		substTab = (RelativeLayout) findViewById(R.id.tab_sub);
		formationTab = (RelativeLayout) findViewById(R.id.tab_formation);
		rolesTab = (RelativeLayout) findViewById(R.id.tab_roles);
		strategyTab = (RelativeLayout) findViewById(R.id.tab_strategy);

		substTab.setOnClickListener(tabClickListener);
		formationTab.setOnClickListener(tabClickListener);
		rolesTab.setOnClickListener(tabClickListener);
		strategyTab.setOnClickListener(tabClickListener);

		showTabContainer = (RelativeLayout) findViewById(R.id.showTabContainer);
		if (isReplay) {
			showTabContainer.setVisibility(View.INVISIBLE);
		}

		showTabTextView = (TextView) findViewById(R.id.showTabTextView);
		showTabFillView = (View) findViewById(R.id.showTabFillView);

		strategyView = (RelativeLayout) findViewById(R.id.strategyView);

		strategyPager = (HorizontalPager) findViewById(R.id.strategyPager);
		if (leagueTypeEnum.isCompetition()) {
			strategyPager.setBackgroundResource(R.drawable.bg_full);
		} else  {
			strategyPager.setBackgroundResource(R.drawable.bg_full_blue);
		}
		// Swiping between pages keeps the tab icons in step with the page shown.
		strategyPager.setOnScreenSwitchListener(new HorizontalPager.OnScreenSwitchListener() {

			@Override
			public void onScreenSwitched(int screen) {
				setTabResourceImage(screen);
			}
		});

		// 초반에는 보기만 가능하게
		strategyView.setVisibility(View.INVISIBLE);

		// When the panel is hidden, it is shown and filled from the engine; when shown,
		// pressedHideTab sends the changes back before the panel is hidden.
		showTabContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalApplication.playEffect(1);

				if (strategyView.getVisibility() == View.INVISIBLE) {
					strategyView.setVisibility(View.VISIBLE);
					pressedShowTab();
				} else {
					pressedHideTab();
					strategyView.setVisibility(View.INVISIBLE);
				}
			}
		});

        playerUpdateHandler = new Handler();

		substituteListView = (ScrollDisabledListView) findViewById(R.id.substListView);
		substituteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				pressedSubstituteListItem(position);
			}
		});

		handler = new Handler();

		formationRelative = (RelativeLayout) findViewById(R.id.formationPage);

		arrayListPositionViewOnFormation = new ArrayList<>();
		arrayListPlayerChemistryOnFormation = new ArrayList<>();

		// Each slot view gets the formation click handler, and the chemistry list gets one -1
		// entry per slot.
		FragmentLineupFormation.initArrayList(formationRelative, arrayListPositionViewOnFormation, null);

		for (int i=0; i<arrayListPositionViewOnFormation.size(); i++) {
			arrayListPositionViewOnFormation.get(i).setOnClickListener(onClickPlayerOnFormation);
		}

		for (int i=0; i<arrayListPositionViewOnFormation.size(); i++) {
			arrayListPlayerChemistryOnFormation.add(-1);
		}

        try {
            GlobalApplication.getGlobalApplicationContext();

        } catch (Exception ex) {
        }

		rolesRelative = (RelativeLayout) findViewById(R.id.rolesPage);
		rolesTipTextView = (TextView)rolesRelative.findViewById(R.id.tip);

		rolesMapRelative = new HashMap<String, RelativeLayout>();
		rolesKeysRelativeLayout = FragmentLineupPlayerRoles.getKeysRelativeLayout();
		FragmentBaseServerData.setRelativeLayout(rolesMapRelative, rolesRelative, rolesKeysRelativeLayout, FragmentLineupPlayerRoles.getResIdsRelativeLayout());
		arrayListPlayerSelectedStateOnRole = new ArrayList<Integer>();

		arrayListPlayerSelectedStateOnRolePrevious = new ArrayList<Integer>();

		arrayListPlayerOnRole = new ArrayList<RelativeLayout>();
		arrayListPlayernoCandidate = new ArrayList<Integer>();

		FragmentLineupPlayerRoles.initArrayList(arrayListPlayerSelectedStateOnRole, arrayListPlayerSelectedStateOnRolePrevious, arrayListPlayerOnRole, arrayListPlayernoCandidate, rolesMapRelative);
		rolesMapRelative.get("tip_box").setVisibility(View.GONE);

		// Every role box responds to taps, but only the first seven have a delete button wired.
		for (int i=0; i<arrayListPlayerOnRole.size(); i++) {
			arrayListPlayerOnRole.get(i).setOnClickListener(onClickPlayerRoleBox);
			if (i < 7)
				arrayListPlayerOnRole.get(i).findViewById(R.id.delete).setOnClickListener(onClickDeleteRole);
		}

		rolesMapRelative.get("recommend1_box").setOnClickListener(onClickRoleCandidate);
		rolesMapRelative.get("recommend2_box").setOnClickListener(onClickRoleCandidate);
		rolesMapRelative.get("recommend3_box").setOnClickListener(onClickRoleCandidate);

		tacticsRelative = (RelativeLayout) findViewById(R.id.tacticsPage);

		tacticsMapTextView = new HashMap<String, TextView>();
		tacticsMapRelative = new HashMap<String, RelativeLayout>();
		tacticsKeysTextView = FragmentLineupStrategy.getKeysTextView();
		tacticsKeysRelativeLayout = FragmentLineupStrategy.getKeysRelativeLayout();
		FragmentBaseServerData.setTextView(tacticsMapTextView, tacticsRelative, tacticsKeysTextView, FragmentLineupStrategy.getResIdsTextView());
		FragmentBaseServerData.setRelativeLayout(tacticsMapRelative, tacticsRelative, tacticsKeysRelativeLayout, FragmentLineupStrategy.getResIdsRelativeLayout());

		for (int i=0; i<tacticsKeysRelativeLayout.length; i++) {
			tacticsMapRelative.get(tacticsKeysRelativeLayout[i]).setOnClickListener(onClickStrategyItem);
		}

		quickStOpenImageView = (ImageView) findViewById(R.id.strategy_quick);
		quickStDoneImageView = (ImageView) findViewById(R.id.strategy_quick_done);
		quickStRelative = (RelativeLayout) findViewById(R.id.strategy_quick_view);
		quickStSaveTextView = (TextView) findViewById(R.id.strategy_quick_save);
		quickStCloseImageView = (ImageView) findViewById(R.id.strategy_quick_close);
		quickStGridView = (GridView) findViewById(R.id.strategy_quick_grid);

		quickStAdapter = new QuickStAdapter(this);
		quickStGridView.setAdapter(quickStAdapter);

		if (isReplay) {
			quickStOpenImageView.setVisibility(View.INVISIBLE);
		}

		quickStOpenImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalApplication.playEffect(1);

				pressedQuickStOpen();
			}
		});

		quickStSaveTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalApplication.playEffect(1);

				pressedQuickStSave();
			}
		});

		quickStCloseImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalApplication.playEffect(1);

				pressedQuickStClose();
			}
		});

		commentList = (ListView)findViewById(R.id.listViewGameComment);
		// The adapter wraps gameComments itself, so displaySimulatorStatus2 only has to append and
		// notify.
		commentAdapter = new GameCommentAdapter(this, R.layout.custom_list_item_game_comment, R.id.commentText, gameComments);

		commentList.setAdapter(commentAdapter);

		tutorialRelative = (RelativeLayout)findViewById(R.id.tutorial_view);
		tutorialButtonClose = (RelativeLayout)findViewById(R.id.tutorial_button_close);
		tutorialMsgTextView = (TextView)findViewById(R.id.tutorial_message);
		tutorialButtonTextView = (TextView)findViewById(R.id.tutorial_button_text);
        UtilityAndroid.blinkView(tutorialButtonTextView, true);

		tutorialButtonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalApplication.playEffect(1);

				processTutorial();
			}
		});

        // The tutorial stage restarts at 0 on every open of this screen.
        GlobalApplication.tutorialDialogType = 0;

		// In tutorial mode the back, speed, quick strategy, comment list and show tab controls
		// start disabled; processTutorial and enableOnly enable them step by step.
		if (GlobalApplication.isTutorial()) {
			backView.setEnabled(false);
			speedImgView.setEnabled(false);
			quickStOpenImageView.setEnabled(false);
			commentList.setEnabled(false);
			showTabContainer.setEnabled(false);

		} else {
			backView.setEnabled(true);
			speedImgView.setEnabled(true);
			quickStOpenImageView.setEnabled(true);
            commentList.setEnabled(true);
			showTabContainer.setEnabled(true);
		}

        // The query must exist before the pre-match popup is shown, because that popup's dismissal
        // uses it.
        formationQuery = new QueryPlayerGetMyPlayers(this);
		showPreMatchPopup();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The engine is told about leaving and returning to the foreground together with the
		// activity lifecycle.
		didEnterBackground();
	}

	@Override
	protected void onResume() {
		super.onResume();

		willEnterForeground();
	}


    /**
     * Advances the tutorial after a button press or completed action: stage 1 shows the second
     * message and becomes 2; stages 2, 4, 6 and 8 close the overlay; every stage from 2 to 9
     * leaves only the show tab enabled and points the hand at it.
     */
    private void processTutorial() {


        if (GlobalApplication.tutorialDialogType == 1) {
            tutorialMsgTextView.setText(R.string.str_Scene1_2_Desc_2);
            tutorialButtonTextView.setText(R.string.str_Close_Popup);

            GlobalApplication.tutorialDialogType = 2;
        }
        else if (GlobalApplication.tutorialDialogType == 2 || GlobalApplication.tutorialDialogType == 4 || GlobalApplication.tutorialDialogType == 6 || GlobalApplication.tutorialDialogType == 8) {
            // 안내창을 닫고 보여주기 버튼을 가리킨다
            enableOnly (showTabContainer);
			tutorialRelative.setVisibility(View.INVISIBLE);

            float   x = showTabContainer.getX() + showTabContainer.getWidth()/2;
            float   y = showTabContainer.getY() + showTabContainer.getHeight()/2;

            UtilityImage.addTutorialCircleHandImage(gameActivity, bodyRelative, x, y);
        }
		else if (GlobalApplication.tutorialDialogType == 3 || GlobalApplication.tutorialDialogType == 5 || GlobalApplication.tutorialDialogType == 7 || GlobalApplication.tutorialDialogType == 9) {
			enableOnly (showTabContainer);

			float   x = showTabContainer.getX() + showTabContainer.getWidth()/2;
			float   y = showTabContainer.getY() + showTabContainer.getHeight()/2;

			UtilityImage.addTutorialCircleHandImage(gameActivity, bodyRelative, x, y);
		}
    }

	/**
	 * Enables the given view and disables the other eight listed; passing null, or a view not in
	 * the list, disables all nine.
	 */
	private void enableOnly (View enableView) {
		ArrayList<View>	viewArray = new ArrayList<View> ();

		viewArray.add(showTabContainer);
		viewArray.add(substituteListView);
		viewArray.add(formationRelative);
		viewArray.add(rolesRelative);
		viewArray.add(tacticsRelative);
		viewArray.add(substTab);
		viewArray.add(formationTab);
		viewArray.add(rolesTab);
		viewArray.add(strategyTab);

		for (int i=0; i<viewArray.size(); i++) {
			View    v = (View) viewArray.get(i);

			if (v == enableView) {
				v.setEnabled(true);
			}
			else {
				v.setEnabled(false);
			}
		}
	}

	/**
	 * Highlights one of the four tab icons; an index outside 0 to 3 only records currentTab.
	 */
	private void setTabResourceImage(int currentIndex) {

		currentTab = currentIndex;

		switch (currentIndex) {
			case 0:		// 교체
				substImageView.setImageResource(R.drawable.icon_subs_1);
				formationImageView.setImageResource(R.drawable.icon_formation_0);
				rolesImageView.setImageResource(R.drawable.icon_roles_0);
				strategyImageView.setImageResource(R.drawable.icon_strategy_0);
				break;

			case 1:		// 포메이션
				substImageView.setImageResource(R.drawable.icon_subs_0);
				formationImageView.setImageResource(R.drawable.icon_formation_1);
				rolesImageView.setImageResource(R.drawable.icon_roles_0);
				strategyImageView.setImageResource(R.drawable.icon_strategy_0);
				break;

			case 2:		// 역할
				substImageView.setImageResource(R.drawable.icon_subs_0);
				formationImageView.setImageResource(R.drawable.icon_formation_0);
				rolesImageView.setImageResource(R.drawable.icon_roles_1);
				strategyImageView.setImageResource(R.drawable.icon_strategy_0);
				break;

			case 3:		// 작전
				substImageView.setImageResource(R.drawable.icon_subs_0);
				formationImageView.setImageResource(R.drawable.icon_formation_0);
				rolesImageView.setImageResource(R.drawable.icon_roles_0);
				strategyImageView.setImageResource(R.drawable.icon_strategy_1);
				break;
		}
	}

	/**
	 * Scans bench slots from 30 on, records each matching player's index in subPlayers and marks
	 * it as bench with lineupAKind 2; players with a non-zero rate also get lineupBKind 4, which
	 * pressedSubstituteListItem refuses to bring on.
	 */
	private void setSubPlayers (int[] lineupArray) {
		int subCount = 0;
		for (int j=30; j<lineupArray.length; j++) {
			for (int i=0; i<allPlayerArray.size(); i++) {
				Player player = (Player) allPlayerArray.get(i);
				if (lineupArray[j] == player.playerno) {
					subPlayers[subCount++] = i;
					player.lineupAKind = 2;

					if (player.rate != 0) {
						player.lineupBKind = 4;
					}

					break;
				}
			}
		}
	}

	/**
	 * Next free slot for sent-off players: it starts at 25, skips 27, and changeLineupPlayers
	 * checks the slots from 25 up to it.
	 */
	int     redCardLineupIndex;

	/**
	 * Collects starters in slot order from the 30 pitch slots, at most 11. A starter with a red
	 * card or a second yellow in a slot below 25 is cleared from that slot and later written into
	 * the next free sent-off slot; one already in slots 25 to 29 only advances the free slot. For
	 * example with one earlier sent-off in slot 25, a new red card in slot 8 empties slot 8 and
	 * fills slot 26, and the next free slot becomes 28, skipping 27.
	 */
	private void setLineupPlayers (int[] lineupArray) {
		int startingCount = 0;

        int[]	redCardPlayerArray = new int[4];
        int[]	redCardIndexArray = new int[4];
		int		redCardCount=0;
		redCardLineupIndex = 25;

		for (int i=0; i< 11; i++) {
			orgStartingPlayers[i] = -1;
			startingPlayers[i] = -1;
		}

		for (int j=0; j<lineupArray.length; j++) {
			for (int i=0; i<allPlayerArray.size(); i++) {
				Player player = (Player) allPlayerArray.get(i);
				if (lineupArray[j] == player.playerno){
					if (j < 30) {
						orgStartingPlayers[startingCount] = i;
						startingPlayers[startingCount] = i;
						player.lineupAKind = 1;

						if (player.redCard > 0 || player.yellowCard > 1) {
							if (j < 25) {
                                redCardPlayerArray[redCardCount] = player.playerno;
                                redCardIndexArray[redCardCount] = startingCount;
								lineupArray[j] = -1;
                                redCardCount++;
                            }
							else {
								redCardLineupIndex++;
								if (redCardLineupIndex == 27) {
									redCardLineupIndex++;
								}
							}
						}

						startingCount++;
					}
					break;
				}
			}
            if (startingCount == 11) {
                break;
            }
		}

		numStartingPlayers = startingCount;

		// 레드카드를 받으면 해당선수를 제거시키고
		// 제거된 레드카드선수는 None 라인업 슬롯에 앞번호 슬롯부터 순서대로 들어간다.
		for (int count=0; count<redCardCount; count++) {
			lineupArray[redCardLineupIndex] = redCardPlayerArray[count];

            if (redCardLineupIndex < 27) {
            }

			redCardLineupIndex++;
			if (redCardLineupIndex == 27) {
				redCardLineupIndex++;
			}
		}
	}


	/**
	 * Refreshes the 11 original starters from the engine and redraws only the rows currently on
	 * screen; getChildAt gives null for scrolled-out rows, which are drawn when they scroll back
	 * in.
	 */
	private void updatePlayersInfo(){
		substituteAdapter.changeDisplayType();
		for (int i=0; i<11; i++) {
			Player player = allPlayerArray.get(orgStartingPlayers[i]);
			updatePlayerInfoFromSimulator (player);

			View rowView = substituteListView.getChildAt(i - substituteListView.getFirstVisiblePosition());
			if (rowView != null) {
				PlayerSubstAdapter.ViewHolder holder = (PlayerSubstAdapter.ViewHolder)rowView.getTag();
				substituteAdapter.displayPlayerView(holder, i);
			}

			if (player.redCard>0 || player.yellowCard > 1) {
			}
		}
	}

	/**
	 * Removing pending posts before posting keeps a single refresh chain even when the panel is
	 * opened several times.
	 */
	private void startPlayerUpdateTimer() {
		playerUpdateHandler.removeCallbacks(playerUpdateRunnable);
		playerUpdateHandler.postDelayed(playerUpdateRunnable, PLAYER_UPDATE_INTERVAL);
	}
	private void stopPlayerUpdateTimer() {
		playerUpdateHandler.removeCallbacks(playerUpdateRunnable);
	}

	/**
	 * Players must be loaded before the formation, because setLineupPlayers and setSubPlayers turn
	 * playernos into indexes of the new allPlayerArray; setLineupPlayers also edits formationArray
	 * before the formation page draws it.
	 */
	private void reloadSimulatorData() {
		setAllPlayerArrayFromSimulator();

		formationArray = getFormationArrayFromSimulator(37);
		setLineupPlayers (formationArray);
		setSubPlayers (formationArray);

		if (GlobalApplication.isTutorial()) {
			strategyPager.setEnableScrolling(false);
		}
		else {
			strategyPager.setEnableScrolling(true);
		}

		try {
			substituteAdapter = new PlayerSubstAdapter(gameActivity, allPlayerArray, startingPlayers, subPlayers);
			substituteListView.setAdapter(substituteAdapter);

			substituteListView.setScrollEnabled(true);
			startPlayerUpdateTimer();

            // In tutorial stage 2 the adapter highlights the starter to replace, the substitution
            // list becomes the only enabled control, and the list scrolls that starter into view
            // 100 units from the top.
            if (GlobalApplication.isTutorial() && GlobalApplication.tutorialDialogType == 2) {
				substituteAdapter.setTutorialStartAndSubPlayerIndex(tutorialPlayer.playerno);
				substituteAdapter.setTutorialSelectStartPlayer();
				substituteAdapter.notifyDataSetChanged();

				enableOnly (substituteListView);

				int startPlayerIndex = substituteAdapter.getTutorialStartPlayerIndex();
				substituteListView.smoothScrollToPositionFromTop(startPlayerIndex, (int)UtilityAndroid.getPixels(100));
            }

			FragmentLineupFormation.displayStartingFormation(gameActivity, formationRelative, true, arrayListPositionViewOnFormation, allPlayerArray, formationArray, arrayListPlayerChemistryOnFormation, true);
			FragmentLineupFormation.setFormationVisibility (arrayListPositionViewOnFormation, false, formationArray);

			// arrayListFormationPlayerno is cleared and then refilled from formationArray, so it
			// holds only the entries of this open.
			List<int[]> integers = Arrays.asList(formationArray);
			arrayListFormationPlayerno.clear();
			for (int i = 0; i< formationArray.length; i++)
				arrayListFormationPlayerno.add(formationArray[i]);

			FragmentLineupFormation.rearrangeFormationLocation (arrayListPositionViewOnFormation, arrayListFormationPlayerno, -1);


			rolesArray = getPlayerRolesArrayFromSimulator();
			FragmentLineupPlayerRoles.setDisplayValues(getResources(), arrayListPlayerOnRole, arrayListPlayerSelectedStateOnRole, getStartingPlayerArrayFromSimulator(), rolesArray);

			tacticsArray = getTacticsArrayFromSimulator();
			FragmentLineupStrategy.setDisplayValues(getResources(), tacticsKeysTextView, tacticsKeysRelativeLayout, tacticsMapTextView, tacticsMapRelative, tacticsArray[0], tacticsArray[1], tacticsArray[2], tacticsArray[3], tacticsArray[4], tacticsArray[5]);
		} catch(Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Enabling animates the fill to the full width in 500 ms and, when it ends, stops the quick
	 * strategy done animation and shows its open button again. Disabling empties the fill at once
	 * if a tab was selected during this visit and animates it to zero otherwise; in the tutorial
	 * the container's enabled state is left to enableOnly.
	 */
	private void displayShowTabEnable (boolean enable) {
		if (!GlobalApplication.isTutorial()) {
			showTabContainer.setEnabled(enable);
		}
        int fullWidth = showTabContainer.getWidth();

		if (enable == true) {
			showTabTextView.setText(R.string.str_MANAGE);
			showTabContainer.setBackgroundResource(R.drawable.rect_cccccc_r5);
			showTabFillView.setBackgroundResource(R.drawable.rect_0fd100_r5);

			ResizeAnimation sizeAnim = new ResizeAnimation(showTabFillView);
			sizeAnim.setDuration(500);
			sizeAnim.setWidthParams(showTabFillView.getLayoutParams().width, fullWidth);
			sizeAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					AnimationDrawable anim = (AnimationDrawable) quickStDoneImageView.getBackground();
					anim.stop();
					quickStDoneImageView.setVisibility(View.INVISIBLE);
					quickStOpenImageView.setVisibility(View.VISIBLE);

					if (!GlobalApplication.isTutorial()) {
                        quickStOpenImageView.setEnabled(true);
                    }
				}
			});
			showTabFillView.startAnimation(sizeAnim);

		} else { // 사용불가

			showTabTextView.setText(R.string.str_MANAGE);

			showTabContainer.setBackgroundResource(R.drawable.rect_cccccc_r5);
			showTabFillView.setBackgroundResource(R.drawable.rect_0fd100_r5);

			if(currentTab != -1) {
                showTabFillView.getLayoutParams().width = 0;
			}
			else {
                ResizeAnimation sizeAnim = new ResizeAnimation(showTabFillView);
                sizeAnim.setDuration(500);
                sizeAnim.setWidthParams(showTabFillView.getLayoutParams().width, 0);

				showTabFillView.startAnimation(sizeAnim);
            }
		}
	}

	/**
	 * In the tutorial, stage 2 leaves every control disabled until reloadSimulatorData enables the
	 * substitution list, while stages 4, 6 and 8 leave only the formation, roles or tactics tab
	 * enabled and point the hand at it. The button then turns red with the done caption and the
	 * panel data is reloaded from the engine.
	 */
	private void pressedShowTab() {
        if (GlobalApplication.isTutorial()) {
            UtilityImage.removeTutorialCircleHandImage(bodyRelative);

            View tabView = null;

			if (GlobalApplication.tutorialDialogType != 2) {
				if (GlobalApplication.tutorialDialogType == 4) {
					tabView = formationTab;
				}
				else if (GlobalApplication.tutorialDialogType == 6) {
                    tabView = rolesTab;
                }
				else if (GlobalApplication.tutorialDialogType == 8) {
                    tabView = strategyTab;
                }
			}

            enableOnly (tabView);

            if (tabView != null) {
                float   x = tabView.getX() + tabView.getWidth() / 2;
                float   y = tabView.getY() + tabView.getHeight() / 2;

                UtilityImage.addTutorialCircleHandImage(gameActivity, strategyView, x, y);
            }
        }

		isFirstShowTabPressed = true;
		showTabFillView.getLayoutParams().width = 0;
		showTabContainer.setBackgroundResource(R.drawable.rect_f43737_r5);
		showTabTextView.setText(R.string.str_DONE);
		showTabContainer.requestLayout();

		reloadSimulatorData();
	}

	/**
	 * displayShowTabEnable runs before currentTab is reset, so it still knows whether a tab was
	 * used; then the refresh stops and the panel's formation, roles and tactics go back to the
	 * engine. In the tutorial the engine also resumes here.
	 */
	private void pressedHideTab() {
        if (GlobalApplication.isTutorial()) {
            UtilityImage.removeTutorialCircleHandImage(bodyRelative);
            enableOnly(null);

            resumeCocos2dx();
        }

		displayShowTabEnable (false);
        currentTab = -1;

		stopPlayerUpdateTimer();
		setInterruptDataToSimulatorWithQuickStrategy(false);
	}

	/**
	 * The engine call is posted to the main looper, so it runs on the main thread after the
	 * current event finishes; a quick strategy save sends only tacticsArray.
	 */
	private void setInterruptDataToSimulatorWithQuickStrategy(final boolean isQuickStrategy) {
		Handler mainHandler = new Handler(this.getMainLooper());

		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isQuickStrategy) {
					setInterruptDataToSimulator(null, null, tacticsArray);
				} else {
					setInterruptDataToSimulator(formationArray, rolesArray, tacticsArray);
				}
			}
		});
	}

    /**
     * Slot the tutorial hand points at on the formation page; -1 outside that step.
     */
    int		tutorialLineupIndex = -1;

	/**
	 * Rows 0 to 10 are starters and rows above 11 the bench; row 11 is ignored. Sent-off starters
	 * and bench players with lineupBKind 4 cannot be picked, a goalkeeper can only be paired with
	 * a goalkeeper, and tapping the selected row again clears it.
	 */
	private void pressedSubstituteListItem(int position) {
		if (position == 11) {
			return;
		}

		if (position < 11) {
            if (GlobalApplication.isTutorial() && position != substituteAdapter.getTutorialStartPlayerIndex()) {
                return;
            }

			Player startPlayer = (Player)substituteAdapter.getItem(position);
			if (startPlayer.redCard > 0 || startPlayer.yellowCard > 1) {
				return;
			}

			if (substituteAdapter.selectedSubIndex != -1) {
				Player subPlayer = (Player)substituteAdapter.getItem(substituteAdapter.selectedSubIndex);
				boolean isSubGK = subPlayer.isGK();
				boolean isGK = startPlayer.isGK();
				if ((isSubGK && !isGK)
						|| (!isSubGK && isGK)) {
					return;
				}
			}
		} else {
            if (GlobalApplication.isTutorial() && position != substituteAdapter.getTutorialSubPlayerIndex()) {
                return;
            }

			Player subPlayer = (Player)substituteAdapter.getItem(position);
			if (subPlayer.lineupBKind == 4) {
				return;
			}

			if (substituteAdapter.selectedStartingIndex != -1) {
				Player startPlayer = (Player)substituteAdapter.getItem(substituteAdapter.selectedStartingIndex);
				boolean isStartGK = startPlayer.isGK();
				boolean isGK = subPlayer.isGK();
				if ((isStartGK && !isGK)
						|| (!isStartGK && isGK)) {
					return;
				}
			}
		}

		GlobalApplication.playEffect(1);

		if (position < 11) {
			if (position == substituteAdapter.selectedStartingIndex) {
				substituteAdapter.selectedStartingIndex = -1;
			} else {
				substituteAdapter.selectedStartingIndex = position;
			}
		} else {
			if (position == substituteAdapter.selectedSubIndex) {
				substituteAdapter.selectedSubIndex = -1;
			} else {
				substituteAdapter.selectedSubIndex = position;
			}
		}

        if(GlobalApplication.isTutorial()) {

            if (position < 11) {
                substituteAdapter.resetTutorialStartPlayerIndex();
                substituteAdapter.setTutorialSelectSubPlayer();
                substituteAdapter.notifyDataSetChanged();

                int subPlayerIndex = substituteAdapter.getTutorialSubPlayerIndex();
                substituteListView.smoothScrollToPositionFromTop(subPlayerIndex, (int)UtilityAndroid.getPixels(100));
            }
            else {
                substituteAdapter.resetTutorialSubPlayerIndex();
                substituteAdapter.setTutorialSelectButton();
                substituteAdapter.notifyDataSetChanged();

                // 애니메이션은 리스트가 아니라서 따로 뒤에 해준다.
                substituteAdapter.addTutorialCircleHandImageToSubstitute();

                substituteListView.smoothScrollToPositionFromTop(11, (int)UtilityAndroid.getPixels(100));
            }
        }
        else{
            substituteAdapter.notifyDataSetChanged();
        }
	}

	/**
	 * The selected players are read before swapSelectedPlayer exchanges them; the starters that
	 * came off the bench are then counted for reduceSubstituteCount, and the formation arrays are
	 * updated with the two playernos.
	 */
	public void pressedSubstituteButton() {
		Player startPlayer = substituteAdapter.getSelectedStartingPlayer();
		Player subPlayer = substituteAdapter.getSelectedSubPlayer();

		substituteAdapter.swapSelectedPlayer();
		substituteAdapter.notifyDataSetChanged();

		int subCount = 0;
		for (int i = 0; i < 11; i++) {
			Player player = (Player)substituteAdapter.getItem(i);
			if (player.lineupAKind == 2) {
				subCount++;
			}
		}
		substituteAdapter.reduceSubstituteCount(subCount);
        changeLineupPlayers(startPlayer.playerno, subPlayer.playerno);

        if (GlobalApplication.isTutorial()) {
            substituteAdapter.removeTutorialCircelHandImageFromSubstitute();

            GlobalApplication.tutorialDialogType = 3;
            processTutorial();
        }
	}

	/**
	 * Returns the starter row holding the given allPlayerArray index, or -1 if none of the 11 rows
	 * does.
	 */
	private int findStartingIndex(int[] startingPlayers, int startPlayerIndex) {
		for(int i=0;i<11;i++) {
			if (startingPlayers[i] == startPlayerIndex)
				return i;
		}

		return -1;
	}

    /**
     * Writes the new player into the lineupIndex-th occupied pitch slot, counting from zero; with
     * slots [-1, 101, 102] and lineupIndex 1 the count reaches 1 at slot 2.
     */
    private void changeStartingFormation (int lineupIndex, int subPlayerno) {
        int index = -1;

        for (int j=0; j<30; j++) {
            if (formationArray[j] != -1) {
                index++;
            }

            if (index == lineupIndex) {
                formationArray [j] = subPlayerno;
                break;
            }
        }
    }

    /**
     * The bench slot of the player coming on now holds the player going off.
     */
    private void changeBackupFormation (int subPlayerno, int startPlayerno) {
        for (int j=30; j<30+7; j++) {
            if (formationArray[j] == subPlayerno) {
                formationArray [j] = startPlayerno;
            }
        }
    }

	/**
	 * A starter already placed in a sent-off slot has been handled and is left alone when no
	 * substitute is given. Otherwise both playernos must be found in allPlayerArray and the
	 * starter must be on the pitch; only then are startingPlayers and formationArray changed, so a
	 * substitute of -1 changes nothing.
	 */
	private void changeLineupPlayers(int startPlayerno, int subPlayerno) {
		// 이미 변경됨
		if (subPlayerno == -1) {
			for (int i=25; i<redCardLineupIndex; i++) {
				if (formationArray[i] == startPlayerno) {
					return;
				}
			}
		}

		int startPlayerIndex = -1;
		for (int i = 0; i < allPlayerArray.size(); i++) {
			Player player = allPlayerArray.get(i);

			if (player.playerno == startPlayerno) {
				startPlayerIndex = i;
				break;
			}
		}

		if (startPlayerIndex != -1) {
			int lineupIndex = findStartingIndex(startingPlayers, startPlayerIndex);

			if (lineupIndex != -1) {
				int subPlayerIndex = -1;

				if (subPlayerno != -1) {
					for (int i = 0; i < allPlayerArray.size(); i++) {
						Player player = allPlayerArray.get(i);

						if (player.playerno == subPlayerno) {
							subPlayerIndex = i;
							break;
						}
					}
				}

				if (subPlayerIndex != -1) {
					startingPlayers[lineupIndex] = subPlayerIndex;
					changeStartingFormation(lineupIndex, subPlayerno);
					changeBackupFormation (subPlayerno, startPlayerno);
				}
			}
		}
	}

	/**
	 * Builds a drawable name from the league level inverted as 6 minus the level; for example a
	 * regular league at level 2 gives "trophy_s_d4_sel". getIdentifier returns 0 when no drawable
	 * of that name exists.
	 */
	private int getGameIconImageResourceId(LeagueType enumLeagueType) {
	    String iconImgStr;

		LeagueCheck leagueCheck = GlobalApplication.getLeagueCheck();
		int leagueLevel = 6 - leagueCheck.getCurrLeagueLevel();
		int prevLeagueLevel = 6 - leagueCheck.getPrevLeagueLevel();

		if (enumLeagueType == LeagueType.LeagueType_League) {
			iconImgStr = "trophy_s_d" + leagueLevel + "_sel";
		}
		else if (enumLeagueType == LeagueType.LeagueType_Cup ){
			iconImgStr = "trophy_s_cupd" + leagueLevel + "_sel";
		}
		else if (enumLeagueType == LeagueType.LeagueType_InterLeague) {
			iconImgStr = "trophy_s_inter" + prevLeagueLevel + "_sel";
		}
		else if (enumLeagueType == LeagueType.LeagueType_ChampsLeague) {
			iconImgStr = "trophy_s_champs" + prevLeagueLevel + "_sel";
		} else {
			iconImgStr = "trophy_s_maestro_sel";
		}

		return gameActivity.getResources().getIdentifier(iconImgStr, "drawable", gameActivity.getPackageName());
	}

	/**
	 * Loads the current tactics from the engine each time, so edits discarded with the close
	 * button do not come back.
	 */
	private void pressedQuickStOpen() {
		tacticsArray = getTacticsArrayFromSimulator();

		quickStOpenImageView.setVisibility(View.INVISIBLE);
		quickStRelative.setVisibility(View.VISIBLE);

		quickStAdapter.setStrategyValues(tacticsArray);
		quickStAdapter.notifyDataSetChanged();
	}

	/**
	 * The open button stays disabled until the show tab's enable animation ends, and the done
	 * animation runs until then; the grid values are copied into tacticsArray and only tactics are
	 * sent.
	 */
	private void pressedQuickStSave() {
		quickStOpenImageView.setVisibility(View.VISIBLE);
		quickStRelative.setVisibility(View.INVISIBLE);

		quickStOpenImageView.setEnabled(false);	// 보여주기 탭 애니메이션이 끝나기 전에 중복 실행 방지

		displayShowTabEnable(false);
		quickStDoneImageView.setVisibility(View.VISIBLE);
		AnimationDrawable anim = (AnimationDrawable) quickStDoneImageView.getBackground();
		anim.start();

		for (int i = 0; i < tacticsArray.length; i++) {
			tacticsArray[i] = (Integer) quickStAdapter.getItem(i);
		}

		setInterruptDataToSimulatorWithQuickStrategy(true);
	}

	/**
	 * Closing copies nothing back, so grid edits are discarded and tacticsArray is unchanged.
	 */
	private void pressedQuickStClose() {
		quickStOpenImageView.setVisibility(View.VISIBLE);
		quickStRelative.setVisibility(View.INVISIBLE);
	}

	/**
	 * If a different box was selected, its selection is undone first, state 2 back to 1 and 4 back
	 * to 3, with boxes below 7 and above using different backgrounds; then the tapped box toggles.
	 * The tapped index is returned and becomes selectedRoleIndex.
	 */
	private int processOnClickPlayerRoleBox (Context context, View v, int currentRoleSelectedPlayerno, int selectedRoleIndex, ArrayList<RelativeLayout> arrayListPlayerOnRole, ArrayList<Integer> arrayListPlayerSelectedStateOnRole, ArrayList<Player> allPlayerArray, ArrayList<Integer> arrayListPlayernoCandidate, TextView tipTextView,
											 HashMap<String, RelativeLayout> mapRelativeLayout, boolean isSimulator) {

		Resources resources = context.getResources();

		// 현재 선택된 카드
		int currentSelectedIndex = FragmentLineupPlayerRoles.findSelectedRoleIndex(v);

		if (selectedRoleIndex != currentSelectedIndex && selectedRoleIndex != -1) {	// 다른 역할 카드
			RelativeLayout previousSelectedBox = arrayListPlayerOnRole.get(selectedRoleIndex);

			if (arrayListPlayerSelectedStateOnRole.get(selectedRoleIndex) == 2) {
				arrayListPlayerSelectedStateOnRole.set(selectedRoleIndex, 1);
				UtilityAndroid.setRelativeLayoutBackground(resources, previousSelectedBox, R.drawable.rect_role1);
				previousSelectedBox.findViewById(R.id.role_icon).setVisibility(View.VISIBLE);

			} else if (arrayListPlayerSelectedStateOnRole.get(selectedRoleIndex) == 4) {
				arrayListPlayerSelectedStateOnRole.set(selectedRoleIndex, 3);

				if ((selectedRoleIndex < 7)) {
					UtilityAndroid.setRelativeLayoutBackground(resources, previousSelectedBox, R.drawable.rect_role1);
				}
				else {
					UtilityAndroid.setRelativeLayoutBackground(resources, previousSelectedBox, R.drawable.rect_role3);
				}
			}
		}

		switchRoleBoxSelectState(context, v, currentSelectedIndex, arrayListPlayerSelectedStateOnRole, allPlayerArray, arrayListPlayernoCandidate, tipTextView, mapRelativeLayout, isSimulator);

		return currentSelectedIndex;
	}

	/**
	 * Toggles the tapped box: 1 to 2 and 3 to 4 show the candidates, with the current holder from
	 * rolesArray marked when leaving state 3, while 2 to 1 and 4 to 3 hide them. Boxes from index
	 * 7 up use rect_role4 and rect_role3 for states 4 and 3.
	 */
	private void switchRoleBoxSelectState (Context context, View v, final int currentSelectedIndex, ArrayList<Integer> arrayListPlayerSelectedStateOnRole, ArrayList<Player> allPlayerArray, ArrayList<Integer> arrayListPlayernoCandidate, TextView tipTextView,
											   HashMap<String, RelativeLayout> mapRelativeLayout, boolean isSimulator) {
		int	currentRoleSelectedPlayerno = -1;
		int type = -1;
		if (arrayListPlayerSelectedStateOnRole.get(currentSelectedIndex) == 1) {
			type = 1;
			arrayListPlayerSelectedStateOnRole.set(currentSelectedIndex, 2);
		} else if (arrayListPlayerSelectedStateOnRole.get(currentSelectedIndex) == 2) {
			type = 2;
			arrayListPlayerSelectedStateOnRole.set(currentSelectedIndex, 1);
		} else if (arrayListPlayerSelectedStateOnRole.get(currentSelectedIndex) == 3) {
			type = 3;
			arrayListPlayerSelectedStateOnRole.set(currentSelectedIndex, 4);

			currentRoleSelectedPlayerno = rolesArray[currentSelectedIndex];
		} else if (arrayListPlayerSelectedStateOnRole.get(currentSelectedIndex) == 4) {
			type = 4;
			arrayListPlayerSelectedStateOnRole.set(currentSelectedIndex, 3);
		}

		Resources resources = context.getResources();
		if (currentSelectedIndex < 7) {
			if (type == 1) {
				UtilityAndroid.setRelativeLayoutBackground(resources, (RelativeLayout) v, R.drawable.rect_role2);
				v.findViewById(R.id.role_icon).setVisibility(View.INVISIBLE);
				showRoleCandidatePlayers(context, tipTextView, allPlayerArray, arrayListPlayernoCandidate, currentSelectedIndex, currentRoleSelectedPlayerno, mapRelativeLayout, isSimulator);
			} else if (type == 2) {
				UtilityAndroid.setRelativeLayoutBackground(resources, (RelativeLayout) v, R.drawable.rect_role1);
				v.findViewById(R.id.role_icon).setVisibility(View.VISIBLE);
				FragmentLineupPlayerRoles.hideRoleCandidatePlayers(tipTextView, mapRelativeLayout);
			} else if (type == 3) {
				UtilityAndroid.setRelativeLayoutBackground(resources, (RelativeLayout) v, R.drawable.rect_role2);
				showRoleCandidatePlayers(context, tipTextView, allPlayerArray, arrayListPlayernoCandidate, currentSelectedIndex, currentRoleSelectedPlayerno, mapRelativeLayout, isSimulator);
			}
			else if (type == 4) {
				UtilityAndroid.setRelativeLayoutBackground(resources, (RelativeLayout) v, R.drawable.rect_role1);
				FragmentLineupPlayerRoles.hideRoleCandidatePlayers(tipTextView, mapRelativeLayout);
			}
		} else {
			if (type == 1) {
				UtilityAndroid.setRelativeLayoutBackground(resources, (RelativeLayout) v, R.drawable.rect_role2);
				v.findViewById(R.id.role_icon).setVisibility(View.INVISIBLE);
				showRoleCandidatePlayers(context, tipTextView, allPlayerArray, arrayListPlayernoCandidate, currentSelectedIndex, currentRoleSelectedPlayerno, mapRelativeLayout, isSimulator);
			} else if (type == 2) {
				UtilityAndroid.setRelativeLayoutBackground(resources, (RelativeLayout) v, R.drawable.rect_role1);
				v.findViewById(R.id.role_icon).setVisibility(View.VISIBLE);
				FragmentLineupPlayerRoles.hideRoleCandidatePlayers(tipTextView, mapRelativeLayout);
			} else if (type == 3) {
				UtilityAndroid.setRelativeLayoutBackground(resources, (RelativeLayout) v, R.drawable.rect_role4);
				showRoleCandidatePlayers(context, tipTextView, allPlayerArray, arrayListPlayernoCandidate, currentSelectedIndex, currentRoleSelectedPlayerno, mapRelativeLayout, isSimulator);
			}
			else if (type == 4) {
				UtilityAndroid.setRelativeLayoutBackground(resources, (RelativeLayout) v, R.drawable.rect_role3);
				FragmentLineupPlayerRoles.hideRoleCandidatePlayers(tipTextView, mapRelativeLayout);
			}
		}
	}

}
