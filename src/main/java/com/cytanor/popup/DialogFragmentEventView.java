/*
 * Shows a popup for one timeline event, built from a SERVER_DATA record passed in the fragment
 * arguments. onCreate reads the record and decides whether to offer sharing; onCreateView fills in
 * the title, message, up to three images and the buttons; onResume credits the rewards and plays a
 * sound once. When a result message exists, the popup has two steps: the first OK press swaps the
 * text to resultStr and relabels the button, and the next press dismisses. Each dismiss path calls
 * the DismissCallback 200 ms later through a Handler, and a finished share goes through
 * setShareResult, which credits the gold it returns.
 */
package com.cytanor.popup;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.AccessToken;
import com.facebook.login.LoginResult;
import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.FacebookMgr;
import com.cytanor.common.GooglePlayServiceMgr;
import com.cytanor.common.PlayerImage;
import com.cytanor.common.ScreenShot;
import com.cytanor.common.ToastAnalytics;
import com.cytanor.common.UtilityImage;
import com.cytanor.common.UtilityString;
import com.cytanor.network.server_query.SERVER_DATA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Arguments must hold "sData" and "shouldAddMoney", so instances should come from newInstance; the
 * framework uses the empty constructor to recreate the fragment from those arguments.
 */
public class DialogFragmentEventView extends DialogFragment {
	/******************************   variablle  *******************************/
	private static final String TAG = DialogFragmentEventView.class.getName();
	/**
	 * Keeps updateEventInfo to a single run per instance, because onResume runs again each time
	 * the fragment returns to the foreground.
	 */
	private boolean initialized = false;
	SERVER_DATA timelineData;
	private RelativeLayout shareButton;
	private TextView closeButton;
	private TextView okButton;
	private TextView messageTextView;
	/**
	 * View_Dialog (0) means the result text is still pending; View_Dialog_End (1) means the next
	 * OK press dismisses.
	 */
	private int viewType;
	/**
	 * When false, no rewards are credited and the shoot MVP achievement is not incremented.
	 */
	private boolean shouldAddMoney;
	/**
	 * Overwritten by every onCreate, so it refers to the most recently created instance; nothing
	 * here clears it.
	 */
	public static DialogFragmentEventView dialogFragmentEventView;
	/**
	 * Decides whether Close and Share are shown instead of OK.
	 */
	private boolean isPostFacebook;
	/**
	 * True when location3 is "F"; this selects body_1 and the *_full image views, otherwise body_2
	 * and the *_not_full ones.
	 */
	private boolean isFull;
	private final int View_Dialog = 0, View_Dialog_End = 1;

	/**
	 * Text for the second step, swapped in by OnOKClickListener.
	 */
	private Spannable resultStr;

	private DismissCallback dismissCallback = null;

	public interface DismissCallback {
		void onDismissDialog();
	}

	public void setDismissCallback(DismissCallback callback){
		dismissCallback = callback;
	}

	public void setOnShareCallback(OnShareCallback callback){
		onShareCallback = callback;
	}
	/******************************   variablle  *******************************/

	public static DialogFragmentEventView newInstance(SERVER_DATA timelineData) {
		// Defaults shouldAddMoney to true, so a popup built this way grants its rewards.
		DialogFragmentEventView frag = new DialogFragmentEventView();
		Bundle sData = new Bundle();   // Bundle: Hashmap - like object. (Pass the data between the pages)
		sData.putSerializable("sData", timelineData);
		sData.putBoolean("shouldAddMoney", true);
		frag.setArguments(sData);
		return frag;
	}

	public static DialogFragmentEventView newInstance(SERVER_DATA timelineData, boolean shouldAddMoney) {
		DialogFragmentEventView frag = new DialogFragmentEventView();
		Bundle bundle = new Bundle();
		bundle.putSerializable("sData", timelineData);
		bundle.putBoolean("shouldAddMoney", shouldAddMoney);
		frag.setArguments(bundle);
		return frag;
	}

	public DialogFragmentEventView() {
		
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogFragmentEventView = this;
        
 		setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);
	    
 		Bundle bundle = getArguments(); // getting fragment arguments
 		// Assumes arguments were set through newInstance; a null bundle would throw here.
 		timelineData = (SERVER_DATA) bundle.getSerializable("sData");

		shouldAddMoney = bundle.getBoolean("shouldAddMoney");
		// Timelines that can be shared on Facebook (unless already shared).
 		{
 			final int FACEBOOK_POST_D1_STAY_TIMELINE_ID = 65;
 			final int FACEBOOK_POST_PROMOTION_TIMELINE_ID = 63;
 			final int FACEBOOK_POST_LEAGUE_CHAMP_TIMELINE_ID = 58;
 			final int FACEBOOK_POST_CUP_CHAMP_TIMELINE_ID = 67;
 			final int FACEBOOK_POST_INTER_CHAMP_TIMELINE_ID = 73;
 			final int FACEBOOK_POST_CHAMPS_CHAMP_TIMELINE_ID = 70;
 			final int FACEBOOK_POST_SUPER_CHAMPS_TIMELINE_ID = 76;
 			final int FACEBOOK_POST_SUPER_RUNNERUP_TIMELINE_ID = 77;
 			final int FACEBOOK_POST_SUPER_ROUND_TIMELINE_ID = 78;
 			ArrayList<Integer> shareTimelineIdList = new ArrayList<>(Arrays.asList(FACEBOOK_POST_D1_STAY_TIMELINE_ID, FACEBOOK_POST_PROMOTION_TIMELINE_ID,
					FACEBOOK_POST_LEAGUE_CHAMP_TIMELINE_ID, FACEBOOK_POST_CUP_CHAMP_TIMELINE_ID, FACEBOOK_POST_INTER_CHAMP_TIMELINE_ID,
					FACEBOOK_POST_CHAMPS_CHAMP_TIMELINE_ID, FACEBOOK_POST_SUPER_CHAMPS_TIMELINE_ID, FACEBOOK_POST_SUPER_RUNNERUP_TIMELINE_ID,
					FACEBOOK_POST_SUPER_ROUND_TIMELINE_ID));

			// Example: timelineId 58 with shareYN "N" gives isPostFacebook true, and with "Y"
			// gives false; timelineId 20 is not in the list, so it gives false whatever shareYN
			// holds.
			int timeLineId = timelineData.getInt("timelineId");
			if (shareTimelineIdList.contains(timeLineId)) {
				if (timelineData.getString("shareYN").equals("Y")) {
					isPostFacebook = false;
				} else {
					isPostFacebook = true;
				}
			} else {
				isPostFacebook = false;
			}

 		}
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    	View view = inflater.inflate(R.layout.popup_event_view, container, false);
    	TextView titleText = (TextView) view.findViewById(R.id.title);
    	titleText.setText(timelineData.getString("title"));
    	
    	String value;
    	
    	// Replace parameters to its value.
		HashMap<String, String> mapMessageParam = UtilityString.getMessageParamHashMap(timelineData.getString("messageParam"));
		
		// Gold (change 500c -> 500 with gold icon)
		messageTextView = (TextView)view.findViewById(R.id.timelineMessage);
    	value = timelineData.getString("popup");
    	Spannable msg = UtilityString.replaceMessageParamValue(value, mapMessageParam);
    	messageTextView.setText(UtilityImage.getMoneyGoldImageText(getActivity(), msg));
    	
		// Display proper view (case)
    	String location3 = timelineData.getString("location3");
    	if ( location3.equals("F") ) {
    		isFull = true;
    	}
    	else {
    		isFull = false;
    	}
    	
    	// Facility
    	// LAYOUT_PARAMS
    	String location1 = timelineData.getString("location1");
    	String pic1 = timelineData.getString("pic1");
    	ImageView picImg1 = (ImageView)view.findViewById(R.id.picImg1);
    	// location1 "L" or "R" pins the image to that side with a negative margin so it overhangs
    	// the edge; any other value keeps the layout default.
    	if (location1.equals("L")) {
    		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) picImg1.getLayoutParams();
    		
    		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    		// The dp value is converted to px with +0.5 before the int cast. Example: density 2.0
    		// gives -40 + 0.5 = -39.5, which truncates toward zero to -39.
    		params.leftMargin = (int) (-20 * getResources().getDisplayMetrics().density + 0.5); // convert dp to px
    		
    		picImg1.setLayoutParams(params);
    	} 
    	else if (location1.equals("R")) {
        	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) picImg1.getLayoutParams();
        	
        	params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        	// Example: density 3.0 gives -120 + 0.5 = -119.5, which truncates to -119.
        	params.rightMargin = (int) (-40 * getResources().getDisplayMetrics().density + 0.5); // convert dp to px
    		
        	picImg1.setLayoutParams(params);
    	}
    	
    	// A value containing "http:" or "https:" is loaded as a URL through Glide; anything else
    	// is treated as a player image name for PlayerImage.
    	if ( pic1 != null && pic1.length()>0 ) {
    		// No URL -> uniform
    		if ( pic1.contains("http:") || pic1.contains("https:")) {
    			Glide.with(getActivity()).load(pic1).into(picImg1);
    		}	
    		else {
    			// uniform position
        		boolean useUniform = true;
    			// The uniform is dropped from the player image when a crowd image (pic2) is also
    			// present.
    			if ( timelineData.getString("pic2").length() > 0 ) {
    				useUniform = false;
    			}
    			
    			new PlayerImage(getActivity(), picImg1, pic1, useUniform);
    		}
    	}
    	else {
    		picImg1.setVisibility(View.INVISIBLE);
    	}
    	
    	// Crowd
    	String pic2 = timelineData.getString("pic2");
    	ImageView picImg2;
    	if ( isFull ) {
    		picImg2 = (ImageView)view.findViewById(R.id.picImg2_full);
    	}
    	else {
    		picImg2 = (ImageView)view.findViewById(R.id.picImg2_not_full);
    	}
    	
    	if ( pic2 != null && pic2.length()>0 ) {
    		// Turns a file name into a drawable name. Example: "uniform_3.png" becomes "uniform_3"
    		// and then "uniform_event_3".
    		if ( pic2.contains(".png") ) {
    			pic2 = pic2.replace(".png", ""); 
    		}
    		if ( pic2.contains("uniform_") ) {
    			pic2 = pic2.replace("uniform_", "uniform_event_");
    		}

    		// The drawable is resolved by name at run time, so its name must exactly match a
    		// drawable in the app package.
    		int resID = getResources().getIdentifier(pic2, "drawable", getActivity().getPackageName());
    		picImg2.setImageResource(resID);
    	}
    	else {
    		picImg2.setVisibility(View.INVISIBLE);
    	}


		// Boxes
		String pic3 = timelineData.getString("pic3");
		ImageView picImg3;
		if (isFull) {
			picImg3 = (ImageView) view.findViewById(R.id.picImg3_full);
		} else {
			picImg3 = (ImageView) view.findViewById(R.id.picImg3_not_full);
		}

		if (pic3 != null && pic3.length() > 0) {
			// Lowercasing first means ".PNG" is also stripped.
			pic3 = pic3.toLowerCase();
			if (pic3.contains(".png")) {
				pic3 = pic3.replace(".png", "");
			}

			// Names starting with '1' map to the event_facility_ drawables
			char firstChar = pic3.charAt(0);
			// Example: "12B.png" becomes "12b" and then "event_facility_12b"; names that don't
			// start with '1' are used as they are.
			if (firstChar == '1') {
				pic3 = "event_facility_" + pic3;
			}
			
			int resID = getResources().getIdentifier(pic3, "drawable", getActivity().getPackageName());
			picImg3.setImageResource(resID);
		} else {
			picImg3.setVisibility(View.INVISIBLE);
		}

		// Display view.
		RelativeLayout body1 = (RelativeLayout) view.findViewById(R.id.body_1);
		RelativeLayout body2 = (RelativeLayout) view.findViewById(R.id.body_2);

		if (isFull) {
			body1.setVisibility(View.VISIBLE);
			body2.setVisibility(View.GONE);
		} else {
			body1.setVisibility(View.GONE);
			body2.setVisibility(View.VISIBLE);
		}

		// OK or Close button changes by result.
    	String resultMessage = timelineData.getString("resultMessage");

    	// Determine what view to display
    	if ( resultMessage != null && resultMessage.length() > 0 ) {
    		viewType = View_Dialog;
    		
    		// Dialog -> Dialog_End
    		value = timelineData.getString("resultMessage");

			// {Honor} is filled in from rewardHonor directly, because the messageParam map does
			// not supply it.
			if (value.contains("{Honor}")) {
				value = value.replace("{Honor}", timelineData.getString("rewardHonor"));
			}

    		Spannable msgResult = UtilityString.replaceMessageParamValue(value, mapMessageParam);
    		// Gold (change 500c -> 500 with gold icon)
        	resultStr = UtilityImage.getMoneyGoldImageText(getActivity(), msgResult);
    	}
    	else {
    		// With no result message, the popup has one step: OK is labelled Close and dismisses
    		// on the first press.
    		viewType = View_Dialog_End;
    		value = timelineData.getString("popup");
    		resultStr = UtilityString.replaceMessageParamValue(value, mapMessageParam);
    	}
    	
		closeButton = (TextView) view.findViewById(R.id.closePopup);
		shareButton = (RelativeLayout)view.findViewById(R.id.buttonShare);
    	okButton = (TextView)view.findViewById(R.id.okPopup);
    	
    	// In share mode, Close dismisses and Share posts a screenshot; OK stays hidden until
    	// setShareResult brings it back.
    	if ( isPostFacebook ) {
    		closeButton.setOnClickListener(new View.OnClickListener() {
   				@Override
   				public void onClick(View v) {
   					GlobalApplication.playEffect(1);

   					// The callback does not run inside the click; it is posted to this thread's
   					// looper and runs 200 ms after dismiss().
   					dismiss();
					if (dismissCallback != null) {
						final Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								dismissCallback.onDismissDialog();
							}
						}, 200);
					}
		    	}
    		});

			shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GlobalApplication.playEffect(1);
					shareScreenShotToFacebook();
				}
			});

    		// Change status
    		closeButton.setVisibility(View.VISIBLE);
    		shareButton.setVisibility(View.VISIBLE);
    		okButton.setVisibility(View.GONE);
    	}
    	else {
        	okButton.setOnClickListener(OnOKClickListener);
    		
    		// Change status
    		closeButton.setVisibility(View.GONE);
    		shareButton.setVisibility(View.GONE);
    		okButton.setVisibility(View.VISIBLE);
    	}

    	// Update button string (OK or Close)
    	updateButtonLabel();


		// Shoot MVP : 20, 24, 28, 32, 36
		int SHOOT_MVP_LEAGUE_TIMELINE_ID = 20;
		int SHOOT_MVP_LEAGUE_CUP_TIMELINE_ID = 24;
		int SHOOT_MVP_CHAMS_LEAGUE_TIMELINE_ID = 28;
		int SHOOT_MVP_INTER_LEAGUE_TIMELINE_ID = 32;
		int SHOOT_MVP_MAESTRO_CUP_TIMELINE_ID = 36;

		Integer[] shootTimelineIdList = {SHOOT_MVP_LEAGUE_TIMELINE_ID,
				SHOOT_MVP_LEAGUE_CUP_TIMELINE_ID,
				SHOOT_MVP_CHAMS_LEAGUE_TIMELINE_ID,
				SHOOT_MVP_INTER_LEAGUE_TIMELINE_ID,
				SHOOT_MVP_MAESTRO_CUP_TIMELINE_ID};

		int timeLineId = timelineData.getInt("timelineId");
		// Arrays.asList over the Integer[] gives a List<Integer>, so contains matches the
		// autoboxed id by equals. Example: id 28 matches, id 29 does not.
		if(Arrays.asList(shootTimelineIdList).contains(timeLineId)) {
			if(shouldAddMoney)
				GooglePlayServiceMgr.getInstance().increaseAchivements("achievementShootMvp", 1);
		}

    	return view;
    }
	
	@Override
    public void onResume() {
        super.onResume();
        // Resource / Sound update will not display view if attach() is not called.
		if (!initialized) {
	    	// Rewards and sound are applied here rather than in onCreateView.
	    	updateEventInfo();
	    	initialized = true;
		}
    } 
	
    // Do not do anything after dialog is created to prevent (attach() is not called).
    private void updateEventInfo() {
    	// Rewards need the game screen activity to be alive; without it nothing is credited, but
    	// the sound below still plays.
    	if ( shouldAddMoney && ActivityGameScreen.activityGameScreen != null ) {
        	long rewardMoney = timelineData.getLong("rewardMoney");
        	int rewardGold = timelineData.getInt("rewardGold");
			int rewardHonor = timelineData.getInt("rewardHonor");
		    
			ActivityGameScreen act = ActivityGameScreen.activityGameScreen;
			long currentMoney = act.gameData.getMoney();
			int currentGold = act.gameData.getGold();

			long currentHonor = act.gameData.getHonor();

			// Each reward is added to the current value and all three are written in one call.
			// Example: money 1000 and rewardMoney 500 give 1500. Honor is held as a long, so the
			// int reward widens.
			act.setResource(currentMoney + rewardMoney, currentGold + rewardGold, currentHonor + rewardHonor);

			// Analytics - gold
			int timeLineId = timelineData.getInt("timelineId");
			// Only positive amounts are reported to analytics; zero is skipped.
			if ( rewardGold > 0 ) {
				ToastAnalytics.traceGoldAcquisition("타임라인: ID_" + timeLineId, rewardGold);
			}

			// Analytics - honor
			if ( rewardHonor > 0 ) {
				ToastAnalytics.traceHonorAcquisition("타임라인: ID_" + timeLineId, rewardHonor);
			}
    	}
    	
    	// Sound Effect
		int soundType = timelineData.getInt("sound");
		// Sound types 1, 2 and 3 map to effects 18, 17 and 16; any other value plays nothing.
		switch (soundType) {
		case 1:
			// give me my day!
			GlobalApplication.playEffect(18);
			break;
		case 2:
			// Holla
			GlobalApplication.playEffect(17);
			break;
		case 3:
			// Kick
			GlobalApplication.playEffect(16);
			break;
		}
    }
    
    // Dismiss dialog if touche outside algo
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Runs on a back press or a touch outside the dialog, and notifies the caller after the
		// same 200 ms delay as the buttons.
		dismiss();

		if (dismissCallback != null) {
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismissCallback.onDismissDialog();
				}
			}, 200);
		}
	}
    
    // Set label.
    private void updateButtonLabel() {
        // A viewType other than these two leaves the label unchanged.
        if ( viewType == View_Dialog ) {
			okButton.setText(R.string.str_OK);
        }
        else if (viewType == View_Dialog_End ) {
        	okButton.setText(R.string.str_Close_Popup);
        }
    }
    
    private View.OnClickListener OnOKClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
        	GlobalApplication.playEffect(1);
        	
        	// On the first press the text and label change but the dialog stays open; on the
        	// second press viewType is View_Dialog_End, so the dialog dismisses.
        	if ( viewType == View_Dialog ) {
        		viewType = View_Dialog_End;
        		messageTextView.setText(resultStr);
        		
        		updateButtonLabel();
        	}
        	else {
    			dismiss(); // dismiss

				if (dismissCallback != null) {
					final Handler handler = new Handler();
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
	 * The screenshot is taken before any login, so it captures the popup as it currently looks.
	 * When logged out, the upload happens inside the login callback; when logged in, it happens at
	 * once. Any exception shows the server error alert.
	 */
	private void shareScreenShotToFacebook()
	{
		try {
			//1. get share message
			String shareMessage = getShareMessage();

			//2. get bitmap
			final Bitmap m_bitMap = ScreenShot.takeScreenshotBitmap(getActivity());

			if (!FacebookMgr.getInstance().isLogin())
			{
				FacebookMgr.getInstance().initialize(getActivity(), getContext());

				// The callback is registered before onLogin is called, so a login result can't
				// arrive with no handler.
				FacebookMgr.getInstance().setFBCallback(new FacebookMgr.FacebookMgrCallback() {
					@Override
					public void onLoginSuccess(LoginResult loginResult)
					{
						AccessToken.setCurrentAccessToken(loginResult.getAccessToken());

						// Uses the "timelineno" key, which differs from the "timelineId" key used
						// for the message choice.
						FacebookMgr.getInstance().onShowUploadPopup(shareMessage, m_bitMap, timelineData.getInt("timelineno"));

						// setDismissCallback on FacebookMgr is static; the handler it sets
						// receives the upload result and passes it on to setShareResult.
						FacebookMgr.setDismissCallback(new FacebookMgr.DismissCallback(){
							@Override
							public void onDismissFaccBook(JSONObject result)
							{
								setShareResult(result);
							}
						});
					}
				});
				FacebookMgr.getInstance().onLogin(2); //type 2 : share screenshot
			}
			else
			{
				FacebookMgr.getInstance().onShowUploadPopup(shareMessage, m_bitMap, timelineData.getInt("timelineno"));
				FacebookMgr.setDismissCallback(new FacebookMgr.DismissCallback(){
					@Override
					public void onDismissFaccBook(JSONObject result)
					{
						setShareResult(result);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			DialogFragmentBasic.showBasicAlertMessage(getActivity(), getString(R.string.str_Server_Error), null, false);
		}
	}

	/**
	 * Only the nine share ids produce text; any other id returns "" and skips substitution.
	 * {AppName}, {UserName} and {ClubName} are replaced first, then the messageParam values, and
	 * spans are dropped by toString.
	 */
	public String getShareMessage()
	{
		int timelineId = timelineData.getInt("timelineId");
		String message = "";
		switch (timelineId)
		{
			case 63: //Promotion
				message = getResources().getString(R.string.str_Promoted_to_upper_league);
				break;
			case 65: //Stay League
				message = getResources().getString(R.string.str_Stayed_to_league);
				break;
			case 58: //League champion
				message = getResources().getString(R.string.str_League_Champion);
				break;
			case 67: //League Cup champion
				message = getResources().getString(R.string.str_League_Cup_Champion);
				break;
			case 73: //Inter Cup Champion
				message = getResources().getString(R.string.str_InterLeague_Champion);
				break;
			case 70: //Chams Cup Champion
				message = getResources().getString(R.string.str_Champs_Champion);
				break;
			case 76: //Super Maestro Cup
				message = getResources().getString(R.string.str_Maestro_Cup_Winner);
				break;
			case 77: //Super Maestro Cup Runnerup
				message = getResources().getString(R.string.str_Maestro_Cup_Runner_Up);
				break;
			case 78: //Super Maestro Cup Round
				message = getResources().getString(R.string.str_Maestro_Cup_result);
				break;
		}
		if (message.length()>0)
		{
			message = message.replace("{AppName}", getResources().getString(R.string.app_name));// replace app name
			try {
				// If this throws, for example because String.replace gets a null user name, the
				// {UserName} placeholder stays in the text.
				message = message.replace("{UserName}", GlobalApplication.getGlobalApplicationContext().fbUserName);
			} catch (Exception e) {
				// Facebook user name may be unavailable; keep the placeholder
			} 
			// Requires the fragment to be hosted in ActivityGameScreen; any other host throws
			// ClassCastException.
			message = message.replace("{ClubName}", ((ActivityGameScreen)getActivity()).gameData.clubName);
			 // Replace parameters to its value.
			HashMap<String, String> mapMessageParam = UtilityString.getMessageParamHashMap(timelineData.getString("messageParam"));
			Spannable messageSpan = UtilityString.replaceMessageParamValue(message, mapMessageParam);
			message = messageSpan.toString();
		}
		return message;
	}

	private void setShareResult(JSONObject result)
	{
		// Switches to OK mode with the normal listener, so later presses follow the viewType flow
		// and no second share can be started.
		closeButton.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);
		okButton.setVisibility(View.VISIBLE);
		okButton.setOnClickListener(OnOKClickListener);

		// Runs before the result is parsed, so the caller is notified even when the result has no
		// rewardGold.
		if (onShareCallback!=null)
			onShareCallback.onShareComplete();

		try {
			// A missing rewardGold throws JSONException, which is logged; no reward popup is shown
			// and no gold is credited.
			int rewardGold = result.getInt("rewardGold");

			String headingText = getResources().getString(R.string.str_Share_Rewards).toUpperCase();
			String msgText = getResources().getString(R.string.str_Amount);
			int val1 = -2;
			int value2 = rewardGold;

			DialogFragmentResultReward resultFrag = DialogFragmentResultReward.newInstance(headingText,
					msgText, val1, value2, false,1500);
			resultFrag.show(getActivity().getSupportFragmentManager(), "dialog");

			//update gold value
			ActivityGameScreen act = (ActivityGameScreen)getActivity();
			int gold = act.gameData.getGold();
			// The returned gold is added to the local total, the same way updateEventInfo credits
			// timeline rewards.
			act.setGold(gold + rewardGold);
			ToastAnalytics.traceGoldAcquisition("페이스북공유",value2);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(), e);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public interface OnShareCallback {
		void onShareComplete();
	}
	/**
	 * Set through setOnShareCallback; while it is null, a completed share notifies nobody.
	 */
	private OnShareCallback onShareCallback = null;
}
