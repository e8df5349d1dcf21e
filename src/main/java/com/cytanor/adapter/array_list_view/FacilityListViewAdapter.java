/*
 * Binds each club facility row of a list view to its level, type, picture and upgrade status, and
 * runs the upgrade flow from those rows. A tap on a row's status area starts an upgrade, fetches
 * the result of a finished one, or shows the club level needed. A tap on the running-upgrade area
 * offers to finish it at once for gold. Each action posts to the server through FBMService and
 * shows a progress overlay; on success the tapped row's map is edited in place, the activity's
 * facility report count is adjusted and a local notification is scheduled or cancelled. The tapped
 * row is kept in selectedServerData, so dialogs and server callbacks act on whichever row was
 * tapped last, and the host activity must be an ActivityGameScreen because it is cast to that
 * type.
 */
package com.cytanor.adapter.array_list_view;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.SettingDataManager;
import com.cytanor.common.ToastAnalytics;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityImage;
import com.cytanor.common.UtilityString;
import com.cytanor.model.ClubFacility;
import com.cytanor.model.LocalNoti;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.network.server_query.ServerQuery;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentEventView;
import com.cytanor.popup.DialogFragmentInfoFacility;
import com.cytanor.popup.DialogFragmentShortMoneyGold;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;


public class FacilityListViewAdapter extends ServerDataArrayListViewAdapter {


    /**
     * Highest level of an ordinary facility; rows at or above it show MAX and their upgrade taps
     * return early.
     */
    public static final int 	FACILITY_MAX_LEVEL				= 10;
    /**
     * Level cap used instead when staffType is 105.
     */
    public static final int 	FACILITY_YOUTHCENTER_MAX_LEVEL	= 3;

    private static final String LOG_TAG = FacilityListViewAdapter.class.getName();

    KProgressHUD hud;
    GlobalApplication globalApplication;

    final Fragment parentFrag;
    private ListView listView;

    /**
     * Each key array pairs index by index with the resource id array below it. The constructor
     * copies both into the base class lists, and customSetting fetches the bound views from the
     * holder maps by these same keys, so a new key needs its id at the same index.
     */
    String[] 			keysTextView 			= { "staffLevel", "staffName", "staffType", "upgradingTime", "statusText", "cannotUpgrade"};
    Integer[] 		resIdsTextView 			= {R.id.staffLevel, R.id.staffName, R.id.staffType, R.id.upgradingTime, R.id.statusText, R.id.cannotUpgrade};
    String[] 			keysImageView 			= {	"staffMasterno", "upgradingIcon"};
    Integer[] 		resIdsImageView 		= {R.id.staffPic, R.id.upgradingIcon};
    String[] 			keysRelativeLayout 		= {	"statusStaff", "upgradingLayout"};
    Integer[] 		resIdsRelativeLayout 	= {	R.id.statusStaff, R.id.upgradingLayout};

    /**
     * Values match the integer in a row's "staffStatus" field: 0 not started, 1 upgrading, 2
     * finished and awaiting its report, 3 blocked.
     */
    public enum StatusKind {
        NotStarted(0), Training(1), Finished(2), CannotUpgrade(3);

        public final int value;

        StatusKind(int value) {
            this.value = value;
        }

        /**
         * Linear search over the four constants; any other value gives null, which customSetting
         * draws like a blocked row and the upgrade tap ignores.
         */
        public static StatusKind fromValue(int value) {
            for (StatusKind e : StatusKind.values()) {
                if (e.value == value) return e;
            }
            return null;
        }

    }

    /**
     * Number of rows currently upgrading. While it is above zero every NotStarted row is drawn as
     * CannotUpgrade and its upgrade tap does nothing, so only one upgrade can be started at a time
     * from this list.
     */
    private int		trainingCount;

    /**
     * Row of the last tapped item; set by each click listener and read afterwards by the dialog
     * listeners and server callbacks.
     */
    SERVER_DATA		selectedServerData;

    public FacilityListViewAdapter(FragmentActivity activity, Fragment parentFragment, ListView listView, int layoutId,
                                   ArrayList<SERVER_DATA> list) {
        super(activity, layoutId, list);

        this.parentFrag = parentFragment;
        this.listView = listView;

        inflateLayoutResId = R.layout.custom_list_item_facility;

        // One intent is shared by every notification lookup and registration; its request code
        // extra is overwritten on each call.
        notificationIntent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
        notificationIntent.addCategory("android.intent.category.DEFAULT");

        hud = KProgressHUD.create(activity).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setDimAmount(0.6f);

        // Fill the base class key and id lists from the parallel arrays above.
        Collections.addAll(arrayListKeysTextView, keysTextView);
        Collections.addAll(arrayListResIdsTextView, resIdsTextView);
        Collections.addAll(arrayListKeysImageView, keysImageView);
        Collections.addAll(arrayListResIdsImageView, resIdsImageView);
        Collections.addAll(arrayListKeysRelativeLayout, keysRelativeLayout);
        Collections.addAll(arrayListResIdsRelativeLayout, resIdsRelativeLayout);

        try {
            globalApplication = GlobalApplication.getGlobalApplicationContext();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Initial scan of the server rows: each upgrading row raises trainingCount and gets its
        // finish notification checked, and each finished row counts toward the report badge.
        // Example: statuses 0, 1, 2, 2 give trainingCount 1 and reportCount 2.
        trainingCount = 0;
        int		reportCount = 0;
        for (int i = 0; i < list.size(); ++i) {
            SERVER_DATA curData = list.get(i);

            StatusKind statusKind = StatusKind.fromValue(curData.getInt("staffStatus"));
            if (statusKind == StatusKind.Training) {
                ++trainingCount;

                int staffMasterno = curData.getInt("staffMasterno");
                long upgradeEnddt = curData.getLong("upgradeEnddt");
                updateLocalNotification(staffMasterno, upgradeEnddt);
            }
            if (statusKind == StatusKind.Finished) {
                ++reportCount;
            }
        }

        // The count replaces whatever the activity held, so the badge matches this list each time
        // the adapter is built.
        ActivityGameScreen activityGameScreen = (ActivityGameScreen)activity;
        activityGameScreen.gameData.facilityReportCount = reportCount;
        activityGameScreen.setFacilityReportCount(activityGameScreen.gameData.facilityReportCount);
    }


    /**
     * Called for each row being drawn; reads the row's values from currentData and sets text,
     * picture, click handlers and status views. Because row views are reused, every branch sets
     * both layouts' visibility.
     */
    @Override
    public void customSetting( final CustomHolder holder, final View v, ViewGroup parent ) {

        final int level = currentData.getInt("staffLevel");
        final int staffType = currentData.getInt("staffType");

        holder.mapImageView.get("staffMasterno").setOnClickListener(onClickGoToPopupInfo);
        holder.mapTextView.get("staffName").setOnClickListener(onClickGoToPopupInfo);

        holder.mapRelativeLayout.get("statusStaff").setOnClickListener(onClickGoToPopupUpgrade);
        holder.mapRelativeLayout.get("upgradingLayout").setOnClickListener(onClickReduceUpgrade);

        holder.mapTextView.get("staffLevel").setText(resources.getString(R.string.str_Lv) + " " + Integer.toString(level));
        holder.mapTextView.get("staffType").setText(ClubFacility.getStringFromType(resources, staffType) + " ");

        // The picture is a drawable named from the master number, e.g. staffMasterno 12 looks up
        // "event_facility_12"; getIdentifier returns 0 when no such drawable exists.
        int resImageID = resources.getIdentifier (String.format("event_facility_%s", currentData.getString("staffMasterno")), "drawable", activity.getPackageName());
        Glide.with(activity).load(resImageID).into(holder.mapImageView.get("staffMasterno"));


        int maxLevel = FACILITY_MAX_LEVEL;
        // 105 is the youth center facility type
        if (staffType == 105) {
            maxLevel = FACILITY_YOUTHCENTER_MAX_LEVEL;
        }

        // orgStatusKind keeps the server status so the final branch can tell a server-blocked row
        // from one blocked only by level or by another running upgrade.
        final StatusKind orgStatusKind = StatusKind.fromValue(currentData.getInt("staffStatus"));

        StatusKind statusKind = orgStatusKind;
        // && binds tighter than ||, so this reads (another upgrade running and this row not
        // started) or (level at the cap). A row at the cap is forced to CannotUpgrade whatever its
        // server status, even Training or Finished.
        if (trainingCount > 0 && statusKind == StatusKind.NotStarted || level >= maxLevel) {
            statusKind = StatusKind.CannotUpgrade;
        }

        RelativeLayout statusLayout = holder.mapRelativeLayout.get("statusStaff");
        RelativeLayout upgradingLayout = holder.mapRelativeLayout.get("upgradingLayout");

        // Reused row views may still carry the strike-through set in the blocked branch, so it is
        // removed before any branch runs.
        holder.mapTextView.get("statusText").setPaintFlags( holder.mapTextView.get("statusText").getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        if (statusKind == FacilityListViewAdapter.StatusKind.NotStarted) {
            holder.mapTextView.get("statusText").setText(resources.getText(R.string.str_UPGRADE));
            holder.mapTextView.get("statusText").setBackgroundResource(R.drawable.rect_82ccba_r3);

            statusLayout.setVisibility(View.VISIBLE);
            upgradingLayout.setVisibility(View.GONE);
        }
        else if (statusKind == FacilityListViewAdapter.StatusKind.Training) {
            statusLayout.setVisibility(View.INVISIBLE);
            upgradingLayout.setVisibility(View.VISIBLE);

            UtilityAndroid.blinkView(holder.mapTextView.get("upgradingTime"), false);
            UtilityAndroid.blinkView(holder.mapTextView.get("upgradingTime"), true);

            UtilityAndroid.blinkView(holder.mapImageView.get("upgradingIcon"), false);
            UtilityAndroid.blinkView(holder.mapImageView.get("upgradingIcon"), true);

            final ProgressBar progressBar = (ProgressBar)v.findViewById(R.id.upgradingProgress);
            // upgradeNowdt and leftSeconds are adapter fields shared by all rows, not per-row
            // state.
            upgradeNowdt = System.currentTimeMillis();
            final long upgradeStartdt = (long)currentData.getLong("upgradeStartdt");
            final long upgradeEnddt = (long)currentData.getLong("upgradeEnddt");

            // When the end time has already passed, neither the time text nor the progress bar is
            // set here and no timer starts.
            if (upgradeEnddt > upgradeNowdt) {
                // Whole seconds left, e.g. an end 90,500 ms after now gives 90.
                leftSeconds = (int)((upgradeEnddt - upgradeNowdt) / 1000);

                // Only one timer task exists for the whole adapter; binding another upgrading row
                // cancels the previous task, so only the most recently bound upgrading row counts
                // down.
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }

                // The timer thread cannot touch views, so each tick posts its work onto the time
                // text view, which runs it on the UI thread.
                timerTask = new TimerTask() {
                    public void run() {
                        Runnable timerAction = new Runnable() {
                            public void run() {

                                upgradeNowdt = System.currentTimeMillis();
                                leftSeconds = (int)((upgradeEnddt - upgradeNowdt) / 1000);
                                // Once the end time passes the upgrade is treated as done: the
                                // running count is cleared, ticking stops, the report badge rises
                                // by one and the parent fragment's onResume runs 200 ms later.
                                // timer is non-null here once StartTimer has run.
                                if (leftSeconds < 0 && timer != null) {
                                    trainingCount = 0;

                                    if (timerTask != null) {
                                        timerTask.cancel();
                                        timerTask = null;
                                    }

                                    incrementReportCount();

                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            FacilityListViewAdapter.this.parentFrag.onResume();
                                        }
                                    }, 200);
                                }

                                String remainStr = UtilityString.remainTimeStringFormat("HH:mm:ss", leftSeconds);
                                holder.mapTextView.get("upgradingTime").setText(remainStr);

                                // Percentage of the upgrade already elapsed. Example: start at 0,
                                // end at 3,600,000 ms and now at 900,000 ms gives 900,000 * 100 /
                                // 3,600,000 = 25.
                                long totalTime = upgradeEnddt - upgradeStartdt;
                                long passTime = upgradeNowdt - upgradeStartdt;
                                progressBar.setProgress( (int) (passTime * 100 / totalTime) );
                            }
                        };
                        holder.mapTextView.get("upgradingTime").post(timerAction);
                    }
                };

                // Starts a new Timer that runs the task at once and then every second.
                StartTimer(1);
            }
        }
        else if (statusKind == FacilityListViewAdapter.StatusKind.Finished) {
            holder.mapTextView.get("statusText").setText(resources.getText(R.string.str_REPORT));
            holder.mapTextView.get("statusText").setBackgroundResource(R.drawable.rect_ff7752_r3);

            statusLayout.setVisibility(View.VISIBLE);
            upgradingLayout.setVisibility(View.GONE);
        }
        else {
            statusLayout.setVisibility(View.VISIBLE);
            upgradingLayout.setVisibility(View.GONE);

            holder.mapTextView.get("statusText").setBackgroundResource(R.drawable.rect_96a9a4_r3);
            if (level >= maxLevel) {
                holder.mapTextView.get("statusText").setText(resources.getText(R.string.str_MAX));
            } else if (orgStatusKind == StatusKind.CannotUpgrade) {
                holder.mapTextView.get("statusText").setText(resources.getText(R.string.str_UPGRADE));
                holder.mapTextView.get("statusText").setPaintFlags( holder.mapTextView.get("statusText").getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.mapTextView.get("statusText").setText(resources.getText(R.string.str_N_A));
            }
        }
    }

    /**
     * Opens the facility info dialog for the tapped row. Any fragment already tagged "dialog" is
     * removed in the same transaction, so only one such dialog is shown, and the transaction goes
     * on the back stack.
     */
    private View.OnClickListener onClickGoToPopupInfo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position found from the tapped view is also kept in selectedPosition, which
            // reportCallback later uses to redraw the row.
            selectedPosition = UtilityAndroid.findListViewPosition(v);
            selectedServerData = arrayList.get(selectedPosition);

            int staffLevel = selectedServerData.getInt("staffLevel");
            String staffName = selectedServerData.getString("staffName");

            int staffType = selectedServerData.getInt("staffType");
            String staffPic = selectedServerData.getString("staffPic");
            String staffDetail = selectedServerData.getString("staffDetail");

            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            DialogFragmentInfoFacility newFragment = DialogFragmentInfoFacility.newInstance(staffLevel, staffName, staffType, staffPic, staffDetail);
            newFragment.show(ft, "dialog");
        }
    };

    /**
     * Handles a tap on the status area according to the row's server status. Rows at the level cap
     * return before the sound effect plays, and a NotStarted row does nothing while another
     * upgrade is running.
     */
    private View.OnClickListener onClickGoToPopupUpgrade = new View.OnClickListener() {
        public void onClick(View v) {
            selectedPosition = UtilityAndroid.findListViewPosition(v);
            selectedServerData = arrayList.get(selectedPosition);

            int level = selectedServerData.getInt("staffLevel");
            int staffType = selectedServerData.getInt("staffType");

            int maxLevel = FACILITY_MAX_LEVEL;
            // Same cap rule as customSetting: level 10, or 3 for type 105.
            if (staffType == 105) {
                maxLevel = FACILITY_YOUTHCENTER_MAX_LEVEL;
            }
            if (level >= maxLevel) {
                return;
            }

            GlobalApplication.playEffect(1);

            StatusKind statusKind = StatusKind.fromValue(selectedServerData.getInt("staffStatus"));

            if (statusKind == StatusKind.NotStarted) {
                if (trainingCount <= 0) {
                    // nextUpgradeTime is in milliseconds; it becomes whole hours and leftover
                    // minutes, with seconds dropped. Example: 5,430,000 ms is 5,430 s, so hour 1
                    // and minute (5,430 − 3,600) / 60 = 30.
                    int upgradeTime = selectedServerData.getInt("nextUpgradeTime") / 1000;
                    int hour = upgradeTime / 3600;
                    int minute = (upgradeTime - hour * 3600) / 60;

                    String upgradeString = String.format("%s %02d %s %02d %s", resources.getString(R.string.str_Start_Upgrade_Dialog), hour, resources.getString(R.string.str_Hour), minute, resources.getString(R.string.str_Minute));
                    upgradeString += "\n";

                    // Kept in fields because onUpgradeFacility reads them after the dialog is
                    // confirmed. A positive money cost selects the money wording; otherwise the
                    // gold cost is shown. The placeholder character in the charge string is
                    // replaced by the formatted amount.
                    needMoney = selectedServerData.getLong("upgradeMoney");
                    needGold = selectedServerData.getInt("upgradeGold");

                    if (needMoney > 0) {
                        upgradeString += resources.getString(R.string.str_Money_Charge);
                        upgradeString = upgradeString.replace("\u24a9", UtilityString.getNumberFormat(needMoney));
                    } else {
                        upgradeString += resources.getString(R.string.str_Gold_Charge);
                        upgradeString = upgradeString.replace("\u24a9", UtilityString.getNumberFormat(needGold));
                    }

                    Spannable upgradeSpannable = UtilityImage.getMoneyGoldImageText(activity.getBaseContext(), upgradeString);
                    DialogFragmentBasic.showDecisionAlertMessage(
                            activity, upgradeSpannable, onUpgradeFacility, null);
                }
            }
            else if (statusKind == StatusKind.Finished) {
                // Finished rows ask the server for the upgrade result; the report dialog follows
                // in reportCallback.
                requestUpgradeReport();
            }
            else if (statusKind == StatusKind.CannotUpgrade) {
                // Blocked rows show the required club level, substituted for the placeholder
                // character, in the row's cannotUpgrade view, which is made visible and passed to
                // blinkOnceView with 1000.
                int requireClubLevel = selectedServerData.getInt("nextRequiredClubLevel");
                View parentView = UtilityAndroid.findParentRelativeLayout(v);
                TextView cannotUpgradeView = (TextView)parentView.findViewById (R.id.cannotUpgrade);
                String cannotUpgrade = resources.getString(R.string.str_Club_level_needed);
                cannotUpgrade = cannotUpgrade.replace("\u24a9", Integer.toString(requireClubLevel));
                cannotUpgradeView.setText(cannotUpgrade);
                cannotUpgradeView.setVisibility(View.VISIBLE);

                UtilityAndroid.blinkOnceView(cannotUpgradeView, 1000);
            }
        }
    };

    /**
     * Costs of the pending action, kept between a click and the confirmation dialog's OK.
     */
    long		needMoney;
    int			needGold;
    int			reduceGold;

    /**
     * Offers to finish a running upgrade at once for gold.
     */
    private View.OnClickListener onClickReduceUpgrade = new View.OnClickListener() {
        public void onClick(View v) {
            GlobalApplication.playEffect(1);

            selectedPosition = UtilityAndroid.findListViewPosition(v);
            selectedServerData = arrayList.get(selectedPosition);
            long upgradeEnddt = selectedServerData.getLong("upgradeEnddt");
            // Remaining seconds, clamped at zero once the end time has passed.
            int remainTime = (int) Math.max(0, (upgradeEnddt - System.currentTimeMillis()) / 1000);

            // One gold per started 600-second block. Example: 3,601 s gives ceil(6.0017) = 7 gold,
            // 600 s gives 1 and 0 s gives 0.
            reduceGold = (int)Math.ceil((double)remainTime / 600);

            String strPreFix = resources.getString(R.string.str_Reduce_Upgrade_Prefix);
            String strReduceComment = resources.getString(R.string.str_Reduce_Comment);
            String strSuffix = resources.getString(R.string.str_Reduce_Upgrade_Suffix);
            // Four lines joined by single newlines: prefix, comment, suffix and the gold charge
            // line. Every placeholder character in them is then replaced by the gold amount.
            String reduceMessage =
                    String.format("%s\n%s\n%s\n%s",
                            strPreFix, strReduceComment, strSuffix, resources.getString(R.string.str_Gold_Charge));

            String strGold = Integer.toString(reduceGold);
            String reduceString = reduceMessage.replace("\u24a9", strGold);

            Spannable spannable = UtilityImage.getMoneyGoldImageText(activity.getBaseContext(), reduceString);
            // Offsets come from the unreplaced parts. The grey range starts at the newline after
            // the prefix and covers the comment. The gold line begins at P+C+S+3 (three newlines),
            // so the bold range starts two characters into it and spans the amount plus one.
            // Example: lengths P=10, C=20, S=5 and amount "7" give grey 10 to 31 and bold 40 to
            // 42.
            int startSpan = strPreFix.length();
            int endSpan = startSpan + strReduceComment.length() + 1;
            spannable.setSpan(new ForegroundColorSpan(Color.rgb(128, 128, 128)), startSpan, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            startSpan = strPreFix.length() + strReduceComment.length() + strSuffix.length() + 5;
            endSpan = startSpan + strGold.length() + 1;
            spannable.setSpan(new StyleSpan(Typeface.BOLD), startSpan, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The confirm button gets its own label here, unlike the start-upgrade dialog.
            String okStr = resources.getString(R.string.str_FINISH_NOW);
            DialogFragmentBasic.showDecisionAlertMessage(
                    activity, spannable, okStr, onReduceUpgrade, null);
        }
    };

    private Intent notificationIntent;

    /**
     * Runs when the start-upgrade dialog is confirmed. The upgrade is requested at once if money
     * is needed and enough is held, or else if gold is needed and enough is held. Otherwise a
     * shortage dialog opens (first argument 0 for money, 1 for gold), and its OK also requests the
     * upgrade.
     */
    private DialogFragmentBasic.OnOKClickListener onUpgradeFacility = new DialogFragmentBasic.OnOKClickListener() {
        @Override
        public void onDialogOKClick() {
            ActivityGameScreen activityGameScreen = (ActivityGameScreen)activity;

            if (needMoney > 0 && activityGameScreen.gameData.getMoney() >= needMoney) {
                requestUpgradeFacility();
            }
            else if (needGold > 0 && activityGameScreen.gameData.getGold() >= needGold) {
                requestUpgradeFacility();
            }
            else {
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }

                if (needMoney > 0) {
                    DialogFragmentShortMoneyGold newFragment = DialogFragmentShortMoneyGold.newInstance(0, needMoney, new DialogFragmentShortMoneyGold.OnOKClickListener() {
                        @Override
                        public void onDialogOKClick() {
                            requestUpgradeFacility();
                        }
                    }, null);
                    newFragment.show(ft, "dialog");
                } else {
                    DialogFragmentShortMoneyGold newFragment = DialogFragmentShortMoneyGold.newInstance(1, needGold, new DialogFragmentShortMoneyGold.OnOKClickListener() {
                        @Override
                        public void onDialogOKClick() {
                            requestUpgradeFacility();
                        }
                    }, null);
                    newFragment.show(ft, "dialog");
                }
            }
        }
    };

    /**
     * Handles the start-upgrade reply; resultCode 100 means success, and any other code shows the
     * server's resultMessage.
     */
    private HttpClient.HttpCallback upgradeCallback = new HttpClient.HttpCallback () {
        @Override
        public void onSuccess(Object response) {

            try {
                JSONObject resultData = ((JSONObject)response).getJSONObject("resultData");
                int resultCode = ((JSONObject)response).getInt("resultCode");

                if (resultCode == 100) {


                    ActivityGameScreen activityGameScreen = (ActivityGameScreen)activity;
                    // The player's balance is replaced with the server's figures after the charge.
                    activityGameScreen.setMoneyGold(resultData.getLong("currMoney"), resultData.getInt("currGold") );


                    long upgradeStartdt = resultData.getLong("upgradeStartdt");
                    long upgradeEnddt = resultData.getLong("upgradeEnddt");
                    // Row values are stored as strings; status "1" is Training, so with the new
                    // start and end times the row redraws as upgrading.
                    selectedServerData.mapData.remove("staffStatus");
                    selectedServerData.mapData.remove("upgradeStartdt");
                    selectedServerData.mapData.remove("upgradeEnddt");
                    selectedServerData.mapData.put("staffStatus", "1");
                    selectedServerData.mapData.put("upgradeStartdt", Long.toString(upgradeStartdt));
                    selectedServerData.mapData.put("upgradeEnddt", Long.toString(upgradeEnddt));

                    // Raising the count makes every other NotStarted row draw as blocked on the
                    // redraw below.
                    ++trainingCount;

                    GlobalApplication.playEffect(4);

                    // Redrawing all rows rebinds this row through customSetting, which starts its
                    // countdown.
                    FacilityListViewAdapter.this.notifyDataSetChanged();

                    int staffMasterno = selectedServerData.getInt("staffMasterno");
                    // A notification for the end time is scheduled if the setting allows it and
                    // none is pending.
                    updateLocalNotification(staffMasterno, upgradeEnddt);
                }
                else {
                    String resultMessage = ((JSONObject)response).getString("resultMessage");
                    DialogFragmentBasic.showBasicAlertMessage(activity, resultMessage);
                }
            } catch (JSONException e) {
                Log.e(LOG_TAG, e.getMessage(), e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Reached after success and after a caught exception alike, so the overlay closes in
            // either case.
            hud.dismiss();
        }

        // Request failures show the message passed in; thrown errors show a generic server error
        // text instead.
        @Override
        public void onFailure(int resultCode, String resultMsg) {
            hud.dismiss();
            DialogFragmentBasic.showBasicAlertMessage(activity, resultMsg);
        }

        @Override
        public void onException(Throwable e) {
            hud.dismiss();
            DialogFragmentBasic.showBasicAlertMessage(activity,
                    resources.getString(R.string.str_Server_Error));
        }
    };


    /**
     * Confirmation of finishing now: the server is called only if the held gold covers reduceGold;
     * otherwise a shortage message is shown with no OK action.
     */
    private DialogFragmentBasic.OnOKClickListener onReduceUpgrade = new DialogFragmentBasic.OnOKClickListener() {
        @Override
        public void onDialogOKClick() {
            ActivityGameScreen activityGameScreen = (ActivityGameScreen)activity;

            if (activityGameScreen.gameData.getGold() >= reduceGold) {
                requestReduceUpgrade();
            }
            else {
                String buyGoldStr = resources.getString(R.string.str_Short_gold);
                Spannable shortGoldSpannable = UtilityImage.getMoneyGoldImageText(activity.getBaseContext(), buyGoldStr);
                DialogFragmentBasic.showDecisionAlertMessage(
                        activity, shortGoldSpannable,
                        null, null, true, false);
            }
        }
    };

    private HttpClient.HttpCallback reduceCallback = new HttpClient.HttpCallback () {
        @Override
        public void onSuccess(Object response) {

            try {
                JSONObject resultData = ((JSONObject)response).getJSONObject("resultData");
                int resultCode = ((JSONObject)response).getInt("resultCode");

                if (resultCode == 100) {


                    ActivityGameScreen activityGameScreen = (ActivityGameScreen)activity;
                    activityGameScreen.setMoneyGold(resultData.getLong("currMoney"), resultData.getInt("currGold") );

                    // An upgrade finished early awaits its report like one that ran out, so the
                    // badge rises by one.
                    incrementReportCount();

                    // The parent fragment's onResume runs at once here, whereas the timer path
                    // posts it after 200 ms.
                    parentFrag.onResume();

                    if (reduceGold > 0) {
                        // Label and amount sent to analytics for the gold spent.
                        String usingText = "시간단축: 시설";
                        ToastAnalytics.traceGoldConsumption(usingText, reduceGold);
                    }

                    int staffMasterno = selectedServerData.getInt("staffMasterno");
                    // The scheduled finish notification is cancelled, since the upgrade has
                    // already ended.
                    cancelLocalNotification(staffMasterno);

                }
                else {
                    String resultMessage = ((JSONObject)response).getString("resultMessage");
                    DialogFragmentBasic.showBasicAlertMessage(activity, resultMessage);
                }
            } catch (JSONException e) {
                Log.e(LOG_TAG, e.getMessage(), e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            hud.dismiss();
        }

        @Override
        public void onFailure(int resultCode, String resultMsg) {
            hud.dismiss();
            DialogFragmentBasic.showBasicAlertMessage(activity, resultMsg);
        }

        @Override
        public void onException(Throwable e) {
            hud.dismiss();
            DialogFragmentBasic.showBasicAlertMessage(activity,
                    resources.getString(R.string.str_Server_Error));
        }
    };

    private HttpClient.HttpCallback reportCallback = new HttpClient.HttpCallback () {
        @Override
        public void onSuccess(Object response) {

            try {
                JSONObject resultData = ((JSONObject)response).getJSONObject("resultData");
                int resultCode = ((JSONObject)response).getInt("resultCode");

                if (resultCode == 100) {

                    // The report has been collected, so the badge falls by one.
                    decrementReportCount();

                    // Replaces the listed row fields with values from resultData; staffType and
                    // staffDetail keep their old values.
                    selectedServerData.mapData.remove("staffLevel");
                    selectedServerData.mapData.remove("staffName");
                    selectedServerData.mapData.remove("staffPic");
                    selectedServerData.mapData.remove("staffMasterno");
                    selectedServerData.mapData.remove("staffStatus");
                    selectedServerData.mapData.remove("upgradeMoney");
                    selectedServerData.mapData.remove("nextRequiredClubLevel");
                    selectedServerData.mapData.remove("nextUpgradeTime");

                    selectedServerData.mapData.put("staffLevel", resultData.getString("staffLevel"));
                    selectedServerData.mapData.put("staffName", resultData.getString("staffName"));
                    selectedServerData.mapData.put("staffPic", resultData.getString("staffPic"));
                    selectedServerData.mapData.put("staffMasterno", resultData.getString("staffPic"));
                    selectedServerData.mapData.put("staffStatus", resultData.getString("staffStatus"));
                    selectedServerData.mapData.put("upgradeMoney", resultData.getString("upgradeMoney"));
                    selectedServerData.mapData.put("nextRequiredClubLevel", resultData.getString("nextRequiredClubLevel"));
                    selectedServerData.mapData.put("nextUpgradeTime", resultData.getString("nextUpgradeTime"));

                    Handler handler = new Handler();
                    // Redraws only the tapped row, 100 ms later, through UpdateListViewRowTask
                    // rather than the whole list.
                    handler.postDelayed(new UpdateListViewRowTask(selectedPosition), 100);

                    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                    Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);

                    // The reply's timeline object is shown in an event dialog; closing it opens
                    // the info dialog for the updated row.
                    JSONObject timeline = resultData.getJSONObject("timeline");
                    SERVER_DATA timelineData = ServerQuery.getData(timeline);

                    DialogFragmentEventView dialogFragment = DialogFragmentEventView.newInstance(timelineData);
                    dialogFragment.show(ft, "dialog");

                    dialogFragment.setDismissCallback(new DialogFragmentEventView.DismissCallback() {
                        @Override
                        public void onDismissDialog() {
                            // Reads selectedServerData when the dialog closes, so it shows that
                            // row's values as they stand at that moment.
                            int staffLevel = selectedServerData.getInt("staffLevel");
                            String staffName = selectedServerData.getString("staffName");

                            int staffType = selectedServerData.getInt("staffType");
                            String staffPic = selectedServerData.getString("staffPic");
                            String staffDetail = selectedServerData.getString("staffDetail");

                            DialogFragmentInfoFacility dialogFragment = DialogFragmentInfoFacility.newInstance(staffLevel, staffName, staffType, staffPic, staffDetail);
                            // Shown straight on the fragment manager, so this dialog is not added
                            // to the back stack.
                            dialogFragment.show(activity.getSupportFragmentManager(), "dialog");
                        }
                    });
                }
                else {
                    String resultMessage = ((JSONObject)response).getString("resultMessage");
                    DialogFragmentBasic.showBasicAlertMessage(activity, resultMessage);
                }
            } catch (JSONException e) {
                Log.e(LOG_TAG, e.getMessage(), e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            hud.dismiss();
        }

        @Override
        public void onFailure(int resultCode, String resultMsg) {
            DialogFragmentBasic.showBasicAlertMessage(activity, resultMsg);
            hud.dismiss();
        }

        @Override
        public void onException(Throwable e) {
            DialogFragmentBasic.showBasicAlertMessage(activity,
                    resources.getString(R.string.str_Server_Error));
            hud.dismiss();
        }
    };

    /**
     * Runnable that redraws one row by position, so the redraw can be posted with a delay.
     */
    class UpdateListViewRowTask implements Runnable {
        int position;

        UpdateListViewRowTask (int pos) {
            position = pos;
        }

        @Override public void run() {
            updateItemAtPosition(position);
        }
    }

    /**
     * Each of the three request methods sends the auth key and the row's staffno to a club
     * endpoint with its own callback, then shows the overlay, which only that callback dismisses.
     * A failure while filling the bundle is printed and the request is still sent.
     */
    private void requestUpgradeFacility() {
        Bundle data = new Bundle();
        try {
            data.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
            data.putInt("staffno", selectedServerData.getInt("staffno"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = FBMService.getBaseUrl() + "/club/staffStartUpgrading";
        FBMService.request(url, data, upgradeCallback);
        this.hud.show();
    }

    private void requestReduceUpgrade() {
        Bundle data = new Bundle();
        try {
            data.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
            data.putInt("staffno", selectedServerData.getInt("staffno"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = FBMService.getBaseUrl() + "/club/staffReduceUpgradeTime";
        FBMService.request(url, data, reduceCallback);
        this.hud.show();
    }

    private void requestUpgradeReport() {
        Bundle data = new Bundle();
        try {
            data.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
            data.putInt("staffno", selectedServerData.getInt("staffno"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = FBMService.getBaseUrl() + "/club/getStaffUpgradeResult";
        FBMService.request(url, data, reportCallback);
        this.hud.show();
    }

    /**
     * Changes the activity's facility report count by one and pushes the new value to
     * setFacilityReportCount; decrementReportCount below does the reverse.
     */
    private void incrementReportCount() {
        ActivityGameScreen activityGameScreen = (ActivityGameScreen)activity;
        activityGameScreen.gameData.facilityReportCount++;
        activityGameScreen.setFacilityReportCount(activityGameScreen.gameData.facilityReportCount);


    }

    private void decrementReportCount() {
        ActivityGameScreen activityGameScreen = (ActivityGameScreen)activity;
        activityGameScreen.gameData.facilityReportCount--;
        activityGameScreen.setFacilityReportCount(activityGameScreen.gameData.facilityReportCount);
    }


    /**
     * Countdown state shared by the single timer task that customSetting creates.
     */
    Timer timer;
    TimerTask timerTask;
    long upgradeNowdt;
    int leftSeconds;
    /**
     * Each call creates a new Timer that runs timerTask with no delay and then every intervalSec
     * seconds; customSetting passes 1.
     */
    private void StartTimer(long intervalSec) {
        timer = new Timer();
        timer.scheduleAtFixedRate(timerTask, 0, 1000 * intervalSec);
    }

    /**
     * Keeps a facility's finish notification in line with the "alertNoti" setting.
     */
    private void updateLocalNotification(int staffMasterno, long upgradeEnddt) {

        // Only "Y", in either letter case, turns alerts on.
        boolean settingAlarm = SettingDataManager.getSettingData("alertNoti").equalsIgnoreCase("Y") ? true : false;

        // facility notification sub type
        int alertType = 2;
        // The request code is derived from the alert type and master number, so each facility gets
        // its own.
        int requestCode = LocalNoti.getRequestCode(0, alertType, staffMasterno);

        notificationIntent.putExtra("requestCode", requestCode);

        // FLAG_NO_CREATE returns null instead of creating a PendingIntent when no matching one
        // exists, so a non-null result means a notification is already registered. Extras are
        // ignored when intents are matched; the request code tells facilities apart.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, requestCode,
                notificationIntent,
                PendingIntent.FLAG_NO_CREATE);

        boolean isRegisteredNoti = (pendingIntent != null);

        // Alerts on and none pending: schedule one at upgradeEnddt. Alerts off and one pending:
        // cancel it. In the other two cases nothing changes, so a pending notification keeps its
        // earlier time.
        if (settingAlarm && !isRegisteredNoti) {
            Date dateEvent = new Date();
            dateEvent.setTime(upgradeEnddt);
            LocalNoti.registerScheduleLocalNotifi(context, notificationIntent,  alertType, dateEvent);
        }
        else if (!settingAlarm && isRegisteredNoti) {
            LocalNoti.cancelLocalNoti(activity, notificationIntent, 0, alertType, staffMasterno);
        }
    }

    /**
     * Same lookup as updateLocalNotification, but cancels whatever the alert setting is.
     */
    private void cancelLocalNotification(int staffMasterno) {
        // facility notification sub type
        int alertType = 2;
        int requestCode = LocalNoti.getRequestCode(0, alertType, staffMasterno);

        notificationIntent.putExtra("requestCode", requestCode);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, requestCode,
                notificationIntent,
                PendingIntent.FLAG_NO_CREATE);

        boolean isRegisteredNoti = (pendingIntent != null);

        if (isRegisteredNoti) {
            LocalNoti.cancelLocalNoti(activity, notificationIntent, 0, alertType, staffMasterno);
        }
    }

    /**
     * Redraws one row in place. Child views exist only for visible rows, so the child index is the
     * position minus the first visible position; e.g. row 7 with row 4 first on screen is child 3.
     * For a row off screen getChildAt returns null.
     */
    public void updateItemAtPosition(int position) {
        int visiblePosition = listView.getFirstVisiblePosition();
        View view = listView.getChildAt(position - visiblePosition);
        getView(position, view, listView);
    }

    public enum ScouterType {
        Scouter_None, Scouter_Scouter, Scouter_Agent
    }

    public enum SponsorStatus {
        Sponsor_Contracted, Sponsor_NotContracted
    }
}
