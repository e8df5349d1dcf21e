/*
 * Binds each staff row of a replacement list and runs the hire-or-replace flow for the row the
 * user taps. customSetting fills one row from currentData: level, type, name, picture, days left
 * in the term, and a cost box that shows money, gold or a sign label. Tapping the picture or name
 * opens a staff info popup. Tapping the cost box stores the row and its costs in shared fields and
 * asks for confirmation; onHireStaff then checks the player's balance, and requestHireStaff posts
 * the change to the server. hireCallback updates the balance and passes a rebuilt staff record to
 * the parent replace dialog, so the status click must come before both.
 */
package com.cytanor.adapter.array_list_view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentInfoStaff;
import com.cytanor.popup.DialogFragmentReplaceStaff;
import com.cytanor.popup.DialogFragmentShortMoneyGold;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplaceStaffListViewAdapter extends ServerDataArrayListViewAdapter {
    /**
     * Each key pairs by index with the view id at the same position in the matching resIds array.
     * The constructor copies both into the base class lists, so the two arrays must keep the same
     * length and order.
     */
    String[] keysTextView = {"staffLevel", "staffName", "staffType", "status", "useTerm"};
    Integer[] resIdsTextView = {R.id.staffLevel, R.id.staffName, R.id.staffType, R.id.status, R.id.useTerm};
    String[] keysImageView = {"staffPic", "icon_replace"};
    Integer[] resIdsImageView = {R.id.staffPic, R.id.icon_replace};
    String[] keysRelativeLayout = {"status_box"};
    Integer[] resIdsRelativeLayout = {R.id.status_box};

    /**
     * hireMoney, hireGold and hireStaffType are set only by the status-box click. They are read
     * later by onHireStaff and hireCallback, so they always hold the values of the last row whose
     * cost box was tapped.
     */
    long hireMoney;
    int hireGold;
    int hireStaffType;

    /**
     * Spinner shown while the hire request is in flight; every hireCallback path dismisses it.
     */
    KProgressHUD hud;
    /**
     * Cast to DialogFragmentReplaceStaff in requestHireStaff and hireCallback, so any other dialog
     * type here throws ClassCastException there.
     */
    DialogFragment parentDialog;

    public ReplaceStaffListViewAdapter(FragmentActivity activity, int itemLayoutResId, ArrayList<SERVER_DATA> data, DialogFragment parent) {
        super(activity, itemLayoutResId, data);
        parentDialog = parent;
        hud = KProgressHUD.create(activity).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setDimAmount(0.6f);

        inflateLayoutResId = R.layout.custom_list_item_club_staff;
        Collections.addAll(arrayListKeysTextView, keysTextView);
        Collections.addAll(arrayListResIdsTextView, resIdsTextView);
        Collections.addAll(arrayListKeysImageView, keysImageView);
        Collections.addAll(arrayListResIdsImageView, resIdsImageView);
        Collections.addAll(arrayListKeysRelativeLayout, keysRelativeLayout);
        Collections.addAll(arrayListResIdsRelativeLayout, resIdsRelativeLayout);
    }

    /**
     * Row values come from currentData, and listeners are set again on every bind because views
     * are reused between rows.
     */
    @Override
    public void customSetting(CustomHolder holder, View convertView, ViewGroup parent) {
        int level = currentData.getInt("staffLevel");
        int staffType = currentData.getInt("staffType");

        // One listener instance is shared by all rows, so each listener finds the tapped row's
        // position from the view itself.
        holder.mapImageView.get("staffPic").setOnClickListener(onClickGoToPopupInfo);
        holder.mapTextView.get("staffName").setOnClickListener(onClickGoToPopupInfo);
        holder.mapRelativeLayout.get("status_box").setOnClickListener(onClickGoToPopupStatus);

        holder.mapTextView.get("staffLevel").setText(resources.getString(R.string.str_Lv) +" " + Integer.toString(level));
        holder.mapTextView.get("staffType").setText(ClubStaff.getStringFromType(resources, staffType) + " ");

        // Staff types 5 and 6 each get their own level-badge background; every other type falls
        // through to the default one.
        if (staffType == 5) {
            holder.mapTextView.get("staffLevel").setBackgroundResource(R.drawable.rect_b88ac5_r6);
        } else if (staffType == 6) {
            holder.mapTextView.get("staffLevel").setBackgroundResource(R.drawable.rect_cea691_r6);
        } else {
            holder.mapTextView.get("staffLevel").setBackgroundResource(R.drawable.rect_96a8cf_r6);
        }

        holder.mapTextView.get("staffName").setText(currentData.getString("staffName"));

        ImageView playerImage = holder.mapImageView.get("staffPic");
        String imageUrl = currentData.getString("staffPic");
        new PlayerImage(activity, playerImage, imageUrl, Define.PLAYER_FACE_CROP_RECT);

        long staffTerm = currentData.getLong("term");
        // A term of zero hides the label. INVISIBLE still keeps its space in the layout.
        if (staffTerm == 0) {
            holder.mapTextView.get("useTerm").setVisibility(View.INVISIBLE);
        } else {
            holder.mapTextView.get("useTerm").setVisibility(View.VISIBLE);

            // term is in milliseconds; shown as whole days
            int term = (int)(staffTerm / 1000 / 3600 / 24);
            String termString = resources.getString(R.string.str_Staff_Use_Term);
            // The escaped character in the resource string is a placeholder that is replaced with
            // the day count.
            String replaceStr = termString.replace("\u24a9", Integer.toString(term));
            holder.mapTextView.get("useTerm").setText(replaceStr);
        }

        long hireMoneyCost = currentData.getLong("upgradeMoney");
        int hireGoldCost = currentData.getInt("upgradeGold");

        // Money is checked before gold. A row with money 500 and gold 10 shows only the money
        // icon, and a row with both at zero shows the sign label with smaller text.
        if(hireMoneyCost != 0) {
            holder.mapImageView.get("icon_replace").setImageResource(R.drawable.icon_money);
            holder.mapRelativeLayout.get("status_box").setBackgroundResource(R.drawable.rect_39a990_r6);
            holder.mapTextView.get("status").setText(UtilityString.getShortNumberFormat(hireMoneyCost));
            holder.mapTextView.get("status").setTextSize(12);
        } else if(hireGoldCost != 0) {
            holder.mapImageView.get("icon_replace").setImageResource(R.drawable.icon_gold);
            holder.mapRelativeLayout.get("status_box").setBackgroundResource(R.drawable.rect_ea8d32_r6);
            holder.mapTextView.get("status").setText(Integer.toString(hireGoldCost));
            holder.mapTextView.get("status").setTextSize(12);
        } else {
            holder.mapImageView.get("icon_replace").setImageResource(R.drawable.icon_sign);
            holder.mapRelativeLayout.get("status_box").setBackgroundResource(R.drawable.rect_82ccba_r6);
            holder.mapTextView.get("status").setText(resources.getString(R.string.str_SIGN));
            holder.mapTextView.get("status").setTextSize(9);
        }
    }

    private View.OnClickListener onClickGoToPopupInfo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GlobalApplication.playEffect(1);

            // The tapped row's data is kept in selectedServerData. requestHireStaff and
            // hireCallback also read this field, so a later tap on another row replaces it.
            int position = UtilityAndroid.findListViewPosition(v);
            selectedServerData = arrayList.get(position);

            int staffLevel = selectedServerData.getInt("staffLevel");
            String staffName = selectedServerData.getString("staffName");
            String staffPic = selectedServerData.getString("staffPic");
            String staffDetail = selectedServerData.getString("staffDetail");


            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            // Remove any previous fragments
            Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            DialogFragmentInfoStaff.newInstance(staffLevel, staffName, staffPic, staffDetail).show(ft, "dialog");
        }
    };

    private View.OnClickListener onClickGoToPopupStatus = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String dlgTitle;
            GlobalApplication.playEffect(1);

            int position = UtilityAndroid.findListViewPosition(v);
            selectedServerData = arrayList.get(position);

            hireMoney = selectedServerData.getLong("upgradeMoney");
            hireGold = selectedServerData.getInt("upgradeGold");
            hireStaffType = selectedServerData.getInt("staffType");

            // staffLevel is read as a string here, so the title holds the raw server text, for
            // example "…Lv. 3 Name".
            dlgTitle = String.format("%sLv. %s %s",resources.getString(R.string.str_Replace_Staff_Dialog),
                    selectedServerData.getString("staffLevel"),selectedServerData.getString("staffName"));

            // Only one charge line is added, with money taking precedence. When both costs are
            // zero the title has no charge line and the placeholder is left unreplaced.
            if (hireMoney > 0) {
                dlgTitle += "\n" + resources.getString(R.string.str_Money_Charge);
                dlgTitle = dlgTitle.replace("\u24a9", UtilityString.getNumberFormat(Long.valueOf(hireMoney)));
            } else if (hireGold > 0) {
                dlgTitle += "\n" + resources.getString(R.string.str_Gold_Charge);
                dlgTitle = dlgTitle.replace("\u24a9", UtilityString.getNumberFormat(Integer.valueOf(hireGold)));
            }

            // The title is turned into a Spannable with money and gold images before it is shown
            // in the confirmation dialog, whose OK button runs onHireStaff.
            Spannable convetText = UtilityImage.getMoneyGoldImageText(activity.getBaseContext(), dlgTitle);

            DialogFragmentBasic.showDecisionAlertMessage(activity, convetText, onHireStaff, null, false, false);
        }
    };

    private DialogFragmentBasic.OnOKClickListener onHireStaff = new DialogFragmentBasic.OnOKClickListener() {
        @Override
        public void onDialogOKClick() {
            ActivityGameScreen gameScreen = (ActivityGameScreen)activity;

            // The balance is checked against the game screen's data. When money is short, the
            // shortage dialog's OK button still calls requestHireStaff.
            if(hireMoney > 0 && hireMoney > gameScreen.gameData.getMoney()) {
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                // Remove any previous fragments
                Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }

                DialogFragmentShortMoneyGold.newInstance(0, hireMoney, new DialogFragmentShortMoneyGold.OnOKClickListener() {
                    @Override
                    public void onDialogOKClick() {
                        requestHireStaff();
                    }
                }, null).show(ft, "dialog");
            } else if(hireGold > 0 && hireGold > gameScreen.gameData.getGold()) {
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                // Remove any previous fragments
                Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                        ft.remove(prev);
                    }
                DialogFragmentShortMoneyGold.newInstance(1).show(ft, "dialog");
            } else {
                requestHireStaff();
            }
        }
    };

    /**
     * The request carries the auth key, the selected staff's master number and the parent dialog's
     * current slot number. An exception while filling the bundle is only printed, and the request
     * is still sent with whatever was added.
     */
    private void requestHireStaff() {
        DialogFragmentReplaceStaff replaceStaff = (DialogFragmentReplaceStaff)parentDialog;

        Bundle data = new Bundle();
        try {
            data.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey );
            data.putInt("staffMasterno", selectedServerData.getInt("staffMasterno"));
            data.putInt("staffSlotno", replaceStaff.curStaffSlotNo);
        }catch (Exception e) {
            e.printStackTrace();
        }

        String url = FBMService.getBaseUrl() + "/club/staffAddOrChange";
        FBMService.request(url, data, hireCallback);

        // The spinner is shown after the request is queued; it is dismissed in hireCallback.
        hud.show();
    }
    private HttpClient.HttpCallback hireCallback = new HttpClient.HttpCallback() {
        @Override
        public void onSuccess(Object data) {
            int resultCode;
            try {
                resultCode = ((JSONObject)data).getInt("resultCode");
                // Only resultCode 100 counts as success; any other code shows the server's
                // resultMessage.
                if(resultCode == 100) {
                    JSONObject resultData = ((JSONObject)data).getJSONObject("resultData");
                    ActivityGameScreen gameScreen = (ActivityGameScreen)activity;
                    gameScreen.setMoneyGold(resultData.getLong("currMoney"), resultData.getInt("currGold"));

                    DialogFragmentReplaceStaff replaceStaffDlg = (DialogFragmentReplaceStaff)parentDialog;

                    // The selected row's map is copied, so changes for the parent dialog do not
                    // alter the list item. The slot number and signing end date are then replaced
                    // with the current slot and the server's value.
                    SERVER_DATA replaceStaff = new SERVER_DATA();
                    replaceStaff.mapData = new HashMap<String, String>(selectedServerData.mapData);
                    replaceStaff.mapData.remove("staffSlotNo");
                    replaceStaff.mapData.remove("signingEnddt");
                    replaceStaff.mapData.put("staffSlotno", Integer.toString(replaceStaffDlg.curStaffSlotNo));
                    replaceStaff.mapData.put("signingEnddt", resultData.getString("signingEnddt"));

                    replaceStaffDlg.onReplaceSuccess(replaceStaff);

                    // Gold consumption is traced only when the hire was charged in gold.
                    if(hireGold > 0) {
                        String strStaffType = ClubStaff.getStringFromType(resources, hireStaffType);
                        ToastAnalytics.traceGoldConsumption("\uc2a4\ud0dc\ud504\uad50\uccb4: " + strStaffType, hireGold);
                    }
                } else {
                    String msg = ((JSONObject)data).getString("resultMessage");
                    DialogFragmentBasic.showBasicAlertMessage(activity, msg);
                }

            } catch (JSONException nullObj) {
                nullObj.printStackTrace();
                DialogFragmentBasic.showBasicAlertMessage(activity, resources.getString(R.string.str_Server_Error));
            }catch (Exception e) {
                e.printStackTrace();
            }

            hud.dismiss();
        }

        @Override
        public void onFailure(int statusCode, String data) {
            hud.dismiss();
            DialogFragmentBasic.showBasicAlertMessage(activity, data);
        }

        @Override
        public void onException(Throwable e) {
            hud.dismiss();
            DialogFragmentBasic.showBasicAlertMessage(activity, resources.getString(R.string.str_Server_Error));
        }
    };
}
