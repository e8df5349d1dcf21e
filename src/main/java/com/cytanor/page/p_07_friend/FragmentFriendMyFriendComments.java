/*
 * Shows a paged guestbook of comments for the user passed in the "sData" argument, and lets the
 * viewer post a comment or delete one of their own. onCreateView wires the input and delete
 * controls, then requests page 1. QuerySuccess receives the URL of whichever query finished: a
 * list response builds or extends the adapter, while a successful add or delete resets paging and
 * reloads page 1. The paging fields currentPage, isRefresh and isMaxPage are shared by
 * QuerySuccess and EndlessScrollListener, which asks for the next page when the list stops
 * scrolling at its last row.
 */
package com.cytanor.page.p_07_friend;

import android.content.Context;
import android.os.Bundle;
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

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.FriendCommentsListViewAdapter;
import com.cytanor.common.AES256Cipher;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.network.server_query.QueryGuestbookAdd;
import com.cytanor.network.server_query.QueryGuestbookDelete;
import com.cytanor.network.server_query.QueryGuestbookList;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class FragmentFriendMyFriendComments extends FragmentBaseServerData {
	
	QueryGuestbookList queryGuestBook;
	QueryGuestbookAdd queryBookAdd;
	QueryGuestbookDelete queryBookDelete;
	SERVER_DATA serverData;
	private ListView listView;
	private FriendCommentsListViewAdapter adapter;
	HashMap<String, String> hMsg;
	EditText editTextComment;
	
	/**
	 * Zero-based page counter; every request sends currentPage+1, so the first request asks for
	 * page 1.
	 */
	private int currentPage;
	/**
	 * When true, the next list response replaces the adapter; when false, it is appended to the
	 * current rows.
	 */
	boolean isRefresh = true;
	/**
	 * Set when an appended page comes back empty; while true, scrolling requests no more pages.
	 */
	boolean isMaxPage = false;
	boolean lastItemVisibleFlag = false;
	
	/**
	 * Each key is paired by index with the view id at the same position, and the key is later used
	 * to look the view up in mapTextView or mapRelativeLayout.
	 */
	String[] keysImageView = {"editBox"};
	int[] resIdsImageView = {R.id.editBox};
	String[] keysTextView = {"textViewNoComment"};
	int[] resIdsTextView = {R.id.textViewNoComment};
	String[] keysRelativeLayout = {"commentBox", "delet_comment", "transDummy"};
	int[] resIdsRelativeLayout = {R.id.commentbox, R.id.delet_comment, R.id.transDummy}; 
	
	View.OnClickListener mOnClickListener;
	/**
	 * Set to true only after editTextComment has been found and wired, so HideKeyboard does
	 * nothing before that point.
	 */
	boolean isEdit = false;
	
	String clubNumber;
	int clubNo;
	/**
	 * listPos is the row of the last selected comment and contentNo is that comment's id. The
	 * delete button and HideDeleteComment both rely on these values.
	 */
	int listPos;
	int contentNo;
	boolean contetSelect = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.popup_friend_comment, container, 
				false);
		Bundle bundle = getArguments();
		serverData = (SERVER_DATA)bundle.getSerializable("sData");

		setImageView(view, keysImageView, resIdsImageView);
		setTextView(view, keysTextView, resIdsTextView);
		setRelativeLayout(view, keysRelativeLayout, resIdsRelativeLayout);
		
		listView = (ListView)view.findViewById(R.id.commentListView);
		
        hMsg = new HashMap<String, String>();
		editTextComment = (EditText)view.findViewById(R.id.editTextGuestbook);
		// An Enter key-down sends the comment the same way the send button does. Any Enter
		// key-down is consumed, even when the text is empty. Key-up events and other keys return
		// false.
		editTextComment.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                 boolean result = false;
       	      // If the event is a key-down event on the "enter" button
       	      if (event.getAction() == KeyEvent.ACTION_DOWN) {
       	        if (keyCode == KeyEvent.KEYCODE_ENTER) {
       	        	String commentMsg = editTextComment.getText().toString();
       	        	if( commentMsg.length() > 0 ) {
       			        GlobalApplication.playEffect(1);   // Button Effect Sound

       	        		// queryBookAdd is created later in this method, but the listener can only
       	        		// fire after onCreateView has returned, so the field is set by then.
       	        		String encodeMsg = makeMassage(commentMsg);
       	        		queryBookAdd.Query(encodeMsg);
       	        	}
       	        	result = true;
       	        }
       	      }
       	      return result;
            }
        });
		// Hides the soft keyboard whenever the input field loses focus.
		editTextComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)  {
                	HideKeyboard();
                }
            }
        });
		
			
		Button buttonSend = (Button)view.findViewById(R.id.send_button);
        buttonSend.setOnClickListener(new View.OnClickListener() {            
           @Override
           public void onClick(View v) {
        	   String commentMsg = editTextComment.getText().toString();
        	   if( commentMsg.length() > 0 ) {
			        GlobalApplication.playEffect(1);   // Button Effect Sound

        		   
        		   String encodeMsg = makeMassage(commentMsg);
        		   queryBookAdd.Query(encodeMsg);
        	   }
         }});
        isEdit = true;
        
        // The transparent overlay closes the keyboard when tapped.
        mapRelativeLayout.get("transDummy").setOnClickListener(new View.OnClickListener() {              

            @Override
            public void onClick(View v) {
            	HideKeyboard();
          }});        
        
        Button buttonDelete = (Button)view.findViewById(R.id.delete_button);
        buttonDelete.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
        	   // Deletes the comment whose contentno was stored when its row was tapped, then
        	   // closes the panel right away without waiting for the server's reply.
        	   queryBookDelete.Query(contentNo);
        	   HideDeleteComment();
         }});
        
        Button buttonCancel = (Button)view.findViewById(R.id.cancel_button);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		HideDeleteComment();
        	}});  
        
		// Row tap handler passed to the adapter. Only a row whose tag equals the signed-in user's
		// number (and is above 0) is selected. For example, tag "1234567" with getMyUserno()
		// 1234567 opens the delete panel; any other number only hides the keyboard.
		mOnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				switch(v.getId()) {
				case R.id.relativeLayout63:	// Comment Page
			        GlobalApplication.playEffect(1);   // Button Effect Sound

					clubNumber = v.getTag(R.id.relativeLayout63).toString();
					clubNo = Integer.parseInt(clubNumber);
					try {
						GlobalApplication.getGlobalApplicationContext();
						if( clubNo > 0 && clubNo == GlobalApplication.getMyUserno()) {
							// Converts the tapped view into its row position so the matching
							// adapter item can be read and marked.
							listPos = UtilityAndroid.findListViewPosition(v);
							contentNo = adapter.getItem(listPos).getInt("contentno");
							
							// Flags the row "selected" and notifies the adapter so the rows are
							// rebound. The overlay and delete panel are then shown.
							adapter.getItem(listPos).mapData.put("comment_select","selected");
							adapter.notifyDataSetChanged();
								
							((RelativeLayout)mapRelativeLayout.get("transDummy")).setVisibility(View.VISIBLE);
							((RelativeLayout)mapRelativeLayout.get("delet_comment")).setVisibility(View.VISIBLE);					
							contetSelect = true;
						}
					}
					catch(Exception e) {
						e.printStackTrace();
					}
					HideKeyboard();
					break;
				default:
					break;
				}
			}
		};
	
		// Kept hidden until a list response shows there are no comments.
		mapTextView.get("textViewNoComment").setVisibility(View.INVISIBLE);
		queryGuestBook = new QueryGuestbookList(this);
		
        queryBookAdd = new QueryGuestbookAdd(this);
        queryBookDelete = new QueryGuestbookDelete(this);
        
		// Starts from a clean paging state, so the first response creates the adapter.
		currentPage = 0;
		isRefresh = true;
		isMaxPage = false;
		queryGuestBook.Query(serverData.getInt("userno"), currentPage+1);
		return view;
	}
	
	/**
	 * Closes the soft keyboard for the comment field.
	 */
	public void HideKeyboard()
	{
		if( isEdit ) {
	        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(editTextComment.getWindowToken(), 0);
		}
	}
	/**
	 * Hides the overlay and delete panel and sets the row at listPos back to "unselected". It
	 * relies on listPos from the most recent selection.
	 */
	public void HideDeleteComment()
	{
		mapRelativeLayout.get("transDummy").setVisibility(View.GONE);
		mapRelativeLayout.get("delet_comment").setVisibility(View.GONE);
  	  	contetSelect = false;
		adapter.getItem(listPos).mapData.put("comment_select", "unselected");
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Puts "ownerno" (the displayed user's number) and "comment" into the reused hMsg map and
	 * serializes the map with HashMap.toString. The result is AES-encrypted with a fixed key
	 * string and URL-encoded as UTF-8. Returns null if any step throws.
	 */
	String makeMassage(String msg) {
		String result = null;
		try {
			hMsg.remove("ownerno");
			hMsg.remove("comment");
			String Userno = serverData.getString("userno");
			hMsg.put("ownerno", Userno);
			hMsg.put("comment", msg);
			result = URLEncoder.encode(AES256Cipher.AES_Encode(hMsg.toString(),  "PLACEHOLDER_AES256_KEY_32_BYTES!"), "UTF-8");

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
		// Works out which query finished by comparing the URL with each query's getUrl().
		if (url.equals(queryGuestBook.getUrl())) {
			// The presence of the "guestbookList" key separates a list response from a "no
			// comments" response.
			if( queryGuestBook.serverData.mapDataArraySub.containsKey("guestbookList")) {
				mapTextView.get("textViewNoComment").setVisibility(View.INVISIBLE);
				int sDataSize = queryGuestBook.serverData.mapDataArraySub.get("guestbookList").size();
				if( sDataSize > 0) {
					// Every received entry starts as "unselected", so no row comes back
					// highlighted.
					for(int i=0; i<sDataSize; i++) {
						queryGuestBook.serverData.mapDataArraySub.get("guestbookList").get(i).mapData.put("comment_select", "unselected");
					}
				}
				if( isRefresh ) {
		        	// On refresh, a new adapter wraps the response list and a new scroll listener
		        	// is attached.
		        	adapter = new FriendCommentsListViewAdapter(getActivity(), R.layout.custom_list_item_friend_comment, queryGuestBook.serverData.mapDataArraySub.get("guestbookList"), mOnClickListener );
		            listView.setAdapter(adapter);
		    		listView.setOnScrollListener( new EndlessScrollListener());
		    		adapter.notifyDataSetChanged();
				}
				else {
					ArrayList<SERVER_DATA> arrayList = queryGuestBook.serverData.mapDataArraySub.get("guestbookList");
					// An empty appended page marks the end: isMaxPage stops further scroll
					// requests.
					if( arrayList.size() == 0 ) {
						isMaxPage = true;
					}
					else {
						adapter.addAll(arrayList);
					}
				} 
			}
			else {
				// Without a list, the "no comments" text is shown and any existing rows are
				// cleared.
				mapTextView.get("textViewNoComment").setVisibility(View.VISIBLE);
				if( adapter != null ) adapter.clear();
			}
		}else if(url.equals(queryBookDelete.getUrl()))	{
			// After a delete or an add, the list is reloaded from the first page and replaces
			// the current adapter contents.
			currentPage = 0;
			isRefresh = true;
			isMaxPage = false;
			queryGuestBook.Query(serverData.getInt("userno"), currentPage+1);
		}
		else if(url.equals(queryBookAdd.getUrl())){
			// After a successful add, the input is cleared and the list is reloaded from page 1.
			editTextComment.setText("");
			HideKeyboard();
			currentPage = 0;
			isRefresh = true;
			isMaxPage = false;
			queryGuestBook.Query(serverData.getInt("userno"), currentPage+1);
		}
    }
	/**
	 * Loads the next page when the user stops scrolling at the end of the list.
	 */
	private class EndlessScrollListener implements AbsListView.OnScrollListener 
	{
	       
        public EndlessScrollListener() {}
        
		@Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The flag is true when the visible window reaches the last row. For example, first
            // 15, visible 5, total 20 gives 20 >= 20, so it is true.
            lastItemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
     		// Fires only on the idle state, so one stop at the bottom makes one request. For
     		// example, currentPage 0 becomes 1 and page 2 is requested in append mode.
     		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastItemVisibleFlag && !isMaxPage) {
				currentPage++;
       			isRefresh = false;
                queryGuestBook.Query(serverData.getInt("userno"), currentPage+1);
            }
        }
    }
}
