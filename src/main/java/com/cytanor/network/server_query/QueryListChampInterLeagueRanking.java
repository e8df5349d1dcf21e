/*
 * Fetches the champions inter-league ranking from /game/listChampionsInterLeagueRanking on the
 * redirect URL, either with four filter parameters or with none.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

/*
 * 챔피언스 인터리그 랭킹을 서버로부터 가져옵니다.
 */
public class QueryListChampInterLeagueRanking extends ServerQuery {
    public QueryListChampInterLeagueRanking(FragmentBaseServerData serverdata) {
        super(serverdata); //Constructor of Base
        url = FBMService.getRedirectUrl() + "/game/listChampionsInterLeagueRanking";
    }

    public boolean Query(
            int leagueno,
            int leagueType,
            int groupno,
            int roundno
    ) {
        // All four keys are removed and then set again, so the bundle holds only this call's
        // values for them.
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

    /**
     * This overload leaves the bundle untouched before it hands off to the inherited Query().
     */
    @Override
    public boolean Query(
    ) {
        return super.Query();
    } //boolean Query(
}
