/*
 * Shows a player package offer for one product id, with its price, a description naming the star
 * class, the purchases left out of 3, and up to ten sample players fetched from the server. The
 * key and resource-id arrays are handed to the base-class helpers, after which views are looked up
 * by those keys in mapImageView and mapTextView. onCreateView starts a QueryAdListPackagePlayer
 * for the package type, and QuerySuccess fills the player slots when the reply's tag matches that
 * query's URL. Buying dismisses the dialog and passes the product id to the BuyCallback.
 */
package com.cytanor.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.R;
import com.cytanor.common.PlayerImage;
import com.cytanor.define.Define;
import com.cytanor.model.CashItem;
import com.cytanor.model.Player;
import com.cytanor.network.server_query.QueryAdListPackagePlayer;
import com.cytanor.network.server_query.SERVER_DATA;

import java.util.ArrayList;

public class DialogFragmentMonthlyPlayer extends DialogFragmentBasedServerData {
	/********************************/
	// UI에 사용하기 위해 ID를 미리 정의한다. ( 클레스 변수 초기화 )
	/********************************/
	String[] keysImageView = { 
		"close", "iconClass", "playerPic0", "playerPic1", "playerPic2", "playerPic3", "playerPic4",
		"playerPic5", "playerPic6", "playerPic7", "playerPic8", "playerPic9" 
	};
	/**
	 * Paired by index with keysImageView, so both arrays must keep the same length and order when
	 * a view is added.
	 */
	int[] resIdsImageView = { 
		R.id.close, R.id.iconClass, R.id.playerPic0, R.id.playerPic1, R.id.playerPic2, R.id.playerPic3, R.id.playerPic4,
		R.id.playerPic5, R.id.playerPic6, R.id.playerPic7, R.id.playerPic8, R.id.playerPic9
	};	

	String[] keysTextView = { 
		"title", "price", "playerDesc", "buy_cancel", "buy_ok", 
		"playerName0", "playerName1", "playerName2", "playerName3", "playerName4",
		"playerName5", "playerName6", "playerName7", "playerName8", "playerName9"
	};
	/**
	 * Paired by index with keysTextView in the same way.
	 */
	int[] resIdsTextView = { 
		R.id.title, R.id.price, R.id.playerDesc, R.id.buy_cancel, R.id.buy_ok,
		R.id.playerName0, R.id.playerName1, R.id.playerName2, R.id.playerName3, R.id.playerName4,
		R.id.playerName5, R.id.playerName6, R.id.playerName7, R.id.playerName8, R.id.playerName9
	};	

	String[] keysRelativeLayout = { 
	};
	/**
	 * Both relative-layout arrays are empty, so setRelativeLayout is given nothing to bind.
	 */
	int[] resIdsRelativeLayout = { 
	};
	
	/********************************/
	// Query Object
	/********************************/
	private QueryAdListPackagePlayer queryAdListPackagePlayer;
	
	public interface BuyCallback {
		public void onBuy(String pid);
	}

	private ActivityGameScreen activityGameScreen;

	private BuyCallback buyCallback;

	private String pid;

	/**
	 * pid goes into the arguments and is read back in onCreateView, while the BuyCallback is held
	 * only in a field.
	 */
	public static DialogFragmentMonthlyPlayer newInstance(String pid, BuyCallback buyCallback) {
		DialogFragmentMonthlyPlayer f = new DialogFragmentMonthlyPlayer();
		// Supply parameters as arguments.
		Bundle args = new Bundle();
		args.putString("pid", pid);
		f.setArguments(args);

		f.setBuyCallback(buyCallback);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.popup_monthly_player, container, false);

		/********************************/
		// UI 에 관련된 함수들을 호출한다.
		/********************************/
		setImageView(view, keysImageView, resIdsImageView);
		setTextView(view, keysTextView, resIdsTextView);
		setRelativeLayout(view, keysRelativeLayout, resIdsRelativeLayout);
					
		/********************************/
		// Query 에 관련된 기초 변수를 설정한다.
		/********************************/
		if(ActivityGameScreen.activityGameScreen != null)
			activityGameScreen = ActivityGameScreen.activityGameScreen;
		else
			activityGameScreen = (ActivityGameScreen) this.getActivity();
		// The query is built with this fragment, whose QuerySuccess receives its reply.
		queryAdListPackagePlayer = new QueryAdListPackagePlayer(this);
			
		/********************************/
		// Argument Data를 얻는다.
		/********************************/
		pid = getArguments().getString("pid");		

		/********************************/
		// UI에 동적으로 수정/설정이 필요한 사항은 동적으로 진행한다.
		/********************************/		
		mapTextView.get("buy_cancel").setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		mapImageView.get("close").setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		mapTextView.get("buy_ok").setOnClickListener(onClickBuy);
		
		// When skuDetails is null, the price text keeps whatever the layout holds.
		CashItem cashItem = activityGameScreen.getCashitemInfo(pid);
		if (cashItem.skuDetails != null) {
			mapTextView.get("price").setText(cashItem.skuDetails.getPrice());
		}
		
		// A pid other than ClassPlayer_5, _6 or _7 leaves packageType and buyCount at 0. In that
		// case no star icon is set, the query asks for type 0 and the button shows 3/3.
		int packageType = 0;
		int buyCount = 0;
		
		if(pid.equals("ClassPlayer_5"))
		{
			packageType = 5;
			buyCount = activityGameScreen.gameData.packageInfo.classPlayer5Count;
			mapImageView.get("iconClass").setImageResource(R.drawable.star_5);
		}else if(pid.equals("ClassPlayer_6"))
		{
			packageType = 6;
			buyCount = activityGameScreen.gameData.packageInfo.classPlayer6Count;
			mapImageView.get("iconClass").setImageResource(R.drawable.star_6);
		}else if(pid.equals("ClassPlayer_7"))
		{
			packageType = 7;
			buyCount = activityGameScreen.gameData.packageInfo.classPlayer7Count;
			mapImageView.get("iconClass").setImageResource(R.drawable.star_7);
		}
		
		String descStr = getResources().getString(R.string.str_Players_Package_Desc);

		// Every occurrence of the marker character in the resource text becomes the package type,
		// e.g. 7 for ClassPlayer_7.
		descStr = descStr.replace("\u24a9", Integer.toString(packageType));
		
		mapTextView.get("playerDesc").setText(descStr);
		// Shows the purchases left out of three: buyCount 1 gives the str_BUY text followed by
		// (2/3).
		mapTextView.get("buy_ok").setText(String.format("%s (%d/3)",getString(R.string.str_BUY),3 - buyCount));
		
		queryAdListPackagePlayer.Query(packageType);

		return view;
	}
	

	@Override
	public void QuerySuccess(String tag) {
		// The tag is compared with the query URL so only this query's reply updates the slots.
		if (queryAdListPackagePlayer.getUrl().equals(tag)) {
			updatePlayerInfo(queryAdListPackagePlayer.serverData.mapDataArraySub.get("listPlayers"));
		}
	}
	
	private void updatePlayerInfo(ArrayList<SERVER_DATA> listPlayer) {
		// Entry i fills playerPic i and playerName i. An entry whose playerPic key has no view in
		// the map is skipped, and the name view with the same index is used whenever the image
		// view exists.
		for (int i = 0; i < listPlayer.size(); i++) {
			final SERVER_DATA  playerData = listPlayer.get(i);
			ImageView playerPic = mapImageView.get("playerPic" + i);

			if (playerPic != null) {
				// Hands the image view, the entry's playerPic value and
				// Define.PLAYER_FACE_CROP_RECT to PlayerImage.
				new PlayerImage(getActivity(), playerPic, playerData.getString("playerPic"), Define.PLAYER_FACE_CROP_RECT);
				mapTextView.get("playerName" + i).setText(playerData.getString("playerName"));

				playerPic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Tapping a face builds a Player from that entry and opens
						// DialogFragmentPlayerOverview with its playerMasterno and true.
						Player player = new Player();
						player.setInfo(playerData);
						
						int playerMasterno = playerData.getInt("playerMasterno");
						
						DialogFragmentPlayerOverview dialog = DialogFragmentPlayerOverview.newInstance(player, playerMasterno, true);
						dialog.show(getFragmentManager(), "playerDialog");

					}
				});
			}
		}
	}

	private View.OnClickListener onClickBuy = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without a callback the tap does nothing and the dialog stays open; otherwise it
			// dismisses first and then reports pid.
			if (buyCallback != null) {
				dismiss();

				buyCallback.onBuy(pid);
			}
		}
	};

		
	public void setBuyCallback(BuyCallback buyCallback) {
		this.buyCallback = buyCallback;
	}
}
