/*
 * Fetches the challenge league list from /game/listChallengeLeague on the redirect URL; Query adds
 * no parameters and returns the inherited Query() result.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

/*
 * 챌린지 리그 리스트를 서버로부터 가져옵니다.
 */
public class QueryGameListChallengeLeague extends ServerQuery {
    public QueryGameListChallengeLeague(FragmentBaseServerData serverdata) {
        super(serverdata); //Constructor of Base
        url = FBMService.getRedirectUrl() + "/game/listChallengeLeague";
    }

    @Override
    public boolean Query(
    ) {
        return super.Query();
    }
}
