package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

/*
 * 리그/마에스트로 컵 랭킹을 서버로부터 가져옵니다.
 */
public class QueryGameListLeagueMaestroCupRanking extends ServerQuery {
    public QueryGameListLeagueMaestroCupRanking(FragmentBaseServerData serverdata) {
        super(serverdata); //Constructor of Base
        url = FBMService.getRedirectUrl() + "/game/listLeagueMaestroCupRanking";
    }

//그냥 오버라이딩 하지마시고 새로운 이름의 쿼리를 오버로딩 해서 사용하세요.
    public boolean Query(
            int leagueno,
            int leagueType,
            int groupno,
            int roundno
    ) {
        // All four keys are cleared and set again, so each call sends exactly this call's league,
        // type, group and round.
        bundle.remove("leagueno");
        bundle.remove("leagueType");
        bundle.remove("groupno");
        bundle.remove("roundno");
        bundle.putInt("leagueno",leagueno) ;
        bundle.putInt("leagueType",leagueType) ;
        bundle.putInt("groupno",groupno) ;
        bundle.putInt("roundno",roundno) ;

        return super.Query();
    } //boolean Query(
}
