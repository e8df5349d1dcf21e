/*
 * Shows the timeline as a ListView filled page by page from QueryListTimeline, with a bubble popup
 * that filters it by category. onCreateView builds the popup, selects the first filter and
 * requests page 1. QuerySuccess then either replaces the adapter on a refresh or appends the
 * returned page. EndlessScrollListener asks for the next page when scrolling stops on the last
 * row. These parts share currentPageno, isRefresh, isMaxPage and the listener's loading flag; a
 * filter change resets the page to 0 and sets isRefresh, so the next result rebuilds the list.
 */
package com.cytanor.page.p_00_button;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daasuu.bl.ArrowDirection;
import com.daasuu.bl.BubbleLayout;
import com.daasuu.bl.BubblePopupHelper;
import com.cytanor.ActivityGameScreen;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.PopOverMenuAdapter;
import com.cytanor.adapter.array_list_view.TimelineListViewAdapter;
import com.cytanor.common.UtilityCytaNor;
import com.cytanor.network.server_query.QueryListTimeline;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;

import java.util.ArrayList;

public class FragmentTimeline extends FragmentBaseServerData {

	TimelineListViewAdapter adapter;
	QueryListTimeline query;	
	Resources resources;

	ListView listView;
	
	View filterTimeline;
	
	/**
	 * Zero-based counter of the last page requested. Queries send currentPageno + 1, so the first
	 * request asks for page 1 and the first scroll load asks for page 2.
	 */
	int currentPageno = 0; 
	final int LIST_PAGE_SIZE = 10;
	/**
	 * True while the next matching result must replace the whole list rather than be appended to
	 * it.
	 */
	boolean isRefresh = true;
	/**
	 * Set once an appended page comes back empty. It blocks further scroll loads until a refresh
	 * result clears it.
	 */
	boolean isMaxPage = false;
	
	/* 타임라인 필터링 코드 시작 */
	TextView filterName;
	/**
	 * Server category code for the chosen filter. setTimelineCategory maps popup indexes 0 to 3;
	 * any other index leaves the previous code unchanged.
	 */
	int currentCategory;
	
	PopOverMenuAdapter adapterTimelineFilter;
	// popover window
	PopupWindow popupWindowTimelineFilter; // popover window
	// popover listview
	ListView listViewTimelineFilter;
	// popup list user selected index 
	int selectedTimelineFilterIndex;
	
    /**
     * Written by the scroll listener on every scroll callback and read when scrolling stops.
     */
    boolean lastItemVisibleFlag = false;
    
	/* 타임라인 필터링 코드 끝 */
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.fragment_button_timeline, container, false);
	    resources = getResources();
	   
	    query = new QueryListTimeline(this);
	    titleResId = R.string.str_Timeline;
	    setTitleText();
		
	    listView = (ListView) view.findViewById(R.id.listViewTimeline);
	    
	    /* 타임라인 필터링 코드 시작 */
	    filterTimeline = (View) view.findViewById(R.id.filterTimeline);
	    // for setText and need click listener
	    filterName = (TextView) view.findViewById(R.id.filterName);
	    // create bubble layout
	    BubbleLayout bubbleLayoutFilterPosition = (BubbleLayout) inflater.inflate(R.layout.popover_menu_listview, null);
        //Set arrow direction
	    bubbleLayoutFilterPosition.setArrowDirection(ArrowDirection.TOP);
	    // create/initialize popup with bubble layout				    	
        popupWindowTimelineFilter = BubblePopupHelper.create(getActivity(), bubbleLayoutFilterPosition);
        
        // create listview in popup
        ArrayList<String> menuStrArray = new ArrayList<String>();
        menuStrArray.add(resources.getString(R.string.str_ALL));
        menuStrArray.add(resources.getString(R.string.str_MY_CLUB));
        menuStrArray.add(resources.getString(R.string.str_FRIENDS));
        menuStrArray.add(resources.getString(R.string.str_MEDIA));

        adapterTimelineFilter = new PopOverMenuAdapter(this);
        adapterTimelineFilter.setMenuArray(menuStrArray, 0, 0);
        adapterTimelineFilter.notifyDataSetChanged();
	    
        listViewTimelineFilter = (ListView) bubbleLayoutFilterPosition.findViewById(R.id.filterMenu);
        listViewTimelineFilter.setAdapter(adapterTimelineFilter);
        
	    listViewTimelineFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// receive popup listview item click
				popupWindowTimelineFilter.dismiss();
				
				// Picking the filter that is already selected only closes the popup. A different
				// filter maps the index to a category, updates the label and starts a refresh from
				// page 1.
				if (selectedTimelineFilterIndex != position)
				{
					selectedTimelineFilterIndex = position;
				 
					setTimelineCategory(selectedTimelineFilterIndex);
					
					adapterTimelineFilter.setSelectedIndex(selectedTimelineFilterIndex);
					
					filterName.setText(": " + adapterTimelineFilter.getSelectedMenuString());
					
					isRefresh = true;
					currentPageno = 0;
					query.Query(currentCategory, currentPageno + 1, LIST_PAGE_SIZE);
				} 
			}
        });
	        
	    filterTimeline.setOnClickListener(onClickTimelineFilter);
	    // The initial state is the same as selecting index 0, which gives category -1. isMaxPage
	    // is cleared here as well, because no refresh result has reset it yet.
	    selectedTimelineFilterIndex = 0;
	    setTimelineCategory(selectedTimelineFilterIndex);
		adapterTimelineFilter.setSelectedIndex(selectedTimelineFilterIndex);
		filterName.setText(": " + adapterTimelineFilter.getSelectedMenuString());
		
		isRefresh = true;
		currentPageno = 0;
		isMaxPage = false;
		query.Query(currentCategory, currentPageno + 1, LIST_PAGE_SIZE);				

	    /* 타임라인 필터링 코드 끝 */
	    
	    try {
	    	// Wrapped in try so that a failure here does not stop the view from being returned.
	    	ActivityGameScreen.activityGameScreen.setGuidePageKind(-1);
	    } catch (Exception e) {
	    }
	    
		return view;
	}

	/* open close popup */
	View.OnClickListener onClickTimelineFilter = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			processOnClickTimelineFilter(v);
		}
	};
	
	/* 타임라인 필터링 코드 시작 */
	private void setTimelineCategory(int filterIndex) {
		// popup item index
		// 전체 : 0 , My 클럽 : 1, Friends : 2, Media : 3
		// category : 전체 : -1 , Friend : 1, club : 2, 미디어 : 3
		if (filterIndex == 0)		// 전체
			currentCategory = -1;
		else if (filterIndex == 1)	// My 클럽
			currentCategory = 2;
		else if (filterIndex == 2)	// Friends
			currentCategory = 1;
		else if (filterIndex == 3)	// Media
			currentCategory = 3;
	}
	/* 타임라인 필터링 코드 끝 */
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void QuerySuccess(String requsetUrl) {
		// A response is handled only when its URL equals query.getUrl(); a response for any other
		// URL is ignored.
		if (query.getUrl().equals(requsetUrl)) {
			if(isRefresh) {
				isMaxPage = false;
				isRefresh = false;
				ArrayList<SERVER_DATA> arrayList = query.serverData.mapDataArraySub.get("listTimeline");
				// A refresh builds a new adapter and a new EndlessScrollListener. The new listener
				// starts with previousTotal 0 and loading true, so the previous list's scroll
				// state does not carry over.
				adapter = new TimelineListViewAdapter(getActivity(), R.layout.custom_list_item_timeline, listView, arrayList);
				listView.setAdapter(adapter);
				listView.setOnScrollListener(new EndlessScrollListener());
				adapter.notifyDataSetChanged();
			} else {
				ArrayList<SERVER_DATA> arrayList = query.serverData.mapDataArraySub.get("listTimeline");
				// An empty page marks the end of the list; otherwise its rows are added to the
				// existing adapter.
				if(arrayList.size() == 0) {
					isMaxPage = true;
				} else {
					adapter.addAll(arrayList);
				}
			}
		}
	} 

	/* 타임라인 필터링 코드 시작 */
	void processOnClickTimelineFilter(View v) {
		UtilityCytaNor.filterViewClicked(getActivity(), v, popupWindowTimelineFilter);
	}
	/* 타임라인 필터링 코드 끝 */
	
    private class EndlessScrollListener implements AbsListView.OnScrollListener {

        private int previousTotal = 0;
        /**
         * Starts as true, so no scroll load fires before the first rows are counted. onScroll
         * clears it once totalItemCount grows past previousTotal, which means the requested page's
         * rows have arrived.
         */
        private boolean loading = true;

        public EndlessScrollListener() {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {

            // For example, with firstVisibleItem 5, visibleItemCount 5 and totalItemCount 10, 5 +
            // 5 >= 10, so the last row is on screen. An empty list never sets the flag.
            lastItemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
            
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            
        	// A new page is asked for only when scrolling stops at the bottom and the end has not
        	// been reached, and no page or refresh request is still waiting for its result.
        	if(scrollState == SCROLL_STATE_IDLE && lastItemVisibleFlag && !isMaxPage && !loading && !isRefresh) {
        		// loading stays true until onScroll sees more rows, so repeated idle events at the
        		// bottom cannot request the same page twice. After an empty page it stays true,
        		// and isMaxPage also blocks further loads.
        		loading = true;
            
            	currentPageno++;
        		// Marks the coming result as a page to append rather than a replacement.
        		isRefresh = false;
        		query.Query(currentCategory, currentPageno + 1, LIST_PAGE_SIZE);
	        }
        }
    }
}
