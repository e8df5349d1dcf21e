/*
 * Sends three player numbers to the base server's /player/playerTrading path for a
 * FragmentBaseServerData screen.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

public class QueryPlayerTrading extends ServerQuery {

    public QueryPlayerTrading(FragmentBaseServerData fragment) {
        super(fragment);
        this.url = FBMService.getBaseUrl() + "/player/playerTrading";
    }

    /**
     * All three numbers are removed before being put, so every request carries exactly the three
     * given in this call, then delegates to the inherited Query.
     */
    public boolean Query(int playerno1, int playerno2, int playerno3) {
        this.bundle.remove("playerno1");
        this.bundle.remove("playerno2");
        this.bundle.remove("playerno3");
        bundle.putInt("playerno1", playerno1);
        bundle.putInt("playerno2", playerno2);
        bundle.putInt("playerno3", playerno3);

        return super.Query();
    }
}
