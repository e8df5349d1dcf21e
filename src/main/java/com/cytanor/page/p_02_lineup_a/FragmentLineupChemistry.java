/*
 * Shows the club's team-color chemistry list for lineup A or B in an expandable list, with the
 * data fetched by a QueryClubListTeamColors request. onCreateView inflates the layout and calls
 * processCreateView, which styles the activity's formation button for the active lineup, wires up
 * the list and the go-to-top button, and creates the query that onCreateView then starts.
 * QuerySuccess sorts the returned entries with comparatorListTeamColors and binds a new
 * ChemistryListViewAdapter. onResume clears one pending lineup flag and runs the query again while
 * needUpdate is set.
 */
package com.cytanor.page.p_02_lineup_a;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.ChemistryListViewAdapter;
import com.cytanor.network.server_query.QueryClubListTeamColors;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.page.base.FragmentPagerAdapterBaseGameScreen;
import com.cytanor.uibase.AnimatedExpandableListView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FragmentLineupChemistry extends FragmentBaseServerData {
	
	ViewGroup container;
	LayoutInflater inflater;
	Bundle savedInstanceState;
	
	ActivityGameScreen activityGameScreen;
	
	FragmentPagerAdapterBaseGameScreen fragmentPagerAdapter;
	
	/**
	 * One-shot flags read in onResume; at most one is cleared per resume, checked in the order
	 * Myself, Others, Load.
	 */
	public boolean onResumeFromLoadLineup;
	public boolean onResumeFromSaveLineupFromMyself;
	public boolean onResumeFromSaveLineupFromOthers;
	
	/**
	 * Set at the end of processCreateView; onResume checks it because btnGotoTop is null until
	 * then.
	 */
	public boolean isViewCreated;
	
	Resources resources;
	View view;
	
	/**
	 * When true, onResume runs the query again; a QuerySuccess with a matching URL sets it back to
	 * false.
	 */
	public boolean needUpdate = false;
	
	private AnimatedExpandableListView listView;
	private ChemistryListViewAdapter adapter;
	
	long startTime = 0;
	GlobalApplication globalApplication;
	
	private QueryClubListTeamColors query;
	private ImageView btnGotoTop;
	
	public FragmentLineupChemistry() {
		super();
		
		try {
			globalApplication = GlobalApplication.getGlobalApplicationContext();
		} catch (Exception e) {
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;
		this.savedInstanceState = savedInstanceState;
		
		startTime = System.currentTimeMillis();
		Log.d("SC", "======-=-=-=-=-=-=-=-=-================-=-=-=-=-=-=-=-=-================-=-=-=-=-=-=-=-=-==========");
		Log.d("SC", "Chemistry - onCreateView(): " + Long.toString(System.currentTimeMillis() - startTime));
		
		resources = getResources();
		
		activityGameScreen = (ActivityGameScreen) getActivity();
		
		// Picks the pager adapter of the lineup fragment, B or A, that the global isLineupB flag
		// selects.
		if (globalApplication.isLineupB == true)
		{
			fragmentPagerAdapter = activityGameScreen.mFragmentLineupB.mAdapter;
		}
		else
		{
			fragmentPagerAdapter = activityGameScreen.mFragmentLineupA.mAdapter;
		}
		
		view = inflater.inflate(R.layout.fragment_lineup_a_chemistry, container, false);
		
		processCreateView();
		
		// query is created inside processCreateView, so this call must come after it.
		query.Query();		

		return view;
	}
	
	void processCreateView() {	
		// Shown here and hidden again in onDestroyView, so the activity's formation button is
		// visible only while this view exists.
		activityGameScreen.formationButton.setVisibility(View.VISIBLE);
		
		if (globalApplication.isLineupB == true)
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
		
		View rlBackground = view.findViewById(R.id.rlBackground);
		if (globalApplication.isLineupB == true)
		{
			rlBackground.setBackgroundResource(R.drawable.bg_full_blue);
		}
		else
		{
			rlBackground.setBackgroundResource(R.drawable.bg_full);
		}
		
		listView = (AnimatedExpandableListView) view.findViewById(R.id.listChemistry);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the click, so the list's default expand and collapse is
				// skipped and adapter.expandChemistry handles it instead.
				adapter.expandChemistry(groupPosition);
				return true;
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {

				// State 0 is AbsListView's idle state and 1 is touch scrolling; a fling (2) leaves
				// the button as it is.
				if (scrollState == 0) {
					// 스크롤이 멈추면 스크롤된 거리를 계산하여 top 버튼 표시 여부 결정
					View v = listView.getChildAt(0); // 현재 보이는 뷰 가져오기
					int top = (v == null) ? 0 : v.getTop(); // top값 구함
					// Estimates the scrolled distance as the first visible position times the
					// first child's height, minus that child's top. For example, position 2,
					// height 40 and top -10 give 80 + 10 = 90, which is above 50, so the button
					// shows. An empty list gives 0 and hides it.
					int lastItemPosition = (v == null) ? 0 : listView.getFirstVisiblePosition() * v.getHeight();
					int realPosition = lastItemPosition - top;

					if (realPosition > 50) {
						btnGotoTop.setVisibility(View.VISIBLE);
					}
					else {
						btnGotoTop.setVisibility(View.INVISIBLE);
					}

				} else if (scrollState == 1) {

					btnGotoTop.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {

			}
		});
		
		// Assigned after the scroll listener is set, which works because the listener only reads
		// it once scrolling happens.
		btnGotoTop = (ImageView) view.findViewById(R.id.btnGotoTop);
		btnGotoTop.setVisibility(View.INVISIBLE);
		btnGotoTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalApplication.playEffect(1);				
				listView.smoothScrollToPosition(0);
			}
		});
		
		query = new QueryClubListTeamColors(this);
		
		isViewCreated = true;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		activityGameScreen.formationButton.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		Log.d("SC", "chemistry - onResume(): " + Long.toString(System.currentTimeMillis() - startTime));
		
		if (isViewCreated == true)
		{
			btnGotoTop.setVisibility(View.INVISIBLE);
		}
		
		// Only the save-from-myself case refreshes the activity's bottom menu; the other two flags
		// are just reset.
		if (onResumeFromSaveLineupFromMyself == true)
		{
			onResumeFromSaveLineupFromMyself = false;
			ActivityGameScreen.activityGameScreen.updateBottomMenu();
		}
		else if (onResumeFromSaveLineupFromOthers == true)
		{
			onResumeFromSaveLineupFromOthers = false;
		}
		else if (onResumeFromLoadLineup == true)
		{
			onResumeFromLoadLineup = false;
		}
		
		if (needUpdate == true)
		{
			query.Query();
		}
	}
	
	/**
	 * Puts entries that are active in the current lineup first, then sorts by higher grade rank,
	 * then by higher category rank. For example, grades A and S give ranks 3 and 4, so result 1
	 * puts S first. Any exception, such as a missing field, leaves result at 0, so the pair counts
	 * as equal.
	 */
	public static final Comparator<SERVER_DATA> comparatorListTeamColors = new Comparator<SERVER_DATA>() {
		public final Collator collator = Collator.getInstance();

		@Override
		public int compare(SERVER_DATA object1, SERVER_DATA object2) {
			int result = 0;
			
			try {
				int gradeRank1 = changeGradeStrToRank(object1.getString("grade"));
				int gradeRank2 = changeGradeStrToRank(object2.getString("grade"));
				int categoryInt1 = changeCategoryToRank(object1.getInt("category"));
				int categoryInt2 = changeCategoryToRank(object2.getInt("category"));
				
				GlobalApplication globalApplication = GlobalApplication.getGlobalApplicationContext();
				
				boolean isExistActivePlayer1 = false;
				boolean isExistActivePlayer2 = false;
				
				// The active flag is read from lineupBActiveYN or lineupAActiveYN according to the
				// global isLineupB, so the order changes with the selected lineup.
				if (globalApplication.isLineupB == true)
				{
					if (object1.getString("lineupBActiveYN").equals("Y"))
						isExistActivePlayer1 = true;
					if (object2.getString("lineupBActiveYN").equals("Y"))
						isExistActivePlayer2 = true;
				}
				else
				{
					if (object1.getString("lineupAActiveYN").equals("Y"))
						isExistActivePlayer1 = true;
					if (object2.getString("lineupAActiveYN").equals("Y"))
						isExistActivePlayer2 = true;
				}
				
				// Active 우선 출력, 이후 Grade, Category 순으로.
				if (isExistActivePlayer1 == true && isExistActivePlayer2 == false) {
					return -1;
				}
				else if (isExistActivePlayer1 == false && isExistActivePlayer2 == true) {
					return 1;
				}
				
				// 등급으로 검사.
				if (gradeRank1 > gradeRank2)
					result = -1;
				else if (gradeRank1 < gradeRank2)
					result = 1;
				else {
					// 등급이 같다면. 타입으로 검사.
					if (categoryInt1 > categoryInt2)
						result = -1;
					else if (categoryInt1 < categoryInt2)
						result = 1;
				}
			} catch (Exception e) {
			}
			
			return result;
		}
	};
	
	/**
	 * Maps the grades S, A, B, C and D to 4 down to 0; any other string gives -1, which ranks
	 * below D.
	 */
	public static int changeGradeStrToRank(String gradeStr) {
		int result = -1;
		
		if (gradeStr.equals("S"))
			result = 4;
		else if (gradeStr.equals("A"))
			result = 3;
		else if (gradeStr.equals("B"))
			result = 2;
		else if (gradeStr.equals("C"))
			result = 1;
		else if (gradeStr.equals("D"))
			result = 0;
		
		return result;
	}
	
	/**
	 * Maps category 1 to 3, 2 to 2 and 0 to 1; any other value gives 0, so category 1 sorts first
	 * and unknown values sort last.
	 */
	public static int changeCategoryToRank(int catagoryType) {
		int result = 0;
		
		if (catagoryType == 1) result = 3;
		else if (catagoryType == 2) result = 2;
		else if (catagoryType == 0) result = 1;
		
		return result;
	}

	@Override
	public void QuerySuccess(String url) {
		
		Log.d("SC", "chemistry - QueryClubListTeamColors(): " + Long.toString(System.currentTimeMillis() - startTime));
		
		// Ignores results whose URL does not match this fragment's query.
		if (query.getUrl().equals(url))
		{
			needUpdate = false;
			ArrayList<SERVER_DATA> listTeamColors = query.serverData.mapDataArraySub.get("listTeamColors");
			// Sorts the server's list in place before it is handed to the adapter.
			Collections.sort(listTeamColors, comparatorListTeamColors);
			
			// A new adapter replaces the old one on each successful query.
			adapter = new ChemistryListViewAdapter(getActivity(), listView, listTeamColors);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		
		Log.d("SC", "chemistry - QueryClubListTeamColors(): " + Long.toString(System.currentTimeMillis() - startTime));
	}
}
