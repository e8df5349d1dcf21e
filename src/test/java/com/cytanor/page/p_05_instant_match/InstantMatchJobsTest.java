/*
 * Runs instant-match jobs against the Host's server: buying balls with gold, a ranked match, the
 * end of a ranked season, challenge rounds and a tournament. A match runs in the cocos2dx
 * GameActivity. playMatch waits for that activity, waits for the stats screen, closes it and waits
 * for ActivityGameScreen again, so each test resumes on the main screen. games() and the server's
 * per-club data let the tests check the server's records rather than only what the app shows.
 * Season ends and daily limits are reached by moving the server clock through timeShift.
 */
package com.cytanor.page.p_05_instant_match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.R;

import host.Host;
import host.InstantApi;
import host.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Instant match jobs and the rules they rest on, against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InstantMatchJobsTest {
    /**
     * One Host per test, built in setUp and stopped in tearDown.
     */
    Host host;

    @Before
    public void setUp() {
        host = new Host(System.out);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    void tapText(String text) {
        // Limits the text search to the current page.
        host.tapText(text, host.page(), 800);
    }

    /** Opens the instant match menu from the home page's instant play box, with the start-up popups closed. */
    ActivityGameScreen instant() {
        ActivityGameScreen ags = host.mainScreen();
        for (Dialog d : host.dialogs()) d.dismiss();
        // The home page's instant play box is the only way in used here.
        host.click(R.id.instantPlayBox);
        host.run(1500);
        return ags;
    }

    void tap(View v) {
        v.performClick();
        host.run(1000);
    }

    /** Runs the match the app has just opened to its end and back to the main screen. */
    void playMatch() {
        // The start may take up to 5000 ms. The stats screen is allowed 150000 ms, because the
        // engine plays the whole match before it shows.
        host.runUntil(org.cocos2dx.cpp.GameActivity.class, 5000);
        assertTrue(host.seen("Match stats", 150000));
        host.run(1000);
        host.click(R.id.close);
        // Waiting for ActivityGameScreen again makes sure later checks read the main app, not the
        // match activity.
        host.runUntil(ActivityGameScreen.class, 5000);
        host.run(1500);
    }

    /** The club's games of a league type. */
    List<State.Game> games(int leagueType) {
        // A new list on each call, in the order of the server's game map.
        List<State.Game> l = new java.util.ArrayList<State.Game>();
        for (State.Game g : host.server.state.games.values()) {
            // has() keeps only the games the user's club plays in.
            if (g.leagueType == leagueType && g.has(host.user().userno)) l.add(g);
        }
        return l;
    }

    /** no ball, no match; too many balls for the gold; buy two balls from the ball counter, the app's gold follows, no popup left; then the ranked match spends one. */
    @Test
    public void ballsAndRankedMatch() {
        ActivityGameScreen ags = host.mainScreen();
        State.User u = host.user();
        // The server's count is zeroed before the page opens, so the app reads 0 balls.
        u.ball = 0;
        for (Dialog d : host.dialogs()) d.dismiss();
        host.click(R.id.instantPlayBox);
        host.run(1500);
        assertEquals("0", ((TextView) host.view(R.id.textBallCount)).getText().toString());
        tapText("Match");
        assertTrue(host.screen().contains("Not Enough Ball"));
        // A refused match must not create a ranked game on the server.
        assertTrue(games(InstantApi.PVP).isEmpty());
        tapText("OK");
        // more balls than the gold pays for: the gold-shortage popup takes the ball popup's place
        host.click(R.id.ballBox);
        // Five ten-unit steps ask for more balls than the club's gold pays for.
        for (int i = 0; i < 5; i++) host.click(R.id.tenUnitPlus);
        host.click(R.id.okText);
        assertTrue(host.screen(), host.screen().contains("You do not have enough gold"));
        host.click(R.id.cancelBuyGold);
        int gold = u.club.gold;
        host.click(R.id.ballBox);
        // From 0 balls, one step up buys 2 balls for 2 gold, which the asserts below check.
        host.click(R.id.oneUnitPlus);
        host.click(R.id.okText);
        host.run(1000);
        assertEquals(2, u.ball);
        assertEquals(gold - 2, u.club.gold);
        // The app's cached gold must follow the server's after the purchase.
        assertEquals(u.club.gold, ags.gameData.getGold());
        assertEquals("2", ((TextView) host.view(R.id.textBallCount)).getText().toString());
        // The ball popup must close itself once the purchase succeeds.
        assertTrue(host.screen(), host.dialogs().isEmpty());
        // the ranked match against the club above
        tapText("Match");
        playMatch();
        // The ranked match uses one of the two balls.
        assertEquals(1, u.ball);
        List<State.Game> pvp = games(InstantApi.PVP);
        assertEquals(1, pvp.size());
        // played() and homeVerified show the server recorded the result for the home side.
        assertTrue(pvp.get(0).played() && pvp.get(0).homeVerified);
    }

    /** the season ends: the reward is claimed; the reward table; the hall of fame of the season. */
    @Test
    public void rankedSeasonReward() {
        host.mainScreen();
        State.User u = host.user();
        InstantApi api = InstantApi.of(host.server);
        // The ranked info is read at the current time first; then the clock moves a whole season
        // ahead, so the next visit finds the season over.
        host.call("/game/pvpInfoV2", "authKey", host.authKey);
        host.server.state.timeShift += api.seasonMillis;
        for (Dialog d : host.dialogs()) d.dismiss();
        host.click(R.id.instantPlayBox);
        host.run(1500);
        InstantApi.ClubData cd = api.data(u.club);
        // A positive reward is needed for the sum check below to show anything.
        assertTrue(cd.pvpReward > 0);
        long money = u.club.money;
        int gold = u.club.gold;
        long reward = cd.pvpReward;
        assertTrue(host.screen().contains("Ranked Season Over"));
        host.click(R.id.rewardView);
        host.run(1000);
        assertTrue(host.screen().contains("DialogFragmentResultReward"));
        assertEquals(0, cd.pvpReward);
        // The reward may come as money, gold or both, so only the sum is compared. For example,
        // money 100, gold 5 and a reward of 50 must give 155 in all.
        assertEquals(money + gold + reward, u.club.money + u.club.gold);
        // the reward closes, a new season starts
        assertTrue(host.seen("Ranked Season Start", 3000));
        tapText("OK");
        assertTrue(host.view(R.id.matchTextView).isShown());
        // The rank on screen counts from 1, while indexOf counts from 0.
        assertTrue(host.screen().contains(" / " + (api.ranking().indexOf(u.club) + 1) + " / "));
        // the reward table
        host.click(R.id.rankDetail);
        host.run(1000);
        assertTrue(host.screen().contains("DialogFragmentRankingReward"));
        for (Dialog d : host.dialogs()) d.dismiss();
        // the hall of fame of the season just closed
        host.click(R.id.tabHOF);
        host.run(500);
        // seasons.get(0) is taken as the season just closed; its top club must appear in the hall
        // of fame popup.
        InstantApi.Season season = api.seasons.get(0);
        tap(host.row(R.id.rankingList, 0, R.id.seasonText));
        assertTrue(host.screen().contains("DialogFragmentHallOfFame"));
        assertTrue(host.screen().contains((String) season.top.get(0).get("clubName")));
    }

    /** challenge rounds: the first is played (the next opens on a win), the daily video once a day. */
    @Test
    public void challengeLeague() {
        instant();
        tapText("Challenge");
        State.Club c = host.user().club;
        InstantApi.ClubData cd = InstantApi.of(host.server).data(c);
        // The second round is locked before any challenge is played.
        assertEquals(View.VISIBLE, host.row(R.id.listViewChallenge, 1, R.id.lockImgView).getVisibility());
        tap(host.row(R.id.listViewChallenge, 0, R.id.match_box));
        playMatch();
        // challenge is keyed by round number; the first game of round 1 has the user's club as the
        // away side.
        State.Game g = cd.challenge.get(1).get(0);
        assertTrue(g.played() && g.awayUserno == c.userno);
        // The result comes from the goals seen from the away side, so 2-1 to away gives WIN and
        // 1-1 gives DRAW.
        String result = g.awayGoal > g.homeGoal ? "WIN" : g.awayGoal < g.homeGoal ? "LOSE" : "DRAW";
        assertEquals(result, ((TextView) host.row(R.id.listViewChallenge, 0, R.id.resultText)).getText().toString());
        // The lock on the next round goes only after a win.
        assertEquals(g.awayGoal > g.homeGoal ? View.GONE : View.VISIBLE, host.row(R.id.listViewChallenge, 1, R.id.lockImgView).getVisibility());
        // the video: once a day
        long money = c.money;
        host.click(R.id.adBox);
        host.run(1000);
        assertEquals(money + 50000, c.money);
        host.click(R.id.adBox);
        host.run(1000);
        assertTrue(host.screen().contains("You have already watched today's video."));
        // The refused second view pays nothing, so money stays at the baseline plus 50000.
        assertEquals(money + 50000, c.money);
    }

    /** my tournament: a level, its clubs, short of balls first, then the bracket and the first match (through, or out with a retry for gold). */
    @Test
    public void myTournament() {
        instant();
        tapText("My Tournament");
        State.User u = host.user();
        InstantApi.Tournament tour = InstantApi.of(host.server).data(u.club).tournament;
        ListView levels = (ListView) host.view(R.id.levelListView);
        // The first level row opens the team selection for that level.
        tap(levels.getChildAt(0));
        assertEquals(View.VISIBLE, host.view(R.id.teamSelectView).getVisibility());
        // no ball: the server refuses
        u.ball = 0;
        host.click(R.id.startText);
        assertTrue(host.screen().contains("Not enough balls."));
        assertEquals(0, tour.status);
        tapText("OK");
        u.ball = 3;
        host.click(R.id.startText);
        host.run(1500);
        // Starting costs one ball, 3 to 2, and sets status 1 with a first round of 16 games.
        assertEquals(2, u.ball);
        assertEquals(1, tour.status);
        assertEquals(16, tour.rounds.get(0).size());
        assertTrue(host.screen().contains("Level D"));
        assertTrue(host.screen().contains(u.club.clubName));
        tap(host.page().findViewById(R.id.matchText));
        playMatch();
        State.Game mine = null;
        // The search finds the user's game in round 0, and the later asserts rely on it being
        // found.
        for (State.Game g : tour.rounds.get(0)) if (g.has(u.userno)) mine = g;
        assertTrue(mine.played());
        // back on the page the bracket shows where the club stands
        host.click(R.id.actionBarBack);
        host.run(1000);
        host.click(R.id.instantPlayBox);
        host.run(1500);
        tapText("My Tournament");
        host.run(1500);
        // raiseUserno is the club that goes through. A win advances roundno to 1 with 8 games,
        // half of 16. A loss shows the out view, whose retry costs 5 gold and must play a game
        // other than the lost one.
        if (mine.raiseUserno == u.userno) {
            assertEquals(1, tour.roundno);
            assertEquals(8, tour.rounds.get(1).size());
        } else {
            assertEquals(View.VISIBLE, host.page().findViewById(R.id.gameOutView).getVisibility());
            int gold = u.club.gold;
            tap(host.page().findViewById(R.id.gameOutRetry));
            playMatch();
            assertEquals(gold - 5, u.club.gold);
            assertTrue(tour.retry == null || tour.retry.gameno != mine.gameno);
        }
    }
}
