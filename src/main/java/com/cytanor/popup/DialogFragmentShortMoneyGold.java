/*
 * Pop-up shown when the player lacks money or gold: the money view tells how much gold would cover
 * the missing money, and the gold view offers to open the shop. The view type and needed money
 * travel in the fragment arguments and are read back in onCreate. onCreateView computes
 * goldForMoney from them and the host activity's gameData, then wires the buttons. Pressing OK in
 * the money view either dismisses and, after a short delay, calls the OK listener, or, if the
 * player's gold is below goldForMoney, animates across to the gold view. Listeners are kept only
 * in fields, not in the arguments.
 */
package com.cytanor.popup;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityImage;

public class DialogFragmentShortMoneyGold extends DialogFragment {
	private static final String TAG = DialogFragmentShortMoneyGold.class.getName();

	// view type
	public static final int TypeShortMoney = 0;
	/**
	 * Values for viewType, passed to newInstance; any other value leaves both boxes with the
	 * visibility set in the layout.
	 */
	public static final int TypeShortGold = 1;

	private int viewType;
	private long needMoney;
	/**
	 * Gold needed to cover the money shortfall at one gold per 1,000,000 money, rounded up; set in
	 * onCreateView and compared with the player's gold when OK is pressed.
	 */
	private int goldForMoney;

	private TextView shortMoneyText;
	private TextView shortGoldText;

	private View viewMoney;
	private View viewGold;

	// callback
	public interface OnOKClickListener {
		public abstract void onDialogOKClick();
	}
	/**
	 * Optional; when null, an OK press with enough gold only dismisses the dialog.
	 */
	private OnOKClickListener okListener = null;

	public interface OnCancelClickListener {
		public abstract void onDialogCancelClick();
	}
	/**
	 * Optional; when null, either cancel button only dismisses the dialog.
	 */
	private OnCancelClickListener cancelListener = null;

	// activity game screen
	private ActivityGameScreen activity;

	/**
	 * Create a new instance of DialogFragmentShortMoneyGold, providing "viewType" and "needMoney" as
	 *        an argument.
	 */
	public static DialogFragmentShortMoneyGold newInstance(int viewType, long needMoney, OnOKClickListener okListener, OnCancelClickListener cancelListener) {
		// viewType and needMoney go into the arguments so onCreate can read them back; the
		// listeners are set directly on the instance.
		DialogFragmentShortMoneyGold f = new DialogFragmentShortMoneyGold();

		Bundle args = new Bundle();
		args.putInt("viewType", viewType);
		args.putLong("needMoney", needMoney);
		f.setArguments(args);

		f.setOKListener(okListener);
		f.setCancelListener(cancelListener);

		return f;
	}

	/**
	 * Create a new instance of DialogFragmentShortMoneyGold without listeners
	 */
	public static DialogFragmentShortMoneyGold newInstance(int viewType) {
		DialogFragmentShortMoneyGold f = new DialogFragmentShortMoneyGold();

		Bundle args = new Bundle();
		args.putInt("viewType", viewType);
		// With needMoney 0 and a money balance that is not negative, the shortfall is zero or
		// below, so goldForMoney comes out at most 0.
		args.putLong("needMoney", 0);
		f.setArguments(args);

		f.setOKListener(null);
		f.setCancelListener(null);

		return f;
	}

	public void setOKListener(OnOKClickListener listener) {
		okListener = listener;
	}

	public void setCancelListener(OnCancelClickListener listener) {
		cancelListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.DialogTheme);

		Bundle bundle = getArguments();
		viewType = bundle.getInt("viewType");
		needMoney = bundle.getLong("needMoney");

		// The host must be an ActivityGameScreen, or this cast throws; its gameData supplies money
		// and gold, and it opens the shop.
		activity = (ActivityGameScreen) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// load layout
		View v = inflater.inflate(R.layout.popup_not_enough_money, container, false);

		// calculate short gold
		goldForMoney = getRequiredGoldForMoney(needMoney);

		// short money
		this.shortMoneyText = (TextView) v.findViewById(R.id.shortMoney);
		// short gold
		this.shortGoldText = (TextView) v.findViewById(R.id.shortGold);

		String goldChargeStr = getResources().getString(R.string.str_Short_gold);
		// Unlike the money text, the gold text has no value substituted into it.
		shortGoldText.setText(UtilityImage.getMoneyGoldImageText(this.getActivity().getBaseContext(), goldChargeStr));

		// ok button to "use gold for money"
		TextView okMoney = (TextView) v.findViewById(R.id.ok);
		okMoney.setOnClickListener(this.onOKListener);
		// cancel button to "use gold for money"
		TextView cancelMoney = (TextView) v.findViewById(R.id.cancel);
		cancelMoney.setOnClickListener(this.onCancelListener);
		// ok button to "buy gold"
		TextView okGold = (TextView) v.findViewById(R.id.okBuyGold);
		// The gold box's OK opens the shop instead of calling okListener.
		okGold.setOnClickListener(this.onOkBuyGoldListener);
		// cancel button to "buy gold"
		TextView cancelGold = (TextView) v.findViewById(R.id.cancelBuyGold);
		// Both cancel buttons share onCancelListener, so either one dismisses the dialog and
		// notifies the cancel listener.
		cancelGold.setOnClickListener(this.onCancelListener);

		// views for show/(hide animation)
		viewMoney = v.findViewById(R.id.usegold_box);
		viewGold = v.findViewById(R.id.buygold_box);

		// initialize view type
		if (viewType == TypeShortMoney) {
			viewMoney.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the gold box's space in the layout while the money
			// box is shown.
			viewGold.setVisibility(View.INVISIBLE);
			// Only the money view fills in the shortfall text, since goldForMoney is shown only
			// there.
			this.initNeedMoneyView();
		}
		else if (viewType == TypeShortGold) {
			// In the gold view the money box is removed from the layout entirely with GONE.
			viewMoney.setVisibility(View.GONE);
			viewGold.setVisibility(View.VISIBLE);
		}

		GlobalApplication.playEffect(2);

		return v;
	}

	private void initNeedMoneyView() {
		// short text
		String moneyChargeStr = getResources().getString(R.string.str_Short_money);
		// Every occurrence of the placeholder character in the resource string is replaced by
		// goldForMoney; for example, a shortfall of 1,500,000 money shows as 2.
		String replacedStr = moneyChargeStr.replace("\u24a9", Integer.toString(goldForMoney));
		shortMoneyText.setText(UtilityImage.getMoneyGoldImageText(this.getActivity().getBaseContext(), replacedStr));
	}

	/**
	 * This is the functionality that will happen when "ok" button is pressed
	 */
	private View.OnClickListener onOKListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GlobalApplication.playEffect(14);
			// Gold is checked at press time; with too little gold the dialog stays open and
			// switches to the buy-gold box instead of dismissing.
			if (goldForMoney > activity.gameData.getGold())
				showBuyGoldAnimation();
			else {
				dismiss();
				if(okListener != null) {
					// The callback is posted 100 ms later through a Handler on the click's thread,
					// so it runs after dismiss has returned.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							okListener.onDialogOKClick();
						}
					}, 100);
				}
			}
		}
	};

	/**
	 * This is the functionality that will happen when "cancel" button is pressed
	 */
	private View.OnClickListener onCancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GlobalApplication.playEffect(15);
			dismiss();
			// Same 100 ms delayed notification as OK; with no cancel listener the button only
			// dismisses.
			if(cancelListener != null) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						cancelListener.onDialogCancelClick();
					}
				}, 100);
			}
		}
	};

	/**
	 * This is the functionality that will happen when "ok" button is pressed in gold view
	 */
	private View.OnClickListener onOkBuyGoldListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GlobalApplication.playEffect(14);
			dismiss();
			// The shop is started on the host activity right after the dismiss, with no delay and
			// no listener call.
			activity.startShopPopup();
		}
	};

	/**
	 * Show buy gold animation
	 */
	private void showBuyGoldAnimation() {
		// The money box shrinks and fades out first; only when that ends is it set GONE and the
		// gold box shown and grown in, so the two boxes never animate at the same time.
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.shrink_fade_out_center);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				Animation animationShow = AnimationUtils.loadAnimation(getActivity(), R.anim.grow_fade_in_center);
				viewMoney.setVisibility(View.GONE);
				viewGold.setVisibility(View.VISIBLE);
				viewGold.startAnimation(animationShow);
			}
		});
		viewMoney.startAnimation(animation);
	}

	/**
	 * Get required gold
	 */
	private int getRequiredGoldForMoney(long money) {
		// Shortfall is the needed money minus the money held; for example, needing 2,500,000 with
		// 1,000,000 held gives 1,500,000, and 1.5 rounds up to 2 gold. If the player already holds
		// enough, the result is 0 or below, e.g. -1,500,000 gives -1.
		long requireMoney = money - activity.gameData.getMoney();

		// short money
		int require_gold = (int) Math.ceil(requireMoney / (double)1000000);

		return require_gold;
	}
}
