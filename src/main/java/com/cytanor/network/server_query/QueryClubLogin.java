/*
 * Builds the /club/login request for an activity owner: Query clears every key it may set, writes
 * device, login, language and build data, adds each Facebook field only when it is non-empty, and
 * then runs the inherited Query.
 */
package com.cytanor.network.server_query;

import android.os.Build;

import com.cytanor.ActivityBaseServerData;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.network.FBMService;

public class QueryClubLogin extends ServerQuery
{
	public QueryClubLogin(ActivityBaseServerData activityServerData)
	{
		super(activityServerData);
		url = FBMService.getBaseUrl() + "/club/login";
	}

	public boolean Query( int loginType, 	String loginKey, 		String push, 
						  String language,	String fbUid, 			String fbAccessToken, 
						  String fbUsername,String fbEmail, 		String fbPic, 
						  int buildno )
	{
		// Clearing all twelve keys up front matters because the Facebook fields are written
		// conditionally, so an empty fbEmail on this call leaves no fbEmail from an earlier call.
		bundle.remove("deviceType");
		bundle.remove("loginType");
		bundle.remove("loginKey");
		bundle.remove("language");

		bundle.remove("fbUid");
		bundle.remove("fbAccessToken");
		bundle.remove("fbUsername");
		bundle.remove("fbEmail");
		bundle.remove("fbPic");

		bundle.remove("buildno");
		bundle.remove("osVer");
		bundle.remove("modelType");

		// Any exception, for instance from calling equals on a null Facebook string, stops filling
		// the bundle at that point, but the inherited Query still runs with whatever was already
		// written.
		try
		{
			// Here deviceType goes in as the string "1", not as an int.
			bundle.putString( "deviceType",		"1" );
			bundle.putInt( "loginType",			loginType );
			bundle.putString( "loginKey",		loginKey );
			bundle.putString( "language",		language );

			if( fbUid.equals("") == false )
				bundle.putString( "fbUid",			fbUid );

			if( fbAccessToken.equals("") == false )
				bundle.putString( "fbAccessToken",	fbAccessToken );

			if( fbUsername.equals("") == false )
				bundle.putString( "fbUsername",		fbUsername );

			if( fbEmail.equals("") == false )
				bundle.putString( "fbEmail",		fbEmail );

			if( fbPic.equals("") == false )
				bundle.putString( "fbPic",			fbPic );

			bundle.putInt( "buildno",		buildno );
			// osVer carries the Android API level as text, for example "30" on an API 30 device.
			bundle.putString( "osVer",		Integer.toString( Build.VERSION.SDK_INT ) );
			bundle.putString( "modelType",	UtilityAndroid.getDeviceName() );
		}
		catch( Exception e )
		{
		}

		return super.Query();
	}
}
