/*
 * Builds the club "vipGuide" request, and can take either a fragment or a dialog as the callback;
 * both constructors set the same URL.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentBasedServerData;

public class QueryVipGuide extends ServerQuery
{
	public QueryVipGuide(FragmentBaseServerData callback)
	{
		super(callback);
		url = FBMService.getBaseUrl() + "/club/vipGuide";
	}

	public QueryVipGuide(DialogFragmentBasedServerData callback)
	{
		super(callback);
		url = FBMService.getBaseUrl() + "/club/vipGuide";
	}

	@Override
	public boolean Query()
	{
		return super.Query();
	}
}
