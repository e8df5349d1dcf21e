/*
 * Targets /ad/listPopup under the base URL for a dialog owner; Query adds no parameters and
 * returns the inherited result.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.popup.DialogFragmentBasedServerData;

public class QueryAdListPopup extends ServerQuery
{
	public QueryAdListPopup(DialogFragmentBasedServerData fragmentPopupServerData)
	{
		super(fragmentPopupServerData);
		url = FBMService.getBaseUrl() + "/ad/listPopup";
	}

	@Override
	public boolean Query()
	{
		return super.Query();
	}

}
