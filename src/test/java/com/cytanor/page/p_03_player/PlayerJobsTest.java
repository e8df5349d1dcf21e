package com.cytanor.page.p_03_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.R;

import host.Host;
import host.PlayerApi;
import host.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Player jobs (J30-J41) and the rules they rest on, against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
    Host host;

    @Before
    public void setUp() {
        host = new Host(System.out);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Taps the shown view whose text is this (or its nearest clickable parent), newest dialog first. */
    void tapText(String text) {
        View v = null;
        List<Dialog> ds = host.dialogs();
        for (int i = ds.size() - 1; i >= 0 && v == null; i--) v = findText(ds.get(i).getWindow().getDecorView(), text);
        if (v == null && ds.isEmpty()) v = page() == null ? null : findText(page(), text);
        if (v == null) v = findText(host.top().getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no '" + text + "' on " + host.screen());
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        host.run(500);
    }

    /** The view of the players menu's page now selected, or null off that menu. */
    View page() {
        android.support.v4.app.Fragment f = ((ActivityGameScreen) host.top()).getSupportFragmentManager().findFragmentById(R.id.pageContainer);
        if (!(f instanceof FragmentPlayer)) return null;
        FragmentPlayer fp = (FragmentPlayer) f;
        return fp.mAdapter.getItem(fp.mPager.getCurrentItem()).getView();
    }

    static View findText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    State.Club club() {
        return host.server.state.users.values().iterator().next().club;
    }

    /** Opens the players menu from the main screen's bottom bar, with the start-up popups closed. */
    ActivityGameScreen players() {
        ActivityGameScreen ags = host.mainScreen();
        for (Dialog d : host.dialogs()) d.dismiss();
        tapText("Manage Players");
        host.run(1500);
        return ags;
    }

    /** Every shown view with this id under root, in layout order. */
    static List<View> shown(View root, int id, List<View> out) {
        if (!root.isShown()) return out;
        if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) shown(((ViewGroup) root).getChildAt(i), id, out);
        }
        return out;
    }

    String screen() {
        return host.screen();
    }

    /** J30 browse the squad; J31 buy slots (short of gold first) and renew every expiring contract. */
    @Test
    public void squadSlotsAndContracts() {
        players();
        State.Club c = club();
        assertTrue(screen().contains(c.players.get(1).playerName));
        assertTrue(screen().contains(c.players.size() + " / 30"));
        // short of gold: the shop offer, no slot
        c.gold = 0;
        host.click(R.id.tap_here_box);
        host.click(R.id.okText);
        assertEquals(30, c.maxPlayerSlot);
        assertTrue(host.dialogs().size() > 0);
        for (Dialog d : host.dialogs()) d.dismiss();
        c.gold = 50;
        host.click(R.id.tap_here_box);
        host.click(R.id.okText);
        host.run(1000);
        assertEquals(35, c.maxPlayerSlot);
        assertEquals(30, c.gold);
        assertTrue(screen().contains(c.players.size() + " / 35"));
        // two contracts about to run out, renewed in one go
        State.Player a = c.players.get(1), b = c.players.get(2);
        a.leftContract = 1;
        b.leftContract = 1;
        long money = c.money;
        tapText("Training");
        tapText("Manage Players");
        host.run(1000);
        host.click(R.id.btnAllExpand);
        host.click(R.id.okText);
        host.run(2000);
        assertEquals(3, a.leftContract);
        assertEquals(3, b.leftContract);
        assertEquals(money - a.recharterPrice() - b.recharterPrice(), c.money);
    }

    /** J36 training with the head coach (at once) and a forward coach (over time, sped up with gold); J37 scouting. */
    @Test
    public void trainingAndScouting() {
        players();
        State.Club c = club();
        PlayerApi api = PlayerApi.of(host.server);
        tapText("Training");
        host.run(1000);
        int spirit = c.players.get(1).statusSpirit;
        tapText("Start");
        host.click(R.id.okText);
        host.run(1000);
        tapText("Report");
        host.run(1500);
        host.show();
        assertEquals(spirit + 10, c.players.get(1).statusSpirit);
        assertTrue(api.data(c).headCoachUpgradedt > host.server.state.now());
        tapText("Ok");
        // the forward coach trains for an hour; six gold finish it now
        State.Player fw = null;
        for (State.Player p : c.players) if (fw == null && p.master.mainPosition >= 1 && p.master.mainPosition <= 3 && p.rentalType == 0) fw = p;
        int level = fw.currLevel, gold = c.gold;
        tapText("Start");
        host.click(R.id.okText);
        PlayerApi.Staff coach = api.data(c).staff.get(1);
        assertTrue(coach.upgradeEnddt > host.server.state.now() + 50 * 60 * 1000L);
        shown(page(), R.id.progress_box, new java.util.ArrayList<View>()).get(1).performClick();
        host.run(300);
        host.click(R.id.okText);
        assertEquals(gold - 6, c.gold);
        tapText("Report");
        host.run(1000);
        assertTrue(screen().contains(fw.playerName));
        assertTrue(fw.currLevel > level || api.extra(fw).experiencePercent > 0);
        tapText("Ok");
        // a scout's trip of two hours: a video takes half an hour off, the rest passes; sign one, abandon the others
        tapText("Scouting");
        long money = c.money;
        tapText("Send Scouter");
        host.click(R.id.okText);
        PlayerApi.Staff scout = null;
        for (PlayerApi.Staff st : api.data(c).staff) if (scout == null && st.staffType == PlayerApi.SCOUTER) scout = st;
        assertEquals(money - scout.trainingMoney, c.money);
        assertEquals(3, scout.scouted.size());
        host.server.state.timeShift += 2 * 60 * 60 * 1000L;
        tapText("Trading");
        tapText("Scouting");
        host.run(1000);
        int players = c.players.size();
        tapText("Report");
        host.run(1000);
        host.show();
        State.Master first = scout.scouted.get(0).master;
        assertTrue(screen().contains(first.playerName));
        host.click(R.id.card1);
        host.click(R.id.textSign);
        host.run(2000);
        assertEquals(players + 1, c.players.size());
        assertEquals(first, c.players.get(c.players.size() - 1).master);
        host.runUntilShown(R.id.textAllAbandon, 5000);
        host.click(R.id.textAllAbandon);
        host.run(3000);
        assertEquals(players + 1, c.players.size());
        assertTrue(scout.scouted.isEmpty());
        assertTrue(host.dialogs().isEmpty());
        assertTrue(screen().contains("Send Scouter"));
    }

    @Test
    public void explore() throws Exception {
        players();
        host.show();
        for (String page : new String[]{"Training", "Scouting", "Trading", "Loan Market", "Transfer Market", "Youth Academy"}) {
            tapText(page);
            host.run(2000);
            host.show();
        }
    }
}
