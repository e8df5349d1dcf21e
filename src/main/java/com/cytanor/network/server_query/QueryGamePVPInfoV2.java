/*
 * Fetches PVP information from /game/pvpInfoV2 on the base URL; Query sends no extra parameters
 * and returns the inherited Query() result.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

/*
 * PVP 정보를 서버로부터 가져옵니다.
 */
public class QueryGamePVPInfoV2 extends ServerQuery {
    public QueryGamePVPInfoV2(FragmentBaseServerData serverdata) {
        super(serverdata); //Constructor of Base
        url = FBMService.getBaseUrl() + "/game/pvpInfoV2";
    }

    @Override
    public boolean Query(
    ) {

        return super.Query();
    } //boolean Query(
}
