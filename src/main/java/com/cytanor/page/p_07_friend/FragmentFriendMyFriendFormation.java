/*
 * Displays a friend's saved formation as a read-only grid of 30 player slots. onCreateView
 * inflates the layout, reads the friend's record from the "sData" argument, wires the slot views
 * position_00 to position_29 and fills the per-slot lists with placeholders. onResume then sends
 * QueryPlayerGetMyPlayers for that friend. When the matching reply arrives, QuerySuccess keeps the
 * player list and chemistry values and posts customSetting to the main thread, which builds a card
 * for each occupied slot from "formationA" and records what fills each slot. Only after that does
 * the mode toggle work, and only slots holding a real player number open the player overview
 * dialog.
 */
package com.cytanor.page.p_07_friend;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.PlayerImage;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityCytaNor;
import com.cytanor.define.Define;
import com.cytanor.model.Player;
import com.cytanor.network.server_query.QueryPlayerGetMyPlayers;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentBasedServerData;
import com.cytanor.popup.DialogFragmentPlayerOverview;

import java.util.ArrayList;

/**
 * Implements DismissCallback so the player overview dialog can report its dismissal; onDismiss
 * does nothing here.
 */
public class FragmentFriendMyFriendFormation extends FragmentBaseServerData implements DialogFragmentBasedServerData.DismissCallback
{
	View view;
	Resources resources;
	SERVER_DATA serverData;	
	ActivityGameScreen activityGameScreen;
	/**
	 * False until the posted customSetting has built the cards; it gates the mode toggle on
	 * mode_bg.
	 */
	boolean completeLoaded = false;
	QueryPlayerGetMyPlayers queryPlayerGetMyPlayers;
	
	ArrayList<SERVER_DATA> arrayListFriendPlayers;
	
	/**
	 * Both are set on each slot tap, to the tapped slot index and that slot's entry in
	 * arrayListPlayernoFormationA; the negative starting values only mean that no slot has been
	 * tapped yet.
	 */
	int currentIndexOnFormation = -2;
	int currentPlayernoOnFormation = -4;
	View scrollView;
	/**
	 * Holds what fills each slot after customSetting: -1 for an empty slot, 0 for a youth or
	 * unknown player, otherwise the player number. The tap handler, flipFormationPlayerView and
	 * setFormationVisibility all branch on these three cases.
	 */
	ArrayList<Integer> arrayListPlayernoFormationA;
	/**
	 * Holds the cost of the player in each slot, written by customSetting; it stays 0 for empty
	 * and youth slots.
	 */
	ArrayList<Integer> arrayListPlayerCostOnFormation;
	ArrayList<Integer> arrayListPlayerSpiritOnFormation;		
	ArrayList<View> arrayListPlayerViewOnFormation;
	ArrayList<View> arrayListPlayerViewFlipOnFormation;	
	ArrayList<RelativeLayout> arrayListPlayerOnFormation;
	/**
	 * The reply's "teamColorUpA" array replaces this list wholesale. getPlayerView reads it by the
	 * order of occupied slots, not by slot index.
	 */
	ArrayList<Integer> arrayListTeamChemistry;	
	
	
	
	View mode_bg;
	/**
	 * Decides which status panel the next tap on mode_bg shows; it starts true, so the first tap
	 * shows the flip panel.
	 */
	boolean playerViewingModeFlipped;
	ImageView icon_mode;
	TextView textViewFormationError;
	
	byte[] byteArray;
	
	Handler handler = new Handler();
	LayoutInflater inflater;
	ViewGroup container;
	
	private View.OnClickListener onClickPlayerOnFormation = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Any exception, such as an id name that does not parse or an index out of range, is
			// swallowed, so a failed tap has no visible effect.
			try
			{
				// The slot index comes from the tapped view's id name, so "position_07" gives 7.
				// This works because only the position_NN layouts carry this listener.
				String id_name = UtilityAndroid.getIDName(v, R.id.class);
				String tempID = id_name.replace("position_", "");
				currentIndexOnFormation = Integer.parseInt(tempID);
				
				// Before customSetting runs every entry is -1, so taps on a formation that is
				// still loading fall through and do nothing.
				currentPlayernoOnFormation = arrayListPlayernoFormationA.get(currentIndexOnFormation);
				
				// Only real players open the overview; youth or unknown slots (0) and empty slots
				// (-1) are ignored.
				if(currentPlayernoOnFormation > 0)
				{	
					GlobalApplication.playEffect(1);
					
					Player playerOnFormation = new Player();
					
					// 해당 선수의 상세 정보를 세팅한다.
					for(int i=0; i<arrayListFriendPlayers.size(); i++)
					{
						if(    arrayListFriendPlayers.get(i).getInt("playerno")
							== currentPlayernoOnFormation)
						{
							playerOnFormation.setInfo(arrayListFriendPlayers.get(i));
							break;
						}
					}
					
					playerOnFormation.loanType = 4;
					
					int shdno = 0;
					// The friend's user number from the fragment argument goes to the dialog with
					// the player, and shdno is fixed at 0.
					int friendUSerno = serverData.getInt("userno");
					
					// Any dialog already shown under the "dialog" tag is removed in the same
					// transaction, so repeated taps leave only one overview open; addToBackStack
					// lets Back dismiss it.
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					Fragment prev = getActivity()
									.getSupportFragmentManager()
									.findFragmentByTag("dialog");
					
					if (prev != null)
					{
						ft.remove(prev);
					}
					ft.addToBackStack(null);
					
					dialogFragment = DialogFragmentPlayerOverview.newInstance(playerOnFormation,  currentPlayernoOnFormation, shdno, friendUSerno);
														
					dialogFragment.show(ft, "dialog");
				}
			}
			catch(Exception e)
			{
			}
		}
	};

	/**
	 * Holds the latest overview dialog; each tap on an occupied slot replaces it.
	 */
	DialogFragmentPlayerOverview dialogFragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{		
		// The inflater and container are kept in fields because getPlayerView later inflates each
		// card against the same parent to get its layout params.
		this.inflater = inflater;
		this.container = container;
		
		resources = getResources();
		
		view = inflater.inflate(R.layout.popup_friend_formation, container, false);
		
		// The caller must supply "sData" as a SERVER_DATA; its "userno" drives both the query and
		// the dialog.
		serverData = (SERVER_DATA)getArguments().getSerializable("sData");
		
		queryPlayerGetMyPlayers = new QueryPlayerGetMyPlayers(this);
		
		activityGameScreen = (ActivityGameScreen)getActivity();
		
		////////////////////////////////
		// 선수 뷰 Flip 관련 변수
		playerViewingModeFlipped = true;
		icon_mode = (ImageView)view.findViewById(R.id.icon_mode);
		
		mode_bg = view.findViewById(R.id.mode_bg);
		mode_bg.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View arg0)
			{	
				// Taps made before the first customSetting finishes are ignored, since no cards
				// exist yet whose panels could be switched.
				if(completeLoaded == true)
				{
					GlobalApplication.playEffect(1);
										
					// The icon is chosen before the flip. With the flag true the icon becomes
					// icon_position and the flip panel shows, then the flag inverts, so the next
					// tap restores icon_number and the main panel.
					if(playerViewingModeFlipped == true)
						icon_mode.setImageDrawable(resources.getDrawable(R.drawable.icon_position));
					else
						icon_mode.setImageDrawable(resources.getDrawable(R.drawable.icon_number));
					
					flipFormationPlayerView(playerViewingModeFlipped);
					
					playerViewingModeFlipped = playerViewingModeFlipped ? false : true;
				}
			}
		});
		
		textViewFormationError = (TextView)view.findViewById(R.id.textViewFormationError);
		textViewFormationError.setVisibility(View.INVISIBLE);
		
		//////////////////////////////////////////////////////////////////////////////////////////////
		
		arrayListPlayernoFormationA = new ArrayList<Integer>();		
		// Both lists start with 30 entries of -1, so every slot counts as empty until the reply
		// arrives and indexes 0 to 29 are always valid.
		for(int i=0; i<30; i++)
			arrayListPlayernoFormationA.add(-1);
		
		arrayListTeamChemistry = new ArrayList<Integer>();
		for(int i=0; i<30; i++)
			arrayListTeamChemistry.add(-1);
		
		scrollView = view.findViewById(R.id.scrollViewFormation);
		
		arrayListPlayerOnFormation = new ArrayList<RelativeLayout>();
		// The list order must match the position_NN numbering, because slot index i, entry i of
		// "formationA" and the number parsed from the id are all the same value.
		arrayListPlayerOnFormation.add((RelativeLayout)view.findViewById(R.id.position_00));
		arrayListPlayerOnFormation.add((RelativeLayout)view.findViewById(R.id.position_01));
		arrayListPlayerOnFormation.add((RelativeLayout)view.findViewById(R.id.position_02));
		arrayListPlayerOnFormation.add((RelativeLayout)view.findViewById(R.id.position_03));
		arrayListPlayerOnFormation.add((RelativeLayout)view.findViewById(R.id.position_04));
		
		arrayListPlayerOnFormation.add((RelativeLayout)view.findViewById(R.id.position_05));
		arrayListPlayerOnFormation.add((RelativeLayout)view.findViewById(R.id.position_06));
		arrayListPlayerOnFormation.add((RelativeLayout)view.findViewById(R.id.position_07));
		arrayListPlayerOnFormation.add((RelativeLayout)view.findViewById(R.id.position_08));
		arrayListPlayerOnFormation.add((RelativeLayout)view.findViewById(R.id.position_09));
		
		arrayListPlayerOnFormation.add((RelativeLayout)view.findViewById(R.id.position_10));
		arrayListPlayerOnFormation.add((RelativeLayout)view.findViewById(R.id.position_11));
		arrayListPlayerOnFormation.add((RelativeLayout)view.findViewById(R.id.position_12));
		arrayListPlayerOnFormation.add((RelativeLayout)view.findViewById(R.id.position_13));
		arrayListPlayerOnFormation.add((RelativeLayout)view.findViewById(R.id.position_14));
	
		arrayListPlayerOnFormation.add((RelativeLayout)view.findViewById(R.id.position_15));
		arrayListPlayerOnFormation.add((RelativeLayout)view.findViewById(R.id.position_16));
		arrayListPlayerOnFormation.add((RelativeLayout)view.findViewById(R.id.position_17));
		arrayListPlayerOnFormation.add((RelativeLayout)view.findViewById(R.id.position_18));
		arrayListPlayerOnFormation.add((RelativeLayout)view.findViewById(R.id.position_19));
	
		arrayListPlayerOnFormation.add((RelativeLayout)view.findViewById(R.id.position_20));
		arrayListPlayerOnFormation.add((RelativeLayout)view.findViewById(R.id.position_21));
		arrayListPlayerOnFormation.add((RelativeLayout)view.findViewById(R.id.position_22));
		arrayListPlayerOnFormation.add((RelativeLayout)view.findViewById(R.id.position_23));
		arrayListPlayerOnFormation.add((RelativeLayout)view.findViewById(R.id.position_24));
	
		arrayListPlayerOnFormation.add((RelativeLayout)view.findViewById(R.id.position_25));
		arrayListPlayerOnFormation.add((RelativeLayout)view.findViewById(R.id.position_26));
		arrayListPlayerOnFormation.add((RelativeLayout)view.findViewById(R.id.position_27));
		arrayListPlayerOnFormation.add((RelativeLayout)view.findViewById(R.id.position_28));
		arrayListPlayerOnFormation.add((RelativeLayout)view.findViewById(R.id.position_29));
		
		// One shared listener serves all 30 slots and tells them apart by view id.
		for(int i=0; i<arrayListPlayerOnFormation.size(); i++)
		{
			arrayListPlayerOnFormation.get(i).setOnClickListener(onClickPlayerOnFormation);
		}
			
		arrayListPlayerViewOnFormation = new ArrayList<View>();
		arrayListPlayerViewFlipOnFormation = new ArrayList<View>();
		arrayListPlayerCostOnFormation = new ArrayList<Integer>();
		arrayListPlayerSpiritOnFormation = new ArrayList<Integer>();
		// Cost and spirit start at 0 for each of the 30 slot views.
		for(int i=0; i<arrayListPlayerOnFormation.size(); i++)
		{			
			arrayListPlayerCostOnFormation.add(0);
			arrayListPlayerSpiritOnFormation.add(0);			
		}
		
		completeLoaded = false;
		
		return view;
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		
		// The query runs on every resume, so coming back to this fragment reloads and rebuilds the
		// formation.
		queryPlayerGetMyPlayers.Query("Y", serverData.getString("userno"));
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();
	}

	@Override
	public void QuerySuccess(String url)
	{
		// Replies for other queries that reach this callback are ignored by comparing urls.
		if(queryPlayerGetMyPlayers.getUrl().equals(url))
		{	
			arrayListFriendPlayers = queryPlayerGetMyPlayers.serverData.mapDataArraySub.get("listPlayers");
			
			// This replaces the placeholder list of -1 entries built in onCreateView.
			arrayListTeamChemistry = queryPlayerGetMyPlayers.serverData.getIntegerArray("teamColorUpA");
			
			ArrayList<String> arrayListPlayerPic = new ArrayList<String>();
			
			if( null != arrayListFriendPlayers )
			{
				for( int i = 0; i < arrayListFriendPlayers.size(); i++ )
				{
					arrayListPlayerPic.add(arrayListFriendPlayers.get(i).getString("playerPic"));
				}
			}
			
			// customSetting changes views, so it is posted to the main looper whatever thread
			// delivers the reply. completeLoaded is set only after the cards exist.
			Handler mHandler = new Handler(Looper.getMainLooper());
			mHandler.post(new Runnable()
			{
			    @Override
			    public void run()
			    {
			        customSetting();
			        completeLoaded = true;
			    }
			});
		}
	}
	
	@Override
	public void onDismiss()
	{
		
	}
	
	/**
	 * Builds one card per occupied slot from "formationA", records the player number per slot,
	 * then hides empty slots. It assumes "listPlayers" is present, because findPlayerData reads
	 * its size.
	 */
	void customSetting()
	{			
		// Counts every occupied slot seen so far, not only youth ones, and is passed to
		// getPlayerView as the index into arrayListTeamChemistry. For example, with slots 0, 3 and
		// 7 occupied, slot 7 reads chemistry entry 2.
		int youthCount = 0;
		for(int i=0; i<30; i++)
		{
			// "formationA" must hold at least 30 number strings, one per slot, with -1 meaning
			// empty.
			int playernoFormation = Integer.parseInt(queryPlayerGetMyPlayers.serverData.mapDataArray.get("formationA").get(i));
			int playernoIndex = -1;
			
			if(playernoFormation != -1)
			{
				// 수비상 관련하여 가운데 선수를 조정한다.
				RelativeLayout relativeLayout = arrayListPlayerOnFormation.get(i);
				RelativeLayout.LayoutParams marginParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
				
				// Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so this converts 18dp to pixels, e.g. 36
				// at density 2.0, truncated to int.
				int marginPixel_LR = (int)(TypedValue.applyDimension(1, 18, resources.getDisplayMetrics()));				
				
				// Only the first 25 slots, five rows of five, get this spacing; slots 25 to 29
				// keep their layout margins.
				if( i < 25 )
				{	
					// In each row, column 1 gets an 18dp right margin when the middle column (i+1)
					// is occupied, and column 3 gets an 18dp left margin when the middle column
					// (i-1) is occupied. For example, slot 6 checks slot 7 and slot 8 checks slot
					// 7.
					if( i%5 == 1)				
					{	
						int playernoFormationLeft = Integer.parseInt(queryPlayerGetMyPlayers.serverData.mapDataArray.get("formationA").get(i+1));
						
						if(playernoFormationLeft > -1)
						{
							marginParams.setMargins(marginParams.leftMargin, marginParams.topMargin, marginPixel_LR, marginParams.bottomMargin);
							relativeLayout.setLayoutParams(marginParams);
						}
					}
					else if( i%5 == 3)
					{
						int playernoFormationRight = Integer.parseInt(queryPlayerGetMyPlayers.serverData.mapDataArray.get("formationA").get(i-1));
						
						if(playernoFormationRight > -1)
						{
							marginParams.setMargins(marginPixel_LR, marginParams.topMargin, marginParams.rightMargin, marginParams.bottomMargin);
							relativeLayout.setLayoutParams(marginParams);
						}
					}					
				}			
				
				//////////////////////////	
				
				View viewPlayer = getPlayerView(playernoFormation, i, youthCount);
								
				// 유스 카운트 더해주기
				youthCount ++;
				
				// 선수 추가하기
				arrayListPlayerOnFormation.get(i).removeAllViews();
				
				// The slot's own children and background from the layout are replaced by the card
				// on a transparent background; removing the children also clears a card left over
				// from an earlier load.
				ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
				UtilityAndroid.setRelativeLayoutBackground(resources, arrayListPlayerOnFormation.get(i), colorDrawable);
				
				relativeLayout.addView(viewPlayer);
				
				// This local shadows the serverData field for the rest of the block; here it is
				// the player's row, or null if the number is not in "listPlayers".
				SERVER_DATA serverData = findPlayerData(playernoFormation);
								
				// A 0 entry, or a number missing from the list, is stored as 0, which the tap
				// handler does not open and getPlayerView draws as a youth card.
				if( playernoFormation == 0 || null == serverData )
				{
					playernoIndex = 0;
				}
				else
				{
					// This equals playernoFormation, since findPlayerData only returns a row with
					// that number.
					playernoIndex = serverData.getInt("playerno");
					// 선수 코스트 설정하기
					for(int j=0; j<arrayListFriendPlayers.size();j++)
					{
						// The cost lookup repeats the search, and the first matching row wins.
						if(arrayListFriendPlayers.get(j).getInt("playerno") == playernoFormation)
						{
							arrayListPlayerCostOnFormation.set(i, arrayListFriendPlayers.get(j).getInt("cost"));
							break;
						}
					}
				}
			}
			
			// Empty slots keep the initial -1 of playernoIndex.
			arrayListPlayernoFormationA.set(i, playernoIndex);
		}
		
		// With false, exactly the slots recorded as -1 are hidden.
		setFormationVisibility(false);
	}	
	
	/**
	 * Inflates a formation card for one slot. A number of 0, or one not found in "listPlayers",
	 * gives a placeholder youth card; a known player gives a full card; any negative number gives
	 * null. youthCount picks the chemistry value.
	 */
	View getPlayerView(int playernoFormation, int indexFormation, int youthCount)
	{
		View view = null;
		
		if (playernoFormation >= 0)
		{
			view = inflater.inflate(R.layout.custom_card_formation_player, container, false);
			SERVER_DATA serverDataPlayer = findPlayerData(playernoFormation);
			
			// The placeholder values are fixed: overall "23", normal condition, back number "Y", a
			// one-star cost, a full secondary health bar and the youth name in red.
			if( playernoFormation == 0 || null == serverDataPlayer )
			{		

				((TextView)view.findViewById(R.id.mainPosition)).setText("");				
				((TextView)view.findViewById(R.id.skillOverall)).setText("23");				
				((ImageView)view.findViewById(R.id.condition)).setImageResource(R.drawable.c3_normal);
				((TextView)view.findViewById(R.id.backNumber)).setText("Y");
				((TextView)view.findViewById(R.id.teamChemistry)).setText("");
				((ImageView)view.findViewById(R.id.cost)).setImageResource(R.drawable.star_1);
				((ProgressBar)view.findViewById(R.id.progressBarHealth)).setSecondaryProgress(100);
				((TextView)view.findViewById(R.id.playerName)).setText(resources.getText(R.string.str_YOUTH));
				((TextView)view.findViewById(R.id.playerName)).setTextColor(Color.RED);
				
				// A youth card's color follows its slot row, not a player position. Slots 0-4 use
				// code 3 (forward), slots 5-14 and 16-18 use code 10 (midfield), and slots 15, 19
				// and 20-24 use code 15 (defence). Slots 25-29 keep code 0 (goalkeeper). For
				// example, slot 12 gets color_main_position_M.
				int mainPositionType = 0;
				int positionColor = getPositionColor(mainPositionType);
				
				if(indexFormation >= 0 && indexFormation <= 4)
					positionColor = getPositionColor(3);
				else if(indexFormation >= 5 && indexFormation <= 14)
					positionColor = getPositionColor(10);
				else if(indexFormation == 15)
					positionColor = getPositionColor(15); 
				else if(indexFormation >= 16 && indexFormation <= 18)
					positionColor = getPositionColor(10);
				else if(indexFormation == 19)
					positionColor = getPositionColor(15);
				else if(indexFormation >= 20 && indexFormation <= 24)
					positionColor = getPositionColor(15);
				
				RelativeLayout relativeLayoutPlayerStatus = (RelativeLayout)view.findViewById(R.id.relativeLayoutPlayerStatus);
				relativeLayoutPlayerStatus.setBackgroundColor(positionColor);
				
				// The face bitmap is optional; without it the layout's default picture stays.
				Bitmap bmp = GlobalApplication.getYouthLineUpFaceBitmap();
				
				if (bmp != null)
				{
				    ((ImageView)view.findViewById(R.id.playerPic)).setImageBitmap(bmp);
				}
				
				((ImageView)view.findViewById(R.id.imageViewBackground)).setBackgroundColor(Color.parseColor("#40FFFFFF"));
			}
			else
			{				
				((TextView)view.findViewById(R.id.playerName)).setText(serverDataPlayer.getString("playerName"));				
				int position = serverDataPlayer.getInt("mainPosition");				
				((TextView)view.findViewById(R.id.mainPosition)).setText(getPositionText(position));				
				int overall = serverDataPlayer.getInt("skillOverall");
				TextView tvOverall = (TextView)view.findViewById(R.id.skillOverall);
				tvOverall.setText(overall + "");
				
				// setTextSize(float) uses sp, so overalls of 100 or more drop from 12sp to 10sp.
				if(overall >= 100)
					tvOverall.setTextSize(10);
				else
					tvOverall.setTextSize(12);
								
				((TextView)view.findViewById(R.id.backNumber)).setText(serverDataPlayer.getString("backNumber"));				
				TextView textViewChemistry = (TextView)view.findViewById(R.id.teamChemistry);				
				// youthCount is this card's place among the occupied slots. A negative chemistry
				// value shows nothing; otherwise a value of 2, for example, shows "+2".
				int chemistryCount = arrayListTeamChemistry.get(youthCount);
				
				if(chemistryCount < 0)
					textViewChemistry.setText("");
				else
					textViewChemistry.setText("+"+Integer.toString(chemistryCount));
					
							
				int cost = serverDataPlayer.getInt("cost");	
				((ImageView)view.findViewById(R.id.cost)).setImageResource(UtilityCytaNor.getCostResId(cost));
				
				// Health is divided by 100 and truncated before it becomes the bar's secondary
				// progress, e.g. 8750 becomes 87.
				int health = serverDataPlayer.getInt("health");
				float divider = 100.0f;
				health = (int) (health / divider);				
				((ProgressBar)view.findViewById(R.id.progressBarHealth)).setSecondaryProgress(health);		
				
				((TextView)view.findViewById(R.id.playerName)).setText(serverDataPlayer.getString("playerName"));				
				
				// Unlike a youth card, a known player's card is colored by that player's own main
				// position code.
				int mainPositionType = serverDataPlayer.getInt("mainPosition");				
				int positionColor = getPositionColor(mainPositionType);	
				RelativeLayout relativeLayoutPlayerStatus = (RelativeLayout)view.findViewById(R.id.relativeLayoutPlayerStatus);
				relativeLayoutPlayerStatus.setBackgroundColor(positionColor);
				
				// Condition codes 0 to 4 map to drawables; any other code gets 0 from
				// getConditionResId.
				int condition = serverDataPlayer.getInt("condition");				
				int resId = getConditionResId(condition);	
				
				((ImageView)view.findViewById(R.id.condition)).setImageResource(resId);
				              
				ImageView imageViewPlayerPic = (ImageView)view.findViewById(R.id.playerPic);
				// The picture URL and the target ImageView go to PlayerImage with the
				// long-rectangle crop constant.
				new PlayerImage(ActivityGameScreen.activityGameScreen,
								imageViewPlayerPic,
								serverDataPlayer.getString("playerPic"),
								Define.PLAYER_CROP_LONG_RECT );
				((ImageView)view.findViewById(R.id.imageViewBackground)).setBackgroundColor(Color.parseColor("#40FFFFFF"));		
				
				////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
				// 강화 표시
				int enhanceCount = serverDataPlayer.getInt("strengthenCount");
					
				// Strengthen counts 1 to 7 pick powerup_ss1 to powerup_ss7, and larger counts keep
				// the powerup_ss1 default. A count of 0 or less leaves the tag as the layout has
				// it.
				if(enhanceCount > 0)
				{
				    ImageView enhanceTag = (ImageView) view.findViewById(R.id.enhanceTag);
				    
				    enhanceTag.setVisibility(View.VISIBLE);
				    
				    int enhanceImageResId = R.drawable.powerup_ss1;
				    
				    if( enhanceCount == 1 )
				    {
				    	enhanceImageResId = R.drawable.powerup_ss1;
				    }
				    else if( enhanceCount == 2 )
				    {
				    	enhanceImageResId = R.drawable.powerup_ss2;
				    }
				    else if( enhanceCount == 3 )
				    {
				    	enhanceImageResId = R.drawable.powerup_ss3;
				    }
				    else if( enhanceCount == 4 )
				    {
				    	enhanceImageResId = R.drawable.powerup_ss4;
				    }
				    else if( enhanceCount == 5 )
				    {
				    	enhanceImageResId = R.drawable.powerup_ss5;
				    }
				    else if( enhanceCount == 6 )
				    {
				    	enhanceImageResId = R.drawable.powerup_ss6;
				    }
				    else if( enhanceCount == 7 )
				    {
				    	enhanceImageResId = R.drawable.powerup_ss7;
				    }

				    enhanceTag.setImageResource(enhanceImageResId);					    
				}

			}
		}		
		
		return view;
	}
	
	/**
	 * Switches each occupied slot (entry 0 or greater) between its main status panel and its flip
	 * panel: true shows the flip panel and false the main one. Slots recorded as -1 are skipped;
	 * they never got a card in customSetting.
	 */
	void flipFormationPlayerView(boolean flipped)
	{
		if(flipped == true )
		{
			for(int i=0; i<arrayListPlayerOnFormation.size(); i++)
			{
				if( arrayListPlayernoFormationA.get(i) == 0 )
				{
					arrayListPlayerOnFormation.get(i)
											  .findViewById(R.id.relativeLayoutPlayerStatus)
											  .setVisibility(View.INVISIBLE);
					
					arrayListPlayerOnFormation.get(i)
							  .findViewById(R.id.relativeLayoutPlayerStatusFlip)
							  .setVisibility(View.VISIBLE);
				}
				else if( arrayListPlayernoFormationA.get(i) > 0 )
				{
					arrayListPlayerOnFormation.get(i)
											  .findViewById(R.id.relativeLayoutPlayerStatus)
											  .setVisibility(View.INVISIBLE);
					
					arrayListPlayerOnFormation.get(i)
							  .findViewById(R.id.relativeLayoutPlayerStatusFlip)
							  .setVisibility(View.VISIBLE);
				}				
			}			
		}
		else
		{
			for(int i=0; i<arrayListPlayerOnFormation.size(); i++)
			{
				if( arrayListPlayernoFormationA.get(i) == 0 )
				{
					arrayListPlayerOnFormation.get(i)
											  .findViewById(R.id.relativeLayoutPlayerStatus)
											  .setVisibility(View.VISIBLE);
					
					arrayListPlayerOnFormation.get(i)
							  .findViewById(R.id.relativeLayoutPlayerStatusFlip)
							  .setVisibility(View.INVISIBLE);
				}
				else if( arrayListPlayernoFormationA.get(i) > 0 )
				{
					arrayListPlayerOnFormation.get(i)
											  .findViewById(R.id.relativeLayoutPlayerStatus)
											  .setVisibility(View.VISIBLE);
					
					arrayListPlayerOnFormation.get(i)
							  .findViewById(R.id.relativeLayoutPlayerStatusFlip)
							  .setVisibility(View.INVISIBLE);
				}	
			}
		}
	}
		
	// Formation 활용함
	void setFormationVisibility(boolean blockSubs)
	{
		if(blockSubs==true)
		{
			for(int i=0; i<arrayListPlayerOnFormation.size(); i++)
			{
				arrayListPlayerOnFormation.get(i).setVisibility(View.VISIBLE);
			}
			
			arrayListPlayerOnFormation.get(25).setVisibility(View.INVISIBLE);
			arrayListPlayerOnFormation.get(26).setVisibility(View.INVISIBLE);
			arrayListPlayerOnFormation.get(28).setVisibility(View.INVISIBLE);
			arrayListPlayerOnFormation.get(29).setVisibility(View.INVISIBLE);
		}
		else
		{
			for(int i=0; i<arrayListPlayerOnFormation.size(); i++)
			{
				if(arrayListPlayernoFormationA.get(i) != -1)
				{
					arrayListPlayerOnFormation.get(i).setVisibility(View.VISIBLE);
				}
				else
				{
					arrayListPlayerOnFormation.get(i).setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	/**
	 * Searches "listPlayers" row by row, comparing each parsed "playerno" string, and returns the
	 * first matching row or null. "listPlayers" must be present because size() is read on it
	 * directly, and every row's "playerno" must parse as an integer.
	 */
	SERVER_DATA findPlayerData(int playerno)
	{
		int playerCount = queryPlayerGetMyPlayers.serverData.mapDataArraySub.get("listPlayers").size();
		
		SERVER_DATA serverData = null;
		
		for(int k=0; k<playerCount; k++)
		{
			String rowPlayerno = queryPlayerGetMyPlayers.serverData.mapDataArraySub.get("listPlayers").get(k).getString("playerno");
			
			if(Integer.parseInt(rowPlayerno) == playerno)
			{
				serverData = queryPlayerGetMyPlayers.serverData.mapDataArraySub.get("listPlayers").get(k);
				break;
			}
		}
		
		return serverData;
	}
	
	/**
	 * Runs the same search as findPlayerData but returns the row index. A miss also returns 0,
	 * which looks the same as a match in the first row.
	 */
	int findPlayernoIndex(int playerno)
	{
		int playerCount = queryPlayerGetMyPlayers.serverData.mapDataArraySub.get("listPlayers").size();
		
		int index = 0;
		
		for(int k=0; k<playerCount; k++)
		{
			String rowPlayerno = queryPlayerGetMyPlayers.serverData.mapDataArraySub.get("listPlayers").get(k).getString("playerno");
			
			if(Integer.parseInt(rowPlayerno) == playerno)
			{
				index = k;
				break;
			}
		}
		
		return index;
	}
	
	/**
	 * Maps main position codes 0 to 15 to labels. Some codes share a label: 2 and 3 are "WF", 5
	 * and 8 are "LM", 6, 9 and 15 are "RM", and 11 and 14 are "LB". Any other code gives "".
	 */
	String getPositionText(int position)
	{
		String mainPositionText = "";
		
		switch(position)
		{
			case 0 : mainPositionText = "GK"; break; // 골키퍼		
			case 1 : mainPositionText = "CF"; break; // 최전방 스트라이커
			case 2 : mainPositionText = "WF"; break; // 윙포워드
			case 3 : mainPositionText = "WF"; break; // 윙포워드
			case 4 : mainPositionText = "AM"; break; // 공격형 미드필더
			case 5 : mainPositionText = "LM"; break; // 레프트 미드필더
			case 6 : mainPositionText = "RM"; break; // 라이트 미드필더
			case 7 : mainPositionText = "CM"; break; // 센터 미드필더
			case 8 : mainPositionText = "LM"; break; // 레프트 미드필더
			case 9 : mainPositionText = "RM"; break; // 라이트 미드필더
			case 10 : mainPositionText = "DM"; break; // 수비형 미드필더
			case 11 : mainPositionText = "LB"; break; // 레프트 풀백
			case 12 : mainPositionText = "RB"; break; // 라이트 풀백
			case 13 : mainPositionText = "CB"; break; // 센터 백
			case 14 : mainPositionText = "LB"; break; // 레프트 풀백
			case 15 : mainPositionText = "RM"; break; // 라이트 미드필더
			default : mainPositionText = "";
		}
		
		return mainPositionText;
	}
	

	/**
	 * Groups position codes into color resources: 0 goalkeeper, 1-3 forward, 4-10 midfield, 11-15
	 * defence and 16 substitute. Any other code returns 0, which as a color int is fully
	 * transparent.
	 */
	int getPositionColor(int position)
	{
		int positionColor = 0;
		
		switch(position)
		{
			case 0 : positionColor = resources.getColor(R.color.color_main_position_GK); break; // 골키퍼
			case 1 :
			case 2 :
			case 3 : positionColor = resources.getColor(R.color.color_main_position_F); break;  // 공격, 윙포워드
			case 4 :
			case 5 :
			case 6 :
			case 7 :
			case 8 :
			case 9 :
			case 10 : positionColor = resources.getColor(R.color.color_main_position_M); break; // 미드필더
			case 11 :
			case 12 :
			case 13 :
			case 14 :
			case 15 : positionColor = resources.getColor(R.color.color_main_position_B); break; // 수비
			case 16 : positionColor = resources.getColor(R.color.color_main_position_SUB); break; // 서브
		}
		
		return positionColor;
	}
	
	/**
	 * Maps condition 0 (best) through 4 (worst) to drawables; any other value returns 0, which is
	 * not a valid resource id.
	 */
	int getConditionResId(int condition)
	{
		int resId = 0;
		
		switch(condition)
		{
			case 0 : resId = R.drawable.c1_best; break;
			case 1 : resId = R.drawable.c2_good; break;
			case 2 : resId = R.drawable.c3_normal; break;
			case 3 : resId = R.drawable.c4_bad; break;
			case 4 : resId = R.drawable.c5_worst; break;
		}
		
		return resId;
	}
}
