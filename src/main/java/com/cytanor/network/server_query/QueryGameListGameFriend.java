package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

/*
 * 상대 유저의 경기 리스트를 서버로부터 가져옵니다.
 */
public class QueryGameListGameFriend extends ServerQuery {
    public QueryGameListGameFriend(FragmentBaseServerData serverdata) {
        super(serverdata); //Constructor of Base
        url = FBMService.getRedirectUrl() + "/game/listGame";
    }

//그냥 오버라이딩 하지마시고 새로운 이름의 쿼리를 오버로딩 해서 사용하세요.
    public boolean Query(
            int otherNo
    ) {
        // The league keys are cleared too, so filters left by an earlier call on this instance are
        // not sent with this user lookup.
        bundle.remove("leagueType");
        bundle.remove("leagueno");
        bundle.remove("leagueLevel");
        bundle.remove("otherUserno");

        bundle.putInt("otherUserno", otherNo) ;
        return super.Query();
    }
}
