/*
 * Shows a frameless popup for one player: a main summary page plus five sub-pages (general,
 * ability, statistics, play area, contract), all held as children of one ViewFlipper. onResume
 * starts a server query for the player's details. QuerySuccess routes each reply by its URL into
 * playerGetPlayer, then fills the main page through processQueryGetPlayer, updateInitPosition and
 * updatePlayerMainView. Sub-pages are built on demand by controller objects, and some of them only
 * after their own query returns. A shared enableButton flag is cleared during each page animation
 * and set again by delayed handlers; it gates navigation taps. Name, back-number, condition and
 * colour-label edits are reported to the caller through DialogCallback.
 */
package com.cytanor.popup;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.PopOverMenuFilterLabelAdapter;
import com.cytanor.common.PlayerImage;
import com.cytanor.common.ToastAnalytics;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityCytaNor;
import com.cytanor.common.UtilityImage;
import com.cytanor.define.Define;
import com.cytanor.model.Player;
import com.cytanor.model.PlayerUserLabel;
import com.cytanor.network.server_query.QueryClubGetClub;
import com.cytanor.network.server_query.QueryPlayerClearSkill;
import com.cytanor.network.server_query.QueryPlayerGetPlayer;
import com.cytanor.network.server_query.QueryPlayerGetPlayerMaster;
import com.cytanor.network.server_query.QueryPlayerGetPlayerRecord;
import com.cytanor.network.server_query.QueryPlayerListBoosters;
import com.cytanor.network.server_query.QueryPlayerUpdateConditionBoosterCount;
import com.cytanor.network.server_query.SERVER_DATA;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class DialogFragmentPlayerOverview extends DialogFragmentBasedServerData {
	/**
	 * Set to the most recently created instance in onCreate. The lazily created booster and record
	 * queries take it as their callback target, so their replies reach the overview created last.
	 */
	public static DialogFragmentPlayerOverview s_instance;

	/**
	 * Page indices. Each one also equals the ViewFlipper child index, because onCreateView adds
	 * the six pages in this order; the getChildAt(2..5) calls in the show methods rely on that.
	 */
	public static final int ViewPosition_Main = 0;
	public static final int ViewPosition_General = 1;
	public static final int ViewPosition_Ability = 2;
	public static final int ViewPosition_Statistics = 3;
	public static final int ViewPosition_PositionArea = 4;
	public static final int ViewPosition_Contract = 5;
	
	/**
	 * Gold price of a skill-point reset. It is put into the confirmation message, checked against
	 * the user's gold before the query is sent, and subtracted locally after the reset succeeds.
	 */
	private final int Reset_SkillPoint_Gold = 20;
	
	/**
	 * The page now shown. The prev/next buttons use it to choose the neighbouring page; only on
	 * the main page do they switch players instead.
	 */
	private int currentViewPosition;

	/**
	 * When set, the main page offers prev/next buttons and swipes that ask this supplier for the
	 * neighbouring player. A null result leaves the current player on screen.
	 */
	private PlayerOverViewPlayerChanger playerChanger;

	public interface PlayerOverViewPlayerChanger {
		Player getSelectedNextPlayer();
		Player getSelectedPrevPlayer();
	}

	/**
	 * Optional listener for edits. Every call site checks it for null first, so an overview
	 * without a callback still runs.
	 */
	public DialogCallback dialogCallback;
	public interface DialogCallback {
		void onChangePlayerName(String name);
		void onChangeBackNumber(int backNumber, int targetPlayerno, int targetBackNumber);
		void onChangeCondition(int playerno, int condition);
		void onSellPlayer(int playerno);
		void onReleasePlayer(int playerno);
		void onChangeSkillUpgradeCount(int playerno, int skillIndex, int upgradeCount);
		void onChangeColorLabel(int playerno, int label);
		void onChangeLoanType(int playerno, int loanType);
		void onContract(int playerno, int leftContract);
	}

	/**
	 * Each factory stores its values in the arguments bundle. onCreateView reads back only the
	 * keys that are present, so options a factory omits keep their field defaults.
	 */
	public static DialogFragmentPlayerOverview newInstance(Player player, int playerno, boolean isMaster) {

		DialogFragmentPlayerOverview f = new DialogFragmentPlayerOverview();

		Bundle args = new Bundle();
		args.putParcelable("player", player);
		args.putInt("playerno", playerno);
		args.putBoolean("isMaster", isMaster);
		f.setArguments(args);

		return f;
	}

	/**
	 * Opens at the given page, a ViewPosition_ constant, once the player has loaded;
	 * updateInitPosition performs the switch.
	 */
	public static DialogFragmentPlayerOverview newInstance(Player player, int playerno, boolean isMaster, int viewPosition) {

		DialogFragmentPlayerOverview f = new DialogFragmentPlayerOverview();

		Bundle args = new Bundle();
		args.putParcelable("player", player);
		args.putInt("playerno", playerno);
		args.putBoolean("isMaster", isMaster);
		args.putInt("viewPosition", viewPosition);
		f.setArguments(args);

		return f;
	}

	/**
	 * Stores isFirstPlayersSetting alongside the same player, number and master keys as the basic
	 * factory.
	 */
	public static DialogFragmentPlayerOverview newInstance(boolean isFirstPlayersSetting, Player player, int playerno, boolean isMaster) {

		DialogFragmentPlayerOverview f = new DialogFragmentPlayerOverview();

		Bundle args = new Bundle();
		args.putParcelable("player", player);
		args.putInt("playerno", playerno);
		args.putBoolean("isMaster", isMaster);
		args.putBoolean("isFirstPlayersSetting", isFirstPlayersSetting);
		f.setArguments(args);

		return f;
	}
	
	/**
	 * With showContract false, the contract arrow is hidden and its row made inert once the player
	 * data is applied.
	 */
	public static DialogFragmentPlayerOverview newInstance(Player player, int playerno, boolean isMaster, boolean showContract) {

		DialogFragmentPlayerOverview f = new DialogFragmentPlayerOverview();

		Bundle args = new Bundle();
		args.putParcelable("player", player);
		args.putInt("playerno", playerno);
		args.putBoolean("isMaster", isMaster);
		args.putBoolean("showContract", showContract);
		f.setArguments(args);

		return f;
	}

	/**
	 * Friend variant. A friendUserno above 0 makes onResume fetch the player with the friend's
	 * user number and hides the colour label. The record query also receives both friend numbers,
	 * and isMaster keeps its default of false.
	 */
	public static DialogFragmentPlayerOverview newInstance(Player player, int playerno, int friendShdno, int friendUserno) {

		DialogFragmentPlayerOverview f = new DialogFragmentPlayerOverview();

		Bundle args = new Bundle();
		args.putParcelable("player", player);
		args.putInt("playerno", playerno);
		args.putInt("friendShdno", friendShdno);
		args.putInt("friendUserno", friendUserno);
		f.setArguments(args);

		return f;
	}

	/**
	 * The context lookup is wrapped so construction never throws; any exception leaves
	 * globalApplication null.
	 */
	public  DialogFragmentPlayerOverview() { 
		try {
			globalApplication = GlobalApplication.getGlobalApplicationContext(); 
		} catch (Exception exception) {} 
	}

	/**
	 * Gate for the navigation and close taps. It is false while a page slide runs and before the
	 * first load settles, and delayed handlers set it back to true.
	 */
	public boolean enableButton = false;
	private Player player;
	private int playerno = 0;
	private boolean isMaster = false;
	private boolean showContract = true;
	private int startViewPosition = 0;
	/**
	 * -1 for both means the player is the current user's own; only the friend factory sets them.
	 */
	private int friendUserno = -1, friendShdno = -1; 

	/**
	 * Set when a booster or record query is sent from a tap, and cleared at the start of every
	 * QuerySuccess. While it is set, the ability and statistics rows ignore taps, so the same
	 * query is not sent twice.
	 */
	private boolean isLoading = false;

	GlobalApplication globalApplication;

	private Resources resources;

	PlayerOverViewContractController contractViewController;
	public KProgressHUD hud;
	QueryPlayerClearSkill queryPlayerClearSkill;
	QueryPlayerGetPlayer queryPlayerGetPlayer;
	QueryClubGetClub queryClubGetClub;
	QueryPlayerGetPlayerMaster queryPlayerGetPlayerMaster;
	QueryPlayerListBoosters queryPlayerListBoosters;
	private SERVER_DATA listBooster;
	QueryPlayerUpdateConditionBoosterCount queryPlayerUpdateConditionBooster;
	QueryPlayerGetPlayerRecord queryPlayerGetPlayerRecord;
	private SERVER_DATA playerGetPlayer;
	private boolean enableNameChange = true;
	private boolean enableNumberChange = true;
	private TextView titleTextView;
	private ImageView btnLeft;
	private RelativeLayout btnPrev;
	private RelativeLayout btnNext;
	private ViewFlipper viewFlipper;
	/**
	 * Makes only the first onResume fetch the player; later resumes just redraw the shown data.
	 */
	private boolean initialized = false;
	FragmentActivity activity;
	ActivityGameScreen activityGameScreen;
	PlayerOverViewStatisticsController statisticsViewController;
	PlayerOverViewAbilityController abilityViewController;
	PlayerOverViewPositionController positionViewController;
	private ImageView userColorLabel;

	private ListView listViewFilterLabel;
	private View labelFilterParent;
	private PopOverMenuFilterLabelAdapter adapterFilterLabel;
	private PopupWindow popupWindowLabelFilter;
	private ImageView arrowContract;
	private RelativeLayout rlContract;
	boolean isFirstPlayersSetting = false;
	
	/**
	 * 
	 * TextView
	 */
	String[] keysTextView = { "playerNameEdit", "leftContract", "playerName", "playerAge", "skillOverall", "playerMent", "maxLevelEx", "backNumber", "statusInjury", "textViewInjuryString", "currLevel",  "mainPositionText", "secondPositionText", "thirdPositionText" };
	/**
	 * Paired index by index with the key array above: the key at position i names the view with
	 * the id at position i. These keys are what the code later passes to mapTextView, mapImageView
	 * and mapRelativeLayout, so keep both arrays the same length and order when adding a view.
	 */
	int[] resIdsTextView = { R.id.playerNameEdit, R.id.leftContract, R.id.playerName, R.id.playerAge, R.id.skillOverall, R.id.playerMent, R.id.maxLevelEx, R.id.backNumber, R.id.statusInjury, R.id.textViewInjuryString, R.id.currLevel,  R.id.mainPositionText, R.id.secondPositionText, R.id.thirdPositionText };

	/**
	 * 
	 * ImageView
	 */
	String[] keysImageView = { "userColorLabel", "imageCondition", "warningCard", "injury", "nameLine", "changeName", "enhance", "numberLine", "changeNumber", "playerPic", "cost" };
	int[] resIdsImageView = { R.id.userColorLabel, R.id.imageCondition, R.id.warningCard, R.id.injury, R.id.nameLine, R.id.changeName, R.id.enhance, R.id.numberLine, R.id.changeNumber, R.id.playerPic, R.id.cost };

	/**
	 * 
	 * RelativeLayout
	 */
	String[] keysRelativeLayout = { "playerMentBox", "playerStatus", "nameNumberEditBox", "mainPosition",  "secondPosition", "thirdPosition", "bottomLine", "bottom1",  "bottom2", "bottom3", "bottom4", "changeNameBox", "changeNumberBox" };
	int[] resIdsRelativeLayout = { R.id.playerMentBox, R.id.playerStatus, R.id.nameNumberEditBox, R.id.mainPosition,  R.id.secondPosition, R.id.thirdPosition, R.id.bottomLine, R.id.bottom1,  R.id.bottom2, R.id.bottom3, R.id.bottom4, R.id.changeNameBox, R.id.changeNumberBox };

	/**
	 * 
	 * TextView for SkillValue
	 */
	String[] keysTextView_Skill = { "skillA", "skillD", "skillP", "skillM", "skillT" };
	/**
	 * Per-group skill averages, written by updatePlayerMainView from player.playerValue.
	 */
	int[] resIdsTextView_Skill = { R.id.skillA, R.id.skillD, R.id.skillP, R.id.skillM, R.id.skillT };

	/**
	 * 
	 * TextView for PlayerGetPlayerRecord
	 */
	String[] keysTextView_Record = { "runningGame", "goal", "assist", "grade" };
	/**
	 * Filled from the server's record sub-object, or set to N/A for master players.
	 */
	int[] resIdsTextView_Record = { R.id.runningGame, R.id.goal, R.id.assist, R.id.grade };

	/**
	 * 
	 * TextView for PlayerGetPlayer
	 */
	String[] keysTextViewGeneral = { "country", "age", "tall", "footType", "currOvercome", "oldClubName1", "oldClubName2", "oldClubName3" };
	/**
	 * Filled by key from the top-level player data when the general page opens. currOvercome,
	 * country, footType and the old club names are then overwritten with formatted values.
	 */
	int[] resIdsTextViewGeneral = { R.id.country, R.id.age, R.id.tall, R.id.footType, R.id.currOvercome, R.id.oldClubName1, R.id.oldClubName2, R.id.oldClubName3 };

	/**
	 * 
	 * ImageView for General
	 */
	String[] keysImageViewGeneral = { "nationFlag" };
	int[] resIdsImageViewGeneral = { R.id.nationFlag };

	/**
	 * 
	 * TextView for General
	 */
	String[] keysTextView_SkillGeneral = { "characterString", "statusPopularity", "statusTeamwork", "statusSpirit" };
	/**
	 * Filled from the skill sub-object; for masters, teamwork and spirit are replaced with N/A.
	 */
	int[] resIdsTextView_SkillGeneral = { R.id.characterString, R.id.statusPopularity, R.id.statusTeamwork, R.id.statusSpirit };
	
	/**
	 * Uses a frameless translucent style so only the popup's own layout is drawn. It also records
	 * this instance in s_instance before any query can be created with it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// make dialog have no frame
		setStyle(DialogFragment.STYLE_NO_FRAME,
				android.R.style.Theme_Translucent);

		s_instance = this;		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Each option is read only if its key is present, so the defaults survive for factories
		// that omit them: isMaster false, showContract true, start page 0, friend numbers -1.
		// playerno is read further down, after the views exist.
		Bundle bundle = this.getArguments();
		if (bundle.containsKey("isMaster")) {
			isMaster = bundle.getBoolean("isMaster");
		}
		if (bundle.containsKey("player")) {
			player = bundle.getParcelable("player");
		}
		if (bundle.containsKey("friendShdno")) {
			friendShdno = bundle.getInt("friendShdno");
		}
		if (bundle.containsKey("friendUserno")) {
			friendUserno = bundle.getInt("friendUserno");
		}
		if (bundle.containsKey("showContract")) {
			showContract = bundle.getBoolean("showContract");
		}
		if (bundle.containsKey("viewPosition")) {
			startViewPosition = bundle.getInt("viewPosition");
		}
		if (bundle.containsKey("isFirstPlayersSetting")) {
			isFirstPlayersSetting  = bundle.getBoolean("isFirstPlayersSetting");
		}
		// The flipper itself still shows page 0 at this point; updateInitPosition later moves it
		// to the requested page.
		currentViewPosition = startViewPosition;

		// Reset here because a recreated view must fetch the player again on the next onResume.
		initialized = false;
		resources = getResources();
		activity = getActivity();
		// Only an ActivityGameScreen host is stored. Several handlers also cast getActivity() to
		// that type directly.
		if (activity instanceof ActivityGameScreen) {
			activityGameScreen = (ActivityGameScreen) activity;
		}
		
		View view = inflater.inflate(R.layout.popup_player_overview, container, false);

		titleTextView = (TextView)view.findViewById(R.id.title);
		btnLeft = (ImageView)view.findViewById(R.id.leftBtn);
		userColorLabel = (ImageView)view.findViewById(R.id.userColorLabel);
		btnPrev = (RelativeLayout)view.findViewById(R.id.prevBox);
		btnNext = (RelativeLayout)view.findViewById(R.id.nextBox);
		// These queries are created with the view and reused. The booster and record queries are
		// created lazily on first need, which is why QuerySuccess null-checks only those two.
		queryPlayerGetPlayer = new QueryPlayerGetPlayer(this);
		queryPlayerGetPlayerMaster = new QueryPlayerGetPlayerMaster(this);
		queryPlayerUpdateConditionBooster = new QueryPlayerUpdateConditionBoosterCount(this);
		queryPlayerClearSkill = new QueryPlayerClearSkill(this);
		queryClubGetClub = new QueryClubGetClub(this);

		viewFlipper = (ViewFlipper)view.findViewById(R.id.viewFlipper);

		// Main View for Page 0
		View viewMain = inflater.inflate(R.layout.popup_player_main, container, false);

		// Views are looked up inside each page before the page is added to the flipper, so the
		// maps hold the views of the page layouts.
		setTextView(viewMain, keysTextView, resIdsTextView);
		setTextView(viewMain, keysTextView_Skill, resIdsTextView_Skill);
		setTextView(viewMain, keysTextView_Record, resIdsTextView_Record);
		setImageView(viewMain, keysImageView, resIdsImageView);
		setRelativeLayout(viewMain, keysRelativeLayout, resIdsRelativeLayout);

		viewFlipper.addView(viewMain);

		// General View for Page 1
		{
			View viewGeneral = inflater.inflate(R.layout.popup_player_general, container, false);

			setTextView(viewGeneral, keysTextViewGeneral, resIdsTextViewGeneral);
			setTextView(viewGeneral, keysTextView_SkillGeneral, resIdsTextView_SkillGeneral);
			setImageView(viewGeneral, keysImageViewGeneral, resIdsImageViewGeneral);

			viewFlipper.addView(viewGeneral);
		}

		// Ability View for Page 2
		{
			View viewAblilities = inflater.inflate(  R.layout.popup_player_abilities, container, false);
			viewAblilities.findViewById(R.id.skillUpgradeCount).setOnClickListener(onClickResetSkill);
			viewFlipper.addView(viewAblilities);
		}

		// Statistics View for Page 3
		{
			View viewStatistics = inflater.inflate(R.layout.popup_player_statistics, container, false);
			viewFlipper.addView(viewStatistics);
		}

		// Play Area View for Page 4
		{
			View viewPosition = inflater.inflate(R.layout.popup_player_play_area, container, false);
			viewFlipper.addView(viewPosition);
		}

		// Contract View for Page 5
		{
			View viewContract = inflater.inflate(R.layout.popup_player_contract, container, false);
			viewFlipper.addView(viewContract);
		}

		// Always starts on the main page; any other start page is opened later by
		// updateInitPosition.
		viewFlipper.setDisplayedChild(0);


		RelativeLayout closeBox = (RelativeLayout)view.findViewById(R.id.closeBox);
		closeBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing is ignored while a page animation or the first load is still pending.
				if (enableButton) {
					GlobalApplication.playEffect(1);
					dismiss();
				}
			}
		});	

		// The back arrow appears only on sub-pages; the main page keeps it hidden.
		btnLeft.setVisibility(View.INVISIBLE);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (enableButton) {
					GlobalApplication.playEffect(1);
					showPlayerMainView();
				}
			}
		});	

		btnPrev.setOnClickListener(onClickBtnPrev);
		btnNext.setOnClickListener(onClickBtnNext);

		btnPrev.setVisibility(View.INVISIBLE);
		btnNext.setVisibility(View.INVISIBLE);

		// Stays hidden until updatePlayerMainView finds an enhance count above zero.
		mapImageView.get("enhance").setVisibility(View.INVISIBLE);

		// setup event for Next Page
		RelativeLayout rlGeneral = (RelativeLayout)view.findViewById(R.id.bottomLine);
		rlGeneral.setOnClickListener(onClickGeneralListener);
		ImageView arrowGeneral = (ImageView)view.findViewById(R.id.arrow_general);
		arrowGeneral.setOnClickListener(onClickGeneralListener);
		UtilityAndroid.blinkView(arrowGeneral, true);

		RelativeLayout rlAbilities = (RelativeLayout)view.findViewById(R.id.bottom1);
		rlAbilities.setOnClickListener(onClickAbilityListener);
		ImageView arrowAbilities = (ImageView)view.findViewById(R.id.arrow_abilities);
		arrowAbilities.setOnClickListener(onClickAbilityListener);
		UtilityAndroid.blinkView(arrowAbilities, true);

		RelativeLayout rlStatistics = (RelativeLayout)view.findViewById(R.id.bottom2);
		rlStatistics.setOnClickListener(onClickStatisticsListener);
		ImageView arrowStatistics = (ImageView)view.findViewById(R.id.arrow_statistics);
		arrowStatistics.setOnClickListener(onClickStatisticsListener);
		if (isMaster) {
			// Master는 통계 데이터가 없음.
			arrowStatistics.setVisibility(View.INVISIBLE);
			// This must come after setOnClickListener, which makes a view clickable again;
			// reversing the order would leave the row active.
			rlStatistics.setClickable(false);
		}
		else {
			UtilityAndroid.blinkView(arrowStatistics, true);
		}
		
		RelativeLayout rlPosition = (RelativeLayout)view.findViewById(R.id.bottom3);
		rlPosition.setOnClickListener(onClickPositionListener);
		ImageView arrowPlayArea = (ImageView)view.findViewById(R.id.arrow_play_area);
		arrowPlayArea.setOnClickListener(onClickPositionListener);
		UtilityAndroid.blinkView(arrowPlayArea, true);

		rlContract = (RelativeLayout)view.findViewById(R.id.bottom4);
		rlContract.setOnClickListener(onClickContractListener);
		arrowContract = (ImageView)view.findViewById(R.id.arrow_contract);
		arrowContract.setOnClickListener(onClickContractListener);

		RelativeLayout rlTop = (RelativeLayout)viewMain.findViewById(R.id.topBody);
		rlTop.setOnTouchListener(new SlidingTouchListener());

		hud = KProgressHUD.create(getActivity()).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setDimAmount(0.6f);
		// With a playerno, the data is fetched in onResume. The else branch instead fills the main
		// page at once from the parcelled player and playerGetPlayer, without a query.
		if (bundle.containsKey("playerno")) {
			playerno = bundle.getInt("playerno");
		}
		else {
			player.playerValue.setInfoWithServerData(playerGetPlayer.mapDataSub.get("skill"), playerGetPlayer.mapDataSub.get("position"), player.mainPosition);
			updatePlayerMainView();

			// Loan types 3 and 4, or showContract false, hide the contract arrow and make the row
			// inert. processQueryGetPlayer repeats the same rule for a fetched player.
			if ((player.loanType == 3) || (player.loanType == 4) || !showContract) {
				arrowContract.setVisibility(View.INVISIBLE);
				rlContract.setClickable(false);
			}
			else {
				UtilityAndroid.blinkView(arrowContract, true);
			}
		}

		// Counts overview openings on the application object. On the 20th opening the counter
		// returns to 0 and an event offer pops up, so the offer appears once per 20 openings.
		globalApplication.playerPopCount++;

		if (globalApplication.playerPopCount >= 20) {
			globalApplication.playerPopCount = 0;
			DialogFragmentBuyEvent buyEvent = new DialogFragmentBuyEvent();
			buyEvent.show(getFragmentManager(), "eventPopup");
		}
		// BEGIN - Menu Settings
		RelativeLayout layoutFilterPosition = (RelativeLayout) inflater.inflate(R.layout.popover_menu_listview_label_filter, null);
		popupWindowLabelFilter = new PopupWindow(getActivity());
		popupWindowLabelFilter.setContentView(layoutFilterPosition);
		popupWindowLabelFilter.setOutsideTouchable(true);
		popupWindowLabelFilter.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT); 
		popupWindowLabelFilter.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindowLabelFilter.setAnimationStyle(android.R.style.Animation_Dialog);
		Drawable drawable;
		// Context.getDrawable exists from API 21; older versions go through Resources instead.
		if (Build.VERSION.SDK_INT >= 21) {
			drawable = getActivity().getDrawable(R.drawable.popup_window_transparent);
		} else {
			drawable = getActivity().getResources().getDrawable(R.drawable.popup_window_transparent);
		}
		popupWindowLabelFilter.setBackgroundDrawable(drawable); 
			
		// BEGIN - Menu
		{
			// Non-VIP users get labels 0-4 and VIP users get 0-9. The list position picked is
			// stored directly as the label index.
			boolean useVipColorLabel = false;
			if (globalApplication.vipLevel > 0) {
				useVipColorLabel = true;
			}
			ArrayList<Integer> menuImageArray = new ArrayList<Integer>();
			menuImageArray.add(R.drawable.label_0);
			menuImageArray.add(R.drawable.label_1);
			menuImageArray.add(R.drawable.label_2);
			menuImageArray.add(R.drawable.label_3);
			menuImageArray.add(R.drawable.label_4);
			if (useVipColorLabel) {
				menuImageArray.add(R.drawable.label_5);
				menuImageArray.add(R.drawable.label_6);
				menuImageArray.add(R.drawable.label_7);
				menuImageArray.add(R.drawable.label_8);
				menuImageArray.add(R.drawable.label_9);
			}
			adapterFilterLabel = new PopOverMenuFilterLabelAdapter(getActivity(), new PopOverMenuFilterLabelAdapter.OnClickCallback() {
				@Override
				public void OnItemClick(int position) {					
					// setSelectedIndex(-1) clears the highlight for the next opening. The label is
					// saved before the icon is read back from PlayerUserLabel, so the icon matches
					// what was stored.
					popupWindowLabelFilter.dismiss();
					adapterFilterLabel.setSelectedIndex(-1);
					PlayerUserLabel.getInstance().setPlayerLabel(player.playerno, position); 
					PlayerUserLabel.getInstance().save();
					userColorLabel.setImageResource(PlayerUserLabel.getInstance().getPlayerLabelImageResId(player.playerno));
					if (dialogCallback != null) {
						dialogCallback.onChangeColorLabel(player.playerno, position);
					}
				}
			});
			adapterFilterLabel.setMenuArray(menuImageArray, useVipColorLabel);
			adapterFilterLabel.notifyDataSetChanged();

			listViewFilterLabel = (ListView) layoutFilterPosition.findViewById(R.id.filterMenu);
			listViewFilterLabel.setAdapter(adapterFilterLabel);
		}

		// END - Menu
		labelFilterParent = view.findViewById(R.id.labelFilterBox);
		userColorLabel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GlobalApplication.playEffect(1);
				UtilityCytaNor.filterViewClicked(getActivity(), labelFilterParent, popupWindowLabelFilter);
			}
		});
		// END - Menu Setting
		
		return view;
	}

	public void setDialogCallback(DialogCallback callback) {
		this.dialogCallback = callback;
	}

	public void setPlayerChanger(PlayerOverViewPlayerChanger playerChanger) {
		this.playerChanger = playerChanger;
	}
	
	private View.OnClickListener onClickListenerChangeName = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// enableNameChange is false for loan types 3 and 4, which leaves the grayed button
			// inert.
			if (enableNameChange) {
				GlobalApplication.playEffect(1);
				// The gold price grows with player.cost: cost 1 costs 1, cost 3 costs 5 and cost 7
				// costs 20. Cost must be 1-7 to index the table. With too little gold, the
				// shortage dialog opens instead of the name editor.
				int[] playerNameChangePrice = new int[] { 1, 3, 5, 7, 10, 15, 20 };
				int changePrice = playerNameChangePrice[player.cost - 1];
				ActivityGameScreen activityGameScreen = (ActivityGameScreen)getActivity();            
				if (changePrice > activityGameScreen.gameData.getGold()) {
					DialogFragmentShortMoneyGold dialogFragment = DialogFragmentShortMoneyGold.newInstance(1);
					dialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
				}
				else {
					DialogFragmentChangePlayerName dialogFragment = DialogFragmentChangePlayerName.newInstance(player.playerno, player.playerName, changePrice, new DialogFragmentChangePlayerName.ChangePlayerNameCallback() {
						@Override
						public void onChangePlayerName(String playerName) {
							// On success, both the header name and the edit-box name are updated,
							// then the callback and an analytics event follow.
							player.playerName = playerName;
							mapTextView.get("playerName").setText(player.playerName);
							mapTextView.get("playerNameEdit").setText(player.playerName);
							if (dialogCallback != null) {
								dialogCallback.onChangePlayerName(playerName);
							}
							ToastAnalytics.traceEvent("선수", "선수이름 변경", "", "", 1.0);
						}
					});
					dialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");

				}
			}
		}
	};

	private View.OnClickListener onClickListenerChangeBacknumber = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (enableNumberChange) {
				GlobalApplication.playEffect(1);
				// The dialog also reports the player whose number was swapped (targetPlayerno,
				// targetNumber). Only this player's number changes here; the rest is forwarded to
				// dialogCallback.
				DialogFragmentChangePlayerNumber dialogFragment = DialogFragmentChangePlayerNumber.newInstance(player.playerno, player.backNumber, new DialogFragmentChangePlayerNumber.ChangePlyaerNumberCallback() {
					@Override
					public void onChangePlayerNumber(int number, int targetPlayerno, int targetNumber) {
						player.backNumber = number;
						mapTextView.get("backNumber").setText(Integer.toString(number));
						mapTextView.get("playerNameEdit").setText(player.playerName);
						if (dialogCallback != null) {
							dialogCallback.onChangeBackNumber(number, targetPlayerno, targetNumber);
						}
						ToastAnalytics.traceEvent("선수", "등번호 변경", "", "", 1.0);
					}
				});
				dialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
			}
		}
	};

	private View.OnClickListener onClickPlayerLabel = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Steps the label to the next index and wraps past the top. For example, 2 becomes 3;
			// without VIP, 4 becomes 0, and with VIP, 9 becomes 0.
			int maxIndex = 4;
			if (globalApplication.vipLevel > 0) {
				maxIndex = 9;
			}
			int currentLabel = PlayerUserLabel.getInstance().getPlayerLabel(player.playerno);
			currentLabel ++;
			if (currentLabel > maxIndex) {
				currentLabel = 0;
			}
			PlayerUserLabel.getInstance().setPlayerLabel(player.playerno, currentLabel); 
			PlayerUserLabel.getInstance().save();

			userColorLabel.setImageResource(PlayerUserLabel.getInstance().getPlayerLabelImageResId(player.playerno));
			if (dialogCallback != null) {
				dialogCallback.onChangeColorLabel(player.playerno, currentLabel);
			}
		}
	};

	private View.OnClickListener onClickConditionListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String strCondition = resources.getString(R.string.str_Raise_Condition);
			String strWarning = resources.getString(R.string.str_Condition_broken);
			// The red span covers the second line. It starts one past the first line's newline,
			// and its end adds one for the following newline. With a 10-character first line and
			// an 8-character warning, the span is [11, 20).
			int startWarningPos = strCondition.length() + 1;
			int endWarningPos = startWarningPos + strWarning.length() + 1;
			String strMsg = String.format("%s\n%s\n%s", strCondition, strWarning, resources.getString(R.string.str_Gold_Charge));
			// The placeholder index is taken before the placeholder is replaced by the
			// one-character price "5", so the bold span [pos, pos+1) covers exactly the price. The
			// gold-charge string must contain the placeholder for the index to be valid.
			int posGoldStart = strMsg.indexOf("\u24a9");
			int posGoldEnd = posGoldStart + 1;
			strMsg = strMsg.replace("\u24a9", "5");
			Spannable strSpan = UtilityImage.getMoneyGoldImageText(activity.getBaseContext(), strMsg);
			strSpan.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)), startWarningPos, endWarningPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			strSpan.setSpan(new StyleSpan(Typeface.BOLD), posGoldStart, posGoldEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			DialogFragmentBasic.showDecisionAlertMessage(getActivity(), strSpan, resources.getString(R.string.str_BUY), new DialogFragmentBasic.OnOKClickListener() {
				@Override
				public void onDialogOKClick() {
					// Sends the condition booster purchase for playerno; the visible change
					// happens in QuerySuccess.
					queryPlayerUpdateConditionBooster.Query(playerno);
				}
			}, null, false);
		}
	};

	private View.OnClickListener onClickResetSkill = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Skill reset is offered only for the user's own non-master players with loanType 0;
			// other taps do nothing.
			if (isMaster == false && player.loanType == 0) {
				String strRetires = resources.getString(R.string.str_Resets_the_skill_points);
				// The bold span runs from the placeholder to the end of the text, so replacing one
				// placeholder character with the two-digit price does not shift its start.
				int posGoldStart = strRetires.indexOf("\u24a9");
				strRetires = strRetires.replace("\u24a9", Integer.toString(Reset_SkillPoint_Gold));
				Spannable strSpan = UtilityImage.getMoneyGoldImageText(activity, strRetires);
				strSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), posGoldStart, strSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				DialogFragmentBasic.showDecisionAlertMessage(activity, strSpan, onClickResetSkllPoint, null, false, false);
			}
		}
	};
	
	@Override
	public void QuerySuccess(String url) {  
		// Cleared first so the ability and statistics taps work again whatever reply arrived. The
		// branches test which query's URL matches; the lazily created booster and record queries
		// are tested first and null-guarded.
		isLoading = false;
		if (queryPlayerListBoosters != null && queryPlayerListBoosters.getUrl().equals(url)) {
			listBooster = queryPlayerListBoosters.serverData;

			showPlayerAbilitiesView(true);
		}
		else if (queryPlayerGetPlayerRecord != null && queryPlayerGetPlayerRecord.getUrl().equals(url)) {
			showPlayerStatisticsView(true);
		}
		else if (queryPlayerGetPlayer.getUrl().equals(url)) {
			// Normal and master fetches both land in playerGetPlayer and share
			// processQueryGetPlayer.
			playerGetPlayer = queryPlayerGetPlayer.serverData;

			processQueryGetPlayer();
		}
		else if (queryPlayerGetPlayerMaster.getUrl().equals(url)){
			playerGetPlayer = queryPlayerGetPlayerMaster.serverData;

			processQueryGetPlayer();
		}
		else if (queryPlayerUpdateConditionBooster.getUrl().equals(url)) {
			// A successful booster sets condition 0, the best state, and drops the click listener
			// so the booster cannot be bought again in this view.
			player.condition = 0;

			mapImageView.get("imageCondition").setImageResource(getConditionResId(player.condition));
			mapImageView.get("imageCondition").setOnClickListener(null);
			if (dialogCallback != null) {
				dialogCallback.onChangeCondition(playerno, player.condition);
			}
			ToastAnalytics.traceEvent("선수", "컨디션부스트", player.cost + "성", "", 1.0);
			ToastAnalytics.traceGoldConsumption("컨디션부스트 구입", 5.0);
		}
		else if (queryPlayerClearSkill.getUrl().equals(url)) {
			// The reset reply replaces playerGetPlayer, and the skill values are recomputed from
			// it. The ability controller is then rebuilt on flipper child 2 so it shows the
			// cleared points, and the reset price is subtracted locally from the shown gold.
			playerGetPlayer = queryPlayerClearSkill.serverData;

			player.playerValue.setInfoWithServerData(playerGetPlayer.mapDataSub.get("skill"), playerGetPlayer.mapDataSub.get("position"), player.mainPosition);
			
			View viewAbility = viewFlipper.getChildAt(2);

			abilityViewController = new PlayerOverViewAbilityController(getActivity(), this, viewAbility, player, playerGetPlayer, listBooster, isMaster || friendUserno > -1);

			ActivityGameScreen activityGameScreen = (ActivityGameScreen)activity;
			activityGameScreen.setGold(activityGameScreen.gameData.getGold() - Reset_SkillPoint_Gold);
		}
		else {
			if (queryClubGetClub.getUrl().equals(url)) {
				// Tags the club reply with the loan club's user number from the player data before
				// opening the club dialog.
				int clubNo = playerGetPlayer.getInt("clubUserno");
				queryClubGetClub.serverData.mapData.put("userno", "" + clubNo);
				DialogFragmentFriendClub dialogFriendClub = DialogFragmentFriendClub.newInstance(false, queryClubGetClub.serverData);
				dialogFriendClub.show(activity.getSupportFragmentManager(), "dialog_getclub");
			} 
		}
	}

	/**
	 * Copies the server's enhance count into player and rebuilds skill and position values from
	 * the skill and position sub-objects. It then applies the contract-row rule and hands off to
	 * updateInitPosition, which draws the main page and opens any requested start page.
	 */
	private void processQueryGetPlayer() {
		player.enhanceCount = playerGetPlayer.getInt("strengthenCount");

		player.playerValue.setInfoWithServerData(playerGetPlayer.mapDataSub.get("skill"), playerGetPlayer.mapDataSub.get("position"), player.mainPosition);

		if ((player.loanType == 3) || (player.loanType == 4) || !showContract) {
			arrowContract.setVisibility(View.INVISIBLE);
			rlContract.setClickable(false);
		}
		else {
			UtilityAndroid.blinkView(arrowContract, true);
		}
		updateInitPosition();
		
	}

	/**
	 * Runs after every player load and on later resumes, and always redraws the main page. A
	 * non-main start page opens after 300 ms. General, play area and contract open directly;
	 * ability and statistics first send their query and open from QuerySuccess. startViewPosition
	 * then returns to main, so later reloads stay on page 0. Only a main-page start sets
	 * enableButton here; the other paths rely on showSubView's timer.
	 */
	private void updateInitPosition() {
		updatePlayerMainView();
		// Prev/next appear only when a changer exists and no sub-page is about to open.
		if (playerChanger != null && startViewPosition == ViewPosition_Main) {
			btnPrev.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.VISIBLE);
		}
		if (startViewPosition != ViewPosition_Main) {
			Handler handler = new Handler();  
			handler.postDelayed(new Runnable() {  
				@Override  
				public void run() {
					if (startViewPosition == ViewPosition_General) {
						showPlayerGeneralView(true);
					}
					else if (startViewPosition == ViewPosition_Ability) {
						queryPlayerListBoosters = new QueryPlayerListBoosters(s_instance);
						queryPlayerListBoosters.Query();
					}
					else if (startViewPosition == ViewPosition_Statistics) {
						queryPlayerGetPlayerRecord = new QueryPlayerGetPlayerRecord(s_instance);
						queryPlayerGetPlayerRecord.Query(player.playerno, friendUserno, friendShdno);
					}
					else if (startViewPosition == ViewPosition_PositionArea) {
						showPlayerPositionView(true);						
					}
					else if (startViewPosition == ViewPosition_Contract) {
						showPlayerContractView(true);
					}
					startViewPosition = ViewPosition_Main;
				}
			}, 300);  
		}
		else {
			enableButton = true;
		}
	}

	/**
	 * Orders position keys by their value in base, highest first, so the TreeMap's first key is
	 * the strongest position. base must already hold every key before entries are added, because
	 * compare reads both values from it.
	 */
	class ValueComparator implements Comparator<String> {
		Map<String, Integer> base;

		public ValueComparator(Map<String, Integer> base) {
			this.base = base;
		}

        // Note: this comparator imposes orderings that are inconsistent with equals.    
		public int compare(String a, String b) {
			if (base.get(a) >= base.get(b)) {
				return -1;
			} else {
				return 1;
			} // returning 0 would merge keys
		}
	}

	/**
	 * Picks up to two extra positions for the main page. Non-zero values are sorted highest first.
	 * The list starts with the top key; each further key is added only if its main group is not
	 * yet present, stopping at three. The entry sharing player.mainPosition's group is then
	 * removed. Example: X=90 and Y=80 in group F, Z=70 in group M, main group F. The list becomes
	 * [X, Z], X is dropped, and only Z shows.
	 */
	void displayPosition() {
		SERVER_DATA position = playerGetPlayer.mapDataSub.get("position");
    	// A player with a positive GK rating skips this, leaving the second and third badges as
    	// they were.
    	if (position.getInt("GK") > 0) {
    		// ignore
    	}
    	else {
    		HashMap<String, Integer> hashMapPositionStatus = new HashMap<String, Integer>();	    	
			ValueComparator valueComparator =  new ValueComparator(hashMapPositionStatus);
			TreeMap<String, Integer> sorted_map = new TreeMap<String, Integer>(valueComparator);
			for (int index=0; index < Player.POSITION_STR_ARRAY.length; index++) {
				int positionValue = position.getInt(Player.POSITION_STR_ARRAY[index]);
				if (positionValue != 0) {
					hashMapPositionStatus.put(Player.POSITION_STR_ARRAY[index], positionValue);
				}
			} 
			sorted_map.putAll(hashMapPositionStatus);
			// 기본적으로 두개만 보여줌.
			ArrayList<Integer> positionArray = new ArrayList<Integer>(); 
			if (sorted_map.size() > 0) {
				positionArray.add(Player.playerPositionFromString(sorted_map.firstKey()));
			}
			Iterator<Map.Entry<String, Integer>> iterator = sorted_map.entrySet().iterator();	
			while (iterator.hasNext()) {
				Map.Entry<String, Integer> mapEntry = iterator.next();
				boolean existPosition = false; 
				if (mapEntry.getKey().equals("GK")) {
					continue;
				}
				int pos = Player.playerPositionFromString(mapEntry.getKey());
				String posStr = Player.mainStringFromPos(pos);
				for (int index=0; index < positionArray.size(); index++) {
					String tempPosStr = Player.mainStringFromPos(positionArray.get(index));
					if (posStr.equals(tempPosStr)) {
						existPosition = true;
					}
				}
				if (!existPosition) {
					positionArray.add(pos);
					if (positionArray.size() == 3) {
						break;
					}
				}				
			}		

			// The main position is a server value while the list holds position enums. Define
			// converts the main position before the groups are compared, and converts the picks
			// back for the labels.
			int mainPositionEnum = Define.positionFromServerValue(player.mainPosition);
			String mainPositionStr = Player.mainStringFromPos(mainPositionEnum);
			for (int index=0; index < positionArray.size(); index++) {
				String tempPosStr = Player.mainStringFromPos(positionArray.get(index));
				if (tempPosStr.equals(mainPositionStr)) {
					positionArray.remove(index);
					break;
				}
			}

			if (positionArray.size() > 0) {
		    	mapRelativeLayout.get("secondPosition").setVisibility(View.VISIBLE);
		    	int secondPosition = Define.positionToServerValue(positionArray.get(0));
				UtilityCytaNor.setPlayerPositionLabel(resources, secondPosition, mapTextView.get("secondPositionText"), mapRelativeLayout.get("secondPosition"));
		    }
		    else {
		    	mapRelativeLayout.get("secondPosition").setVisibility(View.INVISIBLE);
		    }
		    if (positionArray.size() > 1) {
		    	mapRelativeLayout.get("thirdPosition").setVisibility(View.VISIBLE);
		    	int thirdPosition = Define.positionToServerValue(positionArray.get(1));
				UtilityCytaNor.setPlayerPositionLabel(resources, thirdPosition, mapTextView.get("thirdPositionText"), mapRelativeLayout.get("thirdPosition"));
				
		    }
            else {
            	mapRelativeLayout.get("thirdPosition").setVisibility(View.INVISIBLE);
		    }
    	}
    }

	/**
	 * Slides back to page 0 with the right-slide animations and redraws it. With a changer,
	 * prev/next and enableButton stay off for 250 ms while the slide runs.
	 */
	public void showPlayerMainView() {
		viewFlipper.setInAnimation(getActivity(), R.anim.slide_right_in);
		viewFlipper.setOutAnimation(getActivity(), R.anim.slide_right_out);
		viewFlipper.setDisplayedChild(ViewPosition_Main);
		titleTextView.setText(R.string.str_OVERVIEW);
		btnLeft.setVisibility(View.INVISIBLE);
		userColorLabel.setVisibility(View.VISIBLE);

		if (playerChanger != null) {
			btnPrev.setVisibility(View.INVISIBLE);
			btnNext.setVisibility(View.INVISIBLE);
			enableButton = false;

			Handler handler = new Handler();  
			handler.postDelayed(new Runnable() {  
				@Override  
				public void run() {
					enableButton = true;
					btnPrev.setVisibility(View.VISIBLE);
					btnNext.setVisibility(View.VISIBLE);
				}
			}, 250);
		}
		else {
			btnPrev.setVisibility(View.INVISIBLE);
			btnNext.setVisibility(View.INVISIBLE);
		}
		currentViewPosition = ViewPosition_Main;
		updatePlayerMainView();
	}
	
	public void showPlayerGeneralView(boolean next) {
		showSubView(ViewPosition_General, next);
		titleTextView.setText(R.string.str_GENERAL_INFO);
		btnLeft.setVisibility(View.VISIBLE);
		userColorLabel.setVisibility(View.INVISIBLE);

		// Fills views by key from playerGetPlayer and its skill sub-object. The lines after this
		// overwrite the fields that need formatting; for example, currOvercome 3 and maxOvercome 5
		// become "3 / 5".
		setTextViewData(keysTextViewGeneral, playerGetPlayer);
		setTextViewData(keysTextView_SkillGeneral, playerGetPlayer.mapDataSub.get("skill"));

		if (isMaster) {
			mapTextView.get("currOvercome").setText(R.string.str_N_A);
			mapTextView.get("statusTeamwork").setText(R.string.str_N_A);
			mapTextView.get("statusSpirit").setText(R.string.str_N_A);
		}
		else {
			mapTextView.get("currOvercome").setText(String.format("%s / %s", playerGetPlayer.getString("currOvercome"), playerGetPlayer.getString("maxOvercome")));
		}

		String countryCode = playerGetPlayer.getString("country");
		String strCountry = UtilityAndroid.getLocalCountryNameForCode(getActivity(), countryCode);

		mapTextView.get("country").setText(strCountry);
		
		// The flag drawable name is built from the lower-cased country code; for example, "AB"
		// gives icon_country_ab. getIdentifier returns 0 when no such drawable exists.
		int countryID = getResources().getIdentifier(String.format("icon_country_%s", countryCode.toLowerCase()), "drawable",  getActivity().getPackageName());
		mapImageView.get("nationFlag").setImageResource(countryID);

		// 0 is both feet, 1 right and 2 left; any other value leaves the previous text.
		int footType = playerGetPlayer.getInt("footType");
		if (footType == 0) {
			mapTextView.get("footType").setText(R.string.str_BothFoot);
		} else if (footType == 2) {
			mapTextView.get("footType").setText(R.string.str_LeftFoot);
		} else if (footType == 1) {
			mapTextView.get("footType").setText(R.string.str_RightFoot);
		}

		// Empty old club names show N/A; non-empty ones stay as filled above.
		if (playerGetPlayer.getString("oldClubName1").length() == 0) {
			mapTextView.get("oldClubName1").setText(R.string.str_N_A);
		}
		if (playerGetPlayer.getString("oldClubName2").length() == 0) {
			mapTextView.get("oldClubName2").setText(R.string.str_N_A);
		}
		if (playerGetPlayer.getString("oldClubName3").length() == 0) {
			mapTextView.get("oldClubName3").setText(R.string.str_N_A);
		}
	}

	public void showPlayerAbilitiesView(boolean next) {
		showSubView(ViewPosition_Ability, next);
		View viewAbility = viewFlipper.getChildAt(2);
		// Masters never query boosters, so without a loaded list a default one with
		// skillBooster1-4 all "0" is built and kept in listBooster. The controller is rebuilt on
		// every visit, and its last flag is true for masters or any friendUserno above -1.
		if (listBooster == null) {
			listBooster = new SERVER_DATA();
			listBooster.mapData.put("skillBooster1", "0");
			listBooster.mapData.put("skillBooster2", "0");
			listBooster.mapData.put("skillBooster3", "0");
			listBooster.mapData.put("skillBooster4", "0");
		}

		abilityViewController = new PlayerOverViewAbilityController(getActivity(), this, viewAbility, player, playerGetPlayer, listBooster, isMaster || friendUserno > -1);
		
		titleTextView.setText(R.string.str_ABILITIES);
		btnLeft.setVisibility(View.VISIBLE);
		userColorLabel.setVisibility(View.INVISIBLE);
	}

	public void showPlayerPositionView(boolean next) {
		showSubView(ViewPosition_PositionArea, next);
		View viewPosition = viewFlipper.getChildAt(4);
		// The play-area controller is rebuilt on each visit; its last flag is true for masters or
		// a friendUserno above 0.
		positionViewController = new PlayerOverViewPositionController(getActivity(), viewPosition, player, playerGetPlayer, isMaster || friendUserno > 0);

		titleTextView.setText(R.string.str_PLAYABLE_AREA);
		btnLeft.setVisibility(View.VISIBLE);
		userColorLabel.setVisibility(View.INVISIBLE);
	}

	public void showPlayerContractView(boolean next) {
		showSubView(ViewPosition_Contract, next);
		View viewContract = viewFlipper.getChildAt(5);
		// Contract View for Page 5
		contractViewController = new PlayerOverViewContractController(getActivity(), this, viewContract, player, playerGetPlayer, isMaster);

		titleTextView.setText(R.string.str_CONTRACT);
		btnLeft.setVisibility(View.VISIBLE);
		userColorLabel.setVisibility(View.INVISIBLE);
	}

	public void showPlayerStatisticsView(boolean next) {

		showSubView(ViewPosition_Statistics, next);

		View viewStatistics = viewFlipper.getChildAt(3);
		// Needs the record query to have returned, since its serverData is passed to the
		// controller; the taps call this only once that query exists.
		statisticsViewController = new PlayerOverViewStatisticsController(getActivity(), viewStatistics, player, playerGetPlayer, queryPlayerGetPlayerRecord.serverData, isMaster);

		titleTextView.setText(R.string.str_STATISTICS);
		btnLeft.setVisibility(View.VISIBLE);
		userColorLabel.setVisibility(View.INVISIBLE);
	}

	/**
	 * Forward moves slide left and backward moves slide right. For 300 ms after the switch,
	 * enableButton is false and prev/next are hidden; a delayed task then restores them, so on
	 * sub-pages they always reappear to step between pages. If anything throws, enableButton is
	 * set true so the dialog does not stay locked.
	 */
	private void showSubView(int position, boolean next) {
		try {
			if (next) {
				viewFlipper.setInAnimation(getActivity(), R.anim.slide_left_in);
				viewFlipper.setOutAnimation(getActivity(), R.anim.slide_left_out);
				viewFlipper.setDisplayedChild(position);
			}
			else {
				viewFlipper.setInAnimation(getActivity(), R.anim.slide_right_in);
				viewFlipper.setOutAnimation(getActivity(), R.anim.slide_right_out);
				viewFlipper.setDisplayedChild(position);		
			}
			currentViewPosition = position;

			btnPrev.setVisibility(View.INVISIBLE);
			btnNext.setVisibility(View.INVISIBLE);
			enableButton = false;

			Handler handler = new Handler();  
			handler.postDelayed(new Runnable() {  
				@Override  
				public void run() {
					enableButton = true;
					btnPrev.setVisibility(View.VISIBLE);
					btnNext.setVisibility(View.VISIBLE);
				}
			}, 300);  			
		} 
		catch(Exception e) {
			enableButton = true;
		}
	}

	/**
	 * Maps a server position value to a badge background by group, testing forward, midfield,
	 * defence and goalkeeper in turn. A value in none of them gets the midfield badge.
	 */
	public int getMainPositionResId(int pos) {
		int resId = R.drawable.rect_st2_mf_r3;

		if (Define.isFW(pos)) {
			resId = R.drawable.rect_st2_fw_r3;
		}
		else if (Define.isMF(pos)) {
			resId = R.drawable.rect_st2_mf_r3;
		}
		else if (Define.isDF(pos)) {
			resId = R.drawable.rect_st2_df_r3;
		}
		else if (Define.isGK(pos)) {
			resId = R.drawable.rect_st2_gk_r3;
		}
		return resId;
	}

	/**
	 * Redraws every main-page field from player and playerGetPlayer, so both must already be
	 * loaded. It runs after each fetch and whenever page 0 is shown again.
	 */
	private void updatePlayerMainView() {
		mapTextView.get("playerName").setText(player.playerName);

		mapTextView.get("backNumber").setText(player.getDisplayBackNumStr());

		mapTextView.get("currLevel").setText(playerGetPlayer.getString("currLevel"));
		mapTextView.get("playerMent").setText(playerGetPlayer.getString("playerMent"));

		int maxLevelex = playerGetPlayer.getInt("maxLevelex");
		if (maxLevelex > 0) {
			mapTextView.get("maxLevelEx").setText("MAX +" + maxLevelex);
			mapTextView.get("maxLevelEx").setVisibility(View.VISIBLE);
		}
		else {
			mapTextView.get("maxLevelEx").setVisibility(View.INVISIBLE);
		}
		if (!playerGetPlayer.mapData.containsKey("playerMent")) {
			mapRelativeLayout.get("playerMentBox").setVisibility(View.INVISIBLE);
		}

		mapTextView.get("skillOverall").setText(Integer.toString(player.overAllCost));

		mapTextView.get("skillA").setText(Integer.toString(player.playerValue.attackAvg));
		mapTextView.get("skillD").setText(Integer.toString(player.playerValue.defenceAvg));
		mapTextView.get("skillP").setText(Integer.toString(player.playerValue.physicalAvg));
		mapTextView.get("skillM").setText(Integer.toString(player.playerValue.mentalAvg));
		mapTextView.get("skillT").setText(Integer.toString(player.playerValue.techniqueAvg));

		// The status box is hidden first and shown only by a case below. An injury takes priority
		// over cards, and a red card over a yellow one.
		mapRelativeLayout.get("playerStatus").setVisibility(View.INVISIBLE);    		
		int injuryCount = playerGetPlayer.mapDataSub.get("skill").getInt("statusInjury");
		int redCardCount = playerGetPlayer.mapDataSub.get("skill").getInt("statusRedCard");
		int yellowCardCount = playerGetPlayer.mapDataSub.get("skill").getInt("statusYellowCard");
		if (injuryCount > 0) {
			mapRelativeLayout.get("playerStatus").setVisibility(View.VISIBLE);
			mapImageView.get("warningCard").setVisibility(View.GONE);
			mapImageView.get("injury").setVisibility(View.VISIBLE);
			mapTextView.get("statusInjury").setVisibility(View.VISIBLE);
			mapTextView.get("textViewInjuryString").setVisibility(View.VISIBLE);

			mapTextView.get("statusInjury").setText(Integer.toString(injuryCount));
			// Singular text for exactly one match, plural for any other count.
			if (injuryCount == 1) {
				mapTextView.get("textViewInjuryString").setText(R.string.str_MATCH_to_PLAY);
			}
			else {
				mapTextView.get("textViewInjuryString").setText(R.string.str_MATCHES_to_PLAY);
			}
		}
		else {
			mapImageView.get("injury").setVisibility(View.INVISIBLE);
			mapTextView.get("statusInjury").setVisibility(View.INVISIBLE);
			mapTextView.get("textViewInjuryString").setVisibility(View.INVISIBLE);
			if (redCardCount > 0) {
				mapRelativeLayout.get("playerStatus").setVisibility(View.VISIBLE);
				mapImageView.get("warningCard").setVisibility(View.VISIBLE);
				mapImageView.get("warningCard").setImageResource(R.drawable.ind_rc_big);
			}
			else if (yellowCardCount > 0) {
				mapRelativeLayout.get("playerStatus").setVisibility(View.VISIBLE);
				mapImageView.get("warningCard").setVisibility(View.VISIBLE);
				mapImageView.get("warningCard").setImageResource(R.drawable.ind_yc_big);
			}
		}

		mapTextView.get("playerNameEdit").setText(player.playerName);

		mapRelativeLayout.get("changeNameBox").setOnClickListener(onClickListenerChangeName);
		mapRelativeLayout.get("changeNumberBox").setOnClickListener(onClickListenerChangeBacknumber);
		if (isMaster) {
			mapRelativeLayout.get("nameNumberEditBox").setVisibility(View.INVISIBLE);
		}
		else {
			mapRelativeLayout.get("nameNumberEditBox").setVisibility(View.VISIBLE);

			// Number change is locked when the expire kind is 2 or the loan type is 2 or 4; name
			// change is locked for loan types 3 and 4. Locked buttons are grayed, and their click
			// handlers check these flags.
			if (player.getExpireKind() == 2 || player.loanType == 2 || player.loanType == 4) {                
				enableNumberChange = false;
				UtilityAndroid.setGrayScale(mapImageView.get("changeNumber"), true);
			}
			else {                
				enableNumberChange = true;
				UtilityAndroid.setGrayScale(mapImageView.get("changeNumber"), false);
			}

			if (player.loanType == 3 || player.loanType == 4) {
				enableNameChange = false;
				UtilityAndroid.setGrayScale(mapImageView.get("changeName"), true);
			}
			else {
				enableNameChange = true;
				UtilityAndroid.setGrayScale(mapImageView.get("changeName"), false);
			}
		}
		

		new PlayerImage(getActivity(), mapImageView.get("playerPic"), player.playerPic, Define.PLAYER_CROP_RECT);

		int emblemResId = UtilityCytaNor.getCostResId(player.cost);
		mapImageView.get("cost").setImageResource(emblemResId);


		int mainPosition = player.mainPosition;
		String mainPositionText =  UtilityCytaNor.getPositionString(resources, mainPosition);
		mapTextView.get("mainPositionText").setText(mainPositionText);
		mapRelativeLayout.get("mainPosition").setBackgroundResource(getMainPositionResId(mainPosition));

		// Goalkeepers show no extra position badges; other players get them from displayPosition.
		if (Define.isGK(mainPosition)) {
			mapRelativeLayout.get("secondPosition").setVisibility(View.INVISIBLE);
			mapRelativeLayout.get("thirdPosition").setVisibility(View.INVISIBLE);
		}
		else {
			displayPosition();
		}

		// The age is appended only to the free-agent, retiring, seasons-left and expired texts;
		// the loan texts omit it.
		String strAge= ", " + getString(R.string.str_PlayerAge).replace("\u24a9", playerGetPlayer.getString("age"));

		// Cleared first so that only the loan cases with a club name leave the contract text
		// clickable.
		mapTextView.get("leftContract").setOnClickListener(null);
		if (isMaster) {
			mapTextView.get("leftContract").setText(getString(R.string.str_Free_Agent) + strAge);
		}
		else {
			// Loan type 3 shows "club → loan" and loan type 2 shows "club ← loan", colouring only
			// the club name (from 0 to its length). Without a club name, a plain loan text is
			// shown.
			if (player.loanType == 3) {
				if (playerGetPlayer.mapData.containsKey("clubName")) {
					String clubName = playerGetPlayer.getString("clubName");
					if (clubName.length() == 0) {
						mapTextView.get("leftContract").setText(R.string.str_ON_LOAN);
					}
					else {
						String strLoaned = resources.getString(R.string.str_LOAN); 
						SpannableString   spanText =  new SpannableString(String.format("%s → %s", clubName, strLoaned));  
						spanText.setSpan(new ForegroundColorSpan(Color.rgb(57, 193, 197)), 0, clubName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
						mapTextView.get("leftContract").setText(spanText);
						mapTextView.get("leftContract").setOnClickListener(onClickLoanClubListener);
					}
				}
				else {
					mapTextView.get("leftContract").setText(R.string.str_ON_LOAN);
				}
			}
			else if (player.loanType == 2) {
				if (playerGetPlayer.mapData.containsKey("clubName")) {
					String clubName = playerGetPlayer.getString("clubName");
					if (clubName.length() == 0) {
						mapTextView.get("leftContract").setText(R.string.str_LOANED);
					}
					else {
						String strLoan = resources.getString(R.string.str_LOAN); 
						SpannableString   spanText =  new SpannableString(String.format("%s ← %s", clubName, strLoan));  
						spanText.setSpan(new ForegroundColorSpan(Color.rgb(57, 193, 197)), 0, clubName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
						mapTextView.get("leftContract").setText(spanText);
						mapTextView.get("leftContract").setOnClickListener(onClickLoanClubListener);
					}
				}
				else {
					mapTextView.get("leftContract").setText(R.string.str_LOANED);
				}
			}
			else {
				int expireKind = player.getExpireKind();
				if (expireKind == 3)
				{
					mapTextView.get("leftContract").setText(getString(R.string.str_RETIRE_SOON) + strAge);
				}
				else {
					// A count above zero fills the seasons-left text; for example, 2 replaces the
					// placeholder with "2". Zero or less shows expired.
					int leftContract = playerGetPlayer.getInt("leftContract");
					if (leftContract > 0) {
						String strLeftContract = resources.getString(R.string.str_SEASONS_LEFT);
						strLeftContract = strLeftContract.replace("\u24a9", Integer.toString(leftContract));					
						mapTextView.get("leftContract").setText(strLeftContract + strAge);
					}
					else {
						mapTextView.get("leftContract").setText(getString(R.string.str_EXPIRED) + strAge);
					}
				}
			}
		}

		if (isMaster) {
			mapTextView.get("runningGame").setText(R.string.str_N_A);
			mapTextView.get("goal").setText(R.string.str_N_A);
			mapTextView.get("assist").setText(R.string.str_N_A);
			mapTextView.get("grade").setText(R.string.str_N_A);
		}
		else {
			setTextViewData(keysTextView_Record, playerGetPlayer.mapDataSub.get("record"));
			// A grade of "NaN" from the server is shown as N/A.
			if (playerGetPlayer.mapDataSub.get("record").getString("grade").equals("NaN")) {
				mapTextView.get("grade").setText(R.string.str_N_A);
			} 
		}

		if (isMaster || friendUserno > 0) {
			userColorLabel.setVisibility(View.INVISIBLE);
		}		
		else {
			userColorLabel.setVisibility(View.VISIBLE);
			userColorLabel.setImageResource(PlayerUserLabel.getInstance().getPlayerLabelImageResId(player.playerno));
		}

		mapImageView.get("imageCondition").setImageResource(getConditionResId(player.condition));
		// The condition icon works as a booster button only for own players who are not in best
		// condition and not on loan types 1, 2 or 4. It blinks while active.
		if (isMaster || player.condition == 0 || player.loanType == 2 || player.loanType == 1 || player.loanType == 4) {
			mapImageView.get("imageCondition").setOnClickListener(null);
			UtilityAndroid.blinkView(mapImageView.get("imageCondition"), false);
		}
		else {
			mapImageView.get("imageCondition").setOnClickListener(onClickConditionListener);
			UtilityAndroid.blinkView(mapImageView.get("imageCondition"), true);
		}

		if(player.enhanceCount > 0){
			// The enhance badge drawable is chosen by count; for example, a count of 3 loads
			// powerup_3.
			int gradeResId = resources.getIdentifier(String.format("powerup_%d", player.enhanceCount), "drawable", activity.getPackageName());
			mapImageView.get("enhance").setImageResource(gradeResId);
			mapImageView.get("enhance").setVisibility(View.VISIBLE);
		} else {
			mapImageView.get("enhance").setVisibility(View.INVISIBLE);
		}
	}

	private int getConditionResId(int condition) {
		int resId = 0;
		// Condition 0 (best) through 4 (worst) map to icons; any other value returns 0, which is
		// no resource.
		switch (condition) {
		case 0:
			resId = R.drawable.c1_best_big;
			break;
		case 1:
			resId = R.drawable.c2_good_big;
			break;
		case 2:
			resId = R.drawable.c3_normal_big;
			break;
		case 3:
			resId = R.drawable.c4_bad_big;
			break;
		case 4:
			resId = R.drawable.c5_worst_big;
			break;
		}
		return resId;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// The first resume fetches the player: the master query for masters, the friend query
			// when friendUserno is above 0, otherwise the user's own. A playerno of 0 or less
			// skips the fetch. Later resumes only redraw, and any exception closes the dialog.
			if (initialized == false) {
				if (playerno > 0) {
					if (isMaster) {
						queryPlayerGetPlayerMaster.Query(playerno);
					}
					else if (friendUserno > 0) {
						queryPlayerGetPlayer.Query(playerno, friendUserno);
					}
					else {
						queryPlayerGetPlayer.Query(playerno);
					}
				}
				else {
					updateInitPosition();
				}
				initialized = true;
			}
			else {
				updateInitPosition();
			}
		} catch (Exception exception) {
			dismiss();
		}
	}

	private DialogFragmentBasic.OnOKClickListener onClickResetSkllPoint = new DialogFragmentBasic.OnOKClickListener() {
		@Override
		public void onDialogOKClick() {
			// Checks gold on the device before sending the reset; QuerySuccess subtracts the same
			// amount after success.
			ActivityGameScreen activityGameScreen = (ActivityGameScreen)activity;
			if (activityGameScreen.gameData.getGold() < Reset_SkillPoint_Gold) {
				DialogFragmentShortMoneyGold dialogFragment = DialogFragmentShortMoneyGold.newInstance(1);
				dialogFragment.show(activity.getSupportFragmentManager(), "dialog");
			}
			else {
				queryPlayerClearSkill.Query(playerno);
			}
		}
	};

	private View.OnClickListener onClickGeneralListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (enableButton) {
				GlobalApplication.playEffect(1);
				showPlayerGeneralView(true);
			}
		}
	};
	private View.OnClickListener onClickAbilityListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// On the first visit for a non-master, the booster query is sent and the page opens
			// from QuerySuccess; isLoading blocks repeat taps until then. Masters open the page at
			// once with default boosters.
			if (isLoading) {
				return;
			}
			if (enableButton) {
				GlobalApplication.playEffect(1);
				if (queryPlayerListBoosters == null && !isMaster) {
					queryPlayerListBoosters = new QueryPlayerListBoosters(s_instance);
					queryPlayerListBoosters.Query();
					isLoading = true;
				}
				else {
					showPlayerAbilitiesView(true);
				}
			}
		}
	};
	private View.OnClickListener onClickStatisticsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isLoading) {
				return;
			}
			if (enableButton) {
				// Player number 0 has no record and is ignored. The record query is resent if it
				// was never made or its data is still null.
				if (player.playerno == 0) {
					return;
				}
				GlobalApplication.playEffect(1);
				if (queryPlayerGetPlayerRecord == null || queryPlayerGetPlayerRecord.serverData == null) {
					queryPlayerGetPlayerRecord = new QueryPlayerGetPlayerRecord(s_instance);
					queryPlayerGetPlayerRecord.Query(player.playerno, friendUserno, friendShdno);
					isLoading = true;
				}
				else {
					showPlayerStatisticsView(true);
				}
			}
		}
	};
	private View.OnClickListener onClickPositionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (enableButton) {
				GlobalApplication.playEffect(1);
				showPlayerPositionView(true);
			}
		}
	};
	private View.OnClickListener onClickContractListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (enableButton) {
				GlobalApplication.playEffect(1);
				showPlayerContractView(true);
			}
		}
	};

	private View.OnClickListener onClickBtnPrev = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (enableButton) {
				// On sub-pages, prev walks the page ring backwards: general to contract, contract
				// to play area, play area to statistics, statistics to ability, ability to
				// general. On the main page it switches player. Ability and statistics first load
				// their data if no query exists yet.
				if (currentViewPosition == ViewPosition_Main) {
					showPrevPlayer();
				}
				else if (currentViewPosition == ViewPosition_General) {
					showPlayerContractView(false);
				}
				else if (currentViewPosition == ViewPosition_Ability) {
					showPlayerGeneralView(false);
				}
				else if (currentViewPosition == ViewPosition_Statistics) {
					if (queryPlayerListBoosters == null && !isMaster) {
						queryPlayerListBoosters = new QueryPlayerListBoosters(s_instance);
						queryPlayerListBoosters.Query();
						isLoading = true;
					}
					else {
						showPlayerAbilitiesView(false);
					}
				}
				else if (currentViewPosition == ViewPosition_PositionArea) {
					if (queryPlayerGetPlayerRecord == null) {
						queryPlayerGetPlayerRecord = new QueryPlayerGetPlayerRecord(s_instance);
						queryPlayerGetPlayerRecord.Query(player.playerno, friendUserno, friendShdno);
						isLoading = true;
					}
					else {
						showPlayerStatisticsView(false);
					}
				}
				else if (currentViewPosition == ViewPosition_Contract) {
					showPlayerPositionView(false);
				}
			}
		}
	};

	private View.OnClickListener onClickBtnNext = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (enableButton) {
				// On sub-pages, next walks the ring forwards: general, ability, statistics, play
				// area, contract, and back to general. On the main page it switches player.
				if (currentViewPosition == ViewPosition_Main) {
					showNextPlayer();
				}
				else if (currentViewPosition == ViewPosition_General) {
					if (queryPlayerListBoosters == null && !isMaster) {
						queryPlayerListBoosters = new QueryPlayerListBoosters(s_instance);
						queryPlayerListBoosters.Query();
						isLoading = true;
					}
					else {
						showPlayerAbilitiesView(true);
					}
				}
				else if (currentViewPosition == ViewPosition_Ability) {
					if (queryPlayerGetPlayerRecord == null) {
						queryPlayerGetPlayerRecord = new QueryPlayerGetPlayerRecord(s_instance);
						queryPlayerGetPlayerRecord.Query(player.playerno, friendUserno, friendShdno);
						isLoading = true;
					}
					else {
						showPlayerStatisticsView(true);
					}
				}
				else if (currentViewPosition == ViewPosition_Statistics) {
					showPlayerPositionView(true);
				}
				else if (currentViewPosition == ViewPosition_PositionArea) {
					showPlayerContractView(true);
				}
				else if (currentViewPosition == ViewPosition_Contract) {
					showPlayerGeneralView(true);
				}
			}
		}
	};

	private View.OnClickListener onClickLoanClubListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Opens the loan club's page only when the data holds a positive clubUserno; the
			// dialog is shown from QuerySuccess.
			if (playerGetPlayer.mapData.containsKey("clubUserno")) {
				int userno = playerGetPlayer.getInt("clubUserno");
				if (userno > 0) {
					queryClubGetClub.Query(userno);   
				}                
			}
		}
	};
	
	private void showNextPlayer() {
		if (playerChanger != null) {
			// Swaps in the neighbouring player and reloads it with the plain player query; the
			// main page redraws when QuerySuccess runs processQueryGetPlayer.
			Player nextPlayer = playerChanger.getSelectedNextPlayer(); 
			if (nextPlayer != null) {
				player = nextPlayer;
				queryPlayerGetPlayer.Query(player.playerno);
			}
		}
	}

	private void showPrevPlayer() {
		if (playerChanger != null) {
			Player prevPlayer = playerChanger.getSelectedPrevPlayer();
			if (prevPlayer != null) {
				player = prevPlayer;
				queryPlayerGetPlayer.Query(player.playerno);
			}
		}
	}

	/**
	 * Detects horizontal swipes on the main page's top area. On press, it stores the touch X and
	 * the view's bounds in parent coordinates. On release, it shifts the touch point by the view's
	 * left and top into those coordinates, and a release outside the view cancels the swipe. Moves
	 * over 150 pixels count: right shows the previous player and left the next. For example, press
	 * at 40 and release at 220 gives 180, previous. Returning true keeps the gesture's events
	 * coming.
	 */
	private class SlidingTouchListener implements View.OnTouchListener {
		private float startPointX;
		private Rect rect;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startPointX = event.getX();
				rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
				break;          
			case MotionEvent.ACTION_UP:
				if (rect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int) event.getY())) {
					float delta = event.getX() - startPointX;
					if (Math.abs(delta) > 150) {
						if (delta > 0) {
							showPrevPlayer();
						}
						else {
							showNextPlayer();
						}
					}
				}
				break;
			}
			return true;
		}
	}

	public TextView getMainContractTextView() {
		return mapTextView.get("leftContract");
	}

	/**
	 * Null until the ability page or the booster query supplies a list.
	 */
	public SERVER_DATA getBoosterInfo() {
		return listBooster;
	}

}
