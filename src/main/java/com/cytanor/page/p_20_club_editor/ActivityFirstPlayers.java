/*
 * Shows the club's squad as a grid of player cards, lets the user narrow it by main position and
 * order it by one of five keys, and submits the squad as the club's first players. Each resume
 * fetches the player list from the server; the response is cached in arrayListPlayers, the
 * position filter and sort are reapplied to it, and the player numbers are collected into
 * firstPlayersMasternoList. The filter and sort choices live as indexes on GlobalApplication, so
 * they are shared with any other screen reading those fields. On OK, all collected numbers are
 * sent in one request. A result code of 100 stores league data globally and then chains an event
 * dialog, a rental dialog and the jump to ActivityLoading.
 */
package com.cytanor.page.p_20_club_editor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daasuu.bl.ArrowDirection;
import com.daasuu.bl.BubbleLayout;
import com.daasuu.bl.BubblePopupHelper;
import com.cytanor.ActivityGameScreen;
import com.cytanor.ActivityLoading;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.PopOverMenuAdapter;
import com.cytanor.adapter.grid_view.PlayerCardGridViewAdapter;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityCytaNor;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.network.server_query.ServerQuery;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentEventView;
import com.cytanor.popup.DialogFragmentRentalAce;
import com.cytanor.uibase.GridViewBase;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tsengvn.typekit.TypekitContextWrapper;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFirstPlayers extends AppCompatActivity {

    private static final String TAG = ActivityFirstPlayers.class.getName();

    GlobalApplication globalApplication;
    /**
     * Self reference used inside the anonymous listeners and runnables, where `this` would be the
     * listener rather than the activity.
     */
    ActivityFirstPlayers activityFirstPlayers;
    Resources resources;
    /**
     * Spinner with a 0.6 dim, shown by both network requests and dismissed on every callback path.
     */
    KProgressHUD hud;

    LayoutInflater inflater;
    View viewFilterPlayerPosition, viewFilterPlayerStatus;
    TextView textViewFilterPosition, textViewFilterStatus;
    ImageView imageViewStatusOrder;
    PopupWindow popupWindowFilterPosition, popupWindowFilterStatus;
    PopOverMenuAdapter adapterFilterPosition, adapterFilterStatus;
    ListView listViewFilterPosition, listViewFilterStatus;

    GridViewBase gridViewFirstPlayers;
    /**
     * Last parsed fetch response, kept in a field so the UI-thread runnable posted from
     * onResponseGetFirstPlayers can read it.
     */
    SERVER_DATA getPlayerServerData;
    /**
     * Full, unfiltered player list from the latest fetch; reloadListViewByFilterPosition always
     * filters from this list.
     */
    ArrayList<SERVER_DATA> arrayListPlayers;
    /**
     * Adapter currently attached to the grid. It is rebuilt on every reload, and
     * reloadListViewByFilterStatus sorts the list this adapter returns.
     */
    PlayerCardGridViewAdapter adapter;
    /**
     * Player numbers sent by setFirstPlayers; filled only after a successful fetch, so it stays
     * empty until then.
     */
    ArrayList<Integer> firstPlayersMasternoList;
    /**
     * True means descending. It flips when the same sort entry is picked twice and resets to true
     * when a different entry is picked.
     */
    boolean sortDescendingStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_players);

        try {
            globalApplication = GlobalApplication.getGlobalApplicationContext();
            // Clears the global flag as soon as this activity is created.
            globalApplication.activityWillBeChanged = false;
            activityFirstPlayers = this;
        } catch(Exception e) {
        } // try

        resources = getResources();
        hud = KProgressHUD.create(ActivityFirstPlayers.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.6f);

        /////////////////////////////////////////////////////////////////////////////////////////////////////
        // Custom ActionBar

        ActionBar actionBar = getSupportActionBar();
        // DISPLAY_SHOW_CUSTOM as the only display option means the title is shown only through the
        // custom view's text view set below.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_first_players);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.menu);

        // Text View ActionBar Title
        TextView textViewFirstPlayersActionBarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.textViewFirstPlayersActionBarTitle);
        textViewFirstPlayersActionBarTitle.setGravity(Gravity.CENTER);
        textViewFirstPlayersActionBarTitle.setText(resources.getString(R.string.str_SQUAD));

        // Button OK
        RelativeLayout btnFirstPlayersOk = (RelativeLayout)findViewById(R.id.btnFirstPlayersOk);
        btnFirstPlayersOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a fetch has filled the list, so an empty squad is never
                // submitted.
                if(firstPlayersMasternoList.size() > 0) setFirstPlayers();
            } // onClick
        }); // btnFirstPlayersOk listener

        // Blinking View
        ImageView imageViewFirstPlayersRight = (ImageView)findViewById(R.id.imageViewFirstPlayersRight);
        UtilityAndroid.blinkView(imageViewFirstPlayersRight, true);

        /////////////////////////////////////////////////////////////////////////////////////////////////////
        // Filter Player Position strArray

        inflater = getLayoutInflater();

        viewFilterPlayerPosition = (View)findViewById(R.id.filterPlayerPosition);
        textViewFilterPosition = (TextView)findViewById(R.id.textViewFilterPosition);
        // Inflated with no parent because it becomes the content of a popup window; the status
        // filter inflates its own copy of the same layout, so the two menus never share views.
        BubbleLayout bubbleLayoutFilterPosition = (BubbleLayout) inflater.inflate(R.layout.popover_menu_listview, null);
        bubbleLayoutFilterPosition.setArrowDirection(ArrowDirection.TOP);
        popupWindowFilterPosition = BubblePopupHelper.create(activityFirstPlayers, bubbleLayoutFilterPosition);

        // The menu order must match the index branches in reloadListViewByFilterPosition: 0 all, 1
        // FW, 2 MF, 3 DF, 4 GK.
        ArrayList<String> menuStrArray = new ArrayList<>();
        menuStrArray.add(getResources().getString(R.string.str_ALL_PLAYERS));
        menuStrArray.add(getResources().getString(R.string.str_FW));
        menuStrArray.add(getResources().getString(R.string.str_MF));
        menuStrArray.add(getResources().getString(R.string.str_DF));
        menuStrArray.add(getResources().getString(R.string.str_GK));
        adapterFilterPosition = new PopOverMenuAdapter(this);
        adapterFilterPosition.setMenuArray(menuStrArray, 0, 0);
        adapterFilterPosition.notifyDataSetChanged();

        listViewFilterPosition = (ListView) bubbleLayoutFilterPosition.findViewById(R.id.filterMenu);
        listViewFilterPosition.setAdapter(adapterFilterPosition);
        listViewFilterPosition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The popup is closed and the row highlighted on every tap, even when the same
                // entry is picked again.
                popupWindowFilterPosition.dismiss();
                adapterFilterPosition.setSelectedIndex(position);

                // Picking the entry that is already active skips the reload.
                if(position != globalApplication.indexManagePlayerFilter) {
                    String menuStr = adapterFilterPosition.getSelectedMenuString();
                    textViewFilterPosition.setText(": " + menuStr);
                    globalApplication.indexManagePlayerFilter = position;
                    // Only the position filter is reapplied; reloadListViewByFilterStatus is not
                    // called here, so the chosen sort key is not re-run on the new list.
                    reloadListViewByFilterPosition();
                } // if
            } // onItemClick
        });

        viewFilterPlayerPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilityCytaNor.filterViewClicked(activityFirstPlayers, view, popupWindowFilterPosition);
            } // onClick
        });

        // Resets the shared filter index so every opening of this screen starts at "all players",
        // matching the label set further down.
        globalApplication.indexManagePlayerFilter = 0;

        /////////////////////////////////////////////////////////////////////////////////////////////////////
        // Filter Player Status strArray

        globalApplication.indexManagePlayerSort = 0;
        // Sort starts on index 0 (overall), descending, matching the label set further down.
        sortDescendingStatus = true;

        viewFilterPlayerStatus = (View)findViewById(R.id.filterPlayerStatus);
        imageViewStatusOrder = (ImageView)findViewById(R.id.imageViewStatusOrder);
        textViewFilterStatus = (TextView)findViewById(R.id.textViewFilterStatus);
        BubbleLayout bubbleLayoutFilterStatus = (BubbleLayout) inflater.inflate(R.layout.popover_menu_listview, null);
        bubbleLayoutFilterStatus.setArrowDirection(ArrowDirection.TOP);
        popupWindowFilterStatus = BubblePopupHelper.create(activityFirstPlayers, bubbleLayoutFilterStatus);

        // The menu order must match the index branches in reloadListViewByFilterStatus: 0 overall,
        // 1 class, 2 position, 3 condition, 4 back number.
        ArrayList<String> menuStrArrayStatus = new ArrayList<>();
        menuStrArrayStatus.add(getResources().getString(R.string.str_OVERALL));
        menuStrArrayStatus.add(getResources().getString(R.string.str_CLASS));
        menuStrArrayStatus.add(getResources().getString(R.string.str_POSITION));
        menuStrArrayStatus.add(getResources().getString(R.string.str_CONDITION));
        menuStrArrayStatus.add(getResources().getString(R.string.str_NUMBER));
        adapterFilterStatus = new PopOverMenuAdapter(this);
        adapterFilterStatus.setMenuArray(menuStrArrayStatus, 0, 0);
        adapterFilterStatus.notifyDataSetChanged();

        listViewFilterStatus = (ListView) bubbleLayoutFilterStatus.findViewById(R.id.filterMenu);
        listViewFilterStatus.setAdapter(adapterFilterStatus);
        listViewFilterStatus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                popupWindowFilterStatus.dismiss();
                adapterFilterStatus.setSelectedIndex(position);

                // A new sort key always starts descending. Picking the active key again flips the
                // direction: with key 0 descending, tapping it gives ascending (icon_order_r), and
                // tapping it again gives descending (icon_order).
                if(position != globalApplication.indexManagePlayerSort) {
                    String menuStr = adapterFilterStatus.getSelectedMenuString();
                    textViewFilterStatus.setText(": " + menuStr);
                    globalApplication.indexManagePlayerSort = position;
                    sortDescendingStatus = true;

                    imageViewStatusOrder.setImageDrawable(getResources().getDrawable(R.drawable.icon_order));
                } else {
                    sortDescendingStatus = !sortDescendingStatus;
                    if(sortDescendingStatus == true) {
                        imageViewStatusOrder.setImageDrawable(getResources().getDrawable(R.drawable.icon_order));
                    } else {
                        imageViewStatusOrder.setImageDrawable(getResources().getDrawable(R.drawable.icon_order_r));
                    } // if
                } // if

                // Runs in both branches, so a repeated pick re-sorts in the flipped direction.
                reloadListViewByFilterStatus(sortDescendingStatus);
            } // onItemClick
        });

        viewFilterPlayerStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilityCytaNor.filterViewClicked(activityFirstPlayers, view, popupWindowFilterStatus);
            } // onClick
        });


        // Sets both labels to the index 0 entries so the text agrees with the reset indexes before
        // any user choice.
        adapterFilterPosition.setSelectedIndex(0);
        String menuStr = adapterFilterPosition.getSelectedMenuString();
        textViewFilterPosition.setText( ": " + menuStr);

        adapterFilterStatus.setSelectedIndex(0);
        menuStr = adapterFilterStatus.getSelectedMenuString();
        textViewFilterStatus.setText( ": " + menuStr);

        /////////////////////////////////////////////////////////////////////////////////////////////////
        // Refresh Button

        Button buttonFirstPlayersRefresh = (Button)findViewById(R.id.buttonFirstPlayersRefresh);
        buttonFirstPlayersRefresh.setText(R.string.str_Refresh);
        buttonFirstPlayersRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button and the surrounding box both re-fetch the whole list from the server.
                getFirstPlayers();
            } // onClick
        });

        RelativeLayout refreshBox = (RelativeLayout)findViewById(R.id.refreshBox);
        refreshBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFirstPlayers();
            } // onClick
        });

        /////////////////////////////////////////////////////////////////////////////////////////////////
        // Players Grid

        gridViewFirstPlayers = (GridViewBase)findViewById(R.id.gridViewFirstPlayers);

        // Created last in onCreate and before onResume issues the first fetch, so the OK listener
        // and the response callback always find a list.
        firstPlayersMasternoList = new ArrayList<Integer>();
        arrayListPlayers = new ArrayList<SERVER_DATA>();
    } // onCreate

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Typekit fonts apply to the views this activity inflates.
        super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
    } // attachBaseContext

    /**
     * Rebuilds the grid adapter from arrayListPlayers according to the shared filter index, then
     * attaches it to the grid.
     */
    private void reloadListViewByFilterPosition() {
        ArrayList<SERVER_DATA> arrayList = arrayListPlayers;
        ArrayList<SERVER_DATA> arrayListFiltered = new ArrayList<SERVER_DATA>();

        // Index 0 hands the full cached list itself to the adapter instead of copying it.
        if(globalApplication.indexManagePlayerFilter == 0) {
            // All Players
            adapter = new PlayerCardGridViewAdapter(getBaseContext(), arrayList, false, true, activityFirstPlayers);
        } else {
            for(int i=0; i<arrayList.size(); i++) {
                // Each index keeps a fixed mainPosition band. For example, mainPosition 7 matches
                // only index 2 (MF) and 0 matches only index 4 (GK). A value outside 0 to 15
                // matches no band and appears only under "all players".
                int mainPosition = arrayList.get(i).getInt("mainPosition");
                if(globalApplication.indexManagePlayerFilter == 1) {
                    // FW
                    if(mainPosition >= 1 && mainPosition <= 3) {
                        arrayListFiltered.add(arrayList.get(i));
                    } // if
                } else if(globalApplication.indexManagePlayerFilter == 2) {
                    // MF
                    if(mainPosition >= 4 && mainPosition <= 10) {
                        arrayListFiltered.add(arrayList.get(i));
                    } // if
                } else if(globalApplication.indexManagePlayerFilter == 3) {
                    // DF
                    if(mainPosition >= 11 && mainPosition <= 15) {
                        arrayListFiltered.add(arrayList.get(i));
                    } // if
                } else if(globalApplication.indexManagePlayerFilter == 4) {
                    // GK
                    if(mainPosition == 0) {
                        arrayListFiltered.add(arrayList.get(i));
                    } // if
                } // if
            } // for

            // An empty band still produces an adapter, so the grid is cleared rather than left
            // showing the previous list.
            adapter = new PlayerCardGridViewAdapter(getBaseContext(), arrayListFiltered, false, true, activityFirstPlayers);
        } // if

        adapter.notifyDataSetChanged();
        gridViewFirstPlayers.setAdapter(adapter);
    } // reloadListViewByFilterPosition

    /**
     * Sorts in place whatever list the current adapter holds, so the order applies to the result
     * of the position filter, then rebuilds the adapter around it.
     */
    private void reloadListViewByFilterStatus(boolean sortDescending) {
        // The adapter is null until the first fetch response or position reload; a sort picked
        // before then changes only the indicator.
        if(adapter == null) return;
        ArrayList<SERVER_DATA> arrayListSorted = adapter.getArrayList();

        // Each index picks an ascending or descending comparator pair from UtilityCytaNor; an
        // index outside 0 to 4 leaves the list in its current order.
        if(globalApplication.indexManagePlayerSort == 0) {
            // OVERALL
            if(sortDescending == false) {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorSkillOverallAsc);
            } else {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorSkillOverallDesc);
            } // if
        } else if(globalApplication.indexManagePlayerSort == 1) {
            // CLASS
            if(sortDescending == false) {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorClassAsc);
            } else {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorClassDesc);
            } // if
        } else if(globalApplication.indexManagePlayerSort == 2) {
            // POSITION
            if(sortDescending == false) {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorPositionAsc);
            } else {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorPositionDesc);
            } // if
        } else if(globalApplication.indexManagePlayerSort == 3) {
            // Condition
            if(sortDescending == false) {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorConditionAsc);
            } else {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorConditionDesc);
            } // if
        } else if(globalApplication.indexManagePlayerSort == 4) {
            // BackNumber
            if(sortDescending == false) {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorBackNumberAsc);
            } else {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorBackNumberDesc);
            } // if
        } // if

        // A new adapter is built and re-attached so the grid redraws in the new order.
        adapter = new PlayerCardGridViewAdapter(getBaseContext(), arrayListSorted, false, true, activityFirstPlayers);
        adapter.notifyDataSetChanged();
        gridViewFirstPlayers.setAdapter(adapter);
    } // reloadListViewByFilterStatus

    @Override
    protected void onPause() {
        super.onPause();
        GlobalApplication controller = (GlobalApplication)getApplicationContext();
        // Reports the pause to the application object; onResume below reports the matching resume.
        controller.onActivityPaused(this);
    } // onPause

    @Override
    protected void onResume() {
        super.onResume();
        GlobalApplication controller = (GlobalApplication)getApplicationContext();
        controller.onActivityResumed(this);

        // Fetching on every resume means the first load happens here right after onCreate, and the
        // list is refreshed whenever the user returns to this screen.
        getFirstPlayers();
    } // onResume

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    // Network

    private HttpClient.HttpCallback onResponseGetFirstPlayers = new HttpClient.HttpCallback() {
        @Override
        public void onSuccess(final Object response) {
            try {
                // A missing key throws JSONException, which is logged; the separate try below
                // still dismisses the spinner.
                JSONObject resultData = ((JSONObject) response).getJSONObject("resultData");
                int resultCode = ((JSONObject) response).getInt("resultCode");

                ArrayList<Integer> arrayListPlayerno = new ArrayList<Integer>();
                getPlayerServerData = ServerQuery.getData(resultData);
                ArrayList<SERVER_DATA> arrayList = getPlayerServerData.mapDataArraySub.get("listPlayers");
                for(int i=0; i<arrayList.size(); i++) {
                    arrayListPlayerno.add(arrayList.get(i).getInt("playerMasterno"));
                    // Each player's "condition" entry is overwritten with "0" before display.
                    arrayList.get(i).mapData.put("condition", "0");
                } // for

                // Parsing runs in the callback, while grid and list updates are posted to the UI
                // thread; runOnUiThread runs the runnable at once if the callback is already on
                // that thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        arrayListPlayers = getPlayerServerData.mapDataArraySub.get("listPlayers");
                        adapter = new PlayerCardGridViewAdapter(getBaseContext(), arrayListPlayers, false, true, activityFirstPlayers);
                        adapter.notifyDataSetChanged();
                        gridViewFirstPlayers.setAdapter(adapter);

                        // Cleared before refilling so a refresh replaces the numbers instead of
                        // appending duplicates. The adapter still holds the unfiltered list here,
                        // so every fetched player is collected.
                        firstPlayersMasternoList.clear();
                        for(int i=0; i<adapter.getCount(); i++) {
                            int playerMasterno = ((SERVER_DATA) adapter.getItem(i)).getInt("playerMasterno");
                            firstPlayersMasternoList.add(playerMasterno);
                        } // for

                        // The current filter and then the current sort are reapplied, so the
                        // user's choices survive a refresh; the order matters because the sort
                        // works on the filtered adapter's list.
                        reloadListViewByFilterPosition();
                        reloadListViewByFilterStatus(sortDescendingStatus);
                    } // run
                }); // runOnUiThread
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            } catch (Exception e) {
                e.printStackTrace();
            } // try

            try {
                // Dismissed after the UI update is posted, so the spinner may close just before
                // the grid redraws.
                hud.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            } // try
        } // onSuccess

        @Override
        public void onFailure(int resultCode, String resultMsg) {
            hud.dismiss();
            // Failure shows the server's own message; onException below falls back to a generic
            // server-error string.
            DialogFragmentBasic.showBasicAlertMessage(ActivityFirstPlayers.this, resultMsg, null);
        } // onFailure

        @Override
        public void onException(Throwable throwable) {
            hud.dismiss();
            DialogFragmentBasic.showBasicAlertMessage(ActivityFirstPlayers.this, resources.getString(R.string.str_Server_Error), null);
        } // onException
    };

    private void getFirstPlayers() {
        Bundle data = new Bundle();

        try {
            // If reading the key throws, the exception is printed and the request is still sent
            // without it.
            data.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
        } catch(Exception e) {
            e.printStackTrace();
        } // try

        String url = FBMService.getBaseUrl() + "/club/getFirstPlayers";
        // This overload takes the parameters as a Bundle, unlike the URL-only call in
        // setFirstPlayers.
        FBMService.request(url, data, onResponseGetFirstPlayers);

        hud.show();
    } // getFirstPlayers

    /**
     * Builds a GET-style URL with one repeated parameter per player. For example, numbers [12, 40]
     * give ".../club/setFirstPlayers?authKey=<key>&playerMasterno=12&playerMasterno=40", and the
     * request is answered in mCallback.
     */
    private void setFirstPlayers() {
        String urlQueryClubSetFirstPlayers = FBMService.getBaseUrl() + "/club/setFirstPlayers";
        urlQueryClubSetFirstPlayers += "?";
        urlQueryClubSetFirstPlayers += "authKey=";
        urlQueryClubSetFirstPlayers += globalApplication.authKey;

        int n = firstPlayersMasternoList.size();
        for(int i=0; i<n; i++) {
            String playerMasterno = firstPlayersMasternoList.get(i).toString();
            urlQueryClubSetFirstPlayers += "&";
            urlQueryClubSetFirstPlayers += "playerMasterno=";
            urlQueryClubSetFirstPlayers += playerMasterno;
        } // for

        FBMService.request(getBaseContext(), urlQueryClubSetFirstPlayers, mCallback);

        hud.show();
    } // setFirstPlayers

    private void redirectGameScreen() {
        // Through the login, which fills the club's leagues and their menu pages, to the game screen.
        Intent intent = new Intent(this, ActivityLoading.class);
        // NEW_TASK with CLEAR_TOP removes activities above an existing ActivityLoading in the
        // task; finish() makes sure this screen is gone even when no such instance exists.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Switches the background music before leaving; onBackPressed does not do this.
        globalApplication.playBackGroundMusicType(1);
        startActivity(intent);

        finish();
    } // redirectGameScreen

    /**
     * Second step of the post-submit chain. Closing the rental dialog leads to redirectGameScreen,
     * so the game screen is reached only after both dialogs are dismissed.
     */
    private void showRentalPlayerView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogFragmentRentalAce fragment = new DialogFragmentRentalAce();
                fragment.setDismissCallback(new DialogFragmentRentalAce.DismissCallback() {
                    @Override
                    public void onDismissDialog() {
                        redirectGameScreen();
                    } // onDismissDialog
                });
                fragment.show(getSupportFragmentManager(), "dialog");
            } // run
        });
    } // showRentalPlayerView

    /**
     * Handles the setFirstPlayers response. Only result code 100 triggers any UI, and every other
     * code only dismisses the spinner.
     */
    private HttpClient.HttpCallback mCallback = new HttpClient.HttpCallback() {

        @Override
        public void onSuccess(Object response) {
            try {
                JSONObject resultData = ((JSONObject) response).getJSONObject("resultData");
                int resultCode = ((JSONObject) response).getInt("resultCode");

                switch (resultCode) {
                    case 100:
                        // League number, level and check info are stored on the application object
                        // before any dialog appears, so later screens read the new league.
                        globalApplication.leagueno = resultData.getInt("leagueno");
                        globalApplication.leagueLevel = resultData.getInt("leagueLevel");

                        SERVER_DATA leagueCheckData = ServerQuery.getData((JSONObject) resultData.get("leagueCheck"));
                        globalApplication.leagueCheck.setInfo(leagueCheckData);

                        SERVER_DATA timelineData = ServerQuery.getData((JSONObject) resultData.get("timeline"));

                        // Any fragment already tagged "dialog" is removed in the same transaction
                        // that shows the event view, so only one dialog with that tag is present.
                        // addToBackStack lets back pop this transaction.
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
                        if (prev != null) {
                            ft.remove(prev);
                        } // if
                        ft.addToBackStack(null);

                        DialogFragmentEventView fragment = DialogFragmentEventView.newInstance(timelineData);
                        fragment.setDismissCallback(new DialogFragmentEventView.DismissCallback() {
                            @Override
                            public void onDismissDialog() {
                                showRentalPlayerView();
                            } // onDismissDialog
                        });
                        // show(ft, tag) commits the prepared transaction; closing this dialog
                        // opens the rental dialog, which leads on to the game screen.
                        fragment.show(ft, "dialog");
                        break;
                } // switch
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            } catch (Exception e) {
                e.printStackTrace();
            } // try

            // Runs after the switch whether or not parsing succeeded, so the spinner never stays
            // up after a reply.
            hud.dismiss();
        } // onSuccess

        @Override
        public void onFailure(int resultCode, String resultMsg) {
            hud.dismiss();
            DialogFragmentBasic.showBasicAlertMessage(ActivityFirstPlayers.this, resultMsg, null);
        } // onFailure

        @Override
        public void onException(Throwable throwable) {
            hud.dismiss();
            DialogFragmentBasic.showBasicAlertMessage(ActivityFirstPlayers.this, resources.getString(R.string.str_Server_Error), null);
        } // onException
    }; // mCallback

    @Override
    public void onBackPressed() {
        // super is not called, so back never simply finishes this activity; it starts
        // ActivityLoading with the same flags as redirectGameScreen. If that activity already sits
        // lower in the task, CLEAR_TOP removes this one along with everything above it.
        try {
            Intent intent = new Intent(this, ActivityLoading.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch(Exception e) {
            Log.e(TAG, e.getMessage(), e);
        } // try
    } // onBackPressed
} // ActivityFirstPlayers
