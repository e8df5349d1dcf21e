/*
 * Calls the base server's /player/changeBackNumber path from a popup dialog, carrying two pairs of
 * player number and target back number in a single request.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.popup.DialogFragmentBasedServerData;

public class QueryPlayerChangeBackNumber extends ServerQuery {

    public QueryPlayerChangeBackNumber(DialogFragmentBasedServerData fragmentPopup) {
        super(fragmentPopup);
        this.url = FBMService.getBaseUrl() + "/player/changeBackNumber";
    }

    /**
     * All four keys are removed before any is put, so no value from an earlier call on this
     * instance can sit beside the new ones. The method then delegates to the inherited Query and
     * returns its result.
     */
    public boolean Query(int playerno1, int toBackNumber1, int playerno2, int toBackNumber2)
    {
        this.bundle.remove("playerno1");
        this.bundle.remove("toBackNumber1");
        this.bundle.remove("playerno2");
        this.bundle.remove("toBackNumber2");
        this.bundle.putInt("playerno1", playerno1);
        this.bundle.putInt("toBackNumber1", toBackNumber1);
        this.bundle.putInt("playerno2", playerno2);
        this.bundle.putInt("toBackNumber2", toBackNumber2);

        return super.Query();
    }
}
