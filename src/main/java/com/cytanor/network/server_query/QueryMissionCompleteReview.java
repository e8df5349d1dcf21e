/*
 * Points a query at the base server's /mission/completeReview path, with a list view adapter as
 * its owner.
 */
package com.cytanor.network.server_query;

import com.cytanor.adapter.array_list_view.ServerDataArrayListViewAdapter;
import com.cytanor.network.FBMService;

public class QueryMissionCompleteReview extends ServerQuery {

    public QueryMissionCompleteReview(ServerDataArrayListViewAdapter adapter) {
        super(adapter);
        this.url = FBMService.getBaseUrl() + "/mission/completeReview";
    }

    /**
     * Adds no parameters of its own and delegates to the inherited Query.
     */
    public boolean Query()
    {
        return super.Query();
    }
}
