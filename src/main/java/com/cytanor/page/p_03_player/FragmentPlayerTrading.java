/*
 * Runs the screen where the user puts three of their own players into three slots and trades them
 * for one new player from the server. onCreateView binds the views, creates two server queries and
 * sets the listeners; onRefresh loads the tradable players, and QuerySuccess turns them into a
 * grid. Clicking a slot sets currSelectIndex, and a pick from the grid fills that slot. Once all
 * three slots are filled, showTradeConfirmUI shows the odds for each result cost. The Trade button
 * works out the honor fee, asks for confirmation and sends the trade; on success the result card
 * is animated in, and OK resets the slots and reloads the list.
 */
package com.cytanor.page.p_03_player;

import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.grid_view.TradePlayerCardGridViewAdapter;
import com.cytanor.common.ToastAnalytics;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityCytaNor;
import com.cytanor.common.UtilityImage;
import com.cytanor.model.Player;
import com.cytanor.model.PlayerCardView;
import com.cytanor.network.server_query.QueryPlayerGetMyPlayersForTrading;
import com.cytanor.network.server_query.QueryPlayerTrading;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.uibase.GridViewBase;

import java.util.ArrayList;
import java.util.Collections;

/*
게임 데이터를 가져오기 위해서 ActivityGameScreen 에 대한 Reference 가 필요하다.
getActivity 로 얻은 Activity 를 캐스팅해서 ActivityGameScreen 을 가져와야 한다.
*/
public class FragmentPlayerTrading extends FragmentBaseServerData
{
    /**
     * Highest player cost. Costs 1..7 map to indexes 0..6 of rateTable, goldArrayForPlayer and
     * each row and column of probabilityTable.
     */
    private final int MAX_PLAYER_COST          = 7;
    /**
     * Number of trade slots. It sizes both slot arrays and bounds the loops that check or sum over
     * them.
     */
    private final int MAX_NUM_TRADING_PLAYER   = 3;
    /**
     * Gold fee per player cost. The Trade click multiplies it by 12 honor, so a cost-7 player adds
     * 1200 honor to the fee.
     */
    private final int GOLD_FOR_TRADING_7_COST_PLAYER   = 100;
    private final int GOLD_FOR_TRADING_6_COST_PLAYER   = 30;
    private final int GOLD_FOR_TRADING_5_COST_PLAYER   = 10;
    private final int GOLD_FOR_TRADING_4_COST_PLAYER   = 2;
    /**
     * Slot (0..2) that the next grid pick fills. The card listeners and the back button set it; it
     * stays -1 until a slot is clicked, so the selection callback needs a slot click first.
     */
    private int currSelectIndex = -1;

    /**
     * Recomputed on every Trade click, compared with the user's honor in processTrade, and
     * reported to analytics after a successful trade.
     */
    private int honorForTrading = 0; // 선수 Trade 하는데 명예가 필요하다. Trade 해야 하는 선수의 코스트가 높으면 명예도 올라간다.
    private Player resultPlayer;        // 트레이드 후 결과 선수
    /**
     * Rebound to the result layout on every initTradingUI call, so it always drives the current
     * view tree.
     */
    private PlayerCardView resultPlayerCard;
    /**
     * Hidden when a trade succeeds and shown again by initTradingUI.
     */
    private View cardListView;
    private View resultView;

    // 트레이드 후보 3 명을 설정한다.
    PlayerCardView [] tradePlayerCards = new PlayerCardView[MAX_NUM_TRADING_PLAYER];
    /**
     * One player per slot. initTradingUI puts a new Player() in each slot, and the code treats
     * playerno 0 as an empty slot.
     */
    Player [] tradePlayers = new Player[MAX_NUM_TRADING_PLAYER];

    // 선수 Cost 별 트레이딩 gold 수 (인덱스 = cost - 1)
    private final int [] goldArrayForPlayer = {0, 0, 0, GOLD_FOR_TRADING_4_COST_PLAYER,
            GOLD_FOR_TRADING_5_COST_PLAYER, GOLD_FOR_TRADING_6_COST_PLAYER,
            GOLD_FOR_TRADING_7_COST_PLAYER};

    /**
     * Each keys array pairs with the resIds array below it by position. The keys are the names
     * later passed to mapTextView, mapImageView and mapRelativeLayout.
     */
    String [] keysTextView;
    int [] resIdsTextView;
    String [] keysImageViewLayout;
    int [] resIdsImageViewLayout;
    String [] keysRelativeLayout;
    int [] resIdsRelativeLayout;

    // 데이터 가져오는 Server Query
    QueryPlayerGetMyPlayersForTrading queryPlayersForTrading;
    /**
     * QuerySuccess tells the two queries apart by comparing their URLs with the URL that finished.
     */
    QueryPlayerTrading queryPlayerTrading;

    // 현재 사용자 데이터를 보여주는 grid view
    GridViewBase listPlayers;
    // Grid view adapter (ListView or GridView 와 같이 쓰이는 데이터 어댑터 객체)
    TradePlayerCardGridViewAdapter adapter;

    /**
     * Builds the parallel key/id arrays. Adding a view means putting its key and its R.id at the
     * same position in both arrays, or the lookups by key will return the wrong view.
     */
    public FragmentPlayerTrading()
    {
        String [] keysTextView =
                {"textAvailable", "textNoAvailable", "textInfo", "textRate7",
                        "textRate6", "textRate5", "textRate4", "textTradingDesc"};
        int [] resIdsTextView =
                {R.id.textAvailable, R.id.textNoAvailable, R.id.textInfo, R.id.textRate7,
                        R.id.textRate6, R.id.textRate5, R.id.textRate4, R.id.textTradingDesc};

        String [] keysImageViewLayout = {"card1", "card2", "card3",
                "card1_plus", "card2_plus", "card3_plus",
                "card1_select", "card2_select", "card3_select"};
        int [] resIdsImageViewLayout = {R.id.card1, R.id.card2, R.id.card3,
                R.id.card1_plus, R.id.card2_plus, R.id.card3_plus,
                R.id.card1_select, R.id.card2_select, R.id.card3_select};

        String [] keysRelativeLayout = {"cardHolder1", "cardHolder2", "cardHolder3", "dialog_box", "resultPlayer",
                "custom_card_player1", "custom_card_player2", "custom_card_player3", "rate_box",
                "rate_7_star", "rate_6_star", "rate_5_star", "rate_4_star", "rlBackTrade", "rlOk", "textBack", "textTrade",
                "custom_card_player_result"};
        int [] resIdsRelativeLayout = {R.id.cardHolder1, R.id.cardHolder2, R.id.cardHolder3, R.id.dialog_box, R.id.resultPlayer,
                R.id.custom_card_player1, R.id.custom_card_player2, R.id.custom_card_player3,  R.id.rate_box,
                R.id.rate_7_star, R.id.rate_6_star, R.id.rate_5_star, R.id.rate_4_star,
                R.id.rlBackTrade, R.id.rlOk, R.id.textBack,
                R.id.textTrade, R.id.custom_card_player_result};

        this.keysTextView = keysTextView;
        this.resIdsTextView = resIdsTextView;

        this.keysImageViewLayout = keysImageViewLayout;
        this.resIdsImageViewLayout = resIdsImageViewLayout;

        this.keysRelativeLayout = keysRelativeLayout;
        this.resIdsRelativeLayout = resIdsRelativeLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
     {
         // Passing false for attachToRoot leaves adding the view to the container to the
         // framework.
         View view = inflater.inflate(
                 R.layout.fragment_player_trading, container, false);

         // Set before the onRefresh call at the end of this method, so that a refresh deferred
         // earlier actually sends its query.
         inInitialized = true;
         setTextView(view, keysTextView, resIdsTextView);
         setImageView(view, keysImageViewLayout, resIdsImageViewLayout);
         setRelativeLayout(view, keysRelativeLayout, resIdsRelativeLayout);

         // Both queries take this fragment as their callback target; their results come back
         // through QuerySuccess.
         queryPlayersForTrading = new QueryPlayerGetMyPlayersForTrading(this);
         queryPlayerTrading = new QueryPlayerTrading(this);

         // 선수 데이터를 보여주는 리스트이다.
         listPlayers = (GridViewBase) view.findViewById(R.id.myGridView);

         cardListView = view.findViewById(R.id.cardList);
         resultView = view.findViewById(R.id.resultView);

         // Each slot image opens the player grid for its own slot index.
         mapImageView.get("card1").setOnClickListener(onClickCard1Listener);
         mapImageView.get("card2").setOnClickListener(onClickCard2Listener);
         mapImageView.get("card3").setOnClickListener(onClickCard3Listener);

         mapRelativeLayout.get("textBack").setOnClickListener(onClickBackListener);
         mapRelativeLayout.get("textTrade").setOnClickListener(onClickTradeListener);

         // OK appears only after a trade. It resets the slots and reloads the list, because the
         // traded players have changed on the server.
         mapRelativeLayout.get("rlOk").setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
                initTradingUI(true);
            }
         });

         // Passes false because the first player list comes through onRefresh, which avoids a
         // second query.
         initTradingUI(false);

         // A refresh that was asked for before the view existed is carried out now.
         if (needToRefresh)
             onRefresh();

         return view;
     }

    // 서버에서 데이터를 가져온다.
    @Override
    public void onRefresh()
     {
         // Before onCreateView the queries and views don't exist yet, so the request is only
         // remembered here.
         if (!inInitialized)
         {
             needToRefresh = true;  // 최초 갱신 동작이라 View 가 제대로 초기화 되지 않았다. 나중에 강제 갱신 동작을 수행한다.
             return;
         }
         needToRefresh = false;
         queryPlayersForTrading.Query();
     }

    /**
     * Returns the screen to three empty, blinking slots with the Back and Trade buttons disabled.
     * It is used both when the view is first built and after a finished trade.
     */
    private void initTradingUI(boolean reloadPlayerList)
     {
         cardListView.setVisibility(View.VISIBLE);

         // card preview 를 초기화한다.
         mapRelativeLayout.get("custom_card_player1").setVisibility(View.INVISIBLE);
         mapRelativeLayout.get("custom_card_player2").setVisibility(View.INVISIBLE);
         mapRelativeLayout.get("custom_card_player3").setVisibility(View.INVISIBLE);
         mapRelativeLayout.get("resultPlayer").setVisibility(View.INVISIBLE);
         mapRelativeLayout.get("rate_box").setVisibility(View.INVISIBLE);
         mapRelativeLayout.get("rlOk").setVisibility(View.INVISIBLE);

         // 선수 select 를 모두 지운다.
         mapImageView.get("card1_select").setVisibility(View.INVISIBLE);
         mapImageView.get("card2_select").setVisibility(View.INVISIBLE);
         mapImageView.get("card3_select").setVisibility(View.INVISIBLE);

         // textAvailable 와 No Available 정보를 설정
         mapTextView.get("textAvailable").setVisibility(View.INVISIBLE);
         mapTextView.get("textNoAvailable").setVisibility(View.INVISIBLE);
         mapTextView.get("textTradingDesc").setVisibility(View.VISIBLE);

         // 버튼 ui 를 변경한다.
         mapRelativeLayout.get("rlBackTrade").setVisibility(View.VISIBLE);
         mapRelativeLayout.get("rlOk").setVisibility(View.INVISIBLE);
         mapTextView.get("textInfo").setText(R.string.str_Trade_Description);

         // The blinking plus icons prompt the user to fill each slot; a slot click stops its own
         // icon blinking.
         UtilityAndroid.blinkView(mapImageView.get("card1_plus"), true );
         UtilityAndroid.blinkView(mapImageView.get("card2_plus"), true );
         UtilityAndroid.blinkView(mapImageView.get("card3_plus"), true );

         // 선수 카드를 3 개 모두 비워놓는다.
         tradePlayers[0] = new Player();
         tradePlayers[1] = new Player();
         tradePlayers[2] = new Player();

         // Fresh card views are bound to the slot layouts, so the next pick draws into the current
         // views.
         tradePlayerCards[0] = new PlayerCardView();
         tradePlayerCards[0].setPlayerCardView(mapRelativeLayout.get("custom_card_player1"));

         tradePlayerCards[1] = new PlayerCardView();
         tradePlayerCards[1].setPlayerCardView(mapRelativeLayout.get("custom_card_player2"));

         tradePlayerCards[2] = new PlayerCardView();
         tradePlayerCards[2].setPlayerCardView(mapRelativeLayout.get("custom_card_player3"));

         // 결과 카드 뷰를 연결한다.
         resultPlayerCard = new PlayerCardView();
         resultPlayerCard.setPlayerCardView(mapRelativeLayout.get("custom_card_player_result"));

         // Back and Trade stay grey and unclickable until showTradeConfirmUI enables them after
         // three picks.
         mapRelativeLayout.get("textBack").setBackgroundResource(R.drawable.rect_gray_r6);
         mapRelativeLayout.get("textTrade").setBackgroundResource(R.drawable.rect_gray_r6);
         mapRelativeLayout.get("textBack").setClickable(false);
         mapRelativeLayout.get("textTrade").setClickable(false);
         // When reloading, the grid is emptied at once so traded players can't be picked while the
         // new query is running; the response builds a new adapter.
         if (reloadPlayerList)
         {
             if (adapter != null)
             {
                 adapter.clearAllItems();
                 adapter.notifyDataSetChanged();
             }
             queryPlayersForTrading.Query();
         }
     }

    @Override
    public void QuerySuccess(String url)
     {
         // The response is routed by its URL: the player list builds the grid, and a trade result
         // shows the new player.
         if (queryPlayersForTrading.getUrl().equals(url))
         {
             ArrayList<SERVER_DATA> arrayListSorted = queryPlayersForTrading.serverData.
                     mapDataArraySub.get("listPlayers");

             // The list is sorted in place with comparatorClassDesc before the adapter is built,
             // so the grid shows it in that order.
             Collections.sort(arrayListSorted, UtilityCytaNor.comparatorClassDesc);


             // A new adapter is created for each list response, replacing any earlier one.
             adapter = new TradePlayerCardGridViewAdapter(getActivity(), arrayListSorted, onSelectCallback);

             // 이미 선택한 player no 를 adapter 에 추가하여서 이후에는 안 그려지도록 한다.
             for (int i = 0; i < tradePlayers.length; i++)
             {
                 if (tradePlayers[i] != null && tradePlayers[i].playerno != 0)
                    adapter.addSelectedPlayer(tradePlayers[i].playerno);
             }
             adapter.notifyDataSetChanged();
             listPlayers.setAdapter(adapter);
         }
         else if (queryPlayerTrading.getUrl().equals(url))
         {
             // This cast works only when the host activity is an ActivityGameScreen.
             ActivityGameScreen gameScreen = (ActivityGameScreen) getActivity();

             // 트레이딩 후 금액, 다이아, 명예 데이터를 받는다.
             gameScreen.setResource(
                     queryPlayerTrading.getLong("currMoney"),
                     queryPlayerTrading.getInt("currGold"),
                     queryPlayerTrading.getLong("currHonor"));

             GlobalApplication.playEffect(7);

             // The new player is built from the trade response, and its stats come from the skill
             // and position summary arrays.
             resultPlayer   = new Player();
             resultPlayer.setInfo(queryPlayerTrading.serverData);

             // skill, position 요약으로 선수 능력치를 설정
            resultPlayer.playerValue.setInfoWithArray(
                    queryPlayerTrading.serverData.getIntegerArray("skillSummary"),
                    queryPlayerTrading.serverData.getIntegerArray("positionSummary"),
                    resultPlayer.mainPosition,
                    resultPlayer.enhanceCount);

             // 체력도 100 % 로 설정한다.
             resultPlayer.health = 10000;
             // The card is filled before the container is made visible, so the animation never
             // shows stale data.
             resultPlayerCard.setPlayerInfo(getActivity(), resultPlayer);

             // 트레이드 A,B,C 카드는 안 보이게 한다.
             cardListView.setVisibility(View.INVISIBLE);

             // 결과 카드 Box 를 보여준다.
             mapRelativeLayout.get("resultPlayer").setVisibility(View.VISIBLE);
             // 트레이드 취소 버튼과 결과 버튼을 바꾼다.
             mapRelativeLayout.get("rlBackTrade").setVisibility(View.INVISIBLE);
             mapRelativeLayout.get("rlOk").setVisibility(View.VISIBLE);
             mapTextView.get("textInfo").setText(R.string.str_Trade_Complete);

             // 트레이드 후 바뀐 선수 카드가 생기는 animation 을 적용한다.
             // 애니메이션 적용후 확인 버튼이 보이도록 한다.
             Animation inAni = AnimationUtils.loadAnimation(getActivity(), R.anim.stat_trans_left_in);
             // Setting 500 ms here overrides any duration in the anim resource.
             inAni.setDuration(500);
             inAni.setAnimationListener(new Animation.AnimationListener()
             {
                 @Override
                 public void onAnimationStart(Animation a) {}

                 @Override
                 public void onAnimationEnd(Animation a)
                 {
                     mapRelativeLayout.get("rlOk").setVisibility(View.VISIBLE); // 확인 버튼을 애니메이션 이후에 visible 해준다.
                 }

                 @Override
                 public void onAnimationRepeat(Animation a) {}
             });
             resultView.startAnimation(inAni);

             // The label is the cost plus "성": a cost-6 result sends "6성".
             ToastAnalytics.traceEvent("선수", "트레이드", resultPlayer.cost + "성", "",  1D);
             // The honor event is skipped when the fee was 0, which happens when every traded
             // player's cost has a 0 gold entry.
             if (honorForTrading > 0)
                ToastAnalytics.traceHonorConsumption("선수 트레이딩", honorForTrading);
         }
     }

     // Trading 3 개를 모두 클릭 선택했으면 가능성이 보여지는 UI 로 바꾼다.
     private void showTradeConfirmUI()
     {
         // 목록과 available 텍스트를 잠시 안보이게 한다.
        listPlayers.setVisibility(View.INVISIBLE);
        // Called once all three slots hold a player. It hides the grid, shows the confirm panel
        // with Back and Trade enabled, and fills each visible rate row with the chance of each
        // result cost.
        mapTextView.get("textAvailable").setVisibility(View.INVISIBLE);
        mapRelativeLayout.get("dialog_box").setVisibility(View.VISIBLE);
        mapTextView.get("textInfo").setText(R.string.str_Trade_Ready);
        mapRelativeLayout.get("rate_box").setVisibility(View.VISIBLE);

         // 선택 표시를 모두 지운다.
         mapImageView.get("card1_select").setVisibility(View.INVISIBLE);
         mapImageView.get("card2_select").setVisibility(View.INVISIBLE);
         mapImageView.get("card3_select").setVisibility(View.INVISIBLE);
         mapTextView.get("textTradingDesc").setVisibility(View.INVISIBLE);



         // 돌아가기 / 트레이드 버튼을 활성화한다.
         mapRelativeLayout.get("textBack").setBackgroundResource(R.drawable.rect_99b6ac_r6);
         mapRelativeLayout.get("textTrade").setBackgroundResource(R.drawable.rect_2bb683_r6);
         // Back and Trade become clickable only here, so the Back handler can count on the adapter
         // existing.
         mapRelativeLayout.get("textBack").setClickable(true);
         mapRelativeLayout.get("textTrade").setClickable(true);

         // 선수 cost 별 결과 cost 확률 (퍼센트), 행 = 선수 cost - 1, 열 = 결과 cost - 1
         final double [][] probabilityTable =
                 {
                         {0, 0, 0, 0, 0, 0, 0},
                         {0, 0, 0, 0, 0, 0, 0},
                         {0, 0, 0, 0, 0, 0, 0},
                         {0, 0, 0, 29.6, 3.3,  0.4, 0},
                         {0, 0, 0, 0, 30, 2.5, 0.8},
                         {0, 0, 0, 0, 0, 30.0, 3.3},
                         {0, 0, 0, 0, 0, 0, 33.3},
                 };

         // Each row of probabilityTable is a traded player's cost minus 1, and each column is a
         // result cost minus 1. Rows 1..3 are all zero, so players of cost 1 to 3 add nothing to
         // the odds.
         double rateTable [] = new double[MAX_PLAYER_COST]; // 인덱스 = 결과 cost - 1

         // 최고 cost 에는 기본 0.1 % 를 준다.
         for (int i = (MAX_PLAYER_COST-1); i >= 0; i--)
         {
             // Only the top cost starts with a base of 0.1; every other entry starts at 0 before
             // the three rows are added.
             if (i == (MAX_PLAYER_COST-1))
                rateTable[i] = 0.1;
             else
                rateTable[i] = 0;
         }

        // Example: three cost-4 players give cost 4 = 3 × 29.6 = 88.8, cost 5 = 9.9, cost 6 = 1.2
        // and cost 7 = 0.1.
        for (int i = 0; i < MAX_NUM_TRADING_PLAYER; i++)
        {
            final Player player = tradePlayers[i];

            int playerCost      = player.cost;
            int applyRateIndex  = playerCost - 1; // 비용의 -1 이 table index

            // 선수 cost 별 결과 확률을 rateTable 에 누적한다.
            for (int j = 0; j < MAX_PLAYER_COST; j++)
            {
                rateTable[j] += probabilityTable[applyRateIndex][j];

                // Example: three cost-7 players give 0.1 + 3 × 33.3 = 100.0. Any sum above 100 is
                // capped at 100.
                if (rateTable[j] > 100) // 확률은 100 을 넘으면 안되도록 한다.
                    rateTable[j] = 100;
            }
        }

        // Only rate_4_star to rate_7_star and textRate4 to textRate7 have keys, so lower costs
        // have no layout and are passed over by the null check.
        for (int i = MAX_PLAYER_COST-1; i >= 0; i--)
        {
            String rlName = "rate_" + (i+1) + "_star";
            String textViewRateName = "textRate" + (i+1);
            RelativeLayout rlBox = mapRelativeLayout.get(rlName);

            if (rlBox != null)
            {
                // A cost that no slot contributes to is hidden rather than shown as 0.0%.
                if (rateTable[i] == 0)
                    rlBox.setVisibility(View.INVISIBLE);
                else
                {
                    rlBox.setVisibility(View.VISIBLE);
                    TextView textRate = mapTextView.get(textViewRateName);
                    // Shown with one decimal, for example 88.8 becomes "88.8%".
                    textRate.setText( String.format("%.1f%%", rateTable[i]) );
                }
            }
        }
     }

    // 트레이드할 선수를 목록에서 골랐을 때 호출된다.
    TradePlayerCardGridViewAdapter.SelectionCallback onSelectCallback = new TradePlayerCardGridViewAdapter.SelectionCallback()
    {
        @Override
        public void onPlayerSelection(Player player)
        {
            // Called by the adapter when the user taps a player in the grid. It fills the slot
            // chosen by the last slot click.
            GlobalApplication.playEffect(1);

            // 선수 데이터를 설정하고 최신 보이기를 한다.
            mapRelativeLayout.get("custom_card_player" + (currSelectIndex+1)).setVisibility(View.VISIBLE);
            // The slot's previous player is released from the adapter's selected set so it can be
            // listed again.
            adapter.removeSelectedPlayer(tradePlayers[currSelectIndex].playerno);
            adapter.notifyDataSetChanged();

            // The slot array and the card view are updated together so the trade request and the
            // display agree.
            tradePlayers[currSelectIndex]           = player;
            tradePlayerCards[currSelectIndex].setPlayerInfo(getActivity(), player);

            // 선수 3 명을 모두 선택했으면 선수 트레이딩 확률 UI 로 바꾼다.
            boolean allSelected = true;
            // A slot counts as filled when its playerno is nonzero; any empty slot keeps the
            // confirm UI closed.
            for (int i = 0; i < MAX_NUM_TRADING_PLAYER; i++)
            {
                if (tradePlayers[i].playerno == 0)
                   allSelected = false; // 1 명이라도 선택 안한게 있으면 안된다.
            }

            // 3 명 모두 선택되었다면, 선수 트레이딩 확률을 보여주고 선수 수락/불가를 결정하도록 바꾸어준다.
            if (allSelected == true)
            {
                showTradeConfirmUI();
            }
        }
    };
    View.OnClickListener onClickCard1Listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Slot clicks do nothing until the player list has arrived.
            if (queryPlayersForTrading.serverData.mapDataArraySub.get("listPlayers") != null)
            {
                GlobalApplication.playEffect(1);

                // The next grid pick goes into slot 1 (index 0).
                currSelectIndex = 0;

                UtilityAndroid.blinkView(mapImageView.get("card1_plus"), false );

                // The confirm panel is hidden so the grid can be used to pick players again.
                mapRelativeLayout.get("dialog_box").setVisibility(View.INVISIBLE);
                mapImageView.get("card1_select").setVisibility(View.VISIBLE);
                mapImageView.get("card2_select").setVisibility(View.INVISIBLE);
                mapImageView.get("card3_select").setVisibility(View.INVISIBLE);

                mapTextView.get("textAvailable").setVisibility(View.VISIBLE);
                // With an empty list only the "no available" text is shown and the grid stays as
                // it was.
                if (queryPlayersForTrading.serverData.mapDataArraySub.get("listPlayers").size() == 0)
                {
                    mapTextView.get("textNoAvailable").setVisibility(View.VISIBLE);
                }
                else
                {
                    mapTextView.get("textNoAvailable").setVisibility(View.INVISIBLE);

                    listPlayers.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    View.OnClickListener onClickCard2Listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (queryPlayersForTrading.serverData.mapDataArraySub.get("listPlayers") != null)
            {
                GlobalApplication.playEffect(1);

                // The next grid pick goes into slot 2 (index 1). The flow is the same as for slot
                // 1, except that the grid is made visible even when the list is empty.
                currSelectIndex = 1;

                UtilityAndroid.blinkView(mapImageView.get("card2_plus"), false );

                mapRelativeLayout.get("dialog_box").setVisibility(View.INVISIBLE);
                mapImageView.get("card1_select").setVisibility(View.INVISIBLE);
                mapImageView.get("card2_select").setVisibility(View.VISIBLE);
                mapImageView.get("card3_select").setVisibility(View.INVISIBLE);
                mapTextView.get("textAvailable").setVisibility(View.VISIBLE);
                listPlayers.setVisibility(View.VISIBLE);

                if (queryPlayersForTrading.serverData.mapDataArraySub.get("listPlayers").size() == 0)
                {
                    mapTextView.get("textNoAvailable").setVisibility(View.VISIBLE);
                }
                else
                {
                    mapTextView.get("textNoAvailable").setVisibility(View.INVISIBLE);

                    listPlayers.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    View.OnClickListener onClickCard3Listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (queryPlayersForTrading.serverData.mapDataArraySub.get("listPlayers") != null)
            {
                GlobalApplication.playEffect(1);

                // The next grid pick goes into slot 3 (index 2).
                currSelectIndex = 2;

                UtilityAndroid.blinkView(mapImageView.get("card3_plus"), false );

                mapRelativeLayout.get("dialog_box").setVisibility(View.INVISIBLE);

                mapImageView.get("card1_select").setVisibility(View.INVISIBLE);
                mapImageView.get("card2_select").setVisibility(View.INVISIBLE);
                mapImageView.get("card3_select").setVisibility(View.VISIBLE);

                mapTextView.get("textAvailable").setVisibility(View.VISIBLE);
                listPlayers.setVisibility(View.VISIBLE);

                if (queryPlayersForTrading.serverData.mapDataArraySub.get("listPlayers").size() == 0)
                {
                    mapTextView.get("textNoAvailable").setVisibility(View.VISIBLE);
                }
                else
                {
                    mapTextView.get("textNoAvailable").setVisibility(View.INVISIBLE);
                    listPlayers.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    View.OnClickListener onClickBackListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            GlobalApplication.playEffect(1);

            // Back from the confirm panel reopens only the third slot: that slot is cleared and
            // the grid shown, so a new third pick brings the confirm UI back.
            currSelectIndex = 2;
            mapRelativeLayout.get("dialog_box").setVisibility(View.INVISIBLE);
            mapImageView.get("card3_select").setVisibility(View.VISIBLE);
            mapTextView.get("textAvailable").setVisibility(View.VISIBLE);

            // 인덱스가 2 인 선수 정보를 지워준다.
            adapter.removeSelectedPlayer(tradePlayers[currSelectIndex].playerno);
            adapter.notifyDataSetChanged();

            tradePlayers[2] = new Player();
            mapRelativeLayout.get("custom_card_player3").setVisibility(View.INVISIBLE);

            listPlayers.setVisibility(View.VISIBLE);
        }
    };

    // Trade 버튼
    View.OnClickListener onClickTradeListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            GlobalApplication.playEffect(1);

            // 최종적으로 소모하는 명예를 계산해 주어야 한다.
            honorForTrading = 0; // 우선 소모 명예를 0 으로 설정해 놓는다.
            // Fee = the sum over the three slots of the gold for each cost × 12. For costs 4, 5
            // and 7 that is 24 + 120 + 1200 = 1344 honor.
            for (int i = 0; i < tradePlayers.length; i++)
            {
                final Player player = tradePlayers[i];
                final int honorPerGold = 12; // gold 1 개당 명예 12
                // The index is cost - 1; costs 1 to 3 map to 0 gold.
                int consumptionHonor = goldArrayForPlayer[player.cost-1] * honorPerGold;
                honorForTrading += consumptionHonor;
            }

            // The fee line comes first and the dialog text follows on a new line; the result is
            // passed through UtilityImage.getMoneyGoldImageText before it is shown.
            String msg = String.format("%s: \u24d7 %d\n%s", getResources().getString(R.string.str_Trading_Fee), honorForTrading,
                    getResources().getString(R.string.str_Trading_Dialog));

            Spannable spannable = UtilityImage.getMoneyGoldImageText(getActivity(), msg);
            // Only OK goes on to processTrade; no listener is given for cancel, so cancelling
            // sends nothing.
            DialogFragmentBasic.showDecisionAlertMessage(getActivity(), spannable, new DialogFragmentBasic.OnOKClickListener()
            {
                @Override
                public void onDialogOKClick() { processTrade(); }
            }, null);
        }
    };

    // 트레이딩 처리를 한다.
    private void processTrade()
    {
        // Honor is checked here, before any request. If it falls short, an alert is shown and no
        // query is sent.
        final ActivityGameScreen gameScreen = (ActivityGameScreen) getActivity();
        if (gameScreen.gameData.getHonor() < honorForTrading)
        {
            Spannable sp = UtilityImage.getMoneyGoldImageText(getActivity(), getString(R.string.str_Short_honor));
            DialogFragmentBasic.showBasicAlertMessage(getActivity(), sp);
        }
        else
        {
            // The three slot players go to the server in slot order; the reply is handled by the
            // trade branch of QuerySuccess.
            final int playerno1 = tradePlayers[0].playerno;
            final int playerno2 = tradePlayers[1].playerno;
            final int playerno3 = tradePlayers[2].playerno;

            queryPlayerTrading.Query(playerno1, playerno2, playerno3);
        }
    }
}
