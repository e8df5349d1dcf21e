/*
 * Shows the last step of the club creation or edit flow as a read-only summary built from the
 * shared clubCreate state on GlobalApplication, plus the coach age and birth date kept on
 * GlobalApplication itself. Earlier screens must fill that state before this one starts, because
 * onCreate reads it with no defaults. The OK button sends the same state to createClub or
 * changeClubInfo, chosen by isClubEditing, and the response callback then opens either the game
 * screen or the first-players screen. When the launching intent carries "refreshEmblem", a refresh
 * button rerolls the emblem and uniforms and writes them back into clubCreate, so a later OK sends
 * the rerolled values.
 */
package com.cytanor.page.p_20_club_editor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.ToastAnalytics;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityImage;
import com.cytanor.define.Define;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.cytanor.popup.DialogFragmentBasic;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tsengvn.typekit.TypekitContextWrapper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityClubEditorSummary extends AppCompatActivity {
	GlobalApplication globalApplication;

	ImageView imageViewClubMakeLeft;
	TextView textDone;
	ImageView imageViewClubMakeOK;

	Resources resources;

	TextView textViewClubNameAndInitial;
	TextView textViewCoachName;
	TextView textViewCoachAge;
	TextView textViewClubHometown;
	TextView textViewClubHomeArena;
	TextView textViewClubMakeDay;

	TextView textViewNationality;
	ImageView imageViewNationalFlag;
	ImageView imageViewClubEmblem;

	ImageView imageViewUniformHome;
	ImageView imageViewUniformAway;
	ImageView imageViewUniformThird;

	CircleImageView profilePic;

	private ArrayList<Integer> shirtColorArray = new ArrayList<Integer>();
	/**
	 * Filled in onCreate with 24 colour resources before the refresh listener is attached, so
	 * onClickRefresh can always pick from it by random index.
	 */
	private ArrayList<Integer> emblemColorArray = new ArrayList<Integer>();

	// progress
	private KProgressHUD hud;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_editor_summary);

		try {
			globalApplication = (GlobalApplication) GlobalApplication.getGlobalApplicationContext();
			// Every later step dereferences globalApplication, so this lookup must succeed for the
			// screen to build even though its exception is swallowed here.
			globalApplication.activityWillBeChanged = false;
		} catch (Exception exception) {
		}

		resources = getResources();

		// progress
		hud = KProgressHUD.create(this).
				setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).
				setDimAmount(0.6f);

		// 커스텀 뷰를 사용하는 액션바
		ActionBar actionBar = getSupportActionBar();

        // With only DISPLAY_SHOW_CUSTOM set, the normal title is hidden, which is why the title
        // text is set on the custom view's own TextView below.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		actionBar.setCustomView(R.layout.actionbar_club_make);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.menu);

		actionBar.setBackgroundDrawable(new ColorDrawable(Color.rgb(11, 51, 63)));

		TextView textViewActionBarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.textViewClubMakeActionBarTitle);
		textViewActionBarTitle.setGravity(Gravity.CENTER);
		textViewActionBarTitle.setText(resources.getString(R.string.str_SUMMARY));

		imageViewClubMakeLeft = (ImageView) findViewById(R.id.imageViewClubMakeLeft);
		// Back arrow: closes this step and plays the right-side animation, the reverse of the
		// left-side entry animation set at the end of onCreate.
		imageViewClubMakeLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
			}
		});

		RelativeLayout btnClubMakeOK = (RelativeLayout) findViewById(R.id.btnClubMakeOK);
		btnClubMakeOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestCreateChangeClubInfo();
			}
		});

		btnClubMakeOK.setVisibility(View.VISIBLE);

		// 완료
		textDone = (TextView) findViewById(R.id.textDone);
		textDone.setVisibility(View.VISIBLE);

		imageViewClubMakeOK = (ImageView) findViewById(R.id.imageViewClubMakeOK);
		// Makes the OK icon blink to draw attention to the final confirm action.
		UtilityAndroid.blinkView(imageViewClubMakeOK, true);

		shirtColorArray.add(Color.parseColor("#FFFF0000"));
		shirtColorArray.add(Color.parseColor("#FFC80000"));
		shirtColorArray.add(Color.parseColor("#FF79073C"));
		shirtColorArray.add(Color.parseColor("#FF960096"));
		shirtColorArray.add(Color.parseColor("#FFFFF900"));
		shirtColorArray.add(Color.parseColor("#FFF9A423"));
		shirtColorArray.add(Color.parseColor("#FFFFFFFF"));
		shirtColorArray.add(Color.parseColor("#FF000000"));
		shirtColorArray.add(Color.parseColor("#FF00902A"));
		shirtColorArray.add(Color.parseColor("#FF99D1FF"));
		shirtColorArray.add(Color.parseColor("#FF0056D3"));
		shirtColorArray.add(Color.parseColor("#FF003D95"));

		textViewClubNameAndInitial = (TextView) findViewById(R.id.textViewClubNameAndInitial);
		// Combines name and initial, so a club "Lions" with initial "LIO" shows as "Lions (LIO)".
		String clubName = String.format("%s (%s)", globalApplication.clubCreate.clubName, globalApplication.clubCreate.clubInitial);
		textViewClubNameAndInitial.setText(clubName);

		imageViewClubEmblem = (ImageView) findViewById(R.id.imageViewClubEmblem);
		// The emblem is composed from three pattern numbers and three colours, the same six fields
		// that onClickRefresh rerolls and the request sends.
		Drawable drawableMyEmblem = UtilityImage.GetEmblemImage(getBaseContext(),
				globalApplication.clubCreate.emblem1,
				globalApplication.clubCreate.emblem2,
				globalApplication.clubCreate.emblem3,
				globalApplication.clubCreate.emblem1Color,
				globalApplication.clubCreate.emblem2Color,
				globalApplication.clubCreate.emblem3Color);

		imageViewClubEmblem.setImageDrawable(drawableMyEmblem);

		// Profile Picture
		profilePic = (CircleImageView) findViewById(R.id.profilePic);
		// profilePic must be non-null; an empty string skips loading and leaves whatever image the
		// layout defines.
		if (globalApplication.clubCreate.profilePic.length() > 0) {
			Glide.with(this)
					.load(Uri.parse(globalApplication.clubCreate.profilePic))
					.into(profilePic);
		}

		textViewCoachName = (TextView) findViewById(R.id.textViewCoachName);
		textViewCoachName.setText(globalApplication.clubCreate.coachName);

		String countryCode = globalApplication.clubCreate.country;

		imageViewNationalFlag = (ImageView) findViewById(R.id.imageViewNationalFlag);
		// The flag drawable is found by name, so country "KR" looks up "icon_country_kr";
		// getIdentifier returns 0 when no such drawable exists.
		int countryID = getResources().getIdentifier(String.format("icon_country_%s", countryCode.toLowerCase()), "drawable", getPackageName());
		imageViewNationalFlag.setImageResource(countryID);

		textViewNationality = (TextView) findViewById(R.id.textViewNationality);
		textViewNationality.setText(UtilityAndroid.getLocalCountryNameForCode(getBaseContext(), countryCode));

		textViewCoachAge = (TextView) findViewById(R.id.textViewCoachAge);
		// Age comes from GlobalApplication.birthAge, not from clubCreate, unlike the other fields
		// on this screen.
		textViewCoachAge.setText(Integer.toString(globalApplication.birthAge));

		textViewClubHometown = (TextView) findViewById(R.id.textViewClubHometown);
		textViewClubHometown.setText(globalApplication.clubCreate.clubHometown);

		textViewClubHomeArena = (TextView) findViewById(R.id.textViewClubHomeArena);
		textViewClubHomeArena.setText(globalApplication.clubCreate.homeArena);

		textViewClubMakeDay = (TextView) findViewById(R.id.clubMakeDay);

		// 새 클럽이면 등록될 시간을 화면에 표시한다.
		if (!globalApplication.isClubEditing) {
			// A new club gets the current time in milliseconds, so the date shown is when the
			// summary opened; an edited club keeps its stored regdt. regdt is not put into the
			// request bundle.
			globalApplication.clubCreate.regdt = new Date().getTime();
		}

		String makeDay = UtilityAndroid.getLocalDateStringByLocale(globalApplication.clubCreate.regdt);

		textViewClubMakeDay.setText(makeDay);

		imageViewUniformHome = (ImageView) findViewById(R.id.imageViewUniformHome);
		imageViewUniformAway = (ImageView) findViewById(R.id.imageViewUniformAway);
		imageViewUniformThird = (ImageView) findViewById(R.id.imageViewUniformThird);
		// Uniform colours are stored as indexes 0 to 11, not ARGB values; applyColorToUniform
		// turns each into a drawable name.
		applyColorToUniform(imageViewUniformHome, globalApplication.clubCreate.uniformHomeColor);
		applyColorToUniform(imageViewUniformAway, globalApplication.clubCreate.uniformAwayColor);
		applyColorToUniform(imageViewUniformThird, globalApplication.clubCreate.uniformThirdColor);

		emblemColorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_0));
		emblemColorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_1));
		emblemColorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_2));
		emblemColorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_3));
		emblemColorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_4));
		emblemColorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_5));
		emblemColorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_6));
		emblemColorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_7));
		emblemColorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_8));
		emblemColorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_9));
		emblemColorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_10));
		emblemColorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_11));
		emblemColorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_12));
		emblemColorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_13));
		emblemColorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_14));
		emblemColorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_15));
		emblemColorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_16));
		emblemColorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_17));
		emblemColorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_18));
		emblemColorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_19));
		emblemColorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_20));
		emblemColorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_21));
		emblemColorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_22));
		emblemColorArray.add(resources.getColor(R.color.color_ClubEditorEmblem_23));

		ImageView btnRefresh = (ImageView) findViewById(R.id.btn_refresh);

		Bundle bundle = getIntent().getExtras();
		// Only the presence of the "refreshEmblem" key matters; its value is never read. Without
		// it the refresh button keeps its layout visibility and has no listener.
		if (bundle != null && bundle.containsKey("refreshEmblem")) {
			btnRefresh.setVisibility(View.VISIBLE);
			btnRefresh.setOnClickListener(onClickRefresh);
		}

		// 클럽 수정일때 마지막 단계 상자의 배경을 바꾼다.
		if (globalApplication.isClubEditing) {
			// When editing, the last step box of the progress bar is drawn with the "off" colour
			// instead of its layout default.
			View progressBox = (View)findViewById(R.id.lastProgressBox);
			progressBox.setBackgroundResource(R.color.color_ClubEditorStepBar_off);
		}

		// Entry animation, paired with the right-side exit animation in the back arrow handler.
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context so Typekit can apply its fonts to every view this activity
		// inflates.
		super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
	}

	@Override
	protected void onPause() {
		super.onPause();

		GlobalApplication controller = (GlobalApplication) getApplicationContext();
		// Pause and resume are both reported to GlobalApplication, which receives this activity in
		// each call.
		controller.onActivityPaused(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		GlobalApplication controller = (GlobalApplication) getApplicationContext();
		controller.onActivityResumed(this);
	}

	/**
	 * Maps a uniform index to a drawable name, e.g. 10 gives "shirts_fill_b" and 11 gives
	 * "shirts_fill_b1". An index outside 0 to 11 leaves "shirts_fill_" unchanged; if no drawable
	 * has the resulting name, resID is 0 and the image is left as it was.
	 */
	private void applyColorToUniform(ImageView imageView, int colorIndex) {
		String resourceName = "shirts_fill_";

		if (colorIndex == 0) {
			resourceName += "r";
		} else if (colorIndex == 1) {
			resourceName += "r1";
		} else if (colorIndex == 2) {
			resourceName += "p";
		} else if (colorIndex == 3) {
			resourceName += "v";
		} else if (colorIndex == 4) {
			resourceName += "y";
		} else if (colorIndex == 5) {
			resourceName += "o";
		} else if (colorIndex == 6) {
			resourceName += "w";
		} else if (colorIndex == 7) {
			resourceName += "k";
		} else if (colorIndex == 8) {
			resourceName += "g";
		} else if (colorIndex == 9) {
			resourceName += "s";
		} else if (colorIndex == 10) {
			resourceName += "b";
		} else if (colorIndex == 11) {
			resourceName += "b1";
		}

		int resID = resources.getIdentifier(resourceName, "drawable", getPackageName());
		if (resID != 0) {
			Drawable drawable = resources.getDrawable(resID);
			imageView.setImageDrawable(drawable);
		}
	}

	private HttpClient.HttpCallback onResponseCreateChangeClub = new HttpClient.HttpCallback() {
		@Override
		public void onSuccess(Object response) {
			try {
				// resultData is read before resultCode is checked, so a response without it throws
				// JSONException, which is swallowed; nothing navigates, but the HUD is still
				// dismissed below.
				JSONObject resultData = ((JSONObject) response).getJSONObject("resultData");

				// Only resultCode 100 leads anywhere; any other code in a successful HTTP response
				// just dismisses the HUD and stays on this screen.
				if (((JSONObject) response).getInt("resultCode") == 100) {
					if (globalApplication.isClubEditing) {
						// Going to GameScreen.
						Intent intent = new Intent(ActivityClubEditorSummary.this, ActivityGameScreen.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

						// The new gold and money balances from the server are handed to the game
						// screen as extras.
						intent.putExtra("currGold", resultData.getInt("currGold"));
						intent.putExtra("currMoney", resultData.getLong("currMoney"));

						startActivity(intent);

						// Analytics.
						ToastAnalytics.traceEvent("클럽", "클럽 편집", "", "", 1.0);
						// Records the edit as an analytics event and logs a gold consumption of 20
						// under the club edit label.
						ToastAnalytics.traceGoldConsumption("클럽편집", 20.0);
					} else {
						Intent intent = new Intent(ActivityClubEditorSummary.this, ActivityFirstPlayers.class);
						// New club: moves on to choosing the first players and finishes this
						// activity so back does not return to the summary.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ActivityClubEditorSummary.this.startActivity(intent);
						ActivityClubEditorSummary.this.finish();
					}
				}
			} catch (JSONException exception) {
			} catch (Exception exception) {
				exception.printStackTrace();
			}

			// Runs after both branches and after any caught exception, so the HUD is dismissed
			// however onSuccess exits.
			hud.dismiss();
		}

		@Override
		public void onFailure(int resultCode, String resultMsg) {
			hud.dismiss();

			try {
				// Shows the server's message; if the dialog cannot be shown, a short toast is used
				// instead.
				DialogFragmentBasic.showBasicAlertMessage(ActivityClubEditorSummary.this, new SpannableString(resultMsg), null, false);
			} catch (Exception exception) {
				Toast.makeText(ActivityClubEditorSummary.this, "Club creation failed.", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onException(Throwable throwable) {
			hud.dismiss();

			// Transport or parsing errors show a generic server error string instead of a server
			// message.
			DialogFragmentBasic.showBasicAlertMessage(ActivityClubEditorSummary.this, resources.getString(R.string.str_Server_Error));
		}
	};

	/**
	 * Packs the whole clubCreate state plus the auth key and birthday into a Bundle and posts it;
	 * the same fields go to both endpoints.
	 */
	private void requestCreateChangeClubInfo() {
		Bundle data = new Bundle();
		try {
			data.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		// giftno is sent only for a positive giftId, so zero or negative means no gift is
		// attached.
		if (globalApplication.clubCreate.giftId > 0) {
			data.putInt("giftno", globalApplication.clubCreate.giftId);
		}

		// Builds a YYYYMMDD birthday, e.g. year 1990, month 3, day 7 gives "19900307"; month and
		// day are zero-padded to two digits.
		String birthdayStr = String.format("%d%02d%02d", globalApplication.birthYear, globalApplication.birthMonth, globalApplication.birthDay);

		data.putString("coachName", globalApplication.clubCreate.coachName);
		data.putString("clubName", globalApplication.clubCreate.clubName);
		data.putString("clubInitial", globalApplication.clubCreate.clubInitial);
		data.putString("homeArena", globalApplication.clubCreate.homeArena);
		data.putString("clubHometown", globalApplication.clubCreate.clubHometown);
		data.putString("country", globalApplication.clubCreate.country);
		data.putInt("emblem1", globalApplication.clubCreate.emblem1);
		// Masking with 0xFFFFFF drops the alpha byte, so 0xFF79073C is sent as 0x79073C, a plain
		// RGB integer.
		data.putInt("emblem1Color", globalApplication.clubCreate.emblem1Color & 0xFFFFFF);
		data.putInt("emblem2", globalApplication.clubCreate.emblem2);
		data.putInt("emblem2Color", globalApplication.clubCreate.emblem2Color & 0xFFFFFF);
		data.putInt("emblem3", globalApplication.clubCreate.emblem3);
		data.putInt("emblem3Color", globalApplication.clubCreate.emblem3Color & 0xFFFFFF);
		// Uniform colours are sent as their 0 to 11 indexes, unlike the emblem colours above.
		data.putInt("uniformHomeColor", globalApplication.clubCreate.uniformHomeColor);
		data.putInt("uniformAwayColor", globalApplication.clubCreate.uniformAwayColor);
		data.putInt("uniformThirdColor", globalApplication.clubCreate.uniformThirdColor);
		data.putString("coachBirthday", birthdayStr);
		data.putString("profilePic", globalApplication.clubCreate.profilePic);

		String url;
		// isClubEditing picks the endpoint; the same flag later decides where
		// onResponseCreateChangeClub navigates.
		if (globalApplication.isClubEditing) {
			url = FBMService.getRedirectUrl() + "/club/changeClubInfo";
		} else {
			url = FBMService.getRedirectUrl() + "/club/createClub";
		}

		// The result arrives in onResponseCreateChangeClub, which handles success, failure and
		// exceptions.
		FBMService.request(url, data, onResponseCreateChangeClub);
	}

	/**
	 * Rerolls emblem and uniform choices at random, writes them into clubCreate and redraws the
	 * matching views.
	 */
	private View.OnClickListener onClickRefresh = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Random random = new Random();

			// Emblem Start.
			int emblem1 = random.nextInt(30) + 1;
			// The sub-pattern range depends on the main pattern: emblem1 is 1 to 30, so the array
			// index emblem1 - 1 runs from 0 to 29, and if that entry is n, emblem2 is 1 to n.
			int emblem2 = random.nextInt(Define.NUM_EMBLEM_PATTERN_SUB[emblem1 - 1]) + 1;
			// emblem3 is drawn from 1 to 77, independent of the other two patterns.
			int emblem3 = random.nextInt(77) + 1;

			globalApplication.clubCreate.emblem1 = emblem1;
			globalApplication.clubCreate.emblem2 = emblem2;
			globalApplication.clubCreate.emblem3 = emblem3;

			// Each emblem colour is picked independently from the 24 entries, so two or all three
			// may be the same.
			globalApplication.clubCreate.emblem1Color = emblemColorArray.get(random.nextInt(emblemColorArray.size()));
			globalApplication.clubCreate.emblem2Color = emblemColorArray.get(random.nextInt(emblemColorArray.size()));
			globalApplication.clubCreate.emblem3Color = emblemColorArray.get(random.nextInt(emblemColorArray.size()));

			Drawable drawableMyEmblem = UtilityImage.GetEmblemImage(getBaseContext(),
					globalApplication.clubCreate.emblem1,
					globalApplication.clubCreate.emblem2,
					globalApplication.clubCreate.emblem3,
					globalApplication.clubCreate.emblem1Color,
					globalApplication.clubCreate.emblem2Color,
					globalApplication.clubCreate.emblem3Color);

			imageViewClubEmblem.setImageDrawable(drawableMyEmblem);
			// Emblem End.

			// Uniform Start.
			final int NUM_UNIFORM_COLOR = 12;

			int uniformHomeColor;
			int uniformAwayColor;
			int uniformThirdColor;

			int nSelected;
			// A pool of indexes 0 to 11 from which each pick is removed, so home, away and third
			// always get three different colours.
			ArrayList<Integer> arrUniformColor = new ArrayList<Integer>();

			for (int i = 0; i < NUM_UNIFORM_COLOR; i++) {
				arrUniformColor.add(new Integer(i));
			}

			nSelected = random.nextInt(arrUniformColor.size());
			uniformHomeColor = arrUniformColor.get(nSelected);
			// Passing an Integer object calls remove(Object) and removes the value, not the
			// position; e.g. with pool 0 to 11 and nSelected 4, value 4 is removed, leaving 11
			// entries for the next nextInt(11).
			arrUniformColor.remove(new Integer(uniformHomeColor));

			nSelected = random.nextInt(arrUniformColor.size());
			uniformAwayColor = arrUniformColor.get(nSelected);
			arrUniformColor.remove(new Integer(uniformAwayColor));

			nSelected = random.nextInt(arrUniformColor.size());
			uniformThirdColor = arrUniformColor.get(nSelected);
			arrUniformColor.remove(new Integer(uniformThirdColor));

			// Writing back to clubCreate makes the rerolled uniforms part of the next create or
			// change request.
			globalApplication.clubCreate.uniformHomeColor = uniformHomeColor;
			globalApplication.clubCreate.uniformAwayColor = uniformAwayColor;
			globalApplication.clubCreate.uniformThirdColor = uniformThirdColor;

			applyColorToUniform(imageViewUniformHome, globalApplication.clubCreate.uniformHomeColor);
			applyColorToUniform(imageViewUniformAway, globalApplication.clubCreate.uniformAwayColor);
			applyColorToUniform(imageViewUniformThird, globalApplication.clubCreate.uniformThirdColor);
		}
	};
}
