/*
 * Runs club-menu jobs in the app under Robolectric and checks both the screen and the club state
 * held by the Host's server. Each test gets a fresh Host in setUp, which tearDown stops, so no
 * club state carries from one test to the next. Every test calls club() first to reach the menu
 * with the start-up popups closed. tap and tapText then let the host run after each click, so the
 * server's reply and the redraw land before the next assertion. Money and gold are read before an
 * action and used as the baseline for the differences asserted after it.
 */
package com.cytanor.page.p_04_club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.R;

import host.Host;
import host.InstantApi;
import host.PlayerApi;
import host.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Club management jobs and the rules they rest on, against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClubJobsTest {
    /**
     * One Host per test; every tap, wait, popup lookup and server read goes through it.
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
        // Limits the text search to the current page, where the friend tests pass null instead.
        host.tapText(text, host.page(), 800);
    }

    /** Opens the club menu from the main screen's bottom bar, with the start-up popups closed. */
    ActivityGameScreen club() {
        ActivityGameScreen ags = host.mainScreen();
        // The start-up popups would otherwise sit over the bottom bar and take the tap on "Club".
        for (Dialog d : host.dialogs()) d.dismiss();
        tapText("Club");
        host.run(1500);
        return ags;
    }

    void tap(View v) {
        // performClick calls the view's listener directly, with no touch event needed; the 1000 ms
        // run lets the resulting server call and list refresh finish.
        v.performClick();
        host.run(1000);
    }

    PlayerApi.Staff staff(State.Club c, int type) {
        // Reads the staff from the server's data for the club, not from the app. It returns the
        // first entry of the type, or null when none matches, so a caller that dereferences a
        // missing type fails with a NullPointerException.
        for (PlayerApi.Staff st : PlayerApi.of(host.server).data(c).staff) if (st.staffType == type) return st;
        return null;
    }

    /** upgrade the arena: start it, finish it now for gold, collect the report; one facility at a time; the club level it needs. */
    @Test
    public void upgradeFacility() {
        club();
        tapText("Facilities");
        State.Club c = host.user().club;
        // These baselines make the cost checks differences, so they hold whatever the club starts
        // with.
        long money = c.money;
        int gold = c.gold;
        // Row 0 is the arena; its status button opens the upgrade confirmation.
        tap(host.row(R.id.listViewFacility, 0, R.id.statusStaff));
        assertTrue(host.screen().contains("Start the upgrade? It takes 00 Hour 30 Minute"));
        host.click(R.id.okText);
        host.run(1000);
        PlayerApi.Staff arena = staff(c, InstantApi.ARENA);
        assertEquals(money - 200000, c.money);
        // The end time must be the server's now plus 30 minutes (1,800,000 ms), allowing 2000 ms
        // for the time the taps and runs took.
        assertEquals(host.server.state.now() + 30 * 60 * 1000L, arena.upgradeEnddt, 2000);
        // while the arena is upgraded the other facilities wait
        assertEquals("N A", ((TextView) host.row(R.id.listViewFacility, 1, R.id.statusText)).getText().toString());
        // While the upgrade runs, row 0 shows the upgrading layout, and tapping it offers to
        // finish at once.
        tap(host.row(R.id.listViewFacility, 0, R.id.upgradingLayout));
        assertTrue(host.screen().contains("Finish the upgrade now?"));
        host.click(R.id.okText);
        host.run(1500);
        // Finishing early costs 3 gold but only leaves a pending report; the level is raised when
        // the report is collected.
        assertEquals(gold - 3, c.gold);
        assertTrue(arena.reportPending);
        assertEquals("Report", ((TextView) host.row(R.id.listViewFacility, 0, R.id.statusText)).getText().toString());
        tap(host.row(R.id.listViewFacility, 0, R.id.statusStaff));
        assertTrue(host.screen().contains("Arena upgraded"));
        // Collecting the report raises the arena to level 2 and sets the supporters to 2000.
        assertEquals(2, arena.staffLevel);
        assertEquals(2000, c.fan);
        for (Dialog d : host.dialogs()) d.dismiss();
        host.run(500);
        // The second pass closes any popup that appeared while the host ran after the first.
        for (Dialog d : host.dialogs()) d.dismiss();
        // level 2 to 3 needs a level 2 club
        assertEquals("Lv 2", ((TextView) host.row(R.id.listViewFacility, 0, R.id.staffLevel)).getText().toString());
        tap(host.row(R.id.listViewFacility, 0, R.id.statusStaff));
        assertEquals("Club level 2 needed", ((TextView) host.row(R.id.listViewFacility, 0, R.id.cannotUpgrade)).getText().toString());
        // An end time of 0 shows that the refused tap started no upgrade on the server.
        assertEquals(0, arena.upgradeEnddt);
    }

    /** hire a forward coach for a week and open a scout slot for a new scouter; short of gold; the contract's end. */
    @Test
    public void hireStaffAndOpenSlot() {
        club();
        tapText("Staff");
        State.Club c = host.user().club;
        long money = c.money;
        // Row 0's name opens the description popup, which must be closed before the list takes
        // taps again.
        tap(host.row(R.id.listViewClubStaff, 0, R.id.staffName));
        assertTrue(host.screen().contains("Head Coach: raises the team spirit of the whole squad."));
        host.click(R.id.close);
        // The reference is kept, so later server-side changes to this staff object, such as the
        // expiry, show through it.
        PlayerApi.Staff fw = staff(c, 1);
        // Row 1's status opens the replacement list, and row 1 of that list is the level 2 coach
        // that gets hired.
        tap(host.row(R.id.listViewClubStaff, 1, R.id.status_box));
        assertTrue(host.screen().contains("DialogFragmentReplaceStaff"));
        tap(host.row(R.id.listViewReplaceStaff, 1, R.id.status_box));
        host.click(R.id.okText);
        host.run(1000);
        assertEquals(2, fw.staffLevel);
        assertEquals(money - 200000, c.money);
        assertTrue(fw.signingEnddt > host.server.state.now());
        assertTrue(host.screen().contains(fw.staffName));
        host.run(1500);                 // the contract's countdown ticks each second
        assertTrue(host.row(R.id.listViewClubStaff, 1, R.id.useTerm).isShown());
        // the locked scout slots: the first opens for 20 gold, the next costs 40
        int gold = c.gold;
        // Row 10 of the staff list is the first locked scout slot, and row 11 (locked + 1) is the
        // next.
        int locked = 10;
        tap(host.row(R.id.listViewClubStaff, locked, R.id.status_box));
        host.click(R.id.okText);
        host.run(1000);
        assertEquals(gold - 20, c.gold);
        assertEquals("Sign", ((TextView) host.row(R.id.listViewClubStaff, locked, R.id.status)).getText().toString());
        tap(host.row(R.id.listViewClubStaff, locked, R.id.status_box));
        // Signing into the slot just opened takes the first candidate of the replacement list.
        tap(host.row(R.id.listViewReplaceStaff, 0, R.id.status_box));
        host.click(R.id.okText);
        host.run(1000);
        int scouts = 0;
        for (PlayerApi.Staff st : PlayerApi.of(host.server).data(c).staff) if (st.staffType == PlayerApi.SCOUTER) scouts++;
        // The count covers all scouters, the new one among them.
        assertEquals(3, scouts);
        // With gold set to 10, below the 40 the next slot costs, the shortage popup shows and the
        // slot must stay locked.
        c.gold = 10;
        tap(host.row(R.id.listViewClubStaff, locked + 1, R.id.status_box));
        host.click(R.id.okText);
        assertTrue(host.screen().contains("DialogFragmentShortMoneyGold"));
        assertEquals(InstantApi.LOCKED_SLOT, staff(c, InstantApi.LOCKED_SLOT).staffType);
        // a week on, the forward coach from before is back
        host.server.state.timeShift += 8 * 24 * 3600 * 1000L;
        host.call("/club/listStaff", "authKey", host.authKey);
        assertEquals(1, fw.staffLevel);
        assertEquals(0, fw.signingEnddt);
    }

    /** sign a sponsor (a second is refused), watch the sponsor video, the payout on the home page; the club and its finances. */
    @Test
    public void sponsorsAndFinances() {
        club();
        State.Club c = host.user().club;
        // host.screen() joins the visible texts with " / ", so labels and their values are matched
        // as one run.
        assertTrue(host.screen().contains("Club / Harbour Town FC / Initials / HTF / Manager / Alex Morgan"));
        assertTrue(host.screen().contains("Supporters / 1000"));
        tapText("Sponsors");
        long money = c.money;
        // Row 1's name opens that sponsor's description, which is closed before signing.
        tap(host.row(R.id.listViewSponsor, 1, R.id.sponsorName));
        assertTrue(host.screen().contains("Northwind Motors pays 600000 money at each login."));
        host.click(R.id.close);
        tap(host.row(R.id.listViewSponsor, 0, R.id.button_box));
        assertTrue(host.screen().contains("DialogFragmentResultReward"));
        List<InstantApi.Sponsor> sponsors = InstantApi.of(host.server).data(c).sponsors;
        assertTrue(sponsors.get(0).signed);
        // Signing row 0 pays 150000 at once, shown in the reward popup.
        assertEquals(money + 150000, c.money);
        for (Dialog d : host.dialogs()) d.dismiss();
        host.run(2000);                 // the list reloads once the reward popup's count has run (2.6 s)
        assertEquals("Signed", ((TextView) host.row(R.id.listViewSponsor, 0, R.id.buttonText)).getText().toString());
        // Once one sponsor is signed, every other sponsor row shows "N A".
        assertEquals("N A", ((TextView) host.row(R.id.listViewSponsor, 1, R.id.buttonText)).getText().toString());
        // only one sponsor at a time
        tap(host.row(R.id.listViewSponsor, 1, R.id.button_box));
        assertTrue(host.screen().contains("You already have a sponsor under contract."));
        assertTrue(!sponsors.get(1).signed);
        for (Dialog d : host.dialogs()) d.dismiss();
        // the daily video
        tap(host.row(R.id.listViewSponsor, 3, R.id.list_box));
        assertEquals(money + 170000, c.money);
        assertEquals(1, InstantApi.of(host.server).data(c).sponsorAds);
        for (Dialog d : host.dialogs()) d.dismiss();
        host.run(500);
        // The counter shows one of the ten daily views as used.
        assertEquals("1/10 (DAY)", ((TextView) host.row(R.id.listViewSponsor, 3, R.id.progressText)).getText().toString());
        // the finances: the sponsor and the broadcast rights (20 a supporter) against the pay
        tapText("Finance");
        // The income of 170,000 is the signing payment plus the video.
        assertTrue(host.screen().contains("Income / \u24dc 170,000"));
        // the next day the home page pays the sponsor
        host.server.state.timeShift += 24 * 3600 * 1000L;
        host.click(R.id.actionBarBack);
        assertTrue(host.seen("SPONSORSHIP / Amount : / 150,000", 3000));
        // paid must be stamped with the server's time within the last minute.
        assertTrue(sponsors.get(0).paid > host.server.state.now() - 60000);
    }
}
