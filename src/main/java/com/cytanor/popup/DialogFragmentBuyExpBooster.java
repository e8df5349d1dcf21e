/*
 * Shows a popup for buying experience boosters of one of four grades with gold. The player steps
 * the amount, sees the fee and submits the purchase to the server. newInstance packs the grade and
 * the player's current holding into arguments, which onCreate reads. onCreateView builds the
 * title, the stepper and the buttons around the shared field numBuy, and every stepper click
 * passes through checkAndSetBuyBall, which clamps numBuy and refreshes the count and fee text. OK
 * compares the fee with the activity's gold, then requestConnectionBuy posts the purchase and
 * mCallback applies the server result to the activity and to the caller's ProcessCallback.
 */
package com.cytanor.popup;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.ToastAnalytics;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityImage;
import com.cytanor.common.VerticalCenterImageSpan;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogFragmentBuyExpBooster extends DialogFragment {
	
	private static final String TAG = DialogFragmentBuyExpBooster.class.getName(); 

	private TextView buyNumTextView;
	private TextView goldChargeTextView; 
	
	private ImageView oneMinusImageView;
	private ImageView onePlusImageView;
	private ImageView tenMinusImageView;
	private ImageView tenPlusImageView;
	
	/**
	 * Grade index 0 to 3, used directly to index BoosterPrice, BoosterOneUnitCount, the icon
	 * letters and the event names, so a value outside that range throws.
	 */
	private int boosterType;
	
	/**
	 * Gold cost of one purchase unit per grade, paired by index with BoosterOneUnitCount.
	 */
	private final int BoosterPrice[] = {1, 1, 1, 4};
	/**
	 * Boosters delivered per purchase unit. numBuy always moves in multiples of this, so grade 0
	 * gives 16 boosters for 1 gold, while grade 3 costs 4 gold per booster.
	 */
	private final int BoosterOneUnitCount[] = {16, 4, 1, 1};
	/**
	 * Reassigned to the newest instance each time onCreate runs.
	 */
	public static DialogFragmentBuyExpBooster dialogBuyBooster; 

	/**
	 * Count of boosters, not of units, chosen to buy; it starts at one unit in onCreateView.
	 */
	private int numBuy;
	
	/**
	 * Gets the server's totals for all four grades after a successful purchase; may be null.
	 */
	private ProcessCallback processCallback;

	private KProgressHUD hud;
	public interface ProcessCallback {
		public void processWithBuy(int numBooster_1, int numBooster_2, int numBooster_3, int numBooster_4);
	}
	
	private int haveCount;	// 사용자가 현재 가지고 있는 수량, 제한수량(9999)초과하여 충전할 수 없도록 제한
	public static final int MAX_NUM_BUY_COUNT = 9999;	/* Booster 최대 구입 수량 */
	public static final int MAX_NUM_OWN_COUNT = 9999;	/* 경험치 Booster 최대 소유 수량 */
	
	/**
	 * The grade and holding travel in the argument Bundle, but the callback is only stored on this
	 * object.
	 */
	public static DialogFragmentBuyExpBooster newInstance(int boosterType, int haveCount, ProcessCallback callback) {
		DialogFragmentBuyExpBooster f = new DialogFragmentBuyExpBooster();

		Bundle args = new Bundle();
		args.putInt("boosterType", boosterType);
		args.putInt("haveCount", haveCount);
		f.setArguments(args);
		f.setProcessCallback(callback);
		
		return f;
	}

	public void setProcessCallback(ProcessCallback processCallback) {
		this.processCallback = processCallback; 
	} 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialogBuyBooster = this; 
		setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);
		
		boosterType = getArguments().getInt("boosterType");
		haveCount = getArguments().getInt("haveCount");
		
		hud = KProgressHUD.create(getActivity())
				.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
				.setDimAmount(0.6f);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_buyball, container, false);
	
		TextView titleText = (TextView)v.findViewById(R.id.title); 
		
		String str_grade[] = {"d", "c", "b", "a"}; 
		// Picks the title icon by grade letter; for example, grade 2 builds the name
		// "xp_b_release".
		Drawable iconDrawable = UtilityAndroid.getAndroidDrawable(getResources(),  String.format("xp_%s_release", str_grade[boosterType]), getActivity().getPackageName());
		float scale = 1.5f; 
		// Scales the icon to 1.5 times its intrinsic size, so a 40x40 drawable is drawn at 60x60.
		iconDrawable.setBounds(0, 0, (int)(iconDrawable.getIntrinsicWidth()*scale), (int)(iconDrawable.getIntrinsicHeight()*scale));
		Spannable word = new SpannableString("   " + getString(R.string.str_Buy_Booster)); 
		// The image span covers only the first of the three leading spaces, which puts the icon
		// before the title text.
		word.setSpan(new VerticalCenterImageSpan(iconDrawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		titleText.setText(word);
		
		
		// title xbutton 
		ImageView closeImgView = (ImageView)v.findViewById(R.id.close); 
		closeImgView.setVisibility(View.VISIBLE);
		closeImgView.setOnClickListener(new View.OnClickListener() {									
			@Override
			public void onClick(View v) {
				GlobalApplication.playEffect(1);
				dismiss();
			}
		});
		
		TextView descriptionText = (TextView)v.findViewById(R.id.descriptionText);
		descriptionText.setText(R.string.str_Buy_Booster_Desc);
		
		buyNumTextView = (TextView)v.findViewById(R.id.ballNumText); 
		// Starts the selection at exactly one purchase unit, the smallest amount
		// checkAndSetBuyBall allows.
		numBuy = BoosterOneUnitCount[boosterType]*1;		// 1:1단위
		buyNumTextView.setText(Integer.toString(numBuy));
		
		goldChargeTextView = (TextView)v.findViewById(R.id.goldChargeText);
		displayGoldChargeText();
		
		oneMinusImageView = (ImageView)v.findViewById(R.id.oneUnitMinus);
		onePlusImageView = (ImageView)v.findViewById(R.id.oneUnitPlus);
		tenMinusImageView = (ImageView)v.findViewById(R.id.tenUnitMinus);
		tenPlusImageView = (ImageView)v.findViewById(R.id.tenUnitPlus);
		
		oneMinusImageView.setOnClickListener(numBallChangeListener);
		onePlusImageView.setOnClickListener(numBallChangeListener);
		tenMinusImageView.setOnClickListener(numBallChangeListener);
		tenPlusImageView.setOnClickListener(numBallChangeListener);
		
		TextView okTextView = (TextView)v.findViewById(R.id.okText);
		TextView cancelTextView = (TextView)v.findViewById(R.id.cancelText);
		
		okTextView.setOnClickListener(new View.OnClickListener() {									
			@Override
			public void onClick(View v) {
				ActivityGameScreen activity = (ActivityGameScreen) getActivity();
				if(activity == null) {
					dismiss();
					return;
				}
				
				GlobalApplication.playEffect(14);
				
				// The fee counts whole units: grade 0 with numBuy 48 is 3 units × 1 = 3 gold, and
				// grade 3 with numBuy 5 is 5 × 4 = 20 gold.
				int feeGold = (numBuy / BoosterOneUnitCount[boosterType]) * BoosterPrice[boosterType];
				// This checks the locally held gold only; when it is short, a shortage popup opens
				// and no request is sent.
				if(activity.gameData.getGold() >= feeGold) {
					requestConnectionBuy();
				}
				else {          
					DialogFragmentShortMoneyGold notEnoughMoneyFragment = DialogFragmentShortMoneyGold.newInstance(1);
					notEnoughMoneyFragment.show(getActivity().getSupportFragmentManager(), "dialog");
				}
			}
		});
		
		cancelTextView.setOnClickListener(new View.OnClickListener() {									
			@Override
			public void onClick(View v) {
				GlobalApplication.playEffect(15);
				dismiss();
			}
		});
		
		boolean isButtonEnable = true;
		oneMinusImageView.setEnabled(isButtonEnable);
		onePlusImageView.setEnabled(isButtonEnable);
		tenMinusImageView.setEnabled(isButtonEnable);
		tenPlusImageView.setEnabled(isButtonEnable);
		okTextView.setEnabled(isButtonEnable);
	
		return v;
	}

	private void requestConnectionBuy() {
		
		// counter is the number of units; when it is zero, nothing is sent and no spinner shows.
		int counter = numBuy / BoosterOneUnitCount[boosterType]; 
		if(counter > 0) {
			Bundle data = new Bundle();
			try {
				// 값을 설정. 
				data.putString("authKey", ((GlobalApplication) GlobalApplication.getGlobalApplicationContext()).authKey);
				data.putInt("boosterIndex", boosterType);
				data.putInt("counter", counter);
			}
			catch(Exception e) {
				e.printStackTrace();
				return;
			}
	
			String url = FBMService.getBaseUrl() + "/player/chargeBooster";
			FBMService.request(url, data, mCallback);
	
			// The spinner starts after the request is issued, and each of the three callback paths
			// dismisses it.
			hud.show();
		}
	}

	
	private HttpClient.HttpCallback mCallback = new HttpClient.HttpCallback() {

		@Override
		public void onSuccess(Object response) {

			hud.dismiss();
			try {
				// resultData is read before resultCode, so a response without it ends in the
				// JSONException handler and no message is shown.
				JSONObject resultData = ((JSONObject) response).getJSONObject("resultData");
				int resultCode = ((JSONObject)response).getInt("resultCode");

				// 100 marks success; any other code shows the server's resultMessage instead.
				if(resultCode == 100)
				{
					if(numBuy > 0) {
						// The purchase sound is posted 500 ms ahead, so it plays after the popup
						// has closed.
						Handler handler = new Handler(); 
						handler.postDelayed(new Runnable() {
					        public void run() {
					        	GlobalApplication.playEffect(11);
					        }
						}, 500);
					}
					
					dismiss();		// 팝업창 종료
					
					// 보유 머니/골드 갱신
					ActivityGameScreen activity = (ActivityGameScreen) getActivity();
					activity.setMoneyGold(resultData.getLong("currMoney"), resultData.getInt("currGold"));
					
					if(processCallback != null) {
						// Hands over the server's totals for all four grades, not only the grade
						// just bought.
						processCallback.processWithBuy(resultData.getInt("skillBooster1"), resultData.getInt("skillBooster2"), 
														resultData.getInt("skillBooster3"), resultData.getInt("skillBooster4"));
					}
					
					String strEventCode[] = {"경험치부스터 D", "경험치부스터 C", "경험치부스터 B", "경험치부스터 A"}; 
					// The analytics value is the booster count numBuy, not the gold spent.
					ToastAnalytics.traceEvent("부스터 구입", strEventCode[boosterType], "", "", numBuy);
					ToastAnalytics.traceGoldConsumption("부스터구입: " +strEventCode[boosterType], numBuy);
					
				}
				else{
					String resultMessage = ((JSONObject)response).getString("resultMessage");
					DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMessage, null, false);
				}
			} 
			catch (JSONException e) { 
				Log.e(TAG, e.getMessage(), e);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int resultCode, String resultMsg) {
			hud.dismiss();
			DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMsg, null, false);
		}

		@Override
		public void onException(Throwable throwable) {
			hud.dismiss();
			// The popup may be closed by now, and a detached fragment has no resources.
			if (getActivity() == null) {
				return;
			}
			String resultMsg = getResources().getString(R.string.str_Server_Error); 
			DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMsg, null, false);
		}
	};
	
	View.OnClickListener numBallChangeListener = new View.OnClickListener() {									
		@Override
		public void onClick(View v) {
			GlobalApplication.playEffect(1);
			
			// Each click moves one or ten units; for grade 0, ten-plus adds 160 boosters.
			int oneUnit = BoosterOneUnitCount[boosterType];
			if(v == oneMinusImageView)
				numBuy -= oneUnit*1;
			else if(v == onePlusImageView)
				numBuy += oneUnit*1;
			else if(v == tenMinusImageView)
				numBuy -= oneUnit*10;
			else if(v == tenPlusImageView)
				numBuy += oneUnit*10;
			
			// Clamps after every step, so the count and fee on screen always show the clamped
			// value.
			checkAndSetBuyBall();
		}
	};
	
	private void displayGoldChargeText() {
		// 해당 표시 준비
		int feeGold = (numBuy / BoosterOneUnitCount[boosterType]) * BoosterPrice[boosterType];
		
		String goldChargeStr = getResources().getString(R.string.str_Gold_Charge);
		// The resource string holds a placeholder character, which is replaced by the fee number.
		String replacedStr = goldChargeStr.replace("\u24A9", Integer.toString(feeGold)); 
		goldChargeTextView.setText(UtilityImage.getMoneyGoldImageText(getActivity().getBaseContext(), replacedStr));
	}
	
	// numBuy에 있는 값에 대해 검증하는 함수로, 해당 값에 대해서 제한된 값을 넘었는지에 따라 최소 혹은 최대값으로 설정한다.
	private void checkAndSetBuyBall() {
		final int minCount = 1;
		
		int maxCount; 
		
		
		// The minimum is checked first, so the maximum is applied only when numBuy is at least one
		// unit.
		if(numBuy < BoosterOneUnitCount[boosterType]*minCount) {	// 최소 구입개수(1:1단위)이하로는 설정불가능 
			numBuy = BoosterOneUnitCount[boosterType]*minCount;
		}
		else {
			/* 제한초과하여 충전할 수 없도록 제한 */
			maxCount = MAX_NUM_OWN_COUNT - haveCount ;
			// Rounds the room left down to whole units: with haveCount 9000 and grade 0, 999 gives
			// 62 units, so maxCount becomes 992 and a numBuy of 1000 is cut to 992.
			int div = maxCount / BoosterOneUnitCount[boosterType]; 
			maxCount = BoosterOneUnitCount[boosterType] * div; 
			if(numBuy > maxCount) {
				numBuy = maxCount;
			}
		}
		
		buyNumTextView.setText(Integer.toString(numBuy));
		
		displayGoldChargeText();
	}
}
