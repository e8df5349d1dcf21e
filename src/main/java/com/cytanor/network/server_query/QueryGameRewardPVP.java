/*
 * Claims the PVP reward through /game/rewardPvp on the redirect URL; Query sends no extra
 * parameters and returns the inherited Query() result.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

/*
 *
 * PVP 보상을 받습니다.
 */
public class QueryGameRewardPVP extends ServerQuery {
    public QueryGameRewardPVP(FragmentBaseServerData serverdata) {
        super(serverdata); //Constructor of Base
        url = FBMService.getRedirectUrl() + "/game/rewardPvp";
    }

    @Override
    public boolean Query(
    ) {

        return super.Query();
    } //boolean Query(
}
