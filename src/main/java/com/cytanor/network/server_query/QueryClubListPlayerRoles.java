/*
 * Targets /club/listPlayerRoles under FBMService's redirect URL rather than the base URL, from a
 * page fragment or a cocos2d-x GameActivity; Query adds no parameters.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

import org.cocos2dx.cpp.GameActivity;

public class QueryClubListPlayerRoles extends ServerQuery
{
	public QueryClubListPlayerRoles(FragmentBaseServerData fragmentServerData)
	{
		super(fragmentServerData);
		url = FBMService.getRedirectUrl() + "/club/listPlayerRoles";
	}

	public QueryClubListPlayerRoles(GameActivity gameActivity)
	{
		super(gameActivity);
		url = FBMService.getRedirectUrl() + "/club/listPlayerRoles";
	}

	@Override
	public boolean Query()
	{
		return super.Query();
	}

}
