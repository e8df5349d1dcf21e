/*
 * Calls the base server's /mission/receiveRewardMission path for one mission number, with a list
 * view adapter as its owner.
 */
package com.cytanor.network.server_query;

import com.cytanor.adapter.array_list_view.ServerDataArrayListViewAdapter;
import com.cytanor.network.FBMService;

public class QueryMissionReceiveRewardMission extends ServerQuery {

    public QueryMissionReceiveRewardMission(ServerDataArrayListViewAdapter adapter) {
        super(adapter);
        this.url = FBMService.getBaseUrl() + "/mission/receiveRewardMission";
    }

    /**
     * Replaces any missionno left in the bundle by an earlier call, then delegates to the
     * inherited Query and returns its result.
     */
    public boolean Query(int missionno)
    {
        this.bundle.remove("missionno");
        this.bundle.putInt("missionno", missionno);

        return super.Query();
    }
}
