/*
 * Runs the make-friends page through several queries that all answer in QuerySuccess, told apart
 * by URL. The received-request list loads once in onCreateView, and again after an accept, a
 * decline or a popup close. The search fills a second list whose rows switch between request and
 * pending buttons as requests go out. Tapping an emblem chains three steps: the game list with
 * that club sets isMatchList, then getClub loads the club, then the popup opens with both. One
 * click listener serves every tappable view of both adapters.
 */
package com.cytanor.page.p_07_friend;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.RequestFriendsListViewAdapter;
import com.cytanor.adapter.array_list_view.SearchFriendListViewAdapter;
import com.cytanor.network.server_query.QueryClubGetClub;
import com.cytanor.network.server_query.QueryFriendAddFriend;
import com.cytanor.network.server_query.QueryFriendListRequestFriends;
import com.cytanor.network.server_query.QueryFriendRequestFriend;
import com.cytanor.network.server_query.QueryFriendSearchFriend;
import com.cytanor.network.server_query.QueryGameListGameFriend;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentFriendClub;

import java.util.ArrayList;

/**
 * Make friends page (702): the friend requests this club received (accept or decline), and a club
 * search whose rows send or cancel a friend request. A club emblem opens that club's popup.
 */
public class FragmentFriendMakeFriend extends FragmentBaseServerData {

	/**
	 * The club whose emblem was tapped; kept between the game-list and getClub answers and put
	 * into the popup's data.
	 */
	private int clubNo;
	/**
	 * True when the game list with that club had at least one game; passed to the popup.
	 */
	private boolean isMatchList;
	/**
	 * userno of the search row whose request or cancel is on its way, and which of the two it is.
	 */
	private int requestUserno;
	private boolean isCancelRequest;

	QueryFriendListRequestFriends queryListRequestFriends;
	QueryFriendSearchFriend querySearchFriend;
	QueryFriendRequestFriend queryRequestFriend;
	QueryFriendAddFriend queryAddFriend;
	QueryGameListGameFriend queryListGameFriend;
	QueryClubGetClub clubQuery;

	RequestFriendsListViewAdapter adapterRequestFriends;
	SearchFriendListViewAdapter adapterSearchFriend;

	ListView listViewRequestFriends;
	ListView listViewSearchFriend;
	EditText editTextSearch;

	View.OnClickListener mOnClickListener;

	/**
	 * Parallel to resIdsTextView; these keys name the two empty-list messages, which stay hidden
	 * until a load comes back empty.
	 */
	String[] keysTextView = {"textViewNoRequest", "textViewNoSearch"};
	int[] resIdsTextView = {R.id.textViewNoRequest, R.id.textViewNoSearch};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_friend_make_friend, container, false);

		setTextView(view, keysTextView, resIdsTextView);

		listViewRequestFriends = (ListView)view.findViewById(R.id.listViewRequestFriends);
		listViewSearchFriend = (ListView)view.findViewById(R.id.listViewSearchFriend);
		editTextSearch = (EditText)view.findViewById(R.id.editTextSearch);

		mapTextView.get("textViewNoRequest").setVisibility(View.INVISIBLE);
		mapTextView.get("textViewNoSearch").setVisibility(View.INVISIBLE);

		view.findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input sends no search and plays no sound.
				String key = editTextSearch.getText().toString().trim();
				if (key.length() == 0)
					return;

				GlobalApplication.playEffect(1);

				// Closes the soft keyboard before the search is sent.
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);

				querySearchFriend.Query(key);
			}
		});

		// Both adapters tag each tappable view with the row's userno under the view's own id.
		mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalApplication.playEffect(1);

				// The tag is read under the view's own id and parsed as an int, so a tag that is
				// not a number string throws NumberFormatException.
				int userno = Integer.parseInt(v.getTag(v.getId()).toString());

				switch (v.getId())
				{
					case R.id.clubEmblem:
						// The club popup is built after the game list tells whether the two clubs
						// have played.
						clubNo = userno;
						queryListGameFriend.Query(clubNo);
						break;

					case R.id.request_box:
						// Remembered so the answer can find the row. A second tap before the
						// answer replaces it, and the answer then updates only the later row.
						requestUserno = userno;
						isCancelRequest = false;
						queryRequestFriend.Query(userno, false);
						break;

					case R.id.pending_box:
						requestUserno = userno;
						isCancelRequest = true;
						queryRequestFriend.Query(userno, true);
						break;

					case R.id.accept_box:
						// Accept and decline both reload the request list when answered.
						queryAddFriend.QueryAccept(userno);
						break;

					case R.id.decline_box:
						queryAddFriend.QueryDecline(userno);
						break;
				}
			}
		};

		queryListRequestFriends = new QueryFriendListRequestFriends(this);
		querySearchFriend = new QueryFriendSearchFriend(this);
		queryRequestFriend = new QueryFriendRequestFriend(this);
		queryAddFriend = new QueryFriendAddFriend(this);
		queryListGameFriend = new QueryGameListGameFriend(this);
		clubQuery = new QueryClubGetClub(this);

		// Only the received requests load at start; the search list stays empty until a search.
		queryListRequestFriends.Query();

		return view;
	}

	public void showFriendClubInfoPopup()
	{
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Fragment prev = fragmentManager.findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		// The popup goes on the back stack, so Back closes it before leaving the page.
		ft.addToBackStack(null);

		// The popup reads the club's userno from the club data.
		clubQuery.serverData.mapData.put("userno", Integer.toString(clubNo));

		// The popup gets the getClub data as is, with the userno just added, and whether the two
		// clubs have played.
		DialogFragmentFriendClub fragment = DialogFragmentFriendClub.newInstance(isMatchList, clubQuery.serverData);
		fragment.setDismissCallback(new DialogFragmentFriendClub.DismissCallback() {
			@Override
			public void onDismissFriendClub() {
				// A request may have been sent, cancelled or answered from the popup.
				queryListRequestFriends.Query();
			}
		});

		fragment.show(ft, "dialog");
	}

	@Override
	public void QuerySuccess(String url) {
		// Each branch matches one query's URL; an answer matching none is ignored.
		if (url.equals(queryListRequestFriends.getUrl()))
		{
			ArrayList<SERVER_DATA> listFriends = queryListRequestFriends.serverData.mapDataArraySub.get("listFriends");
			// A response without "listFriends" is treated as an empty list, which shows the
			// no-request text and sets the badge to 0.
			if (listFriends == null)
				listFriends = new ArrayList<SERVER_DATA>();

			adapterRequestFriends = new RequestFriendsListViewAdapter(getActivity(), R.layout.custom_list_item_friend_make, listFriends, mOnClickListener);
			listViewRequestFriends.setAdapter(adapterRequestFriends);
			adapterRequestFriends.notifyDataSetChanged();

			if (listFriends.size() == 0) {
				mapTextView.get("textViewNoRequest").setText(R.string.str_No_Friend_Request);
				mapTextView.get("textViewNoRequest").setVisibility(View.VISIBLE);
			} else {
				mapTextView.get("textViewNoRequest").setVisibility(View.INVISIBLE);
			}

			// The friends badge counts the requests still waiting for an answer.
			ActivityGameScreen activityGameScreen = (ActivityGameScreen)getActivity();
			activityGameScreen.setNewIncomeFriends(listFriends.size());
		}
		else if (url.equals(querySearchFriend.getUrl()))
		{
			ArrayList<SERVER_DATA> listFriends = querySearchFriend.serverData.mapDataArraySub.get("listFriends");
			if (listFriends == null)
				listFriends = new ArrayList<SERVER_DATA>();

			// "id_box" picks the row's button: "pending" once a request is out, otherwise the
			// request button.
			for (int i = 0; i < listFriends.size(); i++) {
				SERVER_DATA row = listFriends.get(i);
				// Only a missing id_box is filled; a value sent by the server is kept as sent.
				if (row.getString("id_box") == null)
					row.mapData.put("id_box", "request");
			}

			adapterSearchFriend = new SearchFriendListViewAdapter(getActivity(), R.layout.custom_list_item_friend_search, listFriends, mOnClickListener);
			listViewSearchFriend.setAdapter(adapterSearchFriend);
			adapterSearchFriend.notifyDataSetChanged();

			if (listFriends.size() == 0) {
				mapTextView.get("textViewNoSearch").setText(R.string.str_No_Search_Result);
				mapTextView.get("textViewNoSearch").setVisibility(View.VISIBLE);
			} else {
				mapTextView.get("textViewNoSearch").setVisibility(View.INVISIBLE);
			}
		}
		else if (url.equals(queryRequestFriend.getUrl()))
		{
			// Without a search list there is no row to update.
			if (adapterSearchFriend == null)
				return;

			ArrayList<SERVER_DATA> listFriends = querySearchFriend.serverData.mapDataArraySub.get("listFriends");
			// Finds the row of the remembered userno: a request sets it to "pending", a cancel
			// back to "request". For example, tapping request on userno 42 makes that row's button
			// pending once the server answers.
			for (int i = 0; i < listFriends.size(); i++) {
				SERVER_DATA row = listFriends.get(i);
				if (row.getInt("userno") == requestUserno)
					row.mapData.put("id_box", isCancelRequest ? "request" : "pending");
			}
			// The rows changed are the same objects given to the adapter when the search loaded,
			// so notifying redraws them without a new adapter.
			adapterSearchFriend.notifyDataSetChanged();
		}
		else if (url.equals(queryAddFriend.getUrl()))
		{
			// The reload refreshes both the request list and the friends badge.
			queryListRequestFriends.Query();
		}
		else if (url.equals(queryListGameFriend.getUrl()))
		{
			// Reset first, so a club with no games does not inherit the value from the previous
			// club.
			isMatchList = false;
			if (queryListGameFriend.serverData.mapDataArraySub.containsKey("listGame") && queryListGameFriend.serverData.mapDataArraySub.get("listGame").size() > 0)
			{
				isMatchList = true;
			}
			// getClub runs only after the game list answers, so isMatchList is set before the
			// popup is built.
			clubQuery.Query(clubNo);
		}
		else if (url.equals(clubQuery.getUrl()))
		{
			// Uses clubNo and isMatchList from the earlier steps.
			showFriendClubInfoPopup();
		}
	}
}
