/*
 * Collects a new club's name, three-letter initial and coach name, and shows the auto and manual
 * create buttons only once all three pass their checks. Each text watcher writes into the shared
 * globalApplication.clubCreate draft and updates one of three OK flags, and
 * checkClubInformationComplete combines the flags. The club name flag becomes true only after the
 * server confirms the name through the checkClubName request and mCallback. Auto creation fills
 * the rest of the draft with random emblem, colour, uniform and birthday values and opens the
 * summary screen. Manual creation opens the emblem editor instead.
 */
package com.cytanor.page.p_20_club_editor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.SettingDataManager;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.define.Define;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentPopupMessageImageClose;
import com.tsengvn.typekit.TypekitContextWrapper;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityClubMake extends AppCompatActivity implements DialogInterface.OnDismissListener {
	
	private static final String TAG = ActivityClubMake.class.getName();

	/**
	 * Shared application object whose clubCreate draft outlives this screen; onCreate reads it
	 * back into the fields so a returning user sees earlier input.
	 */
	GlobalApplication globalApplication;
	boolean  initialPopupWindow;
	SERVER_DATA timeLineData;
	Resources resources;
	
	ImageView imageViewClubMakeLeft;
	TextView textViewClubNameWarning, textViewClubMakeClubNameCheck;
	TextView textClubNameError;
	
	EditText editTextClubMakeClubName, editTextClubMakeClubInitial, editTextClubMakeCoachName;
	Button buttonClubMakeClubNameCheck;
	Button buttonMakeClubAuto, buttonMakeClubManual;
	
	/**
	 * Validity flags for the three inputs. clubNameOK is set only by a successful server check,
	 * while the other two follow the text length. The unlabelled forceEditTextChangeOnly below is
	 * one shared flag that makes the next club-name or coach-name watcher call skip its work.
	 */
	boolean coachNameOK, clubInitialOK, clubNameOK;
	
	// 임시로 쓰는 변수  
	boolean forceEditTextChangeOnly;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_make);
		
		// Any failure here is swallowed, which leaves globalApplication null; the watchers below
		// then dereference it.
		try {
			globalApplication = GlobalApplication.getGlobalApplicationContext();
			globalApplication.activityWillBeChanged = false;
		} catch(Exception e) {}
		resources = getResources();
		
		// 액션바 설정 - 시작
				Intent intent = getIntent();
				// The showPopup extra decides whether the welcome dialog opens; when it is absent
				// the default is false.
				initialPopupWindow = intent.getBooleanExtra("showPopup", false);
				Bundle bundle = intent.getExtras();
				
				if (bundle.containsKey("timeline"))
					timeLineData = (SERVER_DATA) bundle.getSerializable("timeline");

				// 팝업창 보여주기
				if (initialPopupWindow) {

					// Any dialog already tagged "dialog" is removed in the same transaction, so at
					// most one copy of the welcome popup is shown.
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();

					Fragment prev = getSupportFragmentManager()
							.findFragmentByTag("dialog");
					if (prev != null) {
						ft.remove(prev);
					}

					// Putting the transaction on the back stack lets the back key close the popup
					// before it leaves the activity.
					ft.addToBackStack(null);

					Drawable drawable = getResources().getDrawable(
							R.drawable.club_begin);

					DialogFragmentPopupMessageImageClose.newInstance(
							resources.getString(R.string.str_Welcome_Message_Title),
							resources.getString(R.string.str_Welcome_Message),
							drawable).show(ft, "dialog");
				}
				
				ActionBar actionBar = getSupportActionBar();
				
				// actionBar type 설정
				actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
				actionBar.setCustomView(R.layout.actionbar_club_make);
				
				// 홈버튼 업버튼 활성화
				actionBar.setHomeButtonEnabled(true);

				// 아이콘을 메뉴로 사용하면 아래
				actionBar.setIcon(R.drawable.menu);
				
				// Custom dark teal bar background, red 11, green 51, blue 63.
				actionBar.setBackgroundDrawable(new ColorDrawable(Color.rgb(11, 51, 63)));
				
				// 액션바에 타이틀 표시하기 
				TextView textViewActionBarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.textViewClubMakeActionBarTitle);
				textViewActionBarTitle.setGravity(Gravity.CENTER);
				textViewActionBarTitle.setText(resources.getString(R.string.str_CLUB));
			
		// 액션바 설정 - 끝

		imageViewClubMakeLeft = (ImageView) findViewById(R.id.imageViewClubMakeLeft);
		imageViewClubMakeLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		textClubNameError = (TextView) findViewById(R.id.textClubNameError);
		textViewClubMakeClubNameCheck = (TextView) findViewById(R.id.textViewClubMakeClubNameCheck);
		textViewClubMakeClubNameCheck.setVisibility(View.INVISIBLE);
		textViewClubNameWarning = (TextView) findViewById(R.id.textClubNameWarning);

		// 클럽 이름 생성. - 시작 
		editTextClubMakeClubName = (EditText) findViewById(R.id.editTextClubMakeClubName);
		editTextClubMakeClubName.setHint(resources.getString(R.string.str_Name_Prompt));
		
		editTextClubMakeClubName.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Consumes the shared skip flag. Code that sets text it has already validated sets
				// the flag first, so this watcher does not reset clubNameOK or resave the draft.
				if (forceEditTextChangeOnly) {
					forceEditTextChangeOnly = false;
					return;
				}
				
				String originalValue = editTextClubMakeClubName.getText().toString();
				
				// A name that currently ends in a space is ignored until another character
				// follows. The draft and clubNameOK keep their previous values, so typing "FC "
				// leaves "FC" stored.
				if (originalValue.length() > 0) {
					// 마지막 글자가 공백이면 아무런 동작도 수행하지 않음
					if (originalValue.charAt(originalValue.length()-1) == ' ')
					{
						return;
					}
				}

				globalApplication.clubCreate.clubName = originalValue;
				// Any real edit invalidates an earlier server check, so the name must be checked
				// again before the create buttons can show.
				clubNameOK = false;
				
				// Three or more characters: the check button becomes a blinking "?" and the check
				// prompt appears. Two or fewer: the blinking stops and the length warning appears
				// instead.
				if (originalValue.length() > 2) {
					buttonClubMakeClubNameCheck.setText("?");
					buttonClubMakeClubNameCheck.setBackgroundColor( Color.DKGRAY );
					
					UtilityAndroid.blinkView(buttonClubMakeClubNameCheck, true);
					
					textViewClubMakeClubNameCheck.setVisibility(View.VISIBLE);
					textViewClubNameWarning.setVisibility(View.INVISIBLE);
					
					textClubNameError.setVisibility(View.INVISIBLE);
				} else {
					UtilityAndroid.blinkView(buttonClubMakeClubNameCheck, false);
					textViewClubMakeClubNameCheck.setVisibility(View.INVISIBLE);
					textViewClubNameWarning.setVisibility(View.VISIBLE);
				} 
				// Runs on both branches, so the create buttons hide as soon as an edit clears
				// clubNameOK.
				checkClubInformationComplete();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// 클럽 이름 입력 할때 에러메세지 나왔었으면 클리어 
		editTextClubMakeClubName.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				textClubNameError.setVisibility(View.INVISIBLE);
			}
		});
		// 클럽 이름 생성. - 끝 
		
		// 클럽 이름 체크 버튼. - 시작 - 클럽 이름 적고 나서 서버랑 통신. 
		buttonClubMakeClubNameCheck = (Button) findViewById(R.id.buttonClubMakeClubNameCheck);
		buttonClubMakeClubNameCheck.setText("?");
		buttonClubMakeClubNameCheck.setBackgroundColor( Color.DKGRAY );
		buttonClubMakeClubNameCheck.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				checkClubName();
				
			}
		});
		// 클럽 이름 체크 버튼. - 끝 - 클럽 이름 적고 나서 서버랑 통신. 
		
		// 클럽 이니셜 생성. - 시작  
		InputFilter[] filters = new InputFilter[2];
		// LengthFilter(3) caps the initial at three characters and AllCaps turns letters to upper
		// case, so typing "abc" stores "ABC".
		filters[0] = new InputFilter.LengthFilter(3);
		filters[1] = new InputFilter.AllCaps();
		
		editTextClubMakeClubInitial = (EditText) findViewById(R.id.editTextClubMakeClubInitial);
		editTextClubMakeClubInitial.setHint(resources.getString(R.string.str_Initial_Prompt));
		editTextClubMakeClubInitial.setFilters(filters);
		
		editTextClubMakeClubInitial.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				String str = editTextClubMakeClubInitial.getText().toString();
				
				// Only an exact length of 3 counts. On shorter text the flag drops, but the draft
				// keeps the last complete three-letter initial.
				if (str.length() == 3 ) {
					clubInitialOK = true;
					globalApplication.clubCreate.clubInitial = editTextClubMakeClubInitial.getText().toString();
				} else {
					clubInitialOK = false;
				}
				checkClubInformationComplete();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// 클럽 이니셜 생성. - 끝 
		
		// 감독 이름 생성. - 시작  
		editTextClubMakeCoachName = (EditText) findViewById(R.id.editTextClubMakeCoachName);
		editTextClubMakeCoachName.setHint(resources.getString(R.string.str_Name_or_Nickname));
		editTextClubMakeCoachName.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Same shared skip flag as the club name watcher. clubMakeAuto and clubMakeManual
				// set it just before rewriting this field.
				if (forceEditTextChangeOnly) {
					forceEditTextChangeOnly = false;
					return;
				}
				
				String originalValue = editTextClubMakeCoachName.getText().toString();
				
				if (originalValue.length() > 0) {
					// 마지막 글자가 공백이면 아무런 동작도 수행하지 않음
					if (originalValue.charAt(originalValue.length()-1) == ' ')
					{
						return;
					}
				}
				
				globalApplication.clubCreate.coachName = editTextClubMakeCoachName.getText().toString();			
				// Two or more characters make the coach name valid; a single character or empty
				// text does not.
				if ( globalApplication.clubCreate.coachName.length() > 1 ) {
					coachNameOK = true;
				} else {
					coachNameOK = false;
				}
				
				checkClubInformationComplete();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 감독 이름 생성. - 끝
		
		// 클럽 자동 생성 버튼. - 시작 
		buttonMakeClubAuto = (Button) findViewById(R.id.buttonMakeClubAuto);
		buttonMakeClubAuto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clubMakeAuto();
			}
		});
		
		// 이름, 이니셜, 감독 중 하나라도 값이 없다면 버튼 비활성화. 
		buttonMakeClubAuto.setVisibility(View.INVISIBLE);
		// 클럽 자동 생성 버튼. - 끝
		
		// 클럽 수동 생성 버튼. - 시작  
		buttonMakeClubManual = (Button) findViewById(R.id.buttonMakeClubManual);
		buttonMakeClubManual.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clubMakeManual();
			}
		});
		
		// 이름, 이니셜, 감독 중 하나라도 값이 없다면 버튼 비활성화. 
		buttonMakeClubManual.setVisibility(View.INVISIBLE);
		// 클럽 수동 생성 버튼. - 끝
		
		coachNameOK = false;
		clubInitialOK = false;
		clubNameOK = false;
		
		// All flags are false at this point, so this hides both create buttons before the saved
		// values are restored below.
		checkClubInformationComplete();
		
		Button buttonGoBack = (Button)findViewById(R.id.buttonGoBack);
		buttonGoBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 바깥쪽 컨트롤을 클릭 했을때 키보드 없애기. 
		RelativeLayout rloutBox = (RelativeLayout) findViewById(R.id.outBox);
		// Tapping the outer layout closes the soft keyboard when it is taking input, so the user
		// can leave a field without pressing done.
		rloutBox.setOnClickListener(new OnClickListener() 
        {
        		public void onClick(View view) 
        		{
        			InputMethodManager imm = (InputMethodManager) getBaseContext()
    				.getSystemService(INPUT_METHOD_SERVICE);
    				if (imm.isAcceptingText()) {
        				
        				// 입력된 상태면 키보드를 닫아준다.
    					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    				}
        		}
        });
		
		// Runs last because the watchers fired by these setText calls touch the check button and
		// both create buttons, which must already be found. A restored club name still leaves
		// clubNameOK false and needs a new server check. A restored three-letter initial sets
		// clubInitialOK straight away.
		editTextClubMakeClubName.setText( this.globalApplication.clubCreate.clubName );
		editTextClubMakeClubInitial.setText( this.globalApplication.clubCreate.clubInitial );
		editTextClubMakeCoachName.setText( this.globalApplication.clubCreate.coachName );
		
	}
	
	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with TypekitContextWrapper before the activity uses it, so
		// everything inflated later works with the wrapped context.
		super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Reports pause and resume to the application object, which tracks the current activity.
		GlobalApplication controller = (GlobalApplication)this.getApplicationContext();
		controller.onActivityPaused(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		GlobalApplication controller = (GlobalApplication)this.getApplicationContext();
		controller.onActivityResumed(this);
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
	}
	
	private void checkClubInformationComplete() {
		// Both buttons appear only when all three flags are true; if any one is false, both are
		// hidden.
		if ( clubNameOK && clubInitialOK && coachNameOK ) {
			buttonMakeClubAuto.setVisibility(View.VISIBLE);
			buttonMakeClubManual.setVisibility(View.VISIBLE);
		} else {
			buttonMakeClubAuto.setVisibility(View.INVISIBLE);
			buttonMakeClubManual.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * URL of the latest request sent by checkClubName or createClub. mCallback compares it with
	 * each endpoint to decide how to treat a response, so it always reflects the request started
	 * most recently.
	 */
	private String url;
	private void checkClubName() {
		// 키보드를 닫아 준다. 
		InputMethodManager imm = (InputMethodManager) getBaseContext()
				.getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isAcceptingText()) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}

		// 클럽 이름 체크 & 확인. 
		Bundle data = new Bundle();
		// Sends the auth key and the name stored in the draft, not the live field text, so a name
		// whose trailing space was ignored is checked without it.
		data.putString("authKey", globalApplication.authKey);
		data.putString("clubName", globalApplication.clubCreate.clubName);
		
		url = FBMService.getBaseUrl() + "/club/checkClubName";	
		FBMService.request(url, data, mCallback);
	}
	
	private void createClub(Bundle data) {
		
		url = FBMService.getBaseUrl() + "/club/createClub";	
		FBMService.request(url, data, mCallback);
	}
	
	/**
	 * One callback shared by both endpoints. Result code 100 means success on either endpoint, and
	 * 800 on the name check means the name itself was rejected.
	 */
	private HttpClient.HttpCallback mCallback = new HttpClient.HttpCallback() {

		@Override
		public void onSuccess(Object response) {
			try {
				((JSONObject) response).getJSONObject("resultData");
				final int resultCode = ((JSONObject) response).getInt("resultCode");
				
				if (url.equals(FBMService.getBaseUrl() +  "/club/checkClubName")) {
					
					// On code 100 the button turns green with "OK", its blinking stops and the
					// name counts as valid. Any other success code leaves clubNameOK as it was.
					if ( resultCode == 100 ) {
						// 클럽 이름이상 없음. 
						buttonClubMakeClubNameCheck.setBackgroundColor( Color.GREEN );
						buttonClubMakeClubNameCheck.setText("OK");
						buttonClubMakeClubNameCheck.clearAnimation();
						clubNameOK = true;
						
						textViewClubMakeClubNameCheck.setVisibility(View.INVISIBLE);
						// Sets the skip flag before rewriting the name field, so the watcher that
						// setText fires does not clear the clubNameOK just set.
						forceEditTextChangeOnly = true;
						editTextClubMakeClubName.setText( globalApplication.clubCreate.clubName );
					}
					
					checkClubInformationComplete();
					
				} else if (url.equals(FBMService.getBaseUrl() +  "/club/createClub")) {
					if ( resultCode == 100 ) {
						// 클럽 생성됨. 
						redirectGetFirstPlayers();
					}
				}
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage(), e);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int resultCode, String resultMsg) {
			if (url.equals(FBMService.getBaseUrl() +  "/club/checkClubName")) {
				// Code 800 shows the server message under the field and turns the check button red
				// with "!". Other codes show the message in a dialog instead. Either way the name
				// counts as invalid.
				if (resultCode == 800) {
					textClubNameError.setText( resultMsg );
					textClubNameError.setVisibility( View.VISIBLE );
					
					buttonClubMakeClubNameCheck.setBackgroundColor( Color.RED );
					buttonClubMakeClubNameCheck.setText("!");
					buttonClubMakeClubNameCheck.clearAnimation();
				} else {
					DialogFragmentBasic.showBasicAlertMessage(ActivityClubMake.this, resultMsg);
				}
				clubNameOK = false;
			} else {
				// Failures from the create request show the message in an alert; any error while
				// showing it is ignored.
				try {
					DialogFragmentBasic.showBasicAlertMessage(ActivityClubMake.this, new SpannableString(resultMsg), null, false);
				} catch(Exception e) {}
			}
		}

		@Override
		public void onException(Throwable throwable) {
			// Network or parsing exceptions from either request show the same generic server error
			// text.
			DialogFragmentBasic.showBasicAlertMessage(ActivityClubMake.this, getString(R.string.str_Server_Error));
		}
	};

	private void redirectSummary() {
		// Clears the editing mode flag and asks the summary screen to reload the emblem through
		// the refreshEmblem extra. CLEAR_TOP drops activities above an existing summary instance.
		// This activity is not finished here.
		globalApplication.isClubEditing = false;
		
		Intent intent = new Intent(this, ActivityClubEditorSummary.class);		
		// 엠블럼 다시 로딩 요청. 
		intent.putExtra("refreshEmblem", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	private void redirectGetFirstPlayers() {
		Intent intent = new Intent(this, ActivityFirstPlayers.class);		
		// Unlike redirectSummary, this finishes the current screen after launching the first
		// players screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	private void clubMakeAuto() {
		
		// Rewrites the coach field with the stored name while the skip flag is set, so the coach
		// watcher returns early instead of re-validating.
		forceEditTextChangeOnly = true;
		editTextClubMakeCoachName.setText(globalApplication.clubCreate.coachName);
		
		Random random = new Random();
		// 새 감독. 랜덤하게 모든것을 지정하기. 
		Bundle dataCreateClub = new Bundle();
		dataCreateClub.putString("authKey", globalApplication.authKey );
		
		int emblem1 = random.nextInt(30) + 1;
		// emblem1 is in 1..30 and selects a per-pattern count from NUM_EMBLEM_PATTERN_SUB, so that
		// array needs at least 30 positive entries. For example, emblem1 = 4 reads index 3, and a
		// count of 6 gives emblem2 in 1..6. emblem3 is in 1..77.
		int emblem2 = random.nextInt(Define.NUM_EMBLEM_PATTERN_SUB[emblem1-1]) + 1;
		int emblem3 = random.nextInt(77) + 1;
		
		this.globalApplication.clubCreate.emblem1 = emblem1;
		this.globalApplication.clubCreate.emblem2 = emblem2;
		this.globalApplication.clubCreate.emblem3 = emblem3;
		
		dataCreateClub.putInt("emblem1", emblem1);
		dataCreateClub.putInt("emblem2", emblem2);
		dataCreateClub.putInt("emblem3", emblem3);
		
		ArrayList<Integer> colorArray = new ArrayList<Integer>();
		
		colorArray.add ( resources.getColor( R.color.color_ClubEditorEmblem_0 ) );
		colorArray.add ( resources.getColor( R.color.color_ClubEditorEmblem_1 ) );
		colorArray.add ( resources.getColor( R.color.color_ClubEditorEmblem_2 ) );
		colorArray.add ( resources.getColor( R.color.color_ClubEditorEmblem_3 ) );
		colorArray.add ( resources.getColor( R.color.color_ClubEditorEmblem_4 ) );
		colorArray.add ( resources.getColor( R.color.color_ClubEditorEmblem_5 ) );
		colorArray.add ( resources.getColor( R.color.color_ClubEditorEmblem_6 ) );
		colorArray.add ( resources.getColor( R.color.color_ClubEditorEmblem_7 ) );
		colorArray.add ( resources.getColor( R.color.color_ClubEditorEmblem_8 ) );
		colorArray.add ( resources.getColor( R.color.color_ClubEditorEmblem_9 ) );
		colorArray.add ( resources.getColor( R.color.color_ClubEditorEmblem_10 ) );
		colorArray.add ( resources.getColor( R.color.color_ClubEditorEmblem_11 ) );
		colorArray.add ( resources.getColor( R.color.color_ClubEditorEmblem_12 ) );
		colorArray.add ( resources.getColor( R.color.color_ClubEditorEmblem_13 ) );
		colorArray.add ( resources.getColor( R.color.color_ClubEditorEmblem_14 ) );
		colorArray.add ( resources.getColor( R.color.color_ClubEditorEmblem_15 ) );
		colorArray.add ( resources.getColor( R.color.color_ClubEditorEmblem_16 ) );
		colorArray.add ( resources.getColor( R.color.color_ClubEditorEmblem_17 ) );
		colorArray.add ( resources.getColor( R.color.color_ClubEditorEmblem_18 ) );
		colorArray.add ( resources.getColor( R.color.color_ClubEditorEmblem_19 ) );
		colorArray.add ( resources.getColor( R.color.color_ClubEditorEmblem_20 ) );
		colorArray.add ( resources.getColor( R.color.color_ClubEditorEmblem_21 ) );
		colorArray.add ( resources.getColor( R.color.color_ClubEditorEmblem_22 ) );
		colorArray.add ( resources.getColor( R.color.color_ClubEditorEmblem_23 ) );
		
		// Each emblem colour is drawn separately from the 24 palette entries, so two emblems can
		// share a colour.
		this.globalApplication.clubCreate.emblem1Color = colorArray.get(random.nextInt(colorArray.size()));
		this.globalApplication.clubCreate.emblem2Color = colorArray.get(random.nextInt(colorArray.size()));
		this.globalApplication.clubCreate.emblem3Color = colorArray.get(random.nextInt(colorArray.size()));
		
		// The mask removes the alpha byte and keeps red, green and blue, so an opaque 0xFF336699
		// goes into the bundle as 0x336699.
		dataCreateClub.putInt("emblem1Color", this.globalApplication.clubCreate.emblem1Color & 0x00FFFFFF);
		dataCreateClub.putInt("emblem2Color", this.globalApplication.clubCreate.emblem2Color & 0x00FFFFFF);
		dataCreateClub.putInt("emblem3Color", this.globalApplication.clubCreate.emblem3Color & 0x00FFFFFF);
		
		int uniformSize = 12;
		ArrayList<Integer> arrUniformColor = new ArrayList<Integer>();
		
		for(int i =0; i < uniformSize; i++) {
			arrUniformColor.add(i);
		}
		
		int selectionHome = random.nextInt(arrUniformColor.size());
		int uniformHomeColor = arrUniformColor.get(selectionHome);
		// Uniform colours are indices 0..11 drawn without replacement, so home, away and third
		// always differ. The Integer cast makes remove delete by value, not by position. For
		// example, if home draws index 5, value 5 is removed; index 5 of the 11 left then holds 6.
		arrUniformColor.remove((Integer)uniformHomeColor);
		
		int selectionAway = random.nextInt(arrUniformColor.size());
		int uniformAwayColor = arrUniformColor.get(selectionAway);
		arrUniformColor.remove((Integer)uniformAwayColor);
		
		int selectionThird = random.nextInt(arrUniformColor.size());
		int uniformThirdColor = arrUniformColor.get(selectionThird);
		arrUniformColor.remove((Integer)uniformThirdColor);
		
		this.globalApplication.clubCreate.uniformHomeColor = uniformHomeColor;
		this.globalApplication.clubCreate.uniformAwayColor = uniformAwayColor;
		this.globalApplication.clubCreate.uniformThirdColor = uniformThirdColor;
		
		dataCreateClub.putInt( "uniformHomeColor", uniformHomeColor );
		dataCreateClub.putInt( "uniformAwayColor", uniformAwayColor );
		dataCreateClub.putInt( "uniformThirdColor", uniformThirdColor );
		
		// Hometown and arena are built from the names, e.g. coach name plus a space plus the
		// localized town word.
		String clubHometown = globalApplication.clubCreate.coachName + " " + resources.getString(R.string.str_Town);
		String homeArena = globalApplication.clubCreate.clubName + " " + resources.getString(R.string.str_Arena) ;
		
		this.globalApplication.clubCreate.clubHometown = clubHometown;
		this.globalApplication.clubCreate.homeArena = homeArena;
		
		dataCreateClub.putString( "clubName", globalApplication.clubCreate.clubName );
		dataCreateClub.putString( "clubInitial", globalApplication.clubCreate.clubInitial );
		dataCreateClub.putString( "clubHometown", clubHometown );
		dataCreateClub.putString( "homeArena", homeArena );
		
		DatePicker datePicker = new DatePicker(getBaseContext());
		
		// A freshly built DatePicker starts at the current date, so year is this year.
		final int year = datePicker.getYear();
		int randomYear = year;
		randomYear -= 30;
		// Subtracting 30 and then 0..19 puts the birth year 30 to 49 years back. If nextInt(20)
		// returns 4, randomYear is year minus 34 and birthAge is 34.
		randomYear -= random.nextInt(20);
		
		final int randomMonth = random.nextInt(12) + 1;
		// Days are limited to 1..28, which is a valid day in every month.
		final int randomDay = random.nextInt(28) + 1;
		
		String countryCode = SettingDataManager.getSettingData("countryCode");
		
		this.globalApplication.clubCreate.country = countryCode;
		
		this.globalApplication.birthYear = randomYear;
		this.globalApplication.birthMonth = randomMonth;
		this.globalApplication.birthDay = randomDay;
		this.globalApplication.birthAge = year - randomYear;
		
		dataCreateClub.putString( "coachName", globalApplication.clubCreate.coachName );
		dataCreateClub.putString( "country", countryCode );
		// Formats the birthday as a zero-padded four-digit year, two-digit month and two-digit
		// day, so month 3 and day 7 become "03" and "07".
		dataCreateClub.putString( "coachBirthday", String.format("%04d%02d%02d", randomYear, randomMonth, randomDay) );
		dataCreateClub.putString( "profilePic", globalApplication.clubCreate.profilePic );
		
		redirectSummary();
	}
	
	
	
	private void redirectClubEditorEmblem() {
		
		Intent intent = new Intent(this, ActivityClubEditorEmblem.class);
		// The timeline data received in the intent is passed on only when it was present.
		if (timeLineData != null)
			intent.putExtra("timeline", timeLineData);
		
		startActivity(intent);
		finish();
	}
	
	
	private void clubMakeManual() {
		
		// Same coach field rewrite as in clubMakeAuto, guarded by the skip flag, before leaving
		// for the emblem editor.
		forceEditTextChangeOnly = true;
		editTextClubMakeCoachName.setText(globalApplication.clubCreate.coachName);
		
		redirectClubEditorEmblem();
	}

}
