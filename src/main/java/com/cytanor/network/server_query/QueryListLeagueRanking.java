/*
 * Fetches a league's ranking from /game/listLeagueRanking on the redirect URL; one overload sets
 * leagueno and leagueGroupno, the other leaves the bundle untouched.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

/*
 * 리그 순위를 서버로부터 가져옵니다.
 */
public class QueryListLeagueRanking extends ServerQuery {
    public QueryListLeagueRanking(FragmentBaseServerData serverdata) {
        super(serverdata); //Constructor of Base
        url = FBMService.getRedirectUrl() + "/game/listLeagueRanking";
    }

    public boolean Query(
            int leagueno,
            int leagueGroupno
    ) {
        // Removing both keys and then setting them replaces any values left in the bundle by an
        // earlier call on this instance.
        bundle.remove("leagueno");
        bundle.remove("leagueGroupno");

        bundle.putInt("leagueno", leagueno) ;
        bundle.putInt("leagueGroupno", leagueGroupno) ;

        return super.Query();
    } //boolean Query(

    @Override
    public boolean Query(
    ) {

        return super.Query();
    } //boolean Query(
}
