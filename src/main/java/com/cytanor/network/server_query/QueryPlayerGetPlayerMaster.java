/*
 * Fetches a master player record by playerMasterno from the base server's /player/getPlayerMaster
 * path, owned by a player card grid adapter or a popup dialog.
 */
package com.cytanor.network.server_query;

import com.cytanor.adapter.grid_view.PlayerCardGridViewAdapter;
import com.cytanor.network.FBMService;
import com.cytanor.popup.DialogFragmentBasedServerData;

public class QueryPlayerGetPlayerMaster extends ServerQuery {

    public QueryPlayerGetPlayerMaster(PlayerCardGridViewAdapter adapter) {
        super(adapter);
        this.url = FBMService.getBaseUrl() + "/player/getPlayerMaster";
    }

    public QueryPlayerGetPlayerMaster(DialogFragmentBasedServerData fragmentPopup) {
        super(fragmentPopup);
        this.url = FBMService.getBaseUrl() + "/player/getPlayerMaster";
    }

    /**
     * Replaces any playerMasterno left by an earlier call, then delegates to the inherited Query
     * and returns its result.
     */
    public boolean Query(int playerMasterno)
    {
        this.bundle.remove("playerMasterno");
        this.bundle.putInt("playerMasterno", playerMasterno);

        return super.Query();
    }
}
