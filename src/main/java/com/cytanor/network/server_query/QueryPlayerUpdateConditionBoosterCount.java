/*
 * Calls the base server's /player/upgradeConditionBoosterCount path from a popup dialog for one
 * player number.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.popup.DialogFragmentBasedServerData;

public class QueryPlayerUpdateConditionBoosterCount extends ServerQuery {

    public QueryPlayerUpdateConditionBoosterCount(DialogFragmentBasedServerData fragmentPopup) {
        super(fragmentPopup);
        this.url = FBMService.getBaseUrl() + "/player/upgradeConditionBoosterCount";
    }

    /**
     * Replaces any playerno left by an earlier call on this instance, then delegates to the
     * inherited Query and returns its result.
     */
    public boolean Query(int playerno) {
        this.bundle.remove("playerno");
        this.bundle.putInt("playerno", playerno);

        return super.Query();
    }
}
