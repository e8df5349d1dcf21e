/*
 * Shows one timeline event from a SERVER_DATA record as a full-screen dialog: a title, a message
 * with its parameters filled in and money and gold images added, up to three pictures, and either
 * an OK button or a pair of close and share buttons. onCreate reads the arguments and decides
 * whether Facebook sharing is offered. onCreateView builds the layout and prepares the result
 * message. onResume applies rewards and plays the event sound only once. The OK listener shows the
 * result message before it dismisses. Sharing sends a screenshot to FacebookMgr, whose result
 * comes back through setShareResult to swap the buttons and grant gold. Each dismissal path calls
 * the dismiss callback 200 ms later through a Handler.
 */
package com.cytanor.popup;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.FacebookMgr;
import com.cytanor.common.PlayerImage;
import com.cytanor.common.ScreenShot;
import com.cytanor.common.ToastAnalytics;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityImage;
import com.cytanor.common.UtilityString;
import com.cytanor.network.server_query.SERVER_DATA;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogFragmentEventView2 extends DialogFragment {
	private static final String TAG = DialogFragmentEventView2.class.getName();
	/**
	 * Lets onResume run updateEventInfo only once per instance, so rewards are not added again
	 * each time the fragment resumes.
	 */
	private boolean initialized = false;
	private TextView closeButton;
	private RelativeLayout shareButton;
	private TextView okButton;
	private TextView messageTextView;
	SERVER_DATA timelineData;

	/**
	 * True when location3 is "F". It selects body_1 and the _full image views; otherwise body_2
	 * and the _not_full views are used.
	 */
	private boolean isFull;
	private int viewType; // View_Dialog 또는 View_Dialog_End
	private Spannable resultStr;											// 결과 메세지
	private boolean isPostFacebook;									    //결과 보상 페이스북 포스팅여부

	/**
	 * Comes from the arguments. When false, updateEventInfo adds no rewards but still plays the
	 * sound.
	 */
	private boolean shouldAddMoney;
	/**
	 * View_Dialog means a result message is still waiting to be shown. The first OK press moves
	 * the dialog to View_Dialog_End, and the next press dismisses it.
	 */
	private final int View_Dialog = 0;
	private final int View_Dialog_End = 1;

	/**
	 * These timeline ids offer Facebook sharing in onCreate. The same values are the cases in
	 * getShareMessage.
	 */
	private final int FACEBOOK_POST_D1_STAY_TIMELINE_ID = 65;
	private final int FACEBOOK_POST_PROMOTION_TIMELINE_ID = 63;
	private final int FACEBOOK_POST_LEAGUE_CHAMP_TIMELINE_ID = 58;
	private final int FACEBOOK_POST_CUP_CHAMP_TIMELINE_ID = 67;
	private final int FACEBOOK_POST_INTER_CHAMP_TIMELINE_ID = 73;
	private final int FACEBOOK_POST_CHAMPS_CHAMP_TIMELINE_ID = 70;
	private final int FACEBOOK_POST_SUPER_CHAMPS_TIMELINE_ID = 76;
	private final int FACEBOOK_POST_SUPER_RUNNERUP_TIMELINE_ID = 77;
	private final int FACEBOOK_POST_SUPER_ROUND_TIMELINE_ID = 78;

	/**
	 * Called 200 ms after dismiss from the close button, from cancel and from the final OK press.
	 */
	private DismissCallback dismissCallback = null;
	public void setDismissCallback(DismissCallback callback) {
		this.dismissCallback = callback;
	}
	/**
	 * Called from setShareResult once FacebookMgr reports a share result.
	 */
	private OnShareCallback onShareCallback = null;
	public void setOnShareCallback(OnShareCallback callback) {
		this.onShareCallback = callback;
	}

	public interface DismissCallback {
		void onDismissDialog();
	}
	public interface OnShareCallback {
		void onShareComplete();
	}

	/**
	 * Overwritten with the newest instance in each onCreate and never cleared here.
	 */
	public static DialogFragmentEventView2 dialogFragmentEventView;
	public DialogFragmentEventView2() {
	}

	/**
	 * Same as the two-argument form with shouldAddMoney set to true.
	 */
	public static DialogFragmentEventView2 newInstance(SERVER_DATA data) {
		DialogFragmentEventView2 f = new DialogFragmentEventView2();

		Bundle args = new Bundle();
		args.putSerializable("sData", data);
		args.putBoolean("shouldAddMoney", true);
		f.setArguments(args);

		return f;
	}

	public static DialogFragmentEventView2 newInstance(SERVER_DATA data, boolean shouldAddMoney) {
		DialogFragmentEventView2 f = new DialogFragmentEventView2();

		Bundle args = new Bundle();
		args.putSerializable("sData", data);
		args.putBoolean("shouldAddMoney", shouldAddMoney);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Publishes this instance through the static field before the arguments are read.
		dialogFragmentEventView = DialogFragmentEventView2.this;
		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		Bundle bundle = this.getArguments();
		// The arguments are read without a null check, so the fragment must be built with
		// newInstance and sData must be present.
		this.timelineData = (SERVER_DATA)bundle.getSerializable("sData");
		this.shouldAddMoney = bundle.getBoolean("shouldAddMoney");
		
		int timeLineId = this.timelineData.getInt("timelineId");
		/*
		Event Template ID
		58 리그챔피언
		63 1부승격
		65 1부잔류
		67 리그컵우승
		70 챔피언스리그우승
		73 인터리그우승
		76 마에스트로컵 우승
		77 마에스트로컵 준우승
		78 마에스트로컵 8강, 4강
		 */
		final Integer[] eventTimeLineId = { 
				FACEBOOK_POST_D1_STAY_TIMELINE_ID,
				FACEBOOK_POST_PROMOTION_TIMELINE_ID,
				FACEBOOK_POST_LEAGUE_CHAMP_TIMELINE_ID,
				FACEBOOK_POST_CUP_CHAMP_TIMELINE_ID,
				FACEBOOK_POST_INTER_CHAMP_TIMELINE_ID,
				FACEBOOK_POST_CHAMPS_CHAMP_TIMELINE_ID,
				FACEBOOK_POST_SUPER_CHAMPS_TIMELINE_ID,
				FACEBOOK_POST_SUPER_RUNNERUP_TIMELINE_ID,
				FACEBOOK_POST_SUPER_ROUND_TIMELINE_ID
		};
		// Arrays.asList over Integer[] lets contains compare boxed values. For example, a
		// timelineId of 70 is found, so the share check follows.
		final List<Integer> list = Arrays.asList(eventTimeLineId);
		
		if(list.contains(timeLineId)) {
			String shareYn = this.timelineData.getString("shareYN");
			// "Y" means the event was already shared, so sharing is turned off. Any other value
			// for a listed id turns it on.
			if(shareYn.equals("Y")) {
				this.isPostFacebook = false; //이미 포스팅함 
			} else  {
				this.isPostFacebook = true;
			}
		} else {
			this.isPostFacebook = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The same frameless, translucent full-screen theme as set in onCreate.
		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		// The theme and style come from setStyle calls made before the view is inflated.
		View view = inflater.inflate(R.layout.popup_event_view, container, false);

		// 타이틀 
		TextView titleText = (TextView) view.findViewById(R.id.title);
		titleText.setText(this.timelineData.getString("title"));
		// 메시지 
		HashMap<String, String> mapMessageParam = UtilityString.getMessageParamHashMap( this.timelineData.getString("messageParam") );
		this.messageTextView = (TextView)view.findViewById(R.id.timelineMessage);
		String sourceString = this.timelineData.getString("popup");
		
		Spannable spannable = UtilityString.replaceMessageParamValue(sourceString, mapMessageParam);
		// Substitution runs before gold and money images are added, so inserted values are also
		// scanned for money tokens.
		Spannable messageSpanMoney = UtilityImage.getMoneyGoldImageText(this.getActivity(), spannable);
		messageTextView.setText( messageSpanMoney );

		String location3 = this.timelineData.getString("location3");
		// Any value other than "F", including an empty one, selects the not-full layout.
		if( location3.equals("F") ) this.isFull = true;
		else this.isFull = false;

		{
			// 이미지 1
			String location1 = this.timelineData.getString("location1");
			String pic1 = this.timelineData.getString("pic1");

			ImageView picImg1 = (ImageView)view.findViewById(R.id.picImg1);
			if( location1.equals("L") ) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) picImg1.getLayoutParams();
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				// Converts -20 dp to pixels. At density 2.0, -40 + 0.5 = -39.5, which the cast
				// truncates toward zero to -39, pulling the image past the left edge.
				int sizeInPx = (int) (-20 * getResources().getDisplayMetrics().density + 0.5);
				layoutParams.leftMargin = sizeInPx;
				picImg1.setLayoutParams(layoutParams);
			} else if( location1.equals("R") ) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) picImg1.getLayoutParams();
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				// Same conversion with -40 dp. At density 3.0 this gives -119.5, truncated to
				// -119, applied as a right margin.
				int sizeInPx = (int) (-40 * getResources().getDisplayMetrics().density + 0.5);
				layoutParams.rightMargin = sizeInPx;
				picImg1.setLayoutParams(layoutParams);
			}

			// A value containing http: or https: is loaded as a URL through Glide. Anything else
			// is passed to PlayerImage, and isMainPic becomes false when a pic2 image is also
			// present.
			if( pic1 != null && pic1.length()>0 ) {
				if( pic1.contains("http:") || pic1.contains("https:") ) {
					Glide.with(getActivity()).load(pic1).into( picImg1 );
				} else {
					boolean isMainPic = true;
					if( timelineData.getString("pic2").length() > 0 ) isMainPic = false;

					new PlayerImage(getActivity(), picImg1, pic1, isMainPic);
				}
			} else {
				picImg1.setVisibility(View.INVISIBLE);
			}
		}
		{
			// 이미지 2 (event)
			String pic2 = this.timelineData.getString("pic2");

			ImageView picImg2 = null;
			if( isFull ) picImg2 = (ImageView)view.findViewById(R.id.picImg2_full);
			else picImg2 = (ImageView)view.findViewById(R.id.picImg2_not_full);

			if( pic2 != null && pic2.length()>0 ) {
				// Builds a drawable resource name. For example, "uniform_3.png" becomes
				// "uniform_3" and then "uniform_event_3".
				if( pic2.contains(".png") ) {
					pic2 = pic2.replace(".png", "");
				}
				// uniform_
				if( pic2.contains("uniform_") ) {
					pic2 = pic2.replace("uniform_", "uniform_event_");
				}

				Drawable drawable2 = UtilityAndroid.getAndroidDrawable(getResources(), pic2, getActivity().getPackageName());
				picImg2.setImageDrawable(drawable2);
			} else {
				picImg2.setVisibility(View.INVISIBLE);
			}
		}
		{
			// 이미지 3 (Facility)
			String pic3 = this.timelineData.getString("pic3");

			ImageView picImg3 = null;
			if( isFull ) picImg3 = (ImageView)view.findViewById(R.id.picImg3_full);
			else picImg3 = (ImageView)view.findViewById(R.id.picImg3_not_full);

			if( pic3 != null && pic3.length()>0 ) {
				// Normalises to a resource name. For example, "1001.PNG" becomes "1001.png", then
				// "1001", then "event_facility_1001", because facility codes start with 1. Other
				// names are used as they are after lowercasing.
				pic3 = pic3.toLowerCase();
				if( pic3.contains(".png") ) pic3 = pic3.replace(".png", "");
				if( pic3.charAt(0)=='1' ) pic3 = "event_facility_"+pic3; // 시설코드는 1로시작
				Drawable drawable3 = UtilityAndroid.getAndroidDrawable(getResources(), pic3, getActivity().getPackageName());
				picImg3.setImageDrawable(drawable3);
			} else {
				picImg3.setVisibility(View.INVISIBLE);
			}
		}

		RelativeLayout body1 = (RelativeLayout)view.findViewById(R.id.body_1);
		RelativeLayout body2 = (RelativeLayout)view.findViewById(R.id.body_2);

		// Only one of the two bodies is visible, matching which image views were filled above.
		if( isFull ) {
			body1.setVisibility(View.VISIBLE);
			body2.setVisibility(View.GONE);
		} else {
			body1.setVisibility(View.GONE);
			body2.setVisibility(View.VISIBLE);
		}


		// 두번째팝업 메시지 
		String resultMessage = this.timelineData.getString("resultMessage");
		// With a result message the dialog has two stages. {Honor} is replaced with rewardHonor
		// before the parameter map is applied.
		if( resultMessage!=null && resultMessage.length()>0 ) {
			this.viewType = View_Dialog;

			sourceString = this.timelineData.getString("resultMessage");
			if( sourceString.contains("{Honor}") ) {
				sourceString = sourceString.replace("{Honor}", this.timelineData.getString("rewardHonor"));
			}
			Spannable messageSpan = UtilityString.replaceMessageParamValue(sourceString, mapMessageParam);
			Spannable messageSpanGold = UtilityImage.getMoneyGoldImageText(this.getActivity(), messageSpan);
			this.resultStr = messageSpanGold;
		} else {
			this.viewType = View_Dialog_End;
			sourceString = this.timelineData.getString("popup");
			Spannable messageSpan = UtilityString.replaceMessageParamValue(sourceString, mapMessageParam);
			this.resultStr = messageSpan;
		}

		this.closeButton = (TextView)view.findViewById(R.id.closePopup);
		this.shareButton = (RelativeLayout)view.findViewById(R.id.buttonShare);
		this.okButton = (TextView)view.findViewById(R.id.okPopup);
		// In share mode, close and share are shown and OK is hidden. OK gets its listener only
		// later, in setShareResult.
		if (this.isPostFacebook) {
			this.closeButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					GlobalApplication.playEffect(1);
					dismiss();
					if (dismissCallback != null) {
						// The Handler is tied to the looper of the click thread. The callback runs
						// 200 ms after dismiss rather than inside it.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								dismissCallback.onDismissDialog();
							}
						}, 200);
					}
				}
			});
			this.shareButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					GlobalApplication.playEffect(1);
					shareScreenShotToFacebook();
				}
			});
			this.closeButton.setVisibility(View.VISIBLE);
			this.shareButton.setVisibility(View.VISIBLE);
			this.okButton.setVisibility(View.GONE);
		} else {
			this.okButton.setOnClickListener(OnOKClickListener);
			this.closeButton.setVisibility(View.GONE);
			this.shareButton.setVisibility(View.GONE);
			this.okButton.setVisibility(View.VISIBLE);
		}
		// Must run after viewType is set above, since the label depends on it.
		this.updateButtonLabel();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Guards against onResume running again, for example after the share popup covers and
		// uncovers the dialog.
		if( this.initialized ) return;

		this.updateEventInfo();
		this.initialized = true;
	}

	private void updateEventInfo() {
		// add money		
		if( this.shouldAddMoney && ActivityGameScreen.activityGameScreen != null ) {
			long rewardMoney = this.timelineData.getLong("rewardMoney");
			int rewardGold = this.timelineData.getInt("rewardGold");
			int rewardHonor = this.timelineData.getInt("rewardHonor");
			ActivityGameScreen activityGameScreen = ActivityGameScreen.activityGameScreen;
	
			long curMoney = activityGameScreen.gameData.getMoney();
			int gold = activityGameScreen.gameData.getGold();
			long honor = activityGameScreen.gameData.getHonor();
			
			activityGameScreen.setResource(curMoney + rewardMoney, gold + rewardGold, honor + rewardHonor);
			
			int timeLineId = this.timelineData.getInt("timelineId");
			//로그추가 사유 : 타임라인[ID값]
			if (rewardGold > 0) {
				ToastAnalytics.traceGoldAcquisition("타임라인: ID_"+timeLineId, rewardGold);
			}
			if (rewardHonor > 0) {
				ToastAnalytics.traceHonorAcquisition("타임라인: ID_"+timeLineId, rewardHonor);
			}
		}

		// 특별한 이펙트가 있는가 ?
		int soundType = this.timelineData.getInt("sound"); // 0 일반, 1 playEffect(18), 2 이적성공, 3 이적실패;
		switch( soundType ) {
		case 1:
			// 실패
			GlobalApplication.playEffect(18);
			break;
		case 2:
			// 이적성공
			GlobalApplication.playEffect(17);
			break;
		case 3:
			// 이적실패
			GlobalApplication.playEffect(16);
			break;
		default:
			// default sound
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Back press or a touch outside the dialog dismisses it and notifies the callback, the
		// same way the close button does.
		this.dismiss();
		if( dismissCallback != null ) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismissCallback.onDismissDialog();
				}
			}, 200);
		}
	}

	/**
	 * OK shows the OK label while a result message waits, and the close label otherwise.
	 */
	private void updateButtonLabel() {
		if( viewType==View_Dialog ) {
			this.okButton.setText( R.string.str_OK );
		} else if( viewType==View_Dialog_End ) {
			this.okButton.setText( R.string.str_Close_Popup );
		}
	}

	/**
	 * The first press in View_Dialog swaps the message text to resultStr and relabels the button
	 * without closing. A later press dismisses.
	 */
	private View.OnClickListener OnOKClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			GlobalApplication.playEffect(1);
			if( viewType==View_Dialog ) {
				viewType = View_Dialog_End;

				messageTextView.setText( resultStr );
				updateButtonLabel();

			} else {
				dismiss();
				if( dismissCallback != null ) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							dismissCallback.onDismissDialog();
						}
					}, 200);
				}
			}
		}
	};

	/**
	 * The screenshot is taken from the activity while this dialog is on screen. FacebookMgr
	 * receives timelineno rather than timelineId. Its static dismiss callback is registered after
	 * the upload popup is shown and passes the result to setShareResult.
	 */
	private void shareScreenShotToFacebook() {
		String message = getShareMessage();
		Bitmap m_bitMap = ScreenShot.takeScreenshotBitmap(getActivity());
		FacebookMgr.getInstance().onShowUploadPopup(message, m_bitMap, this.timelineData.getInt("timelineno"));
		FacebookMgr.setDismissCallback(new FacebookMgr.DismissCallback() {
			@Override
			public void onDismissFaccBook(JSONObject result) {
				setShareResult(result);
			}
		});
	}

	/**
	 * Picks a string template by timelineId and fills its placeholders. Ids outside the share set
	 * return "" and skip the shared replacements below.
	 */
	public String getShareMessage(){
		String message ="";
		int timelineId = this.timelineData.getInt("timelineId");
		switch(timelineId){
		case FACEBOOK_POST_PROMOTION_TIMELINE_ID:
			message = this.getResources().getString(R.string.str_Promoted_to_upper_league); 
			break;
		case FACEBOOK_POST_D1_STAY_TIMELINE_ID:
			message = this.getResources().getString(R.string.str_Stayed_to_league);
			message  =message.replace("{Div}",this.timelineData.getString("leagueName"));
			break;
		case FACEBOOK_POST_LEAGUE_CHAMP_TIMELINE_ID:
			message = this.getResources().getString(R.string.str_League_Champion);		
			message  =message.replace("{Div}",this.timelineData.getString("leagueName"));
			break;
		case FACEBOOK_POST_CUP_CHAMP_TIMELINE_ID:
			message = this.getResources().getString(R.string.str_League_Cup_Champion);
			message  =message.replace("{DCup}",this.timelineData.getString("leagueCupName"));
			break;
		case FACEBOOK_POST_CHAMPS_CHAMP_TIMELINE_ID:
			message = this.getResources().getString(R.string.str_Champs_Champion);	
			message  =message.replace("{CL}",this.timelineData.getString("championsLeagueName"));
			break;
		case FACEBOOK_POST_INTER_CHAMP_TIMELINE_ID:
			message = this.getResources().getString(R.string.str_InterLeague_Champion);
			message  =message.replace("{IL}",this.timelineData.getString("interLeagueName"));
			break;
		case FACEBOOK_POST_SUPER_CHAMPS_TIMELINE_ID:
			message = this.getResources().getString(R.string.str_Maestro_Cup_Winner);
			break;
		case FACEBOOK_POST_SUPER_RUNNERUP_TIMELINE_ID:
			message = this.getResources().getString(R.string.str_Maestro_Cup_Runner_Up);
			break;
		case FACEBOOK_POST_SUPER_ROUND_TIMELINE_ID:
			message = this.getResources().getString(R.string.str_Maestro_Cup_result);	
			message  =message.replace("{Round}",this.timelineData.getString("maestroCupRoundno"));
			break;
		}
		if (message.length() > 0 ) {
			message = message.replace("{AppName}",this.getResources().getString(R.string.app_name));
			// Any exception here, such as a null user name, leaves {UserName} unreplaced while the
			// other replacements still apply.
			try {
				message = message.replace("{UserName}",GlobalApplication.getGlobalApplicationContext().fbUserName);
			} catch (Exception e){
			}
			// Needs the static game screen and its gameData to be non-null.
			message = message.replace("{ClubName}", ActivityGameScreen.activityGameScreen.gameData.clubName);
		}
		return message;
	}

	/**
	 * Switches the dialog to OK mode whatever the result holds. onShareCallback fires before the
	 * result is parsed, so it runs even when no reward follows.
	 */
	private void setShareResult(JSONObject result) {
		this.closeButton.setVisibility(View.GONE);
		this.shareButton.setVisibility(View.GONE);
		this.okButton.setVisibility(View.VISIBLE);
		this.okButton.setOnClickListener(OnOKClickListener);
		if (this.onShareCallback != null) {
			this.onShareCallback.onShareComplete();
		}
		try {
			// If rewardGold is missing, a JSONException is logged and neither the reward popup nor
			// the gold grant happens.
			int rewardGold = result.getInt("rewardGold");
			final int amount = rewardGold;
			int firstValue = 0;
			String titleStr = getResources().getString(R.string.str_Share_Rewards).toUpperCase();
			String amountStr = getResources().getString(R.string.str_Amount);
			// Receives the upper-cased title, the amount label, a starting value of 0 and the gold
			// amount.
			DialogFragmentResultReward dfResultReward = DialogFragmentResultReward.newInstance(
					titleStr, amountStr,
					firstValue, amount, false, 1500);
			dfResultReward.show(ActivityGameScreen.activityGameScreen.getSupportFragmentManager(), "dialog");
			ActivityGameScreen activityGameScreen = ActivityGameScreen.activityGameScreen;
			int gold = activityGameScreen.gameData.getGold();
			// Gold is added to the current total after the reward popup is shown, and the grant is
			// then recorded in analytics.
			activityGameScreen.setGold(gold + rewardGold);	
			ToastAnalytics.traceGoldAcquisition("페이스북공유", rewardGold);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(), e);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
