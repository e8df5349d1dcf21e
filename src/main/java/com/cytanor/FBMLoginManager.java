/*
 * Keeps the last login type and key in the private preferences file configPrefName, plus a cached
 * loginKey. Each update method writes its own type label but always uses the device ANDROID_ID as
 * the key, then commits synchronously and caches that key. getLastLoginInfo reads both values back
 * and refreshes the cache. getLoginKey falls back to ANDROID_ID whenever the cache is null or
 * empty.
 */
package com.cytanor;

import android.app.Activity;
import android.content.SharedPreferences;
import android.provider.Settings;

public class FBMLoginManager
{	
	public static final boolean isDevServer = false;

	GlobalApplication globalApplication;
	
	private Activity activity;
	
	public static final String configPrefName 	= "configPref";
	public static final String lastLoginKeyMeta = "lastLoginKey";
	public static final String loginTypeMeta 	= "loginType";
	
	private String loginKey;
	
	public FBMLoginManager(Activity act)
	{
		// Getting the current application context
		try
		{
			// Any exception here leaves globalApplication null.
			globalApplication = GlobalApplication.getGlobalApplicationContext();
		}
		catch (Exception e)
		{}
		
		activity = act;
	}
	
	public String getLoginKey()
	{
		// ANDROID_ID is read lazily, only when nothing is cached; this includes the case where
		// getLastLoginInfo cached an empty string because no login was stored.
		if (loginKey == null || loginKey.length() <= 0)
		{
			loginKey = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);	
		}
		
		return loginKey;
	}
	
	public String[] getLastLoginInfo()
	{
		// Index 0 holds the type and index 1 the key; both are empty strings when nothing was
		// stored.
		String[] result = new String[2];
		
		SharedPreferences pref = activity.getSharedPreferences(configPrefName, 0);
		
		String keyValue = pref.getString(lastLoginKeyMeta, "");
		String loginType = pref.getString(loginTypeMeta, "");
		
		result[0] = loginType;
		result[1] = keyValue;
		loginKey = keyValue;
		
		return result;
	}
	
	public boolean hasLastLogin()
	{
		SharedPreferences pref = activity.getSharedPreferences(configPrefName, 0);
		
		// Only the key entry is checked, so a stored key without a type still counts as a last
		// login.
		return pref.contains(lastLoginKeyMeta);
	}
	
	public void updatePhoneLogin()
	{
		String ANDROID_ID = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		SharedPreferences pref = activity.getSharedPreferences(configPrefName, 0);
		SharedPreferences.Editor editor = pref.edit();
	
		editor.putString(loginTypeMeta, "ANDROID");
		editor.putString(lastLoginKeyMeta, ANDROID_ID);

		editor.commit();
		
		loginKey = ANDROID_ID;
	}
	
	public void updateFacebookLogin()
	{
		String ANDROID_ID = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

		SharedPreferences pref = activity.getSharedPreferences(configPrefName, 0);
		SharedPreferences.Editor editor = pref.edit();

		editor.putString(loginTypeMeta, "FACEBOOK");
		editor.putString(lastLoginKeyMeta, ANDROID_ID);
		
		editor.commit();		
		
		loginKey = ANDROID_ID;
	}
	
	public void updateGoogleLogin()
	{
		String ANDROID_ID = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

		SharedPreferences pref = activity.getSharedPreferences(configPrefName, 0);
		SharedPreferences.Editor editor = pref.edit();

		editor.putString(loginTypeMeta, "GOOGLE");
		editor.putString(lastLoginKeyMeta, ANDROID_ID);
		
		editor.commit();		
		
		loginKey = ANDROID_ID;
	}
	
	/**
	 * Both entries are removed in one commit, but the cached loginKey field is left unchanged.
	 */
	public void cleanLoginKeys()
	{
		SharedPreferences pref = activity.getSharedPreferences(configPrefName, 0);
		SharedPreferences.Editor editor = pref.edit();
		
		editor.remove(loginTypeMeta);
		editor.remove(lastLoginKeyMeta);
		
		editor.commit();		
	}
}
