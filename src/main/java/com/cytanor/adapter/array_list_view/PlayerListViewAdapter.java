/*
 * Fills each row of a player ListView from a list of server data maps and opens player dialogs
 * when parts of a row are tapped. The constructor pairs each view key with its layout id in the
 * base adapter's lists and builds three shared click listeners. customSetting then draws one row
 * from currentData, choosing tags, status label, colors and icons. A tap records the row in
 * selectedPosition and selectedServerData before opening the overview dialog, or the back-number
 * dialog in sort mode 3. Dialog callbacks write changed values back into that row's mapData and
 * then redraw either the one row after a short delay or the whole list.
 */
package com.cytanor.adapter.array_list_view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.PlayerImage;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityCytaNor;
import com.cytanor.define.Define;
import com.cytanor.model.Player;
import com.cytanor.model.PlayerUserLabel;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.popup.DialogFragmentChangePlayerNumber;
import com.cytanor.popup.DialogFragmentPlayerOverview;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements the overview dialog's player-changer interface, so the open dialog can step through
 * the rows of this adapter with getSelectedPrevPlayer and getSelectedNextPlayer.
 */
public class PlayerListViewAdapter extends ServerDataArrayListViewAdapter implements DialogFragmentPlayerOverview.PlayerOverViewPlayerChanger {
	/**
	 * Text sizes for statusText: LARGE is used for status words such as expired or loaned, NORMAL
	 * for the smaller button labels, and customSetting resets to LARGE before choosing.
	 */
	private final float FONT_SIZE_NORMAL = 9;
	private final float FONT_SIZE_LARGE = 12;

	/**
	 * Keys and ids are paired by index: keysTextView[i] names the view with id resIdsTextView[i],
	 * and customSetting looks views up by key, so a new view needs an entry at the same index in
	 * both arrays.
	 */
	String[]	keysTextView = new String[]{
			"backNumber",
			"playerName",
			"skillOverall",
			"statusText",
			"mainPositionText"};
	Integer[]	resIdsTextView = new Integer[]{
			R.id.backNumber,
			R.id.playerName,
			R.id.skillOverall,
			R.id.statusText,
			R.id.mainPositionText};

	/**
	 * Same index pairing for image views; note the key "iconDetail" pairs with R.id.icon_detail,
	 * so lookups must use the key spelling.
	 */
	String[]	keysImageView = new String[]{
			"playerPic",
			"cost",
			"skillUpgradeCount",
			"iconDetail",
			"portrait_tag",
			"label_color_filter",
			"enhanceIcon",
			"playerPic_bg"
	};
	Integer[]	resIdsImageView = new Integer[]{
			R.id.playerPic,
			R.id.cost,
			R.id.skillUpgradeCount,
			R.id.icon_detail,
			R.id.portrait_tag,
			R.id.label_color_filter,
			R.id.enhanceIcon,
			R.id.playerPic_bg};
	
	/**
	 * Layouts addressed by key; "status" and "skillUpgradeCountBox" also receive click listeners
	 * in customSetting.
	 */
	String[]	keysRelativeLayout = new String[]{
			"mainPosition",
			"status",
			"skillUpgradeCountBox"};
	Integer[]	resIdsRelativeLayout = new Integer[]{
			R.id.mainPosition,
			R.id.status,
			R.id.skillUpgradeCountBox};
	
	/**
	 * Stays null if getGlobalApplicationContext throws, since that exception is only logged; the
	 * listeners and customSetting read indexManagePlayerSort from it.
	 */
	GlobalApplication globalApplication;
	/**
	 * The listeners are built once and shared by every row; each works out its row from the
	 * clicked view at click time, so reused row views need no per-row listener state.
	 */
	private View.OnClickListener onClickGoToPopup = null;
	private View.OnClickListener onClickButton = null;
	private View.OnClickListener onClickSkillUp = null;
	
	/**
	 * Kept so updateItemAtPosition can turn an adapter position into a visible child view.
	 */
	private ListView listView;
	
	public PlayerListViewAdapter(FragmentActivity activity, int resource, ListView listView, ArrayList<SERVER_DATA> arrayList) {
		super(activity, resource, arrayList);
		
		// Photo tap: asks for tab 5 only when the sort index is 0, otherwise tab 0;
		// showPlayerOverviewDialog may still lower a 5 to 0.
		onClickGoToPopup = new View.OnClickListener() {
			public void onClick(View view) {

			    GlobalApplication.playEffect(1);
			    
				int position = UtilityAndroid.findListViewPosition(view);
				selectedPosition = position;
				selectedServerData = PlayerListViewAdapter.this.arrayList.get(position);

				if ( globalApplication.indexManagePlayerSort == 0 )
					overViewPosition = 5;
				else
					overViewPosition = 0;
				showPlayerOverviewDialog(selectedServerData.getInt("playerno"));
			}
        };
        
		// Status-button tap: with sort index 3 it opens the back-number dialog, otherwise it
		// behaves like the photo tap.
		onClickButton = new View.OnClickListener() {
			public void onClick(View view) {

			    GlobalApplication.playEffect(1);

			    int position = UtilityAndroid.findListViewPosition(view);
				selectedPosition = position;
				selectedServerData = PlayerListViewAdapter.this.arrayList.get(position);

				if ( globalApplication.indexManagePlayerSort == 3 ) {
					int rentalType = selectedServerData.getInt("rentalType");
					// Rows with rentalType 1 or 2 ignore the tap in this mode, after the sound has
					// already played.
					if (rentalType == 2 || rentalType == 1)
						return;
					
					// Any fragment already tagged "dialog" is removed in the same transaction, so
					// only one such dialog is shown; the back stack entry lets the back key close
					// it.
					FragmentTransaction ft = PlayerListViewAdapter.this.activity.getSupportFragmentManager().beginTransaction();
			        Fragment prev = PlayerListViewAdapter.this.activity.getSupportFragmentManager().findFragmentByTag("dialog");
			        if (prev != null)
			        	ft.remove(prev);
			        ft.addToBackStack(null);
			        
			        int playerno = selectedServerData.getInt("playerno");
			        int backNumber = selectedServerData.getInt("backNumber");
			        
					DialogFragmentChangePlayerNumber.newInstance(playerno, backNumber, 
							new DialogFragmentChangePlayerNumber.ChangePlyaerNumberCallback() {
						public void onChangePlayerNumber(int number, int otherPlayerno, int otherNumber) {
							
							// Back numbers are written as strings, the same way every callback in
							// this class writes mapData.
							selectedServerData.mapData.remove("backNumber");
							selectedServerData.mapData.put("backNumber", Integer.toString(number));

							// When the chosen number belonged to another player (otherPlayerno >
							// 0), every row with that playerno receives otherNumber; two rows can
							// change, so the whole list is redrawn.
							if (otherPlayerno > 0) {
								for (int i=0; i<PlayerListViewAdapter.this.arrayList.size(); i++) {
									SERVER_DATA playerData = PlayerListViewAdapter.this.arrayList.get(i);
									if (playerData.getInt("playerno") == otherPlayerno) {
										playerData.mapData.remove("backNumber");
										playerData.mapData.put("backNumber", Integer.toString(otherNumber));
									}
								}
							}
							PlayerListViewAdapter.this.notifyDataSetChanged();
						}
					}).show(ft, "dialog");
				} else {
					if ( globalApplication.indexManagePlayerSort == 0 )
						overViewPosition = 5;
					else
						overViewPosition = 0;
					showPlayerOverviewDialog(selectedServerData.getInt("playerno"));
				}
			}
        };

        // Skill tap: the selection is recorded in every case, but the sound and the overview on
        // tab 2 happen only when skillUpgradeCount is above 0.
        onClickSkillUp = new View.OnClickListener() {
			public void onClick(View view) {
			    int position = UtilityAndroid.findListViewPosition(view);
				selectedPosition = position;
				selectedServerData = PlayerListViewAdapter.this.arrayList.get(position);
				int  skillUpgradeCount = selectedServerData.getInt("skillUpgradeCount");
				if ( skillUpgradeCount > 0 ) {
				    GlobalApplication.playEffect(1);

				    overViewPosition = 2;
					showPlayerOverviewDialog(selectedServerData.getInt("playerno"));
				}
			}
        };

        try {
			globalApplication = GlobalApplication.getGlobalApplicationContext();
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // Layout inflated for each row by the base adapter.
        inflateLayoutResId = R.layout.custom_list_item_player;
        this.listView = listView;

		// Appends keys and ids in array order, which keeps the index pairing described above.
		Collections.addAll(arrayListKeysTextView, keysTextView);
		Collections.addAll(arrayListResIdsTextView, resIdsTextView);
		Collections.addAll(arrayListKeysImageView, keysImageView);
		Collections.addAll(arrayListResIdsImageView, resIdsImageView);
		Collections.addAll(arrayListKeysRelativeLayout, keysRelativeLayout);
		Collections.addAll(arrayListResIdsRelativeLayout, resIdsRelativeLayout);
    }

	public ArrayList<SERVER_DATA> getArrayList() {
		return arrayList;
	}
	/**
	 * Replaces the backing list reference and redraws all rows.
	 */
	public void setArrayList(ArrayList<SERVER_DATA> arrayList) {
		this.arrayList = arrayList;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Uses indexOf, so the match follows SERVER_DATA.equals, and the result is -1 when the data is
	 * absent.
	 */
	public int getItemPositionFromData(SERVER_DATA data){
	    return arrayList.indexOf(data);
	}
	
    // abstract 구현
	@Override
	public void customSetting(CustomHolder customHolder) {

		// portrait_tag 
		int lineupA = currentData.getInt("lineupA");
		// The tag depends on both lineup values: when both are 3 the "new" tag shows only within a
		// day of regdt, otherwise the check tag shows. regdt is compared with currentTimeMillis,
		// so it is in milliseconds. Example: registered 10 hours ago gives 36000 s, within 86400,
		// so the tag shows; 2 days gives 172800 and it is hidden. A future regdt gives a negative
		// value and hides it.
		int lineupB = currentData.getInt("lineupB");
		
		int hideSecond = 86400; // 1day
		long regdt = currentData.getLong("regdt");
		long nowdt = System.currentTimeMillis();
		int passTinme = (int)((nowdt-regdt)/(long)1000); // second

		if ( lineupA == 3 && lineupB == 3 ) {
			if ( passTinme >= 0 && passTinme <= hideSecond ) {
				customHolder.mapImageView.get("portrait_tag").setVisibility(View.VISIBLE);
				customHolder.mapImageView.get("portrait_tag").setImageDrawable(resources.getDrawable(R.drawable.tag_new_list));
			}
			else {
				customHolder.mapImageView.get("portrait_tag").setVisibility(View.INVISIBLE);
			}
		}
		else {
			customHolder.mapImageView.get("portrait_tag").setVisibility(View.VISIBLE);
			customHolder.mapImageView.get("portrait_tag").setImageDrawable(resources.getDrawable(R.drawable.tag_check));
		}
		
		// skill upgrade count
		int skillUpgradeCount = currentData.getInt("skillUpgradeCount");
		// The blink is switched off explicitly in the else branch because a reused row view may
		// still carry blinking from the row it showed before.
		if ( skillUpgradeCount > 0 ) {
			customHolder.mapRelativeLayout.get("skillUpgradeCountBox").setVisibility(View.VISIBLE);
			customHolder.mapImageView.get("skillUpgradeCount").setVisibility(View.VISIBLE);
			UtilityAndroid.blinkView(customHolder.mapImageView.get("skillUpgradeCount"), true);
		}
		else {
			UtilityAndroid.blinkView(customHolder.mapImageView.get("skillUpgradeCount"), false);
			customHolder.mapImageView.get("skillUpgradeCount").setVisibility(View.INVISIBLE);
			customHolder.mapRelativeLayout.get("skillUpgradeCountBox").setVisibility(View.INVISIBLE);
		}

		// mainPosition
		int mainPosition = currentData.getInt("mainPosition");
		// Both the label string and the badge background are derived from the server's
		// mainPosition code.
		String posStr = resources.getString(Player.localizedMainStringResFromServerPos(mainPosition));
		customHolder.mapTextView.get("mainPositionText").setText(posStr);
		customHolder.mapRelativeLayout.get("mainPosition").setBackgroundResource(
				UtilityCytaNor.getPositionBackgroundResID(mainPosition));
		
		// backNumber
		if (currentData.getInt("backNumber") > 99 )
			customHolder.mapTextView.get("backNumber").setText("00");

		// cost icon
		customHolder.mapImageView.get("cost").setImageResource(UtilityCytaNor.getCostResId(currentData.getInt("cost")));

		int rentalType = currentData.getInt("rentalType");
		
		//현재 만료, 은퇴임박 선수 조회
		int leftContract = currentData.getInt("leftContract");
		int age = currentData.getInt("age");
		int mainPositionType = mainPosition;
		// expireKind combines contract length left, position and age, and takes priority over
		// rentalType in choosing the status label below.
		int expireKind = Player.getExpireKind(leftContract, mainPositionType, age);

		// statusText
		customHolder.mapTextView.get("statusText").setTextSize(FONT_SIZE_LARGE);
		customHolder.mapTextView.get("statusText").setTextColor(Color.WHITE);
		customHolder.mapImageView.get("iconDetail").setVisibility(View.GONE);

		// The first match wins, in this order: kind 3, kind 2, rentalType 1, 2, then 3 outside
		// sort mode 3, then the sort-mode labels. For example, an expired player with rentalType 2
		// shows the expired label.
		if ( expireKind == 3 ) {
			customHolder.mapTextView.get("statusText").setText(resources.getString(R.string.str_RETIRE_SOON)); // 은퇴 임박
			customHolder.mapRelativeLayout.get("status").setBackgroundResource(R.drawable.rect_gray_r3);
		}
		else if ( expireKind == 2 ) {
			customHolder.mapTextView.get("statusText").setText(resources.getString(R.string.str_EXPIRED)); // 만료
			customHolder.mapRelativeLayout.get("status").setBackgroundResource(R.drawable.rect_gray_r3);
		}
		else if ( rentalType == 1 ) { // 대여 가능
			customHolder.mapTextView.get("statusText").setText(resources.getString(R.string.str_LOANABLE));
			customHolder.mapRelativeLayout.get("status").setBackgroundResource(R.drawable.rect_gray_r3);
		}
		else if ( rentalType == 2 ) { // 대여 중
			customHolder.mapTextView.get("statusText").setText(resources.getString(R.string.str_LOANED));
			customHolder.mapRelativeLayout.get("status").setBackgroundResource(R.drawable.rect_gray_r3);
		}
		else if ( rentalType == 3 && globalApplication.indexManagePlayerSort != 3 ) { // 임대 중
			customHolder.mapTextView.get("statusText").setText(resources.getString(R.string.str_ON_LOAN));
			customHolder.mapRelativeLayout.get("status").setBackgroundResource(R.drawable.rect_e69393_r3);
		}
		else {
			if ( globalApplication.indexManagePlayerSort == 0 ) { // 일반 상태
				// In sort mode 0, expireKind 0 gets the warning label in its own color; any other
				// kind gets the small detail button with its icon.
				if ( expireKind == 0 ) {
					customHolder.mapTextView.get("statusText").setText(resources.getString(R.string.str_EXPIRING)); // 소진 임박
					customHolder.mapTextView.get("statusText").setTextColor(Define.DETAIL_BUTTON_EXPIRING_TEXT_COLOR);
					customHolder.mapRelativeLayout.get("status").setBackgroundResource(R.drawable.rect_gray_r3);
				}
				else {
					customHolder.mapTextView.get("statusText").setTextSize(FONT_SIZE_NORMAL); // 크기 작게!
					customHolder.mapTextView.get("statusText").setText(resources.getString(R.string.str_DETAIL));
					customHolder.mapRelativeLayout.get("status").setBackgroundResource(R.drawable.rect_82ccba_r3);
					customHolder.mapImageView.get("iconDetail").setVisibility(View.VISIBLE);
				}
			}
			else if ( globalApplication.indexManagePlayerSort == 3 ) { // 등번호 변경
				// In this mode the detail icon stays GONE from the reset above.
				customHolder.mapTextView.get("statusText").setTextSize(FONT_SIZE_NORMAL); // 크기 작게!
				customHolder.mapTextView.get("statusText").setText(resources.getString(R.string.str_CHANGE_No));
				customHolder.mapRelativeLayout.get("status").setBackgroundResource(R.drawable.rect_82ccba_r3);
			}
			else {
				customHolder.mapTextView.get("statusText").setTextSize(FONT_SIZE_NORMAL); // 크기 작게!
				customHolder.mapTextView.get("statusText").setText(resources.getString(R.string.str_DETAIL));
				customHolder.mapRelativeLayout.get("status").setBackgroundResource(R.drawable.rect_82ccba_r3);
				customHolder.mapImageView.get("iconDetail").setVisibility(View.VISIBLE);
			}
		}
		
		// background color
		if ( rentalType == 0 )
			customHolder.mapImageView.get("playerPic_bg").setImageDrawable(new ColorDrawable(Color.rgb(230, 230, 230)));
		else
			customHolder.mapImageView.get("playerPic_bg").setImageDrawable(new ColorDrawable(Color.rgb(128, 128, 128)));
			
		// label color
		int playerno = currentData.getInt("playerno");
		// A result of 0 means the player has no color label, so the filter image is hidden.
		int resid = PlayerUserLabel.getInstance().getPlayerLabelSmallImageResId(playerno);
		if ( resid == 0 )
			customHolder.mapImageView.get("label_color_filter").setVisibility(View.INVISIBLE);
		else {
			customHolder.mapImageView.get("label_color_filter").setVisibility(View.VISIBLE);
			customHolder.mapImageView.get("label_color_filter").setImageResource(
					PlayerUserLabel.getInstance().getPlayerLabelSmallImageResId(playerno));
		}
		// set listener
		customHolder.mapRelativeLayout.get("status").setOnClickListener(onClickButton);
		// Both the skill box and the overall-skill text open the skill tab through the same
		// listener.
		customHolder.mapImageView.get("playerPic").setOnClickListener(onClickGoToPopup);
		customHolder.mapRelativeLayout.get("skillUpgradeCountBox").setOnClickListener(onClickSkillUp);
		customHolder.mapTextView.get("skillOverall").setOnClickListener(onClickSkillUp);

		// update image
		new PlayerImage(
				context, customHolder.mapImageView.get("playerPic"), currentData.getString("playerPic"),
				Define.PLAYER_FACE_CROP_RECT, R.drawable.pimg_unlocked);
		
		// set image icon
        int strengthenCount = currentData.getInt("strengthenCount");
        // The icon is found by name at run time: a strengthenCount of 3 looks up the drawable
        // "powerup_m3" in this package.
        if ( strengthenCount > 0 ) {
        	int resID = resources.getIdentifier(String.format("powerup_m%d", strengthenCount), "drawable", activity.getPackageName());
        	customHolder.mapImageView.get("enhanceIcon").setImageResource(resID);
        	customHolder.mapImageView.get("enhanceIcon").setVisibility(View.VISIBLE);
        }
        else {
        	customHolder.mapImageView.get("enhanceIcon").setVisibility(View.INVISIBLE);
        }
	}
	
	/**
	 * The child index is the position minus the first visible position: with position 12 and first
	 * visible 10, child 2 is rebound in place through getView. ListView.getChildAt returns null
	 * for rows outside the visible range.
	 */
	public void updateItemAtPosition(int position) {
	    int visiblePosition = listView.getFirstVisiblePosition();
	    View updateView = listView.getChildAt(position - visiblePosition);
	    this.getView(position, updateView, listView);
	}

	// Overview 연동 interface
	private int overViewPosition;
	/**
	 * Steps back with wrap-around, for example from 0 to size−1 (7 in an 8-row list). Because
	 * selectedServerData moves too, later dialog callbacks edit the player now shown.
	 */
	@Override
	public Player getSelectedPrevPlayer() {
		selectedPosition--;
		if (selectedPosition < 0)
			selectedPosition = arrayList.size() - 1;
		selectedServerData = arrayList.get(selectedPosition);

		Player player = new Player();
		player.setInfo(selectedServerData);
		return player;
	}

	/**
	 * Steps forward with wrap-around, from the last row back to 0.
	 */
	@Override
	public Player getSelectedNextPlayer() {
		selectedPosition++;
		if (selectedPosition >= arrayList.size())
			selectedPosition = 0;
		selectedServerData = arrayList.get(selectedPosition);

		Player player = new Player();
		player.setInfo(selectedServerData);
		return player;
	}

	/**
	 * Holds the most recently shown overview dialog.
	 */
	DialogFragmentPlayerOverview dialogFragment;
	/**
	 * Builds the Player from selectedServerData, so callers must set the selection first; playerno
	 * is passed to the dialog separately.
	 */
	private void showPlayerOverviewDialog(int playerno) {

    	FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null)
        	ft.remove(prev);
        ft.addToBackStack(null);

        Player player = new Player();
		player.setInfo(selectedServerData);
		
		if ( overViewPosition == 5 ) {
			// 만료 선수이거나, 일반 상태 탭의 소진 임박 선수인 경우에만 5번 탭 유지
			if ( player.getExpireKind() == 2 || (player.getExpireKind() == 0 && globalApplication.indexManagePlayerSort == 0 ) ) {
				overViewPosition = 5;
			}
			else {
				overViewPosition = 0;
			}
        }
		
        dialogFragment = DialogFragmentPlayerOverview.newInstance(player, playerno, false, overViewPosition);
        dialogFragment.show(ft, "dialog");
    
        // The changer and callback are attached after show; every callback edits
        // selectedServerData, which prev and next stepping may have moved away from the row first
        // tapped.
        dialogFragment.setPlayerChanger(this);
		dialogFragment.setDialogCallback(new DialogFragmentPlayerOverview.DialogCallback() {
			@Override
			public void onChangePlayerName(String newPlayerName) {
				selectedServerData.mapData.remove("playerName");
				selectedServerData.mapData.put("playerName", newPlayerName);
				// The row is refreshed 100 ms later through a Handler on the current thread's
				// looper, and only that row is rebuilt.
				new Handler().postDelayed(new UpdateListViewRowTask(selectedPosition), 100);
			}
			@Override
			public void onChangeBackNumber(int number, int otherPlayerno, int otherNumber) {
				selectedServerData.mapData.remove("backNumber");
				selectedServerData.mapData.put("backNumber", Integer.toString(number));

				// Same swap rule as the back-number dialog: any row holding otherPlayerno receives
				// otherNumber.
				if (otherPlayerno > 0) {
					for (int i=0; i<arrayList.size(); i++) {
						SERVER_DATA playerData = arrayList.get(i);
						if (playerData.getInt("playerno") == otherPlayerno) {
							playerData.mapData.remove("backNumber");
							playerData.mapData.put("backNumber", Integer.toString(otherNumber));
						}
					}
				}
				
				new Handler().postDelayed(new UpdateListViewRowTask(selectedPosition), 100);
			}
			@Override
			public void onChangeColorLabel(int playerno, int labelType) {
				// The label itself is not kept in mapData; customSetting reads it from
				// PlayerUserLabel, so a redraw is enough.
				new Handler().postDelayed(new UpdateListViewRowTask(selectedPosition), 100);
			}
			@Override
			public void onContract(int playerno, int leftContract) {
				selectedServerData.mapData.remove("leftContract");
				selectedServerData.mapData.put("leftContract", Integer.toString(leftContract));
				new Handler().postDelayed(new UpdateListViewRowTask(selectedPosition), 100);
			}
			@Override
			public void onChangeLoanType(int playerno, int loanType) {
				selectedServerData.mapData.remove("rentalType");
				selectedServerData.mapData.put("rentalType", Integer.toString(loanType));
				new Handler().postDelayed(new UpdateListViewRowTask(selectedPosition), 100);
			}
			@Override
			public void onSellPlayer(int plyaerno) {
				// The row is removed by object identity through remove(Object), then the whole
				// list is redrawn.
				arrayList.remove(selectedServerData);
				notifyDataSetChanged();
			}
			@Override
			public void onReleasePlayer(int plyaerno) {
				arrayList.remove(selectedServerData);
				notifyDataSetChanged();
			}
			@Override
			public void onChangeSkillUpgradeCount(int playerno, int skillUpgradeCount, int skillOverall) {
				selectedServerData.getInt("skillUpgradeCount");
				selectedServerData.mapData.remove("skillUpgradeCount");
				selectedServerData.mapData.put("skillUpgradeCount", Integer.toString(skillUpgradeCount));
				// skillOverall is written only when positive; 0 or less keeps the old value.
				if ( skillOverall > 0 ) {
					selectedServerData.mapData.remove("skillOverall");
					selectedServerData.mapData.put("skillOverall", Integer.toString(skillOverall));
				}
				new Handler().postDelayed(new UpdateListViewRowTask(selectedPosition), 100);
			}
			@Override
			public void onChangeCondition(int playerno, int condition) {
				// condition is stored without a redraw; customSetting does not read it.
				selectedServerData.mapData.remove("condition");
				selectedServerData.mapData.put("condition", Integer.toString(condition));
			}
		});
	}
	/**
	 * Captures the position when the task is posted, so changes to selectedPosition during the 100
	 * ms delay do not change which row is refreshed.
	 */
	class UpdateListViewRowTask implements Runnable {
		int position;
		UpdateListViewRowTask(int position) {
			this.position = position;
		}
		@Override
		public void run() {
			updateItemAtPosition(position);
		}
	}
}
