/*
 * Shows a popup with up to three scouted player cards from a server report and lets the user sign,
 * enhance or abandon each card, or abandon every undecided card at once. Each choice sends a
 * QueryClubDecideScoutedPlayers request and disables the buttons. QuerySuccess then records the
 * decision in scoutingStatus and starts a chain of animations, and the last step of that chain
 * selects the next undecided card or closes the popup. The players, playerCardViews and
 * scoutingStatus arrays share one slot index from 0 to 2, which matches card1 to card3 in the
 * layout. On close, the dismissed dialog reports the sign count and the number of undecided slots
 * through ScoutingResultCallback.
 */
package com.cytanor.popup;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.GooglePlayServiceMgr;
import com.cytanor.common.PlayerImage;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityImage;
import com.cytanor.common.UtilityString;
import com.cytanor.define.Define;
import com.cytanor.model.Player;
import com.cytanor.model.PlayerCardView;
import com.cytanor.network.server_query.QueryClubDecideScoutedPlayers;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.network.server_query.ServerQuery;

import java.util.ArrayList;

/**
 * Dialog fragment that looks up its views through mapTextView, mapImageView and mapRelativeLayout,
 * using the strings in the key arrays below as keys.
 */
public class DialogFragmentPlayerScoutingResult extends DialogFragmentBasedServerData {
	/**
	 * Card views built in processEnhance: one for the owned player, one for the scouted duplicate
	 * and one for the enhanced result.
	 */
	private PlayerCardView enhanceCardView1;
	private PlayerCardView enhanceCardView2;
	private PlayerCardView enhanceCardViewResult;
	private GlobalApplication globalApplication;
	/**
	 * Layout that currently holds the tutorial hand image. It is kept so the image can be removed
	 * before a new one is added or when the sign button is pressed. Null when no image is tracked.
	 */
	private RelativeLayout lastArrowView;
	/**
	 * Container of the three cards, found by id in onCreateView; it is aligned, restacked and
	 * faded as a whole.
	 */
	private RelativeLayout layoutCards;
	/**
	 * Timeline entries returned by a sign request; reset to null on every successful decide query.
	 */
	private ArrayList<SERVER_DATA> listTimeline; 
	/**
	 * One of the ReportType constants. Scout shows the abandon-all button, and ClassFixed
	 * preselects the first card and counts only slot 0 when closing.
	 */
	private int reportType;
	SERVER_DATA serverData;
    
	private final int NUM_SCOUTING_PLAYER = 3;
	/**
	 * Slots 0 to 2 map to card1 to card3. A null entry in players means either the report had no
	 * player for that slot or the slot's card has finished fading out.
	 */
	private PlayerCardView[] playerCardViews = new PlayerCardView[NUM_SCOUTING_PLAYER];
	private Player[] players = new Player[NUM_SCOUTING_PLAYER]; 
	private int[] scoutingStatus = new int[NUM_SCOUTING_PLAYER]; // 0:none, 1:sign, 2:abandon, 3:enhance
	
    private boolean initialized = false;
	/**
	 * Passed unchanged into every decide query; stays 0 when the chosen newInstance did not supply
	 * it.
	 */
	private int missionno = 0;
	private int achieveno = 0;
	private int giftno = 0;
	/**
	 * Index of the card whose details are shown, or -1 when no card is selected; QuerySuccess
	 * treats -1 as the abandon-all case.
	 */
	private int currSelectedIndex = -1;
	/**
	 * Counts signings and enhancements alike and is reported as signCount on close.
	 */
	private int numSign = 0;	
	public static final int ReportType_Scout = 0;
	public static final int ReportType_ClassFixed = 1;
	public static final int ReportType_UseAgent = 2;
	/**
	 * Cleared as soon as a decide query is sent, and set again on query success, on query failure
	 * or at the end of an animation chain, so repeated taps are ignored while a request is in
	 * flight.
	 */
	private boolean enableButton = true;
	/**
	 * Stays 0 until a card is chosen during the tutorial and becomes 1 after that; in the
	 * tutorial, card1 responds to taps only while this is 0.
	 */
	private int scouterTutorialSetp = 0;
	
	/**
	 * Keys pair by position with resIdsTextView, so both arrays must keep the same length and
	 * order. The rest of the code fetches views from mapTextView using these strings.
	 */
	public String[] keysTextView = new String[]{
			"textMent"				,
    		"strBalance"			,
    		"staffName"				,
    		"transferFee"			,
    		"textAbandon"			,
    		"textSign"				,
    		"textAllAbandon"		,
    		"textEnhance"			,
    		    		
    		"skillName1"			,
    		"skillName2"			,
    		"skillName3"			,
    		"skillValue1"			,
    		"skillValue2"			,
    		"skillValue3"			,
    		"oldClubName1"			,
    		"oldClubName2"			,
    		"oldClubName3"			,
    		
    		"textPlayerEnhance"		,
    		"textEnhanceSuccess"	,
	};  

	public int[] resIdsTextView = new int[] {
			R.id.textMent			    	,
    		R.id.strBalance			    	,
    		R.id.staffName			    	,
    		R.id.transferFee			    ,
    		R.id.textAbandon		    	,
    		R.id.textSign				    ,
    		R.id.textAllAbandon		    	,
    		R.id.textEnhance		    	,
    		    		
    		R.id.skillName1  			,
    		R.id.skillName2 			,
    		R.id.skillName3 			,
    		R.id.skillValue1 			,
    		R.id.skillValue2 			,
    		R.id.skillValue3 			,
    		R.id.oldClubName1			,
    		R.id.oldClubName2			,
    		R.id.oldClubName3			,
    		
    		R.id.textPlayerEnhance		,
    		R.id.textEnhanceSuccess	,	    	
    };
	
	/**
	 * Paired by position with resIdsImageView in the same way. The card%d_select and stamp%d keys
	 * are built by String.format from a slot index plus one.
	 */
	String[] keysImageView = new String[] {
			"staffPic",
			"playerPic",
			"countryPic",
    		"close"			,
    		"card1_select"	,
    		"card2_select"	,
    		"card3_select"	,
    		"stamp1"		,
    		"stamp2"		,
    		"stamp3"		,
    		
    		"imageEnhanceGrade"			,
    		"imageEnhanceGradeNum"		,
    };  
	int[] resIdsImageView = new int[] {
			R.id.staffPic			    	,
			R.id.playerPic			    	,
			R.id.countryPic			    	,
    		R.id.close					    ,
    		R.id.card1_select		    	,
    		R.id.card2_select			    ,
    		R.id.card3_select		    	,
    		R.id.stamp1	    				,
    		R.id.stamp2 					,
    		R.id.stamp3	    				,
    		
    		R.id.imageEnhanceGrade			,
    		R.id.imageEnhanceGradeNum		,
    };
	
	/**
	 * Paired by position with resIdsRelativeLayout. The card%d and player_card_view%d keys are
	 * built from a slot index plus one, so more than three slots would need new entries here.
	 */
	public String[] keysRelativeLayout = new String[] {
			"scouterBox"				,
			"playerBox"					,
			"rlStrongPoint"				,
			"rlExClub"					,
			"card1"						,
			"card2"						,
			"card3"						,
			"player_card_view1"			,
			"player_card_view2"			,
			"player_card_view3"			,
			
			"enhanceBox"				,
			"enhance_card_view1"		,
			"enhance_card_view2"		,
			"enhance_card_white1"		,
			"enhance_card_white2"		,
			"whiteBox"					,
			"enhancePlayerBox1"			,
			"enhancePlayerBox2"			,
			"enhanceCardResult"			,
			"enhanceResultBox"			,
			"largesizeBox"				,
	};
	public int[] resIdsRelativeLayout = new int[] {
			R.id.scouterBox				,
			R.id.playerBox				,
			R.id.rlStrongPoint			,
			R.id.rlExClub				,
			R.id.card1					,
			R.id.card2					,
    		R.id.card3					,
    		R.id.player_card_view1		,
    		R.id.player_card_view2		,
    		R.id.player_card_view3		,
    		
    		R.id.enhanceBox				,
    		R.id.enhance_card_view1		,
    		R.id.enhance_card_view2		,
    		R.id.enhance_card_white1	,
    		R.id.enhance_card_white2	,
    		R.id.whiteBox				,
    		R.id.enhancePlayerBox1		,
    		R.id.enhancePlayerBox2		,
    		R.id.enhanceCardResult		,
			R.id.enhanceResultBox		,
    		R.id.largesizeBox			,
	};
	
	// server query	
	private QueryClubDecideScoutedPlayers queryDecide;
	/**
	 * Decision code sent with the last query: 1 sign, 2 abandon, 3 enhance. QuerySuccess reads it
	 * to choose which result path to run.
	 */
	private int selectedDecision;
	
	/**
	 * Sends a sign decision for the selected card. It reads players at currSelectedIndex, so it is
	 * attached to a button that onClickPlayerCard shows only after choosing a card.
	 */
	private View.OnClickListener onClickSignListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (!enableButton) return;
			
			int staffno = serverData.getInt("staffno");
			int playerMasterNo = players[currSelectedIndex].playerMasterno;
			selectedDecision = 1;
			
			// Buttons are disabled before the request, so a second tap is ignored until
			// QuerySuccess or the fail callback sets enableButton again.
			enableButton = false;
			queryDecide.Query(selectedDecision, staffno, Integer.toString(playerMasterNo), missionno, achieveno, giftno);
			
			// During the tutorial, the hand image that pointed at the sign button is removed once
			// the button has been pressed.
			if (GlobalApplication.isTutorial() && lastArrowView != null){
				UtilityImage.removeTutorialCircleHandImage(lastArrowView);
				lastArrowView = null;
			}
		}
	};

	/**
	 * Same flow as signing but with decision 3; onClickPlayerCard shows this button instead of
	 * sign when the player is a duplicate.
	 */
	private View.OnClickListener onClickEnhanceListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (!enableButton) return;
			
			int staffno = serverData.getInt("staffno");
			int playerMasterNo = players[currSelectedIndex].playerMasterno;
			selectedDecision = 3;
			
			enableButton = false;
			queryDecide.Query(selectedDecision, staffno, Integer.toString(playerMasterNo), missionno, achieveno, giftno);
		}
	};

	/**
	 * Abandons only the selected card, with decision 2; ignored during the tutorial.
	 */
	private View.OnClickListener onClickAbandonListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (!enableButton || GlobalApplication.isTutorial()) return;
			GlobalApplication.playEffect(1);

			int staffno = serverData.getInt("staffno");
			int playerMasterNo = players[currSelectedIndex].playerMasterno;
			selectedDecision = 2;

			enableButton = false;
			queryDecide.Query(selectedDecision, staffno, Integer.toString(playerMasterNo), missionno, achieveno, giftno);
		}
	};

	/**
	 * Abandons every undecided card in one request; ignored during the tutorial.
	 */
	private View.OnClickListener onClickAllAbandonListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (!enableButton || GlobalApplication.isTutorial()) return;
			GlobalApplication.playEffect(1);
		    
			// Setting -1 here is what makes QuerySuccess take the abandon-all path instead of the
			// single-card one.
			currSelectedIndex = -1;
			int staffno = serverData.getInt("staffno");
		    
			// Builds a comma list of the master numbers of slots still undecided and skips empty
			// slots. For example, numbers 101, 205 and 330 where slot 1 was already signed give
			// "101,330".
			String strPlayerMasterNos = "";
			String delimeter = "";
			for (int i=0; i<players.length; i++){
				if (players[i] == null || scoutingStatus[i] != 0) continue;					    			    
				strPlayerMasterNos += String.format("%s%d", delimeter, players[i].playerMasterno);
				delimeter = ","; 
			}
		    
			enableButton = false;
			selectedDecision = 2;	    	
			queryDecide.Query(selectedDecision, staffno, strPlayerMasterNos, missionno, achieveno, giftno);
		}
	};
	
	/**
	 * The strong-point and previous-club panels share one spot; tapping either one hides it and
	 * shows the other.
	 */
	private View.OnClickListener onClickStrongPointListener = new View.OnClickListener() {
	    public void onClick(View v) {
			mapRelativeLayout.get("rlStrongPoint").setVisibility(View.INVISIBLE);
			mapRelativeLayout.get("rlExClub").setVisibility(View.VISIBLE);
		}
	};
	
	private View.OnClickListener onClickExClubListener = new View.OnClickListener() {
	    public void onClick(View v) {
			mapRelativeLayout.get("rlStrongPoint").setVisibility(View.VISIBLE);
			mapRelativeLayout.get("rlExClub").setVisibility(View.INVISIBLE);
		}
	};
	
    /**
     * Stores the report, its type and the mission, achievement and gift numbers in the arguments
     * bundle, which onCreateView reads back; the callback is set directly on the instance.
     */
    public static DialogFragmentPlayerScoutingResult newInstance(int reportType, SERVER_DATA serverData, int missionno, int achieveno, int giftno, ScoutingResultCallback callback) {
        DialogFragmentPlayerScoutingResult f = new DialogFragmentPlayerScoutingResult();

        Bundle args = new Bundle();
        args.putInt("reportType", reportType);
        args.putSerializable("serverData", serverData);
        args.putInt("missionno", missionno);
        args.putInt("achieveno", achieveno);
        args.putInt("giftno", giftno);
        f.setArguments(args);
        f.setScoutingResultCallback(callback);

        return f;
    }

    /**
     * Leaves missionno, achieveno and giftno out of the bundle, so onCreateView keeps their
     * initial value of 0.
     */
    public static DialogFragmentPlayerScoutingResult newInstance(int reportType, SERVER_DATA serverData, ScoutingResultCallback callback) {
        DialogFragmentPlayerScoutingResult f = new DialogFragmentPlayerScoutingResult();

        Bundle args = new Bundle();
        args.putInt("reportType", reportType);
        args.putSerializable("serverData", serverData);
        f.setArguments(args);
        f.setScoutingResultCallback(callback);

        return f;
    }

    /**
     * Supplies no report and no callback; onCreateView then builds three blank players, and
     * closing sends no result.
     */
    public static DialogFragmentPlayerScoutingResult newInstance(int reportType) {
        DialogFragmentPlayerScoutingResult f = new DialogFragmentPlayerScoutingResult();

        Bundle args = new Bundle();
        args.putInt("reportType", reportType);
        f.setArguments(args);

        return f;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout to use as dialog or embedded fragment
    	View view = inflater.inflate(R.layout.popup_player_scouting_result, container, false);
    	// Binds the key arrays to their view ids before any mapTextView, mapImageView or
    	// mapRelativeLayout lookup below.
    	setTextView(view, keysTextView, resIdsTextView);
    	setImageView(view, keysImageView, resIdsImageView);
    	setRelativeLayout(view, keysRelativeLayout, resIdsRelativeLayout);
    	try {
    		globalApplication = (GlobalApplication)GlobalApplication.getGlobalApplicationContext();
    	} catch (Exception ex) { }
    	
        // Back presses and outside taps do not dismiss the popup; it closes only through onClose.
        setCancelable(false);
        
        // Pick current input value from args.
        Bundle bundle = getArguments();
        serverData = (SERVER_DATA) bundle.getSerializable("serverData");
        reportType = bundle.getInt("reportType");
        // Each of these keys is present only when the full newInstance was used.
        if (bundle.containsKey("missionno"))
        	missionno = bundle.getInt("missionno");
        if (bundle.containsKey("achieveno"))
        	achieveno = bundle.getInt("achieveno");
        if (bundle.containsKey("giftno"))
        	giftno = bundle.getInt("giftno");
        
        // Query failure only re-enables the buttons; the selection and card state stay as they
        // were, so the same action can be tried again.
        queryDecide=new QueryClubDecideScoutedPlayers(this);
        queryDecide.setQueryFailCallback(new ServerQuery.QueryFailCallback() {            
            @Override
            public void onQueryFail() {
                enableButton = true;
            }
        });
        
        int firstCardIndex = -1;
        // The enhance overlay stays hidden until processEnhance shows it.
        mapRelativeLayout.get("enhanceBox").setVisibility(View.INVISIBLE);
        layoutCards = (RelativeLayout) view.findViewById(R.id.listCards);
        if (serverData != null){
	        // Balance, mention and scouter photo come from the report. The scouter panel is shown
	        // first, and the player panel appears only after a card is chosen.
	        mapTextView.get("strBalance").setText(UtilityString.getShortNumberFormat(serverData.getLong("balance")));        
	        if (serverData.getString("mention") != null)
	        	mapTextView.get("textMent").setText(serverData.getString("mention"));
	        new PlayerImage(getActivity(), mapImageView.get("staffPic"), serverData.getString("staffPic"), Define.PLAYER_CROP_RECT);
	        mapRelativeLayout.get("scouterBox").setVisibility(View.VISIBLE);
	        mapRelativeLayout.get("playerBox").setVisibility(View.INVISIBLE);
	                
	        // Each slot gets a Player and a card view from its list entry. Slots past the end of
	        // the list have their card set to gone and their players entry left null.
	        ArrayList<SERVER_DATA> listPlayer = serverData.mapDataArraySub.get("listPlayers");
	        for (int i=0; i<NUM_SCOUTING_PLAYER; i++) {
	        	String rlName = "card"+String.valueOf(i+1);
	        	if (i >= listPlayer.size()){
	        		mapRelativeLayout.get(rlName).setVisibility(View.GONE);
	        		continue;
	        	}
	        	SERVER_DATA plyaerData = listPlayer.get(i);
	        	players[i] = new Player();
	        	players[i].setInfo(plyaerData);
	        	players[i].health = 10000;
	        	
	        	String viewName = "player_card_view"+String.valueOf(i+1);
	        	playerCardViews[i] = new PlayerCardView();
	        	playerCardViews[i].setPlayerCardView(mapRelativeLayout.get(viewName));
	        	playerCardViews[i].setPlayerInfo(getActivity(), players[i]);
	        	
	        	String selectView = String.format("card%d_select", i+1);
	        	mapImageView.get(selectView).setVisibility(View.INVISIBLE);
	        	String stampView = String.format("stamp%d", i+1);
	        	mapImageView.get(stampView).setVisibility(View.INVISIBLE);
	        	
	    		// A nonzero decisionType means the player was already decided in an earlier visit,
	    		// so its status is copied into scoutingStatus and its card is removed from the
	    		// row.
	    		int decisionType = plyaerData.getInt("decisionType");
	    		scoutingStatus[i] = decisionType;
	    		if (decisionType != 0){
	    			mapRelativeLayout.get(rlName).setVisibility(View.GONE);
	    			continue;
	    		}
	    		if (firstCardIndex == -1) firstCardIndex = i; 
	        }
        } else {
        	// Without a report, all three slots get blank players and stay undecided.
        	for (int i=0; i<NUM_SCOUTING_PLAYER; i++) {
	        	String rlName = "card"+String.valueOf(i+1);
	        	players[i] = new Player();
	        	players[i].health = 10000;
	        	String viewName = "player_card_view"+String.valueOf(i+1);
	        	playerCardViews[i] = new PlayerCardView();
	        	playerCardViews[i].setPlayerCardView(mapRelativeLayout.get(viewName));
	        	playerCardViews[i].setPlayerInfo(getActivity(), players[i]);
	        	String selectView = String.format("card%d_select", i+1);
	        	mapImageView.get(selectView).setVisibility(View.INVISIBLE);
	        	String stampView = String.format("stamp%d", i+1);
	        	mapImageView.get(stampView).setVisibility(View.INVISIBLE);
	    		
	    		int decisionType = 0;
	    		scoutingStatus[i] = decisionType;
	    		if (decisionType != 0){
	    			mapRelativeLayout.get(rlName).setVisibility(View.GONE);
	    			continue;
	    		}
	    		if (firstCardIndex == -1) firstCardIndex = i; 
	        }
        }
        // Must run after card visibility is set above, because it positions only the cards that
        // are still visible.
        alignPlayerCard();
                
        // All action buttons start hidden; onClickPlayerCard shows the right ones once a card is
        // chosen.
        mapTextView.get("textAbandon").setVisibility(View.INVISIBLE);
        mapTextView.get("textSign").setVisibility(View.INVISIBLE);
        mapTextView.get("textEnhance").setVisibility(View.INVISIBLE);
        if (reportType == ReportType_Scout){
        	mapTextView.get("textAllAbandon").setVisibility(View.VISIBLE);
        } else {
        	mapTextView.get("textAllAbandon").setVisibility(View.INVISIBLE);
        }
        // The class-fixed report opens with the first card already chosen.
        if (reportType == ReportType_ClassFixed){
        	onClickPlayerCard(0);
        }

        mapImageView.get("close").setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// The close button is ignored during the tutorial.
            	if (GlobalApplication.isTutorial()) return;
            	onClose();	            	
        }});
        mapTextView.get("textAbandon").setOnClickListener(onClickAbandonListener);
        mapTextView.get("textAllAbandon").setOnClickListener(onClickAllAbandonListener);
        mapTextView.get("textSign").setOnClickListener(onClickSignListener);
        mapTextView.get("textEnhance").setOnClickListener(onClickEnhanceListener);
        mapRelativeLayout.get("rlStrongPoint").setOnClickListener(onClickStrongPointListener);
        mapRelativeLayout.get("rlExClub").setOnClickListener(onClickExClubListener);

        // In the tutorial only card1 responds, and only before the first selection; card2 and
        // card3 are then selected by the delayed calls in bringToTopPlayerCard.
        mapRelativeLayout.get("card1").setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
        		if (GlobalApplication.isTutorial()) {
	        		if (scouterTutorialSetp != 0) return;
        		}
        		onClickPlayerCard(0);
        }});

        mapRelativeLayout.get("card2").setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
        		if (GlobalApplication.isTutorial()) return;
            	onClickPlayerCard(1);
        }});

        mapRelativeLayout.get("card3").setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
        		if (GlobalApplication.isTutorial()) return;
            	onClickPlayerCard(2);
        }});        

        // Draws card1 over the others at start, and at tutorial step 0 places the hand image on
        // it.
        bringToTopPlayerCard(0);
    	return view;
    }

    @Override
	public void onResume() {
		super.onResume();

		// The opening sound plays once per instance, not on every resume.
		if (!initialized) {
			GlobalApplication.playEffect(7);
			initialized = true;
		}
	}

    /**
     * Fills the player detail panel from one listPlayers entry: location and age line, transfer
     * fee, three skills, three former clubs, flag and photo.
     */
    private void setPlayerData(SERVER_DATA playerData){
    	String countryCode = playerData.getString("country");
	    String strCountry = UtilityAndroid.getLocalCountryNameForCode(getActivity(), countryCode)+", "+getResources().getString(R.string.str_PlayerAge);
    	// The age template string carries a marker character, which is replaced with the age value
    	// from the report.
    	String replaceCountry = strCountry.replace("\u24a9", playerData.getString("age"));
        // Long lines are drawn smaller. A 20-character result gets size 9, and a 15-character one
        // gets size 12.
        if (replaceCountry.length() >= 18){
        	mapTextView.get("staffName").setTextSize(9);
        } else {
        	mapTextView.get("staffName").setTextSize(12);
        }
        
        mapTextView.get("staffName").setText(replaceCountry);
        mapTextView.get("transferFee").setText(UtilityString.getShortNumberFormat(playerData.getLong("transferFee")));
        mapTextView.get("skillName1").setText(playerData.getString("skillName1"));
        mapTextView.get("skillName2").setText(playerData.getString("skillName2"));
        mapTextView.get("skillName3").setText(playerData.getString("skillName3"));
        mapTextView.get("skillValue1").setText(playerData.getString("skillValue1"));
        mapTextView.get("skillValue2").setText(playerData.getString("skillValue2"));
        mapTextView.get("skillValue3").setText(playerData.getString("skillValue3"));
        mapTextView.get("oldClubName1").setText(playerData.getString("oldClubName1"));
        mapTextView.get("oldClubName2").setText(playerData.getString("oldClubName2"));
        mapTextView.get("oldClubName3").setText(playerData.getString("oldClubName3"));
        
        // The flag drawable is looked up by name, so country code "BR" becomes icon_country_br;
        // getIdentifier returns 0 when no such drawable exists.
        int countryID = getResources().getIdentifier(String.format("icon_country_%s", countryCode.toLowerCase()), "drawable", getActivity().getPackageName());
        mapImageView.get("countryPic").setImageResource(countryID);	
        new PlayerImage(getActivity(), mapImageView.get("playerPic"), playerData.getString("playerPic"), Define.PLAYER_CROP_RECT);
    }    
    
    /**
     * Handles only the response of the decide query; other URLs fall through with no effect. Any
     * exception in this path prints the trace and closes the popup.
     */
    @Override
    public void QuerySuccess(String url) {
        try{
            if (queryDecide.getUrl().equals(url)) {            	
                enableButton = true;
                listTimeline = null;
                
            	// Money and gold after the decision. They are passed on to the fade-out, so the
            	// balance updates when the card disappears.
            	long money = queryDecide.serverData.getLong("currMoney");
            	int gold = queryDecide.serverData.getInt("currGold");
            	// A value of -1 means abandon-all. Every slot is marked abandoned, including ones
            	// decided earlier, and the whole row fades out before the popup closes.
            	if (currSelectedIndex == -1){
    		    	for (int i=0; i<players.length; i++)
    		    		scoutingStatus[i] = 2;	    		    	
    		    	abandonAllPlayerCardAnimation();
    		    } else {
    		    	// currData is the report's own entry for this slot. Its scoutStatus is cleared
    		    	// and then rewritten for sign and abandon, while the enhance path leaves the
    		    	// key absent.
    		    	SERVER_DATA currData = serverData.mapDataArraySub.get("listPlayers").get(currSelectedIndex);
	        		currData.mapData.remove("scoutStatus");
	        		
    		    	if (selectedDecision == 1){
	        			numSign++;
	        			scoutingStatus[currSelectedIndex] = 1;
	        			
	        			// add achievements
	        			{
	        				// The signed entry is appended to the application's player list, which
	        				// processEnhance searches by playerOriginno.
	        				ArrayList<SERVER_DATA> listPlayer = serverData.mapDataArraySub.get("listPlayers"); 
	        				SERVER_DATA signedPlayer = listPlayer.get(currSelectedIndex);
	        				if (signedPlayer != null){
	        					GooglePlayServiceMgr.getInstance().increaseAchivements("achievement7Class", 1L);
	        					GooglePlayServiceMgr.getInstance().increaseAchivements("achievementScout", 1L);
	        				
	        					globalApplication.arrayListMyPlayers.add(signedPlayer);
	        				}
	        			}
	        			
	        			// The stamp animation runs first and the card fade-out follows it, ending
	        			// with the next card selected or the popup closed.
	        			signPlayerCardAnimation(currSelectedIndex, money, gold);
	        			currData.mapData.put("scoutStatus", "1");
	        			
	        			// When the response carries a timeline, only its first entry is shown, in
	        			// an event dialog on top of this one.
	        			if (queryDecide.serverData.mapDataArraySub.containsKey("listTimeline")){
	        				listTimeline = queryDecide.serverData.mapDataArraySub.get("listTimeline");	        				
	        				DialogFragmentEventView eventView = DialogFragmentEventView.newInstance(listTimeline.get(0), false);
	        				eventView.show(getActivity().getSupportFragmentManager(), "dialog");
	        			}
	        			
	        		} else if (selectedDecision == 3) { 	// enhance
	        			// Enhancing also counts toward numSign, so signCount on close includes
	        			// enhancements.
	        			numSign++;
	        			scoutingStatus[currSelectedIndex] = 3;
	        			processEnhance();
	        		} else {
	    		    	// Any other decision value is handled as abandon: the card fades out at
	    		    	// once with no delay.
	    		    	scoutingStatus[currSelectedIndex] = 2;
	    		    	fadeOutPlayerCardAnimation(currSelectedIndex, money, gold, 0);    		    	
	    		    	currData.mapData.put("scoutStatus", "2");
	    		    }
        		}
            }
        }
        catch(Exception ex){
        	ex.printStackTrace();
            onClose();
        }
    }    
    
    /**
     * Toggles the detail panel for a card. Choosing a different card shows its details and action
     * buttons, while choosing the current card again clears the selection and returns to the
     * scouter panel. Ignored while buttons are disabled.
     */
    private void onClickPlayerCard(int index){
    	if (!enableButton) return;
    	GlobalApplication.playEffect(1);
    	
    	if (currSelectedIndex != index){
	    	currSelectedIndex = index;
	    	mapRelativeLayout.get("scouterBox").setVisibility(View.INVISIBLE);
	    	mapRelativeLayout.get("playerBox").setVisibility(View.VISIBLE);
	    	mapTextView.get("textAbandon").setVisibility(View.VISIBLE);
            mapTextView.get("textAllAbandon").setVisibility(View.INVISIBLE);
            // A duplicate player can only be enhanced, so the enhance button replaces the sign
            // button.
            if (players[index].duplicateYN){
                mapTextView.get("textEnhance").setVisibility(View.VISIBLE);
                mapTextView.get("textSign").setVisibility(View.INVISIBLE);
            } else {
                mapTextView.get("textEnhance").setVisibility(View.INVISIBLE);
                mapTextView.get("textSign").setVisibility(View.VISIBLE);
            }
            
            setPlayerData(serverData.mapDataArraySub.get("listPlayers").get(currSelectedIndex));
            
            // In the tutorial, the hand image moves from the card to the centre of the sign
            // button, computed from the button's position and size. For example, x 200 and width
            // 120 give a point at x 260.
            if (GlobalApplication.isTutorial() && scouterTutorialSetp >= 0){
            	// Moving to step 1 stops card1 taps and the automatic selection in
            	// bringToTopPlayerCard.
            	scouterTutorialSetp = 1;
            	if (lastArrowView != null)
            		UtilityImage.removeTutorialCircleHandImage(lastArrowView);
            	RelativeLayout relativeLayout = (RelativeLayout)mapRelativeLayout.get("largesizeBox");
            	UtilityImage.addTutorialCircleHandImage(getActivity(), 
            			relativeLayout,
            			mapTextView.get("textSign").getX()+mapTextView.get("textSign").getWidth()/2,
            			mapTextView.get("textSign").getY()+mapTextView.get("textSign").getHeight()/2);
            	lastArrowView = relativeLayout;
            }
            
    		// Raises the newly chosen card above the others in the row.
    		bringToTopPlayerCard(currSelectedIndex);
    	} else {
    		currSelectedIndex = -1;
    		mapRelativeLayout.get("scouterBox").setVisibility(View.VISIBLE);
    		mapRelativeLayout.get("playerBox").setVisibility(View.INVISIBLE);
    		mapTextView.get("textAbandon").setVisibility(View.INVISIBLE);
    		mapTextView.get("textSign").setVisibility(View.INVISIBLE);
    		mapTextView.get("textEnhance").setVisibility(View.INVISIBLE);
    		// Only the scout report offers abandon-all again once nothing is selected.
    		if (reportType == ReportType_Scout)
            	mapTextView.get("textAllAbandon").setVisibility(View.VISIBLE);
    	}
    	
    	// Exactly one highlight is shown, on the selected card, or none when the selection was
    	// cleared.
    	for (int i=0; i<NUM_SCOUTING_PLAYER; i++) {
        	String selectView = String.format("card%d_select", i+1);
        	if (i == currSelectedIndex)
        		mapImageView.get(selectView).setVisibility(View.VISIBLE);
        	else
        		mapImageView.get(selectView).setVisibility(View.INVISIBLE);
        }
    }    
    
    /**
     * Spreads the visible cards across the row by left margin in dp: three cards sit at 0, 90 and
     * 180, two at 30 and 150, and one at 90. Cards that are gone or invisible are skipped and take
     * no position.
     */
    private void alignPlayerCard(){    	
    	Resources res = getResources();
    	DisplayMetrics metrics = res.getDisplayMetrics();
    	
    	int viewCount = 0;
    	for (int i=0; i<NUM_SCOUTING_PLAYER; i++) {
    		String rlName = "card"+String.valueOf(i+1);
    		if (mapRelativeLayout.get(rlName).getVisibility() == View.VISIBLE)
    			viewCount++;
    	}
    	
    	int gapWidth = 140;
    	int startMargin = 20;
    	if (viewCount == 3){
    		startMargin = 0;
    		gapWidth = 90;
    	} else if (viewCount == 2){
    		startMargin = 30;
    		gapWidth = 120;
    	} else if (viewCount == 1){
    		startMargin = 90;
    		gapWidth = 0;
    	}
    	
    	// index counts only visible cards, so a hidden card1 lets card2 take the first position.
    	int index = 0;
    	RelativeLayout topRelative = null;
    	for (int i=0; i<NUM_SCOUTING_PLAYER; i++) {
    		String rlName = "card"+String.valueOf(i+1);    		
    		if (mapRelativeLayout.get(rlName).getVisibility() != View.VISIBLE) continue;
    		if (topRelative == null)
    			topRelative = mapRelativeLayout.get(rlName);
    		
	    	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mapRelativeLayout.get(rlName).getLayoutParams();    	
	    	// The dp margin is converted to pixels for the current screen; for example, 150 dp at
	    	// density 2.0 gives 300 pixels.
	    	int marginLeft = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (startMargin+(gapWidth*index)), metrics);
	    	lp.setMargins(marginLeft, 0, 0, 0);
	    	mapRelativeLayout.get(rlName).setLayoutParams(lp);    	
	    	index++;
    	}
    	// Asks the container to lay out again so the new margins take effect.
    	layoutCards.requestLayout();
    }
    
    /**
     * Stacks the overlapping cards so the card at index is drawn on top. An index of -1 raises all
     * three cards in the order 3, 2, 1, which leaves card1 on top.
     */
    private void bringToTopPlayerCard(int index){
    	RelativeLayout topRelative = null;
    	if (index > -1){
    		String rlName = "card"+(index+1);
    		topRelative = mapRelativeLayout.get(rlName);
    		// At tutorial step 0, when the requested card has been removed, another card is
    		// selected after 500 ms instead: slot 1 if its report decisionType is 0, otherwise
    		// slot 2 if its decisionType is 0. The stacking is then left as it is.
    		if (topRelative.getVisibility() != View.VISIBLE 
    				&& GlobalApplication.isTutorial() && scouterTutorialSetp == 0){
    			ArrayList<SERVER_DATA> listPlayer = serverData.mapDataArraySub.get("listPlayers");
    			if (listPlayer.get(1).getInt("decisionType") == 0){
    				new Handler().postDelayed(new Runnable() {
	                    @Override
	                    public void run() {
	                    	onClickPlayerCard(1);
	                    }
                    }, 500);
	    		} else if (listPlayer.get(2).getInt("decisionType") == 0){
	    			new Handler().postDelayed(new Runnable() {
	                    @Override
	                    public void run() {
	                    	onClickPlayerCard(2);	                    	
	                    }
                    }, 500);
	    		}
    			return;
    		}
        }
    	
    	// Each bringToFront puts a card above all earlier ones, so raising card3 down to card1 and
    	// then the chosen card last leaves the chosen card uppermost. For example, index 1 raises
    	// card3, then card1, then card2.
    	for (int i=3; i>0; i--) {
    		if (i != index+1){
		    	String rlName = "card"+i;
		    	RelativeLayout rl = mapRelativeLayout.get(rlName);
		    	rl.bringToFront();
    		}
    	}
    	if (topRelative != null)
    		topRelative.bringToFront();
    	
    	// At tutorial step 0 the hand image is placed on the top card, and that card's parent is
    	// recorded so the image can be removed later.
    	if (GlobalApplication.isTutorial() && scouterTutorialSetp == 0){
    		addTutorialCircleHandImageToPlayerCard(topRelative);
    		lastArrowView = (RelativeLayout) topRelative.getParent();
    	}    	
    	layoutCards.requestLayout();
    }    

    /**
     * Fades out one card after delay milliseconds, then clears its slot and shows the new balance.
     * It then selects the first undecided card, or closes the popup when none is left.
     */
    private void fadeOutPlayerCardAnimation(final int index, final long money, final int gold, long delay){
    	setButtonEnableDisable(false);
    	
    	String rlName = "card"+(index+1);
    	RelativeLayout rl = mapRelativeLayout.get(rlName);
    	Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
    	animation.setStartOffset(delay);
    	animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            	// Clearing the slot makes every later search for undecided cards skip it.
            	players[index] = null;
            	String rlName = "card"+(index+1);
            	mapRelativeLayout.get(rlName).setVisibility(View.INVISIBLE);
            	
        		{
        			ActivityGameScreen gameScreen = (ActivityGameScreen)getActivity();
        			gameScreen.setMoneyGold(money, gold);
        		}
            	mapTextView.get("strBalance").setText(UtilityString.getShortNumberFormat(money));
            
	    	    // Clearing the selection first makes the onClickPlayerCard call below select the
	    	    // new card instead of toggling it off.
	    	    currSelectedIndex = -1;
	    	    int selection = -1;
	    	    for (int i=0; i<players.length; i++){
	    	    	if (players[i] == null || scoutingStatus[i] != 0) continue;
	    	    	selection = i;
	    	    	
	    	    	String selectView = String.format("card%d_select", i+1);
	    	    	mapImageView.get(selectView).setVisibility(View.VISIBLE);
	    	    	
	    	    	setPlayerData(serverData.mapDataArraySub.get("listPlayers").get(selection));
	    	    	break;
	    	    }

	    	    if (selection == -1)
	    	    	onClose();
	    	    else{
	    	    	// Realigns so the remaining visible cards close the gap left by the hidden
	    	    	// one.
	    	    	alignPlayerCard();
	    	    	setButtonEnableDisable(true);
	    	    	onClickPlayerCard(selection);
	    	    }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rl.startAnimation(animation);
    }
    
    /**
     * Fades the whole card row and then closes; called only after abandon-all.
     */
    private void abandonAllPlayerCardAnimation(){
    	Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
    	animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            	
            }
            @Override
            public void onAnimationEnd(Animation animation) {            	
            	layoutCards.setVisibility(View.INVISIBLE);
        		onClose();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        layoutCards.startAnimation(animation);
    }
    
    /**
     * Plays the stamp animation over the signed card and leaves the stamp visible, then fades the
     * card out one second later.
     */
    private void signPlayerCardAnimation(final int index, final long money, final int gold){
    	GlobalApplication.playEffect(8);
    	setButtonEnableDisable(false);
    	
    	String stampViewName = String.format("stamp%d", index+1);
    	ImageView stampImage = mapImageView.get(stampViewName);
    	Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.stamp_anim);
    	animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            	String stampViewName = String.format("stamp%d", index+1);
            	mapImageView.get(stampViewName).setVisibility(View.VISIBLE);
            	fadeOutPlayerCardAnimation(index, money, gold, 1000);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    	stampImage.startAnimation(animation);
    }
      
    /**
     * Records the enabled state and shows it on the three action buttons, which turn grey while
     * disabled.
     */
    private void setButtonEnableDisable(boolean enable){
    	enableButton = enable;
	    if (enableButton){
	    	mapTextView.get("textAbandon").setBackgroundResource(R.drawable.rect_99b6ac_r6);
	    	mapTextView.get("textSign").setBackgroundResource(R.drawable.rect_2bb683_r6);
	    	mapTextView.get("textEnhance").setBackgroundResource(R.drawable.rect_ff7752_r4);
	    } else {
	    	mapTextView.get("textAbandon").setBackgroundResource(R.drawable.rect_gray_r6);
	    	mapTextView.get("textSign").setBackgroundResource(R.drawable.rect_gray_r6);
	    	mapTextView.get("textEnhance").setBackgroundResource(R.drawable.rect_gray_r6);
	    } 
    }
    
    private void setScoutingResultCallback(ScoutingResultCallback callback){
    	scoutingResultCallback = callback;
    }
    
    /**
     * Receives how many players were signed or enhanced and how many slots were left undecided
     * when the popup closed.
     */
    public interface ScoutingResultCallback {
        void onScoutingResult (int signCount, int remainCount);
    }
    private ScoutingResultCallback scoutingResultCallback;    
    
    /**
     * Counts the slots still undecided: only slot 0 for a class-fixed report, otherwise all three.
     * For example, statuses 1, 2, 0 on a scout report give remainCount 1.
     */
    private void onClose(){
    	GlobalApplication.playEffect(1);
    	
    	int numRemainPlayer = 0;
    	if (reportType == ReportType_ClassFixed){
    		if (scoutingStatus[0] == 0 ) numRemainPlayer++;
    	} else {
    		for (int i=0; i<players.length; i++){
    			if (scoutingStatus[i] == 0) numRemainPlayer++;
    		}
    	}
    	
    	// The callback runs 50 ms after dismiss, posted on a new Handler, rather than inside this
    	// call.
    	dismiss();
    	final int remainPlayer = numRemainPlayer;
    	if (scoutingResultCallback != null){
    		new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                	scoutingResultCallback.onScoutingResult(numSign, remainPlayer);	
                }
                }, 50);
    	}            	
    }
    
    /**
     * Waits for the next layout pass so the card's left and top are final, then puts the hand
     * image at the card centre within the card's parent. For example, left 100 and width 80 give x
     * 140.
     */
    private void addTutorialCircleHandImageToPlayerCard(final RelativeLayout card){

        layoutCards.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout()
            {
            	// The listener removes itself on its first call, so the image is added once; the
            	// removal method has a different name before API level 16.
            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            		layoutCards.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                } else {
                	layoutCards.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                }

                // The centre is computed from the width and height in the card's layout params,
                // not from its measured size.
                float x = card.getLeft() + card.getLayoutParams().width/2;
                float y = card.getTop() + card.getLayoutParams().height/2;
                UtilityImage.addTutorialCircleHandImage(getActivity(), (RelativeLayout)card.getParent(), x, y);
            }
        });
    }

    /**
     * Starts the enhance sequence for the selected duplicate card. The sequence runs through
     * processEnhanceAnimation2, 3 and 4 in turn, each one started from the end of the previous
     * animation.
     */
    private void processEnhance(){
    	setButtonEnableDisable(false);
    	
    	// The owned copy is found by matching playerOriginno in the application's player list, and
    	// the first match is used.
    	int playerOriginno = players[currSelectedIndex].playerOrigino;    	
    	SERVER_DATA currPlayerData = null;
    	for (int i=0; i<globalApplication.arrayListMyPlayers.size(); i++){
			SERVER_DATA playerData = globalApplication.arrayListMyPlayers.get(i);
    		if (playerData.getInt("playerOriginno") == playerOriginno){
    			currPlayerData = playerData;
    			break;
    		}
    	}
    	// With no owned copy there is nothing to merge, so the card is just hidden and the next
    	// undecided card is selected, or the popup closes when none is left.
    	if (currPlayerData == null){
    		
    		String rlName = "card"+(currSelectedIndex+1);
    		RelativeLayout rl = mapRelativeLayout.get(rlName);
    		rl.setVisibility(View.INVISIBLE);
    		alignPlayerCard();
    		
    		currSelectedIndex = -1;
    	    int selection = -1;
    	    for (int i=0; i<players.length; i++){
    	    	if (players[i] == null || scoutingStatus[i] != 0) continue;
    	    	selection = i;
    	    	
    	    	String selectView = String.format("card%d_select", i+1);
    	    	mapImageView.get(selectView).setVisibility(View.VISIBLE);
    	    	
    	    	setPlayerData(serverData.mapDataArraySub.get("listPlayers").get(selection));
    	    	break;
    	    }
    	    
    	    if (selection == -1)
    	    	onClose();
    	    else{    	    	
    	    	setButtonEnableDisable(true);
    	    	onClickPlayerCard(selection);
    	    }
	    	return;
    	}
    	
    	enhanceCardView1 = new PlayerCardView();
    	enhanceCardView1.setPlayerCardView(mapRelativeLayout.get("enhance_card_view1"));
		Player existPlayer = new Player();
		existPlayer.setInfo(currPlayerData);
    	existPlayer.health = 10000;
    	enhanceCardView1.setPlayerInfo(getActivity(), existPlayer);

    	enhanceCardView2 = new PlayerCardView();
    	enhanceCardView2.setPlayerCardView(mapRelativeLayout.get("enhance_card_view2"));    	
    	enhanceCardView2.setPlayerInfo(getActivity(), players[currSelectedIndex]);    	
    	// setEnhacePlayer changes currPlayerData in place, so it must run before the result card
    	// below reads that entry.
    	setEnhacePlayer(currPlayerData);
    	
    	Player resultPlayer = new Player();
		resultPlayer.setInfo(currPlayerData);
		resultPlayer.health = 10000;
		enhanceCardViewResult = new PlayerCardView();
		enhanceCardViewResult.setPlayerCardView(mapRelativeLayout.get("enhanceCardResult"));
		enhanceCardViewResult.setPlayerInfo(getActivity(), resultPlayer);
		// The grade images are chosen by resultPlayer.enhanceCount; for example, a count of 3
		// picks powerup_3 and enhance_all_3.
		int gradeResId = getResources().getIdentifier(String.format("powerup_%d", resultPlayer.enhanceCount), "drawable", getActivity().getPackageName());
		mapImageView.get("imageEnhanceGrade").setImageResource(gradeResId);
		int numResId = getResources().getIdentifier(String.format("enhance_all_%d", resultPlayer.enhanceCount), "drawable", getActivity().getPackageName());
		mapImageView.get("imageEnhanceGradeNum").setImageResource(numResId);
    	    
		mapRelativeLayout.get("enhanceBox").setVisibility(View.VISIBLE);
		mapTextView.get("textPlayerEnhance").setVisibility(View.VISIBLE);
		mapTextView.get("textEnhanceSuccess").setVisibility(View.INVISIBLE);
		mapRelativeLayout.get("enhanceCardResult").setVisibility(View.INVISIBLE);
		mapRelativeLayout.get("enhanceResultBox").setVisibility(View.INVISIBLE);
        
        // A zero-length translate with fill-after puts both boxes back at their layout position,
        // replacing the offset that a previous run's processEnhanceAnimation2 left in place.
        TranslateAnimation anim1 = new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f);
        anim1.setFillAfter(true);
        final long duration = 0L;
		anim1.setDuration(duration);
		mapRelativeLayout.get("enhancePlayerBox1").startAnimation(anim1);
		mapRelativeLayout.get("enhancePlayerBox2").startAnimation(anim1);

		mapRelativeLayout.get("enhancePlayerBox1").setVisibility(View.VISIBLE);
		mapRelativeLayout.get("enhancePlayerBox2").setVisibility(View.VISIBLE);
		
		// The two cards and the title each run an 800 ms entry animation; the end of the title's
		// animation starts the next step 600 ms later.
		Animation ani1 = AnimationUtils.loadAnimation(getActivity(), R.anim.trans_right_in);
		final long delay = 800;
    	ani1.setDuration(delay);
		mapRelativeLayout.get("enhance_card_view1").startAnimation(ani1);
    	
		Animation ani2 = AnimationUtils.loadAnimation(getActivity(), R.anim.trans_left_in);
    	ani2.setDuration(delay);
    	mapRelativeLayout.get("enhance_card_view2").startAnimation(ani2);
    	
    	Animation ani3 = AnimationUtils.loadAnimation(getActivity(), R.anim.enhance_trans_down_in);
    	ani3.setDuration(delay);
    	ani3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            	new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	processEnhanceAnimation2();
                    }
                }, 600);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    	mapTextView.get("textPlayerEnhance").startAnimation(ani3);
    	
    	GlobalApplication.playEffect(20);
    }
    
    /**
     * Moves the two card boxes toward each other over 500 ms, fades in white covers over both
     * cards, and fades in the white box. 200 ms after that last fade ends,
     * processEnhanceAnimation3 runs.
     */
    private void processEnhanceAnimation2(){
    	int diff = 72;
    	// The 72 dp distance is converted to pixels plus 0.5, giving 144.5 at density 2.0. Box1
    	// moves right by this amount and box2 moves left.
    	float moveDistance = (float) (diff *
    			getActivity().getResources().getDisplayMetrics().density + 0.5f);
    	
    	final long duration = 500L;
    	TranslateAnimation anim1 = new TranslateAnimation(0.0f, moveDistance, 0.0f, 0.0f);
		anim1.setFillAfter(true);
		anim1.setDuration(duration);
		
		TranslateAnimation anim2 = new TranslateAnimation(0.0f, -1.0f*moveDistance, 0.0f, 0.0f);
		anim2.setFillAfter(true);
		anim2.setDuration(duration);
		
		mapRelativeLayout.get("enhancePlayerBox1").startAnimation(anim1);		
		mapRelativeLayout.get("enhancePlayerBox2").startAnimation(anim2);
    	
		Animation fadein2 = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        fadein2.setDuration(300);
    	mapRelativeLayout.get("enhance_card_white1").setVisibility(View.VISIBLE);
		mapRelativeLayout.get("enhance_card_white1").startAnimation(fadein2);
		
		mapRelativeLayout.get("enhance_card_white2").setVisibility(View.VISIBLE);
		mapRelativeLayout.get("enhance_card_white2").startAnimation(fadein2);
		
    	// Fill-after keeps the white box at full fade-in when the animation ends, while
    	// processEnhanceAnimation3 swaps the views beneath it.
    	Animation fadein = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        fadein.setDuration(800);
        fadein.setFillAfter(true);
    	mapRelativeLayout.get("whiteBox").setVisibility(View.VISIBLE);
		mapRelativeLayout.get("whiteBox").startAnimation(fadein);
		fadein.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {                
            	new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	processEnhanceAnimation3();
                    }
                }, 200);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
    
    /**
     * Behind the white cover, removes the enhanced card from the row, moves the selection to the
     * first undecided card, and switches the overlay to the result card and success text. It then
     * fades the cover out.
     */
    private void processEnhanceAnimation3(){
    	// The card name is taken here, before currSelectedIndex is reset below.
    	String rlName = "card"+(currSelectedIndex+1);
		RelativeLayout rl = mapRelativeLayout.get(rlName);
		rl.setVisibility(View.INVISIBLE);
		alignPlayerCard();
		
		currSelectedIndex = -1;
	    // currSelectedIndex stays -1 when no undecided card remains; the popup is closed only
	    // later, in processEnhanceAnimation4.
	    for (int i=0; i<players.length; i++){
	    	if (players[i] == null || scoutingStatus[i] != 0) continue;
	    	currSelectedIndex = i;
	    	
	    	String selectView = String.format("card%d_select", i+1);
	    	mapImageView.get(selectView).setVisibility(View.VISIBLE);
	    	
	    	setPlayerData(serverData.mapDataArraySub.get("listPlayers").get(currSelectedIndex));
	    	break;
	    }
	    
	    if (currSelectedIndex != -1){
	    	alignPlayerCard();
	    }
	    
    	mapTextView.get("textPlayerEnhance").setVisibility(View.INVISIBLE);
		mapTextView.get("textEnhanceSuccess").setVisibility(View.VISIBLE);
		mapRelativeLayout.get("enhanceCardResult").setVisibility(View.VISIBLE);
		mapRelativeLayout.get("enhancePlayerBox1").setVisibility(View.INVISIBLE);
		mapRelativeLayout.get("enhancePlayerBox2").setVisibility(View.INVISIBLE);
		mapRelativeLayout.get("enhance_card_white1").setVisibility(View.INVISIBLE);
		mapRelativeLayout.get("enhance_card_white2").setVisibility(View.INVISIBLE);
    	
		Animation fadeout = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
		fadeout.setFillAfter(true);
		final long duration = 300L;
		fadeout.setDuration(duration);
		fadeout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            	mapRelativeLayout.get("whiteBox").setVisibility(View.INVISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	processEnhanceAnimation4();
                    }
                }, 200);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
		// When this 300 ms fade ends, the cover is hidden and processEnhanceAnimation4 follows 200
		// ms later.
		mapRelativeLayout.get("whiteBox").startAnimation(fadeout);
    }
    
    /**
     * Slides in the result box over 500 ms and keeps it shown for 800 ms. It then hides the
     * overlay and moves on to the next undecided card, or closes the popup.
     */
    private void processEnhanceAnimation4(){
    	mapRelativeLayout.get("enhanceResultBox").setVisibility(View.VISIBLE);
		Animation ani = AnimationUtils.loadAnimation(getActivity(), R.anim.trans_left_in);
    	final long duration = 500;
		ani.setDuration(duration);
    	ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {                
            	new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	mapRelativeLayout.get("enhanceBox").setVisibility(View.INVISIBLE);
                    	// Clearing the selection first makes onClickPlayerCard select the found
                    	// card rather than toggle it off; the buttons disabled by processEnhance
                    	// are enabled again here.
                    	currSelectedIndex = -1;
                        int selection = -1;
                        for (int i=0; i<players.length; i++){
                        	if (players[i] == null || scoutingStatus[i] != 0) continue;
                        	selection = i;    	    	
                        	String selectView = String.format("card%d_select", i+1);
                        	mapImageView.get(selectView).setVisibility(View.VISIBLE);
                        	setPlayerData(serverData.mapDataArraySub.get("listPlayers").get(selection));
                        	break;
                        }

                        if (selection == -1)
                	    	onClose();
                	    else{
                	    	alignPlayerCard();
                	    	setButtonEnableDisable(true);
                	    	onClickPlayerCard(selection);
                	    }
                    }
                }, 800);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
		mapRelativeLayout.get("enhanceResultBox").startAnimation(ani);
    }
    /**
     * Applies one enhancement to a player entry in place, and does nothing when the entry is null
     * or has no skillSummary.
     */
    private void setEnhacePlayer(SERVER_DATA server_data){
    	if (server_data == null || !server_data.mapDataArray.containsKey("skillSummary"))
    		return;
    	
    	ArrayList<String> arrSkill = server_data.mapDataArray.get("skillSummary");
    	// Each positive skill value grows by 2, so "15" becomes "17" while "0" stays "0"; the
    	// strings in the list are replaced in place.
    	for (int i = 0; i < arrSkill.size(); i++) {
			int value = Integer.parseInt(arrSkill.get(i));
			if (value > 0) {
				value += 2;
				arrSkill.set(i, Integer.toString(value));
			}
		}

		// A Player is built from the raised skills so the overall is recomputed for its main
		// position and written back as skillOverall.
		Player player = new Player();
		player.setInfo(server_data);
		int overAll = player.playerValue.getOverall(Define.positionFromServerValue(player.mainPosition));
		
		server_data.mapData.remove("skillOverall");
		server_data.mapData.put("skillOverall", Integer.toString(overAll));
		
		// The enhance count goes up by one and is also copied to the owned player entry that has
		// the same playerno.
		int enhanceCount = server_data.getInt("strengthenCount");
		enhanceCount += 1;
		server_data.mapData.remove("strengthenCount");
		server_data.mapData.put("strengthenCount", Integer.toString(enhanceCount));
        
        for (int i=0; i<globalApplication.arrayListMyPlayers.size(); i++){
			SERVER_DATA playerData = globalApplication.arrayListMyPlayers.get(i);
    		if (playerData.getInt("playerno") == player.playerno) { 
    			playerData.mapData.remove("strengthenCount");
    			playerData.mapData.put("strengthenCount", Integer.toString(enhanceCount));
    			break;
    		}
    	}
        
        // The achievement counts only on the step that reaches exactly 7, such as going from 6 to
        // 7, and not on going from 7 to 8.
        if (enhanceCount == 7)
			GooglePlayServiceMgr.getInstance().increaseAchivements("achievementLeader", 1L);    	
    }
    
}
