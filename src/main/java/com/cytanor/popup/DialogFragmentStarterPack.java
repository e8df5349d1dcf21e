/*
 * Starter-pack purchase pop-up whose layout views are collected by key through the base class's
 * setImageView, setTextView and setRelativeLayout, then read back from mapImageView and
 * mapTextView. The pack id travels in the arguments. onCreateView reads the id, fills price and
 * name from the store details of the matching cash item, and then fills level, counts, icon,
 * description and agent picture for the two known ids. Cancel and close only dismiss, while buy
 * dismisses and hands the id to the BuyCallback.
 */
package com.cytanor.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytanor.ActivityGameScreen;
import com.cytanor.R;
import com.cytanor.common.PlayerImage;
import com.cytanor.define.Define;
import com.cytanor.model.CashItem;

public class DialogFragmentStarterPack extends DialogFragmentBasedServerData {

	/**
	 * Callback interface when player choose to buy item
	 */
	public interface BuyCallback {
		public void onBuy(String pid);
	}

	/**
	 * Keys used to fetch views from mapImageView, listed in the same order as the view ids in the
	 * next array.
	 */
	String[] keysImageView =
			new String[] {"close", "iconPack", "playerPic", "imgBooster"};
	int[] resIdsImageView =
			new int[] {R.id.close, R.id.iconPack, R.id.playerPic, R.id.imgBooster};

	/**
	 * Text-view keys in the same order as the ids below; buy_cancel, buy_ok, price, packageName
	 * and the pack fields are read back later.
	 */
	String[] keysTextView =
			new String[] {"title", "buy_cancel",
					"buy_ok", "packageName", "price",
					"packageDesc", "agentLevel", "agentCount",
					"boosterCount", "ballCount"};
	int[] resIdsTextView =
			new int[] {R.id.title, R.id.buy_cancel,
					R.id.buy_ok, R.id.packageName, R.id.price,
					R.id.packageDesc, R.id.agentLevel, R.id.agentCount,
					R.id.boosterCount, R.id.ballCount};

	/**
	 * No relative layouts are needed, so both arrays are empty.
	 */
	String[] keysRelativeLayout = new String[] {};
	int[] resIdsRelativeLayout = new int[] {};

	private ActivityGameScreen activityGameScreen;
	private BuyCallback buyCallback;
	private String pid;

	/**
	 * Create a new instance of DialogFragmentStarterPack, providing "pid" as
	 *        an argument.
	 */
	public static DialogFragmentStarterPack newInstance(String pid, BuyCallback buyCallback) {
		DialogFragmentStarterPack f = new DialogFragmentStarterPack();

		Bundle args = new Bundle();
		// Only the pid goes into the arguments; the callback is kept in a field.
		args.putString("pid", pid);
		f.setArguments(args);

		f.setBuyCallback(buyCallback);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// load layout
		View view = inflater.inflate(R.layout.popup_starter_pack, container, false);

		// These calls must run before any mapImageView or mapTextView lookup below.
		setImageView(view, keysImageView, resIdsImageView);
		setTextView(view, keysTextView, resIdsTextView);
		setRelativeLayout(view, keysRelativeLayout, resIdsRelativeLayout);

		// game screen activity, falling back to the hosting activity
		if (ActivityGameScreen.activityGameScreen != null)
			this.activityGameScreen = ActivityGameScreen.activityGameScreen;
		else
			this.activityGameScreen = (ActivityGameScreen) getActivity();

		Bundle bundle = getArguments();
		this.pid = bundle.getString("pid");

		// cancel button
		mapTextView.get("buy_cancel").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// close button
		mapImageView.get("close").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// buy button
		mapTextView.get("buy_ok").setOnClickListener(onClickBuy);

		// setup information
		CashItem cashItem =	ActivityGameScreen.getCashitemInfo(pid);
		// Without store details, price and name keep their layout text.
		if(cashItem.skuDetails!=null) {
			mapTextView.get("price").setText(cashItem.skuDetails.getPrice());
			String title = cashItem.skuDetails.getTitle();
			// If the title has a '(', the name is cut one character before the last one, dropping
			// the bracketed part and the space before it; for example, "Starter Pack (X)" becomes
			// "Starter Pack".
			int suffixStart = title.lastIndexOf("(");
			if (suffixStart > -1) {
				mapTextView.get("packageName").setText(title.substring(0, suffixStart-1));
			} else {
				mapTextView.get("packageName").setText(title);
			}
		}

		// Only these two ids get pack-specific content; any other pid leaves those fields as laid
		// out.
		if(pid.equals("StarterPack_300")) {
			mapTextView.get("agentLevel").setText("Lv.2 Agent");
			mapTextView.get("boosterCount").setText("x50");
			mapTextView.get("ballCount").setText("x100");
			mapImageView.get("iconPack").setImageResource(R.drawable.start_p);
			mapTextView.get("packageDesc").setText(getString(R.string.str_Starter_Pack_P_Desc));

			new PlayerImage(this.getActivity(), mapImageView.get("playerPic"), "00701e51200", Define.PLAYER_FACE_CROP_RECT);
		} else if(pid.equals("StarterPack_100")) {
			mapTextView.get("agentLevel").setText("Lv.1 Agent");
			mapTextView.get("boosterCount").setText("x15");
			mapTextView.get("ballCount").setText("x30");
			mapImageView.get("iconPack").setImageResource(R.drawable.start_n);
			mapTextView.get("packageDesc").setText(getString(R.string.str_Starter_Pack_Desc));

			new PlayerImage(this.getActivity(), mapImageView.get("playerPic"), "00700z60500", Define.PLAYER_FACE_CROP_RECT);
		}

		return view;
	}

	private View.OnClickListener onClickBuy = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// With no callback set, buy does nothing, not even dismiss.
			if(DialogFragmentStarterPack.this.buyCallback!=null) {
				dismiss();
				buyCallback.onBuy(pid);
			}
		}
	};

	public void setBuyCallback(BuyCallback buyCallback) {
		this.buyCallback = buyCallback;
	}
}
