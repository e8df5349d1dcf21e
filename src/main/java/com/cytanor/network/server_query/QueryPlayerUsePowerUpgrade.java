/*
 * Calls the base server's /player/usePowerUpgrade path from a popup dialog with a player number
 * and a skill category.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.popup.DialogFragmentBasedServerData;

public class QueryPlayerUsePowerUpgrade extends ServerQuery {

    public QueryPlayerUsePowerUpgrade(DialogFragmentBasedServerData fragmentPopup) {
        super(fragmentPopup);
        this.url = FBMService.getBaseUrl() + "/player/usePowerUpgrade";
    }

    /**
     * Both playerno and skillCategory are replaced together, so the pair always comes from one
     * call, then delegates to the inherited Query.
     */
    public boolean Query(int playerno, int skillCategory)
    {
        this.bundle.remove("playerno");
        this.bundle.remove("skillCategory");
        this.bundle.putInt("playerno", playerno);
        this.bundle.putInt("skillCategory", skillCategory);

        return super.Query();
    }
}
