/*
 * Builds the timeline "listGift" request: the constructor sets the URL, and Query returns the
 * inherited Query's result.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

public class QueryTimelineListGift extends ServerQuery
{
	public QueryTimelineListGift(FragmentBaseServerData callback)
	{
		super(callback);
		url = FBMService.getBaseUrl() + "/timeline/listGift";
	}
	
	@Override
	public boolean Query()
	{
		return super.Query();
	}
}
