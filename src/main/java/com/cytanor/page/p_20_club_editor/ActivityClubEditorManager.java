/*
 * Collects the club manager's photo, name, nationality and birthday for one step of club creation,
 * and saves each value into the shared globalApplication.clubCreate draft as soon as it changes.
 * Three flags record whether the name, nationality and birthday are valid. A fourth,
 * uploadingImage, marks an upload in progress, and checkManagerComplete combines all four to
 * decide whether enableNextStepButton shows the done text and the next arrow. Tapping the photo
 * starts the gallery picker. onActivityResult passes the chosen Uri to uploadFile, and the result
 * comes back through mCallback, which first clears the busy state in onCompleteImageUpload and
 * then stores the returned file name. The birthday is read from globalApplication's birthYear,
 * birthMonth and birthDay after the date picker reports OK.
 */
package com.cytanor.page.p_20_club_editor;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityString;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentCountrySelecter;
import com.cytanor.popup.DialogFragmentDatePicker;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tsengvn.typekit.TypekitContextWrapper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityClubEditorManager extends AppCompatActivity implements DialogInterface.OnDismissListener {

	/**
	 * Shared application object that holds the clubCreate draft and the birth fields, which the
	 * date picker and this activity both use.
	 */
	GlobalApplication globalApplication;
	Resources resources;

	ImageView imageViewClubMakeLeft;
	ImageView imageViewClubMakeRight;
	TextView textDone;
	CircleImageView profilePic;

	TextView textViewPhotoDesc;
	EditText editTextCoachName;
	TextView textViewNationalitySelect;
	TextView textViewBirthdaySelect;
	String countryCode;
	String countryName;

	/**
	 * Each field flag starts false, and onCreate sets it true when the draft already holds a
	 * usable value.
	 */
	boolean coachNameOK = false;
	boolean coachNationalityOK = false;
	boolean coachBirthdayOK = false;
	/**
	 * True from uploadFile until onCompleteImageUpload. While it is set, navigation and photo taps
	 * are ignored and the next button stays off.
	 */
	boolean uploadingImage = false;

	private KProgressHUD hud;
	
	private File photoFile;
	private Uri photoUri;
	/**
	 * Request codes that onActivityResult uses to tell apart the results of the activities this
	 * class starts.
	 */
	private final int RESULT_CAPTURE_PHOTO = 1;
	private final int RESULT_PICK_IMAGE = 2;
	private final int RESULT_CROP_IMAGE = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_club_editor_manager);

		try {
	        globalApplication = GlobalApplication.getGlobalApplicationContext();
	        globalApplication.activityWillBeChanged = false;
		} catch(Exception exception) {}

		resources = this.getResources();

		// Built once here, shown in uploadFile and dismissed in onCompleteImageUpload.
		hud = KProgressHUD.create(this)
				.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
				.setDimAmount(0.6f);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_club_make);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.menu);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.rgb(11, 51, 63)));

        TextView textViewActionBarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.textViewClubMakeActionBarTitle);
        textViewActionBarTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textViewActionBarTitle.setText(resources.getString(R.string.str_MANAGER));

		imageViewClubMakeLeft = (ImageView) findViewById(R.id.imageViewClubMakeLeft);
		imageViewClubMakeLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Leaving is blocked during an upload because the callback still updates this
				// activity's views and state.
				if(uploadingImage)
					return;

				finish();
				overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
			}
		});

		imageViewClubMakeRight = (ImageView) findViewById(R.id.imageViewClubMakeRight);
		imageViewClubMakeRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if(uploadingImage)
					return;
				
				// The next step opens on top without finish(), so returning from the summary comes
				// back to this screen.
				Intent intent = new Intent(ActivityClubEditorManager.this, ActivityClubEditorSummary.class);
				startActivity(intent);
			}
		});

		textDone = (TextView) findViewById(R.id.textDone);
		// Kept hidden until checkManagerComplete runs at the end of onCreate.
		textDone.setVisibility(View.INVISIBLE);

		profilePic = (CircleImageView) findViewById(R.id.profilePic);
			// Reloads a photo uploaded earlier when the user returns to this step, because the
			// draft stores the uploaded file URL.
			if(globalApplication.clubCreate.profilePic.length() > 0) {
			Glide.with(this).load(Uri.parse(globalApplication.clubCreate.profilePic))
					.into(profilePic);
		}
		profilePic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!uploadingImage)
					SelectPhoto();
			}
		});

		textViewPhotoDesc = (TextView) findViewById(R.id.textViewTab);
		textViewPhotoDesc.setText(R.string.str_Tap_to_Add___Change_Photo);
		
		editTextCoachName = (EditText) findViewById(R.id.editTextCoachName);
		// Any non-empty saved name counts as valid here, without the two-character check the text
		// watcher applies.
		if(globalApplication.clubCreate.coachName.length() > 0) {
			editTextCoachName.setText(globalApplication.clubCreate.coachName);
			coachNameOK = true;
		} else {
			editTextCoachName.setHint(resources.getString(R.string.str_Name_or_Nickname));
		}
		
		editTextCoachName.addTextChangedListener(new TextWatcher() {
		    public void afterTextChanged(Editable s)
		    {
		    }

		    public void beforeTextChanged(CharSequence s, int start, int count, int after)
		    {
		    }

		    public void onTextChanged(CharSequence sequence, int start, int before, int count)
		    {
		        final String text = sequence.toString();
		        
		        
		        // The whole field length decides validity, so a name of two or more characters
		        // sets coachNameOK true however it was entered.
		        if(text.length() >= 2) {
		        	coachNameOK = true;
		        	// The arrow appears only if nationality and birthday are also done and no
		        	// upload is running.
		        	enableNextStepButton(checkManagerComplete());
		        	
		        } else {
		        	coachNameOK = false;
		        	enableNextStepButton(false);
		        }
		        
		    	// The trimmed text is stored on every keystroke, including short ones, so the
		    	// draft always mirrors the field.
		    	globalApplication.clubCreate.coachName = text.trim();
		    }
		});
		
		textViewNationalitySelect = (TextView)findViewById(R.id.textViewNationalitySelect);
		// Defaults the nationality to the device locale's country code. If the locale has no
		// country, the value stays empty and the hint is shown instead.
		if(globalApplication.clubCreate.country.length() == 0)
			globalApplication.clubCreate.country = Locale.getDefault().getCountry();
		
		if(globalApplication.clubCreate.country.length() > 0) {
			// The stored value is a country code, and only its localized name is displayed.
			String nationName = UtilityAndroid.getLocalCountryNameForCode(getBaseContext(), globalApplication.clubCreate.country);
			textViewNationalitySelect.setText(nationName);
			coachNationalityOK = true;
		} else {
			textViewNationalitySelect.setHint(resources.getString(R.string.str_Tap_to_Choose));
		}
		
		textViewNationalitySelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showCountrySelecter();
			}
		});
		
		textViewBirthdaySelect = (TextView)findViewById(R.id.textViewBirthdaySelect);
		if(globalApplication.clubCreate.coachBirthday.length() > 0) {

			// coachBirthday holds eight digits, year then month then day, in the same form written
			// at the OK handler below. Characters 0–3 give the year, 4–5 the month and 6–7 the
			// day.
			globalApplication.birthYear = Integer.parseInt(globalApplication.clubCreate.coachBirthday.substring(0, 4));
			globalApplication.birthMonth = Integer.parseInt(globalApplication.clubCreate.coachBirthday.substring(4, 6));
			globalApplication.birthDay = Integer.parseInt(globalApplication.clubCreate.coachBirthday.substring(6, 8));

			int thisYear = Calendar.getInstance().get(Calendar.YEAR);
			// Age is the current year minus the birth year only, with no month or day adjustment.
			globalApplication.birthAge = thisYear - globalApplication.birthYear;

			setBirthdayText();
			coachBirthdayOK = true;
		} else {
			textViewBirthdaySelect.setHint(resources.getString(R.string.str_Tap_to_Choose));
		}
		
		textViewBirthdaySelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Any fragment already tagged "dialog" is removed first so only one is shown, and
				// the back stack entry lets Back close the picker.
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
				if (prev != null) {
					ft.remove(prev);
				}
				ft.addToBackStack(null);

				DialogFragmentDatePicker dialogFragmentDatePicker = new DialogFragmentDatePicker();
				dialogFragmentDatePicker.show(ft, "dialog");
				dialogFragmentDatePicker.setOkClickListener(new DialogFragmentDatePicker.OnOKClickListener() {
					@Override
					public void onDialogOKClick() {
						setBirthdayText();

						// Zero-padding keeps the fixed eight-digit layout that onCreate slices by
						// position. For example, year 1990, month 3, day 7 becomes "19900307".
						String strBirthDay = String.format("%04d%02d%02d", globalApplication.birthYear, globalApplication.birthMonth, globalApplication.birthDay);
						globalApplication.clubCreate.coachBirthday = strBirthDay;
						coachBirthdayOK = true;
						enableNextStepButton(checkManagerComplete());
					}
				});
			}
		});

		RelativeLayout rloutBox = (RelativeLayout) findViewById(R.id.outBox);
		rloutBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// Tapping the background hides the soft keyboard, but only when an input is
				// currently accepting text.
				InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isAcceptingText()) {
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}
			}
		});
		
		// Sets the initial button state from whatever the restored draft already satisfied.
		enableNextStepButton(checkManagerComplete());
		
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the context so Typekit can apply its configured fonts to this activity's views.
		super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
	}

	@Override
	protected void onPause() {
		super.onPause();
		
        // Reports the pause to the application object, paired with the resume call below.
        GlobalApplication controller = (GlobalApplication) getApplicationContext();
        controller.onActivityPaused(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
        GlobalApplication controller = (GlobalApplication) getApplicationContext();
        controller.onActivityResumed(this);
	}
	
	/**
	 * All three field flags must be true and no upload may be in progress.
	 */
	public boolean checkManagerComplete() {
		return (coachNameOK && coachNationalityOK && coachBirthdayOK) && !uploadingImage;
	}
	
	/**
	 * The done text, the next arrow and its blinking are switched together, so they always share
	 * one state.
	 */
	public void enableNextStepButton(boolean enableButton) {

		if(enableButton) {
			textDone.setVisibility(View.VISIBLE);

			imageViewClubMakeRight.setVisibility(View.VISIBLE);

			UtilityAndroid.blinkView(imageViewClubMakeRight, true);
		} else {
			textDone.setVisibility(View.INVISIBLE);

			imageViewClubMakeRight.setVisibility(View.INVISIBLE);
			UtilityAndroid.blinkView(imageViewClubMakeRight, false);
		}
	}

	void SelectPhoto() {
		// Opens the system picker over external images, and the result returns under
		// RESULT_PICK_IMAGE.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image");
		startActivityForResult(intent, RESULT_PICK_IMAGE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results skip handling. The two early returns below also skip the super call.
		if (resultCode == RESULT_OK) {
			try {
				switch(requestCode) {
					case RESULT_CAPTURE_PHOTO :
					{
						if(photoUri != null) {
							// photoUri only gates this branch, and the upload itself reads
							// photoFile.
							uploadFile(Uri.fromFile(photoFile));
						} else {
							return;
						}

					}
					break;
					case RESULT_PICK_IMAGE :
					{
						// This local photoUri hides the field of the same name, so a gallery pick
						// leaves the field unchanged.
						Uri photoUri = data.getData();
						if(photoUri != null) {
							uploadFile(photoUri);
						} else {
							return;
						}
					}
					break;
				}
			} catch(Exception e) {
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void cropImage() {
		
		// Grants the camera package and then the first crop handler found access to the current
		// photoUri before the intent is built.
		grantUriPermission("com.android.camera", photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        
		Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
		
        List<ResolveInfo> list = getPackageManager().queryIntentActivities( intent, 0);
        
        if (!list.isEmpty())
            grantUriPermission(list.get(0).activityInfo.packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        
        int size = list.size();
        if (size != 0) {
        	intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        	
        	intent.putExtra("crop", "true");
        	
            // An equal X and Y aspect asks the crop activity for a square result.
            intent.putExtra("aspectX", 4);
            intent.putExtra("aspectY", 4);
            
            intent.putExtra("scale", true);
            
            File newImage = null;
            
            try {
            	newImage = createImageFile();
            } catch(IOException e) {
            	e.printStackTrace();
            }
            
            // The output path reuses the name of the temp file that createImageFile just made in
            // /profilePic/.
            File albumF = new File(Environment.getExternalStorageDirectory() + "/profilePic/");
            File f = new File(albumF.toString(), newImage.getName());
            
            // photoUri is replaced with the FileProvider Uri of the output file, so after this
            // line it names the crop output, not the source image.
            photoUri = FileProvider.getUriForFile(this, "com.marucompany.cytanor.fileprovider", f);
            
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

            // Copies the intent and makes it explicit to the first resolved crop activity, which
            // was granted access above.
            Intent i = new Intent(intent);
            ResolveInfo res    = list.get(0);

            i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            
            grantUriPermission(res.activityInfo.packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            
            i.setComponent( new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                
            startActivityForResult(i, RESULT_CROP_IMAGE);

        }
	}

	/**
	 * Called when the dialog is dismissed.
	 */
	public void onDismiss(DialogInterface dialogInterface) {
		// Refreshes the label only when the application reports that the birthday changed.
		if (globalApplication.birthChanged)
			setBirthdayText();
	}
	
	public void showCountrySelecter() {
		
		// Passes the last chosen code, which stays null until a country is picked in this
		// activity.
		DialogFragmentCountrySelecter fragment = DialogFragmentCountrySelecter.newInstance(countryCode);
		
		fragment.setOKClickCallback(
			new DialogFragmentCountrySelecter.OnOKClickListener() {
				
				@Override
				public void onDialogOKClick(View v) {
					// The dialog returns the chosen country's code and name as tags on the clicked
					// view, keyed by the select_ok and select_cancel ids.
					countryCode = v.getTag(R.id.select_ok).toString();
					countryName = v.getTag(R.id.select_cancel).toString();
					
					textViewNationalitySelect.setText(countryName);
					globalApplication.clubCreate.country = countryCode;
					coachNationalityOK = true;
					enableNextStepButton(checkManagerComplete());
				}
			}
		);
		
		fragment.show(getSupportFragmentManager(), "dialog");
	}
	
	void setBirthdayText() {

		// -1 in any part means the birthday is unset, and the label is then left unchanged.
		if (globalApplication.birthYear != -1 && globalApplication.birthMonth != -1 && globalApplication.birthDay != -1) {
			String birth = UtilityString.getBirthYearMonthDayString(globalApplication.birthYear, globalApplication.birthMonth, globalApplication.birthDay);
			textViewBirthdaySelect.setText(birth);
		}
	}

	private void uploadFile(Uri uri) {

		// Derives the upload endpoint by removing every "/services" from the redirect URL and
		// appending "/upload". For example, ".../services" becomes ".../upload".
		String url = FBMService.getRedirectUrl();
		url = url.replace("/services", "") + "/upload";

		// Sends the image under the form field name "image01" with no extra parameters, and the
		// response comes back through mCallback.
		FBMService.request(url, null, "image01", uri, mCallback);

		uploadingImage = true;
		hud.show();
		textViewPhotoDesc.setText(R.string.str_Uploading);
	}

	/**
	 * Every outcome calls onCompleteImageUpload first, so the busy state is cleared before any
	 * alert or image update.
	 */
	private HttpClient.HttpCallback mCallback = new HttpClient.HttpCallback() {

		@Override
		public void onSuccess(Object response) {

			onCompleteImageUpload();

			try {

				JSONObject resultData = ((JSONObject) response).getJSONObject("resultData");
				int code = ((JSONObject) response).getInt("resultCode");

				// Only result code 100 counts as success. Any other code ends without an alert.
				if (code == 100) {

					JSONObject fileInfo = resultData.getJSONObject("files");

					// A success without a non-empty "file1" entry is still reported to the user as
					// a failed upload.
					if (fileInfo.has("file1")) {
						String filename = fileInfo.getString("file1");
						if (filename.length() > 0) {
							Glide.with(ActivityClubEditorManager.this).load(Uri.parse(filename)).into(profilePic);
							// Saving the URL in the draft lets onCreate show this photo again on a
							// later visit.
							globalApplication.clubCreate.profilePic = filename;
							return;
						}
					}

					DialogFragmentBasic.showBasicAlertMessage(ActivityClubEditorManager.this, resources.getString(R.string.str_Image_Upload_Fail));
				}

			} catch (JSONException e) {
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int resultCode, String resultMsg) {
			onCompleteImageUpload();
			DialogFragmentBasic.showBasicAlertMessage(ActivityClubEditorManager.this, resultMsg);
		}

		@Override
		public void onException(Throwable ex) {
			onCompleteImageUpload();
			DialogFragmentBasic.showBasicAlertMessage(ActivityClubEditorManager.this, resources.getString(R.string.str_Image_Upload_Fail));
		}
	};

	/**
	 * Restores the idle state and recomputes the next button, which was forced off while
	 * uploading.
	 */
	private void onCompleteImageUpload() {
		hud.dismiss();
		uploadingImage = false;
		textViewPhotoDesc.setText(R.string.str_Tap_to_Add___Change_Photo);

		enableNextStepButton(checkManagerComplete());
	}

	
	/**
	 * Creates /profilePic/ on external storage if needed, then makes a unique .jpg there. The name
	 * starts with "IP", the HHmmss time and "_", and createTempFile adds a unique part so calls in
	 * the same second do not collide.
	 */
	private File createImageFile() throws IOException {
    	// Create an image file name
    	String timeStamp = new SimpleDateFormat("HHmmss").format(new Date());
    	String imageFileName = "IP" + timeStamp + "_";
    	File storageDir = new File(Environment.getExternalStorageDirectory() + "/profilePic/");
		if (!storageDir.exists()) {
			storageDir.mkdirs();
		}        
    	
    	File image = File.createTempFile(
    			imageFileName,  /* prefix */
    			".jpg",         /* suffix */
    			storageDir      /* directory */
    			);
    	
    	return image;
	}

}
