/*
 * Fetches a user's rental players from the base server's /player/getMyRentalPlayers path for a
 * FragmentBaseServerData screen.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

public class QueryPlayerGetMyRentalPlayers extends ServerQuery {

    public QueryPlayerGetMyRentalPlayers(FragmentBaseServerData fragment) {
        super(fragment);
        this.url = FBMService.getBaseUrl() + "/player/getMyRentalPlayers";
    }

    /**
     * The userno argument is stored as an int under the key otherUserno, replacing any earlier
     * value.
     */
    public boolean Query(int userno)
    {
        this.bundle.remove("otherUserno");
        this.bundle.putInt("otherUserno", userno);
        return super.Query();
    }
}
