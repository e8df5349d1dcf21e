/*
 * Fetches details of a rental player from the base server's /player/getRentalPlayerDetail path,
 * owned by a list adapter or a screen fragment; both constructors set the same URL.
 */
package com.cytanor.network.server_query;

import com.cytanor.adapter.array_list_view.ServerDataArrayListViewAdapter;
import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

public class QueryPlayerGetRentalPlayerDetail extends ServerQuery {

    public QueryPlayerGetRentalPlayerDetail(ServerDataArrayListViewAdapter adapter) {
        super(adapter);
        this.url = FBMService.getBaseUrl() + "/player/getRentalPlayerDetail";
    }

    public QueryPlayerGetRentalPlayerDetail(FragmentBaseServerData fragment) {
        super(fragment);
        this.url = FBMService.getBaseUrl() + "/player/getRentalPlayerDetail";
    }

    /**
     * Replaces the player number and friendShdno left by any earlier call on this instance, then
     * delegates to the inherited Query and returns its result.
     */
    public boolean Query(int playerno, int friendShdno)
    {
        this.bundle.remove("playerno");
        this.bundle.putInt("playerno", playerno);
        this.bundle.remove("friendShdno");
        this.bundle.putInt("friendShdno", friendShdno);

        return super.Query();
    }
}
