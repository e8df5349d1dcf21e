/*
 * Checks for unconfirmed games at /game/checkUnconfirmedGame, a path on
 * FBMService.getRedirectUrl() rather than the base URL.
 */
package com.cytanor.network.server_query;

import com.cytanor.ActivityGameScreen;
import com.cytanor.network.FBMService;

public class QueryGameCheckUnconfirmedGame extends ServerQuery {
    public QueryGameCheckUnconfirmedGame(ActivityGameScreen serverdata) {
        super(serverdata); //Constructor of Base
        url = FBMService.getRedirectUrl() + "/game/checkUnconfirmedGame";
    }

    public boolean Query(
            boolean checkLeagueYN
    ) {
        String leagueYN;

        // Maps the flag to a string: true becomes "Y" and false "N", stored under leagueSetupYN
        // after the old value is removed.
        if (checkLeagueYN)
            leagueYN = "Y";
        else
            leagueYN = "N";

        bundle.remove("leagueSetupYN");
        bundle.putString("leagueSetupYN", leagueYN) ;
        return super.Query();
    }
}
