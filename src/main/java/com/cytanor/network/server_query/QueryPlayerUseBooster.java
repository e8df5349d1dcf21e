/*
 * Calls the base server's /player/useBooster path from a popup dialog with a player number and a
 * booster index.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.popup.DialogFragmentBasedServerData;

public class QueryPlayerUseBooster extends ServerQuery {

    public QueryPlayerUseBooster(DialogFragmentBasedServerData fragmentPopup) {
        super(fragmentPopup);
        this.url = FBMService.getBaseUrl() + "/player/useBooster";
    }

    /**
     * Both playerno and boosterIndex are replaced together, so the pair always comes from one
     * call, then delegates to the inherited Query.
     */
    public boolean Query(int playerno, int boosterIndex)
    {
        this.bundle.remove("playerno");
        this.bundle.remove("boosterIndex");
        this.bundle.putInt("playerno", playerno);
        this.bundle.putInt("boosterIndex", boosterIndex);

        return super.Query();
    }
}
