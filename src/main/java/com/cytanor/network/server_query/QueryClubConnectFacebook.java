/*
 * Targets /club/connectFacebook for a fragment owner; Query clears and then sets five keys,
 * loginType, update and three Facebook strings, and returns the inherited Query result.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

public class QueryClubConnectFacebook extends ServerQuery
{
	public QueryClubConnectFacebook(FragmentBaseServerData fragmentServerData)
	{
		super(fragmentServerData);
		url = FBMService.getBaseUrl() + "/club/connectFacebook";
	}

	public boolean Query( int loginType, int update, String fbUid, String fbAccessToken, String fbUsername )
	{
		// All five keys are cleared first and then written unconditionally, so the bundle holds
		// exactly this call's values for them.
		bundle.remove("loginType");
		bundle.remove("update");
		bundle.remove("fbUid");
		bundle.remove("fbAccessToken");
		bundle.remove("fbUsername");

		bundle.putInt( "loginType",	loginType );
		bundle.putInt( "update",	update );
		bundle.putString( "fbUid",	fbUid );
		bundle.putString( "fbAccessToken",	fbAccessToken );
		bundle.putString( "fbUsername",	fbUsername );
		return super.Query();
	}

}
