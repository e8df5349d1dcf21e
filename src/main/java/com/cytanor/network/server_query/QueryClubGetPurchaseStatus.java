/*
 * Targets /club/getPurchaseStatus from either of two activity owners; Query adds a fixed
 * deviceType to the shared bundle and returns the inherited Query result.
 */
package com.cytanor.network.server_query;

import com.cytanor.ActivityBaseServerData;
import com.cytanor.ActivityGameScreen;
import com.cytanor.network.FBMService;

public class QueryClubGetPurchaseStatus extends ServerQuery
{
	/**
	 * Both constructors set the same URL and differ only in the owner type passed to the base
	 * class.
	 */
	public QueryClubGetPurchaseStatus( ActivityBaseServerData activityServerData )
	{
		super(activityServerData);
		url = FBMService.getBaseUrl() + "/club/getPurchaseStatus";
	}

	public QueryClubGetPurchaseStatus( ActivityGameScreen activityServerData )
	{
		super(activityServerData);
		url = FBMService.getBaseUrl() + "/club/getPurchaseStatus";
	}

	@Override
	public boolean Query()
	{
		bundle.putInt( "deviceType", 1 );	// 1 Android

		return super.Query();
	}

}
