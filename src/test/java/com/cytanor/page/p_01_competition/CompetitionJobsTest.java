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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class CompetitionJobsTest {
    Host host;
    @Before public void setUp() { host = new Host(System.out); }
    @After public void tearDown() { host.stop(); }

    static void rewind(State s, State.League l, long ms) {
        synchronized (s) {
            l.startdt -= ms; l.nextStartdt -= ms;
            for (State.Game g : l.games) { g.startdt -= ms; g.enddt -= ms; }
        }
    }

    static String texts(View v) {
        List<String> l = new ArrayList<String>();
        collect(v, l);
        return String.join(" / ", l);
    }

    static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    void tap(View v) {
        assertTrue(v + " not shown", v.isShown());
        v.performClick();
        host.run(500);
    }

    State state() {
        return host.server.state;
    }

    State.Club club() {
        return state().userByAuthKey(host.authKey).club;
    }

    /** The main screen of a new club whose league started `ago` ms earlier, then the competition menu. */
    ListView competition(ActivityGameScreen ags, long ago) {
        for (int i = 0; i < 3 && !host.dialogs().isEmpty(); i++) host.click(R.id.close);
        rewind(state(), state().leagues.get(club().leagueno), ago);
        host.click(R.id.competitionBox);
        host.run(2000);
        return (ListView) host.view(R.id.listViewFixture);
    }

    /** Taps OK on the timeline event popups now showing (the first tap may show the reward, the next closes). */
    void closeEvents() {
        for (int i = 0; i < 6 && host.screen().contains("DialogFragmentEventView"); i++) {
            host.click(R.id.okPopup);
            host.run(500);
        }
    }

    List<State.Game> games() {
        return state().gamesOf(club().userno, state().leagues.get(club().leagueno));
    }

    /** J19 fixtures with the live countdown and a club's popup, J20 confirming a result and its report, J21 its replay. */
    @Test
    public void fixturesResultsAndReplay() {
        ActivityGameScreen ags = host.mainScreen();
        State s = state();
        State.Club c = club();
        State.Game first = games().get(0);
        boolean home = first.homeUserno == c.userno;
        first.homeGoal = home ? 2 : 1;
        first.awayGoal = home ? 1 : 2;
        ListView list = competition(ags, 3 * s.roundMillis + 5 * 60000);

        // J19: two league rounds and both cup legs played, round 3 live, round 4 to come
        assertEquals(6, list.getChildCount());
        assertTrue(texts(list.getChildAt(0)), texts(list.getChildAt(0)).startsWith("Division 6 / Round 1"));
        assertTrue(texts(list.getChildAt(0)).contains("Result"));
        assertTrue(texts(list.getChildAt(1)).startsWith("Division 6 Cup / Quarter Final 1st Game"));
        assertTrue(texts(list.getChildAt(4)).contains("Live"));
        assertTrue(texts(list.getChildAt(5)).contains("VS"));
        assertEquals("Live now", texts(ags.rlLiveTime));
        assertEquals(4, s.unconfirmed(c));
        host.click(R.id.filterByLeagueView);
        ListView menu = (ListView) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.filterMenu);
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        host.run(500);
        assertEquals(2, list.getChildCount());
        assertTrue(texts(list.getChildAt(1)).startsWith("Division 6 Cup / Quarter Final 2nd Game"));
        assertEquals(": Division 6 Cup", ((TextView) host.view(R.id.filterByLeagueText)).getText().toString());
        host.click(R.id.filterByLeagueView);
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        host.run(500);
        assertEquals(6, list.getChildCount());
        // the own emblem opens nothing
        tap(list.getChildAt(0).findViewById(home ? R.id.homeEmblem : R.id.awayEmblem));
        assertTrue(host.dialogs().isEmpty());

        // J20: confirm the first result: rewards, the first win's event, then the row shows the score
        long money = c.money;
        long[] rewards = {300000, home ? c.fan * 50 : 0, 2 * 20000};
        tap(list.getChildAt(0).findViewById(R.id.touchRelative));
        assertTrue(host.screen(), host.screen().contains("Rewards : / 300,000"));
        host.run(4000);
        assertTrue(host.screen(), host.screen().contains("First Win of the Season"));
        closeEvents();
        assertTrue(first.verifiedBy(c.userno));
        assertEquals(money + rewards[0] + rewards[1] + rewards[2] + 100000, c.money);
        assertEquals(3, s.unconfirmed(c));
        String row = texts(list.getChildAt(0));
        assertTrue(row, row.contains("WIN / " + first.homeGoal + " \u2212 " + first.awayGoal) && row.endsWith("Replay"));
        assertTrue(texts(list.getChildAt(1)).contains("Result"));
        // the report of the confirmed game
        tap(list.getChildAt(0).findViewById(R.id.touchRelative));
        host.run(1500);
        android.app.Fragment post = ags.getFragmentManager().findFragmentByTag("dialog");
        assertTrue(String.valueOf(post), post instanceof com.cytanor.popup.DialogFragmentPostMatch);
        assertEquals(first.homeGoal + " - " + first.awayGoal, ((TextView) post.getView().findViewById(R.id.scoreText)).getText().toString());
        assertEquals(8, ((ListView) post.getView().findViewById(R.id.statListView)).getAdapter().getCount());
        assertEquals(3, ((ListView) post.getView().findViewById(R.id.allResultListView)).getAdapter().getCount());
        host.show();
        host.click(R.id.close);

        // J21: the replay opens the match screen as a replay; leaving it shows the interstitial and comes back
        tap(list.getChildAt(0).findViewById(R.id.touchReplay));
        org.cocos2dx.cpp.GameActivity ga = host.runUntil(org.cocos2dx.cpp.GameActivity.class, 3000);
        assertTrue(ga.getIntent().getBooleanExtra("isReplay", false));
        assertEquals(first.gameno, ga.getIntent().getIntExtra("matchno", 0));
        assertEquals(s.clubs.get(first.homeUserno).clubName, ga.getIntent().getStringExtra("homeClubName"));
        host.run(1000);
        host.show();
        host.click(R.id.simul_back);
        host.runUntil(ActivityGameScreen.class, 3000);
        host.show();
    }
}
