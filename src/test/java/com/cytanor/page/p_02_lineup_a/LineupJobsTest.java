/*
 * Robolectric tests drive the lineup pages through the Host harness. Each test opens a new club's
 * main screen and edits that club's records before the page loads. It then taps views, advancing
 * simulated time with host.run after each step, and checks both the server's records (formation
 * arrays, roles, tactics) and the rendered screen text. Two fields are shared: host, rebuilt
 * before each test and stopped after it, and club, set only by mainScreen. So mainScreen must run
 * before name() or any change to the club.
 */
package com.cytanor.page.p_02_lineup_a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cytanor.R;
import com.cytanor.popup.ActivityLineupSaveLoadName;

import host.Host;
import host.LineupApi;
import host.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Lineup jobs A and B and the rules they rest on, against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LineupJobsTest {
    Host host;
    /**
     * Null until mainScreen runs. Tests change its players and formation arrays before openLineup,
     * so the page loads the changed values.
     */
    State.Club club;

    @Before
    public void setUp() {
        host = new Host(null);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The main screen of a new club (its attendance popup closed); the club is kept for changes before a page opens. */
    void mainScreen() {
        host.mainScreen();
        // Only clicks close when a dialog is showing, so a first screen without the popup still
        // works and later taps reach the club-home boxes.
        if (!host.dialogs().isEmpty()) host.click(R.id.close);
        // The club is looked up by the host's auth key, so assertions read the same server record
        // that the page's save requests change.
        club = host.server.state.userByAuthKey(host.authKey).club;
    }

    /** Opens a lineup from its club-home box, as the user does, and waits for its players. */
    void openLineup(int box) {
        host.click(box);
        // 2500 ms of simulated time lets the player list arrive before the first tap on the page.
        host.run(2500);
    }

    /** A view of the lineup page at pager position index (the four pages use the same ids). */
    View page(int index, int id) {
        com.cytanor.ActivityGameScreen ags = (com.cytanor.ActivityGameScreen) host.top();
        // The B fragment wins whenever it exists, so after the A/B switch every page() lookup
        // reads lineup B.
        com.cytanor.page.base.FragmentBaseGameScreen lineup = ags.mFragmentLineupB != null ? ags.mFragmentLineupB : ags.mFragmentLineupA;
        // Lookup is scoped to one pager item's view because the four pages repeat ids. Index 1 is
        // the roles page and 2 the strategy page in these tests.
        return lineup.mAdapter.getItem(index).getView().findViewById(id);
    }

    void clickOn(int index, int id) {
        page(index, id).performClick();
        host.run(300);
    }

    String screen() {
        return host.screen();
    }

    /** Taps the shown text (its nearest clickable view), e.g. a bottom-menu tab. */
    void clickText(String text) {
        View v = Host.findText(host.top().getWindow().getDecorView(), text);
        // A missing text fails with the whole screen dump, which shows what was shown instead.
        if (v == null) throw new AssertionError("no \"" + text + "\" on " + screen());
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        host.run(1500);
    }

    /** Taps an item of the popup menu now showing (action-bar formation picker, auto lineup). */
    void popupItem(int position) {
        PopupWindow pw = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Checking isShowing keeps a tap from landing on an earlier popup that is already
        // dismissed.
        assertTrue(screen(), pw != null && pw.isShowing());
        ListView list = (ListView) pw.getContentView().findViewById(R.id.filterMenu);
        // No row view is passed; the position doubles as the item id.
        list.performItemClick(null, position, position);
        host.run(1500);
    }

    /** The card of a player in the all-players grid. */
    View gridCard(String playerName) {
        GridView grid = (GridView) host.view(R.id.myGridView);
        // Only laid-out children are searched, so the player's card must be among the rendered
        // grid rows.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (Host.findText(grid.getChildAt(i), playerName) != null) return grid.getChildAt(i);
        }
        throw new AssertionError("no card of " + playerName + " on " + screen());
    }

    String name(int playerno) {
        return club.player(playerno).playerName;
    }

    /**
     * the player list is filtered to goalkeepers, a starter swaps places with a substitute, the action
     * bar's formation picker turns the 4-4-2 into a 4-3-3, and Save sends lineup A: the server holds the new
     * formation and the saved-chemistry popup shows.
     */
    @Test
    public void formationSwapPickAndSave() {
        mainScreen();
        // Slot 1 is a starting slot and slot 35 a bench slot. The asserts below expect the starter
        // to end up on slot 35.
        int starter = club.formationA[1], sub = club.formationA[35];
        int keepers = 0;
        // Keepers are counted before the spare is added, so keepers excludes him. That count is
        // what the grid must show once he is released.
        for (State.Player p : club.players) if (p.master.mainPosition == 0) { keepers++; p.health = 5000; } // every keeper tired
        State.Player spare = host.server.state.addPlayer(club, host.server.state.newMaster(0, 0, 1), 0);
        openLineup(R.id.lineupABox);
        // Save stays hidden until the lineup differs from the saved one.
        assertEquals(View.INVISIBLE, host.view(R.id.save_btn).getVisibility());

        host.click(R.id.filterPlayerPosition);
        ListView filter = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.filterMenu);
        // Row 4 of the filter adapter is the entry the later "GK" label check confirms. Its first
        // children are descended until one has a click listener. The same row view is clicked
        // again after the release.
        View gk = filter.getAdapter().getView(4, null, filter);
        while (!gk.hasOnClickListeners()) gk = ((ViewGroup) gk).getChildAt(0);
        gk.performClick();
        host.run(500);
        // a spare keeper released from his card's overview under the filter stays gone when the filter is picked again
        gridCard(spare.playerName).performClick();
        gridCard(spare.playerName).findViewById(R.id.playerInfo).performClick();
        host.run(1500);
        host.tapText("Contract", null, 500);
        host.click(R.id.releasePlayer);
        host.click(R.id.okText);
        host.run(1000);
        assertTrue(!club.players.contains(spare));
        host.click(R.id.filterPlayerPosition);
        gk.performClick();
        host.run(500);
        // The refilter must show exactly the keepers counted before the spare was added, so the
        // released player isn't listed again.
        assertEquals(keepers, ((GridView) host.view(R.id.myGridView)).getAdapter().getCount());
        assertTrue(screen(), Host.findText(host.view(R.id.myGridView), spare.playerName) == null);
        assertEquals("GK", ((TextView) host.view(R.id.textViewFilterPosition)).getText().toString());

        // Tapping a starting slot and then a bench slot swaps the two players.
        host.click(R.id.position_01);
        host.click(R.id.position_35);
        host.run(1500);
        host.click(R.id.actionBarTitle);
        popupItem(1); // 4-3-3
        assertEquals("4-3-3", ((TextView) host.view(R.id.actionBarTitle)).getText().toString());
        assertEquals(View.VISIBLE, host.view(R.id.save_btn).getVisibility());
        host.click(R.id.save_box);
        host.run(1000);

        assertTrue(screen(), screen().contains("DialogFragmentLineupSaveChemistry"));
        int[] f = club.formationA;
        // After the 4-3-3 pick, these eleven slots hold players, slots 1 and 10 are -1, and the
        // old starter sits on slot 35. The lineupA flags are 2 for the player who came in and 1
        // for the one now on the bench.
        for (int slot : new int[]{0, 2, 4, 11, 12, 13, 20, 21, 23, 24, 27}) assertTrue(slot + " " + java.util.Arrays.toString(f), f[slot] > 0);
        assertEquals(-1, f[1]);
        assertEquals(-1, f[10]);
        assertEquals(starter, f[35]);
        assertEquals(2, club.player(sub).lineupA);
        assertEquals(1, club.player(starter).lineupA);
        // The extra time lets the chemistry popup and page refresh finish before the incoming
        // player's name is looked for.
        host.run(3500);
        assertTrue(screen(), screen().contains(name(sub)));

        // every keeper tired: auto lineup by position still fills each starting slot, the goal from the tired ones
        host.click(R.id.auto_box);
        popupItem(2); // Position
        host.click(R.id.save_box);
        host.run(1000);
        int starting = 0;
        // Slots 0 to 29 count as starting places and higher ones as bench, so exactly 11 of them
        // must be filled.
        for (int i = 0; i < 30; i++) if (club.formationA[i] > 0) starting++;
        assertEquals(java.util.Arrays.toString(club.formationA), 11, starting);
    }

    /** lineup B (the action bar's A/B switch): its auto lineup "same as lineup A" copies A, saved as lineup B; A stays. */
    @Test
    public void lineupBSameAsA() {
        mainScreen();
        // a is club.formationA itself, not a copy, so this swap changes the server's lineup A
        // before the page opens. aBefore is the copy compared against later.
        int[] a = club.formationA;
        int t = a[1];
        a[1] = a[35];
        a[35] = t;
        int[] aBefore = a.clone();
        openLineup(R.id.lineupABox);
        host.click(R.id.formationButton); // the action bar's A/B switch
        host.run(2500);
        assertEquals("B", ((TextView) host.view(R.id.formationText)).getText().toString());

        host.click(R.id.auto_box);
        popupItem(3); // Same as Line-up A
        host.click(R.id.save_box);
        host.run(1000);

        assertArrayEquals(aBefore, club.formationB);
        assertArrayEquals(aBefore, club.formationA);
        // The player swapped onto slot 1 must appear on the page after the copy.
        assertTrue(screen(), screen().contains(name(aBefore[1])));
    }

    /**
     * The checks a move goes through: a goalkeeper can't swap with a field player, an injured player can't
     * come in, and a lineup over the cost limit can't be saved (warning shown, Save hidden; the roles page
     * then saves its roles without it) until Reset.
     */
    @Test
    public void moveChecks() {
        mainScreen();
        State.Player ace = null;
        for (State.Player p : club.players) {
            // Every player costs 3, then two are raised. The ten other starters at 3 plus slot 3
            // at 5 give the shown team cost of 35.
            p.master.cost = 3;
            // ace ends as the last player found with rentalType 3.
            if (p.rentalType == 3) ace = p;
        }
        ace.statusInjury = 2;
        club.player(club.formationA[3]).master.cost = 5;
        club.player(club.formationA[35]).master.cost = 7;
        int[] saved = club.formationA.clone();
        openLineup(R.id.lineupABox);
        assertEquals("35", ((TextView) host.view(R.id.teamCostNow)).getText().toString());

        // A goalkeeper slot followed by a field player's bench slot is refused with the message
        // below.
        host.click(R.id.position_27); // the goalkeeper
        host.click(R.id.position_31); // a defender on the bench
        assertTrue(screen(), screen().contains("A goalkeeper can only change places with a goalkeeper."));

        host.click(R.id.position_01);
        // With slot 1 selected, tapping the injured player's card is refused.
        gridCard(ace.playerName).performClick();
        host.run(300);
        assertTrue(screen(), screen().contains("This player is injured."));

        host.click(R.id.position_01);
        host.click(R.id.position_35);
        host.run(1500);
        // Swapping slot 1 (cost 3) for slot 35 (cost 7) adds 4: 35 becomes 39, over the limit.
        assertEquals("39", ((TextView) host.view(R.id.teamCostNow)).getText().toString());
        assertEquals(View.VISIBLE, host.view(R.id.teamCostMaxWarning).getVisibility());
        assertEquals(View.INVISIBLE, host.view(R.id.save_btn).getVisibility());
        host.click(R.id.save_box);
        // Tapping the save box while Save is hidden leaves the server's formation unchanged.
        assertArrayEquals(saved, club.formationA);

        // the roles page still saves its roles, but without the formation that is over the limit
        clickText("Player Roles");
        clickOn(1, R.id.captain_box);
        clickOn(1, R.id.recommend1_box);
        clickOn(1, R.id.save_box);
        host.run(1000);
        // roles[0][0] holds lineup A's captain. It is set even though the formation over the limit
        // is not sent.
        assertTrue(LineupApi.of(club).roles[0][0] > 0);
        assertArrayEquals(saved, club.formationA);

        clickText("Formation");
        host.click(R.id.reset_box);
        host.run(500);
        // Reset brings back the saved lineup, so the cost returns to 35 and the warning hides.
        assertEquals("35", ((TextView) host.view(R.id.teamCostNow)).getText().toString());
        assertEquals(View.INVISIBLE, host.view(R.id.teamCostMaxWarning).getVisibility());
    }

    /** a role box offers recommended players; picking one and saving sends the roles of lineup A. */
    @Test
    public void assignCaptain() {
        mainScreen();
        openLineup(R.id.lineupABox);
        clickText("Player Roles");
        clickOn(1, R.id.captain_box);
        View recommended = host.view(R.id.recommend1_box);
        // The name is read before the tap, to compare with the server's captain afterwards.
        String picked = ((TextView) recommended.findViewById(R.id.playerName)).getText().toString();
        recommended.performClick();
        host.run(300);
        clickOn(1, R.id.save_box);
        host.run(1000);

        int captain = LineupApi.of(club).roles[0][0];
        assertTrue(captain > 0);
        assertEquals(picked, name(captain));
        TextView captainName = (TextView) page(1, R.id.captain_box).findViewById(R.id.playerName);
        assertEquals(picked, captainName.getText().toString());
        // Save hides again once the page matches what the server holds.
        assertEquals(View.INVISIBLE, page(1, R.id.save_btn).getVisibility());
    }

    /** choosing an aggressive style and short passing, then Save, stores lineup A's tactics (Save shows only while they differ). */
    @Test
    public void chooseTactics() {
        mainScreen();
        openLineup(R.id.lineupABox);
        clickText("Strategy");
        host.click(R.id.rlTeamStyle03);
        // Choosing the saved style again makes the choices equal the stored ones, so Save hides.
        host.click(R.id.rlTeamStyle02); // back to the saved choice: nothing to save
        assertEquals(View.INVISIBLE, page(2, R.id.save_btn).getVisibility());
        host.click(R.id.rlTeamStyle03);
        host.click(R.id.rlPassType03);
        assertEquals(View.VISIBLE, page(2, R.id.save_btn).getVisibility());
        clickOn(2, R.id.save_box);
        host.run(1000);

        // Option numbers are stored minus one: style 03 and pass type 03 become 2, and untouched
        // choices stay 1. Lineup B's row stays all 1.
        assertArrayEquals(new int[]{2, 2, 1, 1, 1, 1}, LineupApi.of(club).tactics[0]);
        assertArrayEquals(new int[]{1, 1, 1, 1, 1, 1}, LineupApi.of(club).tactics[1]);
        assertEquals(View.INVISIBLE, page(2, R.id.save_btn).getVisibility());
    }

    /** the team colours list shows the club's colours; one opens its players, and a player opens his overview. */
    @Test
    public void teamChemistry() {
        mainScreen();
        openLineup(R.id.lineupABox);
        clickText("Chemistry");
        LineupApi.TeamColor first = null;
        for (LineupApi.TeamColor c : LineupApi.teamColors(club)) {
            // Only colours active in lineup A are listed. Of those, the one with the highest grade
            // is kept, and on a tie the earlier one stays.
            if (!c.activeIn(club.formationA)) continue;
            assertTrue(c.name, screen().contains(c.name));
            if (first == null || c.grade > first.grade) first = c;
        }
        ExpandableListView list = (ExpandableListView) host.view(R.id.listChemistry);
        View row = Host.findText(list, first.name);
        while (row.getParent() != list) row = (View) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        host.run(1500);
        for (State.Player p : first.players) assertTrue(p.playerName, screen().contains(p.playerName));

        // The first player of the expanded group is tapped through his nearest clickable ancestor.
        View card = Host.findText(list, first.players.get(0).playerName);
        while (!card.hasOnClickListeners()) card = (View) card.getParent();
        card.performClick();
        host.run(500);
        assertTrue(screen(), screen().contains("DialogFragmentPlayerOverview"));
    }

    /**
     * the lineup is kept in a named preset slot, changed and saved, then the preset is loaded back
     * (confirmed; an empty slot loads nothing) and saved: the server holds the preset's lineup again.
     */
    @Test
    public void savePresetAndLoadIt() {
        mainScreen();
        // A copy is needed because the later save replaces club.formationA.
        int[] preset = club.formationA.clone();
        openLineup(R.id.lineupABox);

        host.click(R.id.actionBarTitle);
        popupItem(5); // Save Lineup
        ListView slots = (ListView) host.view(R.id.listviewSaveLoad);
        slots.getChildAt(0).performClick();
        // runUntil waits up to 3000 ms for the naming activity before typing into it.
        host.runUntil(ActivityLineupSaveLoadName.class, 3000);
        host.type(R.id.editTextLineupName, "Four four two");
        host.click(R.id.okText);
        host.run(500);

        host.click(R.id.position_01);
        host.click(R.id.position_35);
        host.run(1500);
        host.click(R.id.save_box);
        host.run(4000);
        // The swap must reach the server, so that the load below has something to undo.
        assertNotEquals(preset[1], club.formationA[1]);

        host.click(R.id.actionBarTitle);
        popupItem(6); // Load Lineup
        slots = (ListView) host.view(R.id.listviewSaveLoad);
        assertTrue(screen(), screen().contains("Four four two"));
        slots.getChildAt(1).performClick(); // an empty slot loads nothing
        host.run(300);
        // The dialog count stays at one, the load list, so no confirmation opened for the empty
        // slot.
        assertEquals(1, host.dialogs().size());
        slots.getChildAt(0).performClick();
        host.run(300);
        // The confirmation is accepted. Only the following Save sends the loaded lineup to the
        // server.
        host.click(R.id.okText);
        host.run(1500);
        host.click(R.id.save_box);
        host.run(1000);

        // The server again holds exactly the lineup kept in the preset slot.
        assertArrayEquals(preset, club.formationA);
        assertTrue(screen(), screen().contains(name(preset[1])));
    }
}
