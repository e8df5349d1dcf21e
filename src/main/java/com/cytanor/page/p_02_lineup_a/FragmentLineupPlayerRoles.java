/*
 * Drives the special-roles screen of a lineup, where thirteen role slots each hold a player
 * number, with -1 meaning empty. The slots are captain, playmaker, target man, aggressive centre
 * back, three counter-attackers, three free kicks, two corners and a penalty. onCreateView starts
 * a player query; its reply filters the formation's eligible players and then requests the club's
 * roles, and that reply fills the shared role list on GlobalApplication, draws the boxes and
 * snapshots the list as the saved baseline. Tapping a box moves it through four states and shows
 * up to three ranked candidates, and picking or deleting writes the role list. Any difference from
 * the baseline shows a save button that sends the lineup to the server. Every step reads
 * globalApplication.isLineupB to choose between the A and B lists, and most helpers are static and
 * take their lists as arguments.
 */
package com.cytanor.page.p_02_lineup_a;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.Utility;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityCytaNor;
import com.cytanor.model.Player;
import com.cytanor.model.PlayerCardView;
import com.cytanor.model.PlayerValue;
import com.cytanor.network.server_query.QueryClubListPlayerRoles;
import com.cytanor.network.server_query.QueryClubSetLineup;
import com.cytanor.network.server_query.QueryPlayerGetMyPlayers;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Screen state lives in the instance fields below, while the role assignments live in
 * globalApplication's arrayListPlayernoRolesA/B and their Previous copies, so every lineup
 * fragment sharing GlobalApplication sees the same numbers.
 */
public class FragmentLineupPlayerRoles extends FragmentBaseServerData {

	/**
	 * Set in the constructor; if getGlobalApplicationContext throws there, it stays null.
	 */
	GlobalApplication globalApplication;
	ActivityGameScreen activityGameScreen;
	/**
	 * Sibling pages of the same lineup pager (adapter pages 0 and 2), looked up lazily in onResume
	 * and used when saving and when a set-lineup reply arrives.
	 */
	FragmentLineupFormation fragmentLineupFormation;
	FragmentLineupStrategy fragmentLineupStrategy;
	
	/**
	 * All three queries report back to QuerySuccess, which tells the replies apart by comparing
	 * each query's URL with the one passed in.
	 */
	QueryPlayerGetMyPlayers queryPlayerGetMyPlayers;
	QueryClubListPlayerRoles queryClubListPlayerRoles;
	QueryClubSetLineup queryClubSetLineup;
	
	LayoutInflater inflater;
	ViewGroup container;
	Bundle savedInstanceState;
	Resources resources;
	/**
	 * Set in onCreateView and only used to log elapsed milliseconds in debug output.
	 */
	long startTime = 0;
    
	/**
	 * True when the last save also sent the formation, that is when the formation fragment's cost
	 * check passed; QuerySuccess uses it to decide whether the formation fragment handles the
	 * set-lineup reply.
	 */
	private boolean isSaveLineup = false;

	/**
	 * Role index (0..12, in arrayListRoleBoxViews order) of the box last tapped, or -1 before any
	 * tap; processOnClickPlayerRoleBox uses it to close the previously open box.
	 */
	int selectedRoleIndex = -1;
	// 현재 선택된 블럭 선수
	int currentRoleSelectedPlayerno = -1;

	/**
	 * Set to true at the end of processCreateView, once all views and listeners are bound.
	 */
	public boolean isViewCreated;
	
	/**
	 * Players from the active formation's 25 slots who are not injured and, for lineup A, have no
	 * red card. Display and candidate lookups search this list, so a role naming an excluded
	 * player is drawn as an empty slot.
	 */
	public ArrayList<Player> allPlayerArray;
	/**
	 * One state per role index: 1 empty, 2 empty and showing candidates, 3 filled, 4 filled and
	 * showing candidates; the transitions are made in switchRoleBoxSelectState.
	 */
	ArrayList<Integer> arrayListPlayerSelectedStateOnRole;
	/**
	 * Snapshot of the state list taken when roles are loaded or saved; reset copies it back entry
	 * by entry.
	 */
	ArrayList<Integer> arrayListPlayerSelectedStateOnRolePrevious;
	/**
	 * The 13 role boxes in role-index order, as appended by initArrayList.
	 */
	ArrayList<RelativeLayout> arrayListRoleBoxViews;
	/**
	 * Player numbers currently drawn in recommend1..3, entry i belonging to box i+1; rebuilt every
	 * time candidates are shown.
	 */
	ArrayList<Integer> arrayListPlayernoCandidate;
	
	/**
	 * True while the live role list differs from its Previous snapshot; the save click does
	 * nothing while it is false.
	 */
	public boolean roleChanged;
	/**
	 * Static so the static helpers can set it; one value shared by every instance of this class.
	 */
	public static boolean candidatePlayersShown;
	/**
	 * One-shot flags consumed by onResume; only the first one found true, checked in the order
	 * declared here, is handled on each resume.
	 */
	public boolean onResumeFromSaveLineupFromMyself;
	public boolean onResumeFromSaveLineupFromOthers;
	public boolean onResumeFromLoadLineup;
	
	// 레이아웃
	View view;
	/**
	 * save_box takes the click, while save_btn inside it is only the indicator that shows and
	 * blinks while the lineup differs from the baseline.
	 */
	RelativeLayout save_box;	
	ImageView save_btn;
	RelativeLayout reset_box;
	RelativeLayout auto_box;
	
	/**
	 * Layout keys in the same order as getResIdsRelativeLayout, 17 entries: entry i of both arrays
	 * names the same box, so adding or moving a box means editing both. These strings are the keys
	 * later used with mapRelativeLayout, such as "recommend1_box" or "captain_box".
	 */
	public static String[] getKeysRelativeLayout()
	{
		String[] keysRelativeLayout = {
				"tip_box",
                "recommend1_box",
                "recommend2_box",
                "recommend3_box",
                "corner_l_box",
                "corner_r_box",
                "penalty_box",
                "freekick_l_box",
                "freekick_r_box",
                "freekick_long_box",
                "captain_box",
                "playmaker_box",
                "target_box",
                "cb_box",
                "counter1_box",
                "counter2_box",
                "counter3_box"
        };

		return keysRelativeLayout;
	}

	/**
	 * Resource ids parallel to getKeysRelativeLayout; a difference in length or order between the
	 * two arrays would bind a key to the wrong view.
	 */
	public static int[] getResIdsRelativeLayout()
	{
		int resIds[] = {
				R.id.tip_box,
				R.id.recommend1_box,
                R.id.recommend2_box,
                R.id.recommend3_box,
                R.id.corner_l_box,
                R.id.corner_r_box,
                R.id.penalty_box,
                R.id.freekick_l_box,
                R.id.freekick_r_box,
                R.id.freekick_long_box,
                R.id.captain_box,
                R.id.playmaker_box,
                R.id.target_box,
                R.id.cb_box,
                R.id.counter1_box,
                R.id.counter2_box,
                R.id.counter3_box
        };

		return resIds;
	}
	
	/**
	 * The single tip label, keyed "tip"; it is hidden while candidates are shown and made visible
	 * again when they are hidden.
	 */
	String [] keysTextView = {
			"tip",
			};
	int[] resIdsTextView = {
			R.id.tip,
			};

    /**
     * Failure to get the application context is swallowed here, leaving globalApplication null.
     */
    public FragmentLineupPlayerRoles() {
    	try
    	{
    		globalApplication = GlobalApplication.getGlobalApplicationContext();
    	}
    	catch(Exception e)
    	{
    	}
    }
    
	/**
	 * Order matters here: the queries exist before any click can arrive, the view is inflated and
	 * wired in processCreateView, and only then is the player query started, because its reply
	 * chain draws into those views.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.inflater = inflater;
		this.container = container;
		this.savedInstanceState = savedInstanceState;
		startTime = System.currentTimeMillis();
		Log.d("SC", "======-=-=-=-=-=-=-=-=-================-=-=-=-=-=-=-=-=-================-=-=-=-=-=-=-=-=-==========");
		Log.d("SC", "Roles - onCreateView(): " + Long.toString(System.currentTimeMillis() - startTime) );

		// Cached for processCreateView's header and background updates.
		resources = getResources();
		activityGameScreen = (ActivityGameScreen)getActivity();
		queryPlayerGetMyPlayers = new QueryPlayerGetMyPlayers(this);
		queryClubListPlayerRoles = new QueryClubListPlayerRoles(this);
		queryClubSetLineup = new QueryClubSetLineup(this);
		
		view = inflater.inflate(R.layout.fragment_lineup_player_roles, container, false);
		processCreateView();
		queryPlayerGetMyPlayers.Query("Y");
		
		return view;
	}
	
	/**
	 * Binds the views, shows the header formation button labelled A or B with the matching
	 * drawable, picks the blue background for lineup B, wires save, reset and auto, and builds the
	 * per-role lists.
	 */
	void processCreateView()
	{
		setTextView(view, keysTextView, resIdsTextView);
		setRelativeLayout(view, getKeysRelativeLayout(), getResIdsRelativeLayout());
		
		activityGameScreen.formationButton.setVisibility(View.VISIBLE);
		
		if(globalApplication.isLineupB == true)
		{
			Drawable drawable = resources.getDrawable(R.drawable.btn_lineup_b);
			activityGameScreen.formationBackground.setImageDrawable(drawable);
			activityGameScreen.formationText.setText("B");
		}
		else
		{
			Drawable drawable = resources.getDrawable(R.drawable.btn_lineup_a);
			activityGameScreen.formationBackground.setImageDrawable(drawable);
			activityGameScreen.formationText.setText("A");
		}
		
		RelativeLayout rlBackground = (RelativeLayout)view.findViewById(R.id.rlBackground);
		if(globalApplication.isLineupB)
			UtilityAndroid.setRelativeLayoutBackground(resources, rlBackground, R.drawable.bg_full_blue);
		else
			UtilityAndroid.setRelativeLayoutBackground(resources, rlBackground, R.drawable.bg_full);

		save_box = (RelativeLayout)view.findViewById(R.id.save_box);
		save_box.setOnClickListener(onClickSaveLineup);
		save_btn = (ImageView)view.findViewById(R.id.save_btn);
		// Hidden at start because nothing differs from the baseline yet; enableSaveButton shows it
		// later.
		save_btn.setVisibility(View.INVISIBLE);
		reset_box = (RelativeLayout)view.findViewById(R.id.reset_box);
		reset_box.setOnClickListener(onClickResetLineup);
		auto_box = (RelativeLayout)view.findViewById(R.id.auto_box);
		auto_box.setOnClickListener(onClickAutoLineup);

		// The lists are recreated on every view creation, so initArrayList appends onto empty
		// lists and each role list ends with 13 entries.
		allPlayerArray = new ArrayList<Player>();
		arrayListPlayerSelectedStateOnRole = new ArrayList<Integer>();
		arrayListPlayerSelectedStateOnRolePrevious = new ArrayList<Integer>();
		arrayListRoleBoxViews = new ArrayList<RelativeLayout>();
		arrayListPlayernoCandidate = new ArrayList<Integer>();
		initArrayList(arrayListPlayerSelectedStateOnRole, arrayListPlayerSelectedStateOnRolePrevious, arrayListRoleBoxViews, arrayListPlayernoCandidate, mapRelativeLayout);

		// Every role box toggles on tap; only indices 0..6 (captain through counter3) get a delete
		// listener, and the free-kick, corner and penalty boxes at 7..12 have none wired here.
		for (int index = 0; index < arrayListRoleBoxViews.size(); index++)
		{
			arrayListRoleBoxViews.get(index).setOnClickListener(onClickPlayerRoleBox);
			if(index < 7)
				arrayListRoleBoxViews.get(index).findViewById(R.id.delete).setOnClickListener(onClickDeleteRole);
		}
		
		// The three recommend boxes share one listener, which reads the tapped box's id to know
		// which candidate was chosen.
		mapRelativeLayout.get("recommend1_box").setOnClickListener(onClickRoleCandidate);
		mapRelativeLayout.get("recommend2_box").setOnClickListener(onClickRoleCandidate);
		mapRelativeLayout.get("recommend3_box").setOnClickListener(onClickRoleCandidate);
		isViewCreated = true;
	}
	
	/**
	 * Hides the header formation button that processCreateView made visible.
	 */
	@Override 
	public void onDestroyView()
	{
		super.onDestroyView();
		activityGameScreen.formationButton.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Fixes the role-index order used everywhere else: 0 captain, 1 playmaker, 2 target, 3 cb,
	 * 4..6 counter1..3, 7..9 free kick left, right and long, 10..11 corner left and right, 12
	 * penalty. It only appends, so all lists must start empty. candidateArray is taken as a
	 * parameter but not filled here.
	 */
	public static void initArrayList(ArrayList<Integer> selectArray, ArrayList<Integer> prevSelectArray,
			ArrayList<RelativeLayout> roleRelativeArray, ArrayList<Integer> candidateArray,
			HashMap<String, RelativeLayout> mapRelativeLayout)
	{
		{
			roleRelativeArray.add(mapRelativeLayout.get("captain_box"));
		}
		{
			roleRelativeArray.add(mapRelativeLayout.get("playmaker_box"));
		}
		{
			roleRelativeArray.add(mapRelativeLayout.get("target_box"));
		}
		{
			roleRelativeArray.add(mapRelativeLayout.get("cb_box"));
		}
		{
			roleRelativeArray.add(mapRelativeLayout.get("counter1_box"));
		}
		{
			roleRelativeArray.add(mapRelativeLayout.get("counter2_box"));
		}
		{
			roleRelativeArray.add(mapRelativeLayout.get("counter3_box"));
		}
		{
			roleRelativeArray.add(mapRelativeLayout.get("freekick_l_box"));
		}
		{
			roleRelativeArray.add(mapRelativeLayout.get("freekick_r_box"));
		}
		{
			roleRelativeArray.add(mapRelativeLayout.get("freekick_long_box"));
		}
		{
			roleRelativeArray.add(mapRelativeLayout.get("corner_l_box"));
		}
		{
			roleRelativeArray.add(mapRelativeLayout.get("corner_r_box"));
		}
		{
			roleRelativeArray.add(mapRelativeLayout.get("penalty_box"));
		}
		
		// Every role starts in state 1 even if it holds a player; setDisplayValues raises a role
		// to 3 once it finds that player.
		for (int index = 0; index < roleRelativeArray.size(); index++)
		{
			selectArray.add(1); 
			prevSelectArray.add(1); 
		}
		
	}
	
	/**
	 * Resolves the sibling fragments if not yet known, then handles at most one pending event from
	 * the flags.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		Log.d("SC", "roles - onResume(): " + Long.toString(System.currentTimeMillis() - startTime) );

		try
		{
			// Pages are fetched by adapter position from the active lineup's pager; a failing
			// lookup or cast is printed and the fields keep their previous values.
			if(globalApplication.isLineupB)
			{
				if(fragmentLineupFormation == null)
					fragmentLineupFormation = (FragmentLineupFormation)activityGameScreen.mFragmentLineupB.mAdapter.getItem(0);
				if(fragmentLineupStrategy == null)
					fragmentLineupStrategy = (FragmentLineupStrategy)activityGameScreen.mFragmentLineupB.mAdapter.getItem(2);
			}
			else
			{
				if(fragmentLineupFormation == null)
					fragmentLineupFormation = (FragmentLineupFormation)activityGameScreen.mFragmentLineupA.mAdapter.getItem(0);
				if(fragmentLineupStrategy == null)
					fragmentLineupStrategy = (FragmentLineupStrategy)activityGameScreen.mFragmentLineupA.mAdapter.getItem(2);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// Own save refreshes the bottom menu; another page's save only clears its flag; a load
		// redraws from the global role lists. Otherwise, if the formation page flagged changed
		// player info, the whole query chain runs again so allPlayerArray and the boxes match it.
		if(onResumeFromSaveLineupFromMyself)
		{
			onResumeFromSaveLineupFromMyself = false;
			ActivityGameScreen.activityGameScreen.updateBottomMenu();
		}
		else if(onResumeFromSaveLineupFromOthers)
		{
			onResumeFromSaveLineupFromOthers = false;
		}
		else if(onResumeFromLoadLineup)
		{
			onResumeFromLoadLineup = false;
			loadFromSaveFile();
		}
		else if (FragmentLineupFormation.changedPlayerInfo)
		{
			FragmentLineupFormation.changedPlayerInfo = false;
			queryPlayerGetMyPlayers.Query("Y");
		}
	}

	/**
	 * For a set-lineup reply the formation fragment handles it only when the formation was sent
	 * (isSaveLineup); then this fragment resets its save state and baseline, and finally the
	 * strategy fragment runs its own handling.
	 */
	@Override
	public void QuerySuccess(String url)
	{
		if (queryPlayerGetMyPlayers.getUrl().equals(url))
		{
			Log.d("SC", "roles - processQueryPlayerGetMyPlayers(): " + Long.toString(System.currentTimeMillis() - startTime) );
			processQueryPlayerGetMyPlayers();
			Log.d("SC", "roles - processQueryPlayerGetMyPlayers(): " + Long.toString(System.currentTimeMillis() - startTime) );
		}
		else if (queryClubListPlayerRoles.getUrl().equals(url))
			processQueryClubListPlayerRoles();
		else if (queryClubSetLineup.getUrl().equals(url))
		{
			if(isSaveLineup)
				fragmentLineupFormation.processQueryClubSetLineup(queryClubSetLineup);
			processQueryClubSetLineup();
			fragmentLineupStrategy.processQueryClubSetLineup();
		}
	}

	/**
	 * Rebuilds allPlayerArray from the reply, stores the raw list on globalApplication for later
	 * candidate scoring, and then asks for roles. The roles step comes last so that display
	 * lookups see the filtered players. Example: a formation player with injury 2 is skipped, so a
	 * role naming him later draws as empty; lineup B keeps red-carded players while A drops them.
	 */
	void processQueryPlayerGetMyPlayers()
	{
		String keyFormation;
		if(globalApplication.isLineupB)
			keyFormation = "formationB";
		else
			keyFormation = "formationA";
			
		allPlayerArray.clear();
		
		// The formation list is read slot by slot and must hold at least 25 entries that parse as
		// integers.
		ArrayList<String> formationPlayerno = queryPlayerGetMyPlayers.serverData.mapDataArray.get(keyFormation);
		ArrayList<SERVER_DATA> arrayListServerData = queryPlayerGetMyPlayers.serverData.mapDataArraySub.get("listPlayers");
		globalApplication.arrayListMyPlayers = arrayListServerData;
		
		// The inner loop does not stop at the first match, so a player number listed in two
		// formation slots is added twice.
		for (int i = 0; i < arrayListServerData.size(); i++)
		{
			int playerno = arrayListServerData.get(i).getInt("playerno");
			for(int j = 0; j < 25; j++)
			{
				if(playerno == Integer.parseInt(formationPlayerno.get(j)))
				{
					Player player = new Player();
					player.setInfo(arrayListServerData.get(i));
					// 부상자 혹은
					// B어시는 레드카드 제한 없고, A어시는 레드카드 제한 있음 
					if (player.injury <= 0 && (globalApplication.isLineupB || player.redCard <= 0))
						allPlayerArray.add(player);
				}
			}
		}

		// The roles request is chained from here; its reply reaches
		// processQueryClubListPlayerRoles through QuerySuccess.
		queryClubListPlayerRoles.Query();
	}

	/**
	 * The freshly loaded roles become the baseline, so nothing counts as changed yet.
	 */
	void processQueryClubListPlayerRoles()
	{
		customSetting();
		roleChanged = false;
	}
	
	/**
	 * After a successful save the save button is hidden and the saved roles and states become the
	 * new baseline, so a later reset returns to them.
	 */
	public void processQueryClubSetLineup()
	{
		enableSaveButton(false);
		roleChanged = false;
		setPreviousArrayValues();
	}
		
	/**
	 * Copies the 13 entries of the active role list into an int array in role-index order.
	 */
	int[] getRolesPlayernoArray()
	{
		int [] rolesArray = new int[13];
		
		for(int i = 0; i < rolesArray.length; i++)
		{
			int playerno;

			if(globalApplication.isLineupB)
				playerno = globalApplication.arrayListPlayernoRolesB.get(i);
			else
				playerno = globalApplication.arrayListPlayernoRolesA.get(i);

			rolesArray[i] = playerno;
		}
		
		return rolesArray;
	}

	/**
	 * Reads the 13 role fields from the rolesA or rolesB sub-object and writes them in role-index
	 * order, then draws and snapshots them. The argument order of setArrayValues must match
	 * initArrayList's box order: freeKickerLeft goes to index 7, cornerKickerLeft to 10 and
	 * penaltyKicker to 12.
	 */
	void customSetting()
	{
		String keyRoles;

		if(globalApplication.isLineupB)
			keyRoles = "rolesB";
		else
			keyRoles = "rolesA";


		int cornerKickerLeft = queryClubListPlayerRoles.getServerDataSub(keyRoles).getInt("cornerKickerLeft");
		int cornerKickerRight = queryClubListPlayerRoles.getServerDataSub(keyRoles).getInt("cornerKickerRight");

		int penaltyKicker = queryClubListPlayerRoles.getServerDataSub(keyRoles).getInt("penaltyKicker");

		int freeKickerLeft = queryClubListPlayerRoles.getServerDataSub(keyRoles).getInt("freeKickerLeft");
		int freeKickerRight = queryClubListPlayerRoles.getServerDataSub(keyRoles).getInt("freeKickerRight");
		int freeKickerLong = queryClubListPlayerRoles.getServerDataSub(keyRoles).getInt("freeKickerLong");

		int captain = queryClubListPlayerRoles.getServerDataSub(keyRoles).getInt("captain");
		int playMaker = queryClubListPlayerRoles.getServerDataSub(keyRoles).getInt("playMaker");
		int targetMan = queryClubListPlayerRoles.getServerDataSub(keyRoles).getInt("targetMan");
		int aggressiveCB = queryClubListPlayerRoles.getServerDataSub(keyRoles).getInt("aggressiveCB");
		int counterAttack1 = queryClubListPlayerRoles.getServerDataSub(keyRoles).getInt("counterAttack1");
		int counterAttack2 = queryClubListPlayerRoles.getServerDataSub(keyRoles).getInt("counterAttack2");
		int counterAttack3 = queryClubListPlayerRoles.getServerDataSub(keyRoles).getInt("counterAttack3");
		
		setArrayValues(
				// for captain, playMaker, targetMan, aggressiveCB, counterAttack1, counterAttack2, counterAttack3
				    captain,     playMaker,     targetMan,     aggressiveCB,     counterAttack1,     counterAttack2,     counterAttack3,
				// for freeKickerLeft, freeKickerRight, freeKickerLong
				 	freeKickerLeft,      freeKickerRight,      freeKickerLong,
				// for cornerKickerLeft, cornerKickerRight, penaltyKicker
					cornerKickerLeft, cornerKickerRight, penaltyKicker
			);

		setDisplayValues();
		setPreviousArrayValues();
	}
	
	/**
	 * Writes the 13 numbers into the active global role list by fixed index with set, so that list
	 * must already hold at least 13 entries. If the application context cannot be obtained, the
	 * stack trace is printed and nothing is written.
	 */
	public static void setArrayValues(
			// for captain, playMaker, targetMan, aggressiveCB, counterAttack1, counterAttack2, counterAttack3
			int captain, int playMaker, int targetMan, int aggressiveCB, int counterAttack1, int counterAttack2, int counterAttack3,
			// for freeKickerLeft, freeKickerRight, freeKickerLong
			int freeKickerLeft, int freeKickerRight, int freeKickerLong,
			// for cornerKickerLeft, cornerKickerRight, penaltyKicker
			int cornerKickerLeft, int cornerKickerRight, int penaltyKicker
			)
	{
		GlobalApplication globalApplication;
		
		try
		{
			globalApplication = GlobalApplication.getGlobalApplicationContext();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return;
		}
		
		// Only the list selected by isLineupB is touched; the other lineup's roles are left as
		// they are.
		if(globalApplication.isLineupB)
		{
			globalApplication.arrayListPlayernoRolesB.set(0, captain);
			globalApplication.arrayListPlayernoRolesB.set(1, playMaker);
			globalApplication.arrayListPlayernoRolesB.set(2, targetMan);
			globalApplication.arrayListPlayernoRolesB.set(3, aggressiveCB);
			globalApplication.arrayListPlayernoRolesB.set(4, counterAttack1);
			globalApplication.arrayListPlayernoRolesB.set(5, counterAttack2);
			globalApplication.arrayListPlayernoRolesB.set(6, counterAttack3);
			globalApplication.arrayListPlayernoRolesB.set(7, freeKickerLeft);
			globalApplication.arrayListPlayernoRolesB.set(8, freeKickerRight);
			globalApplication.arrayListPlayernoRolesB.set(9, freeKickerLong);
			globalApplication.arrayListPlayernoRolesB.set(10, cornerKickerLeft);
			globalApplication.arrayListPlayernoRolesB.set(11, cornerKickerRight);
			globalApplication.arrayListPlayernoRolesB.set(12, penaltyKicker);
		}
		else
		{
			globalApplication.arrayListPlayernoRolesA.set(0, captain);
			globalApplication.arrayListPlayernoRolesA.set(1, playMaker);
			globalApplication.arrayListPlayernoRolesA.set(2, targetMan);
			globalApplication.arrayListPlayernoRolesA.set(3, aggressiveCB);
			globalApplication.arrayListPlayernoRolesA.set(4, counterAttack1);
			globalApplication.arrayListPlayernoRolesA.set(5, counterAttack2);
			globalApplication.arrayListPlayernoRolesA.set(6, counterAttack3);
			globalApplication.arrayListPlayernoRolesA.set(7, freeKickerLeft);
			globalApplication.arrayListPlayernoRolesA.set(8, freeKickerRight);
			globalApplication.arrayListPlayernoRolesA.set(9, freeKickerLong);
			globalApplication.arrayListPlayernoRolesA.set(10, cornerKickerLeft);
			globalApplication.arrayListPlayernoRolesA.set(11, cornerKickerRight);
			globalApplication.arrayListPlayernoRolesA.set(12, penaltyKicker);
		}
		
		return;
	}
	
	/**
	 * Draws each of the 13 boxes from rolePlayerNos. A number that is -1 or not found in
	 * playerArray is drawn empty; a found player shows back number and name, plus position badge
	 * and delete icon for indices 0..6, and its state entry becomes 3. Empty roles leave their
	 * state entry unchanged. The early return only covers a failure to get the application
	 * context.
	 */
	public static void setDisplayValues(Resources resources, ArrayList<RelativeLayout> arrayListPlayerOnRole, ArrayList<Integer> arrayListPlayerSelectedStateOnRole,
			ArrayList<Player> playerArray, int [] rolePlayerNos)
	{
		try
		{
			GlobalApplication.getGlobalApplicationContext();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return;
		}

		for(int roleIndex = 0; roleIndex < 13; roleIndex++)
		{
			RelativeLayout rl = arrayListPlayerOnRole.get(roleIndex);
			
			// The role box is found again by id from an ancestor, three levels up for indices 0..6
			// and two levels up for 7..12, so those layout nesting depths are relied on.
			View viewParent = (View)rl.getParent();
			View viewParent2 = (View) viewParent.getParent();
			View viewParent3 = (View) viewParent2.getParent();
			
			RelativeLayout role_box = null;

			if(roleIndex == 0)
				role_box = (RelativeLayout)viewParent3.findViewById(R.id.captain_box);
			else if(roleIndex == 1)
				role_box = (RelativeLayout)viewParent3.findViewById(R.id.playmaker_box);
			else if(roleIndex == 2)
				role_box = (RelativeLayout)viewParent3.findViewById(R.id.target_box);
			else if(roleIndex == 3)
				role_box = (RelativeLayout)viewParent3.findViewById(R.id.cb_box);
			else if(roleIndex == 4)
				role_box = (RelativeLayout)viewParent3.findViewById(R.id.counter1_box);
			else if(roleIndex == 5)
				role_box = (RelativeLayout)viewParent3.findViewById(R.id.counter2_box);
			else if(roleIndex == 6)
				role_box = (RelativeLayout)viewParent3.findViewById(R.id.counter3_box);
			else if(roleIndex == 7)
				role_box = (RelativeLayout)viewParent2.findViewById(R.id.freekick_l_box);
			else if(roleIndex == 8)
				role_box = (RelativeLayout)viewParent2.findViewById(R.id.freekick_r_box);
			else if(roleIndex == 9)
				role_box = (RelativeLayout)viewParent2.findViewById(R.id.freekick_long_box);
			else if(roleIndex == 10)
				role_box = (RelativeLayout)viewParent2.findViewById(R.id.corner_l_box);
			else if(roleIndex == 11)
				role_box = (RelativeLayout)viewParent2.findViewById(R.id.corner_r_box);
			else if(roleIndex == 12)
				role_box = (RelativeLayout)viewParent2.findViewById(R.id.penalty_box);

			if(role_box != null)
			{
				int playerno = rolePlayerNos[roleIndex];
				Player player = null;
				
				// A number missing from playerArray, such as an injured player filtered out
				// earlier, is drawn as -1; the global role list itself still holds the number.
				if(playerno != -1)
				{
					player = GlobalApplication.findPlayerFromPlayerno(playerArray, playerno);
					// 부상자는 제외
					if(player == null)
						playerno = -1;
				}

				// Indices 0..6 use the full card layout. The compact 7..12 boxes keep their name
				// label outside the box, found by a separate id in viewParent2.
				if (roleIndex < 7)
				{
					ImageView role_icon = (ImageView)role_box.findViewById(R.id.role_icon);
					TextView backNumber = (TextView)role_box.findViewById(R.id.backNumber);
					ImageView backNumberBackground = (ImageView)role_box.findViewById(R.id.backNumberBackground);
					RelativeLayout mainPositionBackground = (RelativeLayout)role_box.findViewById(R.id.mainPositionBackground);
					TextView mainPosition = (TextView)role_box.findViewById(R.id.mainPosition);
					TextView playerName = (TextView)role_box.findViewById(R.id.playerName);
					ImageView delete = (ImageView)role_box.findViewById(R.id.delete);

					if (playerno == -1)
					{
						UtilityAndroid.setRelativeLayoutBackground(resources, role_box, R.drawable.rect_role1);
						
						role_icon.setVisibility(View.VISIBLE);
						backNumber.setVisibility(View.INVISIBLE);
						backNumberBackground.setVisibility(View.INVISIBLE);
						mainPositionBackground.setVisibility(View.INVISIBLE);
						playerName.setVisibility(View.INVISIBLE);
						delete.setVisibility(View.INVISIBLE);
					}
					else
					{
						// Filled boxes at 0..6 keep the rect_role1 background, whereas filled
						// boxes at 7..12 switch to rect_role3 below.
						UtilityAndroid.setRelativeLayoutBackground(resources, role_box, R.drawable.rect_role1);
						
						role_icon.setVisibility(View.INVISIBLE);
						backNumber.setVisibility(View.VISIBLE);
						backNumberBackground.setVisibility(View.VISIBLE);
						mainPositionBackground.setVisibility(View.VISIBLE);
						playerName.setVisibility(View.VISIBLE);
						delete.setVisibility(View.VISIBLE);

						if(player != null)
						{
							backNumber.setText(Integer.toString(player.backNumber));
							playerName.setText(player.playerName);
							
							int resId = UtilityCytaNor.getPositionBackgroundResID(player.mainPosition);
							String str = UtilityCytaNor.getPositionString(resources, player.mainPosition);
							UtilityAndroid.setRelativeLayoutBackground(resources, mainPositionBackground, resId);
							
							mainPosition.setText(str);
							arrayListPlayerSelectedStateOnRole.set(roleIndex, 3); 
						}
					}
				}
				else
				{
					ImageView role_icon = (ImageView)role_box.findViewById(R.id.role_icon);
					TextView backNumber = (TextView)role_box.findViewById(R.id.backNumber);
					TextView playerName = null;

					if(roleIndex == 7)
						playerName = (TextView)viewParent2.findViewById(R.id.freekick_l_name);
					else if(roleIndex == 8)
						playerName = (TextView)viewParent2.findViewById(R.id.freekick_r_name);
					else if(roleIndex == 9)
						playerName = (TextView)viewParent2.findViewById(R.id.freekick_long_name);
					else if(roleIndex == 10)
						playerName = (TextView)viewParent2.findViewById(R.id.corner_l_name);
					else if(roleIndex == 11)
						playerName = (TextView)viewParent2.findViewById(R.id.corner_r_name);
					else if(roleIndex == 12)
						playerName = (TextView)viewParent2.findViewById(R.id.penalty_name);

					// playerName is looked up for each index 7..12 above, so it is set whenever
					// this branch runs.
					if (playerno == -1)
					{
						UtilityAndroid.setRelativeLayoutBackground(resources, role_box, R.drawable.rect_role1);
						role_icon.setVisibility(View.VISIBLE);
						backNumber.setVisibility(View.INVISIBLE);
						playerName.setVisibility(View.INVISIBLE);
					}
					else
					{
						UtilityAndroid.setRelativeLayoutBackground(resources, role_box, R.drawable.rect_role3);
						role_icon.setVisibility(View.INVISIBLE);
						backNumber.setVisibility(View.VISIBLE);
						playerName.setVisibility(View.VISIBLE);

						if(player != null)
						{
							backNumber.setText(Integer.toString(player.backNumber));
							playerName.setText(player.playerName);
							arrayListPlayerSelectedStateOnRole.set(roleIndex, 3); 
						}
					}
				}
			}
		}
	}
	
	/**
	 * Draws from the current global role list into this fragment's views; allPlayerArray must
	 * already be filled or every role shows as empty.
	 */
	public void setDisplayValues()
	{
		int [] rolePlayerNos = getRolesPlayernoArray();
		setDisplayValues(getResources(), arrayListRoleBoxViews, arrayListPlayerSelectedStateOnRole, allPlayerArray, rolePlayerNos);
	}
	
	/**
	 * Copies the live role list into its Previous twin and the state list into its previous copy,
	 * element by element with set, so both targets must already be the same size. This snapshot is
	 * what changedFromPreviousLineup compares against and what reset restores.
	 */
	private void setPreviousArrayValues()
	{
		if(globalApplication.isLineupB)
		{
			for(int i = 0; i < globalApplication.arrayListPlayernoRolesB.size(); i++)
				globalApplication.arrayListPlayernoRolesBPrevious.set(i, globalApplication.arrayListPlayernoRolesB.get(i));
		}
		else
		{
			for(int i = 0; i < globalApplication.arrayListPlayernoRolesA.size(); i++)
				globalApplication.arrayListPlayernoRolesAPrevious.set(i, globalApplication.arrayListPlayernoRolesA.get(i));
		}
		
		int index;
		for(index = 0; index < arrayListPlayerSelectedStateOnRole.size(); index++)
			arrayListPlayerSelectedStateOnRolePrevious.set(index, arrayListPlayerSelectedStateOnRole.get(index));
	}

	/**
	 * Maps a tapped view's id name to its role index; a tap on the delete icon is resolved through
	 * its parent box. Example: the delete icon inside captain_box gives "captain_box" and so 0.
	 * Any other id, or a lookup that throws, yields -1.
	 */
	public static int findSelectedRoleIndex(View v)
	{
		int currentSelectedIndex = -1;
		try
		{
			String id = UtilityAndroid.getIDName(v, R.id.class);

			if(id.equals("delete"))
				id = UtilityAndroid.getIDName((View)v.getParent(), R.id.class);

			if(id.equals("corner_l_box"))
				currentSelectedIndex = 10;
	        else if(id.equals("corner_r_box"))
	        	currentSelectedIndex = 11;
	        else if(id.equals("penalty_box"))
	        	currentSelectedIndex = 12;
	        else if(id.equals("freekick_l_box"))
	        	currentSelectedIndex = 7;
	        else if(id.equals("freekick_r_box"))
	        	currentSelectedIndex = 8;
	        else if(id.equals("freekick_long_box"))
	        	currentSelectedIndex = 9;
	        else if(id.equals("captain_box"))
	        	currentSelectedIndex = 0;
	        else if(id.equals("playmaker_box"))
	        	currentSelectedIndex = 1;
	        else if(id.equals("target_box"))
	        	currentSelectedIndex = 2;
	        else if(id.equals("cb_box"))
	        	currentSelectedIndex = 3;
	        else if(id.equals("counter1_box"))
	        	currentSelectedIndex = 4;
	        else if(id.equals("counter2_box"))
	        	currentSelectedIndex = 5;
	        else if(id.equals("counter3_box"))
	        	currentSelectedIndex = 6;
		}
		catch (Exception e) 
		{
		}
		
		return currentSelectedIndex;
	}

	/**
	 * If a different box was open, it is closed first: state 2 goes back to 1 with the empty icon,
	 * and state 4 back to 3 with the filled background. Then the tapped box is toggled and its
	 * index returned, which the caller stores as selectedRoleIndex. Tapping the open box again
	 * skips the close step, so the toggle alone closes it.
	 */
	public static int processOnClickPlayerRoleBox(Context context, View v, int currentRoleSelectedPlayerno,
			int selectedRoleIndex,
			ArrayList<RelativeLayout> arrayListPlayerOnRole,
			ArrayList<Integer> arrayListPlayerSelectedStateOnRole,
			ArrayList<Player> allPlayerArray,
			ArrayList<Integer> candidateArray,
			TextView tipTextView,
			HashMap<String, RelativeLayout>	mapRelativeLayout,
			boolean isSimulator)
	{
		int currentSelectedIndex;
		Resources resources = context.getResources();
		currentSelectedIndex = findSelectedRoleIndex(v);
		
		// Example: box 10 is open in state 4 and the user taps box 0. Box 10 becomes 3 with
		// rect_role3, then box 0 moves from 1 to 2 or from 3 to 4.
		if (selectedRoleIndex != currentSelectedIndex && selectedRoleIndex != -1)
		{
			RelativeLayout rl = arrayListPlayerOnRole.get(selectedRoleIndex);
			
			// for recommending to unrecommend
			if (arrayListPlayerSelectedStateOnRole.get(selectedRoleIndex) == 2)
			{
				arrayListPlayerSelectedStateOnRole.set(selectedRoleIndex, 1);
				UtilityAndroid.setRelativeLayoutBackground(resources, rl, R.drawable.rect_role1);
				rl.findViewById(R.id.role_icon).setVisibility(View.VISIBLE);
			}
			// for recommending to select 선수 추천중에 다른 포지션 선택한 경우 추천 종료
			else if (arrayListPlayerSelectedStateOnRole.get(selectedRoleIndex) == 4)
			{
				arrayListPlayerSelectedStateOnRole.set(selectedRoleIndex, 3);
				if (selectedRoleIndex < 7)
					UtilityAndroid.setRelativeLayoutBackground(resources, rl, R.drawable.rect_role1);
				// for freekick, corner, penalty
				else
					UtilityAndroid.setRelativeLayoutBackground(resources, rl, R.drawable.rect_role3);
			}
		}
		
		switchRoleBoxSelectState(context, v, currentRoleSelectedPlayerno, currentSelectedIndex, arrayListPlayerSelectedStateOnRole,
				allPlayerArray, candidateArray , tipTextView, mapRelativeLayout, isSimulator);
			
		return currentSelectedIndex;
	}
	
	// 1 카드 상태
	// 2 카드 상태 - 선수 추천 중 
	// 3 선수가 있는 카드 상태
	// 4 선수가 있는 카드 상태 - 선수 추천 중
	// select : 1 -> 2 -> 3 -> 4 -> 3
	// unselect : 2 -> 1, 4 -> 3
	public static void switchRoleBoxSelectState(Context context, View v, int currentRoleSelectedPlayerno,
			int selectedRoleIndex,
			ArrayList<Integer> arrayListPlayerSelectedStateOnRole,
			ArrayList<Player> allPlayerArray,
			ArrayList<Integer> candidateArray,
			TextView tipTextView,
			HashMap<String, RelativeLayout>	mapRelativeLayout,
			boolean isSimulator)
	{
		// Moves the tapped box one step: 1→2 and 3→4 open it and show candidates, 2→1 and 4→3
		// close it and hide them. Only when a filled box opens (3→4) is the current holder read
		// from the global role list and passed on, so that player's candidate card is marked.
		int playerno = -1;
		GlobalApplication globalApplication = null;
		
		try
		{
			globalApplication = GlobalApplication.getGlobalApplicationContext();
		}
		catch(Exception e)
		{
		}
		
		// type records which transition happened, so the drawing below does not re-read the
		// already updated state.
		int type = -1;
		if(arrayListPlayerSelectedStateOnRole.get(selectedRoleIndex) == 1)
		{
			arrayListPlayerSelectedStateOnRole.set(selectedRoleIndex, 2);
			type = 1;
		}
		else if(arrayListPlayerSelectedStateOnRole.get(selectedRoleIndex) == 2)
		{
			arrayListPlayerSelectedStateOnRole.set(selectedRoleIndex, 1);
			type = 2;
		}
		else if(arrayListPlayerSelectedStateOnRole.get(selectedRoleIndex) == 3)
		{
			arrayListPlayerSelectedStateOnRole.set(selectedRoleIndex, 4);
			type = 3;
			if(globalApplication.isLineupB)
				playerno = globalApplication.arrayListPlayernoRolesB.get(selectedRoleIndex);
			else
				playerno = globalApplication.arrayListPlayernoRolesA.get(selectedRoleIndex);
		}
		else if(arrayListPlayerSelectedStateOnRole.get(selectedRoleIndex) == 4)
		{
			arrayListPlayerSelectedStateOnRole.set(selectedRoleIndex, 3);
			type = 4;
		}
					
		Resources resources = context.getResources();
				
		// Empty boxes look the same in both groups. Filled boxes at 0..6 use rect_role2 when open
		// and rect_role1 when closed, while filled boxes at 7..12 use rect_role4 when open and
		// rect_role3 when closed.
		if(selectedRoleIndex < 7)
		{
			if(type == 1)
			{
				UtilityAndroid.setRelativeLayoutBackground(resources, (RelativeLayout)v, R.drawable.rect_role2);
				v.findViewById(R.id.role_icon).setVisibility(View.INVISIBLE);
				showRoleCandidatePlayers(context, tipTextView, allPlayerArray, candidateArray, selectedRoleIndex, playerno,
						mapRelativeLayout,
						isSimulator);
			}
			else if(type == 2)
			{
				UtilityAndroid.setRelativeLayoutBackground(resources, (RelativeLayout)v, R.drawable.rect_role1);
				v.findViewById(R.id.role_icon).setVisibility(View.VISIBLE);
				hideRoleCandidatePlayers(tipTextView, mapRelativeLayout);
			}
			else if(type == 3)
			{
				UtilityAndroid.setRelativeLayoutBackground(resources, (RelativeLayout)v, R.drawable.rect_role2);
				showRoleCandidatePlayers(context, tipTextView, allPlayerArray, candidateArray, selectedRoleIndex, playerno,
						mapRelativeLayout,
						isSimulator);
			}
			else if(type == 4)
			{
				UtilityAndroid.setRelativeLayoutBackground(resources, (RelativeLayout)v, R.drawable.rect_role1);
				hideRoleCandidatePlayers(tipTextView, mapRelativeLayout);
			}
		}
		else			
		{
			if(type == 1)
			{
				UtilityAndroid.setRelativeLayoutBackground(resources, (RelativeLayout)v, R.drawable.rect_role2);
				v.findViewById(R.id.role_icon).setVisibility(View.INVISIBLE);
				showRoleCandidatePlayers(context, tipTextView, allPlayerArray, candidateArray, selectedRoleIndex, playerno,
						mapRelativeLayout,
						isSimulator);
			}
			else if(type == 2)
			{
				UtilityAndroid.setRelativeLayoutBackground(resources, (RelativeLayout)v, R.drawable.rect_role1);
				v.findViewById(R.id.role_icon).setVisibility(View.VISIBLE);
				hideRoleCandidatePlayers(tipTextView, mapRelativeLayout);
			}
			else if(type == 3)
			{
				UtilityAndroid.setRelativeLayoutBackground(resources, (RelativeLayout)v, R.drawable.rect_role4);
				showRoleCandidatePlayers(context, tipTextView, allPlayerArray, candidateArray, selectedRoleIndex, playerno,
						mapRelativeLayout,
						isSimulator);
			}
			else if(type == 4)
			{
				UtilityAndroid.setRelativeLayoutBackground(resources, (RelativeLayout)v, R.drawable.rect_role3);
				hideRoleCandidatePlayers(tipTextView, mapRelativeLayout);
			}
		}
		
		return;
	}
	
	/**
	 * Ranks players for one role and returns up to three player numbers, best first; youth players
	 * are never candidates. In simulator mode each player's own playerValue is used and has
	 * playerno and footType written onto it. Otherwise a new PlayerValue is built from the
	 * matching entry of globalApplication.arrayListMyPlayers, and a player with no entry there is
	 * left out.
	 */
	public static ArrayList<Integer> getCandidatePlayerArray(ArrayList<Player> allPlayerArray, int selectedRoleIndex, boolean isSimulator)
	{
		GlobalApplication globalApplication = null;
		
		try
		{
			globalApplication = GlobalApplication.getGlobalApplicationContext();
		}
		catch(Exception e)
		{
		}
		
		// Snapshot of the current role holders, so the exclusion rules below can check other
		// roles, for example playmaker skipping the current target man.
		int [] rolesArray = new int[13];
		
		for(int i = 0; i < rolesArray.length; i++)
		{
			int playerno;

			if(globalApplication.isLineupB)
				playerno = globalApplication.arrayListPlayernoRolesB.get(i);
			else
				playerno = globalApplication.arrayListPlayernoRolesA.get(i);

			rolesArray[i] = playerno;
		}
		
		ArrayList<PlayerValue> playerValuesSorted = new ArrayList<PlayerValue>();

		for(int i = 0; i < allPlayerArray.size(); i++)
		{
			Player player = allPlayerArray.get(i);
			if(player.isYouthPlayer() == true)
				continue;
			if(isSimulator == true)
			{
				player.playerValue.playerno = player.playerno;
				player.playerValue.footType = player.footType;
				playerValuesSorted.add(player.playerValue);
			}
			else
			{
				SERVER_DATA serverData = GlobalApplication.findServerDataFromPlayerno(globalApplication.arrayListMyPlayers, player.playerno);
				if(serverData != null)
				{
					PlayerValue playerValue = new PlayerValue();
					ArrayList<Integer> skillSummary = serverData.getIntegerArray("skillSummary");
					ArrayList<Integer> positionSummary = serverData.getIntegerArray("positionSummary");
					playerValue.setInfoWithArray(skillSummary, positionSummary, serverData.getInt("mainPosition"), player.enhanceCount);
					playerValue.playerno = serverData.getInt("playerno");
					playerValue.footType = serverData.getInt("footType");
					playerValuesSorted.add(playerValue);
				}
			}
		}

		ArrayList<Integer> candidates = new ArrayList<Integer>();
		
		// Captain: the first three by comparatorCaptain, with no position filter, so fewer than
		// three only when fewer players qualify.
		if(selectedRoleIndex == 0)
		{
			// for captain
			Collections.sort(playerValuesSorted, UtilityCytaNor.comparatorCaptain);
			for(int index = 0, count = 0; index < playerValuesSorted.size(); index++)
			{
				if(count < 3)
				{
					candidates.add(playerValuesSorted.get(index).playerno);
					count++;
				}
				else
					break;
			}
		}
		else if(selectedRoleIndex == 1)
		{
			// for playMaker - not the targetMan player
			Collections.sort(playerValuesSorted, UtilityCytaNor.comparatorPlayMaker);
			// Playmaker: skips players whose position from their lineup slot is 10..15 and skips
			// the current target man. The loop walks the sorted list until three are found or the
			// list runs out, so fewer than three can come back.
			for(int index = 0, count = 0; index < playerValuesSorted.size(); )
			{
				if(count < 3)
				{
					int playerno = playerValuesSorted.get(index).playerno;
					int lineupIndex = globalApplication.findLineupIndex(playerno); 
					int newIndex = Player.getPlayerPosFromLineupIndex(lineupIndex);
					if(newIndex != 10 && newIndex != 11 && newIndex != 12 && newIndex != 13 && newIndex != 14 && newIndex != 15)
					{
						if(playerno != rolesArray[2])
						{
							candidates.add(playerno);
							count++;
						}
					}
					index++;
				}
				else
					break;
			}
		}
		else if(selectedRoleIndex == 2)
		{
			// for targetMan - not the playMaker player
			Collections.sort(playerValuesSorted, UtilityCytaNor.comparatorTarget);
			// Target man: only players at positions 0..2, and never the current playmaker.
			for(int index = 0, count = 0; index < playerValuesSorted.size(); )
			{
				if(count < 3)
				{
					int playerno = playerValuesSorted.get(index).playerno;
					int lineupIndex = globalApplication.findLineupIndex(playerno); 
					int newIndex = Player.getPlayerPosFromLineupIndex(lineupIndex);

					if(newIndex == 0 || newIndex == 1 || newIndex == 2)
					{
						if(playerno != rolesArray[1])
						{
							candidates.add(playerno);
							count++;
						}
					}
					index++;
				}
				else
					break;
			}
		}
		else if(selectedRoleIndex == 3)
		{
			// for aggressiveCB
			Collections.sort(playerValuesSorted, UtilityCytaNor.comparatorCB);
			// Aggressive centre back: only players at position 12.
			for(int index = 0, count = 0; index < playerValuesSorted.size(); )
			{
				if(count < 3)
				{
					int playerno = playerValuesSorted.get(index).playerno;
					int lineupIndex = globalApplication.findLineupIndex(playerno); 
					int newIndex = Player.getPlayerPosFromLineupIndex(lineupIndex);
					if(newIndex == 12)
					{
						candidates.add(playerno);
						count++;
					}
					index++;
				}
				else
					break;
			}
		}
		else if(selectedRoleIndex == 4 || selectedRoleIndex == 5
				|| selectedRoleIndex == 6)
		{
			// for counter1, counter2, counter3
			// for counter1 - except counter2 and counter3 members
			// for counter2 - except counter1 and counter3 members
			// for counter3 - except counter1 and counter2 members
			Collections.sort(playerValuesSorted, UtilityCytaNor.comparatorCounter);
			// Counters: positions 0..5, excluding whoever holds the other two counter roles.
			// Example: when choosing for counter2 (index 5) while counter1 holds player 17, player
			// 17 is skipped even if ranked first.
			for(int index = 0, count = 0; index < playerValuesSorted.size(); )
			{
				if(count < 3)
				{
					int playerno = playerValuesSorted.get(index).playerno;
					int lineupIndex = globalApplication.findLineupIndex(playerno); 
					int newIndex = Player.getPlayerPosFromLineupIndex(lineupIndex);
					if(newIndex == 0 || newIndex == 1 || newIndex == 2 || newIndex == 3 || newIndex == 4 || newIndex == 5)
					{
						if(selectedRoleIndex == 4)
						{
							if(playerno != rolesArray[5] && playerno != rolesArray[6])
							{
								candidates.add(playerno);
								count++;
							}
						}
						else if(selectedRoleIndex == 5)
						{
							if(playerno != rolesArray[4] && playerno != rolesArray[6])
							{
								candidates.add(playerno);
								count++;
							}
						}
						else if(selectedRoleIndex == 6)
						{
							if(playerno != rolesArray[4] && playerno != rolesArray[5])
							{
								candidates.add(playerno);
								count++;
							}
						}
					}
					index++;
				}
				else
					break;
			}
		}
		else if(selectedRoleIndex == 7 || selectedRoleIndex == 8 || selectedRoleIndex == 9)
		{
			// Free kicks: one of three comparators, then the first three with no position filter.
			if(selectedRoleIndex == 7)
			{
				// for freeLeftKicker
				Collections.sort(playerValuesSorted, UtilityCytaNor.comparatorFreekickLeft);
			}
			else if(selectedRoleIndex == 8)
			{
				// for freeRightKicker
				Collections.sort(playerValuesSorted, UtilityCytaNor.comparatorFreekickRight);
			}
			else if(selectedRoleIndex == 9)
			{
				// for freeLongKicker
				Collections.sort(playerValuesSorted, UtilityCytaNor.comparatorFreekickLong);
			}
			for(int index = 0; index < playerValuesSorted.size(); index++)
			{
				if(index < 3)
					candidates.add(playerValuesSorted.get(index).playerno);
				else
					break;
			}
		}
		else if(selectedRoleIndex == 10 || selectedRoleIndex == 11)
		{
			if(selectedRoleIndex == 10)
			{
				// for 코너킥 좌
				Collections.sort(playerValuesSorted, UtilityCytaNor.comparatorCornerLeft);
			}
			else if(selectedRoleIndex == 11)
			{
				// for 코너킥 우
				Collections.sort(playerValuesSorted, UtilityCytaNor.comparatorCornerRight);
			}
			
			// Corners: players at positions 9, 12 and 15 are excluded.
			for(int index = 0, count = 0; index < playerValuesSorted.size(); )
			{
				if(count < 3)
				{
					int playerno = playerValuesSorted.get(index).playerno;
					int lineupIndex = globalApplication.findLineupIndex(playerno); 
					int newIndex = Player.getPlayerPosFromLineupIndex(lineupIndex);
					if(newIndex != 15 && newIndex != 12 && newIndex != 9)
					{
						candidates.add(playerno);
						count++;
					}
					index++;
				}
				else
					break;
			}
		}
		else if(selectedRoleIndex == 12)
		{
			// for 페널티킥
			Collections.sort(playerValuesSorted, UtilityCytaNor.comparatorPenalty);

			// Penalty: the first three by comparatorPenalty, no filter.
			for(int index = 0; index < playerValuesSorted.size(); index++)
			{
				if(index < 3)
					candidates.add(playerValuesSorted.get(index).playerno);
				else
					break;
			}
		}

		return candidates;		
	}
		
	/**
	 * Calls the static version with this fragment's fields, in non-simulator mode.
	 */
	private void showRoleCandidatePlayers()
	{
		TextView tipTextView = mapTextView.get("tip");
		showRoleCandidatePlayers(getActivity(), tipTextView, allPlayerArray, arrayListPlayernoCandidate, selectedRoleIndex, currentRoleSelectedPlayerno,
				mapRelativeLayout,
				false);
	}
	
	/**
	 * Hides the tip, empties all three recommend boxes and the candidate list, then inflates one
	 * player card per candidate into recommend1..3 in rank order and makes those boxes visible.
	 * candidateArray ends up holding the same numbers as the boxes, which is how
	 * onClickRoleCandidate maps a tapped box back to a player.
	 */
	public static void showRoleCandidatePlayers(Context context, TextView tipTextView, ArrayList<Player> allPlayerArray, ArrayList<Integer> candidateArray, int selectedRoleIndex, int currentRoleSelectedPlayerno,
			HashMap<String, RelativeLayout>	mapRelativeLayout,
			boolean isSimulator)
	{
		candidatePlayersShown = true;
		tipTextView.setVisibility(View.INVISIBLE);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		try
		{
			GlobalApplication.getGlobalApplicationContext();
		}
		catch(Exception e)
		{
		}

		mapRelativeLayout.get("recommend1_box").removeAllViews();
		mapRelativeLayout.get("recommend2_box").removeAllViews();
		mapRelativeLayout.get("recommend3_box").removeAllViews();
		// Cleared before refilling, so a box index never points at a candidate from an earlier
		// role.
		candidateArray.clear();
		
		ArrayList<Integer> calculatedCandidateArray = getCandidatePlayerArray(allPlayerArray, selectedRoleIndex, isSimulator);
		
		for(int index = 0; index < calculatedCandidateArray.size(); index++)
		{
			int playerno = calculatedCandidateArray.get(index);
			candidateArray.add(index, playerno);
			View playerView = inflater.inflate(R.layout.custom_card_player_info, null);
			Player player = GlobalApplication.findPlayerFromPlayerno(allPlayerArray, playerno);

			PlayerCardView holder = new PlayerCardView();
			
			holder.setPlayerCardView(playerView);
			holder.setPlayerInfo(context, player);
			holder.setPlayerAdditionalInfo(context, player);
			
			// Marks the card of the player who already holds this role.
			if(currentRoleSelectedPlayerno == playerno)
				holder.selectionMark.setVisibility(View.VISIBLE);

			// The candidate list holds at most three entries, so index is 0..2 and one of the
			// three keys is always chosen.
			String key = "";
			
			if(index == 0)
				key = "recommend1_box";
			else if(index == 1)
				key = "recommend2_box";
			else if(index == 2)
				key = "recommend3_box";

			mapRelativeLayout.get(key).addView(playerView);
			mapRelativeLayout.get(key).setVisibility(View.VISIBLE);
		}
	}
	
	void hideRoleCandidatePlayers()
	{
		TextView tipTextView = mapTextView.get("tip");
		hideRoleCandidatePlayers(tipTextView, mapRelativeLayout);
	}
	
	/**
	 * Only hides the boxes and restores the tip; the inflated cards and the candidate list remain
	 * until the next show clears them.
	 */
	public static void hideRoleCandidatePlayers(TextView tipTextView, HashMap<String, RelativeLayout>	mapRelativeLayout)
	{
		candidatePlayersShown = false;
		tipTextView.setVisibility(View.VISIBLE);
		mapRelativeLayout.get("recommend1_box").setVisibility(View.INVISIBLE);
		mapRelativeLayout.get("recommend2_box").setVisibility(View.INVISIBLE);
		mapRelativeLayout.get("recommend3_box").setVisibility(View.INVISIBLE);
	}	
	
	/**
	 * Makes the view transparent at once, then after delay milliseconds restores full alpha and
	 * starts fade_out or fade_in, so the view is not seen between the call and the animation
	 * start. It creates a Handler, so it must run on a thread with a Looper.
	 */
	public void fadeAnimation(View tv, boolean isfadeOut, int delay)
	{
		tv.setAlpha(0);
		Animation animationFade;
		if(isfadeOut)
			animationFade = AnimationUtils.loadAnimation(activityGameScreen, R.anim.fade_out);
		else
			animationFade = AnimationUtils.loadAnimation(activityGameScreen, R.anim.fade_in);
		Handler mhandler = new Handler();
		final Animation animation = animationFade;
		
		mhandler.postDelayed(new Runnable() {   
			public void run() {
				tv.setAlpha(1);
				tv.startAnimation(animation);
		 }   
		}, delay); 	
	}
	
	/**
	 * Same sequence as fadeAnimation with the fade_out2 and fade_in2 resources;
	 * onClickRoleCandidate uses it for the tapped card while the other cards use fadeAnimation.
	 */
	public void fadeAnimation2(View tv, boolean isfadeOut, int delay)
	{
		tv.setAlpha(0);
		Animation animationFade;
		if(isfadeOut)
			animationFade = AnimationUtils.loadAnimation(activityGameScreen, R.anim.fade_out2);
		else
			animationFade = AnimationUtils.loadAnimation(activityGameScreen, R.anim.fade_in2);
		Handler mhandler = new Handler();
		final Animation animation = animationFade;
		
		mhandler.postDelayed(new Runnable() {   
			public void run() {
				tv.setAlpha(1);
				tv.startAnimation(animation);
		 }   
		}, delay); 	
	}
	

	/**
	 * Draws the picked player into box selectedRoleIndex and sets that role's state to 3. The
	 * player must be present in allPlayerArray; candidates are drawn from that list, so picks made
	 * through the boxes meet this. For 7..12 the name label is found through the box's direct
	 * parent by the role's own name id.
	 */
	public static void processOnClickRoleCandidate(Context context, View v, int selectedRoleIndex, ArrayList<Player> allPlayerArray,
			ArrayList<RelativeLayout> arrayListPlayerOnRole,
			ArrayList<Integer> arrayListPlayerSelectedStateOnRole, int playerno)
	{
		Resources resources = context.getResources();
		
		try
		{
			GlobalApplication.getGlobalApplicationContext();
		}
		catch(Exception e)
		{
		}

		RelativeLayout rl = arrayListPlayerOnRole.get(selectedRoleIndex);
		
		// The filled, closed look: rect_role1 for 0..6 and rect_role3 for 7..12.
		if(selectedRoleIndex < 7)
			UtilityAndroid.setRelativeLayoutBackground(resources, rl, R.drawable.rect_role1);
		else
			UtilityAndroid.setRelativeLayoutBackground(resources, rl, R.drawable.rect_role3);

		Player player = GlobalApplication.findPlayerFromPlayerno(allPlayerArray, playerno);
		ImageView role_icon = (ImageView)rl.findViewById(R.id.role_icon);
		TextView backNumber = (TextView)rl.findViewById(R.id.backNumber);
		backNumber.setText(Integer.toString(player.backNumber));
		role_icon.setVisibility(View.INVISIBLE);
		backNumber.setVisibility(View.VISIBLE);
					
		if(selectedRoleIndex < 7)
		{
			ImageView backNumberBackground = (ImageView)rl.findViewById(R.id.backNumberBackground);
			RelativeLayout mainPositionBackground = (RelativeLayout)rl.findViewById(R.id.mainPositionBackground);
			TextView mainPosition = (TextView)rl.findViewById(R.id.mainPosition);
			TextView playerName = (TextView)rl.findViewById(R.id.playerName);
			ImageView delete = (ImageView)rl.findViewById(R.id.delete);
			playerName.setText(player.playerName);
			
			playerName.setVisibility(View.VISIBLE);
			backNumberBackground.setVisibility(View.VISIBLE);
			mainPositionBackground.setVisibility(View.VISIBLE);
			playerName.setVisibility(View.VISIBLE);
			delete.setVisibility(View.VISIBLE);
			
			int resId = UtilityCytaNor.getPositionBackgroundResID(player.mainPosition);
			String str = UtilityCytaNor.getPositionString(resources, player.mainPosition);
			UtilityAndroid.setRelativeLayoutBackground(resources, mainPositionBackground, resId);

			mainPosition.setText(str);
		}
		else			
		{
			View viewParent = (View)rl.getParent();
					
			TextView playerName = null;

			if(selectedRoleIndex == 7)
				playerName = (TextView)viewParent.findViewById(R.id.freekick_l_name);
			else if(selectedRoleIndex == 8)
				playerName = (TextView)viewParent.findViewById(R.id.freekick_r_name);
			else if(selectedRoleIndex == 9)
				playerName = (TextView)viewParent.findViewById(R.id.freekick_long_name);
			else if(selectedRoleIndex == 10)
				playerName = (TextView)viewParent.findViewById(R.id.corner_l_name);
			else if(selectedRoleIndex == 11)
				playerName = (TextView)viewParent.findViewById(R.id.corner_r_name);
			else if(selectedRoleIndex == 12)
				playerName = (TextView)viewParent.findViewById(R.id.penalty_name);

			if(playerName != null)
			{
				playerName.setVisibility(View.VISIBLE);
				playerName.setText(player.playerName);
			}
		}
		
		arrayListPlayerSelectedStateOnRole.set(selectedRoleIndex, 3); 
		
		return;
	}
	
	/**
	 * The passed index is replaced by one recomputed from the delete icon's parent box; the box is
	 * then drawn empty and its state set to 1. Only 0..6 boxes carry delete icons, which is why
	 * every full-card view is hidden here. The global role list is not touched; the click listener
	 * writes -1 afterwards.
	 */
	public static void processOnClickDeleteRole(Context context, View v, int selectedRoleIndex, ArrayList<RelativeLayout> arrayListPlayerOnRole,
			ArrayList<Integer> arrayListPlayerSelectedStateOnRole)
	
	{
		Resources resources = context.getResources();

		View viewParent = (View)v.getParent();
		selectedRoleIndex = findSelectedRoleIndex(viewParent);
		
		RelativeLayout rl = arrayListPlayerOnRole.get(selectedRoleIndex);
		
		UtilityAndroid.setRelativeLayoutBackground(resources, rl, R.drawable.rect_role1);
		
		rl.findViewById(R.id.role_icon).setVisibility(View.VISIBLE);
		rl.findViewById(R.id.backNumber).setVisibility(View.INVISIBLE);
		
		rl.findViewById(R.id.backNumberBackground).setVisibility(View.INVISIBLE);
		rl.findViewById(R.id.mainPositionBackground).setVisibility(View.INVISIBLE);
		rl.findViewById(R.id.playerName).setVisibility(View.INVISIBLE);
		rl.findViewById(R.id.delete).setVisibility(View.INVISIBLE);

		arrayListPlayerSelectedStateOnRole.set(selectedRoleIndex, 1); 
	}

	/**
	 * Stores the returned index so the next tap knows which box to close.
	 */
	View.OnClickListener onClickPlayerRoleBox = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			TextView tipTextView = mapTextView.get("tip");
			selectedRoleIndex = processOnClickPlayerRoleBox(getActivity(), v, currentRoleSelectedPlayerno,
					selectedRoleIndex,
					arrayListRoleBoxViews,
					arrayListPlayerSelectedStateOnRole,
					allPlayerArray,
					arrayListPlayernoCandidate,
					tipTextView,
					mapRelativeLayout,
					false);
		}
	};

	View.OnClickListener onClickRoleCandidate = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// If the id name cannot be read, id stays "" and index stays -1, which the range check
			// below turns into a no-op.
			int index = -1;
			String id = "";
			
			try
			{
				id = UtilityAndroid.getIDName(v, R.id.class);
				
    			if(id.equals("recommend1_box"))
    				index = 0;
    			else if(id.equals("recommend2_box"))
    				index = 1;
    			else if(id.equals("recommend3_box"))
    				index = 2;
			}
			catch (Exception e)
			{
			}

			// A box with no candidate behind it ignores the click.
			if(index >= 0 && index < arrayListPlayernoCandidate.size()) 
			{
				int playerno = arrayListPlayernoCandidate.get(index);
				// Writes the pick into the global role list and refreshes the save state before
				// any drawing happens.
				checkChanged(selectedRoleIndex, playerno);
				
    			RelativeLayout rl = (RelativeLayout)mapRelativeLayout.get(id);
    			View selectionMark = rl.findViewById(R.id.selectionMark);
    			selectionMark.setVisibility(View.VISIBLE);

    			// The tapped card fades with fade_out2 while the other cards get fade_out.
    			fadeAnimation2(mapRelativeLayout.get(id), true, 0);
    			
    			// Boxes 2 and 3 may hold no card, so their marks are null-checked. A tap on box 2
    			// or 3 implies the earlier boxes hold cards, since cards fill in rank order.
    			if(index == 0)
    			{
    				if(mapRelativeLayout.get("recommend2_box").findViewById(R.id.selectionMark) != null)
    				{
    					mapRelativeLayout.get("recommend2_box").findViewById(R.id.selectionMark).setVisibility(View.INVISIBLE);
    					fadeAnimation(mapRelativeLayout.get("recommend2_box"), true, 0);
    				}
    				if(mapRelativeLayout.get("recommend3_box").findViewById(R.id.selectionMark) != null)
    				{
    					mapRelativeLayout.get("recommend3_box").findViewById(R.id.selectionMark).setVisibility(View.INVISIBLE);
    					fadeAnimation(mapRelativeLayout.get("recommend3_box"), true, 0);
    				}
    			}
    			else if(index == 1)
    			{
    				mapRelativeLayout.get("recommend1_box").findViewById(R.id.selectionMark).setVisibility(View.INVISIBLE);
    				fadeAnimation(mapRelativeLayout.get("recommend1_box"), true, 0);
    				
    				if(mapRelativeLayout.get("recommend3_box").findViewById(R.id.selectionMark) != null)
    				{
    					mapRelativeLayout.get("recommend3_box").findViewById(R.id.selectionMark).setVisibility(View.INVISIBLE);
    					fadeAnimation(mapRelativeLayout.get("recommend3_box"), true, 0);
    				}
    			}
    			else if(index == 2)
    			{
    				mapRelativeLayout.get("recommend1_box").findViewById(R.id.selectionMark).setVisibility(View.INVISIBLE);
    				mapRelativeLayout.get("recommend2_box").findViewById(R.id.selectionMark).setVisibility(View.INVISIBLE);
    				
    				fadeAnimation(mapRelativeLayout.get("recommend1_box"), true, 0);
    				fadeAnimation(mapRelativeLayout.get("recommend2_box"), true, 0);
    			}
    			
    			// After 300 ms the shared runnable is posted to hide the candidate boxes, giving
    			// the fades time to play first.
    			Handler handler = new Handler();
    			handler.postDelayed(new Runnable(){
    				@Override
    				public void run()
    				{
    					Handler handle = new Handler();
    	    			handle.postDelayed(runnable, 0);
    				}
    			}, 300);
				
				// Runs at once, before the delayed hide, so the role box already shows the new
				// player while the candidate fade plays.
				processOnClickRoleCandidate(getActivity(), v, selectedRoleIndex, allPlayerArray,
						arrayListRoleBoxViews,
						arrayListPlayerSelectedStateOnRole, playerno);
			}
		}
	};

	/**
	 * Posted after a candidate pick; hides the three recommend boxes and brings back the tip.
	 */
	Runnable runnable = new Runnable()
	{ 
		public void run()
		{
			hideRoleCandidatePlayers();
		}
	};

	/**
	 * Clears the role, closes candidates and writes -1 into the global role list. Example:
	 * deleting a captain who is in the baseline shows save; picking him again hides it, because
	 * the lists match once more.
	 */
	View.OnClickListener onClickDeleteRole = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			selectedRoleIndex = findSelectedRoleIndex(v);
			processOnClickDeleteRole(getActivity(), v, selectedRoleIndex, arrayListRoleBoxViews, arrayListPlayerSelectedStateOnRole);
			hideRoleCandidatePlayers();
			int playerno = -1;
			checkChanged(selectedRoleIndex, playerno);
		}
	};
	
	private View.OnClickListener onClickSaveLineup = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			processOnClickSaveLineup();
		}
	};

	/**
	 * Does nothing unless roleChanged. The formation is sent only when the formation fragment's
	 * cost check passes; otherwise null goes in its place while strategy, roles and substitutes
	 * are still sent. The first argument is 1 for lineup B and 0 for A, and the reply arrives
	 * through QuerySuccess.
	 */
	void processOnClickSaveLineup()
	{
		if(roleChanged)
		{
			isSaveLineup = fragmentLineupFormation.checkTotalCostPossible();
			
			if(globalApplication.isLineupB)
			{
				if(isSaveLineup)
					queryClubSetLineup.Query(1, globalApplication.arrayListStrategyB, globalApplication.arrayListPlayernoRolesB, globalApplication.arrayListPlayernoFormationB, globalApplication.arrayListPlayernoSubstituteB);
				else
					queryClubSetLineup.Query(1, globalApplication.arrayListStrategyB, globalApplication.arrayListPlayernoRolesB, null, globalApplication.arrayListPlayernoSubstituteB);
			}
			else
			{
				if(isSaveLineup)
					queryClubSetLineup.Query(0, globalApplication.arrayListStrategyA, globalApplication.arrayListPlayernoRolesA, globalApplication.arrayListPlayernoFormationA, globalApplication.arrayListPlayernoSubstituteA);
				else
					queryClubSetLineup.Query(0, globalApplication.arrayListStrategyA, globalApplication.arrayListPlayernoRolesA, null, globalApplication.arrayListPlayernoSubstituteA);
			}
		}
	}

	View.OnClickListener onClickResetLineup = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			processOnClickResetLineup();
		}
	};
	
	/**
	 * Restores states and role numbers from the baseline, redraws, closes candidates and hides
	 * save. setArrayValues writes into whichever list isLineupB selects, which matches the
	 * Previous list read here.
	 */
	public void processOnClickResetLineup()
	{
		for(int index = 0; index < arrayListPlayerSelectedStateOnRole.size(); index++) 
			arrayListPlayerSelectedStateOnRole.set(index, arrayListPlayerSelectedStateOnRolePrevious.get(index));
		
		
		if(globalApplication.isLineupB)
		{
			setArrayValues(
			// for captain, playMaker, targetMan, aggressiveCB, counterAttack1, counterAttack2, counterAttack3
			globalApplication.arrayListPlayernoRolesBPrevious.get(0), globalApplication.arrayListPlayernoRolesBPrevious.get(1), globalApplication.arrayListPlayernoRolesBPrevious.get(2),
			globalApplication.arrayListPlayernoRolesBPrevious.get(3),
			globalApplication.arrayListPlayernoRolesBPrevious.get(4), globalApplication.arrayListPlayernoRolesBPrevious.get(5), globalApplication.arrayListPlayernoRolesBPrevious.get(6),
			// for freeKickerLeft, freeKickerRight, freeKickerLong
			globalApplication.arrayListPlayernoRolesBPrevious.get(7), globalApplication.arrayListPlayernoRolesBPrevious.get(8), globalApplication.arrayListPlayernoRolesBPrevious.get(9),
			// for cornerKickerLeft, cornerKickerRight, penaltyKicker
			globalApplication.arrayListPlayernoRolesBPrevious.get(10), globalApplication.arrayListPlayernoRolesBPrevious.get(11), globalApplication.arrayListPlayernoRolesBPrevious.get(12));
			setDisplayValues();
		}
		else
		{
			setArrayValues(
			// for captain, playMaker, targetMan, aggressiveCB, counterAttack1, counterAttack2, counterAttack3
			globalApplication.arrayListPlayernoRolesAPrevious.get(0), globalApplication.arrayListPlayernoRolesAPrevious.get(1), globalApplication.arrayListPlayernoRolesAPrevious.get(2),
			globalApplication.arrayListPlayernoRolesAPrevious.get(3),
			globalApplication.arrayListPlayernoRolesAPrevious.get(4), globalApplication.arrayListPlayernoRolesAPrevious.get(5), globalApplication.arrayListPlayernoRolesAPrevious.get(6),
			// for freeKickerLeft, freeKickerRight, freeKickerLong
			globalApplication.arrayListPlayernoRolesAPrevious.get(7), globalApplication.arrayListPlayernoRolesAPrevious.get(8), globalApplication.arrayListPlayernoRolesAPrevious.get(9),
			// for cornerKickerLeft, cornerKickerRight, penaltyKicker
			globalApplication.arrayListPlayernoRolesAPrevious.get(10), globalApplication.arrayListPlayernoRolesAPrevious.get(11), globalApplication.arrayListPlayernoRolesAPrevious.get(12));
			setDisplayValues();
		}
		
		hideRoleCandidatePlayers();
		enableSaveButton(false);
		roleChanged = false;
	}

	View.OnClickListener onClickAutoLineup = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			processOnClickAutoLineup(v);
		}
	};
	
	/**
	 * Resets every state to 1, then for captain, the three free kicks, the two corners and penalty
	 * (indices 0 and 7..12) writes the top-ranked candidate into the active role list; a role with
	 * no candidate keeps its old number. Indices 1..6 are not changed here. Roles are chosen
	 * independently, so one player can fill several of them. It ends with a redraw and change
	 * check, which may show save.
	 */
	void processOnClickAutoLineup(View v)
	{
		Player player;
		// Role indices auto-filled, in the order they are processed.
		int [] autoRoleStrArray = {0, 7, 8, 9, 10, 11, 12};
		int [] roleKindArray = {0, 7, 8, 9, 10, 11, 12};
		int index;
		for(index = 0; index < arrayListPlayerSelectedStateOnRole.size(); index++)
			arrayListPlayerSelectedStateOnRole.set(index, 1); 
		
		int playerno;
		ArrayList<Player> startingPlayerArray = getAllStartingPlayerArray();
		ArrayList<Player> playerArray = getAllStartingPlayerArray();
		
		player = null;
		for(index = 0; index < autoRoleStrArray.length; index++)
		{
			int i = autoRoleStrArray[index];
			int roleKind = roleKindArray[index];

			if(roleKind == 2 || roleKind == 5 || roleKind == 6)
			{
				if(player != null)
					playerArray.remove(player);
			}

			// Candidates are ranked from allPlayerArray in non-simulator mode, scoring from
			// globalApplication.arrayListMyPlayers.
			ArrayList<Integer> candidateArray = getCandidatePlayerArray(allPlayerArray, roleKind, false);
			
			if(candidateArray.size() == 0)
			{
				if(roleKind == 5)
				{
					// for counter1, counter2, counter3
					index++;
				}
				playerArray = startingPlayerArray;
			}
			else
			{
				playerno = candidateArray.get(0);
				player = GlobalApplication.findPlayerFromPlayerno(allPlayerArray, playerno);

				if(globalApplication.isLineupB)
					globalApplication.arrayListPlayernoRolesB.set(roleKindArray[index], playerno);
				else
					globalApplication.arrayListPlayernoRolesA.set(roleKindArray[index], playerno);

				if(roleKind != 5)
				{
					playerArray = startingPlayerArray;
				}
			}
		}

		// The redraw raises each filled role's state back to 3 after the reset to 1 above.
		setDisplayValues();
		checkLineupChange();
	}
	
	ArrayList<Player> getAllStartingPlayerArray()
	{
		ArrayList<Player> allStartingPlayerArray = new ArrayList<Player>();
		
		for(int i = 0; i < 25; i++)
		{
			Player player;
			int playerno = -1;
			
			if(globalApplication.isLineupB)
				 globalApplication.arrayListPlayernoFormationB.get(i);
			else
				 globalApplication.arrayListPlayernoFormationA.get(i);

			if(playerno > 0)
			{
				player = GlobalApplication.findPlayerFromPlayerno(allPlayerArray, playerno);
				allStartingPlayerArray.add(player);
			}
		}
		
		return allStartingPlayerArray;
	}

	/**
	 * Stores value, a player number or -1 for a deletion, at the role index in the active list,
	 * then re-evaluates the save state.
	 */
	private void checkChanged(int index, int value) 
	{
		if(globalApplication.isLineupB)
			globalApplication.arrayListPlayernoRolesB.set(index, value);
		else
			globalApplication.arrayListPlayernoRolesA.set(index, value);
		
		checkLineupChange();
	}	
	
	/**
	 * Keeps the save indicator and roleChanged in step with the comparison against the baseline.
	 */
	public void checkLineupChange()
	{
		if(changedFromPreviousLineup())
		{
			enableSaveButton(true);
			roleChanged = true;
		}
		else
		{
			enableSaveButton(false);
			roleChanged = false;
		}
	}	
	
	/**
	 * The lineup counts as changed when Utility.isSame reports that the live role list and its
	 * Previous snapshot differ.
	 */
	public boolean changedFromPreviousLineup()
	{
		boolean changed;
		if(globalApplication.isLineupB)
			changed = !Utility.isSame(globalApplication.arrayListPlayernoRolesB, globalApplication.arrayListPlayernoRolesBPrevious);
		else
			changed = !Utility.isSame(globalApplication.arrayListPlayernoRolesA, globalApplication.arrayListPlayernoRolesAPrevious);
		
		return changed;
	}

	/**
	 * Starts or stops the blink together with showing or hiding the indicator, so the two never
	 * disagree.
	 */
	private void enableSaveButton(boolean enable)
	{
		if(enable)
		{
			UtilityAndroid.blinkView(save_btn, true);
			save_btn.setVisibility(View.VISIBLE);
		}
		else
		{
			UtilityAndroid.blinkView(save_btn, false);
			save_btn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Reads nothing by itself: it redraws whatever the global role lists hold now and re-checks
	 * them against the baseline.
	 */
	public void loadFromSaveFile()
	{
		setDisplayValues();
		checkLineupChange();
	}
}
