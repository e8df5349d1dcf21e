/*
 * Points a query at the base server's /market/listResult path for a FragmentBaseServerData screen.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

public class QueryMarketListResult extends ServerQuery {

    public QueryMarketListResult(FragmentBaseServerData fragment) {
        super(fragment);
        this.url = FBMService.getBaseUrl() + "/market/listResult";
    }

    /**
     * Adds no parameters of its own and delegates to the inherited Query.
     */
    public boolean Query()
    {
        return super.Query();
    }
}
