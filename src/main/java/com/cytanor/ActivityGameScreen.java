/*
 * Hosts every page of the main game screen in one container, swapping fragments through togglePage
 * and goToPage into showPage, which records the page id and fragment and then redraws the
 * action-bar widgets and the bottom menu. The page shown is tracked in
 * currentSelectedPageIdentifier and currentPage. The bottom-menu pair shownMenu and shownMenuPage
 * decides whether the bar has to be rebuilt. onCreate must bind the action bar and build the home
 * bar before the first page is shown, and it must create the queries before setupShop, which may
 * resend an unconfirmed purchase. Purchases go through IabHelper, are recorded in ShopDataManager,
 * confirmed by queryBuyGold, and then handled in QuerySuccess, which tells the queries apart by
 * URL.
 */
package com.cytanor;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billing.IabHelper;
import com.android.billing.IabResult;
import com.android.billing.Inventory;
import com.android.billing.Purchase;
import com.cytanor.adapter.array_list_view.PopOverMenuAdapter;
import com.cytanor.common.ActivityResultEvent;
import com.cytanor.common.BusProvider;
import com.cytanor.common.GooglePlayServiceMgr;
import com.cytanor.common.SettingDataManager;
import com.cytanor.common.ShopDataManager;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityCytaNor;
import com.cytanor.common.UtilityString;
import com.cytanor.define.Define;
import com.cytanor.define.PageIdentifier;
import com.cytanor.model.BottomMenuData;
import com.cytanor.model.CashItem;
import com.cytanor.model.FormationInfo;
import com.cytanor.model.GameData;
import com.cytanor.model.LeagueCheck;
import com.cytanor.model.LocalNoti;
import com.cytanor.network.NetworkStateReceiver;
import com.cytanor.network.server_query.QueryClubBuyGold;
import com.cytanor.network.server_query.QueryClubGetPurchaseStatus;
import com.cytanor.network.server_query.QueryClubPlusTutorialStep;
import com.cytanor.network.server_query.QueryEventRewardList;
import com.cytanor.network.server_query.QueryGameCheckUnconfirmedGame;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseGameScreen;
import com.cytanor.page.p_00_button.FragmentGameGuide;
import com.cytanor.page.p_00_button.FragmentGift;
import com.cytanor.page.p_00_button.FragmentMission;
import com.cytanor.page.p_00_button.FragmentMoreMenu;
import com.cytanor.page.p_00_button.FragmentNotice;
import com.cytanor.page.p_00_button.FragmentTimeline;
import com.cytanor.page.p_01_competition.FragmentCompetition;
import com.cytanor.page.p_02_lineup_a.FragmentLineupA;
import com.cytanor.page.p_02_lineup_a.FragmentLineupFormation;
import com.cytanor.page.p_03_player.FragmentPlayer;
import com.cytanor.page.p_04_club.FragmentClub;
import com.cytanor.page.p_05_instant_match.FragmentInstantMatch;
import com.cytanor.page.p_06_lineup_b.FragmentLineupB;
import com.cytanor.page.p_07_friend.FragmentFriend;
import com.cytanor.page.p_08_setting.FragmentSetting;
import com.cytanor.page.p_09_rank.FragmentRank;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentEventImageView;
import com.cytanor.popup.DialogFragmentLineupSaveLoad;
import com.cytanor.popup.DialogFragmentLoginReward;
import com.cytanor.popup.DialogFragmentMonthlyPlayer;
import com.cytanor.popup.DialogFragmentPageGuide;
import com.cytanor.popup.DialogFragmentShopBuyGold;
import com.cytanor.popup.DialogFragmentStarterPack;
import com.cytanor.popup.DialogFragmentTutorial;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

import ads.AdStandIn;
import com.daasuu.bl.BubbleLayout;
import com.daasuu.bl.BubblePopupHelper;

/**
 * The main screen after login. It hosts every page in one container: the club home (2000), the
 * menu sections (goToPage) and the single button pages (TogglePage). It owns the session's
 * gameData, the custom action bar and the bottom menu, and it does the shop, the ads and the
 * queries of its own. Pages, popups and adapters reach it through the static activityGameScreen,
 * which stays set while the match screen (GameActivity) is in front.
 */
public class ActivityGameScreen extends ActivityBaseServerData implements NetworkStateReceiver.NetworkStateListener {

	/**
	 * showRewardedVideo calls this only when the ad reports that the reward was earned.
	 */
	public interface OnRewardedVideCallback {
		void onRewardVideoComplete();
	}

	/**
	 * showInterstitialAD calls this on every close, whether or not anything was earned.
	 */
	public interface OnInterstitialCallback {
		void onInterstitialClose();
	}

	/**
	 * onCreate sets this to the newest instance, and onDestroy clears it only if it still points
	 * at that same instance.
	 */
	public static ActivityGameScreen activityGameScreen = null;
	/**
	 * Set together with activityGameScreen, and cleared only under the same condition in
	 * onDestroy.
	 */
	public static boolean isApplicationRunning = false;

	/**
	 * A new GameData is made in every onCreate; it holds the resources, the badge counts and the
	 * packageInfo flags that the shop reads.
	 */
	public GameData gameData;

	/**
	 * Replaced each time the home page is toggled; updateResourceViews and the purchase handling
	 * write to this instance.
	 */
	public MainClubHomeView mMainClubHome;
	/**
	 * Assigned only when goToPage opens group 1; the formation picker uses it when isLineupB is
	 * false.
	 */
	public FragmentLineupA mFragmentLineupA;
	/**
	 * Assigned only when goToPage opens group 5; the formation picker uses it when isLineupB is
	 * true.
	 */
	public FragmentLineupB mFragmentLineupB;

	/**
	 * The page shown, a PageIdentifier value (2000 home, group * 100 + index for the sections,
	 * 11xx for the button pages). Section fragments rewrite it on every pager change.
	 */
	public int currentSelectedPageIdentifier = 0;
	/**
	 * Pager position the next section fragment opens at, when bProcessAfterViewCreated is set.
	 * -1 makes a resumed section reselect GlobalApplication.pageIndex.
	 */
	public int pendingSubPageIndex = 0;
	/**
	 * goToPage sets this and onPause clears it, so only a section created since the last pause is
	 * told to open at pendingSubPageIndex.
	 */
	public boolean bProcessAfterViewCreated = false;

	// action bar
	public TextView textViewActionBarTitle;
	/**
	 * The action-bar views below are bound once in bindActionBar; setActionBarButtonVisibility
	 * only hides some of them, and pages show their own.
	 */
	public View formation_indication;
	public View formationButton;
	public ImageView formationBackground;
	public TextView formationText;
	public View loanMarket;
	public View rankDetail;
	public View btnLeaderBoards;
	public View btnAchievements;
	public View imageButtonEvent;
	public View imageButtonDailyLoginReward;
	public RelativeLayout rlLiveTime;
	/**
	 * These three stay private, so other code changes them only through setBackButtonEnabled,
	 * setGuidePageKind and setSkipButtonVisible.
	 */
	private View backButton;
	private View guideButton;
	private View skipButton;

	// formation title and lineup popover menus of the lineup pages
	public PopOverMenuAdapter adapterActionBarFormationTitle;
	/**
	 * Holds the fixed two entries "A" and "B", set once in bindActionBar.
	 */
	public PopOverMenuAdapter adapterActionBarFormationLineup;
	/**
	 * -1 means no formation is picked yet; otherwise it is a picker position from 0 to 4, and the
	 * Previous field keeps the value it had before the last pick.
	 */
	public int indexActionBarFormationTitle = -1;
	public int indexActionBarFormationTitlePrevious = -1;

	private GlobalApplication globalApplication;

	/**
	 * The fragment last passed to showPage; buildSectionMenu reads its pager adapter, and
	 * updateBottomMenu compares it with shownMenuPage.
	 */
	private Fragment currentPage;
	/**
	 * -1 hides the guide button, and a click does nothing while the value is below 0.
	 */
	private int guidePageKind = -1;
	/**
	 * When false, both the on-screen back button and the hardware back key are ignored.
	 */
	private boolean backButtonEnabled = true;

	// bottom menu: the home bar is built once, a section bar is built from the section shown
	private LinearLayout bottomMenuLayout;
	/**
	 * Built once in onCreate and reused, so its item views in homeMenuItems are only re-added and
	 * never inflated again.
	 */
	private BottomMenuData homeMenu;
	private ArrayList<View> homeMenuItems = new ArrayList<View>();
	/**
	 * The menu currently placed in bottomMenuLayout; it is null while a section's placeholder bar
	 * is shown.
	 */
	private BottomMenuData shownMenu;
	/**
	 * The section fragment whose bar is shown; it is null for the home bar and for the
	 * placeholder, so a new section always triggers a rebuild.
	 */
	private Fragment shownMenuPage;

	/**
	 * Each query is given this activity and reports back through QuerySuccess, which tells them
	 * apart by getUrl.
	 */
	private QueryEventRewardList queryEventRewardList;
	private QueryGameCheckUnconfirmedGame queryCheckUnconfirmedGame;
	private QueryClubGetPurchaseStatus queryPurchaseStatus;
	private QueryClubBuyGold queryBuyGold;
	private QueryClubPlusTutorialStep queryPlusTutorialStep;

	// shop: products by pid; the store item id is the pid itself
	private static HashMap<String, CashItem> cashItems = new HashMap<String, CashItem>();
	/**
	 * Every product asked of the store; the static block maps each to a CashItem, and setupShop
	 * later fills in its skuDetails.
	 */
	private static final String[] CASHITEM_PIDS = {
			Define.CASHITEM_PID_30G, Define.CASHITEM_PID_50G, Define.CASHITEM_PID_100G,
			Define.CASHITEM_PID_300G, Define.CASHITEM_PID_500G, Define.CASHITEM_PID_1000G,
			Define.CASHITEM_PID_ONCE_30, Define.CASHITEM_PID_ONCE_50, Define.CASHITEM_PID_ONCE_100,
			Define.CASHITEM_PID_ONCE_300, Define.CASHITEM_PID_ONCE_500, Define.CASHITEM_PID_ONCE_1000,
			Define.CASHITEM_PID_MONTHLY_100, Define.CASHITEM_PID_MONTHLY_300, Define.CASHITEM_PID_MONTHLY_500,
			Define.CASHITEM_PID_MONTHLY_1000, Define.CASHITEM_PID_LEVELUPPACKAGE, Define.CASHITEM_PID_DAILYPACKAGE,
			Define.CASHITEM_PID_STARTERPACK_100, Define.CASHITEM_PID_STARTERPACK_300,
			Define.CASHITEM_PID_CLASSPLAYER_5, Define.CASHITEM_PID_CLASSPLAYER_6, Define.CASHITEM_PID_CLASSPLAYER_7 };
	static {
		// The map is static, so getCashitemInfo works without an instance, and skuDetails filled
		// by one instance stay visible to later ones.
		for (String pid : CASHITEM_PIDS) {
			cashItems.put(pid, new CashItem(pid, pid));
		}
	}
	/**
	 * Entries of the shop list, in order; startShopPopup(action) opens entry action - 1 directly.
	 */
	private static final String[] SHOP_PIDS = {
			Define.CASHITEM_PID_30G, Define.CASHITEM_PID_50G, Define.CASHITEM_PID_100G,
			Define.CASHITEM_PID_300G, Define.CASHITEM_PID_500G, Define.CASHITEM_PID_1000G,
			Define.CASHITEM_PID_STARTERPACK_100, Define.CASHITEM_PID_STARTERPACK_300,
			Define.CASHITEM_PID_CLASSPLAYER_5, Define.CASHITEM_PID_CLASSPLAYER_6, Define.CASHITEM_PID_CLASSPLAYER_7 };

	/**
	 * The request code for launchPurchaseFlow; the store's answer comes back through
	 * onActivityResult to iabHelper.handleActivityResult.
	 */
	private static final int RC_PURCHASE = 10001;
	private IabHelper iabHelper;
	/**
	 * Becomes true only after billing setup succeeds; until then buyCashItem returns without doing
	 * anything.
	 */
	private boolean iabReady = false;
	/**
	 * The purchase that /club/buyGold is confirming; it is set only by buyCashItem in this session
	 * and consumed in QuerySuccess.
	 */
	private Purchase pendingPurchase;

	private AdStandIn adStandIn = new AdStandIn();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs the base class's onCreate before any view or query setup here.
		super.onCreate(savedInstanceState);

		// Set first, so that pages created by TogglePage below can already reach this activity
		// through the static field.
		activityGameScreen = this;
		isApplicationRunning = true;
		// If getting the application object throws, the exception is dropped and globalApplication
		// is left as it was.
		try {
			globalApplication = GlobalApplication.getGlobalApplicationContext();
			globalApplication.activityWillBeChanged = false;
		} catch (Exception e) {
		}

		// After the process is recreated, this restores the global values that onSaveInstanceState
		// wrote with putValueToBundle.
		if (savedInstanceState != null) {
			GlobalApplication.setValueFromBundle(savedInstanceState);
		}

		gameData = new GameData();

		// The layout must exist before bindActionBar looks up views and before bottomMenuLayout is
		// found; showPage touches both on the first TogglePage.
		setContentView(R.layout.activity_game_screen);
		bindActionBar();
		bottomMenuLayout = (LinearLayout) findViewById(R.id.bottomMenu);
		homeMenu = buildHomeMenu(homeMenuItems);

		// The queries are made before setupShop, because it may call queryBuyGold right away.
		queryEventRewardList = new QueryEventRewardList(this);
		queryCheckUnconfirmedGame = new QueryGameCheckUnconfirmedGame(this);
		queryPurchaseStatus = new QueryClubGetPurchaseStatus(this);
		queryBuyGold = new QueryClubBuyGold(this);
		queryPlusTutorialStep = new QueryClubPlusTutorialStep(this);

		// Google Play Games (achievements and leaderboards) for this user
		GooglePlayServiceMgr.getInstance().initialize(this);
		GooglePlayServiceMgr.getInstance().loadAchivements(GlobalApplication.getMyUserno());

		NetworkStateReceiver.addListener(this);

		// Starts billing and resends a purchase left unconfirmed; the store details arrive later,
		// asynchronously.
		setupShop();

		// Shows the home page first, so currentSelectedPageIdentifier is home and mMainClubHome is
		// set before applyResourceExtras runs.
		TogglePage(PageIdentifier.PAGE_CLUBHOME);

		// money and gold handed back by the club editor
		applyResourceExtras(getIntent());

		// Fills packageInfo and the starter-pack flags that isOffered and getGoldProductPid read.
		queryPurchaseStatus.Query();
		// The argument is whether the player has a league, that is, leagueno above 0.
		queryCheckUnconfirmedGame.Query(globalApplication.leagueno > 0);
		// No login-reward list is asked for during the tutorial, neither here nor from the reward
		// button.
		if (!GlobalApplication.isTutorial())
			queryEventRewardList.Query();
	}

	/**
	 * Binds every action-bar view and its click handler; it must run before the first showPage,
	 * which sets the visibility of these views.
	 */
	private void bindActionBar() {
		textViewActionBarTitle = (TextView) findViewById(R.id.actionBarTitle);
		formation_indication = findViewById(R.id.formationIndication);
		formationButton = findViewById(R.id.formationButton);
		formationBackground = (ImageView) findViewById(R.id.formationBackground);
		formationText = (TextView) findViewById(R.id.formationText);
		loanMarket = findViewById(R.id.loanMarket);
		rankDetail = findViewById(R.id.rankDetail);
		btnLeaderBoards = findViewById(R.id.btnLeaderBoards);
		btnAchievements = findViewById(R.id.btnAchievements);
		imageButtonEvent = findViewById(R.id.imageButtonEvent);
		imageButtonDailyLoginReward = findViewById(R.id.imageButtonDailyLoginReward);
		rlLiveTime = (RelativeLayout) findViewById(R.id.rlLiveTime);
		backButton = findViewById(R.id.actionBarBack);
		guideButton = findViewById(R.id.guideButton);
		skipButton = findViewById(R.id.skipButton);

		adapterActionBarFormationTitle = new PopOverMenuAdapter(this);
		adapterActionBarFormationLineup = new PopOverMenuAdapter(this);
		ArrayList<String> lineups = new ArrayList<String>();
		lineups.add("A");
		lineups.add("B");
		adapterActionBarFormationLineup.setMenuArray(lineups, 0, 0);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// switches between lineup A and B at the same sub-page
		formationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalApplication.playEffect(1);
				// Flips the lineup while keeping the pager position: on 603 (group 6, lineup B)
				// isLineupB is true, so 603 % 100 - 1 = 2 opens lineup A at position 2.
				goToPage(globalApplication.isLineupB ? 1 : 5, currentSelectedPageIdentifier % 100 - 1);
			}
		});

		// the formation title of the lineup formation pages (201, 601) opens the formation picker
		textViewActionBarTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the first page of lineup A (201) or lineup B (601) opens the picker;
				// elsewhere a tap on the title does nothing.
				if (currentSelectedPageIdentifier == 201 || currentSelectedPageIdentifier == 601)
					showFormationTitleMenu(v);
			}
		});

		guideButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A kind below 0 means the button is hidden, so a late click is ignored.
				if (guidePageKind >= 0) {
					DialogFragmentPageGuide.newInstance(guidePageKind).show(getSupportFragmentManager(), "dialog");
				}
			}
		});

		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On success QuerySuccess marks the tutorial ended and hides this button.
				queryPlusTutorialStep.Query(GlobalApplication.Tutorial_End);
			}
		});

		imageButtonEvent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DialogFragmentEventImageView().show(getSupportFragmentManager(), "dialog");
			}
		});

		imageButtonDailyLoginReward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// During the tutorial the reward list is not asked for, so the tap does nothing.
				if (!GlobalApplication.isTutorial())
					queryEventRewardList.Query();
			}
		});

		btnLeaderBoards.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GooglePlayServiceMgr.getInstance().showGoogleLeaderboards();
			}
		});

		btnAchievements.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GooglePlayServiceMgr.getInstance().showGoogleAchievements();
			}
		});
	}

	// Navigation /////////////////////////////////////////////////////////////////////////////

	/**
	 * Opens menu group menuGroupIndex + 1 (0 competition, 1 lineup A, 2 player, 3 club, 4 instant
	 * match, 5 lineup B, 6 friend, 7 rank, 8 setting) at pager position subPageIndex.
	 */
	public void goToPage(int menuGroupIndex, int subPageIndex) {
		// Any menuGroupIndex outside 0 to 8 hits the default case and returns before any state or
		// page changes.
		Fragment fragment;
		switch (menuGroupIndex) {
		case 0:
			fragment = new FragmentCompetition();
			break;
		case 1:
			// isLineupB is set before the fragment is made; the formation button and the picker
			// read it to know which lineup is shown.
			globalApplication.isLineupB = false;
			mFragmentLineupA = new FragmentLineupA();
			fragment = mFragmentLineupA;
			break;
		case 2:
			fragment = new FragmentPlayer();
			break;
		case 3:
			fragment = new FragmentClub();
			break;
		case 4:
			fragment = new FragmentInstantMatch();
			break;
		case 5:
			globalApplication.isLineupB = true;
			mFragmentLineupB = new FragmentLineupB();
			fragment = mFragmentLineupB;
			break;
		case 6:
			fragment = new FragmentFriend();
			break;
		case 7:
			fragment = new FragmentRank();
			break;
		case 8:
			fragment = new FragmentSetting();
			break;
		default:
			return;
		}

		// These three fields are written before showPage, so the new section can read them when
		// its view is created.
		globalApplication.menuGroupIndex = menuGroupIndex;
		pendingSubPageIndex = subPageIndex;
		bProcessAfterViewCreated = true;

		// The page id comes from globalApplication.getMenuIndex; the togglePage default case
		// undoes it as id / 100 - 1 and id % 100 - 1.
		showPage(fragment, globalApplication.getMenuIndex(menuGroupIndex, subPageIndex), false, false);
	}

	/**
	 * Switches page at once, without a slide.
	 */
	public void TogglePage(int pageIdentifier) {
		togglePage(pageIdentifier, false, false);
	}

	/**
	 * TogglePage with a slide; isBack slides the page in from the left instead of the right.
	 */
	public void TogglePageWithAnimation(int pageIdentifier, boolean isBack) {
		togglePage(pageIdentifier, true, isBack);
	}

	/**
	 * The home and button pages are built here; every other id goes to goToPage, which then calls
	 * showPage itself.
	 */
	private void togglePage(int pageIdentifier, boolean animate, boolean isBack) {
		Fragment fragment;
		switch (pageIdentifier) {
		case PageIdentifier.PAGE_CLUBHOME:
			mMainClubHome = new MainClubHomeView();
			fragment = mMainClubHome;
			break;
		case 1100:
			fragment = new FragmentNotice();
			break;
		case 1101:
			fragment = new FragmentTimeline();
			break;
		case 1102:
			fragment = new FragmentGift();
			break;
		case 1103:
			fragment = new FragmentMission();
			break;
		case 1104:
			fragment = new FragmentMoreMenu();
			break;
		case 1105:
			fragment = new FragmentGameGuide();
			break;
		default:
			// a section page, such as 901 (settings)
			goToPage(pageIdentifier / 100 - 1, pageIdentifier % 100 - 1);
			return;
		}
		// The home and button pages start without a page guide, so the "?" button is hidden before
		// they are shown.
		setGuidePageKind(-1);
		showPage(fragment, pageIdentifier, animate, isBack);
	}

	private void showPage(Fragment fragment, int pageIdentifier, boolean animate, boolean isBack) {
		// Both fields are set before the commit, because updateBottomMenu below reads them right
		// away.
		currentSelectedPageIdentifier = pageIdentifier;
		currentPage = fragment;

		// A fragment transaction runs asynchronously after commit, so when updateBottomMenu runs
		// the new section's pager may not exist yet; buildSectionMenu covers that case.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (animate) {
			if (isBack)
				ft.setCustomAnimations(R.anim.trans_right_in, R.anim.trans_right_out);
			else
				ft.setCustomAnimations(R.anim.trans_left_in, R.anim.trans_left_out);
		}
		// replace removes whatever page was in the container, so only one page is ever hosted at a
		// time.
		ft.replace(R.id.pageContainer, fragment);
		// Pages also change while the match screen is in front (after a popup there).
		ft.commitAllowingStateLoss();

		// Runs after the commit, using the new page id.
		setActionBarButtonVisibility(pageIdentifier);
		updateBottomMenu();
	}

	/**
	 * Shows the action-bar widgets that belong to the page. The lineup pages show the formation
	 * widgets and the competition pages the LIVE box themselves.
	 */
	public void setActionBarButtonVisibility(int pageIdentifier) {
		// The hundreds digit is the menu group plus one, so 305 is in group 3 (player), 503 in
		// group 5 (instant match) and 1103 in group 11.
		int group = pageIdentifier / 100;

		// The back button keeps its space on the home page (INVISIBLE) so the title does not move.
		backButton.setVisibility(pageIdentifier == PageIdentifier.PAGE_CLUBHOME ? View.INVISIBLE : View.VISIBLE);
		loanMarket.setVisibility(pageIdentifier == 305 || pageIdentifier == 503 ? View.VISIBLE : View.GONE);
		rankDetail.setVisibility(pageIdentifier == 501 || pageIdentifier == 504 ? View.VISIBLE : View.GONE);
		// On 1103 the leaderboard and achievement buttons keep whatever state they already had; on
		// every other page they are hidden.
		if (pageIdentifier != 1103) {
			btnLeaderBoards.setVisibility(View.GONE);
			btnAchievements.setVisibility(View.GONE);
		}
		// The LIVE box is hidden outside group 1 (competition); inside it, it is left alone.
		if (group != 1) {
			rlLiveTime.setVisibility(View.INVISIBLE);
		}
		// The formation widgets are hidden outside the two lineup groups, 2 and 6.
		if (group != 2 && group != 6) {
			formationButton.setVisibility(View.INVISIBLE);
			formation_indication.setVisibility(View.INVISIBLE);
		}
		if (pageIdentifier != PageIdentifier.PAGE_CLUBHOME) {
			imageButtonEvent.setVisibility(View.GONE);
			imageButtonDailyLoginReward.setVisibility(View.GONE);
		} else {
			// With no event the button is INVISIBLE rather than GONE, so the daily reward button
			// next to it keeps its place.
			imageButtonEvent.setVisibility(gameData.eventYn ? View.VISIBLE : View.INVISIBLE);
			imageButtonDailyLoginReward.setVisibility(View.VISIBLE);
		}
	}

	public void setBackButtonEnabled(boolean enabled) {
		// The flag covers the hardware back key in onBackPressed, and setEnabled covers the
		// on-screen button.
		backButtonEnabled = enabled;
		backButton.setEnabled(enabled);
	}

	/**
	 * Records the page guide the "?" button opens (DialogFragmentPageGuide.Guide_Page_*); -1 hides
	 * the button.
	 */
	public void setGuidePageKind(int kind) {
		// Any kind of 0 or above shows the button; -1 hides it and disables its click.
		guidePageKind = kind;
		setGuideButtonVisible(kind >= 0);
	}

	public void setGuideButtonVisible(boolean visible) {
		guideButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setSkipButtonVisible(boolean visible) {
		skipButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void blinkLineUpButton() {
		UtilityAndroid.blinkRepeatView(formationButton, 5);
	}

	/** The formations FragmentLineupFormation.updateFormationDisplayNumbersStrategy can arrange. */
	static final String[] FORMATION_TITLES = {"4-4-2", "4-3-3", "4-2-3-1", "3-5-2", "3-4-3"};
	/** Lineup preset slots offered by the save and load popups. */
	static final int LINEUP_PRESET_SLOTS = 5;

	/**
	 * The formation picker: the formations, then saving and loading a lineup preset
	 * (DialogFragmentLineupSaveLoad) of the lineup shown.
	 */
	void showFormationTitleMenu(View anchor) {
		// The list holds five formations and then Save and Load, so positions 0 to 4 are
		// formations, 5 is Save and 6 is Load.
		ArrayList<String> items = new ArrayList<String>(Arrays.asList(FORMATION_TITLES));
		items.add(getString(R.string.str_Save_Lineup));
		items.add(getString(R.string.str_Load_Lineup));
		// The current formation index is passed to the adapter; -1 when none has been picked yet.
		adapterActionBarFormationTitle.setMenuArray(items, indexActionBarFormationTitle, 0);

		BubbleLayout bubbleLayout = (BubbleLayout) getLayoutInflater().inflate(R.layout.popover_menu_listview, null);
		final PopupWindow popupWindow = BubblePopupHelper.create(this, bubbleLayout);
		ListView listView = (ListView) bubbleLayout.findViewById(R.id.filterMenu);
		listView.setAdapter(adapterActionBarFormationTitle);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				// isLineupB was set by goToPage, so this is the lineup fragment made last for that
				// side.
				FragmentBaseGameScreen lineup = globalApplication.isLineupB ? mFragmentLineupB : mFragmentLineupA;
				if (position < FORMATION_TITLES.length) {
					indexActionBarFormationTitlePrevious = indexActionBarFormationTitle;
					indexActionBarFormationTitle = position;
					((FragmentLineupFormation) lineup.mAdapter.getItem(0)).updateFormationDisplayNumbersStrategy(FORMATION_TITLES[position]);
					textViewActionBarTitle.setText(FORMATION_TITLES[position]);
				} else {
					// Pads the preset list with empty entries up to five, so the popup always has
					// five slots; a longer list is left as it is.
					while (globalApplication.arrayListFormationInfo.size() < LINEUP_PRESET_SLOTS)
						globalApplication.arrayListFormationInfo.add(new FormationInfo(""));
					// The boolean is true for the Save entry (position 5) and false for Load
					// (position 6).
					DialogFragmentLineupSaveLoad.newInstance(position == FORMATION_TITLES.length, globalApplication.arrayListFormationInfo)
							.show(getSupportFragmentManager(), "dialog");
				}
			}
		});
		UtilityCytaNor.filterViewClicked(this, anchor, popupWindow);
	}

	// Bottom menu ////////////////////////////////////////////////////////////////////////////

	/**
	 * Shows the bar of the current page's group (the home bar on the home and button pages),
	 * selects the current pager position and refreshes the "new" badges from gameData.
	 */
	public void updateBottomMenu() {
		// Home (2000) gives group 20 and the button pages (11xx) give group 11; both fall outside
		// 1 to 9 and get the home bar.
		int group = currentSelectedPageIdentifier / 100;
		if (group < 1 || group > 9) {
			showBottomMenu(homeMenu, homeMenuItems, null);
			// -1 selects no entry on the home bar.
			homeMenu.setSelect(-1);
			homeMenu.updateNewYN(PageIdentifier.PAGE_CLUBHOME);
			return;
		}

		// The bar is built again only when another section fragment is shown; the badge setters
		// call this often and only re-select and refresh the badges.
		if (shownMenuPage != currentPage) {
			ArrayList<View> items = new ArrayList<View>();
			BottomMenuData menu = buildSectionMenu(group, items);
			if (menu == null) {
				// the section's pager is not made yet; it calls back once its page is selected
				showBottomMenu(null, items, null);
				return;
			}
			showBottomMenu(menu, items, currentPage);
		}
		// The pager position comes from the page id: 203 selects entry 2.
		shownMenu.setSelect(currentSelectedPageIdentifier % 100 - 1);
		shownMenu.updateNewYN(currentSelectedPageIdentifier);
	}

	/**
	 * items are the menu's entry views in order; the menu itself keeps them only weakly.
	 */
	private void showBottomMenu(BottomMenuData menu, ArrayList<View> items, Fragment page) {
		// Skips the redraw when the same menu and page are already shown, so repeated home
		// refreshes do not re-add the views.
		if (menu == shownMenu && page == shownMenuPage)
			return;
		// The item views come from the items list, because the menu's own map holds them only
		// weakly.
		bottomMenuLayout.removeAllViews();
		for (View item : items) {
			bottomMenuLayout.addView(item);
		}
		shownMenu = menu;
		shownMenuPage = page;
	}

	private BottomMenuData newMenu(int group, List<String> titles, List<Integer> iconsNormal, List<Integer> iconsSel,
			ArrayList<View> items) {
		BottomMenuData menu = new BottomMenuData();
		// The group stored is 20 for the home bar (2000 / 100) and the page group for a section
		// bar.
		menu.pageIdentifier = group;
		menu.menuStrings = titles;
		menu.menuImagesNormal = iconsNormal;
		menu.menuImagesSel = iconsSel;
		// A WeakHashMap from item view to index; the views stay reachable only through the items
		// list the caller keeps.
		menu.menuRelatives = new WeakHashMap<View, Integer>();
		for (int i = 0; i < titles.size(); i++) {
			// Copied into a final local so that each click listener keeps its own index.
			final int index = i;
			// Inflated with the bar as parent for its layout params but not attached;
			// showBottomMenu adds it later.
			View item = getLayoutInflater().inflate(R.layout.bottom_menu_item, bottomMenuLayout, false);
			((TextView) item.findViewById(R.id.menuTitle)).setText(titles.get(i));
			((ImageView) item.findViewById(R.id.menuIcon)).setImageResource(iconsNormal.get(i));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBottomMenuClick(index);
				}
			});
			menu.menuRelatives.put(item, i);
			items.add(item);
		}
		return menu;
	}

	/**
	 * Home bar: shop, timeline, notice, players and club; the badges of entries 1, 3 and 4 come
	 * from BottomMenuData.updateNewYN.
	 */
	private BottomMenuData buildHomeMenu(ArrayList<View> items) {
		// The order of the entries must match the cases in onBottomMenuClick: 0 shop, 1 timeline,
		// 2 notice, 3 players, 4 club.
		int[] titles = { R.string.str_Shop, R.string.str_Timeline, R.string.str_Notice,
				R.string.str_Manage_Players, R.string.str_Club };
		ArrayList<String> strings = new ArrayList<String>();
		ArrayList<Integer> iconsNormal = new ArrayList<Integer>();
		ArrayList<Integer> iconsSel = new ArrayList<Integer>();
		for (int title : titles) {
			strings.add(getString(title));
			iconsNormal.add(R.drawable.menu_icon_normal);
			iconsSel.add(R.drawable.menu_icon_sel);
		}
		return newMenu(20, strings, iconsNormal, iconsSel, items);
	}

	/**
	 * A section's bar has one entry per pager page, titled like the page. In the competition
	 * section the pages after the schedule are the current leagues, with their trophy icons.
	 */
	private BottomMenuData buildSectionMenu(int group, ArrayList<View> items) {
		// Returns null for a page that is not a section, and for a section whose pager adapter is
		// not made yet.
		if (!(currentPage instanceof FragmentBaseGameScreen))
			return null;
		FragmentBaseGameScreen section = (FragmentBaseGameScreen) currentPage;
		if (section.mAdapter == null)
			return null;

		ArrayList<String> strings = new ArrayList<String>();
		ArrayList<Integer> iconsNormal = new ArrayList<Integer>();
		ArrayList<Integer> iconsSel = new ArrayList<Integer>();
		for (int i = 0; i < section.mAdapter.getCount(); i++) {
			// Competition entry 0 keeps its page title, and entries 1 to n take the current
			// leagues; with three pages and one league, entry 1 is that league and entry 2 goes
			// back to the page title.
			if (group == 1 && i > 0 && i - 1 < globalApplication.currentLeaguesMenu.size()) {
				strings.add(globalApplication.currentLeaguesMenu.get(i - 1));
				iconsNormal.add(globalApplication.currentLeaguesTrophyImgesNormal.get(i - 1));
				iconsSel.add(globalApplication.currentLeaguesTrophyImgesSel.get(i - 1));
				continue;
			}
			// A page without a title resource, or beyond the title list, gets an empty title.
			int titleResID = i < section.mAdapter.mPageTitleResID.size() ? section.mAdapter.mPageTitleResID.get(i) : 0;
			strings.add(titleResID != 0 ? getString(titleResID) : "");
			iconsNormal.add(R.drawable.menu_icon_normal);
			iconsSel.add(R.drawable.menu_icon_sel);
		}
		return newMenu(group, strings, iconsNormal, iconsSel, items);
	}

	private void onBottomMenuClick(int index) {
		GlobalApplication.playEffect(1);
		// On a section bar a tap only moves that section's pager to the tapped entry.
		if (shownMenu != homeMenu) {
			((FragmentBaseGameScreen) shownMenuPage).mPager.setCurrentItem(index);
			return;
		}
		switch (index) {
		case 0:
			startShopPopup();
			break;
		case 1:
			TogglePage(1101);
			break;
		case 2:
			TogglePage(1100);
			break;
		case 3:
			// Entries 3 and 4 open the player (group 2) and club (group 3) sections at their first
			// page.
			goToPage(2, 0);
			break;
		case 4:
			goToPage(3, 0);
			break;
		}
	}

	// Resources and badges ///////////////////////////////////////////////////////////////////

	public void setMoney(long money) {
		// Each resource setter writes gameData first and then redraws the home page texts from it.
		gameData.setMoney(money);
		updateResourceViews();
	}

	public void setGold(int gold) {
		gameData.setGold(gold);
		updateResourceViews();
	}

	public void setHonor(long honor) {
		gameData.setHonor(honor);
		updateResourceViews();
	}

	public void setMoneyGold(long money, int gold) {
		gameData.setMoney(money);
		gameData.setGold(gold);
		updateResourceViews();
	}

	public void setResource(long money, int gold, long honor) {
		gameData.setMoney(money);
		gameData.setGold(gold);
		gameData.setHonor(honor);
		updateResourceViews();
	}

	/**
	 * The home page shows money, gold and honor; its texts exist only once its view is made.
	 */
	private void updateResourceViews() {
		// Before the home page's view exists, only gameData changes; the texts show the values
		// once they are next written.
		if (mMainClubHome == null || mMainClubHome.textViewMoney == null)
			return;
		// Money is shown in the short number format, and gold and honor in the full format.
		mMainClubHome.textViewMoney.setText(UtilityString.getShortNumberFormat(gameData.getMoney()));
		mMainClubHome.textViewGold.setText(UtilityString.getNumberFormat(gameData.getGold()));
		mMainClubHome.textViewHonor.setText(UtilityString.getNumberFormat(gameData.getHonor()));
	}

	public void setTrainingReportCount(int count) {
		// The badge setters store the value and let updateBottomMenu re-read every badge through
		// updateNewYN.
		gameData.trainingReportCount = count;
		updateBottomMenu();
	}

	public void setScoutingReportCount(int count) {
		gameData.scoutingReportCount = count;
		updateBottomMenu();
	}

	public void setFacilityReportCount(int count) {
		gameData.facilityReportCount = count;
		updateBottomMenu();
	}

	public void setNewAuctionYN(boolean newAuctionYN) {
		gameData.newAuctionYN = newAuctionYN;
		updateBottomMenu();
	}

	public void setNewYouthYN(boolean newYouthYN) {
		gameData.newYouthYN = newYouthYN;
		updateBottomMenu();
	}

	public void setRentalPlayerYN(boolean rentalYN) {
		gameData.rentalYN = rentalYN;
		updateBottomMenu();
	}

	public void setSponsorYN(boolean sponsorYN) {
		gameData.sponsorYN = sponsorYN;
		updateBottomMenu();
	}

	public void setNewReplyCount(int count) {
		gameData.newReplyCount = count;
		updateBottomMenu();
	}

	public void setNewIncomeFriends(int count) {
		gameData.numIncomeFriends = count;
		updateBottomMenu();
	}

	/**
	 * Text for the home page's next-match box while no league is made yet: when the next league
	 * starts, with the time of day when withTime is set.
	 */
	public String getLeagueNotMadeString(boolean withTime) {
		// The date, and the time when withTime is set, replace the placeholder character in
		// str_League_Not_Made.
		long startTime = globalApplication.leagueCheck.getNextLeagueStartTime();
		String when = UtilityAndroid.getLocalDateStringByLocale(startTime);
		if (withTime)
			when += " " + UtilityAndroid.getLocalTimeString(startTime);
		return getString(R.string.str_League_Not_Made).replace("\u24a9", when);
	}

	/**
	 * Schedules the "you have not played for 1, 3, 7 and 14 days" notifications again from now,
	 * when match notifications are on.
	 */
	public void updateNoLoginNotification() {
		// subTypes and days are parallel arrays: entry i fires days[i] days from now.
		int[] subTypes = { LocalNoti.NOTITYPE_REPORT_NO_LOGIN_1_DAY, LocalNoti.NOTITYPE_REPORT_NO_LOGIN_3_DAY,
				LocalNoti.NOTITYPE_REPORT_NO_LOGIN_7_DAY, LocalNoti.NOTITYPE_REPORT_NO_LOGIN_14_DAY };
		int[] days = { 1, 3, 7, 14 };

		Intent notificationIntent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
		notificationIntent.addCategory("android.intent.category.DEFAULT");
		// Read once, so every notification is either scheduled again or only cancelled.
		boolean alertOn = SettingDataManager.getSettingData("alertNoti").equals("Y");
		for (int i = 0; i < subTypes.length; i++) {
			// Cancelled first so that each call moves the notifications forward instead of adding
			// copies; with alerts off they are only cleared.
			LocalNoti.cancelLocalNoti(this, notificationIntent, LocalNoti.NOTITYPE_REPORT, subTypes[i], 0);
			if (alertOn) {
				// 24L makes the product a long; the 14-day entry is 1,209,600,000 ms ahead.
				Date fireDate = new Date(System.currentTimeMillis() + days[i] * 24L * 60 * 60 * 1000);
				LocalNoti.registerScheduleLocalNotifi(this, notificationIntent, subTypes[i], fireDate);
			}
		}
	}

	// Shop ///////////////////////////////////////////////////////////////////////////////////

	public static CashItem getCashitemInfo(String pid) {
		// Returns null for a pid that is not in CASHITEM_PIDS.
		return cashItems.get(pid);
	}

	/**
	 * Starts billing and fills each product's store details (price, title) from the inventory.
	 * A purchase whose /club/buyGold did not finish is sent again.
	 */
	private void setupShop() {
		// The manager is constructed before getShopData is read below.
		new ShopDataManager(this);
		// "N" is written by buyCashItem and turned to "Y" in QuerySuccess, so it remains only when
		// a paid purchase was never confirmed.
		if (ShopDataManager.getShopData("isComplete").equals("N")) {
			String receipt = ShopDataManager.getShopData("receipt");
			String transactionId = "";
			try {
				// The order id is read from the stored receipt JSON; if the receipt cannot be
				// parsed, an empty id is sent.
				transactionId = new JSONObject(receipt).optString("orderId");
			} catch (Exception e) {
			}
			queryBuyGold.Query("Y", receipt, ShopDataManager.getShopData("productId"), transactionId);
		}

		iabHelper = new IabHelper(this, "");
		// Setup finishes asynchronously; purchases are refused until iabReady is set in this
		// callback.
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess())
					return;
				iabReady = true;
				ArrayList<String> skus = new ArrayList<String>();
				// Asks the store about every known product, not only the ones in the shop list.
				for (CashItem cashItem : cashItems.values())
					skus.add(cashItem.googleItemId);
				iabHelper.queryInventoryAsync(true, skus, new IabHelper.QueryInventoryFinishedListener() {
					@Override
					public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
						if (!result.isSuccess())
							return;
						// Products the store does not return get null skuDetails, and
						// startShopPopup then lists them by pid.
						for (CashItem cashItem : cashItems.values())
							cashItem.skuDetails = inventory.getSkuDetails(cashItem.googleItemId);
					}
				});
			}
		});
	}

	/**
	 * Buys one store item; a paid purchase is then confirmed by the server (/club/buyGold).
	 */
	public void buyCashItem(String googleItemId) {
		if (!iabReady)
			return;
		iabHelper.launchPurchaseFlow(this, googleItemId, RC_PURCHASE, new IabHelper.OnIabPurchaseFinishedListener() {
			@Override
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				// A failed or cancelled flow only shows the store's message; nothing is recorded.
				if (result.isFailure()) {
					DialogFragmentBasic.showBasicAlertMessage(ActivityGameScreen.this, result.getMessage());
					return;
				}
				pendingPurchase = purchase;
				// kept until the server confirms it, so an interrupted purchase is sent again
				ShopDataManager.updateShopData("N", purchase.getSku(), purchase.getOriginalJson());
				// The fresh purchase sends "N" as the first value, while the resend in setupShop
				// sends "Y".
				queryBuyGold.Query("N", purchase.getOriginalJson(), purchase.getSku(), purchase.getOrderId());
			}
		}, "");
	}

	/**
	 * Opens the shop list (gold and packages, without a starter pack bought); each entry opens its product popup.
	 */
	public void startShopPopup() {
		// Only the starter packs are dropped here, once bought; every other entry is always
		// listed.
		final ArrayList<String> pids = new ArrayList<String>();
		for (String pid : SHOP_PIDS)
			if (isOffered(pid))
				pids.add(pid);
		// A label is the store title and price when the store details have loaded, and the pid
		// otherwise.
		String[] labels = new String[pids.size()];
		for (int i = 0; i < pids.size(); i++) {
			CashItem cashItem = getCashitemInfo(pids.get(i));
			labels[i] = cashItem.skuDetails != null
					? cashItem.skuDetails.getTitle() + "  " + cashItem.skuDetails.getPrice() : pids.get(i);
		}
		new AlertDialog.Builder(this)
				.setTitle(R.string.str_Shop)
				.setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes the filtered list, so the captured pids list and not
						// SHOP_PIDS gives the product.
						openShopItem(pids.get(which));
					}
				})
				.show();
	}

	/**
	 * Opens the shop at an ad popup's action: 1 to SHOP_PIDS.length open that entry's product
	 * while it is offered, anything else the shop list.
	 */
	public void startShopPopup(int actionType) {
		// For example action 7 gives SHOP_PIDS[6], the 100 starter pack, which opens directly if
		// it is not yet bought; 0, 12 or a bought pack open the list.
		if (actionType >= 1 && actionType <= SHOP_PIDS.length && isOffered(SHOP_PIDS[actionType - 1]))
			openShopItem(SHOP_PIDS[actionType - 1]);
		else
			startShopPopup();
	}

	// a starter pack is sold once; the flags come from /club/getPurchaseStatus
	private boolean isOffered(String pid) {
		// && binds tighter than ||, so each pack is checked against its own flag.
		return !(pid.equals(Define.CASHITEM_PID_STARTERPACK_100) && gameData.packageInfo.starterPack_100
				|| pid.equals(Define.CASHITEM_PID_STARTERPACK_300) && gameData.packageInfo.starterPack_300);
	}

	private void openShopItem(String pid) {
		// The popup is chosen by the pid's prefix; anything that is not a starter pack or a class
		// player is treated as a gold size.
		if (pid.startsWith("StarterPack")) {
			DialogFragmentStarterPack.newInstance(pid, new DialogFragmentStarterPack.BuyCallback() {
				@Override
				public void onBuy(String pid) {
					buyCashItem(getCashitemInfo(pid).googleItemId);
				}
			}).show(getSupportFragmentManager(), "dialog");
		} else if (pid.startsWith("ClassPlayer")) {
			DialogFragmentMonthlyPlayer.newInstance(pid, new DialogFragmentMonthlyPlayer.BuyCallback() {
				@Override
				public void onBuy(String pid) {
					buyCashItem(getCashitemInfo(pid).googleItemId);
				}
			}).show(getSupportFragmentManager(), "dialog");
		} else {
			// For gold the product offered may be a first-purchase or monthly variant picked by
			// getGoldProductPid, not the entry's own pid.
			DialogFragmentShopBuyGold dialog = DialogFragmentShopBuyGold.newInstance(getGoldProductPid(pid));
			dialog.setBuyCallback(new DialogFragmentShopBuyGold.BuyCallback() {
				@Override
				public void onBuy(String itemId) {
					buyCashItem(itemId);
				}
			});
			dialog.show(getSupportFragmentManager(), "dialog");
		}
	}

	/**
	 * A gold size is sold x5 until its first purchase, then (100G and up) x3 once a month, then
	 * plain; the packageInfo flags are set once that offer is bought.
	 */
	private String getGoldProductPid(String pid) {
		// Drops the pid's last character and compares the rest with the sizes; anything that is
		// not 30, 50, 100, 300 or 500 takes the 1000 branch.
		String size = pid.substring(0, pid.length() - 1);
		boolean onceBought;
		// Left null for 30 and 50, which have no monthly offer, so they go straight from the x5
		// offer to the plain pid.
		Boolean monthlyBought = null;
		if (size.equals("30")) {
			onceBought = gameData.packageInfo.gold5TimesOnce30g;
		} else if (size.equals("50")) {
			onceBought = gameData.packageInfo.gold5TimesOnce50g;
		} else if (size.equals("100")) {
			onceBought = gameData.packageInfo.gold5TimesOnce100g;
			monthlyBought = gameData.packageInfo.gold3TimesMonthly100gYN;
		} else if (size.equals("300")) {
			onceBought = gameData.packageInfo.gold5TimesOnce300g;
			monthlyBought = gameData.packageInfo.gold3TimesMonthly300gYN;
		} else if (size.equals("500")) {
			onceBought = gameData.packageInfo.gold5TimesOnce500g;
			monthlyBought = gameData.packageInfo.gold3TimesMonthly500gYN;
		} else {
			onceBought = gameData.packageInfo.gold5TimesOnce1000g;
			monthlyBought = gameData.packageInfo.gold3TimesMonthly1000gYN;
		}
		// With size "300": if the x5 offer is not bought this gives "Gold5Times_Once_300"; once it
		// is bought and the monthly flag is false, "Gold3Times_Monthly_300"; with both bought, the
		// pid itself.
		if (!onceBought)
			return "Gold5Times_Once_" + size;
		if (monthlyBought != null && !monthlyBought)
			return "Gold3Times_Monthly_" + size;
		return pid;
	}

	// Ads ////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Shows a rewarded video; the callback runs only when the reward was earned.
	 */
	public void showRewardedVideo(final OnRewardedVideCallback callback) {
		adStandIn.showRewardedVideo(new AdStandIn.AdListener() {
			@Override
			public void onAdClosed(boolean rewarded) {
				// A video closed before the reward does nothing more.
				if (rewarded)
					callback.onRewardVideoComplete();
			}
		});
	}

	/**
	 * Shows an interstitial; the callback always runs once it has closed.
	 */
	public void showInterstitialAD(final OnInterstitialCallback callback) {
		adStandIn.showInterstitial(new AdStandIn.AdListener() {
			@Override
			public void onAdClosed(boolean rewarded) {
				callback.onInterstitialClose();
			}
		});
	}

	// Queries ////////////////////////////////////////////////////////////////////////////////

	@Override
	public void QuerySuccess(String url) {
		// Each branch matches one query by its URL; a URL that matches none is ignored.
		if (url.equals(queryEventRewardList.getUrl())) {
			// The login reward popup is built straight from the server data of the reward list.
			DialogFragmentLoginReward.newInstance(queryEventRewardList.serverData).show(getSupportFragmentManager(), "dialog");
		} else if (url.equals(queryCheckUnconfirmedGame.getUrl())) {
			// The counts of unconfirmed games are stored on the shared LeagueCheck, not on
			// gameData.
			LeagueCheck leagueCheck = GlobalApplication.getLeagueCheck();
			leagueCheck.setNumUnconfirmedPrevLeagueGame(queryCheckUnconfirmedGame.getInt("unconfirmedPrevLeagueGame"));
			leagueCheck.setNumUnconfirmedCurrLeagueGame(queryCheckUnconfirmedGame.getInt("unconfirmedCurrLeagueGame"));
		} else if (url.equals(queryPurchaseStatus.getUrl())) {
			// vipLevel is changed only when the server sends it; otherwise the earlier value
			// stays.
			if (queryPurchaseStatus.serverData.mapData.containsKey("vipLevel"))
				globalApplication.vipLevel = queryPurchaseStatus.getInt("vipLevel");
			SERVER_DATA packageInfo = queryPurchaseStatus.getServerDataSub("packageInfo");
			// The package flags are set only when the sub-object is present, but the starter-pack
			// flags are always overwritten.
			if (packageInfo != null)
				gameData.packageInfo.setPackageInfo(packageInfo);
			gameData.packageInfo.starterPack_100 = queryPurchaseStatus.getString("starterPack_100YN").equals("Y");
			gameData.packageInfo.starterPack_300 = queryPurchaseStatus.getString("starterPack_300YN").equals("Y");
		} else if (url.equals(queryBuyGold.getUrl())) {
			// Marks the stored purchase complete, keeping its product and receipt, so setupShop
			// will not send it again.
			ShopDataManager.updateShopData("Y", ShopDataManager.getShopData("productId"), ShopDataManager.getShopData("receipt"));
			// A purchase resent by setupShop leaves pendingPurchase null, so only a purchase made
			// in this session is consumed here.
			if (pendingPurchase != null) {
				// gold is bought again and again, so the store item is used up once credited
				iabHelper.consumeAsync(pendingPurchase, new IabHelper.OnConsumeFinishedListener() {
					@Override
					public void onConsumeFinished(Purchase purchase, IabResult result) {
					}
				});
				// Cleared at once; the result of consuming is not checked.
				pendingPurchase = null;
			}
			// Money and gold change only when the answer carries currGold.
			if (queryBuyGold.serverData.mapData.containsKey("currGold"))
				setMoneyGold(queryBuyGold.getLong("currMoney"), queryBuyGold.getInt("currGold"));
			// a bought offer (first purchase, monthly, packages) is no longer offered
			queryPurchaseStatus.Query();
			// Only the home page refreshes its info; other pages are left alone.
			if (currentSelectedPageIdentifier == PageIdentifier.PAGE_CLUBHOME)
				mMainClubHome.requestInfoQuery();
		} else if (url.equals(queryPlusTutorialStep.getUrl())) {
			// Both the global step and gameData are set to the end, so later isTutorial checks see
			// the tutorial as finished.
			GlobalApplication.tutorialStep = GlobalApplication.Tutorial_End;
			gameData.tutorialStep = GlobalApplication.Tutorial_End;
			setSkipButtonVisible(false);
		}
	}

	// Lifecycle //////////////////////////////////////////////////////////////////////////////

	private void applyResourceExtras(Intent intent) {
		// Applies nothing unless currGold is in the extras; a missing currMoney is taken as 0.
		if (intent != null && intent.hasExtra("currGold")) {
			setMoneyGold(intent.getLongExtra("currMoney", 0), intent.getIntExtra("currGold", 0));
			// mMainClubHome is used only when the home page is shown.
			if (currentSelectedPageIdentifier == PageIdentifier.PAGE_CLUBHOME)
				mMainClubHome.requestInfoQuery();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls see these extras.
		setIntent(intent);
		applyResourceExtras(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GooglePlayServiceMgr.getInstance().onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GooglePlayServiceMgr.getInstance().onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalApplication controller = (GlobalApplication) getApplicationContext();
		controller.onActivityResumed(this);

		// Back from the tutorial's warm-up match (GameActivity.goBack): the scouter leads on to scouting.
		SharedPreferences gameResult = getSharedPreferences("GameResult", MODE_PRIVATE);
		// The flag is read and cleared with a synchronous commit, so the popup is shown only once
		// per warm-up match.
		if (gameResult.getBoolean("isTutorial", false)) {
			gameResult.edit().putBoolean("isTutorial", false).commit();
			DialogFragmentTutorial dialog = DialogFragmentTutorial.newInstance(getString(R.string.str_Scouting), 6, getString(R.string.str_Scene5_1_Popup_Desc), 0);
			dialog.setDismissCallback(new DialogFragmentTutorial.DismissCallback() {
				@Override
				public void onDismissTutorial() {
					// Leads to the player section at pager position 2 once the popup is dismissed.
					goToPage(2, 2);
				}
			});
			dialog.show(getFragmentManager(), "dialog");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		GlobalApplication controller = (GlobalApplication) getApplicationContext();
		controller.onActivityPaused(this);

		// The section shown has opened at pendingSubPageIndex by now; when it resumes again it keeps its page.
		pendingSubPageIndex = -1;
		// Ensures that a section recreated later does not reapply the sub-page chosen before the
		// pause.
		bProcessAfterViewCreated = false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with setValueFromBundle in onCreate.
		GlobalApplication.putValueToBundle(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Fragments get the result through the event bus, then Play Games and billing each check
		// it.
		BusProvider.getInstance().post(new ActivityResultEvent(requestCode, resultCode, data));
		GooglePlayServiceMgr.getInstance().onActivityResult(requestCode, resultCode, data);
		iabHelper.handleActivityResult(requestCode, resultCode, data);
	}

	// back on a page returns home; on home, twice within 2 seconds leaves the game
	private long mBackPressedTime;
	@Override
	public void onBackPressed() {
		if (!backButtonEnabled)
			return;
		if (currentSelectedPageIdentifier != PageIdentifier.PAGE_CLUBHOME) {
			TogglePageWithAnimation(PageIdentifier.PAGE_CLUBHOME, true);
			return;
		}
		// The first press saves the time and shows a toast; a second press within 2000 ms closes
		// every activity of the task, while one at 2500 ms only shows the toast again.
		if (System.currentTimeMillis() > mBackPressedTime + 2000) {
			mBackPressedTime = System.currentTimeMillis();
			Toast.makeText(this, getString(R.string.str_PressBackButton), Toast.LENGTH_SHORT).show();
		} else {
			ActivityCompat.finishAffinity(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops network callbacks and releases billing before the static fields are cleared.
		NetworkStateReceiver.removeListener(this);
		if (iabHelper != null)
			iabHelper.dispose();
		// A game screen started over this one (club editor) has already taken its place.
		if (activityGameScreen == this) {
			activityGameScreen = null;
			isApplicationRunning = false;
		}
	}

	// NetworkStateReceiver.NetworkStateListener
	@Override
	public void onConnected() {
	}

	@Override
	public void onDisconnected() {
		// Each loss of connection shows an alert; getting the connection back does nothing.
		DialogFragmentBasic.showBasicAlertMessage(this, getString(R.string.str_Connection_Bad));
	}
}
