/*
 * Targets /club/getClub from any of three owner kinds, a list adapter, a page fragment or a dialog
 * fragment, with each constructor setting the same URL; Query sends one userno.
 */
package com.cytanor.network.server_query;

import com.cytanor.adapter.array_list_view.ServerDataArrayListViewAdapter;
import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentBasedServerData;

public class QueryClubGetClub extends ServerQuery
{
	public QueryClubGetClub(ServerDataArrayListViewAdapter adapter)
	{
		super( adapter );
		url = FBMService.getBaseUrl() + "/club/getClub";
	}

	public QueryClubGetClub(FragmentBaseServerData fragmentServerData)
	{
		super(fragmentServerData);
		url = FBMService.getBaseUrl() + "/club/getClub";
	}

	public QueryClubGetClub(DialogFragmentBasedServerData dialogServerData)
	{
		super(dialogServerData);
		url = FBMService.getBaseUrl() + "/club/getClub";
	}

	/**
	 * The earlier userno is removed before the new one is stored, so a reused instance asks for
	 * only the latest user.
	 */
	public boolean Query( int userno )
	{
		bundle.remove("userno");

		bundle.putInt( "userno",	userno );
		return super.Query();
	}

}
