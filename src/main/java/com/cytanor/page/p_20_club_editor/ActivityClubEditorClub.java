/*
 * Runs the club-details step of creating or editing a club. The name, three-letter initial, home
 * arena and hometown fields are seeded from globalApplication.clubCreate and written back to it as
 * the user types; the club emblem and a founding date are also shown. Four flags record whether
 * each field is acceptable, and field changes pass checkClubComplete to enableNextStepButton,
 * which shows or hides the blinking next button that opens ActivityClubEditorManager. A typed name
 * is only accepted after the check button sends it to the server's checkClubName endpoint and
 * mCallback sees result code 100; editing the name withdraws that acceptance.
 */
package com.cytanor.page.p_20_club_editor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityImage;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.cytanor.popup.DialogFragmentBasic;
import com.tsengvn.typekit.TypekitContextWrapper;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityClubEditorClub extends AppCompatActivity {
    /**
     * Source of clubCreate, the draft the fields are seeded from and written back to.
     */
    GlobalApplication globalApplication;
    Resources resources;

    EditText editTextClubName;
    EditText editTextClubInitial;
    EditText editTextHomeArena;
    EditText editTextClubHometown;
    TextView textClubNameError;
    Button buttonClubNameCheck;
    TextView textViewYearMonthDay;
    TextView textViewClubNameCheck;

    TextView textDone;
    ImageView imageViewClubEmblem;
    ImageView imageViewClubMakeLeft;
    ImageView imageViewClubMakeRight;

    /**
     * Per-field acceptance flags; checkClubComplete needs all four. A field seeded from a
     * non-empty draft value starts out accepted.
     */
    boolean clubNameOK;
    boolean clubInitialOK;
    boolean clubHomeArenaOK;
    boolean clubHometownOK;
    boolean forceEditTextChangeOnly;  // 다음 한 번의 클럽이름 변경 이벤트를 무시하기 위한 플래그

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with TypekitContextWrapper, the library's hook for applying its
        // configured fonts to this activity's views.
        super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_club_editor_club);

        try {
            globalApplication = GlobalApplication.getGlobalApplicationContext();
            globalApplication.activityWillBeChanged = false;
        } catch(Exception e) {}

        resources = getResources();

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_club_make);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.menu);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.rgb(0x0b, 0x33, 0x3f)));

        TextView textViewActionBarTitle = (TextView)actionBar.getCustomView().findViewById(R.id.textViewClubMakeActionBarTitle);
        textViewActionBarTitle.setGravity(Gravity.CENTER);
        textViewActionBarTitle.setText(resources.getString(R.string.str_CLUB));

        imageViewClubMakeLeft = (ImageView)findViewById(R.id.imageViewClubMakeLeft);
        imageViewClubMakeLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes this step with the right-slide animation, the reverse of
                // the left slide played on entry at the end of onCreate.
                finish();
				overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            }
        });

        // 우측 상단 버튼 클릭하면 클럽 생성 작업을 시작
        imageViewClubMakeRight = (ImageView)findViewById(R.id.imageViewClubMakeRight);
        imageViewClubMakeRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create - Manager 액티비티를 생성
                Intent intent = new Intent(ActivityClubEditorClub.this, ActivityClubEditorManager.class);
                // This button is invisible, and so takes no clicks, until
                // enableNextStepButton(true) shows it, which needs all four fields accepted.
                startActivity(intent);
            }
        });

        textDone = (TextView)findViewById(R.id.textDone);
        // Hidden until the form is complete; enableNextStepButton toggles it together with the
        // next button.
        textDone.setVisibility(View.INVISIBLE);

        imageViewClubEmblem = (ImageView)findViewById(R.id.imageViewClubEmblem);

        //=================================================================================
        // 클럽 엠블렘 RENDERING
        //=================================================================================
        Drawable drawableMyEmblem = UtilityImage.GetEmblemImage(
                getBaseContext(),
                globalApplication.clubCreate.emblem1,
                globalApplication.clubCreate.emblem2,
                globalApplication.clubCreate.emblem3,
                globalApplication.clubCreate.emblem1Color,
                globalApplication.clubCreate.emblem2Color,
                globalApplication.clubCreate.emblem3Color);
        // The emblem is built from the draft's three emblem parts and their three colours.
        imageViewClubEmblem.setImageDrawable(drawableMyEmblem);

		//==========================================================================
		// 클럽이름 체크 버튼, 클각클각 입력 효과 필요하다
		//==========================================================================
        textClubNameError = (TextView)findViewById(R.id.textClubNameError);
        textViewClubNameCheck = (TextView)findViewById(R.id.textViewClubNameCheck);
        textViewClubNameCheck.setVisibility(View.INVISIBLE);

        editTextClubName = (EditText)findViewById(R.id.editTextClubName); // 이름!
        // A non-empty draft name is shown and treated as accepted without a server check; an empty
        // one only gets the prompt hint.
        if(globalApplication.clubCreate.clubName.length() > 0) {
            editTextClubName.setText(globalApplication.clubCreate.clubName);
            clubNameOK = true;
        }
		else
            editTextClubName.setHint(resources.getString(R.string.str_Name_Prompt));
        editTextClubName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The flag swallows exactly one change event and resets itself, so the next real
                // keystroke is handled normally.
                if(forceEditTextChangeOnly) forceEditTextChangeOnly = false;
				else {
                    String currentStr = editTextClubName.getText().toString();
                    // 마지막 문자열이 공백이면 onChange 를 처리하지 않는다
                    if (currentStr.length() > 0 && currentStr.charAt(currentStr.length() - 1) == ' ') { return; }
                    // Only reached when the text does not end in a space. For example, typing "Red
                    // " leaves the draft as "Red" and the flags unchanged until another character
                    // follows.
                    globalApplication.clubCreate.clubName = currentStr;

                    // 클럽이름을 타이핑을 하는 도중에는 클각클각 기다림, 만약 3글자 이상이면 버튼 형태도 보여주자
                    clubNameOK = false;
                    // Three or more characters, such as "Red", turn the check button into a
                    // blinking dark-grey "?" and show the check label. With fewer, the blink stops
                    // and the label is hidden, but the button keeps its last text and colour.
                    if (currentStr.length() > 2) {
                        buttonClubNameCheck.setText("?");
                        buttonClubNameCheck.setBackgroundColor(Color.DKGRAY);
                        UtilityAndroid.blinkView(buttonClubNameCheck, true);
                        textViewClubNameCheck.setVisibility(View.VISIBLE);
                        textClubNameError.setVisibility(View.INVISIBLE);
                    } else {
                        UtilityAndroid.blinkView(buttonClubNameCheck, false);
                        textViewClubNameCheck.setVisibility(View.INVISIBLE);
                    }

                    // clubNameOK was just set to false, so this hides the next button until the
                    // name is checked again.
                    enableNextStepButton(checkClubComplete());
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
        editTextClubName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the name field hides any error message left by a failed name check.
                textClubNameError.setVisibility(View.INVISIBLE);
            }
        });

		// 입력 중일 때 클캑클각 버튼을 보여줘야 한다.
        buttonClubNameCheck = (Button)findViewById(R.id.buttonClubNameCheck);
        // Starts in the green OK look, the same look mCallback restores after a successful check.
        buttonClubNameCheck.setBackgroundColor(Color.GREEN);
        buttonClubNameCheck.setText("OK");
        buttonClubNameCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 서버에 요청한다.
                checkClubName();
            }
        });

		// 클럽 이니셜은 3글자로 만들고 대문자로 변경
        InputFilter[] filters = new InputFilter[2];
        // LengthFilter(3) cuts input to three characters and AllCaps upper-cases it, so typing
        // "abcd" leaves "ABC".
        filters[0] = new InputFilter.LengthFilter(3);
        filters[1] = new InputFilter.AllCaps();

        editTextClubInitial = (EditText)findViewById(R.id.editTextClubInitial);
        if(globalApplication.clubCreate.clubInitial.length() > 0) {
            editTextClubInitial.setText(globalApplication.clubCreate.clubInitial);
            clubInitialOK = true;
        }else
            editTextClubInitial.setHint(resources.getString(R.string.str_Initial_Prompt));
        editTextClubInitial.setFilters(filters);

        // 클럽 이니셜
        editTextClubInitial.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(Editable s) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 이니셜이 3글자인지 아닌지 체크하자
                if (s.length() == 3) {
                    clubInitialOK = true;
                    globalApplication.clubCreate.clubInitial = editTextClubInitial.getText().toString();
                } else {
                    clubInitialOK = false;
                }

                enableNextStepButton(checkClubComplete());
            }
        });

        editTextHomeArena = (EditText)findViewById(R.id.editTextHomeArena);
        if(globalApplication.clubCreate.homeArena.length() > 0) {
            editTextHomeArena.setText(globalApplication.clubCreate.homeArena);
            clubHomeArenaOK = true;
        }else
            editTextHomeArena.setHint(resources.getString(R.string.str_Arena_Prompt));
        editTextHomeArena.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text ending in a space is ignored. Anything else is saved to the draft, and two
                // or more characters, such as "LA", count as acceptable.
                String currentStr = editTextHomeArena.getText().toString();
                if(currentStr.length() > 0 && currentStr.charAt(currentStr.length() - 1) == ' ') {
                    return;
                }
                globalApplication.clubCreate.homeArena = currentStr;

                if(currentStr.length() > 1) {
                    clubHomeArenaOK = true;
                    enableNextStepButton(checkClubComplete());
                }else {
                    clubHomeArenaOK = false;
                    // With fewer than two characters, the next button is hidden directly, without
                    // asking checkClubComplete.
                    enableNextStepButton(false);
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        editTextClubHometown = (EditText)findViewById(R.id.editTextClubHometown);
        if(globalApplication.clubCreate.clubHometown.length() > 0) {
            editTextClubHometown.setText(globalApplication.clubCreate.clubHometown);
            clubHometownOK = true;
        }else
            editTextClubHometown.setHint(resources.getString(R.string.str_Origin_Prompt));
        editTextClubHometown.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String currentStr = editTextClubHometown.getText().toString();
                if(currentStr.length() > 0 && currentStr.charAt(currentStr.length() - 1) == ' ') {
                    return;
                }
                globalApplication.clubCreate.clubHometown = currentStr;

                // Same two-character rule as the home arena: "LA" is accepted, "L" is not.
                if(currentStr.length() > 1) {
                    clubHometownOK = true;
                    enableNextStepButton(checkClubComplete());
                }else {
                    clubHometownOK = false;
                    enableNextStepButton(false);
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        textViewYearMonthDay = (TextView)findViewById(R.id.textViewYearMonthDay);

        String birthDay;
        // When editing an existing club, the shown date is its stored regdt; otherwise it is the
        // current time. Both are formatted for the device locale.
        if (globalApplication.isClubEditing == true) {
            birthDay = UtilityAndroid.getLocalDateStringByLocale(globalApplication.clubCreate.regdt);
        } else {
            long now = Calendar.getInstance().getTime().getTime();
            birthDay = UtilityAndroid.getLocalDateStringByLocale(now);
        }

        TextView textDateInfo = (TextView)findViewById(R.id.textViewYearMonthDay);
        textDateInfo.setText(birthDay);

		// 이름이랑 이니셜은 그대로 보여준다.
        clubNameOK = globalApplication.clubCreate.clubName.length() > 0;
        // Set just before setText, so the name watcher skips this one change instead of setting
        // clubNameOK back to false and making the check button blink.
        forceEditTextChangeOnly = true;
        editTextClubName.setText(globalApplication.clubCreate.clubName);

        // The initial has no skip flag, so its watcher runs here and sets clubInitialOK from
        // whether the draft initial has exactly three characters.
        editTextClubInitial.setText(globalApplication.clubCreate.clubInitial);

        RelativeLayout rloutBox = (RelativeLayout) findViewById(R.id.outBox);
        // Tapping the outer layout hides the soft keyboard if it is accepting text.
        rloutBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(inputMethodManager.isAcceptingText()){
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
            }
        });

		// 다음 단계 버튼 상태 갱신
        enableNextStepButton(checkClubComplete());

		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
	}

	//======================================================================
	// Activity Pause
	//======================================================================
	@Override
	protected void onPause(){
		super.onPause();
        GlobalApplication controller = (GlobalApplication)getApplicationContext();
        // Each pause and resume of this activity is passed to the application object, paired with
        // the onActivityResumed call in onResume.
        controller.onActivityPaused(this);
	}

	//======================================================================
	// Activity Resume
	//======================================================================
	@Override
	protected void onResume(){
		super.onResume();
        GlobalApplication controller = (GlobalApplication)getApplicationContext();
        controller.onActivityResumed(this);
	}

	/**
	 * URL of the last request sent. Both mCallback handlers that check it act only when it is the
	 * club-name check URL.
	 */
	String url;

    /**
     * Hides the keyboard, then posts the field text with authKey to the club/checkClubName
     * endpoint. The answer arrives in mCallback, which sets clubNameOK.
     */
    private void checkClubName() {
        // 키보드를 내리자
        InputMethodManager inputMethodManager = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputMethodManager.isAcceptingText()){
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        // Uses the field's current text, which may end in a space, rather than the draft value the
        // watcher last saved.
        String clubName = editTextClubName.getText().toString();

		Bundle data = new Bundle();
        data.putString("authKey", globalApplication.authKey);
        data.putString("clubName", clubName);

        url = FBMService.getBaseUrl() + "/club/checkClubName";
        FBMService.request(url, data, mCallback);
	}

    /**
     * onSuccess accepts the name only for result code 100, onFailure rejects it, and onException
     * only shows a server-error dialog without changing any flag.
     */
    private HttpClient.HttpCallback mCallback = new HttpClient.HttpCallback() {
        @Override
        public void onSuccess(Object result) {
            try {
                JSONObject resultJSON = (JSONObject) result;
                resultJSON.getJSONObject("resultData");
                int resultCode = resultJSON.getInt("resultCode");

                // For resultCode 100, the button goes back to green OK, stops blinking, and the
                // name is accepted. For any other code, clubNameOK is left as it was, but the next
                // button is still recomputed below.
                if (url.equals(FBMService.getBaseUrl() + "/club/checkClubName")) {
                    if (resultCode == 100) {
                        buttonClubNameCheck.setBackgroundColor(Color.GREEN);
                        buttonClubNameCheck.setText("OK");
                        buttonClubNameCheck.clearAnimation();
                        clubNameOK = true;
                    }
                    if (checkClubComplete())
                        enableNextStepButton(true);
                    else
                        enableNextStepButton(false);
                }
            } catch (JSONException e) {
				// JSON errors and any other exception are only logged, so the button and flags
				// keep their previous state.
				e.printStackTrace();
            } catch (Exception e) {
				e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int errorCode, String message) {
            // Any failure of the name check withdraws acceptance and hides the next button. Error
            // code 800 shows the server's message under the name field and turns the button red
            // with "!"; other codes show the message in a dialog.
            if (url.equals(FBMService.getBaseUrl() + "/club/checkClubName")) {
                clubNameOK = false;
                enableNextStepButton(false);
                if (errorCode == 800) {
                    textClubNameError.setText(message);
                    textClubNameError.setVisibility(View.VISIBLE);
                    buttonClubNameCheck.setBackgroundColor(Color.RED);
                    buttonClubNameCheck.setText("!");
                    buttonClubNameCheck.clearAnimation();
                } else {
                    DialogFragmentBasic.showBasicAlertMessage(ActivityClubEditorClub.this, message);
                }
            }
        }

        @Override
        public void onException(Throwable e) {
            DialogFragmentBasic.showBasicAlertMessage(ActivityClubEditorClub.this, getString(R.string.str_Server_Error));
        }
    };

	/**
	 * True only when all four flags are set. For example, a server-checked name, initial "ABC",
	 * arena "LA" and hometown "Home" give true; clearing the hometown to "H" gives false.
	 */
	public boolean checkClubComplete() {
		if(clubNameOK == true && clubInitialOK == true && clubHomeArenaOK == true && clubHometownOK == true)
			return true;

		return false;
	}

	/**
	 * True shows the Done label and the blinking next button; false hides both and stops the
	 * blink. Most callers pass checkClubComplete(), while the short-text branches and failures
	 * pass false directly.
	 */
	public void enableNextStepButton(boolean enableButton) {
		if(enableButton) {
			textDone.setVisibility(View.VISIBLE);
			imageViewClubMakeRight.setVisibility(View.VISIBLE);
            UtilityAndroid.blinkView(imageViewClubMakeRight, true);
		}else {
			textDone.setVisibility(View.INVISIBLE);
			imageViewClubMakeRight.setVisibility(View.INVISIBLE);
            UtilityAndroid.blinkView(imageViewClubMakeRight, false);
        }
	}
}
