/*
 * Reports the end of a game, choosing the endpoint when Query is called, because the constructor
 * sets no URL. Both overloads convert the int with LeagueType.forValue and pick one of three
 * paths: competition leagues go to /game/updateSimulationEnd, PVP and Challenge to
 * /game/resultGame, and MyTournament to /mytournament/finishMyTournamentGame with only gameno. The
 * first two paths send gameno, leagueType, leagueno, leagueLevel and interruptYN set to "Y". Each
 * overload returns the inherited Query() result.
 */
package com.cytanor.network.server_query;

import com.cytanor.model.LeagueType;
import com.cytanor.network.FBMService;

import org.cocos2dx.cpp.GameActivity;

/*
 * 경기 후 실행하는 쿼리.
 */
public class QueryGameResultGame extends ServerQuery {
    public QueryGameResultGame(GameActivity serverdata) {
        super(serverdata); //Constructor of Base
    }

    public boolean Query(
            int gameNo,
            int leagueType,
            int leagueno,
            int leagueLevel
    ) {
        LeagueType enumLeageType = LeagueType.forValue(leagueType);

        // The isCompetition() check comes before the PVP/Challenge check here, the reverse of the
        // order in the overload below.
        if (enumLeageType.isCompetition()) {
            this.url = FBMService.getRedirectUrl() + "/game/updateSimulationEnd"; //competition
            bundle.putInt("gameno", gameNo);
            bundle.putInt("leagueType", leagueType);
            bundle.putString("interruptYN", "Y"); //중단된 경기로 보고한다.
            bundle.putInt("leagueno", leagueno);
            bundle.putInt("leagueLevel", leagueLevel);
        }
        else if (enumLeageType == LeagueType.LeagueType_PVP ||
            enumLeageType == LeagueType.LeagueType_Challenge) {
            this.url = FBMService.getRedirectUrl() + "/game/resultGame";
            bundle.putInt("gameno", gameNo);
            bundle.putInt("leagueType", leagueType);
            bundle.putString("interruptYN", "Y"); //중단된 경기로 보고한다.
            bundle.putInt("leagueno", leagueno);
            bundle.putInt("leagueLevel", leagueLevel);
        }
        else if (enumLeageType == LeagueType.LeagueType_MyTournament){
            this.url = FBMService.getBaseUrl() + "/mytournament/finishMyTournamentGame";
            bundle.putInt("gameno", gameNo);
        }

        // When no branch matches, url keeps the value it held before and no parameters are added.
        return super.Query();
    }

    public boolean Query(
            int gameNo,
            int leagueType,
            int leagueno,
            int leagueLevel,
            boolean replay
    ) {
        LeagueType enumLeageType = LeagueType.forValue(leagueType);

        // A true replay forces /game/resultGame for any league type, ahead of the competition and
        // MyTournament checks; e.g. a MyTournament game with replay true is sent to resultGame
        // with all five parameters.
        if (replay || enumLeageType == LeagueType.LeagueType_PVP ||
                enumLeageType == LeagueType.LeagueType_Challenge) {
            this.url = FBMService.getRedirectUrl() + "/game/resultGame";
            bundle.putInt("gameno", gameNo);
            bundle.putInt("leagueType", leagueType);
            bundle.putString("interruptYN", "Y"); //중단된 경기로 보고한다.
            bundle.putInt("leagueno", leagueno);
            bundle.putInt("leagueLevel", leagueLevel);
        } else if (enumLeageType.isCompetition()) {
            this.url = FBMService.getRedirectUrl() + "/game/updateSimulationEnd"; //competition
            bundle.putInt("gameno", gameNo);
            bundle.putInt("leagueType", leagueType);
            bundle.putString("interruptYN", "Y"); //중단된 경기로 보고한다.
            bundle.putInt("leagueno", leagueno);
            bundle.putInt("leagueLevel", leagueLevel);
        }
        else if (enumLeageType == LeagueType.LeagueType_MyTournament){
            this.url = FBMService.getBaseUrl() + "/mytournament/finishMyTournamentGame";
            bundle.putInt("gameno", gameNo);
        }
        return super.Query();
    }
}
