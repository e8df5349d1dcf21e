/*
 * Runs club creation flows from a fresh app launch. openClubMake() sets up a guest, starts
 * ActivityIntro, waits for ActivityClubMake and closes its welcome popup, and fillClubMake() types
 * name, initial and coach and then taps the name check. quickClub and manualClub follow the Auto
 * and Manual paths to ActivityFirstPlayers and then read the finished club off the server user.
 * firstPlayersAndRentalAce starts from Host.newClub and runs through the first squad, the season
 * popup and the loan. Each test builds a new Host with a null output stream and stops it
 * afterwards.
 */
package com.cytanor.page.p_20_club_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.ActivityIntro;
import com.cytanor.R;
import com.cytanor.define.Define;

import host.Host;
import host.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Club creation jobs and the club-name check they rest on, against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClubMakeJobsTest {
    Host host;

    @Before
    public void setUp() {
        host = new Host(null);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** A guest without a club opens the app: auto-login sends it to ActivityClubMake; the welcome popup is closed. */
    void openClubMake() {
        // The guest must exist before launch so that auto-login finds it.
        host.guest();
        host.launch(ActivityIntro.class);
        // Up to 60 s for the launch and auto-login to reach club creation.
        host.runUntil(ActivityClubMake.class, 60000);
        host.click(R.id.button);
    }

    void fillClubMake(String name) {
        host.type(R.id.editTextClubMakeClubName, name);
        host.type(R.id.editTextClubMakeClubInitial, "SEA");
        host.type(R.id.editTextClubMakeCoachName, "Jo Rivers");
        // The check is a server request; callers wait for its result with runUntilShown.
        host.click(R.id.buttonClubMakeClubNameCheck);
    }

    State.Club club() {
        // Null until the server has created the club.
        return host.user().club;
    }

    /** A quick club, with the name check it rests on: a short or taken name is refused under the field (800); then Auto, Summary, OK. */
    @Test
    public void quickClub() {
        // A second guest from another device creates a club with this name, so that the name is
        // taken.
        String other = (String) host.call("/club/login", "loginType", "0", "loginKey", "other-device").get("authKey");
        host.call("/club/createClub", "authKey", other, "clubName", "Harbour Town FC", "clubInitial", "HTF", "coachName", "Kim Lee");
        openClubMake();
        fillClubMake("Ab");
        host.runUntilShown(R.id.textClubNameError, 20000);
        assertEquals("This club name is too short.", ((TextView) host.view(R.id.textClubNameError)).getText().toString());
        // The Auto button stays hidden while the name is refused.
        assertTrue(!host.view(R.id.buttonMakeClubAuto).isShown());
        fillClubMake("Harbour Town FC");
        host.runUntilShown(R.id.textClubNameError, 20000);
        assertEquals("This club name is already taken.", ((TextView) host.view(R.id.textClubNameError)).getText().toString());
        // A taken name also marks the check button with "!".
        assertEquals("!", ((TextView) host.view(R.id.buttonClubMakeClubNameCheck)).getText().toString());
        assertTrue(!host.view(R.id.buttonMakeClubAuto).isShown());
        assertNull(club());

        fillClubMake("Seaside Athletic");
        host.runUntilShown(R.id.buttonMakeClubAuto, 20000);
        host.click(R.id.buttonMakeClubAuto);
        host.runUntil(ActivityClubEditorSummary.class, 20000);
        assertTrue(host.screen(), host.screen().contains("Seaside Athletic (SEA)"));
        host.click(R.id.btnClubMakeOK);
        host.runUntil(ActivityFirstPlayers.class, 20000);
        State.Club c = club();
        assertEquals("Seaside Athletic", c.clubName);
        assertEquals("SEA", c.clubInitial);
        // The quick path builds the hometown from the typed coach name plus " Town", and the arena
        // from the club name plus " Arena".
        assertEquals("Jo Rivers Town", c.clubHometown);
        assertEquals("Seaside Athletic Arena", c.homeArena);
        assertTrue(c.emblem1 >= 1 && c.emblem1 <= 30 && c.emblem3 >= 1);
        // Only neighbouring kit pairs are compared; home and third may match.
        assertTrue(c.uniformHomeColor != c.uniformAwayColor && c.uniformAwayColor != c.uniformThirdColor);
        assertEquals(8, c.coachBirthday.length());
    }

    /** Manual: emblem parts (the arrows wrap to the last base and symbol), three kits, club details, manager birthday, then the summary creates the club. */
    @Test
    public void manualClub() {
        openClubMake();
        fillClubMake("Seaside Athletic");
        host.runUntilShown(R.id.buttonMakeClubManual, 20000);
        host.click(R.id.buttonMakeClubManual);
        host.runUntil(ActivityClubEditorEmblem.class, 20000);
        host.click(R.id.okPopup); // the welcome timeline event
        host.click(R.id.btnEmblemLeft);                  // base 1 wraps to the last
        // Tapping a part's label chooses which part the arrows change.
        host.click(R.id.textViewClubEditorEmblemImagePattern);
        host.click(R.id.btnEmblemRight);
        host.click(R.id.textViewClubEditorEmblemImageSymbol);
        host.click(R.id.btnEmblemLeft);                  // none chosen: the last symbol
        host.click(R.id.imageViewClubMakeRight);
        host.runUntil(ActivityClubEditorUniform.class, 20000);
        // The three taps pick kit colours 1, 4 and 8, in home, away and third order.
        host.click(R.id.uniform_1);
        host.click(R.id.uniform_4);
        host.click(R.id.uniform_8);
        host.click(R.id.imageViewClubMakeRight);
        host.runUntil(ActivityClubEditorClub.class, 20000);
        // The name from fillClubMake is checked again on this page before the next arrow appears.
        host.click(R.id.buttonClubNameCheck);
        host.type(R.id.editTextHomeArena, "Cliff Road");
        host.type(R.id.editTextClubHometown, "Portwick");
        host.runUntilShown(R.id.imageViewClubMakeRight, 20000);
        host.click(R.id.imageViewClubMakeRight);
        host.runUntil(ActivityClubEditorManager.class, 20000);
        host.click(R.id.textViewBirthdaySelect);
        ((android.widget.DatePicker) host.view(R.id.datePicker)).updateDate(1985, 2, 7);
        host.click(R.id.textViewDatePickerOK);
        EditText coach = (EditText) host.view(R.id.editTextCoachName);
        // The letters are appended to the name typed in fillClubMake, and the saved coach name
        // ends with them.
        for (char k : "on".toCharArray()) coach.append(String.valueOf(k)); // typed key by key, as a keyboard does
        host.run(100);
        // The next arrow has to reappear after the name edit before it can be tapped.
        assertTrue(host.view(R.id.imageViewClubMakeRight).isShown());
        host.click(R.id.imageViewClubMakeRight);
        host.runUntil(ActivityClubEditorSummary.class, 20000);
        host.click(R.id.btnClubMakeOK);
        host.runUntil(ActivityFirstPlayers.class, 20000);
        State.Club c = club();
        assertEquals("Seaside Athletic", c.clubName);
        assertEquals("Cliff Road", c.homeArena);
        assertEquals("Portwick", c.clubHometown);
        assertEquals(Define.NUM_EMBLEM_BASE, c.emblem1);
        assertEquals(1, c.emblem2);
        assertEquals(Define.NUM_EMBLEM_SYMBOL, c.emblem3);
        assertEquals(1, c.uniformHomeColor);
        assertEquals(4, c.uniformAwayColor);
        assertEquals(8, c.uniformThirdColor);
        assertEquals("19850307", c.coachBirthday);
        assertEquals("Jo Riverson", c.coachName);
    }

    /** a club without players opens on the first squad; OK signs it, then the season popup and the loan ace; the main screen then has the club's leagues. */
    @Test
    public void firstPlayersAndRentalAce() {
        // The user has a club but no players, so the launch stops on the first squad.
        host.newClub();
        host.launch(ActivityIntro.class);
        host.runUntil(ActivityFirstPlayers.class, 60000);
        host.runUntilShown(R.id.playerName, 20000);     // the offered squad has arrived
        int offered = host.user().firstCandidates.size(), shown = 0;
        // Counts offered players whose names appear as whole " / "-separated fields in the screen
        // dump.
        for (State.Master m : host.user().firstCandidates) if (host.screen().contains(" / " + m.playerName + " / ")) shown++;
        assertTrue(host.screen(), shown >= 12);
        host.click(R.id.btnFirstPlayersOk);
        host.runUntilShown(R.id.okPopup, 20000);
        host.click(R.id.okPopup);
        host.runUntilShown(R.id.box_2, 20000);
        host.click(R.id.box_2);
        host.runUntilShown(R.id.body_3, 20000);         // the loan is signed
        host.click(R.id.okPopup);
        host.runUntil(ActivityGameScreen.class, 20000);
        State.Club c = club();
        // The whole offered squad is signed, plus one loaned player.
        assertEquals(offered + 1, c.players.size());
        // The loaned player is the last one added.
        State.Player ace = c.players.get(c.players.size() - 1);
        assertEquals(3, ace.rentalType);
        assertEquals(300559, ace.master.playerMasterno);
        State.League l = host.server.state.leagues.get(c.leagueno);

        // this first session has the club's leagues as a login gives them: the home's boxes, the competition pages
        host.run(2000);
        host.click(R.id.cancelText);                    // the tutorial's welcome prompt
        ViewGroup boxes = (ViewGroup) host.view(R.id.myLeagues);
        // Two league boxes: the league and its cup, the cup second.
        assertEquals(2, boxes.getChildCount());
        assertEquals(l.leagueName + " Cup", ((TextView) boxes.getChildAt(1).findViewById(R.id.leagueName)).getText().toString());
        host.click(R.id.competitionBox);
        host.run(2000);
        assertTrue(host.screen(), host.screen().endsWith(" / Schedule / " + l.leagueName + " / " + l.leagueName + " Cup"));
        // The league table lists every club in the league.
        assertEquals(l.clubs.size(), ((ListView) host.view(R.id.listViewLeagueRanking)).getAdapter().getCount());
    }
}
