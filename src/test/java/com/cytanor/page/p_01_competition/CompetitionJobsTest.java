/*
 * Drives the competition pages (fixtures, results, replays, tables, cups and the season's end)
 * through the app's screens under Robolectric and checks them against the server's State. A rules
 * test also calls the server directly through host.call. The server schedules games by its clock,
 * so rewind() shifts a league's times into the past, which plays, starts or ends its games.
 * competition() does that and opens the fixtures list. texts() joins every visible, non-empty
 * TextView of a view in tree order with " / ", so each assertion compares a whole row. The tall
 * screen qualifier lets more rows be laid out as children at once.
 */
package com.cytanor.page.p_01_competition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.R;
import host.Host;
import host.State;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Competition jobs (menu group 0: fixtures, results, replays, division table, cups, season end)
 * and the rules they rest on, through the app's own screens against the game-server stand-in. The
 * stand-in's league plays on its clock; a test moves a league's schedule back to have played, live and
 * coming games.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class CompetitionJobsTest {
    /**
     * A new Host for each test, printing to System.out and stopped in tearDown.
     */
    Host host;
    @Before public void setUp() {
        // the fixture list groups games by the local day: a zone where it is about noon keeps the few hours the tests look at in one day
        int hour = (int) (System.currentTimeMillis() / 3600000L % 24), offset = 12 - hour;
        // hour is the current UTC hour, and 12 - hour sets the default zone so local time is near
        // noon. At 09:40 UTC hour is 9 and the offset 3, so GMT+3 makes it 12:40, and games a few
        // hours either side fall on the same local day.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 14 ? offset - 24 : offset)));
        host = new Host(System.out);
    }
    @After public void tearDown() { host.stop(); }

    /** Moves a league's schedule ms into the past. */
    static void rewind(State s, State.League l, long ms) {
        synchronized (s) {
            // Moving every time back by ms is the same as the league's clock running ms forward;
            // holding the state's monitor keeps code that synchronizes on it from seeing only part
            // of the shift.
            l.startdt -= ms; l.nextStartdt -= ms;
            for (State.Game g : l.games) { g.startdt -= ms; g.enddt -= ms; }
        }
    }

    /**
     * Returns the texts of v and its visible descendants, depth first, joined with " / ": a row
     * with "Division 6", "Round 1" and "Result" gives "Division 6 / Round 1 / Result".
     */
    static String texts(View v) {
        List<String> l = new ArrayList<String>();
        collect(v, l);
        return String.join(" / ", l);
    }

    static void collect(View v, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, so nothing below it is collected.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    void tap(View v) {
        // The shown check fails before any click when a row has scrolled away or a button is
        // hidden for that game.
        assertTrue(v + " not shown", v.isShown());
        v.performClick();
        host.run(500);
    }

    State state() {
        return host.server.state;
    }

    State.Club club() {
        // The club of the user the host signed in as.
        return state().userByAuthKey(host.authKey).club;
    }

    /** The main screen of a new club whose league started `ago` ms earlier, then the competition menu. */
    ListView competition(ActivityGameScreen ags, long ago) {
        // The day's popups are closed before the rewind, so what the fixtures page shows next
        // comes from the moved schedule.
        for (int i = 0; i < 3 && !host.dialogs().isEmpty(); i++) host.click(R.id.close);
        rewind(state(), state().leagues.get(club().leagueno), ago);
        host.click(R.id.competitionBox);
        // Two seconds for the page to load its fixtures from the server.
        host.run(2000);
        return (ListView) host.view(R.id.listViewFixture);
    }

    /** Taps OK on the timeline event popups now showing (the first tap may show the reward, the next closes). */
    void closeEvents() {
        // Six taps at most, since each event may take two; the loop ends when no event popup is
        // left.
        for (int i = 0; i < 6 && host.screen().contains("DialogFragmentEventView"); i++) {
            host.click(R.id.okPopup);
            host.run(500);
        }
    }

    /** Taps the menu entry (or other clickable) showing exactly this text; the last one on screen. */
    void clickText(String text) {
        // Collects exact-text matches in tree order; the last match is taken and lifted to its
        // nearest clickable ancestor, stopping at the root.
        List<View> found = new ArrayList<View>();
        find(host.top().getWindow().getDecorView(), text, found);
        assertTrue("no " + text + " on " + host.screen(), !found.isEmpty());
        View v = found.get(found.size() - 1);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        tap(v);
    }

    static void find(View v, String text, List<View> out) {
        // isShown skips views on hidden pages, so a title on a page the pager keeps off screen is
        // not matched.
        if (!v.isShown()) return;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), text, out);
    }

    List<State.Game> games() {
        return state().gamesOf(club().userno, state().leagues.get(club().leagueno));
    }

    /**
     * the fixtures by day and competition with the live countdown and another club's popup,
     * confirming a result and its report, its replay.
     */
    @Test
    public void fixturesResultsAndReplay() {
        ActivityGameScreen ags = host.mainScreen();
        State s = state();
        State.Club c = club();
        // The first game is fixed as a 2-1 win for the club, on whichever side it plays.
        State.Game first = games().get(0);
        boolean home = first.homeUserno == c.userno;
        first.homeGoal = home ? 2 : 1;
        first.awayGoal = home ? 1 : 2;
        // Three rounds and five minutes back: as the checks below show, two league rounds and both
        // cup legs are played, round 3 is live and round 4 is still to come.
        ListView list = competition(ags, 3 * s.roundMillis + 5 * 60000);

        // two league rounds and both cup legs played, round 3 live, round 4 to come
        int today = list.getChildCount();
        assertTrue(today >= 6);
        assertTrue(texts(list.getChildAt(0)), texts(list.getChildAt(0)).startsWith("Division 6 / Round 1"));
        assertTrue(texts(list.getChildAt(0)).contains("Result"));
        assertTrue(texts(list.getChildAt(1)).startsWith("Division 6 Cup / Quarter Final 1st Game"));
        assertTrue(texts(list.getChildAt(4)).contains("Live"));
        assertTrue(texts(list.getChildAt(5)).contains("VS"));
        // The live box on the main screen reports the live game along with the fixtures.
        assertEquals("Live now", texts(ags.rlLiveTime));
        // Four results wait for the club's confirmation: the two played league rounds and the two
        // cup legs.
        assertEquals(4, s.unconfirmed(c));
        host.click(R.id.filterByLeagueView);
        ListView menu = (ListView) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.filterMenu);
        // The filter's list sits in the latest PopupWindow; item 1 keeps only the cup rows, and
        // item 2 brings back all of them.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        host.run(500);
        assertTrue(list.getChildCount() >= 2 && list.getChildCount() < today);
        for (int i = 0; i < list.getChildCount(); i++) assertTrue(texts(list.getChildAt(i)).startsWith("Division 6 Cup / "));
        assertTrue(texts(list.getChildAt(1)).startsWith("Division 6 Cup / Quarter Final 2nd Game"));
        assertEquals(": Division 6 Cup", ((TextView) host.view(R.id.filterByLeagueText)).getText().toString());
        host.click(R.id.filterByLeagueView);
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        host.run(500);
        assertEquals(today, list.getChildCount());
        // the own emblem opens nothing, the other club's opens its popup
        tap(list.getChildAt(0).findViewById(home ? R.id.homeEmblem : R.id.awayEmblem));
        // Tapping the club's own emblem opens nothing, while the opponent's emblem opens its club
        // popup.
        assertTrue(host.dialogs().isEmpty());
        State.Club other = s.clubs.get(home ? first.awayUserno : first.homeUserno);
        tap(list.getChildAt(0).findViewById(home ? R.id.awayEmblem : R.id.homeEmblem));
        host.run(1000);
        assertTrue(host.screen(), host.screen().contains("DialogFragmentFriendClub") && host.screen().contains(other.clubName));
        host.click(R.id.close);
        host.run(500);
        assertTrue(host.screen(), !host.screen().contains("DialogFragmentFriendClub"));

        // only the first result waiting is open to confirm; confirming it pays its rewards, shows
        // the first win's event, then the row shows the score
        assertTrue(list.getChildAt(0).findViewById(R.id.touchRelative).isEnabled());
        // Only the earliest waiting result can be confirmed; the next row's touch area stays
        // disabled until then.
        assertTrue(!list.getChildAt(1).findViewById(R.id.touchRelative).isEnabled());
        long money = c.money;
        // Expected pay: 300,000 for the win, the club's fans times 50 only at home, and 20,000 for
        // each of its 2 goals; the check after the events adds 100,000 for the first-win event.
        // Away, that is 300,000 + 0 + 40,000 + 100,000 = 440,000.
        long[] rewards = {300000, home ? c.fan * 50 : 0, 2 * 20000};
        tap(list.getChildAt(0).findViewById(R.id.touchRelative));
        assertTrue(host.screen(), host.screen().contains("Rewards : / 300,000"));
        host.run(4000);
        assertTrue(host.screen(), host.screen().contains("First Win of the Season"));
        closeEvents();
        // The confirmation is stored on the game for this club, which leaves three results
        // waiting.
        assertTrue(first.verifiedBy(c.userno));
        assertEquals(money + rewards[0] + rewards[1] + rewards[2] + 100000, c.money);
        assertEquals(3, s.unconfirmed(c));
        String row = texts(list.getChildAt(0));
        // The row then shows WIN and the score with a U+2212 minus sign and ends with the replay
        // button; the next result becomes open to confirm.
        assertTrue(row, row.contains("WIN / " + first.homeGoal + " \u2212 " + first.awayGoal) && row.endsWith("Replay"));
        assertTrue(texts(list.getChildAt(1)).contains("Result"));
        // the report of the confirmed game
        tap(list.getChildAt(0).findViewById(R.id.touchRelative));
        host.run(1500);
        // A second tap on a confirmed game opens the match report as the "dialog" fragment: the
        // score with a plain hyphen, eight stat rows and three other results.
        android.app.Fragment post = ags.getFragmentManager().findFragmentByTag("dialog");
        assertTrue(String.valueOf(post), post instanceof com.cytanor.popup.DialogFragmentPostMatch);
        assertEquals(first.homeGoal + " - " + first.awayGoal, ((TextView) post.getView().findViewById(R.id.scoreText)).getText().toString());
        assertEquals(8, ((ListView) post.getView().findViewById(R.id.statListView)).getAdapter().getCount());
        assertEquals(3, ((ListView) post.getView().findViewById(R.id.allResultListView)).getAdapter().getCount());
        host.show();
        host.click(R.id.close);

        // the replay opens the match screen as a replay; leaving it shows the interstitial and comes back
        tap(list.getChildAt(0).findViewById(R.id.touchReplay));
        // The replay launches the match activity with isReplay set and with this game's number and
        // the home club's name as extras; its back button returns to the game screen.
        org.cocos2dx.cpp.GameActivity ga = host.runUntil(org.cocos2dx.cpp.GameActivity.class, 3000);
        assertTrue(ga.getIntent().getBooleanExtra("isReplay", false));
        assertEquals(first.gameno, ga.getIntent().getIntExtra("matchno", 0));
        assertEquals(s.clubs.get(first.homeUserno).clubName, ga.getIntent().getStringExtra("homeClubName"));
        host.run(1000);
        host.show();
        host.click(R.id.simul_back);
        host.runUntil(ActivityGameScreen.class, 3000);
        host.show();

        // off the fixtures the LIVE box stays hidden (the page gone no longer drives it)
        host.click(R.id.actionBarBack);
        // After leaving the fixtures the live box stays hidden.
        host.run(3000);
        assertTrue(host.screen(), !ags.rlLiveTime.isShown());
    }

    /** the division table and the league's player stats, the domestic cup's rounds and its player stats. */
    @Test
    public void divisionTableAndCup() {
        ActivityGameScreen ags = host.mainScreen();
        State s = state();
        State.Club c = club();
        State.League l = s.leagues.get(c.leagueno);
        // Three rounds and half an hour back: three league rounds are played and both
        // quarter-final legs are over.
        competition(ags, 3 * s.roundMillis + 30 * 60000);

        // the table as the stand-in counts it from the three rounds played
        clickText("Division 6");
        host.run(1000);
        ListView table = (ListView) host.view(R.id.listViewLeagueRanking);
        List<State.Row> rows = s.table(l);
        // Each row reads rank, initial, 3 played, wins, draws, losses, goals for, goals against,
        // their difference and points, as State.table counts them, so the screen's order must
        // match the server's order.
        assertEquals(8, table.getChildCount());
        int mine = -1;
        for (int i = 0; i < 8; i++) {
            State.Row r = rows.get(i);
            if (r.userno == c.userno) mine = i;
            assertEquals((i + 1) + " / " + s.clubs.get(r.userno).clubInitial + " / 3 / " + r.win + " / " + r.draw + " / " + r.lose + " / "
                    + r.goalPoint + " / " + r.lostPoint + " / " + (r.goalPoint - r.lostPoint) + " / " + r.winPoint, texts(table.getChildAt(i)));
        }
        // the own club's row opens nothing
        tap(table.getChildAt(mine).findViewById(R.id.club_relative));
        // The club's own row opens no popup.
        assertTrue(host.dialogs().isEmpty());
        // the league's player stats: all players, then only the club's, then by rating
        host.click(R.id.tabPlayer);
        host.run(1000);
        ListView players = (ListView) host.view(R.id.listViewPlayerRanking);
        // The first row of the league's ranking must match the top entry the server returns for
        // the same query with myPlayerYN "N".
        java.util.Map<?, ?> top = (java.util.Map<?, ?>) ((List<?>) host.call("/game/listPlayerRanking", "authKey", host.authKey,
                "leagueno", "" + l.leagueno, "leagueType", "0", "groupno", "1", "myPlayerYN", "N").get("listPlayerRanking")).get(0);
        assertEquals("1 / " + top.get("playerName") + " / " + top.get("goal") + " / " + top.get("assist") + " / " + top.get("grade"),
                texts(players.getChildAt(0)));
        host.click(R.id.tab_myplayers);
        host.run(1000);
        List<String> own = new ArrayList<String>();
        for (State.Player p : c.players) own.add(p.playerName);
        // The club-only tab lists its 11 players, and every visible name must belong to one of
        // them.
        assertEquals(11, players.getAdapter().getCount());
        for (int i = 0; i < players.getChildCount(); i++) {
            assertTrue(own.contains(((TextView) players.getChildAt(i).findViewById(R.id.playerName)).getText().toString()));
        }
        host.click(R.id.rating_text);
        // After tapping the rating header, the first two visible grades are in descending order.
        double first = Double.parseDouble(((TextView) players.getChildAt(0).findViewById(R.id.grade)).getText().toString());
        double second = Double.parseDouble(((TextView) players.getChildAt(1).findViewById(R.id.grade)).getText().toString());
        assertTrue(first >= second);

        // the quarter finals are over (two legs each), the semi finals drawn from their winners and not played yet
        clickText("Division 6 Cup");
        // The cup page opens on the quarter finals.
        host.run(3000);
        ListView rounds = (ListView) host.view(R.id.roundList);
        assertEquals(ags.getString(R.string.str_QUARTER_FINAL), ((TextView) host.view(R.id.currentTitleText)).getText().toString());
        List<State.Game> qf = new ArrayList<State.Game>(), sf = new ArrayList<State.Game>();
        for (State.Game g : l.games) {
            // Quarter finals have cupRoundno 3 and semi finals 4; sorted by gameno, games 2i and
            // 2i+1 are the two legs of tie i.
            if (g.leagueType == 1 && g.cupRoundno == 3) qf.add(g);
            if (g.leagueType == 1 && g.cupRoundno == 4) sf.add(g);
        }
        java.util.Collections.sort(qf, (x, y) -> x.gameno - y.gameno);
        java.util.Collections.sort(sf, (x, y) -> x.gameno - y.gameno);
        assertEquals(8, qf.size());
        assertEquals(4, sf.size());
        for (int i = 0; i < 4; i++) {
            State.Game a = qf.get(2 * i), b = qf.get(2 * i + 1);
            assertTrue(a.raiseUserno != 0 && a.raiseUserno == b.raiseUserno);
            String tie = texts(rounds.getChildAt(i));
            // A tie's row shows each club with its goals in both legs: the first-leg home club
            // with a.homeGoal and then b.awayGoal, since it plays away in the second leg.
            assertTrue(tie, tie.startsWith(s.clubs.get(a.homeUserno).clubName) && tie.contains(" / " + a.homeGoal + " / " + b.awayGoal));
            assertTrue(tie.contains(s.clubs.get(a.awayUserno).clubName + " / " + a.awayGoal + " / " + b.homeGoal));
            // Ties 0 and 1 feed the semi at sf index 0, and ties 2 and 3 the semi at index 2; i /
            // 2 * 2 maps i = 0, 1, 2, 3 to 0, 0, 2, 2.
            assertTrue(sf.get(i / 2 * 2).has(a.raiseUserno));
        }
        host.click(R.id.nextImageView);
        host.run(3000);
        assertEquals(ags.getString(R.string.str_SEMI_FINAL), ((TextView) host.view(R.id.currentTitleText)).getText().toString());
        assertEquals(s.clubs.get(sf.get(0).homeUserno).clubName + " / H / A / " + s.clubs.get(sf.get(0).awayUserno).clubName + " / A / H",
                texts(rounds.getChildAt(0)));
        // The semi final is the last round shown, so the next arrow is hidden; the knock-out label
        // shows unless the club is in one of the two semis.
        assertEquals(View.INVISIBLE, host.view(R.id.nextImageView).getVisibility());
        boolean through = sf.get(0).has(c.userno) || sf.get(2).has(c.userno);
        assertEquals(through ? View.INVISIBLE : View.VISIBLE, host.view(R.id.knockOut_text).getVisibility());
        host.click(R.id.tabPlayer);
        host.run(1000);
        assertTrue(((ListView) host.view(R.id.listViewPlayerRanking)).getAdapter().getCount() > 0);
        host.show();
    }

    /**
     * the other cups: last season's Division 4 champion plays this season's Champions League 4 (eight
     * groups of four, then two-leg knockout rounds) and the Maestro Cup (one game a round).
     */
    @Test
    public void championsLeagueAndMaestroCup() {
        host.mainScreen();
        State s = state();
        State.Club c = club();
        // The club's current league is recast as a level 2 Division 4 in which the club wins every
        // league game 3-0, then rewound to one minute past its next season's start.
        State.League old = s.leagues.get(c.leagueno);
        // last season the club won every game of Division 4 and confirmed every result
        old.leagueLevel = 2;
        old.leagueName = "Division 4";
        for (State.Game g : games()) if (g.leagueType == 0) { g.homeGoal = g.homeUserno == c.userno ? 3 : 0; g.awayGoal = 3 - g.homeGoal; }
        rewind(s, old, old.nextStartdt - s.now() + 60000);
        // Calling main after the rewind, confirming every game and then calling goNextLeague
        // brings the club into the new season.
        host.call("/club/main", "authKey", host.authKey);
        for (State.Game g : s.gamesOf(c.userno, old)) g.homeVerified = g.awayVerified = true;
        host.call("/club/goNextLeague", "authKey", host.authKey);
        // six rounds into the new season: the groups are over and the round of 16 drawn; the Maestro Cup's final drawn
        State.League l = s.leagues.get(c.leagueno);
        // Six rounds and half an hour into the new season: all six group matchdays are played.
        rewind(s, l, 6 * s.roundMillis + 30 * 60000);
        host.finishAll();
        // finishAll and a fresh launch of the intro screen reopen the app against the moved
        // schedule.
        host.launch(com.cytanor.ActivityIntro.class);
        ActivityGameScreen ags = host.runUntil(ActivityGameScreen.class, 20000);
        host.run(2000);
        // the app sends the user to the fixtures to confirm the results
        answer("match results to confirm in the fixtures.", R.id.singleOKText);
        // The batch offer is declined here; the batch confirmation itself is tested in seasonEnd.
        answer("Confirm them all at once?", R.id.cancelText);
        host.click(R.id.close);
        assertTrue(host.dialogs().isEmpty());
        // the Champions League opens at the round of 16: each group's winner against the next group's runner-up
        clickText("Champions League 4");
        host.run(3000);
        // l.others.get(2).clubs lists the Champions League clubs in season order; clubs 4i to 4i+3
        // form group i.
        List<Integer> clubs = l.others.get(2).clubs;
        List<State.Game> r16 = new ArrayList<State.Game>(), maestro = new ArrayList<State.Game>();
        for (State.Game g : l.games) {
            // Round-of-16 first legs have leagueType 2, cupRoundno 1 and subRoundno 0; Maestro Cup
            // games have leagueType 4.
            if (g.leagueType == 2 && g.cupRoundno == 1 && g.subRoundno == 0) r16.add(g);
            if (g.leagueType == 4) maestro.add(g);
        }
        ListView rounds = (ListView) shown(R.id.roundList);
        assertEquals(ags.getString(R.string.str_ROUND_OF_16), ((TextView) shown(R.id.currentTitleText)).getText().toString());
        // The round list has one item beyond the eight ties.
        assertEquals(8, rounds.getAdapter().getCount() - 1);
        for (int i = 0; i < 8; i++) {
            State.Game g = r16.get(i);
            assertEquals(g.homeUserno, group(l, clubs, i).get(0).userno);
            // i ^ 1 pairs group 0 with group 1, group 2 with group 3 and so on: tie 2 is group 2's
            // winner at home to group 3's runner-up.
            assertEquals(g.awayUserno, group(l, clubs, i ^ 1).get(1).userno);
            assertEquals(s.clubs.get(g.homeUserno).clubName + " / H / A / " + s.clubs.get(g.awayUserno).clubName + " / A / H", texts(rounds.getChildAt(i)));
        }
        // back to the group stage: the eight tables as the stand-in counts them from the six matchdays
        tap(shown(R.id.prevImageView));
        host.run(3000);
        ListView groups = (ListView) shown(R.id.groupList);
        // 32 rows: eight groups of four.
        assertEquals(32, groups.getAdapter().getCount());
        int mine = clubs.indexOf(c.userno), own = -1;
        List<State.Row> table = group(l, clubs, mine / 4);
        for (int j = 0; j < 4; j++) {
            State.Row r = table.get(j);
            if (r.userno == c.userno) own = mine / 4 * 4 + j;
            // Only visible rows are children, so the adapter position is offset by the first
            // visible position; endsWith allows text ahead of the table columns.
            String row = texts(groups.getChildAt(mine / 4 * 4 + j - groups.getFirstVisiblePosition()));
            assertTrue(row, row.endsWith((j + 1) + " / " + s.clubs.get(r.userno).clubInitial + " / 6 / " + r.win + " / " + r.draw + " / " + r.lose
                    + " / " + r.goalPoint + " / " + r.lostPoint + " / " + (r.goalPoint - r.lostPoint) + " / " + r.winPoint));
        }
        // the own club's row opens no popup
        tap(groups.getChildAt(own - groups.getFirstVisiblePosition()).findViewById(R.id.club_relative));
        assertTrue(host.dialogs().isEmpty());

        // the Maestro Cup opens at its final, not played yet; before it the semi finals' results
        clickText("Maestro Cup");
        host.run(3000);
        rounds = (ListView) shown(R.id.roundList);
        // The Maestro Cup's last game is taken as its final, and the two before it as the semi
        // finals.
        State.Game fin = maestro.get(maestro.size() - 1);
        assertEquals(ags.getString(R.string.str_FINAL), ((TextView) shown(R.id.currentTitleText)).getText().toString());
        assertEquals(s.clubs.get(fin.homeUserno).clubName + " / H / " + s.clubs.get(fin.awayUserno).clubName + " / A", texts(rounds.getChildAt(0)));
        // The knock-out label shows unless the club is in the final.
        assertEquals(fin.has(c.userno) ? View.INVISIBLE : View.VISIBLE, shown(R.id.knockOut_text).getVisibility());
        tap(shown(R.id.prevImageView));
        host.run(3000);
        assertEquals(ags.getString(R.string.str_SEMI_FINAL), ((TextView) shown(R.id.currentTitleText)).getText().toString());
        assertEquals(2, rounds.getAdapter().getCount() - 1);
        for (int i = 0; i < 2; i++) {
            State.Game g = maestro.get(maestro.size() - 3 + i);
            // Each semi's winner is one of the finalists.
            assertTrue(fin.has(g.raiseUserno));
            String tie = texts(rounds.getChildAt(i));
            assertTrue(tie, tie.startsWith(s.clubs.get(g.homeUserno).clubName + " / " + g.homeGoal + " / "));
            assertTrue(tie, tie.contains(s.clubs.get(g.awayUserno).clubName + " / " + g.awayGoal));
        }
        host.show();
    }

    /** A Champions League group's table from the stand-in's state: its four clubs in the season's order and their group games. */
    List<State.Row> group(State.League l, List<Integer> clubs, int i) {
        // A throwaway League holds the group's four clubs and the group-stage games (leagueType 2,
        // cupRoundno 0) whose home club is among them; State.table then counts it with argument 2.
        State.League g = new State.League();
        g.clubs.addAll(clubs.subList(4 * i, 4 * i + 4));
        for (State.Game x : l.games) if (x.leagueType == 2 && x.cupRoundno == 0 && g.clubs.contains(x.homeUserno)) g.games.add(x);
        return state().table(g, 2);
    }

    /** The view of this id on the competition page showing (the pager keeps the pages beside it too). */
    View shown(int id) {
        // host.page() is the competition page on screen; the pager keeps its neighbours, whose
        // views share these ids, so host.view could find the wrong one.
        View page = host.page();
        if (page == null) throw new AssertionError("no competition page on " + host.screen());
        return page.findViewById(id);
    }

    /** Answers the popup now showing, which must show this text, with the button of this id. */
    void answer(String text, int id) {
        // Waits up to ten seconds for the text, clicks the button, then gives the next popup a
        // second.
        assertTrue(host.screen(), host.seen(text, 10000));
        host.click(id);
        host.run(1000);
    }

    /**
     * The season's end and the batch confirmation: the season's end has passed; the app, opened again, has the user
     * confirm last season's results in one batch, shows the season's summary and moves to the next league.
     */
    @Test
    public void seasonEnd() {
        host.mainScreen();
        State s = state();
        State.Club c = club();
        State.League old = s.leagues.get(c.leagueno);
        // The first game is fixed as a 1-0 win for the club.
        State.Game first = games().get(0);
        first.homeGoal = first.homeUserno == c.userno ? 1 : 0;
        first.awayGoal = 1 - first.homeGoal;
        // One minute past the next season's start; the app is then closed and launched again
        // through the intro screen.
        rewind(s, old, old.nextStartdt - s.now() + 60000);
        host.finishAll();
        host.launch(com.cytanor.ActivityIntro.class);
        host.runUntil(ActivityGameScreen.class, 20000);
        host.run(2000);
        // the stand-in has moved the club on; last season's games wait to be confirmed
        State.League next = s.leagues.get(c.leagueno);
        // The server has moved the club to a new league, keeping the old league's number in
        // prevLeagueno and setting leagueChanged.
        assertTrue(next != old && c.prevLeagueno == old.leagueno && c.leagueChanged);
        int unconfirmed = 0, rank = 0;
        for (State.Game g : s.gamesOf(c.userno, old)) if (!g.verifiedBy(c.userno)) unconfirmed++;
        for (State.Row r : s.table(old)) if (r.userno == c.userno) rank = r.rank;
        // Ranks 1 and 2 move up, so the new league has level 1 instead of 0.
        assertEquals(rank <= 2 ? 1 : 0, next.leagueLevel);
        long money = c.money;

        answer("Last season still has " + unconfirmed + " match results", R.id.singleOKText);
        // The batch confirmation confirms every waiting game and pays one reward for all of them.
        answer("Confirm them all at once?", R.id.okText);
        // every result confirmed, one reward for all, then the first win's event
        answer("First Win of the Season", R.id.okPopup);
        closeEvents();
        for (State.Game g : s.gamesOf(c.userno, old)) assertTrue(g.verifiedBy(c.userno));
        assertTrue(c.money > money);
        // The end-of-season notice leads to the summary, which names the cup and whether the club
        // moved up.
        answer("The season is over.", R.id.singleOKText);
        // the summary of the season: the league's page shows the final place and the promotion or not
        assertTrue(host.screen(), host.screen().contains("DialogFragmentSeasonSummary") && host.screen().contains("Division 6 Cup"));
        assertTrue(host.screen().contains(rank <= 2 ? "Promoted to Division 5" : "Stays in Division 6"));
        assertTrue(c.leagueChanged);
        host.click(R.id.close);
        host.run(1000);
        // Closing the summary clears leagueChanged, so the summary shows only once.
        assertTrue(!c.leagueChanged);
        // the season's events, the new season, the emblems of the new league's clubs
        answer(rank <= 2 ? "Promotion" : "Another Season", R.id.closePopup);
        answer("A new season has begun!", R.id.singleOKText);
        answer("DialogFragmentSeasonEmblem", R.id.close);
        host.run(2000);
        // the fixtures of the new league, and the player whose contract ran out (the loaned ace)
        assertTrue(host.screen(), host.screen().contains(next.leagueName + " / Round 1"));
        // The new league's fixtures open at round 1, and the popup about the expired contract
        // leads to the player management page.
        answer("The contracts of 1 players have run out.", R.id.okText);
        assertTrue(host.screen(), host.screen().contains("FragmentPlayerManagePlayers"));
        host.show();
    }

    /** A stand-in call that must be refused with this message. */
    void refused(String message, String path, String... keyValues) {
        // host.call fails with an AssertionError whose message is the path, ": " and the server's
        // message. A matching message returns, a different message fails the assertEquals, and an
        // accepted call fails below.
        try {
            host.call(path, keyValues);
        } catch (AssertionError e) {
            assertEquals(path + ": " + message, e.getMessage());
            return;
        }
        throw new AssertionError(path + " was not refused");
    }

    /**
     * The rules under the jobs, on the stand-in alone: a game's status over its live window, a result
     * confirmed only once it is in and paid once, the live bonus paid once, a cup tie decided on aggregate,
     * then away goals, then penalties, the next round drawn from the winners, the table's promotion and
     * relegation places, the tabloid once a round, and no season summary before the season's end.
     */
    @Test
    public void rules() {
        // A club is built by calls alone: log in, create the club, take every player
        // getFirstPlayers offers, then call main.
        String key = (String) host.call("/club/login", "loginType", "0", "loginKey", "rules-device").get("authKey");
        host.call("/club/createClub", "authKey", key, "clubName", "Rule Town", "clubInitial", "RUL", "coachName", "Sam Rule");
        List<String> picks = new ArrayList<String>(java.util.Arrays.asList("authKey", key));
        for (Object p : (List<?>) host.call("/club/getFirstPlayers", "authKey", key).get("listPlayers")) {
            picks.add("playerMasterno");
            picks.add(String.valueOf(((java.util.Map<?, ?>) p).get("playerMasterno")));
        }
        host.call("/club/setFirstPlayers", picks.toArray(new String[0]));
        State s = state();
        State.Club c = s.userByAuthKey(key).club;
        State.League l = s.leagues.get(c.leagueno);
        host.call("/club/main", "authKey", key);
        State.Game g = null;
        // g is the club's first league game (leagueType 0) in list order.
        for (State.Game x : s.gamesOf(c.userno, l)) if (g == null && x.leagueType == 0) g = x;
        String no = "" + g.gameno;

        // before kick-off: waiting, and its result can't be confirmed
        assertEquals("N", host.call("/game/checkGameStatus", "authKey", key, "gameno", no, "leagueType", "0").get("resultYN"));
        // Before kick-off the status is 1 with no result, confirming is refused and no money
        // moves.
        assertEquals(1, host.call("/game/checkGameStatus", "authKey", key, "gameno", no, "leagueType", "0").get("gameStatus"));
        long money = c.money;
        refused("This match is not over yet.", "/game/resultGame", "authKey", key, "gameno", no, "leagueType", "0", "interruptYN", "N");
        assertEquals(money, c.money);
        // live: watched to its end, the game is decided at once and the live bonus paid once
        rewind(s, l, s.roundMillis + 60000);
        // Rewound by one round and a minute, the game is live (status 2); the first
        // updateSimulationEnd pays 50,000 and a second one pays nothing.
        assertEquals(2, host.call("/game/checkGameStatus", "authKey", key, "gameno", no, "leagueType", "0").get("gameStatus"));
        assertEquals(50000L, host.call("/game/updateSimulationEnd", "authKey", key, "gameno", no, "leagueType", "0").get("rewardLiveMoney"));
        assertEquals(0L, host.call("/game/updateSimulationEnd", "authKey", key, "gameno", no, "leagueType", "0").get("rewardLiveMoney"));
        // Watching to the end decides the game but does not confirm it.
        assertTrue(g.played() && !g.verifiedBy(c.userno));
        assertEquals(money + 50000, c.money);
        // confirmed: paid once, the players grow and use up a game of their contracts
        State.Player p = c.player(c.formationA[27]);
        // The player at formationA[27] is followed for its contract count and its growth.
        int contract = p.leftContract;
        java.util.Map<String, Object> r = host.call("/game/resultGame", "authKey", key, "gameno", no, "leagueType", "0", "interruptYN", "N");
        // Pay on confirming is win money, crowd money and goal money, plus 100,000 when the reply
        // lists a timeline event, the same amount the first-win check in fixturesResultsAndReplay
        // adds.
        long paid = (Long) r.get("rewardMoney") + (Long) r.get("rewardCrowdMoney") + (Long) r.get("goalMoney")
                + (((List<?>) r.get("listTimeline")).isEmpty() ? 0 : 100000);
        assertEquals(money + 50000 + paid, c.money);
        assertEquals(11, ((List<?>) r.get("listPlayers")).size());
        // Each confirmed game uses up one game of the player's contract.
        assertEquals(contract - 1, p.leftContract);
        assertTrue(p.experience > 0 || p.currLevel > 1);
        // A second confirmation, here with interruptYN "Y", returns no players and pays nothing
        // more.
        r = host.call("/game/resultGame", "authKey", key, "gameno", no, "leagueType", "0", "interruptYN", "Y");
        assertTrue(((List<?>) r.get("listPlayers")).isEmpty());
        assertEquals(money + 50000 + paid, c.money);
        // the tabloid reports the club's place once every game is confirmed, once a round
        int events = s.userByAuthKey(key).timeline.size();
        host.call("/game/checkTabloid", "authKey", key, "leagueGameno", no, "leagueType", "0");
        host.call("/game/checkTabloid", "authKey", key, "leagueGameno", no, "leagueType", "0");
        // Two tabloid checks for the same round add one event, at the head of the timeline.
        assertEquals(events + 1, s.userByAuthKey(key).timeline.size());
        assertTrue(s.userByAuthKey(key).timeline.get(0).title.startsWith("Tabloid: Division 6 after 1 game"));

        // the cup's quarter finals: on aggregate, on away goals, on penalties
        List<State.Game> qf = new ArrayList<State.Game>();
        for (State.Game x : l.games) if (x.leagueType == 1) qf.add(x);
        java.util.Collections.sort(qf, (x, y) -> x.gameno - y.gameno);
        // Each tie's legs are {first home, first away, second home, second away}. Tie 0 goes 3-0
        // then 1-0, so the first-leg home club wins 3-1 on aggregate. Tie 1 goes 2-1 then 1-0,
        // level at 2-2, and the second-leg home club wins on one away goal to none. Tie 2 goes 1-1
        // and 1-1, level on both counts, so penalties decide it.
        int[][] scores = {{3, 0, 1, 0}, {2, 1, 1, 0}, {1, 1, 1, 1}};
        for (int i = 0; i < 3; i++) {
            qf.get(2 * i).homeGoal = scores[i][0];
            qf.get(2 * i).awayGoal = scores[i][1];
            qf.get(2 * i + 1).homeGoal = scores[i][2];
            qf.get(2 * i + 1).awayGoal = scores[i][3];
        }
        // Two more rounds back put both legs in the past, and main lets the server settle the
        // ties.
        rewind(s, l, 2 * s.roundMillis);
        host.call("/club/main", "authKey", key);
        assertEquals(qf.get(0).homeUserno, qf.get(1).raiseUserno);
        assertEquals(qf.get(3).homeUserno, qf.get(3).raiseUserno);
        State.Game pk = qf.get(5);
        assertTrue(pk.homePkGoal != pk.awayPkGoal);
        // The penalty winner is whichever side scored more penalties in the second leg.
        assertEquals(pk.homePkGoal > pk.awayPkGoal ? pk.homeUserno : pk.awayUserno, pk.raiseUserno);
        List<Integer> semi = new ArrayList<Integer>();
        for (State.Game x : l.games) if (x.leagueType == 1 && x.cupRoundno == 4 && x.subRoundno == 0) { semi.add(x.homeUserno); semi.add(x.awayUserno); }
        // The semi finals pair the four winners in tie order.
        assertEquals(java.util.Arrays.asList(qf.get(1).raiseUserno, qf.get(3).raiseUserno, qf.get(5).raiseUserno, qf.get(7).raiseUserno), semi);

        // the table's places: the top two go up, the bottom two down (none below the lowest division)
        List<?> table = (List<?>) host.call("/game/listLeagueRanking", "authKey", key, "leagueno", "" + l.leagueno, "leagueGroupno", "1").get("listClubRecord");
        // raiseType per table place: at level 0 the top two get 0 and the rest 1; at level 2 the
        // bottom two get 2. The level is then reset to 0, so later calls see the league as it was.
        assertEquals("0 0 1 1 1 1 1 1", raise(table));
        l.leagueLevel = 2;
        table = (List<?>) host.call("/game/listLeagueRanking", "authKey", key, "leagueno", "" + l.leagueno, "leagueGroupno", "1").get("listClubRecord");
        assertEquals("0 0 1 1 1 1 2 2", raise(table));
        l.leagueLevel = 0;

        // no summary and nothing to move on to before the season's end
        refused("The season is not over yet.", "/timeline/listTimelineForNextLeague", "authKey", key);
        // Before the season's end there is no summary and no next league to move to.
        refused("Your club is already in the new season.", "/club/goNextLeague", "authKey", key);
    }

    /**
     * The raiseType of each row in table order, joined by spaces.
     */
    static String raise(List<?> table) {
        List<String> l = new ArrayList<String>();
        for (Object row : table) l.add(String.valueOf(((java.util.Map<?, ?>) row).get("raiseType")));
        return String.join(" ", l);
    }
}
