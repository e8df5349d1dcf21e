/*
 * Builds and runs the settings screen, where the user changes stored preferences, links a social
 * account, redeems coupons and puts the club into dormancy or takes it out. onCreateView inflates
 * the layout and binds named views through the key and id arrays at the end of the class. It loads
 * language, country, notification and volume values from SettingDataManager and writes each change
 * back as soon as the user makes it. Server calls go through four query objects, and their replies
 * all return to QuerySuccess, which picks the branch by comparing URLs. Shared state such as login
 * type, display type and keys lives on GlobalApplication. A Handler loop refreshes the dormancy
 * countdown once a second, and activity results reach the Facebook and Google managers over the
 * Otto bus while the fragment is started.
 */
package com.cytanor.page.p_08_setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.cytanor.ActivityGameScreen;
import com.cytanor.ActivityLoading;
import com.cytanor.FBMLoginManager;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.ActivityResultEvent;
import com.cytanor.common.BusProvider;
import com.cytanor.common.FacebookMgr;
import com.cytanor.common.GoogleAccountMgr;
import com.cytanor.common.SettingDataManager;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityString;
import com.cytanor.model.LeagueCheck;
import com.cytanor.network.server_query.QueryAdUseCoupon;
import com.cytanor.network.server_query.QueryClubConnectFacebook;
import com.cytanor.network.server_query.QueryClubReqSleep;
import com.cytanor.network.server_query.QueryClubReqSleepCancel;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentCountrySelecter;
import com.cytanor.popup.DialogFragmentLanguageSelecter;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.squareup.otto.Subscribe;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreateView passes the parallel key and id arrays declared at the bottom to the base class set*
 * calls, and views are then looked up by those keys in mapTextView, mapImageView and
 * mapRelativeLayout. So each key string must sit at the same index as its resource id, or a lookup
 * returns the wrong view or null.
 */
public class FragmentSettingMySetting extends FragmentBaseServerData
{
    /**
     * Shared application object read and written throughout the class: loginType, displayType,
     * loginKey, user names, photo URLs and league data all live on it.
     */
    private GlobalApplication globalApplication;

    /**
     * All four queries are built in onCreateView with this fragment as owner. QuerySuccess tells
     * their replies apart only by comparing each query's getUrl() with the URL it receives.
     */
    private QueryClubReqSleep queryClubReqSleep;
    private QueryClubReqSleepCancel queryClubReqSleepCancel;
    private QueryAdUseCoupon queryAdUseCoupon;
    private QueryClubConnectFacebook queryClubConnectFacebook;

    /**
     * Current selection. It is passed to the selector dialogs as the preselected value and
     * replaced when the user presses OK there.
     */
    String countryCode, countryName;
    String languageCode, languageName;

    /**
     * Mirrors the stored "alertNoti" setting, which holds "Y" or "N".
     */
    boolean alertNoti;
    /**
     * Seek bar progress values, stored as strings under "volumeBgm" and "volumeEffect" and read
     * back as ints.
     */
    int volumeBgm, volumeEffect;

    /**
     * Created at field initialisation, so it posts to the looper of the thread that constructed
     * the fragment; it drives progressTimerTask.
     */
    private Handler progressHandler = new Handler();

    /**
     * Coupon code input; onClickCoupon reads it.
     */
    private EditText editCoupon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        final View view = inflater.inflate(R.layout.fragment_settings_login, container, false);

        // These three calls fill the view maps, so they must run before any mapTextView,
        // mapImageView or mapRelativeLayout lookup below.
        setImageView(view, keysImageView, resIdsImageView);
        setTextView(view, keysTextView, resIdsTextView);
        setRelativeLayout(view, keysRelativeLayout, resIdsRelativeLayout);

        // globalApplication is read on the next statement, so this must succeed before the login
        // key can be shown.
        try {
            globalApplication = GlobalApplication.getGlobalApplicationContext();
        } catch(Exception e) {
            e.printStackTrace();
        }

        // The key is wrapped in parentheses, so "abc" shows as "(abc)". The label is then hidden,
        // but it still holds the text.
        mapTextView.get("textLoginKey").setText(String.format("(%s)",globalApplication.loginKey));
        mapTextView.get("textLoginKey").setVisibility(View.INVISIBLE);

        // Each query gets this fragment so its success reply comes back to QuerySuccess.
        queryClubReqSleep = new QueryClubReqSleep(this);
        queryClubReqSleepCancel = new QueryClubReqSleepCancel(this);
        queryAdUseCoupon = new QueryAdUseCoupon(this);
        queryClubConnectFacebook = new QueryClubConnectFacebook(this);

        editCoupon = (EditText)view.findViewById(R.id.editText);

        // Only the version name stays visible. The version code is written into a hidden label. If
        // the package lookup throws NameNotFoundException, both labels keep their layout text.
        mapTextView.get("textView502").setVisibility(View.INVISIBLE);
        try {
            PackageInfo i = getActivity().getBaseContext().getPackageManager().getPackageInfo(getActivity().getBaseContext().getPackageName(), 0);
            mapTextView.get("textView5").setText(i.versionName);
            mapTextView.get("textView502").setText(Integer.toString(i.versionCode));
        } catch(PackageManager.NameNotFoundException e) {
        }

        // Select Language
        languageCode = SettingDataManager.getSettingData("languageCode");
        // The stored name is shown as is, whereas the country label is derived from its code
        // below.
        languageName = SettingDataManager.getSettingData("languageName");
        mapTextView.get("textView11").setText(languageName);
        // Tapping the language row opens the language selector dialog.
        mapRelativeLayout.get("line2").setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalApplication.playEffect(1);
                        showLanguageSelecter();
                    }
                }
        );

        // Select Country
        countryCode = SettingDataManager.getSettingData("countryCode");
        // The country name is rebuilt from the stored code through a locale lookup, not read from
        // the stored "countryName", so the label follows the device language.
        countryName = UtilityAndroid.getLocalCountryNameForCode(getActivity(), countryCode);
        mapTextView.get("textView13").setText(countryName);
        mapRelativeLayout.get("line3").setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalApplication.playEffect(1);
                        showCountrySelecter();
                    }
                }
        );

        // This image only shows an informational alert; it changes no setting.
        mapImageView.get("imageView8").setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalApplication.playEffect(1);
                        showNoticePopup();
                    }
                }
        );

        // Only an exact "Y" turns notifications on. Any other stored value, including "N", turns
        // them off.
        if (SettingDataManager.getSettingData("alertNoti").equals("Y"))
        {
            alertNoti = true;
        }
        else
        {
            alertNoti = false;
        }

        // The checked state is set before the listener is attached, so loading the screen neither
        // plays the click sound nor rewrites the setting.
        Switch swc = (Switch)view.findViewById(R.id.switch1);
        swc.setChecked(alertNoti);
        swc.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        GlobalApplication.playEffect(1);
                        // Each toggle is saved at once as "Y" or "N"; there is no separate save
                        // step.
                        alertNoti = isChecked;
                        if (alertNoti)
                            SettingDataManager.updateSettigData("alertNoti", "Y");
                        else
                            SettingDataManager.updateSettigData("alertNoti", "N");
                    }
                }
        );

        // Tapping this label asks for confirmation before the cached images are deleted.
        mapTextView.get("textView34").setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalApplication.playEffect(1);
                        showDeleteCachedPopup();
                    }
                }
        );

        // Stored as a string and read back as an int, it becomes the seek bar progress.
        volumeBgm = SettingDataManager.getIntSettingData("volumeBgm");

        SeekBar bgm_seek = (SeekBar) view.findViewById(R.id.seekBar);
        // Progress is set before the listener is attached, for the same reason as the switch: the
        // initial value is not written back.
        bgm_seek.setProgress(volumeBgm);

        bgm_seek.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener()
                {
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    // This can fire many times during one drag. Each call stores the new value and
                    // asks the application to apply the music volume right away.
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        volumeBgm = progress;

                        SettingDataManager.updateSettigData("volumeBgm", String.valueOf(volumeBgm));
                        // The application context is cast to GlobalApplication here, unlike the
                        // static accessor used elsewhere in the class.
                        GlobalApplication controller = (GlobalApplication) getActivity().getApplicationContext();
                        controller.changeMusicVolume();
                    }
                }
        );

        volumeEffect = SettingDataManager.getIntSettingData("volumeEffect");

        SeekBar effect_seek = (SeekBar) view.findViewById(R.id.seekBar2);
        effect_seek.setProgress(volumeEffect);

        effect_seek.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener()
                {
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // The effect volume is only stored; nothing here applies it to sounds that
                        // are already playing.
                        volumeEffect = progress;
                        SettingDataManager.updateSettigData("volumeEffect", String.valueOf(volumeEffect));
                    }
                }
        );

        // Sets the login boxes and the connect buttons from the current loginType.
        updateLoginInfo();

        // 로그아웃
        mapTextView.get("textView48").setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logout order: Facebook session, then game login keys and league data,
                        // then the saved "lastLoginKey". The loading screen restarts only after
                        // these steps.
                        GlobalApplication.playEffect(1);
                        FacebookMgr.getInstance().onLogout();

                        gameLogout();

                        // commit() writes synchronously, so the key is removed before this
                        // activity finishes.
                        SharedPreferences pref = getActivity().getSharedPreferences("configPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor prefEditor = pref.edit();
                        prefEditor.remove("lastLoginKey");
                        prefEditor.commit();

                        // For a Google login (type 2), the restart waits in the sign-out callback
                        // so that sign-out completes first. Every other login type restarts at
                        // once.
                        if(globalApplication.loginType == 2)
                        {
                            GoogleAccountMgr.getInstance().doLogOut(new ResultCallback<Status>() {
                                @Override
                                public void onResult(Status status) {
                                    GoogleAccountMgr.getInstance().disconnect();
                                    Intent intent = new Intent(getActivity(), ActivityLoading.class);
                                    // NEW_TASK with CLEAR_TOP, followed by finish(), leaves the
                                    // loading activity as the entry point after logout.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            });
                        }
                        else
                        {
                            Intent intent = new Intent(getActivity(), ActivityLoading.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }
                }
        );

        mapTextView.get("textView53").setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalApplication.playEffect(1);
                        // The four labels below all open ActivitySetting and differ only in the
                        // "setting_type" extra, which runs from 0 to 3.
                        Intent intent = new Intent(getActivity(), ActivitySetting.class);
                        intent.putExtra("setting_type", 0);
                        startActivity(intent);
                    }
                }
        );

        mapTextView.get("textView175").setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalApplication.playEffect(1);
                        Intent intent = new Intent(getActivity(), ActivitySetting.class);
                        intent.putExtra("setting_type", 1);
                        startActivity(intent);
                    }
                }
        );

        mapTextView.get("textView172").setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalApplication.playEffect(1);
                        Intent intent = new Intent(getActivity(), ActivitySetting.class);
                        intent.putExtra("setting_type", 2);
                        startActivity(intent);
                    }
                }
        );

        mapTextView.get("textView250").setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalApplication.playEffect(1);
                        Intent intent = new Intent(getActivity(), ActivitySetting.class);
                        intent.putExtra("setting_type", 3);
                        startActivity(intent);
                    }
                }
        );

        mapTextView.get("textView173").setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens an external page with ACTION_VIEW, so a browser or a matching app
                        // handles it outside this activity.
                        GlobalApplication.playEffect(1);
                        // 페이스북 그룹
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example.game.page")));
                    }
                }
        );

        mapTextView.get("textView251").setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalApplication.playEffect(1);
                        // 포럼
                        String strUrl;

                        // This local variable shadows the field and rereads the stored code, so a
                        // language chosen in this session is used.
                        String languageCode = SettingDataManager.getSettingData("languageCode");

                        // Codes are compared in lower case, so "EN" matches "en". The codes "sc"
                        // and "zh" share one URL, and any unlisted code falls through to the same
                        // URL as "en".
                        if(languageCode.toLowerCase().equals("en"))
                        {
                            strUrl = "http://www.game-site.example/?forum=game-forum";
                        }
                        else if(languageCode.toLowerCase().equals("ko"))
                        {
                            strUrl = "http://m.cafe.naver.com/examplecafe";
                        }
                        else if(languageCode.toLowerCase().equals("fr"))
                        {
                            strUrl = "http://www.game-site.example/?forum=%e4%b8%ad%e5%9c%8b%e8%aa%9e";
                        }
                        else if(languageCode.toLowerCase().equals("de"))
                        {
                            strUrl = "http://www.game-site.example/?forum=%e6%97%a5%e6%9c%ac%e8%aa%9e";
                        }
                        else if(languageCode.toLowerCase().equals("sc"))
                        {
                            strUrl = "http://www.game-site.example/?forum=%e4%b8%ad%e5%9c%8b%e8%aa%9e-2";
                        }
                        else if(languageCode.toLowerCase().equals("zh"))
                        {
                            strUrl = "http://www.game-site.example/?forum=%e4%b8%ad%e5%9c%8b%e8%aa%9e-2";
                        }
                        else if(languageCode.toLowerCase().equals("ja"))
                        {
                            strUrl = "http://www.game-site.example/?forum=%e6%97%a5%e6%9c%ac%e8%aa%9e-2";
                        }
                        else if(languageCode.toLowerCase().equals("it"))
                        {
                            strUrl = "http://www.game-site.example/?forum=italiano";
                        }
                        else if(languageCode.toLowerCase().equals("es"))
                        {
                            strUrl = "http://www.game-site.example/?forum=espanol";
                        }
                        else if(languageCode.toLowerCase().equals("pt"))
                        {
                            strUrl = "http://www.game-site.example/?forum=portugues";
                        }
                        else
                        {
                            strUrl = "http://www.game-site.example/?forum=game-forum";
                        }

                        // The chosen URL is opened with ACTION_VIEW, handled outside the app.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl)));
                    }
                }
        );

        // Coupon and dormancy handlers are fields defined further down.
        mapTextView.get("btnCouponOk").setOnClickListener(onClickCoupon);

        mapTextView.get("textDormancy").setOnClickListener(onClickDormancy);
        // Sets the dormancy label and background for the current displayType before the timer
        // takes over the text.
        updateClubSleepButtonStatus();
        // post rather than postDelayed runs the first tick immediately; the task then posts itself
        // again every second.
        progressHandler.post(progressTimerTask);

        return view;
    }

    /**
     * Fills the Facebook box for loginType 1 and the Google box for loginType 2; each other type
     * shows the logged-out box for both. The connect buttons are enabled only for loginType 0,
     * meaning no linked account.
     */
    private void updateLoginInfo()
    {
        if(globalApplication.loginType == 1)
        {
            mapRelativeLayout.get("login_box").setVisibility(View.VISIBLE);
            mapRelativeLayout.get("logout_box").setVisibility(View.GONE);

            String url = globalApplication.SNSProfileUrl;
            // An empty URL skips the image load, so the image view keeps whatever it showed
            // before.
            if (url.length() > 0)
            {
                Glide.with(getActivity()).load(url).into(mapImageView.get("imageView64"));
            }

            String name = globalApplication.fbUserName;
            if (name.length() > 0)
            {
                mapTextView.get("textView252").setText(name);
            }
        }
        else
        {
            mapRelativeLayout.get("login_box").setVisibility(View.GONE);
            mapRelativeLayout.get("logout_box").setVisibility(View.VISIBLE);
        }

        // This check is separate from the one above, so exactly one of the two Google boxes is
        // visible for any loginType.
        if(globalApplication.loginType == 2)
        {
            mapRelativeLayout.get("google_login_box").setVisibility(View.VISIBLE);
            mapRelativeLayout.get("google_logout_box").setVisibility(View.GONE);

            String googleEmail = globalApplication.googleUserEmail;
            if (googleEmail.length() > 0)
            {
                mapTextView.get("googleEmail").setText(googleEmail);
            }
        }
        else
        {
            mapRelativeLayout.get("google_login_box").setVisibility(View.GONE);
            mapRelativeLayout.get("google_logout_box").setVisibility(View.VISIBLE);
        }

        // setOnClickListener makes a view clickable, which is why setClickable(false) in the else
        // branch is what stops taps on an already registered listener.
        if (globalApplication.loginType == 0)
        {
            mapTextView.get("connectFaceBook").setBackgroundResource(R.drawable.rect_82ccba_r3);
            mapTextView.get("connectFaceBook").setOnClickListener(onClickConnectFacebook);
            mapTextView.get("connectFaceBook").setClickable(true);

            mapTextView.get("connectGoogle").setBackgroundResource(R.drawable.rect_82ccba_r3);
            mapTextView.get("connectGoogle").setOnClickListener(onClickConnectGoogle);
            mapTextView.get("connectGoogle").setClickable(true);
        }
        else
        {
            mapTextView.get("connectFaceBook").setBackgroundResource(R.drawable.rect_dadada_r3);
            mapTextView.get("connectFaceBook").setClickable(false);

            mapTextView.get("connectGoogle").setBackgroundResource(R.drawable.rect_dadada_r3);
            mapTextView.get("connectGoogle").setClickable(false);
        }
    }

    public void showLanguageSelecter()
    {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragmentLanguageSelecter fragment = DialogFragmentLanguageSelecter.newInstance(languageCode);
        // The dialog returns its choice on the clicked view: the code sits in the language_ok tag
        // and the display name in the language_cancel tag.
        fragment.setOKClickCallback(new DialogFragmentLanguageSelecter.OnOKClickListener() {
            @Override
            public void onDialogOKClick(View view) {
                // The field is updated so the next time the selector opens, it preselects this
                // code.
                languageCode = view.getTag(R.id.language_ok).toString();
                languageName = view.getTag(R.id.language_cancel).toString();

                ((TextView)mapTextView.get("textView11")).setText(languageName);

                // Both code and name are stored, because onCreateView reads the name back directly
                // for the label.
                SettingDataManager.updateSettigData("languageCode", languageCode);
                SettingDataManager.updateSettigData("languageName", languageName);

                // After saving, a notice about the language change is shown.
                showLanguagePopup();
            }
        });

        fragment.show(ft, "dialog");
    }

    /**
     * Builds a new Handler on the calling thread's looper and shows the alert 100 ms later instead
     * of inside the dialog's OK callback. getActivity() is read when the runnable runs.
     */
    public void showLanguagePopup()
    {
        Handler handler = new Handler();
        handler.postDelayed(
                new Runnable(){
                    @Override
                    public void run() {
                        String message = getResources().getString(R.string.str_Language_Dialog);
                        DialogFragmentBasic.showBasicAlertMessage(getActivity(), message);
                    }
                }, 100
        );
    }

    /**
     * Follows the same dialog pattern as showLanguageSelecter: any fragment tagged "dialog" is
     * removed in the same transaction that shows the new one.
     */
    public void showCountrySelecter()
    {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragmentCountrySelecter fragment = DialogFragmentCountrySelecter.newInstance(countryCode);
        // Selected code and name come back in the select_ok and select_cancel tags of the clicked
        // view.
        fragment.setOKClickCallback(new DialogFragmentCountrySelecter.OnOKClickListener() {
            @Override
            public void onDialogOKClick(View view) {
                countryCode = view.getTag(R.id.select_ok).toString();
                countryName = view.getTag(R.id.select_cancel).toString();

                ((TextView)mapTextView.get("textView13")).setText(countryName);

                // "countryName" is stored too, although onCreateView derives the label from the
                // code.
                SettingDataManager.updateSettigData("countryCode", countryCode);
                SettingDataManager.updateSettigData("countryName", countryName);
            }
        });

        fragment.show(ft, "dialog");
    }

    /**
     * Only shows an explanatory alert; no state changes.
     */
    public void showNoticePopup()
    {
        String message = getResources().getString(R.string.str_Match_Noti_Desc);
        DialogFragmentBasic.showBasicAlertMessage(getActivity(), message);
    }

    /**
     * deleteCached runs only on OK. The null cancel listener means cancel just closes the dialog.
     */
    public void showDeleteCachedPopup()
    {
        String messageStr = getResources().getString(R.string.str_Are_you_sure_you_want_to_delete);
        String okMsgStr = getResources().getString(R.string.str_OK);
        String cancelMsgStr = getResources().getString(R.string.str_Cancel);

        DialogFragmentBasic.showDecisionAlertMessage(getActivity(), messageStr, okMsgStr, cancelMsgStr,
                new DialogFragmentBasic.OnOKClickListener() {
                    @Override
                    public void onDialogOKClick() {
                        deleteCached();
                    }
                },
                null);
    }

    /**
     * Called from the logout handler before the loading screen restarts. It clears stored login
     * keys through FBMLoginManager, empties the current league list and blanks the auth key.
     */
    public void gameLogout()
    {
        FBMLoginManager fbmLoginManager = new FBMLoginManager(getActivity());
        fbmLoginManager.cleanLoginKeys();

        try {
            // This local variable shadows the field and fetches the application object again; an
            // exception here is only printed.
            GlobalApplication globalApplication = GlobalApplication.getGlobalApplicationContext();
            globalApplication.currentLeagues.clear();
            globalApplication.authKey = "";

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the direct children of the app's playerImg directory, then clears Glide's disk
     * cache.
     */
    public void deleteCached()
    {
        //Delete Image Cache
        String playerImgPath = getActivity().getFilesDir() + "/playerImg/";

        File dir = new File(playerImgPath);
        // If the directory does not exist, isDirectory() is false and nothing is deleted from it.
        // File.delete removes only files and empty directories, so a non-empty subdirectory stays.
        if(dir.isDirectory())
        {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                new File(dir, children[i]).delete();
            }
        }

        // Glide requires clearDiskCache to run off the main thread, so it goes through AsyncTask's
        // executor.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Glide.get(getActivity()).clearDiskCache();
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Dispatches a success reply by comparing its URL with each query's URL in turn; the first
     * match wins. displayType 5 marks the club as dormant, and a cancelled request sets it back to
     * 1.
     */
    @Override
    public void QuerySuccess(String url)
    {
        if (queryClubReqSleep.getUrl().equals(url))
        {
            globalApplication.displayType = 5;
            updateClubSleepButtonStatus();
        }
        else if (queryClubReqSleepCancel.getUrl().equals(url))
        {
            globalApplication.displayType = 1;
            updateClubSleepButtonStatus();
        }
        else if(queryAdUseCoupon.getUrl().equals(url))
        {
            // The host activity must be ActivityGameScreen for this cast, because the gift counter
            // lives on its game data.
            ActivityGameScreen activityGameScreen = (ActivityGameScreen) getActivity();
            activityGameScreen.gameData.newGiftCount += 1;

            DialogFragmentBasic.showBasicAlertMessage(getActivity(), getString(R.string.str_Check_out_your_gift_box));
        }
        else if (queryClubConnectFacebook.getUrl().equals(url))
        {
            // On the first reply of a connect attempt, the server's "fbUid" decides whether the
            // account is already tied to another club. The confirmed retry comes back with
            // isFirstCheck false, and the empty uid passed then leads straight to the success
            // path.
            if(isFirstCheck)
            {
                String fbUid = queryClubConnectFacebook.getString("fbUid");
                processConnectSNS(fbUid);
            }
            else
            {
                processConnectSNS("");
            }
        }
    }

    /**
     * Shows the countdown on a non-clickable-looking background while dormant (displayType 5), or
     * the apply text and the active background otherwise.
     */
    private void updateClubSleepButtonStatus()
    {
        boolean clubSleep = (globalApplication.displayType == 5) ? true : false;

        if (clubSleep)
        {
            mapTextView.get("textDormancy").setBackgroundResource(R.drawable.rect_dadada_r3);
            LeagueCheck leagueCheck = GlobalApplication.getLeagueCheck();
            // Remaining time in milliseconds, truncated to whole seconds before formatting. For
            // example, 3,723,500 ms becomes 3723 seconds passed to the HH:mm:ss formatter.
            long remainTimeMsec = leagueCheck.getNextLeagueStartTime() - System.currentTimeMillis();
            String remainStr = UtilityString.remainTimeStringFormat("HH:mm:ss", (int)(remainTimeMsec/1000));
            String remainTime = String.format("%s: %s", getResources().getString(R.string.str_Estimated_time), remainStr);
            mapTextView.get("textDormancy").setText(remainTime);
        } else
        {
            mapTextView.get("textDormancy").setBackgroundResource(R.drawable.rect_82ccba_r3);
            mapTextView.get("textDormancy").setText(getString(R.string.str_Apply_for_Darmancy));
        }
    }

    /**
     * When the club is not dormant, confirming sends the sleep request. When it is dormant,
     * confirming sends the cancel request. Either reply updates displayType in QuerySuccess.
     */
    private View.OnClickListener onClickDormancy = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            if(globalApplication.displayType != 5)
            {
                String strDesc = getString(R.string.str_The_club_will_Rest_Desc);
                String msg = String.format("%s\n%s", getString(R.string.str_The_club_will_Rest), strDesc);
                // The message is title, newline, then description. With a 2-character title and a
                // 3-character description, msg has length 6, so the red span runs from index 2 to
                // index 5.
                int startColor = msg.length() - strDesc.length() - 1;
                int endColor = msg.length() - 1;
                Spannable spannable = new SpannableString(msg);
                spannable.setSpan(new ForegroundColorSpan(Color.rgb(255,0,0)), startColor, endColor, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                DialogFragmentBasic.showDecisionAlertMessage(getActivity(), spannable,
                        new DialogFragmentBasic.OnOKClickListener() {
                            @Override
                            public void onDialogOKClick() {
                                queryClubReqSleep.Query();
                            }
                        },
                        null);
            }
            else
            {
                DialogFragmentBasic.showDecisionAlertMessage(getActivity(), getString(R.string.str_Cancel_your_application),
                        new DialogFragmentBasic.OnOKClickListener() {
                            @Override
                            public void onDialogOKClick() {
                                queryClubReqSleepCancel.Query();
                            }
                        },
                        null);
            }
        }
    };

    /**
     * Once a second it rewrites the countdown, but only while dormant. A detached fragment
     * (getActivity() null) returns without reposting, which ends the loop.
     */
    private final Runnable progressTimerTask = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null) {
                return;
            }

            boolean clubSleep = (globalApplication.displayType == 5) ? true : false;
            if (clubSleep)
            {
                // 남은 경기 소요 시간
                LeagueCheck leagueCheck = GlobalApplication.getLeagueCheck();
                long remainTimeMsec = leagueCheck.getNextLeagueStartTime() - System.currentTimeMillis();
                String remainStr = UtilityString.remainTimeStringFormat("HH:mm:ss", (int)(remainTimeMsec/1000));
                String remainTime = String.format("%s: %s", getResources().getString(R.string.str_Estimated_time), remainStr);
                ((TextView)mapTextView.get("textDormancy")).setText(remainTime);
            }

            // The task reposts itself whether or not the club is dormant, so the countdown starts
            // as soon as displayType becomes 5.
            progressHandler.postDelayed(this, 1000);
        }
    };

    private View.OnClickListener onClickCoupon = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            // Surrounding whitespace is trimmed, and an empty code sends no request.
            String couponno = editCoupon.getText().toString().trim();
            if (couponno.length() == 0)
            {
                return;
            }

            queryAdUseCoupon.Query(couponno);
        }
    };

    private View.OnClickListener onClickConnectFacebook = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // isFirstCheck is reset so the next connect reply is treated as the initial check. If
            // there is no Facebook session, login runs first and its callback continues with
            // requestFacebookInfo; otherwise that call runs directly.
            if (enableButton)
            {
                isFirstCheck = true;

                FacebookMgr.getInstance().initialize(getActivity(), getActivity().getBaseContext());
                if(!FacebookMgr.getInstance().isLogin())
                {
                    FacebookMgr.getInstance().setFBCallback(new FacebookMgr.FacebookMgrCallback() {
                        @Override
                        public void onLoginSuccess(LoginResult loginResult)
                        {
                            // Sets the current token so that requestFacebookInfo, which reads
                            // AccessToken.getCurrentAccessToken(), sees this login.
                            AccessToken.setCurrentAccessToken(loginResult.getAccessToken());
                            requestFacebookInfo();
                        }
                    });

                    FacebookMgr.getInstance().onLogin(1);
                }else{
                    requestFacebookInfo();
                }
            }
        }
    };

    private View.OnClickListener onClickConnectGoogle = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // enableButton is cleared to block repeat taps while sign-in is in progress. Both
            // callbacks set it back, whether sign-in succeeds or fails.
            if (enableButton)
            {
                enableButton = false;
                isFirstCheck = true;

                GoogleAccountMgr.getInstance().setGoogleCallback(new GoogleAccountMgr.GoogleCallback() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {

                        Toast.makeText(getActivity(), connectionResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        enableButton = true;
                    }

                    @Override
                    public void onLoginSuccess(GoogleSignInResult result) {
                        enableButton = true;

                        // An unsuccessful sign-in result only re-enables the button; no request is
                        // sent.
                        if (result.isSuccess())
                        {
                            GoogleSignInAccount acct = result.getSignInAccount();

                            requestUid = acct.getId();
                            requestUsername = acct.getDisplayName();
                            requestToken = acct.getIdToken();
                            requestEmail = acct.getEmail();
                            // Accounts without a profile photo have no photo URL
                            requestProfilePic = acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : "";
                            // Login type 2 selects the Google branch in processConnectSNS when the
                            // reply arrives.
                            requestLoginType = 2;

                            // The second argument is 0 on the first attempt. The retry sent after
                            // the user confirms in processConnectSNS passes 1 with the same saved
                            // values.
                            queryClubConnectFacebook.Query(requestLoginType, 0, requestUid, requestToken, requestUsername);
                        }
                    }
                });

                GoogleAccountMgr.getInstance().doLogin();
            }
        }
    };

    /**
     * True while the next connect reply is the initial check; processConnectSNS clears it.
     */
    private boolean isFirstCheck = true;
    /**
     * Gates the connect buttons against repeated taps during a Google sign-in.
     */
    private boolean enableButton = true;

    // Pending SNS connection request
    private String requestUid;
    /**
     * These values are filled from the SNS account before a connect query. processConnectSNS reads
     * them when the reply arrives and when it resends the request.
     */
    private String requestUsername;
    private String requestToken;
    private String requestProfilePic;
    private String requestEmail;
    private int requestLoginType;

    /**
     * Requests the user's id, name and email with the current access token. On a response without
     * error, it records the account details and sends the connect query as login type 1. On an
     * error response, nothing is sent.
     */
    private void requestFacebookInfo()
    {
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback()
                {
                    @Override
                    public void onCompleted(JSONObject user, GraphResponse response)
                    {
                        if (response.getError() == null)
                        {
                            try
                            {
                                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                                requestUid = accessToken.getUserId();
                                requestToken = accessToken.getToken();
                                // If "name" or "email" is missing, getString throws and the
                                // remaining fields in this block stay as they were. The connect
                                // query below is still sent.
                                requestUsername = user.getString("name");

                                String fbPic = "";
                                // The profile picture address is built from the Graph base, the
                                // user id and the picture path, not taken from the response.
                                fbPic += "https://graph.facebook.com/";
                                fbPic += requestUid;
                                fbPic += "/picture";

                                requestProfilePic = fbPic;

                                requestEmail = user.getString("email");

                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }

                            requestLoginType = 1;
                            queryClubConnectFacebook.Query(requestLoginType, 0, requestUid, requestToken, requestUsername);
                        }
                    }
                });

        Bundle parameters = new Bundle();
        // Only these three fields are requested, so user holds at most id, name and email.
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * On the first check, a non-empty uid means the account already belongs to another club. The
     * user is asked to connect anyway, and confirming resends the query with flag 1. Otherwise,
     * and on the retry's reply, the login is applied and saved. Cancelling leaves isFirstCheck
     * false and changes nothing.
     */
    private void processConnectSNS(String uid)
    {
        boolean isSuccess = true;
        if(isFirstCheck)
        {
            isFirstCheck = false;

            if(uid != null && uid.length() > 0)
            {
                isSuccess = false;
                String message;
                if(requestLoginType == 1)
                {
                    message = getString(R.string.str_Already_Football_Maestro_Club_with_Facebook_Id);
                }
                else
                {
                    message = getString(R.string.str_Already_Football_Maestro_Club_with_Google_Id);
                }

                DialogFragmentBasic.showDecisionAlertMessage(getActivity(), message, getString(R.string.str_Connect), getString(R.string.str_Cancel),
                        new DialogFragmentBasic.OnOKClickListener() {
                            @Override
                            public void onDialogOKClick() {
                                queryClubConnectFacebook.Query(requestLoginType, 1, requestUid, requestToken, requestUsername);
                            }
                        },
                        null);
            }
        }

        if (isSuccess)
        {
            // fbUserName is set for Google links as well, because it is the name field shown by
            // the login UI.
            globalApplication.profilePhotoUrl = requestProfilePic;
            globalApplication.fbUserName = requestUsername;

            // A requestLoginType other than 1 or 2 leaves loginType unchanged and stores an empty
            // string.
            String strLoginType = "";
            if(requestLoginType == 1)
            {
                globalApplication.loginType = 1;
                strLoginType = "FACEBOOK";
            }
            else if(requestLoginType == 2)
            {
                globalApplication.loginType = 2;
                globalApplication.googleUserEmail = requestEmail;
                strLoginType = "GOOGLE";
            }

            // Save the login type
            SharedPreferences pref = getActivity().getSharedPreferences("configPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("loginType", strLoginType);
            // "loginType" is persisted in the same configPref file that logout edits.
            editor.commit();

            //Update UI
            updateLoginInfo();
        }
    }

    /**
     * Otto delivers this event only while the fragment is registered between onStart and onStop.
     * The Facebook callback manager receives it only once FacebookMgr has been initialised; the
     * Google manager always receives it.
     */
    @Subscribe
    public void onActivityResult(ActivityResultEvent activityResultEvent)
    {
        if(FacebookMgr.getInstance().callbackManager != null)
        {
            FacebookMgr.getInstance().callbackManager.onActivityResult(
                    activityResultEvent.getRequestCode(),
                    activityResultEvent.getResultCode(),
                    activityResultEvent.getData());
        }
        GoogleAccountMgr.getInstance().onActivityResult(activityResultEvent.getRequestCode(),
                activityResultEvent.getResultCode(),
                activityResultEvent.getData());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps the bus registration paired with the
        // visible lifetime.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Image view keys, matched by index with resIdsImageView.
     */
    String[] keysImageView = {
            "imageView8","imageView64"
    };

    int[] resIdsImageView = {
            R.id.imageView8, R.id.imageView64
    };

    /**
     * Text view keys, matched by index with resIdsTextView; both arrays hold 19 entries in the
     * same order. The trailing comma is allowed in Java array initialisers.
     */
    String[] keysTextView = {
            "textView48","textView53","textView175","textView172","textView250",
            "textView173","textView251","textView34","textView252","textView5",
            "textView502","textView11","textView13","googleEmail","btnCouponOk", "textLoginKey", "connectFaceBook", "connectGoogle", "textDormancy",
    };

    int[] resIdsTextView = {
            R.id.textView48, R.id.textView53, R.id.textView175,R.id.textView172,R.id.textView250,
            R.id.textView173, R.id.textView251, R.id.textView34, R.id.textView252, R.id.textView5,
            R.id.textView502, R.id.textView11, R.id.textView13, R.id.googleEmail, R.id.btnCouponOk, R.id.textLoginKey,  R.id.connectFaceBook, R.id.connectGoogle, R.id.textDormancy,
    };

    /**
     * Layout keys, matched by index with resIdsRelativeLayout.
     */
    String[] keysRelativeLayout = {
            "line2","line3","login_box","logout_box","google_login_box","google_logout_box"
    };

    int[] resIdsRelativeLayout = {
            R.id.line2,R.id.line3, R.id.login_box, R.id.logout_box, R.id.google_login_box, R.id.google_logout_box
    };
}
