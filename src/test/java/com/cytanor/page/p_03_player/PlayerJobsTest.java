package com.cytanor.page.p_03_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.R;
import com.cytanor.common.UtilityString;

import host.Host;
import host.PlayerApi;
import host.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Player jobs and the rules they rest on, against the game-server stand-in. */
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

    void tapText(String text) {
        host.tapText(text, host.page(), 500);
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

    /** browse the squad; buy slots (short of gold first) and renew every expiring contract. */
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

    /** training with the head coach (at once) and a forward coach (an hour, finished now for gold); a scout's
     *  trip (half an hour off for a video, the rest waited out), then sign one player, enhance one the club has and abandon the last. */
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
        shown(host.page(), R.id.progress_box, new java.util.ArrayList<View>()).get(1).performClick();
        host.run(300);
        host.click(R.id.okText);
        assertEquals(gold - 6, c.gold);
        tapText("Report");
        host.run(1000);
        assertTrue(screen().contains(fw.playerName));
        assertTrue(fw.currLevel > level || api.extra(fw).experiencePercent > 0);
        tapText("Ok");
        // a scout's trip of two hours: a video takes half an hour off, the rest passes; the second find is one the club has
        tapText("Scouting");
        long money = c.money;
        tapText("Send Scouter");
        host.click(R.id.okText);
        PlayerApi.Staff scout = null;
        for (PlayerApi.Staff st : api.data(c).staff) if (scout == null && st.staffType == PlayerApi.SCOUTER) scout = st;
        assertEquals(money - scout.trainingMoney, c.money);
        assertEquals(3, scout.scouted.size());
        long end = scout.upgradeEnddt;
        shown(host.page(), R.id.progress_box, new java.util.ArrayList<View>()).get(0).performClick();
        host.run(500);
        host.click(R.id.btnVideo);
        host.run(1000);
        assertEquals(end - 30 * 60 * 1000L, scout.upgradeEnddt);
        host.server.state.timeShift += 90 * 60 * 1000L;
        tapText("Trading");
        tapText("Scouting");
        host.run(1000);
        int players = c.players.size();
        State.Player own = c.players.get(1);
        scout.scouted.get(1).master = own.master;
        tapText("Report");
        host.run(1000);
        host.show();
        State.Master first = scout.scouted.get(0).master;
        assertTrue(screen().contains(first.playerName));
        // the cards and buttons show inside the window, each taken by a tap at its centre
        onScreen(R.id.card2);
        onScreen(R.id.card3);
        onScreen(R.id.textAllAbandon);
        tap(R.id.card1);
        tap(R.id.textSign);
        host.run(2000);
        assertEquals(players + 1, c.players.size());
        assertEquals(first, c.players.get(c.players.size() - 1).master);
        // the next card, a player the club has, comes up selected: Enhance shows the enhanced player
        host.runUntilShown(R.id.textEnhance, 5000);
        tap(R.id.textEnhance);
        host.runUntilShown(R.id.enhanceCardResult, 15000);
        assertEquals(own.playerName, ((TextView) host.view(R.id.enhanceCardResult).findViewById(R.id.playerName)).getText().toString());
        assertEquals(1, own.strengthenCount);
        // then the last card: abandon it (a tap during the card's change is not taken)
        for (int i = 0; i < 6 && !scout.scouted.isEmpty(); i++) {
            host.runUntilShown(R.id.textAbandon, 5000);
            tap(R.id.textAbandon);
            host.run(2500);
        }
        assertEquals(players + 1, c.players.size());
        assertTrue(scout.scouted.isEmpty());
        assertTrue(host.dialogs().isEmpty());
        assertTrue(screen().contains("Send Scouter"));
        // reloaded, the squad list shows the enhanced player's overall 2 up (the results played meanwhile confirmed)
        for (State.Game g : host.server.state.gamesOf(c.userno, host.server.state.leagues.get(c.leagueno))) g.homeVerified = g.awayVerified = true;
        tapText("Manage Players");
        host.run(1500);
        View card = Host.findText(host.page(), own.playerName);
        while (card.findViewById(R.id.skillOverall) == null) card = (View) card.getParent();
        assertEquals(String.valueOf(own.master.skillOverall() + 2), ((TextView) card.findViewById(R.id.skillOverall)).getText().toString());
    }

    /** borrow a forward from the loan market, and take an own player off it; sign a youth, release another. */
    @Test
    public void loansAndYouth() {
        players();
        State.Club c = club();
        PlayerApi api = PlayerApi.of(host.server);
        tapText("Loan Market");
        host.run(1000);
        State.Player offered = null;
        for (State.Player p : host.server.state.players.values()) {
            if (offered == null && p.rentalType == 1 && p.clubUserno != c.userno && p.master.mainPosition >= 1 && p.master.mainPosition <= 3) offered = p;
        }
        assertTrue(screen().contains(offered.playerName));
        // a detail the server refuses (the offer just ended) leaves the rows tappable
        java.util.List<State.Player> ended = new java.util.ArrayList<State.Player>();
        for (State.Player p : host.server.state.players.values()) if (p.rentalType == 1 && p.clubUserno != c.userno) ended.add(p);
        for (State.Player p : ended) p.rentalType = 0;
        tapText("Sign");
        host.run(1000);
        assertTrue(screen().contains("no longer offered"));
        host.click(R.id.singleOKText);
        host.run(500);
        for (State.Player p : ended) p.rentalType = 1;
        long money = c.money;
        tapText("Sign");
        host.run(1000);
        host.click(R.id.textSign);
        host.run(1500);
        assertEquals(2, offered.rentalType);
        State.Player in = c.players.get(c.players.size() - 1);
        assertEquals(offered.master, in.master);
        assertEquals(3, in.rentalType);
        assertEquals(money - offered.master.cost * 100000L, c.money);
        assertTrue(screen().contains("2 / 3"));
        // an own substitute offered for loan, then taken off the market
        State.Player mine = null;
        for (State.Player p : c.players) if (mine == null && p.lineupA == 1 && p.lineupB == 1) mine = p;
        host.call("/player/regRentingPlayer", "authKey", host.authKey, "playerno", String.valueOf(mine.playerno));
        // a later substitute is out on loan: his row, bound after the offered one, must not decide its tap
        c.players.get(c.players.size() - 2).rentalType = 2;
        host.click(R.id.tab_myteam_box);
        host.run(1000);
        assertTrue(screen().contains(mine.playerName));
        tapText("Loanable");
        host.click(R.id.okText);
        assertEquals(0, mine.rentalType);

        tapText("Youth Academy");
        host.run(1000);
        PlayerApi.Youth youth = api.data(c).youth.get(0);
        assertTrue(screen().contains(youth.master.playerName));
        int players = c.players.size();
        money = c.money;
        tapText("Sign");
        host.click(R.id.textSign);
        host.run(1000);
        assertEquals(1, youth.decisionType);
        assertEquals(players + 1, c.players.size());
        assertEquals(youth.playerno, c.players.get(players).playerno);
        assertEquals(money - youth.transferFee, c.money);
        assertTrue(screen().contains("Signed"));
        PlayerApi.Youth other = api.data(c).youth.get(1);
        com.cytanor.GlobalApplication app = (com.cytanor.GlobalApplication) org.robolectric.RuntimeEnvironment.getApplication();
        int owned = app.arrayListMyPlayers.size();
        tapText("Sign");
        host.click(R.id.textCancel);
        host.run(1000);
        assertEquals(2, other.decisionType);
        assertEquals(players + 1, c.players.size());
        assertEquals(owned, app.arrayListMyPlayers.size());
    }

    /** bid on the transfer market (short of money first, then outbid on another), win when the round closes. */
    @Test
    public void transferMarket() {
        players();
        State.Club c = club();
        PlayerApi api = PlayerApi.of(host.server);
        tapText("Transfer Market");
        host.run(1000);
        PlayerApi.Auction first = api.auctions.get(0), second = api.auctions.get(1);
        assertTrue(screen().contains(first.master.playerName));
        // 3.0 M in the bank cannot top a price of 4.0 M
        tapText("Bid");
        assertTrue(screen().contains("You do not have enough money."));
        tapText("OK");
        c.money = 20000000L;
        // back to the club home, which reads the new balance, and into the market again
        host.click(R.id.actionBarBack);
        host.run(1500);
        tapText("Manage Players");
        tapText("Transfer Market");
        host.run(1000);
        tapText("Bid");
        host.click(R.id.ok);
        host.run(1500);
        assertEquals(first.startPrice + 1000000L, first.myBid);
        assertEquals(20000000L - first.myBid, c.money);
        assertTrue(screen().contains("Your bid is in."));
        tapText("OK");
        // someone tops the second auction while the user types
        shown(host.page(), R.id.textBid, new java.util.ArrayList<View>()).get(1).performClick();
        host.run(500);
        second.bidPrice += 5000000L;
        host.click(R.id.ok);
        host.run(1500);
        assertTrue(screen().contains("Someone has bid more."));
        assertEquals(0, second.myBid);
        tapText("OK");
        // the round closes: the first player is ours
        int players = c.players.size();
        host.server.state.timeShift += api.marketMillis;
        host.click(R.id.tabResult);
        host.run(1500);
        assertEquals(PlayerApi.WON, first.result);
        assertEquals(players + 1, c.players.size());
        assertEquals(first.master, c.players.get(players).master);
        assertTrue(screen().contains(first.master.playerName));
    }

    /** Fills the three trading slots with these players, tapping their cards in the grid. */
    void pickThree(List<State.Player> given) {
        int[] slots = {R.id.card1, R.id.card2, R.id.card3};
        for (int i = 0; i < 3; i++) {
            host.click(slots[i]);
            View card = Host.findText(host.page().findViewById(R.id.myGridView), given.get(i).playerName);
            while (!card.isClickable()) card = (View) card.getParent();
            card.performClick();
            host.run(500);
        }
    }

    /** trade three class-4 players for one new player (short of honor first). */
    @Test
    public void trading() {
        players();
        State.Club c = club();
        tapText("Trading");
        host.run(1000);
        host.click(R.id.card1);
        assertTrue(screen().contains("You have no players to trade."));
        List<State.Player> given = new java.util.ArrayList<State.Player>();
        for (int i = 0; i < 3; i++) given.add(host.server.state.addPlayer(c, host.server.state.newMaster(0, 1 + i * 6, 4), 0));
        tapText("Training");
        tapText("Trading");
        host.run(1000);
        pickThree(given);
        host.click(R.id.textTrade);
        host.click(R.id.okText);
        assertTrue(screen().contains("You do not have enough honor"));
        tapText("OK");
        c.honor = 100;
        host.click(R.id.actionBarBack);
        host.run(1500);
        tapText("Manage Players");
        tapText("Trading");
        host.run(1000);
        pickThree(given);
        int players = c.players.size();
        host.click(R.id.textTrade);
        host.click(R.id.okText);
        host.run(1500);
        host.show();
        assertEquals(100 - 3 * 2 * 12, c.honor);
        assertEquals(players - 2, c.players.size());
        for (State.Player p : given) assertTrue(!c.players.contains(p));
        State.Player got = c.players.get(c.players.size() - 1);
        assertTrue(got.master.cost >= 4);
        assertTrue(screen().contains(got.playerName));
    }

    /** Opens the card of this player from his row in the squad list (a tap on his face), scrolling the list to him. */
    void openCard(State.Player p) {
        android.widget.ListView list = (android.widget.ListView) host.page().findViewById(R.id.listViewMyPlayers);
        for (int i = 0; Host.findText(host.page(), p.playerName) == null && i < list.getCount(); i += 3) {
            list.setSelection(i);
            host.run(100);
        }
        View v = Host.findText(host.page(), p.playerName);
        while (!(v.getParent() instanceof android.widget.ListView)) v = (View) v.getParent();
        v.findViewById(R.id.playerPic).performClick();
        host.run(1500);
    }

    /** a player's card from the squad; rename him (refused while short of gold), change his number, lock him;
     *  raise his condition; renew his contract, and try to release him (locked, then too few defenders). */
    @Test
    public void playerCard() {
        players();
        State.Club c = club();
        State.Player p = c.players.get(2);
        p.leftContract = 1;
        openCard(p);
        assertTrue(screen().contains(p.playerName));
        assertTrue(host.server.requests.contains("/services/player/getPlayer"));
        // the server refuses while the gold is gone; then the name changes for a gold
        c.gold = 0;
        tapText("Rename");
        host.type(R.id.inputName, "K.Walker");
        host.click(R.id.ok);
        assertTrue(screen().contains("You do not have enough gold."));
        tapText("OK");
        c.gold = 50;
        host.click(R.id.ok);
        host.run(1000);
        assertEquals("K.Walker", p.playerName);
        int price = new int[]{1, 3, 5, 7, 10, 15, 20}[p.master.cost - 1];
        assertEquals(50 - price, c.gold);
        assertTrue(screen().contains("K.Walker"));
        tapText("Number");
        host.type(R.id.inputNumber, "77");
        host.click(R.id.ok);
        host.run(1000);
        assertEquals(77, p.backNumber);
        // condition to the top for five gold
        host.click(R.id.imageCondition);
        host.click(R.id.okText);
        assertEquals(0, p.condition);
        assertEquals(50 - price - 5, c.gold);
        // renew the contract, then release the player: not while he is locked
        tapText("Contract");
        long money = c.money;
        host.click(R.id.contract);
        host.click(R.id.okText);
        assertEquals(3, p.leftContract);
        assertEquals(money - p.recharterPrice(), c.money);
        host.run(2000);
        tapText("Contract");
        host.click(R.id.lockButton);
        host.click(R.id.releasePlayer);
        assertTrue(host.dialogs().size() == 1 && c.players.contains(p));
        // unlocked, the release is refused on the client: the squad keeps its minimum of defenders
        host.click(R.id.lockButton);
        host.click(R.id.releasePlayer);
        assertTrue(screen().contains("Minimum DF Players"));
        assertTrue(c.players.contains(p));
        host.show();
    }

    /** Back to the club home, which reads the club's balances again, and into the players menu. */
    void reload() {
        host.click(R.id.actionBarBack);
        host.run(1500);
        tapText("Manage Players");
        host.run(1000);
    }

    /** The window rectangle of the shown view with this id, checked to be of a real size inside its window. */
    Rect onScreen(int id) {
        View v = host.view(id), w = v.getRootView();
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        assertTrue(v + " at " + r.toShortString(), !r.isEmpty() && new Rect(0, 0, w.getWidth(), w.getHeight()).contains(r));
        return r;
    }

    /** Taps the shown view with this id at its centre on the screen, as a finger would, and lets the app answer. */
    void tap(int id) {
        Rect r = onScreen(id);
        View w = host.view(id).getRootView();
        long t = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        host.run(300);
    }

    /** Presses a shown view for ms (a tap, or a long press that counts up) as its touch listener reads it, and lets the app answer. */
    void press(int id, long ms) {
        View v = host.view(id);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        host.run(ms);
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        host.run(1500);
    }

    /** Runs until this text shows (as in a popup that closes by itself), or fails after five seconds. */
    void waitText(String text) {
        assertTrue(screen(), host.seen(text, 5000));
    }

    String text(int id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    static int sum(int[] a, int from, int to) {
        int n = 0;
        for (int i = from; i < to; i++) n += a[i];
        return n;
    }

    /** on the card's Abilities page: three C boosters in one long press, an A booster up to the max level, a power
     *  upgrade, A boosters bought (first more than the gold pays for), the max level raised for honor, the skill points
     *  reset; then a position trained on the Play-area page. */
    @Test
    public void developPlayer() {
        players();
        State.Club c = club();
        PlayerApi api = PlayerApi.of(host.server);
        PlayerApi.Data d = api.data(c);
        State.Player p = c.players.get(1);
        int max = 15 + 5 * p.master.cost; // the stand-in's max level of his class
        p.currLevel = max - 1;
        p.skillUpgradeCount = (max - 2) * 2;
        p.master.positions[1] = 599;
        c.honor = 100;
        reload();
        openCard(p);
        host.click(R.id.bottom1);
        host.run(1500);
        // a long press counts three C boosters (20 % each)
        press(R.id.relativeLayoutXPC, 900);
        assertEquals(5, d.boosters[1]);
        assertEquals(60, api.extra(p).experiencePercent);
        assertEquals("5", text(R.id.textViewXPC));
        // the A booster (100 %) reaches the max level: two more skill points
        press(R.id.relativeLayoutXPA, 0);
        assertEquals(max, p.currLevel);
        assertEquals((max - 1) * 2, p.skillUpgradeCount);
        assertEquals("0", text(R.id.textViewXPA));
        assertEquals("MAX", text(R.id.nextLevel));
        // one point into the physical group
        int skills = sum(p.master.skills, 0, 24), physical = sum(p.master.skills, 12, 16);
        press(R.id.skillUpPBtn, 0);
        assertEquals((max - 1) * 2 - 1, p.skillUpgradeCount);
        assertEquals(physical + 1, sum(p.master.skills, 12, 16));
        assertEquals(String.valueOf((max - 1) * 2 - 1), text(R.id.skillUpgradeCount));
        // no A booster left: the press offers to buy; 21 units are more than the gold pays for, one unit is four gold
        int gold = c.gold;
        press(R.id.relativeLayoutXPA, 0);
        host.click(R.id.tenUnitPlus);
        host.click(R.id.tenUnitPlus);
        host.click(R.id.okText);
        assertTrue(screen().contains("You do not have enough gold"));
        assertEquals(0, d.boosters[3]);
        host.dialogs().get(host.dialogs().size() - 1).dismiss();
        host.click(R.id.tenUnitMinus);
        host.click(R.id.tenUnitMinus);
        host.click(R.id.okText);
        host.run(1000);
        assertEquals(1, d.boosters[3]);
        assertEquals(gold - 4, c.gold);
        assertEquals("1", text(R.id.textViewXPA));
        // at the max level the MAX label raises it by one for 50 honor
        host.click(R.id.nextLevel);
        host.click(R.id.okText);
        host.run(1500);
        assertEquals(1, api.extra(p).maxLevelex);
        assertEquals(50, c.honor);
        assertTrue(screen().contains("MAX +1"));
        // the skill points reset for 20 gold: the spent point comes back
        host.click(R.id.skillUpgradeCount);
        host.click(R.id.okText);
        host.run(1500);
        assertEquals((max - 1) * 2, p.skillUpgradeCount);
        assertEquals(skills, sum(p.master.skills, 0, 24));
        assertEquals(gold - 4 - 20, c.gold);
        assertEquals(String.valueOf((max - 1) * 2), text(R.id.skillUpgradeCount));
        // the Play-area page: two points of striker training for two gold
        host.click(R.id.leftBtn);
        host.run(500);
        host.click(R.id.bottom3);
        host.run(500);
        host.click(R.id.trainingBtn);
        host.click(R.id.trainBtn_0);
        host.click(R.id.oneUnitPlus);
        host.click(R.id.okText);
        host.run(1000);
        assertEquals(102, p.master.positions[0]);
        assertEquals(gold - 4 - 20 - 2, c.gold);
        host.click(R.id.positionBox_0);
        assertTrue(screen().contains("102 / 600"));
        // the last point of the next forward slot reaches the max: its train button goes
        View train = host.view(R.id.trainBtn_1);
        host.click(R.id.trainBtn_1);
        host.click(R.id.okText);
        host.run(1000);
        assertEquals(600, p.master.positions[1]);
        assertTrue(!train.isShown());
    }

    /** on the card's Contract page: offer a player for loan and take him off the market, sell one, release one, let
     *  one retire (short of gold first); and the Statistics page of a starter whose club has played a league game. */
    @Test
    public void contractAndRecord() {
        players();
        State.Club c = club();
        PlayerApi.Data d = PlayerApi.of(host.server).data(c);
        List<State.Player> fw = new java.util.ArrayList<State.Player>();
        for (int i = 0; i < 4; i++) fw.add(host.server.state.addPlayer(c, host.server.state.newMaster(0, 1, 2), 0));
        State.Player loaned = fw.get(0), sold = fw.get(1), released = fw.get(2), retiring = fw.get(3);
        released.currLevel = 3;
        retiring.master.age = 37;
        c.gold = 10;
        reload();
        // offered for loan, then taken off the market
        openCard(loaned);
        tapText("Contract");
        host.click(R.id.loan);
        host.click(R.id.okText);
        host.run(1000);
        assertEquals(1, loaned.rentalType);
        tapText("Contract");
        assertTrue(screen().contains("Loanable"));
        host.click(R.id.loan);
        host.click(R.id.okText);
        host.run(1000);
        assertEquals(0, loaned.rentalType);
        tapText("Contract");
        assertTrue(screen().contains("Loan player"));
        host.click(R.id.closeBox);
        // sold on the market for his price
        long money = c.money;
        openCard(sold);
        tapText("Contract");
        host.click(R.id.sellPlayer);
        host.click(R.id.okText);
        assertTrue(!c.players.contains(sold));
        assertTrue(c.money > money);
        waitText("Worth : / " + UtilityString.getNumberFormat(c.money - money));
        for (int i = 0; i < 50 && !host.dialogs().isEmpty(); i++) host.run(100);
        assertTrue(Host.findText(host.page(), sold.playerName) == null);
        // released: the 20 D boosters his levels took come back
        int boosters = d.boosters[0];
        openCard(released);
        tapText("Contract");
        host.click(R.id.releasePlayer);
        assertTrue(screen().contains("20 come back"));
        host.click(R.id.okText);
        host.run(1000);
        assertTrue(!c.players.contains(released));
        assertEquals(boosters + 20, d.boosters[0]);
        assertTrue(Host.findText(host.page(), released.playerName) == null);
        // a retiring player leaves at once for 20 gold: with 10 the gold shop is offered
        openCard(retiring);
        tapText("Contract");
        host.click(R.id.contract);
        host.click(R.id.okText);
        assertTrue(screen().contains("You do not have enough gold"));
        assertTrue(c.players.contains(retiring));
        tapText("Cancel");
        host.click(R.id.closeBox);
        c.gold = 50;
        reload();
        long honor = c.honor;
        boosters = d.boosters[1];
        openCard(retiring);
        tapText("Contract");
        host.click(R.id.contract);
        host.click(R.id.okText);
        host.run(1000);
        assertTrue(!c.players.contains(retiring));
        assertEquals(30, c.gold);
        assertEquals(honor + 20, c.honor);
        assertEquals(boosters + 1, d.boosters[1]);
        assertTrue(screen().contains("1 and ⓗ 20 come with his farewell."));
        tapText("OK");
        // the Statistics page: one league game played with him in the starting eleven
        State.Player starter = c.players.get(1);
        State.Game game = null;
        for (State.Game g : host.server.state.gamesOf(c.userno, host.server.state.leagues.get(c.leagueno))) {
            if (game == null && g.startdt >= starter.regdt) game = g;
        }
        game.homeGoal = 2;
        game.awayGoal = 1;
        openCard(starter);
        host.click(R.id.bottom2);
        host.run(1000);
        host.show();
        assertEquals("1", text(R.id.key1));
        assertEquals("1", text(R.id.keyTotal1));
        assertEquals(String.format("%.2f", starter.master.rate), text(R.id.key3));
        assertTrue(screen().contains("Appearance"));
    }

    /** The refusal a call gets from the stand-in. */
    String refused(String path, String... kv) {
        try {
            host.call(path, kv);
        } catch (AssertionError e) {
            return e.getMessage();
        }
        throw new AssertionError(path + " was not refused");
    }

    /** The rules the jobs rest on: one coach trains at a time, reports wait for their time, a bid must be readable and top the price. */
    @Test
    public void rules() throws Exception {
        host.mainScreen();
        State.Club c = club();
        PlayerApi api = PlayerApi.of(host.server);
        String key = host.authKey;
        List<PlayerApi.Staff> staff = api.data(c).staff;
        host.call("/club/staffStartTraining", "authKey", key, "staffno", String.valueOf(staff.get(1).staffno));
        assertTrue(refused("/club/staffStartTraining", "authKey", key, "staffno", String.valueOf(staff.get(2).staffno)).contains("Another coach"));
        assertTrue(refused("/club/getStaffTrainingResult", "authKey", key, "staffno", String.valueOf(staff.get(1).staffno)).contains("not finished"));
        PlayerApi.Staff scout = staff.get(6);
        host.call("/club/staffStartTraining", "authKey", key, "staffno", String.valueOf(scout.staffno));
        assertTrue(refused("/club/getStaffScoutingResult", "authKey", key, "staffno", String.valueOf(scout.staffno)).contains("not back"));
        // bids: the message must be the client's AES text; an open bid must top the price
        host.call("/market/listAuction", "authKey", key);
        PlayerApi.Auction a = api.auctions.get(0);
        c.money = 50000000L;
        String low = com.cytanor.common.AES256Cipher.AES_Encode("{\"auctionno\":" + a.auctionno + ",\"bidPrice\":" + a.bidPrice + ",\"blindYN\":\"N\"}", PlayerApi.BID_KEY);
        assertTrue(refused("/market/bidding", "authKey", key, "msg", java.net.URLEncoder.encode(low, "UTF-8")).contains("bid more"));
        String other = com.cytanor.common.AES256Cipher.AES_Encode("{\"auctionno\":" + a.auctionno + ",\"bidPrice\":99000000,\"blindYN\":\"N\"}", "ANOTHER_KEY_OF_THIRTY_TWO_BYTES!");
        assertTrue(refused("/market/bidding", "authKey", key, "msg", java.net.URLEncoder.encode(other, "UTF-8")).contains("could not be read"));
        assertEquals(0, a.myBid);
        assertEquals(50000000L, c.money);
        // the squad's contract sort: ascending puts the shortest contract first, descending the longest
        java.util.ArrayList<com.cytanor.network.server_query.SERVER_DATA> rows = new java.util.ArrayList<com.cytanor.network.server_query.SERVER_DATA>();
        for (String left : new String[] {"2", "1", "3"}) {
            rows.add(new com.cytanor.network.server_query.SERVER_DATA());
            rows.get(rows.size() - 1).mapData.put("leftContract", left);
        }
        java.util.Collections.sort(rows, com.cytanor.common.UtilityCytaNor.comparatorContractAsc);
        assertEquals(1, rows.get(0).getInt("leftContract"));
        java.util.Collections.sort(rows, com.cytanor.common.UtilityCytaNor.comparatorContractDesc);
        assertEquals(3, rows.get(0).getInt("leftContract"));
    }
}
