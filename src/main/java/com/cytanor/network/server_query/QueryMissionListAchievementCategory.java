/*
 * Points a query at the base server's /mission/listAchievementCategory path for a
 * FragmentBaseServerData screen.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

public class QueryMissionListAchievementCategory extends ServerQuery {

    public QueryMissionListAchievementCategory(FragmentBaseServerData fragment) {
        super(fragment);
        this.url = FBMService.getBaseUrl() + "/mission/listAchievementCategory";
    }

    /**
     * Adds no parameters of its own and delegates to the inherited Query.
     */
    public boolean Query()
    {
        return super.Query();
    }
}
