/*
 * Targets /ad/adFinish for a list adapter owner, with two overloads that write adType, optionally
 * with staffno, into the shared bundle before running the inherited Query.
 */
package com.cytanor.network.server_query;

import com.cytanor.adapter.array_list_view.ServerDataArrayListViewAdapter;
import com.cytanor.network.FBMService;

public class QueryAdFinish extends ServerQuery
{
	public QueryAdFinish(ServerDataArrayListViewAdapter adapter)
	{
		super(adapter);
		url = FBMService.getBaseUrl() + "/ad/adFinish";
	}

	/**
	 * Only adType is cleared here, so a staffno left by an earlier two-argument call on this
	 * instance stays in the bundle.
	 */
	public boolean Query( int adType )
	{
		bundle.remove("adType");

		bundle.putInt( "adType",             adType );

		return super.Query();
	}

	public boolean Query( int adType, int staffno )
	{
		bundle.remove("adType");
		bundle.remove("staffno");

		bundle.putInt( "adType",	 adType );
		bundle.putInt( "staffno",	 staffno );

		return super.Query();
	}

}
