/*
 * Shows and edits the six team strategy choices of the active lineup: team style, pass type,
 * penetration, defence type, offside trap and distance. globalApplication.isLineupB picks lineup A
 * or B, and each choice is an option index in the shared arrayListStrategyA or arrayListStrategyB.
 * After the view is built, a club tactics query fills that list and copies it into the matching
 * Previous list, which is the baseline that edits are compared against. Tapping an option writes
 * the list, redraws the highlights and shows or hides a blinking save button. Saving sends a
 * set-lineup query, and its reply is passed to the sibling formation and player-role fragments
 * before the baseline is refreshed here; reset copies the baseline back, and auto sets every
 * choice to 1.
 */
package com.cytanor.page.p_02_lineup_a;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.Utility;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.network.server_query.QueryClubListTactics;
import com.cytanor.network.server_query.QueryClubSetLineup;
import com.cytanor.network.server_query.QueryPlayerGetMyPlayers;
import com.cytanor.page.base.FragmentBaseServerData;

import java.util.HashMap;

public class FragmentLineupStrategy extends FragmentBaseServerData {

    // ============================================================>
    // Control variables
    // ============================================================>
    public boolean onResumeFromLoadLineup, onResumeFromSaveLineupFromOthers, onResumeFromSaveLineupFromMyself;
    /**
     * True while the active strategy list differs from its Previous baseline; the save button
     * sends a query only when it is set.
     */
    public boolean strategyChanged;
    /**
     * Set at the end of processCreateView; until then customSetting writes the lists but skips
     * redrawing, because the option views and maps are not bound yet.
     */
    public boolean isViewCreated;

    // ============================================================>
    // UI variables
    // ============================================================>
    View view;
    ViewGroup container;
    LayoutInflater inflater;
    Bundle savedInstanceState;
    Resources resources;
    RelativeLayout save_box, reset_box, auto_box;
    /**
     * Visible and blinking only while the strategy differs from the baseline, driven through
     * enableSaveButton.
     */
    ImageView save_btn;
    ActivityGameScreen activityGameScreen;
    /**
     * Sibling pages of the same lineup pager, resolved lazily in onResume; save handling and the
     * set-lineup reply call into them, so they must be resolved before either runs.
     */
    FragmentLineupPlayerRoles fragmentLineupPlayerRoles;
    FragmentLineupFormation fragmentLineupFormation;



    // ====================================================================================================
    // GlobalApplication variables
    // ====================================================================================================
    GlobalApplication globalApplication;


    // ====================================================================================================
    // HashMap variables
    // ====================================================================================================
    public static String[] getKeysTextView() {

        // Label keys grouped by category, listed in the same order as getResIdsTextView so the two
        // arrays can be passed together; each call builds a new array.
        String[] keysTextView = {
                "ts_defensive",      "ts_balanced",    "ts_aggressive",
                "pt_long",           "pt_mixed",       "pt_short",
                "pen_center",        "pen_mixed",      "pen_side",
                "dt_pressing",       "dt_zone",        "ot_on",          "ot_off",
                "ds_close",          "ds_normal",      "ds_far"
        };

        return keysTextView;
    }

    public static int[] getResIdsTextView() {

        // View ids for the label keys, index for index: 16 entries, three per category except
        // defence type and offside trap, which have two each.
        int[] resIdsTextView = {
                R.id.ts_defensive,      R.id.ts_balanced,    R.id.ts_aggressive,
                R.id.pt_long,           R.id.pt_mixed,       R.id.pt_short,
                R.id.pen_center,        R.id.pen_mixed,      R.id.pen_side,
                R.id.dt_pressing,       R.id.dt_zone,        R.id.ot_on,          R.id.ot_off,
                R.id.ds_close,          R.id.ds_normal,      R.id.ds_far
        };

        return resIdsTextView;
    }


    /**
     * Filled once in the constructor from the static getters, and used both to bind views and to
     * walk every option when clearing highlights.
     */
    String[] keysTextView, keysRelativeLayout;
    int[] resIdsTextView, resIdsRelativeLayout;

    public FragmentLineupStrategy() {

        try {
            // If this lookup throws, globalApplication stays null, and the later code in this
            // fragment that reads it would then fail.
            globalApplication = GlobalApplication.getGlobalApplicationContext();
        } catch (Exception e) {
        }

        keysTextView            = getKeysTextView();
        resIdsTextView          = getResIdsTextView();

        keysRelativeLayout      = getKeysRelativeLayout();
        resIdsRelativeLayout    = getResIdsRelativeLayout();
    }

    public static String[] getKeysRelativeLayout() {

        // The last character of each container id name is the 1-based option number that
        // processOnClickStrategy parses, so any new id must end in a single digit from 1 to 9.
        String[] keysRelativeLayout = {

                "rlTeamStyle01",    "rlTeamStyle02",    "rlTeamStyle03",
                "rlPassType01",     "rlPassType02",     "rlPassType03",
                "rlPenetration01",  "rlPenetration02",  "rlPenetration03",
                "rlDefenceType01",  "rlDefenceType02",
                "rlOffsideTrap01",  "rlOffsideTrap02",
                "rlDistance01",     "rlDistance02",     "rlDistance03"
        };

        return  keysRelativeLayout;
    }

    public static int[] getResIdsRelativeLayout() {

        // Container ids, in the same order as getKeysRelativeLayout: 16 entries, matching the
        // label count.
        int[] resIdsRelativeLayout = {

                R.id.rlTeamStyle01,   R.id.rlTeamStyle02,   R.id.rlTeamStyle03,
                R.id.rlPassType01,    R.id.rlPassType02,    R.id.rlPassType03,
                R.id.rlPenetration01, R.id.rlPenetration02, R.id.rlPenetration03,
                R.id.rlDefenceType01, R.id.rlDefenceType02,
                R.id.rlOffsideTrap01, R.id.rlOffsideTrap02,
                R.id.rlDistance01,    R.id.rlDistance02,    R.id.rlDistance03
        };

        return  resIdsRelativeLayout;
    }


    // ====================================================================================================
    // Server query variables
    // ====================================================================================================
    QueryPlayerGetMyPlayers queryPlayerGetMyPlayers;
    QueryClubListTactics queryClubListTactics;
    QueryClubSetLineup queryClubSetLineup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Control variables
        this.inflater = inflater;
        this.container = container;
        this.savedInstanceState = savedInstanceState;

        // Starting point for the elapsed-time logs written during creation, resume and the tactics
        // reply.
        startTime = System.currentTimeMillis();

        Log.d("SC", "======-=-=-=-=-=-=-=-=-================-=-=-=-=-=-=-=-=-================-=-=-=-=-=-=-=-=-==========");
        Log.d("SC", "Strategy - onCreateView(): " + Long.toString(System.currentTimeMillis() - startTime));

        // UI variables
        resources = getResources();
        activityGameScreen = (ActivityGameScreen)getActivity();

        // Server query variables
        queryPlayerGetMyPlayers = new QueryPlayerGetMyPlayers(this);
        queryClubListTactics = new QueryClubListTactics(this);
        queryClubSetLineup = new QueryClubSetLineup(this);

        // Set layout
        view = inflater.inflate(R.layout.fragment_lineup_strategy, container, false);

        // Process onCreateView
        processCreateView();

        // Query
        queryClubListTactics.Query();

        return view;
    }

    void processCreateView() {

        // Binds the labels and containers into mapTextView and mapRelativeLayout; the listener
        // loop below and every redraw look views up in these maps by key.
        setTextView(view, keysTextView, resIdsTextView);
        setRelativeLayout(view, keysRelativeLayout, resIdsRelativeLayout);

        for (int a = 0; a < keysRelativeLayout.length; a++) {
            // One shared listener serves every option container; it works out the category and
            // option from the clicked view's id name.
            mapRelativeLayout.get(keysRelativeLayout[a]).setOnClickListener(onClickStrategyItem);
        }

        // The formation button is shown while this view exists and hidden again in onDestroyView.
        activityGameScreen.formationButton.setVisibility(View.VISIBLE);

        // Marks the shared formation button with the lineup letter and its matching drawable.
        if (globalApplication.isLineupB) {
            Drawable drawable = resources.getDrawable(R.drawable.btn_lineup_b);
            activityGameScreen.formationBackground.setImageDrawable(drawable);
            activityGameScreen.formationText.setText("B");
        }
        else {
            Drawable drawable = resources.getDrawable(R.drawable.btn_lineup_a);
            activityGameScreen.formationBackground.setImageDrawable(drawable);
            activityGameScreen.formationText.setText("A");
        }

        RelativeLayout rlBackground = (RelativeLayout) view.findViewById(R.id.rlBackground);

        // Lineup B gets the blue background, lineup A the default one.
        if (globalApplication.isLineupB)
            UtilityAndroid.setRelativeLayoutBackground(resources, rlBackground, R.drawable.bg_full_blue);
        else
            UtilityAndroid.setRelativeLayoutBackground(resources, rlBackground, R.drawable.bg_full);

        // set onClick listener
        save_box = (RelativeLayout) view.findViewById(R.id.save_box);
        save_box.setOnClickListener(onClickSaveLineup);

        save_btn = (ImageView) view.findViewById(R.id.save_btn);
        // Hidden until an edit makes the strategy differ from the baseline.
        save_btn.setVisibility(View.INVISIBLE);

        reset_box = (RelativeLayout) view.findViewById(R.id.reset_box);
        reset_box.setOnClickListener(onClickResetLineup);

        auto_box = (RelativeLayout) view.findViewById(R.id.auto_box);
        auto_box.setOnClickListener(onClickAutoLineup);

        // Set last, so a tactics reply redraws only once every view bound above exists.
        isViewCreated = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the visibility set in processCreateView.
        activityGameScreen.formationButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("SC", "strategy - onResume(): " + Long.toString(System.currentTimeMillis() - startTime));

        try {

            // Resolves the sibling fragments from the active lineup's pager only while the fields
            // are still null: item 0 is the formation page and item 1 the player-role page. Any
            // failure, such as a failed cast, is printed and leaves the fields as they were.
            if (globalApplication.isLineupB) {
                if (fragmentLineupFormation == null)
                    fragmentLineupFormation   = (FragmentLineupFormation)    activityGameScreen.mFragmentLineupB.mAdapter.getItem(0);

                if (fragmentLineupPlayerRoles == null)
                    fragmentLineupPlayerRoles = (FragmentLineupPlayerRoles)  activityGameScreen.mFragmentLineupB.mAdapter.getItem(1);
            }

            else {
                if (fragmentLineupFormation == null)
                    fragmentLineupFormation   = (FragmentLineupFormation)    activityGameScreen.mFragmentLineupA.mAdapter.getItem(0);

                if (fragmentLineupPlayerRoles == null)
                    fragmentLineupPlayerRoles = (FragmentLineupPlayerRoles)  activityGameScreen.mFragmentLineupA.mAdapter.getItem(1);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // The branches exclude each other, so the flags not handled here keep their value for a
        // later resume; for example, if save-from-myself and load are both true, this resume
        // refreshes the bottom menu and the next one reloads the display.
        if (onResumeFromSaveLineupFromMyself) {
            onResumeFromSaveLineupFromMyself = false;
            ActivityGameScreen.activityGameScreen.updateBottomMenu();
        }
        else if (onResumeFromSaveLineupFromOthers) {
            onResumeFromSaveLineupFromOthers = false;
        }
        else if (onResumeFromLoadLineup) {
            onResumeFromLoadLineup = false;
            // Redraws from the current shared lists and recomputes the save button against the
            // baseline.
            loadFromSaveFile();
        }
    }

    @Override
    public void QuerySuccess(String url) {

        // Replies are matched by URL, and the tactics reply is checked first.
        if (queryClubListTactics.getUrl().equals(url)) {
            Log.d("SC", "strategy - processQueryClubListTactics(): " + Long.toString(System.currentTimeMillis() - startTime));
            processQueryClubListTactics();
            Log.d("SC", "strategy - processQueryClubListTactics(): " + Long.toString(System.currentTimeMillis() - startTime));
        }

        else if (queryClubSetLineup.getUrl().equals(url)) {
            // The formation page processes the reply only if the formation list was sent, as
            // decided in processOnClickSaveLineUp; the player-role page and then this fragment
            // always process it.
            if (isSaveLineup)
                fragmentLineupFormation.processQueryClubSetLineup(queryClubSetLineup);
            fragmentLineupPlayerRoles.processQueryClubSetLineup();
            processQueryClubSetLineup();
        }
    }

    void processQueryClubListTactics() {

        // Writes and draws the loaded values and also copies them into the baseline.
        customSetting();

        // The values just loaded equal the baseline, so no change is pending.
        strategyChanged = false;
    }

    public void processQueryClubSetLineup() {
        // After a successful save the current list becomes the new baseline, so the button hides
        // and the flag clears.
        enableSaveButton(false);
        strategyChanged = false;

        setPreviousArrayValues();
    }

    // Control setDisplay and setArrayValue
    void customSetting() {

        int TeamStyle, PassType, Penetration, DefenceType, OffsideTrap, DistanceType;

        String firstKey;

        // Chooses the reply's sub-object for the active lineup.
        if (globalApplication.isLineupB)
            firstKey = "tacticsB";
        else
            firstKey = "tacticsA";

        // Each value read here is an option index for one category.
        TeamStyle    = queryClubListTactics.getIntSub(firstKey, "teamStyle");
        PassType     = queryClubListTactics.getIntSub(firstKey, "pass");
        Penetration  = queryClubListTactics.getIntSub(firstKey, "penetration");
        DefenceType  = queryClubListTactics.getIntSub(firstKey, "defence");
        OffsideTrap  = queryClubListTactics.getIntSub(firstKey, "offsideTrap");
        DistanceType = queryClubListTactics.getIntSub(firstKey, "distance");

        // Order matters: the list is written first, drawn only if the view exists, then copied
        // into Previous, so the loaded state becomes the baseline.
        setArrayValues(TeamStyle, PassType, Penetration, DefenceType, OffsideTrap, DistanceType);

        if (isViewCreated)
            setDisplayValues(TeamStyle, PassType, Penetration, DefenceType, OffsideTrap, DistanceType);

        setPreviousArrayValues();
    }


    /**
     * Draws a selection by clearing every container background and label colour, then highlighting
     * one option per category. A value outside a category's range leaves that category with
     * nothing highlighted. Both maps must hold every key in both key arrays; otherwise HashMap.get
     * returns null and the call on it fails.
     */
    public static void setDisplayValues(Resources resources, String[] keysTextView, String[] keysRelativeLayout, HashMap<String, TextView> mapTextView, HashMap<String, RelativeLayout> mapRelativeLayout,
                                        int TeamStyle, int PassType, int Penetration, int DefenceType, int OffsideTrap, int DistanceType)
    {

        int colorSelected = resources.getColor(R.color.color_text_selected);
        int colorUnselected = resources.getColor(R.color.color_text_unselected);

        // 1/3 reset background
        for(int a = 0;a < keysRelativeLayout.length ; a++)
            mapRelativeLayout.get(keysRelativeLayout[a]).setBackgroundResource(0);

        // 2/3 reset text colors
        for(int a = 0; a< keysTextView.length; a++)
            mapTextView.get(keysTextView[a]).setTextColor(colorUnselected);


        // 3/3 set new background and text colors

        if(TeamStyle == 0) {
            mapRelativeLayout.get("rlTeamStyle01").setBackgroundResource(R.drawable.listbox_white_r2);
            mapTextView.get("ts_defensive").setTextColor(colorSelected);
        }
        else if(TeamStyle == 1) {
            mapRelativeLayout.get("rlTeamStyle02").setBackgroundResource(R.drawable.listbox_white_r2);
            mapTextView.get("ts_balanced").setTextColor(colorSelected);
        }
        else if(TeamStyle == 2) {
            mapRelativeLayout.get("rlTeamStyle03").setBackgroundResource(R.drawable.listbox_white_r2);
            mapTextView.get("ts_aggressive").setTextColor(colorSelected);
        }

        if(PassType == 0) {
            mapRelativeLayout.get("rlPassType01").setBackgroundResource(R.drawable.listbox_white_r2);
            mapTextView.get("pt_long").setTextColor(colorSelected);
        }
        else if(PassType == 1) {
            mapRelativeLayout.get("rlPassType02").setBackgroundResource(R.drawable.listbox_white_r2);
            mapTextView.get("pt_mixed").setTextColor(colorSelected);
        }
        else if(PassType == 2) {
            mapRelativeLayout.get("rlPassType03").setBackgroundResource(R.drawable.listbox_white_r2);
            mapTextView.get("pt_short").setTextColor(colorSelected);
        }

        if(Penetration == 0) {
            mapRelativeLayout.get("rlPenetration01").setBackgroundResource(R.drawable.listbox_white_r2);
            mapTextView.get("pen_center").setTextColor(colorSelected);
        }
        else if(Penetration == 1) {
            mapRelativeLayout.get("rlPenetration02").setBackgroundResource(R.drawable.listbox_white_r2);
            mapTextView.get("pen_mixed").setTextColor(colorSelected);
        }
        else if(Penetration == 2) {
            mapRelativeLayout.get("rlPenetration03").setBackgroundResource(R.drawable.listbox_white_r2);
            mapTextView.get("pen_side").setTextColor(colorSelected);
        }

        if(DefenceType == 0) {
            mapRelativeLayout.get("rlDefenceType01").setBackgroundResource(R.drawable.listbox_white_r2);
            mapTextView.get("dt_pressing").setTextColor(colorSelected);
        }
        else if(DefenceType == 1) {
            mapRelativeLayout.get("rlDefenceType02").setBackgroundResource(R.drawable.listbox_white_r2);
            mapTextView.get("dt_zone").setTextColor(colorSelected);
        }

        if(OffsideTrap == 0) {
            mapRelativeLayout.get("rlOffsideTrap01").setBackgroundResource(R.drawable.listbox_white_r2);
            mapTextView.get("ot_on").setTextColor(colorSelected);
        }
        else if(OffsideTrap == 1) {
            mapRelativeLayout.get("rlOffsideTrap02").setBackgroundResource(R.drawable.listbox_white_r2);
            mapTextView.get("ot_off").setTextColor(colorSelected);
        }

        // Distance value 0 lights rlDistance01 together with the ds_far label, and value 2 lights
        // rlDistance03 together with ds_close.
        if(DistanceType == 0) {
            mapRelativeLayout.get("rlDistance01").setBackgroundResource(R.drawable.listbox_white_r2);
            mapTextView.get("ds_far").setTextColor(colorSelected);
        }
        else if(DistanceType == 1) {
            mapRelativeLayout.get("rlDistance02").setBackgroundResource(R.drawable.listbox_white_r2);
            mapTextView.get("ds_normal").setTextColor(colorSelected);
        }
        else if(DistanceType == 2) {
            mapRelativeLayout.get("rlDistance03").setBackgroundResource(R.drawable.listbox_white_r2);
            mapTextView.get("ds_close").setTextColor(colorSelected);
        }
    }

    /**
     * Instance shortcut that passes this fragment's resources, keys and maps to the static
     * version.
     */
    private void setDisplayValues(int TeamStyle, int PassType, int Penetration, int DefenceType, int OffsideTrap, int DistanceType) {

        setDisplayValues(getResources(), keysTextView, keysRelativeLayout, mapTextView, mapRelativeLayout, TeamStyle, PassType, Penetration, DefenceType, OffsideTrap, DistanceType);
    }

    /**
     * Writes the six category values to positions 0 to 5 of the active lineup's strategy list; the
     * list must already hold at least six entries, because ArrayList.set throws otherwise. If the
     * application lookup throws, nothing is written.
     */
    public static void setArrayValues(int TeamStyle, int PassType, int Penetration, int DefenceType, int OffsideTrap, int DistanceType){

        GlobalApplication globalApplication = null;

        try {
            globalApplication = GlobalApplication.getGlobalApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (globalApplication.isLineupB) {
            globalApplication.arrayListStrategyB.set(0, TeamStyle);
            globalApplication.arrayListStrategyB.set(1, PassType);
            globalApplication.arrayListStrategyB.set(2, Penetration);
            globalApplication.arrayListStrategyB.set(3, DefenceType);
            globalApplication.arrayListStrategyB.set(4, OffsideTrap);
            globalApplication.arrayListStrategyB.set(5, DistanceType);
        }
        else {
            globalApplication.arrayListStrategyA.set(0, TeamStyle);
            globalApplication.arrayListStrategyA.set(1, PassType);
            globalApplication.arrayListStrategyA.set(2, Penetration);
            globalApplication.arrayListStrategyA.set(3, DefenceType);
            globalApplication.arrayListStrategyA.set(4, OffsideTrap);
            globalApplication.arrayListStrategyA.set(5, DistanceType);
        }
    }

    /**
     * Copies the active strategy list into its Previous list element by element, so Previous must
     * be at least as long; this copy is the baseline that reset restores and that change checks
     * compare against.
     */
    private void setPreviousArrayValues(){
        if (globalApplication.isLineupB) {
            for(int a = 0; a < globalApplication.arrayListStrategyB.size();a++) {
                globalApplication.arrayListStrategyBPrevious.set(a, globalApplication.arrayListStrategyB.get(a));
            }
        }
        else {
            for(int a = 0; a < globalApplication.arrayListStrategyA.size();a++) {
                globalApplication.arrayListStrategyAPrevious.set(a, globalApplication.arrayListStrategyA.get(a));
            }
        }
    }

    // ====================================================================================================
    // Save Button logic
    // ====================================================================================================
    /* - Click SAVE LINEUP button (only when the strategy changed)
     *     - check whether the total cost allows saving the formation
     *     - send the lineup, without the formation if the cost check failed
     */
    private boolean isSaveLineup = false;

    /**
     * Set in onCreateView; the log lines subtract it to print elapsed milliseconds.
     */
    long startTime = 0;
    private View.OnClickListener onClickSaveLineup = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            processOnClickSaveLineUp();
        }
    };

    /**
     * Does nothing unless the strategy differs from the baseline. The formation page's cost check
     * decides whether the formation list or null goes into the query, and the result is kept in
     * isSaveLineup for QuerySuccess. This needs fragmentLineupFormation, which onResume resolves.
     */
    void processOnClickSaveLineUp() {

        if (strategyChanged) {

            // check totalCost
            isSaveLineup = fragmentLineupFormation.checkTotalCostPossible();

            // The first argument is 1 for lineup B and 0 for lineup A; strategy, roles and
            // substitutes are always sent, and only the formation depends on the cost check.
            if (globalApplication.isLineupB) {
                if (isSaveLineup)
                    queryClubSetLineup.Query(1, globalApplication.arrayListStrategyB, globalApplication.arrayListPlayernoRolesB, globalApplication.arrayListPlayernoFormationB, globalApplication.arrayListPlayernoSubstituteB);
                else
                    queryClubSetLineup.Query(1, globalApplication.arrayListStrategyB, globalApplication.arrayListPlayernoRolesB, null, globalApplication.arrayListPlayernoSubstituteB);
            }
            else {
                if (isSaveLineup)
                    queryClubSetLineup.Query(0, globalApplication.arrayListStrategyA, globalApplication.arrayListPlayernoRolesA, globalApplication.arrayListPlayernoFormationA, globalApplication.arrayListPlayernoSubstituteA);
                else
                queryClubSetLineup.Query(0, globalApplication.arrayListStrategyA, globalApplication.arrayListPlayernoRolesA, null, globalApplication.arrayListPlayernoSubstituteA);
            }
        }
    }

    // ====================================================================================================
    // Reset Button logic
    // ====================================================================================================
    View.OnClickListener onClickResetLineup = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            processOnClickResetLineUp();
        }
    };

    /**
     * Redraws and writes back the baseline values of all six categories, so the current list
     * matches Previous again and nothing is left to save.
     */
    void processOnClickResetLineUp() {

        if (globalApplication.isLineupB) {
            setDisplayValues(globalApplication.arrayListStrategyBPrevious.get(0), globalApplication.arrayListStrategyBPrevious.get(1), globalApplication.arrayListStrategyBPrevious.get(2), globalApplication.arrayListStrategyBPrevious.get(3), globalApplication.arrayListStrategyBPrevious.get(4), globalApplication.arrayListStrategyBPrevious.get(5));
            setArrayValues(globalApplication.arrayListStrategyBPrevious.get(0), globalApplication.arrayListStrategyBPrevious.get(1), globalApplication.arrayListStrategyBPrevious.get(2), globalApplication.arrayListStrategyBPrevious.get(3), globalApplication.arrayListStrategyBPrevious.get(4), globalApplication.arrayListStrategyBPrevious.get(5));
        }
        else {
            setDisplayValues(globalApplication.arrayListStrategyAPrevious.get(0), globalApplication.arrayListStrategyAPrevious.get(1), globalApplication.arrayListStrategyAPrevious.get(2), globalApplication.arrayListStrategyAPrevious.get(3), globalApplication.arrayListStrategyAPrevious.get(4), globalApplication.arrayListStrategyAPrevious.get(5));
            setArrayValues(globalApplication.arrayListStrategyAPrevious.get(0), globalApplication.arrayListStrategyAPrevious.get(1), globalApplication.arrayListStrategyAPrevious.get(2), globalApplication.arrayListStrategyAPrevious.get(3), globalApplication.arrayListStrategyAPrevious.get(4), globalApplication.arrayListStrategyAPrevious.get(5));
        }

        enableSaveButton(false);
        strategyChanged = false;
    }

    // ====================================================================================================
    // Auto Lineup Button logic
    // ====================================================================================================
    View.OnClickListener onClickAutoLineup = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            processOnClickAutoLineup();
        }
    };

    /**
     * Auto picks option 1 in every category: balanced style, mixed passing, mixed penetration,
     * zone defence, offside trap off and normal distance.
     */
    void processOnClickAutoLineup() {

        setDisplayValues(1, 1, 1, 1, 1, 1);
        setArrayValues(1, 1, 1, 1, 1, 1);

        // setArrayValues has already written these values; each checkChanged writes one again and
        // recomputes the save state from the whole list, so the last call's result covers all six
        // categories.
        checkChanged(0, 1);
        checkChanged(1, 1);
        checkChanged(2, 1);
        checkChanged(3, 1);
        checkChanged(4, 1);
        checkChanged(5, 1);
    }


    // ====================================================================================================
    // Strategy item click logic
    // ====================================================================================================
    private View.OnClickListener onClickStrategyItem = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            processOnClickStrategy(v);
        }
    };

    /**
     * Derives the tapped option from the view's id name; for example, rlPassType03 gives select 3
     * and kind 1, so position 1 of the strategy list becomes 2, shown as short pass. A parse or
     * lookup failure is printed and the tap is dropped.
     */
    void processOnClickStrategy(View v)
    {
        try {
            String idName = UtilityAndroid.getIDName(v, R.id.class);

            // the last digit of the view id name is the 1-based option number
            int select = Integer.parseInt(idName.substring(idName.length() - 1, idName.length()));
            int kind = 0;

            // A name that matches none of these prefixes keeps kind 0, so its digit is written to
            // team style.
            if (idName.contains("rlTeamStyle"))
                kind = 0;
            else if (idName.contains("rlPassType"))
                kind = 1;
            else if (idName.contains("rlPenetration"))
                kind = 2;
            else if (idName.contains("rlDefenceType"))
                kind = 3;
            else if (idName.contains("rlOffsideTrap"))
                kind = 4;
            else if (idName.contains("rlDistance"))
                kind = 5;

            // Converts the 1-based digit to the stored 0-based option index before writing it.
            checkChanged(kind, select - 1);

            // Redraws from the list just written, so the highlight always follows the stored
            // state.
            if (globalApplication.isLineupB) {
                setDisplayValues(globalApplication.arrayListStrategyB.get(0), globalApplication.arrayListStrategyB.get(1), globalApplication.arrayListStrategyB.get(2), globalApplication.arrayListStrategyB.get(3), globalApplication.arrayListStrategyB.get(4), globalApplication.arrayListStrategyB.get(5));
            }
            else {
                setDisplayValues(globalApplication.arrayListStrategyA.get(0), globalApplication.arrayListStrategyA.get(1), globalApplication.arrayListStrategyA.get(2), globalApplication.arrayListStrategyA.get(3), globalApplication.arrayListStrategyA.get(4), globalApplication.arrayListStrategyA.get(5));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores select at position index of the active strategy list, then updates the save button
     * and strategyChanged from the whole list.
     */
    private void checkChanged(int index, int select) {

        if (globalApplication.isLineupB) {
            globalApplication.arrayListStrategyB.set(index, select);
        }
        else {
            globalApplication.arrayListStrategyA.set(index, select);
        }

        checkLineupChange();
    }

    /**
     * Keeps strategyChanged and the save button in step: both turn on when the lists differ and
     * off when they match again, so picking an option and then the original one hides the button.
     */
    public void checkLineupChange() {

        if (changedFromPreviousLineup()) {
            enableSaveButton(true);
            strategyChanged = true;
        }
        else {
            enableSaveButton(false);
            strategyChanged = false;
        }
    }

    /**
     * Compares the active strategy list with its Previous baseline through Utility.isSame and
     * returns the opposite result.
     */
    public boolean changedFromPreviousLineup() {

        boolean strategySame = false;

        if (globalApplication.isLineupB)
            strategySame = Utility.isSame(globalApplication.arrayListStrategyB, globalApplication.arrayListStrategyBPrevious);
        else
            strategySame = Utility.isSame(globalApplication.arrayListStrategyA, globalApplication.arrayListStrategyAPrevious);

        return !strategySame;
    }

    /**
     * Passes the same flag to UtilityAndroid.blinkView and sets the visibility to match.
     */
    private void enableSaveButton(boolean enabled) {

        if (enabled) {
            UtilityAndroid.blinkView(save_btn, true);
            save_btn.setVisibility(View.VISIBLE);
        }
        else {
            UtilityAndroid.blinkView(save_btn, false);
            save_btn.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Redraws from the current shared lists without writing them, then recomputes the save state
     * against the baseline; onResume calls it when the load flag is set.
     */
    public void loadFromSaveFile() {

        if (globalApplication.isLineupB) {
            setDisplayValues(globalApplication.arrayListStrategyB.get(0), globalApplication.arrayListStrategyB.get(1), globalApplication.arrayListStrategyB.get(2), globalApplication.arrayListStrategyB.get(3), globalApplication.arrayListStrategyB.get(4), globalApplication.arrayListStrategyB.get(5));
        }
        else {
            setDisplayValues(globalApplication.arrayListStrategyA.get(0), globalApplication.arrayListStrategyA.get(1), globalApplication.arrayListStrategyA.get(2), globalApplication.arrayListStrategyA.get(3), globalApplication.arrayListStrategyA.get(4), globalApplication.arrayListStrategyA.get(5));
        }

        checkLineupChange();
    }
}
