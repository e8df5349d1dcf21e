/*
 * Checks the ranking boards against server state that the test edits directly. ranking() opens the
 * ranking page from the main screen, board(i) switches FragmentRank's pager to tab i and returns
 * that tab's view, and rows() flattens every TextView in the board's list into one " / "-joined
 * string that assertions match by prefix or substring. Values set on State.Club objects show up
 * because each board(i) call waits for the board to load again. trophiesAfterSeason moves the
 * server clock past the league's next start and calls /club/main before reading the trophy board.
 */
package com.cytanor.page.p_09_rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.R;

import host.Host;
import host.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ranking jobs and the rules they rest on, against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RankJobsTest {
    Host host;

    @Before
    public void setUp() {
        // Host output goes straight to standard output here.
        host = new Host(System.out);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The ranking page now selected. */
    FragmentRank rank() {
        // The ranking page is whatever fragment currently sits in the game screen's pageContainer.
        return (FragmentRank) ((ActivityGameScreen) host.top()).getSupportFragmentManager().findFragmentById(R.id.pageContainer);
    }

    /** Shows the board at this tab and returns its page's view. */
    View board(int i) {
        // Uses the fragment's pager and adapter fields directly, then waits 1500 ms for the tab's
        // board to load.
        rank().mPager.setCurrentItem(i);
        host.run(1500);
        return rank().mAdapter.getItem(i).getView();
    }

    /** Opens the ranking menu from the main screen's bottom bar, with the start-up popups closed. */
    void ranking() {
        host.mainScreen();
        // Start-up popups are dismissed directly rather than through their close buttons.
        for (Dialog d : host.dialogs()) d.dismiss();
        host.click(R.id.buttonRanking);
        host.run(2000);
    }

    /** The texts of the board's list, " / " between them. */
    String rows(View page) {
        StringBuilder sb = new StringBuilder();
        collect(page.findViewById(R.id.rankingList), sb);
        return sb.toString();
    }

    /**
     * Depth first, with a parent's text before its children's. An empty TextView still adds " / ",
     * so for example the initial HTF, an empty text, rank 1 and 90,000 fans give "HTF /  / 1 /
     * 90,000 / ".
     */
    static void collect(View v, StringBuilder sb) {
        if (v instanceof android.widget.TextView) sb.append(((android.widget.TextView) v).getText()).append(" / ");
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** the boards rank the clubs from the stand-in's state (my club around me, then the top 30); a row opens its club. */
    @Test
    public void boards() {
        ranking();
        State.Club me = host.user().club;
        // The second club in my league's club list, found by its number in the clubs map.
        State.Club other = host.server.state.clubs.get(host.server.state.leagues.get(me.leagueno).clubs.get(1));
        // supporters: mine the most, another second
        me.fan = 90000;
        other.fan = 80000;
        View page = board(4);
        // The top-ranking tab swaps the board from the rows around my club to the top list.
        page.findViewById(R.id.tabTopRanking).performClick();
        host.run(1500);
        // Fan counts are shown with thousands separators.
        assertTrue(rows(page), rows(page).startsWith("HTF /  / 1 / 90,000 / "));
        assertTrue(rows(page), rows(page).contains(other.clubInitial + " /  / 2 / 80,000 / "));
        // club value: money counts, so a rich club climbs to the top
        other.money = 500000000L;
        page = board(3);
        page.findViewById(R.id.tabTopRanking).performClick();
        host.run(1500);
        assertTrue(rows(page), rows(page).startsWith(other.clubInitial + " /  / 1 / "));
        // every board lists the clubs: my rank first, then the top 30
        for (int i = 0; i < 7; i++) {
            page = board(i);
            assertTrue(i + ": " + rows(page), rows(page).contains("HTF"));
            page.findViewById(R.id.tabTopRanking).performClick();
            host.run(1000);
            assertTrue(i + ": " + rows(page), rows(page).contains(" / 2 / "));
        }
        // a row opens its club
        page = board(3);
        page.findViewById(R.id.tabTopRanking).performClick();
        host.run(1000);
        ListView lv = (ListView) page.findViewById(R.id.rankingList);
        // Scrolling to the top makes child 0 the first-ranked row.
        lv.setSelection(0);
        host.run(500);
        // The tap goes to the row's club_relative view, which opens the club popup.
        lv.getChildAt(0).findViewById(R.id.club_relative).performClick();
        host.run(1500);
        // The screen dump names the open dialog fragment's class, so this proves that the club
        // popup opened.
        assertTrue(host.screen(), host.screen().contains("DialogFragmentFriendClub"));
        assertTrue(host.screen(), host.screen().contains(other.clubName + " / " + other.coachName));
    }

    /** the trophy board after a season: the league's winner has a trophy; its club's information counts it and its trophy room lists it. */
    @Test
    public void trophiesAfterSeason() {
        host.mainScreen();
        State s = host.server.state;
        State.League league = s.leagues.get(host.user().club.leagueno);
        // Adds the time left until the league's nextStartdt, plus 60000 ms, to the server's time
        // shift.
        s.timeShift += league.nextStartdt - s.now() + 60000;
        // This direct call lets the server act on the moved clock before the app reads anything.
        host.call("/club/main", "authKey", host.authKey);
        // The winner is the first row of the league table.
        int winner = s.table(league).get(0).userno;
        State.Club w = s.clubs.get(winner);
        for (Dialog d : host.dialogs()) d.dismiss();
        host.click(R.id.buttonRanking);
        host.run(2000);
        View page = board(2);
        page.findViewById(R.id.tabTopRanking).performClick();
        host.run(1500);
        // On this board the rank follows the initial directly, with no empty text between them.
        assertTrue(rows(page), rows(page).startsWith(w.clubInitial + " / 1 / "));
        ListView lv = (ListView) page.findViewById(R.id.rankingList);
        lv.getChildAt(0).findViewById(R.id.club_relative).performClick();
        host.run(1500);
        assertEquals("1", ((android.widget.TextView) host.view(R.id.trophyCount)).getText().toString());
        host.click(R.id.bottomLineArrow);
        host.runUntil(com.cytanor.page.p_07_friend.ActivityFriendClubTrophy.class, 3000);
        host.run(1000);
        // a trophy shows its competition when tapped
        host.click(R.id.seasonName1);
        assertTrue(host.screen(), host.screen().contains(league.seasonName + " / " + league.leagueName));
    }
}
