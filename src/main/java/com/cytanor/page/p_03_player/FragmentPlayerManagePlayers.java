/*
 * Shows the user's own players from a server query in a list, with a popup that filters by main
 * position or color label, a popup that sorts by one of seven stats, paid squad slot expansion,
 * and a chained contract renewal of every eligible player. onCreateView builds both popups and
 * defers loading until onRefresh runs QueryPlayerGetMyPlayers. QuerySuccess then drops entries
 * whose playerno is 0, keeps the full list in arrayListPlayers and GlobalApplication, and
 * reapplies the current filter and then the current sort. The filter and sort choices live in
 * globalApplication.indexManagePlayerFilter and indexManagePlayerSort, so they are shared state
 * that this screen resets each time its view is created. Contract renewal is a loop:
 * processContractAllExpand sends one recharterPlayer request, and mCallback calls it again after
 * each success until no eligible player is left or money runs short.
 */
package com.cytanor.page.p_03_player;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daasuu.bl.ArrowDirection;
import com.daasuu.bl.BubbleLayout;
import com.daasuu.bl.BubblePopupHelper;
import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.PlayerListViewAdapter;
import com.cytanor.adapter.array_list_view.PopOverMenuAdapter;
import com.cytanor.adapter.array_list_view.PopOverMenuFilterPositionAdapter;
import com.cytanor.common.ToastAnalytics;
import com.cytanor.common.UtilityCytaNor;
import com.cytanor.common.UtilityImage;
import com.cytanor.define.Define;
import com.cytanor.model.LeagueCheck;
import com.cytanor.model.Player;
import com.cytanor.model.PlayerUserLabel;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.cytanor.network.server_query.QueryClubAddPlayerSlot;
import com.cytanor.network.server_query.QueryPlayerGetMyPlayers;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentShortMoneyGold;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPlayerManagePlayers extends FragmentBaseServerData {

    /**
     * Receives each recharterPlayer response from the renewal chain. On success it does not
     * dismiss the HUD, because processContractAllExpand is called again and either sends the next
     * request or ends the chain. Every error path dismisses the HUD and shows a message, which
     * stops the chain.
     */
    private HttpClient.HttpCallback mCallback = new HttpClient.HttpCallback() {
        @Override
        public void onSuccess(Object value) {
            try {
                JSONObject resultData = ((JSONObject) value).getJSONObject("resultData");
                int resultCode = ((JSONObject) value).getInt("resultCode");

                // The server marks success with resultCode 100; any other code carries a
                // resultMessage that is shown as is.
                if (resultCode == 100) {
                    ActivityGameScreen.activityGameScreen.setMoneyGold(resultData.getLong("currMoney"),
                            resultData.getInt("currGold"));

                    // The server's leftContract replaces the stored value on the player row that
                    // was just renewed. If the new value is no longer 1, processContractAllExpand
                    // skips this player and moves on to the next one; if it is still 1, the same
                    // player would be picked again.
                    selectedServerData.mapData.remove("leftContract");
                    selectedServerData.mapData.put("leftContract", resultData.getString("leftContract"));
                    // Only the row of the renewed player is redrawn, so the list keeps its current
                    // filter and sort order during the chain.
                    int currPosition = adapter.getItemPositionFromData(selectedServerData);
                    adapter.updateItemAtPosition(currPosition);
                    processContractAllExpand();
                } else {
                    hud.dismiss();
                    String resultMessage = ((JSONObject) value).getString("resultMessage");
                    DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMessage, null, false);
                }
            } catch(JSONException ie) {
                hud.dismiss();
                String resultMsg = getResources().getString(R.string.str_Server_Error);
                DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMsg, null, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            hud.dismiss();
            DialogFragmentBasic.showBasicAlertMessage(getActivity(), msg, null, false);
        }

        @Override
        public void onException(Throwable t) {
            hud.dismiss();
            String resultMsg = getResources().getString(R.string.str_Server_Error);
            DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMsg, null, false);
        }
    };


    /**
     * Views for the position and color-label filter popup. Its adapter can switch between a
     * position menu and a color-label menu.
     */
    View viewFilterPlayerPosition;
    PopupWindow popupWindowFilterPosition;
    ListView listViewFilterPosition;
    PopOverMenuFilterPositionAdapter adapterFilterPosition;
    TextView textViewFilterPosition;

    View viewFilterPlayerStatus;
    ImageView imageViewStatusOrder;
    PopupWindow popupWindowFilterStatus;
    ListView listViewFilterStatus;
    PopOverMenuAdapter adapterFilterStatus;
    TextView textViewFilterStatus;
    /**
     * True means descending order. It is reset to true whenever a different sort stat is chosen,
     * and toggled when the same stat is chosen again.
     */
    boolean sortDescendingStatus;

    ImageView imageViewAddPlayerSlot;
    TextView textViewPlayerSlot;

    /**
     * The menu type of the filter that was last applied. It is compared with the adapter's live
     * type, so picking the same index in the other menu still counts as a change.
     */
    PopOverMenuFilterPositionAdapter.MenuType currMenuType;

    ListView listViewMyPlayers;
    PlayerListViewAdapter adapter;
    GlobalApplication globalApplication;

    /**
     * The unfiltered player list from the last successful query. Every filter pass starts from
     * this list.
     */
    ArrayList<SERVER_DATA> arrayListPlayers;
    /**
     * Gold price of the next slot expansion as sent by the server. A value of 0 makes the expand
     * box show a "cannot expand" message instead of the purchase dialog.
     */
    private int playerSlotGold;
    private int maxPlayerSlot;
    /**
     * Number of players left after entries with playerno 0 are removed. It becomes the denominator
     * of the slot text while a filter is active.
     */
    private int totalPlayerCount;
    QueryPlayerGetMyPlayers query;
    QueryClubAddPlayerSlot queryClubAddPlayerSlot;
    /**
     * Spinner shown for the whole contract renewal chain.
     */
    private KProgressHUD hud;
    /**
     * The player row whose renewal request is in flight. processContractAllExpand writes it and
     * mCallback reads it.
     */
    private SERVER_DATA selectedServerData;

    /**
     * Stays hidden until updateAllExpandButtonStatus finds at least one eligible player in the
     * displayed list.
     */
    private ImageView btnExpand;

    /**
     * Opens the squad expansion purchase dialog. The actual request goes through
     * requestExpandSquad, which checks gold first.
     */
    private View.OnClickListener onClickExpandSquad = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GlobalApplication.playEffect(1);

            if (playerSlotGold == 0) {
                DialogFragmentBasic.showBasicAlertMessage(getActivity(), getResources().getString(R.string.str_Cannot_Expand_Squad));
            } else {
                String titleStr = getResources().getString(R.string.str_Expand_Squad);
                String dialogStr = getResources().getString(R.string.str_Expand_Squad_Diag);
                String goldChargeStr = getResources().getString(R.string.str_Gold_Charge);

                String messageStr = String.format("%s\n\n%s\n%s", titleStr, dialogStr, goldChargeStr);

                int boldStart = messageStr.indexOf("\u24a9");
                int boldEnd = boldStart + Integer.toString(playerSlotGold).length() + 1;

                // Replaces every occurrence of the marker, not just the first one used to place
                // the bold span.
                messageStr = messageStr.replace("\u24a9", Integer.toString(playerSlotGold));

                Spannable spannable = UtilityImage.getMoneyGoldImageText(getActivity(), messageStr);

                spannable.setSpan(
                        new StyleSpan(Typeface.BOLD),
                        boldStart,
                        boldEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Confirming only calls requestExpandSquad; cancelling does nothing.
                DialogFragmentBasic.showDecisionAlertMessage(getActivity(),
                        spannable,
                        new DialogFragmentBasic.OnOKClickListener() {
                            @Override
                            public void onDialogOKClick() {
                                requestExpandSquad();
                            }
                        },
                        null);
            }
        }
    };

    /**
     * Builds all views and popups. It creates the list query last and only then sets
     * inInitialized, so an onRefresh that arrived before the view existed runs here. The player
     * list adapter stays null until the first QuerySuccess.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_player_manage_players, container, false);
        try {
            globalApplication = GlobalApplication.getGlobalApplicationContext();
        }catch (Exception e){
            e.printStackTrace();
        }

        queryClubAddPlayerSlot = new QueryClubAddPlayerSlot(this);
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.6f);

        imageViewAddPlayerSlot = (ImageView)view.findViewById(R.id.imageViewAddPlayerSlot);
        textViewPlayerSlot = (TextView)view.findViewById(R.id.textViewPlayerSlot);

        // Resets the shared filter and sort indices to 0, the "all players" and contract choices.
        // This keeps GlobalApplication in line with the default menu selections set further down.
        globalApplication.indexManagePlayerFilter = 0;
        globalApplication.indexManagePlayerSort = 0;


        // 포지션 Filter menu
        viewFilterPlayerPosition = view.findViewById(R.id.filterPlayerPosition);

        textViewFilterPosition = (TextView)view.findViewById(R.id.textViewFilterPosition);
        RelativeLayout popupMenuViewPosition = (RelativeLayout)inflater.inflate(R.layout.popover_menu_listview_position_filter, null);
        popupWindowFilterPosition = new PopupWindow(getActivity());
        popupWindowFilterPosition.setContentView(popupMenuViewPosition);
        popupWindowFilterPosition.setOutsideTouchable(true);
        popupWindowFilterPosition.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowFilterPosition.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowFilterPosition.setAnimationStyle(android.R.style.Animation_Dialog);

        Drawable popUpDrawable;
        // Context.getDrawable(int) needs API 21. Older devices load the same drawable through
        // Resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popUpDrawable = getActivity().getDrawable(R.drawable.popup_window_transparent);
        } else {
            popUpDrawable = getActivity().getResources().getDrawable(R.drawable.popup_window_transparent);
        }
        popupWindowFilterPosition.setBackgroundDrawable(popUpDrawable);

        boolean useVipColorLabel = false;

        // Any VIP level above 0 adds five more label images (label_5 to label_9) to the label
        // menu, and the same flag is passed to the adapter.
        if (globalApplication.vipLevel > 0) {
            useVipColorLabel = true;
        }

        ArrayList<String> menuStrArray = new ArrayList<>();
        menuStrArray.add(getResources().getString(R.string.str_ALL_PLAYERS));
        menuStrArray.add(getResources().getString(R.string.str_FW));
        menuStrArray.add(getResources().getString(R.string.str_MF));
        menuStrArray.add(getResources().getString(R.string.str_DF));
        menuStrArray.add(getResources().getString(R.string.str_GK));

        ArrayList<Integer> menuImageArray = new ArrayList<>();
        menuImageArray.add(R.drawable.label_0);
        menuImageArray.add(R.drawable.label_1);
        menuImageArray.add(R.drawable.label_2);
        menuImageArray.add(R.drawable.label_3);
        menuImageArray.add(R.drawable.label_4);

        // vip
        if (useVipColorLabel) {
            menuImageArray.add(R.drawable.label_5);
            menuImageArray.add(R.drawable.label_6);
            menuImageArray.add(R.drawable.label_7);
            menuImageArray.add(R.drawable.label_8);
            menuImageArray.add(R.drawable.label_9);
        }
        currMenuType = PopOverMenuFilterPositionAdapter.MenuType.MenuPosition;
        // Handles a tap in the filter popup. In the position menu, the stored index is the row
        // index, 0 to 4. In the label menu, it is the row index offset by
        // Define.Filter_Label_None. In both cases the list is rebuilt only when the index or the
        // menu type has changed.
        adapterFilterPosition = new PopOverMenuFilterPositionAdapter(getActivity(), new PopOverMenuFilterPositionAdapter.OnClickCallback() {
            @Override
            public void OnItemClick(int position) {
                popupWindowFilterPosition.dismiss();

                if (adapterFilterPosition.getCurrMenuType() == PopOverMenuFilterPositionAdapter.MenuType.MenuPosition) {
                    adapterFilterPosition.setSelectedIndex(position);

                    // 메인 포지션 필터인 경우.
                    if (position != globalApplication.indexManagePlayerFilter || currMenuType != adapterFilterPosition.getCurrMenuType()) {
                        String menuStr = (String) adapterFilterPosition.getSelectedMenuItem();
                        textViewFilterPosition.setText(menuStr);
                        // Restores full text scale, because choosing a color label shrinks this
                        // view to half size to fit the label image.
                        textViewFilterPosition.setScaleX(1.0f);
                        textViewFilterPosition.setScaleY(1.0f);

                        globalApplication.indexManagePlayerFilter = position;
                        currMenuType = adapterFilterPosition.getCurrMenuType();

                        reloadListViewByFilterPosition();
                    }
                } else {
                    // 컬러 라벨 필터인 경우.
                    adapterFilterPosition.setSelectedIndex(-1);

                    // The comparison uses the offset value, so it matches what the label branch
                    // stores below.
                    if (Define.Filter_Label_None + position != globalApplication.indexManagePlayerFilter || currMenuType != adapterFilterPosition.getCurrMenuType()) {
                        int resId = (Integer) adapterFilterPosition.getItem(position);
                        Spannable sp = UtilityImage.getImageText(getActivity(), getActivity().getResources(), "", resId);
                        textViewFilterPosition.setText(sp);
                        // Half scale so the label image span fits in the filter box.
                        textViewFilterPosition.setScaleX(0.5f);
                        textViewFilterPosition.setScaleY(0.5f);

                        // 컬러 라벨 index 는 5를 더해서 저장.
                        globalApplication.indexManagePlayerFilter = Define.Filter_Label_None + position;
                        currMenuType = adapterFilterPosition.getCurrMenuType();

                        reloadListViewByFilterPosition();
                    }
                }
            }
        });
        // The VIP flag tells the adapter whether the five extra label images are included.
        adapterFilterPosition.setMenuArray(menuStrArray, menuImageArray, useVipColorLabel);
        adapterFilterPosition.notifyDataSetChanged();

        listViewFilterPosition = (ListView)popupMenuViewPosition.findViewById(R.id.filterMenu);
        listViewFilterPosition.setAdapter(adapterFilterPosition);

        final ImageView filterColorLabelImage = (ImageView)popupMenuViewPosition.findViewById(R.id.filterColorLabel);
        final ImageView filterPositionImage = (ImageView)popupMenuViewPosition.findViewById(R.id.filterPosition);

        RelativeLayout btnFilterBox = (RelativeLayout)popupMenuViewPosition.findViewById(R.id.btnFilterBox);
        // Toggles the adapter between the position menu and the color-label menu, and swaps which
        // of the two header images is visible. This alone does not change the applied filter.
        btnFilterBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapterFilterPosition.getCurrMenuType() == PopOverMenuFilterPositionAdapter.MenuType.MenuPosition) {
                    filterColorLabelImage.setVisibility(View.INVISIBLE);
                    filterPositionImage.setVisibility(View.VISIBLE);
                    adapterFilterPosition.setMenuType(PopOverMenuFilterPositionAdapter.MenuType.MenuColorLabel);
                } else {
                    filterColorLabelImage.setVisibility(View.VISIBLE);
                    filterPositionImage.setVisibility(View.INVISIBLE);
                    adapterFilterPosition.setMenuType(PopOverMenuFilterPositionAdapter.MenuType.MenuPosition);
                }
            }
        });

        viewFilterPlayerPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalApplication.playEffect(1);
                UtilityCytaNor.filterViewClicked(getActivity(), view, popupWindowFilterPosition);
            }
        });


        // 스텟 sort menu
        sortDescendingStatus = true;
        viewFilterPlayerStatus = view.findViewById(R.id.filterPlayerStatus);
        imageViewStatusOrder = (ImageView) view.findViewById(R.id.imageViewStatusOrder);

        textViewFilterStatus = (TextView) view.findViewById(R.id.textViewFilterStatus);
        BubbleLayout bubbleLayoutStatus = (BubbleLayout) inflater.inflate(R.layout.popover_menu_listview, null);
        bubbleLayoutStatus.setArrowDirection(ArrowDirection.TOP);
        // The stat sort menu is shown in a bubble popup with its arrow pointing up.
        popupWindowFilterStatus = BubblePopupHelper.create(getActivity().getBaseContext(), bubbleLayoutStatus);

        // The order of these entries defines the sort indices 0 to 6 used in
        // reloadListViewByFilterStatus: contract, overall, class, number, leveled up, level and
        // age.
        ArrayList<String> menuStrArray2 = new ArrayList<String>();
        menuStrArray2.add(getResources().getString(R.string.str_CONTRACT));
        menuStrArray2.add(getResources().getString(R.string.str_OVERALL));
        menuStrArray2.add(getResources().getString(R.string.str_CLASS));
        menuStrArray2.add(getResources().getString(R.string.str_NUMBER));
        menuStrArray2.add(getResources().getString(R.string.str_Leveled_Up));
        menuStrArray2.add(getResources().getString(R.string.str_Level));
        menuStrArray2.add(getResources().getString(R.string.str_Age));

        adapterFilterStatus = new PopOverMenuAdapter(this);
        adapterFilterStatus.setMenuArray(menuStrArray2, 0, 0);
        adapterFilterStatus.notifyDataSetChanged();
        listViewFilterStatus = (ListView)bubbleLayoutStatus.findViewById(R.id.filterMenu);
        listViewFilterStatus.setAdapter(adapterFilterStatus);
        // Example: with contract selected (index 0), tapping Overall sets index 1 and sorts
        // descending. Tapping Overall again flips to ascending and shows icon_order_r. Both cases
        // end in a re-sort of the displayed list.
        listViewFilterStatus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindowFilterStatus.dismiss();
                adapterFilterStatus.setSelectedIndex(position);

                if (position != globalApplication.indexManagePlayerSort) {
                    // 스텟 필터 바뀐경우, 바로 해당 스텟으로 내림차 순 정렬.
                    String menuStr = adapterFilterStatus.getSelectedMenuString();
                    textViewFilterStatus.setText(menuStr);

                    globalApplication.indexManagePlayerSort = position;
                    sortDescendingStatus = true;
                    imageViewStatusOrder.setImageDrawable(getResources().getDrawable(R.drawable.icon_order));
                } else {
                    // 스텟 필터 그대로 인 경우, 내림차, 오름차 스위치.
                    sortDescendingStatus = !sortDescendingStatus;
                    if (sortDescendingStatus) {
                        imageViewStatusOrder.setImageDrawable(getResources().getDrawable(R.drawable.icon_order));
                    } else {
                        imageViewStatusOrder.setImageDrawable(getResources().getDrawable(R.drawable.icon_order_r));
                    }
                }

                reloadListViewByFilterStatus(sortDescendingStatus);
            }
        });

        viewFilterPlayerStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalApplication.playEffect(1);
                UtilityCytaNor.filterViewClicked(getActivity(), view, popupWindowFilterStatus);
            }
        });


        // Selects row 0 in both menus to match the indices reset above, and shows those labels in
        // the filter boxes.
        adapterFilterPosition.setSelectedIndex(0);
        String menuStr = (String) adapterFilterPosition.getSelectedMenuItem();
        textViewFilterPosition.setText(menuStr);

        adapterFilterStatus.setSelectedIndex(0);
        menuStr = adapterFilterStatus.getSelectedMenuString();
        textViewFilterStatus.setText(menuStr);


        listViewMyPlayers = (ListView)view.findViewById(R.id.listViewMyPlayers);
        arrayListPlayers = new ArrayList<>();

        RelativeLayout expandSquadBox = (RelativeLayout)view.findViewById(R.id.tap_here_box);
        expandSquadBox.setOnClickListener(onClickExpandSquad);

        btnExpand = (ImageView) view.findViewById(R.id.btnAllExpand);
        // Starts hidden because no player data has been loaded yet.
        btnExpand.setVisibility(View.INVISIBLE);

        // Asks for confirmation with the first line tinted. On OK it shows the HUD and starts the
        // renewal chain on the currently displayed list.
        btnExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalApplication.playEffect(1);
                String strPrefix = getString(R.string.str_Extend_Contract_of_all_Players);
                String strSuffix = getString(R.string.str_Contract_fee_is_Insufficient);
                String strMsg = String.format("%s\n%s", strPrefix, strSuffix);

                SpannableStringBuilder sp = new SpannableStringBuilder(strMsg);
                sp.setSpan(new ForegroundColorSpan(Color.rgb(232, 169, 0)), 0, strPrefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                DialogFragmentBasic.showDecisionAlertMessage(getActivity(), sp, new DialogFragmentBasic.OnOKClickListener() {
                    @Override
                    public void onDialogOKClick() {
                        hud.show();
                        processContractAllExpand();
                    }
                }, null);
            }
        });

        // The query must exist before inInitialized is set, because onRefresh calls query.Query()
        // as soon as that flag is true.
        query = new QueryPlayerGetMyPlayers(this);

        inInitialized = true;
        if(needToRefresh)
        {
            onRefresh();
        }

        return view;
    }

    /**
     * Rebuilds the list adapter from arrayListPlayers according to indexManagePlayerFilter. For
     * index 0, the adapter receives arrayListPlayers itself; for any other index, it receives a
     * new list holding only the matching players. It does not reapply the stat sort, so the rows
     * stay in arrayListPlayers order until reloadListViewByFilterStatus runs.
     */
    private void reloadListViewByFilterPosition() {
        ArrayList<SERVER_DATA> arrayList = arrayListPlayers;
        ArrayList<SERVER_DATA> arrayListFiltered = new ArrayList<>();

        SERVER_DATA playerInfo;
        if (globalApplication.indexManagePlayerFilter == 0) {
            // 전체 목록 선택.
            adapter = new PlayerListViewAdapter(getActivity(), R.layout.custom_list_item_player, listViewMyPlayers, arrayList);
        } else  {
            // Indices 1 to 4 test mainPosition with the Define position checks. Any higher index
            // is treated as a color label.
            for (int i = 0; i < arrayList.size(); ++i) {
                playerInfo = arrayList.get(i);
                int mainPosition = playerInfo.getInt("mainPosition");
                if (globalApplication.indexManagePlayerFilter == 1) {
                    if (Define.isFW(mainPosition)) {
                        arrayListFiltered.add(arrayList.get(i));
                    }
                } else if (globalApplication.indexManagePlayerFilter == 2) {
                    if(Define.isMF(mainPosition))
                        arrayListFiltered.add(arrayList.get(i));
                } else if (globalApplication.indexManagePlayerFilter == 3) {
                    if (Define.isDF(mainPosition)) {
                        arrayListFiltered.add(arrayList.get(i));
                    }
                } else if (globalApplication.indexManagePlayerFilter == 4) {
                    if (Define.isGK(mainPosition)) {
                        arrayListFiltered.add(arrayList.get(i));
                    }
                } else {
                    // Maps the stored index back to a label number by subtracting 5. For example,
                    // a stored 7 keeps players whose saved label for their playerno is 2.
                    int sortColorLabel = globalApplication.indexManagePlayerFilter - 5;
                    PlayerUserLabel playerUserLabel = PlayerUserLabel.getInstance();
                    int colorLabel = playerUserLabel.getPlayerLabel(playerInfo.getInt("playerno"));
                    if (sortColorLabel == colorLabel) {
                        arrayListFiltered.add(arrayList.get(i));
                    }
                }
            }
            adapter = new PlayerListViewAdapter(getActivity(), R.layout.custom_list_item_player, listViewMyPlayers, arrayListFiltered);
        }

        adapter.notifyDataSetChanged();
        listViewMyPlayers.setAdapter(adapter);

        // 전체 선수 계약 갱신이 가능한 시점 체크
        updateAllExpandButtonStatus();
        // Because the adapter was just replaced, the slot count and the renewal button are
        // recomputed from the new list.
        updatePlayerSlot();
    }

    /**
     * Sorts the adapter's current list in place with the comparator chosen by
     * indexManagePlayerSort and the direction. It returns early while no adapter exists, which is
     * the case before the first query result. An index outside 0 to 6 leaves the order unchanged
     * but still hands the list back to the adapter.
     */
    private void reloadListViewByFilterStatus(boolean sortDescending) {
        // adapter 에 있는 정렬 안된 리스트를 다시 받는다.
        if (adapter == null) return;
        // Collections.sort below changes the order of this list object itself.
        ArrayList<SERVER_DATA> arrayListSorted = adapter.getArrayList();

        if (globalApplication.indexManagePlayerSort == 0) {
            if (sortDescending == false) {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorContractAsc);
            } else {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorContractDesc);
            }
        } else if (globalApplication.indexManagePlayerSort == 1) {
            if (sortDescending == false) {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorSkillOverallAsc);
            } else {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorSkillOverallDesc);
            }
        } else if (globalApplication.indexManagePlayerSort == 2) {
            if (sortDescending == false) {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorClassAsc);
            } else {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorClassDesc);
            }
        } else if (globalApplication.indexManagePlayerSort == 3) {
            if (sortDescending == false) {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorBackNumberAsc);
            } else {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorBackNumberDesc);
            }
        } else if (globalApplication.indexManagePlayerSort == 4) {
            if (sortDescending == false) {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorUpgradeCountAsc);
            } else {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorUpgradeCountDesc);
            }
        } else if (globalApplication.indexManagePlayerSort == 5) {
            if (sortDescending == false) {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorCurrLevelAsc);
            } else {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorCurrLevelDesc);
            }
		} else if (globalApplication.indexManagePlayerSort == 6) {
            if (sortDescending == false) {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorCurrAgeAsc);
            } else {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorCurrAgeDesc);
            }
        }

        // Hands the reordered list back so the rows are redrawn. The button is rechecked
        // afterwards, because the renewal order follows the list order.
        adapter.setArrayList(arrayListSorted);

        // 정렬 후 전체 계약 연장 버튼 상태 갱신
        updateAllExpandButtonStatus();
    }

    // 갯수, 맥스 갯수 분리하여 텍스트 처리
    private void updatePlayerSlot() {
        // The numerator is the number of rows currently shown. The denominator is the slot limit
        // when showing all players, and the total player count when filtered. For example, 12
        // forwards out of 30 players shows "12 / 30" in green.
        int now = adapter.getArrayList().size();
        textViewPlayerSlot.setText(now + " / " + maxPlayerSlot);

        if (globalApplication.indexManagePlayerFilter == 0) {
            // 전체 선수: 현재 갯수 / 최대 슬롯
            setPlayerSlot(now, maxPlayerSlot);
        } else {
            // 필터링 된 목록: 현재 갯수 / 전체 선수 갯수
            setPlayerSlot(now, totalPlayerCount);
        }
    }

    /**
     * White text marks the unfiltered slot count; green text marks a filtered count.
     */
    private void setPlayerSlot(int now, int max) {
        textViewPlayerSlot.setText(now + " / " + max);

        if (globalApplication.indexManagePlayerFilter == 0) {
            // 전체 선수: 흰색
            textViewPlayerSlot.setTextColor(Color.rgb(0xff, 0xff, 0xff));
        } else {
            // 필터링 된 목록: 녹색
            textViewPlayerSlot.setTextColor(Color.rgb(0x00, 0x92, 0x89));
        }
    }

    /**
     * Calls made before onCreateView has finished are remembered in needToRefresh and run at the
     * end of onCreateView. Each call sends a new list query.
     */
    @Override
    public void onRefresh() {
        if(!inInitialized) {
            needToRefresh = true;
            return;
        }

        needToRefresh = false;

        query.Query();
    }

    /**
     * Dispatches by request URL between the player list query and the slot expansion query.
     */
    @Override
    public void QuerySuccess(String url) {
        if(query.getUrl().equals(url)) {
            boolean unconfirmedGameExist = false;

            int unconfirmedCurrLeagueGame = query.getInt("unconfirmedCurrLeagueGame");
            if(unconfirmedCurrLeagueGame > 0)
                unconfirmedGameExist = true;

            // Outside the tutorial, any unconfirmed league game takes priority. The league check
            // is flagged for confirmation, and OK jumps to page 0, so the list is not loaded.
            if (!GlobalApplication.isTutorial() && unconfirmedGameExist ) {

                LeagueCheck leagueCheck = GlobalApplication.getLeagueCheck();
                leagueCheck.setIsConfirmProcess(true);
                leagueCheck.setIsSeasonOver(false);

                String messageStr = getResources().getString(R.string.str_Unconfirmed_Curr_Dialog);
                messageStr = messageStr.replace("\u24a9",  ""+unconfirmedCurrLeagueGame);

                DialogFragmentBasic.showBasicAlertMessage(getActivity(), messageStr, new DialogFragmentBasic.OnOKClickListener() {
                    @Override
                    public void onDialogOKClick() {
                        ActivityGameScreen.activityGameScreen.goToPage(0, 0);
                    }
                });
            } else {
                int playerCount = query.serverData.mapDataArraySub.get("listPlayers").size();

                // Removes entries with playerno 0 in place. The index and the count are stepped
                // back after each removal, so the entry that moves into slot i is also checked.
                // For example, playernos [5, 0, 0, 9] become [5, 9].
                for(int i = 0; i < playerCount; i++) {
                    int playerNo = query.serverData.mapDataArraySub.get("listPlayers").get(i).getInt("playerno");
                    if(playerNo == 0) {
                        query.serverData.mapDataArraySub.get("listPlayers").remove(i);
                        --i;
                        --playerCount;
                    }
                }

                // The new price, total and slot limit are read before any list refresh, because
                // updatePlayerSlot and setPlayerSlot display them.
                playerSlotGold = query.getInt("playerSlotGold");

                totalPlayerCount = query.serverData.mapDataArraySub.get("listPlayers").size();
                maxPlayerSlot = query.getInt("maxPlayerSlot");

                // This adapter over the full list is replaced right away by
                // reloadListViewByFilterPosition, which applies the current filter.
                adapter = new PlayerListViewAdapter(getActivity(), R.layout.custom_list_item_player, listViewMyPlayers, query.serverData.mapDataArraySub.get("listPlayers"));
                arrayListPlayers = query.serverData.mapDataArraySub.get("listPlayers");
                listViewMyPlayers.setAdapter(adapter);

                setPlayerSlot(query.serverData.mapDataArraySub.get("listPlayers").size(), maxPlayerSlot);

                // Publishes the cleaned player list to GlobalApplication for use outside this
                // screen.
                globalApplication.arrayListMyPlayers = query.serverData.mapDataArraySub.get("listPlayers");

                reloadListViewByFilterPosition();

                // The current position filter, then the current stat sort and order, are
                // reapplied to the fresh data.
                reloadListViewByFilterStatus(sortDescendingStatus);
            }
        } else if(queryClubAddPlayerSlot.getUrl().equals(url)) {
            // 확장 필요 골드 소모 트래킹.
            ToastAnalytics.traceGoldConsumption("선수단확장", playerSlotGold);
            // The response sets the next expansion price and the new slot limit, and the slot text
            // is then redrawn with them.
            playerSlotGold = queryClubAddPlayerSlot.getInt("playerSlotGold");
            maxPlayerSlot = queryClubAddPlayerSlot.getInt("maxPlayerSlot");

            updatePlayerSlot();

            ActivityGameScreen gameScreen = (ActivityGameScreen) getActivity();
            // Updates the displayed money and gold from the balances returned by the server.
            gameScreen.setMoneyGold(queryClubAddPlayerSlot.getLong("currMoney"), queryClubAddPlayerSlot.getInt("currGold"));
            int maxSlot = queryClubAddPlayerSlot.getInt("maxPlayerSlot");
            ToastAnalytics.traceEvent("클럽", "선수단 확장",
                            "MaxSlot_" + maxSlot, "", 1.0);
        }
    }

    /**
     * Compares the client's gold with the expansion price before asking the server. When gold is
     * short, any fragment tagged "dialog" is removed first so only one shortage dialog is shown.
     * Otherwise the expansion query runs, and its result arrives in QuerySuccess.
     */
    private void requestExpandSquad() {
        ActivityGameScreen gameScreen = (ActivityGameScreen)getActivity();
        if(gameScreen.gameData.getGold() < playerSlotGold) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }

            DialogFragmentShortMoneyGold.newInstance(1).show(ft, "dialog");
        } else {
            queryClubAddPlayerSlot.Query();
        }
    }

    /**
     * A player is eligible for renewal if Player.isRetire is false, rentalType is not 3, and
     * leftContract is exactly 1. This is the same test processContractAllExpand uses, so the two
     * must change together. Only the displayed list is checked, so players hidden by a filter do
     * not make the button appear.
     */
    private void updateAllExpandButtonStatus() {
        boolean needAllEapand = false;

        ArrayList<SERVER_DATA> listPlayers = adapter.getArrayList();
        for (int i = 0; i < listPlayers.size(); ++i) {
            SERVER_DATA currPlayer = listPlayers.get(i);
            int rentalType = currPlayer.getInt("rentalType");
            int mainPosition = currPlayer.getInt("mainPosition");
            int age = currPlayer.getInt("age");
            int leftContract = currPlayer.getInt("leftContract");

            if (Player.isRetire(mainPosition, age)==false && rentalType != 3 && leftContract == 1) {
                needAllEapand = true;
                break;
            }
        }

        if (needAllEapand) {
            btnExpand.setVisibility(View.VISIBLE);
        } else {
            btnExpand.setVisibility(View.INVISIBLE);
        }
    }

    // 전체 선수 계약 연장 연속 실행용 함수
    private void processContractAllExpand() {
        // Cleared first, so a pass that finds no eligible player leaves it null and ends the
        // chain.
        selectedServerData = null;

        ArrayList<SERVER_DATA> listPlayers = adapter.getArrayList();
        // Takes the first eligible player in the displayed order, so the current sort decides the
        // renewal order, and filtered-out players are never renewed.
        for (int i = 0; i < listPlayers.size(); ++i) {
            SERVER_DATA currPlayer = listPlayers.get(i);
            int rentalType = currPlayer.getInt("rentalType");
            int mainPosition = currPlayer.getInt("mainPosition");
            int age = currPlayer.getInt("age");
            int leftContract = currPlayer.getInt("leftContract");

            if (Player.isRetire(mainPosition, age)==false && rentalType != 3 && leftContract == 1) {
                selectedServerData = currPlayer;
                break;
            }
        }

        // With no eligible player left, the chain ends: the HUD is hidden and the button is
        // rechecked, so it hides once every player is handled.
        if (selectedServerData == null) {
            hud.dismiss();
            updateAllExpandButtonStatus();
        } else {
            // Money is checked one player at a time against that player's recharterPrice. If it
            // runs out partway, the players renewed so far stay renewed and the chain stops with a
            // message.
            long needMoney = selectedServerData.getLong("recharterPrice");
            if (needMoney > ActivityGameScreen.activityGameScreen.gameData.getMoney()) {
                DialogFragmentBasic.showBasicAlertMessage(getActivity(), getString(R.string.str_Insufficient_balance));
                hud.dismiss();
            } else {
                Bundle data = new Bundle();
                try {
                    data.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The request carries the auth key and the player's playerno; the response is
                // handled by mCallback.
                data.putInt("playerno", selectedServerData.getInt("playerno"));

                String url = FBMService.getRedirectUrl() + "/player/recharterPlayer";
                FBMService.request(url, data, mCallback);
                // Shows the HUD for direct calls from mCallback as well as for the first call from
                // the renewal button.
                hud.show();
            }
        }
    }
}
