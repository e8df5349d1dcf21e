/*
 * Fetches player rankings from /game/listPlayerRanking on the redirect URL, filtered by league
 * number, league type and group, and by the isAllPlayer flag.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

/*
 * 선수 랭킹을 서버로부터 가져옵니다.
 */
public class QueryListPlayerRanking extends ServerQuery {
    public QueryListPlayerRanking(FragmentBaseServerData serverdata) {
        super(serverdata); //Constructor of Base
        url = FBMService.getRedirectUrl() + "/game/listPlayerRanking";
    }

    public boolean Query(
            int leagueno,
            int leagueType,
            int groupno,
            boolean isAllPlayer
    ) {
        bundle.remove("leagueno");
        bundle.remove("leagueType");
        bundle.remove("groupno");
        bundle.remove("myPlayerYN");

        bundle.putInt("leagueno",leagueno) ;
        bundle.putInt("leagueType",leagueType) ;
        bundle.putInt("groupno",groupno) ;

        // The flag is inverted into the char key myPlayerYN: isAllPlayer true sends 'N' and false
        // sends 'Y'. It is stored with putChar, unlike the String "Y"/"N" flags in the other
        // queries.
        if (isAllPlayer)
            bundle.putChar("myPlayerYN", 'N');
        else
            bundle.putChar("myPlayerYN", 'Y') ;

        return super.Query();
    } //boolean Query(

    /**
     * The no-argument overload adds nothing to the bundle before it calls the inherited Query().
     */
    @Override
    public boolean Query(
    ) {
        return super.Query();
    } //boolean Query(
}
