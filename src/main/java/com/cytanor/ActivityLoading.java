/*
 * Shows a loading screen with a timed progress bar and a game tip fetched from a server, then
 * either logs in automatically with the last saved login method or shows guest, Facebook and
 * Google login buttons. Each login path funnels into one login method that sends a club-login
 * server query; an "isLoginProgress" preference flag stops a second query from being sent while
 * one is pending. On success, QuerySuccess records which login type worked, progressLoginSuccess
 * copies build, auth and league data from the reply into the shared GlobalApplication, and
 * Redirect picks the next screen from displayType. Sign-in results from other activities reach the
 * Facebook callback manager and the Google account manager only through onActivityResult.
 */
package com.cytanor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.cytanor.common.GoogleAccountMgr;
import com.cytanor.common.SettingDataManager;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.define.PageIdentifier;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.cytanor.network.server_query.QueryClubLogin;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.network.server_query.ServerQuery;
import com.cytanor.page.p_20_club_editor.ActivityClubMake;
import com.cytanor.page.p_20_club_editor.ActivityFirstPlayers;
import com.cytanor.popup.DialogFragmentBasic;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLoading extends ActivityBaseServerData {
	
	/**
	 * Log tag; it is the fully qualified class name.
	 */
	private static final String TAG = ActivityLoading.class.getName();
	
	/**
	 * Written by the worker thread started in onCreate and read by the runnables it posts to the
	 * UI thread.
	 */
	private int progressStatus = 0;
	/**
	 * Created while the activity is constructed on the main thread, so every runnable posted to it
	 * runs on the UI thread.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Static counter shared by all instances; onCreate resets it to 0 before starting the worker
	 * thread.
	 */
	private static int progress = 0;
	
	ProgressBar loadingBar;
	TextView gameTip;
	private View loadingBox; 
	String gameTipURL = "http://tips.example/help/tips.jsp";
	private String url;
	
	RelativeLayout buttonPlayNow;
	ImageView buttonGuest, buttonFacebook, buttonGoogle;
	RelativeLayout loginBox; 
	LoginButton loginButton;
	View layoutLogin;
	Profile profile;
	
	CallbackManager callbackManager;
	FragmentRestoreUser fragmentRestoreUser;
	
	GlobalApplication globalApplication;
	/**
	 * True once normal background music (type 1) has been started for the login screen; Redirect
	 * reads it so it does not start that music a second time.
	 */
	private boolean firstBgMusicNormalPlayed = false;
	
	QueryClubLogin queryClubLogin;
	FBMLoginManager fbmLoginManager;
	SERVER_DATA loginServerData;
	/**
	 * Screen code from the last successful login reply; stays -1 until progressLoginSuccess runs.
	 */
	int displayType = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Marks the app as running before anything else in onCreate.
		ActivityGameScreen.isApplicationRunning = true;
		try {
			// If this lookup throws, the exception is swallowed and globalApplication keeps its
			// previous value.
			globalApplication = GlobalApplication.getGlobalApplicationContext();  							
			globalApplication.activityWillBeChanged = false;
		} catch(Exception e) {

		}
		
		//get density of device
		Resources res = getResources();
        // Stores the screen density and a device type code (2 for tablet, 1 for phone) on the
        // shared application object.
        globalApplication.density = getResources().getDisplayMetrics().density;
        
        if(UtilityAndroid.isDeviceTablet(res)) {
        	globalApplication.deviceType = 2; // tablet
        } else { 
        	globalApplication.deviceType = 1; // mobile
        }
		
		// Initializes the Facebook SDK only once per process, then logs an app activation event.
		if (!FacebookSdk.isInitialized()) {
			FacebookSdk.sdkInitialize(getApplicationContext());
		}
		AppEventsLogger.activateApp(getApplication(), null);

		setContentView(R.layout.activity_loading);

		// Holds the saved login type and login key; loginProcess and QuerySuccess read and update
		// it.
		fbmLoginManager = new FBMLoginManager(ActivityLoading.this);

		layoutLogin = findViewById(R.id.layoutLogin);

		buttonPlayNow = (RelativeLayout) findViewById(R.id.buttonPlayNow);
		// Play Now only swaps the visible layouts; the login button handlers are attached later,
		// in loginProcess.
		buttonPlayNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSelectLogin();
			}
		});

		buttonGuest = (ImageView) findViewById(R.id.loginGuest);
		buttonFacebook = (ImageView) findViewById(R.id.loginFacebook);
		buttonGoogle = (ImageView) findViewById(R.id.loginGoogle);

		loginBox = (RelativeLayout) findViewById(R.id.loginBox);
		// Hidden until the user taps Play Now.
		loginBox.setVisibility(View.INVISIBLE);

		// This manager receives results only when onActivityResult forwards them, so the Facebook
		// callback depends on that override.
		callbackManager = CallbackManager.Factory.create();
		loginButton = (LoginButton) findViewById(R.id.login_button);
		loginButton.setReadPermissions("public_profile", "email", "user_friends");
		
		ImageView bg = (ImageView) findViewById(R.id.bg);
		// nextInt(5) + 1 gives 1 to 5, so one of intro_bg_1 to intro_bg_5 is looked up by name;
		// getIdentifier returns 0 if no such drawable exists.
		int selection_bg_no = new Random().nextInt(5) + 1;
		int resImageID = getResources().getIdentifier(String.format("intro_bg_%d", selection_bg_no), "drawable", getPackageName());
		bg.setImageResource(resImageID);
		
		SharedPreferences pref = getSharedPreferences("configPref", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Clears the in-progress flag so a value left true by an earlier session cannot block
		// every login call.
		editor.putBoolean("isLoginProgress", false);
        editor.commit();

		loadingBox = findViewById(R.id.layout40);
		gameTip = (TextView)findViewById(R.id.gameTip);
		loadingBar = (ProgressBar)findViewById(R.id.loadingBar);
		
		// Shows the loading views and starts the asynchronous tip request; mCallback fills in the
		// tip text.
		showLoading();

		progress = 0;
		
		    // Start lengthy operation in a background thread
		    loadingBar = (ProgressBar) findViewById(R.id.loadingBar);
		    loadingBar.setMax(100);

		    // Each doSomeWork call sleeps 50 ms and adds 20, so progressStatus reaches 1000 after
		    // 50 steps, about 2.5 s; every value is posted to the bar, and loginProcess is posted
		    // only after the loop ends.
		    new Thread(new Runnable() {
		      public void run() {
		        while (progressStatus < 1000) {
		        	progressStatus = doSomeWork();
		          
		          // Update the progress bar
		          handler.post(new Runnable() {
		            public void run() {
		              loadingBar.setProgress(progressStatus);
		            }
		          });
		        }
		        
		        handler.post(new Runnable() {
		            public void run() {
		            	loginProcess();
		            }
		          });
		        
		      }

		      // ----------------------------------------------
		      // Do some lengthy operation in
		      // this method
		      // ----------------------------------------------
		      private int doSomeWork() {
		        try {
		          // ---simulate doing some work---
		          Thread.sleep(50);
		        } catch (InterruptedException e) {
		          e.printStackTrace();
		        }
		        
		        // Increments the static counter rather than a local one, which is why onCreate
		        // resets it to 0 first.
		        progress += 20;
		        
		        // ---return the new progress---
		        return progress;
		      }
		    }).start();
			
		    // google account init
		    GoogleAccountMgr.getInstance();
			// google api 초기화 
	        GoogleAccountMgr.getInstance().initialize(ActivityLoading.this);

			// query instance create
			queryClubLogin = new QueryClubLogin(this);
	}

	
	/**
	 * Attaches the guest, Facebook and Google handlers, then tries an automatic login based on the
	 * saved login type. With no saved login it logs out any cached Facebook session and shows the
	 * login screen with normal music. Any exception also falls back to the login screen.
	 */
	void loginProcess() {
		
		try {
			firstBgMusicNormalPlayed = false;

			buttonGuest.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GlobalApplication.playEffect(1);
					// Records a phone login before reading the key, so getLoginKey returns the key
					// for the guest login.
					fbmLoginManager.updatePhoneLogin();
					String loginKey = fbmLoginManager.getLoginKey();

					loginByPhone(loginKey);
				}
			});

			buttonFacebook.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GlobalApplication.playEffect(1);
					// The image button clicks the hidden SDK LoginButton; its result comes back
					// through callbackManager and the callback registered below.
					loginButton.performClick();
				}
			});

			// Callback registration
			loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(final LoginResult loginResult) {
					// Makes the new token current, then asks the Graph API for the user's name and
					// email before logging in.
					AccessToken.setCurrentAccessToken(loginResult.getAccessToken());

					GraphRequest request = GraphRequest.newMeRequest(
							loginResult.getAccessToken(),
							new GraphRequest.GraphJSONObjectCallback() {
								@Override
								public void onCompleted(JSONObject user, GraphResponse response) {
									// Only an error-free Graph response leads to a server login.
									if (response.getError() == null) {
										String fbUid = "";
										String fbAccessToken = "";
										String fbUsername = "";
										String fbPic = "";
										String fbEmail = "";

										try {
											AccessToken accessToken = loginResult.getAccessToken();
											fbUid = accessToken.getUserId();
											fbAccessToken = accessToken.getToken();
											fbUsername = user.getString("name");
											fbPic = "";
											// The profile picture URL is built from the Facebook
											// user id.
											fbPic += "https://"+"graph.facebook.com/";
											fbPic += fbUid;
											fbPic += "/picture";
											globalApplication.clubCreate.profilePic = fbPic;
											globalApplication.fbUserName = fbUsername;
											globalApplication.SNSProfileUrl = fbPic;
											// Email is read only when the reply contains it;
											// otherwise fbEmail stays empty.
											if (user.has("email")) {
												fbEmail = user.getString("email");
											}
										} catch (JSONException ex) {
											// Handle failure
											ex.printStackTrace();
										} catch(Exception ex) {
											ex.printStackTrace();
										}

										// Runs even after a JSON exception, so fields that were
										// not read are sent as empty strings.
										String loginKey = fbmLoginManager.getLoginKey();
										loginByFacebook(loginKey, fbUid, fbAccessToken, fbUsername, fbEmail, fbPic);

										setResult(RESULT_OK);

									}
								}
							});
					Bundle parameters = new Bundle();
					parameters.putString("fields", "id,name,email,gender,birthday");
					request.setParameters(parameters);
					request.executeAsync();
				}

				@Override
				public void onCancel() {
					showLogin();
				}

				@Override
				public void onError(FacebookException exception) {
					Toast.makeText(ActivityLoading.this, exception.toString(), Toast.LENGTH_SHORT).show();
					showLogin();
				}
			});

			buttonGoogle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					GlobalApplication.playEffect(1);
					processGoogleLogin();
				}
			});


			if (fbmLoginManager.hasLastLogin()) {
				// Index 0 holds the login type and index 1 the key. ANDROID logs in with
				// getLoginKey, not the stored key. FACEBOOK reuses the stored key with the cached
				// profile and token. GOOGLE goes through the same interactive flow as the button.
				String[] lastLoginInfo = fbmLoginManager.getLastLoginInfo(); //[0]:type [1]:loginKey

				String lastLoginKey = lastLoginInfo[1];

				if (lastLoginInfo[0].equals("ANDROID")) {
					loginByPhone(fbmLoginManager.getLoginKey());
				} else if (lastLoginInfo[0].equals("FACEBOOK")) {
					profile = Profile.getCurrentProfile();
					AccessToken accessToken = AccessToken.getCurrentAccessToken();
					if (profile != null && accessToken != null) {
						String fbUid = "";
						String fbAccessToken = "";
						String fbUsername = "";
						String fbPic = "";

						fbUid = accessToken.getUserId();
						fbAccessToken = accessToken.getToken();
						fbUsername = profile.getName();

						fbPic = "";
						fbPic += "https://"+"graph.facebook.com/";
						fbPic += fbUid;
						fbPic += "/picture";

						loginByFacebook(lastLoginKey, fbUid, fbAccessToken, fbUsername, "", fbPic);
					} else {
						firstBgMusicNormalPlayed = true;
						globalApplication.playBackGroundMusicType(1);
						showLogin();
					}
				} else if (lastLoginInfo[0].equals("GOOGLE")) {
					processGoogleLogin();
				}
			} else {
				profile = Profile.getCurrentProfile();
				if (profile != null) {
					// With no saved login, any cached Facebook session is logged out so a later
					// Facebook login starts fresh.
					LoginManager.getInstance().logOut();
				}

				// Set before the music starts so Redirect does not restart it after login.
				firstBgMusicNormalPlayed = true;
				globalApplication.playBackGroundMusicType(1);
				showLogin();
			}

		} catch (Exception ex) {
			firstBgMusicNormalPlayed = true;
			globalApplication.playBackGroundMusicType(1);
			showLogin();
		}
	}
	/**
	 * Swaps the start layout for the box of login method buttons.
	 */
	void showSelectLogin() {
		layoutLogin.setVisibility(View.INVISIBLE);
		loginBox.setVisibility(View.VISIBLE);
	}
	/**
	 * Shows only the loading views and requests the tip text in the user's language. The code "zh"
	 * is sent as "sc".
	 */
	private void showLoading() {
		
		loadingBox.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.VISIBLE);
		gameTip.setVisibility(View.VISIBLE);
		layoutLogin.setVisibility(View.INVISIBLE);
		loginButton.setVisibility(View.INVISIBLE);
		loginBox.setVisibility(View.INVISIBLE);

		url = gameTipURL;

		Bundle data = new Bundle();

		// 서버의 언어코드와 맞추기 위해서 
		String languageCode = SettingDataManager.getSettingData("languageCode");
		if(languageCode.equalsIgnoreCase("zh")) {
			languageCode="sc";
		}

		data.putString("language", languageCode);

		FBMService.request(url, data, mCallback);
	}
	
	/**
	 * Reverse of showLoading: hides the loading views and the method box, and shows the start
	 * layout and the SDK login button.
	 */
	private void showLogin() {
		loadingBox.setVisibility(View.INVISIBLE);
		loadingBar.setVisibility(View.INVISIBLE);
		gameTip.setVisibility(View.INVISIBLE);
		loginBox.setVisibility(View.INVISIBLE);
		layoutLogin.setVisibility(View.VISIBLE);
		loginButton.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Guest login: login type 0 with an empty push key, through the three-argument overload.
	 */
	private void loginByPhone(String loginKey) {
		String pushKey = "";
		String language = SettingDataManager.getSettingData("languageCode");
		login(loginKey, pushKey, language);
	}
	
	/**
	 * Login type 1; the name and picture are stored on the application object before the query is
	 * sent.
	 */
	private void loginByFacebook(String loginKey, String fbUid, String fbAccessToken, String fbUsername, String fbEmail, String fbPic) {
		String pushKey = "";
		String language = SettingDataManager.getSettingData("languageCode");
		int loginType = 1;
		globalApplication.fbUserName = fbUsername;
		globalApplication.SNSProfileUrl = fbPic;
		
		login(loginType, loginKey, pushKey, language, fbUid, fbAccessToken, fbUsername, fbEmail, fbPic);
	}
	
	
	/**
	 * Login type 2; the parameters named fb* carry the Google account's id, ID token, name, email
	 * and photo URL here.
	 */
	private void loginByGoogle(String loginKey, String fbUid, String fbAccessToken, String fbUsername, String fbEmail, String fbPic) {
		String pushKey = "";
		String language = SettingDataManager.getSettingData("languageCode");
		int loginType = 2;
		globalApplication.googleUserEmail = fbEmail;
		globalApplication.SNSProfileUrl = fbPic;
		
		login(loginType, loginKey, pushKey, language, fbUid, fbAccessToken, fbUsername, fbEmail, fbPic);
	}
	
	/**
	 * Fills every SNS field with an empty string and uses login type 0.
	 */
	private void login(String loginKey, String pushKey, String language) {
		login(0, loginKey, pushKey, language, "", "", "", "", "");
	}
	
	/**
	 * Returns without doing anything while the preference flag says a query is pending. Otherwise
	 * it maps "zh" to "sc" and reads versionCode, falling back to 1. It stores loginType and
	 * loginKey so QuerySuccess knows which saved login to update, then sends the query.
	 */
	private void login(int loginType, String loginKey, String pushKey, String language, String snsID, String authToken, String snsName, String snsEmail, String profilePic) {

		SharedPreferences pref = getSharedPreferences("configPref", MODE_PRIVATE);
		boolean isLogin = pref.getBoolean("isLoginProgress", false);

		if(isLogin == false) {
			if(language.equalsIgnoreCase("zh")) {
				language="sc";
			}

			int versionNumber = 1;
			try {
				PackageInfo pinfo = null;
				pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				versionNumber = pinfo.versionCode;

			} catch (PackageManager.NameNotFoundException e) {
			}

			globalApplication.loginType = loginType;
			globalApplication.loginKey = loginKey;

			// On failure the pending flag is cleared, the login screen returns and any Google
			// session is signed out, so the next attempt starts from scratch.
			queryClubLogin.setQueryFailCallback(new ServerQuery.QueryFailCallback() {
				@Override
				public void onQueryFail() {
					SharedPreferences pref = getSharedPreferences("configPref", MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("isLoginProgress", false);
					editor.commit();

					showLogin();

					// 구글 서비스 해제
					GoogleAccountMgr.getInstance().doLogOut(new ResultCallback<Status>() {
						@Override
						public void onResult(Status status) {

						}
					});
				}
			});

			queryClubLogin.Query(loginType, loginKey, pushKey, language, snsID, authToken, snsName, snsEmail, profilePic, versionNumber);

			// The flag is set to true only after Query is called; QuerySuccess and the fail
			// callback reset it.
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("isLoginProgress", true);
			editor.commit();
		}
	}


	private void processGoogleLogin() {
		// The callback is set before doLogin so the sign-in result reaches onGoogleCallback.
		GoogleAccountMgr.getInstance().setGoogleCallback(onGoogleCallback);
		// 로그인 작업 진행
		GoogleAccountMgr.getInstance().doLogin();
	}
	

	@Override
	public void onStart() {
		super.onStart();
		// Connects the Google API client on every start; initialize was already called in
		// onCreate.
		GoogleAccountMgr.getInstance().connect();
	}

	@Override
	public void QuerySuccess(String url) {
		// This override can receive other query URLs, so only the club-login query is handled
		// here.
		if(queryClubLogin.getUrl().equals(url)) {

			SharedPreferences pref = getSharedPreferences("configPref", MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("isLoginProgress", false);
			editor.commit();

			// Saves the login method that just worked, using the type stored by login, so the next
			// launch can log in with it automatically.
			if (globalApplication.loginType == 1) {
				fbmLoginManager.updateFacebookLogin();
			} else if (globalApplication.loginType == 2) {
				fbmLoginManager.updateGoogleLogin();
			} else {
				fbmLoginManager.updatePhoneLogin();
			}
			progressLoginSuccess(queryClubLogin.serverData);
		}
	}
	
	
	/**
	 * If the server's minBuildno is above this app's versionCode, it shows an update dialog and
	 * returns to the login screen. For example, minBuildno 12 with versionCode 10 blocks login.
	 * Otherwise it copies the reply into the application object and redirects.
	 */
	public void progressLoginSuccess(SERVER_DATA serverData) {
		loginServerData = serverData;
		
		int versionNumber = 1;
		try {
			PackageInfo pinfo = null;
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionNumber = pinfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {

		}

		int minBuildno = loginServerData.getInt("minBuildno");
		if(minBuildno > versionNumber) {
			DialogFragmentBasic.showBasicAlertMessage(ActivityLoading.this, getString(R.string.str_Minimum_Build_Number_Dialog), new DialogFragmentBasic.OnOKClickListener() {
				@Override
				public void onDialogOKClick() {
					final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object

					try {
						// Opens the store app first and falls back to the web store page when no
						// activity handles the market URI.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
					} catch (ActivityNotFoundException anfe) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
					}
				}
			});

			showLogin();
		} else {
			String authKey = loginServerData.getString("authKey");

			if(loginServerData.mapData.containsKey("tutorialStep")) {
				// The tutorial step is capped at 2; a server value of 5 is stored as 2.
				GlobalApplication.tutorialStep = loginServerData.getInt("tutorialStep");
				if(GlobalApplication.tutorialStep > 2) {
					GlobalApplication.tutorialStep = 2;
				}
			}

			// userno, webUrl and vipLevel are copied only when the reply includes an authKey.
			if(authKey != null) {
				globalApplication.authKey = authKey;
				if(loginServerData.mapData.containsKey("userno"))
					globalApplication.userno = loginServerData.getInt("userno");
				if(loginServerData.mapData.containsKey("webUrl")) {
					globalApplication.webUrl = loginServerData.getString("webUrl");
				}
				if(loginServerData.mapData.containsKey("vipLevel")) {
					globalApplication.vipLevel = loginServerData.getInt("vipLevel");
				}
			}

			displayType = loginServerData.getInt("displayType");
			globalApplication.displayType = displayType;

			// Only display types 1 and 5 carry league number, level and check-in data.
			if(displayType == 1 || displayType == 5) {
				globalApplication.leagueno = loginServerData.getInt("leagueno");
				globalApplication.leagueLevel = loginServerData.getInt("leagueLevel");

				// 클럽 체크인 상태
				SERVER_DATA leagueCheckData = loginServerData.mapDataSub.get("leagueCheck");
				globalApplication.leagueCheck.setInfo(leagueCheckData);
			}

			// Display type 0 leaves the activity on its current screen.
			if (displayType != 0) {
				//로그인 성공하면 다른 화면으로 redirect 한다.
				Redirect(displayType);
			}
		}
	}
	

	/**
	 * Chooses music (type 0 for display types 2 and 3, otherwise type 1 unless it is already
	 * playing), then opens the screen for the display type. Types 1 and 5 first rebuild the league
	 * menu lists.
	 */
	private void Redirect(int displayType) {
		// club make (2) and first players (3) use their own background music
		if(displayType == 2 || displayType == 3) {
			globalApplication.playBackGroundMusicType(0);
		} else {
			if(firstBgMusicNormalPlayed == false) {
				globalApplication.playBackGroundMusicType(1);
			}
		}

		switch(displayType) {
		case 1:
		case 5:

			// These four lists are index-aligned: each competition added below appends one entry
			// to every list.
			globalApplication.currentLeagues.clear();
			globalApplication.currentLeaguesMenu.clear();
			globalApplication.currentLeaguesTrophyImgesNormal.clear();
			globalApplication.currentLeaguesTrophyImgesSel.clear();
			
			String leagueName = loginServerData.getString("leagueName");
			String leagueCupName = loginServerData.getString("leagueCupName");
			String championsLeagueName = loginServerData.getString("championsLeagueName");
			String interLeagueName = loginServerData.getString("interLeagueName");
			String maestroCupName = loginServerData.getString("maestroCupName");

			try {
				// Each non-empty competition raises menuPosition before it is used, so the first
				// gets 102. For example, with only a league and a maestro cup, the division page
				// is 102 and the maestro page is 103.
				int menuPosition = 101;
				int resTrophyNormal = 0;
				int resTrophySel = 0;
				
				// The first digit found, checked from 1 upward, sets the level. A name containing
				// "12" gives division 1, and a name with no digit 1 to 6 keeps level 6 with trophy
				// ids of 0.
				int divisionLevel = 6;
				
				if(leagueName.length() > 0) {
					menuPosition++;
					divisionLevel = 6;

					resTrophyNormal = 0;
					resTrophySel = 0;

					if(leagueName.contains("1")) {
						resTrophyNormal = R.drawable.trophy_m_d1;
						resTrophySel = R.drawable.trophy_m_d1_sel;
						divisionLevel = 1;
					} else if(leagueName.contains("2")) {
						resTrophyNormal = R.drawable.trophy_m_d2;
						resTrophySel = R.drawable.trophy_m_d2_sel;
						divisionLevel = 2;
					} else if(leagueName.contains("3")) {
						resTrophyNormal = R.drawable.trophy_m_d3;
						resTrophySel = R.drawable.trophy_m_d3_sel;
						divisionLevel = 3;
					} else if(leagueName.contains("4")) {
						resTrophyNormal = R.drawable.trophy_m_d4;
						resTrophySel = R.drawable.trophy_m_d4_sel;
						divisionLevel = 4;
					} else if(leagueName.contains("5")) {
						resTrophyNormal = R.drawable.trophy_m_d5;
						resTrophySel = R.drawable.trophy_m_d5_sel;
						divisionLevel = 5;
					} else if(leagueName.contains("6")) {
						resTrophyNormal = R.drawable.trophy_m_d6;
						resTrophySel = R.drawable.trophy_m_d6_sel;
						divisionLevel = 6;
					}

					globalApplication.currentLeagues.add(leagueName);
					// Every occurrence of the marker character in the menu string is replaced with
					// the level number.
					globalApplication.currentLeaguesMenu.add(getString(R.string.str_Menu_Division).replace("\u24a9", Integer.toString(divisionLevel)));
					globalApplication.currentLeaguesTrophyImgesNormal.add(resTrophyNormal);
					globalApplication.currentLeaguesTrophyImgesSel.add(resTrophySel);

					PageIdentifier.PAGE_LEAGUE_DIVISION = menuPosition;
				}
				if(leagueCupName.length() > 0) {
					menuPosition++;
					resTrophyNormal = 0;
					resTrophySel = 0;

					int leagueCupLevel = 6;
					if(leagueCupName.contains("1")) {
						resTrophyNormal = R.drawable.trophy_m_cupd1;
						resTrophySel = R.drawable.trophy_m_cupd1_sel;
						leagueCupLevel = 1;
					} else if(leagueCupName.contains("2")) {
						resTrophyNormal = R.drawable.trophy_m_cupd2;
						resTrophySel = R.drawable.trophy_m_cupd2_sel;
						leagueCupLevel = 2;
					} else if(leagueCupName.contains("3")) {
						resTrophyNormal = R.drawable.trophy_m_cupd3;
						resTrophySel = R.drawable.trophy_m_cupd3_sel;
						leagueCupLevel = 3;
					} else if(leagueCupName.contains("4")) {
						resTrophyNormal = R.drawable.trophy_m_cupd4;
						resTrophySel = R.drawable.trophy_m_cupd4_sel;
						leagueCupLevel = 4;
					} else if(leagueCupName.contains("5")) {
						resTrophyNormal = R.drawable.trophy_m_cupd5;
						resTrophySel = R.drawable.trophy_m_cupd5_sel;
						leagueCupLevel = 5;
					} else if(leagueCupName.contains("6")) {
						resTrophyNormal = R.drawable.trophy_m_cupd6;
						resTrophySel = R.drawable.trophy_m_cupd6_sel;
						leagueCupLevel = 6;
					}

					globalApplication.currentLeagues.add(leagueCupName);
					globalApplication.currentLeaguesMenu.add(getString(R.string.str_Menu_DCup).replace("\u24a9", Integer.toString(leagueCupLevel)));
					globalApplication.currentLeaguesTrophyImgesNormal.add(resTrophyNormal);
					globalApplication.currentLeaguesTrophyImgesSel.add(resTrophySel);

					PageIdentifier.PAGE_LEAGUE_D_CUP = menuPosition;
				}
				if(championsLeagueName.length() > 0) {
					menuPosition++;
					resTrophyNormal = 0;
					resTrophySel = 0;

					// Champions and inter leagues only check digits 1 to 4, and both default to
					// level 4.
					int champLevel = 4;
					if(championsLeagueName.contains("1")) {
						resTrophyNormal = R.drawable.trophy_m_champs1;
						resTrophySel = R.drawable.trophy_m_champs1_sel;
						champLevel = 1;
					} else if(championsLeagueName.contains("2")) {
						resTrophyNormal = R.drawable.trophy_m_champs2;
						resTrophySel = R.drawable.trophy_m_champs2_sel;
						champLevel = 2;
					} else if(championsLeagueName.contains("3")) {
						resTrophyNormal = R.drawable.trophy_m_champs3;
						resTrophySel = R.drawable.trophy_m_champs3_sel;
						champLevel = 3;
					} else if(championsLeagueName.contains("4")) {
						resTrophyNormal = R.drawable.trophy_m_champs4;
						resTrophySel = R.drawable.trophy_m_champs4_sel;
						champLevel = 4;
					}

					globalApplication.currentLeagues.add(championsLeagueName);
					globalApplication.currentLeaguesMenu.add(getString(R.string.str_Menu_Champ).replace("\u24a9", Integer.toString(champLevel)));
					globalApplication.currentLeaguesTrophyImgesNormal.add(resTrophyNormal);
					globalApplication.currentLeaguesTrophyImgesSel.add(resTrophySel);
					
					PageIdentifier.PAGE_LEAGUE_CHAMS_INTER = menuPosition;
				}
				if(interLeagueName.length() > 0) {
					menuPosition++;
					resTrophyNormal = 0;
					resTrophySel = 0;

					int intrLevel = 4;
					if(interLeagueName.contains("1")) {
						resTrophyNormal = R.drawable.trophy_m_inter1;
						resTrophySel = R.drawable.trophy_m_inter1_sel;
						intrLevel = 1;
					} else if(interLeagueName.contains("2")) {
						resTrophyNormal = R.drawable.trophy_m_inter2;
						resTrophySel = R.drawable.trophy_m_inter2_sel;
						intrLevel = 2;
					} else if(interLeagueName.contains("3")) {
						resTrophyNormal = R.drawable.trophy_m_inter3;
						resTrophySel = R.drawable.trophy_m_inter3_sel;
						intrLevel = 3;
					} else if(interLeagueName.contains("4")) {
						resTrophyNormal = R.drawable.trophy_m_inter4;
						resTrophySel = R.drawable.trophy_m_inter4_sel;
						intrLevel = 4;
					}

					globalApplication.currentLeagues.add(interLeagueName);
					globalApplication.currentLeaguesMenu.add(getString(R.string.str_Menu_Champ).replace("\u24a9", Integer.toString(intrLevel)));
					globalApplication.currentLeaguesTrophyImgesNormal.add(resTrophyNormal);
					globalApplication.currentLeaguesTrophyImgesSel.add(resTrophySel);

					PageIdentifier.PAGE_LEAGUE_CHAMS_INTER = menuPosition;
				}
				// The maestro cup has no level; it always uses the same label and trophy images.
				if(maestroCupName.length() > 0) {
					menuPosition++;
					globalApplication.currentLeagues.add(maestroCupName);
					globalApplication.currentLeaguesMenu.add(getString(R.string.str_Menu_Maestro));
					globalApplication.currentLeaguesTrophyImgesNormal.add(R.drawable.trophy_m_maestro);
					globalApplication.currentLeaguesTrophyImgesSel.add(R.drawable.trophy_m_maestro_sel);
					
					PageIdentifier.PAGE_LEAGUE_M_CUP = menuPosition;
				}
				
			} catch(Exception ex) {
				// Errors are only printed, so the game screen still opens with whatever menu
				// entries were added.
				ex.printStackTrace();
			}

			redirectGameScreen();

			break;
		case 2:
			redirectClubMake();
			break;
		case 3:
			redirectGetFirstPlayers();
			break;
		case 4:
			redirectRestoreUser();
			break;
		default:
			break;
		}
	}

	/**
	 * Unlike the other redirects, this one also finishes the loading activity; the intent flags
	 * open the game screen in a new task and clear the activities above it.
	 */
	private void redirectGameScreen() {
		try {
			globalApplication.activityWillBeChanged = true;
		} catch(Exception ex) {

		}

		Intent intent = new Intent(ActivityLoading.this, ActivityGameScreen.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		showLogin();
		finish();

	}



	//클럽이름 만들기
	private void redirectClubMake() {
		try {
			globalApplication.activityWillBeChanged = true;
		} catch(Exception ex) {

		}

		SERVER_DATA data = null;
		data = (SERVER_DATA)loginServerData.mapDataSub.get("timeline");

		Intent intent = new Intent(ActivityLoading.this, ActivityClubMake.class);
		intent.putExtra("showPopup", true);

		if(data != null) {
			intent.putExtra("timeline", data);
		}

		startActivity(intent);

		showLogin();
	}

	//선수 만들기
	private void redirectGetFirstPlayers() {
		try {
			globalApplication.activityWillBeChanged = true;
		} catch(Exception ex) {

		}

		Intent intent = new Intent(ActivityLoading.this, ActivityFirstPlayers.class);
		startActivity(intent);

		showLogin();
	}

	/**
	 * Adds the restore-user fragment over this screen and removes the "clubSleep" entry from
	 * settingPref.
	 */
	private void redirectRestoreUser() {
		showLogin();

		fragmentRestoreUser = new FragmentRestoreUser();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.restore_user_container, fragmentRestoreUser);
		ft.commit();

		SharedPreferences pref = getSharedPreferences("settingPref", MODE_PRIVATE);
		pref.edit().remove("clubSleep").commit();
	}




	/**
	 * Success replaces the tip text with the response, and failure leaves the tip unchanged.
	 */
	private HttpClient.HttpCallback mCallback = new HttpClient.HttpCallback() {

		@Override
		public void onSuccess(Object response) {
			try {
		        gameTip.setText(response.toString());
		    } catch (Exception e){
		         e.printStackTrace();
		    }
		}

		@Override
		public void onFailure(int resultCode, String resultMsg) {
		}

		@Override
		public void onException(Throwable t) {
			// Shows only the first line of the error, after removing the "java.lang.Throwable: "
			// prefix. A single-line message has no newline, so the tip stays unchanged.
			String msg = t.toString();
			msg = msg.replace("java.lang.Throwable: ", "");
			int pos = msg.indexOf('\n');

			if(pos > 0) {
				msg = msg.substring(0, pos); //에러메세지중 첫라인만 보내기
				gameTip.setText(msg);
			}
		}
	};
	

	@Override
	protected void onPause() {
		super.onPause();
		// The application context is cast to GlobalApplication so it can track which activity is
		// in the foreground.
		GlobalApplication controller = (GlobalApplication) getApplicationContext();
		controller.onActivityPaused(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalApplication controller = (GlobalApplication) getApplicationContext();
		controller.onActivityResumed(this);

	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to both managers: the Facebook login button's result arrives here, and
		// so does the Google sign-in result.
		callbackManager.onActivityResult(requestCode, resultCode, data);

		// forward the result to the Google sign-in handling
		GoogleAccountMgr.getInstance().onActivityResult(requestCode, resultCode, data);
	}


	
	// pressing back twice within 2 seconds quits the app
	private long mBackPressedTime;
	@Override
	public void onBackPressed() {
		try
        {
			// A press at time t shows the toast and starts the 2000 ms window. Another press at t
			// + 1500 closes every activity in the task and kills the process, while one at t +
			// 2500 only shows the toast again.
			if(System.currentTimeMillis() > mBackPressedTime + 2000){
				mBackPressedTime = System.currentTimeMillis();
				Toast.makeText(ActivityLoading.this, getString(R.string.str_PressBackButton), Toast.LENGTH_SHORT).show();
				return;
			} else {
					ActivityCompat.finishAffinity(this);
					android.os.Process.killProcess(android.os.Process.myPid());
			}
        }
        catch (Exception ex)
        {
        	Log.e(TAG, ex.getMessage(), ex);
        }
		
	}
	
	
	// google connection callback 
    private GoogleAccountMgr.GoogleCallback onGoogleCallback = new GoogleAccountMgr.GoogleCallback() {

		// A failed Google connection shows the error message and returns to the login screen.
		@Override
		public void onConnectionFailed(ConnectionResult result) {
			Toast.makeText(ActivityLoading.this, result.getErrorMessage(), Toast.LENGTH_SHORT).show();
			showLogin();
		}
    	
        @Override
        public void onLoginSuccess(GoogleSignInResult result) {
            Log.d(TAG, String.format("onLoginSuccess:%b", result.isSuccess()));
            
            if( result.isSuccess() == true ) {
                // 성공적으로 로그인 되었을 때,
        		GoogleSignInAccount acct = result.getSignInAccount();

                String fbUid = "";
				String fbAccessToken = "";
				String fbUsername = "";
				String fbPic = "";
				String fbEmail = "";
				
                // Sends the account id, display name, ID token, email and photo URL (empty when
                // there is no photo); the club profile picture is cleared rather than set from the
                // photo.
                fbUid = acct.getId();  // The ID for the person, 
                fbUsername = acct.getDisplayName();
                fbAccessToken = acct.getIdToken();
                fbEmail = acct.getEmail();
                Uri photoUrl = acct.getPhotoUrl();
                fbPic = photoUrl != null ? photoUrl.toString() : "";
                
                globalApplication.clubCreate.profilePic = "";
                globalApplication.googleUserEmail = fbEmail;
                
                globalApplication.SNSProfileUrl = fbPic;
                
                String loginKey = fbmLoginManager.getLoginKey();
				loginByGoogle(loginKey, fbUid, fbAccessToken, fbUsername, fbEmail, fbPic);

            } else {
                // 로그인 실패.
            	final String message = result.getStatus().getStatusMessage();

            	// A status message is shown in a dialog after a 200 ms delay; without one, a
            	// generic connection dialog appears at once. In both cases the login screen is
            	// shown immediately.
            	if(message != null) {
            		Handler handler = new Handler();
            		handler.postDelayed(new Runnable() {
    					
    					@Override
    					public void run() {
    						DialogFragmentBasic.showBasicAlertMessage(ActivityLoading.this, message);
    					}
    				}, 200);
            	}
            	else {
            		DialogFragmentBasic.showBasicAlertMessage(ActivityLoading.this, getString(R.string.str_Connection_Bad));
				}
            	
            	showLogin();
            }
        }
    };
}
