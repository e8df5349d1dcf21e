/*
 * Guide screen with six tappable boxes. Four of them open ActivitySetting with a setting_type
 * extra of 0, 1, 2 or 5 and ignore taps during the tutorial. The other two open web pages through
 * an ACTION_VIEW intent and work during the tutorial too. Views are bound through the base class
 * maps, and each box then gets its click listener from mapRelativeLayout by key. Only layouts are
 * bound, since the text and image key arrays are empty.
 */
package com.cytanor.page.p_00_button;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.SettingDataManager;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.page.p_08_setting.ActivitySetting;

public class FragmentGameGuide extends FragmentBaseServerData {
	GlobalApplication globalApplication;
	String[] keysTextView = {};
	int[] resIdsTextView = {};

	String[] keysImageView = {};
	int[] resIdsImageView = {};
	
	/**
	 * Parallel to resIdsRelativeLayout and in the same order. Each key must also match a
	 * mapRelativeLayout.get call below, or that call returns null and setting its listener throws.
	 */
	String[] keysRelativeLayout = {"helpBox", "tipBox", "dataCenterBox", "gameGuideBox", "facebookBox", "forumeBox"};
	int[] resIdsRelativeLayout = {R.id.helpBox, R.id.tipBox, R.id.dataCenterBox, R.id.gameGuideBox, R.id.facebookBox, R.id.forumeBox};
	
	public FragmentGameGuide(){
		try{
			// If the global application cannot be fetched, the field stays null.
			globalApplication = GlobalApplication.getGlobalApplicationContext();
		}catch(Exception e){
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Create view
		View rootView = inflater.inflate(R.layout.fragment_button_game_guide, container, false);
        
        // init view
        setTextView(rootView, keysTextView, resIdsTextView);
        setImageView(rootView, keysImageView, resIdsImageView);
        setRelativeLayout(rootView, keysRelativeLayout, resIdsRelativeLayout);
	        
        // set view
        ActivityGameScreen.activityGameScreen.textViewActionBarTitle.setText(R.string.str_GAME_GUIDE);
		
		// Add data, listener
		mapRelativeLayout.get("helpBox").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each settings box plays effect 1 before starting the activity; during the
				// tutorial the tap is ignored entirely, sound included.
				if(!GlobalApplication.isTutorial()){
					GlobalApplication.playEffect(1);
					Intent intent = new Intent (getActivity(), ActivitySetting.class);
					intent.putExtra("setting_type", 0);
					startActivity(intent);
				}	
			}
		});
		
		mapRelativeLayout.get("tipBox").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!GlobalApplication.isTutorial()){
					GlobalApplication.playEffect(1);
					Intent intent = new Intent (getActivity(), ActivitySetting.class);
					intent.putExtra("setting_type", 1);
					startActivity(intent);
				}
			}
		});
		
		mapRelativeLayout.get("dataCenterBox").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!GlobalApplication.isTutorial()){
					GlobalApplication.playEffect(1);
					Intent intent = new Intent (getActivity(), ActivitySetting.class);
					intent.putExtra("setting_type", 2);
					startActivity(intent);
				}
			}
		});
		
		mapRelativeLayout.get("gameGuideBox").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!GlobalApplication.isTutorial()){
					GlobalApplication.playEffect(1);
					Intent intent = new Intent (getActivity(), ActivitySetting.class);
					intent.putExtra("setting_type", 5);
					startActivity(intent);
				}
			}
		});
		
		mapRelativeLayout.get("facebookBox").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No tutorial check here, unlike the settings boxes.
				GlobalApplication.playEffect(1);
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePage")));
			}
		});
		
		mapRelativeLayout.get("forumeBox").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GlobalApplication.playEffect(1);
				String url = null;
				// The stored language code is compared in lower case, so "EN" and "en" pick the
				// same page. Unlisted codes use the same address as "en", and "sc" and "zh" share
				// one address.
				String currentLanguage = SettingDataManager.getSettingData("languageCode");
				if(currentLanguage.toLowerCase().equals("en")){
					url = "http://www.forum.example/?forum=example-game";
				}else if(currentLanguage.toLowerCase().equals("ko")){
					url = "http://m.cafe.naver.com/examplecafe";
				}else if(currentLanguage.toLowerCase().equals("fr")){
					url = "http://www.forum.example/?forum=%e4%b8%ad%e5%9c%8b%e8%aa%9e";
				}else if(currentLanguage.toLowerCase().equals("de")){
					url = "http://www.forum.example/?forum=%e6%97%a5%e6%9c%ac%e8%aa%9e";
				}else if(currentLanguage.toLowerCase().equals("sc")){
					url = "http://www.forum.example/?forum=%e4%b8%ad%e5%9c%8b%e8%aa%9e-2";
				}else if(currentLanguage.toLowerCase().equals("zh")){
					url = "http://www.forum.example/?forum=%e4%b8%ad%e5%9c%8b%e8%aa%9e-2";
				}else if(currentLanguage.toLowerCase().equals("ja")){
					url = "http://www.forum.example/?forum=%e6%97%a5%e6%9c%ac%e8%aa%9e-2";
				}else if(currentLanguage.toLowerCase().equals("it")){
					url = "http://www.forum.example/?forum=italiano";
				}else if(currentLanguage.toLowerCase().equals("es")){
					url = "http://www.forum.example/?forum=espanol";
				}else if(currentLanguage.toLowerCase().equals("pt")){
					url = "http://www.forum.example/?forum=portugues";
				}else{
					url = "http://www.forum.example/?forum=example-game";
				}
				// The chosen address is opened by whichever app handles ACTION_VIEW for it.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		
		return rootView;
	}
	
	/**
	 * Overrides the base hook with an empty body, so any response passed here is ignored.
	 */
	@Override
	public void QuerySuccess(String strResponse) {
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
