/*
 * Requests a timeline page from the base server's /timeline/listTimeline path for a
 * FragmentBaseServerData screen.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

public class QueryListTimeline extends ServerQuery {

    public QueryListTimeline(FragmentBaseServerData fragment) {
        super(fragment);
        this.url = FBMService.getBaseUrl() + "/timeline/listTimeline";
    }

    /**
     * Replaces the category, page number and row count left in the inherited bundle by an earlier
     * call on this instance, then delegates to the inherited Query and returns its result.
     */
    public boolean Query(int category, int pageno, int rowcnt)
    {
        this.bundle.remove("timelineCategory");
        this.bundle.remove("pageno");
        this.bundle.remove("rowcnt");
        this.bundle.putInt("timelineCategory", category);
        this.bundle.putInt("pageno", pageno);
        this.bundle.putInt("rowcnt", rowcnt);

        return super.Query();
    }
}
