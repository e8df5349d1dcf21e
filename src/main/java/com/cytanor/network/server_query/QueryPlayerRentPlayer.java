/*
 * Calls the base server's /player/rentPlayer path from a popup dialog with a friend's user number
 * and a player number.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.popup.DialogFragmentBasedServerData;

public class QueryPlayerRentPlayer extends ServerQuery {

    public QueryPlayerRentPlayer(DialogFragmentBasedServerData fragmentPopup) {
        super(fragmentPopup);
        this.url = FBMService.getBaseUrl() + "/player/rentPlayer";
    }

    /**
     * Note that the friend's user number comes first in the argument list. Both keys are replaced
     * before the call is delegated.
     */
    public boolean Query(int friendUserno, int playerno)
    {
        this.bundle.remove("friendUserno");
        this.bundle.remove("playerno");
        this.bundle.putInt("friendUserno", friendUserno);
        this.bundle.putInt("playerno", playerno);

        return super.Query();
    }
}
