/*
 * Asks the base server's /mission/listAchievement path for one achievement category, with a list
 * view adapter as its owner.
 */
package com.cytanor.network.server_query;

import com.cytanor.adapter.array_list_view.ServerDataArrayListViewAdapter;
import com.cytanor.network.FBMService;

public class QueryMissionListAchievement extends ServerQuery {

    public QueryMissionListAchievement(ServerDataArrayListViewAdapter adapter) {
        super(adapter);
        this.url = FBMService.getBaseUrl() + "/mission/listAchievement";
    }

    /**
     * Replaces any categoryno left in the bundle by an earlier call, then delegates to the
     * inherited Query and returns its result.
     */
    public boolean Query(int categoryno)
    {
        this.bundle.remove("categoryno");
        this.bundle.putInt("categoryno", categoryno);

        return super.Query();
    }
}
