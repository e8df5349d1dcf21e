/*
 * Calls the base server's /mission/receiveRewardAchievement path for one achievement number, with
 * a list view adapter as its owner.
 */
package com.cytanor.network.server_query;

import com.cytanor.adapter.array_list_view.ServerDataArrayListViewAdapter;
import com.cytanor.network.FBMService;

public class QueryMissionReceiveRewardAchievement extends ServerQuery {

    public QueryMissionReceiveRewardAchievement(ServerDataArrayListViewAdapter adapter) {
        super(adapter);
        this.url = FBMService.getBaseUrl() + "/mission/receiveRewardAchievement";
    }

    /**
     * Replaces any achieveno left in the bundle by an earlier call, then delegates to the
     * inherited Query and returns its result.
     */
    public boolean Query(int achieveno)
    {
        this.bundle.remove("achieveno");
        this.bundle.putInt("achieveno", achieveno);

        return super.Query();
    }
}
