/*
 * Builds the "More Menu" page. It inflates the layout, binds the views named in three parallel
 * key/ID arrays into the base class's lookup maps, fills in the version, user number and composed
 * description texts, and wires each menu box to an action. The notice, game guide and setting
 * boxes switch pages through the shared ActivityGameScreen instance, the contact box opens
 * ActivitySetting, and the logout box runs doLogout. doLogout clears Facebook, game and stored
 * login state, then restarts the loading screen and finishes this activity. onResume shows or
 * hides the new-notice badge from the shared GameData.
 */
package com.cytanor.page.p_00_button;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytanor.ActivityGameScreen;
import com.cytanor.ActivityLoading;
import com.cytanor.FBMLoginManager;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.FacebookMgr;
import com.cytanor.common.GoogleAccountMgr;
import com.cytanor.model.GameData;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.page.p_08_setting.ActivitySetting;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class FragmentMoreMenu extends FragmentBaseServerData {
	/**
	 * Each key is paired by position with the view ID at the same index of resIdsTextView, so both
	 * arrays must keep the same length and order. The key is what later lookups such as
	 * mapTextView.get("versionText") use.
	 */
	String[] keysTextView = new String[] {"noticeDesc", "contactDesc", "gameGuideDesc", "logoutDesc", "settingDesc", "versionText", "usernoText"};
	int[] resIdsTextView = new int[] {R.id.noticeDesc, R.id.contactDesc, R.id.gameGuideDesc, R.id.logoutDesc, R.id.settingDesc, R.id.versionText, R.id.usernoText};
	
	String[] keysImageView = new String[] {"noticeNew"};
	int[] resIdsImageView = new int[] {R.id.noticeNew};
	
	/**
	 * These follow the same positional pairing rule as the text views; the five boxes here are the
	 * clickable menu rows that get listeners in onCreateView.
	 */
	String[] keysRelativeLayout = new String[] {"noticeBox", "contactBox", "gameGuideBox", "logoutBox", "settingBox"};
	int[] resIdsRelativeLayout = new int[] {R.id.noticeBox, R.id.contactBox, R.id.gameGuideBox, R.id.logoutBox, R.id.settingBox};
	
	GlobalApplication globalApplication;
	
	public FragmentMoreMenu() {
    	try {
    		globalApplication = GlobalApplication.getGlobalApplicationContext();
    	} catch (Exception e) {
    	}
	}
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_button_more_menu, container, false);
		
		// The maps must be filled before any mapTextView, mapImageView or mapRelativeLayout lookup
		// below, since every later step reads its view by key.
		setTextView(view, keysTextView, resIdsTextView);
		setImageView(view, keysImageView, resIdsImageView);
		setRelativeLayout(view, keysRelativeLayout, resIdsRelativeLayout);
		
		ActivityGameScreen.activityGameScreen.textViewActionBarTitle.setText("More Menu");

	    mapTextView.get("usernoText").setText(Integer.toString(GlobalApplication.getMyUserno()));
		
		mapTextView.get("noticeDesc").setText(getString(R.string.str_Notice) + "\n" + getString(R.string.str_Event));
		mapTextView.get("gameGuideDesc").setText(getString(R.string.str_TIPS) + " & " + getString(R.string.str_GAME_GUIDE) + "\n" + getString(R.string.str_Forum) + "\n" + "Data Center");

	    mapTextView.get("settingDesc").setText(getString(R.string.str_Language) + " & " + getString(R.string.str_Music) + "\n" + getString(R.string.str_Match_Notification) + "\n" + "Account Connect");
	    try {
	    	// The version name comes from the installed package's own PackageInfo; if the package
	    	// lookup fails, the version text keeps whatever the layout shows.
	    	PackageInfo i = getActivity().getBaseContext().getPackageManager().getPackageInfo(getActivity().getBaseContext().getPackageName(), 0);
	        mapTextView.get("versionText").setText(i.versionName);
		} catch (PackageManager.NameNotFoundException e) {
		}

	    
	    // 버튼들 처리
	    // 공지사항
	    mapRelativeLayout.get("noticeBox").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The numeric argument selects the target page in ActivityGameScreen; false is
            	// passed unchanged in all three page switches here.
            	ActivityGameScreen.activityGameScreen.TogglePageWithAnimation(1100, false);
            }
        });
	    // 문의하기
	    mapRelativeLayout.get("contactBox").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// During the tutorial a tap on the contact box is ignored.
            	if(!GlobalApplication.isTutorial()) {
	            	Intent intent = new Intent(getActivity(), ActivitySetting.class);
	            	intent.putExtra("setting_type", 4);
	            	startActivity(intent);
	            	
            	}
            }
        });
	    // 게임 가이드
	    mapRelativeLayout.get("gameGuideBox").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            		ActivityGameScreen.activityGameScreen.TogglePageWithAnimation(1105, false);
            }
        });
	    // 로그아웃
	    mapRelativeLayout.get("logoutBox").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	doLogout();
            }
        });
	    // 설정
	    mapRelativeLayout.get("settingBox").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	ActivityGameScreen.activityGameScreen.TogglePageWithAnimation(901, false);
            }
        });
	    	    
		return view;
	}
    
    @Override
    public void onResume ()
    {
        super.onResume();
        
        GameData gameData = ActivityGameScreen.activityGameScreen.gameData;
        // Any positive count shows the badge. INVISIBLE hides it but keeps its layout space, so
        // the row does not shift when the badge toggles.
        if (gameData.newNoticeCount > 0) {
        	mapImageView.get("noticeNew").setVisibility(View.VISIBLE);
        } else {
        	mapImageView.get("noticeNew").setVisibility(View.INVISIBLE);
        }
    }

    
    @Override
	public void QuerySuccess(String requsetUrl) {
		
	}

    // 로그아웃
	private void doLogout() {
        // Facebook, game and stored login state are all cleared before the loading screen is
        // started, so none of it is left when that screen runs.
        GlobalApplication.playEffect(1);
        
	    //Facebook 연결 끊기
	    FacebookMgr.getInstance().onLogout();
        
        gameLogout();
        
        // shared preferences에 로그인 정보 제거
        SharedPreferences pref = getActivity().getSharedPreferences("configPref", getActivity().MODE_PRIVATE);
        // commit writes synchronously, so the key is already removed from storage before the
        // loading activity is started below.
        pref.edit().remove("lastLoginKey").commit();
		
		// With loginType 2 the restart waits for the Google sign-out callback, and the client is
		// disconnected first; every other login type restarts at once.
		if(globalApplication.loginType == 2)
		{
			GoogleAccountMgr.getInstance().doLogOut(new ResultCallback<Status>() {
				@Override
				public void onResult(Status status) {
					GoogleAccountMgr.getInstance().disconnect();
					Intent intent = new Intent(getActivity(), ActivityLoading.class);	
					// NEW_TASK with CLEAR_TOP removes any activities above an existing
					// ActivityLoading in the task, and finish() then closes the hosting activity.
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
	
	private void gameLogout() {
        // Saved login keys are cleared through FBMLoginManager first; then the application's
        // league list and auth key are emptied. A failure in that second part is only logged and
        // does not stop the logout.
        FBMLoginManager fbmLoginManager = new FBMLoginManager(getActivity());
        fbmLoginManager.cleanLoginKeys();
        
	    try {
	    	GlobalApplication globalApplication = GlobalApplication.getGlobalApplicationContext();
        	globalApplication.currentLeagues.clear();        	
        	globalApplication.authKey = "";
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	}
}
