/*
 * Calls the base server's /player/changePlayerName path from a popup dialog with a player number
 * and the new name.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.popup.DialogFragmentBasedServerData;

public class QueryPlayerChangePlayerName extends ServerQuery {

    public QueryPlayerChangePlayerName(DialogFragmentBasedServerData fragmentPopup) {
        super(fragmentPopup);
        this.url = FBMService.getBaseUrl() + "/player/changePlayerName";
    }

    /**
     * Replaces the int playerno and the string changedPlayerName from any earlier call, then
     * delegates to the inherited Query.
     */
    public boolean Query(int playerno, String changedPlayerName)
    {
        this.bundle.remove("playerno");
        this.bundle.remove("changedPlayerName");
        this.bundle.putInt("playerno", playerno);
        this.bundle.putString("changedPlayerName", changedPlayerName);

        return super.Query();
    }
}
