/*
 * Calls the base server's /player/cancelRentingPlayer path for one player number. Either a popup
 * dialog or a list view adapter can own the query, and both constructors set the same URL.
 */
package com.cytanor.network.server_query;

import com.cytanor.adapter.array_list_view.ServerDataArrayListViewAdapter;
import com.cytanor.network.FBMService;
import com.cytanor.popup.DialogFragmentBasedServerData;

public class QueryPlayerCancelRentingPlayer extends ServerQuery {

    public QueryPlayerCancelRentingPlayer(DialogFragmentBasedServerData fragmentPopup) {
        super(fragmentPopup);
        this.url = FBMService.getBaseUrl() + "/player/cancelRentingPlayer";
    }

    public QueryPlayerCancelRentingPlayer(ServerDataArrayListViewAdapter adapter) {
        super(adapter);
        this.url = FBMService.getBaseUrl() + "/player/cancelRentingPlayer";
    }

    /**
     * Replaces any playerno left in the bundle by an earlier call, then delegates to the inherited
     * Query and returns its result.
     */
    public boolean Query(int playerno)
    {
        this.bundle.remove("playerno");
        this.bundle.putInt("playerno", playerno);

        return super.Query();
    }
}
