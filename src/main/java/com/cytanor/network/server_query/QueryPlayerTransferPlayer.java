/*
 * Calls the base server's /player/transferPlayer path from a popup dialog for one player number.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.popup.DialogFragmentBasedServerData;

public class QueryPlayerTransferPlayer extends ServerQuery {

    public QueryPlayerTransferPlayer(DialogFragmentBasedServerData fragmentPopup) {
        super(fragmentPopup);
        this.url = FBMService.getBaseUrl() + "/player/transferPlayer";
    }

    /**
     * Replaces any playerno left by an earlier call, then delegates to the inherited Query and
     * returns its result.
     */
    public boolean Query(int playerno)
    {
        this.bundle.remove("playerno");
        this.bundle.putInt("playerno", playerno);

        return super.Query();
    }
}
