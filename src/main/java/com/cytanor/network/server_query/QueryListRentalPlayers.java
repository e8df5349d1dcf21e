/*
 * Fetches the rental player list from /player/listRentalPlayers on the base URL; Query adds no
 * parameters and returns the inherited Query() result.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

/*
 * 임대 선수 리스트
 */
public class QueryListRentalPlayers extends ServerQuery {
    public QueryListRentalPlayers(FragmentBaseServerData serverdata) {
        super(serverdata); //Constructor of Base
        url = FBMService.getBaseUrl() + "/player/listRentalPlayers";
    }

    @Override
    public boolean Query(
    ) {
        return super.Query();
    } //boolean Query(
}
