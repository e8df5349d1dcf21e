/*
 * Points a query at the base server's /market/listAuction path for a FragmentBaseServerData
 * screen.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

public class QueryMarketListAuction extends ServerQuery {

    public QueryMarketListAuction(FragmentBaseServerData fragment) {
        super(fragment);
        this.url = FBMService.getBaseUrl() + "/market/listAuction";
    }

    /**
     * Adds no parameters of its own and delegates to the inherited Query.
     */
    public boolean Query()
    {
        return super.Query();
    }
}
