/*
 * Drives the club home screen. Each resume fetches the club's main data from the server and copies
 * it into the game data shared through the hosting activity and the application. It then redraws
 * the header, the next-match card, the competition list, the package icons and the free-video
 * countdown. Every server reply arrives in QuerySuccess, which picks a handler by comparing the
 * reply URL with each query object created once in onCreateView. A one-second timer refreshes the
 * ad countdown, and a one-minute timer redraws the next-match card; onDestroyView stops both.
 * After drawing, a sponsor payout dialog runs first, and only once it closes (or is skipped) does
 * the tutorial or the unconfirmed-game check continue.
 */
package com.cytanor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.common.GooglePlayServiceMgr;
import com.cytanor.common.PlayerImage;
import com.cytanor.common.ToastAnalytics;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityImage;
import com.cytanor.common.UtilityString;
import com.cytanor.define.Define;
import com.cytanor.model.CashItem;
import com.cytanor.model.GameData;
import com.cytanor.model.GiftType;
import com.cytanor.model.LeagueCheck;
import com.cytanor.model.LeagueType;
import com.cytanor.model.UniformColor;
import com.cytanor.network.server_query.QueryAdDaily;
import com.cytanor.network.server_query.QueryClubGetClub;
import com.cytanor.network.server_query.QueryClubMain;
import com.cytanor.network.server_query.QueryClubPlusTutorialStep;
import com.cytanor.network.server_query.QueryEventRewardList;
import com.cytanor.network.server_query.QueryPlayerGetMyPlayers;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.page.p_01_competition.CustomListItemFixture;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentDailyGoldReward;
import com.cytanor.popup.DialogFragmentDailyReward;
import com.cytanor.popup.DialogFragmentFriendClub;
import com.cytanor.popup.DialogFragmentGrowhPack;
import com.cytanor.popup.DialogFragmentLoginReward;
import com.cytanor.popup.DialogFragmentPreMatch;
import com.cytanor.popup.DialogFragmentResultReward;
import com.cytanor.popup.DialogFragmentTutorial;
import com.cytanor.popup.DialogFragmentVideoReward;
import com.cytanor.popup.DialogFragmentVipGuide;

import java.util.ArrayList;

import org.cocos2dx.cpp.GameActivity;

/**
 * The maps mapTextView, mapImageView and mapRelativeLayout are not declared here, so they are
 * inherited from the base class. They are filled by setTextView, setImageView and
 * setRelativeLayout, and every later lookup by string key depends on those maps. The base class
 * also delivers finished queries to QuerySuccess.
 */
public class MainClubHomeView extends FragmentBaseServerData{
	/**
	 * Cached in onCreateView from getActivity(); nearly every method reads game data through it,
	 * so they all assume onCreateView has already run.
	 */
	private ActivityGameScreen activityGameScreen;
	private GlobalApplication globalApplication;
	private Resources resources;

	/**
	 * Kept so setDataCompetition can inflate one row per competition long after onCreateView has
	 * returned.
	 */
	private LayoutInflater inflater;
	private ViewGroup container;
	private View view;

	/**
	 * Each query is built with this fragment as its receiver, and QuerySuccess tells replies apart
	 * by comparing the reply URL with each query's getUrl().
	 */
	private QueryClubMain queryClubMain;
	private QueryPlayerGetMyPlayers queryPlayerGetMyPlayers;
	private QueryClubGetClub queryClubGetClub;
	private QueryAdDaily queryAdDaily;
	private QueryClubPlusTutorialStep queryPlusTutorialStep;
	private QueryEventRewardList queryEventRewardList;

	/**
	 * Public and assigned only after inflation, so these stay null until onCreateView has filled
	 * the text-view map.
	 */
	public TextView textViewMoney;
	public TextView textViewGold;
	public TextView textViewHonor;
	public RelativeLayout buttonDailyLoginReward;

	/**
	 * Bound to the thread that constructs the fragment and used only for timerTask, which reposts
	 * itself every second.
	 */
	private Handler timerHandler = new Handler();

	/**
	 * Preferences file holding the time of the last rewarded ad, stored under a key that ends with
	 * the user number.
	 */
	private final String SHARED_PREF_NAME = "mainConfig";
	/**
	 * Set by displayTime whenever the match card is drawn; gameClickListener uses it to choose
	 * between launching the live match and showing the pre-match popup.
	 */
	boolean isLive;

	/**
	 * Wall-clock milliseconds of the last rewarded ad; the free-video box stays locked until one
	 * hour after this value. It is zero when nothing is stored, which makes the countdown negative
	 * and so not shown.
	 */
	private long lastDailyAddt;
	/**
	 * Set by setLayout from the next game's homeType. It chooses the "home_" or "away_" key prefix
	 * in setDataMiddle and which side is "mine" when building the pre-match popup and the
	 * live-match launch.
	 */
	boolean nextGameIsHomeGround;

	/**
	 * Upper bound on dailyAdCount checked by updateDailyAdTimer; at or above it the free-video box
	 * stays disabled.
	 */
	private final int MAX_DAILY_AD = 10;

	/**
	 * Growth package states chosen by updateGrowthPackageStatus. When none of its branches
	 * applies, the field keeps its previous value, so it stays at the starting NotViewed value
	 * until one of them assigns it.
	 */
	private final int Growth_NotBuy_NotViewed = 0;
	private final int Growth_NotBuy_Viewed = 1;
	private final int Growth_NotBuy_Forever = 2;
	private final int Growth_Buy_NotYet = 3;
	private final int Growth_Buy_Possible = 4;
	private final int Growth_Buy_AllDone = 5;
	private int growthPackageStatus = Growth_NotBuy_NotViewed;

	/**
	 * Daily package states chosen by updateDailyPackageStatus, which also keeps the previous value
	 * when no branch applies.
	 */
	private final int Daily_NotBuy_NotViewed = 0;
	private final int Daily_NotBuy_Viewed = 1;
	private final int Daily_Buy_NotYet = 2;
	private final int Daily_Buy_Possible = 3;
	private int dailyPackageStatus = Daily_NotBuy_NotViewed;

	/**
	 * Null until the first club-main reply creates it. The null check in QuerySuccess keeps a
	 * single one-minute chain running, and onDestroyView sets it back to null so a rebuilt view
	 * starts a fresh chain.
	 */
	private Handler liveTimerHandler;

	/**
	 * Lookup keys for mapTextView, paired by index with resIdsTextView. Adding a view means
	 * inserting its key and its id at the same position in both arrays, or keys will map to the
	 * wrong views.
	 */
	String keysTextView[] = new String[] {
			"away_year",
			"away_week",
			"away_divisionNo",
			"away_enemyName",
			"away_groundName",  //경기장 이름
			"away_gameTime",

			"home_year",
			"home_week",
			"home_divisionNo",
			"home_enemyName",
			"home_groundName",  //경기장 이름
			"home_gameTime",

			"season_none",

			"textFreeVideoTimer",

			"clubLevel",			//구단레벨
			"managerName",			//매니저 이름
			"currMoney",
			"currGold",
			"currHonor",
			"rankedMatchRank",		//랭크매치 순위
			"challengeRound",		//도전의 라운드
			"myTournamentCount",	//마이토너먼트 개수
	};
	
	/**
	 * View ids in exactly the same order as keysTextView.
	 */
	int resIdsTextView[] = new int[] {
			R.id.away_year,
			R.id.away_week,
			R.id.away_divisionNo,
			R.id.away_enemyName,
			R.id.away_groundName,
			R.id.away_gameTime,

			R.id.home_year,
			R.id.home_week,
			R.id.home_divisionNo,
			R.id.home_enemyName,
			R.id.home_groundName,
			R.id.home_gameTime,

			R.id.season_none,

			R.id.textFreeVideoTimer,

			R.id.clubLevel,
			R.id.managerName,
			R.id.currMoney,
			R.id.currGold,
			R.id.currHonor,
			R.id.rankedMatchRank,    // 랭크매치 순위
			R.id.challengeRound,	// 도전 라운드
			R.id.myTournamentCount,	//마이토너먼트 카운트
	};

	/**
	 * Keys for mapImageView, paired by index with resIdsImageView.
	 */
	String keysImageView[] = new String[] {
			"away_enemy_emblem",
			"away_homeAndAwayIcon",
			"away_enemy_emblem_bg",
			"home_enemy_emblem",
			"home_homeAndAwayIcon",
			"home_enemy_emblem_bg",
			"iconVip",
			"iconFreeVideo",
			"iconGrowthPack",   //성장 패키지
			"iconDailyGold",	//일일 패키지
			"iconLineupANew",	//A 신인선수
			"iconLineupBNew",	//B 신인선수
			"iconNewAchieve",	//일일미션, 업적 새로운 것존재
			"iconNewFriend",	//신규 회원, 새로운 댓글 존재
			"giftBoxNew",		//선물함 새로운 것 존재
	};

	/**
	 * Image view ids in the same order as keysImageView.
	 */
	int resIdsImageView[] = new int[] {
			R.id.away_enemy_emblem,
			R.id.away_homeAndAwayIcon,
			R.id.away_enemy_emblem_bg,
			R.id.home_enemy_emblem,
			R.id.home_homeAndAwayIcon,
			R.id.home_enemy_emblem_bg,
			R.id.iconVip,
			R.id.iconFreeVideo,
			R.id.iconGrowthPack,
			R.id.iconDailyGold,
			R.id.iconLineupANew,
			R.id.iconLineupBNew,
			R.id.iconNewAchieve,
			R.id.iconNewFriend,
			R.id.giftBoxNew
	};

	/**
	 * Keys for mapRelativeLayout, paired by index with resIdsRelativeLayout.
	 */
	String keysRelativeLayout[] = new String[] {
			"away_layoutUpNext",
			"home_layoutUpNext",
			"layoutNpNextEnd",
			"freeVideoBox",			//무료광고
			"freeVideoTimer",       //무료광고
			"growthBox",            //성장패키지
			"dailyBox",             //일일패키지
			"competitionBox",       //리그 경쟁
			"instantPlayBox",
			"lineupABox",
			"lineupBBox",
			"buttonRanking",		//랭킹
			"buttonFriend",			//친구
			"buttonAchieve",		//업적
			"buttonMore",			//더보기
			"giftBox",				//선물 상자
	};

	/**
	 * Layout ids in the same order as keysRelativeLayout.
	 */
	int resIdsRelativeLayout[] = new int[] {
			R.id.away_layoutUpNext,
			R.id.home_layoutUpNext,
			R.id.layoutNpNextEnd,
			R.id.freeVideoBox,
			R.id.freeVideoTimer,
			R.id.growthBox,
			R.id.dailyBox,
			R.id.competitionBox,
			R.id.instantPlayBox,
			R.id.lineupABox,
			R.id.lineupBBox,
			R.id.buttonRanking,
			R.id.buttonFriend,
			R.id.buttonAchieve,
			R.id.buttonMore,
			R.id.giftBox,
	};

    /**
     * OK handler for the unconfirmed-game alerts raised by checkSeasonOverAndUnconfirmedGame; it
     * sends the user to the competition page.
     */
    private DialogFragmentBasic.OnOKClickListener onDialogOKClick = new DialogFragmentBasic.OnOKClickListener() {
        @Override
        public void onDialogOKClick() {
            gotoCompetitionView();
        }
    };

	/**
	 * The framework re-creates fragments through a public no-argument constructor, so this must
	 * stay public and empty.
	 */
	public MainClubHomeView(){
	}

	/**
	 * Setup runs inside a try block whose exceptions are swallowed, so inflation and listener
	 * wiring continue even if setup throws. The three map setters must run before any map lookup,
	 * because every later get call relies on them. The method ends by starting the one-second ad
	 * timer.
	 */
	@SuppressWarnings("ResourceType")
	@Override
	public View onCreateView(LayoutInflater inflater,
		ViewGroup container, Bundle savedInstanceState) {
		try
		{
			this.inflater = inflater;
			this.container = container;
			globalApplication = GlobalApplication.getGlobalApplicationContext();
			resources = getResources();
			activityGameScreen = (ActivityGameScreen)this.getActivity();
			// Sets the title on the hosting activity's action bar.
			activityGameScreen.textViewActionBarTitle.setText(R.string.str_CLUB_HOME);

			queryClubMain = new QueryClubMain(this);
			queryPlayerGetMyPlayers = new QueryPlayerGetMyPlayers(this);
			queryAdDaily = new QueryAdDaily(this);
			queryClubGetClub = new QueryClubGetClub(this);
			queryPlusTutorialStep = new QueryClubPlusTutorialStep(this);
			queryEventRewardList = new QueryEventRewardList(this);
			// The player list is fetched only when the application-wide list is empty.
			// processQueryPlayerGetMyPlayers checks that same emptiness to decide whether to
			// precache player images.
			if (globalApplication.arrayListMyPlayers.size() == 0){
				queryPlayerGetMyPlayers.Query();
			}
		}
		catch (Exception ex){}

		// Inflated without attaching; the framework attaches the returned view to the container.
		view = inflater.inflate(R.layout.main_clubhome_view, container, false);

		setTextView(view, keysTextView, resIdsTextView);
		setImageView(view, keysImageView, resIdsImageView);
		setRelativeLayout(view, keysRelativeLayout, resIdsRelativeLayout);

		// A VIP level of zero hides the badge; any other level loads a matching drawable and makes
		// the badge open the VIP guide.
		if (globalApplication.vipLevel == 0) {
			mapImageView.get("iconVip").setVisibility(View.GONE);
		}
		else {
			mapImageView.get("iconVip").setVisibility(View.VISIBLE);
			// The drawable name pads the level to two digits, so level 3 looks up "icon_vip_03".
			// getIdentifier returns 0 when no drawable has that name.
			int resID = resources.getIdentifier(String.format("icon_vip_%02d", globalApplication.vipLevel), "drawable", getActivity().getPackageName());
			mapImageView.get("iconVip").setImageResource(resID);
			mapImageView.get("iconVip").setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every dialog here follows the same pattern: remove any fragment already
					// tagged "dialog", push the transaction on the back stack, then show the new
					// dialog under the same tag.
					ActivityGameScreen activity = (ActivityGameScreen) getActivity();
					GlobalApplication.playEffect(1);
					android.support.v4.app.FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
					android.support.v4.app.Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
					if (prev != null) {
						ft.remove(prev);
					}
					ft.addToBackStack(null);

					DialogFragmentVipGuide dialog = DialogFragmentVipGuide.newInstance();
					dialog.show(ft, "dialog");
				}
			});
		}

		// Exposed publicly so other code can update the balance labels directly.
		textViewMoney = mapTextView.get("currMoney");
		textViewGold = mapTextView.get("currGold");
		textViewHonor = mapTextView.get("currHonor");

		// Both match-time labels share one listener; setLayout decides which of the two cards is
		// visible.
		mapTextView.get("home_gameTime").setOnClickListener(gameClickListener);
		mapTextView.get("away_gameTime").setOnClickListener(gameClickListener);

		// The attendance box fetches the event reward list, except during the tutorial. The reply
		// is handled in QuerySuccess, which opens the login reward dialog.
		buttonDailyLoginReward = (RelativeLayout)view.findViewById(R.id.attendanceBox);
		buttonDailyLoginReward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if ( !GlobalApplication.isTutorial())
					queryEventRewardList.Query();
			}
		});

		// Each navigation box forwards a fixed page index to the hosting activity's goToPage or
		// TogglePage; what each index opens is defined there.
		mapRelativeLayout.get("buttonRanking").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activityGameScreen.goToPage(7, 0);
			}
		});

		mapRelativeLayout.get("buttonFriend").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activityGameScreen.goToPage(6, 0);
			}
		});

		mapRelativeLayout.get("buttonAchieve").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activityGameScreen.TogglePage(1103);
			}
		});

		mapRelativeLayout.get("buttonMore").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activityGameScreen.TogglePage(1104);
			}
		});

		// Opens the growth package dialog. A purchase maps the product id to a CashItem and buys
		// it by its store item id.
		mapRelativeLayout.get("growthBox").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
				if (prev != null) {
					ft.remove(prev);
				}
				ft.addToBackStack(null);
				DialogFragmentGrowhPack dialog = new DialogFragmentGrowhPack();                        
				dialog.show(ft, "dialog");
				dialog.setBuyCallback(new DialogFragmentGrowhPack.BuyCallback() {
					@Override
					public void onBuy(String pid) {
						CashItem cashItem = ActivityGameScreen.getCashitemInfo(pid);
						activityGameScreen.buyCashItem(cashItem.googleItemId);
					}
				});

				// Marking the package as viewed before recomputing the status lets a club that has
				// not bought it move from NotViewed to Viewed, which stops the icon blinking and
				// dims it.
				activityGameScreen.gameData.packageInfo.viewedGrowthPackage = true;
				updateGrowthPackageStatus();
			}
		});

		// Opens the video reward dialog. When the user chooses to watch, nothing happens if
		// dailyAdCount is already 10. Otherwise a rewarded video plays, and when it completes the
		// daily-ad query is posted, whose reply grants and records the reward.
		mapRelativeLayout.get("freeVideoBox").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
				if (prev != null) {
					ft.remove(prev);
				}
				ft.addToBackStack(null);
				DialogFragmentVideoReward dialog = new DialogFragmentVideoReward();
				dialog.setCallbaclFunc(new DialogFragmentVideoReward.CallbaclFunc() {
					@Override
					public void OnWatchVideo() {
						if (activityGameScreen.gameData.packageInfo.dailyAdCount == 10) return;

						activityGameScreen.showRewardedVideo(new ActivityGameScreen.OnRewardedVideCallback() {
							@Override
							public void onRewardVideoComplete() {
								// query on the main thread after a short delay
								final Handler mainLooper = new Handler(Looper.getMainLooper());
								mainLooper.postDelayed(new Runnable() {
									@Override
									public void run() {
										queryAdDaily.Query();
									}
								}, 50);
							}
						});
					}
				});
				dialog.show(ft, "dialog");
			}
		});
		// Starts disabled; updateDailyAdTimer enables it on its first tick if the one-hour
		// cooldown is over and the daily cap has not been reached.
		mapRelativeLayout.get("freeVideoBox").setClickable(false);

		// Opens the daily gold package dialog, wires purchases the same way as the growth package,
		// then marks it viewed and recomputes its icon state.
		mapRelativeLayout.get("dailyBox").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
				if (prev != null) {
					ft.remove(prev);
				}
				ft.addToBackStack(null);
				DialogFragmentDailyGoldReward dialog = new DialogFragmentDailyGoldReward();
				dialog.show(ft, "dialog");
				dialog.setBuyCallback(new DialogFragmentDailyGoldReward.BuyCallback() {
					@Override
					public void onBuy(String pid) {
						CashItem cashItem = ActivityGameScreen.getCashitemInfo(pid);
						activityGameScreen.buyCashItem(cashItem.googleItemId);
					}
				});

				activityGameScreen.gameData.packageInfo.viewedDailyPackage = true;
				updateDailyPackageStatus();
			}
		});

		mapRelativeLayout.get("competitionBox").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activityGameScreen.goToPage(0, 0);
			}
		});

		mapRelativeLayout.get("instantPlayBox").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activityGameScreen.goToPage(4, 0);
			}
		});

		mapRelativeLayout.get("lineupABox").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activityGameScreen.goToPage(1, 0);
			}
		});

		mapRelativeLayout.get("lineupBBox").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activityGameScreen.goToPage(5, 0);
			}
		});

		mapRelativeLayout.get("giftBox").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activityGameScreen.TogglePage(1102);
			}
		});

		// Starts the one-second chain; timerTask reposts itself until onDestroyView removes it.
		this.timerHandler.post(timerTask);

		return view;
	}
	
	/**
	 * The club data is requested on every resume, so coming back from another page always redraws
	 * with fresh server values.
	 */
	@Override
    public void onResume() {
		super.onResume();

		requestInfoQuery();
	}

	/**
	 * Both chains must be removed here, or their runnables would keep writing to views of a
	 * destroyed layout. Clearing liveTimerHandler lets the next club-main reply start a new
	 * one-minute chain.
	 */
	@Override
	public void onDestroyView() {
		timerHandler.removeCallbacks(timerTask);
		if (liveTimerHandler != null) {
			liveTimerHandler.removeCallbacks(updateLivetimerTask);
			liveTimerHandler = null;
		}
		super.onDestroyView();
	}

	/**
	 * Public so the hosting activity can force a refresh. The null check covers calls made before
	 * onCreateView has created the query.
	 */
	public void requestInfoQuery() {
		if(queryClubMain != null) queryClubMain.Query();
	}
	
	//using Handler (Timer)
	private final Runnable timerTask = new Runnable() {
		// Reposting itself at the end of each run keeps the countdown ticking once a second until
		// removeCallbacks is called.
		@Override
		public void run() {
			//타이머를 갱신한다.
			updateDailyAdTimer();
			timerHandler.postDelayed(this, 1000); // 1초마다 갱신
		}
	};
	 
	/**
	 * The order for a club-main reply matters. processQueryClubMain fills the game data and sets
	 * initialized; setLayout then sets nextGameIsHomeGround; setData reads that flag in
	 * setDataMiddle. Running setData before setLayout would draw into the card chosen by the
	 * previous reply.
	 */
	@Override public void QuerySuccess(String url) {
		if ( url.equals(queryClubMain.getUrl()) ) {
			processQueryClubMain();
			setLayout();
			setData();
			// Only the first club-main reply creates the live timer, so later refreshes on resume
			// do not stack extra one-minute chains.
			if(liveTimerHandler == null){
				liveTimerHandler = new Handler();
				liveTimerHandler.postDelayed(updateLivetimerTask, 1000*60);
			}
			try{
				// Reached through the activity's static instance; any exception is printed and
				// otherwise ignored, so a failure here does not stop the reply handling.
				ActivityGameScreen.activityGameScreen.updateNoLoginNotification();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if ( url.equals(queryPlayerGetMyPlayers.getUrl()) ) {
			processQueryPlayerGetMyPlayers();
		}
        else if ( url.equals(queryAdDaily.getUrl()) ) {
            // Handles a finished rewarded ad. It updates money and gold, shows the reward dialog,
            // counts the ad locally and reloads the package info from the reply.
            activityGameScreen.setMoneyGold(queryAdDaily.getLong("currMoney"), queryAdDaily.getInt("currGold"));
            int amount = queryAdDaily.getInt("amount");

            int giftType = queryAdDaily.getInt("giftType");
            int giftSubType = queryAdDaily.getInt("giftSubType");

            android.support.v4.app.FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            android.support.v4.app.Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            DialogFragmentDailyReward.newInstance(giftType, giftSubType, amount).show(ft, "dialog");
            activityGameScreen.gameData.packageInfo.dailyAdCount++;

            activityGameScreen.gameData.packageInfo.setPackageInfo(queryAdDaily.serverData.mapDataSub.get("packageInfo"));

            // The timestamp is stored under a key that ends with the user number, so each account
            // on the device keeps its own cooldown. commit() writes at once, and
            // updateDailyAdTimer switches the box straight to the countdown.
            lastDailyAddt = System.currentTimeMillis();
            SharedPreferences pref = getActivity().getSharedPreferences(SHARED_PREF_NAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong("lastDailyAddt" + GlobalApplication.getMyUserno(), lastDailyAddt);
            editor.commit();
            updateDailyAdTimer();

            // Gold and honor rewards are reported to analytics with the amount; other gift types
            // are not reported.
            if(giftType == GiftType.Gift_Gold.getValue()) {
				ToastAnalytics.traceGoldAcquisition("\ub9e4\uc77c\uad11\uace0", amount);
			}

			if(giftType == GiftType.Gift_Honor.getValue()) {
				ToastAnalytics.traceHonorAcquisition("\ub9e4\uc77c\uad11\uace0", amount);
			}
        }
		else if (queryPlusTutorialStep != null && url.equals(queryPlusTutorialStep.getUrl())) {
			processQueryPlusTutorial();
		}
		else if(queryClubGetClub.getUrl().equals(url)){

			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);
			// The opponent's user number is added to the reply data before the data is handed to
			// the friend-club dialog.
			queryClubGetClub.serverData.mapData.put("userno", "" + activityGameScreen.gameData.nextLeagueGame.userno);
			DialogFragmentFriendClub.newInstance(false, queryClubGetClub.serverData).show(ft, "dialog");
		}
		else if(url.equals(queryEventRewardList.getUrl())){
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);

			DialogFragmentLoginReward.newInstance(queryEventRewardList.serverData).show(ft, "dialog");
		}
	}
	
	/**
	 * Writes step 2 both to the global tutorial step and to the game data copy, so both readers
	 * agree the tutorial has moved on.
	 */
	private void processQueryPlusTutorial() {
		GlobalApplication.tutorialStep = 2;
		activityGameScreen.gameData.tutorialStep = 2;
	}

	/**
	 * Copies the club-main reply into the shared game data and the application's club record, then
	 * updates badges, package icons, ad counters, ranking texts and achievements. Setting
	 * initialized first is what allows setLayout to run.
	 */
	private void processQueryClubMain() {
		activityGameScreen.gameData.initialized = true;
		// currBall is optional in the reply and is copied only when present; any error while
		// reading it is ignored.
		try {
			if (queryClubMain.serverData.mapData.containsKey("currBall"))
            	GlobalApplication.getGlobalApplicationContext().currBall = queryClubMain.getInt("currBall");
		} catch (Exception e) {}

		activityGameScreen.setResource(queryClubMain.getLong("money"), queryClubMain.getInt("gold"), queryClubMain.getInt("honor"));
		activityGameScreen.gameData.newGiftCount = queryClubMain.getInt("newGiftCount");
		activityGameScreen.gameData.newTimelineCount = queryClubMain.getInt("newTimelineCount");
		activityGameScreen.gameData.newNoticeCount = queryClubMain.getInt("newNoticeCount") + queryClubMain.getInt("newEventCount");             // 공지, 이벤트 포함
		activityGameScreen.gameData.newDailyMissionCount = queryClubMain.getInt("newDailyMissionCount");
		activityGameScreen.gameData.newAchievementCount = queryClubMain.getInt("newAchievementCount");
		// Without an eventPid array in the reply the event item count is zero; otherwise it is the
		// array length.
		ArrayList<String> eventItemsArray = queryClubMain.serverData.mapDataArray.get("eventPid");
		if (eventItemsArray == null)
			activityGameScreen.gameData.eventItemCount = 0;
		else
			activityGameScreen.gameData.eventItemCount = eventItemsArray.size();
		// These flags arrive as strings, and only an exact "Y" counts as true; any other value,
		// including "y", gives false.
		activityGameScreen.gameData.eventYn = queryClubMain.getString("eventYN").equals("Y");
		activityGameScreen.gameData.sponsorYN = queryClubMain.getString("sponsorYN").equals("Y");
		activityGameScreen.gameData.numIncomeFriends = queryClubMain.getInt("numIncomeFriends");
		activityGameScreen.gameData.newReplyCount = queryClubMain.getInt("newReplyCount");
		activityGameScreen.gameData.youthAYN = queryClubMain.getString("youthAYN").equals("Y");
		activityGameScreen.gameData.youthBYN = queryClubMain.getString("youthBYN").equals("Y");
		activityGameScreen.gameData.newAuctionYN = queryClubMain.getString("newAuctionYN").equals("Y");

		activityGameScreen.gameData.clubName = queryClubMain.getString("clubName"); //my 클럽명
		activityGameScreen.gameData.clubLevel = queryClubMain.getInt("clubLevel"); //클럽레벨
                activityGameScreen.gameData.clubInitial = queryClubMain.getString("clubInitial");
                activityGameScreen.gameData.homeArena = queryClubMain.getString("homeArena"); //홈그라운드 이름
                activityGameScreen.gameData.managerName = queryClubMain.getString("coachName"); //매니저 이름
		activityGameScreen.gameData.emblem1 = queryClubMain.getInt("emblem1");
		activityGameScreen.gameData.emblem2 = queryClubMain.getInt("emblem2");
		activityGameScreen.gameData.emblem3 = queryClubMain.getInt("emblem3");
		activityGameScreen.gameData.emblem1Color = queryClubMain.getInt("emblem1Color");
		activityGameScreen.gameData.emblem2Color = queryClubMain.getInt("emblem2Color");
		activityGameScreen.gameData.emblem3Color = queryClubMain.getInt("emblem3Color");
		globalApplication.clubCreate.emblem1 = queryClubMain.getInt("emblem1");
		globalApplication.clubCreate.emblem2 = queryClubMain.getInt("emblem2");
		globalApplication.clubCreate.emblem3 = queryClubMain.getInt("emblem3");
		globalApplication.clubCreate.emblem1Color = queryClubMain.getInt("emblem1Color");
		globalApplication.clubCreate.emblem2Color = queryClubMain.getInt("emblem2Color");
		globalApplication.clubCreate.emblem3Color = queryClubMain.getInt("emblem3Color");

		activityGameScreen.gameData.uniformHomeColor = queryClubMain.getInt("uniformHomeColor");
		activityGameScreen.gameData.uniformAwayColor = queryClubMain.getInt("uniformAwayColor");
		activityGameScreen.gameData.uniformThirdColor = queryClubMain.getInt("uniformThirdColor");
		activityGameScreen.gameData.homeArenaPic = queryClubMain.getString("homeArenaPic"); //홈그라운드 picture
		activityGameScreen.gameData.leagueSetupTime = queryClubMain.getLong("leagueSetupdt");
		// Each running flag is reset to false before the check, so a reply without "Y" clears a
		// value left over from an earlier refresh.
		activityGameScreen.gameData.leagueRunning = false;
		if(queryClubMain.getString("leagueRunningYN").equals("Y")){
			activityGameScreen.gameData.leagueRunning = true;
		}
		activityGameScreen.gameData.leagueno = queryClubMain.getInt("leagueno");
		activityGameScreen.gameData.leagueLevel = queryClubMain.getInt("leagueLevel");
		activityGameScreen.gameData.leagueGroupno = queryClubMain.getInt("leagueGroupno");
		activityGameScreen.gameData.leagueRanking = queryClubMain.getInt("leagueRanking");
		activityGameScreen.gameData.leagueName = queryClubMain.getString("leagueName"); // 리그명

		activityGameScreen.gameData.leagueCupRunning = false;
		if(queryClubMain.getString("leagueCupRunningYN").equals("Y")){
			activityGameScreen.gameData.leagueCupRunning = true;
		}
		activityGameScreen.gameData.leagueCupGroupno = queryClubMain.getInt("leagueCupGroupno");
		activityGameScreen.gameData.leagueCupRoundno = queryClubMain.getInt("leagueCupRoundno");
		activityGameScreen.gameData.leagueCupName = queryClubMain.getString("leagueCupName");

		activityGameScreen.gameData.championsLeagueRunning = false;
		if(queryClubMain.getString("championsLeagueRunningYN").equals("Y")){
			activityGameScreen.gameData.championsLeagueRunning = true;
		}
		activityGameScreen.gameData.championsLeagueGroupno = queryClubMain.getInt("championsLeagueGroupno");
		activityGameScreen.gameData.championsLeagueRoundno = queryClubMain.getInt("championsLeagueRoundno");
		activityGameScreen.gameData.championsLeagueName = queryClubMain.getString("championsLeagueName");

		activityGameScreen.gameData.interLeagueRunning = false;
		if(queryClubMain.getString("interLeagueRunningYN").equals("Y")){
			activityGameScreen.gameData.interLeagueRunning = true;
		}
		activityGameScreen.gameData.interLeagueGroupno = queryClubMain.getInt("interLeagueGroupno");
		activityGameScreen.gameData.interLeagueRoundno = queryClubMain.getInt("interLeagueRoundno");
		activityGameScreen.gameData.interLeagueName = queryClubMain.getString("interLeagueName");

		activityGameScreen.gameData.maestroCupRunning = false;
		if(queryClubMain.getString("maestroCupRunningYN").equals("Y")){
			activityGameScreen.gameData.maestroCupRunning = true;
		}
		activityGameScreen.gameData.maestroCupGroupno = queryClubMain.getInt("maestroCupGroupno");
		activityGameScreen.gameData.maestroCupRoundno = queryClubMain.getInt("maestroCupRoundno");
		activityGameScreen.gameData.maestroCupName = queryClubMain.getString("maestroCupName");

		// A league counts as made only when the group number is positive.
		boolean isLeagueMade = (activityGameScreen.gameData.leagueGroupno > 0 ? true : false);
		activityGameScreen.gameData.setIsLeagueMade(isLeagueMade);

		// Current round numbers for each competition and the season name, which setDataMiddle
		// later splits into year and week.
		SERVER_DATA currLeagueMaster = queryClubMain.getServerDataSub("currLeagueMaster");
		activityGameScreen.gameData.currLeagueMaster.leagueRoundno = currLeagueMaster.getInt("leagueRoundno");
		activityGameScreen.gameData.currLeagueMaster.leagueCupRoundno = currLeagueMaster.getInt("leagueCupRoundno");
		activityGameScreen.gameData.currLeagueMaster.championsLeagueRoundno = currLeagueMaster.getInt("championsLeagueRoundno");
		activityGameScreen.gameData.currLeagueMaster.interLeagueRoundno = currLeagueMaster.getInt("interLeagueRoundno");
		activityGameScreen.gameData.currLeagueMaster.maestroCupRoundno = currLeagueMaster.getInt("maestroCupRoundno");
		activityGameScreen.gameData.currLeagueMaster.seasonName = currLeagueMaster.getString("seasonName");

		// Without a nextLeagueGame block only hasNextGame is cleared. The old fields are left in
		// place, but setLayout and setDataMiddle check hasNextGame before reading them.
		SERVER_DATA nextLeagueGame = queryClubMain.getServerDataSub("nextLeagueGame");
		if ( nextLeagueGame == null )
			activityGameScreen.gameData.hasNextGame = false;
		else {
			activityGameScreen.gameData.hasNextGame = true;

			activityGameScreen.gameData.nextLeagueGame.gameStatus = nextLeagueGame.getInt("gameStatus");
			activityGameScreen.gameData.nextLeagueGame.homeGoal = nextLeagueGame.getInt("homeGoal");
			activityGameScreen.gameData.nextLeagueGame.awayGoal = nextLeagueGame.getInt("awayGoal");
			activityGameScreen.gameData.nextLeagueGame.prevHomeGoal = nextLeagueGame.getInt("prevHomeGoal");
			activityGameScreen.gameData.nextLeagueGame.prevAwayGoal = nextLeagueGame.getInt("prevAwayGoal");
			activityGameScreen.gameData.nextLeagueGame.resultYN = nextLeagueGame.getString("resultYN");
			activityGameScreen.gameData.nextLeagueGame.verifyYN = nextLeagueGame.getString("verifyYN");
			activityGameScreen.gameData.nextLeagueGame.homeType = nextLeagueGame.getString("homeType");
			activityGameScreen.gameData.nextLeagueGame.homeArena = nextLeagueGame.getString("homeArena");
			activityGameScreen.gameData.nextLeagueGame.startdt = nextLeagueGame.getLong("startdt");
			activityGameScreen.gameData.nextLeagueGame.enddt = nextLeagueGame.getLong("enddt");
			activityGameScreen.gameData.nextLeagueGame.leagueType = nextLeagueGame.getInt("leagueType");
			activityGameScreen.gameData.nextLeagueGame.leagueName = nextLeagueGame.getString("leagueName");
			activityGameScreen.gameData.nextLeagueGame.userno = nextLeagueGame.getInt("userno");
			activityGameScreen.gameData.nextLeagueGame.clubName = nextLeagueGame.getString("clubName");
			activityGameScreen.gameData.nextLeagueGame.leagueRanking = nextLeagueGame.getInt("leagueRanking");
			activityGameScreen.gameData.nextLeagueGame.emblem1 = nextLeagueGame.getInt("emblem1");
			activityGameScreen.gameData.nextLeagueGame.emblem2 = nextLeagueGame.getInt("emblem2");
			activityGameScreen.gameData.nextLeagueGame.emblem3 = nextLeagueGame.getInt("emblem3");
			activityGameScreen.gameData.nextLeagueGame.emblem1Color = nextLeagueGame.getInt("emblem1Color");
			activityGameScreen.gameData.nextLeagueGame.emblem2Color = nextLeagueGame.getInt("emblem2Color");
			activityGameScreen.gameData.nextLeagueGame.emblem3Color = nextLeagueGame.getInt("emblem3Color");

			activityGameScreen.gameData.nextLeagueGame.championsLeagueGroupno = nextLeagueGame.getInt("championsLeagueGroupno");
			activityGameScreen.gameData.nextLeagueGame.championsLeaguePrePartno = nextLeagueGame.getInt("championsLeaguePrePartno");
			activityGameScreen.gameData.nextLeagueGame.championsLeaguePreRoundno = nextLeagueGame.getInt("championsLeaguePreRoundno");
			activityGameScreen.gameData.nextLeagueGame.championsLeagueRoundno = nextLeagueGame.getInt("championsLeagueRoundno");
			activityGameScreen.gameData.nextLeagueGame.championsLeagueSubRoundno = nextLeagueGame.getInt("championsLeagueSubRoundno");
			activityGameScreen.gameData.nextLeagueGame.interLeagueGroupno = nextLeagueGame.getInt("interLeagueGroupno");
			activityGameScreen.gameData.nextLeagueGame.interLeaguePrePartno = nextLeagueGame.getInt("interLeaguePrePartno");
			activityGameScreen.gameData.nextLeagueGame.interLeaguePreRoundno = nextLeagueGame.getInt("interLeaguePreRoundno");
			activityGameScreen.gameData.nextLeagueGame.interLeagueRoundno = nextLeagueGame.getInt("interLeagueRoundno");
			activityGameScreen.gameData.nextLeagueGame.interLeagueSubRoundno = nextLeagueGame.getInt("interLeagueSubRoundno");
			activityGameScreen.gameData.nextLeagueGame.leagueCupGroupno = nextLeagueGame.getInt("leagueCupGroupno");
			activityGameScreen.gameData.nextLeagueGame.leagueCupRoundno = nextLeagueGame.getInt("leagueCupRoundno");
			activityGameScreen.gameData.nextLeagueGame.leagueCupSubRoundno = nextLeagueGame.getInt("leagueCupSubRoundno");
			activityGameScreen.gameData.nextLeagueGame.leagueGameno = nextLeagueGame.getInt("leagueGameno");
			activityGameScreen.gameData.nextLeagueGame.leagueGroupno = nextLeagueGame.getInt("leagueGroupno");
			activityGameScreen.gameData.nextLeagueGame.leagueno = nextLeagueGame.getInt("leagueno");
			activityGameScreen.gameData.nextLeagueGame.leagueRanking = nextLeagueGame.getInt("leagueRanking");
			activityGameScreen.gameData.nextLeagueGame.leagueRoundno = nextLeagueGame.getInt("leagueRoundno");
			activityGameScreen.gameData.nextLeagueGame.maestroCupGroupno = nextLeagueGame.getInt("maestroCupGroupno");
			activityGameScreen.gameData.nextLeagueGame.maestroCupRoundno = nextLeagueGame.getInt("maestroCupRoundno");
		}

		//리포트 undone 카운트
		activityGameScreen.setTrainingReportCount(queryClubMain.getInt("trainingReportCount"));
		// Pushes the report counts to the activity, which owns the badges for those reports.
		activityGameScreen.setScoutingReportCount(queryClubMain.getInt("scoutingReportCount"));
		activityGameScreen.setFacilityReportCount(queryClubMain.getInt("facilityReportCount"));

		// Hands the badge flags and counts, just copied into game data, on to the activity.
		activityGameScreen.setNewAuctionYN(activityGameScreen.gameData.newAuctionYN);
		activityGameScreen.setNewYouthYN(activityGameScreen.gameData.newYouthYN);
		activityGameScreen.setSponsorYN(activityGameScreen.gameData.sponsorYN);
		activityGameScreen.setNewReplyCount(activityGameScreen.gameData.newReplyCount);
		activityGameScreen.setNewIncomeFriends(activityGameScreen.gameData.numIncomeFriends);

		// Stored application-wide so other screens can show the profile photo.
		globalApplication.profilePhotoUrl = queryClubMain.getString("profilePic");
		
		if ( queryClubMain.getString("checkLoginEventYN").equals("N") ){  //금일정산에 아직 접속을 안한경우 블링크 준다.
			buttonDailyLoginReward.setAlpha(1.0f);
			UtilityAndroid.blinkView(buttonDailyLoginReward, true);
		}
		else{
			buttonDailyLoginReward.setAlpha(0.5f);
		}

		if (activityGameScreen.gameData.eventYn){ //활성의 이벤트가 존재 할경우
			activityGameScreen.imageButtonEvent.setVisibility(View.VISIBLE);
		}
		else {
			activityGameScreen.imageButtonEvent.setVisibility(View.INVISIBLE);
		}

		// The gift box marker shows only when the server reports new gifts.
		if (activityGameScreen.gameData.newGiftCount > 0){
			mapImageView.get("giftBoxNew").setVisibility(View.VISIBLE);
		} else {
			mapImageView.get("giftBoxNew").setVisibility(View.INVISIBLE);
		}

		// One marker covers both new daily missions and new achievements.
		if (activityGameScreen.gameData.newDailyMissionCount > 0 || activityGameScreen.gameData.newAchievementCount > 0){
			mapImageView.get("iconNewAchieve").setVisibility(View.VISIBLE);
		} else {
			mapImageView.get("iconNewAchieve").setVisibility(View.INVISIBLE);
		}

		// Passes -1 as the guide page kind to the activity.
		activityGameScreen.setGuidePageKind(-1);

		// The package info must be loaded before the two status updates, because both read their
		// flags from it.
		SERVER_DATA packageInfo = queryClubMain.serverData.mapDataSub.get("packageInfo");
		activityGameScreen.gameData.packageInfo.setPackageInfo(packageInfo);

		updateGrowthPackageStatus();
		updateDailyPackageStatus();

		// The ad counters change only when the listTodayAd array is present. Type 1 sets the
		// scouter count and type 2 the sponsor count; other types are ignored.
		if (queryClubMain.serverData.mapDataArraySub.containsKey("listTodayAd")) {
			ArrayList<SERVER_DATA> listTodayAd = queryClubMain.serverData.mapDataArraySub.get("listTodayAd");
			for (int i = 0; i < listTodayAd.size(); i++) {
				SERVER_DATA adInfo = listTodayAd.get(i);
				int adType = adInfo.getInt("adType");
				int adCount = adInfo.getInt("adCount");
				if (adType == 1) {
					activityGameScreen.gameData.adCountScouter = adCount;
				}
				else if(adType == 2){
					activityGameScreen.gameData.adCountSponsor = adCount;
				}
			}
		}

		//new 선수 처리
		if (activityGameScreen.gameData.youthAYN){
			// Shows a new-player marker on each lineup box that the server flags.
			mapImageView.get("iconLineupANew").setVisibility(View.VISIBLE);
		} else {
			mapImageView.get("iconLineupANew").setVisibility(View.INVISIBLE);
		}
		if (activityGameScreen.gameData.youthBYN){
			mapImageView.get("iconLineupBNew").setVisibility(View.VISIBLE);
		} else {
			mapImageView.get("iconLineupBNew").setVisibility(View.INVISIBLE);
		}

		// The friend marker shows when there are incoming friends or new replies.
		if (activityGameScreen.gameData.numIncomeFriends > 0 || activityGameScreen.gameData.newReplyCount > 0){
			mapImageView.get("iconNewFriend").setVisibility(View.VISIBLE);
		} else {
			mapImageView.get("iconNewFriend").setVisibility(View.INVISIBLE);
		}

		// Called after all counts have been written, so the bottom menu reads the new values.
		ActivityGameScreen.activityGameScreen.updateBottomMenu();

		//랭크 매치 순위를 표시 한다.
		if (queryClubMain.serverData.mapData.containsKey("pvpRanking")) {
			// A PvP ranking of 0 means the club has not taken part; any other value is shown as an
			// ordinal through getRankingStr.
			int pvpRank = queryClubMain.getInt("pvpRanking");
			if(pvpRank == 0){
				mapTextView.get("rankedMatchRank").setText(R.string.str_Not_Participate);
			}
			else{
				mapTextView.get("rankedMatchRank").setText(getRankingStr(pvpRank));
			}
		}
		//도전 라운드를 표시 한다.
		if (queryClubMain.serverData.mapData.containsKey("challengeRoundno")) {
			int roundno = queryClubMain.getInt("challengeRoundno");
			// The marker character in the round string resource is replaced with the round number.
			mapTextView.get("challengeRound").setText(getString(R.string.str_Round__N).replace("\u24a9", Integer.toString(roundno)));
		}
		// 마이 토너먼트 대회 자신의 만들어 놓은 대회의 총 개수
		if (queryClubMain.serverData.mapData.containsKey("myTournamentCount")){
			int mtCount = queryClubMain.getInt("myTournamentCount");
			// The tournament limit is 3 plus the VIP level; for example, 1 tournament at VIP level
			// 2 shows "1 / 5".
			int maxMyTournament = 3 + globalApplication.vipLevel;
			mapTextView.get("myTournamentCount").setText(String.format("%d / %d", mtCount, maxMyTournament));
		}

		// 구글 게임 서비스를 위한 데이터 처리 (클라이언트 관련)

		// 구단 자산 업적 처리
		GooglePlayServiceMgr.getInstance().setAchivements("achievementMoney", queryClubMain.getLong("money"));

		// 명예 업적 처리
		GooglePlayServiceMgr.getInstance().setAchivements("achievementHonor", queryClubMain.getLong("honor"));

		// 구단 레벨 달성 업적 처리
		GooglePlayServiceMgr.getInstance().setAchivementsForce("achievementClublevel", activityGameScreen.gameData.clubLevel);
	}

	/**
	 * isInit records whether the list was empty before this reply replaces it. Player images are
	 * precached only on that first load, and achievement counts are recomputed on every load. For
	 * costs 7, 7, 5 and strengthen counts 7, 3, 7, both counts come out as 2.
	 */
	private void processQueryPlayerGetMyPlayers() {

		// 우리가 저장해 놓은 array가 없을경우 false
		boolean isInit = true;
		if (globalApplication.arrayListMyPlayers.size() == 0){
			isInit = false;
		}

		// The application-wide list is replaced by the reply's listPlayers, so the loop below
		// iterates the new list.
		globalApplication.arrayListMyPlayers = queryPlayerGetMyPlayers.serverData.mapDataArraySub.get("listPlayers");

		// 구글 게임 서비스를 위한 데이터 처리 (클라이언트 관련)
		// 7세대 선수, 7강화 선수 업적 처리
		int cost7Players = 0;
		int strengthen7Players = 0;
		for (int i = 0; i < globalApplication.arrayListMyPlayers.size(); i++) {
			SERVER_DATA playerData = globalApplication.arrayListMyPlayers.get(i);
			// Only an exact value of 7 is counted, for both cost and strengthen count.
			if (playerData.getInt("cost") == 7) cost7Players++;
			if (playerData.getInt("strengthenCount") == 7) { strengthen7Players++; }

			// 선수 이미지를 미리 캐시한다
			if(!isInit){
				new PlayerImage(getActivity(), playerData.getString("playerPic"), Define.PLAYER_CROP_LONG_RECT);
			}
		}
		GooglePlayServiceMgr.getInstance().setAchivements("achievement7Class", cost7Players);
		GooglePlayServiceMgr.getInstance().setAchivements("achievementLeader", strengthen7Players);
	}

	/**
	 * Checks run in priority order: unconfirmed games from the previous season, then a finished
	 * season, then unconfirmed games in the current season. The confirm-process and season-over
	 * flags are left in LeagueCheck for the competition page to read. For example, numPrev = 2
	 * shows the previous-season message with 2 inserted and sets both flags to true.
	 */
	private void checkSeasonOverAndUnconfirmedGame() {
		FragmentActivity activity = ActivityGameScreen.activityGameScreen;
		LeagueCheck leagueCheck = GlobalApplication.getLeagueCheck();
		int numPrev = leagueCheck.getNumUnconfirmedPrevLeagueGame();
		int numCurr = leagueCheck.getNumUnconfirmedCurrLeagueGame();
		String messageStr;
		if(numPrev > 0)
		{
			leagueCheck.setIsConfirmProcess(true);
			leagueCheck.setIsSeasonOver(true);
			messageStr = getResources().getString(R.string.str_Unconfirmed_Prev_Dialog);
			// The marker character in the message resource is replaced with the number of
			// unconfirmed games.
			String replacedMessageStr = messageStr.replace("\u24a9", "" + numPrev);
			DialogFragmentBasic.showBasicAlertMessage(activity, replacedMessageStr, onDialogOKClick);
		}
		else if(leagueCheck.getIsSeasonOver())
		{
			leagueCheck.setIsConfirmProcess(true);
			leagueCheck.setIsSeasonOver(true);
			// A finished season with nothing left to confirm skips the alert and goes straight to
			// the competition page.
			gotoCompetitionView();
		}
		else if(numCurr > 0)
		{
			leagueCheck.setIsConfirmProcess(true);
			leagueCheck.setIsSeasonOver(false);
			messageStr = getResources().getString(R.string.str_Unconfirmed_Curr_Dialog);
			String replacedMessageStr = messageStr.replace("\u24a9", "" + numCurr);
			DialogFragmentBasic.showBasicAlertMessage(activity, replacedMessageStr, onDialogOKClick, false);
		}
		else
		{
			// With nothing pending both flags are cleared, so a state left by an earlier check
			// does not carry over.
			leagueCheck.setIsConfirmProcess(false);
			leagueCheck.setIsSeasonOver(false);
		}
	}

	/**
	 * Uses the activity's static instance and does nothing if it is null.
	 */
	private void gotoCompetitionView() {
		ActivityGameScreen activityGameScreen = ActivityGameScreen.activityGameScreen;
		if (activityGameScreen != null)
			activityGameScreen.goToPage(0, 0);
	}

	/**
	 * Draws the four regions in order. setSponsorData comes last because it may open the sponsor
	 * dialog, which leads on to the tutorial or confirmation flow.
	 */
	public void setData() {
		setDataUpper();
		setDataMiddle();
		setDataCompetition();
		setSponsorData();
	}

	/**
	 * Draws the header: arena background, club emblem, names, level and the growth box visibility.
	 * It also reloads the stored ad timestamp.
	 */
	void setDataUpper() {

		ImageView mainTop = (ImageView) view.findViewById(R.id.bgGround);
		// The background drawable name is "event_facility_" followed by the arena picture id from
		// the server; getIdentifier returns 0 if no such drawable exists.
		String homeArenaPic = "event_facility_";
		homeArenaPic = homeArenaPic + activityGameScreen.gameData.homeArenaPic;
		int resID = resources.getIdentifier(homeArenaPic, "drawable", activityGameScreen.getPackageName());
		mainTop.setImageResource(resID);
		mainTop.setAlpha(0.7f);

		//내 팀 엠블럼
		ImageView my_emblem = (ImageView) view.findViewById(R.id.my_emblem);
		Drawable drawableMyEmblem = UtilityImage.GetEmblemImage(activityGameScreen.getBaseContext(),
			  activityGameScreen.gameData.emblem1,
			  activityGameScreen.gameData.emblem2,
			  activityGameScreen.gameData.emblem3,
			  activityGameScreen.gameData.emblem1Color,
			  activityGameScreen.gameData.emblem2Color,
			  activityGameScreen.gameData.emblem3Color
		);
		my_emblem.setImageDrawable(drawableMyEmblem);

		ImageView my_emblem_bg = (ImageView) view.findViewById(R.id.my_emblem_bg);
		resID = UtilityImage.getEmblemBaseResID(activityGameScreen, activityGameScreen.gameData.emblem1);
		my_emblem_bg.setImageResource(resID);

		// 회색조로 밝게 처리
		float brightness = 100;
		// Each output channel becomes 0.33 times (R + G + B) plus 100, which gives a light gray.
		// For example, the pixel (200, 100, 0) becomes 99 + 100 = 199 in every channel; alpha
		// passes through unchanged.
		float colorMatrix[] = {
				0.33f, 0.33f, 0.33f, 0, brightness,
				0.33f, 0.33f, 0.33f, 0, brightness,
				0.33f, 0.33f, 0.33f, 0, brightness,
				0, 0, 0, 1, 0};
		ColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
		my_emblem_bg.setColorFilter(filter);

		my_emblem_bg.setAlpha(0.7f);

		//내 팀 이름
		TextView myClubName = ((TextView) view.findViewById(R.id.myClubName));
		TextView myGroundName = ((TextView) view.findViewById(R.id.myGroundName)); //홈ground 이름

		myClubName.setText(activityGameScreen.gameData.clubName);
		myGroundName.setText(activityGameScreen.gameData.homeArena);

		mapTextView.get("clubLevel").setText("Lv. " + activityGameScreen.gameData.clubLevel); //구단레벨
		mapTextView.get("managerName").setText(activityGameScreen.gameData.managerName); //매니저 이름

		// The last-ad time is read back from preferences on each redraw, so the cooldown survives
		// an app restart.
		SharedPreferences pref = getActivity().getSharedPreferences(SHARED_PREF_NAME, Activity.MODE_PRIVATE);
		lastDailyAddt = pref.getLong("lastDailyAddt" + GlobalApplication.getMyUserno(),0);
		updateDailyAdTimer();

		// 성장 패키지를 더 받을 수 없으면 숨긴다
		if (!activityGameScreen.gameData.packageInfo.levelupPackageYN && activityGameScreen.gameData.clubLevel >= 31) {
			mapRelativeLayout.get("growthBox").setVisibility(View.GONE);
		}
		else if (activityGameScreen.gameData.packageInfo.levelupPackageYN &&
			activityGameScreen.gameData.packageInfo.level10YN &&
			activityGameScreen.gameData.packageInfo.level20YN &&
			activityGameScreen.gameData.packageInfo.level30YN &&
			activityGameScreen.gameData.packageInfo.level40YN &&
			activityGameScreen.gameData.packageInfo.level50YN &&
			activityGameScreen.gameData.packageInfo.level60YN) {
			mapRelativeLayout.get("growthBox").setVisibility(View.GONE);
		}
		else {
			mapRelativeLayout.get("growthBox").setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Draws the visible next-match card and does nothing when there is no next game. It relies on
	 * nextGameIsHomeGround from setLayout, and the one-minute timer calls it again so the time
	 * text can switch to live.
	 */
	void setDataMiddle() {
		if (activityGameScreen.gameData.hasNextGame == false) return;

		String home_or_away;
		if (nextGameIsHomeGround == true)
			home_or_away = "home_";
		else
			home_or_away = "away_";

		mapTextView.get(home_or_away + "divisionNo").setText(activityGameScreen.gameData.nextLeagueGame.leagueName);

		String seasonName = activityGameScreen.gameData.currLeagueMaster.seasonName;
		// The season name is split after " - ". For "Season 5 - Week 3", k is 8, the year part is
		// "Season 5 - " and the week part is "Week 3". Without the separator, k is -1 and the
		// split falls at index 2.
		int k = seasonName.indexOf(" - ");
		String seasonYear = seasonName.substring( 0, k + 3);	//season (년) - 을 포함
		String seasonWeek = seasonName.substring( k + 3, seasonName.length());        //주차

		mapTextView.get(home_or_away + "year").setText(seasonYear);
		mapTextView.get(home_or_away + "week").setText(seasonWeek);

		Drawable drawableEnemyEmblem = UtilityImage.GetEmblemImage(activityGameScreen.getBaseContext(),
			  activityGameScreen.gameData.nextLeagueGame.emblem1,
			  activityGameScreen.gameData.nextLeagueGame.emblem2,
			  activityGameScreen.gameData.nextLeagueGame.emblem3,
			  activityGameScreen.gameData.nextLeagueGame.emblem1Color,
			  activityGameScreen.gameData.nextLeagueGame.emblem2Color,
			  activityGameScreen.gameData.nextLeagueGame.emblem3Color
		);

		int resID = UtilityImage.getEmblemBaseResID(getActivity(), activityGameScreen.gameData.nextLeagueGame.emblem1);
		// The gray emblem background is set only when a base drawable id was found. Tapping it
		// requests the opponent's club, and the reply opens the friend-club dialog.
		if (resID > 0) {
			mapImageView.get(home_or_away + "enemy_emblem_bg").setImageResource(resID);
			float brightness = 100;
			float colorMatrix[] = {
					0.33f, 0.33f, 0.33f, 0, brightness,
					0.33f, 0.33f, 0.33f, 0, brightness,
					0.33f, 0.33f, 0.33f, 0, brightness,
					0, 0, 0, 1, 0};
			ColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
			mapImageView.get(home_or_away + "enemy_emblem_bg").setColorFilter(filter);
			mapImageView.get(home_or_away + "enemy_emblem_bg").setAlpha(0.4f);

            mapImageView.get(home_or_away + "enemy_emblem_bg").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    queryClubGetClub.Query(activityGameScreen.gameData.nextLeagueGame.userno);

                }
            });
		}
		mapImageView.get(home_or_away + "enemy_emblem").setImageDrawable(drawableEnemyEmblem);

		// A ranking of 0 leaves off the bracket. Rank 5 appends " (" plus the Nth string with 5
		// inserted, then ")"; ranks 1 to 3 use their own strings.
		int leagueRanking = activityGameScreen.gameData.nextLeagueGame.leagueRanking;
		// 상대클럽명 + 순위
		String enemyClubNameOrder = "vs. " + activityGameScreen.gameData.nextLeagueGame.clubName;
		if (leagueRanking != 0) {
			enemyClubNameOrder += " (";
			if (leagueRanking == 1){
				enemyClubNameOrder += resources.getString(R.string.str_1st);
			} else if (leagueRanking == 2){
				enemyClubNameOrder += resources.getString(R.string.str_2nd);
			} else if (leagueRanking == 3){
				enemyClubNameOrder += resources.getString(R.string.str_3rd);
			} else { //4등 이하
				String string = resources.getString(R.string.str_Nth);
				string = string.replace("\u24a9", Integer.toString(leagueRanking));
				enemyClubNameOrder += string;
			}
			enemyClubNameOrder += ")";
		}
		mapTextView.get(home_or_away + "enemyName").setText(enemyClubNameOrder);
		// Sets the time or live text and updates isLive, which the card's click handler reads.
		displayTime(mapTextView.get(home_or_away + "gameTime"), activityGameScreen.gameData.nextLeagueGame.startdt);
	}
	
	/**
	 * Rebuilds the competition rows. Slot i pairs with entry i of currentLeagues: slot 0 is the
	 * league, slot 1 the league cup, slot 2 the champions league, else the inter league, else the
	 * maestro cup. Slot 3 shows the maestro cup only when slot 2 was taken by one of the other
	 * two, so it is never listed twice. Slots 4 and above are skipped.
	 */
	void setDataCompetition() {
		LinearLayout myLeagues = (LinearLayout) view.findViewById(R.id.myLeagues);
		// Rows are cleared first, because this runs on every club-main reply and would otherwise
		// add duplicates.
		myLeagues.removeAllViews();

		String rankingStr = "";

		int n = globalApplication.currentLeagues.size();
		for(int index = 0; index < n; index++){
			boolean createView = false;
			switch (index){
				case 0: //리그
				{
					if (activityGameScreen.gameData.leagueGroupno > 0) {
						createView = true;
						rankingStr = getLeagueRankingStr();
					}
				}
				break;
				case 1: //리그 컵
				{
					if (activityGameScreen.gameData.leagueCupGroupno > 0) {
						createView = true;
						rankingStr = getLeagueCupRankingStrWithFull(false);
					}
				}
				break;
				case 2: //챔피언스 리그, 인터 리그, 마에스트로 컵
				{
					if (activityGameScreen.gameData.championsLeagueGroupno > 0) {
						createView = true;
						rankingStr = getChampLeagueRankingStrWithFull(false);
					}else if (activityGameScreen.gameData.interLeagueGroupno > 0) {
						createView = true;
						rankingStr = getInterLeagueRankingStrWithFull(false);
					}else {
						if (activityGameScreen.gameData.maestroCupGroupno > 0) {
							createView = true;
							rankingStr = getMaestroCupRankingStrWithFull(false);
						}
					}
				}
				break;
				case 3: //마에스트로 컵
				{
					if (activityGameScreen.gameData.maestroCupGroupno > 0 && (activityGameScreen.gameData.championsLeagueGroupno > 0 || activityGameScreen.gameData.interLeagueGroupno > 0)) {
						createView = true;
						rankingStr = getMaestroCupRankingStrWithFull(false);
					}
				}
				break;
				default:
					createView = false;
					break;
			}

			if(createView){
				// Inflated against the container for layout parameters but not attached, then
				// added to the league list.
				View viewMyLeague = inflater.inflate(R.layout.custom_layout_my_league_info, container, false);

				TextView leagueName = (TextView)viewMyLeague.findViewById(R.id.leagueName);
				TextView leagueMyOrder = (TextView)viewMyLeague.findViewById(R.id.leagueMyOrder);

				String league = globalApplication.currentLeagues.get(index);
				leagueName.setText(league);

				leagueMyOrder.setText(rankingStr);
				myLeagues.addView(viewMyLeague);
			}
		}
	}

	private void pressedLeague(View v) {

		if ( GlobalApplication.isTutorial() )
			return;
	}
	
	/**
	 * Gold takes precedence: a nonzero gold amount is shown with kind -2, otherwise the money
	 * amount with kind -1. For example, money 500 and gold 0 gives (-1, 500). When both are zero
	 * no dialog opens and the flow moves straight on.
	 */
	private void setSponsorData() {
		int sponsorMoney = queryClubMain.getInt("sponsorMoney");
		int sponsorGold = queryClubMain.getInt("sponsorGold");
		int sponsorAmount;
		int amountKind;
		if ( sponsorGold == 0 ) {
			sponsorAmount = sponsorMoney;
			amountKind = -1;
		}
		else {
			sponsorAmount = sponsorGold;
			amountKind = -2;
		}

		if(sponsorAmount != 0) {
            showRewardAnimation(amountKind, sponsorAmount);
        }else {
            processAfterSponsorReward();
        }
	}

    /**
     * Shows the sponsorship reward dialog. Its dismiss callback continues the flow in
     * processAfterSponsorReward, so nothing after the payout runs until the dialog is closed.
     */
    private void showRewardAnimation(int firstValue, int amount) {
        android.support.v4.app.FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        android.support.v4.app.Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");

        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        String titleStr = getResources().getString(R.string.str_Sponsorship).toUpperCase();
        String amountStr = getResources().getString(R.string.str_Amount);

        DialogFragmentResultReward rewardFragment = DialogFragmentResultReward.newInstance(
                titleStr, amountStr, firstValue, amount, false, 1500
        );

        rewardFragment.setDismissCallback(onDismissReward);
        rewardFragment.show(ft, "dialog");
    }

    private DialogFragmentResultReward.DismissCallback onDismissReward = new DialogFragmentResultReward.DismissCallback() {
        @Override public void onDismissReward() {
            processAfterSponsorReward();
        }
    };

    /**
     * In the tutorial, step 0 asks whether to proceed or skip, and any later step shows the
     * fixture guide. Outside the tutorial it runs the unconfirmed-game and season checks.
     */
    private void processAfterSponsorReward()
    {
        if (GlobalApplication.isTutorial()) {
            if (GlobalApplication.tutorialStep == 0) {
                String messageStr = getResources().getString(R.string.str_Tutorial_Skip_Dialog);
                String okStr = getResources().getString(R.string.str_Proceed);
                String cancelStr = getResources().getString(R.string.str_Skip);
                DialogFragmentBasic.showDecisionAlertMessage(getActivity(), messageStr, okStr, cancelStr, onDialogOKClick2, onDialogCancelClick2);
            }
            else
                startOfTutorialScouted();
        }
        else {
            checkSeasonOverAndUnconfirmedGame();
        }
    }

    /**
     * Proceed opens the first tutorial dialog; its dismiss callback then sends step 0 to the
     * instant-play page. This uses the framework fragment manager, so the "dialog" lookup sees
     * only framework fragments, not support ones.
     */
    private DialogFragmentBasic.OnOKClickListener onDialogOKClick2 = new DialogFragmentBasic.OnOKClickListener() {
        @Override
        public void onDialogOKClick() {
            android.app.FragmentTransaction ft = ActivityGameScreen.activityGameScreen.getFragmentManager().beginTransaction();
            android.app.Fragment prev = getActivity().getFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            DialogFragmentTutorial dialog = DialogFragmentTutorial.newInstance(getResources().getString(R.string.str_Warm_Up_Match), 0, getResources().getString(R.string.str_Scene1_1_Popup_Desc), 0);
            dialog.setDismissCallback(tutorialDismissCallback);
            dialog.show(ft, "dialog");
        }
    };
    /**
     * Skip asks the server to move the tutorial to step 2; processQueryPlusTutorial then records
     * step 2 locally.
     */
    private DialogFragmentBasic.OnCancelClickListener onDialogCancelClick2 = new DialogFragmentBasic.OnCancelClickListener() {
        @Override public void onDialogCancelClick() {
			queryPlusTutorialStep.Query(2);

			ToastAnalytics.traceEvent("\ud074\ub7fd", "\ud29c\ud130\ub9ac\uc5bc \uc2a4\ud0b5", "", "", 1.0);
        }
    };

    /**
     * The type-10 guard lets the fixture guide open only once. The time shown is the league setup
     * time when it is nonzero, else the next game's start, else the next league start from
     * LeagueCheck.
     */
    private void startOfTutorialScouted() {
        if (GlobalApplication.tutorialDialogType == 10)
            return;
        GlobalApplication.tutorialDialogType = 10;

        android.app.FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
        android.app.Fragment prev = getActivity().getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        long nextGameTimeMilli;
        long leagueSetupTimeMilli = activityGameScreen.gameData.leagueSetupTime;
        if (leagueSetupTimeMilli != 0)
            nextGameTimeMilli = leagueSetupTimeMilli;
        else if (activityGameScreen.gameData.hasNextGame) {
            GameData.NextLeagueGame nextLeagueGame = activityGameScreen.gameData.nextLeagueGame;
            nextGameTimeMilli = nextLeagueGame.startdt;
        } else
            nextGameTimeMilli = globalApplication.leagueCheck.getNextLeagueStartTime();
        DialogFragmentTutorial dialog = DialogFragmentTutorial.newInstance(getResources().getString(R.string.str_Fixture_Guide), 8, getResources().getString(R.string.str_Scene6_Popup_Desc1), nextGameTimeMilli);
        dialog.setDismissCallback(tutorialDismissCallback);
        dialog.show(ft, "dialog");
		// The activity's skip button is shown once the fixture guide is on screen.
		activityGameScreen.setSkipButtonVisible(true);
    }

	/**
	 * Chains the tutorial dialogs. At step 0, closing goes to page (4, 1). After the fixture guide
	 * (type 10), the lineup guide opens and the type becomes 11. Closing that guide goes to page
	 * (1, 0).
	 */
	DialogFragmentTutorial.DismissCallback tutorialDismissCallback = new DialogFragmentTutorial.DismissCallback() {
        @Override
        public void onDismissTutorial() {
            if (GlobalApplication.tutorialStep == 0) {
				ActivityGameScreen.activityGameScreen.goToPage(4, 1);
			} else if (GlobalApplication.tutorialDialogType == 10) {
                GlobalApplication.tutorialDialogType = 11;
                DialogFragmentTutorial dialog = DialogFragmentTutorial.newInstance(getResources().getString(R.string.str_Lineup_Management), 0, getResources().getString(R.string.str_Scene7_1_Popup_Desc), 0);
                dialog.setDismissCallback(tutorialDismissCallback);
                dialog.show(getActivity().getFragmentManager(), "dialog");
            } else if (GlobalApplication.tutorialDialogType == 11) {
				ActivityGameScreen.activityGameScreen.goToPage(1, 0);
            }
        }
    };

	/**
	 * Picks the round number field that matches the game's league type; the SuperCup type uses the
	 * maestro cup round, and any other type gives 0.
	 */
	private int getRoundno(GameData.NextLeagueGame nextLeagueGame)
	{
		LeagueType enumLeagueType = LeagueType.forValue(nextLeagueGame.leagueType);

		return enumLeagueType == LeagueType.LeagueType_League ? nextLeagueGame.leagueRoundno :
				enumLeagueType == LeagueType.LeagueType_Cup ? nextLeagueGame.leagueCupRoundno :
						enumLeagueType == LeagueType.LeagueType_ChampsLeague ? nextLeagueGame.championsLeagueRoundno :
								enumLeagueType == LeagueType.LeagueType_InterLeague ? nextLeagueGame.interLeagueRoundno :
										enumLeagueType == LeagueType.LeagueType_SuperCup ? nextLeagueGame.maestroCupRoundno : 0;
	}

    /**
     * Ignored during the tutorial. Otherwise a game already started launches the live match, and
     * one still upcoming opens the pre-match popup.
     */
    View.OnClickListener gameClickListener = new View.OnClickListener() {

        @Override public void onClick(View v) {

	        if ( GlobalApplication.isTutorial() )
		        return;

            if (isLive) {
                pressedLive();
            } else {
                showPreMatchPopup(activityGameScreen.gameData.nextLeagueGame);
            }
        }
    };

    //using Handler (Timer)
    private final Runnable updateLivetimerTask = new Runnable() {

        // Redraws the match card every minute so displayTime can switch the text to live once the
        // start time passes, then reposts itself.
        @Override
        public void run() {

	        setDataMiddle();

            //타이머를 갱신한다.
            liveTimerHandler.postDelayed(this, 1000 * 60); // 1분 마다 갱신
        }
    };

    private void showPreMatchPopup(GameData.NextLeagueGame nextLeagueGame){

	    android.app.FragmentTransaction ft = activityGameScreen.getFragmentManager().beginTransaction();
	    android.app.Fragment prev = activityGameScreen.getFragmentManager().findFragmentByTag("dialog");
	    if (prev != null) {
		    ft.remove(prev);
	    }
	    ft.addToBackStack(null);

	    String homeClubName, awayClubName;
	    int homeUserno, awayUserno;
	    int prevHomeGoal, prevAwayGoal;
	    int homeUniformColor, awayUniformColor;

	    Bundle homeEmblemBundle = new Bundle();
	    Bundle awayEmblemBundle = new Bundle();

	    prevHomeGoal = nextLeagueGame.prevHomeGoal;
	    prevAwayGoal = nextLeagueGame.prevAwayGoal;


		String leagueName            = nextLeagueGame.leagueName;

		int    leagueType            = nextLeagueGame.leagueType;
		LeagueType enumLeagueType = LeagueType.forValue(leagueType);

		String leagueDetail = CustomListItemFixture.getDetailStringFromType( activityGameScreen, enumLeagueType,
				nextLeagueGame.leagueGroupno, nextLeagueGame.leagueRoundno,
				nextLeagueGame.leagueCupGroupno, nextLeagueGame.leagueCupRoundno, nextLeagueGame.leagueCupSubRoundno,
				nextLeagueGame.championsLeagueGroupno, nextLeagueGame.championsLeagueRoundno,
				nextLeagueGame.championsLeaguePreRoundno, nextLeagueGame.championsLeagueSubRoundno,
				nextLeagueGame.interLeagueGroupno, nextLeagueGame.interLeagueRoundno,
				nextLeagueGame.interLeaguePreRoundno, nextLeagueGame.interLeagueSubRoundno,
				nextLeagueGame.maestroCupGroupno, nextLeagueGame.maestroCupRoundno);

	    int    leagueGameNo          = nextLeagueGame.leagueGameno;
	    long   startdt                   = nextLeagueGame.startdt;
	    if(nextGameIsHomeGround) {
		    homeUserno = GlobalApplication.getMyUserno();
		    awayUserno = nextLeagueGame.userno;
		    homeClubName = activityGameScreen.gameData.clubName;
		    awayClubName = nextLeagueGame.clubName;
		    homeUniformColor = activityGameScreen.gameData.uniformHomeColor;

		    awayUniformColor = UniformColor.getMatchColorIndex(homeUniformColor, new int[] {
				    nextLeagueGame.uniformHomeColor,
				    nextLeagueGame.uniformAwayColor,
				    nextLeagueGame.uniformThirdColor});

		    homeEmblemBundle.putInt("emblem1", activityGameScreen.gameData.emblem1);
		    homeEmblemBundle.putInt("emblem2", activityGameScreen.gameData.emblem2);
		    homeEmblemBundle.putInt("emblem3", activityGameScreen.gameData.emblem3);
		    homeEmblemBundle.putInt("emblem1Color", activityGameScreen.gameData.emblem1Color);
		    homeEmblemBundle.putInt("emblem2Color", activityGameScreen.gameData.emblem2Color);
		    homeEmblemBundle.putInt("emblem3Color", activityGameScreen.gameData.emblem3Color);

		    awayEmblemBundle.putInt("emblem1", nextLeagueGame.emblem1);
		    awayEmblemBundle.putInt("emblem2", nextLeagueGame.emblem2);
		    awayEmblemBundle.putInt("emblem3", nextLeagueGame.emblem3);
		    awayEmblemBundle.putInt("emblem1Color", nextLeagueGame.emblem1Color);
		    awayEmblemBundle.putInt("emblem2Color", nextLeagueGame.emblem2Color);
		    awayEmblemBundle.putInt("emblem3Color", nextLeagueGame.emblem3Color);

	    }else{
		    homeUserno = nextLeagueGame.userno;
		    awayUserno = GlobalApplication.getMyUserno();
		    homeClubName = nextLeagueGame.clubName;
		    awayClubName = activityGameScreen.gameData.clubName;
		    homeUniformColor = nextLeagueGame.uniformHomeColor;

		    awayUniformColor = UniformColor.getMatchColorIndex(homeUniformColor, new int[] {
				    activityGameScreen.gameData.uniformHomeColor,
				    activityGameScreen.gameData.uniformAwayColor,
				    activityGameScreen.gameData.uniformThirdColor});

		    homeEmblemBundle.putInt("emblem1", nextLeagueGame.emblem1);
		    homeEmblemBundle.putInt("emblem2", nextLeagueGame.emblem2);
		    homeEmblemBundle.putInt("emblem3", nextLeagueGame.emblem3);
		    homeEmblemBundle.putInt("emblem1Color", nextLeagueGame.emblem1Color);
		    homeEmblemBundle.putInt("emblem2Color", nextLeagueGame.emblem2Color);
		    homeEmblemBundle.putInt("emblem3Color", nextLeagueGame.emblem3Color);
		    awayEmblemBundle.putInt("emblem1", activityGameScreen.gameData.emblem1);
		    awayEmblemBundle.putInt("emblem2", activityGameScreen.gameData.emblem2);
		    awayEmblemBundle.putInt("emblem3", activityGameScreen.gameData.emblem3);
		    awayEmblemBundle.putInt("emblem1Color", activityGameScreen.gameData.emblem1Color);
		    awayEmblemBundle.putInt("emblem2Color", activityGameScreen.gameData.emblem2Color);
		    awayEmblemBundle.putInt("emblem3Color", activityGameScreen.gameData.emblem3Color);
	    }

	    DialogFragmentPreMatch preMatchFragment = DialogFragmentPreMatch.newInstance(
			    false, startdt, leagueType, leagueName, leagueGameNo, leagueDetail,
			    homeClubName, awayClubName, homeUniformColor, awayUniformColor,
			    homeUserno, awayUserno,
			    prevHomeGoal, prevAwayGoal, 0, 0,
			    homeEmblemBundle, awayEmblemBundle, -1);

	    preMatchFragment.show(ft, "dialog");
    }

    /**
     * Launches the match activity with both clubs, emblems and uniforms laid out by home or away
     * in the same way as the pre-match popup, plus timing, league and round details. Reading the
     * auth key is wrapped so a failure only prints and the launch still goes ahead.
     */
    private void pressedLive(){
        GameData.NextLeagueGame nextLeagueGame = activityGameScreen.gameData.nextLeagueGame;

        Intent intent = new Intent(getActivity(), GameActivity.class);

	    try{
			intent.putExtra("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
		}catch (Exception e)
	    {
		    e.printStackTrace();
	    }

	    int leagueType = nextLeagueGame.leagueType;

	    int homeUniformColor, awayUniformColor;

	    ActivityGameScreen gameActivity = activityGameScreen;

        if(nextGameIsHomeGround) {
            intent.putExtra("homeUserno", GlobalApplication.getMyUserno());
            intent.putExtra("awayUserno", nextLeagueGame.userno);

            intent.putExtra("homeClubName", gameActivity.gameData.clubName);
            intent.putExtra("awayClubName", nextLeagueGame.clubName);

	        homeUniformColor = gameActivity.gameData.uniformHomeColor;
	        awayUniformColor = UniformColor.getMatchColorIndex(homeUniformColor, new int[] {
			        nextLeagueGame.uniformHomeColor,
			        nextLeagueGame.uniformAwayColor,
			        nextLeagueGame.uniformThirdColor});

	        intent.putExtra("homeEmblem1", gameActivity.gameData.emblem1);
	        intent.putExtra("homeEmblem2", gameActivity.gameData.emblem2);
	        intent.putExtra("homeEmblem3", gameActivity.gameData.emblem3);
	        intent.putExtra("homeEmblem1Color", gameActivity.gameData.emblem1Color);
	        intent.putExtra("homeEmblem2Color", gameActivity.gameData.emblem2Color);
	        intent.putExtra("homeEmblem3Color", gameActivity.gameData.emblem3Color);

	        intent.putExtra("awayEmblem1", nextLeagueGame.emblem1);
	        intent.putExtra("awayEmblem2", nextLeagueGame.emblem2);
	        intent.putExtra("awayEmblem3", nextLeagueGame.emblem3);
	        intent.putExtra("awayEmblem1Color", nextLeagueGame.emblem1Color);
	        intent.putExtra("awayEmblem2Color", nextLeagueGame.emblem2Color);
	        intent.putExtra("awayEmblem3Color", nextLeagueGame.emblem3Color);


        }else{
            intent.putExtra("homeUserno", nextLeagueGame.userno);
            intent.putExtra("awayUserno", GlobalApplication.getMyUserno());

            intent.putExtra("homeClubName", nextLeagueGame.clubName);
            intent.putExtra("awayClubName", gameActivity.gameData.clubName);

	        homeUniformColor = nextLeagueGame.uniformHomeColor;
	        awayUniformColor = UniformColor.getMatchColorIndex(homeUniformColor, new int[] {
			        gameActivity.gameData.uniformHomeColor,
			        gameActivity.gameData.uniformAwayColor,
			        gameActivity.gameData.uniformThirdColor});

	        intent.putExtra("homeEmblem1", nextLeagueGame.emblem1);
	        intent.putExtra("homeEmblem2", nextLeagueGame.emblem2);
	        intent.putExtra("homeEmblem3", nextLeagueGame.emblem3);
	        intent.putExtra("homeEmblem1Color", nextLeagueGame.emblem1Color);
	        intent.putExtra("homeEmblem2Color", nextLeagueGame.emblem2Color);
	        intent.putExtra("homeEmblem3Color", nextLeagueGame.emblem3Color);

	        intent.putExtra("awayEmblem1", gameActivity.gameData.emblem1);
	        intent.putExtra("awayEmblem2", gameActivity.gameData.emblem2);
	        intent.putExtra("awayEmblem3", gameActivity.gameData.emblem3);
	        intent.putExtra("awayEmblem1Color", gameActivity.gameData.emblem1Color);
	        intent.putExtra("awayEmblem2Color", gameActivity.gameData.emblem2Color);
	        intent.putExtra("awayEmblem3Color", gameActivity.gameData.emblem3Color);

        }

	    LeagueType enumLeagueType = LeagueType.forValue(leagueType);
	    intent.putExtra("startdt", nextLeagueGame.startdt);
	    intent.putExtra("leagueType", leagueType);

	    intent.putExtra("leagueName", nextLeagueGame.leagueName);
        // The round passed to the match depends on the league type; see getRoundno.
        intent.putExtra("roundno", getRoundno(nextLeagueGame));
        String detailStr = CustomListItemFixture.getDetailStringFromType(gameActivity, enumLeagueType,
		        nextLeagueGame.leagueGroupno, nextLeagueGame.leagueRoundno,
                nextLeagueGame.leagueCupGroupno, nextLeagueGame.leagueCupRoundno, nextLeagueGame.leagueCupSubRoundno,
                nextLeagueGame.championsLeagueGroupno, nextLeagueGame.championsLeagueRoundno,
                nextLeagueGame.championsLeaguePreRoundno, nextLeagueGame.championsLeagueSubRoundno,
                nextLeagueGame.interLeagueGroupno, nextLeagueGame.interLeagueRoundno,
                nextLeagueGame.interLeaguePreRoundno, nextLeagueGame.interLeagueSubRoundno,
		        nextLeagueGame.maestroCupGroupno, nextLeagueGame.maestroCupRoundno);
        intent.putExtra("leagueDetail", detailStr);

	    intent.putExtra("prevHomeGoal", nextLeagueGame.prevHomeGoal);
	    intent.putExtra("prevAwayGoal", nextLeagueGame.prevAwayGoal);

	    intent.putExtra("matchno", nextLeagueGame.leagueGameno);

	    intent.putExtra("homeUniformColor", homeUniformColor);
	    intent.putExtra("awayUniformColor", awayUniformColor);

        startActivity(intent);
    }

	/**
	 * Does nothing until processQueryClubMain has set initialized. "HOME" and "AWAY" each show
	 * their own card and set nextGameIsHomeGround. Any other homeType leaves both the cards and
	 * the flag unchanged. With no next game, the end panel shows either an all-played message
	 * (league made) or the activity's not-made text.
	 */
	public void setLayout() {
		if (!activityGameScreen.gameData.initialized) {
			return;
		}

		if (activityGameScreen.gameData.hasNextGame) {
			if (activityGameScreen.gameData.nextLeagueGame.homeType.equals("HOME")) {
				nextGameIsHomeGround = true;
				mapRelativeLayout.get("home_layoutUpNext").setVisibility(View.VISIBLE);
				mapImageView.get("home_homeAndAwayIcon").setVisibility(View.VISIBLE);
				mapRelativeLayout.get("away_layoutUpNext").setVisibility(View.INVISIBLE);
				mapImageView.get("away_homeAndAwayIcon").setVisibility(View.INVISIBLE);
				mapRelativeLayout.get("layoutNpNextEnd").setVisibility(View.INVISIBLE);
			} else if (activityGameScreen.gameData.nextLeagueGame.homeType.equals("AWAY")) {
				nextGameIsHomeGround = false;
				mapRelativeLayout.get("home_layoutUpNext").setVisibility(View.INVISIBLE);
				mapImageView.get("home_homeAndAwayIcon").setVisibility(View.INVISIBLE);
				mapRelativeLayout.get("away_layoutUpNext").setVisibility(View.VISIBLE);
				mapImageView.get("away_homeAndAwayIcon").setVisibility(View.VISIBLE);
				mapRelativeLayout.get("layoutNpNextEnd").setVisibility(View.INVISIBLE);
			}
		} else {
			mapRelativeLayout.get("home_layoutUpNext").setVisibility(View.INVISIBLE);
			mapImageView.get("home_homeAndAwayIcon").setVisibility(View.INVISIBLE);
			mapRelativeLayout.get("away_layoutUpNext").setVisibility(View.INVISIBLE);
			mapImageView.get("away_homeAndAwayIcon").setVisibility(View.INVISIBLE);
			mapRelativeLayout.get("layoutNpNextEnd").setVisibility(View.VISIBLE);
			String noneStr;
			if (activityGameScreen.gameData.leagueGroupno > 0)
				noneStr = getResources().getString(R.string.str_All_matches_are_played);
			else
				noneStr = activityGameScreen.getLeagueNotMadeString(false);
			mapTextView.get("season_none").setText(noneStr);
		}
	}

	/**
	 * With long values, remainMillis < -0.5 holds only when the start time is at least 1 ms in the
	 * past; that case shows the live text and sets isLive. Otherwise it shows the local start time
	 * and a day number. The day number is the whole days from the current league start to the
	 * stored next-game start; the parameter is not used for it. For example, 2.5 days gives "DAY
	 * 2"-style text with 2.
	 */
	public void displayTime(TextView textView, long nextGameTimeNumber) {
		long currentTime = System.currentTimeMillis();
		long remainMillis = nextGameTimeNumber - currentTime;

		if (remainMillis < -0.5) {
			isLive = true;
			String sLIVE_NOW = resources.getString(R.string.str_LIVE_NOW);
			textView.setText(sLIVE_NOW);
			UtilityAndroid.blinkView(textView, true);
		} else {
			isLive = false;
			String localTime = UtilityAndroid.getLocalTimeString(nextGameTimeNumber);

			long currLeagueStartdt = globalApplication.leagueCheck.getCurrLeagueStartTime();
			long nextGameStartdt = activityGameScreen.gameData.nextLeagueGame.startdt;

			// 24 * 60 * 60 * 1000 = 86,400,000 ms per day; integer division drops the fractional
			// day.
			int day = (int)((nextGameStartdt - currLeagueStartdt) / (24 * 60 * 60 * 1000));
			String dayNth = resources.getString(R.string.str_DAY);
			dayNth += " ";
			dayNth += Integer.toString(day);

			textView.setText(localTime + " / " + dayNth);
		}
	}

	/**
	 * remain is the number of seconds until one hour after the last ad. For example, 20 minutes
	 * after the ad, remain is 2,400 and is formatted with "mm:ss". While it is positive, the box
	 * shows the countdown and cannot be clicked; once it reaches zero or below, the icon returns.
	 */
	private void updateDailyAdTimer() {
		long currNow = System.currentTimeMillis();
		int remain = (int)(( (lastDailyAddt + 3600 * 1000) - currNow) / 1000); // seconds
		if (remain > 0) {
			if (mapImageView.get("iconFreeVideo").getVisibility() == View.VISIBLE) {
				UtilityAndroid.blinkView(mapImageView.get("iconFreeVideo"), false);
				mapImageView.get("iconFreeVideo").setVisibility(View.INVISIBLE);
			}
			mapRelativeLayout.get("freeVideoTimer").setVisibility(View.VISIBLE);
			String remainStr = UtilityString.remainTimeStringFormat("mm:ss", remain);
			mapTextView.get("textFreeVideoTimer").setText(remainStr);
			mapRelativeLayout.get("freeVideoBox").setClickable(false);
		} else {
			// At or above the daily cap, the icon stays still at half alpha and the box stays
			// disabled.
			if (activityGameScreen.gameData.packageInfo.dailyAdCount >= MAX_DAILY_AD) {
				UtilityAndroid.blinkView(mapImageView.get("iconFreeVideo"), false);
				mapImageView.get("iconFreeVideo").setVisibility(View.VISIBLE);
				mapRelativeLayout.get("freeVideoTimer").setVisibility(View.INVISIBLE);
				mapImageView.get("iconFreeVideo").setAlpha(0.5f);
				mapRelativeLayout.get("freeVideoBox").setClickable(false);
			} else {
				mapImageView.get("iconFreeVideo").setVisibility(View.VISIBLE);
				mapRelativeLayout.get("freeVideoTimer").setVisibility(View.INVISIBLE);
				mapImageView.get("iconFreeVideo").setAlpha(1.0f);
				mapRelativeLayout.get("freeVideoBox").setClickable(true);
				// Blinking starts only when no animation is attached, so calling this every second
				// does not restart the blink.
				if (mapImageView.get("iconFreeVideo").getAnimation() == null) {
					UtilityAndroid.blinkView(mapImageView.get("iconFreeVideo"), true);
				}
			}
		}
	}

	/**
	 * Not bought at level 31 or above: Forever. Bought: Possible when any tier the club has
	 * reached (10, 20 … 60) has a false flag; AllDone when all six flags are true; otherwise
	 * NotYet. For example, level 25 with level10YN and level20YN true and the rest false: no
	 * reached tier is false and not all six are true, so NotYet. Not bought but viewed: Viewed.
	 */
	private void updateGrowthPackageStatus() {
		int clubLevel = activityGameScreen.gameData.clubLevel;
		if (!activityGameScreen.gameData.packageInfo.levelupPackageYN && clubLevel >= 31) {
			growthPackageStatus = Growth_NotBuy_Forever;
		}
		else if (activityGameScreen.gameData.packageInfo.levelupPackageYN) {
			if ((clubLevel >= 10 && !activityGameScreen.gameData.packageInfo.level10YN) ||
				(clubLevel >= 20 && !activityGameScreen.gameData.packageInfo.level20YN) ||
				(clubLevel >= 30 && !activityGameScreen.gameData.packageInfo.level30YN) ||
				(clubLevel >= 40 && !activityGameScreen.gameData.packageInfo.level40YN) ||
				(clubLevel >= 50 && !activityGameScreen.gameData.packageInfo.level50YN) ||
				(clubLevel >= 60 && !activityGameScreen.gameData.packageInfo.level60YN))
			{
				growthPackageStatus = Growth_Buy_Possible;
			}
			else if (activityGameScreen.gameData.packageInfo.level10YN &&
				activityGameScreen.gameData.packageInfo.level20YN &&
				activityGameScreen.gameData.packageInfo.level30YN &&
				activityGameScreen.gameData.packageInfo.level40YN &&
				activityGameScreen.gameData.packageInfo.level50YN &&
				activityGameScreen.gameData.packageInfo.level60YN) {
				growthPackageStatus = Growth_Buy_AllDone;
			}
			else {
				growthPackageStatus = Growth_Buy_NotYet;
			}
		}
		else if (activityGameScreen.gameData.packageInfo.viewedGrowthPackage) {
			growthPackageStatus = Growth_NotBuy_Viewed;
		}

		// NotViewed and Possible blink at full alpha; Viewed, NotYet and Forever stop blinking at
		// half alpha; AllDone stays still at full alpha.
		if (growthPackageStatus == Growth_NotBuy_NotViewed || growthPackageStatus == Growth_Buy_Possible) {
            if (mapImageView.get("iconGrowthPack").getAnimation() == null) {
				mapImageView.get("iconGrowthPack").setAlpha(1.0f);
                UtilityAndroid.blinkView(mapImageView.get("iconGrowthPack"), true);
            }
		}
		else if (growthPackageStatus == Growth_NotBuy_Viewed || growthPackageStatus == Growth_Buy_NotYet || growthPackageStatus == Growth_NotBuy_Forever) {
			UtilityAndroid.blinkView(mapImageView.get("iconGrowthPack"), false);
			mapImageView.get("iconGrowthPack").setAlpha(0.5f);

		}
		else {
			UtilityAndroid.blinkView(mapImageView.get("iconGrowthPack"), false);
			mapImageView.get("iconGrowthPack").setAlpha(1.0f);
		}
	}

	/**
	 * Bought with the reward flag set gives Possible; bought without it gives NotYet; not bought
	 * but viewed gives Viewed. Possible and NotViewed blink, NotYet is dimmed, and Viewed is still
	 * at full alpha.
	 */
	private void updateDailyPackageStatus() {
		if (activityGameScreen.gameData.packageInfo.dailyPackageYN) {
			if (activityGameScreen.gameData.packageInfo.dailyPackageRewardYN) {
				dailyPackageStatus = Daily_Buy_Possible;
			}
			else {
				dailyPackageStatus = Daily_Buy_NotYet;
			}
		}
		else if (activityGameScreen.gameData.packageInfo.viewedDailyPackage) {
			dailyPackageStatus = Daily_NotBuy_Viewed;
		}

		if (dailyPackageStatus == Daily_NotBuy_NotViewed || dailyPackageStatus == Daily_Buy_Possible) {
            if (mapImageView.get("iconDailyGold").getAnimation() == null) {
				mapImageView.get("iconDailyGold").setAlpha(1.0f);
                UtilityAndroid.blinkView(mapImageView.get("iconDailyGold"), true);
            }
		}
		else if (dailyPackageStatus == Daily_Buy_NotYet) {
			UtilityAndroid.blinkView(mapImageView.get("iconDailyGold"), false);
			mapImageView.get("iconDailyGold").setAlpha(0.5f);
		}
		else {
			UtilityAndroid.blinkView(mapImageView.get("iconDailyGold"), false);
			mapImageView.get("iconDailyGold").setAlpha(1.0f);
		}
	}

	/**
	 * Both tables have 17 entries, so rankings 0 to 16 are covered; index 0 is "-". A running
	 * league shows plain ordinals, while a finished one uses the winner and place strings for the
	 * top three and the Nth string from rank 4 on.
	 */
	String getLeagueRankingStr() {
		String rankingStr;

		if(activityGameScreen.gameData.leagueGroupno < 1) {
			rankingStr = "-";
		}
		else {
			String[] rankingArray = {
					"-",
					resources.getString(R.string.str_1st),
					resources.getString(R.string.str_2nd),
					resources.getString(R.string.str_3rd),
					"", "", "", "", "", "", "", "", "", "", "", "", ""
			};

			String[] finalRankingArray = {
					"-",
					resources.getString(R.string.str_Winner),       //"우승"
					resources.getString(R.string.str_2nd_Place),
					resources.getString(R.string.str_3rd_Place),
					"", "", "", "", "", "", "", "", "", "", "", "", ""
			};

			// Fills ranks 4 to 16 by putting the rank number in place of the marker in the Nth
			// string.
			for(int rank = 4; rank <= 16; rank++)
			{
				rankingArray[rank] = resources.getString(R.string.str_Nth).replace("\u24a9", Integer.toString(rank));
				finalRankingArray[rank] = resources.getString(R.string.str_Nth).replace("\u24a9", Integer.toString(rank));
			}

			if (activityGameScreen.gameData.leagueRunning)
				rankingStr = activityGameScreen.gameData.leagueRanking >= 0 ? rankingArray[activityGameScreen.gameData.leagueRanking] : "-";
			else
				rankingStr = activityGameScreen.gameData.leagueRanking >= 0 ? finalRankingArray[activityGameScreen.gameData.leagueRanking] : "-";
		}
		return rankingStr;
	}

	/**
	 * Below 1 gives "-", 1 to 3 use their own strings, and any higher rank uses the Nth string;
	 * for example, 12 puts 12 in place of the marker.
	 */
	String getRankingStr(int rank) {
		String rankingStr;

		if(rank < 1) {
			rankingStr = "-";
		}
		else {
			String[] rankingArray = {
							"-",
							resources.getString(R.string.str_1st),
							resources.getString(R.string.str_2nd),
							resources.getString(R.string.str_3rd),
							};

			if(rank <= 3) rankingStr = rankingArray[rank];
			else 
				rankingStr = resources.getString(R.string.str_Nth).replace("\u24a9", Integer.toString(rank));
		}
		return rankingStr;
	}

	/**
	 * The table has 6 entries. Round number 6 means winner; 5 while not running means runner-up.
	 * While running, the round name is read from the table; for example, round 3 gives the
	 * quarter-final string. Otherwise the club is knocked out, with the round number inserted when
	 * the full description is asked for.
	 */
	String getLeagueCupRankingStrWithFull(boolean isFullDescription) {
		String rankingStr;

		if(activityGameScreen.gameData.leagueCupGroupno < 1 || activityGameScreen.gameData.leagueCupRoundno < 0) {
			rankingStr = "-";
		}
		else {
			String[] roundTypeArray = {
					resources.getString(R.string.str_Round_of_64),
					resources.getString(R.string.str_Round_of_32),
					resources.getString(R.string.str_Round_of_32),
					resources.getString(R.string.str_Quarter_Final),
					resources.getString(R.string.str_Semi_Final),
					resources.getString(R.string.str_Final),
			};

			if(activityGameScreen.gameData.leagueCupRoundno == roundTypeArray.length) rankingStr = resources.getString(R.string.str_Winner);       //"우승";
			else if(activityGameScreen.gameData.leagueCupRoundno == roundTypeArray.length -1 && !activityGameScreen.gameData.leagueCupRunning) rankingStr = resources.getString(R.string.str_Runner_Up); //"준우승";
			else if(activityGameScreen.gameData.leagueCupRunning) {
				rankingStr = roundTypeArray[activityGameScreen.gameData.leagueCupRoundno];
			}
			else if(isFullDescription){
				String string = resources.getString(R.string.str_Knocked_Out_at_Round);
				rankingStr = string.replace("\u24a9", Integer.toString(activityGameScreen.gameData.leagueCupRoundno));
			}
			else {
				rankingStr = resources.getString(R.string.str_Knocked_Out);
			}
		}
		return rankingStr;
	}

	/**
	 * The table has 5 entries: round 5 means winner and round 4 while not running means runner-up.
	 * While running, round 0 shows the group stage, and a finished club shows the knocked-out
	 * text.
	 */
	String getChampLeagueRankingStrWithFull(boolean isFullDescription) {
		String rankingStr;
		if(activityGameScreen.gameData.championsLeagueGroupno < 1 || activityGameScreen.gameData.championsLeagueRoundno < 0) {
			rankingStr = "-";
		}
		else {
			String[] roundTypeArray = {
					resources.getString(R.string.str_GroupStage),
					resources.getString(R.string.str_Round_of_16),
					resources.getString(R.string.str_Quarter_Final),
					resources.getString(R.string.str_Semi_Final),
					resources.getString(R.string.str_Final),
			};
			if(activityGameScreen.gameData.championsLeagueRoundno == roundTypeArray.length) rankingStr = resources.getString(R.string.str_Winner);       //"우승";
			else if(activityGameScreen.gameData.championsLeagueRoundno == roundTypeArray.length -1 && !activityGameScreen.gameData.championsLeagueRunning) rankingStr = resources.getString(R.string.str_Runner_Up); //"준우승"
			else if(activityGameScreen.gameData.championsLeagueRunning) {
				rankingStr = roundTypeArray[activityGameScreen.gameData.championsLeagueRoundno];
			}
			else if(isFullDescription){
				rankingStr = resources.getString(R.string.str_Knocked_Out_at_Round);
				rankingStr = rankingStr.replace("\u24a9", Integer.toString(activityGameScreen.gameData.championsLeagueRoundno));
			}
			else {
				rankingStr = resources.getString(R.string.str_Knocked_Out);
			}
		}
		return rankingStr;
	}

	/**
	 * Same rules as the champions league, with the same 5-entry table, applied to the inter league
	 * fields.
	 */
	String getInterLeagueRankingStrWithFull(boolean isFullDescription) {
		String rankingStr;
		if(activityGameScreen.gameData.interLeagueGroupno < 1 || activityGameScreen.gameData.interLeagueRoundno < 0) {
			rankingStr = "-";
		}
		else {
			String[] roundTypeArray = {
					resources.getString(R.string.str_GroupStage),
					resources.getString(R.string.str_Round_of_16),
					resources.getString(R.string.str_Quarter_Final),
					resources.getString(R.string.str_Semi_Final),
					resources.getString(R.string.str_Final),
			};
			if(activityGameScreen.gameData.interLeagueRoundno == roundTypeArray.length) rankingStr = resources.getString(R.string.str_Winner);       //"우승";
			else if(activityGameScreen.gameData.interLeagueRoundno == roundTypeArray.length -1 && !activityGameScreen.gameData.interLeagueRunning) rankingStr = resources.getString(R.string.str_Runner_Up); //"준우승"
			else if(activityGameScreen.gameData.interLeagueRunning) {
				rankingStr = roundTypeArray[activityGameScreen.gameData.interLeagueRoundno];
			}
			else if(isFullDescription){
				rankingStr = resources.getString(R.string.str_Knocked_Out_at_Round);
				rankingStr = rankingStr.replace("\u24a9", Integer.toString(activityGameScreen.gameData.interLeagueRoundno));
			}
			else {
				rankingStr = resources.getString(R.string.str_Knocked_Out);
			}
		}
		return rankingStr;
	}

	/**
	 * The table has 9 entries: round 9 means winner and round 8 while not running means runner-up.
	 * While running, round 0 shows the round of 512 and round 8 the final.
	 */
	String getMaestroCupRankingStrWithFull(boolean isFullDescription) {
		String rankingStr;
		if(activityGameScreen.gameData.maestroCupGroupno < 1 || activityGameScreen.gameData.maestroCupRoundno < 0) {
			rankingStr = "-";
		}
		else {
			String[] roundTypeArray = {
					resources.getString(R.string.str_Round_of_512),
					resources.getString(R.string.str_Round_of_256),
					resources.getString(R.string.str_Round_of_128),
					resources.getString(R.string.str_Round_of_64),
					resources.getString(R.string.str_Round_of_32),
					resources.getString(R.string.str_Round_of_16),
					resources.getString(R.string.str_Quarter_Final),
					resources.getString(R.string.str_Semi_Final),
					resources.getString(R.string.str_Final)};
			if(activityGameScreen.gameData.maestroCupRoundno == roundTypeArray.length) rankingStr = resources.getString(R.string.str_Winner);       //"우승";
			else if(activityGameScreen.gameData.maestroCupRoundno == roundTypeArray.length -1 && !activityGameScreen.gameData.maestroCupRunning) rankingStr = resources.getString(R.string.str_Runner_Up); //"준우승"
			else if(activityGameScreen.gameData.maestroCupRunning) {
				rankingStr = roundTypeArray[activityGameScreen.gameData.maestroCupRoundno];
			}
			else if(isFullDescription){
				rankingStr = resources.getString(R.string.str_Knocked_Out_at_Round);
				rankingStr = rankingStr.replace("\u24a9", Integer.toString(activityGameScreen.gameData.maestroCupRoundno));
			}
			else {
				rankingStr = resources.getString(R.string.str_Knocked_Out);
			}
		}
		return rankingStr;
	}
}
