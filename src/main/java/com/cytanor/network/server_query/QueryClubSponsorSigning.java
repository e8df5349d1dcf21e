/*
 * Signs a sponsor through /club/sponsorSigning: the constructor sets the URL, and Query stores the
 * given staffMasterno in the inherited bundle and returns the inherited Query() result.
 */
package com.cytanor.network.server_query;

import com.cytanor.adapter.array_list_view.ServerDataArrayListViewAdapter;
import com.cytanor.network.FBMService;

/*
 * sponsor 가입
 */
public class QueryClubSponsorSigning extends ServerQuery {
    public QueryClubSponsorSigning(ServerDataArrayListViewAdapter serverData) {
        super(serverData); //Constructor of Base
        url = FBMService.getBaseUrl() + "/club/sponsorSigning";
    }

    public boolean Query(
            int staffMasterno
    ) {
        bundle.putInt("staffMasterno", staffMasterno) ;

        return super.Query();
   }
}
