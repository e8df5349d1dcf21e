/*
 * Drives the live match screen through Robolectric against an in-process server held by Host, and
 * checks both what the views show and what the server's State records. Each test builds a new Host
 * in setUp and stops it in tearDown. The helpers build on each other: liveNextGame moves the
 * club's next fixture into its live window and relaunches the app, kickOff opens that game and
 * waits out the ready image, and runUntilPopup polls the one fragment tagged "dialog" until the
 * wanted popup shows. Time only moves through h.run, so every wait is a bounded loop of 200 ms
 * steps followed by an assertion.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.ActivityIntro;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.model.Player;
import com.cytanor.popup.DialogFragmentFormation;
import com.cytanor.popup.DialogFragmentHalfTime;
import com.cytanor.popup.DialogFragmentPostMatch;
import com.cytanor.popup.DialogFragmentPreMatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowView;

import java.util.Arrays;

import host.FriendApi;
import host.Host;
import host.MatchApi;
import host.State;

/**
 * The live match (GameActivity on the engine stand-in): watching a league match from the home screen,
 * managing the team during it, its side screens. A tall screen, so that the manage panel's
 * substitution list shows the whole squad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class MatchJobsTest {

    /**
     * Made again for every test; the helpers read the server through h.server.state and let time
     * pass through h.run.
     */
    private Host h;

    @Before
    public void setUp() {
        // view animations run on the looper's clock, as on a phone (the half-time countdown is one)
        ShadowView.setUseRealViewAnimations(true);
        h = new Host(System.out);
    }

    @After
    public void tearDown() {
        h.stop();
    }

    private State.User me() {
        // Looks the user up by the userno the app holds, so the values read are the server's, not
        // the client's.
        return h.server.state.users.get(GlobalApplication.getMyUserno());
    }

    /** The club's next league game, made live now, and the app reopened on the main screen. */
    private State.Game liveNextGame() {
        h.mainScreen();
        State s = h.server.state;
        State.Game g = s.nextGame(me().club);
        // Puts the start one minute in the past and the end one hour ahead (60000 and 3600000 ms),
        // so now() falls inside the game's window.
        g.startdt = s.now() - 60000;
        g.enddt = s.now() + 3600000;
        // The activities are finished and the intro is launched again, so the main screen is built
        // afresh from the changed fixture; the 20 s bound covers loading up to ActivityGameScreen.
        h.finishAll();
        h.launch(ActivityIntro.class);
        h.runUntil(ActivityGameScreen.class, 20000);
        // Two more seconds let the main screen's first requests answer before the caller taps.
        h.run(2000);
        return g;
    }

    /** Opens the live game from the home screen's next match and runs to the kick-off. */
    private GameActivity kickOff(State.Game g) {
        // The time button of the next match sits on the side the own club plays: home_gameTime
        // when it is the home club, away_gameTime otherwise.
        h.click(g.homeUserno == me().userno ? R.id.home_gameTime : R.id.away_gameTime);
        GameActivity ga = h.runUntil(GameActivity.class, 5000);
        // Polls in 200 ms steps for up to 20 s until the ready image is gone, which marks the
        // kick-off; the assertion after it fails the test if the image never goes.
        for (long t = 0; t < 20000 && ga.findViewById(R.id.gameReadyImgView).getVisibility() != View.GONE; t += 200) h.run(200);
        assertEquals(View.GONE, ga.findViewById(R.id.gameReadyImgView).getVisibility());
        return ga;
    }

    /** The match popup now showing (every one uses the tag "dialog"). */
    private Fragment popup() {
        // Searches the top activity's fragment manager, so it gives null when no popup has been
        // added there.
        return h.top().getFragmentManager().findFragmentByTag("dialog");
    }

    private boolean showing(Fragment f) {
        // A popup that is still found under the tag but whose dialog is gone or hidden counts as
        // not showing; this tells a closed popup from an open one.
        return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing();
    }

    /** Runs until the match popup of the given class shows, or fails after maxMs. */
    private <T extends DialogFragment> T runUntilPopup(Class<T> cls, long maxMs) {
        // Both conditions are checked at each step, because every popup uses the same tag in turn:
        // the fragment must be of the wanted class and its dialog must be showing.
        for (long t = 0; t < maxMs && !(cls.isInstance(popup()) && showing(popup())); t += 200) h.run(200);
        // The message names the popup and includes h.screen(), so a failure shows what was on
        // screen instead.
        assertTrue("no " + cls.getSimpleName() + " on " + h.screen(), cls.isInstance(popup()) && showing(popup()));
        return cls.cast(popup());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a row of a list as a user would. */
    private void tapRow(ListView list, int position) {
        // getChildAt counts only the visible rows, so the adapter position is shifted by
        // getFirstVisiblePosition: with the first visible row at 0, position 12 taps child 12. The
        // row must be on screen for this to work.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        // Gives the click handler and any list refresh 300 ms to run before the next tap.
        h.run(300);
    }

    /** the next league game, live from the home screen: pre-match, both lineups, half time, the result the server holds, and back. */
    @Test
    public void watchLeagueMatchFromHome() {
        State.Game g = liveNextGame();
        // The balance before the match, kept to show that the live bonus raised it.
        long money = me().club.money;
        // The game is opened directly rather than through kickOff, because the pre-match popup has
        // to be caught before the kick-off.
        h.click(g.homeUserno == me().userno ? R.id.home_gameTime : R.id.away_gameTime);
        GameActivity ga = h.runUntil(GameActivity.class, 5000);
        // a league match keeps its speed
        assertEquals(View.INVISIBLE, ga.findViewById(R.id.game_speed).getVisibility());

        // Both clubs are read from the server, so the names the popups show can be compared with
        // them.
        State.Club home = h.server.state.clubs.get(g.homeUserno), away = h.server.state.clubs.get(g.awayUserno);
        // The pre-match popup comes first. The home lineup follows within 10 s, and 4.5 s later
        // the away lineup has replaced it under the same tag.
        DialogFragmentPreMatch pre = runUntilPopup(DialogFragmentPreMatch.class, 3000);
        assertEquals(home.clubName, text(pre.getView(), R.id.homeNameText));
        assertEquals(away.clubName, text(pre.getView(), R.id.awayNameText));
        assertEquals(home.clubName, text(runUntilPopup(DialogFragmentFormation.class, 10000).getView(), R.id.title));
        h.run(4500);
        assertEquals(away.clubName, text(runUntilPopup(DialogFragmentFormation.class, 3000).getView(), R.id.title));

        // Half time may be up to a minute of run time after the second lineup.
        DialogFragmentHalfTime half = runUntilPopup(DialogFragmentHalfTime.class, 60000);
        h.show();
        assertEquals("45:00", text(ga.findViewById(R.id.body), R.id.playTime));
        // Kept so that the home side's half-time goals can later be checked against its final
        // goals.
        String halfScore = text(half.getView(), R.id.scoreText);
        // the popup asks for its banner in the background
        for (long t = 0; t < 3000 && !h.server.requests.contains("/services/club/getSponsorBannerUrl"); t += 200) h.run(200);
        assertTrue(h.server.requests.contains("/services/club/getSponsorBannerUrl"));

        // Allows up to 90 s for the second half; one more second lets the result and the
        // commentary settle.
        DialogFragmentPostMatch post = runUntilPopup(DialogFragmentPostMatch.class, 90000);
        h.run(1000);
        h.show();
        // the engine's commentary told the goals; the result is the league's, now played
        assertTrue(g.played());
        assertEquals(g.homeGoal + " - " + g.awayGoal, text(post.getView(), R.id.scoreText));
        assertEquals("90:00", text(ga.findViewById(R.id.body), R.id.playTime));
        // Takes the home count from the "h - a" text: with "1 - 0" at half time and a 2 - 1
        // result, 1 <= 2 holds.
        assertTrue(halfScore, Integer.parseInt(halfScore.split(" - ")[0]) <= g.homeGoal);
        ListView comments = ga.findViewById(R.id.listViewGameComment);
        assertTrue(((TextView) comments.getChildAt(0).findViewById(R.id.commentText)).getText().toString()
                .startsWith("Full time: " + home.clubName + " " + g.homeGoal + " - " + g.awayGoal));
        // the live bonus was paid, and the balance the game screen now shows is the club's, bonus included
        assertTrue(me().club.money > money);
        // Reads the balance through the static ActivityGameScreen instance, which must still exist
        // behind the match screen.
        assertEquals(me().club.money, ActivityGameScreen.activityGameScreen.gameData.getMoney());

        // Close leads back to the main screen and also finishes the match activity.
        h.click(R.id.close);
        h.runUntil(ActivityGameScreen.class, 5000);
        assertTrue(ga.isFinishing());
    }

    /** a substitution, a tactic from the manage panel, then the quick strategy; each reaches the engine and the server, and comes back. */
    @Test
    public void manageTeamDuringMatch() {
        State.Game g = liveNextGame();
        GameActivity ga = kickOff(g);
        // Opens the manage panel; a second tap on the same button closes it and sends the changes.
        h.click(R.id.showTabContainer);
        assertEquals(View.VISIBLE, ga.findViewById(R.id.strategyView).getVisibility());
        ListView subs = ga.findViewById(R.id.substListView);
        h.run(500);
        h.show();
        // A match starts with three substitutions left.
        assertEquals("X 3", text(ga.findViewById(R.id.body), R.id.countText));
        // Kept to show that the panel is rebuilt with the same number of slots after the engine
        // answers.
        int slots = ga.arrayListFormationPlayerno.size();

        int out = -1, in = -1;
        // out is the first non-keeper among the first eleven rows, and in is the first non-keeper
        // from row 12 on; row 11 is never considered for either.
        for (int i = 0; i < 11 && out < 0; i++) if (!((Player) subs.getAdapter().getItem(i)).isGK()) out = i;
        for (int i = 12; i < subs.getAdapter().getCount() && in < 0; i++) if (!((Player) subs.getAdapter().getItem(i)).isGK()) in = i;
        Player inPlayer = (Player) subs.getAdapter().getItem(in);
        // a goalkeeper can only change places with a goalkeeper: the tap on the keeper on the bench is refused
        tapRow(subs, out);
        tapRow(subs, subs.getAdapter().getCount() - 1);
        // After the refused tap, the outfield bench player is chosen, and substituteRelative swaps
        // him with out.
        tapRow(subs, in);
        h.click(R.id.substituteRelative);
        // After the swap, the starter row out holds the incoming player, and the count drops from
        // three to two.
        assertEquals(inPlayer.playerno, ((Player) subs.getAdapter().getItem(out)).playerno);
        assertEquals("X 2", text(ga.findViewById(R.id.body), R.id.countText));

        // roles: the penalty taker, picked from the recommended players
        h.click(R.id.tab_roles);
        h.click(R.id.penalty_box);
        assertEquals(View.VISIBLE, ga.findViewById(R.id.tip_box).getVisibility());
        // For the penalty role, exactly one recommended player is offered.
        assertEquals(1, ((android.view.ViewGroup) ga.findViewById(R.id.recommend1_box)).getChildCount());
        h.click(R.id.recommend1_box);
        // The name shown after the pick, later matched against roles[12] on the server.
        String taker = text(ga.findViewById(R.id.rolesPage), R.id.penalty_name);
        // the target man is picked from the two forwards only: after the captain's three, the third box is empty and a tap on it does nothing
        h.click(R.id.captain_box);
        h.click(R.id.target_box);
        assertEquals(0, ((android.view.ViewGroup) ga.findViewById(R.id.recommend3_box)).getChildCount());
        h.click(R.id.recommend3_box);
        assertEquals(View.VISIBLE, ga.findViewById(R.id.tip_box).getVisibility());
        h.click(R.id.target_box);

        // tactics: aggressive team style
        h.click(R.id.tab_strategy);
        h.click(R.id.rlTeamStyle03);
        h.click(R.id.showTabContainer);     // done: the changes go to the engine
        h.run(1000);
        // The server's record of the live match, keyed by the own userno, holding what the client
        // sent.
        MatchApi.Live live = h.server.state.liveMatches.get(me().userno);
        assertEquals(Arrays.asList(inPlayer.playerno), live.substituted);
        // Team style 03 is stored as 2 in tactics[0]; the quick strategy later brings it to 0.
        assertEquals(2, live.tactics[0]);
        assertEquals(taker, h.server.state.players.get(live.roles[12]).playerName);
        assertTrue(Arrays.stream(live.formation).anyMatch(p -> p == inPlayer.playerno));

        // the panel fills up again after the engine's cool-down; reopened, it holds what the engine kept
        h.run(6000);
        h.click(R.id.showTabContainer);
        h.run(500);
        h.show();
        assertEquals("X 2", text(ga.findViewById(R.id.body), R.id.countText));
        assertEquals(slots, ga.arrayListFormationPlayerno.size());
        boolean onPitch = false;
        // The substitute must be among the first eleven rows, at whatever place the panel now puts
        // him.
        for (int i = 0; i < 11; i++) onPitch |= ((Player) subs.getAdapter().getItem(i)).playerno == inPlayer.playerno;
        assertTrue(onPitch);
        // Closed without changes, then another cool-down before the quick strategy; this unchanged
        // close still adds one of the three change records.
        h.click(R.id.showTabContainer);
        h.run(6000);

        // quick strategy: the team style moves on from aggressive to defensive
        h.click(R.id.strategy_quick);
        GridView grid = ga.findViewById(R.id.strategy_quick_grid);
        h.run(300);
        assertEquals(ga.getString(R.string.str_AGGRESSIVE), text(grid.getChildAt(0), R.id.st_value));
        // The first cell shows the current style, AGGRESSIVE; a click moves it on, and saving
        // sends it, which turns tactics[0] from 2 to 0.
        grid.getChildAt(0).performClick();
        h.click(R.id.strategy_quick_save);
        h.run(1000);
        assertEquals(0, live.tactics[0]);
        // one record per intervention: the substitution and tactic, the panel closed unchanged, the quick strategy
        assertEquals(3, live.changes.size());
    }

    /** the opponent's lineup from its emblem during the match, closed again. */
    @Test
    public void opponentLineupFromEmblem() {
        State.Game g = liveNextGame();
        GameActivity ga = kickOff(g);
        // Which emblem belongs to the opponent depends on the side the own club plays.
        boolean home = g.homeUserno == me().userno;
        State.Club other = h.server.state.clubs.get(home ? g.awayUserno : g.homeUserno);
        // only the opponent's emblem answers
        h.click(home ? R.id.homeEmblemBG : R.id.awayEmblemBG);
        // A tap on the own emblem adds no popup at all, so popup() gives null.
        assertNull(popup());
        h.click(home ? R.id.awayEmblemBG : R.id.homeEmblemBG);
        DialogFragmentFormation lineup = runUntilPopup(DialogFragmentFormation.class, 2000);
        assertEquals(other.clubName, text(lineup.getView(), R.id.title));
        String shown = h.screen();
        // Every starter of the opponent's formation A must be named somewhere on the screen; the
        // player's name is the failure message.
        for (State.Player p : MatchApi.starters(other, other.formationA)) assertTrue(p.playerName, shown.contains(p.playerName));
        h.click(R.id.close);
        h.run(500);
        // The fragment object is kept, so after Close its dialog can be checked to be no longer
        // showing.
        assertFalse(showing(lineup));
    }

    /** a friendly against another player's club, from the friend list; at double speed; left = given up. */
    @Test
    public void giveUpFriendlyMatch() {
        h.mainScreen();
        // friendlies are offered against other players' clubs: one who asked for friendship, accepted
        h.call("/friend/listRequestFriends", "authKey", h.authKey);
        State.Club other = FriendApi.of(h.server).others.get(0).club;
        h.call("/friend/addFriend", "authKey", h.authKey, "acceptFriendUsernos", String.valueOf(other.userno));
        // Ball count and number of games before the match, kept to show that the friendly costs
        // one ball and adds one game.
        int balls = me().ball, games = h.server.state.games.size();
        h.click(R.id.buttonFriend);
        h.run(1500);
        ((ListView) h.view(R.id.listViewFriendList)).getChildAt(0).findViewById(R.id.clubEmblem).performClick();
        h.run(1500);
        h.click(R.id.vsMatch);
        h.click(R.id.okText);
        GameActivity ga = h.runUntil(GameActivity.class, 5000);
        // The same wait as in kickOff; kickOff itself cannot be used, since it starts from the
        // home screen's next match.
        for (long t = 0; t < 20000 && ga.findViewById(R.id.gameReadyImgView).getVisibility() != View.GONE; t += 200) h.run(200);
        assertEquals(ga.getString(R.string.str_Friendly_Match), text(ga.findViewById(R.id.body), R.id.txt_league_type));
        // the match the engine played was made on the server, for a ball
        State.Game friendly = h.server.state.games.get(ga.getPvpGameno());
        assertEquals(games + 1, h.server.state.games.size());
        assertEquals(MatchApi.FRIEND, friendly.leagueType);
        assertEquals(other.userno, friendly.awayUserno);
        assertEquals(balls - 1, me().ball);

        // a friendly can go faster; the speed is kept for the next one
        h.click(R.id.game_speed);
        // One tap stores speed 2 under gameSpeed in configPref; the 1 is only the default returned
        // when nothing is stored.
        assertEquals(2, ga.getSharedPreferences("configPref", 0).getInt("gameSpeed", 1));

        // leaving asks first; Cancel plays on
        h.click(R.id.simul_back);
        assertEquals(ga.getString(R.string.str_Do_you_want_to_give_up_this_game), text(((DialogFragment) popup()).getView(), R.id.messageText));
        // The clock text is read while the question shows; it is unchanged three seconds later, so
        // the match is paused while asking.
        String stopped = text(ga.findViewById(R.id.body), R.id.playTime);
        h.run(3000);
        assertEquals(stopped, text(ga.findViewById(R.id.body), R.id.playTime));
        h.click(R.id.cancelText);
        h.run(3000);
        // After Cancel, the clock moves again.
        assertNotEquals(stopped, text(ga.findViewById(R.id.body), R.id.playTime));
        // OK gives the match up: no result is asked for
        h.click(R.id.simul_back);
        h.click(R.id.okText);
        h.runUntil(ActivityGameScreen.class, 5000);
        // Giving up leads back to the main screen without any resultGame request reaching the
        // server.
        assertFalse(h.server.requests.contains("/services/game/resultGame"));
    }
}
