/*
 * Fetches a player record for a popup dialog. The host is picked on every call, because the
 * constructor leaves url unset.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.popup.DialogFragmentBasedServerData;

public class QueryPlayerGetPlayerRecord extends ServerQuery {

    public QueryPlayerGetPlayerRecord(DialogFragmentBasedServerData fragmentPopup) {
        super(fragmentPopup);
    }

    /**
     * friendShdno is only removed and tested, never stored. Examples: friendUserno -1 gives the
     * redirect host; friendUserno 5 with friendShdno -2 also gives redirect; 5 and 0 give the base
     * host.
     */
    public boolean Query(int playerno, int friendUserno, int friendShdno)
    {
        this.bundle.remove("playerno");
        this.bundle.remove("friendShdno");
        this.bundle.remove("friendUserno");
        this.bundle.putInt("playerno", playerno);
        this.bundle.putInt("friendUserno", friendUserno);

        // negative friend numbers go to the redirect server
        if(friendUserno<0) {
            url = FBMService.getRedirectUrl();
        }
        else if(friendShdno<0) {
            url = FBMService.getRedirectUrl();
        }
        else {
            url = FBMService.getBaseUrl();
        }
        // The url is rebuilt from a host each call, so the path is never appended twice.
        url += "/player/getPlayerRecord";

        return super.Query();
    }
}
