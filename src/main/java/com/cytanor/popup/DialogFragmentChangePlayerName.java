/*
 * Lets the player rename a player for a gold fee, showing the fee, an input prefilled with the
 * current name, and OK and cancel buttons. A TextWatcher sets enableName, and with it the OK
 * colour, only when the trimmed text is non-empty and differs from the original name. An
 * InputFilter limits what can be typed to letters, digits and dots. OK hides the keyboard and
 * calls requestChangeName, which posts the auth key, player number and name. onResponseChangeName
 * then updates money and gold on the activity, reports the name through ChangePlayerNameCallback
 * and closes.
 */
package com.cytanor.popup;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityImage;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogFragmentChangePlayerName extends DialogFragment {
	private int playerno;
	private String playerName; 
	/**
	 * Holds the name sent in the last request, so the callback gets exactly what the server was
	 * asked to set.
	 */
	private String changeName;
	private EditText inputName;
	private int feeGold;
	/**
	 * Written only by onChangeEditText; it gates the OK click.
	 */
	private boolean enableName = false;
	private TextView okButton;
	private KProgressHUD hud;
	
	public interface ChangePlayerNameCallback {
		public void onChangePlayerName(String strChange);
	}
	
	private ChangePlayerNameCallback onCallback = null; 
	
	public static DialogFragmentChangePlayerName newInstance(int playerno, String playerName, int feeGold, ChangePlayerNameCallback onCallback) {
		DialogFragmentChangePlayerName f = new DialogFragmentChangePlayerName();

		Bundle args = new Bundle();

		// 값을 설정. 
		args.putInt("playerno", playerno);
		args.putString("playerName", playerName);
		args.putInt("feeGold", feeGold);
		
		f.setArguments(args);
		f.setChangePlayerNameCallback(onCallback);
		return f;
	}
	
	public void setChangePlayerNameCallback(ChangePlayerNameCallback onCallback) {
		this.onCallback = onCallback; 
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);
		playerno = getArguments().getInt("playerno");
		playerName = getArguments().getString("playerName");
		feeGold = getArguments().getInt("feeGold");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.popup_change_player_name, container, false);
		
		ActivityGameScreen activity = (ActivityGameScreen) getActivity(); 

		enableName = false;
	
		hud = KProgressHUD.create(getActivity())
				  .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
				  .setDimAmount(0.6f);
	
		// 골드 충전 금액 설정.
		String  strFee = Integer.toString(feeGold);
		String strFeeGold = getResources().getString(R.string.str_Gold_Charge); 
		strFeeGold = strFeeGold.replace("\u24A9", strFee);
		Spannable spannable = UtilityImage.getMoneyGoldImageText(getActivity(), strFeeGold); 
		// Bolds from index 1 to the fee length plus 2, so the result depends on where the resource
		// string puts its placeholder; for fee 100 it covers characters 1 to 5.
		spannable.setSpan(new StyleSpan(Typeface.BOLD), 1, strFee.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView feeGoldTextView = (TextView)v.findViewById(R.id.textGold); 
		feeGoldTextView.setText(spannable);
		
		inputName = (EditText)v.findViewById(R.id.inputName);
		// The watcher is attached before the prefill, so setText runs it once. That yields false
		// because the text equals playerName, and okButton is still null, so no background is set
		// yet.
		inputName.addTextChangedListener(onChangeEditText);
		inputName.setText(playerName);
		
		// The filter is set after the prefill, so the starting name itself is not filtered.
		inputName.setFilters(new InputFilter[] {filterInputName}); // filter를 생성하여 대입
		
	    inputName.requestFocus();
		final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		
		okButton = (TextView)v.findViewById(R.id.ok);
		TextView cancelTextView = (TextView)v.findViewById(R.id.cancel);
		
		okButton.setOnClickListener(new View.OnClickListener() {									
			@Override
			public void onClick(View v) {
				// Clicks while the name is unchanged or blank are ignored.
				if(enableName)
				{									
					inputName.requestFocus();
					final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(inputName.getWindowToken(), 0);
				    
					requestChangeName();
				}
			}
		});
				
		cancelTextView.setOnClickListener(new View.OnClickListener() {									
			@Override
			public void onClick(View v) {
				
				inputName.requestFocus();
				final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(inputName.getWindowToken(), 0);		    
			    
			    // Closes 100 ms after asking the keyboard to hide.
			    Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
			        public void run() {
			        	dismiss();		// 팝업창 종료
			        }
				}, 100);
			}
		});
	
		return v;
	}
	
	
	TextWatcher onChangeEditText = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) { }
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		
		// 텍스트가 변화될 때 버튼색상을 현재의 상태에 맞게 다시 설정한다.
		@Override
		public void afterTextChanged(Editable s) {
			
			String currPlayerName = s.toString().trim();
			// The comparison uses trimmed text, so " abc " counts as unchanged when the original
			// is "abc".
			if(!currPlayerName.equals(playerName) && currPlayerName.length()!=0) {
				enableName = true;
				if(okButton != null)
					okButton.setBackgroundResource(R.drawable.rect_2bb683_r4);
			}
			else {
				enableName = false;
				if(okButton != null)
					okButton.setBackgroundResource(R.drawable.rect_gray_r4);
			}
		}
	};
	
	
	private InputFilter filterInputName = new InputFilter () {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Each inserted chunk must match as a whole: typing "a" is kept, and pasting "a b" is
			// dropped entirely. A deletion has an empty source, which fails the match, but
			// returning "" is the same as the deletion, so erasing still works.
			Pattern pattern = Pattern.compile("^[a-zA-Z0-9\\.]+$");
			if(!pattern.matcher(source).matches()) {
				return "";
			}
			// Returning null keeps the inserted text unchanged.
			return null;
		}
	};
	
		
	private void requestChangeName()
	{		
		try
		{
			String changedPlayerName = inputName.getText().toString().trim();
					
			// 이름 바꾸기를 요청해야 한다.
			Bundle bundle = new Bundle();		
		      
		    bundle.putString("authKey", ((GlobalApplication)GlobalApplication.getGlobalApplicationContext()).authKey);
			bundle.putInt("playerno", playerno);
			bundle.putString("changedPlayerName", changedPlayerName);
			// Saved now so that onSuccess can report the name after the asynchronous reply.
			changeName = changedPlayerName;
			
			String url = FBMService.getBaseUrl() + "/player/changePlayerName";
			FBMService.request(url, bundle, onResponseChangeName);
			
			hud.show();		// 진행중 표시 
		}
		catch(Exception ex)
		{
		   ex.printStackTrace();
		}
	}
	
	private HttpClient.HttpCallback onResponseChangeName = new HttpClient.HttpCallback() {
		@Override
		public void onSuccess(Object response) {
			try {
				JSONObject resultData = ((JSONObject) response).getJSONObject("resultData");
				int resultCode = ((JSONObject)response).getInt("resultCode");
				
				if(resultCode == 100)
				{
					ActivityGameScreen activity = (ActivityGameScreen) getActivity();
					// 화면갱신 
					activity.setMoneyGold(resultData.getLong("currMoney"), resultData.getInt("currGold"));
				
					if(onCallback != null)
						onCallback.onChangePlayerName(changeName);
					
					// 창닫기
					dismiss();
				}
				else{
					String resultMessage = ((JSONObject)response).getString("resultMessage");
					DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMessage);
				}
			}
			catch (JSONException e) {
				
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			
			// Placed after the try block, so the spinner also closes when either catch swallows an
			// error.
			hud.dismiss();		// 진행중 표시 종료
		}
		
		@Override
		public void onFailure(int resultCode, String resultMsg) {
			hud.dismiss();
			DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMsg);
		} 
		
		@Override
		public void onException(Throwable throwable) {
			hud.dismiss();
			// The popup may be closed by now, and a detached fragment has no resources.
			if (getActivity() == null) {
				return;
			}
			DialogFragmentBasic.showBasicAlertMessage(getActivity(), getResources().getString(R.string.str_Server_Error));
		}
	};
}
