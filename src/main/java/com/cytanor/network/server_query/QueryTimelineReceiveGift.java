/*
 * Builds the timeline "receiveGift" request for a list-view adapter callback, with one Query
 * overload taking the gift number as an int and one taking it as a String.
 */
package com.cytanor.network.server_query;

import com.cytanor.adapter.array_list_view.ServerDataArrayListViewAdapter;
import com.cytanor.network.FBMService;

public class QueryTimelineReceiveGift extends ServerQuery
{
	public QueryTimelineReceiveGift(ServerDataArrayListViewAdapter callback)
	{
		super(callback);
		url = FBMService.getBaseUrl() + "/timeline/receiveGift";
	}
	
	public boolean Query(int giftno)
	{
		// Both overloads write the same "giftno" key, one as an int and one as a String, so the
		// old entry is removed first.
		bundle.remove("giftno");
		bundle.putInt("giftno", giftno);
		return super.Query();
	}
	
	public boolean Query(String giftno)
	{
		bundle.remove("giftno");
		bundle.putString("giftno", giftno);
		return super.Query();
	}
}
