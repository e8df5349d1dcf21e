/*
 * Runs the lineup editor for lineup A or B: 30 field slots and 7 bench positions held as playernos
 * in the application's global lists, where -1 is empty, 0 is youth and a positive number is an
 * owned player. onCreateView builds the views and requests the club's players; the reply loads the
 * lineup, chemistry and starter images, then the player grid. A move takes two taps. The first
 * sets previousFormationSelectedState (1 field, 2 bench, 3 grid); the second runs the keeper,
 * duplicate and red-card checks, swaps lists and per-slot values, and animates the cards through
 * handler. The Previous lists are the saved snapshot that decides the save icon and that reset
 * restores.
 */
package com.cytanor.page.p_02_lineup_a;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.PopOverMenuAdapter;
import com.cytanor.adapter.array_list_view.PopOverMenuFilterPositionAdapter;
import com.cytanor.adapter.grid_view.PlayerCardGridViewAdapter;
import com.cytanor.common.GooglePlayServiceMgr;
import com.cytanor.common.PlayerImage;
import com.cytanor.common.ToastAnalytics;
import com.cytanor.common.Utility;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityCytaNor;
import com.cytanor.common.UtilityImage;
import com.cytanor.define.Define;
import com.cytanor.model.LeagueCheck;
import com.cytanor.model.Player;
import com.cytanor.network.server_query.QueryClubPlusTutorialStep;
import com.cytanor.network.server_query.QueryClubSetLineup;
import com.cytanor.network.server_query.QueryPlayerGetMyPlayers;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentBasedServerData;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentLineupSaveChemistry;
import com.cytanor.popup.DialogFragmentPlayerOverview;
import com.cytanor.popup.DialogFragmentTutorial;
import com.cytanor.uibase.GridViewBase;
import com.cytanor.uibase.ScrollViewBase;
import com.daasuu.bl.ArrowDirection;
import com.daasuu.bl.BubbleLayout;
import com.daasuu.bl.BubblePopupHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

// Lineup A Page (Formation)
/**
 * Lineup formation screen: formation and substitute player cards, their
 * selection markers, and the checks run before a player is moved.
 */
@SuppressWarnings("Convert2Diamond")
public class FragmentLineupFormation extends FragmentBaseServerData
        implements DialogFragmentBasedServerData.DismissCallback,
        DialogFragmentPlayerOverview.PlayerOverViewPlayerChanger,
        DialogFragmentBasic.OnOKClickListener,
        PlayerImage.PlayerImageCallback {

    // variables related to UI
    public static boolean changedPlayerInfo = false;

    // Formation Constant
    public static final int formationPlayerWidth = 58;
    public static final int formationPlayerHeight = 63;
    public static final int formationEmptyWidth = 48;
    public static final int formationEmptyHeight = 48;
    /**
     * formationMarginCenter* and formationCenterLeft/Right hold the same numbers (0, -10, -16, 97,
     * 187) that rearrangeFormationLocation writes out as literals. That method does not read these
     * fields, so editing them here does not move any card on this screen.
     */
    public static final int formationMarginCenterCloseEmpty = 0;
    public static final int formationMarginCenterFarEmpty = -10;
    public static final int formationMarginCenterFarPlayer = -16;
    public static final int formationCenterLeft = 102-5;
    public static final int formationCenterRight = 192-5;
    /**
     * Slot 27 is the keeper's place on the field and 30 is the id of the first bench position.
     * isGKIndex tests the same two numbers as literals. setFormationVisibility hides 25, 26, 28
     * and 29, the rest of the keeper's row, during a selection. autoBackupFromPlayers puts the
     * bench keeper at 30.
     */
    public static final int GKIndexOnFormation = 27;
    public static final int GKIndexOnSubstitute = 30;

    // 참조
    ActivityGameScreen activityGameScreen;
    // FOR TEAM MEMBERS LIST
    PlayerCardGridViewAdapter adapter;

    // boolean to check page initalization
    public boolean isViewCreated;
    /**
     * Set by displayAllPlayers once the grid adapter is installed. onPlayerImageComplete checks
     * it, so a later eleventh image callback does not rebuild the grid a second time.
     */
    public boolean startingPlayersLoaded;

    Resources resources;
    LayoutInflater inflater;
    View view;
    ViewGroup container;
    public LinearLayout layoutSubPlayers;

    // FOR FORMATION VIEW
    // widget on formation
    public ArrayList<RelativeLayout> arrayListPositionViewOnFormation;

    ArrayList<View> arrayListPlayerViewOnFormation;
    ArrayList<View> arrayListPlayerViewFlipOnFormation;

    // UI Variables
    public boolean formationLineupChanged;
    /**
     * One-shot flags read and cleared in onResume. The "from myself" case also refreshes the
     * bottom menu and the action bar; the "from others" case only clears itself.
     */
    public boolean onResumeFromSaveLineupFromMyself, onResumeFromSaveLineupFromOthers;

    // lineup action buttons and viewing mode
    RelativeLayout auto_box, save_box, reset_box;
    View mode_bg;
    ImageView icon_mode, icon_eye, save_btn, star_icon;

    // Popup windows
    PopupWindow popupWindowFilterPosition, popupWindowFilterStatus, popupWindowAutoLineup;
    PopOverMenuFilterPositionAdapter adapterFilterPosition;
    PopOverMenuAdapter adapterFilterStatus, adapterAutoLineup;
    ListView listViewFilterPosition, listViewFilterStatus, listViewAutoLineup;
    PopOverMenuFilterPositionAdapter.MenuType currMenuType;
    View viewFilterPlayerPosition, viewFilterPlayerStatus;
    TextView textViewFilterPosition, textViewFilterStatus;
    ImageView filterPositionImage, filterColorLabelImage;
    ImageView imageViewStatusOrder, imageViewGoToTop;

    // detail view to show player overview
    DialogFragmentPlayerOverview dialogFragment;
    DialogFragmentLineupSaveChemistry dialogFragmentLineupSaveChemistry;
    /**
     * Set before the fragment resumes after a saved lineup was loaded into the global lists;
     * onResume clears it and calls loadFromSaveFile.
     */
    public boolean onResumeFromLoadLineup;

    // sub pages of lineup
    FragmentLineupChemistry fragmentLineupChemistry;
    FragmentLineupPlayerRoles fragmentLineupPlayerRoles;
    FragmentLineupStrategy fragmentLineupStrategy;

    // team cost and spirit
    int lineupCostMax;
    // UI
    TextView teamCostMax, teamCostMaxWarning, teamCostNow, teamCostSlash, teamSpirit;
    TextView textViewFormationError, textViewFormationLoading;

    GridViewBase listAllPlayers;
    ScrollViewBase scrollView;
    QueryClubPlusTutorialStep queryPlusTutorialStep;

    // Variables
    boolean once;
    /**
     * Set true when the player overview dialog reports its dismissal through onDismiss.
     */
    boolean playerDialogDismissed;
    /**
     * True while cards show their flipped layer (relativeLayoutPlayerStatusFlip). Field and bench
     * views built later read this flag themselves, so redrawn cards match the toggle without
     * another flipPlayersView call.
     */
    boolean playerViewingModeFlipped;
    /**
     * Raised by processClickedAllToFormation and processClickedAllToSubstitute when
     * checkPlayerRedcardInjury refuses the grid player. The calling logic method reads it, clears
     * it and returns before lineup kinds, totals and the save icon are touched.
     */
    boolean previouslyRedcardInjurySelected;

    /**
     * Scroll offsets in pixels, applied by processEndScroll when scrolling stops: past 800 the
     * viewing-mode toggle hides, and from 890 the go-to-top button shows. Between these two values
     * neither control is visible, for example at y = 850.
     */
    int scrollPositionFlipModeInvisible = 800;
    int scrollPositionGoToTopVisible = 890;

    // selection state
    // FOR REPLACE PLAYERS
    RelativeLayout selectedPlayerCardPrev = null;
    /**
     * Card last tapped on the field or bench. Its parent type tells the two apart: a
     * RelativeLayout slot for field cards, the LinearLayout row for bench cards.
     * cancelSelectPlayerCard relies on this, and the overview dialog callbacks write name, number,
     * condition and overall straight into this card.
     */
    public RelativeLayout selectedPlayerCardCurr = null;  //선택된 playercard view
    ImageView playerInfoButton = null;
    /**
     * The four selection values start at distinct negative numbers (-1, -2, -3, -4), so any check
     * of previous against current finds them unequal until a real selection is made.
     * cancelSelectPlayerCard restores these same values.
     */
    int selectedIndexOnFormationPrevious = -1;
    int selectedIndexOnFormation = -2;
    int selectedPlayernoPrevious = -3;
    int selectedPlayerno = -4;

    /**
     * Created along with the fragment, so it posts to the thread that constructed it. The
     * animation and popup worker threads use it to run view work back on that thread.
     */
    Handler handler = new Handler();
    /**
     * Minimum scroll y in pixels the page is moved to before the position or status filter popup
     * is anchored to its filter bar; a page already further down is not moved.
     */
    int scrollPositionPopupPosition = 860;
    int scrollPositionPopupStatus = 860;

    // timing of page loading
    long startTime = 0L;
    /**
     * Timestamps used only by the "SC" log lines that trace how long the page takes to load.
     */
    long queryGetMyPlayersEndTime = 0L;
    long playersDownloadEndTime = 0L;

    /**
     * Sets up what must exist before any view. The two server queries are created with this
     * fragment as the receiver of their QuerySuccess. The per-slot cost, spirit and chemistry
     * lists are sized 30 for the field and 7 for the bench; later code reads and writes them by
     * slot index with get and set and never resizes them.
     */
    public FragmentLineupFormation() {
        startTime = System.currentTimeMillis();
        Log.d("SC", "======-=-=-=-=-=-=-=-=-================-=-=-=-=-=-=-=-=-================-=-=-=-=-=-=-=-=-==========");
        Log.d("SC", "Formation - FragmentLineupFormation(): " + Long.toString(System.currentTimeMillis() - startTime));

        try {
            globalApplication = GlobalApplication.getGlobalApplicationContext();
        } catch (Exception e) {
        }

        queryPlayerGetMyPlayers = new QueryPlayerGetMyPlayers(this);
        queryClubSetLineup = new QueryClubSetLineup(this);

        arrayListPlayerCostOnFormation = new ArrayList<>();
        arrayListPlayerSpiritOnFormation = new ArrayList<>();
        arrayListPlayerChemistryOnFormation = new ArrayList<>();
        arrayListPlayerChemistryOnFormationPrevious = new ArrayList<>();

        // initial values for every position on formation
        int a;
        // Chemistry starts at -1 rather than 0 because every card renderer here treats a negative
        // value as "no bonus" and leaves the label empty, while 0 would print "+0".
        for (a = 0; a < 30; a++) {
            arrayListPlayerCostOnFormation.add(0);
            arrayListPlayerSpiritOnFormation.add(0);
            arrayListPlayerChemistryOnFormation.add(-1);
            arrayListPlayerChemistryOnFormationPrevious.add(-1);
        }

        arrayListPlayerCostOnSubstitute = new ArrayList<>();
        arrayListPlayerChemistryOnSubstitute = new ArrayList<>();
        arrayListPlayerChemistryOnSubstitutePrevious = new ArrayList<>();

        // Bench lists hold cost and chemistry only. Spirit is kept for field slots alone, since
        // morale is averaged over the starters in updateTeamCostSpiritDisplay.
        for (a = 0; a < 7; a++) {
            arrayListPlayerCostOnSubstitute.add(0);
            arrayListPlayerChemistryOnSubstitute.add(-1);
            arrayListPlayerChemistryOnSubstitutePrevious.add(-1);
        }

        // Each new instance starts with descending sort. The status filter flips this value when
        // the same sort item is picked a second time.
        globalApplication.sortDescendingStatus = true;

    }

    /**
     * ScrollViewBase calls this when a scroll ends, so the floating controls are updated once per
     * gesture through processEndScroll.
     */
    ScrollViewBase.OnEndScrollListener endScrollListener = new ScrollViewBase.OnEndScrollListener() {

        @Override
        public void onEndScroll() {
            processEndScroll();
        }
    };

    /**
     * Set when the unconfirmed-league alert is shown, so that the alert's OK (onDialogOKClick)
     * leaves for page 0. autoByClass clears it before showing its own alert with the same
     * listener, so that OK only closes the dialog.
     */
    boolean movePage = false;
    private View.OnClickListener onClickPlayerOnFormation = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            processOnClickPlayerOnFormation( v );
        }
    };

    /**
     * duration is both the animation length in ms and the worker thread's sleep step. time adds up
     * the sleeps and timeProgress copies it, so each move loop runs twice (250, then 500 > 250
     * ends it). Only the first post starts animations, because "once" is then true.
     */
    int duration = 250;
    int time = 0;
    int timeProgress = 0;

    private View.OnClickListener onClickPlayerOnSubstitute = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            processOnClickPlayerOnSubstitute( v );
        }
    };

    View.OnClickListener onClickSaveLineup = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Acts only while the save icon is visible, which enableSaveButton controls. The box
            // stays tappable but does nothing while the lineup equals the snapshot or the cost cap
            // is exceeded.
            if ( save_btn.getVisibility() != View.INVISIBLE ) {
                processOnClickSaveLineUp();
            }
        }
    };

    View.OnClickListener onClickResetLineup = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            processOnClickResetLineUp();
        }
    };

    View.OnClickListener onClickAutoLineup = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            processOnClickAutoLineup( v );
        }
    };

    /**
     * Counts starters whose picture is ready. Youth cards add 1 at once in updateFormationDisplay,
     * and the shared image loaders add 1 each through onPlayerImageComplete; the player grid is
     * shown when the count reaches 11.
     */
    int countPlayersImageDownload = 0;
    GlobalApplication globalApplication;

    QueryPlayerGetMyPlayers queryPlayerGetMyPlayers;
    QueryClubSetLineup queryClubSetLineup;

    /**
     * Per-slot values indexed like the global lineup lists (0-29 field, 0-6 bench).
     * updateTeamCostSpiritDisplay and checkTotalCostPossible sum the field lists. The Previous
     * chemistry lists are the snapshot that processOnClickResetLineUp copies back.
     */
    ArrayList<Integer> arrayListPlayerCostOnFormation;
    ArrayList<Integer> arrayListPlayerSpiritOnFormation;
    ArrayList<Integer> arrayListPlayerChemistryOnFormation;
    ArrayList<Integer> arrayListPlayerChemistryOnFormationPrevious;

    ArrayList<Integer> arrayListPlayerCostOnSubstitute;
    ArrayList<Integer> arrayListPlayerChemistryOnSubstitute;
    ArrayList<Integer> arrayListPlayerChemistryOnSubstitutePrevious;

    // Builds the lineup formation screen: its views, popup menus, filters and click handlers.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Builds every view and popup first and starts the players query last, because
        // processQueryPlayerGetMyPlayers writes into the views created here. Lineup A or B is
        // fixed from globalApplication.isLineupB at this point. It decides the colours, the label,
        // the cost cap and the auto-lineup items.
        Log.d("SC", "Formation - onCreateView(): "+Long.toString(System.currentTimeMillis() - startTime));

        this.inflater = inflater;
        this.container = container;

        resources = getResources();
        activityGameScreen = (ActivityGameScreen) getActivity();

        view = inflater.inflate(R.layout.fragment_lineup_formation, container, false);
        // The lineup toggle lives in the activity's action bar, so it outlives this view;
        // onDestroyView hides it again.
        activityGameScreen.formationButton.setVisibility(View.VISIBLE);

        // Lineup B uses the blue drawable and the "B" label; A uses the default drawable and "A".
        // The same test picks the page background below.
        if (globalApplication.isLineupB) {
            Drawable drawable = resources.getDrawable(R.drawable.btn_lineup_b);
            activityGameScreen.formationBackground.setImageDrawable(drawable);
            activityGameScreen.formationText.setText("B");
        } else {
            Drawable drawable = resources.getDrawable(R.drawable.btn_lineup_a);
            activityGameScreen.formationBackground.setImageDrawable(drawable);
            activityGameScreen.formationText.setText("A");
        }

        // The action bar title and formation indicator are set now only when the activity's
        // current page identifier is 201 or 601. Otherwise setUserVisibleHint sets them once this
        // page becomes visible.
        if (activityGameScreen.currentSelectedPageIdentifier == 201 || activityGameScreen.currentSelectedPageIdentifier == 601) {
            setFormationActionBar();
        }

        RelativeLayout rlBackground = (RelativeLayout) view.findViewById(R.id.rlBackground);
        if (globalApplication.isLineupB) {
            UtilityAndroid.setRelativeLayoutBackground(resources, rlBackground, R.drawable.bg_full_blue);
        } else {
            UtilityAndroid.setRelativeLayoutBackground(resources, rlBackground, R.drawable.bg_full);
        }

        save_box = (RelativeLayout) view.findViewById(R.id.save_box);
        save_box.setOnClickListener(onClickSaveLineup);
        save_btn = (ImageView) view.findViewById(R.id.save_btn);
        save_btn.setVisibility(View.INVISIBLE);

        reset_box = (RelativeLayout)view.findViewById(R.id.reset_box);
        reset_box.setOnClickListener(onClickResetLineup);

        auto_box = (RelativeLayout)view.findViewById(R.id.auto_box);
        // Bubble popup for the auto-lineup choices. The tapped row position goes straight to
        // applyAutoLineup, so the order of the strings below is its index contract: 0 overall, 1
        // class, 2 position, and 3 (lineup B only) copy of lineup A.
        BubbleLayout bubbleLayoutFilterPosition = (BubbleLayout) inflater.inflate(R.layout.popover_menu_listview, null);
        bubbleLayoutFilterPosition.setArrowDirection(ArrowDirection.TOP);
        popupWindowAutoLineup = BubblePopupHelper.create(getActivity(), bubbleLayoutFilterPosition);
        ArrayList<String> menuStrArray = new ArrayList<String>();
        menuStrArray.add(resources.getString(R.string.str_Overall_Priority));
        menuStrArray.add(resources.getString(R.string.str_Class_Priority));
        menuStrArray.add(resources.getString(R.string.str_Position_Priority));
        if (globalApplication.isLineupB) {
            menuStrArray.add(resources.getString(R.string.str_Same_as_Line_up_A));
        }
        adapterAutoLineup = new PopOverMenuAdapter(this);
        adapterAutoLineup.setMenuArray(menuStrArray, 0, 0);
        adapterAutoLineup.notifyDataSetChanged();

        listViewAutoLineup = (ListView) bubbleLayoutFilterPosition.findViewById(R.id.filterMenu);
        listViewAutoLineup.setAdapter(adapterAutoLineup);
        listViewAutoLineup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View itemView, int position, long id) {
                popupWindowAutoLineup.dismiss();
                applyAutoLineup(position);
            }
        });
        auto_box.setOnClickListener(onClickAutoLineup);

        teamSpirit = (TextView)view.findViewById(R.id.teamSpirit);
        star_icon = (ImageView)view.findViewById(R.id.star_icon);
        teamCostNow = (TextView)view.findViewById(R.id.teamCostNow);
        teamCostSlash = (TextView)view.findViewById(R.id.teamCostSlash);
        teamCostMax = (TextView)view.findViewById(R.id.teamCostMax);
        teamCostMaxWarning = (TextView)view.findViewById(R.id.teamCostMaxWarning);

        // Lineup B has a fixed cost cap of 88; lineup A takes its cap from the league level.
        // checkTotalCostPossible compares the summed field costs against this value.
        if (globalApplication.isLineupB) {
            lineupCostMax = 88;
        } else {
            lineupCostMax = Define.getStarLimitByLeague(globalApplication.leagueLevel);
        }
        teamCostMax.setText(Integer.toString(lineupCostMax));

        playerViewingModeFlipped = false;
        icon_eye = (ImageView)view.findViewById(R.id.icon_eye);
        icon_mode = (ImageView)view.findViewById(R.id.icon_mode);
        mode_bg = view.findViewById(R.id.mode_bg);
        // Toggles the card layer and the mode icon together. flipPlayersView applies the new state
        // to every existing card, and views built later read playerViewingModeFlipped themselves.
        mode_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerViewingModeFlipped = !playerViewingModeFlipped;

                if (playerViewingModeFlipped) {
                    icon_mode.setImageDrawable(resources.getDrawable(R.drawable.icon_number));
                } else {
                    icon_mode.setImageDrawable(resources.getDrawable(R.drawable.icon_position));
                }

                flipPlayersView(playerViewingModeFlipped);
            }
        });
        // The formation error label starts hidden; the check methods show the red-card, injury and
        // keeper messages in it.
        textViewFormationError = (TextView)view.findViewById(R.id.textViewFormationError);
        textViewFormationError.setVisibility(View.INVISIBLE);

        textViewFormationLoading = (TextView) view.findViewById(R.id.textViewFormationLoading);

        scrollView = (ScrollViewBase) view.findViewById(R.id.scrollViewFormation);
        scrollView.setOnEndScrollListener(endScrollListener);

        // initArrayList appends the 30 slot views in id order position_00..position_29, so list
        // index equals slot index in every method of this class.
        arrayListPositionViewOnFormation = new ArrayList<RelativeLayout>();
        initArrayList(view, arrayListPositionViewOnFormation, this);

        for (int i = 0; i < arrayListPositionViewOnFormation.size(); i++) {
            // Every slot, empty or not, gets the same listener; processOnClickPlayerOnFormation
            // recovers the slot number from the view's id name.
            arrayListPositionViewOnFormation.get(i).setOnClickListener(onClickPlayerOnFormation);
        }

        arrayListPlayerViewOnFormation = new ArrayList<View>();
        arrayListPlayerViewFlipOnFormation = new ArrayList<View>();

        layoutSubPlayers = (LinearLayout) view.findViewById(R.id.subPlayers);
        listAllPlayers = (GridViewBase) view.findViewById(R.id.myGridView);

        viewFilterPlayerPosition = view.findViewById(R.id.filterPlayerPosition);
        textViewFilterPosition = (TextView) view.findViewById(R.id.textViewFilterPosition);
        // A plain PopupWindow, not a bubble, for the position and colour-label filter. It closes
        // on outside touch and gets a transparent background drawable.
        RelativeLayout layoutFilterPosition = (RelativeLayout) inflater.inflate(R.layout.popover_menu_listview_position_filter, null);
        popupWindowFilterPosition = new PopupWindow(getActivity());
        popupWindowFilterPosition.setContentView(layoutFilterPosition);
        popupWindowFilterPosition.setOutsideTouchable(true);
        popupWindowFilterPosition.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindowFilterPosition.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindowFilterPosition.setAnimationStyle(android.R.style.Animation_Dialog);

        Drawable drawable = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = getActivity().getDrawable(R.drawable.popup_window_transparent);
        } else {
            drawable = getActivity().getResources().getDrawable(R.drawable.popup_window_transparent);
        }
        popupWindowFilterPosition.setBackgroundDrawable(drawable);

        // VIP clubs (vipLevel > 0) get ten colour labels, label_0..label_9, instead of five.
        boolean useVipColorLabel = false;
        if (globalApplication.vipLevel > 0) {
            useVipColorLabel = true;
        }

        ArrayList<String> menuStrArrayFilterPosition = new ArrayList<String>();
        menuStrArrayFilterPosition.add(getResources().getString(R.string.str_ALL_PLAYERS));
        menuStrArrayFilterPosition.add(getResources().getString(R.string.str_FW));
        menuStrArrayFilterPosition.add(getResources().getString(R.string.str_MF));
        menuStrArrayFilterPosition.add(getResources().getString(R.string.str_DF));
        menuStrArrayFilterPosition.add(getResources().getString(R.string.str_GK));

        ArrayList<Integer> menuImageArray = new ArrayList<Integer>();
        menuImageArray.add(R.drawable.label_0);
        menuImageArray.add(R.drawable.label_1);
        menuImageArray.add(R.drawable.label_2);
        menuImageArray.add(R.drawable.label_3);
        menuImageArray.add(R.drawable.label_4);

        if (useVipColorLabel == true) {
            menuImageArray.add(R.drawable.label_5);
            menuImageArray.add(R.drawable.label_6);
            menuImageArray.add(R.drawable.label_7);
            menuImageArray.add(R.drawable.label_8);
            menuImageArray.add(R.drawable.label_9);
        }

        currMenuType = PopOverMenuFilterPositionAdapter.MenuType.MenuPosition;
        // Handles a filter pick in either menu mode. A position pick stores the row index itself.
        // A colour-label pick stores row + Define.Filter_Label_None, so the one field
        // indexManagePlayerFilter holds both kinds. The header changes only if the stored value or
        // menu type changed, but the grid is reloaded on every pick.
        adapterFilterPosition = new PopOverMenuFilterPositionAdapter(getActivity(), new PopOverMenuFilterPositionAdapter.OnClickCallback() {
            @Override
            public void OnItemClick(int position) {
                popupWindowFilterPosition.dismiss();

                if (adapterFilterPosition.getCurrMenuType() == PopOverMenuFilterPositionAdapter.MenuType.MenuPosition) {
                    adapterFilterPosition.setSelectedIndex(position);

                    if (position != globalApplication.indexManagePlayerFilter || currMenuType != adapterFilterPosition.getCurrMenuType()) {   // 바뀐 경우에만 실행한다.
                        String menuStr = (String) adapterFilterPosition.getSelectedMenuItem();
                        textViewFilterPosition.setText(menuStr);
                        textViewFilterPosition.setScaleX(1f);
                        textViewFilterPosition.setScaleY(1f);

                        globalApplication.indexManagePlayerFilter = position;
                        currMenuType = adapterFilterPosition.getCurrMenuType();
                    }
                } else {
                    // In colour-label mode no row of the position list is marked selected. The
                    // chosen label image becomes the header text instead, drawn at half scale.
                    adapterFilterPosition.setSelectedIndex(-1);

                    if (position + Define.Filter_Label_None != globalApplication.indexManagePlayerFilter || currMenuType != adapterFilterPosition.getCurrMenuType()) {   // 바뀐 경우에만 실행한다.
                        int resid = (Integer) adapterFilterPosition.getItem(position);
                        String text = "";
                        Spannable sp = UtilityImage.getImageText(getActivity(), getActivity().getResources(), text, resid);
                        textViewFilterPosition.setText(sp);
                        textViewFilterPosition.setScaleX(0.5f);
                        textViewFilterPosition.setScaleY(0.5f);

                        globalApplication.indexManagePlayerFilter = position + Define.Filter_Label_None;
                        currMenuType = adapterFilterPosition.getCurrMenuType();
                    }
                }

                // The position filter is reloaded first and the current sort direction is then
                // reapplied to the filtered list.
                adapter.reloadListViewByFilterPosition();
                adapter.reloadListViewByFilterStatus(globalApplication.sortDescendingStatus);
            }
        });

        adapterFilterPosition.setMenuArray(menuStrArrayFilterPosition, menuImageArray, useVipColorLabel);
        adapterFilterPosition.notifyDataSetChanged();

        listViewFilterPosition = (ListView) layoutFilterPosition.findViewById(R.id.filterMenu);
        listViewFilterPosition.setAdapter(adapterFilterPosition);

        filterColorLabelImage = (ImageView) layoutFilterPosition.findViewById(R.id.filterColorLabel);
        filterPositionImage = (ImageView) layoutFilterPosition.findViewById(R.id.filterPosition);

        // These two icons switch the popup between colour-label and position menus. Exactly one is
        // visible at a time, and it is the one for the mode you would switch to.
        filterColorLabelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterColorLabelImage.setVisibility(View.INVISIBLE);
                filterPositionImage.setVisibility(View.VISIBLE);

                adapterFilterPosition.setMenuType(PopOverMenuFilterPositionAdapter.MenuType.MenuColorLabel);
            }
        });

        filterPositionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterColorLabelImage.setVisibility(View.VISIBLE);
                filterPositionImage.setVisibility(View.INVISIBLE);

                adapterFilterPosition.setMenuType(PopOverMenuFilterPositionAdapter.MenuType.MenuPosition);
            }
        });

        viewFilterPlayerPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls down to at least scrollPositionPopupPosition before showing the popup
                // anchored to the tapped filter bar; if the page is already further down it stays
                // where it is.
                int nowPotisionY = scrollView.getScrollY();

                if (nowPotisionY < scrollPositionPopupPosition) {
                    scrollView.scrollTo(scrollView.getScrollX(), scrollPositionPopupPosition);
                }

                UtilityCytaNor.filterViewClicked(getActivity(), view, popupWindowFilterPosition);
            }
        });

        viewFilterPlayerStatus = view.findViewById(R.id.filterPlayerStatus);
        imageViewStatusOrder = (ImageView) view.findViewById(R.id.imageViewStatusOrder);
        textViewFilterStatus = (TextView) view.findViewById(R.id.textViewFilterStatus);
        BubbleLayout bubbleLayoutFilterStatus = (BubbleLayout) inflater.inflate(R.layout.popover_menu_listview, null);
        bubbleLayoutFilterStatus.setArrowDirection(ArrowDirection.TOP);
        popupWindowFilterStatus = BubblePopupHelper.create(getActivity().getBaseContext(), bubbleLayoutFilterStatus);
        ArrayList<String> menuStrArrayFilterStatus = new ArrayList<String>();
        menuStrArrayFilterStatus.add(getResources().getString(R.string.str_OVERALL));
        menuStrArrayFilterStatus.add(getResources().getString(R.string.str_CLASS));
        menuStrArrayFilterStatus.add(getResources().getString(R.string.str_POSITION));
        menuStrArrayFilterStatus.add(getResources().getString(R.string.str_CONDITION));
        menuStrArrayFilterStatus.add(getResources().getString(R.string.str_NUMBER));
        adapterFilterStatus = new PopOverMenuAdapter(this);
        adapterFilterStatus.setMenuArray(menuStrArrayFilterStatus, 0, 0);
        adapterFilterStatus.notifyDataSetChanged();

        listViewFilterStatus = (ListView) bubbleLayoutFilterStatus.findViewById(R.id.filterMenu);
        listViewFilterStatus.setAdapter(adapterFilterStatus);
        // Picking a new sort key resets the order to descending. Picking the current key again
        // flips the order and its icon. Either way the grid is re-sorted with the resulting
        // direction.
        listViewFilterStatus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View itemView, int position, long id) {
                popupWindowFilterStatus.dismiss();
                adapterFilterStatus.setSelectedIndex(position);

                if (position != globalApplication.indexManagePlayerSort) {
                    // filtering 이 변화된 경우에만 처리
                    String menuStr = adapterFilterStatus.getSelectedMenuString();
                    textViewFilterStatus.setText(": " + menuStr);

                    globalApplication.indexManagePlayerSort = position;
                    globalApplication.sortDescendingStatus = true;
                    imageViewStatusOrder.setImageDrawable(getResources().getDrawable(R.drawable.icon_order));
                } else {
                    globalApplication.sortDescendingStatus = !globalApplication.sortDescendingStatus;

                    if (globalApplication.sortDescendingStatus == true) {
                        imageViewStatusOrder.setImageDrawable(getResources().getDrawable(R.drawable.icon_order));
                    } else {
                        imageViewStatusOrder.setImageDrawable(getResources().getDrawable(R.drawable.icon_order_r));
                    }
                }

                adapter.reloadListViewByFilterStatus(globalApplication.sortDescendingStatus);
            }
        });
        viewFilterPlayerStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int nowPotisionY = scrollView.getScrollY();

                if (nowPotisionY < scrollPositionPopupStatus) {
                    scrollView.scrollTo(scrollView.getScrollX(), scrollPositionPopupStatus);
                }

                UtilityCytaNor.filterViewClicked(getActivity(), view, popupWindowFilterStatus);
            }
        });

        // Both menus start on row 0. This matches displayAllPlayers, which also resets the stored
        // filter and sort indexes to 0.
        adapterFilterPosition.setSelectedIndex(0);
        String menuStr = (String) adapterFilterPosition.getSelectedMenuItem();
        textViewFilterPosition.setText(menuStr);

        adapterFilterStatus.setSelectedIndex(0);
        menuStr = adapterFilterStatus.getSelectedMenuString();
        textViewFilterStatus.setText(": " + menuStr);

        imageViewGoToTop = (ImageView) view.findViewById(R.id.imageViewGoToTop);
        imageViewGoToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalApplication.playEffect(1);
                scrollView.smoothScrollTo(0, 0);
            }
        });
        imageViewGoToTop.setVisibility(View.INVISIBLE);

        // setUserVisibleHint does nothing until this flag is set, since the activity widgets it
        // touches are fetched above.
        isViewCreated = true;
        // The reply lands in QuerySuccess, which routes it to processQueryPlayerGetMyPlayers.
        queryPlayerGetMyPlayers.Query("Y");

        return view;
    }

    /**
     * Shows the formation indicator and title when the page becomes visible and hides the
     * indicator when it leaves. Before onCreateView has run the activity reference is unset, so
     * isViewCreated gates both branches.
     */
    @Override
    public void setUserVisibleHint( boolean isVisibleToUser ) {
        super.setUserVisibleHint( isVisibleToUser );
        if( isViewCreated ) {
            if( isVisibleToUser ) {

                setFormationActionBar();

            } else {
                activityGameScreen.formation_indication.setVisibility( View.INVISIBLE );
            }
        }
    }

    /**
     * Hides the activity-level indicator and lineup toggle that onCreateView and
     * setFormationActionBar made visible, since they belong to the activity and stay after this
     * view is gone.
     */
    public void onDestroyView() {
        super.onDestroyView();
        activityGameScreen.formation_indication.setVisibility( View.INVISIBLE );
        activityGameScreen.formationButton.setVisibility( View.INVISIBLE );
    }

    /**
     * Called when the player overview dialog closes, since this fragment is its DismissCallback.
     * The tapped card is deselected, so its tick and info button disappear and the state returns
     * to 0.
     */
    @Override
    public void onDismiss() {
        playerDialogDismissed = true;
        cancelSelectPlayerCard();
    }

    /**
     * Static and shared: it takes any callback and any fragment view. It resets the
     * application-wide list of 11 image loaders, one per starter. With a non-null callback, every
     * finished load reports through the given PlayerImageCallback. It then appends the 30 slot
     * views in slot order to the list passed in.
     */
    public static void initArrayList( View fragmentView, ArrayList< RelativeLayout > arrayListPositionViewOnFormation, PlayerImage.PlayerImageCallback playerImageCallback ) {

        GlobalApplication globalApplication = null;

        try {
            globalApplication = GlobalApplication.getGlobalApplicationContext();
        } catch( Exception ex ) {
        }

        if( globalApplication.arrayListPlayerImage == null ) {
            globalApplication.arrayListPlayerImage = new ArrayList< PlayerImage >();
        } else {
            // Clearing keeps the same list object in the application, so the next
            // getFormationPlayerView call finds the fresh loaders.
            globalApplication.arrayListPlayerImage.clear();
        }

        // Eleven loaders, one per starter; getFormationPlayerView picks one by the starter's rank
        // among occupied field slots.
        for( int i = 0; i < 11; i++ ) {
            globalApplication.arrayListPlayerImage.add( new PlayerImage() );
            if( playerImageCallback != null ) {
                globalApplication.arrayListPlayerImage.get( i ).setDownloadCallback( playerImageCallback );
            }
        }

        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_00 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_01 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_02 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_03 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_04 ) );

        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_05 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_06 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_07 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_08 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_09 ) );

        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_10 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_11 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_12 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_13 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_14 ) );

        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_15 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_16 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_17 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_18 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_19 ) );

        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_20 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_21 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_22 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_23 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_24 ) );

        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_25 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_26 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_27 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_28 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_29 ) );
    }

    /**
     * Writes the formation string, for example "4-4-2", into the activity title. It then selects
     * item 0 of the action-bar lineup menu for lineup A, or item 1 for lineup B.
     */
    void setFormationActionBar() {

        activityGameScreen.formation_indication.setVisibility( View.VISIBLE );
        activityGameScreen.textViewActionBarTitle.setText( getFormationPositionString() );
        activityGameScreen.formation_indication.setVisibility( View.VISIBLE );

        if( globalApplication.isLineupB ) {
            activityGameScreen.adapterActionBarFormationLineup.setSelectedIndex( 1 );
        } else {
            activityGameScreen.adapterActionBarFormationLineup.setSelectedIndex( 0 );
        }
    }

    /**
     * Re-seats the current starters into a fixed slot template for the named formation. Starters
     * are taken in slot order with empty slots dropped, so the template only decides where the
     * 1st..10th starter goes, and the 11th becomes the keeper in slot 27. It needs at least 11
     * starters and a 37-entry lineup; with fewer, get throws and the catch below reports a server
     * error.
     */
    public void updateFormationDisplayNumbersStrategy( String positionNumbers ) {

        try {

            ArrayList< Integer > formationArrayNow = new ArrayList< Integer >(); // player number array
            ArrayList< Integer > formationArrayNowCompact = new ArrayList< Integer >(); // to exclude empty space player number -1

            if( globalApplication.isLineupB ) {

                // Builds two views of the active lineup: formationArrayNow with all 37 entries
                // including -1, and formationArrayNowCompact with occupied field slots only, in
                // slot order.
                for( int i = 0; i < globalApplication.arrayListPlayernoFormationB.size(); i++ ) {
                    if( globalApplication.arrayListPlayernoFormationB.get( i ) > -1 ) {
                        formationArrayNowCompact.add( globalApplication.arrayListPlayernoFormationB.get( i ) );
                    }
                    formationArrayNow.add( globalApplication.arrayListPlayernoFormationB.get( i ) );
                }
                for( int i = 0; i < globalApplication.arrayListPlayernoSubstituteB.size(); i++ ) {
                    formationArrayNow.add( globalApplication.arrayListPlayernoSubstituteB.get( i ) );
                }

            } else {

                for( int i = 0; i < globalApplication.arrayListPlayernoFormationA.size(); i++ ) {
                    if( globalApplication.arrayListPlayernoFormationA.get( i ) > -1 ) {
                        formationArrayNowCompact.add( globalApplication.arrayListPlayernoFormationA.get( i ) );
                    }
                    formationArrayNow.add( globalApplication.arrayListPlayernoFormationA.get( i ) );
                }
                for( int i = 0; i < globalApplication.arrayListPlayernoSubstituteA.size(); i++ ) {
                    formationArrayNow.add( globalApplication.arrayListPlayernoSubstituteA.get( i ) );
                }
            }

            ArrayList< Integer > formationArrayNew = new ArrayList< Integer >(); // player number array, newly arranged

            for( int i = 0; i < 30; i++ ) {
                formationArrayNew.add( -1 );
            }
            // The compact list follows slot order, so its entry 10 is the keeper when he sits in
            // slot 27 and slots 28-29 are empty.
            formationArrayNew.set( 27, formationArrayNowCompact.get( 10 ) );

            // Bench entries 30-36 are appended unchanged, giving the 37 entries that
            // updateFormationDisplay splits into 30 field slots and 7 bench positions.
            formationArrayNew.add( formationArrayNow.get( 30 ) );
            formationArrayNew.add( formationArrayNow.get( 31 ) );
            formationArrayNew.add( formationArrayNow.get( 32 ) );
            formationArrayNew.add( formationArrayNow.get( 33 ) );
            formationArrayNew.add( formationArrayNow.get( 34 ) );
            formationArrayNew.add( formationArrayNow.get( 35 ) );
            formationArrayNew.add( formationArrayNow.get( 36 ) );

            // Each template fills ten slots. Rows are slots 0-4 forwards, 5-14 and 16-18 midfield,
            // and 15, 19 and 20-24 defence. For 4-4-2 the first two starters go to 1 and 3, the
            // next four to 10, 11, 13 and 14, and the last four outfield to 20, 21, 23 and 24. A
            // string matching no template leaves only the keeper placed.
            if( positionNumbers.equals( "4-4-2" ) ) {

                formationArrayNew.set( 1, formationArrayNowCompact.get( 0 ) );
                formationArrayNew.set( 3, formationArrayNowCompact.get( 1 ) );

                formationArrayNew.set( 10, formationArrayNowCompact.get( 2 ) );
                formationArrayNew.set( 11, formationArrayNowCompact.get( 3 ) );
                formationArrayNew.set( 13, formationArrayNowCompact.get( 4 ) );
                formationArrayNew.set( 14, formationArrayNowCompact.get( 5 ) );

                formationArrayNew.set( 20, formationArrayNowCompact.get( 6 ) );
                formationArrayNew.set( 21, formationArrayNowCompact.get( 7 ) );
                formationArrayNew.set( 23, formationArrayNowCompact.get( 8 ) );
                formationArrayNew.set( 24, formationArrayNowCompact.get( 9 ) );

            } else if( positionNumbers.equals( "4-3-3" ) ) {

                formationArrayNew.set( 0, formationArrayNowCompact.get( 0 ) );
                formationArrayNew.set( 2, formationArrayNowCompact.get( 1 ) );
                formationArrayNew.set( 4, formationArrayNowCompact.get( 2 ) );

                formationArrayNew.set( 11, formationArrayNowCompact.get( 3 ) );
                formationArrayNew.set( 12, formationArrayNowCompact.get( 4 ) );
                formationArrayNew.set( 13, formationArrayNowCompact.get( 5 ) );

                formationArrayNew.set( 20, formationArrayNowCompact.get( 6 ) );
                formationArrayNew.set( 21, formationArrayNowCompact.get( 7 ) );
                formationArrayNew.set( 23, formationArrayNowCompact.get( 8 ) );
                formationArrayNew.set( 24, formationArrayNowCompact.get( 9 ) );

            } else if( positionNumbers.equals( "4-2-3-1" ) ) {

                formationArrayNew.set( 2, formationArrayNowCompact.get( 0 ) );
                formationArrayNew.set( 5, formationArrayNowCompact.get( 1 ) );

                formationArrayNew.set( 7, formationArrayNowCompact.get( 2 ) );
                formationArrayNew.set( 9, formationArrayNowCompact.get( 3 ) );
                formationArrayNew.set( 16, formationArrayNowCompact.get( 4 ) );

                formationArrayNew.set( 18, formationArrayNowCompact.get( 5 ) );
                formationArrayNew.set( 20, formationArrayNowCompact.get( 6 ) );
                formationArrayNew.set( 21, formationArrayNowCompact.get( 7 ) );
                formationArrayNew.set( 23, formationArrayNowCompact.get( 8 ) );
                formationArrayNew.set( 24, formationArrayNowCompact.get( 9 ) );

            } else if( positionNumbers.equals( "3-5-2" ) ) {

                formationArrayNew.set( 1, formationArrayNowCompact.get( 0 ) );
                formationArrayNew.set( 3, formationArrayNowCompact.get( 1 ) );

                formationArrayNew.set( 10, formationArrayNowCompact.get( 2 ) );
                formationArrayNew.set( 11, formationArrayNowCompact.get( 3 ) );
                formationArrayNew.set( 12, formationArrayNowCompact.get( 4 ) );
                formationArrayNew.set( 13, formationArrayNowCompact.get( 5 ) );
                formationArrayNew.set( 14, formationArrayNowCompact.get( 6 ) );

                formationArrayNew.set( 21, formationArrayNowCompact.get( 7 ) );
                formationArrayNew.set( 22, formationArrayNowCompact.get( 8 ) );
                formationArrayNew.set( 23, formationArrayNowCompact.get( 9 ) );

            } else if( positionNumbers.equals( "3-4-3" ) ) {

                formationArrayNew.set( 0, formationArrayNowCompact.get( 0 ) );
                formationArrayNew.set( 2, formationArrayNowCompact.get( 1 ) );
                formationArrayNew.set( 4, formationArrayNowCompact.get( 2 ) );

                formationArrayNew.set( 10, formationArrayNowCompact.get( 3 ) );
                formationArrayNew.set( 11, formationArrayNowCompact.get( 4 ) );
                formationArrayNew.set( 13, formationArrayNowCompact.get( 5 ) );
                formationArrayNew.set( 14, formationArrayNowCompact.get( 6 ) );

                formationArrayNew.set( 21, formationArrayNowCompact.get( 7 ) );
                formationArrayNew.set( 22, formationArrayNowCompact.get( 8 ) );
                formationArrayNew.set( 23, formationArrayNowCompact.get( 9 ) );
            }

            // updateFormationDisplay writes the rebuilt lineup into the global lists; totals, card
            // layer and save state are then derived from it.
            updateFormationDisplay( formationArrayNew );
            updateTeamCostSpiritDisplay();
            flipPlayersView( playerViewingModeFlipped );

            // Over the cost cap the save icon is hidden whatever else changed. Within the cap it
            // shows only if the lineup differs from the saved snapshot.
            if( checkTotalCostPossible() ) {

                checkLineupChange();
            } else {
                enableSaveButton( false );
            }

            // Hides empty slots, then pulls the centre neighbours outward around occupied centre
            // slots, with no slot selected (-1).
            setFormationVisibility( false );
            if( globalApplication.isLineupB ) {

                rearrangeFormationLocation( arrayListPositionViewOnFormation, globalApplication.arrayListPlayernoFormationB, -1 );
            } else {

                rearrangeFormationLocation( arrayListPositionViewOnFormation, globalApplication.arrayListPlayernoFormationA, -1 );
            }
        } catch( Exception ex ) {
            ex.printStackTrace();
            DialogFragmentBasic.showBasicAlertMessage( getActivity(), getString( R.string.str_Server_Error ) );
            activityGameScreen.TogglePage( 2000 );
        }
    }

    /**
     * Builds the title from row counts: defenders (row 4) first, then midfield, then forwards (row
     * 0). When row 2 is empty, rows 3 and 1 are listed separately; otherwise rows 3, 2 and 1 are
     * merged. The 4-2-3-1 template gives counts {1,3,0,2,4}, hence "4-2-3-1". The 4-4-2 template
     * gives {2,0,4,0,4}, hence "4-4-2".
     */
    String getFormationPositionString() {

        int[] numbers = getFormationPositionCount();

        String positionNumbers = "";

        positionNumbers += Integer.toString( numbers[ 4 ] );
        positionNumbers += "-";
        if( numbers[ 2 ] == 0 ) {
            positionNumbers += Integer.toString( numbers[ 3 ] );
            positionNumbers += "-";
            positionNumbers += Integer.toString( numbers[ 1 ] );
            positionNumbers += "-";
        } else {
            positionNumbers += Integer.toString( numbers[ 3 ] + numbers[ 2 ] + numbers[ 1 ] );
            positionNumbers += "-";
        }
        positionNumbers += Integer.toString( numbers[ 0 ] );

        return positionNumbers;
    }

    /**
     * Counts occupied field slots per row of five, where row = slot / 5. Slots 15 and 19 are moved
     * one row down and count as defence. Index 5 covers slots 25-29, including the keeper at 27,
     * and is not read by getFormationPositionString or checkEnoughFormation.
     */
    int[] getFormationPositionCount() {

        int[] positionNumbers = { 0, 0, 0, 0, 0, 0 };
        int[] numbers = new int[ globalApplication.arrayListPlayernoFormationA.size() ];

        if( globalApplication.isLineupB ) {

            for( int i = 0; i < globalApplication.arrayListPlayernoFormationB.size(); i++ ) {
                numbers[ i ] = globalApplication.arrayListPlayernoFormationB.get( i );
            }
        } else {

            for( int i = 0; i < globalApplication.arrayListPlayernoFormationA.size(); i++ ) {
                numbers[ i ] = globalApplication.arrayListPlayernoFormationA.get( i );
            }
        }
        for( int i = 0; i < numbers.length; i++ ) {

            // Integer division groups slots 0-4, 5-9, 10-14 and so on; the two wide slots of row 3
            // are moved into row 4.
            int index = i / 5;

            if( i == 15 || i == 19 ) {
                index++;
            }

            if( numbers[ i ] > -1 ) {
                positionNumbers[ index ] += 1;
            }
        }
        return positionNumbers;
    }

    /**
     * Runs when scrolling ends. With the thresholds 800 and 890, stopping at y = 850 hides both
     * the viewing-mode toggle and the go-to-top button.
     */
    void processEndScroll() {

        int scrollY = scrollView.getScrollY();
        if( scrollY > scrollPositionFlipModeInvisible ) {

            icon_eye.setVisibility( View.INVISIBLE );
            icon_mode.setVisibility( View.INVISIBLE );
            mode_bg.setVisibility( View.INVISIBLE );
        } else {

            icon_eye.setVisibility( View.VISIBLE );
            icon_mode.setVisibility( View.VISIBLE );
            mode_bg.setVisibility( View.VISIBLE );
        }

        if( scrollY < scrollPositionGoToTopVisible ) {
            imageViewGoToTop.setVisibility( View.INVISIBLE );
        } else {
            imageViewGoToTop.setVisibility( View.VISIBLE );
        }
    }

    /**
     * Resolves the sibling pages (roles, strategy and chemistry at pager positions 1, 2 and 3 of
     * the lineup A or B container) before anything calls into them. For B each is fetched once.
     * For A the roles page is fetched once, while strategy and chemistry are fetched on every
     * resume. Failures are only printed, leaving the fields as they were.
     */
    @Override
    public void onResume() {

        super.onResume();

        long time = System.currentTimeMillis();
        long diff = time - startTime;

        Log.d( "SC", "formation - onResume(): " + Long.toString( diff ) );

        try {

            if( globalApplication.isLineupB ) {

                if (fragmentLineupPlayerRoles == null) {
                    fragmentLineupPlayerRoles = (FragmentLineupPlayerRoles) activityGameScreen.mFragmentLineupB.mAdapter.getItem (1);
                }
                if (fragmentLineupStrategy == null) {
                    fragmentLineupStrategy = (FragmentLineupStrategy) activityGameScreen.mFragmentLineupB.mAdapter.getItem (2);
                }
                if (fragmentLineupChemistry == null) {
                    fragmentLineupChemistry = (FragmentLineupChemistry) activityGameScreen.mFragmentLineupB.mAdapter.getItem (3);
                }

            } else {

                if (fragmentLineupPlayerRoles == null) {
                    fragmentLineupPlayerRoles = (FragmentLineupPlayerRoles) activityGameScreen.mFragmentLineupA.mAdapter.getItem (1);
                }

                fragmentLineupStrategy = (FragmentLineupStrategy) activityGameScreen.mFragmentLineupA.mAdapter.getItem( 2 );
                fragmentLineupChemistry = (FragmentLineupChemistry) activityGameScreen.mFragmentLineupA.mAdapter.getItem( 3 );
            }
        } catch( Exception ex ) {
            ex.printStackTrace();
        }

        // At most one of the one-shot flags is handled per resume, checked in this order.
        if( onResumeFromSaveLineupFromMyself ) {

            onResumeFromSaveLineupFromMyself = false;

            activityGameScreen.updateBottomMenu();
            setFormationActionBar();
        } else if( onResumeFromSaveLineupFromOthers ) {

            onResumeFromSaveLineupFromOthers = false;
        } else if( onResumeFromLoadLineup ) {

            onResumeFromLoadLineup = false;
            loadFromSaveFile();
        }

        // The lineup button and the viewing-mode toggle blink on every resume; blinkRepeatView
        // gets 5 as its argument.
        activityGameScreen.blinkLineUpButton();
        UtilityAndroid.blinkRepeatView( mode_bg, 5 );
    }

    /**
     * Routes replies by URL. A save reply first updates this page, then shows the chemistry popup,
     * starts a watcher for its dismissal, and makes the roles, strategy and chemistry pages
     * refresh.
     */
    @Override
    public void QuerySuccess( String url ) {

        // 1. QueryPlayerGetMyPlayers //
        if( queryPlayerGetMyPlayers.getUrl().equals( url ) ) {

            Log.d( "SC", "formation - processQueryPlayerGetMyPlayers() 01: " + Long.toString( System.currentTimeMillis() - startTime ) );

            processQueryPlayerGetMyPlayers();

            Log.d( "SC", "formation - processQueryPlayerGetMyPlayers() 02: " + Long.toString( System.currentTimeMillis() - startTime ) );

        } else if( queryClubSetLineup.getUrl().equals( url ) ) {

            // 2. QueryClubSetLineup //

            processQueryClubSetLineup( queryClubSetLineup );
            displayNewLineupChemistryPopup();

            // Polls every 50 ms off the main thread until the chemistry dialog reports dismissed,
            // then posts back through handler. This way the upcoming-game notice can only appear
            // after the chemistry popup closes. dialogFragmentLineupSaveChemistry must already be
            // assigned, which displayNewLineupChemistryPopup does just before.
            Thread checkPopupTask = new Thread( new Runnable() {
                @Override
                public void run() {

                    while( !dialogFragmentLineupSaveChemistry.dismissed ) {
                        doSomeWork();
                    }

                    handler.post( new Runnable() {
                        @Override
                        public void run() {

                            if( dialogFragmentLineupSaveChemistry.dismissed ) {
                                displaySoonGamePopup();
                            }
                        }
                    });
                }

                private int doSomeWork() {
                    try {
                        Thread.sleep( 50 );
                    } catch( InterruptedException e ) {
                        e.printStackTrace();
                    }
                    return 0;
                }
            } );

            checkPopupTask.start();

            // The roles and strategy pages get the save result after this page has rebuilt its
            // lists in processQueryClubSetLineup.
            fragmentLineupPlayerRoles.processQueryClubSetLineup();
            fragmentLineupStrategy.processQueryClubSetLineup();

            // needUpdate is set before onResume is called directly, so the chemistry page reloads
            // at once.
            fragmentLineupChemistry.needUpdate = true;
            fragmentLineupChemistry.onResume();
        }
    }

    /**
     * Reads unconfirmedCurrLeagueGame from the players reply. A positive count puts the league
     * check into confirm mode, sets movePage and shows an alert whose OK sends the user to page 0;
     * the caller then skips building the lineup. The placeholder character in the resource text is
     * replaced by the count.
     */
    boolean unconfirmedLeagueGameExist() {

        boolean unconfirmedGameExist = false;
        int unconfirmedCurrLeagueGame = queryPlayerGetMyPlayers.getInt( "unconfirmedCurrLeagueGame" );
        if( unconfirmedCurrLeagueGame > 0 ) {
            unconfirmedGameExist = true;
        }
        if( unconfirmedGameExist ) {

            LeagueCheck leagueCheck = GlobalApplication.getLeagueCheck();

            leagueCheck.setIsConfirmProcess( true );
            leagueCheck.setIsSeasonOver( false );

            movePage = true;

            String messageStr = getResources().getString( R.string.str_Unconfirmed_Curr_Dialog );
            String replacedMessageStr = messageStr.replace( "\u24a9", "" + unconfirmedCurrLeagueGame );
            DialogFragmentBasic.showBasicAlertMessage( getActivity(), replacedMessageStr, this );
        }
        return unconfirmedGameExist;
    }

    /**
     * Sets the youth flag for the active lineup from whether any slot holds playerno 0, then
     * refreshes the bottom menu. With showMessage it scans the raw server list, which also holds
     * the 7 bench entries, and shows a warning. Without it, it scans only the 30 field slots of
     * the global list.
     */
    void youthPlayerExist( boolean showMessage ) {

        boolean youthExist = false;

        if( showMessage ) {

            String keyFormationAB = "formationA";
            if( globalApplication.isLineupB ) {
                keyFormationAB = "formationB";
            }

            for( int i = 0; i < queryPlayerGetMyPlayers.serverData.mapDataArray.get( keyFormationAB ).size(); i++ ) {

                int playerno = Integer.parseInt( queryPlayerGetMyPlayers.serverData.mapDataArray.get( keyFormationAB ).get( i ) );
                if( playerno == 0 ) {
                    youthExist = true;
                    break;
                }
            }
        } else {

            if( globalApplication.isLineupB ) {

                for( int i = 0; i < globalApplication.arrayListPlayernoFormationB.size(); i++ ) {

                    int playerno = globalApplication.arrayListPlayernoFormationB.get( i );
                    if( playerno == 0 ) {
                        youthExist = true;
                        break;
                    }
                }
            } else {

                for( int i = 0; i < globalApplication.arrayListPlayernoFormationA.size(); i++ ) {

                    int playerno = globalApplication.arrayListPlayernoFormationA.get( i );
                    if( playerno == 0 ) {
                        youthExist = true;
                        break;
                    }
                }
            }
        }

        if( youthExist ) {
            if( globalApplication.isLineupB ) {
                activityGameScreen.gameData.youthBYN = true;
            } else {
                activityGameScreen.gameData.youthAYN = true;
            }
            activityGameScreen.updateBottomMenu();
            if( showMessage ) {

                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag( "dialog" );
                if( prev != null ) {
                    ft.remove( prev );
                }
                ft.addToBackStack( null );

                String message = getResources().getString( R.string.str_Youth_Warning );
                DialogFragmentBasic.showBasicAlertMessage( activityGameScreen, message );
            }
        } else {
            if( globalApplication.isLineupB ) {
                activityGameScreen.gameData.youthBYN = false;
            } else {
                activityGameScreen.gameData.youthAYN = false;
            }
            activityGameScreen.updateBottomMenu();
        }
    }

	/**
	 * Runs only in tutorial mode and shows the end-of-tutorial dialog through the platform
	 * fragment manager. When that dialog is dismissed, step 2 is stored locally and in game data,
	 * the skip button is hidden, the step is sent to the server and an analytics event is traced.
	 */
	void tutorialEndPopup() {
		if( GlobalApplication.isTutorial() ) {
			android.app.FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();

			android.app.Fragment prev = getActivity().getFragmentManager().findFragmentByTag("dialog");
			if (prev != null)
				ft.remove(prev);
			ft.addToBackStack(null);

			DialogFragmentTutorial dialog = DialogFragmentTutorial.newInstance(getResources().getString(R.string.str_Tutorial_End), 0, getResources().getString(R.string.str_Scene8_Popup_Desc), 0);
			final FragmentLineupFormation formation = this;
			dialog.setDismissCallback(new DialogFragmentTutorial.DismissCallback() {
				@Override
				public void onDismissTutorial() {
					GlobalApplication.tutorialStep = 2;
					activityGameScreen.gameData.tutorialStep = 2;
					activityGameScreen.setSkipButtonVisible(false);
					queryPlusTutorialStep = new QueryClubPlusTutorialStep(formation);
					queryPlusTutorialStep.Query(2);

					// 분석 ADD 튜토리얼 완료
					ToastAnalytics.traceEvent("클럽", "튜토리얼 완료", "", "", 1);
				}
			});
			dialog.show(ft, "dialog");
		}
	}

	/**
	 * Entry point after the players reply. The grid adapter is built first because every lookup
	 * below goes through adapter.arrayListAllPlayers. In tutorial mode the unconfirmed-game check
	 * is skipped by short-circuit; otherwise an unconfirmed game stops the lineup from being
	 * built.
	 */
	void processQueryPlayerGetMyPlayers()
	{
		if( queryPlayerGetMyPlayers.serverData.mapDataArraySub.containsKey("listPlayers") ) {
			adapter = new PlayerCardGridViewAdapter(queryPlayerGetMyPlayers.serverData.mapDataArraySub.get("listPlayers"));
			globalApplication.arrayListMyPlayers = queryPlayerGetMyPlayers.serverData.mapDataArraySub.get("listPlayers");
		}

		if( GlobalApplication.isTutorial() || !unconfirmedLeagueGameExist() ) {
			youthPlayerExist(true);
			customSetting();
			tutorialEndPopup();
			queryGetMyPlayersEndTime = System.currentTimeMillis();
			updateCostAchievement();
		}
	}

	@Override
	public void onDialogOKClick() {
		if( movePage ) {
			movePage = false;
			activityGameScreen.goToPage(0, 0);
		}
	}

	// 가져온 playerno 셋팅및 화면 갱신
	void customSetting() {
		// Turns the server lineup (37 playernos, 30 field and 7 bench, for A or B) into the screen
		// state. Players missing from the owned list become 0 (youth) in both copies. Injured
		// players, and in lineup A red-carded ones, become 0 only in the int array that is drawn.
		// Using 0 instead of -1 keeps the slot counted as occupied, which keeps setChemistry
		// aligned with the server's chemistry list.
		String keyPlayerNo = "";
		String keyPlayerChemistry = "";

		if( globalApplication.isLineupB ) {
			keyPlayerNo = "formationB";
			keyPlayerChemistry = "teamColorUpB";
		}
		else {
			keyPlayerNo = "formationA";
			keyPlayerChemistry = "teamColorUpA";
		}

		ArrayList<Integer> arrayListPlayernoLineup = queryPlayerGetMyPlayers.serverData.getIntegerArray(keyPlayerNo);

		int lineupPlayernoArray[] = new int[arrayListPlayernoLineup.size()];
		for (int i = 0; i < arrayListPlayernoLineup.size(); i++) {
			lineupPlayernoArray[i] = (int) arrayListPlayernoLineup.get(i);
		}

		for(int index = 0; index < lineupPlayernoArray.length; index++) {
			int playerno = lineupPlayernoArray[index];

			// Only real playernos (> 0) are examined; -1 stays empty and 0 stays youth.
			if( playerno > 0 ) {
				Player player = globalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, playerno);

				if( player == null ) {
					lineupPlayernoArray[index] = 0;
					arrayListPlayernoLineup.set(index, 0);
				} else {
					if (player.injury > 0) {
						lineupPlayernoArray[index] = 0;
					}
					if (!globalApplication.isLineupB) {
						if( player.redCard > 0 )
							lineupPlayernoArray[index] = 0;
					}
				}
			}
		}

		// Chemistry is loaded before drawing because the card builders read
		// arrayListPlayerChemistryOnFormation and player.teamColor.
		setChemistry(lineupPlayernoArray, queryPlayerGetMyPlayers.serverData.mapDataArray.get(keyPlayerChemistry));

		// 화포메이션을 그린다.
		updateFormationDisplay(lineupPlayernoArray);

		updateTeamCostSpiritDisplay();

		if( globalApplication.isLineupB ) {
			rearrangeFormationLocation(arrayListPositionViewOnFormation, globalApplication.arrayListPlayernoFormationB, -1);
		}
		else {
			rearrangeFormationLocation(arrayListPositionViewOnFormation, globalApplication.arrayListPlayernoFormationA, -1);
		}


		setFormationVisibility(false);

		// Snapshots the lineup just loaded into the Previous lists. changedFromPreviousLineup
		// compares against them and reset copies them back. The lists are filled with set, so
		// their sizes must already match.
		if(globalApplication.isLineupB)
		{
			for (int i = 0; i < globalApplication.arrayListPlayernoFormationB.size(); i++) {
				globalApplication.arrayListPlayernoFormationBPrevious.set(i, globalApplication.arrayListPlayernoFormationB.get(i));
			}

			for (int i = 0; i < globalApplication.arrayListPlayernoSubstituteB.size(); i++) {
				globalApplication.arrayListPlayernoSubstituteBPrevious.set(i, globalApplication.arrayListPlayernoSubstituteB.get(i));
			}

		}
		else
		{
			for (int i = 0; i < globalApplication.arrayListPlayernoFormationA.size(); i++) {
				globalApplication.arrayListPlayernoFormationAPrevious.set(i, globalApplication.arrayListPlayernoFormationA.get(i));
			}

			for (int i = 0; i < globalApplication.arrayListPlayernoSubstituteA.size(); i++) {
				globalApplication.arrayListPlayernoSubstituteAPrevious.set(i, globalApplication.arrayListPlayernoSubstituteA.get(i));
			}

		}

		// Title and title indexes are reset only when the current page id is 201 or 601, the same
		// test onCreateView uses.
		if( activityGameScreen.currentSelectedPageIdentifier == 201 ||
				activityGameScreen.currentSelectedPageIdentifier == 601 ) {
			activityGameScreen.textViewActionBarTitle.setText(getFormationPositionString());
			activityGameScreen.indexActionBarFormationTitle = -1;
			activityGameScreen.indexActionBarFormationTitlePrevious = -1;
		}
		scrollView.smoothScrollTo( 0 , 0);
	}

	/**
	 * Gives each occupied slot its chemistry value from the server list, consumed in order: field
	 * slots 0-29, then bench 0-6, skipping -1 but not youth (0). Example: field [-1, 12, -1, 0,
	 * ...] with list ["3","1"] gives slot 1 chemistry 3 and slot 3 chemistry 1. Each value is also
	 * stored as teamColor in both adapter lists, after every teamColor is reset to -1.
	 */
	void setChemistry(int[] lineupPlayernoArray, ArrayList<String> arrayListChemistry) {
		// 팀컬러 초기화
		for(int i = 0; i < adapter.arrayListAllPlayers.size(); i++)
		{
			adapter.arrayListAllPlayers.get(i).teamColor = -1;
			adapter.arrayListAllPlayersPrevious.get(i).teamColor = -1;
		}

		int cntChemistry = 0;
		// cntPlayerno and cntFormation move together over field slots 0-29; cntChemistry advances
		// only for occupied slots.
		for(int cntPlayerno = 0, cntFormation = 0; cntFormation < 30; cntPlayerno++, cntFormation++) {
			if( lineupPlayernoArray[cntPlayerno] > -1 ) {
				int chemistry = Integer.parseInt( arrayListChemistry.get(cntChemistry++) );
				arrayListPlayerChemistryOnFormation.set( cntFormation, chemistry );
				arrayListPlayerChemistryOnFormationPrevious.set(cntFormation, chemistry);

				Player player = globalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, lineupPlayernoArray[cntPlayerno]);
				if (player != null) player.teamColor = chemistry;

				player = globalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayersPrevious, lineupPlayernoArray[cntPlayerno]);
				if (player != null) player.teamColor = chemistry;
			}
		}

		// The bench loop reads entries 30-36. The array must therefore hold at least 37 values,
		// and the list one string per occupied slot, or indexing or parsing throws.
		for(int cntPlayerno = 30, cntFormation = 0; cntFormation < 7; cntPlayerno++, cntFormation++) {
			if( lineupPlayernoArray[cntPlayerno] > -1 ) {
				int chemistry = Integer.parseInt( arrayListChemistry.get(cntChemistry++) );
				arrayListPlayerChemistryOnSubstitute.set(cntFormation, chemistry);
				arrayListPlayerChemistryOnSubstitutePrevious.set(cntFormation, chemistry);

				Player player = globalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, lineupPlayernoArray[cntPlayerno]);
				if (player != null) player.teamColor = chemistry;

				player = globalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayersPrevious, lineupPlayernoArray[cntPlayerno]);
				if (player != null) player.teamColor = chemistry;
			}
		}
	}

	/**
	 * List overload: copies into an int array and draws that.
	 */
	void updateFormationDisplay(ArrayList<Integer> arrayListPlayernoLineup) {
		int lineupPlayernoArray[] = new int[arrayListPlayernoLineup.size()];
		for(int i = 0; i < arrayListPlayernoLineup.size(); i++) {
			lineupPlayernoArray[i] = (int) arrayListPlayernoLineup.get(i);
		}

		updateFormationDisplay(lineupPlayernoArray);
	}

	/**
	 * Draws a 37-entry lineup and, as a side effect, writes it into the active global lists;
	 * callers hand the new lineup here rather than setting the lists themselves. For each field
	 * slot it sets cost and spirit: empty 0/0, youth 1/50, and otherwise the player record's
	 * values. Bench views are rebuilt from scratch and bench costs recorded.
	 */
	void updateFormationDisplay(int[]  lineupPlayernoArray) {

		int cntFormation;
		int cntPlayer;
		int playerno;
		int substitute_number = 7;
		int totalPlayer = lineupPlayernoArray.length;
		// Restarted at 0 on each redraw; youth starters add to it in the loop below and image
		// loads add to it in onPlayerImageComplete.
		countPlayersImageDownload = 0;

		for(cntFormation = 0; cntFormation < totalPlayer - substitute_number; cntFormation++) {		// 포메이션에 설정된 선수 표시
			playerno = lineupPlayernoArray[cntFormation];
			// global application에 포메이션상의 선수를 저장한다.
			if(globalApplication.isLineupB)
				globalApplication.arrayListPlayernoFormationB.set(cntFormation, playerno);
			else
				globalApplication.arrayListPlayernoFormationA.set(cntFormation, playerno);

			// -1 means empty, 0 youth and a positive number an owned player; the same three-way
			// split recurs through this class.
			if( playerno == -1 ) {
				arrayListPlayerCostOnFormation.set(cntFormation, 0);
				arrayListPlayerSpiritOnFormation.set(cntFormation, 0);
			}
			else if( playerno == 0 ) {
				arrayListPlayerCostOnFormation.set(cntFormation, 1);
				arrayListPlayerSpiritOnFormation.set(cntFormation, 50);
				countPlayersImageDownload += 1;
			}
			else {
				for (cntPlayer = 0; cntPlayer < adapter.arrayListAllPlayers.size(); cntPlayer++) {
					// if player's unique number is correct
					if (adapter.arrayListAllPlayers.get(cntPlayer).playerno == playerno)
					{
						arrayListPlayerCostOnFormation.set(cntFormation, adapter.arrayListAllPlayers.get(cntPlayer).cost);
						arrayListPlayerSpiritOnFormation.set(cntFormation, adapter.arrayListAllPlayers.get(cntPlayer).spirit);
						break;
					}
				}
			}
		}

		// Youth cards use a stored bitmap, so when all eleven starters are youth no image callback
		// will arrive. In that case the grid is shown here at once with no delay.
		if (countPlayersImageDownload == 11) {
			textViewFormationLoading.setVisibility(View.INVISIBLE);
			displayAllPlayers(0);
		}

		// Field cards are drawn after the costs are set. The static helper is shared with other
		// screens, so this fragment's lists are passed to it explicitly.
		displayStartingFormation(getActivity(), container, true, arrayListPositionViewOnFormation, adapter.arrayListAllPlayers, lineupPlayernoArray, arrayListPlayerChemistryOnFormation, false);

		int cntSubstitute;
		// The bench row is emptied and refilled. A -1 bench slot adds no view, so the row has one
		// child per occupied bench slot.
		layoutSubPlayers.removeAllViews();

		for(cntSubstitute = 0; cntFormation < totalPlayer; cntFormation++, cntSubstitute++) {
			playerno = lineupPlayernoArray[cntFormation];

			if( playerno != -1 ) {
				// 후보선수 레이아웃을 복제하면서 필요한 정보를 채워 넣는다.
				View view = getSubstitutePlayerView(cntSubstitute, playerno );
				layoutSubPlayers.addView(view);

				// 케미스트리 표시
				if( playerno > 0 ) {
					TextView teamChemistry = (TextView) view.findViewById(R.id.teamChemistry);

					int chemistryOnSubstitute = arrayListPlayerChemistryOnSubstitute.get(cntSubstitute);
					if( chemistryOnSubstitute < 0 ) {
						teamChemistry.setText("");
					} else {
						teamChemistry.setText("+" + Integer.toString(chemistryOnSubstitute));
					}
				}

			}

			if(globalApplication.isLineupB)
				globalApplication.arrayListPlayernoSubstituteB.set(cntSubstitute, playerno);
			else
				globalApplication.arrayListPlayernoSubstituteA.set(cntSubstitute, playerno);

			// Youth on the bench costs 1. For any other value the cost comes from the matching
			// player record, and when none matches the slot keeps its previous cost.
			if( playerno != 0) {
				for (cntPlayer = 0; cntPlayer < adapter.arrayListAllPlayers.size(); cntPlayer++) {
					// if player's unique number is correct
					if (adapter.arrayListAllPlayers.get(cntPlayer).playerno == playerno) {
						arrayListPlayerCostOnSubstitute.set(cntSubstitute, adapter.arrayListAllPlayers.get(cntPlayer).cost);
						break;
					}
				}
			} else {
				arrayListPlayerCostOnSubstitute.set(cntSubstitute, 1);
			}
		}
	}

	/**
	 * Shared renderer for the 30 field slots. Each slot view holds the empty-position marker at
	 * child 0 and the player card at child 1. An empty slot (-1) shows the marker and hides the
	 * slot. An occupied slot hides the marker, shows the slot and adds a freshly built card, then
	 * rewrites the chemistry label for real players (playerno > 0).
	 */
	public static void displayStartingFormation(final Context mContext, ViewGroup container, boolean isMyPlayer, ArrayList<RelativeLayout> arrayListPositionViewOnFormation, ArrayList<Player> allPlayerArray, int[]  lineupPlayernoArray, ArrayList<Integer> arrayListPlayerChemistryOnFormation, boolean isSimulator) {
		GlobalApplication globalApplication = null;
		try {
			globalApplication = GlobalApplication.getGlobalApplicationContext();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mContext.getResources();

		int cntFormation;
		int cntPlayer;
		int indexPlayerno;
		int substitute_number = 7;

		int totalPlayer = lineupPlayernoArray.length;
		for(cntFormation = 0, cntPlayer = 0; cntFormation < totalPlayer - substitute_number; cntPlayer++, cntFormation++) {		// 포메이션에 설정된 선수 표시
			final RelativeLayout relativeLayoutPlayer = (RelativeLayout)arrayListPositionViewOnFormation.get(cntPlayer);

			// Removing the old card first keeps at most one card per slot when the lineup is
			// redrawn.
			if( relativeLayoutPlayer.getChildAt(1) != null ) {
				// 선수가 누적 되는 것을 방지 하기 위해서 이전껏 지워준다.
				relativeLayoutPlayer.removeViewAt(1);
			}

			final RelativeLayout relativeLayoutPosition = (RelativeLayout)relativeLayoutPlayer.getChildAt(0);
			// Child 0 may be missing, so the marker is null-checked before its visibility is
			// changed.
			indexPlayerno = lineupPlayernoArray[cntPlayer];

			if( indexPlayerno == -1 ) {
				// 포지션을 배경으로 전환함.
				if( relativeLayoutPosition != null )
					relativeLayoutPosition.setVisibility(View.VISIBLE);

				// 선수가 없는 경우이면 플레이어를 안보이게
				relativeLayoutPlayer.setVisibility(View.INVISIBLE);
			}
			else {
				// 포지션을 안 보이게(원래 네모박스 포지션 아이콘은 배경용으로 사용한다.)
				if( relativeLayoutPosition != null )
					relativeLayoutPosition.setVisibility(View.INVISIBLE);

				relativeLayoutPlayer.setVisibility(View.VISIBLE);

				View convertView = getFormationPlayerView(mContext, container, isMyPlayer, allPlayerArray, arrayListPlayerChemistryOnFormation, cntPlayer, indexPlayerno, isSimulator);
				relativeLayoutPlayer.addView(convertView);

				// 케미스트리 표시
				if( indexPlayerno > 0 ) {
					TextView teamChemistry = (TextView) relativeLayoutPlayer.findViewById(R.id.teamChemistry);

					int TeamChemistryValue = arrayListPlayerChemistryOnFormation.get(cntPlayer);
					if( TeamChemistryValue < 0 ) {
						teamChemistry.setText("");
					} else {
						teamChemistry.setText("+" + Integer.toString(TeamChemistryValue));
					}
				}
			}
		}
	}

	/**
	 * Spreads the two neighbours of each centre slot (2, 7, 12, 17 and 22; 27 is skipped) around
	 * it, from bases of 97 dp on the left and 187 dp on the right. With an occupied centre, an
	 * empty neighbour moves 10 dp outward and an occupied one 16 dp. With an empty centre both
	 * stay at the base. At density 2, an occupied left neighbour gets 194 - 32 = 162 px and an
	 * empty right neighbour 374 + 20 = 394 px.
	 */
	public static void rearrangeFormationLocation(ArrayList<RelativeLayout> arrayListPositionViewOnFormation, ArrayList<Integer> arrayListPlayernoFormation, int currentSelectedIndex) {
		GlobalApplication globalApplication = null;
		try {
			globalApplication = GlobalApplication.getGlobalApplicationContext();
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (int index = 2; index < arrayListPlayernoFormation.size(); index = index + 5) {

			// 센터포벡끼리만 센터 포워드 끼리만 배치함.
			if( index == 2 || index == 7 || index == 12 || index == 17 || index == 22 ) {
				boolean moveLeft = false;
				boolean moveRight = false;

				int playernoLeft = arrayListPlayernoFormation.get(index - 1);
				int playernoRight = arrayListPlayernoFormation.get(index + 1);

				// 현재 선수가 비어 있는거면 당길 필요도 없음.
				if( arrayListPlayernoFormation.get(index) > -1 ) {

					// For the selected centre slot an empty neighbour stays at its base margin,
					// while an occupied neighbour still moves outward.
					if( index == currentSelectedIndex ) {
						// 왼쪽 자리가 비어 있는 경우 왼쪽으로 안밀리고 반대 경우는 밀리도록 함.
						if( playernoLeft == -1 )
							moveLeft = false;
						else
							moveLeft = true;

						// 오른쪽 자리가 비어 있는 경우 오른쪽으로 안밀리고 반대 경우는 밀리도록 함.
						if( playernoRight == -1 )
							moveRight = false;
						else
							moveRight = true;

					} else {
						moveLeft = true;
						moveRight = true;
					}
				}

				RelativeLayout.LayoutParams lpLeft = (RelativeLayout.LayoutParams)arrayListPositionViewOnFormation.get(index - 1).getLayoutParams();
				RelativeLayout.LayoutParams lpRight = (RelativeLayout.LayoutParams)arrayListPositionViewOnFormation.get(index + 1).getLayoutParams();

				// Margins are pixels derived from density: at density 1.5, -10 dp becomes -15 px
				// and 97 dp becomes 145 px after truncation.
				final int formationMarginCenterFarEmptyNow = (int) (-10 * globalApplication.density);
				final int formationMarginCenterFarPlayerNow = (int) (-16 * globalApplication.density);
				final int formationMarginCenterCloseEmptyNow = (int) (0 * globalApplication.density);

				// 센터백, 센터포워드 x좌표 기본값.
				final int left = (int) (97 * globalApplication.density);
				final int right = (int) (187 * globalApplication.density);

				if( moveLeft ) {
					if (playernoLeft == -1)
						lpLeft.leftMargin = left + formationMarginCenterFarEmptyNow;
					else
						lpLeft.leftMargin = left + formationMarginCenterFarPlayerNow;
				}
				else
					lpLeft.leftMargin = left + formationMarginCenterCloseEmptyNow;

				if (moveRight) {
					if (playernoRight == -1)
						lpRight.leftMargin = right - formationMarginCenterFarEmptyNow;
					else
						lpRight.leftMargin = right - formationMarginCenterFarPlayerNow;
				}
				else
					lpRight.leftMargin = right - formationMarginCenterCloseEmptyNow;

				arrayListPositionViewOnFormation.get(index - 1).setLayoutParams(lpLeft);
				arrayListPositionViewOnFormation.get(index + 1).setLayoutParams(lpRight);
			}
		}
	}

	/**
	 * Same placement as the three-argument version. With isPopup, both base positions are moved
	 * left by UtilityAndroid.getPixels(20).
	 */
	public static void rearrangeFormationLocation(ArrayList<RelativeLayout> arrayListPositionViewOnFormation, ArrayList<Integer> arrayListPlayernoFormation, int currentSelectedIndex, boolean isPopup) {
		GlobalApplication globalApplication = null;
		try {
			globalApplication = GlobalApplication.getGlobalApplicationContext();
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (int index = 2; index < arrayListPlayernoFormation.size(); index = index + 5) {

			// 센터포벡끼리만 센터 포워드 끼리만 배치함.
			if( index == 2 || index == 7 || index == 12 || index == 17 || index == 22 ) {
				boolean moveLeft = false;
				boolean moveRight = false;

				int playernoLeft = arrayListPlayernoFormation.get(index - 1);
				int playernoRight = arrayListPlayernoFormation.get(index + 1);

				// 현재 선수가 비어 있는거면 당길 필요도 없음.
				if( arrayListPlayernoFormation.get(index) > -1 ) {

					if( index == currentSelectedIndex ) {
						// 왼쪽 자리가 비어 있는 경우 왼쪽으로 안밀리고 반대 경우는 밀리도록 함.
						if( playernoLeft == -1 )
							moveLeft = false;
						else
							moveLeft = true;

						// 오른쪽 자리가 비어 있는 경우 오른쪽으로 안밀리고 반대 경우는 밀리도록 함.
						if( playernoRight == -1 )
							moveRight = false;
						else
							moveRight = true;

					} else {
						moveLeft = true;
						moveRight = true;
					}
				}

				RelativeLayout.LayoutParams lpLeft = (RelativeLayout.LayoutParams)arrayListPositionViewOnFormation.get(index - 1).getLayoutParams();
				RelativeLayout.LayoutParams lpRight = (RelativeLayout.LayoutParams)arrayListPositionViewOnFormation.get(index + 1).getLayoutParams();

				final int formationMarginCenterFarEmptyNow = (int) (-10 * globalApplication.density);
				final int formationMarginCenterFarPlayerNow = (int) (-16 * globalApplication.density);
				final int formationMarginCenterCloseEmptyNow = (int) (0 * globalApplication.density);

				// 센터백, 센터포워드 x좌표 기본값.
				final int left;
				// Only the two bases change with isPopup; the outward offsets are the same as in
				// the other overload.
				if(isPopup)
					left = (int) ((int) (97 * globalApplication.density) - UtilityAndroid.getPixels(20));
				else
					left = (int) (97 * globalApplication.density);

				final int right;
				if(isPopup)
					right = (int) ((int) (187 * globalApplication.density) - UtilityAndroid.getPixels(20));
				else
					right = (int) (187 * globalApplication.density);

				if( moveLeft ) {
					if (playernoLeft == -1)
						lpLeft.leftMargin = left + formationMarginCenterFarEmptyNow;
					else
						lpLeft.leftMargin = left + formationMarginCenterFarPlayerNow;
				}
				else
					lpLeft.leftMargin = left + formationMarginCenterCloseEmptyNow;

				if (moveRight) {
					if (playernoRight == -1)
						lpRight.leftMargin = right - formationMarginCenterFarEmptyNow;
					else
						lpRight.leftMargin = right - formationMarginCenterFarPlayerNow;
				}
				else
					lpRight.leftMargin = right - formationMarginCenterCloseEmptyNow;

				arrayListPositionViewOnFormation.get(index - 1).setLayoutParams(lpLeft);
				arrayListPositionViewOnFormation.get(index + 1).setLayoutParams(lpRight);
			}
		}
	}

    //formation의 선수들에 따라서 team cost, morale 표시를 해준다.
    public void updateTeamCostSpiritDisplay() {
        // Total cost sums the 30 field slots only; bench costs never count. Morale is the spirit
        // total divided by 11, rounded up only when the fraction exceeds 0.5. For example, 553/11
        // = 50.27 shows 50 and 556/11 = 50.55 shows 51. The divisor stays 11 however many slots
        // are filled, and empty slots add 0.
        int i;

        //팀 총코스트표시
        int totalCost = 0;
        for (i = 0; i < arrayListPlayerCostOnFormation.size(); i++) {
            totalCost += arrayListPlayerCostOnFormation.get(i);
        }
        teamCostNow.setText(Integer.toString(totalCost));

        //사기도표시
        int totalSpirit = 0;
        for (i = 0; i < arrayListPlayerSpiritOnFormation.size(); i++) {
            totalSpirit += arrayListPlayerSpiritOnFormation.get(i);
        }
        float temp = (float) totalSpirit / 11;
        if ((temp - (int) temp) > 0.5) {
            temp = temp + 1;
        }
        int moral = (int) temp;

        String sText = resources.getString(R.string.str_MORALE);
        sText += " : ";
        sText += Integer.toString(moral);
        teamSpirit.setText(sText);

    }

    /**
     * Applies a successful save. It hides the save icon, clears the changed flag and copies the
     * current field and bench lists into the Previous snapshot. It then reloads chemistry from the
     * reply's teamColorUp, redraws, and copies every player's data into the adapter's previous
     * list, so a later reset returns to this saved state.
     */
    void processQueryClubSetLineup(QueryClubSetLineup queryClubSetLineup)
    {
        //save button을 비활성화시킨다.
        enableSaveButton(false);
        formationLineupChanged = false;

        activityGameScreen.indexActionBarFormationTitle = -1;
        activityGameScreen.indexActionBarFormationTitlePrevious = -1;

        //Lineup extract
        ArrayList<Integer> arrayListPlayernoLineup = new ArrayList<>();
        if (globalApplication.isLineupB == true) {
            int i;
            for (i = 0; i < globalApplication.arrayListPlayernoFormationB.size(); i++) {
                globalApplication.arrayListPlayernoFormationBPrevious.set(i ,globalApplication.arrayListPlayernoFormationB.get(i));
                arrayListPlayernoLineup.add(globalApplication.arrayListPlayernoFormationB.get(i));
            }

            for (i = 0; i < globalApplication.arrayListPlayernoSubstituteB.size(); i++) {
                globalApplication.arrayListPlayernoSubstituteBPrevious.set(i ,globalApplication.arrayListPlayernoSubstituteB.get(i));
                arrayListPlayernoLineup.add(globalApplication.arrayListPlayernoSubstituteB.get(i));
            }
        } else {
            for (int i = 0; i < globalApplication.arrayListPlayernoFormationA.size(); i++) {
                globalApplication.arrayListPlayernoFormationAPrevious.set(i ,globalApplication.arrayListPlayernoFormationA.get(i));
                arrayListPlayernoLineup.add(globalApplication.arrayListPlayernoFormationA.get(i));
            }

            for (int i = 0; i < globalApplication.arrayListPlayernoSubstituteA.size(); i++) {
                globalApplication.arrayListPlayernoSubstituteAPrevious.set(i ,globalApplication.arrayListPlayernoSubstituteA.get(i));
                arrayListPlayernoLineup.add(globalApplication.arrayListPlayernoSubstituteA.get(i));
            }
        }

        //ArrayList<Integer>를 int[]로 변경
        int lineupPlayers = arrayListPlayernoLineup.size();
        int lineupPlayernoArray[] = new int[lineupPlayers];
        for (int i = 0; i < lineupPlayers; i++) {
            lineupPlayernoArray[i] = arrayListPlayernoLineup.get(i);
        }

        //화학정보를 설정한다.
        this.setChemistry(lineupPlayernoArray, queryClubSetLineup.serverData.mapDataArray.get("teamColorUp"));

        //formation을 갱신한다.
        updateFormationDisplay(lineupPlayernoArray);

        updateTeamCostSpiritDisplay();
        this.flipPlayersView(playerViewingModeFlipped);
        int i;
        // Copies each current player into the previous list at the same index, so the two adapter
        // lists must have the same length and order.
        for (i = 0; i < adapter.arrayListAllPlayers.size(); i++) {
            Player player = adapter.arrayListAllPlayers.get(i);
            Player playerPrevious = adapter.arrayListAllPlayersPrevious.get(i);
            playerPrevious.setPlayerInfo(player);
        }
        adapter.notifyDataSetChanged();

        //player roles refresh
        fragmentLineupPlayerRoles.allPlayerArray.clear();
        // The roles page is refilled with real starters from slots 0-24 only, so a player in slots
        // 25-29, including the keeper at 27, is not added.
        for (i = 0; i < 25; i++) {
            int playerno;
            if ((playerno = lineupPlayernoArray[i]) > 0) {
                Player player = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, playerno);
                if (player != null) {
                    fragmentLineupPlayerRoles.allPlayerArray.add(player);
                }
            }
        }

        //유소년선수가 있는지 확인한다.
        youthPlayerExist(false);

        //코스트 달성도를 갱신한다.
        updateCostAchievement();
    }

    //팝업화면에 새로운 화학정보를 현시해준다.
    void displayNewLineupChemistryPopup()
    {
        // Shows the chemistry result from the save reply. The field must be set before
        // QuerySuccess starts the thread that polls its dismissed flag.
        dialogFragmentLineupSaveChemistry
                = DialogFragmentLineupSaveChemistry.newInstance(queryClubSetLineup.serverData);
        dialogFragmentLineupSaveChemistry.show(getActivity().getSupportFragmentManager(), "chemi_dialog");
    }

    /**
     * 서버로부터 받은 soonGameYN이 Y이면 알림 팝업을 띄워준다.
     */
    void displaySoonGamePopup() {
        // Runs on the UI thread through the activity's static instance. The notice appears only
        // when the save reply's soonGameYN is "Y"; an exception while scheduling is printed and
        // ignored.
        try {
            ActivityGameScreen.activityGameScreen.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (queryClubSetLineup.serverData.getString("soonGameYN").equals("Y") == true) {
                        String strMessage = getResources().getString(R.string.str_Changed_Line_Up_not_applied);
                        DialogFragmentBasic.showBasicAlertMessage(getActivity(), strMessage); //팝업화면
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the overview only while a field card (state 1) or bench card (state 2) is selected.
     * The dialog's record is looked up by selectedPlayernoPrevious, which the click handlers set
     * right after handling the tap. The callbacks below edit that record and
     * selectedPlayerCardCurr in place.
     */
    void processPlayerOverView(int playerno) {
        if (this.globalApplication.previousFormationSelectedState == 1
                || this.globalApplication.previousFormationSelectedState == 2)
        {
            final Player player = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, selectedPlayernoPrevious);


            // DialogFragment.show() will take care of adding the fragment
            // in a transaction.  We also want to remove any currently showing
            // dialog, so make our own transaction and take care of that here.
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            // Create and show the dialog.
            dialogFragment = DialogFragmentPlayerOverview.newInstance(player, playerno, false);
            dialogFragment.show(ft, "dialog");
            // Registered after show. The dialog reports dismissal to onDismiss, which clears the
            // selection.
            dialogFragment.setDismissCallback(this);
            dialogFragment.setDialogCallback(new DialogFragmentPlayerOverview.DialogCallback() {
                @Override
                public void onChangePlayerName(String newPlayerName) {
                    player.playerName = newPlayerName;
                    TextView tv = ((TextView)FragmentLineupFormation.this.selectedPlayerCardCurr.findViewById(R.id.playerName));
                    tv.setText(""+newPlayerName);
                    FragmentLineupFormation.this.adapter.notifyDataSetChanged();
                }

                @Override
                public void onChangeBackNumber(int backnumber, int backnumberPlayerNo, int backNumberOfOtherPlayer) {
                    // A back number change can also renumber another player. That player's card is
                    // rebuilt where it sits, searching the field slots first and the bench row
                    // second, and changedPlayerInfo marks the data as edited.
                    player.backNumber = backnumber;
                    TextView tv = ((TextView)FragmentLineupFormation.this.selectedPlayerCardCurr.findViewById(R.id.backNumber));
                    tv.setText(""+backnumber);
                    changedPlayerInfo = true;

                    // 등번호가 바뀐 다른 선수의 view도 다시 만든다.
                    if(backnumberPlayerNo > 0){
                        // The other player's record gets the number the dialog reports for him
                        // before his card is rebuilt.
                        Player otherPlayer = GlobalApplication.findPlayerFromPlayerno(FragmentLineupFormation.this.adapter.arrayListAllPlayers, backnumberPlayerNo);
                        otherPlayer.backNumber = backNumberOfOtherPlayer;
                        boolean isInFormation = false;
                        View playerViewInFormation = null;
                        if(FragmentLineupFormation.this.globalApplication.isLineupB == true) {
                            for(int i=0;i< FragmentLineupFormation.this.globalApplication.arrayListPlayernoFormationB.size();i++){
                                if(FragmentLineupFormation.this.globalApplication.arrayListPlayernoFormationB.get(i) == backnumberPlayerNo){
                                    isInFormation = true;
                                    playerViewInFormation = getFormationPlayerView(i, backnumberPlayerNo);
                                    // Child 1 of the slot is the card. The rebuilt view is
                                    // appended after removal, so it takes that place.
                                    FragmentLineupFormation.this.arrayListPositionViewOnFormation.get(i).removeViewAt(1);
                                    FragmentLineupFormation.this.arrayListPositionViewOnFormation.get(i).addView(playerViewInFormation);
                                    break;
                                }
                            }
                            if(isInFormation == false){
                                for(int j=0;j<FragmentLineupFormation.this.globalApplication.arrayListPlayernoSubstituteB.size();j++){
                                    if(FragmentLineupFormation.this.globalApplication.arrayListPlayernoSubstituteB.get(j) == backnumberPlayerNo) {

                                        playerViewInFormation = getSubstitutePlayerView(j, backnumberPlayerNo);
                                        // The bench card at index j is replaced in place; this
                                        // needs the row's child order to match the bench list.
                                        FragmentLineupFormation.this.layoutSubPlayers.removeViewAt(j);

                                        FragmentLineupFormation.this.layoutSubPlayers.addView(playerViewInFormation,j);
                                        break;
                                    }
                                }
                            }
                        } else {
                            for(int i=0;i< FragmentLineupFormation.this.globalApplication.arrayListPlayernoFormationA.size();i++){
                                if(FragmentLineupFormation.this.globalApplication.arrayListPlayernoFormationA.get(i) == backnumberPlayerNo){
                                    isInFormation = true;
                                    playerViewInFormation = getFormationPlayerView(i, backnumberPlayerNo);
                                    FragmentLineupFormation.this.arrayListPositionViewOnFormation.get(i).removeViewAt(1);
                                    FragmentLineupFormation.this.arrayListPositionViewOnFormation.get(i).addView(playerViewInFormation);
                                    break;
                                }
                            }
                            if(isInFormation == false){
                                for(int j=0;j<FragmentLineupFormation.this.globalApplication.arrayListPlayernoSubstituteA.size();j++){
                                    if(FragmentLineupFormation.this.globalApplication.arrayListPlayernoSubstituteA.get(j) == backnumberPlayerNo) {
                                        playerViewInFormation = getSubstitutePlayerView(j, backnumberPlayerNo);
                                        FragmentLineupFormation.this.layoutSubPlayers.removeViewAt(j);

                                        FragmentLineupFormation.this.layoutSubPlayers.addView(playerViewInFormation,j);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    FragmentLineupFormation.this.adapter.notifyDataSetChanged();
                }

                @Override
                public void onChangeColorLabel(int playerno, int labelType) {
                    // A label change only affects which players the grid filter shows, so only the
                    // grid is reloaded.
                    adapter.reloadListViewByFilterPosition();
                }

                @Override
                public void onContract(int playerno, int daysLeft) { }

                @Override
                public void onChangeLoanType(int playerno, int loanOutType) { }

                @Override
                public void onChangeCondition(int playerno, int condition) {
                    player.condition = condition;
                    ImageView imageCondition = ((ImageView)FragmentLineupFormation.this.selectedPlayerCardCurr.findViewById(R.id.condition));
                    if (imageCondition != null) {
                        imageCondition.setImageResource(UtilityCytaNor.getConditionResId(condition));
                    }
                    FragmentLineupFormation.this.adapter.notifyDataSetChanged();
                }

                @Override
                public void onChangeSkillUpgradeCount(int playerno, int skillUpgradeCount, int overAll) {
                    if (overAll > 0) {
                        player.overAllCost = overAll;
                        TextView tvSkillOverall = ((TextView)FragmentLineupFormation.this.selectedPlayerCardCurr.findViewById(R.id.skillOverall));
                        tvSkillOverall.setText(""+overAll);
                        FragmentLineupFormation.this.adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onSellPlayer(int playerno) { }

                @Override
                public void onReleasePlayer(int playerno) { }
            });
        }
    }

    /**
     * This fragment's variant: it uses its own adapter list and chemistry list and applies the
     * current card layer.
     */
    private View getFormationPlayerView(int formationIndex, int playernoFormation) {
        View viewPlayer = getFormationPlayerView(getActivity(), container, true, adapter.arrayListAllPlayers, arrayListPlayerChemistryOnFormation, formationIndex, playernoFormation, false);

        if( playerViewingModeFlipped == true ) {
            flipFormationPlayerView(viewPlayer, true);
        }
        return viewPlayer;
    }

    //formation중 현재의 playerno가 myPlayerList에 포함되여있는가를 확인해서
    //PlayerImage객체를 복제사용할것인가를 리해 갱신한다.
    public static View getFormationPlayerView(Context context, ViewGroup container, boolean isMyPlayer,
                      ArrayList<Player> allPlayerArray, ArrayList<Integer> arrayListPlayerChemistryOnFormation, int formationIndex, int playernoFormation, boolean isSimulator)  {
        // Builds a field card for one slot. Negative playernos above -10 give null; -10 and below,
        // 0, and playernos missing from allPlayerArray all become a youth card. For a real player
        // the overall shown depends on the slot via playerValue, falling back to overAllCost if
        // that lookup throws. Any other exception returns null.
        View viewPlayer;
        Resources resources;
        GlobalApplication globalApplication;
        Player player;
        ImageView imageView;

        try  {
            // -10 이하의 playerno는 유소년선수(playerno 0)로 취급한다.
            if (playernoFormation <= -10) {
                playernoFormation = 0;
            }
            if (playernoFormation < 0) {
                return null;
            }

            resources = context.getResources();
            globalApplication = GlobalApplication.getGlobalApplicationContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            viewPlayer = inflater.inflate(R.layout.custom_card_formation_player, container, false);

            //유소년선수인가를 판정한다.
            boolean bYouth = false;
            if (playernoFormation == 0) {
                bYouth = true;
            } else {
                Player player1 = GlobalApplication.findPlayerFromPlayerno(allPlayerArray, playernoFormation);
                if (player1 == null) {
                    bYouth = true;
                }
            }

            if (bYouth) {
                //image를 설정한다.
                Bitmap bitmap = GlobalApplication.getYouthLineUpFaceBitmap();
                if (bitmap != null) {
                    ((ImageView) viewPlayer.findViewById(R.id.playerPic)).setImageBitmap(bitmap);
                }
                //main position을 설정한다.
                ((TextView) viewPlayer.findViewById(R.id.mainPosition)).setText("");

                //skill overall을 설정한다.
                ((TextView) viewPlayer.findViewById(R.id.skillOverall)).setText("23");

                //condition을 설정한다.
                ((ImageView) viewPlayer.findViewById(R.id.condition)).setImageResource(R.drawable.c3_normal);

                //back number을 설정한다.
                ((TextView) viewPlayer.findViewById(R.id.backNumber)).setText("Y");

                //chemistry를 설정한다.
                ((TextView) viewPlayer.findViewById(R.id.teamChemistry)).setText("");

                //cost를 설정한다.
                ((ImageView) viewPlayer.findViewById(R.id.cost)).setImageResource(R.drawable.star_1);

                //HP(progressbar)를 설정한다.
                ((ProgressBar) viewPlayer.findViewById(R.id.progressBarHealth)).setSecondaryProgress(100);

                //player name을 설정한다.
                ((TextView) viewPlayer.findViewById(R.id.playerName)).setText(resources.getText(R.string.str_YOUTH));
                ((TextView) viewPlayer.findViewById(R.id.playerName)).setTextColor(Color.RED);

                setYouthPlayerBackgroundColorOnFormation(viewPlayer, formationIndex);

            } else {
                // For a real player, index counts the real starters (> 0) in earlier field slots;
                // for example, starters in slots 1, 3 and 10 get 0, 1 and 2. The first 11 reuse
                // the shared loaders from initArrayList, whose completion reaches the callback.
                // Others get a standalone PlayerImage with no callback set here.
                player = GlobalApplication.findPlayerFromPlayerno(allPlayerArray, playernoFormation);
                //player가 보통의 선수인가 Myplayer항에 있는 선수을 판별한다.
                int index = 0;
                //player가 보통의 선수인가 Myplayer항에 있는 선수을 판별한다.
                if (globalApplication.isLineupB == true) {
                    // Lineup A or B decides which field list is scanned; the count stops at the
                    // matching slot.
                    for (int i = 0; i < globalApplication.arrayListPlayernoFormationB.size(); i++) {
                        if (globalApplication.arrayListPlayernoFormationB.get(i) > 0) {
                            if (globalApplication.arrayListPlayernoFormationB.get(i) == playernoFormation) {
                                break;
                            }
                            index++;
                        }
                    }
                } else {
                    for (int i = 0; i < globalApplication.arrayListPlayernoFormationA.size(); i++) {
                        if (globalApplication.arrayListPlayernoFormationA.get(i) > 0) {
                            if (globalApplication.arrayListPlayernoFormationA.get(i) == playernoFormation) {
                                break;
                            }
                            index++;
                        }
                    }
                }

                //image를 설정한다.
                imageView = (ImageView) viewPlayer.findViewById(R.id.playerPic);
                // With isMyPlayer false, a standalone loader is used whatever the index.
                if (index < 11 && isMyPlayer == true) {
                    globalApplication.arrayListPlayerImage.get(index).set(context, imageView, player.playerPic, Define.PLAYER_CROP_LONG_RECT);
                } else {
                    new PlayerImage(context, imageView, player.playerPic, Define.PLAYER_CROP_LONG_RECT);
                }

                //preferred position을 설정한다.
                int resIdPositionString = Player.localizedMainStringResFromServerPos(player.mainPosition);
                String mainPosition = resources.getString(resIdPositionString);
                ((TextView) viewPlayer.findViewById(R.id.mainPosition)).setText(mainPosition);

                //Skill overall을 설정한다.
                int overall = player.overAllCost; //overall
                try {
                    // The shown overall depends on formationIndex, so moving a card recomputes it
                    // for the new slot.
                    overall = player.playerValue.getOverallFromIndex(formationIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TextView overAllTextView = (TextView)viewPlayer.findViewById(R.id.skillOverall);
                overAllTextView.setText("" + overall);
                // Overalls of 100 and more use text size 10, smaller ones 12.
                if (overall >= 100) {
                    overAllTextView.setTextSize(10);
                } else {
                    overAllTextView.setTextSize(12);
                }

                // In simulator mode the overall turns purple for players with a chemistry value
                // (teamColor >= 0) and black otherwise.
                if (isSimulator == true) {
                    if (player.teamColor < 0) {
                        overAllTextView.setTextColor(Color.rgb(0, 0, 0));
                    } else {
                        overAllTextView.setTextColor(Color.rgb(162, 0, 255));
                    }
                }

                //condition을 설정한다.
                int resConditionId = UtilityCytaNor.getConditionResId(player.condition);
                ((ImageView) viewPlayer.findViewById(R.id.condition)).setImageResource(resConditionId);

                //back number을 설정한다.
                ((TextView) viewPlayer.findViewById(R.id.backNumber)).setText("" + player.backNumber);

                //chemistry를 설정한다.
                TextView teamChemistry = (TextView)viewPlayer.findViewById(R.id.teamChemistry);
                // Field cards read chemistry from the per-slot list passed in; bench cards read
                // player.teamColor instead.
                int chemistry = arrayListPlayerChemistryOnFormation.get(formationIndex);
                if (chemistry < 0) {
                    teamChemistry.setText("");
                } else {
                    teamChemistry.setText("+" + Integer.toString(chemistry));
                }

                //cost를 설정한다.
                int cost = player.cost;
                ((ImageView) viewPlayer.findViewById(R.id.cost)).setImageResource(UtilityCytaNor.getCostResId(cost));

                //HP(progressbar)를 설정한다.
                ProgressBar progressBarHealth = (ProgressBar)viewPlayer.findViewById(R.id.progressBarHealth);
                // Health is on a 0-10000 scale: with a bar max of 100, health 7350 gives 73.
                // Lineup B cards show a full bar whatever the health.
                int max = progressBarHealth.getMax();
                int strength = player.health * max / 10000;
                if (globalApplication.isLineupB == true){
                    progressBarHealth.setProgress(max);
                } else {

                    progressBarHealth.setProgress(strength);
                }

                //player name을 설정한다
                ((TextView) viewPlayer.findViewById(R.id.playerName)).setText(player.playerName);

                //mainPosition에 따라서 선수 배경색을 설정한다.
                RelativeLayout relativeLayoutPlayerStatus, relativeLayoutPlayerStatus0;
                relativeLayoutPlayerStatus = (RelativeLayout) viewPlayer.findViewById(R.id.relativeLayoutPlayerStatus);
                relativeLayoutPlayerStatus0 = (RelativeLayout) viewPlayer.findViewById(R.id.relativeLayoutPlayerStatus0);

                int resId1 = 0, resId2 = 0;
                // The background pair is chosen by comparing the position colour with the four
                // group colours. A position outside those groups, such as the SUB colour or an
                // unmapped code, keeps resource id 0.
                int colorByPosition = FragmentLineupFormation.getPositionColor(resources, player.mainPosition);
                if (colorByPosition == resources.getColor(R.color.color_main_position_GK)) {
                    resId1 = R.drawable.rect_ffde00_r4;
                    resId2 = R.drawable.rect_ffde00_r0;
                } else if (colorByPosition == resources.getColor(R.color.color_main_position_F)) {
                    resId1 = R.drawable.rect_e84e4e_r4;
                    resId2 = R.drawable.rect_e84e4e_r0;
                } else if (colorByPosition == resources.getColor(R.color.color_main_position_M)) {
                    resId1 = R.drawable.rect_6dde5e_r4;
                    resId2 = R.drawable.rect_6dde5e_r0;
                } else if (colorByPosition == resources.getColor(R.color.color_main_position_B)) {
                    resId1 = R.drawable.rect_3ca6f7_r4;
                    resId2 = R.drawable.rect_3ca6f7_r0;
                }

                relativeLayoutPlayerStatus.setBackgroundResource(resId1);
                relativeLayoutPlayerStatus0.setBackgroundResource(resId2);
                // enhanceCount 1-7 selects the matching badge; a larger value keeps the level-1
                // badge that resId starts with.
                if (player.enhanceCount > 0) {
                    ImageView enhanceTag = (ImageView) viewPlayer.findViewById(R.id.enhanceTag);
                    enhanceTag.setVisibility(View.VISIBLE);
                    int resId = R.drawable.powerup_ss1;
                    if (player.enhanceCount == 1) {
                        resId = R.drawable.powerup_ss1;
                    } else if (player.enhanceCount == 2) {
                        resId = R.drawable.powerup_ss2;
                    } else if (player.enhanceCount == 3) {
                        resId = R.drawable.powerup_ss3;
                    } else if (player.enhanceCount == 4) {
                        resId = R.drawable.powerup_ss4;
                    } else if (player.enhanceCount == 5) {
                        resId = R.drawable.powerup_ss5;
                    } else if (player.enhanceCount == 6) {
                        resId = R.drawable.powerup_ss6;
                    } else if (player.enhanceCount == 7) {
                        resId = R.drawable.powerup_ss7;
                    }
                    enhanceTag.setImageResource(resId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return viewPlayer;
    }

	// Colors the status bars of a youth player card by the line its formation slot belongs to
	public static void setYouthPlayerBackgroundColorOnFormation(View viewPlayer,
			int formationIndex) {
		// Colour follows the slot's row: 27 yellow, 0-4 red, 5-14 and 16-18 green, and 15, 19 and
		// 20-24 blue. Slots 25, 26, 28 and 29 get resource 0, which clears the background.
		RelativeLayout relativeLayoutPlayerStatus = (RelativeLayout) viewPlayer
				.findViewById(R.id.relativeLayoutPlayerStatus);
		RelativeLayout relativeLayoutPlayerStatus0 = (RelativeLayout) viewPlayer
				.findViewById(R.id.relativeLayoutPlayerStatus0);
		int resId1 = 0;
		int resId2 = 0;
		if (formationIndex == 27) {
			resId1 = R.drawable.rect_ffde00_r4;
			resId2 = R.drawable.rect_ffde00_r0;
		} else if (formationIndex >= 0 && formationIndex < 5) {
			resId1 = R.drawable.rect_e84e4e_r4;
			resId2 = R.drawable.rect_e84e4e_r0;
		} else if (formationIndex >= 5 && formationIndex < 15) {
			resId1 = R.drawable.rect_6dde5e_r4;
			resId2 = R.drawable.rect_6dde5e_r0;
		} else if (formationIndex >= 16 && formationIndex < 19) {
			resId1 = R.drawable.rect_6dde5e_r4;
			resId2 = R.drawable.rect_6dde5e_r0;
		} else if (formationIndex != 15 && formationIndex != 19) {
			if (formationIndex >= 20 && formationIndex < 25) {
				resId1 = R.drawable.rect_3ca6f7_r4;
				resId2 = R.drawable.rect_3ca6f7_r0;
			}
		} else {
			resId1 = R.drawable.rect_3ca6f7_r4;
			resId2 = R.drawable.rect_3ca6f7_r0;
		}
		relativeLayoutPlayerStatus.setBackgroundResource(resId1);
		relativeLayoutPlayerStatus0.setBackgroundResource(resId2);
	}

	/**
	 * Builds a bench card for bench position 0-6 and gives it the id position_30..position_36.
	 * processOnClickPlayerOnSubstitute parses that id back into 30-36, and flipPlayersView uses it
	 * to find the card. Returns null for a negative playerno. Returns a bare card without data,
	 * listener or flip state when the playerno is not among the owned players.
	 */
	View getSubstitutePlayerView(int index, int playerno) {
		RelativeLayout rl = null;
		if (playerno >= 0) {
			rl = (RelativeLayout) inflater.inflate(
					R.layout.custom_card_substitute_player, container, false);
			switch (index) {
			case 0:
				rl.setId(R.id.position_30);
				break;
			case 1:
				rl.setId(R.id.position_31);
				break;
			case 2:
				rl.setId(R.id.position_32);
				break;
			case 3:
				rl.setId(R.id.position_33);
				break;
			case 4:
				rl.setId(R.id.position_34);
				break;
			case 5:
				rl.setId(R.id.position_35);
				break;
			case 6:
				rl.setId(R.id.position_36);
				break;
			}
			if (playerno == 0) {
				((TextView) rl.findViewById(R.id.skillOverall)).setText("23");
				((TextView) rl.findViewById(R.id.mainPosition)).setText("");
				((ImageView) rl.findViewById(R.id.condition))
						.setImageResource(R.drawable.c3_normal);
				((TextView) rl.findViewById(R.id.backNumber)).setText("Y");
				((ImageView) rl.findViewById(R.id.cost))
						.setImageResource(R.drawable.star_1);
				((TextView) rl.findViewById(R.id.teamChemistry)).setText("");
				((ProgressBar) rl.findViewById(R.id.progressBarHealth))
						.setSecondaryProgress(100);
				((TextView) rl.findViewById(R.id.playerName)).setText(resources
						.getText(R.string.str_YOUTH));
				((TextView) rl.findViewById(R.id.playerName))
						.setTextColor(Color.RED);
				// Youth bench colour follows the bench order that autoBackupFromPlayers fills: 0
				// keeper yellow, 1-2 defence blue, 3-4 midfield green, 5-6 forwards red.
				int resId = 0;
				if (index == 0)
					resId = R.drawable.rect_ffde00_r4;
				else if (index >= 1 && index <= 2)
					resId = R.drawable.rect_3ca6f7_r4;
				else if (index >= 3 && index <= 4)
					resId = R.drawable.rect_6dde5e_r4;
				else if (index >= 5 && index <= 6)
					resId = R.drawable.rect_e84e4e_r4;
				ImageView imageViewBackground = (ImageView) rl
						.findViewById(R.id.imageViewBackground);
				imageViewBackground.setBackgroundResource(resId);
			} else {
				Player player = GlobalApplication.findPlayerFromPlayerno(
						adapter.arrayListAllPlayers, playerno);
				if (player == null)
					return rl;
				TextView textOverAll = ((TextView) rl
						.findViewById(R.id.skillOverall));
				// Bench cards show the base overAllCost, not the slot-based overall that field
				// cards use.
				textOverAll.setText(player.overAllCost + "");

				int resIdPositionString = Player
						.localizedMainStringResFromServerPos(player.mainPosition);
				String mainPosition = resources.getString(resIdPositionString);

				((TextView) rl.findViewById(R.id.mainPosition))
						.setText(mainPosition);
				int resConditionId = UtilityCytaNor
						.getConditionResId(player.condition);
				((ImageView) rl.findViewById(R.id.condition))
						.setImageResource(resConditionId);
				((TextView) rl.findViewById(R.id.backNumber)).setText(""
						+ player.backNumber);
				TextView teamChemistry = (TextView) rl
						.findViewById(R.id.teamChemistry);
				int chemistry = player.teamColor;
				if (chemistry < 0) {
					teamChemistry.setText("");
				} else {
					teamChemistry.setText("+" + Integer.toString(chemistry));
				}
				int cost = player.cost;

				((ImageView) rl.findViewById(R.id.cost))
						.setImageResource(UtilityCytaNor.getCostResId(cost));

				ProgressBar progressBarHealth = (ProgressBar) rl
						.findViewById(R.id.progressBarHealth);
				int max = progressBarHealth.getMax();
				int strength = player.health * max / 10000;

				// As on field cards, lineup B bench cards show a full health bar.
				if (globalApplication.isLineupB) {
					progressBarHealth.setProgress(max);
				} else {
					progressBarHealth.setProgress(strength);
				}
				((TextView) rl.findViewById(R.id.playerName))
						.setText(player.playerName);
				ImageView imageViewBackground = (ImageView) rl
						.findViewById(R.id.imageViewBackground);

				int colorByPosition = getPositionColor(player.mainPosition);
				int resId = 0;
				if (colorByPosition == resources
						.getColor(R.color.color_main_position_GK))
					resId = R.drawable.rect_ffde00_r4;
				else if (colorByPosition == resources
						.getColor(R.color.color_main_position_B))
					resId = R.drawable.rect_3ca6f7_r4;
				else if (colorByPosition == resources
						.getColor(R.color.color_main_position_M))
					resId = R.drawable.rect_6dde5e_r4;
				else if (colorByPosition == resources
						.getColor(R.color.color_main_position_F))
					resId = R.drawable.rect_e84e4e_r4;
				imageViewBackground.setBackgroundResource(resId);
			}
			// Listener and flip state are applied last, so a returned card matches the current
			// viewing mode.
			rl.setOnClickListener(onClickPlayerOnSubstitute);
			if (playerViewingModeFlipped)
				flipSubstitutePlayerView(index, playerno, rl, true);
		}
		return rl;
	}

	/**
	 * Instance form: copies the active lineup's 30 field playernos and delegates to the static
	 * version.
	 */
	public void setFormationVisibility(boolean isSelected) {
		
		int[] formationArray = new int[arrayListPositionViewOnFormation.size()];
		for (int i = 0; i < arrayListPositionViewOnFormation.size(); i++) {
			if (globalApplication.isLineupB) {
				formationArray[i] = globalApplication.arrayListPlayernoFormationB
						.get(i);
			} else {
				formationArray[i] = globalApplication.arrayListPlayernoFormationA
						.get(i);
			}
		}
		setFormationVisibility(arrayListPositionViewOnFormation, isSelected, formationArray);
	}

	/**
	 * While a card is selected, every slot is shown as a possible target except 25, 26, 28 and 29,
	 * the rest of the keeper's row, so 27 stays the only slot there. Otherwise only occupied slots
	 * (not -1) are visible.
	 */
	public static void setFormationVisibility(ArrayList<RelativeLayout> arrayListPositionViewOnFormation, boolean isSelected, int[] formationArray) {
		
		if (isSelected) {
			// Show all
			for (int i = 0; i < arrayListPositionViewOnFormation.size(); i++) {
				arrayListPositionViewOnFormation.get(i).setVisibility(View.VISIBLE);
			}
			arrayListPositionViewOnFormation.get(25).setVisibility(View.INVISIBLE);
			arrayListPositionViewOnFormation.get(26).setVisibility(View.INVISIBLE);
			arrayListPositionViewOnFormation.get(28).setVisibility(View.INVISIBLE);
			arrayListPositionViewOnFormation.get(29).setVisibility(View.INVISIBLE);
		} else {
			for (int i = 0; i < arrayListPositionViewOnFormation.size(); i++) {
				int playerno = formationArray[i];
				
				// Unselected view: visibility follows occupancy, and -1 slots are hidden.
				if (playerno != -1) {
					arrayListPositionViewOnFormation.get(i).setVisibility(View.VISIBLE);					
				} else {
					arrayListPositionViewOnFormation.get(i).setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Marks a field card as selected or not. rl is the card, its parent the slot, and its
	 * grandparent the field layout that hosts the info button. A positive playerno adds an info
	 * button sized from density times 30, placed 15 dp up and left of the slot, and shows the
	 * tick. 0 (youth) shows the tick only. A negative value removes the button and hides the tick.
	 */
	public void setFormationPlayerClickedVisibility(RelativeLayout rl,
			int playerno) {
		if (rl != null && rl.getParent() != null) {
			RelativeLayout rl2 = (RelativeLayout) rl.getParent();
			if (rl2 != null && rl2.getParent() != null) {
				RelativeLayout rl3 = (RelativeLayout) rl2.getParent();
				if (rl3 != null) {
					if (playerno > -1) {
						if (playerno > 0) {
							playerInfoButton = new ImageView(getActivity());
							playerInfoButton.setImageDrawable(resources
									.getDrawable(R.drawable.info));
							playerInfoButton.setId(R.id.player_info_view);
							int infoWidth = (int) globalApplication.density * 30;
							int infoHeight = (int) globalApplication.density * 30;
							RelativeLayout.LayoutParams lpParent = (RelativeLayout.LayoutParams) rl2
									.getLayoutParams();
							RelativeLayout.LayoutParams lpInfoButton = new RelativeLayout.LayoutParams(
									infoWidth, infoHeight);
							lpInfoButton.topMargin = lpParent.topMargin
									- (int) (globalApplication.density * 15);
							lpInfoButton.leftMargin = lpParent.leftMargin
									- (int) (globalApplication.density * 15);
							playerInfoButton.setLayoutParams(lpInfoButton);
							playerInfoButton
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											processPlayerOverView(selectedPlayerno);
										}
									});
							rl3.addView(playerInfoButton);
						}
						rl.findViewById(R.id.tick).setVisibility(View.VISIBLE);
					} else {
						// playerInfoButton holds only the latest button; deselecting removes it
						// from this field layout.
						if (playerInfoButton != null) {
							rl3.removeView(playerInfoButton);
							playerInfoButton = null;
						}

						rl.findViewById(R.id.tick)
								.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Bench version. The card sits in the LinearLayout row, whose parent hosts the info button,
	 * placed from the card's own top and left plus 1 dp and 6 dp. When the card is no longer in
	 * the row, only the info button is removed, from whatever parent holds it.
	 */
	public void setSubstitutePlayerClickedVisibility(RelativeLayout rl,
			int playerno) {
		if (rl.getParent() != null) {
			LinearLayout ll = (LinearLayout) rl.getParent();
			RelativeLayout rl3 = (RelativeLayout) ll.getParent();
			if (playerno > -1) {
				if (playerno > 0) {
					playerInfoButton = new ImageView(getActivity());
					playerInfoButton.setImageDrawable(resources
							.getDrawable(R.drawable.info));
					playerInfoButton.setId(R.id.player_info_view);
					int infoWidth = (int) globalApplication.density * 30;
					int infoHeight = (int) globalApplication.density * 30;
					RelativeLayout.LayoutParams lpInfoButton = new RelativeLayout.LayoutParams(infoWidth,
							infoHeight);
					lpInfoButton.topMargin = (int) rl.getTop()
							+ (int) (globalApplication.density * 1);
					lpInfoButton.leftMargin = (int) rl.getLeft()
							+ (int) (globalApplication.density * 6);
					playerInfoButton.setLayoutParams(lpInfoButton);
					playerInfoButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							processPlayerOverView(selectedPlayerno);
						}
					});
					rl3.addView(playerInfoButton);
				}
				rl.findViewById(R.id.tick).setVisibility(View.VISIBLE);
			} else {
				if (playerInfoButton != null) {
					rl3.removeView(playerInfoButton);
					playerInfoButton = null;
				}

				rl.findViewById(R.id.tick).setVisibility(View.INVISIBLE);
			}
		} else {
			if (playerInfoButton != null) {
				RelativeLayout rl3 = (RelativeLayout) playerInfoButton
						.getParent();
				rl3.removeView(playerInfoButton);
				playerInfoButton = null;
			}

		}
	}

	// Clears the current card selection and its markers
	void cancelSelectPlayerCard() {
		// Resets the selection state to 0 (nothing selected) and unmarks both remembered cards. A
		// card whose parent is a RelativeLayout is treated as a field card, anything else as a
		// bench card. The index and playerno pairs go back to -1/-2 and -3/-4, and only occupied
		// slots stay visible.
		globalApplication.previousFormationSelectedState = 0;
		if (selectedPlayerCardPrev != null) {
			if (selectedPlayerCardPrev.getParent() instanceof RelativeLayout) {
				setFormationPlayerClickedVisibility(selectedPlayerCardPrev, -1);
			} else {
				setSubstitutePlayerClickedVisibility(selectedPlayerCardPrev, -1);
			}
		}

		if (selectedPlayerCardCurr != null) {
			if (selectedPlayerCardCurr.getParent() instanceof RelativeLayout) {
				setFormationPlayerClickedVisibility(selectedPlayerCardCurr, -1);
			} else {
				setSubstitutePlayerClickedVisibility(selectedPlayerCardCurr, -1);
			}
		}
		selectedPlayerCardPrev = null;
		selectedPlayerCardCurr = null;
		selectedIndexOnFormationPrevious = -1;
		selectedIndexOnFormation = -2;
		selectedPlayernoPrevious = -3;
		selectedPlayerno = -4;
		setFormationVisibility(false);
	}

	/**
	 * Returns true when the move must stop. An unknown playerno is an error with no message.
	 * Injury and red card show a message; red card wins when both apply, since its string is
	 * assigned last. The selection is cancelled on the grid adapter when the grid card was picked
	 * first (state 3), otherwise in this fragment.
	 */
	public boolean checkPlayerRedcardInjury(int playerno) {
		int resErrorStringId = 0;
    	boolean error = false;
		Player player = GlobalApplication.findPlayerFromPlayerno(
				adapter.arrayListAllPlayers, playerno);
		if (player == null) {
			if (globalApplication.previousFormationSelectedState == 3) {
				adapter.cancelSelectPlayerCard();
			} else {
				cancelSelectPlayerCard();
			}
			error = true;
		} else {
			if (player.injury > 0) {
				resErrorStringId = R.string.str_Injured_player;
				error = true;
			}
			if (player.redCard > 0) {
				resErrorStringId = R.string.str_Red_card_player;
				error = true;
			}

			if (error == true) {

				UtilityAndroid.displayTextForTime(textViewFormationError, resErrorStringId, 1000);
				if (globalApplication.previousFormationSelectedState == 3) {
					adapter.cancelSelectPlayerCard();
				} else {
					cancelSelectPlayerCard();
				}
			}
		}
		
		return error;
	}

	/**
	 * 27 is the field keeper slot and 30 the first bench slot id.
	 */
	boolean isGKIndex(int index) {
		if (index == 27 || index == 30) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true, after cancelling the selection and showing the keeper message, when a move
	 * breaks the keeper rules. Only moves that touch a keeper slot or involve the grid (index -1)
	 * are checked, and a swap between the two keeper slots never is. Allowed pairs are keeper with
	 * keeper, outfield with outfield, or a keeper arriving in a keeper slot. A player who is not
	 * found, such as a youth player, counts as a keeper only when sitting in a keeper slot.
	 */
	public boolean checkGKPositionError(int prevIndex, int prevPlayerno, int currIndex, int currPlayerno) {
		boolean hasError = false;
		
		if (!(isGKIndex(prevIndex) && isGKIndex(currIndex))
				&& (prevIndex == -1 || currIndex == -1
						|| isGKIndex(prevIndex) || isGKIndex(currIndex))) {
			// A checked move involving an empty slot (-1) fails this test and is rejected; for
			// example, moving any player from slot 10 into an empty slot 27 shows the message.
			if (prevPlayerno > -1 && currPlayerno > -1) {
				// No error when swapping GK with GK or field player with field
				// player, or when a GK moves into a GK slot
				Player prevPlayer = GlobalApplication
						.findPlayerFromPlayerno(
								adapter.arrayListAllPlayers,
								prevPlayerno);
				Player currPlayer = GlobalApplication
						.findPlayerFromPlayerno(
								adapter.arrayListAllPlayers,
								currPlayerno);
				boolean prevIsGK;
				if (prevPlayer != null) {
					prevIsGK = Define
							.isGK(prevPlayer.mainPosition);
				} else {
					prevIsGK = isGKIndex(prevIndex);
				}
				boolean currIsGK;
				if (currPlayer != null) {
					currIsGK = Define
							.isGK(currPlayer.mainPosition);
				} else {
					currIsGK = isGKIndex(currIndex);
				}
				// Allowed pairs return false without touching the selection.
				if ((prevIsGK && currIsGK)
						|| (!prevIsGK && !currIsGK)
						|| (isGKIndex(currIndex) && prevIsGK)
						|| (isGKIndex(prevIndex) && currIsGK)) {
					return hasError;
				}
			}
			// Every other checked case reaching here is rejected.
			if (globalApplication.previousFormationSelectedState == 3) {
				adapter.cancelSelectPlayerCard();
			} else {
				cancelSelectPlayerCard();
			}
			UtilityAndroid.displayTextForTime(textViewFormationError,
					R.string.str_GK_and_other_field_players, 1000);
			hasError = true;
		}
		return hasError;
	}

	/**
	 * Handles a tap on a field slot. The tapped slot's playerno is read from the active field
	 * list, and an occupied slot's card becomes selectedPlayerCardCurr. If the grid card was
	 * picked first (state 3), the previous playerno comes from the adapter. After
	 * processFormationLogic, a still-active selection (state not 0) makes this tap the "previous"
	 * one for the next tap.
	 */
	void processOnClickPlayerOnFormation(View v) {
		try {
			RelativeLayout rl;
			// The slot number comes from the view's resource id name, so "position_07" gives 7.
			String id = UtilityAndroid.getIDName(v, R.id.class).replace("position_", "");
			selectedIndexOnFormation = Integer.parseInt(id);
			if (globalApplication.isLineupB) {
				selectedPlayerno = globalApplication.arrayListPlayernoFormationB
						.get(selectedIndexOnFormation);
				
			} else {
				selectedPlayerno = globalApplication.arrayListPlayernoFormationA
						.get(selectedIndexOnFormation);
				
			}
			
			// An empty slot has no player card, so selectedPlayerCardCurr keeps its earlier value.
			if (v.findViewById(R.id.playerCardFormation) != null) {
				rl = (RelativeLayout) v.findViewById(R.id.playerCardFormation);
				selectedPlayerCardCurr = rl;
			}
			if (globalApplication.previousFormationSelectedState == 3) {
				selectedPlayernoPrevious = adapter.selectedPlayerno;
			}

			processFormationLogic(selectedIndexOnFormationPrevious, selectedPlayernoPrevious,
					selectedIndexOnFormation, selectedPlayerno);

			// The state is read after processFormationLogic, which sets 1 on a first tap and 0
			// once a move completes or is cancelled.
			if (globalApplication.previousFormationSelectedState != 0) {
				selectedIndexOnFormationPrevious = selectedIndexOnFormation;
				selectedPlayernoPrevious = selectedPlayerno;
				selectedPlayerCardPrev = selectedPlayerCardCurr;
			}
		} catch (Exception e) {
			e.printStackTrace();
			DialogFragmentBasic.showBasicAlertMessage(getActivity(),	getString(R.string.str_Server_Error));
			activityGameScreen.TogglePage(2000);
		}
	}

    /**
     * Second-tap logic for a field target. Tapping the same slot again cancels, and a first tap
     * only selects (processClickedFormation). Otherwise the keeper rule is checked, then
     * duplicates, and the move runs according to where the first tap was: field (1), bench (2) or
     * grid (3). Lineup kinds, the save icon, totals and the selection are updated afterwards.
     */
    void processFormationLogic(int prevIndex, int prevPlayerno, int currIndex, int currPlayerno)
    {
        // The distinct initial index values keep the very first tap from matching and cancelling.
        if (prevIndex == currIndex) // Same selection
        {
            cancelSelectPlayerCard();
        }
        else
        {
            if (globalApplication.previousFormationSelectedState == 2) // SubstitutePlayerClick
            {
                // Bench indexes are stored as slot ids 30-36. From here on prevIndex is the 0-6
                // bench position, and the keeper check adds 30 back.
                prevIndex -= 30;
            }

            // Previous View not from Field
            if (globalApplication.previousFormationSelectedState == 0)
            {
                processClickedFormation(currIndex, currPlayerno);
            }
            else
            {
                if (globalApplication.previousFormationSelectedState == 2)  // From substitute
                {
                    if (checkGKPositionError(prevIndex + 30, prevPlayerno, currIndex, currPlayerno))
                        return;
                }
                else // from Formation
                {
                    if (checkGKPositionError(prevIndex, prevPlayerno, currIndex, currPlayerno))
                        return;
                }

                Player playerPrev = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, prevPlayerno);
                Player playerCurr = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, currPlayerno);

                // The origin check is skipped for moves between two slots (both indexes set). It
                // is also skipped when both players are already in the lineup, or when one side is
                // empty and the other is. Kinds are 1 field, 2 bench and 3 outside the lineup, as
                // resetLineupToA assigns them.
                boolean checkDuplicate = true;
                Player lineupPlayer = null;
                if (prevIndex != -1 && currIndex != -1)
                {
                    checkDuplicate = false;
                }
                else if (prevIndex == -1)
                {
                    // For a grid pick (prevIndex -1), the entering player is the one compared for
                    // duplicates.
                    lineupPlayer = playerPrev;
                }
                else if (currIndex == -11)
                {
                    lineupPlayer = playerCurr;
                }

                if (playerPrev != null && playerCurr != null)
                {
                    if (globalApplication.isLineupB)
                    {
                        if (playerPrev.lineupBKind != 3 && playerCurr.lineupBKind != 3) // Youth Lineup
                            checkDuplicate = false;
                    }
                    else
                    {
                        if (playerPrev.lineupAKind != 3 && playerCurr.lineupAKind != 3) // Youth Lineup
                            checkDuplicate = false;
                    }
                }
                else if (playerPrev == null && playerCurr != null)
                {
                    if (globalApplication.isLineupB)
                    {
                        if (playerCurr.lineupBKind == 1 || playerCurr.lineupBKind == 2) // Substitute
                            checkDuplicate = false;
                    }
                    else
                    {
                        if (playerCurr.lineupAKind == 1 || playerCurr.lineupAKind == 2) // Substitute
                            checkDuplicate = false;
                    }
                }
                else if (playerCurr == null && playerPrev != null)
                {
                    if (globalApplication.isLineupB)
                    {
                        if (playerPrev.lineupBKind == 1 || playerPrev.lineupBKind == 2) // Substitute
                            checkDuplicate = false;
                    }
                    else
                    {
                        if (playerPrev.lineupAKind == 1 || playerPrev.lineupAKind == 2) // Substitute
                            checkDuplicate = false;
                    }
                }

                // check duplicates
                if (checkDuplicate)
                {
                    ArrayList<Integer> arrayListPlayerno;
                    if (globalApplication.isLineupB)
                        arrayListPlayerno = globalApplication.arrayListPlayernoFormationB;
                    else
                        arrayListPlayerno = globalApplication.arrayListPlayernoFormationA;

                    // Only the 30 field slots are scanned here. A field player with the same
                    // playerOrigino as the entering one stops the move with the duplicate message.
                    for (int i = 0; i < arrayListPlayerno.size(); i++)
                    {
                        int playerno = arrayListPlayerno.get(i);
                        if (playerno != -1)
                        {
                            Player findPlayer = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, playerno);
                            if (findPlayer != null && findPlayer.playerOrigino == lineupPlayer.playerOrigino)
                            {
                                // Error
                                DialogFragmentBasic.showBasicAlertMessage(activityGameScreen, getString(R.string.str_Error_DuplicatePlayer));
                                if (globalApplication.previousFormationSelectedState == 3) // Substitution
                                    adapter.cancelSelectPlayerCard();
                                else
                                    cancelSelectPlayerCard();
                                return;
                            }
                        }
                    }
                }

                // get player data
                int prevCost = 0, currCost = 0, prevSpirit = 0, currSpirit = 0, prevChemistry = -1, currChemistry = -1;

                // A youth player (0) costs 1 with spirit 50, the values updateFormationDisplay
                // uses. An empty slot keeps 0/0 and chemistry -1.
                if (prevPlayerno == 0)
                {
                    prevCost = 1;   // TYPE_EMPTY
                    prevSpirit = 50;
                }
                else
                {
                    if (playerPrev != null)
                    {
                        prevCost = playerPrev.cost;
                        prevSpirit = playerPrev.spirit;
                        prevChemistry = playerPrev.teamColor;
                    }
                }

                if (currPlayerno == 0)
                {
                    currCost = 1;   // TYPE_EMPTY
                    currSpirit = 50;
                }
                else
                {
                    if (playerCurr != null)
                    {
                        currCost = playerCurr.cost;
                        currSpirit = playerCurr.spirit;
                        currChemistry = playerCurr.teamColor;
                    }
                }

                if (globalApplication.previousFormationSelectedState == 1) // Field to Field
                {
                    processClickedFormationToFormation(prevIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry, currIndex, currPlayerno, currCost, currSpirit, currChemistry);
                }
                else if (globalApplication.previousFormationSelectedState == 2) // Substitute to Field
                {
                    processClickedSubstituteToFormation(prevIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry, currIndex, currPlayerno, currCost, currSpirit, currChemistry);
                }
                else if (globalApplication.previousFormationSelectedState == 3) // All to Field
                {
                    // Search Index on Formation, Substitute
                    boolean previousPlayerOnFormation = false, previousPlayerOnSubstitute = false;
                    // The grid player may already be in the lineup. If he is found on the field
                    // the move becomes a field swap, if on the bench a bench-to-field swap, each
                    // using his real index; otherwise he is placed fresh from the grid.
                    int newPrevIndex = prevIndex;

                    if (globalApplication.isLineupB)
                    {
                        for (int index = 0; index < globalApplication.arrayListPlayernoFormationB.size(); index++)
                        {
                            if (globalApplication.arrayListPlayernoFormationB.get(index) == prevPlayerno)
                            {
                                newPrevIndex = index;
                                previousPlayerOnFormation = true;
                                break;
                            }
                        }

                        if (previousPlayerOnFormation == false)
                        {
                            for (int index = 0; index < globalApplication.arrayListPlayernoSubstituteB.size(); index++)
                            {
                                if (globalApplication.arrayListPlayernoSubstituteB.get(index) == prevPlayerno)
                                {
                                    newPrevIndex = index;
                                    previousPlayerOnSubstitute = true;
                                    break;
                                }
                            }
                        }
                    }
                    else
                    {
                        for (int index = 0; index < globalApplication.arrayListPlayernoFormationA.size(); index++)
                        {
                            if (globalApplication.arrayListPlayernoFormationA.get(index) == prevPlayerno)
                            {
                                newPrevIndex = index;
                                previousPlayerOnFormation = true;
                                break;
                            }
                        }

                        if (previousPlayerOnFormation == false)
                        {
                            for (int index = 0; index < globalApplication.arrayListPlayernoSubstituteA.size(); index++)
                            {
                                if (globalApplication.arrayListPlayernoSubstituteA.get(index) == prevPlayerno)
                                {
                                    newPrevIndex = index;
                                    previousPlayerOnSubstitute = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (previousPlayerOnFormation)
                    {
                        processClickedFormationToFormation(newPrevIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry, currIndex, currPlayerno, currCost, currSpirit, currChemistry);
                    }
                    else if (previousPlayerOnSubstitute)
                    {
                        processClickedSubstituteToFormation(newPrevIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry, currIndex, currPlayerno, currCost, currSpirit, currChemistry);
                    }
                    else
                    {
                        processClickedAllToFormation(prevIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry, currIndex, currPlayerno, currCost, currSpirit, currChemistry);
                        // A grid player refused for a red card or injury ends here, before kinds
                        // and totals change.
                        if (previouslyRedcardInjurySelected)
                        {
                            previouslyRedcardInjurySelected = false;
                            return;
                        }
                    }
                }

                // Update player lineupno
                if (globalApplication.isLineupB)
                {
                    // Kinds follow the move. The first-tapped player ends on the field and gets 1.
                    // A field player swapped with an empty bench spot gets 2. Two players swap
                    // their kinds.
                    if (playerPrev == null && playerCurr == null) {}    // Do nothing
                    else
                    {
                        if (playerPrev == null && playerCurr != null)
                        {
                            // Put from Substitute (playerCurr.lineupBKind != 1, 2) to Formation (2)
                            if (globalApplication.previousFormationSelectedState == 2)
                                playerCurr.lineupBKind = 2;
                        }
                        else if (playerPrev != null && playerCurr == null)
                        {
                            // Put from Formation (0, 2) to Substitute (1)
                            playerPrev.lineupBKind = 1;
                        }
                        else
                        {
                            // Switch Lineupno
                            int temp = playerPrev.lineupBKind;
                            playerPrev.lineupBKind = playerCurr.lineupBKind;
                            playerCurr.lineupBKind = temp;
                        }
                    }
                }
                else
                {
                    if (playerPrev == null && playerCurr == null) {}    // Do nothing
                    else
                    {
                        if (playerPrev == null && playerCurr != null)
                        {
                            // Put from Substitute to Formation
                            if (globalApplication.previousFormationSelectedState == 2)
                                playerCurr.lineupAKind = 2;
                        }
                        else if (playerPrev != null && playerCurr == null)
                        {
                            // Put from Formation to Substitute
                            playerPrev.lineupAKind = 1;
                        }
                        else
                        {
                            // Switch Lineupno
                            int temp = playerPrev.lineupAKind;
                            playerPrev.lineupAKind = playerCurr.lineupAKind;
                            playerCurr.lineupAKind = temp;
                        }
                    }
                }

                // The save icon appears only within the cost cap and when the lineup differs from
                // the snapshot.
                if (checkTotalCostPossible())   // Check Total Cost
                    checkLineupChange();
                else
                    enableSaveButton(false);

                updateTeamCostSpiritDisplay();

                if (globalApplication.previousFormationSelectedState == 3) // Substitution
                    adapter.cancelSelectPlayerCard();
                else
                    cancelSelectPlayerCard();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * First tap on a field slot. Selecting the keeper slot keeps visibility occupancy-based. Any
     * other slot respaces the centre neighbours around it and reveals every target slot. The state
     * becomes 1.
     */
    void processClickedFormation(int currIndex, int currPlayerno)
    {
        // rearrange formation location

        if (currIndex == 27)
        {
            setFormationVisibility(false);
        }
        else
        {
            if (globalApplication.isLineupB)
                rearrangeFormationLocation(arrayListPositionViewOnFormation, globalApplication.arrayListPlayernoFormationB, currIndex);
            else
                rearrangeFormationLocation(arrayListPositionViewOnFormation, globalApplication.arrayListPlayernoFormationA, currIndex);

            setFormationVisibility(true);
        }

        setFormationPlayerClickedVisibility(selectedPlayerCardCurr, currPlayerno);

        globalApplication.previousFormationSelectedState = 1;   // Current Field
    }

    /**
     * Swaps two field slots. The data lists are swapped at once; the cards follow after animations
     * started from a worker thread. The destination card, if any, slides to the origin and the
     * origin card to the destination. Each listener re-parents its card when the animation ends
     * and recomputes the shown overall for the new slot.
     */
    public void processClickedFormationToFormation(int prevIndex, int prevPlayerno, int prevCost, int prevSpirit, int prevChemistry, int currIndex, int currPlayerno, int currCost, int currSpirit, int currChemistry)
    {
        // Update Lineup
        updateFormationLineup(prevIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry, currIndex, currPlayerno, currCost, currSpirit, currChemistry);

        // previous location, current location
        final RelativeLayout rlPrev = arrayListPositionViewOnFormation.get(prevIndex);
        final RelativeLayout rlCurr = arrayListPositionViewOnFormation.get(currIndex);

        // Child 0 is the empty marker and child 1 the card (null for an empty slot); they are
        // captured now, before the views are rearranged.
        final RelativeLayout rlPrevChild0 = (RelativeLayout) rlPrev.getChildAt(0);
        final RelativeLayout rlPrevChild1 = (RelativeLayout) rlPrev.getChildAt(1);
        final RelativeLayout rlCurrChild0 = (RelativeLayout) rlCurr.getChildAt(0);
        final RelativeLayout rlCurrChild1 = (RelativeLayout) rlCurr.getChildAt(1);

        final int prevPlayernoFinal = prevPlayerno;
        final int currPlayernoFinal = currPlayerno;

        // animation
        once = false;
        time = 0;
        timeProgress = 0;
        // The worker sleeps 250 ms per step and posts to handler. With "once", the animations
        // start on the first post only, about 250 ms after the tap. Slot rectangles are measured
        // inside the posted runnable, on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (timeProgress <= duration) {
                    timeProgress = doSomeWork();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first posted runnable builds animations; the second finds
                            // "once" already true.
                            if (once == false) {
                                Rect rectPrev = new Rect();
                                Rect rectCurr = new Rect();
                                rlPrev.getGlobalVisibleRect(rectPrev);
                                rlCurr.getGlobalVisibleRect(rectCurr);

                                int leftFactor = 0, bottomFactor = 0;

                                // anim1 exists only when the destination holds a player. A move
                                // into an empty slot is finished by anim2's listener instead.
                                if (currPlayernoFinal != -1) {
                                    TranslateAnimation anim1 = new TranslateAnimation(0, rectPrev.left - rectCurr.left, 0, rectPrev.bottom - rectCurr.bottom);
                                    anim1.setDuration(duration);
                                    anim1.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            // move the previous player view (rlPrevChild1) to rlCurr
                                            rlCurr.clearAnimation();
                                            try {
                                                RelativeLayout positionPlayerCurrEmpty = (RelativeLayout) rlCurr.getChildAt(0);
                                                positionPlayerCurrEmpty.setVisibility(View.INVISIBLE);

                                                RelativeLayout positionPlayerCurrPlayer = (RelativeLayout) rlCurr.getChildAt(1);
                                                if (positionPlayerCurrPlayer != null)
                                                    rlCurr.removeView(rlCurrChild1);

                                                if (rlPrevChild1.getParent() != null)
                                                    ((RelativeLayout) rlPrevChild1.getParent()).removeView(rlPrevChild1);

                                                // A real player's overall is recomputed for the
                                                // destination slot; a youth card is recoloured for
                                                // the destination row.
                                                if (prevPlayernoFinal > 0) {
                                                    Player player = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, prevPlayernoFinal);
                                                    int overall = player.playerValue.getOverallFromIndex(currIndex);
                                                    ((TextView) rlPrevChild1.findViewById(R.id.skillOverall)).setText("" + overall);
                                                }
                                                else
                                                    setYouthPlayerBackgroundColorOnFormation(rlPrevChild1, currIndex);

                                                rlCurr.addView(rlPrevChild1);
                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                                DialogFragmentBasic.showBasicAlertMessage(getActivity(), getString(R.string.str_Server_Error));
                                                activityGameScreen.TogglePage(2000);
                                            }
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }
                                    });

                                    rlCurr.startAnimation(anim1);
                                }

                                // leftFactor and bottomFactor are 0, so anim2 moves the origin by
                                // the difference of the two right edges and bottom edges.
                                TranslateAnimation anim2 = new TranslateAnimation(0, rectCurr.right - rectPrev.right + leftFactor, 0, rectCurr.bottom - rectPrev.bottom + bottomFactor);
                                anim2.setDuration(duration);
                                anim2.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        rlPrev.clearAnimation();
                                        try {
                                            // Move into an empty slot: the card is re-parented
                                            // here and the origin shows its empty marker again.
                                            // The title and centre spacing are refreshed because
                                            // the row counts changed.
                                            if (currPlayernoFinal == -1) // get the data position
                                            {
                                                try {
                                                    RelativeLayout positionPlayerCurrEmpty = (RelativeLayout) rlCurr.getChildAt(0);
                                                    positionPlayerCurrEmpty.setVisibility(View.INVISIBLE);

                                                    RelativeLayout positionPlayerCurrPlayer = (RelativeLayout) rlCurr.getChildAt(1);
                                                    if (positionPlayerCurrPlayer != null)
                                                        rlCurr.removeView(rlCurrChild1);

                                                    if (rlPrevChild1.getParent() != null)
                                                        ((RelativeLayout) rlPrevChild1.getParent()).removeView(rlPrevChild1);

                                                    if (prevPlayernoFinal > 0) {
                                                        Player player = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, prevPlayernoFinal);
                                                        int overall = player.playerValue.getOverallFromIndex(currIndex);
                                                        ((TextView) rlPrevChild1.findViewById(R.id.skillOverall)).setText("" + overall);
                                                    } else
                                                        setYouthPlayerBackgroundColorOnFormation(rlPrevChild1, currIndex);

                                                    rlCurr.addView(rlPrevChild1);

                                                    RelativeLayout positionPlayerPrevEmpty = (RelativeLayout) rlPrev.getChildAt(0);
                                                    positionPlayerPrevEmpty.setVisibility(View.VISIBLE);
                                                    rlPrev.removeView(rlPrevChild1);

                                                    activityGameScreen.textViewActionBarTitle.setText(getFormationPositionString());

                                                    if (globalApplication.isLineupB)
                                                        rearrangeFormationLocation(arrayListPositionViewOnFormation, globalApplication.arrayListPlayernoFormationB, currIndex);
                                                    else
                                                        rearrangeFormationLocation(arrayListPositionViewOnFormation, globalApplication.arrayListPlayernoFormationA, currIndex);
                                                }
                                                catch (Exception e)
                                                {
                                                    e.printStackTrace();
                                                    DialogFragmentBasic.showBasicAlertMessage(getActivity(), getString(R.string.str_Server_Error));
                                                    activityGameScreen.TogglePage(2000);
                                                }
                                            }
                                            else {
                                                // Swap case: the destination's old card moves back
                                                // to the origin, with its overall recomputed for the
                                                // origin slot.
                                                rlPrev.removeView(rlPrevChild1);

                                                if (rlCurrChild1.getParent() != null)
                                                    ((RelativeLayout) rlCurrChild1.getParent()).removeView(rlCurrChild1);

                                                if (currPlayernoFinal > 0) {
                                                    Player player = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, currPlayernoFinal);
                                                    int overall = player.playerValue.getOverallFromIndex(prevIndex);
                                                    ((TextView) rlCurrChild1.findViewById(R.id.skillOverall)).setText("" + overall);
                                                } else
                                                    setYouthPlayerBackgroundColorOnFormation(rlCurrChild1, prevIndex);

                                                rlPrev.addView(rlCurrChild1);
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });

                                rlPrev.startAnimation(anim2);

                                once = true;
                            }
                        }
                    });
                }
            }

            // Sleeps one step and returns the accumulated time, which the loop compares with
            // duration.
            private int doSomeWork()
            {
                try {
                    Thread.sleep(duration);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                time += duration;
                return time;
            }
        }).start();
    }

    /**
     * Swaps bench position prevIndex with field slot currIndex. Both new cards are built first.
     * The worker starts the cross animation at about 250 ms and posts the view swap after its loop
     * ends at about 500 ms, once the 250 ms animation has finished.
     */
    public void processClickedSubstituteToFormation(int prevIndex, int prevPlayerno, int prevCost, int prevSpirit, int prevChemistry, int currIndex, int currPlayerno, int currCost, int currSpirit, int currChemistry) {
        // Field slot currIndex takes the bench player, and bench position prevIndex takes the
        // field player, or -1 when the field slot was empty.
        updateFormationLineup(currIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry);
        updateSubstituteLineup(prevIndex, currPlayerno, currCost, currSpirit, currChemistry);

        // new player views for the formation and substitute positions
        final View viewPlayerFormation = getFormationPlayerView(currIndex, prevPlayerno);
        final View viewPlayerSubstitute = getSubstitutePlayerView(prevIndex, currPlayerno);

        final RelativeLayout rlCurr = arrayListPositionViewOnFormation.get(currIndex);

        // animation
        once = false;
        time = 0;
        timeProgress = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(timeProgress <= duration)
                {
                    timeProgress = doSomeWork();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (once == false)
                            {
                                Rect rectPrev = new Rect();
                                Rect rectCurr = new Rect();
                                // Bench cards are found by child position, so the row's child
                                // order must match the bench positions.
                                layoutSubPlayers.getChildAt(prevIndex).getGlobalVisibleRect(rectPrev);
                                rlCurr.getGlobalVisibleRect(rectCurr);

                                TranslateAnimation anim1 = new TranslateAnimation(0, rectPrev.left - rectCurr.left, 0, rectPrev.bottom - rectCurr.bottom);
                                anim1.setDuration(duration);
                                rlCurr.startAnimation(anim1);

                                TranslateAnimation anim2 = new TranslateAnimation(0, rectCurr.left - rectPrev.left, 0, rectCurr.bottom - rectPrev.bottom);
                                anim2.setDuration(duration);
                                layoutSubPlayers.getChildAt(prevIndex).startAnimation(anim2);

                                once = true;
                            }
                        }
                    });
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutSubPlayers.getChildAt(prevIndex).clearAnimation();
                        rlCurr.clearAnimation();

                        layoutSubPlayers.removeViewAt(prevIndex);
                        layoutSubPlayers.addView(viewPlayerSubstitute, prevIndex);

                        RelativeLayout positionPlayerCurrPlayer = (RelativeLayout) rlCurr.getChildAt(1);
                        rlCurr.removeView(positionPlayerCurrPlayer);
                        rlCurr.addView(viewPlayerFormation);
                    }
                });
            }

            private int doSomeWork() {
                try {
                    Thread.sleep(duration);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                time += duration;
                return time;
            }
        }).start();
    }

	/**
	 * Places a grid player into field slot currIndex after the red-card and injury check. The new
	 * card replaces child 1 of the slot that holds selectedPlayerCardCurr. A refusal sets
	 * previouslyRedcardInjurySelected for the caller.
	 */
	public void processClickedAllToFormation(
			int prevIndex,
			int prevPlayerno,
			int prevCost,
			int prevSpirit,
			int prevChemistry,
			int currIndex,
			int currPlayerno,
			int currCost,
			int currSpirit,
			int currChemistry)
	{
		// The helper has already shown the message and cancelled the selection when it refuses.
		if (!checkPlayerRedcardInjury(prevPlayerno))
		{
			updateFormationLineup(currIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry);

			View viewPlayerFormation = getFormationPlayerView(currIndex, prevPlayerno);

			RelativeLayout rlParent = (RelativeLayout)selectedPlayerCardCurr.getParent();
			rlParent.removeViewAt(1);
			rlParent.addView(viewPlayerFormation);
		}
		else
		{
			previouslyRedcardInjurySelected = true;
		}
	}

	/**
	 * Bench tap: the ids position_30..36 give 30-36, and the bench list index is that number minus
	 * 30. The previous/current bookkeeping mirrors the field handler.
	 */
	void processOnClickPlayerOnSubstitute(View v)
	{
		try
		{
			selectedIndexOnFormation = Integer.parseInt(UtilityAndroid.getIDName(v, R.id.class).replace("position_", ""));

			if (globalApplication.isLineupB)
			{
				selectedPlayerno = globalApplication.arrayListPlayernoSubstituteB.get(selectedIndexOnFormation - 30).intValue();
			}
			else
			{
				selectedPlayerno = globalApplication.arrayListPlayernoSubstituteA.get(selectedIndexOnFormation - 30).intValue();
			}
			// On the bench the tapped view is the card itself, unlike a field slot, which contains
			// its card.
			selectedPlayerCardCurr = (RelativeLayout)v;

			if (globalApplication.previousFormationSelectedState == 3)
			{
				selectedPlayernoPrevious = adapter.selectedPlayerno;
			}
			
			processSubstituteLogic(selectedIndexOnFormationPrevious, selectedPlayernoPrevious, selectedIndexOnFormation, selectedPlayerno);

			if (globalApplication.previousFormationSelectedState != 0)
			{
				selectedIndexOnFormationPrevious = selectedIndexOnFormation;
				selectedPlayernoPrevious = selectedPlayerno;
				selectedPlayerCardPrev = selectedPlayerCardCurr;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			DialogFragmentBasic.showBasicAlertMessage(getActivity(), getString(R.string.str_Server_Error));
			activityGameScreen.TogglePage(2000);
		}
	}

	/**
	 * Second-tap logic for a bench target, mirroring processFormationLogic. currIndex becomes a
	 * 0-6 bench position, and so does prevIndex when the first tap was on the bench. The keeper
	 * check gets slot ids back by adding 30.
	 */
	void processSubstituteLogic(int prevIndex, int prevPlayerno, int currIndex, int currPlayerno)
	{
		boolean checkDuplicate;
		// The same bench position tapped twice cancels the selection.
		if (prevIndex == currIndex)
		// same position clicked again: cancel the selection.
		{
			cancelSelectPlayerCard();
		}
		else
		{
			currIndex -= 30;
			if (globalApplication.previousFormationSelectedState == 2)
			{
				prevIndex -= 30;
			}

			if (globalApplication.previousFormationSelectedState == 0)
			// if 1st time selecting from source
			{
				// A first bench tap only selects.
				processClickedSubstitute(currPlayerno);
			}
			else
			{
				if (globalApplication.previousFormationSelectedState == 1)
				{
					if (checkGKPositionError(prevIndex, prevPlayerno, currIndex + 30, currPlayerno))
					{
						return;
					}
				}
				else if (globalApplication.previousFormationSelectedState == 2)
				{
					if (checkGKPositionError(prevIndex + 30, prevPlayerno, currIndex + 30, currPlayerno))
					{
						return;
					}
				}
				else
				{
					if (checkGKPositionError(prevIndex, prevPlayerno, currIndex + 30, currPlayerno))
					{
						return;
					}
				}

				Player playerPrev = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, prevPlayerno);
				Player playerCurr = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, currPlayerno);
				Player lineupPlayer = null;

				checkDuplicate = true;
				if (prevIndex != -1 && currIndex != -1)
				// From position to position
				{	
					checkDuplicate = false;
				}
				else if (prevIndex == -1)
				// From all to position
				{
					lineupPlayer = playerPrev;
				}
				else if (currIndex == -11)
				// From position to all
				{
					lineupPlayer = playerCurr;
				}
				if (playerPrev != null && playerCurr != null)
				{
					if (globalApplication.isLineupB)
					{
						if (playerPrev.lineupBKind != 3 && playerCurr.lineupBKind != 3)
						{
							checkDuplicate = false;
						}
					}
					else
					{
						if (playerPrev.lineupAKind != 3 && playerCurr.lineupAKind != 3)
						{
							checkDuplicate = false;
						}
					}
				}
				else if (playerPrev == null && playerCurr != null)
				{
					if (globalApplication.isLineupB)
					{
						if (playerCurr.lineupBKind == 1 || playerCurr.lineupBKind == 2)
						{
							checkDuplicate = false;
						}
					}
					else
					{
						if (playerCurr.lineupAKind == 1 || playerCurr.lineupAKind == 2)
						{
							checkDuplicate = false;
						}
					}
				}
				else if (playerCurr == null && playerPrev != null)
				{
					if (globalApplication.isLineupB)
					{
						if (playerPrev.lineupBKind == 1 || playerPrev.lineupBKind == 2)
						{
							checkDuplicate = false;
						}
					}
					else
					{
						if (playerPrev.lineupAKind == 1 || playerPrev.lineupAKind == 2)
						{
							checkDuplicate = false;
						}
					}
				}

				// Unlike the field version, this scan covers both the field and bench lists.
				if (checkDuplicate)
				{
					ArrayList<Integer> arrayListPlayerno = new ArrayList<Integer>();
					if (globalApplication.isLineupB)
					{
						arrayListPlayerno.addAll(globalApplication.arrayListPlayernoFormationB);
						arrayListPlayerno.addAll(globalApplication.arrayListPlayernoSubstituteB);
					}
					else
					{
						arrayListPlayerno.addAll(globalApplication.arrayListPlayernoFormationA);
						arrayListPlayerno.addAll(globalApplication.arrayListPlayernoSubstituteA);
					}

					for (int a = 0; a < arrayListPlayerno.size(); a++)
					{
						int playerno = arrayListPlayerno.get(a);
						if (playerno == -1)
						{
							continue;
						}
						Player findPlayer = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, playerno);
						if (findPlayer != null && findPlayer.playerOrigino == lineupPlayer.playerOrigino)
						// a player of the same origin is already in the formation or on the bench.
						{
							DialogFragmentBasic.showBasicAlertMessage(activityGameScreen, getString(R.string.str_Error_DuplicatePlayer));
							if (globalApplication.previousFormationSelectedState == 3)
							// check if selected from AllPlayer.
							{
								adapter.cancelSelectPlayerCard();
							}
							else
							{
								cancelSelectPlayerCard();
							}
							return;
						}
					}
				}

				int prevCost = 0;
				int currCost = 0;
				int prevSpirit = 0;
				int currSpirit = 0;
				int prevChemistry = -1;
				int currChemistry = -1;

				// Youth and empty values are the same as in processFormationLogic.
				if (prevPlayerno == 0)
				{
					prevCost = 1;
					prevSpirit = 50;
				}
				else if (playerPrev != null)
				{
					prevCost = playerPrev.cost;
					prevSpirit = playerPrev.spirit;
					prevChemistry = playerPrev.teamColor;
				}

				if (currPlayerno == 0)
				{
					currCost = 1;
					currSpirit = 50;
				}
				else if (playerCurr != null)
				{
					currCost = playerCurr.cost;
					currSpirit = playerCurr.spirit;
					currChemistry = playerCurr.teamColor;
				}

				if (globalApplication.previousFormationSelectedState == 1)
				{
					// Formation to Substitute
					processClickedFormationToSubstitute(prevIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry, currIndex, currPlayerno,
							currCost, currSpirit, currChemistry);
				}
				else if (globalApplication.previousFormationSelectedState == 2)
				{
					// Substitute to Substitute
					processClickedSubstituteToSubstitute(prevIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry, currIndex, currPlayerno,
							currCost, currSpirit, currChemistry);
				}
				else if (globalApplication.previousFormationSelectedState == 3)
				{
					// For a grid pick, prevIndex is replaced by the player's current field or
					// bench index when he is found; otherwise he enters from the grid.
					boolean previousPlayerOnFormation = false;
					boolean previousPlayerOnSubstitute = false;

					if (globalApplication.isLineupB)
					{
						for (int i = 0; i < globalApplication.arrayListPlayernoFormationB.size(); i++)
						{
							if (globalApplication.arrayListPlayernoFormationB.get(i) == prevPlayerno)
							{
								previousPlayerOnFormation = true;
								prevIndex = i;
								break;
							}
						}
						if (!previousPlayerOnFormation)
						{
							for (int i = 0; i < globalApplication.arrayListPlayernoSubstituteB.size(); i++)
							{
								if (globalApplication.arrayListPlayernoSubstituteB.get(i) == prevPlayerno)
								{
									previousPlayerOnSubstitute = true;
									prevIndex = i;
									break;
								}
							}
						}
					}
					else
					{
						for (int i = 0; i < globalApplication.arrayListPlayernoFormationA.size(); i++)
						{
							if (globalApplication.arrayListPlayernoFormationA.get(i) == prevPlayerno)
							{
								previousPlayerOnFormation = true;
								prevIndex = i;
								break;
							}
						}
						if (!previousPlayerOnFormation)
						{
							for (int i = 0; i < globalApplication.arrayListPlayernoSubstituteA.size(); i++)
							{
								if (globalApplication.arrayListPlayernoSubstituteA.get(i) == prevPlayerno)
								{
									previousPlayerOnSubstitute = true;
									prevIndex = i;
									break;
								}
							}
						}
					}
					if (previousPlayerOnFormation)
					{
						processClickedFormationToSubstitute(prevIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry, currIndex, currPlayerno,
								currCost, currSpirit, currChemistry);
					}
					else if (previousPlayerOnSubstitute)
					{
						processClickedSubstituteToSubstitute(prevIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry, currIndex,
								currPlayerno, currCost, currSpirit, currChemistry);
					}
					else
					// if didn't pick from Formation/Substitute
					{
						processClickedAllToSubstitute(prevIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry, currIndex, currPlayerno,
								currCost, currSpirit, currChemistry);
						if (previouslyRedcardInjurySelected)
						{
							previouslyRedcardInjurySelected = false;
							return;
						}
					}
				}				
				// Kinds after a bench move. A bench player moving into an empty field slot gets 1.
				// A player moving onto an empty bench position gets 2. Two players swap their
				// kinds.
				if (globalApplication.isLineupB)
				{
					if (playerPrev == null && playerCurr == null)
					{
						;
					}
					else if (playerPrev == null && playerCurr != null)
					// if blank is selected.
					{
						if (globalApplication.previousFormationSelectedState == 1)
						{
							playerCurr.lineupBKind = 1;
						}
					}
					else if (playerPrev != null && playerCurr == null)
					// if selects normal from blank.
					{
						playerPrev.lineupBKind = 2;
					}
					else
					// changing source kind.
					{
						int temp = playerPrev.lineupBKind;
						playerPrev.lineupBKind = playerCurr.lineupBKind;
						playerCurr.lineupBKind = temp;
					}					
				}
				else
				{
					if (playerPrev == null && playerCurr == null)
					{
						;
					}
					else if (playerPrev == null && playerCurr != null)
					// if blank is selected.
					{
						if (globalApplication.previousFormationSelectedState == 1)
						{
							playerCurr.lineupAKind = 1;
						}
					}
					else if (playerPrev != null && playerCurr == null)
					// if selects normal from blank.
					{
						playerPrev.lineupAKind = 2;
					}
					else
					// changing source kind.
					{
						int temp = playerPrev.lineupAKind;
						playerPrev.lineupAKind = playerCurr.lineupAKind;
						playerCurr.lineupAKind = temp;
					}
				}
				// Same ending as processFormationLogic: cost check, totals, selection cleared,
				// grid refreshed.
				if (checkTotalCostPossible())
				{
					checkLineupChange();
				}
				else
				{
					enableSaveButton(false);
				}
				updateTeamCostSpiritDisplay();
				if (globalApplication.previousFormationSelectedState == 3)
				// player selected from AllPlayers.
				{
					adapter.cancelSelectPlayerCard();
				}
				else
				{
					cancelSelectPlayerCard();
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * First tap on a bench card: it is marked and the state becomes 2.
	 */
	void processClickedSubstitute(int currPlayerno)
	{
		setSubstitutePlayerClickedVisibility(selectedPlayerCardCurr, currPlayerno);

		globalApplication.previousFormationSelectedState = 2;
	}

	/**
	 * Swaps field slot prevIndex with bench position currIndex: the field slot gets the bench
	 * player and the bench position the field player. It uses the same two-step timing as
	 * processClickedSubstituteToFormation, with the card swap posted at about 500 ms.
	 */
	public void processClickedFormationToSubstitute(int prevIndex, int prevPlayerno, int prevCost, int prevSpirit, int prevChemistry, int currIndex,
			int currPlayerno, int currCost, int currSpirit, int currChemistry)
	{
		// Field slot prevIndex takes the bench player, or -1 when the bench position was empty,
		// and bench position currIndex takes the field player.
		updateFormationLineup(prevIndex, currPlayerno, currCost, currSpirit, currChemistry);
		updateSubstituteLineup(currIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry);

		View viewPlayerFormation = getFormationPlayerView(prevIndex, currPlayerno);
		View viewPlayerSubstitute = getSubstitutePlayerView(currIndex, prevPlayerno);
		RelativeLayout rlPrev = arrayListPositionViewOnFormation.get(prevIndex);

		once = false;
		time = 0;
		timeProgress = 0;
		new Thread(new Runnable()
		{
			public void run()
			{
				while (timeProgress <= duration)
				{
					timeProgress = doSomeWork();
					handler.post(new Runnable()
					{
						public void run()
						{
							if (!once)
							{
								Rect rectPrev = new Rect();
								Rect rectCurr = new Rect();
								rlPrev.getGlobalVisibleRect(rectPrev);
								layoutSubPlayers.getChildAt(currIndex).getGlobalVisibleRect(rectCurr);

								TranslateAnimation anim1 = new TranslateAnimation(0, rectPrev.left - rectCurr.left, 0, rectPrev.bottom - rectCurr.bottom);
								anim1.setDuration(duration);
								layoutSubPlayers.getChildAt(currIndex).startAnimation(anim1);

								TranslateAnimation anim2 = new TranslateAnimation(0, rectCurr.left - rectPrev.left, 0, rectCurr.bottom - rectPrev.bottom);
								anim2.setDuration(duration);
								rlPrev.startAnimation(anim2);

								once = true;
							}
						}
					});
				}

				// Posted after the loop, once the 250 ms animation has run, so the swap happens at
				// about 500 ms.
				handler.post(new Runnable()
				{
					public void run()
					{
						layoutSubPlayers.getChildAt(currIndex).clearAnimation();
						rlPrev.clearAnimation();

						RelativeLayout childPlayer = (RelativeLayout)rlPrev.getChildAt(1);
						rlPrev.removeView(childPlayer);
						rlPrev.addView(viewPlayerFormation);

						layoutSubPlayers.removeViewAt(currIndex);
						layoutSubPlayers.addView(viewPlayerSubstitute, currIndex);
					}
				});
			}

			private int doSomeWork()
			{
				try
				{
					Thread.sleep(duration);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				time += duration;
				return time;
			}
		}).start();
	}

	/**
	 * Swaps two bench positions. The new cards are built for the opposite positions before the
	 * animation. At the end each old card is replaced at its own index, which keeps the row's
	 * child order.
	 */
	public void processClickedSubstituteToSubstitute(
			int prevIndex,
			int prevPlayerno,
			int prevCost,
			int prevSpirit,
			int prevChemistry,
			int currIndex,
			int currPlayerno,
			int currCost,
			int currSpirit,
			int currChemistry)
	{
		// Data swap first, so the cards built next read their new positions.
		updateSubstituteLineup(prevIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry, currIndex, currPlayerno, currCost, currSpirit, currChemistry);

		final View rlPrev = getSubstitutePlayerView(currIndex, prevPlayerno);
		final View rlCurr = getSubstitutePlayerView(prevIndex, currPlayerno);

		once = false;
		time = 0;
		timeProgress = 0;
		new Thread(new Runnable()
		{
			public void run()
			{
				while (timeProgress <= duration)
				{
					timeProgress = doSomeWork();
					handler.post(new Runnable()
					{
						public void run()
						{
							if (!once)
							{
								Rect rectPrev = new Rect();
								Rect rectCurr = new Rect();
								layoutSubPlayers.getChildAt(prevIndex).getGlobalVisibleRect(rectPrev);
								layoutSubPlayers.getChildAt(currIndex).getGlobalVisibleRect(rectCurr);

								TranslateAnimation anim1 = new TranslateAnimation(0, rectPrev.left - rectCurr.left, 0, rectPrev.bottom - rectCurr.bottom);
								anim1.setDuration(duration);
								layoutSubPlayers.getChildAt(currIndex).startAnimation(anim1);

								TranslateAnimation anim2 = new TranslateAnimation(0, rectCurr.left - rectPrev.left, 0, rectCurr.bottom - rectPrev.bottom);
								anim2.setDuration(duration);
								layoutSubPlayers.getChildAt(prevIndex).startAnimation(anim2);

								once = true;
							}
						}
					});
				}

				handler.post(new Runnable()
				{
					public void run()
					{
						layoutSubPlayers.getChildAt(currIndex).clearAnimation();
						layoutSubPlayers.getChildAt(prevIndex).clearAnimation();

						layoutSubPlayers.removeViewAt(currIndex);
						layoutSubPlayers.addView(rlPrev, currIndex);
						layoutSubPlayers.removeViewAt(prevIndex);
						layoutSubPlayers.addView(rlCurr, prevIndex);
					}
				});
			}

			private int doSomeWork()
			{
				try
				{
					Thread.sleep(duration);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				time += duration;
				return time;
			}
		}).start();
	}

	/**
	 * Puts a grid player into bench position currIndex after the red-card and injury check; the
	 * card is replaced at once, without animation.
	 */
	public void processClickedAllToSubstitute(
			int prevIndex,
			int prevPlayerno,
			int prevCost,
			int prevSpirit,
			int prevChemistry,
			int currIndex,
			int currPlayerno,
			int currCost,
			int currSpirit,
			int currChemistry)
	{
		if (!checkPlayerRedcardInjury(prevPlayerno))
		{
			updateSubstituteLineup(currIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry);

			View viewPlayerSubstitute = getSubstitutePlayerView(currIndex, prevPlayerno);
			layoutSubPlayers.removeViewAt(currIndex);
			layoutSubPlayers.addView(viewPlayerSubstitute, currIndex);
		}
		else
		{
			previouslyRedcardInjurySelected = true;
		}
	}

	/**
	 * Public entry for a pick from the all-players grid; all the logic is in
	 * processAllPlayersLogic.
	 */
	public void processOnClickAllPlayers(int playernoFromAll)
	{
		processAllPlayersLogic(playernoFromAll);
	}

	/**
	 * Handles a grid pick made after a field card (state 1) or bench card (state 2) was selected.
	 * The grid player is checked for red card or injury, then against the keeper rule with the
	 * grid side as index -1. Depending on where the grid player already sits, the selected slot is
	 * swapped with his field slot or bench position, or he is placed fresh.
	 */
	void processAllPlayersLogic(int playernoFromAll)
	{
		selectedPlayerno = playernoFromAll;

		// A red card or injury stops the pick before any other check; the helper has already
		// cancelled the selection.
		if (checkPlayerRedcardInjury(playernoFromAll))
			return;

		// The grid side is passed as index -1, which always brings the move into the keeper check.
		if (checkGKPositionError(selectedIndexOnFormationPrevious, selectedPlayernoPrevious, -1, playernoFromAll))
			return;

		// State 2: a substitute slot was selected; its index is stored with an offset of 30
		if (globalApplication.previousFormationSelectedState == 2)
		{
			selectedIndexOnFormationPrevious -= 30;
		}

		Player playerPrev = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, selectedPlayernoPrevious);
		Player playerCurr = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, playernoFromAll);

		boolean checkDuplicate = true;
		// checkPlayerRedcardInjury has already returned for an unknown playerno, so playerCurr is
		// non-null from here. Picking a card with the same origin as the selected one skips the
		// duplicate scan.
		if (playerPrev != null && playerPrev.playerOrigino == playerCurr.playerOrigino)
			checkDuplicate = false;
		else
		{
			if (playerPrev != null && playerCurr != null)
			{
				if (globalApplication.isLineupB)
				{
					if (playerPrev.lineupBKind != 3 &&
							playerCurr.lineupBKind != 3)
					{
						checkDuplicate = false;
					}
				}
				else
				{
					if (playerPrev.lineupAKind != 3 &&
							playerCurr.lineupAKind != 3)
					{
						checkDuplicate = false;
					}
				}
			}
			else if (playerPrev == null && playerCurr != null)
			{
				if (globalApplication.isLineupB)
				{
					if (playerCurr.lineupBKind == 1
							||
							playerCurr.lineupBKind == 2)
					{
						checkDuplicate = false;
					}
				}
				else
				{
					if (playerCurr.lineupAKind == 1
							||
							playerCurr.lineupAKind == 2)
					{
						checkDuplicate = false;
					}
				}
			}
			else if (playerCurr == null && playerPrev != null)
			{
				if (globalApplication.isLineupB)
				{
					if (playerPrev.lineupBKind == 1
							||
							playerPrev.lineupBKind == 2)
					{
						checkDuplicate = false;
					}
				}
				else
				{
					if (playerPrev.lineupAKind == 1
							||
							playerPrev.lineupAKind == 2)
					{
						checkDuplicate = false;
					}
				}
			}
		}

		// The duplicate scan covers the field only, comparing origins with the grid player.
		if (checkDuplicate)
		{
			Player player = playerCurr;

			ArrayList<Integer> arrayListPlayerno;
			if (globalApplication.isLineupB)
				arrayListPlayerno = globalApplication.arrayListPlayernoFormationB;
			else
				arrayListPlayerno = globalApplication.arrayListPlayernoFormationA;

			for (int i = 0; i < arrayListPlayerno.size(); i++)
			{
				int playerno = arrayListPlayerno.get(i);
				if (playerno != -1)
				{
					Player findPlayer = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, playerno);
					if (findPlayer != null && findPlayer.playerOrigino == player.playerOrigino)
					{
						DialogFragmentBasic.showBasicAlertMessage(activityGameScreen, getString(R.string.str_Error_DuplicatePlayer));

						if (globalApplication.previousFormationSelectedState == 3)
						{
							adapter.cancelSelectPlayerCard();
						}
						else
						{
							cancelSelectPlayerCard();
						}

						return;
					}
				}
			}
		}

		int playerCost = -1;
		int playerSpirit = -1;
		int playerChemistry = -1;
		// playerCurr is non-null here, so the grid player's own cost, spirit and chemistry are
		// used.
		if (playerCurr == null)
		{
			playerCost = 1;
			playerSpirit = 50;
			playerChemistry = -1;
		}
		else
		{
			playerCost = playerCurr.cost;
			playerSpirit = playerCurr.spirit;
			playerChemistry = playerCurr.teamColor;
		}

		// An empty or youth slot has no record, so a placeholder Player is made. It carries the
		// kind of the selected side (2 bench, 1 field), and the kind swap below hands that kind to
		// the grid player.
		if (playerPrev == null)
		{
			playerPrev = new Player();
			if (globalApplication.isLineupB)
			{
				if (globalApplication.previousFormationSelectedState == 2)
				{
					playerPrev.lineupBKind = 2;
				}
				else
				{
					playerPrev.lineupBKind = 1;
				}
			}
			else
			{
				if (globalApplication.previousFormationSelectedState == 2)
				{
					playerPrev.lineupAKind = 2;
				}
				else
				{
					playerPrev.lineupAKind = 1;
				}
			}
		}

		// Finds the grid player in the active lineup, field first, then bench.
		boolean allPlayerOnFormation = false;
		boolean allPlayerOnSubstitute = false;

		int index = 0;
		if (globalApplication.isLineupB)
		{
			for (index = 0; index < globalApplication.arrayListPlayernoFormationB.size(); index++)
			{
				if (globalApplication.arrayListPlayernoFormationB.get(index) == playernoFromAll)
				{
					allPlayerOnFormation = true;
					break;
				}
			}
			if (!allPlayerOnFormation)
			{
				for (index = 0; index < globalApplication.arrayListPlayernoSubstituteB.size(); index++)
				{
					if (globalApplication.arrayListPlayernoSubstituteB.get(index) == playernoFromAll)
					{
						allPlayerOnSubstitute = true;
						break;
					}
				}
			}
		}
		else
		{
			for (index = 0; index < globalApplication.arrayListPlayernoFormationA.size(); index++)
			{
				if (globalApplication.arrayListPlayernoFormationA.get(index) == playernoFromAll)
				{
					allPlayerOnFormation = true;
					break;
				}
			}
			if (!allPlayerOnFormation)
			{
				for (index = 0; index < globalApplication.arrayListPlayernoSubstituteA.size(); index++)
				{
					if (globalApplication.arrayListPlayernoSubstituteA.get(index) == playernoFromAll)
					{
						allPlayerOnSubstitute = true;
						break;
					}
				}
			}
		}

		if (globalApplication.previousFormationSelectedState == 1)
		{
			// The grid player sits in another field slot: the selected field slot is swapped with
			// his.
			if (allPlayerOnFormation)
			{
				//Find position index of player on formation

				int newCurrIndex = -1;
				if (globalApplication.isLineupB)
				{
					for (index = 0; index < globalApplication.arrayListPlayernoFormationB.size(); index++)
					{
						if (playerCurr.playerno == globalApplication.arrayListPlayernoFormationB.get(index))
						{
							newCurrIndex = index;
							break;
						}
					}
				}
				else
				{
					for (index = 0; index < globalApplication.arrayListPlayernoFormationA.size(); index++)
					{
						if (playerCurr.playerno == globalApplication.arrayListPlayernoFormationA.get(index))
						{
							newCurrIndex = index;
							break;
						}
					}
				}

				processClickedFormationToFormation(selectedIndexOnFormationPrevious, selectedPlayernoPrevious, playerPrev.cost, playerPrev.spirit,
						playerPrev.teamColor,
						newCurrIndex, selectedPlayerno, playerCost, playerSpirit, playerChemistry);
			}
			else if (allPlayerOnSubstitute)
			{
				int newCurrIndex = -1;
				if (globalApplication.isLineupB)
				{
					for (index = 0; index < globalApplication.arrayListPlayernoSubstituteB.size(); index++)
					{
						if (playerCurr.playerno == globalApplication.arrayListPlayernoSubstituteB.get(index))
						{
							newCurrIndex = index;
							break;
						}
					}
				}
				else
				{
					for (index = 0; index < globalApplication.arrayListPlayernoSubstituteA.size(); index++)
					{
						if (playerCurr.playerno == globalApplication.arrayListPlayernoSubstituteA.get(index))
						{
							newCurrIndex = index;
							break;
						}
					}
				}

				processClickedFormationToSubstitute(selectedIndexOnFormationPrevious, selectedPlayernoPrevious, playerPrev.cost, playerPrev.spirit,
						playerPrev.teamColor,
						newCurrIndex, selectedPlayerno, playerCost, playerSpirit, playerChemistry);
			}
			else
			{
				// The grid player is not in the lineup: he replaces the occupant of the selected
				// field slot.
				processClickedFormationToAll(playernoFromAll, playerCost, playerSpirit, playerChemistry);
			}
		}
		else if (globalApplication.previousFormationSelectedState == 2)
		{
			// State 2: the selected card is on the bench, and the same three cases apply from the
			// bench side.
			if (allPlayerOnFormation)
			{
				int newCurrIndex = -1;
				if (globalApplication.isLineupB)
				{
					for (index = 0; index < globalApplication.arrayListPlayernoFormationB.size(); index++)
					{
						if (playerCurr.playerno == globalApplication.arrayListPlayernoFormationB.get(index))
						{
							newCurrIndex = index;
							break;
						}
					}
				}
				else
				{
					for (index = 0; index < globalApplication.arrayListPlayernoFormationA.size(); index++)
					{
						if (playerCurr.playerno == globalApplication.arrayListPlayernoFormationA.get(index))
						{
							newCurrIndex = index;
							break;
						}
					}
				}

				processClickedSubstituteToFormation(selectedIndexOnFormationPrevious, selectedPlayernoPrevious, playerPrev.cost, playerPrev.spirit,
						playerPrev.teamColor,
						newCurrIndex, selectedPlayerno, playerCost, playerSpirit, playerChemistry);
			}
			else if (allPlayerOnSubstitute)
			{
				// Both bench positions are found by scanning for their playernos.
				int newPrevIndex = -1;
				int newCurrIndex = -1;
				if (globalApplication.isLineupB)
				{
					for (index = 0; index < globalApplication.arrayListPlayernoSubstituteB.size(); index++)
					{
						if (playerPrev.playerno == globalApplication.arrayListPlayernoSubstituteB.get(index))
						{
							newPrevIndex = index;
						}
						if (playerCurr.playerno == globalApplication.arrayListPlayernoSubstituteB.get(index))
						{
							newCurrIndex = index;
						}
					}
				}
				else
				{
					for (index = 0; index < globalApplication.arrayListPlayernoSubstituteA.size(); index++)
					{
						if (playerPrev.playerno == globalApplication.arrayListPlayernoSubstituteA.get(index))
						{
							newPrevIndex = index;
						}
						if (playerCurr.playerno == globalApplication.arrayListPlayernoSubstituteA.get(index))
						{
							newCurrIndex = index;
						}
					}
				}

				processClickedSubstituteToSubstitute(newPrevIndex, selectedPlayernoPrevious, playerPrev.cost, playerPrev.spirit,
						playerPrev.teamColor,
						newCurrIndex, selectedPlayerno, playerCost, playerSpirit, playerChemistry);
			}
			else
			{
				processClickedSubstituteToAll(playernoFromAll, playerCost, playerSpirit, playerChemistry);
			}
		}

		// After any of these moves the two players swap kinds; playerPrev is non-null here because
		// of the placeholder above.
		if (globalApplication.isLineupB)
		{
			if (playerPrev != null)
			{
				int temp = playerCurr.lineupBKind;
				playerCurr.lineupBKind = playerPrev.lineupBKind;
				playerPrev.lineupBKind = temp;
			}
			else
			{
				if (globalApplication.previousFormationSelectedState == 1)
				{
					playerCurr.lineupBKind = 1;
				}
				else if (globalApplication.previousFormationSelectedState == 2)
				{
					playerCurr.lineupBKind = 2;
				}
			}
		}
		else
		{
			if (playerPrev != null)
			{
				int temp = playerCurr.lineupAKind;
				playerCurr.lineupAKind = playerPrev.lineupAKind;
				playerPrev.lineupAKind = temp;
			}
			else
			{
				if (globalApplication.previousFormationSelectedState == 1)
				{
					playerCurr.lineupAKind = 1;
				}
				else if (globalApplication.previousFormationSelectedState == 2)
				{
					playerCurr.lineupAKind = 2;
				}
			}
		}

		//Update team cost / spirit
		updateTeamCostSpiritDisplay();

		// Totals were refreshed before this cost check; both read the same per-slot cost list.
		if (checkTotalCostPossible())
		{
			checkLineupChange();
		}
		else
		{
			enableSaveButton(false);
		}

		// The selection is cleared in this fragment and the grid refreshed to show the new kinds.
		cancelSelectPlayerCard();

		adapter.notifyDataSetChanged();
	}

	/**
	 * Bench position selectedIndexOnFormationPrevious, already reduced to 0-6, takes the grid
	 * player, and its card is replaced in place.
	 */
	void processClickedSubstituteToAll(int playernoFromAll, int playerCost, int playerSpirit, int playerChemistry)
	{
		// The card is built before the data write; bench cards read their values from the player
		// record, not from the per-slot lists.
		View viewPlayer = getSubstitutePlayerView(selectedIndexOnFormationPrevious, playernoFromAll);
		updateSubstituteLineup(selectedIndexOnFormationPrevious, playernoFromAll, playerCost, playerSpirit, playerChemistry);

		layoutSubPlayers.removeViewAt(selectedIndexOnFormationPrevious);
		layoutSubPlayers.addView(viewPlayer, selectedIndexOnFormationPrevious);
	}

	/**
	 * Field slot selectedIndexOnFormationPrevious takes the grid player. The slot holding the
	 * previously selected card gets the new card as its single card at child 1.
	 */
	void processClickedFormationToAll(int playernoFromAll, int playerCost, int playerSpirit, int playerChemistry)
	{
		View viewPlayer = getFormationPlayerView(selectedIndexOnFormationPrevious, playernoFromAll);
		updateFormationLineup(selectedIndexOnFormationPrevious, playernoFromAll, playerCost, playerSpirit, playerChemistry);

		RelativeLayout rlParent = (RelativeLayout) selectedPlayerCardPrev.getParent();
		if (rlParent != null)
		{
			if (rlParent.getChildCount() > 1)
			{
				rlParent.removeViewAt(1);
			}
			rlParent.addView(viewPlayer);
		}
	}

	/**
	 * Shows either the normal status layers or the flipped ones on a field card.
	 */
	void flipFormationPlayerView(View rl, boolean flip)
	{
		RelativeLayout relativeLayoutPlayerStatus = (RelativeLayout) rl.findViewById(R.id.relativeLayoutPlayerStatus);
		RelativeLayout relativeLayoutPlayerStatus0 = (RelativeLayout) rl.findViewById(R.id.relativeLayoutPlayerStatus0);

		RelativeLayout relativeLayoutPlayerStatusFlip = (RelativeLayout) rl.findViewById(R.id.relativeLayoutPlayerStatusFlip);
		RelativeLayout relativeLayoutPlayerStatusFlip0 = (RelativeLayout) rl.findViewById(R.id.relativeLayoutPlayerStatusFlip0);

		if (flip)
		{
			relativeLayoutPlayerStatus.setVisibility(View.INVISIBLE);
			relativeLayoutPlayerStatus0.setVisibility(View.INVISIBLE);

			relativeLayoutPlayerStatusFlip.setVisibility(View.VISIBLE);
			relativeLayoutPlayerStatusFlip0.setVisibility(View.VISIBLE);
		}
		else
		{
			relativeLayoutPlayerStatus.setVisibility(View.VISIBLE);
			relativeLayoutPlayerStatus0.setVisibility(View.VISIBLE);

			relativeLayoutPlayerStatusFlip.setVisibility(View.INVISIBLE);
			relativeLayoutPlayerStatusFlip0.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Bench cards. Flipped shows the alternate layer on a black background. Unflipped restores the
	 * colour by the player's main position, or by bench position (0, 1-2, 3-4, 5-6) for youth and
	 * unknown cards. A null card, such as an empty bench slot, is ignored.
	 */
	void flipSubstitutePlayerView(int index, int playerno, RelativeLayout rl, boolean flip)
	{
		if (rl != null)
		{
			RelativeLayout relativeLayoutPlayerStatus = (RelativeLayout) rl.findViewById(R.id.relativeLayoutPlayerStatus);
			RelativeLayout relativeLayoutPlayerStatusFlip = (RelativeLayout) rl.findViewById(R.id.relativeLayoutPlayerStatusFlip);

			ImageView imageViewBackground = (ImageView) rl.findViewById(R.id.imageViewBackground);

			if (relativeLayoutPlayerStatus != null)
			{
				int resId = 0;
				if (flip)
				{
					resId = R.drawable.rect_000000_r4;

					relativeLayoutPlayerStatus.setVisibility(View.INVISIBLE);
					relativeLayoutPlayerStatusFlip.setVisibility(View.VISIBLE);
				}
				else
				{
					Player player = null;
					if (playerno > 0)
						player = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, playerno);

					if (player != null)
					{
						int colorByPosition = getPositionColor(player.mainPosition);
						if (colorByPosition == resources.getColor(R.color.color_main_position_GK))
							resId = R.drawable.rect_ffde00_r4;
						else if (colorByPosition == resources.getColor(R.color.color_main_position_B))
							resId = R.drawable.rect_3ca6f7_r4;
						else if (colorByPosition == resources.getColor(R.color.color_main_position_M))
							resId = R.drawable.rect_6dde5e_r4;
						else if (colorByPosition == resources.getColor(R.color.color_main_position_F))
							resId = R.drawable.rect_e84e4e_r4;
					}
					else
					{
						// Empty slot: colour by the slot's position group
						if (index == 0)
							resId = R.drawable.rect_ffde00_r4;
						else if (index >= 1 && index <= 2)
							resId = R.drawable.rect_3ca6f7_r4;
						else if (index >= 3 && index <= 4)
							resId = R.drawable.rect_6dde5e_r4;
						else if (index >= 5 && index <= 6)
							resId = R.drawable.rect_e84e4e_r4;
					}

					relativeLayoutPlayerStatus.setVisibility(View.VISIBLE);
					relativeLayoutPlayerStatusFlip.setVisibility(View.INVISIBLE);
				}

				imageViewBackground.setBackgroundResource(resId);
			}
		}
	}

	/**
	 * Applies the viewing mode to every field card in an occupied slot (>= 0, youth included) and
	 * to each bench card found by its id. The two temporary arrays are sized from the lineup B
	 * lists for either lineup.
	 */
	void flipPlayersView(boolean flip)
	{
		//Formation
		int[] arrayFormationPlayerno = new int[globalApplication.arrayListPlayernoFormationB.size()];
		int[] arraySubstitutePlayerno = new int[globalApplication.arrayListPlayernoSubstituteB.size()];

		int index = 0;

		if (globalApplication.isLineupB)
		{
			for (index = 0; index < globalApplication.arrayListPlayernoFormationB.size(); index++)
			{
				arrayFormationPlayerno[index] = globalApplication.arrayListPlayernoFormationB.get(index).intValue();
			}

			for (index = 0; index < globalApplication.arrayListPlayernoSubstituteB.size(); index++)
			{
				arraySubstitutePlayerno[index] = globalApplication.arrayListPlayernoSubstituteB.get(index).intValue();
			}
		}
		else
		{
			for (index = 0; index < globalApplication.arrayListPlayernoFormationA.size(); index++)
			{
				arrayFormationPlayerno[index] = globalApplication.arrayListPlayernoFormationA.get(index).intValue();
			}

			for (index = 0; index < globalApplication.arrayListPlayernoSubstituteA.size(); index++)
			{
				arraySubstitutePlayerno[index] = globalApplication.arrayListPlayernoSubstituteA.get(index).intValue();
			}
		}

		for (index = 0; index < arrayListPositionViewOnFormation.size(); index++)
		{
			// Youth (0) cards are flipped too; empty slots have no card.
			if (arrayFormationPlayerno[index] >= 0)
				flipFormationPlayerView(arrayListPositionViewOnFormation.get(index), flip);
		}

		//Substitute (slot ids 30..36)
		for (index = 30; index < 37; index++)
		{
			// Bench cards are looked up by the ids getSubstitutePlayerView assigned; a missing id
			// yields null, which the flip method ignores.
			switch (index)
			{
				case 30:
					flipSubstitutePlayerView(index - 30, arraySubstitutePlayerno[index - 30],
							(RelativeLayout) layoutSubPlayers.findViewById(R.id.position_30), flip);
					break;
				case 31:
					flipSubstitutePlayerView(index - 30, arraySubstitutePlayerno[index - 30],
							(RelativeLayout) layoutSubPlayers.findViewById(R.id.position_31), flip);
					break;
				case 32:
					flipSubstitutePlayerView(index - 30, arraySubstitutePlayerno[index - 30],
							(RelativeLayout) layoutSubPlayers.findViewById(R.id.position_32), flip);
					break;
				case 33:
					flipSubstitutePlayerView(index - 30, arraySubstitutePlayerno[index - 30],
							(RelativeLayout) layoutSubPlayers.findViewById(R.id.position_33), flip);
					break;
				case 34:
					flipSubstitutePlayerView(index - 30, arraySubstitutePlayerno[index - 30],
							(RelativeLayout) layoutSubPlayers.findViewById(R.id.position_34), flip);
					break;
				case 35:
					flipSubstitutePlayerView(index - 30, arraySubstitutePlayerno[index - 30],
							(RelativeLayout) layoutSubPlayers.findViewById(R.id.position_35), flip);
					break;
				case 36:
					flipSubstitutePlayerView(index - 30, arraySubstitutePlayerno[index - 30],
							(RelativeLayout) layoutSubPlayers.findViewById(R.id.position_36), flip);
					break;
			}
		}
	}

	/**
	 * Writes one field slot. The roles of the outgoing player are cleared and the roles page's
	 * player list updated. Then the playerno, cost, spirit and chemistry are stored for the slot.
	 */
	public void updateFormationLineup(int position, int playerno, int playerCost, int playerSpirit, int playerChemistry)
	{
		if (globalApplication.isLineupB)
		{
			// The outgoing playerno is read from the slot before the slot is overwritten.
			removePlayerRoles(globalApplication.arrayListPlayernoFormationB.get(position).intValue(), playerno);

			globalApplication.arrayListPlayernoFormationB.set(position, Integer.valueOf(playerno));
		}
		else
		{
			removePlayerRoles(globalApplication.arrayListPlayernoFormationA.get(position).intValue(), playerno);

			globalApplication.arrayListPlayernoFormationA.set(position, Integer.valueOf(playerno));
		}

		arrayListPlayerCostOnFormation.set(position, Integer.valueOf(playerCost));
		arrayListPlayerSpiritOnFormation.set(position, Integer.valueOf(playerSpirit));
		arrayListPlayerChemistryOnFormation.set(position, Integer.valueOf(playerChemistry));
	}

	/**
	 * Swaps two field slots in the lineup and per-slot lists after updatePlayerRole drops roles
	 * that no longer fit. prevPosition receives the next player's values and nextPosition the
	 * previous player's. For example, slot 10 (player 55, cost 4) and slot 20 (player 71, cost 2)
	 * become 10 → 71/2 and 20 → 55/4.
	 */
	public void updateFormationLineup(int prevPosition, int prevPlayerno, int prevPlayerCost, int prevPlayerSpirit, int prevPlayerChemistry, int nextPosition,
									  int nextPlayerno, int nextPlayerCost, int nextPlayerSpirit, int nextPlayerChemistry)
	{
		updatePlayerRole(prevPosition, prevPlayerno, nextPosition, nextPlayerno);

		if (globalApplication.isLineupB)
		{
			globalApplication.arrayListPlayernoFormationB.set(prevPosition, Integer.valueOf(nextPlayerno));
			globalApplication.arrayListPlayernoFormationB.set(nextPosition, Integer.valueOf(prevPlayerno));
		}
		else
		{
			globalApplication.arrayListPlayernoFormationA.set(prevPosition, Integer.valueOf(nextPlayerno));
			globalApplication.arrayListPlayernoFormationA.set(nextPosition, Integer.valueOf(prevPlayerno));
		}

		arrayListPlayerCostOnFormation.set(prevPosition, Integer.valueOf(nextPlayerCost));
		arrayListPlayerCostOnFormation.set(nextPosition, Integer.valueOf(prevPlayerCost));

		arrayListPlayerSpiritOnFormation.set(prevPosition, Integer.valueOf(nextPlayerSpirit));
		arrayListPlayerSpiritOnFormation.set(nextPosition, Integer.valueOf(prevPlayerSpirit));

		arrayListPlayerChemistryOnFormation.set(prevPosition, Integer.valueOf(nextPlayerChemistry));
		arrayListPlayerChemistryOnFormation.set(nextPosition, Integer.valueOf(prevPlayerChemistry));
	}

	/**
	 * Writes one bench position. Bench slots keep no spirit value, so playerSpirit is not stored.
	 */
	public void updateSubstituteLineup(int position, int playerno, int playerCost, int playerSpirit, int playerChemistry)
	{
		if (globalApplication.isLineupB)
			globalApplication.arrayListPlayernoSubstituteB.set(position, Integer.valueOf(playerno));
		else
			globalApplication.arrayListPlayernoSubstituteA.set(position, Integer.valueOf(playerno));

		arrayListPlayerCostOnSubstitute.set(position, Integer.valueOf(playerCost));
		arrayListPlayerChemistryOnSubstitute.set(position, Integer.valueOf(playerChemistry));
	}

	/**
	 * Swaps two bench positions together with their cost and chemistry values.
	 */
	public void updateSubstituteLineup(int indexPrevious, int playernoPrevious, int costPrevious, int spiritPrevious, int chemistryPrevious,
    		int indexCurrent, int playernoCurrent, int costCurrent, int spiritCurrent, int chemistryCurrent) {
		// 위치변동. substitute에서 뒤바뀜.
		if(globalApplication.isLineupB) {
			globalApplication.arrayListPlayernoSubstituteB.set(indexPrevious, playernoCurrent);
			globalApplication.arrayListPlayernoSubstituteB.set(indexCurrent, playernoPrevious);
		} else {
			globalApplication.arrayListPlayernoSubstituteA.set(indexPrevious, playernoCurrent);
			globalApplication.arrayListPlayernoSubstituteA.set(indexCurrent, playernoPrevious);
		}
		
		arrayListPlayerCostOnSubstitute.set(indexPrevious, costCurrent);
		arrayListPlayerCostOnSubstitute.set(indexCurrent, costPrevious);
		
		arrayListPlayerChemistryOnSubstitute.set(indexPrevious, chemistryCurrent);
		arrayListPlayerChemistryOnSubstitute.set(indexCurrent, chemistryPrevious);
	}

    /**
     * Returns every role index held by playerno in the active role list, or an empty list when he
     * holds none.
     */
    ArrayList<Integer> findRoleIndexes(int playerno) {
    	ArrayList<Integer> rolesList = new ArrayList<Integer>();
    	int i;
    	if(globalApplication.isLineupB) {    		
    		for(i=0;i<globalApplication.arrayListPlayernoRolesB.size();i++) {
    			int rolePlayerno = globalApplication.arrayListPlayernoRolesB.get(i);
    			if(rolePlayerno == playerno) {
    				rolesList.add(i);
    			}
    		}
    	} else {
    		for(i=0;i<globalApplication.arrayListPlayernoRolesA.size();i++) {
    			int rolePlayerno = globalApplication.arrayListPlayernoRolesA.get(i);
    			if(rolePlayerno == playerno) {
    				rolesList.add(i);
    			}
    		}
    	}
    	return rolesList;
    }

    /**
     * Frees every role of the outgoing player and keeps the roles page's player list in step. The
     * outgoing record is removed. For a real incoming player found in the owned-player server
     * data, a fresh Player built from that data is added. For an empty outgoing slot (-1), only
     * role entries already at -1 match, so nothing changes.
     */
    void removePlayerRoles(int playernoPrev, int playernoCurr) {
    	// 이전 선수의 역할 해제
    	ArrayList<Integer> rolesList = findRoleIndexes(playernoPrev);
    	// Freed role entries get -1.
    	if (rolesList.size() > 0) {
    		for (int i = 0; i < rolesList.size(); i++) {
    			if (globalApplication.isLineupB) {
    				globalApplication.arrayListPlayernoRolesB.set(rolesList.get(i), -1);
    			} else {
    				globalApplication.arrayListPlayernoRolesA.set(rolesList.get(i), -1);
    			}
    		}
    	}

    	// 역할부여중인 선수들중에 이전선수와 현재선수 이동  
    	Player playerPrev = GlobalApplication.findPlayerFromPlayerno(fragmentLineupPlayerRoles.allPlayerArray, playernoPrev);
    	if(playerPrev != null) {
    		fragmentLineupPlayerRoles.allPlayerArray.remove(playerPrev);
    	}
    	// The incoming player's record is built from server data rather than taken from the
    	// adapter list.
    	Player playerCurr = new Player();
    	SERVER_DATA serverData = GlobalApplication.findServerDataFromPlayerno(globalApplication.arrayListMyPlayers, playernoCurr);
    	if(playernoCurr > 0 && serverData != null) {
    		playerCurr.setInfo(serverData);
        	fragmentLineupPlayerRoles.allPlayerArray.add(playerCurr);
    	}
    	fragmentLineupPlayerRoles.setDisplayValues();
    }

    /**
     * Clears roles that do not fit the player's new slot, using the position code from
     * Player.getPlayerPosFromLineupIndex. Role 1 is dropped at codes 10-15. Role 2 is kept only at
     * 0-2, role 3 only at 12, and roles 4-6 only at 0-5. Roles 10 and 11 are dropped at 9, 12 and
     * 15, and other roles are kept. Example: a role 3 holder moved to code 11 loses it.
     */
    void removePlayerRoles(int newIndex, ArrayList<Integer> rolesList) {
    	boolean remove = false;
    	newIndex = Player.getPlayerPosFromLineupIndex(newIndex);
    	for (int i = 0; i < rolesList.size(); i++) {
    		remove = false;
    		if (rolesList.get(i) == 1) {
    			if (newIndex == 10 || newIndex == 11 || newIndex == 12 || newIndex == 13 || newIndex == 14 || newIndex == 15) {
    				remove = true;
    			}
    		} else if (rolesList.get(i) == 2) {
    			if (newIndex != 0 && newIndex != 1 && newIndex != 2) {
    				remove = true;
    			}
    		} else if (rolesList.get(i) == 3) {
    			if (newIndex != 12) {
    				remove = true;
    			}
    		} else if (rolesList.get(i) == 4 || rolesList.get(i) == 5 || rolesList.get(i) == 6) {
    			if (newIndex != 0 && newIndex != 1 && newIndex != 2 && newIndex != 3 && newIndex != 4 && newIndex != 5) {
    				remove = true;
    			}
    		} else if (rolesList.get(i) == 10 || rolesList.get(i) == 11) {
    			if (newIndex == 15 || newIndex == 12 || newIndex == 9) {
    				remove = true;
    			}
    		}

    		if (remove) {
    			if (globalApplication.isLineupB) {
    				globalApplication.arrayListPlayernoRolesB.set(rolesList.get(i), -1);
    			} else {
    				globalApplication.arrayListPlayernoRolesA.set(rolesList.get(i), -1);
    			}
    		}
    	}
    }

    // 역할부여 포지션에서 맞지 않는 역할들 삭제
    void updatePlayerRole(int indexPrevious, int playernoPrevious, int indexCurrent, int playernoCurrent) {
    	// Each player's roles are checked against the slot he moves to. The incoming side is
    	// looked up only when it is a real player (> 0).
    	ArrayList<Integer> rolesListPrev = findRoleIndexes(playernoPrevious);
    	ArrayList<Integer> rolesListCurr = new ArrayList<Integer>();
    	if(playernoCurrent > 0) {
    		rolesListCurr = findRoleIndexes(playernoCurrent);
    	}
    	// The previous player's roles are checked against indexCurrent and the current player's
    	// against indexPrevious, the slots they end up in.
    	if(rolesListPrev.size() > 0) {
    		removePlayerRoles(indexCurrent, rolesListPrev);
    	}
    	if(rolesListCurr.size() > 0) {
    		removePlayerRoles(indexPrevious, rolesListCurr);
    	}
    	
    	fragmentLineupPlayerRoles.setDisplayValues();
    }

    /**
     * Re-checks every starter's roles against his current slot, then has the roles page reset its
     * display.
     */
    public void updatePlayerRoles() {
    	int i;
    	int playerno;
    	ArrayList<Integer> rolesList;
    	if(globalApplication.isLineupB) {
    		for(i=0;i<globalApplication.arrayListPlayernoFormationB.size();i++) {
    			playerno = globalApplication.arrayListPlayernoFormationB.get(i);
    			if(playerno > 0) {
    				rolesList =  findRoleIndexes(playerno);
    		    	if(rolesList.size() > 0) {
    		    		removePlayerRoles(i, rolesList);
    		    	}
    			}
    		}
    	} else {
    		for(i=0;i<globalApplication.arrayListPlayernoFormationA.size();i++) {
    			playerno = globalApplication.arrayListPlayernoFormationA.get(i);
    			if(playerno > 0) {
    				rolesList =  findRoleIndexes(playerno);
    		    	if(rolesList.size() > 0) {
    		    		removePlayerRoles(i, rolesList);
    		    	}
    			}
    		}
    	}
    	
    	
    	fragmentLineupPlayerRoles.processOnClickResetLineup();
    }

    // 각종 업데이트
	
    
    public boolean checkTotalCostPossible() {
    	// Sums the 30 field costs and compares the total with lineupCostMax; equal is allowed.
    	// With a cap of 88, a total of 88 passes, while 89 fails, turning the star red and
    	// blinking the cost labels and the warning.
    	int i;
    	// 코스트 검사
    	int teamCostNew = 0;
    	for(i=0;i<arrayListPlayerCostOnFormation.size();i++) {
    		teamCostNew += arrayListPlayerCostOnFormation.get(i);
    	}
    	
    	boolean totalCostPossible = teamCostNew > lineupCostMax ? false : true;
    	if(totalCostPossible) {
    		star_icon.setImageResource(R.drawable.icon_greystar);	
    		teamCostMaxWarning.setVisibility(View.INVISIBLE);	
    		
    		UtilityAndroid.blinkView(star_icon, false);
    		UtilityAndroid.blinkView(teamCostNow, false);
    		UtilityAndroid.blinkView(teamCostSlash, false);
    		UtilityAndroid.blinkView(teamCostMax, false);
    		UtilityAndroid.blinkView(teamCostMaxWarning, false);
    	} else {
    		star_icon.setImageResource(R.drawable.icon_redstar);
    		teamCostMaxWarning.setVisibility(View.VISIBLE);
    		
    		UtilityAndroid.blinkView(star_icon, true);
    		UtilityAndroid.blinkView(teamCostNow, true);
    		UtilityAndroid.blinkView(teamCostSlash, true);
    		UtilityAndroid.blinkView(teamCostMax, true);
    		UtilityAndroid.blinkView(teamCostMaxWarning, true);
    	}
    	
    	return totalCostPossible;
    }

    /**
     * Shows the save icon and sets formationLineupChanged when the field or bench lists differ
     * from the Previous snapshot; otherwise it hides the icon and clears the flag.
     */
    public void checkLineupChange() {
    	
    	if(changedFromPreviousLineup()) {
    		enableSaveButton(true);
    		formationLineupChanged = true;
    	} else {
    		enableSaveButton(false);
    		formationLineupChanged = false;
    	}
    }

	/**
	 * Compares the active lineup's field and bench lists with their Previous snapshots via
	 * Utility.isSame; any difference counts as changed.
	 */
	public boolean changedFromPreviousLineup() {
		boolean formationSame;
		boolean benchSame;
		if(globalApplication.isLineupB) {
			formationSame = Utility.isSame(globalApplication.arrayListPlayernoFormationB, globalApplication.arrayListPlayernoFormationBPrevious);
	    	benchSame = Utility.isSame(globalApplication.arrayListPlayernoSubstituteB, globalApplication.arrayListPlayernoSubstituteBPrevious);
		} else {
			formationSame = Utility.isSame(globalApplication.arrayListPlayernoFormationA, globalApplication.arrayListPlayernoFormationAPrevious);
	    	benchSame = Utility.isSame(globalApplication.arrayListPlayernoSubstituteA, globalApplication.arrayListPlayernoSubstituteAPrevious);
		}
    	if(formationSame && benchSame) {
    		return false;
    	} else {
    		return true;
    	}
    }

	private int getPositionColor(int i) {
		return getPositionColor(resources, i);
	}

    /**
     * Maps a main-position code to its group colour: 0 keeper, 1-3 forward, 4-10 midfield, 11-15
     * defence, 16 substitute. Any other code gives 0, which matches no group in the callers.
     */
    private static int getPositionColor(Resources resources, int i) {
    	int color = 0;
    	switch (i) {
		case 0: // GK
			color = resources.getColor(R.color.color_main_position_GK);
			break;
		case 1:
		case 2:
		case 3:
			color = resources.getColor(R.color.color_main_position_F);
			break;
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			color = resources.getColor(R.color.color_main_position_M);
			break;
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
			color = resources.getColor(R.color.color_main_position_B);
			break;
		case 16: // 서브
			color = resources.getColor(R.color.color_main_position_SUB);
			break;
		}
    	return color;
    }

    /**
     * Saves only when formationLineupChanged is set. The field snapshot is updated here; the bench
     * snapshot is updated when the save reply reaches processQueryClubSetLineup. The first query
     * argument is 1 for lineup B and 0 for A, sent with the strategy, roles, field and bench
     * lists.
     */
    void processOnClickSaveLineUp() {
    	if(formationLineupChanged) {	
    		int i;
    		// Previous들 업데이트.
    		if(globalApplication.isLineupB) {    			
    			for(i=0;i<globalApplication.arrayListPlayernoFormationB.size();i++) {
    				globalApplication.arrayListPlayernoFormationBPrevious.set(i, globalApplication.arrayListPlayernoFormationB.get(i));
    			}
    		} else {    			
    			for(i=0;i<globalApplication.arrayListPlayernoFormationA.size();i++) {
    				globalApplication.arrayListPlayernoFormationAPrevious.set(i, globalApplication.arrayListPlayernoFormationA.get(i));
    			}
    		}	    		
    		
        	// 서버에 저장
    		if(globalApplication.isLineupB) {        		    			
    			queryClubSetLineup.Query(1, 
    					globalApplication.arrayListStrategyB, 
    					globalApplication.arrayListPlayernoRolesB, 
    					globalApplication.arrayListPlayernoFormationB, 
    					globalApplication.arrayListPlayernoSubstituteB);
    		} else {
    			queryClubSetLineup.Query(0, 
    					globalApplication.arrayListStrategyA, 
    					globalApplication.arrayListPlayernoRolesA, 
    					globalApplication.arrayListPlayernoFormationA, 
    					globalApplication.arrayListPlayernoSubstituteA);
    		}
    	}
    }

    /**
     * Restores the last saved state. Field and bench lists are refilled from the Previous
     * snapshots, players' data is copied back from the adapter's previous list, and chemistry
     * comes from its snapshot. Then follow a full redraw, a cleared cost warning, a cancelled
     * selection and a roles re-check. Any exception shows the server error.
     */
    void processOnClickResetLineUp() {
    	activityGameScreen.indexActionBarFormationTitle = -1;
    	activityGameScreen.indexActionBarFormationTitlePrevious = -1;
    	
    	try {
    		int i;
    		int playerno;
        	ArrayList<Integer> arrayListPlayernoLineup = new ArrayList<Integer>();
        	
	    	 // Previous 값들로 Formation, Substitute 채움.
        	if(globalApplication.isLineupB) {        		
        		// Refilled element by element, so the live lists and the snapshots remain separate
        		// objects.
        		globalApplication.arrayListPlayernoFormationB.clear();
        		globalApplication.arrayListPlayernoSubstituteB.clear();
        		for(i=0;i<globalApplication.arrayListPlayernoFormationBPrevious.size();i++) {
        			playerno = globalApplication.arrayListPlayernoFormationBPrevious.get(i);
        			globalApplication.arrayListPlayernoFormationB.add(playerno); // 주의: 그대로 값을 집어넣으면 link 때문에 array가 둘이 연동된다!
        			arrayListPlayernoLineup.add(playerno);
        		}
        		for(i=0;i<globalApplication.arrayListPlayernoSubstituteBPrevious.size();i++) {
        			playerno = globalApplication.arrayListPlayernoSubstituteBPrevious.get(i);
        			globalApplication.arrayListPlayernoSubstituteB.add(playerno); // 주의: 그대로 값을 집어넣으면 link 때문에 array가 둘이 연동된다!
        			arrayListPlayernoLineup.add(playerno);
        		}
        		
        	} else {
        		globalApplication.arrayListPlayernoFormationA.clear();
        		globalApplication.arrayListPlayernoSubstituteA.clear();
        		for(i=0;i<globalApplication.arrayListPlayernoFormationAPrevious.size();i++) {
        			playerno = globalApplication.arrayListPlayernoFormationAPrevious.get(i);
        			globalApplication.arrayListPlayernoFormationA.add(playerno); // 주의: 그대로 값을 집어넣으면 link 때문에 array가 둘이 연동된다!
        			arrayListPlayernoLineup.add(playerno);
        		}
        		for(i=0;i<globalApplication.arrayListPlayernoSubstituteAPrevious.size();i++) {
        			playerno = globalApplication.arrayListPlayernoSubstituteAPrevious.get(i);
        			globalApplication.arrayListPlayernoSubstituteA.add(playerno); // 주의: 그대로 값을 집어넣으면 link 때문에 array가 둘이 연동된다!
        			arrayListPlayernoLineup.add(playerno);
        		}
        		
        	}
        	

	    	 // Adapter 원상복귀.
	    	for(i=0;i<adapter.arrayListAllPlayersPrevious.size();i++) {
	    		Player playerPrevious = adapter.arrayListAllPlayersPrevious.get(i);
	    		Player player = adapter.arrayListAllPlayers.get(i);
	    		player.setPlayerInfo(playerPrevious);
        	}
        	adapter.notifyDataSetChanged();
        	
        	
        	// Chemistry snapshots go back into the live lists before redrawing, since cards read
        	// chemistry while they are built.
        	for(i=0;i<arrayListPlayerChemistryOnFormationPrevious.size();i++) {
        		arrayListPlayerChemistryOnFormation.set(i, arrayListPlayerChemistryOnFormationPrevious.get(i));
        	}
        	for(i=0;i<arrayListPlayerChemistryOnSubstitutePrevious.size();i++) {
        		arrayListPlayerChemistryOnSubstitute.set(i, arrayListPlayerChemistryOnSubstitutePrevious.get(i));
        	}
        	
        	
        	updateFormationDisplay(arrayListPlayernoLineup);       
        	updateTeamCostSpiritDisplay();
        	
        	if(globalApplication.isLineupB) {
        		rearrangeFormationLocation(arrayListPositionViewOnFormation, globalApplication.arrayListPlayernoFormationB, -1);
        	} else {
        		rearrangeFormationLocation(arrayListPositionViewOnFormation, globalApplication.arrayListPlayernoFormationA, -1);
        	}
        	flipPlayersView(playerViewingModeFlipped);
        	
        	star_icon.setImageResource(R.drawable.icon_greystar);	
			teamCostMaxWarning.setVisibility(View.INVISIBLE);
			
			UtilityAndroid.blinkView(star_icon, false);
    		UtilityAndroid.blinkView(teamCostNow, false);
    		UtilityAndroid.blinkView(teamCostSlash, false);
    		UtilityAndroid.blinkView(teamCostMax, false);
    		UtilityAndroid.blinkView(teamCostMaxWarning, false);
    		
    		// 포메이션 리셋
    		setFormationVisibility(false);
    		
    		
    		if(activityGameScreen.currentSelectedPageIdentifier == 201
    				|| activityGameScreen.currentSelectedPageIdentifier == 601) {
    			activityGameScreen.textViewActionBarTitle.setText(getFormationPositionString());
        	}
    		// The title menu is set to indexActionBarFormationTitlePrevious, which was set to -1
    		// at the top of this method.
    		activityGameScreen.adapterActionBarFormationTitle.setSelectedIndex(activityGameScreen.indexActionBarFormationTitlePrevious);
        	
        	
    		if(globalApplication.previousFormationSelectedState == 3) {
    			adapter.cancelSelectPlayerCard();
    		} else {        		
    			cancelSelectPlayerCard();
    		}
        	
    		
    		
        	enableSaveButton(false);
        	formationLineupChanged = false;
        	
        	// 역할 리셋
        	updatePlayerRoles();
        	
    	} catch (Exception e) {
    		e.printStackTrace();
    		DialogFragmentBasic.showBasicAlertMessage(getActivity(), getString(R.string.str_Server_Error));
    		activityGameScreen.TogglePage(2000);
    	}
    }

    /**
     * Opens the auto-lineup popup anchored to the tapped box; the pick arrives in applyAutoLineup.
     */
    void processOnClickAutoLineup(View v) {
    	UtilityCytaNor.filterViewClicked(getActivity(), v, popupWindowAutoLineup);
    }

	// indexFilter 0: Overall, 1: Class, 2: Position, 3: A 라인업으로 리셋
	void applyAutoLineup(int indexFilter) {
		// Index 3 copies lineup A into B. For 0-2, the occupied field slots are kept as the shape,
		// emptied and refilled from owned players. The bench is filled only if every shape slot
		// found a player.
		if(indexFilter == 3) {
			resetLineupToA();
		} else {
			
			int i;
			int j;
	    	// lineupArray에 현재 라인업
	     	int[] lineupArray = new int[37];
	     	
	     	if(globalApplication.isLineupB) {
	     		// lineupArray has 37 entries, but only the 30 field entries are copied, so bench
	     		// entries 30-36 start at 0.
	     		for(j=0;j<globalApplication.arrayListPlayernoFormationB.size();j++) { 
	    			lineupArray[j] = globalApplication.arrayListPlayernoFormationB.get(j);
	            }
        	} else {
	      		for(i=0;i<globalApplication.arrayListPlayernoFormationA.size();i++) {
	      			lineupArray[i] = globalApplication.arrayListPlayernoFormationA.get(i);
	      		}
        	}
	    	
	    	// 사용 중인 포지션 인덱스를 모으고 그 자리를 비운다.
	    	int[] lineupIndexes = new int[30];
	    	// lineupIndexes collects the occupied field slots in order and pads with -1, and each
	    	// collected slot is set to 0 until a player is chosen. Occupied slots 1, 3, 10, … give
	    	// [1, 3, 10, …, -1, …]. An entry still 0 at the end is drawn as youth.
	    	int lineupIndexIndex = 0;
	    	for(i=0;i<lineupIndexes.length;i++) {
	    		lineupIndexes[i] = -1;
	    		if(lineupArray[i] > -1) {
		    		lineupIndexes[lineupIndexIndex++] = i;
		    		lineupArray[i] = 0;
	    		}
	    	}
	    	
	    	// 체력에 따라 선수들을 나눈다. 같은 원본 선수는 한 번만 넣는다.
	    	ArrayList<Player> strongPlayerArray = new ArrayList<>();
	    	ArrayList<Player> weakPlayerArray = new ArrayList<>();
			HashMap<Integer, Player> addedPlayerMap = new HashMap<>();
			// One card per playerOrigino enters the pool, and each card with a new origin first
			// becomes kind 3. Lineup B puts every such card into the strong pool regardless of
			// health or status. Lineup A skips red-carded and injured cards (index -1) and splits
			// the rest at health 7000 of 10000. player.index marks a card as still available; -1
			// means taken or excluded.
			for(i=0;i<adapter.arrayListAllPlayers.size();i++) {
	    		Player player = adapter.arrayListAllPlayers.get(i);
	    		if(addedPlayerMap.get(player.playerOrigino) == null) {
		    		if(globalApplication.isLineupB) {
		    			player.lineupBKind = 3;
    					player.index = i;
    					strongPlayerArray.add(player);
						addedPlayerMap.put(player.playerOrigino, player);
		    		} else {
		    			player.lineupAKind = 3;
			    		// Lineup A excludes red-carded or injured cards, and their origin is not
			    		// recorded, so another card of the same origin can still enter.
			    		if(player.redCard == 0 && player.injury == 0) {
			    			player.index = i;
			    			if(player.health >= 7000.0) {
			    				strongPlayerArray.add(player);	
							} else {
								weakPlayerArray.add(player);	
							}
							addedPlayerMap.put(player.playerOrigino, player);
	    				} else { // 빨간카드나 부상
	    					player.index = -1; 
	    				}
		    		}
	    		}
	    	}
	    	
			ArrayList<Integer> notFoundPosArray = null;
	    	if(indexFilter == 0) { // Overall
	    		notFoundPosArray = autoByOverall(lineupArray, lineupIndexes, strongPlayerArray, weakPlayerArray);
	    	} else if(indexFilter == 1) { // Class
	    		notFoundPosArray = autoByClass(lineupArray, lineupIndexes, strongPlayerArray, weakPlayerArray);
	    	} else if(indexFilter == 2) { // Position
	    		notFoundPosArray = autoByPosition(lineupArray, lineupIndexes, strongPlayerArray, weakPlayerArray);
	    	}
	    	
	    	// A null result means autoByClass showed the shortage alert, and nothing is changed.
	    	if(notFoundPosArray != null) {
	    		int[] posIndexes = new int[] {
		    		0, 0, 0, 0
		    	};
		    	// The bench is filled only when every shape slot got a player. The same posIndexes
		    	// counters carry over from the strong pool to the weak pool.
		    	if(notFoundPosArray.size() == 0) {
		    		autoBackupFromPlayers(indexFilter, strongPlayerArray, posIndexes, lineupArray);
		    		autoBackupFromPlayers(indexFilter, weakPlayerArray, posIndexes, lineupArray);
	    		} 
	    		
				// lineupArray 적용.
				for(i=30;i<lineupArray.length;i++) {
					int playerno = lineupArray[i];
					if(playerno > 0) {				
						Player player = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, playerno);
						if(globalApplication.isLineupB) {
	    					player.lineupBKind = 2;
	    				} else {
	    					player.lineupAKind = 2;
	    				}
					}
				}
				
	    		

	         	// The new 37-entry lineup is drawn, which also writes it into the global lists.
	         	updateFormationDisplay(lineupArray);
	        	updateTeamCostSpiritDisplay();
				flipPlayersView(playerViewingModeFlipped);
	            
	            if(checkTotalCostPossible()) { // 코스트 체크
	        		checkLineupChange();
	        	} else {
	        		enableSaveButton(false);
	        	}
	            
	            
	            setFormationVisibility(false);

	            if(globalApplication.isLineupB) {
	        		rearrangeFormationLocation(arrayListPositionViewOnFormation, globalApplication.arrayListPlayernoFormationB, -1);
	        	} else {
	        		rearrangeFormationLocation(arrayListPositionViewOnFormation, globalApplication.arrayListPlayernoFormationA, -1);
	        	}
	            
	            adapter.notifyDataSetChanged();
	    	}
		}
	}

	/**
	 * Overall mode. For each of the first 11 shape entries, the best strong player for that slot
	 * is taken, falling back to the weak pool. A chosen player is marked used (index -1) and kind
	 * 1. Unfilled entry numbers 0-10 are returned.
	 */
	ArrayList<Integer> autoByOverall(int[] lineupArray, int[] lineupIndexes, ArrayList<Player> strongPlayerArray, ArrayList<Player> weakPlayerArray) {
		ArrayList<Integer> notFoundPosArray = new ArrayList<>();

		// Reads shape entries 0-10; with fewer than 11 occupied slots, the remaining entries are
		// -1.
		for (int i = 0; i < 11; i++) {
			Player selectedPlayer = autoByOverall(lineupArray, lineupIndexes, strongPlayerArray, i);
			if (selectedPlayer == null) {
				selectedPlayer = autoByOverall(lineupArray, lineupIndexes, weakPlayerArray, i);
			}
			if (selectedPlayer != null) {
				selectedPlayer.index = -1;
				if (globalApplication.isLineupB) {
					selectedPlayer.lineupBKind = 1;
				} else {
					selectedPlayer.lineupAKind = 1;
				}
			} else {
				notFoundPosArray.add(i);
			}
		}

		return notFoundPosArray;
	}

	/**
	 * Scans the pool for the highest overall at slot lineupIndexes[index], skipping used players.
	 * Slot 27 accepts only keepers and every other slot only non-keepers. The slot in lineupArray
	 * is written on each improvement, so it ends with the best. A player whose overall is 0 or
	 * less is never picked, since maxOverall starts at 0.
	 */
	Player autoByOverall(int[] lineupArray, int[] lineupIndexes, ArrayList<Player> subPlayerArray, int index) {
		Player selectedPlayer = null;
		int maxOverall = 0;
		for (int i = 0; i < subPlayerArray.size(); i++) {
			Player player = subPlayerArray.get(i);
			if (player.index == -1) {
				continue;
			}

			// lineup index 27 is the goalkeeper slot
			if (lineupIndexes[index] < 27 && Define.isGK(player.mainPosition)) {
				continue;
			}
			if (lineupIndexes[index] == 27 && !Define.isGK(player.mainPosition)) {
				continue;
			}

			int tmpOverall = player.playerValue.getOverallFromIndex(lineupIndexes[index]);
			if (tmpOverall > maxOverall) {
				selectedPlayer = player;
				maxOverall = tmpOverall;
				lineupArray[lineupIndexes[index]] = player.playerno;
			}
		}
		return selectedPlayer;
	}

	/**
	 * Class mode. Players are bucketed by main position in each pool, and a shortage alert stops
	 * it if the owned players cannot cover the current shape. Strong players fill the shape first,
	 * each bucket sorted by class then overall and handed out in that order. The weak pool then
	 * fills what is left.
	 */
	ArrayList<Integer> autoByClass(int[] lineupArray, int[] lineupIndexes, ArrayList<Player> strongPlayerArray, ArrayList<Player> weakPlayerArray) {
		ArrayList<Player> strongDFArray = new ArrayList<>();
		ArrayList<Player> weakDFArray = new ArrayList<>();
		ArrayList<Player> strongMFArray = new ArrayList<>();
		ArrayList<Player> weakMFArray = new ArrayList<>();
		ArrayList<Player> strongFWArray = new ArrayList<>();
		ArrayList<Player> weakFWArray = new ArrayList<>();
		ArrayList<Player> strongGKArray = new ArrayList<>();
		ArrayList<Player> weakGKArray = new ArrayList<>();

		for (int i = 0; i < strongPlayerArray.size(); i++) {
			Player player = strongPlayerArray.get(i);
			if (Define.isGK(player.mainPosition)) {
				strongGKArray.add(player);
			} else if (Define.isFW(player.mainPosition)) {
				strongFWArray.add(player);
			} else if (Define.isMF(player.mainPosition)) {
				strongMFArray.add(player);
			} else if (Define.isDF(player.mainPosition)) {
				strongDFArray.add(player);
			}
		}
		for (int i = 0; i < weakPlayerArray.size(); i++) {
			Player player = weakPlayerArray.get(i);
			if (Define.isGK(player.mainPosition)) {
				weakGKArray.add(player);
			} else if (Define.isFW(player.mainPosition)) {
				weakFWArray.add(player);
			} else if (Define.isMF(player.mainPosition)) {
				weakMFArray.add(player);
			} else if (Define.isDF(player.mainPosition)) {
				weakDFArray.add(player);
			}
		}
		// Needed counts come from the current shape, so a shortage is reported before any slot
		// changes.
		String errorMessage = checkEnoughFormation(strongDFArray.size()+weakDFArray.size()
				, strongMFArray.size()+weakMFArray.size()
				, strongFWArray.size()+weakFWArray.size()
				, strongGKArray.size()+weakGKArray.size());
		// movePage is cleared so that OK on this alert, which reuses this fragment's listener,
		// does not leave the page.
		if (errorMessage.length() > 0) {
			movePage = false;
			DialogFragmentBasic.showBasicAlertMessage(getActivity(), errorMessage, this);
			return null;
		}

		ArrayList<Integer> notFoundPosArray = new ArrayList<>();
		ArrayList<Integer> finalNotFoundPosArray = new ArrayList<>();
		ArrayList<Integer> indexArray = new ArrayList<>();
		for (int i = 0; i < 30; i++) {
			indexArray.add(i);
		}
		// Pass 0 uses the strong buckets over every shape entry. Pass 1 uses the weak buckets over
		// what pass 0 left, returning early when nothing was left.
		for (int i = 0; i < 2; i++) {
			ArrayList<Integer> searchIndexArray = new ArrayList<>();
			ArrayList<Player> sortedGKArray = null;
			ArrayList<Player> sortedDFArray = null;
			ArrayList<Player> sortedMFArray = null;
			ArrayList<Player> sortedFWArray = null;
			if (i == 0) {
				searchIndexArray = indexArray;
				sortedGKArray = sortArrayByClassAndOverall(strongGKArray);
				sortedDFArray = sortArrayByClassAndOverall(strongDFArray);
				sortedMFArray = sortArrayByClassAndOverall(strongMFArray);
				sortedFWArray = sortArrayByClassAndOverall(strongFWArray);
			} else if (i == 1) {
				if (notFoundPosArray.size() == 0) {
					return finalNotFoundPosArray;
				}
				searchIndexArray = notFoundPosArray;
				sortedGKArray = sortArrayByClassAndOverall(weakGKArray);
				sortedDFArray = sortArrayByClassAndOverall(weakDFArray);
				sortedMFArray = sortArrayByClassAndOverall(weakMFArray);
				sortedFWArray = sortArrayByClassAndOverall(weakFWArray);
			}

			int gkIndex = 0;
			int dfIndex = 0;
			int mfIndex = 0;
			int fwIndex = 0;
			for (int j = 0; j < searchIndexArray.size(); j++) {
				Player player = null;
				int index = searchIndexArray.get(j);
				// index1 is the field slot, and its position code picks which bucket supplies the
				// next player. Entries of -1 past the shape are skipped by the check below.
				int index1 = lineupIndexes[index];

				int position = Player.getPlayerPosFromLineupIndex(index1);
				position = Player.serverValueFromPosition(position);
				if (Define.isDF(position) && dfIndex < sortedDFArray.size()) {
					player = sortedDFArray.get(dfIndex++);
				} else if (Define.isMF(position) && mfIndex < sortedMFArray.size()) {
					player = sortedMFArray.get(mfIndex++);
				} else if (Define.isFW(position) && fwIndex < sortedFWArray.size()) {
					player = sortedFWArray.get(fwIndex++);
				} else if (Define.isGK(position) && gkIndex < sortedGKArray.size()) {
					player = sortedGKArray.get(gkIndex++);
				}

				if (index1 > -1) {
					if (player != null) {
						lineupArray[index1] = player.playerno;
						player.index = -1;
						if (globalApplication.isLineupB) {
							player.lineupBKind = 1;
						} else {
							player.lineupAKind = 1;
						}
					} else {
						if (i == 0) {
							notFoundPosArray.add(index);
						} else if (i == 1) {
							finalNotFoundPosArray.add(index);
						}
					}
				}
			}
		}
		return finalNotFoundPosArray;

	}

	/**
	 * Fills the bench from players still available (index != -1), best first: 1 keeper at 30, 2
	 * defenders at 31-32, 2 midfielders at 33-34 and 2 forwards at 35-36. posIndexes counts per
	 * group and is shared across calls. After one defender, posIndexes[1] is 1, so the next
	 * defender goes to 30 + 1 + 1 = 32.
	 */
	void autoBackupFromPlayers(int autoType, ArrayList<Player> playerArray, int[] posIndexes, int[] lineupArray) {
		ArrayList<Player> tmpArray = new ArrayList<>();
		for (int i = 0; i < playerArray.size(); i++) {
			if (playerArray.get(i).index != -1) {
				tmpArray.add(playerArray.get(i));
			}
		}
		ArrayList<Player> sortArray = new ArrayList<>();
		// Types 0 and 2 rank bench candidates by overall, and type 1 by class then overall.
		if (autoType == 0 || autoType == 2) {
			sortArray = sortArrayByOverall(tmpArray);
		} else if (autoType == 1) {
			sortArray = sortArrayByClassAndOverall(tmpArray);
		}

		// substitute slots start at lineup index 30: 1 GK, 2 DF, 2 MF, 2 FW
		int numStart = 30;
		for (int i = 0; i < sortArray.size(); i++) {
			Player player = sortArray.get(i);
			int playerPosition = player.mainPosition;
			// Groups are tried in the order keeper, defence, midfield, forward; when the player's
			// group is full he is skipped.
			if (Define.isGK(playerPosition) && posIndexes[0] < 1) {
				lineupArray[posIndexes[0]+numStart] = player.playerno;
				posIndexes[0]++;
				player.index = -1;
			} else if (Define.isDF(playerPosition) && posIndexes[1] < 2) {
				lineupArray[posIndexes[1]+numStart+1] = player.playerno;
				posIndexes[1]++;
				player.index = -1;
			} else if (Define.isMF(playerPosition) && posIndexes[2] < 2) {
				lineupArray[posIndexes[2]+numStart+3] = player.playerno;
				posIndexes[2]++;
				player.index = -1;
			} else if (Define.isFW(playerPosition) && posIndexes[3] < 2) {
				lineupArray[posIndexes[3]+numStart+5] = player.playerno;
				posIndexes[3]++;
				player.index = -1;
			}
		}
	}

	/**
	 * Position mode over the first 11 shape entries. Each slot wants a player whose main-position
	 * string matches its own, both codes shifted down by one with -1 wrapping to 15; the first
	 * match in overall order is taken. Unmatched slots get the best overall from the same pool,
	 * and those still open go to the weak pool in a second pass. The caller only tests whether the
	 * result is empty.
	 */
	ArrayList<Integer> autoByPosition(int[] lineupArray, int[] lineupIndexes, ArrayList<Player> strongPlayerArray, ArrayList<Player> weakPlayerArray) {
		ArrayList<Integer> tmpNotFoundPosArray = new ArrayList<>();
		ArrayList<Integer> firstNotFoundPosArray = new ArrayList<>();
		ArrayList<Integer> finalNotFoundPosArray = new ArrayList<>();

		ArrayList<Integer> indexArray = new ArrayList<>();
		for (int i = 0; i < 11; i++) {
			indexArray.add(i);
		}

		for (int i = 0; i < 2; i++) {
			ArrayList<Player> playerArray = null;
			ArrayList<Integer> searchIndexArray = null;

			if (i == 0) {
				playerArray = strongPlayerArray;
				searchIndexArray = indexArray;
			} else if (i == 1) {
				if (firstNotFoundPosArray.size() == 0) {
					return finalNotFoundPosArray;
				}
				playerArray = weakPlayerArray;
				searchIndexArray = firstNotFoundPosArray;
			}

			// sortArrayByOverall sorts the given list itself, so the strong and weak pools are
			// reordered as well.
			ArrayList<Player> sortedArray = sortArrayByOverall(playerArray);
			tmpNotFoundPosArray.clear();

			for (int j = 0; j < searchIndexArray.size(); j++) {
				int index = searchIndexArray.get(j);

				// The slot's position code is converted to the server scheme before the shift by
				// one.
				int position = Player.getPlayerPosFromLineupIndex(lineupIndexes[index]);
				position = Player.serverValueFromPosition(position);
				position -= 1;
				if (position == -1) {
					position = 15;
				}
				String imagePosStr = Player.mainStringFromPos(position);

				boolean isFound = false;
				for (int k = 0; k < sortedArray.size(); k++) {
					Player player = sortedArray.get(k);
					if (player.index == -1) {
						continue;
					}

					int playerPosition = player.mainPosition;
					playerPosition -= 1;
					if (playerPosition == -1) {
						playerPosition = 15;
					}

					if (imagePosStr.equals(Player.mainStringFromPos(playerPosition))) {
						lineupArray[lineupIndexes[index]] = player.playerno;
						player.index = -1;
						if (globalApplication.isLineupB) {
							player.lineupBKind = 1;
						} else {
							player.lineupAKind = 1;
						}
						isFound = true;
						break;
					}
				}

				if (isFound == false) {
					tmpNotFoundPosArray.add(index);
				}
			}

			if (i == 0) {
				// Slots the strong pass could not fill are kept in firstNotFoundPosArray, so the
				// second pass searches them among the weak players.
				ArrayList<Integer> notFoundPosArray = autoByOverallFromAutoPosition(lineupArray, lineupIndexes, strongPlayerArray, tmpNotFoundPosArray);
				for (int j = 0; j < notFoundPosArray.size(); j++) {
					firstNotFoundPosArray.add(tmpNotFoundPosArray.get(notFoundPosArray.get(j)));
				}
			} else {
				ArrayList<Integer> notFoundPosArray = autoByOverallFromAutoPosition(lineupArray, lineupIndexes, weakPlayerArray, tmpNotFoundPosArray);
				for (int j = 0; j < notFoundPosArray.size(); j++) {
					finalNotFoundPosArray.add(notFoundPosArray.get(j));
				}
			}
		}

		return finalNotFoundPosArray;
	}

	/**
	 * Best-overall fill for the given shape entries. It returns positions within indexArray, not
	 * slot numbers, for the entries left open, and autoByPosition maps them back.
	 */
	ArrayList<Integer> autoByOverallFromAutoPosition(int[] lineupArray, int[] lineupIndexes, ArrayList<Player> subPlayerArray, ArrayList<Integer> indexArray) {
		ArrayList<Integer> notFoundPosArray = new ArrayList<>();

		for (int i = 0; i < indexArray.size(); i++) {
			int index = indexArray.get(i);
			Player selectedPlayer = autoByOverall(lineupArray, lineupIndexes, subPlayerArray, index);
			if (selectedPlayer != null) {
				selectedPlayer.index = -1;
				if (globalApplication.isLineupB) {
					selectedPlayer.lineupBKind = 1;
				} else {
					selectedPlayer.lineupAKind = 1;
				}
			} else {
				notFoundPosArray.add(i);
			}
		}

		return notFoundPosArray;
	}

	/**
	 * Sorts in place and returns the same list object.
	 */
	ArrayList<Player> sortArrayByOverall(ArrayList<Player> arrayList) {
		ArrayList<Player> arrayListSorted = arrayList;
		Collections.sort(arrayListSorted, UtilityCytaNor.comparatorOverallDescPlayer);

		return arrayListSorted;
	}

	/**
	 * Returns a new list with cost 7 players first and cost 1 last, each class sorted by overall
	 * descending; players with any other cost are left out. Costs [3, 7, 3] with overalls 80, 60,
	 * 90 give 7/60, 3/90, 3/80.
	 */
	ArrayList<Player> sortArrayByClassAndOverall(ArrayList<Player> arrayList) {
		ArrayList<Player> arrayListSortedClass7 = new ArrayList<>();
		ArrayList<Player> arrayListSortedClass6 = new ArrayList<>();
		ArrayList<Player> arrayListSortedClass5 = new ArrayList<>();
		ArrayList<Player> arrayListSortedClass4 = new ArrayList<>();
		ArrayList<Player> arrayListSortedClass3 = new ArrayList<>();
		ArrayList<Player> arrayListSortedClass2 = new ArrayList<>();
		ArrayList<Player> arrayListSortedClass1 = new ArrayList<>();

		for (int i = 0; i < arrayList.size(); i++) {
			if (arrayList.get(i).cost == 7) {
				arrayListSortedClass7.add(arrayList.get(i));
			} else if (arrayList.get(i).cost == 6) {
				arrayListSortedClass6.add(arrayList.get(i));
			} else if (arrayList.get(i).cost == 5) {
				arrayListSortedClass5.add(arrayList.get(i));
			} else if (arrayList.get(i).cost == 4) {
				arrayListSortedClass4.add(arrayList.get(i));
			} else if (arrayList.get(i).cost == 3) {
				arrayListSortedClass3.add(arrayList.get(i));
			} else if (arrayList.get(i).cost == 2) {
				arrayListSortedClass2.add(arrayList.get(i));
			} else if (arrayList.get(i).cost == 1) {
				arrayListSortedClass1.add(arrayList.get(i));
			}
		}

		Collections.sort(arrayListSortedClass7, UtilityCytaNor.comparatorOverallDescPlayer);
		Collections.sort(arrayListSortedClass6, UtilityCytaNor.comparatorOverallDescPlayer);
		Collections.sort(arrayListSortedClass5, UtilityCytaNor.comparatorOverallDescPlayer);
		Collections.sort(arrayListSortedClass4, UtilityCytaNor.comparatorOverallDescPlayer);
		Collections.sort(arrayListSortedClass3, UtilityCytaNor.comparatorOverallDescPlayer);
		Collections.sort(arrayListSortedClass2, UtilityCytaNor.comparatorOverallDescPlayer);
		Collections.sort(arrayListSortedClass1, UtilityCytaNor.comparatorOverallDescPlayer);

		ArrayList<Player> arrayListSorted = new ArrayList<>();
		for (int i = 0; i < arrayListSortedClass7.size(); i++) {
			arrayListSorted.add(arrayListSortedClass7.get(i));
		}
		for (int i = 0; i < arrayListSortedClass6.size(); i++) {
			arrayListSorted.add(arrayListSortedClass6.get(i));
		}
		for (int i = 0; i < arrayListSortedClass5.size(); i++) {
			arrayListSorted.add(arrayListSortedClass5.get(i));
		}
		for (int i = 0; i < arrayListSortedClass4.size(); i++) {
			arrayListSorted.add(arrayListSortedClass4.get(i));
		}
		for (int i = 0; i < arrayListSortedClass3.size(); i++) {
			arrayListSorted.add(arrayListSortedClass3.get(i));
		}
		for (int i = 0; i < arrayListSortedClass2.size(); i++) {
			arrayListSorted.add(arrayListSortedClass2.get(i));
		}
		for (int i = 0; i < arrayListSortedClass1.size(); i++) {
			arrayListSorted.add(arrayListSortedClass1.get(i));
		}

		return arrayListSorted;
	}

	/**
	 * Copies lineup A as it came in the last players reply, not the current on-screen A, into the
	 * lineup B lists (30 field, 7 bench). It then sets each player's B kind and redraws. The save
	 * icon follows the snapshot comparison.
	 */
	void resetLineupToA() {
		String keyPlayerNo = "formationA";
		ArrayList<Integer> arrayListPlayernoLineup = queryPlayerGetMyPlayers.serverData.getIntegerArray(keyPlayerNo);

		// Reply entries 0-29 fill the field and 30-36 the bench.
		for (int i = 0; i < globalApplication.arrayListPlayernoFormationB.size(); i++) {
			int playerno = arrayListPlayernoLineup.get(i);
			globalApplication.arrayListPlayernoFormationB.set(i, playerno);
		}
		for (int i = 0; i < globalApplication.arrayListPlayernoSubstituteB.size(); i++) {
			int playerno = arrayListPlayernoLineup.get(i+30);
			globalApplication.arrayListPlayernoSubstituteB.set(i, playerno);
		}

		// Kinds follow list membership: 1 field, 2 bench, 3 neither.
		for (int i = 0; i < adapter.arrayListAllPlayers.size(); i++) {
			Player player = adapter.arrayListAllPlayers.get(i);
			if (globalApplication.arrayListPlayernoFormationB.contains(player.playerno)) {
				player.lineupBKind = 1;
			} else if (globalApplication.arrayListPlayernoSubstituteB.contains(player.playerno)) {
				player.lineupBKind = 2;
			} else {
				player.lineupBKind = 3;
			}
		}
		// Drawing the full list writes it into the B lists again, since isLineupB is set.
		updateFormationDisplay(arrayListPlayernoLineup);
		rearrangeFormationLocation(arrayListPositionViewOnFormation, globalApplication.arrayListPlayernoFormationB, -1);
		updateTeamCostSpiritDisplay();
		flipPlayersView(playerViewingModeFlipped);
		setFormationVisibility(false);
		activityGameScreen.textViewActionBarTitle.setText(getFormationPositionString());

		checkLineupChange();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Compares owned players per group with what the current shape needs: defence from row 4,
	 * midfield from rows 1-3, forwards from row 0, and one keeper. Returns "" when there are
	 * enough. Otherwise it returns the prefix followed by the short groups, joined as "A", "A &
	 * B", "A, B & C" or "A, B, C & D". Short on defenders and keeper gives prefix + " " + Defender
	 * + " & " + Goalkeeper.
	 */
	String checkEnoughFormation(int numDF, int numMF, int numFW, int numGK) {
		int[] formationsCount = getFormationPositionCount();
		int numNeedDF = formationsCount[4];
		int numNeedMF = formationsCount[1] + formationsCount[2] + formationsCount[3];
		int numNeedFW = formationsCount[0];

		ArrayList<String> shortPosStrArray = new ArrayList<>();
		if (numDF < numNeedDF) {
			shortPosStrArray.add(resources.getString(R.string.str_Defender));
		}
		if (numMF < numNeedMF) {
			shortPosStrArray.add(resources.getString(R.string.str_Midfielder));
		}
		if (numFW < numNeedFW) {
			shortPosStrArray.add(resources.getString(R.string.str_Forward));
		}
		if (numGK < 1) {
			shortPosStrArray.add(resources.getString(R.string.str_Goalkeeper));
		}

		String error = "";
		if (shortPosStrArray.size() == 0) {

		} else {
			error = resources.getString(R.string.str_You_have_not_enough);
			error += " ";
			if (shortPosStrArray.size() == 1) {
				error += shortPosStrArray.get(0);
			} else if (shortPosStrArray.size() == 2) {
				error += shortPosStrArray.get(0);
				error += " & ";
				error += shortPosStrArray.get(1);
			} else if (shortPosStrArray.size() == 3) {
				error += shortPosStrArray.get(0);
				error += ", ";
				error += shortPosStrArray.get(1);
				error += " & ";
				error += shortPosStrArray.get(2);
			} else if (shortPosStrArray.size() == 4) {
				error += shortPosStrArray.get(0);
				error += ", ";
				error += shortPosStrArray.get(1);
				error += ", ";
				error += shortPosStrArray.get(2);
				error += " & ";
				error += shortPosStrArray.get(3);
			}
		}

		return error;
	}

	/**
	 * The icon's visibility is what onClickSaveLineup checks, so this both shows the state and
	 * decides whether a save can run.
	 */
	public void enableSaveButton(boolean enable) {
		if (enable) {
			UtilityAndroid.blinkView(save_btn, true);
			save_btn.setVisibility(View.VISIBLE);
		} else {
			UtilityAndroid.blinkView(save_btn, false);
			save_btn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Interface methods not used by this screen; both return null.
	 */
	@Override public Player getSelectedPrevPlayer() {return null;}

	@Override public Player getSelectedNextPlayer() {return null;}

	/**
	 * Applies a lineup already loaded into the global lists. Missing players are replaced with 0
	 * (youth), and in lineup A so are red-carded or injured ones. The first 13 role entries are
	 * set to 0 the same way in both lineups. If the result differs from the Previous snapshot,
	 * chemistry is blanked to -1, the lineup is redrawn and the save icon shown.
	 */
	public void loadFromSaveFile() {
		try {
			activityGameScreen.indexActionBarFormationTitle = -1;
			activityGameScreen.indexActionBarFormationTitlePrevious = -1;

			ArrayList<Integer> arrayListPlayernoLineup = new ArrayList<Integer>();

            if (globalApplication.isLineupB) {
                for (int i = 0; i < globalApplication.arrayListPlayernoFormationB.size(); i++) {
                    int playerno = globalApplication.arrayListPlayernoFormationB.get(i);
                    if (playerno > 0) {
                        Player player = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, playerno);
                        if (player == null) {
                            playerno = 0;
                            globalApplication.arrayListPlayernoFormationB.set(i, playerno);
                        }
                    }
                    arrayListPlayernoLineup.add(playerno);
                }
                for (int i = 0; i < globalApplication.arrayListPlayernoSubstituteB.size(); i++) {
                    int playerno = globalApplication.arrayListPlayernoSubstituteB.get(i);
                    if (playerno > 0) {
                        Player player = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, playerno);
                        if (player == null) {
                            playerno = 0;
                            globalApplication.arrayListPlayernoSubstituteB.set(i, playerno);
                        }
                    }
                    arrayListPlayernoLineup.add(playerno);
                }
                // Only the first 13 role entries are checked.
                for (int i = 0; i < 13; i++) {
                    int playerno = globalApplication.arrayListPlayernoRolesB.get(i);
                    if (playerno > 0) {
                        Player player = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, playerno);
                        if (player == null) {
                            playerno = 0;
                            globalApplication.arrayListPlayernoRolesB.set(i, playerno);
                        } else if (player.redCard > 0 || player.injury > 0) {
                            playerno = 0;
                            globalApplication.arrayListPlayernoRolesB.set(i, playerno);
                        }
                    }
                }
            }
            else {
                for (int i = 0; i < globalApplication.arrayListPlayernoFormationA.size(); i++) {
                    int playerno = globalApplication.arrayListPlayernoFormationA.get(i);
                    if (playerno > 0) {
                        Player player = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, playerno);
                        if (player == null) {
                            playerno = 0;
                            globalApplication.arrayListPlayernoFormationA.set(i, playerno);
                        } else if (player.redCard > 0 || player.injury > 0) {
                            playerno = 0;
                            globalApplication.arrayListPlayernoFormationA.set(i, playerno);
                        }
                    }
                    arrayListPlayernoLineup.add(playerno);
                }
                for (int i = 0; i < globalApplication.arrayListPlayernoSubstituteA.size(); i++) {
                    int playerno = globalApplication.arrayListPlayernoSubstituteA.get(i);
                    if (playerno > 0) {
                        Player player = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, playerno);
                        if (player == null) {
                            playerno = 0;
                            globalApplication.arrayListPlayernoSubstituteA.set(i, playerno);
                        } else if (player.redCard > 0 || player.injury > 0) {
                            playerno = 0;
                            globalApplication.arrayListPlayernoSubstituteA.set(i, playerno);
                        }
                    }
                    arrayListPlayernoLineup.add(globalApplication.arrayListPlayernoSubstituteA.get(i));
                }
                for (int i = 0; i < 13; i++) {
                    int playerno = globalApplication.arrayListPlayernoRolesA.get(i);
                    if (playerno > 0) {
                        Player player = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, playerno);
                        if (player == null) {
                            playerno = 0;
                            globalApplication.arrayListPlayernoRolesA.set(i, playerno);
                        } else if (player.redCard > 0 || player.injury > 0) {
                            playerno = 0;
                            globalApplication.arrayListPlayernoRolesA.set(i, playerno);
                        }
                    }
                }
            }

			// Nothing is redrawn when the loaded lineup equals the snapshot.
			if (changedFromPreviousLineup()) {
				for (int i = 0; i < arrayListPlayerChemistryOnFormation.size(); i++) {
					arrayListPlayerChemistryOnFormation.set(i, -1);
				}
				for (int i = 0; i < arrayListPlayerChemistryOnSubstitute.size(); i++) {
					arrayListPlayerChemistryOnSubstitute.set(i, -1);
				}

				updateFormationDisplay(arrayListPlayernoLineup);
				updateTeamCostSpiritDisplay();
        	    if (globalApplication.isLineupB)
    		        rearrangeFormationLocation(arrayListPositionViewOnFormation, globalApplication.arrayListPlayernoFormationB, -1);
    		    else
    			    rearrangeFormationLocation(arrayListPositionViewOnFormation, globalApplication.arrayListPlayernoFormationA, -1);
				flipPlayersView(playerViewingModeFlipped);
				setFormationVisibility(false);
				if (activityGameScreen.currentSelectedPageIdentifier == 201 || activityGameScreen.currentSelectedPageIdentifier == 601)
					activityGameScreen.textViewActionBarTitle.setText(getFormationPositionString());
				enableSaveButton(true);

				formationLineupChanged = true;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			DialogFragmentBasic.showBasicAlertMessage(getActivity(), getString(R.string.str_Server_Error));
			activityGameScreen.TogglePage(2000);
		}
	}

	/**
	 * Callback from the shared starter image loaders. On the eleventh completion, and only if the
	 * grid is not shown yet, the loading label is hidden and the grid shown after 800 ms. Later
	 * completions push the count past 11 and do nothing.
	 */
	public void onPlayerImageComplete() {
		countPlayersImageDownload++;
		// show the player list once the images of the eleven starting players are ready
		if (countPlayersImageDownload == 11) {
			if (!startingPlayersLoaded) {
				Log.d("SC", "adapter.notifyDataSetChanged(): " + Long.toString(playersDownloadEndTime - startTime));
				textViewFormationLoading.setVisibility(View.INVISIBLE);
                displayAllPlayers(800L);
				playersDownloadEndTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Installs a new grid adapter after delay ms, on the looper of the calling thread. It replaces
	 * the adapter field, so later lookups through adapter.arrayListAllPlayers use the list built
	 * here. Filter and sort indexes are reset to 0 and the stored sort direction is reapplied.
	 */
	void displayAllPlayers(long delay) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override public void run() {
				adapter = new PlayerCardGridViewAdapter(getActivity(), queryPlayerGetMyPlayers.serverData.mapDataArraySub.get("listPlayers"), true, false, null);
				adapter.notifyDataSetChanged();
				listAllPlayers.setAdapter(adapter);
				startingPlayersLoaded = true;
				scrollView.scrollTo(0, 0);
				// Filter and sort indexes are reset to 0 to match the menus, which start on row 0.
				globalApplication.indexManagePlayerFilter = 0;
				globalApplication.indexManagePlayerSort = 0;
				adapter.reloadListViewByFilterPosition();
				adapter.reloadListViewByFilterStatus(globalApplication.sortDescendingStatus);
			}
		}, delay);
	}

	/**
	 * Parses the displayed team cost, so it must run after updateTeamCostSpiritDisplay has written
	 * it, and passes the value to GooglePlayServiceMgr under "achievementCost".
	 */
	private void updateCostAchievement() {
		int currCost = Integer.parseInt(teamCostNow.getText().toString());
		GooglePlayServiceMgr.getInstance().setAchivements("achievementCost", currCost);
	}
}
