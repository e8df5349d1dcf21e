package com.cytanor.page.p_02_lineup_a;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.cytanor.adapter.array_list_view.PopOverMenuAdapter;
import com.cytanor.adapter.array_list_view.PopOverMenuFilterPositionAdapter;
import com.cytanor.adapter.grid_view.PlayerCardGridViewAdapter;
import com.cytanor.common.PlayerImage;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityCytaNor;
import com.cytanor.common.UtilityImage;
import com.cytanor.define.Define;
import com.cytanor.network.server_query.QueryPlayerGetMyPlayers;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentBasedServerData;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentPlayerOverview;
import com.cytanor.uibase.GridViewBase;
import com.cytanor.uibase.ScrollViewBase;

import java.util.ArrayList;

public class FragmentLineupFormation extends FragmentBaseServerData implements DialogFragmentBasedServerData.DismissCallback, DialogFragmentPlayerOverview.PlayerOverViewPlayerChanger, DialogFragmentBasic.OnOKClickListener, PlayerImage.PlayerImageCallback {
    ActivityGameScreen activityGameScreen;

    View view;
    ViewGroup container;
    int lineupCostMax;

    public boolean isViewCreated;
    GlobalApplication globalApplication;
    Resources resources;
    LayoutInflater inflater;

    PlayerCardGridViewAdapter adapter;
    PopOverMenuAdapter adapterAutoLineup;
    PopOverMenuFilterPositionAdapter adapterFilterPosition;
    PopOverMenuAdapter adapterFilterStatus;
    ArrayList<View> arrayListPlayerViewFlipOnFormation;
    ArrayList<View> arrayListPlayerViewOnFormation;
    public ArrayList<RelativeLayout> arrayListPositionViewOnFormation;
    RelativeLayout auto_box;
    PopOverMenuFilterPositionAdapter.MenuType currMenuType;
    ImageView filterColorLabelImage;
    ImageView filterPositionImage;
    ImageView icon_eye;
    ImageView icon_mode;
    ImageView imageViewGoToTop;
    ImageView imageViewStatusOrder;
    public LinearLayout layoutSubPlayers;
    GridViewBase listAllPlayers;
    ListView listViewAutoLineup;
    ListView listViewFilterPosition;
    ListView listViewFilterStatus;
    View mode_bg;
    boolean playerViewingModeFlipped;
    PopupWindow popupWindowAutoLineup;
    PopupWindow popupWindowFilterPosition;
    PopupWindow popupWindowFilterStatus;
    RelativeLayout reset_box;
    RelativeLayout save_box;
    ImageView save_btn;
    ScrollViewBase scrollView;
    ImageView star_icon;
    TextView teamCostMax;
    TextView teamCostMaxWarning;
    TextView teamCostNow;
    TextView teamCostSlash;
    TextView teamSpirit;
    TextView textViewFilterPosition;
    TextView textViewFilterStatus;
    TextView textViewFormationError;
    TextView textViewFormationLoading;
    View viewFilterPlayerPosition;
    View viewFilterPlayerStatus;
    QueryPlayerGetMyPlayers queryPlayerGetMyPlayers;

    int scrollPositionPopupPosition = 860;
    int scrollPositionPopupStatus = 860;
    long startTime = 0L;

    ScrollViewBase.OnEndScrollListener endScrollListener = new ScrollViewBase.OnEndScrollListener() {
        @Override
        public void onEndScroll() {
            processEndScroll();
        }
    };

    private View.OnClickListener onClickPlayerOnFormation = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            processOnClickPlayerOnFormation(v);
        }
    };

    View.OnClickListener onClickSaveLineup = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // saving is only possible while the save button is shown
            if (save_btn.getVisibility() != View.INVISIBLE) {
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
            processOnClickAutoLineup(v);
        }
    };

    // Builds the lineup formation screen: its views, popup menus, filters and click handlers.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Logs the milliseconds elapsed since startTime.
        Log.d("SC", "Formation - onCreateView(): "+Long.toString(System.currentTimeMillis() - startTime));

        this.inflater = inflater;
        this.container = container;

        resources = getResources();
        activityGameScreen = (ActivityGameScreen) getActivity();

        view = inflater.inflate(R.layout.fragment_lineup_formation, container, false);
        // The activity's formation button is shown while this screen is displayed.
        activityGameScreen.formationButton.setVisibility(View.VISIBLE);

        if (globalApplication.isLineupB) {
            Drawable drawable = resources.getDrawable(R.drawable.btn_lineup_b);
            activityGameScreen.formationBackground.setImageDrawable(drawable);
            activityGameScreen.formationText.setText("B");
        } else {
            Drawable drawable = resources.getDrawable(R.drawable.btn_lineup_a);
            activityGameScreen.formationBackground.setImageDrawable(drawable);
            activityGameScreen.formationText.setText("A");
        }

        // The formation action bar is set up only for these two page identifiers.
        if (activityGameScreen.currentSelectedPageIdentifier == 201 || activityGameScreen.currentSelectedPageIdentifier == 601) {
            setFormationActionBar();
        }

        RelativeLayout rlBackground = (RelativeLayout) view.findViewById(R.id.rlBackground);
        // Lineup B uses the blue background. The formation button above shows B or A to match.
        if (globalApplication.isLineupB) {
            UtilityAndroid.setRelativeLayoutBackground(resources, rlBackground, R.drawable.bg_full_blue);
        } else {
            UtilityAndroid.setRelativeLayoutBackground(resources, rlBackground, R.drawable.bg_full);
        }

        save_box = (RelativeLayout) view.findViewById(R.id.save_box);
        save_box.setOnClickListener(onClickSaveLineup);
        save_btn = (ImageView) view.findViewById(R.id.save_btn);
        // Save starts hidden, and the save click handler ignores taps while the button is
        // invisible.
        save_btn.setVisibility(View.INVISIBLE);

        reset_box = (RelativeLayout)view.findViewById(R.id.reset_box);
        reset_box.setOnClickListener(onClickResetLineup);

        auto_box = (RelativeLayout)view.findViewById(R.id.auto_box);
        BubbleLayout bubbleLayoutFilterPosition = (BubbleLayout) inflater.inflate(R.layout.popover_menu_listview, null);
        bubbleLayoutFilterPosition.setArrowDirection(ArrowDirection.TOP);
        popupWindowAutoLineup = BubblePopupHelper.create(getActivity(), bubbleLayoutFilterPosition);
        ArrayList<String> menuStrArray = new ArrayList<String>();
        menuStrArray.add(resources.getString(R.string.str_Overall_Priority));
        menuStrArray.add(resources.getString(R.string.str_Class_Priority));
        menuStrArray.add(resources.getString(R.string.str_Position_Priority));
        // The fourth auto-lineup option exists only for lineup B. applyAutoLineup therefore
        // receives index 3 only in lineup B.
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
                // Dismiss before applying so the popup is closed even while the lineup is being
                // rebuilt.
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

        // Lineup B always has a fixed cost cap of 88. Lineup A's cap depends on the league level.
        if (globalApplication.isLineupB) {
            lineupCostMax = 88;
        } else {
            lineupCostMax = Define.getStarLimitByLeague(globalApplication.leagueLevel);
        }
        teamCostMax.setText(Integer.toString(lineupCostMax));

        // Every new view starts in the unflipped mode, whatever the mode was on a previous view.
        playerViewingModeFlipped = false;
        icon_eye = (ImageView)view.findViewById(R.id.icon_eye);
        icon_mode = (ImageView)view.findViewById(R.id.icon_mode);
        mode_bg = view.findViewById(R.id.mode_bg);
        mode_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the two player display modes. The icon shows which mode is
                // currently active.
                playerViewingModeFlipped = !playerViewingModeFlipped;

                if (playerViewingModeFlipped) {
                    icon_mode.setImageDrawable(resources.getDrawable(R.drawable.icon_number));
                } else {
                    icon_mode.setImageDrawable(resources.getDrawable(R.drawable.icon_position));
                }

                flipPlayersView(playerViewingModeFlipped);
            }
        });
        textViewFormationError = (TextView)view.findViewById(R.id.textViewFormationError);
        textViewFormationError.setVisibility(View.INVISIBLE);

        textViewFormationLoading = (TextView) view.findViewById(R.id.textViewFormationLoading);

        scrollView = (ScrollViewBase) view.findViewById(R.id.scrollViewFormation);
        scrollView.setOnEndScrollListener(endScrollListener);

        arrayListPositionViewOnFormation = new ArrayList<RelativeLayout>();
        initArrayList(view, arrayListPositionViewOnFormation, this);

        // All position slots share one handler, which tells the slots apart by the view it is
        // passed.
        for (int i = 0; i < arrayListPositionViewOnFormation.size(); i++) {
            arrayListPositionViewOnFormation.get(i).setOnClickListener(onClickPlayerOnFormation);
        }

        arrayListPlayerViewOnFormation = new ArrayList<View>();
        arrayListPlayerViewFlipOnFormation = new ArrayList<View>();

        layoutSubPlayers = (LinearLayout) view.findViewById(R.id.subPlayers);
        listAllPlayers = (GridViewBase) view.findViewById(R.id.myGridView);

        viewFilterPlayerPosition = view.findViewById(R.id.filterPlayerPosition);
        textViewFilterPosition = (TextView) view.findViewById(R.id.textViewFilterPosition);
        RelativeLayout layoutFilterPosition = (RelativeLayout) inflater.inflate(R.layout.popover_menu_listview_position_filter, null);
        popupWindowFilterPosition = new PopupWindow(getActivity());
        popupWindowFilterPosition.setContentView(layoutFilterPosition);
        popupWindowFilterPosition.setOutsideTouchable(true);
        popupWindowFilterPosition.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindowFilterPosition.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindowFilterPosition.setAnimationStyle(android.R.style.Animation_Dialog);

        Drawable drawable = null;
        // Context.getDrawable exists only from API 21, so older devices go through Resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = getActivity().getDrawable(R.drawable.popup_window_transparent);
        } else {
            drawable = getActivity().getResources().getDrawable(R.drawable.popup_window_transparent);
        }
        popupWindowFilterPosition.setBackgroundDrawable(drawable);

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

        // VIP users get five extra color labels, ten in all. The adapter is told through
        // useVipColorLabel.
        if (useVipColorLabel == true) {
            menuImageArray.add(R.drawable.label_5);
            menuImageArray.add(R.drawable.label_6);
            menuImageArray.add(R.drawable.label_7);
            menuImageArray.add(R.drawable.label_8);
            menuImageArray.add(R.drawable.label_9);
        }

        currMenuType = PopOverMenuFilterPositionAdapter.MenuType.MenuPosition;
        adapterFilterPosition = new PopOverMenuFilterPositionAdapter(getActivity(), new PopOverMenuFilterPositionAdapter.OnClickCallback() {
            @Override
            public void OnItemClick(int position) {
                popupWindowFilterPosition.dismiss();

                if (adapterFilterPosition.getCurrMenuType() == PopOverMenuFilterPositionAdapter.MenuType.MenuPosition) {
                    adapterFilterPosition.setSelectedIndex(position);

                    // The menu type is compared too, because the same row index means a different
                    // filter in the other menu.
                    if (position != globalApplication.indexManagePlayerFilter || currMenuType != adapterFilterPosition.getCurrMenuType()) {   // 바뀐 경우에만 실행한다.
                        String menuStr = (String) adapterFilterPosition.getSelectedMenuItem();
                        textViewFilterPosition.setText(menuStr);
                        textViewFilterPosition.setScaleX(1f);
                        textViewFilterPosition.setScaleY(1f);

                        globalApplication.indexManagePlayerFilter = position;
                        currMenuType = adapterFilterPosition.getCurrMenuType();
                    }
                } else {
                    // Clear the row highlight, since a color label is shown as an image in the
                    // header instead of a selected text row.
                    adapterFilterPosition.setSelectedIndex(-1);

                    if (position != globalApplication.indexManagePlayerFilter || currMenuType != adapterFilterPosition.getCurrMenuType()) {   // 바뀐 경우에만 실행한다.
                        int resid = (Integer) adapterFilterPosition.getItem(position);
                        String text = "";
                        Spannable sp = UtilityImage.getImageText(getActivity(), getActivity().getResources(), text, resid);
                        textViewFilterPosition.setText(sp);
                        // The image span is drawn at half scale. The text branch resets the scale
                        // to 1, so switching back does not leave the header shrunk.
                        textViewFilterPosition.setScaleX(0.5f);
                        textViewFilterPosition.setScaleY(0.5f);

                        // Color-label choices are stored after the five position entries: label k
                        // is saved as k + 5. For example, label 0 becomes 5 and label 4 becomes 9.
                        // This keeps both menus in one index without overlap.
                        globalApplication.indexManagePlayerFilter = position + 5;
                        currMenuType = adapterFilterPosition.getCurrMenuType();
                    }
                }

                // Refilter by position first, then re-apply the current sort with its current
                // direction. The sort runs on the filtered list, so it has to come second.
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

        filterColorLabelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps which of the two tab images is visible, so only the tab for the other menu
                // can be tapped.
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
                int nowPotisionY = scrollView.getScrollY();

                // Scroll down to the filter bar before showing the popup so it opens anchored in
                // view. This only ever scrolls down, never back up.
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
        // This popup is built from the base context, while the auto-lineup popup uses the
        // activity.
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
        listViewFilterStatus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View itemView, int position, long id) {
                popupWindowFilterStatus.dismiss();
                adapterFilterStatus.setSelectedIndex(position);

                // A different sort key always starts out descending. Picking the key that is
                // already active only flips the direction.
                if (position != globalApplication.indexManagePlayerSort) {
                    // filtering 이 변화된 경우에만 처리
                    String menuStr = adapterFilterStatus.getSelectedMenuString();
                    textViewFilterStatus.setText(": " + menuStr);

                    globalApplication.indexManagePlayerSort = position;
                    globalApplication.sortDescendingStatus = true;
                    imageViewStatusOrder.setImageDrawable(getResources().getDrawable(R.drawable.icon_order));
                } else {
                    // The order icon follows the flag: icon_order means descending and
                    // icon_order_r means ascending.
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

                // Same as the position filter: bring the bar to at least this offset before the
                // popup is shown.
                if (nowPotisionY < scrollPositionPopupStatus) {
                    scrollView.scrollTo(scrollView.getScrollX(), scrollPositionPopupStatus);
                }

                UtilityCytaNor.filterViewClicked(getActivity(), view, popupWindowFilterStatus);
            }
        });

        // Both headers start on the first menu entry. The status text uses the same ": " prefix as
        // the item handler.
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
        // Hidden at first, while the screen is at the top.
        imageViewGoToTop.setVisibility(View.INVISIBLE);

        // The flag is set before the query starts, so code that runs when the query returns can
        // rely on the views existing.
        isViewCreated = true;
        // Loading the player list happens last, after every view and adapter it may touch has been
        // created.
        queryPlayerGetMyPlayers.Query("Y");

        return view;
    }
}
