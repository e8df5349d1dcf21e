/*
 * Runs a tournament flow in four panels: a level list, a team picker, a round bracket, and
 * overlays for dropping out or winning. onCreateView wires the views and asks the server for the
 * tournament info. setInfo fills the level list and, when a tournament is running, fetches the
 * current round, which slides the bracket into view. Tapping a level fetches recommended teams and
 * slides to the team picker, Start creates the tournament and slides to the bracket, and MATCH
 * launches GameActivity for the chosen game. Every request shares one HTTP callback, which routes
 * the response by the requestCode field that the last request set.
 */
package com.cytanor.page.p_05_instant_match;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.TournamentListViewAdapter;
import com.cytanor.common.ToastAnalytics;
import com.cytanor.common.UtilityImage;
import com.cytanor.common.UtilityString;
import com.cytanor.model.LeagueType;
import com.cytanor.model.UniformColor;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.network.server_query.ServerQuery;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentFriendClub;
import com.cytanor.popup.DialogFragmentResourceReward;
import com.cytanor.popup.DialogFragmentShortMoneyGold;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.cpp.GameActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentInstantMatchMyTournament extends FragmentBaseServerData {
    private static final String TAG = FragmentInstantMatchMyTournament.class.getSimpleName();
    /**
     * Used for the gold check on the retry button and for the gold taken off locally in
     * startMatch; setInfo also falls back to it when the server's retryGold is 0.
     */
    private static final int MYTOURNAMENT_RETRY_GOLD = 5;
    /**
     * A gameStatus value that reloadRoundListAndScroll treats as a finished game, alongside the
     * ten-minute elapsed-time check.
     */
    private static final int Game_MyTournament_Finished = 8;

    /**
     * Always this fragment; showPushAnimation reads its root view width as the slide distance.
     */
    private Fragment fragment;
    private ActivityGameScreen activityGameScreen;
    private GlobalApplication globalApplication;

    /**
     * The retry price shown on the dropped-out retry label, taken from the info response.
     */
    private int retryGold;
    /**
     * These reward fields are filled by showGameWinnerView and read later by the winner OK handler
     * to build the reward dialog and the analytics labels; winnerRanking is 1 for winner and 2 for
     * runner-up.
     */
    private int rewardGold;
    private long rewardMoney;
    private long rewardHonor;
    private int winnerRanking;

    /**
     * These codes are stored in requestCode just before each request so that mCallback can pick
     * the matching result handler.
     */
    private static final int HTTP_REQUEST_INFO = 1000;
    private static final int HTTP_REQUEST_TEAM = 1001;
    private static final int HTTP_REQUEST_DECIDE = 1002;
    private static final int HTTP_REQUEST_GAME_LIST = 1003;
    private static final int HTTP_REQUEST_LIST_OTHER_GAME = 1005;
    private static final int HTTP_REQUEST_OTHER_CLUB_INFO = 1006;

    /**
     * Mirrors the server's integer myTournamentStatus; forValue maps the integer back to a
     * constant.
     */
    public enum TourneyStatus {
        TOURNEY_CANSTART(0),
        TOURNEY_PROGRESS(1),
        TOURNEY_ENDED(2),
        TOURNEY_FINISHED(3);

        public int getValue() { return value; }

        /**
         * Filled once in the static block below; forValue returns null for an integer with no
         * constant, so the status check in setInfo then simply fails.
         */
        private static final Map<Integer, TourneyStatus> typesByValue = new HashMap<Integer, TourneyStatus>();

        static {
            for (TourneyStatus type : TourneyStatus.values()) {
                typesByValue.put(type.value, type);
            }
        }

        private final int value;

        private TourneyStatus(int value) {
            this.value = value;
        }

        public static TourneyStatus forValue(int value) {
            return typesByValue.get(value);
        }
    }

    /**
     * Tournaments started today, taken from the server in setInfo and incremented locally after a
     * successful decide; compared against the daily limit of vipLevel + 3.
     */
    private int myTournamentTodayCount;
    private TourneyStatus tourneyStatus;
    /**
     * Index into roundNameArray, from 0 to 4, sent as roundno when listing games; 4 is the last
     * round and enables the winner and runner-up paths.
     */
    private int roundIndex;

    private KProgressHUD hud;

    /**
     * A single slot: each request method overwrites it before sending, so the handler mCallback
     * runs is decided by whichever request was sent most recently.
     */
    private int requestCode;
    /**
     * Set only by requestConnectionDecide and cleared on every callback path, so repeated Start
     * taps send one tournament creation until a response or error arrives.
     */
    private boolean isWaitingResponse = false;

    private RelativeLayout levelSelectView;
    private RelativeLayout refreshRelative;

    private ImageView photoImageView;
    private TextView descTextView;
    private ListView levelListView;
    private RelativeLayout teamSelectView;
    private TextView teamSelectTextView;
    private GridView teamGridView;

    /**
     * The server's level value from the tapped info row; it also indexes the level-name arrays,
     * where 1 maps to D and 5 to S.
     */
    private int selectedLevel;
    /**
     * Ball cost of the chosen level, passed negated to the parent fragment once the tournament is
     * created.
     */
    private int selectedBall;

    private LevelAdapter levelAdapter;
    private TeamAdapter teamAdapter;

    /**
     * infoArray backs LevelAdapter, teamArray backs TeamAdapter and supplies the usernos for
     * tournament creation, and tournamentArray holds the games of the round being shown.
     */
    private JSONArray infoArray = null;
    private JSONArray teamArray = null;
    private JSONArray tournamentArray = null;

    private HorizontalScrollView titleScrollView;
    /**
     * Measured in initTitleScrollView; the three title views are each made this wide, so scrollX
     * 0, W and 2W show the previous, current and next round title.
     */
    private int titleScrollWidth;
    private ListView roundListView;
    private TournamentListViewAdapter tournamentAdapter;

    private View trophyFooter;
    private ImageView trophyImageView;

    private RelativeLayout gameRoundView;
    private ImageView prevImageView;
    private ImageView nextImageView;
    private TextView prevTitleText;
    private TextView currTitleText;
    private TextView nextTitleText;
    private TextView startTextView;
    private TextView backTextView;
    private TextView matchTextView;
    private TextView levelTextView;

    private RelativeLayout gameOutView;
    private TextView gameOutTitleText;
    private TextView gameOutOKText;
    private TextView gameOutRetryText;

    private RelativeLayout gameWinnerView;
    private TextView gameWinTitleText;
    private ImageView gameWinImageView;
    private TextView gameWinDescText;
    private TextView gameWinOKText;

    /**
     * The game row chosen by reloadRoundListAndScroll, with prevHomeGoal, prevAwayGoal and startdt
     * added to it; startMatch builds the game intent from it.
     */
    private JSONObject matchInfoData;
    private int raiseUserno;
    private long startTimeMilli;
    private boolean isGameInProgress;

    /**
     * Carried from the listGame response to the getClub response so that the club popup knows
     * whether the other club has games and which user it belongs to.
     */
    boolean isMatchList;
    int selectedUserno;


    private interface MyAnimCallbackInterface
    {
        /**
         * Runs once the incoming view finishes its slide.
         */
        void onAnimationEnded();
    }

    /**
     * Slides one panel out and another in over 500 ms. With leftSlide true, _fromView leaves to
     * the left and _toView enters from the right. With false, the roles swap, so _toView leaves to
     * the right and _fromView comes back from the left. This lets callers pass the same pair in
     * both directions.
     */
    public void showPushAnimation(View _fromView, View _toView, boolean leftSlide, final MyAnimCallbackInterface animCallback)
    {
        // The slide distance is the root view's current width, so the fragment must already be
        // laid out for the panels to move.
        View fragView = (View) fragment.getView();

        int left;
        View fromView1;
        View toView1;
        if (leftSlide) {
            fromView1 = _fromView;
            toView1 = _toView;
            left = 0 - fragView.getWidth();
            toView1.setX(fragView.getWidth());
        } else {
            fromView1 = _toView;
            toView1 = _fromView;
            left = fragView.getWidth();
            toView1.setX(0 - fragView.getWidth());

        }
        final View fromView = fromView1;
        final View toView = toView1;

        // The outgoing view is hidden only after its slide completes, so it stays visible while it
        // moves off screen.
        fromView.animate().translationX(left).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fromView.setVisibility(View.INVISIBLE);
            }
        });

        // The incoming view is made visible before it animates, so it is seen sliding in; the
        // callback fires after it reaches x offset 0.
        toView.setVisibility(View.VISIBLE);
        toView.animate().translationX(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                toView.setVisibility(View.VISIBLE);
                if (animCallback != null)
                    animCallback.onAnimationEnded();
            }
        });
    }

    @Override
    public View onCreateView ( final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_instant_match_my_tournament, container, false);
        fragment = this;
        activityGameScreen = (ActivityGameScreen) fragment.getActivity();

        try {
            globalApplication = GlobalApplication.getGlobalApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        levelSelectView = (RelativeLayout)view.findViewById(R.id.levelSelectView);

        RelativeLayout photoRelative  = (RelativeLayout)view.findViewById(R.id.photoRelative);
        photoImageView = (ImageView)view.findViewById(R.id.photoImageView);
        // The staff image comes from the web server and Glide loads it into the photo view
        // asynchronously.
        String imageUrlPath = GlobalApplication.getWebUrl() + "/images/staff/00800z40100.png";
        int rw = photoImageView.getLayoutParams().width;
        int rh = photoImageView.getLayoutParams().height;
        Glide.with(getActivity()).load(imageUrlPath).into(photoImageView);

        descTextView = (TextView)view.findViewById(R.id.descriptionText);
        descTextView.setText(R.string.str_My_Tournament_Description);

        levelListView = (ListView)view.findViewById(R.id.levelListView);
        levelAdapter = new LevelAdapter(this);
        levelListView.setAdapter(levelAdapter);

        teamSelectView = (RelativeLayout)view.findViewById(R.id.teamSelectView);
        teamSelectTextView = (TextView)view.findViewById(R.id.teamSelectText);

        startTextView = (TextView)view.findViewById(R.id.startText);
        startTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The daily limit is vipLevel + 3; with vipLevel 2 the fifth tournament of the day
                // is the last, and once the count reaches 5 a tap plays no sound and sends
                // nothing.
                int maxMyTournament = globalApplication.vipLevel + 3;
                if (myTournamentTodayCount < maxMyTournament) {
                    GlobalApplication.playEffect(1);
                    requestConnectionDecide();
                }
            }
        });

        backTextView = (TextView)view.findViewById(R.id.backText);
        backTextView.setText(R.string.str_Back);
        backTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalApplication.playEffect(1);
                // With leftSlide false the team picker leaves to the right and the level list
                // comes back from the left.
                showPushAnimation(levelSelectView, teamSelectView, false, null);
            }
        });

        teamGridView = (GridView)view.findViewById(R.id.teamGridView);
        teamAdapter = new TeamAdapter(this);
        teamGridView.setAdapter(teamAdapter);

        refreshRelative = (RelativeLayout)view.findViewById(R.id.refreshRelative);
        refreshRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalApplication.playEffect(1);
                // Re-requests recommended teams for selectedLevel; since the team picker is
                // already visible, setResultTeam only refreshes the grid.
                requestConnectionTeam();
            }
        });

        // Start at the first round until setInfo supplies the server's round.
        roundIndex = 0;

        gameRoundView = (RelativeLayout) view.findViewById(R.id.gameRoundView);

        prevImageView = (ImageView) view.findViewById(R.id.prevImageView);
        nextImageView = (ImageView) view.findViewById(R.id.nextImageView);

        // Both arrows stay hidden until reloadRoundListAndScroll decides from the game list
        // whether they may show.
        prevImageView.setVisibility(View.INVISIBLE);
        nextImageView.setVisibility(View.INVISIBLE);

        prevImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalApplication.playEffect(1);
                // The button stays disabled until the title scroll finishes, so a second tap
                // cannot step roundIndex again mid-scroll.
                prevImageView.setEnabled(false);
                // Prev is shown only when roundIndex is above 0, here and in
                // reloadRoundListAndScroll, and a hidden view takes no clicks, so the index does
                // not go below 0 from this button.
                roundIndex--;
                if (roundIndex == 0)
                    prevImageView.setVisibility(View.INVISIBLE);
                else
                    prevImageView.setVisibility(View.VISIBLE);


                // Scrolling to 0 reveals the previous round's title during the one-second slide;
                // on completion requestGameRoundScreen snaps back to the middle, rewrites all
                // three titles for the new index, and fetches that round's games.
                ObjectAnimator animator = ObjectAnimator.ofInt(titleScrollView, "scrollX", 0);
                animator.setDuration(1000);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        requestGameRoundScreen();
                        prevImageView.setEnabled(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
            }
        });

        nextImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalApplication.playEffect(1);
                nextImageView.setEnabled(false);
                // Next is shown only when every game in the current round has scores and the round
                // is not the last, so this steps at most to index 4.
                roundIndex++;
                if (roundIndex == 0)
                    prevImageView.setVisibility(View.INVISIBLE);
                else
                    prevImageView.setVisibility(View.VISIBLE);

                // Scrolling to twice the title width reveals the next round's title before
                // requestGameRoundScreen re-centres and reloads.
                ObjectAnimator animator = ObjectAnimator.ofInt(titleScrollView, "scrollX", titleScrollWidth*2);
                animator.setDuration(1000);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        requestGameRoundScreen();
                        nextImageView.setEnabled(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
            }
        });

        titleScrollView = (HorizontalScrollView)view.findViewById(R.id.titleScrollView);
        // Returning true consumes every touch, so the titles cannot be dragged by hand and only
        // the animators move them.
        titleScrollView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        prevTitleText = (TextView)view.findViewById(R.id.prevTitleText);
        currTitleText = (TextView)view.findViewById(R.id.currentTitleText);
        nextTitleText = (TextView)view.findViewById(R.id.nextTitleText);

        matchTextView = (TextView)view.findViewById(R.id.matchText);
        matchTextView.setText(R.string.str_MATCH);
        matchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalApplication.playEffect(1);
                // A normal start, so startMatch checks the parent fragment's ball count first.
                startMatch(false);
            }
        });

        levelTextView = (TextView)view.findViewById(R.id.levelText);

        roundListView = (ListView)view.findViewById(R.id.roundList);
        // Tapping another club chains two requests, its game list and then its club info, before
        // the popup opens.
        tournamentAdapter = new TournamentListViewAdapter(this, new TournamentListViewAdapter.ClubClickListener() {
            @Override
            public void onClickOtherClub(int userno) {
                showOtherClubPopup(userno);
            }
        });

        // The trophy footer is added before setAdapter and stays hidden except in the last round,
        // where reloadRoundListAndScroll shows it.
        trophyFooter = this.getActivity().getLayoutInflater().inflate(R.layout.custom_list_item_supertournament_footer, null, false);
        trophyImageView = (ImageView)trophyFooter.findViewById(R.id.trophyImageView);
        trophyImageView.setImageResource(R.drawable.trophy_b_my_t);
        roundListView.addFooterView(trophyFooter);
        roundListView.setAdapter(tournamentAdapter);

        gameOutView = (RelativeLayout)view.findViewById(R.id.gameOutView);
        gameOutView.setVisibility(View.INVISIBLE);

        gameOutTitleText = (TextView)view.findViewById(R.id.gameOutTitle);
        // The dropped-out title is built once here from the club name held when the view is
        // created.
        String desc = activityGameScreen.gameData.clubName;
        gameOutTitleText.setText(String.format("%s,\n%s", desc, getString(R.string.str_dropped_out)));

        gameOutOKText = (TextView)view.findViewById(R.id.gameOutOK);
        gameOutOKText.setText(R.string.str_OK);
        gameOutOKText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalApplication.playEffect(1);
                gameOutView.setVisibility(View.INVISIBLE);
                // Resets status and round locally only, with no server call, then slides the
                // bracket out to the right and the level list back in.
                tourneyStatus = TourneyStatus.TOURNEY_CANSTART;
                roundIndex = 0;
                showPushAnimation(levelSelectView, gameRoundView, false, new MyAnimCallbackInterface() {
                    @Override
                    public void onAnimationEnded() {
                    }
                });
            }
        });

        gameOutRetryText = (TextView)view.findViewById(R.id.gameOutRetry);
        gameOutRetryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalApplication.playEffect(1);
                gameOutView.setVisibility(View.INVISIBLE);
                // The balance is checked against the fixed retry price; if it is short, the
                // short-of-gold dialog opens, and otherwise startMatch(true) skips the ball check
                // and takes the gold after launching.
                if (activityGameScreen.gameData.getGold() < MYTOURNAMENT_RETRY_GOLD) {
                    DialogFragmentShortMoneyGold notEnoughMoneyFragment;
                    notEnoughMoneyFragment = DialogFragmentShortMoneyGold.newInstance(1);
                    notEnoughMoneyFragment.show(getActivity().getSupportFragmentManager(), "dialog");
                } else {
                    startMatch(true);
                }
            }
        });

        gameWinnerView = (RelativeLayout)view.findViewById(R.id.gameWinnerView);
        gameWinnerView.setVisibility(View.INVISIBLE);

        gameWinTitleText = (TextView)view.findViewById(R.id.gameWinTitle);
        gameWinImageView = (ImageView)view.findViewById(R.id.gameWinImageView);
        gameWinDescText = (TextView)view.findViewById(R.id.gameWinDesc);

        gameWinOKText = (TextView)view.findViewById(R.id.gameWinOKText);
        gameWinOKText.setText(R.string.str_OK);
        gameWinOKText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalApplication.playEffect(1);
                // The reward values stored by showGameWinnerView fill the dialog; the last
                // argument is passed as given.
                DialogFragmentResourceReward dialog = DialogFragmentResourceReward.newInstance(
                        getString(R.string.str_Rewards),
                        rewardGold, rewardMoney, rewardHonor,
                        1000);
                dialog.show(getActivity().getSupportFragmentManager(), "dialog");
                dialog.setDismissCallback(new DialogFragmentResourceReward.DismissCallback() {
                    @Override
                    public void onDismissReward() {
                        // After the reward dialog closes, the state is reset and the level list
                        // returns the same way as after dropping out.
                        gameWinnerView.setVisibility(View.INVISIBLE);
                        tourneyStatus = TourneyStatus.TOURNEY_CANSTART;
                        roundIndex = 0;
                        showPushAnimation(levelSelectView, gameRoundView, false, null);

                        try {
                            // The labels are indexed by winnerRanking, which is 1 or 2, so index 0
                            // is only a filler; any exception here is swallowed so the panel reset
                            // above is unaffected.
                            String[] arrWinner = new String[]{"-", "우승", "준우승"};
                            ToastAnalytics.traceEvent("게임", "마이토너먼트 승리", arrWinner[winnerRanking], "", 1d);

                            if (rewardHonor > 0) {
                                ToastAnalytics.traceHonorAcquisition("마이토너먼트 " + arrWinner[winnerRanking], rewardHonor);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });

        // A single HUD is shown by every request method and dismissed on every callback path.
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.6f);

        // The counter label is set to zero below right after the request is sent; setInfo
        // overwrites it when the response carries myTournamentTodayCount.
        requestConnectionInfo();

        int maxMyTournament = globalApplication.vipLevel + 3;
        ActivityGameScreen act = ActivityGameScreen.activityGameScreen;
        // The daily counter sits in the activity's loanMarket view rather than in this fragment's
        // layout.
        TextView rentalCountText = (TextView) act.loanMarket.findViewById(R.id.loanCount);
        rentalCountText.setText(String.format("0 / %d", maxMyTournament));

        return view;
    }

    private void showOtherClubPopup(int userno) {
        // Stored because the second request in the chain, and the popup after it, need the userno
        // once the first response arrives.
        selectedUserno = userno;
        requestConnectionListGame(userno);
    }

    private void startMatch(boolean _isRetry) {
        if (!_isRetry) {
            // A null parent skips the ball check; with a parent, zero or fewer balls shows an
            // alert and no game starts.
            FragmentInstantMatch instantMatchFragment = (FragmentInstantMatch) getParentFragment();
            if (instantMatchFragment != null
                    && instantMatchFragment.getCurrball() <= 0) {
                DialogFragmentBasic.showBasicAlertMessage(getActivity(), getString(R.string.str_Not_Enough_Ball)); // 볼이 모자라요
                return;
            }
        }
        int homeUniformColor;
        int awayUniformColor;

        // Clears the game-tracking fields before a new launch.
        raiseUserno = -1;
        startTimeMilli = 0;

        Intent intent = new Intent(getActivity(), GameActivity.class);

        try {
            intent.putExtra("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
        } catch (Exception e) {e.printStackTrace();}

        ActivityGameScreen actScreen = (ActivityGameScreen)getActivity();
        try {
            // If this user is home, home wears this club's home colour and the away colour is
            // picked from the opponent's three by getMatchColorIndex. Otherwise home wears the
            // opponent's home colour and the away colour is picked from this club's three.
            if (matchInfoData.getInt("homeUserno") == GlobalApplication.getMyUserno()) {
                homeUniformColor = actScreen.gameData.uniformHomeColor;
                awayUniformColor = UniformColor.getMatchColorIndex(homeUniformColor,
                        new int[]{matchInfoData.getInt("awayUniformHomeColor"),
                                matchInfoData.getInt("awayUniformAwayColor"),
                                matchInfoData.getInt("awayUniformThirdColor")});
            } else {
                homeUniformColor = matchInfoData.getInt("homeUniformHomeColor");
                awayUniformColor = UniformColor.getMatchColorIndex(homeUniformColor,
                        new int[]{ actScreen.gameData.uniformHomeColor,
                         actScreen.gameData.uniformAwayColor,
                         actScreen.gameData.uniformThirdColor});
            }

            // startdt and both prev goals were put into matchInfoData by reloadRoundListAndScroll
            // rather than read straight from the server row; startdt is 0 for a game not yet
            // started.
            intent.putExtra("startdt", matchInfoData.getLong("startdt"));
            intent.putExtra("leagueType", LeagueType.LeagueType_MyTournament.getValue());
            intent.putExtra("leagueName", getResources().getString(R.string.str_My_Tournament));
            intent.putExtra("roundno", 0);
            intent.putExtra("leagueDetail", "");
            intent.putExtra("prevHomeGoal", matchInfoData.getInt("prevHomeGoal"));
            intent.putExtra("prevAwayGoal", matchInfoData.getInt("prevAwayGoal"));
            intent.putExtra("matchno", matchInfoData.getInt("gameno"));
            intent.putExtra("homeUserno", matchInfoData.getInt("homeUserno"));
            intent.putExtra("awayUserno", matchInfoData.getInt("awayUserno"));
            intent.putExtra("homeClubName", matchInfoData.getString("homeClubName"));
            intent.putExtra("awayClubName", matchInfoData.getString("awayClubName"));
            intent.putExtra("homeUniformColor", homeUniformColor);
            intent.putExtra("awayUniformColor", awayUniformColor);

            intent.putExtra("homeEmblem1", matchInfoData.getInt("homeEmblem1"));
            intent.putExtra("homeEmblem2", matchInfoData.getInt("homeEmblem2"));
            intent.putExtra("homeEmblem3", matchInfoData.getInt("homeEmblem3"));
            intent.putExtra("homeEmblem1Color", matchInfoData.getInt("homeEmblem1Color"));
            intent.putExtra("homeEmblem2Color", matchInfoData.getInt("homeEmblem2Color"));
            intent.putExtra("homeEmblem3Color", matchInfoData.getInt("homeEmblem3Color"));

            intent.putExtra("awayEmblem1", matchInfoData.getInt("awayEmblem1"));
            intent.putExtra("awayEmblem2", matchInfoData.getInt("awayEmblem2"));
            intent.putExtra("awayEmblem3", matchInfoData.getInt("awayEmblem3"));
            intent.putExtra("awayEmblem1Color", matchInfoData.getInt("awayEmblem1Color"));
            intent.putExtra("awayEmblem2Color", matchInfoData.getInt("awayEmblem2Color"));
            intent.putExtra("awayEmblem3Color", matchInfoData.getInt("awayEmblem3Color"));

            intent.putExtra("isMyTourneyRetry", _isRetry);
            // The activity starts only after every key has been read, so a missing key throws
            // before launch and no gold is taken.
            startActivity(intent);

            if (_isRetry) {
                // On a retry the local balance drops by the fixed price once the game is launched,
                // and the spend is traced.
                int gold = ActivityGameScreen.activityGameScreen.gameData.getGold();
                ActivityGameScreen.activityGameScreen.gameData.setGold(gold - MYTOURNAMENT_RETRY_GOLD);

                ToastAnalytics.traceEvent("게임", "마이토너먼트 재도전", "", "", 1d);
                ToastAnalytics.traceGoldConsumption("마이토너먼트 재도전", MYTOURNAMENT_RETRY_GOLD);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When the bracket is showing, the title strip snaps to the middle with no animation and the
     * titles are rewritten; prev and next are set only when a neighbouring round exists, so at
     * index 0 or 4 that title keeps its old text. The game list is fetched even when the bracket
     * is hidden.
     */
    private void requestGameRoundScreen() {
        if (gameRoundView.getVisibility() == View.VISIBLE) {
            ObjectAnimator animator = ObjectAnimator.ofInt(titleScrollView, "scrollX", titleScrollWidth);
            animator.setDuration(0);
            animator.start();

            if (roundIndex > 0) prevTitleText.setText(roundNameArray[roundIndex-1]);
            currTitleText.setText(roundNameArray[roundIndex]);
            if (roundIndex < roundNameArray.length - 1) nextTitleText.setText(roundNameArray[roundIndex+1]);
        }
        requestConnectionGameList();
    }

    /**
     * Five rounds, so roundNameArray.length - 1, which is 4, marks the last round throughout.
     */
    private final int[] roundNameArray = {
            R.string.str_ROUND_OF_32,
            R.string.str_ROUND_OF_16,
            R.string.str_QUARTER_FINAL,
            R.string.str_SEMI_FINAL,
            R.string.str_FINAL,
    };

    /**
     * Applies the info response field by field, and any missing key stops the rest silently. When
     * the status is in progress or ended, it fetches the round, and because the level list is
     * still visible setResultGameList slides the bracket in. The today count changes only when the
     * key is present and otherwise keeps its last value, which starts at 0.
     */
    private void setInfo(final JSONObject resultData)
    {
        try {
            retryGold = resultData.getInt("retryGold");
            // A server value of 0 falls back to the local retry price.
            if (retryGold == 0) retryGold = MYTOURNAMENT_RETRY_GOLD;
            // A marker character sits between the label and the amount, and getMoneyGoldImageText
            // receives the whole string.
            String tempStr = String.format("%s  \u24d6  %d", getResources().getString(R.string.str_Retry_Tournament), retryGold);
            gameOutRetryText.setText(UtilityImage.getMoneyGoldImageText(this.getActivity().getBaseContext(), tempStr));

            tourneyStatus = TourneyStatus.forValue(resultData.getInt("myTournamentStatus"));
            roundIndex = resultData.getInt("myTournamentRoundno");

            infoArray = resultData.getJSONArray("info");
            levelAdapter.notifyDataSetChanged();

            if (tourneyStatus == TourneyStatus.TOURNEY_PROGRESS || tourneyStatus == TourneyStatus.TOURNEY_ENDED) {
                requestGameRoundScreen();
            }

            int maxMyTournament = globalApplication.vipLevel + 3;
            ActivityGameScreen act = ActivityGameScreen.activityGameScreen;
            if (resultData.has("myTournamentTodayCount")) {
                myTournamentTodayCount = resultData.getInt("myTournamentTodayCount");
                TextView rentalCountText = (TextView) act.loanMarket.findViewById(R.id.loanCount);
                rentalCountText.setText(String.format("%d / %d", myTournamentTodayCount, maxMyTournament));
            }

            // The Start button turns gray once the count reaches the limit; the click handler
            // blocks the request on the same comparison.
            if (myTournamentTodayCount >= maxMyTournament) {
                startTextView.setBackgroundResource(R.drawable.rect_gray_r2);
            } else {
                startTextView.setBackgroundResource(R.drawable.rect_2bb683_r2);
            }

        } catch (JSONException e) {
        }
    }

    /**
     * Lists the levels in infoArray with their winner and runner-up rewards; a tap passes the row
     * and its displayed title to onSelectLevel.
     */
    private class LevelAdapter extends BaseAdapter {
        private class ViewHolder {
            private TextView levelTitleTextView;
            private TextView winnerTextView;
            private TextView runnerUpTextView;
            private int row;
        }

        private Context mContext = null;
        private FragmentInstantMatchMyTournament tourneyFragment;

        public LevelAdapter(FragmentInstantMatchMyTournament frag) {
            mContext = frag.getActivity();
            tourneyFragment = frag;
        }

        @Override
        public int getCount() {
            // Zero rows until setInfo stores the info array.
            return infoArray == null ? 0 : infoArray.length();
        }

        @Override
        public Object getItem(int position) {
            Object obj = null;
            try {
                obj = infoArray.get(position);
            } catch (JSONException e) {
            }
            return obj;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The click listener reads the position stored in the holder on every bind, so a recycled
            // convertView selects the level it currently shows, together with its current title.

            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_list_item_mytournament_level, parent, false);
                holder = new ViewHolder();
                holder.levelTitleTextView = (TextView)convertView.findViewById(R.id.levelTitle);
                holder.winnerTextView = (TextView)convertView.findViewById(R.id.winnerText);
                holder.runnerUpTextView = (TextView)convertView.findViewById(R.id.runnerUpText);
                convertView.setTag(holder);

                // The listener is attached once per newly inflated row view and reads the title
                // text at click time, so it matches whatever the row shows then.
                TextView tempTextView = holder.levelTitleTextView;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalApplication.playEffect(1);
                        String levelTitle = tempTextView.getText().toString();
                        onSelectLevel(holder.row, levelTitle);
                    }
                });
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            // Updated on every bind, including recycled views.
            holder.row = position;

            try {
                JSONObject rowData = (JSONObject)infoArray.get(position);
                // Even rows get a white background and odd rows a tinted one.
                if (position % 2 == 0) {
                    convertView.setBackgroundResource(R.drawable.rect_ffffff_r8);
                } else {
                    convertView.setBackgroundResource(R.drawable.rect_e5effa_r8);
                }

                // Tournament level title
                String levelTitle = getString(R.string.str_Tournament_Level);
                // The placeholder character in the level string is replaced by the row's name,
                // then uppercased with Locale.US so that locale-specific case rules do not change
                // the letters.
                levelTitle = levelTitle.replace("\u24a9", rowData.getString("name"));
                holder.levelTitleTextView.setText(levelTitle.toUpperCase(Locale.US));

                // Winner
                int wonGold   = rowData.getInt("winRewardGold");
                int wonMoney  = rowData.getInt("winRewardMoney");
                int wonHonor  = rowData.getInt("winRewardHonor");
                String winnerText = getString(R.string.str_Winner);
                if (wonGold > 0) {
                    String strGold = UtilityString.getShortNumberFormat(wonGold);
                    winnerText += String.format(" \u24d6 %s", strGold);
                }

                if (wonMoney > 0) {
                    String strMoney = UtilityString.getShortNumberFormat(wonMoney);
                    winnerText += String.format(" \u24dc %s", strMoney);
                }

                if (wonHonor > 0) {
                    String strHonor = UtilityString.getShortNumberFormat(wonHonor);
                    winnerText += String.format(" \u24d7 %s", strHonor);
                }
                holder.winnerTextView.setText(UtilityImage.getMoneyGoldImageText(mContext, winnerText));

                // Runner up
                int lostGold  = rowData.getInt("runnerUpRewardGold");
                int lostMoney = rowData.getInt("runnerUpRewardMoney");
                int lostHonor = rowData.getInt("runnerUpRewardHonor");
                String runnerUpText = getString(R.string.str_Runner_Up);

                if (lostGold > 0) {
                    String strGold = UtilityString.getShortNumberFormat(lostGold);
                    runnerUpText += String.format("  \u24d6 %s", strGold);
                }

                if (lostMoney > 0) {
                    String strMoney = UtilityString.getShortNumberFormat(lostMoney);
                    runnerUpText += String.format("  \u24dc %s", strMoney);
                }

                if (lostHonor > 0) {
                    String strHonor = UtilityString.getShortNumberFormat(lostHonor);
                    runnerUpText += String.format("  \u24d7 %s", strHonor);
                }
                holder.runnerUpTextView.setText(UtilityImage.getMoneyGoldImageText(mContext, runnerUpText));
            } catch (JSONException e) {
            }
            return convertView;
        }
    }

    /**
     * On the first result the level list slides out and the grid refreshes after the slide; on a
     * refresh the picker is already visible, so the grid updates at once.
     */
    private void setResultTeam(final JSONObject resultData)
    {
        try {
            teamArray = resultData.getJSONArray("listTeam");
            if (teamSelectView.getVisibility() != View.VISIBLE) {
                showPushAnimation(levelSelectView, teamSelectView, true, new MyAnimCallbackInterface() {
                    @Override
                    public void onAnimationEnded() {
                        teamAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                teamAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
        }
    }

    private void setResultDecide(final JSONObject resultData)
    {
        // The parent must be a FragmentInstantMatch; its ball count is changed by minus the
        // level's ball cost, for example -3 for a level costing 3.
        FragmentInstantMatch instantFrag = (FragmentInstantMatch)getParentFragment();
        instantFrag.changeMatchBallCount(0 - selectedBall);

        roundIndex = 0;

        // selectedLevel indexes this array directly, so 3 gives Level C; index 0 is an empty
        // filler.
        String[] arrLevel = new String[]{"", "Level D", "Level C", "Level B", "Level A", "Level S"};
        levelTextView.setText(arrLevel[selectedLevel]);

        // The bracket is filled before the slide, and initTitleScrollView runs only after the
        // slide because the title strip's width is 0 until the panel is shown.
        reloadRoundListAndScroll(resultData);
        showPushAnimation(teamSelectView, gameRoundView, true, new MyAnimCallbackInterface() {
            @Override
            public void onAnimationEnded() {
                initTitleScrollView();
            }
        });

        try {
            String[] arrLevel2 = new String[]{"-", "LEVEL_D", "LEVEL_C", "LEVEL_B", "LEVEL_A", "LEVEL_S"};
            ToastAnalytics.traceEvent("게임", "마이토너먼트", arrLevel2[selectedLevel], "", 1d);
        } catch (Exception e) {
        }

        // The count is raised locally instead of being re-read, then the label and button colour
        // are refreshed against the same limit used by setInfo.
        myTournamentTodayCount++;
        int maxMyTournament = globalApplication.vipLevel + 3;
        ActivityGameScreen act = ActivityGameScreen.activityGameScreen;
        TextView rentalCountText = (TextView) act.loanMarket.findViewById(R.id.loanCount);
        rentalCountText.setText(String.format("%d / %d", myTournamentTodayCount, maxMyTournament));

        if (myTournamentTodayCount >= maxMyTournament) {
            startTextView.setBackgroundResource(R.drawable.rect_gray_r2);
        } else {
            startTextView.setBackgroundResource(R.drawable.rect_2bb683_r2);
        }
    }

    /**
     * Sizes the three titles to the strip's measured width and centres the strip instantly; with a
     * width of 600, scrollX 600 shows the current round, 0 the previous and 1200 the next. It also
     * sets the prev arrow and the titles for roundIndex.
     */
    private void initTitleScrollView() {
        titleScrollWidth = titleScrollView.getWidth();

        prevTitleText.getLayoutParams().width = titleScrollWidth;
        currTitleText.getLayoutParams().width = titleScrollWidth;
        nextTitleText.getLayoutParams().width = titleScrollWidth;

        ObjectAnimator animator = ObjectAnimator.ofInt(titleScrollView, "scrollX", titleScrollWidth);
        animator.setDuration(0);
        animator.start();

        if (roundIndex == 0) prevImageView.setVisibility(View.INVISIBLE);
        else prevImageView.setVisibility(View.VISIBLE);

        if (roundIndex > 0) prevTitleText.setText(roundNameArray[roundIndex-1]);
        currTitleText.setText(roundNameArray[roundIndex]);
        if (roundIndex < roundNameArray.length - 1) nextTitleText.setText(roundNameArray[roundIndex+1]);
    }

    /**
     * The level list is visible only when the game list comes from setInfo's request; in that case
     * the bracket slides in, and when paging between rounds it is already showing and only the
     * list reloads.
     */
    private void setResultGameList(final JSONObject resultData) {
        reloadRoundListAndScroll(resultData);

        if (levelSelectView.getVisibility() == View.VISIBLE) {
            showPushAnimation(levelSelectView, gameRoundView, true, new MyAnimCallbackInterface() {
                @Override
                public void onAnimationEnded() {
                    initTitleScrollView();
                }
            });
        }
    }

    /**
     * Stores the rewards for the OK handler and fills the overlay. Ranking 1 shows the trophy and
     * the winner text, while any other ranking shows this club's emblem and the runner-up text.
     * Both callers pass 0 for gold.
     */
    private void showGameWinnerView(int _ranking, int _money, int _gold, int _honor) {
        Log.d(TAG, "showGameWinnerView called");

        rewardGold = _gold;
        rewardMoney = _money;
        rewardHonor = _honor;
        winnerRanking = _ranking;
        gameWinnerView.setVisibility(View.VISIBLE);

        String winString;
        String descString;
        if (_ranking == 1) {
            winString = getString(R.string.str_Winner);
            descString = getString(R.string.str_won_the_tourney);
            gameWinImageView.setImageResource(R.drawable.trophy_b_my_t);
        } else {
            winString = getString(R.string.str_Runner_Up);
            descString = getString(R.string.str_finished_in_second_place);
            // 클럽엠블럼 이미지

            Drawable drawableMyEmblem = UtilityImage.GetEmblemImage(
                    activityGameScreen.getBaseContext(),
                    activityGameScreen.gameData.emblem1,
                    activityGameScreen.gameData.emblem2,
                    activityGameScreen.gameData.emblem3,
                    activityGameScreen.gameData.emblem1Color,
                    activityGameScreen.gameData.emblem2Color,
                    activityGameScreen.gameData.emblem3Color);
            gameWinImageView.setImageDrawable(drawableMyEmblem);
        }

        // 타이틀
        String clubName = activityGameScreen.gameData.clubName;
        // The title is the label and club name on two lines; spans make the label 14dp regular
        // dark gray and the club name 16dp bold, sized in dp because the second size-span argument
        // is true.
        String titleString = winString + "\n" + clubName;
        SpannableStringBuilder titleSpanBuilder = new SpannableStringBuilder();
        titleSpanBuilder.append(titleString);

        int start = titleString.indexOf(winString);
        int len = winString.length();
        titleSpanBuilder.setSpan(new ForegroundColorSpan(Color.rgb(51, 51, 51)), start, start + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleSpanBuilder.setSpan(new AbsoluteSizeSpan(14, true), start, start + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleSpanBuilder.setSpan(new StyleSpan(Typeface.NORMAL), start, start + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = titleString.indexOf(clubName);
        len = clubName.length();
        titleSpanBuilder.setSpan(new ForegroundColorSpan(Color.rgb(75, 75, 75)), start, start + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleSpanBuilder.setSpan(new AbsoluteSizeSpan(16, true), start, start + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleSpanBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, start + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        gameWinTitleText.setText(titleSpanBuilder);

        // 설명
        String descStr = String.format("%s,\n\n%s\n\n[%s  ", clubName, descString, getString(R.string.str_Rewards));
        String delimeter = "";

        if (_gold > 0) {
            String strGold = UtilityString.getShortNumberFormat(_gold);
            descStr += String.format("\u24d6 %s]", strGold);
            delimeter = "  ";
        }

        if (_money > 0) {
            String strMoney = UtilityString.getShortNumberFormat(_money);
            descStr += String.format("%s\u24dc %s", delimeter, strMoney);
            delimeter = "  ";
        }

        if (_honor > 0) {
            String strHonor = UtilityString.getShortNumberFormat(_honor);
            descStr += String.format("%s\u24d7 %s", delimeter, strHonor);
        }
        descStr += "]";

        gameWinDescText.setText(UtilityImage.getMoneyGoldImageText(activityGameScreen , descStr));
    }

    /**
     * Only shows the overlay; its title and retry label were set during creation and by setInfo.
     */
    private void showGameDroppedOutView() {
        Log.d(TAG, "showGameDroppedOutView called");
        gameOutView.setVisibility(View.VISIBLE);
    }

    /**
     * True only when every game has both goals other than -1, and also for an empty list; any row
     * that fails to parse returns false. It decides whether the next-round arrow appears.
     */
    private boolean isTournamentDone() {
        for (int i = 0; i < tournamentArray.length(); ++i) {
            try {
                JSONObject rowData = (JSONObject) tournamentArray.get(i);
                if ((rowData.getInt("homeGoal") == -1) || (rowData.getInt("awayGoal") == -1)) {
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Loads one round's games and works out this user's state. The first game containing this
     * user, where the loop stops, decides the outcome. Unstarted means the next match, and in
     * progress means the MATCH label reads In Progress. A finished game with no winner id records
     * the score. A loss shows runner-up or dropped out, and a win shows winner in the last round
     * or otherwise disables MATCH. Arrows, trophy, adapter and scroll position update unless a
     * result overlay returned early.
     */
    private void reloadRoundListAndScroll(final JSONObject resultData) {
        try {
            tournamentArray = resultData.getJSONArray("listGame");
            int level = -1;
            if (resultData.has("myTournamentLevel")) {
                level = resultData.getInt("myTournamentLevel");
            }
            if (level > 0) {
                // Shown only when the response carries a positive level, for example 5 gives Level
                // S.
                String[] arrLevel = new String[]{"", "Level D", "Level C", "Level B", "Level A", "Level S"};
                levelTextView.setText(arrLevel[level]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        int nextGameIndex = -1;
        int myUserno = GlobalApplication.getMyUserno();
        int oldHomeGoal = -1;
        int oldAwayGoal = -1;
        long nowTime = System.currentTimeMillis();

        String matchString = getString(R.string.str_MATCH);
        matchTextView.setEnabled(true);
        isGameInProgress = false;

        for (int i = 0; i < tournamentArray.length(); ++i) {
            JSONObject rowData = null;
            int homeUserno;
            int awayUserno;
            int gameStatus = 0;
            // These locals shadow the fields of the same name, so the loop never changes the
            // fields.
            int raiseUserno;
            long startTimeMilli = 0;
            long gameEndTime = 0;
            try {
                rowData = (JSONObject) tournamentArray.get(i);
                homeUserno = rowData.getInt("homeUserno");
                awayUserno = rowData.getInt("awayUserno");
                // Read only so that a row without gameno is skipped along with rows missing the
                // other required keys.
                rowData.getInt("gameno");
                raiseUserno = rowData.getInt("raiseUserno");
                // gameStatus and startdt are optional and default to 0, so a row without startdt
                // counts as not yet started.
                try { gameStatus = rowData.getInt("gameStatus");} catch (JSONException je) { }
                try { startTimeMilli = rowData.getLong("startdt"); } catch (JSONException je) { }
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }


            // Games between two other clubs are passed over; only this user's games set the match
            // state.
            if ((homeUserno == myUserno) || (awayUserno == myUserno)) {
                // A game counts as over ten minutes after it starts; starting at 1,000,000 ms it
                // ends at 1,600,000 ms.
                gameEndTime = startTimeMilli + 10 * 60 * 1000;
                if (startTimeMilli == 0) {
                    // 다음 매치
                    nextGameIndex = i;
                    // matchInfoData is the same JSONObject as the list row, so the keys put below
                    // also appear in tournamentArray.
                    matchInfoData = rowData;
                    try {
                        matchInfoData.put("prevHomeGoal", oldHomeGoal);
                        matchInfoData.put("prevAwayGoal", oldAwayGoal);
                        matchInfoData.put("startdt", startTimeMilli);
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (gameStatus == Game_MyTournament_Finished || nowTime >= gameEndTime) {
                        // A raiseUserno of 0 keeps the game's score for the next match, with the
                        // away goal stored as prevHomeGoal and the home goal as prevAwayGoal.
                        if (raiseUserno == 0) {
                            Log.d(TAG, "raiseUserno == 0");
                            oldHomeGoal = -1;
                            try {
                                oldHomeGoal = rowData.getInt("awayGoal");
                            } catch (JSONException je) { }

                            oldAwayGoal = -1;
                            try {
                                oldAwayGoal = rowData.getInt("homeGoal");
                            } catch (JSONException je) { }
                        } else {
                            // Another user's id here means this user lost: the last round shows
                            // the runner-up overlay, and any earlier round keeps this game for a
                            // retry with startdt 0 and shows the dropped-out overlay.
                            if (myUserno != raiseUserno) {
                                if (roundIndex == (roundNameArray.length - 1)) {
                                    try {
                                        int rewardMoney = resultData.getInt("rewardMoney");
                                        int rewardHonor = resultData.getInt("rewardHonor");
                                        showGameWinnerView(2, rewardMoney, 0, rewardHonor);
                                        return;
                                    } catch (JSONException e) { e.printStackTrace(); }
                                } else {
                                    matchInfoData = rowData;
                                    try {
                                        matchInfoData.put("prevHomeGoal", oldHomeGoal);
                                        matchInfoData.put("prevAwayGoal", oldAwayGoal);
                                        matchInfoData.put("startdt", 0);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        continue;
                                    }
                                    showGameDroppedOutView();
                                    return;
                                }
                            } else {
                                // This user's id means a win: in the last round the winner overlay
                                // opens, and in earlier rounds MATCH is blanked and disabled until
                                // the next round.
                                if (roundIndex == (roundNameArray.length - 1)) {
                                    try {
                                        int rewardMoney = resultData.getInt("rewardMoney");
                                        int rewardHonor = resultData.getInt("rewardHonor");
                                        showGameWinnerView(1, rewardMoney, 0, rewardHonor);
                                        return;
                                    } catch (JSONException e) { e.printStackTrace(); }
                                } else {
                                    matchString = "";
                                    matchTextView.setEnabled(false);
                                }
                            }
                        }
                    } else {
                        try {
                            // A running game gets -1 goals so that the adapter and
                            // isTournamentDone treat it as unplayed.
                            rowData.put("homeGoal", -1);
                            rowData.put("awayGoal", -1);
                            tournamentArray.put(i, rowData);
                            matchInfoData = rowData;
                            matchInfoData.put("prevHomeGoal", oldHomeGoal);
                            matchInfoData.put("prevAwayGoal", oldAwayGoal);
                            matchInfoData.put("startdt", startTimeMilli);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            continue;
                        }
                        isGameInProgress = true;
                        matchString = getString(R.string.str_In_Progress);
                        break;
                    }
                }
            }
        }

        matchTextView.setText(matchString);

        {
            // Next shows only when all games are scored and a later round exists; prev shows
            // whenever roundIndex is above 0.
            if (isTournamentDone() && (roundIndex != (roundNameArray.length - 1)))
                nextImageView.setVisibility(View.VISIBLE);
            else
                nextImageView.setVisibility(View.INVISIBLE);

            if (roundIndex == 0)
                prevImageView.setVisibility(View.INVISIBLE);
            else
                prevImageView.setVisibility(View.VISIBLE);
        }

        boolean isLastRound = false;
        if (roundIndex == (roundNameArray.length - 1)) {
            isLastRound = true;
            trophyImageView.setVisibility(View.VISIBLE);
        } else {
            trophyImageView.setVisibility(View.GONE);
        }

        tournamentAdapter.setTournamentArray(tournamentArray, false, isLastRound);
        tournamentAdapter.notifyDataSetChanged();

        {
            // Outside the last round the focus row is half the game index, so game 5 scrolls to
            // row 2; in the last round the index is used as is, and with no upcoming game it is 0.
            int focusIndex = 0;
            if (nextGameIndex != -1) {
                if (isLastRound == false) {
                    focusIndex = nextGameIndex / 2;
                } else {
                    focusIndex = nextGameIndex;
                }
            }
            if (tournamentArray.length() > 0) {
                roundListView.smoothScrollToPositionFromTop(focusIndex, 0);
            }
        }
    }

    /**
     * Each request method sets requestCode, sends through FBMService with mCallback and shows the
     * HUD.
     */
    private void requestConnectionInfo()
    {
        Bundle params = new Bundle();
        try {
            params.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
        } catch (Exception e) {e.printStackTrace();}

        String strUrl = FBMService.getBaseUrl() + "/mytournament/myTournamentInfo";
        requestCode = HTTP_REQUEST_INFO;
        FBMService.request(strUrl, params, mCallback);
        hud.show();
    }

    private void requestConnectionTeam()
    {
        Bundle params = new Bundle();
        try {
            params.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
            params.putInt("level", selectedLevel);
        } catch (Exception e) {e.printStackTrace();}

        // Recommended teams for the level chosen in onSelectLevel; the result goes to
        // setResultTeam.
        String strUrl = FBMService.getBaseUrl() + "/mytournament/recommendTeam";
        requestCode = HTTP_REQUEST_TEAM;
        FBMService.request(strUrl, params, mCallback);
        hud.show();
    }

    /**
     * Builds the query string by hand, with the level and one repeated userno pair for each
     * recommended team; level 3 with teams 11 and 12 ends in level=3&userno=11&userno=12. It then
     * sends the URL through FBMService's request overload that takes the activity and a full URL.
     */
    private void requestConnectionDecide()
    {
        // The repeat guard applies only to this request.
        if (isWaitingResponse == true) return;
        String strUrl = FBMService.getBaseUrl() + "/mytournament/makeMyTournament";
        strUrl += "?";

        try {
            strUrl += "authKey=";
            strUrl += GlobalApplication.getGlobalApplicationContext().authKey;
            strUrl += "&level=";
            strUrl += selectedLevel;

            for (int i=0; i < teamArray.length(); i++) {
                int userno = ((JSONObject) teamArray.get(i)).getInt("userno");
                strUrl += "&userno=";
                strUrl += userno;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        requestCode = HTTP_REQUEST_DECIDE;
        FBMService.request(getActivity(), strUrl, mCallback);
        hud.show();
        isWaitingResponse = true;
    }

    private void requestConnectionGameList()
    {
        Bundle params = new Bundle();
        try {
            params.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
            // roundIndex selects which round's games the server returns.
            params.putInt("roundno", roundIndex);
        } catch (Exception e) {e.printStackTrace();}

        String strUrl = FBMService.getBaseUrl() + "/mytournament/listMyTournament";
        requestCode = HTTP_REQUEST_GAME_LIST;
        FBMService.request(strUrl, params, mCallback);
        hud.show();
    }

    private void requestConnectionListGame(int userno)
    {
        Bundle params = new Bundle();
        try {
            params.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
        } catch (Exception e) {e.printStackTrace();}
        params.putInt("otherUserno", userno);

        // Goes to the redirect base URL and passes the tapped club's userno as otherUserno; the
        // response is only checked for games.
        String strUrl = FBMService.getRedirectUrl() + "/game/listGame";
        requestCode = HTTP_REQUEST_LIST_OTHER_GAME;
        FBMService.request(strUrl, params, mCallback);
        hud.show();
    }

    private void requestConnectionOtherClubInfo(int userno)
    {
        Bundle params = new Bundle();
        try {
            params.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
        } catch (Exception e) {e.printStackTrace();}
        params.putInt("userno", userno);

        // Fetches the tapped club's details, which open the club popup in mCallback.
        String strUrl = FBMService.getBaseUrl() + "/club/getClub";
        requestCode = HTTP_REQUEST_OTHER_CLUB_INFO;
        FBMService.request(strUrl, params, mCallback);
        hud.show();
    }

    /**
     * Fills the team picker's title and Start label from the tapped row, then stores the level and
     * ball cost and requests teams, which slides the picker in. Any missing key stops it before
     * the request.
     */
    private void onSelectLevel(int row, String levelTitle) {
        Log.d(TAG, "selected row:" + row);
        try {
            JSONObject rowData = (JSONObject)infoArray.get(row);
            teamSelectTextView.setText(levelTitle);

            int ball = rowData.getInt("ball");
            int maxMyTournament = globalApplication.vipLevel + 3;
            // At the daily limit, Start shows the over-limit text instead of the cost.
            if (myTournamentTodayCount >= maxMyTournament) {
                startTextView.setText(R.string.str_MyTournamentCountOver);
            } else {
                // With a cost of 3, the label is the start text, then "(Ball)", then 3, and an
                // ImageSpan over the "(Ball)" characters draws the ball bitmap there.
                String tempStr = String.format("%s  (Ball)  %d", getString(R.string.str_Start_Tournament), ball);
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(tempStr);
                String imageStr = "(Ball)";
                int start = tempStr.indexOf(imageStr);
                int len = imageStr.length();

                ssb.setSpan(new ImageSpan(this.getActivity(), GlobalApplication.getBallBitmap()), start, start + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                startTextView.setText(ssb);
            }

            selectedLevel = rowData.getInt("level");
            selectedBall = ball;
            requestConnectionTeam();

        } catch (JSONException e) {
        }
    }

    /**
     * Shows each recommended team's emblem, drawn from the six emblem fields of its row.
     */
    private class TeamAdapter extends BaseAdapter {
        private Context mContext = null;

        public TeamAdapter(FragmentInstantMatchMyTournament instantMatchMyTournamentFragment) {
            mContext = instantMatchMyTournamentFragment.getActivity();
        }

        @Override
        public int getCount() {
            return teamArray == null ? 0 : teamArray.length();
        }

        @Override
        public Object getItem(int position) {
            Object obj = null;
            try {
                obj = teamArray.get(position);
            } catch (JSONException e) {
            }
            return obj;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_grid_item_mytournament_team, parent, false);
                holder = new ViewHolder();
                holder.emblemImageView = (ImageView)convertView.findViewById(R.id.emblemImage);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
                // A recycled cell is cleared first, so a row that fails to parse shows no emblem
                // instead of the previous team's.
                holder.emblemImageView.setImageDrawable(null);
            }
            try {
                JSONObject rowData = (JSONObject)teamArray.get(position);
                int emblem1 = rowData.getInt("emblem1");
                int emblem2 = rowData.getInt("emblem2");
                int emblem3 = rowData.getInt("emblem3");
                int emblem1Color = rowData.getInt("emblem1Color");
                int emblem2Color = rowData.getInt("emblem2Color");
                int emblem3Color = rowData.getInt("emblem3Color");

                final Drawable d = UtilityImage.GetEmblemImage(mContext,
                        emblem1, emblem2, emblem3, emblem1Color, emblem2Color, emblem3Color);
                holder.emblemImageView.setImageDrawable(d);
            } catch (JSONException e) {
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView emblemImageView;
        }
    }

    /**
     * The one callback shared by every request. It reads resultData before resultCode, so a
     * response without resultData only logs. A resultCode of 100 goes to the handler chosen by
     * requestCode, and any other code shows the server's resultMessage.
     */
    private HttpClient.HttpCallback mCallback = new HttpClient.HttpCallback() {

        @Override
        public void onSuccess(final Object response) {
            hud.dismiss();
            try {
            final JSONObject resultData = ((JSONObject)response).getJSONObject("resultData");
                int resultCode = ((JSONObject)response).getInt("resultCode");
                if (resultCode == 100) {
                    if (requestCode == HTTP_REQUEST_INFO) {
                        setInfo(resultData);
                    } else if (requestCode == HTTP_REQUEST_TEAM) {
                        setResultTeam(resultData);
                    } else if (requestCode == HTTP_REQUEST_DECIDE) {
                        setResultDecide(resultData);
                    } else if (requestCode == HTTP_REQUEST_GAME_LIST) {
                        setResultGameList(resultData);
                    } else if (requestCode == HTTP_REQUEST_LIST_OTHER_GAME) {
                        // isMatchList is true only when the other club's listGame exists and has
                        // at least one game; getClub follows for the same user.
                        SERVER_DATA serverData = ServerQuery.getData(resultData);
                        isMatchList = false;
                        if (serverData.mapDataArraySub.containsKey("listGame")) {
                            if (serverData.mapDataArraySub.get("listGame").size() > 0) {
                                isMatchList = true;
                            }
                        }
                        requestConnectionOtherClubInfo(selectedUserno);
                    } else if (requestCode == HTTP_REQUEST_OTHER_CLUB_INFO) {
                        // Removes any fragment already tagged "dialog" in the same transaction,
                        // adds it to the back stack, and shows the club popup with the userno
                        // added to its data as a string.
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        ft.addToBackStack(null);
                        SERVER_DATA serverData = ServerQuery.getData(resultData);
                        serverData.mapData.put("userno", "" + selectedUserno);
                        DialogFragmentFriendClub newFragment = DialogFragmentFriendClub.newInstance(isMatchList, serverData);
                        newFragment.show(ft, "dialog");
                    }
                }  else {
                    String resultMessage = ((JSONObject)response).getString("resultMessage");
                    final boolean isFinishActivityOnOkClick = false;

                    DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMessage, null, isFinishActivityOnOkClick);
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared after every success path, including errors caught above, so Start can send
            // again.
            isWaitingResponse = false;
        }

        @Override
        public void onFailure(final int errCode, final String response) {
            isWaitingResponse = false;
            hud.dismiss();

            final boolean isFinishActivityOnOkClick = false;
            // Shows the failure text from the HTTP layer in an alert that does not finish the
            // activity.
            DialogFragmentBasic.showBasicAlertMessage(getActivity(), response, null, isFinishActivityOnOkClick);
        }

        @Override
        public void onException(Throwable e) {
            isWaitingResponse = false;
            hud.dismiss();
            // Any thrown error shows a generic server-error message instead of the error itself.
            String errMsg = getResources().getString(R.string.str_Server_Error);
            DialogFragmentBasic.showBasicAlertMessage(getActivity(), errMsg, null, false);
        }
    };
}
