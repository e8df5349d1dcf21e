/*
 * Shows two friend lists, game friends and Facebook friends, on one screen, switching panels and
 * icons when a tab box is tapped and fetching the chosen list from the server. Each server reply
 * arrives in QuerySuccess, which tells the queries apart by URL and fills the matching ListView or
 * shows the empty-list label. Tapping a friend's emblem or picture starts a chain: that friend's
 * game list is fetched, then their club, then a club popup opens; closing the popup reloads the
 * game friend list when that tab is active. Tapping a row's status box sends a ball to one friend,
 * or to every friend not yet sent one after a confirmation, and the reply marks those rows as sent
 * locally. The fields listPos, clubNo and isFacebookFriend carry the tapped row from the click to
 * the later reply.
 */
package com.cytanor.page.p_07_friend;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.FacebookFriendListViewAdapter;
import com.cytanor.adapter.array_list_view.MyFriendListViewAdapter;
import com.cytanor.common.ActivityResultEvent;
import com.cytanor.common.BusProvider;
import com.cytanor.common.FacebookMgr;
import com.cytanor.common.ToastAnalytics;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.network.server_query.QueryClubGetClub;
import com.cytanor.network.server_query.QueryFriendListFaceBookFriends;
import com.cytanor.network.server_query.QueryFriendListFriends;
import com.cytanor.network.server_query.QueryFriendSendBall;
import com.cytanor.network.server_query.QueryGameListGameFriend;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentFriendClub;
import com.squareup.otto.Subscribe;

public class FragmentFriendMyFriend extends FragmentBaseServerData {

    /**
     * Holds the userno of the last tapped friend, read from the row data or the status box tag; it
     * is passed to the game list, club and send-ball queries and written into the club popup data.
     */
    private int clubNo;
    /**
     * Row index of the last tapped list item, or -1 after a send-to-all; the send-ball reply uses
     * it to pick which rows to mark as sent.
     */
    private int listPos;
    /**
     * True when the tapped friend's listGame reply had at least one entry; it is passed to the
     * club popup.
     */
    private boolean isMatchList;
    /**
     * Chooses which list's row the send-ball reply marks: the Facebook list when true, the game
     * friend list when false.
     */
    private boolean isFacebookFriend = false;
    /**
     * Set to "GameFriend" or "FackBookFriend" by the two setup methods; only "GameFriend" is
     * compared, in the popup dismiss callback.
     */
    private String friendType;

    QueryFriendListFriends queryListFriends;
    QueryFriendListFaceBookFriends queryFaceBookFriend;
    QueryFriendSendBall sendBallQuery;
    QueryGameListGameFriend queryListGameFriend;
    QueryClubGetClub clubQuery;

    FacebookFriendListViewAdapter adapterFaceBookFriend;
    MyFriendListViewAdapter adapterListFriends;

    ListView listViewFriendsList;
    ListView listViewFaceBookList;

    View.OnClickListener mOnClickListener;
    View.OnClickListener mOnClickListenerFacebook;

    /**
     * Each key array lines up index by index with the id array beneath it, so the n-th key names
     * the view with the n-th id; the map lookups below use these keys.
     */
    String[] keysImageView = {"imageView82", "imageView84"};
    int[] resIdsImageView = {R.id.imageView82, R.id.imageView84};

    String[] keysTextView = {"numGameFriends", "numMaxGameFriends", "numGameFriends_0", "numMaxGameFriends_0", "textViewNoFriend"};
    int[] resIdsTextView = {R.id.numGameFriends, R.id.numMaxGameFriends, R.id.numGameFriends_0, R.id.numMaxGameFriends_0, R.id.textViewNoFriend};

    /**
     * The key friend_box is paired with R.id.curret_Friend_box, so lookups must use the key rather
     * than the id name.
     */
    String[] keysRelativeLayout = {"friend_box", "facebook_box", "invitefacebook_box", "frindsNum_0", "frindsNum_1"};
    int[] resIdsRelativeLayout = {R.id.curret_Friend_box, R.id.facebook_box, R.id.invitefacebook_box, R.id.frindsNum_0, R.id.frindsNum_1};
    /**
     * Starts true and is cleared only when the user declines the send-to-all prompt, so after one
     * refusal the prompt is not offered again for this fragment instance.
     */
    private boolean showSendBallAll = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend_my_friend, container, false);

        // These must run before any map lookup below, including the one in setMaestroFriends
        // reached through selectMaestroFriends at the end.
        setImageView(view, keysImageView, resIdsImageView);
        setTextView(view, keysTextView, resIdsTextView);
        setRelativeLayout(view, keysRelativeLayout, resIdsRelativeLayout);

        listViewFriendsList = (ListView) (view.findViewById(R.id.listViewFriendList));
        listViewFaceBookList = (ListView) (view.findViewById(R.id.listViewFaceBookList));

        // The two tab boxes switch panels and request the matching list; each reply is handled in
        // QuerySuccess.
        mapRelativeLayout.get("facebook_box").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalApplication.playEffect(1);
                selectFacobookFriend();
            }
        });
        mapRelativeLayout.get("friend_box").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalApplication.playEffect(1);
                selectMaestroFriends();
            }
        });

        // Handed to the game friend adapter in QuerySuccess; it reads queryListFriends only when
        // clicked, so the query objects created further down already exist by then.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId() )
                {
                    case R.id.clubEmblem:
                    {
                        GlobalApplication.playEffect(1);

                        // The row index picks this friend's entry in listFriends and is kept for
                        // the send-ball reply.
                        listPos = UtilityAndroid.findListViewPosition(v);
                        clubNo = queryListFriends.serverData.mapDataArraySub.get("listFriends").get(listPos).getInt("userno");
                        // First step of the popup chain: the game list reply sets isMatchList and
                        // starts clubQuery, whose reply opens the popup.
                        queryListGameFriend.Query(clubNo);
                    }
                    break;

                    case R.id.status_box:
                    {
                        GlobalApplication.playEffect(1);

                        listPos = UtilityAndroid.findListViewPosition(v);

                        // Here the userno comes from the view's tag, not the row data; a tag that
                        // is not a number string makes parseInt throw NumberFormatException.
                        clubNo = Integer.parseInt(v.getTag(R.id.status_box).toString());

                        // Rows whose sentBallYN is not "N" are skipped, so tapping an already-sent
                        // friend does nothing.
                        if( queryListFriends.serverData.mapDataArraySub.get("listFriends").get(listPos).getString("sentBallYN").equals("N")) {
                            final int remainBallCount = getRemainSendBallCount();
                            // Example: rows marked N, Y, N give a remaining count of 2, so the
                            // send-to-all prompt appears; with a single unsent row the ball goes
                            // straight to that friend.
                            if( remainBallCount > 1 && showSendBallAll)
                            {
                                DialogFragmentBasic.showDecisionAlertMessage(getActivity(),
                                        getString(R.string.str_Send_All_Ball),
                                        new DialogFragmentBasic.OnOKClickListener() {
                                            @Override
                                            public void onDialogOKClick() {
                                                // Example: friends 11, 12 and 13 marked N, Y, N give
                                                // "11,13"; the delimiter stays empty until after the
                                                // first number so there is no leading comma.
                                                String allUsernoStr = "";
                                                String delimeter = "";
                                                for( int i = 0; i < queryListFriends.serverData.mapDataArraySub.get("listFriends").size(); i++)
                                                {
                                                    SERVER_DATA userInfo = queryListFriends.serverData.mapDataArraySub.get("listFriends").get(i);
                                                    if( userInfo.getString("sentBallYN").equals("Y"))
                                                        continue;
                                                    allUsernoStr += delimeter + userInfo.getString("userno");
                                                    delimeter = ",";
                                                }
                                                // -1 means the ball was sent to every friend at once
                                                listPos = -1;
                                                sendBallQuery.Query(allUsernoStr);

                                            }
                                        },
                                        new DialogFragmentBasic.OnCancelClickListener() {
                                            @Override
                                            public void onDialogCancelClick() {
                                                // Declining sends only to the tapped friend and
                                                // switches off the prompt for later taps.
                                                showSendBallAll = false;
                                                sendBallQuery.Query(clubNo);
                                            }
                                        });
                            }
                            else
                            {
                                sendBallQuery.Query(clubNo);
                            }

                        }
                    }
                    break;
                }

            }
        };
        // Works like the game friend listener but reads queryFaceBookFriend rows and never offers
        // send-to-all.
        mOnClickListenerFacebook = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId() )
                {
                    case R.id.profilePic:
                    {
                        GlobalApplication.playEffect(1);

                        listPos = UtilityAndroid.findListViewPosition(v);
                        clubNo = queryFaceBookFriend.serverData.mapDataArraySub.get("listFriends").get(listPos).getInt("userno");
                        queryListGameFriend.Query(clubNo);

                    }
                    break;

                    case R.id.status_box:
                    {
                        GlobalApplication.playEffect(1);

                        // Set before the query so the reply marks the row in the Facebook list
                        // rather than the game friend list.
                        isFacebookFriend = true;

                        listPos = UtilityAndroid.findListViewPosition(v);

                        clubNo = Integer.parseInt(v.getTag(R.id.status_box).toString());

                        if( queryFaceBookFriend.serverData.mapDataArraySub.get("listFriends").get(listPos).getString("sentBallYN").equals("N")) {
                            sendBallQuery.Query(clubNo);
                        }

                    }
                    break;
                }

            }
        };

        // Runs before the invite box can be tapped and before any activity result can be forwarded
        // to FacebookMgr's callback manager.
        FacebookMgr.getInstance().initialize(getActivity(), getActivity().getBaseContext());
        mapRelativeLayout.get("invitefacebook_box").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalApplication.playEffect(1);
                FacebookMgr.getInstance().InviteGame();
            }
        });

        // Cleared here and set again by each game list reply before the club popup opens.
        isMatchList = false;

        // The listeners above only read these objects at click time, but the initial list load
        // below needs queryListFriends, so these must be created first.
        queryListFriends = new QueryFriendListFriends(this);
        queryFaceBookFriend = new QueryFriendListFaceBookFriends(this);
        queryListGameFriend = new QueryGameListGameFriend(this);
        clubQuery = new QueryClubGetClub(this);
        sendBallQuery = new QueryFriendSendBall(this);

        // The game friend tab is the one shown first.
        selectMaestroFriends();

        return view;
    }

    /**
     * Clears the Facebook flag, switches to the game friend panel, then requests the list; the
     * reply fills it in QuerySuccess.
     */
    void selectMaestroFriends()
    {
        isFacebookFriend = false;
        setMaestroFriends();
        queryListFriends.Query();
    }

    /**
     * Only changes visibility, text and tab icons; it sends no query.
     */
    void setMaestroFriends()
    {
        friendType = "GameFriend";
        mapRelativeLayout.get("frindsNum_0").setVisibility(View.INVISIBLE);
        mapRelativeLayout.get("frindsNum_1").setVisibility(View.VISIBLE);
        mapRelativeLayout.get("invitefacebook_box").setVisibility(View.INVISIBLE);
        listViewFriendsList.setVisibility(View.VISIBLE);
        listViewFaceBookList.setVisibility(View.INVISIBLE);
        mapTextView.get("textViewNoFriend").setText(R.string.str_Friends_None_Label);
        mapTextView.get("textViewNoFriend").setVisibility(View.INVISIBLE);
        mapImageView.get("imageView82").setImageResource(R.drawable.icon_fb_0);
        mapImageView.get("imageView84").setImageResource(R.drawable.icon_friend_1);
    }

    void selectFacobookFriend()
    {
        isFacebookFriend = true;
        setFacobookFriend();
        queryFaceBookFriend.Query();
    }

    /**
     * Also called from the game friend reply when that reply has no list, which switches to the
     * Facebook panel without changing isFacebookFriend or sending a query.
     */
    void setFacobookFriend()
    {
        friendType = "FackBookFriend";
        mapRelativeLayout.get("frindsNum_0").setVisibility(View.VISIBLE);
        mapRelativeLayout.get("frindsNum_1").setVisibility(View.INVISIBLE);
        mapRelativeLayout.get("invitefacebook_box").setVisibility(View.VISIBLE);
        listViewFriendsList.setVisibility(View.INVISIBLE);
        listViewFaceBookList.setVisibility(View.VISIBLE);
        mapTextView.get("textViewNoFriend").setText(R.string.str_Friends_None_Label);
        mapTextView.get("textViewNoFriend").setVisibility(View.INVISIBLE);
        mapImageView.get("imageView82").setImageResource(R.drawable.icon_fb_1);
        mapImageView.get("imageView84").setImageResource(R.drawable.icon_friend_0);
    }

    /**
     * Opens the club popup for the friend in clubNo, using the data the last clubQuery reply left
     * in clubQuery.serverData.
     */
    public void showFriendClubInfoPopup()
    {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Any popup already shown under the "dialog" tag is removed in the same transaction, so at
        // most one is open; this popup is shown under that tag so the next call finds it.
        Fragment prev = fragmentManager.findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // The friend's userno is added to the club data so the popup receives it along with the
        // club reply.
        clubQuery.serverData.mapData.put("userno", Integer.toString(clubNo));

        DialogFragmentFriendClub fragment = DialogFragmentFriendClub.newInstance(isMatchList, clubQuery.serverData);
        fragment.setDismissCallback(new DialogFragmentFriendClub.DismissCallback() {
            @Override
            public void onDismissFriendClub() {
                // Only the game friend tab reloads on dismiss, refreshing its list and counts.
                if( friendType.equals("GameFriend"))
                {
                    selectMaestroFriends();
                }
            }
        });

        fragment.show(ft, "dialog");


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void QuerySuccess(String url) {
        // Each branch handles the reply of one query object, matched by its URL.
        if(url.equals(queryListFriends.getUrl()))
        {
            mapTextView.get("numGameFriends").setText(queryListFriends.serverData.getString("numGameFriends"));
            mapTextView.get("numMaxGameFriends").setText(queryListFriends.serverData.getString("numMaxGameFriends"));

            // With a listFriends entry a fresh adapter is built over the reply rows, so later
            // in-place edits to those rows show after notifyDataSetChanged.
            if( queryListFriends.serverData.mapDataArraySub.containsKey("listFriends") ) {
                adapterListFriends = new MyFriendListViewAdapter(this.getActivity(), R.layout.custom_list_item_friend_my, queryListFriends.serverData.mapDataArraySub.get("listFriends"), mOnClickListener);
                listViewFriendsList.setAdapter(adapterListFriends);
                adapterListFriends.notifyDataSetChanged();

            }
            else
            {
                // With no game friends, the Facebook panel is shown along with the empty-list
                // label.
                setFacobookFriend();
                mapTextView.get("textViewNoFriend").setVisibility(View.VISIBLE);
            }

            // Reports the game friend count from the same reply whether or not a list came back.
            ToastAnalytics.traceFriendCount( queryListFriends.serverData.getInt("numGameFriends"));

        }
        else if(url.equals(queryFaceBookFriend.getUrl()))
        {
            mapTextView.get("numGameFriends_0").setText(queryFaceBookFriend.serverData.getString("numGameFriends"));
            mapTextView.get("numMaxGameFriends_0").setText(queryFaceBookFriend.serverData.getString("numMaxGameFriends"));

            if( queryFaceBookFriend.serverData.mapDataArraySub.containsKey("listFriends") ) {
                adapterFaceBookFriend = new FacebookFriendListViewAdapter(this.getActivity(), R.layout.custom_list_item_friend_my, queryFaceBookFriend.serverData.mapDataArraySub.get("listFriends"), mOnClickListenerFacebook);
                listViewFaceBookList.setAdapter(adapterFaceBookFriend);
                adapterFaceBookFriend.notifyDataSetChanged();
            }
            else
            {
                mapTextView.get("textViewNoFriend").setVisibility(View.VISIBLE);
            }

        }
        else if(url.equals(clubQuery.getUrl()))
        {
            showFriendClubInfoPopup();
        }
        else if(url.equals(sendBallQuery.getUrl()))
        {
            // The ball is marked sent only locally, in the rows the adapters already hold, rather
            // than by fetching the list again.
            if( isFacebookFriend)
            {
                queryFaceBookFriend.serverData.mapDataArraySub.get("listFriends").get(listPos).mapData.put("sentBallYN", "Y");
                adapterFaceBookFriend.notifyDataSetChanged();
            }
            else
            {
                // -1 marks every row, including those already sent; any other value marks only the
                // tapped row.
                if( listPos == -1)
                {
                    for( int i = 0; i < queryListFriends.serverData.mapDataArraySub.get("listFriends").size(); i++)
                    {
                        queryListFriends.serverData.mapDataArraySub.get("listFriends").get(i).mapData.put("sentBallYN", "Y");
                    }
                }
                else
                {
                    queryListFriends.serverData.mapDataArraySub.get("listFriends").get(listPos).mapData.put("sentBallYN", "Y");
                }

                adapterListFriends.notifyDataSetChanged();
            }
        }
        else if(url.equals(queryListGameFriend.getUrl()))
        {
            isMatchList = false;
            // Both a listGame key and at least one entry are needed; a missing key or an empty
            // list leaves isMatchList false.
            if( queryListGameFriend.serverData.mapDataArraySub.containsKey("listGame") && queryListGameFriend.serverData.mapDataArraySub.get("listGame").size() > 0)
            {
                isMatchList = true;
            }
            // The club query reuses clubNo from the tap, and its reply opens the popup.
            clubQuery.Query(clubNo);
        }
    }


    /**
     * Bus event carrying an activity result; it is passed to FacebookMgr's callback manager only
     * once that manager exists.
     */
    @Subscribe
    public void onActivityResult(ActivityResultEvent activityResultEvent) {
        if( FacebookMgr.getInstance().callbackManager != null) {
            FacebookMgr.getInstance().callbackManager.onActivityResult(activityResultEvent.getRequestCode(),
                    activityResultEvent.getResultCode(), activityResultEvent.getData());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means activity result events reach
        // this fragment only while it is started.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Counts the game friend rows whose sentBallYN is "N"; example: rows N, Y, N give 2.
     */
    private int getRemainSendBallCount()
    {
        int count = 0;

        for( int i = 0; i < queryListFriends.serverData.mapDataArraySub.get("listFriends").size(); i++)
        {
            if( queryListFriends.serverData.mapDataArraySub.get("listFriends").get(i).getString("sentBallYN").equals("N"))
                count++;
        }

        return count;
    }
}
