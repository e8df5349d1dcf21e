/*
 * Shows chemistry entries as an expandable list in which only one group is open at a time, and
 * each group's players are fetched from the server when it is opened. expandChemistry toggles a
 * group, records its index in selectedPosition and posts a request. The HTTP callback sorts the
 * returned players, stores them in arrayChildList at that index and only then expands the group.
 * In an open group, child row 0 shows the group description and each later row shows up to three
 * player cards. Tapping a card opens a player overview dialog that can page through the same list
 * through getSelectedPrevPlayer and getSelectedNextPlayer, and its edits are written into the
 * shared player data before the list is refreshed.
 */
package com.cytanor.adapter.array_list_view;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.model.Player;
import com.cytanor.model.PlayerCardView;
import com.cytanor.model.PlayerUserLabel;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.network.server_query.ServerQuery;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentPlayerOverview;
import com.cytanor.uibase.AnimatedExpandableListView;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter is also the overview dialog's player changer, so paging inside the dialog moves
 * selectedChildPosition here and reads players from the open group's list.
 */
public class ChemistryListViewAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements DialogFragmentPlayerOverview.PlayerOverViewPlayerChanger{
    private LayoutInflater inflater;
    FragmentActivity activity;
    Resources resources;
    KProgressHUD hud;
    GlobalApplication globalApplication;

    private AnimatedExpandableListView listView;
    /**
     * Group rows in display order; the caller's list is kept by reference, not copied.
     */
    ArrayList<SERVER_DATA> arrayGroupList;
    /**
     * Player lists that match arrayGroupList by index; each starts empty and is filled only when a
     * request for that group succeeds.
     */
    ArrayList<ArrayList<SERVER_DATA>> arrayChildList;

    /**
     * Index of the open group, or -1 when none is open; the HTTP callback, click handler and
     * paging methods all use it to pick the child list.
     */
    int selectedPosition=-1;
    /**
     * Handles the player-list reply for the group in selectedPosition; resultCode 100 counts as
     * success, and any other code shows the server's resultMessage in an alert.
     */
    private HttpClient.HttpCallback onTeamColorPlayersCallback = new HttpClient.HttpCallback() {
        @Override
        public void onSuccess(Object response) {
            try {
                JSONObject resultData = ((JSONObject) response).getJSONObject("resultData");
                if (((JSONObject) response).getInt("resultCode") == 100) {
                    // Drops the reply if the group was toggled closed while the request was in
                    // flight, since expandChemistry sets selectedPosition back to -1.
                    if(selectedPosition<0)
                        return;
                    SERVER_DATA serverData = ServerQuery.getData(resultData);
                    ArrayList<SERVER_DATA> listPlayers=serverData.mapDataArraySub.get("listPlayers");
                    // Sorted before storing so card rows and prev/next paging in the dialog follow
                    // the comparator's order.
                    Collections.sort(listPlayers, comparatorListPlayers);
                    // Replaces the empty list made in the constructor; expanding only after this
                    // ensures the group has a nonzero child count when it opens.
                    arrayChildList.set(selectedPosition, listPlayers);
                    listView.expandGroupWithAnimation(selectedPosition);
                    listView.setSelectedGroup(selectedPosition);
                } else {
                    String resultMessage = ((JSONObject) response).getString("resultMessage");
                    DialogFragmentBasic.showBasicAlertMessage(activity, resultMessage);
                }
            } catch (JSONException ignored) {
            }
            catch(Exception e){
                e.printStackTrace();
            }
            // Reached after the success branch, the error branch and any caught exception, so the
            // spinner shown by requestTeamColorPlayers goes away in each of those cases.
            hud.dismiss();
        }
        @Override
        public void onFailure(int resultCode, String resultMsg){
            hud.dismiss();
            DialogFragmentBasic.showBasicAlertMessage(activity, resultMsg);
        }
        @Override
        public void onException(Throwable cause){
            hud.dismiss();
            DialogFragmentBasic.showBasicAlertMessage(activity, resources.getString(R.string.str_Server_Error));
        }
    };

    /**
     * Orders starters before subs before the rest (rank 2, 1, 0), then higher skillOverall first
     * within a rank. Equal ranks with equal skills compare equal.
     */
    public static final Comparator<SERVER_DATA> comparatorListPlayers = new Comparator<SERVER_DATA>() {
        public final Collator collator = Collator.getInstance();

        @Override
        public int compare(SERVER_DATA object1, SERVER_DATA object2) {
            // Ranks are compared first, so a lineupType 1 player (rank 2) sorts before a
            // lineupType 2 player (rank 1) whatever their skills; unknown types get rank -1 and
            // sort last.
            int lineupType1=changeLineupTypeToRank(object1.getInt("lineupType"));
            int lineupType2=changeLineupTypeToRank(object2.getInt("lineupType"));
            int skillOverall1=object1.getInt("skillOverall");
            int skillOverall2=object2.getInt("skillOverall");
            if(lineupType1>lineupType2) {
                return -1;
            }else if(lineupType1<lineupType2){
                return 1;
            }else if(skillOverall1>skillOverall2) {
                return -1;
            }else if(skillOverall1<skillOverall2){
                return 1;
            }else{
                return 0;
            }
        }
    };

    /**
     * Builds one empty child list per group so index-based size and set calls work before any data
     * is loaded, and publishes this instance through s_inatance for the overview dialog.
     */
    public ChemistryListViewAdapter(FragmentActivity activity, AnimatedExpandableListView listView, ArrayList<SERVER_DATA> groupList){
        this.activity=activity;
        inflater = LayoutInflater.from(activity);
        this.listView = listView;
        arrayGroupList =groupList;
        resources=activity.getResources();
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.60f);
        s_inatance=this;

        arrayChildList =new ArrayList<>();
        for(int i=0;i<arrayGroupList.size();i++){
            arrayChildList.add(new ArrayList<SERVER_DATA>());
        }
        try {
            globalApplication = GlobalApplication.getGlobalApplicationContext();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public SERVER_DATA getGroup(int groupPosition) {
        return arrayGroupList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return arrayGroupList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;

        // Reuses the recycled view only if its tag is this holder type, since child rows carry
        // different holder classes.
        if (convertView != null && convertView.getTag() instanceof GroupViewHolder) {
            viewHolder = (GroupViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.custom_list_item_chemistry, parent, false);
            viewHolder = new GroupViewHolder();
            viewHolder.imageViewChemi=(ImageView)convertView.findViewById(R.id.chemi_icon);
            viewHolder.imageViewChemiTag=(ImageView)convertView.findViewById(R.id.tag_icon);
            viewHolder.textViewChemiTitle=(TextView)convertView.findViewById(R.id.chemi_title);
            viewHolder.textViewChemiInfo=(TextView)convertView.findViewById(R.id.chemi_info);
            viewHolder.disableView=convertView.findViewById(R.id.disable);
            convertView.setTag(viewHolder);
        }

        SERVER_DATA currData=getGroup(groupPosition);
        viewHolder.textViewChemiTitle.setText(currData.getString("name"));
        viewHolder.textViewChemiInfo.setText(currData.getString("effect")+" ");
        // Resolves the grade badge by drawable name: a grade "X" looks up a drawable named tag_x
        // in this app's package.
        int resTagID=resources.getIdentifier(String.format("tag_%s",currData.getString("grade").toLowerCase()),"drawable",activity.getPackageName());
        viewHolder.imageViewChemiTag.setImageResource(resTagID);
        // The disable overlay is hidden when the flag for the current lineup, A or B as chosen by
        // globalApplication.isLineupB, is "Y", and shown over the row otherwise.
        if(globalApplication.isLineupB==false) {
            if (currData.getString("lineupAActiveYN").equals("Y")) {
                viewHolder.disableView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.disableView.setVisibility(View.VISIBLE);
            }
        }else{
            if (currData.getString("lineupBActiveYN").equals("Y")) {
                viewHolder.disableView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.disableView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    class GroupViewHolder {
        public ImageView imageViewChemi;
        public ImageView imageViewChemiTag;
        public TextView textViewChemiTitle;
        public TextView textViewChemiInfo;
        public View disableView;
    }

    /**
     * Flat index, within the open group's player list, of the player shown in the overview dialog;
     * set by a card click and moved by prev/next paging.
     */
    int selectedChildPosition;
    /**
     * Holds the group data after expandChemistry and a player after a click or paging; the dialog
     * callbacks edit whichever player it points to.
     */
    SERVER_DATA selectedServerData;
    @Override
    public SERVER_DATA getChild(int groupPosition, int childPosition) {
        // Returns null past the end of the list, which getRealChildView uses to hide empty card
        // slots in the last row.
        return childPosition>= arrayChildList.get(groupPosition).size()? null: arrayChildList.get(groupPosition).get(childPosition);
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // one row per three players, plus the description row
        int count = (int)Math.ceil(arrayChildList.get(groupPosition).size()/3.0);
        // Example: 7 players give ceil(7/3) = 3 card rows plus 1 description row, so 4 children;
        // with no players loaded the group has no children at all, not even the description.
        if(count>0)
            count++;
        return count;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    static final int CHILD_TYPE_CHEMISTRY_DESC = 0;
    static final int CHILD_TYPE_CHEMISTRY_PLAYER = 1;

    @Override
    public int getRealChildType(int groupPosition, int childPosition) {
        // Row 0 is always the description and every later row is a player row, matching the two
        // types reported by getRealChildTypeCount.
        if(childPosition==0) {
            return CHILD_TYPE_CHEMISTRY_DESC;
        }
        return CHILD_TYPE_CHEMISTRY_PLAYER;
    }

    @Override
    public int getRealChildTypeCount() {
        return 2;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v=convertView;
        FirstChildViewHolder viewHolder;
        ChildViewHolder chemiViewHolder;
        int viewType = getRealChildType(groupPosition, childPosition);
        if(viewType== CHILD_TYPE_CHEMISTRY_DESC) {
            // Reuses the recycled view only if it already holds a description holder; otherwise it
            // inflates the description layout.
            if (v != null && v.getTag() instanceof FirstChildViewHolder) {
                viewHolder = (FirstChildViewHolder) v.getTag();
            } else {
                viewHolder = new FirstChildViewHolder();
                v = inflater.inflate(R.layout.custom_list_item_chemistry_child_first, parent, false);
                viewHolder.textViewChemiDesc=(TextView)v.findViewById(R.id.chemi_desc);
                v.setTag(viewHolder);
            }
            SERVER_DATA groupData=getGroup(groupPosition);
            viewHolder.textViewChemiDesc.setText(groupData.getString("description"));
            // The description colour follows the active lineup, so it changes when isLineupB flips
            // and the list is redrawn.
            if (globalApplication.isLineupB) {
                viewHolder.textViewChemiDesc.setTextColor(Color.rgb(0x81, 0xce, 0xff));
            } else {
                viewHolder.textViewChemiDesc.setTextColor(Color.rgb(0x5a, 0xe8, 0xe5));
            }
        }else{
            // Player rows need a ChildViewHolder; a recycled description view fails this check and
            // a new card row is inflated.
            if(v!=null && v.getTag() instanceof ChildViewHolder){
                chemiViewHolder=(ChildViewHolder)v.getTag();
            }else{
                chemiViewHolder = new ChildViewHolder();
                v=inflater.inflate(R.layout.custom_list_item_chemistry_child, parent, false);
                chemiViewHolder.playerView[0]=v.findViewById(R.id.player1);
                chemiViewHolder.playerView[1]=v.findViewById(R.id.player2);
                chemiViewHolder.playerView[2]=v.findViewById(R.id.player3);
                // Each of the three slots gets a PlayerCardView bound once when the row is
                // inflated, then reused with the holder for later rows.
                for(int i=0;i<3;i++) {
                    chemiViewHolder.playerCardView[i] = new PlayerCardView();
                    chemiViewHolder.playerCardView[i].setPlayerCardView(chemiViewHolder.playerView[i]);
                }
                v.setTag(chemiViewHolder);
            }
            for(int i=0;i<3;i++) {
                // Child row n shows players (n-1)*3 to (n-1)*3+2; row 3 shows indices 6, 7 and 8,
                // so with 7 players the slots for 7 and 8 get null and are hidden.
                int pos = (childPosition-1) * 3 + i;
                SERVER_DATA playerData = getChild(groupPosition, pos);
                if (playerData==null) {
                    // INVISIBLE rather than GONE keeps the remaining cards in their column
                    // positions.
                    chemiViewHolder.playerView[i].setVisibility(View.INVISIBLE);
                } else {
                    chemiViewHolder.playerView[i].setVisibility(View.VISIBLE);
                    setPlayerInfo(chemiViewHolder.playerCardView[i], playerData);
                    // The flat player index is stored on the card so the click handler can find
                    // the player without knowing which row it sits in.
                    chemiViewHolder.playerView[i].setTag(pos);
                    chemiViewHolder.playerView[i].setOnClickListener(onClickShowDetailView);
                }
            }
        }
        return v;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private View.OnClickListener onClickShowDetailView=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedChildPosition=(Integer)v.getTag();
            // The group comes from selectedPosition, relying on only the open group having visible
            // player cards.
            selectedServerData=getChild(selectedPosition,selectedChildPosition);

            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            // A dialog already shown under the tag "dialog" is removed in the same transaction
            // before the new one is added.
            Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            Player player = new Player();
            player.setInfo(selectedServerData);
            dialogFragment = DialogFragmentPlayerOverview.newInstance(player, selectedServerData.getInt("playerno"), false,false);
            dialogFragment.show(ft, "dialog");
            dialogFragment.setPlayerChanger(s_inatance);
            dialogFragment.setDialogCallback(new DialogFragmentPlayerOverview.DialogCallback() {
                @Override
                public void onChangePlayerName(String newPlayerName) {
                    // Edits go straight into the shared SERVER_DATA map, so the list shows the new
                    // value after notifyDataSetChanged without another request.
                    selectedServerData.mapData.remove("playerName");
                    selectedServerData.mapData.put("playerName",newPlayerName);
                    notifyDataSetChanged();
                }

                @Override
                public void onChangeBackNumber(int number,int otherPlayerno,int otherNumber) {
                    selectedServerData.mapData.remove("backNumber");
                    selectedServerData.mapData.put("backNumber",Integer.toString(number));
                    // When otherPlayerno is positive, the player with that playerno in the open
                    // group is given otherNumber in the same refresh.
                    if(otherPlayerno>0){
                        for(int i = 0; i< arrayChildList.get(selectedPosition).size(); i++){
                            SERVER_DATA playerData=arrayChildList.get(selectedPosition).get(i);
                            if(playerData.getInt("playerno")==otherPlayerno){
                                playerData.mapData.remove("backNumber");
                                playerData.mapData.put("backNumber",Integer.toString(otherNumber));
                            }
                        }
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void onChangeColorLabel(int playerno, int labelType) {
                    // Labels are read from PlayerUserLabel each time a card is bound, so a refresh
                    // is enough to show the change.
                    notifyDataSetChanged();
                }

                @Override
                public void onContract(int playerno, int leftContract) {

                }

                @Override
                public void onChangeLoanType(int playerno, int loanType) {

                }

                @Override
                public void onSellPlayer(int playerno) {

                }

                @Override
                public void onReleasePlayer(int playerno) {

                }

                @Override
                public void onChangeSkillUpgradeCount(int playerno, int skillUpgradeCount, int skillOverall) {
                    // A skillOverall of 0 or less is not written back; the list is not re-sorted
                    // here, so the order stays as fetched.
                    if(skillOverall>0){
                        selectedServerData.mapData.remove("skillOverall");
                        selectedServerData.mapData.put("skillOverall",Integer.toString(skillOverall));
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onChangeCondition(int playerno, int condition) {
                    selectedServerData.mapData.remove("condition");
                    selectedServerData.mapData.put("condition",Integer.toString(condition));
                    notifyDataSetChanged();
                }
            });

        }
    };

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable as list items; taps are handled by the listeners set on each
        // player card.
        return false;
    }

    class FirstChildViewHolder{
        public TextView textViewChemiDesc;
    }

    class ChildViewHolder {
        public View playerView[]=new View[3];
        public PlayerCardView[] playerCardView=new PlayerCardView[3];
    }

    /**
     * Fills one card from a player's data, then sets the lineup tag and the colour label that the
     * card's own binding does not handle.
     */
    private void setPlayerInfo(PlayerCardView viewHolder, SERVER_DATA currData){
        if(currData!=null) {
            Player player = new Player();
            player.setInfo(currData);
            viewHolder.setPlayerInfo(activity, player);

            String posStr = resources.getString(Player.localizedMainStringResFromServerPos(player.mainPosition));
            int lineupType=currData.getInt("lineupType");
            // lineupType 1 shows the localized main position in white, 2 shows the SUB text in the
            // position's colour, and any other value hides both tags and shows disableBG.
            if(lineupType==1) {
                viewHolder.tag_position_bg.setVisibility(View.VISIBLE);
                viewHolder.startingSubPosition.setVisibility(View.VISIBLE);
                viewHolder.disableBG.setVisibility(View.INVISIBLE);
                viewHolder.startingSubPosition.setText(posStr);
                viewHolder.startingSubPosition.setTextColor(Color.WHITE);
            }else if(lineupType==2) {
                viewHolder.tag_position_bg.setVisibility(View.VISIBLE);
                viewHolder.startingSubPosition.setVisibility(View.VISIBLE);
                viewHolder.disableBG.setVisibility(View.INVISIBLE);
                viewHolder.startingSubPosition.setText(R.string.str_SUB);
                viewHolder.startingSubPosition.setTextColor(Player.getMainPosColor(player.mainPosition));
            }else{
                viewHolder.tag_position_bg.setVisibility(View.INVISIBLE);
                viewHolder.startingSubPosition.setVisibility(View.INVISIBLE);
                viewHolder.disableBG.setVisibility(View.VISIBLE);
            }

            // A label type of 0 hides the colour marker; any other type shows that player's small
            // label image.
            int labeType= PlayerUserLabel.getInstance().getPlayerLabel(player.playerno);
            if(labeType==0) {
                viewHolder.category_color.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.category_color.setVisibility(View.VISIBLE);
                viewHolder.category_color.setImageResource(PlayerUserLabel.getInstance().getPlayerLabelSmallImageResId(player.playerno));
            }
        }
    }

    /**
     * Tapping the open group collapses it with animation and clears the selection; tapping another
     * group collapses the previous one at once and starts a request, and the new group expands
     * only when the reply arrives.
     */
    public void expandChemistry(int selectedGroupPosition) {
        if (selectedPosition == selectedGroupPosition) {
            listView.collapseGroupWithAnimation(selectedPosition);
            selectedPosition = -1;
        } else {
            if(selectedPosition!=-1)
                listView.collapseGroup(selectedPosition);
            selectedPosition = selectedGroupPosition;
            // selectedServerData briefly holds the group data here, only to read teamColorMasterno
            // for the request.
            selectedServerData=arrayGroupList.get(selectedPosition);
            requestTeamColorPlayers(selectedServerData.getInt("teamColorMasterno"));
        }
    }

    private void requestTeamColorPlayers(int masterno){
        Bundle data=new Bundle();
        data.putString("authKey", globalApplication.authKey);
        data.putInt("teamColorMasterno", masterno);
        // lineupType is sent as 0 for lineup A and 1 for lineup B, which is a different numbering
        // from the player lineupType values the comparator ranks.
        if(globalApplication.isLineupB==false)
            data.putInt("lineupType", 0);
        else
            data.putInt("lineupType", 1);
        String url= FBMService.getBaseUrl()+"/club/listTeamColorPlayers";
        FBMService.request(url, data, onTeamColorPlayersCallback);
        // The spinner is dismissed by onTeamColorPlayersCallback.
        hud.show();
    }
    /**
     * Maps lineupType 1 to 2, 2 to 1, 0 to 0 and any other value to -1, giving the comparator a
     * key where higher sorts first.
     */
    public static int changeLineupTypeToRank(int lineupType){
        return (lineupType==1)?2:(lineupType==2)?1:(lineupType==0)?0:-1;
    }

    DialogFragmentPlayerOverview dialogFragment;
    /**
     * The most recently constructed adapter; passed to the overview dialog as its player changer.
     */
    public static ChemistryListViewAdapter s_inatance;
    @Override
    public Player getSelectedPrevPlayer() {
        // Steps back one player, wrapping from the first to the last: with 5 players, index 0
        // becomes 4.
        selectedChildPosition--;
        if(selectedChildPosition<0){
            selectedChildPosition= arrayChildList.get(selectedPosition).size()-1;
        }
        selectedServerData=getChild(selectedPosition,selectedChildPosition);
        Player player=new Player();
        player.setInfo(selectedServerData);
        return player;
    }

    @Override
    public Player getSelectedNextPlayer() {
        // Steps forward one player, wrapping from the last to the first: with 5 players, index 4
        // becomes 0.
        selectedChildPosition++;
        if(selectedChildPosition>= arrayChildList.get(selectedPosition).size()){
            selectedChildPosition=0;
        }
        selectedServerData=getChild(selectedPosition,selectedChildPosition);
        Player player=new Player();
        player.setInfo(selectedServerData);
        return player;
    }
}
