/*
 * Fills a list of staff slot rows, each of which can be an empty slot, a locked slot or a hired
 * staff member, and handles taps on them. A tap on the picture or name opens a staff info popup. A
 * tap on the status box does one of two things: it runs a replacement query whose result opens a
 * replace dialog, or it asks to pay for unlocking a locked slot with a server request. Click
 * listeners record the tapped row in selectedServerData and selectedPosition, and the later query,
 * dialog and server callbacks all act on that row. Rows with a future signing end time share one
 * 1-second timer that updates their countdown text. An expired row falls back to its data saved in
 * prevList before it was replaced, or becomes an empty slot.
 */
package com.cytanor.adapter.array_list_view;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.PlayerImage;
import com.cytanor.common.ToastAnalytics;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityImage;
import com.cytanor.common.UtilityString;
import com.cytanor.define.Define;
import com.cytanor.model.ClubStaff;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.cytanor.network.server_query.QueryClubListStaffMasterForReplace;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentInfoStaff;
import com.cytanor.popup.DialogFragmentReplaceStaff;
import com.cytanor.popup.DialogFragmentShortMoneyGold;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class StaffListViewAdapter extends ServerDataArrayListViewAdapter {
    /**
     * Built with this adapter and run from the status-box listener; QuerySuccess reads its
     * serverData for the replacement candidates.
     */
    QueryClubListStaffMasterForReplace query;
    /**
     * Spinner shown by requestUnlockScouterSlot; each of the three addSouterSlotCallback methods
     * dismisses it.
     */
    KProgressHUD hud;
    GlobalApplication globalApplication;

    /**
     * Both click listeners write the selection before doing anything else, so the query result,
     * the replace dialog and the unlock response all act on the row tapped last.
     */
    int selectedPosition;
    SERVER_DATA selectedServerData;

    /**
     * Copies of staff data taken before a replacement, one per staffno, so
     * getReplaceToPrevStaffData can restore a row when its contract ends. A null argument becomes
     * an empty list so the loops over it need no null check.
     */
    ArrayList<SERVER_DATA> prevList = null;

    /**
     * Created on the thread that builds the adapter; timer ticks are posted here so view updates
     * run on that thread.
     */
    final Handler timerHandler = new Handler();
    Timer timer;
    TimerTask timerTask;
    /**
     * Row positions whose signing end time is still in the future; customSetting adds and removes
     * entries, and each timer tick walks this list.
     */
    ArrayList<Integer> timerUpdateItemPositions = new ArrayList<Integer>();

    ListView listView;

    /**
     * Price of unlocking a locked slot. Money is checked before gold, so gold is used only when
     * the money price is 0. Both values are replaced from the server response after a successful
     * unlock.
     */
    long scouterSlotMoney;
    int scouterSlotGold;

    /**
     * Each key array pairs index by index with the resource id array that follows it;
     * customSetting looks up views in the holder maps by these keys.
     */
    String keysTextView[] = { "staffLevel", "staffName", "staffType", "status","useTerm"	};
    Integer resIdsTextView[] = {R.id.staffLevel, R.id.staffName, R.id.staffType, R.id.status, R.id.useTerm};
    String keysImageView[] = { "staffPic", "icon_replace" };
    Integer resIdsImageView[] = {R.id.staffPic, R.id.icon_replace};
    String keysRelativeLayout[] = { "status_box" };
    Integer resIdsRelativeLayout[] = {R.id.status_box};

    /**
     * Takes the initial price of unlocking a slot and the saved pre-replacement list, which may be
     * null, and registers the view keys and ids in the lists inherited from the superclass.
     */
    public StaffListViewAdapter(FragmentActivity activity, int textViewResourceId, ArrayList<SERVER_DATA> arrayList,
                                ListView listView, ArrayList<SERVER_DATA> prevList, long scouterSlotMoney, int scouterSlotGold ) {
        super(activity, textViewResourceId, arrayList);
        this.activity = activity;

        this.listView = listView;
        this.prevList = prevList;
        if( this.prevList == null ) this.prevList = new ArrayList<SERVER_DATA>();
        this.scouterSlotMoney = scouterSlotMoney;
        this.scouterSlotGold = scouterSlotGold;

        query = new QueryClubListStaffMasterForReplace( this );
        inflateLayoutResId = R.layout.custom_list_item_club_staff;

        hud = KProgressHUD.create(activity).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setDimAmount(0.6f);

        // Keys and ids are appended in the same order, so the nth key in each lists belongs with
        // the nth id.
        Collections.addAll( arrayListKeysTextView, keysTextView );
        Collections.addAll( arrayListResIdsTextView, resIdsTextView );
        Collections.addAll( arrayListKeysImageView, keysImageView );
        Collections.addAll( arrayListResIdsImageView, resIdsImageView );
        Collections.addAll( arrayListKeysRelativeLayout, keysRelativeLayout );
        Collections.addAll( arrayListResIdsRelativeLayout, resIdsRelativeLayout );

        // If this throws, globalApplication stays null.
        try {
            globalApplication = GlobalApplication.getGlobalApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds one row from currentData. Slot types 52 and 51 get the slot look. Any other type shows
     * level, name and picture, a status label that depends on staffStatus, and a countdown state
     * that depends on signingEnddt. An expired row whose status is neither 1 nor 2 is swapped for
     * reverted data in place.
     */
    @Override
    public void customSetting(CustomHolder customHolder, View convertView, ViewGroup parent, int position) {
        int level = currentData.getInt("staffLevel");
        int staffType = currentData.getInt("staffType");

        // Listeners are attached again on every bind; they work out the row position from the
        // tapped view, so recycled views still act on the right row.
        customHolder.mapImageView.get("staffPic").setOnClickListener(onClickGoToPopupInfo);
        customHolder.mapTextView.get("staffName").setOnClickListener(onClickGoToPopupInfo);
        customHolder.mapRelativeLayout.get("status_box").setOnClickListener(onClickGoToPopupStatus);

        customHolder.mapTextView.get("staffType").setText( ClubStaff.getStringFromType( resources, staffType ) + " " );

        // 52: 열린 빈 슬롯, 51: 잠긴 슬롯
        if( staffType == 52 || staffType == 51 ) {
            // INVISIBLE keeps the level and name space in the layout, so slot rows line up with
            // staff rows.
            customHolder.mapTextView.get("staffLevel").setVisibility( View.INVISIBLE );
            customHolder.mapTextView.get("staffName").setVisibility( View.INVISIBLE );

            customHolder.mapRelativeLayout.get("status_box").setBackgroundResource( R.drawable.rect_82ccba_r3 );
            customHolder.mapImageView.get("icon_replace").setVisibility( View.VISIBLE );

            if( staffType == 52 ) {
                customHolder.mapImageView.get("staffPic").setImageResource( R.drawable.pimg_unlocked );
                customHolder.mapTextView.get("status").setText( resources.getText(R.string.str_SIGN) );
                customHolder.mapImageView.get("icon_replace").setImageResource( R.drawable.icon_sign );
            }
            else {
                customHolder.mapImageView.get("staffPic").setImageResource( R.drawable.pimg_locked );
                customHolder.mapTextView.get("status").setText( resources.getText(R.string.str_UNLOCK) );
                customHolder.mapImageView.get("icon_replace").setImageResource( R.drawable.icon_unlock );
            }
        }
        else {
            // Set back to VISIBLE because a recycled view may have been hidden by the slot branch
            // above.
            customHolder.mapTextView.get("staffLevel").setVisibility( View.VISIBLE );
            customHolder.mapTextView.get("staffName").setVisibility( View.VISIBLE );

            customHolder.mapTextView.get("staffName").setText(currentData.getString("staffName"));
            customHolder.mapTextView.get("staffLevel").setText(resources.getString(R.string.str_Lv) + " " + Integer.toString(level));

            if( staffType == 5 ) customHolder.mapTextView.get("staffLevel").setBackgroundResource( R.drawable.rect_b88ac5_r3 );
            else if( staffType == 6 ) customHolder.mapTextView.get("staffLevel").setBackgroundResource( R.drawable.rect_cea691_r3 );
            else customHolder.mapTextView.get("staffLevel").setBackgroundResource( R.drawable.rect_96a8cf_r3 );

            new PlayerImage( activity, customHolder.mapImageView.get("staffPic"), currentData.getString("staffPic"), Define.PLAYER_FACE_CROP_RECT);

            // Only status 0 shows the replace label and icon; the status-box listener likewise
            // runs the replacement query only for status 0 or an empty slot.
            int staffStatus = currentData.getInt("staffStatus");
            if( staffStatus == 0 ) {
                customHolder.mapRelativeLayout.get("status_box").setBackgroundResource( R.drawable.rect_82ccba_r3 );
                customHolder.mapTextView.get("status").setText( resources.getText(R.string.str_REPLACE) );

                customHolder.mapImageView.get("icon_replace").setVisibility( View.VISIBLE );
                customHolder.mapImageView.get("icon_replace").setImageResource( R.drawable.icon_replace );
            }
            else {
                customHolder.mapRelativeLayout.get("status_box").setBackgroundResource( R.drawable.rect_96a9a4_r3 );
                customHolder.mapTextView.get("status").setText( resources.getText(R.string.str_ON_WORK) );

                customHolder.mapImageView.get("icon_replace").setVisibility( View.GONE );
            }

            // An end time of 0 means no countdown; a future time starts the timer; a past time
            // means the contract has ended.
            long signingEnddt = currentData.getLong("signingEnddt");
            if( signingEnddt == 0 ) {
                // The Integer cast makes this remove the value, not the index: for position 3 it
                // drops the entry 3 wherever it sits in the list.
                timerUpdateItemPositions.remove( (Integer)position );

                customHolder.mapTextView.get("useTerm").setVisibility( View.GONE );
            }
            else {
                // signingEnddt is compared with System.currentTimeMillis, so it is in epoch
                // milliseconds.
                long nowdt = System.currentTimeMillis();
                if( signingEnddt > nowdt ) {
                    timerUpdateItemPositions.add( position );
                    // No effect if the timer is already running; the new position is picked up on
                    // the next tick.
                    startTimer();
                }
                else {
                    timerUpdateItemPositions.remove( (Integer)position );

                    // Statuses 1 and 2 keep the row and only relabel it as expired; other statuses
                    // go through the revert below.
                    if( staffStatus == 1 || staffStatus == 2 ) customHolder.mapTextView.get("status").setText( R.string.str_Expired );
                    else {
                        SERVER_DATA replaceData = getReplaceToPrevStaffData(position);
                        // The reverted data is stored in the list and used for the rest of this
                        // bind. The row is drawn again after 100 ms so the reverted data is shown
                        // outside the current getView pass.
                        arrayList.set( position, replaceData );
                        currentData = replaceData;

                        // The Handler posts to the current thread's looper, so the redraw runs
                        // after this bind returns.
                        Handler handler = new Handler();
                        final int finalPosition = position;
                        handler.postDelayed( new UpdateListViewRowTask(finalPosition), 100 );
                    }
                }
            }
        }
    }

    /**
     * Rebinds one row in place by passing its on-screen child view to getView. The child index is
     * position minus the first visible position: position 7 with the first visible row at 5 uses
     * child 2.
     */
    class UpdateListViewRowTask implements java.lang.Runnable {
        int position;

        UpdateListViewRowTask( int pos ) { position = pos; }
        @Override
        public void run() {
            int visiblePosition = listView.getFirstVisiblePosition();
            View updateView = listView.getChildAt(position - visiblePosition);
            getView(position, updateView, listView);
        }
    }

    /**
     * Shows an alert when listStaffMaster is empty; otherwise opens the replace dialog for the
     * selected row's slot number, and a successful pick there calls onReplaceStaff.
     */
    @Override
    public void QuerySuccess( String url ) {
        ArrayList<SERVER_DATA> listStaffMaster = query.serverData.mapDataArraySub.get("listStaffMaster");

        if( listStaffMaster.size() == 0 ) {
            DialogFragmentBasic.showBasicAlertMessage( activity, resources.getString(R.string.str_No_Staff) );
        }
        else {
            int staffSlotNo = selectedServerData.getInt("staffSlotno" );

            // Any fragment tagged "dialog" is removed in the same transaction, so only one tagged
            // popup is open at a time; addToBackStack lets Back undo the transaction.
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
            if ( prev != null ) {
                ft.remove(prev);
            }

            ft.addToBackStack(null);
            dialogFragmentReplaceStaff = DialogFragmentReplaceStaff.newInstance( staffSlotNo, query.serverData, new DialogFragmentReplaceStaff.OnReplaceStaffListener() {
                @Override
                public void onReplaceStaffSuccess(SERVER_DATA replaceStaff) {
                    onReplaceStaff(replaceStaff);
                }
            });
            dialogFragmentReplaceStaff.show( ft, "dialog" );
        }
    }

    /**
     * Empty and locked slots still set the selection but return before any popup, because they
     * have no staff details to show.
     */
    private View.OnClickListener onClickGoToPopupInfo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = UtilityAndroid.findListViewPosition( v );
            selectedServerData = arrayList.get(position);
            selectedPosition = position;

            int staffType = selectedServerData.getInt("staffType");
            if (staffType == 52 || staffType == 51) return;

            int staffLevel = selectedServerData.getInt("staffLevel");
            String staffName = selectedServerData.getString("staffName");
            String staffPic = selectedServerData.getString("staffPic");
            String staffDetail = selectedServerData.getString("staffDetail");

            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }

            ft.addToBackStack(null);
            DialogFragmentInfoStaff.newInstance( staffLevel, staffName, staffPic, staffDetail ).show(ft, "dialog");
        }
    };

    DialogFragmentReplaceStaff dialogFragmentReplaceStaff;
    /**
     * A locked slot asks to confirm paying for the unlock. A staff row with status 0 or an empty
     * slot runs the replacement query. Other rows do nothing.
     */
    private View.OnClickListener onClickGoToPopupStatus = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = UtilityAndroid.findListViewPosition( v );
            selectedServerData = arrayList.get(position);
            selectedPosition = position;
            int staffType = selectedServerData.getInt("staffType");
            int staffStatus = selectedServerData.getInt("staffStatus");

            if( staffType == 51 ) {
                // Stays empty if both prices are 0, so the confirm dialog then shows no price
                // text.
                String message = "";
                if( scouterSlotMoney > 0 ) {
                    message = resources.getString(R.string.str_Unlock_Dialog) + resources.getString(R.string.str_Money_Charge);
                    message = message.replace( "\u24A9", UtilityString.getNumberFormat(scouterSlotMoney) );
                }
                else if( scouterSlotGold > 0 ) {
                    message = resources.getString(R.string.str_Unlock_Dialog) + resources.getString(R.string.str_Gold_Charge);
                    message = message.replace( "\u24A9", UtilityString.getNumberFormat(scouterSlotGold) );
                }

                Spannable spannable = UtilityImage.getMoneyGoldImageText( activity.getBaseContext(), message );
                DialogFragmentBasic.showDecisionAlertMessage( activity, spannable, onUnlockScouterSlot, null );
            }
            else  if( staffStatus == 0 || staffType == 52 ) {
                // An empty slot is queried as type 6, not with its own slot type.
                if( staffType == 52 ) staffType = 6;
                query.Query( staffType );
            }
        }
    };

    /**
     * Checks the player's balance before unlocking. If money is short, the short-money dialog
     * opens, and its OK still leads to requestUnlockScouterSlot. If gold is short, that dialog
     * gets no callback, so no request is sent. Example: a price of 5000 money against a balance of
     * 3000 takes the first branch.
     */
    private DialogFragmentBasic.OnOKClickListener onUnlockScouterSlot = new DialogFragmentBasic.OnOKClickListener() {
        @Override
        public void onDialogOKClick() {
            ActivityGameScreen gameScreen = (ActivityGameScreen) activity;
            if( scouterSlotMoney > 0 && scouterSlotMoney > gameScreen.gameData.getMoney() ) {//돈 부족
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                DialogFragmentShortMoneyGold.newInstance( 0, scouterSlotMoney, new DialogFragmentShortMoneyGold.OnOKClickListener() {
                    @Override
                    public void onDialogOKClick() {
                        requestUnlockScouterSlot();
                    }
                }, null ).show(ft, "dialog");
            }
            else if( scouterSlotGold > 0 && scouterSlotGold > gameScreen.gameData.getGold() ) {//골드 부족
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                DialogFragmentShortMoneyGold.newInstance( 1 ).show(ft, "dialog");
            }
            else requestUnlockScouterSlot();
        }
    };
    /**
     * Handles the unlock response. Code 100 updates the balance, stores the next slot's prices and
     * turns the selected row into type 52, then redraws it. Other codes show the server's message.
     */
    private HttpClient.HttpCallback addSouterSlotCallback = new HttpClient.HttpCallback() {
        @Override
        public void onSuccess(Object response) {
            try {
                JSONObject resultData = ((JSONObject) response).getJSONObject("resultData");

                // 결과 :성공(OK)
                if (((JSONObject) response).getInt("resultCode") == 100) {
                    // Read before scouterSlotGold is overwritten below, so the analytics call
                    // reports the gold price that was actually paid.
                    int usedGold = scouterSlotGold;

                    ActivityGameScreen gameScreen = (ActivityGameScreen) activity;
                    gameScreen.setMoneyGold(resultData.getLong("currMoney"), resultData.getInt("currGold"));

                    scouterSlotMoney = resultData.getLong( "scouterSlotMoney" );
                    scouterSlotGold = resultData.getInt( "scouterSlotGold" );

                    // mapData holds strings, so the new type is stored as "52"; the row object is
                    // the same one held in arrayList, so the list sees the change.
                    selectedServerData.mapData.remove( "staffType" );
                    selectedServerData.mapData.put( "staffType", Integer.toString( 52 ) );

                    int visiblePosition = listView.getFirstVisiblePosition();
                    View updateView = listView.getChildAt( selectedPosition - visiblePosition);
                    StaffListViewAdapter.this.getView(selectedPosition, updateView, listView);

                    // Reported only when the unlock was priced in gold.
                    if( usedGold > 0 ) ToastAnalytics.traceGoldConsumption("스카우터슬롯 확장", usedGold);
                }
                else {
                    String resultMessage = ((JSONObject) response).getString("resultMessage");
                    DialogFragmentBasic.showBasicAlertMessage( activity, resultMessage );
                }

            } catch (JSONException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached after success, error code or a caught exception, so the spinner never stays
            // up after onSuccess.
            hud.dismiss();
        }

        @Override
        public void onFailure(int resultCode, String Msg) {
            hud.dismiss();
            DialogFragmentBasic.showBasicAlertMessage( activity, Msg);
        }

        @Override
        public void onException(Throwable e) {
            hud.dismiss();
            DialogFragmentBasic.showBasicAlertMessage( activity, resources.getString(R.string.str_Server_Error) );
        }
    };

    /**
     * Sends the unlock request with the auth key; if reading the key throws, the request goes out
     * without it. The response arrives in addSouterSlotCallback.
     */
    private void requestUnlockScouterSlot() {
        Bundle data = new Bundle();
        try {
            data.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = FBMService.getBaseUrl() + "/club/addScouterSlot";
        FBMService.request(url, data, addSouterSlotCallback);
        hud.show();
    }

    /**
     * Only one timer runs at a time. Later calls just rely on the shared position list. It ticks
     * every 1000 ms from 0 delay, and each tick is posted to the handler so views are touched on
     * the thread that created the adapter.
     */
    void startTimer() {
        if( timer == null ) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    timerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The time is read once per tick, so every row in a tick is measured
                            // against the same instant.
                            long upgradeNowdt = System.currentTimeMillis();

                            for (int i = 0; i < timerUpdateItemPositions.size(); i++) {
                                int position = timerUpdateItemPositions.get(i);
                                SERVER_DATA currData = arrayList.get(position);
                                long signingEnddt = currData.getLong("signingEnddt");
                                // Integer division truncates toward zero. For example, 90061000 ms
                                // gives 90061 s and 25 hours, which shows "1" in the days-left
                                // string. 3725 s gives 1 hour, so it is formatted as HH:mm:ss. A
                                // gap of -500 ms gives 0, which is not below 0, so expiry is
                                // handled on the next tick.
                                int remainSeconds = (int)((signingEnddt - upgradeNowdt) / 1000);
                                // Past end time: the whole row is rebound so customSetting takes
                                // its expired branch and drops the position from the list.
                                if( remainSeconds < 0 ) {
                                    int visiblePosition = listView.getFirstVisiblePosition();
                                    View updateView = listView.getChildAt( position - visiblePosition );
                                    StaffListViewAdapter.this.getView(position, updateView, listView);
                                }
                                else {
                                    String remainStr;
                                    int hour = remainSeconds / 3600;
                                    if( hour < 24 ) remainStr = UtilityString.remainTimeStringFormat( "HH:mm:ss", remainSeconds );
                                    else {
                                        int days = hour / 24;
                                        remainStr = resources.getString(R.string.str_days_Left).replace("\u24A9", Integer.toString(days)) + " ";
                                    }

                                    int visiblePosition = listView.getFirstVisiblePosition();
                                    View currView = listView.getChildAt( position - visiblePosition );
                                    // Rows scrolled off screen have no child view and are skipped;
                                    // they get correct text when bound again.
                                    if( currView != null ) {
                                        TextView textView = (TextView)currView.findViewById(R.id.useTerm);
                                        if( textView != null ) {
                                            textView.setVisibility(View.VISIBLE);
                                            textView.setText( remainStr );
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            };

            timer = new Timer();
            timer.scheduleAtFixedRate(timerTask, 0, 1000);
        }
    }

    // The list registers while it shows this adapter and unregisters when it takes another
    // adapter or leaves the window, so the timer runs only in between.
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        // Restarts ticking only when some row is still counting down.
        if( !timerUpdateItemPositions.isEmpty() ) {
            startTimer();
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        // A cancelled java.util.Timer cannot schedule again, so the field is cleared to let
        // startTimer build a new one.
        if( timer != null ) {
            timer.cancel();
            timer = null;
        }
    }

    // 계약이 끝난 스태프를 저장해 둔 이전 스태프 정보로 되돌리고, 없으면 빈 슬롯으로 만든다
    SERVER_DATA getReplaceToPrevStaffData( int position ) {
        SERVER_DATA changeData = null;
        SERVER_DATA currentData = arrayList.get(position);
        int staffno = currentData.getInt("staffno");
        for( int i = 0; i < prevList.size(); i++ ) {
            SERVER_DATA prevData = prevList.get(i);
            if( staffno == prevData.getInt("staffno") ) {
                changeData = new SERVER_DATA();
                changeData.mapData = new HashMap<String, String>(prevData.mapData);
            }
        }

        if( changeData == null ) {
            changeData = currentData;
            if( currentData.getInt("staffType") == 6 ) {
                changeData.mapData.remove("staffType");
                changeData.mapData.put("staffType", Integer.toString(52));
            }
            changeData.mapData.remove( "signingEnddt" );
            changeData.mapData.put( "signingEnddt", "0" );
        }

        return changeData;
    }

    /**
     * Called when the replace dialog reports success. Saves a copy of the selected row under its
     * current staffno unless that staffno is already saved, so an earlier saved copy is kept. It
     * then gives the row the replacement's data and redraws it.
     */
    void onReplaceStaff(SERVER_DATA replaceStaff) {
        //이전data는 갖고 있다가 변경으로 돌려야 할때,사용하기위해 저장시켜둔다
        int staffno = selectedServerData.getInt("staffno");
        boolean isPrevExist = false;
        for( int i = 0; i < prevList.size(); i++ ) {
            if( prevList.get(i).getInt("staffno") == staffno ) {
                isPrevExist = true;
                break;
            }
        }
        if( isPrevExist == false ) {
            SERVER_DATA prev_data = new SERVER_DATA();
            prev_data.mapData = new HashMap<String, String>(selectedServerData.mapData);
            prevList.add( prev_data );
        }

        // A new map on the same object already held in arrayList, so the list row changes without
        // a set call and the saved copy above stays untouched.
        selectedServerData.mapData = new HashMap<String, String>(replaceStaff.mapData) ;

        int visiblePosition = listView.getFirstVisiblePosition();
        View updateView = listView.getChildAt( selectedPosition - visiblePosition);
        StaffListViewAdapter.this.getView(selectedPosition, updateView, listView);
    }
}
