/*
 * Shows a dialog for changing a player's back number, with the entry limited to 1–99. The text
 * watcher checks each edit against the cached squad in GlobalApplication.arrayListMyPlayers. It
 * enables OK only for a new nonzero number, and it warns when another player already wears that
 * number. OK sends a swap request: the edited player gets the new number and any clashing player
 * gets the old one. On a success code, the response handler writes both numbers back into the
 * cached squad, notifies the caller and closes the dialog.
 */
package com.cytanor.popup;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.cytanor.network.server_query.SERVER_DATA;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogFragmentChangePlayerNumber extends DialogFragment {
	private int playerno;			// 선수의 식별코드
	private int backNumber;			// 등번호
	
	private int changedBackNumber;	// 변경 후 등번호
	private int otherPlayerno;		// 겹치는 등번호를 가진 선수의 식별코드 (아닐 경우에는 0)
	private int otherPlayerNumber;	// 겹치는 등번호를 가진 선수의 등번호 (아닐 경우에는 0)

	private TextView okButton;
	private TextView duplicateTextView;
	/**
	 * Set only by the text watcher, and read by the OK click; it is reset in onCreateView before
	 * the initial setText recomputes it.
	 */
	private boolean enableButton = false;
	private EditText inputNumber;
	private GlobalApplication globalApplication;
	private ChangePlyaerNumberCallback onCallback = null;
	
	/**
	 * Passes the ids through the argument Bundle so that onCreate can read them back; the callback
	 * is held only in a field.
	 */
	public static DialogFragmentChangePlayerNumber newInstance(int playerno, int backNumber, ChangePlyaerNumberCallback onCallback) {
		DialogFragmentChangePlayerNumber f = new DialogFragmentChangePlayerNumber();
		Bundle args = new Bundle();
		args.putInt("playerno", playerno);
		args.putInt("backNumber", backNumber);
		f.setArguments(args);
		f.setChangePlayerNumberCallback(onCallback);
		return f;
	}
	
	public interface ChangePlyaerNumberCallback {
		public void onChangePlayerNumber(int changedBackNumber, int otherPlayerno, int otherPlayerNumber);
	}
	
	/**
	 * Reads the reply to the change request from requestChangeNumber.
	 */
	private HttpClient.HttpCallback onResponseChangeNumber = new HttpClient.HttpCallback() {
		@Override
		public void onSuccess(Object response) {
			try {
				try {
					((JSONObject) response).getJSONObject("resultData");
					// Code 100 counts as success; any other code shows the server's resultMessage
					// in a toast and leaves the dialog open.
					if( ((JSONObject) response).getInt("resultCode") == 100 ) {
						// Patches the cached squad to match the swap just sent; otherPlayerno 0
						// means no swap, so only the edited player changes.
						for(int i = 0; i < globalApplication.arrayListMyPlayers.size(); i++) {
							SERVER_DATA data = globalApplication.arrayListMyPlayers.get(i);
							int playerno = data.getInt("playerno");
							if(playerno == DialogFragmentChangePlayerNumber.this.playerno) {
								data.mapData.remove("backNumber");
								data.mapData.put("backNumber", Integer.toString(changedBackNumber));
							}

							if(otherPlayerno > 0 && playerno == otherPlayerno ) {
								// OTHER
								data.mapData.remove("backNumber");
								data.mapData.put("backNumber", Integer.toString(DialogFragmentChangePlayerNumber.this.backNumber));
							}
							
						}
						if(onCallback != null) {
							// The third argument is the edited player's old number, which is the
							// number the clashing player now wears.
							onCallback.onChangePlayerNumber(changedBackNumber, otherPlayerno, DialogFragmentChangePlayerNumber.this.backNumber);
						}
						dismiss();
					} else {
						
						String resultMessage = ((JSONObject) response).getString("resultMessage");
						Toast.makeText(getActivity(), "resultMessage:"+resultMessage, Toast.LENGTH_SHORT).show();
						
					}
				} catch(JSONException jsonException) {}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(int resultCode, String resultMsg) {
			Toast.makeText(getActivity(), "onFailure:"+resultMsg, Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onException(Throwable throwable) {
			if (getActivity() != null)
				Toast.makeText(getActivity(), "onException", Toast.LENGTH_SHORT).show();
		}
	};

	TextWatcher onChangeEditText = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		// Recomputes the OK state and the clash warning on every edit, and clears the clash ids
		// first so that a stale clash never carries into the request.
		@Override
		public void afterTextChanged(Editable s) {
			otherPlayerno = 0;
			otherPlayerNumber = 0;
			String strNumber = s.toString();
			// An empty field can happen, because the range filter lets deletions through.
			if(strNumber.length() == 0) {
				enableButton = false;
				if(okButton != null) {
					okButton.setBackgroundResource(R.drawable.rect_gray_r4);
				}
				// duplicateTextView has no null check, so it must be found before the listener
				// fires; onCreateView does that before setText.
				duplicateTextView.setVisibility(View.INVISIBLE);
				return;
			}
			int currNumber = Integer.parseInt(s.toString());
			// Re-entering the current number counts as no change and keeps OK disabled; this also
			// covers the initial setText.
			if(currNumber == 0 || currNumber == backNumber) {
				enableButton = false;
				if(okButton != null) {
					okButton.setBackgroundResource(R.drawable.rect_gray_r4);
				}
			} else {
				String otherPlayerName = "";
				// Finds the first cached player already using this number; the edited player can't
				// match here, since the current number was handled above.
				for(int i = 0; i < globalApplication.arrayListMyPlayers.size(); i++) {
					SERVER_DATA data = globalApplication.arrayListMyPlayers.get(i);
					int backNumber = data.getInt("backNumber");
					if(backNumber == currNumber) {
						otherPlayerno = data.getInt("playerno");
						otherPlayerNumber = data.getInt("backNumber");
						otherPlayerName = data.getString("playerName");
						break;
					}
				}
				if(otherPlayerno == 0) {
					duplicateTextView.setVisibility(View.INVISIBLE);
				} else {
					duplicateTextView.setVisibility(View.VISIBLE);
					String strAlready = getResources().getString(R.string.str_is_already_taken_by);
					String duplcateMsg = String.format("%s\n%s\n%s", strAlready, otherPlayerName, getResources().getString(R.string.str_Change_it_anyway));
					SpannableString sp = new SpannableString(duplcateMsg);
					int startIndex = strAlready.length();
					// strAlready is followed by "\n" + name + "\n", so the span starts at that
					// first newline and runs two characters past the name. For example, a
					// 10-character prefix and the name "Kim" colour chars 10–15.
					int endIndex = startIndex + otherPlayerName.length() + 2;
					sp.setSpan(new ForegroundColorSpan(Color.rgb(0, 128, 255)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					duplicateTextView.setText(sp);
				}
				enableButton = true;
				if(okButton != null) {
					okButton.setBackgroundResource(R.drawable.rect_2bb683_r4);
				}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.DialogTheme);
		// The arguments Bundle must have been set by newInstance; a missing key reads as 0.
		playerno = getArguments().getInt("playerno");
		backNumber = getArguments().getInt("backNumber");
		try {
			// If this throws, globalApplication stays null.
			globalApplication = GlobalApplication.getGlobalApplicationContext();
		} catch(Exception e) {}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.popup_change_player_number, container, false);
		enableButton = false;
		duplicateTextView = (TextView) v.findViewById(R.id.textDuplicate);
		duplicateTextView.setVisibility(View.INVISIBLE);
		inputNumber = (EditText) v.findViewById(R.id.inputNumber);
		// The listener is added before setText so that the initial number sets the button state.
		// okButton is still null at this point, which is why the watcher checks it.
		inputNumber.addTextChangedListener(onChangeEditText);
		inputNumber.setText(Integer.toString(backNumber));
		// The filter is installed after the initial setText, so the preset number is not
		// range-checked.
		inputNumber.setFilters(new InputFilter[]{new CustomRangeInputFilter(1, 99)});
		inputNumber.requestFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(GlobalApplication.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput( InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		okButton = (TextView) v.findViewById(R.id.ok);
		TextView cancelTextView = (TextView) v.findViewById(R.id.cancel);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A disabled OK is just a gray button that ignores clicks.
				if(enableButton) {
					inputNumber.requestFocus();
					InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(GlobalApplication.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(inputNumber.getWindowToken(), 0);
					requestChangeNumber();
				}
			}
		});
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputNumber.requestFocus();
				InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(GlobalApplication.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(inputNumber.getWindowToken(), 0);
				
				// dismiss runs 100 ms after the keyboard hide request rather than right away.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						dismiss();
					}
				} , 100);
			}
		});
		return v;
	}
	
	public void setChangePlayerNumberCallback(ChangePlyaerNumberCallback onCallback) {
		this.onCallback = onCallback;
	}

	private void requestChangeNumber() {
		try {
			// The range filter keeps the text numeric; an empty field makes parseInt throw, and
			// the exception is only logged.
			int changedNumber = Integer.parseInt(inputNumber.getText().toString());
			changedBackNumber = changedNumber;
			Bundle bundle = new Bundle();
			bundle.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
			bundle.putInt("playerno1", playerno);
			bundle.putInt("toBackNumber1", changedNumber);
	
			// This is a swap: the clashing player, if any, gets the edited player's current
			// number.
			bundle.putInt("playerno2", otherPlayerno);		// 겹치지 않으면 0
			bundle.putInt("toBackNumber2", backNumber);
			
            String url = FBMService.getBaseUrl() + "/player/changeBackNumber";
            FBMService.request(url, bundle, onResponseChangeNumber);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Accepts an edit only if the resulting text parses as a number within [minValue, maxValue].
	 */
	private class CustomRangeInputFilter implements InputFilter {
		private int minValue, maxValue;
		public CustomRangeInputFilter(int minValue, int maxValue) {
			this.minValue = minValue;
			this.maxValue = maxValue;
		}
		
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dStart, int dEnd) {
			try {
				// Removes the replaced range dStart..dEnd from the current text, then inserts
				// source at dStart. For example, "9" plus a typed "9" gives "99", which is
				// accepted, while "999" or "0" is rejected.
				String paramValue = dest.toString().substring(0, dStart) + dest.toString().substring(dEnd, dest.toString().length());
				double input = Double.parseDouble(paramValue.substring(0, dStart) + source.toString() + paramValue.substring(dStart, paramValue.length()));
				if (isInRange(minValue, maxValue, input)) {
					return null;
				}
			} catch (NumberFormatException nfe) {
			}
			// Returning "" blocks an insertion. A deletion has an empty source already, so it
			// still goes through even when the result fails to parse.
			return "";
		}
		private boolean isInRange(double min, double max, double value) {
			// Accepts the bounds in either order, inclusive.
			return max > min ? value >= min && value <= max : value >= max	&& value <= min;
		}
	}
}
