/*
 * Renders loan-market rows from SERVER_DATA maps and handles two taps per row: the player picture
 * opens a player overview dialog, and the status box either asks the server for rental detail or
 * offers to cancel a loan. The constructor registers key and resource-id pairs with the base
 * adapter so its holder can hand back views by key, then builds both listeners and the two
 * queries, each constructed with this adapter. customSetting styles each row from its rentalType
 * and haveYN fields, and QuerySuccess compares the returned url with each query's url to decide
 * whether to open the loan dialog or drop a cancelled row. selectedServerData carries the tapped
 * row into those later callbacks, while enableButton holds off further status taps until a detail
 * request succeeds or fails.
 */
package com.cytanor.adapter.array_list_view;

import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.PlayerImage;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityCytaNor;
import com.cytanor.define.Define;
import com.cytanor.model.Player;
import com.cytanor.network.server_query.QueryPlayerCancelRentingPlayer;
import com.cytanor.network.server_query.QueryPlayerGetRentalPlayerDetail;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.network.server_query.ServerQuery;
import com.cytanor.page.p_03_player.FragmentPlayerLoanMarket;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentLoanMarket;
import com.cytanor.popup.DialogFragmentPlayerOverview;

import java.util.ArrayList;
import java.util.Collections;

public class LoanMarketListViewAdapter extends ServerDataArrayListViewAdapter {

    DialogFragmentLoanMarket dialogFragment;
    DialogFragmentPlayerOverview dialogPlayerOverView;
    /**
     * Row last tapped; both listeners overwrite it, so QuerySuccess and the cancel confirmation
     * act on whichever row was tapped most recently.
     */
    SERVER_DATA selectedServerData;

    private View.OnClickListener onClickShowDetail;
    private View.OnClickListener onClickLoadnDetail;
    /**
     * Cleared when a detail query is sent and set again after the loan dialog is shown or when the
     * query fails; while false, status taps return at once, but picture taps still work.
     */
    private boolean enableButton = true;

    // Custom Components
    String[] keysImageView = {"playerPic","cost","icon_replace"};

    /**
     * These ids pair by index with keysImageView, and both arrays are appended in order to
     * parallel lists, so reordering one without the other binds a key to the wrong view.
     */
    Integer[] resIdsImageView =  {R.id.playerPic, R.id.cost,R.id.icon_replace};

    String[] keysTextView =  {"playerName","skillOverall","mainPosition","statusText"};
    Integer[] resIdsTextView = {R.id.playerName, R.id.skillOverall,R.id.mainPosition,R.id.statusText};

    String[] keysRelativeLayout =  {"status"};
    Integer[] resIdsRelativeLayout = {R.id.status};

    // Common used network queries
    QueryPlayerGetRentalPlayerDetail queryPlayerRentalDetail;
    QueryPlayerCancelRentingPlayer queryPlayerCancelRenting;

    // Rental Type - Constant
    private int rentalType;

    // Parent class must be fragment to redirect response.
    Fragment parentFrag;

    GlobalApplication globalApplication;
    /**
     * rentType is compared with FragmentPlayerLoanMarket.RentalType.Type_MyTeam.value to pick the
     * overview dialog's form, and parentFrag is later cast to FragmentPlayerLoanMarket when a loan
     * succeeds.
     */
    public LoanMarketListViewAdapter(FragmentActivity activity, Fragment parentFrag, int textViewResourceId, ArrayList<SERVER_DATA> objects, int rentType) {

        super(activity, textViewResourceId, objects);
        // If the global context can't be fetched, the error is only printed and globalApplication
        // stays null.
        try {
            globalApplication = GlobalApplication.getGlobalApplicationContext();
        } catch(Exception exception) {
            exception.printStackTrace();
        }
        this.activity = activity;
        this.parentFrag = parentFrag;
        this.rentalType = rentType;

        // The row layout is fixed here; textViewResourceId reaches only the base constructor.
        inflateLayoutResId = R.layout.custom_list_item_loan;
        Collections.addAll(arrayListKeysTextView, keysTextView);
        Collections.addAll(arrayListResIdsTextView, resIdsTextView);

        Collections.addAll(arrayListKeysImageView, keysImageView);
        Collections.addAll(arrayListResIdsImageView, resIdsImageView);

        Collections.addAll(arrayListKeysRelativeLayout, keysRelativeLayout);
        Collections.addAll(arrayListResIdsRelativeLayout, resIdsRelativeLayout);

        onClickShowDetail = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves every row, so the row is found from the tapped view's place
                // in the list, not stored per view.
                int position = UtilityAndroid.findListViewPosition(v);
                selectedServerData = (SERVER_DATA) arrayList.get(position);
                int playerno = selectedServerData.getInt("playerno");

                FragmentTransaction ft = LoanMarketListViewAdapter.this.activity.getSupportFragmentManager().beginTransaction();
                Fragment prev = LoanMarketListViewAdapter.this.activity.getSupportFragmentManager().findFragmentByTag("dialog");
                // Any fragment already tagged "dialog" is removed in the same transaction, so only
                // one such dialog stays open.
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);

                Player player = new Player();
                player.setInfo(selectedServerData);

                // For lists other than the user's own team, the overview gets loanType 4 plus the
                // row's shdno and owner userno; for the own team it uses the three-argument form
                // with false.
                if ( rentalType != FragmentPlayerLoanMarket.RentalType.Type_MyTeam.value ) {
                    player.loanType = 4;

                    int shdno = selectedServerData.getInt("shdno");
                    int friendUSerno = selectedServerData.getInt("userno");

                    dialogPlayerOverView = DialogFragmentPlayerOverview.newInstance(player, playerno, shdno, friendUSerno);
                    dialogPlayerOverView.show(ft, "dialog");
                } else {
                    dialogPlayerOverView = DialogFragmentPlayerOverview.newInstance(player, playerno, false);
                    dialogPlayerOverView.show(ft, "dialog");
                }
            }
        };

        onClickLoadnDetail = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!enableButton)
                    return;

                int position = UtilityAndroid.findListViewPosition(v);
                selectedServerData = (SERVER_DATA) arrayList.get(position);
                // This local shadows the rentalType field; a null value marks a row offered for
                // loan, which customSetting labels with the sign text.
                String rentalType = selectedServerData.getString("rentalType");

                if ( rentalType == null ) {

                    // A player already owned is not requested again: the row's alreadyHas text
                    // blinks once for 1000 ms instead.
                    if ( selectedServerData.getString("haveYN").equals("Y") ) {
                        TextView textViewHas = (TextView) UtilityAndroid.findParentRelativeLayout(v).findViewById(R.id.alreadyHas);
                        UtilityAndroid.blinkOnceView(textViewHas, 1000);
                    } else {
                        int playerno = selectedServerData.getInt("playerno");
                        int friendShdno = selectedServerData.getInt("shdno");
                        // Taps are disabled right after sending, so a second tap can't start
                        // another request before QuerySuccess or the fail callback turns them back
                        // on.
                        queryPlayerRentalDetail.Query(playerno, friendShdno);
                        enableButton = false;
                    }

                } else {
                    // The same key is read again as an int; only 1 (shown as loanable) leads to
                    // the cancel prompt, so 2 and any other value do nothing.
                    int rentalTypeI = selectedServerData.getInt("rentalType");

                    if (rentalTypeI == 1) {
                        String msg = resources.getString(R.string.str_Loan_Cancel_Dialog);
                        DialogFragmentBasic.showDecisionAlertMessage(activity, msg, new DialogFragmentBasic.OnOKClickListener() {
                            @Override
                            public void onDialogOKClick() {
                                // playerno is read when OK is pressed, from whatever row
                                // selectedServerData holds at that moment.
                                int playerno = selectedServerData.getInt("playerno");
                                queryPlayerCancelRenting.Query(playerno);
                            }
                        }, null);
                    }
                }

            }
        };

        // Common used network queries
        queryPlayerRentalDetail = new QueryPlayerGetRentalPlayerDetail(this);
        // A failed detail request must turn tapping back on, as a shown loan dialog does.
        queryPlayerRentalDetail.setQueryFailCallback(new ServerQuery.QueryFailCallback() {
            @Override
            public void onQueryFail() {
                enableButton = true;
            }
        });
        // Its success is handled in QuerySuccess, which removes the row matching
        // selectedServerData.
        queryPlayerCancelRenting = new QueryPlayerCancelRentingPlayer(this);
    }

    /**
     * Each branch below sets the strike-through flag, replace icon and background both ways, so a
     * view bound earlier to another row carries none of that styling over.
     */
    @Override
    public void customSetting(CustomHolder customHolder) {

        customHolder.mapImageView.get("playerPic").setOnClickListener(onClickShowDetail);
        customHolder.mapRelativeLayout.get("status").setOnClickListener(onClickLoadnDetail);

        // The server's numeric position chooses both the localized label and its background
        // colour.
        int mainPosition = currentData.getInt("mainPosition");
        String posStr = resources.getString(Player.localizedMainStringResFromServerPos(mainPosition));
        customHolder.mapTextView.get("mainPosition").setText(posStr);

        customHolder.mapTextView.get("mainPosition").setBackgroundResource( UtilityCytaNor.getPositionBackgroundResID(mainPosition) );
        // The sign label is the default; rows with rentalType 1 or 2 replace it further down, and
        // any other non-null value keeps it.
        customHolder.mapTextView.get("statusText").setText(R.string.str_SIGN);
        customHolder.mapImageView.get("cost").setImageResource(UtilityCytaNor.getCostResId(currentData.getInt("cost")));

        new PlayerImage(context, customHolder.mapImageView.get("playerPic"), currentData.getString("playerPic"), Define.PLAYER_FACE_CROP_RECT);

        String rentalType = currentData.getString("rentalType");
        if ( rentalType == null ) {

            customHolder.mapTextView.get("statusText").setTextSize(9);

            // Owned players get a grey box, no replace icon and struck-through text; otherwise the
            // flag is cleared with AND-NOT so the other paint flags are kept.
            boolean alreadyHave = currentData.getString("haveYN").equals("Y");
            if ( alreadyHave ) {
                customHolder.mapRelativeLayout.get("status").setBackgroundResource(R.drawable.rect_96a9a4_r3);
                customHolder.mapImageView.get("icon_replace").setVisibility(View.GONE);
                customHolder.mapTextView.get("statusText").setPaintFlags( customHolder.mapTextView.get("statusText").getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG );
            } else {
                customHolder.mapRelativeLayout.get("status").setBackgroundResource(R.drawable.rect_82ccba_r3);
                customHolder.mapImageView.get("icon_replace").setVisibility(View.VISIBLE);
                customHolder.mapTextView.get("statusText").setPaintFlags( customHolder.mapTextView.get("statusText").getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG );
            }
        } else {
            // Rows with a rental state use larger text, never strike through and always hide the
            // replace icon.
            customHolder.mapTextView.get("statusText").setTextSize(12);
            customHolder.mapTextView.get("statusText").setPaintFlags( customHolder.mapTextView.get("statusText").getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG );
            customHolder.mapImageView.get("icon_replace").setVisibility(View.GONE);
            customHolder.mapRelativeLayout.get("status").setBackgroundResource(R.drawable.rect_b4b4b4_r3);

            int rentalType_I = currentData.getInt("rentalType");

            if ( rentalType_I == 1 ) {
                customHolder.mapTextView.get("statusText").setText(R.string.str_LOANABLE);
            } else if ( rentalType_I == 2 ) {
                customHolder.mapTextView.get("statusText").setText(R.string.str_LOANED);
            }
        }
    }

    @Override
    public void QuerySuccess(String url) {

        // Both queries report here, so the url alone tells which request finished.
        if ( queryPlayerRentalDetail.getUrl().equals(url)) {

            final SERVER_DATA playerDetail = queryPlayerRentalDetail.serverData;
            // The owner's userno from the tapped row is added to the detail so the loan dialog has
            // it.
            playerDetail.mapData.put("friendUserno", selectedServerData.getString("userno"));
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

            Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");

            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            DialogFragmentLoanMarket.OnDecideLoanListener onDecideLoanListener = new DialogFragmentLoanMarket.OnDecideLoanListener() {
                @Override
                public void onDecideLoanSuccess(SERVER_DATA loanPlayer) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        // Only the first row with the loaned player's playerno is removed;
                        // breaking right after remove avoids reading past the shifted indices.
                        if (arrayList.get(i).getInt("playerno") == loanPlayer.getInt("playerno")) {
                            arrayList.remove(i);
                            break;
                        }
                    }
                    notifyDataSetChanged();
                    // parentFrag must be a FragmentPlayerLoanMarket for this cast; a null
                    // parentFrag just skips the loan count update.
                    FragmentPlayerLoanMarket parent = (FragmentPlayerLoanMarket)parentFrag;
                    if ( parent != null) {
                        parent.increaseLoanPlayer();
                    }
                }
            };
            dialogFragment = DialogFragmentLoanMarket.newInstance(parentFrag, playerDetail, onDecideLoanListener);
            dialogFragment.show(ft, "dialog");
            // Taps come back on only after the dialog is shown, pairing with the disable in the
            // status listener.
            enableButton = true;
        } else if ( queryPlayerCancelRenting.getUrl().equals(url)) {
            // The cancelled row is found by the playerno of selectedServerData, the row tapped
            // before the confirmation.
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i).getInt("playerno") == selectedServerData.getInt("playerno")) {
                    arrayList.remove(i);
                    break;
                }
            }

            notifyDataSetChanged();
        }
    }
}
