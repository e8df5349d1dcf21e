/*
 * Fetches a player list from /player/getMyPlayers, either for a FragmentBaseServerData screen or
 * for a GameActivity. Every Query overload clears the whole bundle first, so keys from an earlier,
 * longer overload never carry into a shorter one.
 */
package com.cytanor.network.server_query;

import com.cytanor.model.LeagueType;
import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

import org.cocos2dx.cpp.GameActivity;

public class QueryPlayerGetMyPlayers extends ServerQuery {

    public QueryPlayerGetMyPlayers(FragmentBaseServerData fragment) {
        super(fragment);
        this.url = FBMService.getBaseUrl() + "/player/getMyPlayers";
    }

    /**
     * This constructor takes its host from getRedirectUrl, while the fragment constructor uses
     * getBaseUrl, so the same path can reach two different servers.
     */
    public QueryPlayerGetMyPlayers(GameActivity gameActivity) {
        super(gameActivity);
        this.url = FBMService.getRedirectUrl() + "/player/getMyPlayers";
    }

    /**
     * Sends with an empty bundle; clearing it drops lineupYN, otherUserno, leagueType and gameno
     * left by an earlier call.
     */
    public boolean Query()
    {
        this.bundle.clear();
        return super.Query();
    }

    public boolean Query(String lineupYN)
    {
        this.bundle.clear();
        this.bundle.putString("lineupYN", lineupYN);
        return super.Query();
    }

    public boolean Query(String lineupYN, String otherUserno)
    {
        this.bundle.clear();
        this.bundle.putString("lineupYN", lineupYN);
        this.bundle.putString("otherUserno", otherUserno);
        return super.Query();
    }

    /**
     * The league type is mapped through LeagueType.forValue, and only League, Cup, InterLeague,
     * ChampsLeague and SuperCup add leagueType and gameno. For any other value only lineupYN and
     * otherUserno are set, and gameno is dropped as well.
     */
    public boolean Query(String lineupYN, String otherUserno, int leagueType, int gameno)
    {
        this.bundle.clear();
        this.bundle.putString("lineupYN", lineupYN);
        this.bundle.putString("otherUserno", otherUserno);
        LeagueType enumLeagueType = LeagueType.forValue(leagueType);
        if(enumLeagueType == LeagueType.LeagueType_League
                || enumLeagueType == LeagueType.LeagueType_Cup
                || enumLeagueType == LeagueType.LeagueType_InterLeague
                || enumLeagueType == LeagueType.LeagueType_ChampsLeague
                || enumLeagueType == LeagueType.LeagueType_SuperCup) {
            this.bundle.putInt("leagueType", leagueType);
            this.bundle.putInt("gameno", gameno);
        }
        return super.Query();
    }
}
