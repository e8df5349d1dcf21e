/*
 * Manages the current user's guestbook: it loads comments page by page, posts new comments,
 * deletes a selected comment, and opens a club popup when a commenter's picture is tapped.
 * Requests run through query objects, and their results come back through QuerySuccess, which
 * tells them apart by URL. A successful add or delete resets paging and reloads page 1.
 * currentPage, isRefresh and isMaxPage are shared by QuerySuccess and EndlessScrollListener to
 * decide whether a result replaces the list or is appended to it. A picture tap chains three
 * steps: the friend game list query, then the club query, then showFriendClubInfoPopup.
 */
package com.cytanor.page.p_07_friend;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.FriendCommentsListViewAdapter;
import com.cytanor.common.AES256Cipher;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.network.server_query.QueryClubGetClub;
import com.cytanor.network.server_query.QueryGameListGameFriend;
import com.cytanor.network.server_query.QueryGuestbookAdd;
import com.cytanor.network.server_query.QueryGuestbookDelete;
import com.cytanor.network.server_query.QueryGuestbookList;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentFriendClub;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class FragmentFriendComment extends FragmentBaseServerData {

	QueryGuestbookList queryGuestBook;
	QueryGuestbookAdd queryBookAdd;
	QueryGuestbookDelete queryBookDelete;
	QueryGameListGameFriend queryListGameFriend;
	QueryClubGetClub clubQuery;

	FriendCommentsListViewAdapter adapter;
	View.OnClickListener mOnClickListener;

	HashMap<String, String> hMsg;
	ListView listView;
	EditText editTextComment;

	/**
	 * Zero-based page counter; requests send currentPage + 1, so the first request asks for page
	 * 1.
	 */
	int currentPage;
	/**
	 * When true, the next list result replaces the adapter; when false, it is appended.
	 */
	boolean isRefresh = true;
	/**
	 * Set once an appended page comes back empty; it stops further loads on scroll until paging is
	 * reset.
	 */
	boolean isMaxPage = false;
	/**
	 * Written by onScroll and read by onScrollStateChanged.
	 */
	boolean lastItemVisibleFlag = false;
	
	/**
	 * Each key array pairs by index with the id array after it; the later lookups in mapTextView
	 * and mapRelativeLayout use these keys.
	 */
	String[] keysImageView = { "editBox" };
	int[] resIdsImageView = { R.id.editBox };

	String[] keysTextView = { "textViewNoComment" };
	int[] resIdsTextView = { R.id.textViewNoComment };

	String[] keysRelativeLayout = { "commentBox", "delet_comment", "transDummy" };
	int[] resIdsRelativeLayout = { R.id.commentbox, R.id.delet_comment, R.id.transDummy };

	/**
	 * True while the delete overlay is shown for a selected comment.
	 */
	boolean contetSelect = false;
	/**
	 * Server number of the selected comment, sent by the delete button.
	 */
	int contentNo;
	/**
	 * Row index of the selected comment, used to clear its selected mark later.
	 */
	int listPos;
	
	/**
	 * Club number as text, taken from the tapped picture's tag; it is later put into the popup's
	 * data as "userno".
	 */
	String clubNumber;
	int clubNo;
	/**
	 * Whether the tapped club has any entries in the friend game list; it is passed to the popup.
	 */
	boolean isMatchList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_friend_comment,
				container, false);

		// Registers the views into the base class maps; this must happen before the map lookups
		// further down.
		setImageView(view, keysImageView, resIdsImageView);
		setTextView(view, keysTextView, resIdsTextView);
		setRelativeLayout(view, keysRelativeLayout, resIdsRelativeLayout);

		listView = (ListView) view.findViewById(R.id.commentListView);

		hMsg = new HashMap<String, String>();

		// Edit text 입력창 /////////////////////////////////////
		editTextComment = (EditText) view.findViewById(R.id.editTextGuestbook);
		editTextComment.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Enter key-down sends the comment like the Send button. It is consumed even when
				// the text is empty, so the EditText does not act on it.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_ENTER) {
					String commentMsg = editTextComment.getText().toString();
					if (commentMsg.length() > 0) {
						String encodeMsg = makeMassage(commentMsg);
						queryBookAdd.Query(encodeMsg);
					}
					handled = true;
				}
				return handled;
			}
		});
		//////////////////////////////////////////////////////
		editTextComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(!hasFocus) {
							HideKeyboard();
						}
					}
		});

		// Set the Send button //////////////////////////////////
		Button buttonSend = (Button) view.findViewById(R.id.send_button);
		buttonSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String commentMsg = editTextComment.getText().toString();
				// Empty input sends nothing.
				if (commentMsg.length() > 0) {
					GlobalApplication.playEffect(1);
					String encodeMsg = makeMassage(commentMsg);
					queryBookAdd.Query(encodeMsg);
				}
			}
		});
		//////////////////////////////////////////////////////
				
		// Hide the Comment delete button ////////////////////////////////
		mapRelativeLayout.get("transDummy").setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(contetSelect == true) {
							HideDeleteComment();
						}		
					}
		});
		
		Button buttonDelete = (Button) view.findViewById(R.id.delete_button);
		buttonDelete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Only the request is sent here; the list reloads when the delete result
						// arrives in QuerySuccess.
						queryBookDelete.Query(contentNo);
						HideDeleteComment();				
					}
		});
		
		Button buttonCancel = (Button) view.findViewById(R.id.cancel_button);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						HideDeleteComment();
					}
		});
		//////////////////////////////////////////////////////
		
		
		// Set click listener /////////////////////
		mOnClickListener = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.profilePicBox:
					GlobalApplication.playEffect(1);
					// The club number is stored as a tag on the picture box under the
					// R.id.profilePic key.
					clubNumber = v.getTag(R.id.profilePic).toString();
					clubNo = Integer.parseInt(clubNumber);

					try {
						GlobalApplication.getGlobalApplicationContext();
						// Non-positive numbers and the user's own number open nothing.
						if (clubNo > 0 && clubNo != GlobalApplication.getMyUserno()) {
							queryListGameFriend.Query(clubNo);
						}
					} catch (Exception e) {
                        e.printStackTrace();
					}
					break;
				case R.id.relativeLayout63:
					GlobalApplication.playEffect(1);
					// Looks up the row of the tapped view, remembers its comment number, and marks
					// it "selected" so the adapter can draw it highlighted.
					listPos = UtilityAndroid.findListViewPosition(v);
					contentNo = adapter.getItem(listPos).getInt("contentno");
					adapter.getItem(listPos).mapData.put("comment_select", "selected");
					adapter.notifyDataSetChanged();
					((RelativeLayout)mapRelativeLayout.get("transDummy")).setVisibility(View.VISIBLE);
					((RelativeLayout)mapRelativeLayout.get("delet_comment")).setVisibility(View.VISIBLE);
					contetSelect = true;
					HideKeyboard();
					break;
				}
			}
		};

		// Both overlays start hidden, and the no-comment text stays hidden until a list result
		// lacks comments.
		mapRelativeLayout.get("transDummy").setVisibility(View.GONE);
		mapRelativeLayout.get("delet_comment").setVisibility(View.GONE);
		mapTextView.get("textViewNoComment").setVisibility(View.INVISIBLE);
		
		// The queries are created before onCreateView returns, so they exist before any listener
		// above can use them.
		queryGuestBook = new QueryGuestbookList(this);
		queryBookAdd = new QueryGuestbookAdd(this);
		queryBookDelete = new QueryGuestbookDelete(this);
		clubQuery = new QueryClubGetClub(this);
		queryListGameFriend = new QueryGameListGameFriend(this);

		((ActivityGameScreen) getActivity()).setNewReplyCount(0);
		// The first load: page counter at 0, replace mode, and request page 1 of the user's own
		// guestbook.
		currentPage = 0;
		isRefresh = true;
		isMaxPage = false;
		queryGuestBook.Query(GlobalApplication.getMyUserno(), currentPage + 1);

		return view;
	}
	
	
	public void HideKeyboard() {
		// Closes the keyboard through the comment box's window token.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(editTextComment.getWindowToken(), 0);
	}

	
	// 입력창 Select 해제
	public void HideDeleteComment() {
		// Hides both overlays, then clears the mark on the row at listPos and redraws.
		mapRelativeLayout.get("transDummy").setVisibility(View.GONE); 
		mapRelativeLayout.get("delet_comment").setVisibility(View.GONE);
		contetSelect = false;
		adapter.getItem(listPos).mapData.put("comment_select", "unselected");
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Builds the encoded body for a new comment. hMsg is reused, and only "ownerno" and "comment"
	 * are ever put into it, so each call sends exactly those two. The map's toString form, such as
	 * {comment=hi, ownerno=42} (order set by hashing), is encrypted with AES256Cipher and then
	 * URL-encoded as UTF-8. If any step throws, null is returned.
	 */
	String makeMassage(String msg) {
		String result = null;
		try {
			hMsg.remove("ownerno");
			hMsg.remove("comment");

			int myPlayerno = GlobalApplication.getMyUserno();
			String playerno = Integer.toString(myPlayerno);

			hMsg.put("ownerno", playerno);
			hMsg.put("comment", msg);

			String json = hMsg.toString();
			String code = "PLACEHOLDER_AES256_KEY_32_BYTES!";
			result = URLEncoder.encode(AES256Cipher.AES_Encode(json, code), "UTF-8");

		} catch (Exception e) {
		}
		return result;
	}
	

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void QuerySuccess(String url) {
		if (url.equals(queryGuestBook.getUrl())) {
			// A response without "guestbookList" shows the no-comment text and empties the current
			// list.
			if (queryGuestBook.serverData.mapDataArraySub.containsKey("guestbookList")) {
				mapTextView.get("textViewNoComment").setVisibility(View.INVISIBLE);
				
				int sDataSize = queryGuestBook.serverData.mapDataArraySub.get("guestbookList").size();
				if(sDataSize > 0) {
					// Each new row starts unselected so no old highlight survives a reload.
					for(int i=0; i<sDataSize; i++) {
						queryGuestBook.serverData.mapDataArraySub.get("guestbookList")
							.get(i).mapData.put("comment_select", "unselected");
					}
				}
				
				// Replace mode builds a new adapter and a new scroll listener for the list.
				if (isRefresh) {
					adapter = new FriendCommentsListViewAdapter(
							getActivity(),
							R.layout.custom_list_item_friend_comment,
							queryGuestBook.serverData.mapDataArraySub
									.get("guestbookList"), mOnClickListener);
					listView.setAdapter(adapter);
					listView.setOnScrollListener(new EndlessScrollListener());

				} else {
					ArrayList<SERVER_DATA> arrayList = queryGuestBook.serverData.mapDataArraySub
							.get("guestbookList");
					// An empty appended page means no more pages; it returns before redrawing.
					if (arrayList.size() == 0) {
						isMaxPage = true;
						return;
					}
					// Appends the page to the rows already shown.
					adapter.addAll(arrayList);
				}
				adapter.notifyDataSetChanged();
			} else {
				mapTextView.get("textViewNoComment").setVisibility(View.VISIBLE);
				if (adapter != null) adapter.clear();
			}
		} else if (url.equals(queryBookAdd.getUrl())) {
			// After a post, the input is cleared and the keyboard is closed.
			editTextComment.setText("");
			HideKeyboard();
			// Resets paging and reloads the first page, rebuilding the list.
			currentPage = 0;
			isRefresh = true;
			isMaxPage = false;
			queryGuestBook.Query(GlobalApplication.getMyUserno(), currentPage	+ 1);

		} else if (url.equals(queryBookDelete.getUrl())) {
			// After a delete, the list reloads from page 1 in the same way as after a post.
			currentPage = 0;
			isRefresh = true;
			isMaxPage = false;
			queryGuestBook.Query(GlobalApplication.getMyUserno(),
					currentPage + 1);
		} else if(url.equals(clubQuery.getUrl())) {
			// The club data has arrived, the last step of the picture-tap chain.
			showFriendClubInfoPopup();
		} else if(url.equals(queryListGameFriend.getUrl())) {
			isMatchList = false;
			// isMatchList is true only if "listGame" exists and has at least one entry. Then the
			// club query for the same clubNo runs, so the popup opens only after both responses.
			if(queryListGameFriend.serverData.mapDataArraySub.containsKey("listGame") &&
					queryListGameFriend.serverData.mapDataArraySub.get("listGame").size() > 0) {
				isMatchList = true;
			}
			clubQuery.Query(clubNo);
			
		}
	}
	
	public void showFriendClubInfoPopup() {
		// Any dialog already tagged "dialog" is removed in the same transaction, so only one popup
		// is shown.
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = getActivity().getSupportFragmentManager()
				.findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		// Adds the transaction to the back stack, so the back key pops it and closes the popup.
		ft.addToBackStack(null);

		// userno 넣기
		clubQuery.serverData.mapData.put("userno", clubNumber);

		// Create and show the dialog.
		DialogFragmentFriendClub clubInfoPopup = DialogFragmentFriendClub
				.newInstance(isMatchList, clubQuery.serverData);
		clubInfoPopup.setDismissCallback(new DialogFragmentFriendClub.DismissCallback() {
			@Override
			public void onDismissFriendClub() {
			}
		});

		// show adds the dialog to the transaction and commits it.
		clubInfoPopup.show(ft, "dialog");
	}

	// Loads the next page when the list is scrolled to the bottom
	private class EndlessScrollListener implements AbsListView.OnScrollListener {
		public EndlessScrollListener() {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// lastItemVisibleFlag is whether Scroll is at the bottom.
			lastItemVisibleFlag = totalItemCount > 0
					&& (firstVisibleItem + visibleItemCount >= totalItemCount);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// When scrolling stops with the last item visible, request the next page
			if (scrollState == SCROLL_STATE_IDLE && lastItemVisibleFlag) {
				if (isMaxPage == false) {
					// Example: after the first load (currentPage 0, page 1), reaching the bottom
					// sets currentPage to 1 and requests page 2 in append mode.
					currentPage++;
					isRefresh = false;
					queryGuestBook.Query(GlobalApplication.getMyUserno(),
							currentPage + 1);
				}
			}
		}
	}
}
