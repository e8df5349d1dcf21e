/*
 * Shows a cup or league competition screen with two tabs: a round-by-round bracket, or a group
 * table for the group stage, and a player ranking list. onCreateView picks the round names for the
 * league type and reads the saved round and group from the activity's game data. After layout it
 * sizes a three-slot title strip and loads the current round. Rounds load either through
 * FBMService with mCallback, or through query objects whose answers come back in QuerySuccess,
 * which also drives the player ranking and the other-club popup. roundIndex is the shared state:
 * the arrow buttons change it, animate the title strip, and reload the round when the animation
 * ends.
 */
package com.cytanor.page.p_01_competition;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.GroupRankingListViewAdapter;
import com.cytanor.adapter.array_list_view.PlayerRankingListViewAdapter;
import com.cytanor.adapter.array_list_view.TournamentListViewAdapter;
import com.cytanor.model.LeagueCheck;
import com.cytanor.model.LeagueType;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.cytanor.network.server_query.QueryClubGetClub;
import com.cytanor.network.server_query.QueryGameListGameFriend;
import com.cytanor.network.server_query.QueryListChampInterLeagueRanking;
import com.cytanor.network.server_query.QueryListPlayerRanking;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentFriendClub;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * QuerySuccess overrides the base class hook and is the single return point for the four query
 * objects built in onCreateView, each of which is given this fragment.
 */
public class FragmentCompetitionCup extends FragmentBaseServerData {
    // 디버깅용 태그
    private static final String TAG = FragmentCompetitionCup.class.getSimpleName();

    /**
     * These two codes go into requestCode before an FBMService call, so mCallback can tell which
     * kind of round was asked for; only HTTP_REQUEST_CHAMPS_INTER makes it swap the group list for
     * the bracket list.
     */
    private static final int HTTP_REQUEST_CUP = 1000;			// 컵 대회 시합조회 요청코드
    private static final int HTTP_REQUEST_CHAMPS_INTER = 1001;	// 챔피언스/인터리그 조편성 조회요청코드

    private KProgressHUD hud;

    /**
     * Holds the code of the most recent FBMService request, read by mCallback whenever any
     * response arrives.
     */
    private int requestCode;			// http 요청코드
    private ListView groupListView;
    private ListView roundListView;
    private TextView knockOutText;
    private ImageView prevImageView;
    private ImageView nextImageView;
    private TextView prevTitleText;
    private TextView currTitleText;
    private TextView nextTitleText;
    private ImageView trophyImageView;
    private View blankFooterView;
    private View trophyFooter;
    private TournamentListViewAdapter tournamentAdapter;
    private GroupRankingListViewAdapter groupRankingAdapter;
    private HorizontalScrollView titleScrollView;
    /**
     * Measured width of titleScrollView, copied to all three title texts so that scrollX 0, 1x and
     * 2x this width show the previous, current and next titles; with a width of 300, scrollX 0
     * shows previous, 300 current and 600 next.
     */
    private int titleScrollWidth;
    
    ListView listViewPlayerRanking;
    PlayerRankingListViewAdapter  adapterPlayerRanking;
    
    /**
     * Indexed by roundIndex: index 0 is the first round and the last index is the final, so a
     * length of 6 means round index 5 is the final.
     */
    private int[] roundNameArray = null;	// 라운드명 배열
    /**
     * Set only for inter league and champions league, and passed to GroupRankingListViewAdapter;
     * it stays null for the other league types.
     */
    private int[] groupNameArray = null;	// 조명 배열(챔피언스/인터리그)
    
    /**
     * isAllPlayers picks which player ranking the query asks for; isShowEmblem is flipped by the
     * club column header and handed to each new ranking adapter.
     */
    boolean isAllPlayers = true, isShowEmblem = true;
    TextView tabAllPlayers, tabMyPlayers;
    
    TextView goalColumnTextView;
    TextView assistColumnTextView;
    TextView ratingColumnTextView;
    /**
     * 0 sorts by goals, 1 by assists, 2 by rating, as set in playerRankingColumnListener;
     * QuerySuccess re-applies it to a fresh adapter only when it is not 0.
     */
    int sortByType = 0;
    
    QueryListChampInterLeagueRanking queryChampInterRanking;
    QueryListPlayerRanking queryPlayerRanking;
    QueryGameListGameFriend queryListGameFriend;
    QueryClubGetClub clubQuery;
    
    private RelativeLayout tabLeague, tabPlayer;
    private ImageView tabLeagueImageView, tabPlayerImageView;
    private ViewFlipper tabViewFlipper;
	private LeagueType enumLeagueType;
    /**
     * Round shown on screen; clamped into roundNameArray's range in onCreateView, then moved by
     * one step by the arrow buttons.
     */
    private int roundIndex;
    /**
     * Sent with every round and player ranking request for this league type.
     */
    int groupno;
    
    /**
     * Remembered between the game friend query and the club query, because the second query and
     * the dialog both need it after the first answer arrives.
     */
    private int clubNo;
    /**
     * Set from the game friend query's answer and passed to the club dialog.
     */
    private boolean isMatchList;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.fragment_league_cup, container, false);
    	
		tabLeague = (RelativeLayout)view.findViewById(R.id.tabLeague);
        tabLeagueImageView = (ImageView)view.findViewById(R.id.tabLeagueImage);
        tabPlayer = (RelativeLayout)view.findViewById(R.id.tabPlayer);
        tabPlayerImageView = (ImageView)view.findViewById(R.id.tabPlayerImage);
        tabViewFlipper = (ViewFlipper)view.findViewById(R.id.viewFlipperCup);
        // The bracket tab starts as the active one, so it is disabled. The tab listeners call
        // showNext instead of picking a child, so keeping the active tab disabled stops a second
        // tap on it from flipping away.
        tabLeague.setEnabled(false);
        tabPlayer.setEnabled(true);
        tabLeague.setOnClickListener(tabLeagueClickListener);
        tabPlayer.setOnClickListener(tabPlayerClickListener);
        
        // 대회 종류별 라운드명 설정
        enumLeagueType = LeagueType.forValue(getArguments().getInt("leagueType"));
        // Cup has six rounds from the round of 64 to the final; inter and champions league have
        // five, starting with the group stage; every other type, including SuperCup, gets nine
        // rounds starting at the round of 512.
        if(enumLeagueType == LeagueType.LeagueType_Cup) {
            // 64강, 32강, 16강, 8강, 4강, 결승
            int[] roundNames = {R.string.str_ROUND_OF_64,
                    R.string.str_ROUND_OF_32, R.string.str_ROUND_OF_16, R.string.str_QUARTER_FINAL,
                    R.string.str_SEMI_FINAL, R.string.str_FINAL};
            roundNameArray = roundNames;
            groupNameArray = null;
        } else if( enumLeagueType == LeagueType.LeagueType_InterLeague ||
                enumLeagueType == LeagueType.LeagueType_ChampsLeague ) {
            // 조별예선, 16강, 8강, 4강, 결승
            int[] roundNames = {R.string.str_GROUP_STAGE, R.string.str_ROUND_OF_16,
                    R.string.str_QUARTER_FINAL, R.string.str_SEMI_FINAL, R.string.str_FINAL};
            roundNameArray = roundNames;
            int[] groupNames = {
                    R.string.str_GROUP_A,
                    R.string.str_GROUP_B, R.string.str_GROUP_C, R.string.str_GROUP_D,
                    R.string.str_GROUP_E, R.string.str_GROUP_F, R.string.str_GROUP_G,
                    R.string.str_GROUP_H};
            groupNameArray = groupNames;
        } else {
            // 그 외(Maestro Cup 등) => 512, 256, 128, 64강, 32강, 16강, 8강, 4강, 결승
            int[] roundNames = {R.string.str_ROUND_OF_512, R.string.str_ROUND_OF_256, R.string.str_ROUND_OF_128,
                    R.string.str_ROUND_OF_64, R.string.str_ROUND_OF_32, R.string.str_ROUND_OF_16, R.string.str_QUARTER_FINAL,
                    R.string.str_SEMI_FINAL, R.string.str_FINAL};
            roundNameArray = roundNames;
            groupNameArray = null;
        }

        // Reads the saved round and group for this league type; any type other than the three
        // named uses the maestro cup fields.
        ActivityGameScreen activity = (ActivityGameScreen) getActivity();
        if( enumLeagueType == LeagueType.LeagueType_Cup ) {
            roundIndex = activity.gameData.currLeagueMaster.leagueCupRoundno;
            groupno = activity.gameData.leagueCupGroupno;
        } else if( enumLeagueType == LeagueType.LeagueType_InterLeague ) {
            roundIndex = activity.gameData.currLeagueMaster.interLeagueRoundno;
            groupno = activity.gameData.interLeagueGroupno;
        } else if( enumLeagueType == LeagueType.LeagueType_ChampsLeague ) {
            roundIndex = activity.gameData.currLeagueMaster.championsLeagueRoundno;
            groupno = activity.gameData.championsLeagueGroupno;
        } else {
            roundIndex = activity.gameData.currLeagueMaster.maestroCupRoundno;
            groupno = activity.gameData.maestroCupGroupno;
        }

        // Keeps roundIndex inside roundNameArray so the title code never indexes out of range; for
        // a cup (length 6), a saved round of 9 becomes 5, the final, and -1 becomes 0.
        if( roundIndex < 0 ) {
            roundIndex = 0;
        } else if( roundIndex > roundNameArray.length-1 ) {
            roundIndex = roundNameArray.length-1;
        }

    	prevImageView = (ImageView)view.findViewById(R.id.prevImageView);
    	nextImageView = (ImageView)view.findViewById(R.id.nextImageView);

        // Both arrows stay hidden until initTitleScrollView and the first round response decide
        // whether they should show.
        prevImageView.setVisibility(View.INVISIBLE);
        nextImageView.setVisibility(View.INVISIBLE);

        prevImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                GlobalApplication.playEffect(1);

                // Disabled for the one-second animation so a second tap cannot step the round
                // again before the reload; onAnimationEnd enables it again.
                prevImageView.setEnabled(false);
                // There is no lower bound check here; the button is hidden when roundIndex is 0,
                // and a hidden view gets no clicks, so the index does not go below 0.
                roundIndex--;

                if(roundIndex == 0)
                    prevImageView.setVisibility(View.INVISIBLE);
                else
                    prevImageView.setVisibility(View.VISIBLE);

                // Scrolling to 0 slides the previous title into view. requestGameRoundScreen then
                // jumps back to the middle slot and rewrites all three texts, so the middle slot
                // shows the new round.
                ObjectAnimator animator = ObjectAnimator.ofInt(titleScrollView, "scrollX", 0);
                animator.setDuration(1000);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The request is sent only after the slide finishes, so the new titles are
                        // not written while the strip is still moving.
                        requestGameRoundScreen();
                        prevImageView.setEnabled(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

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
                // There is no upper bound check here; reloadRoundListAndScroll shows this arrow
                // only when the shown round is finished and is not the final.
                roundIndex++;

                // roundIndex was at least 0 before the increment, so this branch always makes the
                // previous arrow visible.
                if(roundIndex == 0)
                    prevImageView.setVisibility(View.INVISIBLE);
                else
                    prevImageView.setVisibility(View.VISIBLE);

                // Scrolling to twice the slot width slides the next title into view before the
                // reload rewrites the texts.
                ObjectAnimator animator = ObjectAnimator.ofInt(titleScrollView, "scrollX", titleScrollWidth * 2);
                animator.setDuration(1000);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        requestGameRoundScreen();
                        nextImageView.setEnabled(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                animator.start();
			}
		});
        
        // The arrow listeners above refer to titleScrollView before it is assigned here, which
        // works because they only run on a later click. The touch listener returns true to consume
        // every touch, so only the animators ever move the strip.
        titleScrollView = (HorizontalScrollView)view.findViewById(R.id.titleScrollView);
        titleScrollView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        prevTitleText = (TextView)view.findViewById(R.id.prevTitleText);
        currTitleText = (TextView)view.findViewById(R.id.currentTitleText);
        nextTitleText = (TextView)view.findViewById(R.id.nextTitleText);
        
        knockOutText = (TextView)view.findViewById(R.id.knockOut_text);
	    
        // 토너먼트 대진표
	    roundListView = (ListView)view.findViewById(R.id.roundList);
        tournamentAdapter = new TournamentListViewAdapter(this, new TournamentListViewAdapter.ClubClickListener() {
			@Override
			public void onClickOtherClub(int clubNo) {
				showOtherClubPopup(clubNo);
			}
        });
        
        // The footer holds the trophy image and a blank spacer; reloadRoundListAndScroll shows one
        // or the other depending on whether the final is on screen.
        trophyFooter = getActivity().getLayoutInflater().inflate(R.layout.custom_list_item_supertournament_footer, null, false);
        trophyImageView = (ImageView)trophyFooter.findViewById(R.id.trophyImageView);
        // The trophy is chosen once, from the league type and league level, and only becomes
        // visible for the final round.
        trophyImageView.setImageResource(getTrophyImageResource());
        blankFooterView = (View)trophyFooter.findViewById(R.id.blankfooter);
        // The footer is added before setAdapter, which ListView requires on older platform
        // versions.
        roundListView.addFooterView(trophyFooter);
        roundListView.setAdapter(tournamentAdapter);
        
        // 조편성 순위자 리스트
        groupListView = (ListView)view.findViewById(R.id.groupList);
        
        // 선수 순위 리스트
        listViewPlayerRanking = (ListView)view.findViewById(R.id.listViewPlayerRanking);
        tabAllPlayers = (TextView)view.findViewById(R.id.tab_allplayers);
        tabMyPlayers = (TextView)view.findViewById(R.id.tab_myplayers);
        tabAllPlayers.setOnClickListener(tabAllPlayersClickListener);
        tabMyPlayers.setOnClickListener(tabMyPlayersClickListener);
        TextView clubTextView = (TextView)view.findViewById(R.id.club_text);
        clubTextView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                GlobalApplication.playEffect(1);
                // The flag flips even when no ranking has loaded yet, so the next adapter built in
                // QuerySuccess uses the new setting.
                isShowEmblem = !isShowEmblem;
                
                if( adapterPlayerRanking == null ) return;
                adapterPlayerRanking.setIsShowEmblem(isShowEmblem);
                adapterPlayerRanking.notifyDataSetChanged();				
			}
        });        
        
        goalColumnTextView = (TextView)view.findViewById(R.id.goals_text);
        assistColumnTextView = (TextView)view.findViewById(R.id.assists_text);
        ratingColumnTextView = (TextView)view.findViewById(R.id.rating_text);
        // The goals column starts selected to match sortByType 0.
        goalColumnTextView.setSelected(true);
        assistColumnTextView.setSelected(false);
        ratingColumnTextView.setSelected(false);
        goalColumnTextView.setOnClickListener(playerRankingColumnListener);
        assistColumnTextView.setOnClickListener(playerRankingColumnListener);
        ratingColumnTextView.setOnClickListener(playerRankingColumnListener);
        
        // One HUD is reused for every FBMService request; each of the three mCallback paths
        // dismisses it.
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.6f);
        
        // Each query is built with this fragment. When a query finishes, QuerySuccess matches its
        // url against each query's getUrl to decide how to handle it.
        queryChampInterRanking = new QueryListChampInterLeagueRanking(this);
        queryPlayerRanking = new QueryListPlayerRanking(this);
        queryListGameFriend = new QueryGameListGameFriend(this);
        clubQuery = new QueryClubGetClub(this);

		// Posting defers the work until after layout, so titleScrollView.getWidth returns the
		// measured width rather than 0. initTitleScrollView must run first because
		// requestGameRoundScreen scrolls to titleScrollWidth.
		view.post(new Runnable() {
			@Override
			public void run() {
                initTitleScrollView();
				requestGameRoundScreen();
			}
		});
		return view;
    }    
	
	/**
	 * Starts a chain: the game friend query answers in QuerySuccess, which starts the club query
	 * with the stored clubNo, and that answer opens the club dialog.
	 */
	public void showOtherClubPopup(int clubNo) {
    	this.clubNo = clubNo; 
    	queryListGameFriend.Query(this.clubNo);
    }    

    /**
     * The drawable name is built at run time, so the level is inverted as 6 minus the level; a
     * current level of 2 gives "trophy_b_cupd4". Cup uses the current level, inter and champions
     * league use the previous level, and every other type uses one fixed name. getIdentifier
     * returns 0 when no drawable has that name.
     */
    private int getTrophyImageResource() {
        ActivityGameScreen activity = (ActivityGameScreen)getActivity();
        LeagueCheck leagueCheck = GlobalApplication.getLeagueCheck();
        int currLeagueLevel = 6-leagueCheck.getCurrLeagueLevel();
        int prevLeagueLevel = 6-leagueCheck.getPrevLeagueLevel();

        String trophyImgStr;
        if( enumLeagueType == LeagueType.LeagueType_Cup ) {
            trophyImgStr = "trophy_b_cupd" + currLeagueLevel;
        } else if( enumLeagueType == LeagueType.LeagueType_InterLeague ) {
            trophyImgStr = "trophy_b_inter" + prevLeagueLevel;
        } else if( enumLeagueType == LeagueType.LeagueType_ChampsLeague ) {
            trophyImgStr = "trophy_b_champs" + prevLeagueLevel;
        } else {
            trophyImgStr = "trophy_b_maestro";
        }

        int trophyResource = activity.getResources().getIdentifier(trophyImgStr, "drawable", activity.getPackageName());
        return trophyResource;
    }

    /**
     * Jumps the strip back to the middle slot at once (duration 0), rewrites the titles for the
     * new roundIndex, and then asks for that round's data.
     */
    private void requestGameRoundScreen() {
        ObjectAnimator animator = ObjectAnimator.ofInt(titleScrollView, "scrollX", titleScrollWidth);
        animator.setDuration(0);
        animator.start();

        // A neighbour title is written only when that neighbour round exists. At either end the
        // outer slot keeps its old text, but that slot is only scrolled into view by an arrow, and
        // the arrow is hidden at that end.
        if(roundIndex > 0) prevTitleText.setText(roundNameArray[roundIndex-1]);
        currTitleText.setText((roundNameArray[roundIndex]));
        if(roundIndex < roundNameArray.length-1) nextTitleText.setText(roundNameArray[roundIndex+1]);

		ActivityGameScreen activity = (ActivityGameScreen)getActivity();

        String url;
		Bundle data = new Bundle();
        // If reading the auth key throws, the exception is printed and the bundle is sent without
        // that key.
        try {
        	data.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
        } catch (Exception e) {
			e.printStackTrace();
		}
		data.putInt("leagueno", activity.gameData.leagueno);
        data.putInt("leagueType", enumLeagueType.getValue());
        data.putInt("groupno", groupno);
		data.putInt("roundno", roundIndex);

        // Cup and SuperCup use the maestro cup ranking endpoint. Every other type uses
        // queryChampInterRanking for round 0, answered in QuerySuccess, and the champions/inter
        // endpoint for later rounds. The HUD is shown only on the FBMService paths.
        if (enumLeagueType == LeagueType.LeagueType_Cup ||
                enumLeagueType == LeagueType.LeagueType_SuperCup ) {
        	url = FBMService.getRedirectUrl() + "/game/listLeagueMaestroCupRanking";
        	requestCode = HTTP_REQUEST_CUP;
    	    FBMService.request(url, data, mCallback);
    	    hud.show();
        } else {
            if( roundIndex == 0 ) { 
            	// Sends the same league, type, group and round values that the bundle carries on
            	// the other paths.
            	queryChampInterRanking.Query(activity.gameData.leagueno, enumLeagueType.getValue(), groupno, roundIndex);
            } else {
        	    url = FBMService.getRedirectUrl() + "/game/listChampionsInterLeagueRanking";
                requestCode = HTTP_REQUEST_CHAMPS_INTER;
                FBMService.request(url, data, mCallback);
                hud.show();            	
            }
        }
    }
    
    /**
     * Must run after layout. It gives each title text the strip's width, snaps to the middle slot,
     * and sets the previous arrow and the titles for the starting round.
     */
    private void initTitleScrollView() {
        titleScrollWidth = titleScrollView.getWidth();
        Log.d(TAG, "titleScrollWidth is " + titleScrollWidth);
        prevTitleText.getLayoutParams().width = titleScrollWidth;
        currTitleText.getLayoutParams().width = titleScrollWidth;
        nextTitleText.getLayoutParams().width = titleScrollWidth;

        ObjectAnimator animator = ObjectAnimator.ofInt(titleScrollView, "scrollX", titleScrollWidth);
        animator.setDuration(0);
        animator.start();

        if(roundIndex == 0)
            prevImageView.setVisibility(View.INVISIBLE);
        else
            prevImageView.setVisibility(View.VISIBLE);

        if( roundIndex > 0 ) prevTitleText.setText(roundNameArray[roundIndex-1]);
        currTitleText.setText((roundNameArray[roundIndex]));
        if( roundIndex < roundNameArray.length-1 ) nextTitleText.setText(roundNameArray[roundIndex + 1]);
    }
        
    /**
     * Each branch matches the finished query's url against one query object; a url that matches
     * none of them is ignored.
     */
    @Override    
    public void QuerySuccess(String url) {
    	// A new adapter is built for each answer. The list is hidden when the "listPlayerRanking"
    	// key is missing or its list is empty, and the emblem and all-player flags are applied
    	// before the adapter is attached.
    	if( url.equals(queryPlayerRanking.getUrl()) ) {
    		if( queryPlayerRanking.serverData.mapDataArraySub.containsKey("listPlayerRanking") ) {
    			adapterPlayerRanking = new PlayerRankingListViewAdapter(getActivity(), 
        				R.layout.custom_list_item_player_ranking, 
        				queryPlayerRanking.serverData.mapDataArraySub.get("listPlayerRanking"));
				if( adapterPlayerRanking.getCount() > 0 ) {
					listViewPlayerRanking.setVisibility(View.VISIBLE);
						
		    	    adapterPlayerRanking.setIsShowEmblem(isShowEmblem);
		    	    adapterPlayerRanking.setIsAllPlayer(isAllPlayers);
					listViewPlayerRanking.setAdapter(adapterPlayerRanking);
					if( sortByType != 0 ) adapterPlayerRanking.sortArrayList(sortByType);
					adapterPlayerRanking.notifyDataSetChanged();
				} else {
					listViewPlayerRanking.setVisibility(View.INVISIBLE);
				}
    		} else {
    			listViewPlayerRanking.setVisibility(View.INVISIBLE);
    		}
        } else if( url.equals(queryChampInterRanking.getUrl()) ) {
        	// Snaps the title strip back to the middle slot, as the FBMService path does in
        	// mCallback.
        	ObjectAnimator animator = ObjectAnimator.ofInt(titleScrollView, "scrollX", titleScrollWidth);
            animator.setDuration(0);
            animator.start();
                    	
        	// The group table is applied only while the group stage is the round on screen; it
        	// takes the bracket list's place.
        	if( roundIndex == 0 ) {
        		roundListView.setVisibility(View.INVISIBLE);
        		groupListView.setVisibility(View.VISIBLE);
        		ArrayList<SERVER_DATA> clubArray = queryChampInterRanking.serverData.mapDataArraySub.get("listClubRecord");
            	groupRankingAdapter = new GroupRankingListViewAdapter(this, R.layout.custom_list_item_group_ranking, clubArray, groupNameArray);
                if( groupRankingAdapter.getCount() > 0 ) {
                	groupListView.setAdapter(groupRankingAdapter);
                	
                    int userno = GlobalApplication.getMyUserno();
                    int gindex = -1;
                	// Rows are treated as four per group, in order. If the user's club is at row
                	// 9, gindex becomes 9/4 = 2, and the list then scrolls to row 2*4 = 8, the
                	// first row of that group.
                	for( int i=0; i < clubArray.size(); i++ ) {
                		int clubno = clubArray.get(i).getInt("userno");
                		if( userno == clubno ) {
                			gindex = i/4; 
                			break;
                		}
                	}
                	
                	groupRankingAdapter.notifyDataSetChanged();
                	
                	if( gindex != -1 ) {
                		gindex *= 4;
                		groupListView.setSelection(gindex);
                	}
                }
        	}
        } else if( url.equals(queryListGameFriend.getUrl()) ) {
        	// isMatchList becomes true only when "listGame" exists and holds at least one game;
        	// then the club query is started for the same clubNo.
        	isMatchList = false;
            if(queryListGameFriend.serverData.mapDataArraySub.containsKey("listGame") &&
            		queryListGameFriend.serverData.mapDataArraySub.get("listGame").size() > 0)
            	isMatchList = true;

            clubQuery.Query(clubNo);
        } else if(url.equals(clubQuery.getUrl())) {
        	// Any dialog already shown under the tag "dialog" is removed in the same transaction.
        	// Adding the transaction to the back stack lets the back key undo it.
        	FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
            	ft.remove(prev);
            }
            ft.addToBackStack(null);
            // Writes the club number into the club data as the string "userno" before the data is
            // handed to the dialog.
            clubQuery.serverData.mapData.put("userno", ""+clubNo);
            DialogFragmentFriendClub friendClub = DialogFragmentFriendClub.newInstance(isMatchList, clubQuery.serverData);
            friendClub.show(ft, "dialog");
        }
    }
    
    /**
     * Shared by both FBMService round requests; every path first dismisses the HUD that
     * requestGameRoundScreen showed.
     */
    private HttpClient.HttpCallback mCallback = new HttpClient.HttpCallback() {
        @Override
        public void onSuccess(Object response) {
        	hud.dismiss();
        	String resultMessage;
        	try {
            	JSONObject jobjectData = ((JSONObject)response).getJSONObject("resultData");
            	int resultCode = ((JSONObject) response).getInt("resultCode");
                // 100 is treated as success; any other code shows the server's resultMessage in an
                // alert and leaves the lists as they are.
                if( resultCode == 100 ) {
                	// A champions/inter knockout round replaces the group table with the bracket
                	// list; cup responses leave visibility alone.
                	if( requestCode == HTTP_REQUEST_CHAMPS_INTER ) {
                		roundListView.setVisibility(View.VISIBLE);
                		groupListView.setVisibility(View.INVISIBLE);
                	}
                	
                	ObjectAnimator animator = ObjectAnimator.ofInt(titleScrollView, "scrollX", titleScrollWidth);
                    animator.setDuration(0);
                    animator.start();

                    reloadRoundListAndScroll(jobjectData);
                } else {
                	resultMessage = ((JSONObject) response).getString("resultMessage");
                    DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMessage, null, false);
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int resultCode, String resultMsg) {
        	hud.dismiss();
            DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMsg, null, false);
        }

        @Override
        public void onException(Throwable error) {
        	hud.dismiss();
        	String resultMsg = getResources().getString(R.string.str_Server_Error);
            DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMsg, null, false);
        }
    };
    
    // 리스트 목록과 스크롤 변경
    private void reloadRoundListAndScroll(JSONObject jobjectData) {
        // Scans the round's games to set three things: whether the user still has a game
        // (myGameRow), whether every game has a score (isFinish), and whether every pairing has
        // both clubs (isKnockOut).
        JSONArray tournamentArray = null;
        try {
        	tournamentArray = jobjectData.getJSONArray("listGame");
		} catch (JSONException e) {
			e.printStackTrace();
		}

        if(tournamentArray != null) {
            int myGameRow = -1;
            boolean isFinish = true;
            boolean isKnockOut = true;
            int userno = GlobalApplication.getMyUserno();
            for (int i = 0; i < tournamentArray.length(); i++) {
                JSONObject rowData = null;
				try {
					rowData = (JSONObject) tournamentArray.get(i);
				} catch (JSONException e) {
					e.printStackTrace();
					// A row that cannot be read is skipped, so it counts toward none of the flags.
					continue;
				}
				
				try{
                    int homeClubNo = rowData.getInt("homeUserno");
                    int awayClubNo = rowData.getInt("awayUserno");

                    // A club number of 0 on either side counts as an unfilled pairing, which later
                    // shows the rank-aggregating message instead of a knockout result.
                    if( homeClubNo == 0 || awayClubNo == 0 ) {
        				isKnockOut = false;
        			} else {
                        // myGameRow stores the game's row index. If several rows
                        // match, the last one wins.
                        if(homeClubNo == userno || awayClubNo == userno)
                            myGameRow = i;					
        			}
				} catch (JSONException e) {
					e.printStackTrace();
					// If a row lacks club numbers, continue also skips its score check, so that
					// row cannot clear isFinish.
					continue;
				}
				
				try{
                    // 모든 클럽의 경기가 끝났는지 확인한다.
                    if (rowData.getInt("homeGoal") == -1 || rowData.getInt("awayGoal") == -1)
                        isFinish = false;
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }

            // The next arrow shows only when every scanned game has a score and the round is not
            // the final; this is the only place that makes it visible.
            if(!isFinish || roundIndex == roundNameArray.length-1) // 결승이면 다음 라운드 없음.
                nextImageView.setVisibility(View.INVISIBLE);
            else
                nextImageView.setVisibility(View.VISIBLE);

            if(roundIndex == 0)
                prevImageView.setVisibility(View.INVISIBLE);
            else
                prevImageView.setVisibility(View.VISIBLE);

            // On the final the footer shows the trophy instead of the blank spacer.
            boolean isFinal = false;
            if(roundIndex == roundNameArray.length-1) {
                isFinal = true;
                trophyImageView.setVisibility(View.VISIBLE);
                blankFooterView.setVisibility(View.GONE);
            } else {
                isFinal = false;
                trophyImageView.setVisibility(View.GONE);
                blankFooterView.setVisibility(View.VISIBLE);
            }

            // The second argument is true only for SuperCup.
            if( enumLeagueType == LeagueType.LeagueType_SuperCup )
                tournamentAdapter.setTournamentArray(tournamentArray, true, isFinal);
            else
                tournamentAdapter.setTournamentArray(tournamentArray, false, isFinal);

            tournamentAdapter.notifyDataSetChanged();

            // The list position is the user's row for SuperCup or the final, and half of it
            // otherwise; for example, myGameRow 7 selects position 3. When pairings are unfilled
            // or the user is knocked out, index stays 0 and the list returns to the top.
            int index = 0;
            if( !isKnockOut ) {
                knockOutText.setVisibility(View.VISIBLE);
                knockOutText.setText(R.string.str_Rank_Aggregating);
            } else if(myGameRow == -1){
                knockOutText.setVisibility(View.VISIBLE);
                knockOutText.setText(R.string.str_You_re_Knocked_Out);
            } else {
                knockOutText.setVisibility(View.INVISIBLE);

                if( enumLeagueType == LeagueType.LeagueType_SuperCup || isFinal)
                    index = myGameRow;
                else
                    index = myGameRow/2;
            }

            // setSelection is called only when the round has at least one game.
            if( tournamentArray.length() > 0 )
                roundListView.setSelection(index);
        }
    }    

    /**
     * Returning to the bracket tab flips back, swaps the tab icons, and reloads the current round
     * so the bracket is up to date.
     */
    private View.OnClickListener tabLeagueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GlobalApplication.playEffect(1);
            tabViewFlipper.showNext();
            tabLeagueImageView.setImageResource(R.drawable.icon_c_rank_1);
            tabPlayerImageView.setImageResource(R.drawable.icon_p_rank_0);
            tabLeague.setEnabled(false);
            tabPlayer.setEnabled(true);
            
            requestGameRoundScreen();
        }
    };

    /**
     * Opening the player tab always asks again for the ranking, using the current all/my players
     * choice and group; it reads game data through the activity's static reference.
     */
    private View.OnClickListener tabPlayerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GlobalApplication.playEffect(1);
            tabViewFlipper.showNext();
            tabLeagueImageView.setImageResource(R.drawable.icon_c_rank_0);
            tabPlayerImageView.setImageResource(R.drawable.icon_p_rank_1);
            tabLeague.setEnabled(true);
            tabPlayer.setEnabled(false);
        	
        	queryPlayerRanking.Query(ActivityGameScreen.activityGameScreen.gameData.leagueno, 
        			enumLeagueType.getValue(), groupno, isAllPlayers);
        }
    };
    
    /**
     * The tapped tab takes the white background and disables itself, so it cannot be asked again
     * until the other tab is chosen; the flag is set before the query so the result is shown with
     * it.
     */
    private View.OnClickListener tabAllPlayersClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GlobalApplication.playEffect(1);
        	
        	tabAllPlayers.setBackgroundColor(Color.rgb(255, 255, 255));
        	tabMyPlayers.setBackgroundColor(Color.rgb(141, 196, 184));
        	tabAllPlayers.setTextColor(Color.rgb(1, 141, 142));
        	tabMyPlayers.setTextColor(Color.rgb(255, 255, 255));
        	tabAllPlayers.setEnabled(false);
        	tabMyPlayers.setEnabled(true);
        	
        	isAllPlayers = true;
           	queryPlayerRanking.Query(ActivityGameScreen.activityGameScreen.gameData.leagueno, 
        			enumLeagueType.getValue(), groupno, isAllPlayers);
        }
    };
    
    /**
     * The same swap as the all-players tab, mirrored, with isAllPlayers set to false before the
     * query.
     */
    private View.OnClickListener tabMyPlayersClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GlobalApplication.playEffect(1);
        	
        	tabAllPlayers.setBackgroundColor(Color.rgb(141, 196, 184));
        	tabMyPlayers.setBackgroundColor(Color.rgb(255, 255, 255));
        	tabAllPlayers.setTextColor(Color.rgb(255, 255, 255));
        	tabMyPlayers.setTextColor(Color.rgb(1, 141, 142));
        	tabAllPlayers.setEnabled(true);
        	tabMyPlayers.setEnabled(false);
        	
        	isAllPlayers = false;
        	queryPlayerRanking.Query(ActivityGameScreen.activityGameScreen.gameData.leagueno, 
        			enumLeagueType.getValue(), groupno, isAllPlayers);
        }
    };
    
    // goalColumnTextView, assistColumnTextView, ratingColumnTextView
    private View.OnClickListener playerRankingColumnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on the column that is already selected does nothing. sortByType is set before
            // the null check, so if no ranking has loaded yet, QuerySuccess applies it when the
            // adapter arrives.
            if(!v.isSelected()) {
                GlobalApplication.playEffect(1);
            	
                // Each branch selects one column, moves the cursor background to it, and clears
                // the other two, keeping exactly one column marked.
                if(v == goalColumnTextView) {
                	goalColumnTextView.setSelected(true);
                	assistColumnTextView.setSelected(false);
                	ratingColumnTextView.setSelected(false);
                	goalColumnTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.column_cursor));
                	assistColumnTextView.setBackgroundDrawable(null);
                	ratingColumnTextView.setBackgroundDrawable(null);
                	
                	sortByType = 0;
            	    if( adapterPlayerRanking == null ) return;
            	    adapterPlayerRanking.sortArrayList(sortByType);
            	    adapterPlayerRanking.notifyDataSetChanged();
            	} else if(v == assistColumnTextView) {
                	goalColumnTextView.setSelected(false);
                	assistColumnTextView.setSelected(true);
                	ratingColumnTextView.setSelected(false);
                	goalColumnTextView.setBackgroundDrawable(null);
                	assistColumnTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.column_cursor));
                	ratingColumnTextView.setBackgroundDrawable(null);
                	
                	sortByType = 1;
            	    if( adapterPlayerRanking == null ) return;
            	    adapterPlayerRanking.sortArrayList(sortByType);
            	    adapterPlayerRanking.notifyDataSetChanged();
            	} else if(v == ratingColumnTextView) {
                	goalColumnTextView.setSelected(false);
                	assistColumnTextView.setSelected(false);
                	ratingColumnTextView.setSelected(true);
                	goalColumnTextView.setBackgroundDrawable(null);
                	assistColumnTextView.setBackgroundDrawable(null);
                	ratingColumnTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.column_cursor));
                	
                	sortByType = 2;
            	    if( adapterPlayerRanking == null ) return;
            	    adapterPlayerRanking.sortArrayList(sortByType);
            	    adapterPlayerRanking.notifyDataSetChanged();
                }
            }
        }
    };
}
