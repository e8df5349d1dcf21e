package com.cytanor.page.p_02_lineup_a;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.adapter.array_list_view.PopOverMenuAdapter;
import com.cytanor.adapter.array_list_view.PopOverMenuFilterPositionAdapter;
import com.cytanor.adapter.grid_view.PlayerCardGridViewAdapter;
import com.cytanor.common.PlayerImage;
import com.cytanor.network.server_query.QueryClubPlusTutorialStep;
import com.cytanor.network.server_query.QueryClubSetLineup;
import com.cytanor.network.server_query.QueryPlayerGetMyPlayers;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentBasedServerData;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentLineupSaveChemistry;
import com.cytanor.popup.DialogFragmentPlayerOverview;
import com.cytanor.uibase.GridViewBase;
import com.cytanor.uibase.ScrollViewBase;

import java.util.ArrayList;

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
    public static final int formationMarginCenterCloseEmpty = 0;
    /**
     * Negative margins make neighbouring centre slots overlap. Player cards pull in further (-16)
     * than empty slots (-10) because a player card is 58 wide while an empty slot is 48.
     */
    public static final int formationMarginCenterFarEmpty = -10;
    public static final int formationMarginCenterFarPlayer = -16;
    /**
     * Both centre offsets are shifted left by 5. For example, the left centre is 102 - 5 = 97 and
     * the right centre is 192 - 5 = 187, 90 apart.
     */
    public static final int formationCenterLeft = 102-5;
    public static final int formationCenterRight = 192-5;
    /**
     * GKIndexOnFormation (27) falls inside the 30 formation slots built in the constructor.
     * Changing the slot count must keep this index in range.
     */
    public static final int GKIndexOnFormation = 27;
    /**
     * GKIndexOnSubstitute (30) is one past the last formation slot, so it cannot be used to index
     * the 7 substitute slots directly.
     */
    public static final int GKIndexOnSubstitute = 30;

    ActivityGameScreen activityGameScreen;
    PlayerCardGridViewAdapter adapter;

    // boolean to check page initalization
    public boolean isViewCreated;
    public boolean startingPlayersLoaded;

    Resources resources;
    LayoutInflater inflater;
    View view;
    ViewGroup container;
    public LinearLayout layoutSubPlayers;

    public ArrayList<RelativeLayout> arrayListPositionViewOnFormation;

    ArrayList<View> arrayListPlayerViewOnFormation;
    ArrayList<View> arrayListPlayerViewFlipOnFormation;

    // UI Variables
    public boolean formationLineupChanged;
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
    public boolean onResumeFromLoadLineup;

    // sub pages of lineup
    FragmentLineupChemistry fragmentLineupChemistry;
    FragmentLineupPlayerRoles fragmentLineupPlayerRoles;
    FragmentLineupStrategy fragmentLineupStrategy;

    // team cost and spirit
    int lineupCostMax;
    TextView teamCostMax, teamCostMaxWarning, teamCostNow, teamCostSlash, teamSpirit;
    TextView textViewFormationError, textViewFormationLoading;

    GridViewBase listAllPlayers;
    ScrollViewBase scrollView;
    QueryClubPlusTutorialStep queryPlusTutorialStep;

    boolean once;
    boolean playerDialogDismissed;
    boolean playerViewingModeFlipped;
    boolean previouslyRedcardInjurySelected;

    /**
     * Scroll offsets used as thresholds. Past 800 the flip-mode control is hidden, and past 890
     * the go-to-top button is shown, so the go-to-top button appears only after the flip control
     * is already hidden.
     */
    int scrollPositionFlipModeInvisible = 800;
    int scrollPositionGoToTopVisible = 890;

    // selection state
    RelativeLayout selectedPlayerCardPrev = null;
    public RelativeLayout selectedPlayerCardCurr = null;
    ImageView playerInfoButton = null;
    /**
     * The four selection values start at distinct negative numbers (-1, -2, -3, -4), so any check
     * of previous against current finds them unequal until a real selection is made.
     */
    int selectedIndexOnFormationPrevious = -1;
    int selectedIndexOnFormation = -2;
    int selectedPlayernoPrevious = -3;
    int selectedPlayerno = -4;

    Handler handler = new Handler();
    int scrollPositionPopupPosition = 860;
    int scrollPositionPopupStatus = 860;

    // timing of page loading
    long startTime = 0L;
    long queryGetMyPlayersEndTime = 0L;
    long playersDownloadEndTime = 0L;

    public FragmentLineupFormation() {
        // The start time is taken first so that later timing logs measure page loading from
        // construction onward.
        startTime = System.currentTimeMillis();
        Log.d("SC", "======-=-=-=-=-=-=-=-=-================-=-=-=-=-=-=-=-=-================-=-=-=-=-=-=-=-=-==========");
        Log.d("SC", "Formation - FragmentLineupFormation(): " + Long.toString(System.currentTimeMillis() - startTime));

        // A failure here is swallowed, leaving globalApplication null, and the assignment to
        // sortDescendingStatus at the end of the constructor would then throw.
        try {
            globalApplication = GlobalApplication.getGlobalApplicationContext();
        } catch (Exception e) {
        }

        queryPlayerGetMyPlayers = new QueryPlayerGetMyPlayers(this);
        queryClubSetLineup = new QueryClubSetLineup(this);

        // These lists are filled here and not at their declarations because field initializers run
        // before the constructor body. Any list used before this point would still be null.
        arrayListPlayerCostOnFormation = new ArrayList<>();
        arrayListPlayerSpiritOnFormation = new ArrayList<>();
        arrayListPlayerChemistryOnFormation = new ArrayList<>();
        arrayListPlayerChemistryOnFormationPrevious = new ArrayList<>();

        // initial values for every position on formation
        int a;
        // Formation slots 0..29 and substitute slots 0..6 start out empty. A chemistry of -1 marks
        // an unfilled slot, while cost and spirit start at 0 so that summing over all slots counts
        // only filled ones.
        for (a = 0; a < 30; a++) {
            arrayListPlayerCostOnFormation.add(0);
            arrayListPlayerSpiritOnFormation.add(0);
            arrayListPlayerChemistryOnFormation.add(-1);
            arrayListPlayerChemistryOnFormationPrevious.add(-1);
        }

        arrayListPlayerCostOnSubstitute = new ArrayList<>();
        arrayListPlayerChemistryOnSubstitute = new ArrayList<>();
        arrayListPlayerChemistryOnSubstitutePrevious = new ArrayList<>();

        for (a = 0; a < 7; a++) {
            arrayListPlayerCostOnSubstitute.add(0);
            arrayListPlayerChemistryOnSubstitute.add(-1);
            arrayListPlayerChemistryOnSubstitutePrevious.add(-1);
        }

        // The player list starts sorted in descending status order every time this fragment is
        // constructed.
        globalApplication.sortDescendingStatus = true;

    }

    ScrollViewBase.OnEndScrollListener endScrollListener = new ScrollViewBase.OnEndScrollListener() {

        @Override
        public void onEndScroll() {
            processEndScroll();
        }
    };

    boolean movePage = false;
    private View.OnClickListener onClickPlayerOnFormation = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            processOnClickPlayerOnFormation( v );
        }
    };

    /**
     * Animation length in milliseconds, used together with time and timeProgress.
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
            // While the save button is invisible, taps on it are ignored, so a lineup is sent only
            // when saving is offered.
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

    int countPlayersImageDownload = 0;
    GlobalApplication globalApplication;

    QueryPlayerGetMyPlayers queryPlayerGetMyPlayers;
    QueryClubSetLineup queryClubSetLineup;

    ArrayList<Integer> arrayListPlayerCostOnFormation;
    ArrayList<Integer> arrayListPlayerSpiritOnFormation;
    ArrayList<Integer> arrayListPlayerChemistryOnFormation;
    ArrayList<Integer> arrayListPlayerChemistryOnFormationPrevious;

    ArrayList<Integer> arrayListPlayerCostOnSubstitute;
    ArrayList<Integer> arrayListPlayerChemistryOnSubstitute;
    ArrayList<Integer> arrayListPlayerChemistryOnSubstitutePrevious;
}
