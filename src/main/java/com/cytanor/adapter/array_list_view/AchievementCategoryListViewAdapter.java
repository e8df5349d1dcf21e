/*
 * Drives an animated expandable list of achievement categories. A synthetic group at index 0 holds
 * already-completed achievements and is re-expanded each time it is drawn. Every other group loads
 * its achievements from the server when its header is tapped to expand it. Child rows show rewards
 * and progress, and offer claim and share buttons once points reach the maximum while the reward
 * is unclaimed. Claiming sends a money/gold request or a player-scouting request; the callbacks
 * mark rewardYN as "Y", refresh rows and decrement the host screen's achievement badge. The shared
 * fields selectedPosition, selectedServerData and expandingImageFolder carry the tapped row from
 * click handler to asynchronous callback, so a second tap before a reply arrives redirects that
 * reply to the newer row.
 */
package com.cytanor.adapter.array_list_view;

import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.ActivityResultEvent;
import com.cytanor.common.ToastAnalytics;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityImage;
import com.cytanor.common.UtilityString;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.network.server_query.ServerQuery;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentPlayerScoutingResult;
import com.cytanor.popup.DialogFragmentResultReward;
import com.cytanor.uibase.AnimatedExpandableListView;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the animated adapter, so child counts and views come through getRealChildrenCount and
 * getRealChildView rather than the plain ExpandableListAdapter methods.
 */
public class AchievementCategoryListViewAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private LayoutInflater inflater;
    private FragmentActivity activity;
    private ArrayList<SERVER_DATA> arrayGroupList;
    private ArrayList<ArrayList<SERVER_DATA>> arrayChildList;
    private Resources resources;
    /**
     * Gates only the claim-reward button: cleared when a scouting dialog opens and set back to
     * true in onScoutingResult.
     */
    private boolean enableButton = true;
    /**
     * One spinner shared by all server requests. Each request method shows it, and the list,
     * money/gold and scouting callbacks dismiss it on every path; the share-record request never
     * shows it.
     */
    private KProgressHUD hud;
    private AnimatedExpandableListView listView;
    /**
     * Reassigned on every getGroupView and getRealChildView call, so it only ever refers to the
     * row bound most recently. It is not a per-row store.
     */
    private ViewHolder viewHolder;
    /**
     * Captured in onClickMenuFolder so that onAchievementCallback can switch the same header icon
     * to minus once the list arrives.
     */
    private ImageView expandingImageFolder;		// 확장/축소 아이콘
    /**
     * Group index of the header last tapped. onAchievementCallback writes the loaded list into
     * arrayChildList at this index.
     */
    private int selectedPosition;
    /**
     * Set by header, claim and share taps. The reward, scouting and share code read it later to
     * find the achievement being acted on.
     */
    private SERVER_DATA selectedServerData;
    private GlobalApplication globalApplication;
    /**
     * Replaced on each login or post. onActivityResult forwards results only to the current
     * instance.
     */
    CallbackManager facebookCallbackManager;
    ShareDialog facebookShareDialog;
    private DialogFragmentPlayerScoutingResult dialogFragmentPlayerScoutingResult;

    /**
     * Inserts a synthetic group into the caller's groupList, changing that list in place. For
     * example, groups [A, B] become [completed, A, B], with three child lists.
     */
    public AchievementCategoryListViewAdapter(FragmentActivity activity,
                                                 AnimatedExpandableListView listView,
                                                 ArrayList<SERVER_DATA> groupList,
                                                 ArrayList<SERVER_DATA> completedList) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.listView = listView;
        arrayGroupList = groupList;
        resources = activity.getResources();
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.6f);

        // 도전과제 완료 카테고리 추가 생성
        SERVER_DATA completedCategory = new SERVER_DATA();
        // The synthetic group has an empty name and categoryno -1, and getGroupType gives it its
        // own layout, so its name is never shown.
        completedCategory.mapData.put("categoryName", "");
        completedCategory.mapData.put("categoryno", "-1");
        arrayGroupList.add(0, completedCategory);

        // 차일드 리스트를 초기화한다.
        arrayChildList = new ArrayList<ArrayList<SERVER_DATA>>();
        // Builds one empty child list per group, which keeps arrayChildList index-aligned with
        // arrayGroupList. Categories stay empty until their header is tapped.
        for (int i = 0; i < arrayGroupList.size(); i++) {
            arrayChildList.add(new ArrayList<SERVER_DATA>());
        }

        // [0]번째는 완료된 도전과제 차일드 리스트
        if (completedList != null && completedList.size() > 0) {
            // The completed list is stored by reference. If it is null or empty, group 0 keeps the
            // fresh empty list.
            arrayChildList.set(0, completedList);
        }

        try {
            globalApplication = GlobalApplication.getGlobalApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public SERVER_DATA getGroup(int groupPosition) {
        return arrayGroupList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return arrayGroupList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Two view types keep recycled completed-group views apart from category-header views,
        // which have a different layout.
        return (groupPosition == 0) ? 0 : 1;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = convertView;
        final int viewType = getGroupType(groupPosition);

        if (viewType == 0) {
            // The instanceof check makes a recycled view without a ViewHolder tag get inflated
            // again.
            if (v == null || !(v.getTag() instanceof ViewHolder)) {
                v = inflater.inflate(R.layout.custom_list_item_achievement_completed, parent, false);
                // The completed layout fills no ViewHolder fields, so this holder's views are all
                // null and nothing below reads them.
                viewHolder = new ViewHolder();
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }
            // Called on every draw, so group 0 is expanded again whenever it is rendered and
            // cannot stay collapsed.
            listView.expandGroup(groupPosition);
        } else {
            if (v == null || !(v.getTag() instanceof ViewHolder)) {
                v = inflater.inflate(R.layout.custom_list_item_achievement_category, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.textViewCategoryName = (TextView) v.findViewById(R.id.textViewCategoryName);
                viewHolder.imageViewMenu = (ImageView) v.findViewById(R.id.imageViewMenuFold);
                viewHolder.categoryHeader = v.findViewById(R.id.categoryHeader);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }

            // The icon follows the list's own expanded state on rebind. onClickMenuFolder also
            // sets it directly for the animated transitions.
            if (isExpanded) {
                viewHolder.imageViewMenu.setImageResource(R.drawable.btn_menu_minus__2x);
            } else {
                viewHolder.imageViewMenu.setImageResource(R.drawable.btn_menu_plus__2x);
            }

            SERVER_DATA currData = getGroup(groupPosition);

            // The group position travels in the header's tag and is read back as an int in
            // onClickMenuFolder.
            viewHolder.categoryHeader.setTag(groupPosition);
            viewHolder.categoryHeader.setOnClickListener(onClickMenuFolder);
            viewHolder.textViewCategoryName.setText(currData.getString("categoryName"));
        }
        return v;
    }

    @Override
    public SERVER_DATA getChild(int groupPosition, int childPosition) {
        // Positions index first into arrayChildList and then into that group's list, so they must
        // lie within the sizes reported by the count methods.
        return arrayChildList.get(groupPosition).get(childPosition);
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // A category that has not been loaded reports 0, so expanding it locally would show no
        // rows.
        return arrayChildList.get(groupPosition).size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = convertView;
        String strRewards;

        // Child rows share the ViewHolder class with headers; the instanceof check plus the
        // layout-specific fields keep recycled views consistent.
        if (v == null || !(v.getTag() instanceof ViewHolder)) {
            viewHolder = new ViewHolder();
            v = inflater.inflate(R.layout.custom_list_item_achievement_child, null);
            viewHolder.achieveTitle = (TextView) v.findViewById(R.id.missionTitle);
            viewHolder.achieveComment = (TextView) v.findViewById(R.id.missionComment);
            viewHolder.strRewards = (TextView) v.findViewById(R.id.strRewards);
            viewHolder.missionPoint = (TextView) v.findViewById(R.id.missionPoint);
            viewHolder.textReceiveMission = (TextView) v.findViewById(R.id.textReceiveMission);
            viewHolder.textShareMission = (TextView) v.findViewById(R.id.textShareMission);
            viewHolder.missionProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            viewHolder.missionStatusProgress = v.findViewById(R.id.missionStatusProgress);
            viewHolder.missionStatusReceive = v.findViewById(R.id.missionStatusReceive);
            viewHolder.missionStatusCompleted = v.findViewById(R.id.missionStatusCompleted);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        // Any exception during binding is printed and the view is returned as it stands. Fields
        // after the failing step keep values from the recycled row.
        try {
            SERVER_DATA currentData = getChild(groupPosition, childPosition);
            viewHolder.achieveTitle.setText(currentData.getString("achieveTitle"));
            viewHolder.achieveComment.setText(currentData.getString("achieveComment"));

            // 도전과제 보상
            int rewardMoney = currentData.getInt("rewardMoney");
            int rewardGold = currentData.getInt("rewardGold");
            int rewardClass = currentData.getInt("rewardClass");
            int rewardAgent = currentData.getInt("rewardAgent");

            // The reward label always starts with the localized "Rewards" text and " : ". The
            // branches below append money/gold, a player class or an agent image.
            strRewards = resources.getString(R.string.str_Rewards) + " : ";
            Spannable sp = null;

            // Money/gold branch. If both amounts are 0, sp stays null and the label is cleared.
            // With gold 1200 and money 0, the string is the prefix plus the gold marker, the
            // formatted 1200 and a space, and it is then turned into a Spannable.
            if (rewardClass == 0 && rewardAgent == 0) { // 돈, 골드
                if (rewardGold != 0) {
                    strRewards = strRewards +
                            "\u24D6 " + UtilityString.getNumberFormat(rewardGold) +	// 골드 아이콘
                            " ";
                    sp = UtilityImage.getMoneyGoldImageText(activity, strRewards);
                }

                if (rewardMoney != 0) {
                    strRewards = strRewards +
                            "\u24DC " +	UtilityString.getNumberFormat(rewardMoney); // 달러아이콘
                    // When both gold and money are present, money is appended after gold. sp is
                    // rebuilt from the whole string, so this call supersedes the gold-only result.
                    sp = UtilityImage.getMoneyGoldImageText(activity, strRewards);
                }
                viewHolder.strRewards.setText(sp);
            } else if (rewardClass != 0) {	// 선수
                strRewards = strRewards +
                        resources.getString(R.string.str_Class_Player);	// 별(티어) 아이콘 자리에 등급을 넣는다
                // The class number replaces the placeholder character in the resource string. For
                // example, rewardClass 3 puts "3" in its place.
                strRewards = strRewards.replace("\u24A9", Integer.toString(rewardClass));
                viewHolder.strRewards.setText(strRewards);
            } else if (rewardAgent != 0) { // 에이전트
                // Builds a drawable name from the agent number; for example, 2 gives
                // "le_agent2__2x". Android's getIdentifier returns 0 when no such drawable exists.
                int resID = resources.getIdentifier(String.format("le_agent%d__2x",rewardAgent),
                        "drawable", activity.getPackageName());

                sp = UtilityImage.getImageText(activity, resources, strRewards, resID);
                viewHolder.strRewards.setText(sp);
            }

            // All three status views are reset first because rows are recycled. Exactly one is
            // then shown for point < maxPoint and for point == maxPoint; when point > maxPoint all
            // stay hidden.
            viewHolder.missionStatusProgress.setVisibility(View.INVISIBLE);
            viewHolder.missionStatusReceive.setVisibility(View.GONE);
            viewHolder.missionStatusCompleted.setVisibility(View.INVISIBLE);

            int point = currentData.getInt("point");
            int maxPoint = currentData.getInt("maxPoint");
            if (point < maxPoint) {
                viewHolder.missionStatusProgress.setVisibility(View.VISIBLE);
                viewHolder.missionPoint.setText(String.format("%d / %d", point, maxPoint));
                // Multiplying before dividing keeps integer precision. With max 100, point 3 and
                // maxPoint 10, the secondary progress is 100*3/10 = 30, whereas 3/10 first would
                // give 0.
                viewHolder.missionProgressBar.setSecondaryProgress(viewHolder.missionProgressBar.getMax() * point / maxPoint);
                // The primary progress is zeroed so only the secondary fill shows while an
                // achievement is in progress.
                viewHolder.missionProgressBar.setProgress(0);
                viewHolder.achieveTitle.setTextColor(Color.rgb(25, 25, 25));
                viewHolder.achieveComment.setTextColor(Color.rgb(25, 25, 25));
                viewHolder.strRewards.setTextColor(Color.rgb(25, 25, 25));
            } else if (point == maxPoint) {
                String rewardYN = currentData.getString("rewardYN");
                // Only an exact "N" shows the claim and share buttons. Any other rewardYN value is
                // drawn as already claimed, greyed out.
                if (rewardYN.equals("N")) {
                    viewHolder.missionStatusReceive.setVisibility(View.VISIBLE);
                    // The row's SERVER_DATA travels in each button's tag. The click handlers read
                    // it back into selectedServerData.
                    viewHolder.textReceiveMission.setTag(currentData);
                    viewHolder.textReceiveMission.setOnClickListener(onClickReceiveMissionReward);

                    // 도전과제 페이스북 포스팅
                    viewHolder.textShareMission.setOnClickListener(onClickShareMission);
                    viewHolder.textShareMission.setTag(currentData);

                    viewHolder.missionStatusProgress.setVisibility(View.VISIBLE);
                    viewHolder.missionPoint.setText(R.string.str_Completed);
                    // A completed but unclaimed achievement shows a full primary bar and the
                    // "Completed" text in place of the point count.
                    viewHolder.missionProgressBar.setProgress(viewHolder.missionProgressBar.getMax());
                    viewHolder.achieveTitle.setTextColor(Color.rgb(0, 112, 125));
                    viewHolder.achieveComment.setTextColor(Color.rgb(25, 25, 25));
                    viewHolder.strRewards.setTextColor(Color.rgb(25, 25, 25));
                } else {
                    viewHolder.missionStatusCompleted.setVisibility(View.VISIBLE);
                    viewHolder.achieveTitle.setTextColor(Color.rgb(153, 153, 153));
                    viewHolder.achieveComment.setTextColor(Color.rgb(153, 153, 153));
                    viewHolder.strRewards.setTextColor(Color.rgb(153, 153, 153));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable; interaction happens only through the header and button click
        // listeners.
        return false;
    }

    /**
     * 각각의 도전과제 관련 정보를 리스트 뷰에 매핑한다.
     */
    class ViewHolder {
        public View categoryHeader;
        public TextView textViewCategoryName;
        public ImageView imageViewMenu;
        public TextView achieveComment;
        public TextView achieveTitle;
        public TextView strRewards;
        public TextView missionPoint;
        public TextView textReceiveMission;
        public TextView textShareMission;
        public ProgressBar missionProgressBar;
        public View missionStatusProgress;
        public View missionStatusReceive;
        public View missionStatusCompleted;
    }

    /**
     * 도전과제 목록을 조회한다.
     * @param categoryno
     */
    private void requestAchievement(int categoryno) {
        // The reply goes to onAchievementCallback, which writes into selectedPosition. The caller
        // must therefore set that field before calling.
        Bundle data = new Bundle();
        data.putString("authKey", globalApplication.authKey);
        data.putInt("categoryno", categoryno);

        String url = FBMService.getBaseUrl() + "/mission/listAchievement";
        FBMService.request(url, data, onAchievementCallback);

        hud.show();
    }

    /**
     * 도전과제 카테고리 폴드 리스너
     */
    private View.OnClickListener onClickMenuFolder = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GlobalApplication.playEffect(1);
            // Reads the group position stored by getGroupView. The cast assumes the header's tag
            // was set to an Integer.
            int position = (int) v.getTag();
            selectedServerData = arrayGroupList.get(position);
            selectedPosition = position;

            // Looks up the fold icon through the header's enclosing RelativeLayout, so the tapped
            // view and the icon need that common parent.
            RelativeLayout rl = (RelativeLayout) UtilityAndroid.findParentRelativeLayout(v);
            expandingImageFolder = (ImageView) rl.findViewById(R.id.imageViewMenuFold);

            // Collapsing is local and sends no request. Expanding always reloads the category from
            // the server and replaces its cached child list, so rewardYN changes are picked up.
            if (listView.isGroupExpanded(selectedPosition)) {
                // 폴드 축소 처리.
                listView.collapseGroupWithAnimation(selectedPosition);
                expandingImageFolder.setImageResource(R.drawable.btn_menu_plus__2x);
            } else {
                // 폴드 확장 처리. 목록 새로 로드
                int categoryno = selectedServerData.getInt("categoryno");
                requestAchievement(categoryno);
            }
        }
    };

    /**
     * 도전과제 목록 요청에 대한 콜백 인터페이스
     */
    private HttpClient.HttpCallback onAchievementCallback = new HttpClient.HttpCallback() {
        @Override
        public void onSuccess(Object message) {
            // The spinner is dismissed before parsing, so a parse error cannot leave it on screen.
            hud.dismiss();

            try {
                // resultData is read before resultCode is checked. A reply without it raises
                // JSONException, which the empty catch swallows, so the user sees nothing.
                JSONObject resultData = ((JSONObject) message).getJSONObject("resultData");
                // In every callback here, a resultCode of 100 is the only value treated as
                // success.
                if (((JSONObject) message).getInt("resultCode") == 100) {
                    // 처리 성공
                    SERVER_DATA serverData = ServerQuery.getData(resultData);

                    // 선택된 폴드에 실시간 업데이트
                    arrayChildList.set(selectedPosition, (ArrayList<SERVER_DATA>)serverData.mapDataArraySub.get("listAchievement"));

                    // 폴드 아이콘 변경 후 확장
                    expandingImageFolder.setImageResource(R.drawable.btn_menu_minus__2x);
                    // The child list is replaced before the expand animation starts, so the
                    // animation draws the new rows.
                    listView.expandGroupWithAnimation(selectedPosition);
                    // Scrolls so the newly expanded group sits at the top of the list.
                    listView.setSelectedGroup(selectedPosition);
                } else {
                    // 처리 실패
                    String resultMessage = ((JSONObject) message).getString("resultMessage");
                    Toast.makeText(activity, "resultMessage:" + resultMessage, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int code, String message) {
            hud.dismiss();
            // Transport failures pass the client's message straight to an alert.
            DialogFragmentBasic.showBasicAlertMessage(activity, message);
        }

        @Override
        public void onException(Throwable e) {
            hud.dismiss();
            DialogFragmentBasic.showBasicAlertMessage(activity,
                    resources.getString(R.string.str_Server_Error));
        }
    };

    /**
     * 도전과제 완료후 보상받기 버튼 리스너
     */
    private View.OnClickListener onClickReceiveMissionReward = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While a scouting dialog is open, taps on any claim button are ignored, not queued.
            if (enableButton) {
                GlobalApplication.playEffect(1);

                selectedServerData = (SERVER_DATA) v.getTag();
                int rewardClass = selectedServerData.getInt("rewardClass");
                int rewardMoney = selectedServerData.getInt("rewardMoney");
                int rewardGold = selectedServerData.getInt("rewardGold");
                int rewardAgent = selectedServerData.getInt("rewardAgent");

                // Uses the same split as getRealChildView. Entries with no class or agent reward
                // claim money/gold by achieveno, and all others go through scouting by staffno.
                if (rewardClass == 0 && rewardAgent == 0) {
                    // 돈 또는 골드 보상
                    final int achieveno = selectedServerData.getInt("achieveno");
                    requestReceiveMoneyAndGold(achieveno);
                } else {
                    final int staffno = selectedServerData.getInt("staffno");
                    requestReceivePlayer(staffno);
                }
            }
        }
    };

    /**
     * 도전과제 완료 후 보상 획득 요청
     * @param achieveno
     */
    private void requestReceiveMoneyAndGold(int achieveno) {
        // The reply goes to onReceiveMissionReward, which relies on selectedServerData still
        // pointing at the claimed entry.
        Bundle data = new Bundle();
        data.putString("authKey", globalApplication.authKey);
        data.putInt("achieveno", achieveno);

        String url = FBMService.getBaseUrl() + "/mission/receiveRewardAchievement";
        FBMService.request(url, data, onReceiveMissionReward);
        hud.show();
    }

    /**
     * 도전과제 완료후 보상받기 결과 콜백
     */
    private HttpClient.HttpCallback onReceiveMissionReward = new HttpClient.HttpCallback() {

        @Override
        public void onSuccess(Object message) {
            hud.dismiss();

            try {
                JSONObject resultData = ((JSONObject) message).getJSONObject("resultData");
                if (((JSONObject) message).getInt("resultCode") == 100) {
                    // 처리 성공

                    // rewardYN 정보 업데이트
                    selectedServerData.mapData.remove("rewardYN");
                    selectedServerData.mapData.put("rewardYN", "Y");

                    // 현재 보상을 요청한 도전과제의 정보를 전체로 업데이트
                    int achieveno = selectedServerData.getInt("achieveno");
                    // The same achievement can appear both in the completed group and in its own
                    // category, each as a separate SERVER_DATA. Marking all matches keeps both
                    // rows showing it as claimed.
                    reloadSameAchievements(achieveno);
                    // Rebinding makes each marked row take the greyed, claimed branch in
                    // getRealChildView.
                    notifyDataSetChanged();

                    // 보상 다이얼로그 처리
                    int rewardMoney = selectedServerData.getInt("rewardMoney");
                    int rewardGold = selectedServerData.getInt("rewardGold");
                    String titleStr = resources.getString(R.string.str_Rewards).toUpperCase();
                    String amountStr = resources.getString(R.string.str_Amount);
                    // Gold takes precedence in the dialog. With money 500 and gold 0 it gets (-1,
                    // 500); with gold 30 it gets (-2, 30), even if money is also non-zero.
                    int resId = -1;
                    int resultAmount = rewardMoney;
                    if (rewardGold != 0) {
                        resId = -2;
                        resultAmount = rewardGold;
                    }

                    // Any fragment already tagged "dialog" is removed in the same transaction, so
                    // at most one such dialog is attached. The back stack entry lets Back undo the
                    // transaction.
                    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                    Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);

                    DialogFragmentResultReward.newInstance(titleStr, amountStr, resId,
                            resultAmount, false, 1000)
                            .show(ft, "dialog");

                    // 도전과제 뱃지 수 업데이트
                    ActivityGameScreen activityGameScreen = (ActivityGameScreen) activity;
                    // The badge count is decremented on the host screen. The cast requires the
                    // host activity to be ActivityGameScreen; otherwise the generic catch prints
                    // the error.
                    activityGameScreen.gameData.newAchievementCount--;

                    // Gold is reported to analytics only for positive amounts; money is not
                    // reported.
                    if (rewardGold > 0) {
                        ToastAnalytics.traceGoldAcquisition("도전과제", rewardGold);
                    }
                } else {
                    String resultMessage = ((JSONObject) message).getString("resultMessage");
                    DialogFragmentBasic.showBasicAlertMessage(activity, resultMessage);
                }
            } catch (JSONException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int code, String message) {
            hud.dismiss();
            DialogFragmentBasic.showBasicAlertMessage(activity, message);
        }

        @Override
        public void onException(Throwable e) {
            hud.dismiss();
            DialogFragmentBasic.showBasicAlertMessage(activity,
                    resources.getString(R.string.str_Server_Error));
        }
    };

    /**
     * 도전과제 완료에 대한 선수 데이터 요청(스카우팅)
     * @param staffno
     */
    private void requestReceivePlayer(int staffno) {
        // The player to scout is identified by the achievement's staffno. The reply is handled by
        // onReceiveMissionPlayer.
        Bundle data = new Bundle();
        data.putString("authKey", globalApplication.authKey);
        data.putInt("staffno", staffno);

        String url = FBMService.getBaseUrl() + "/club/getStaffScoutingResult";
        FBMService.request(url, data, onReceiveMissionPlayer);
        hud.show();
    }

    /**
     * 도전과제 완료후 선수 보상받기 결과 콜백
     */
    private HttpClient.HttpCallback onReceiveMissionPlayer = new HttpClient.HttpCallback() {

        @Override
        public void onSuccess(Object message) {
            hud.dismiss();

            try {
                JSONObject resultData = ((JSONObject) message).getJSONObject("resultData");
                if (((JSONObject) message).getInt("resultCode") == 100) {
                    // 처리 성공
                    SERVER_DATA resultServerData = ServerQuery.getData(resultData);
                    ArrayList<SERVER_DATA> listPlayers = resultServerData.mapDataArraySub.get("listPlayers");
                    // An empty or missing player list returns silently: no dialog, enableButton
                    // untouched and rewardYN unchanged.
                    if (listPlayers == null || listPlayers.size() == 0) {
                        return;
                    }
                    // Blocks further claim taps until the scouting dialog reports back through
                    // onScoutingResult.
                    enableButton = false;

                    // 도전과제 정보(업적No, 스태프번호 및 이미지 지정)
                    int achieveno = selectedServerData.getInt("achieveno");
                    // Adds the achievement's staffPic and staffno to the result, so the dialog
                    // gets them from one SERVER_DATA.
                    resultServerData.mapData.put("staffPic", selectedServerData.getString("staffPic"));
                    resultServerData.mapData.put("staffno", selectedServerData.getString("staffno"));

                    // 스카우팅 결과 표시
                    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                    Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);

                    // 한 명이면 단독으로 보여주고, 여러 명이면 리스트 출력
                    final int dialogType = (listPlayers.size() == 1) ? 1 : 2;
                    dialogFragmentPlayerScoutingResult = DialogFragmentPlayerScoutingResult
                            .newInstance(dialogType, resultServerData, 0, achieveno, 0,
                                    onScoutingResultCallback);
                    dialogFragmentPlayerScoutingResult.show(ft, "dialog");

                    // 도전과제 뱃지 수 업데이트
                    ActivityGameScreen activityGameScreen = (ActivityGameScreen) activity;
                    // The badge drops when the dialog opens. rewardYN changes only later, in
                    // onScoutingResult, and only when remainCardCount reaches 0.
                    activityGameScreen.gameData.newAchievementCount--;
                } else {
                    String resultMessage = ((JSONObject) message).getString("resultMessage");
                    DialogFragmentBasic.showBasicAlertMessage(activity, resultMessage);
                }
            } catch (JSONException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int code, String message) {
            hud.dismiss();
            DialogFragmentBasic.showBasicAlertMessage(activity, message);
        }

        @Override
        public void onException(Throwable e) {
            hud.dismiss();
            DialogFragmentBasic.showBasicAlertMessage(activity,
                    resources.getString(R.string.str_Server_Error));
        }
    };

    /**
     * Unlike the claim button, sharing is not gated by enableButton.
     */
    private View.OnClickListener onClickShareMission = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            GlobalApplication.playEffect(1);

            selectedServerData = (SERVER_DATA) v.getTag();
            // An empty cached name sends the user through login and the Graph "me" request first.
            // Only that path's success reaches postToFacebook.
            if (globalApplication.fbUserName.length() == 0) {
                // 아직 페이스북 사용자 이름이 없다면 페이스북 로그인 뒤 이름을 가져온다.
                loginWithFacebook();
            } else {
                postToFacebook();
            }
        }
    };

    /**
     * Skips the login flow when an access token is already stored and goes straight to fetching
     * the name.
     */
    private void loginWithFacebook() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            // The login result comes back through onActivityResult, which forwards it to this
            // manager. The host must call that method for onSuccess below to run.
            facebookCallbackManager = CallbackManager.Factory.create();

            // Cancel and error are ignored, so a failed login ends the share flow without a
            // message.
            LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException exception) {
                }

                @Override
                public void onSuccess(LoginResult loginResult) {
                    // Storing the token first makes getFacebookUserName's newMeRequest use it.
                    AccessToken.setCurrentAccessToken(loginResult.getAccessToken());
                    getFacebookUserName();
                }
            });

            // 읽기 권한으로 페이스북 로그인을 요청한다.
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email", "user_friends"));
        } else {
            getFacebookUserName();
        }
    }


    /**
     * Runs the "me" request asynchronously. Only an error-free reply with a "name" field caches
     * the name and continues to postToFacebook; otherwise the flow ends without a message.
     */
    private void getFacebookUserName() {
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject user, GraphResponse graphResponse) {
                    FacebookRequestError graphError = graphResponse.getError();
                    if (graphError == null) {
                        try {
                            String fbUsername = user.getString("name");
                            globalApplication.fbUserName = fbUsername;
                            postToFacebook();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        });

        Bundle parameters = new Bundle();
        // Asks for several profile fields, though the callback reads only "name".
        parameters.putString("fields", "id,name,email,gender,birthday");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void postToFacebook() {

        // 페이스북 포스트 결과를 받기 위해 콜백을 설정
        facebookCallbackManager = CallbackManager.Factory.create();
        facebookShareDialog = new ShareDialog(activity);

        facebookShareDialog.registerCallback(facebookCallbackManager, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                DialogFragmentBasic.showBasicAlertMessage(activity, resources.getString(R.string.str_Post_Failed));
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                // On success the user is alerted first, then the server is told about the share.
                // The share request sends only authKey, not the achievement number.
                DialogFragmentBasic.showBasicAlertMessage(activity, resources.getString(R.string.str_Post_Success));

                // 포스팅 성공시 서버에 도전과제 공유를 기록한다.
                Bundle data = new Bundle();
                data.putString("authKey", globalApplication.authKey);

                String url = FBMService.getBaseUrl() + "/mission/share";
                FBMService.request(url, data, onCompleteShareAction);
            }
        });

        String appPackageName = activity.getPackageName();
        ActivityGameScreen activityGameScreen = (ActivityGameScreen)activity;

        // Fills the message template's placeholders in turn. A template "<UserName> cleared
        // <MissionName>" becomes the cached name, " cleared " and the achievement title.
        String postStr = resources.getString(R.string.str_Post_Facebook_Message);
        postStr = postStr.replace("<UserName>", globalApplication.fbUserName);
        postStr = postStr.replace("<ClubName>", activityGameScreen.gameData.clubName);
        postStr = postStr.replace("<MissionName>", selectedServerData.getString("achieveTitle"));
        postStr = postStr.replace("<AppName>", resources.getString(R.string.app_name));

        // If ShareDialog reports it cannot show link content, nothing is shown and no callback or
        // message follows.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle("Football Maestro")
                    .setContentDescription(postStr)
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName))
                    .build();

            facebookShareDialog.show(linkContent);
        }
    }

    /**
     * The share-record callback never touches the hud, since postToFacebook's success handler does
     * not show it. It shows only failures.
     */
    private HttpClient.HttpCallback onCompleteShareAction = new HttpClient.HttpCallback() {

        @Override
        public void onSuccess(Object message) {

            try {
                JSONObject resultData = ((JSONObject) message).getJSONObject("resultData");
                if (((JSONObject) message).getInt("resultCode") == 100) {
                    // 처리 성공
                } else {
                    String resultMessage = ((JSONObject) message).getString("resultMessage");
                    DialogFragmentBasic.showBasicAlertMessage(activity, resultMessage);
                }
            } catch (JSONException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int code, String message) {
            DialogFragmentBasic.showBasicAlertMessage(activity, message);
        }

        @Override
        public void onException(Throwable e) {
            DialogFragmentBasic.showBasicAlertMessage(activity,
                    resources.getString(R.string.str_Server_Error));
        }
    };

    /**
     * 도전과제 완료 보상 영입 다이얼로그의 콜백 정의
     */
    private DialogFragmentPlayerScoutingResult.ScoutingResultCallback onScoutingResultCallback = new DialogFragmentPlayerScoutingResult.ScoutingResultCallback() {
        @Override
        public void onScoutingResult(int numSign, int remainCardCount) {
            enableButton = true;

            // 남은 선수가 없으면 보상 완료로 표시하고 리스트를 새로고침한다.
            if (remainCardCount == 0) {
                selectedServerData.mapData.remove("rewardYN");
                selectedServerData.mapData.put("rewardYN", "Y");
                notifyDataSetChanged();
            }
        }
    };

    /**
     * 중복된 도전과제의 정보를 업데이트한다.
     * @param achieveno
     */
    private void reloadSameAchievements(int achieveno) {
        // Scans every loaded group, including the completed one, so its cost grows with the total
        // number of children.
        for (int i=0; i<arrayChildList.size(); i++) {
            ArrayList<SERVER_DATA> childList = arrayChildList.get(i);
            for (int j=0; j<childList.size(); j++) {
                SERVER_DATA achievmentData = childList.get(j);
                // Entries are matched by achieveno as an int. Every match has its rewardYN
                // replaced with "Y".
                int repetitiveAchieveno = achievmentData.getInt("achieveno");
                if (repetitiveAchieveno == achieveno) {
                    achievmentData.mapData.remove("rewardYN");
                    achievmentData.mapData.put("rewardYN", "Y");
                }
            }
        }
    }

    /**
     * The host must forward its activity results here for Facebook login and share callbacks to
     * fire. Before any login or post the manager is null and the call does nothing.
     */
    public void onActivityResult(ActivityResultEvent activityResultEvent) {
        // 페이스북 액티비티 결과 전달
        if (facebookCallbackManager != null) {
            facebookCallbackManager.onActivityResult(activityResultEvent.getRequestCode(),
                    activityResultEvent.getResultCode(),
                    activityResultEvent.getData());
        }
    }
}
