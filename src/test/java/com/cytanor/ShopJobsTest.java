/*
 * Drives shop purchases from the main screen and checks what each one credits on the server.
 * home() reaches the main screen and keeps the server-side user record in user. shopEntry opens
 * the shop dialog from the bottom menu and taps a row, and text reads the visible labels. A
 * purchase is paid only when IabHelper.markNextPurchasePaidForTest is called before buy_ok.
 * ShopDataManager's isComplete, productId and receipt record the last purchase, and the tests
 * check them to show that each purchase is credited once, including when its receipt is resent at
 * start-up.
 */
package com.cytanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billing.IabHelper;
import com.cytanor.common.ShopDataManager;

import host.Host;
import host.SettingsApi;
import host.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Shop jobs (gold, packages) from the main screen's bottom menu, through the billing stand-in
 * (which answers unpaid unless the test pays) and the game-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
    Host host;
    /**
     * Set only by home(), so each test must call home() before reading gold, gifts or players.
     */
    State.User user;

    @Before
    public void setUp() {
        host = new Host(null);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    void home() {
        host.mainScreen();
        user = host.user();
        // Closes at most three start-up popups, stopping early once none remain; the cap keeps the
        // loop finite if a close tap leaves its dialog open.
        for (int i = 0; i < 3 && !host.dialogs().isEmpty(); i++) host.click(R.id.close);
    }

    /** Opens the shop from the bottom menu's first item and taps the entry at position. */
    ListView shopEntry(int position) {
        ((ViewGroup) host.view(R.id.bottomMenu)).getChildAt(0).performClick();
        host.run(300);
        java.util.List<Dialog> ds = host.dialogs();
        // The shop is taken to be the last dialog in the list, the one opened most recently.
        ListView list = ((AlertDialog) ds.get(ds.size() - 1)).getListView();
        // getChildAt takes a visible child index, so the row at position must be on screen; the
        // same number is passed as position and id.
        list.performItemClick(list.getChildAt(position), position, position);
        host.run(500);
        return list;
    }

    String text(int id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** the shop lists its items with prices; an unpaid purchase credits nothing, a paid one the first-purchase x5 gold, once. */
    @Test
    public void buyGold() {
        home();
        ((ViewGroup) host.view(R.id.bottomMenu)).getChildAt(0).performClick();
        host.run(300);
        // Each shop row shows the item name followed by its price in parentheses, so "30G ("
        // matches the row and not just the word.
        assertTrue(host.screen(), host.screen().contains("30G (") && host.screen().contains("1000G (") && host.screen().contains("StarterPack_300 ("));
        host.dialogs().get(host.dialogs().size() - 1).dismiss();
        host.run(100);

        int gold = user.club.gold;
        shopEntry(0);
        // First purchase of the 30G item carries the x5 offer: 30 × 5 = 150 event gold.
        assertEquals("x5", text(R.id.goldRatio));
        assertEquals("150", text(R.id.item_event_gold_value));
        String price = text(R.id.item_price_0);
        assertTrue(price, price.length() > 0);
        host.click(R.id.buy_ok);
        host.run(500);
        assertTrue(host.screen(), host.screen().contains("No payment was taken."));
        host.click(R.id.singleOKText);
        assertEquals(gold, user.club.gold);
        // After an unpaid attempt isComplete stays "Y", so no receipt is left waiting to be
        // resent.
        assertEquals("Y", ShopDataManager.getShopData("isComplete"));

        IabHelper.markNextPurchasePaidForTest();
        shopEntry(0);
        host.click(R.id.buy_ok);
        host.run(1000);
        // The paid purchase raises gold by 150 (30 × 5) and vipTotalGold from 0 to 150.
        assertEquals(gold + 150, user.club.gold);
        assertEquals(150, user.vipTotalGold);
        assertEquals("Y", ShopDataManager.getShopData("isComplete"));
        assertEquals("Gold5Times_Once_30", ShopDataManager.getShopData("productId"));
        assertTrue(host.screen(), host.screen().contains(String.valueOf(gold + 150)));
        // the first-purchase offer is gone: 30G is sold plain
        shopEntry(0);
        assertEquals("30", text(R.id.item_gold_value));
        assertTrue(host.screen(), host.screen().contains("Gold for scouting, training and the shop."));
        host.click(R.id.buy_cancel);

        // the receipt of a purchase whose confirmation was cut off is sent again at the next start: credited once only
        ShopDataManager.updateShopData("N", "Gold5Times_Once_30", ShopDataManager.getShopData("receipt"));
        user.club.gold = 0;
        // finishing every activity and relaunching from ActivityIntro acts as a fresh app start,
        // which is when an incomplete receipt is resent.
        host.finishAll();
        host.launch(ActivityIntro.class);
        host.runUntil(ActivityGameScreen.class, 30000);
        host.run(1500);
        assertEquals("Y", ShopDataManager.getShopData("isComplete"));
        // isComplete is "Y" again but gold is still 0: the receipt was resent, yet the server did
        // not credit it a second time.
        assertEquals(0, user.club.gold);

        // short of gold for a squad slot: the shortfall popup's "buy gold" opens the shop
        for (Dialog d : host.dialogs()) d.dismiss();
        ((ViewGroup) host.view(R.id.bottomMenu)).getChildAt(3).performClick();
        host.run(1500);
        host.click(R.id.tap_here_box);
        host.click(R.id.okText);
        assertTrue(host.screen(), host.screen().contains("DialogFragmentShortMoneyGold"));
        host.click(R.id.okBuyGold);
        host.run(500);
        assertTrue(host.screen(), host.screen().contains("30G (") && host.screen().contains("1000G ("));
    }

    /**
     * the starter pack and the monthly class-player pack show their contents; a paid starter pack puts balls and
     * boosters in the gift box and leaves the shop; a paid class-6 pack brings one of its listed players into the squad.
     */
    @Test
    public void buyPackages() {
        home();
        shopEntry(6);
        assertEquals("StarterPack_100", text(R.id.packageName));
        assertEquals("x30", text(R.id.ballCount));
        int gifts = user.gifts.size();
        IabHelper.markNextPurchasePaidForTest();
        host.click(R.id.buy_ok);
        host.run(1000);
        // The starter pack delivers two gift entries, boosters first and then balls, in the order
        // checked below.
        assertEquals(gifts + 2, user.gifts.size());
        assertEquals("Starter pack: boosters", user.gifts.get(0).message);
        assertEquals("Starter pack: balls", user.gifts.get(1).message);

        // the bought starter pack is no longer offered: entry 8 is now the class-6 pack
        ListView shop = shopEntry(8);
        host.run(500);
        // Entry 6 held StarterPack_100 before it was bought; it now holds StarterPack_300, so
        // later entries have moved up and entry 8 is the class-6 pack.
        assertTrue(shop.getItemAtPosition(6).toString().startsWith("StarterPack_300 ("));
        String screen = host.screen();
        assertTrue(screen, screen.contains("One of these class 6 players joins your club."));
        java.util.List<String> listed = java.util.Arrays.asList(text(R.id.playerName0), text(R.id.playerName1), text(R.id.playerName2));
        assertTrue(listed.get(0).length() > 0);
        assertTrue(screen, screen.contains("BUY (3/3)"));
        // every 20th player card opened shows an ad popup, whose OK opens its shop entry (here 100G)
        SettingsApi.of(host.server.state).popups.remove(1);
        ((GlobalApplication) host.top().getApplication()).playerPopCount = 19;
        host.click(R.id.playerPic0);
        host.run(1000);
        assertTrue(host.screen(), host.screen().contains("DialogFragmentBuyEvent"));
        host.click(R.id.btnOk);
        host.run(500);
        assertTrue(host.screen(), host.screen().contains("DialogFragmentShopBuyGold"));
        assertEquals("550", text(R.id.item_event_gold_value));
        // Cancelling the gold dialog returns to the class-6 pack dialog, whose buy_ok is tapped
        // next without a payment mark.
        host.click(R.id.buy_cancel);

        int players = user.club.players.size();
        gifts = user.gifts.size();
        host.click(R.id.buy_ok);
        host.run(500);
        assertTrue(host.screen(), host.screen().contains("No payment was taken."));
        host.click(R.id.singleOKText);
        // Counts are taken just before the unpaid attempt, so an unchanged gift count shows that
        // nothing was delivered.
        assertEquals(gifts, user.gifts.size());

        IabHelper.markNextPurchasePaidForTest();
        shopEntry(8);
        host.click(R.id.buy_ok);
        host.run(1000);
        host.click(R.id.giftBox);
        // The paid pack arrives as a gift: it is received from the first gift row and then signed
        // before the player joins the squad.
        host.row(R.id.listViewGift, 0, R.id.textGiftReceive).performClick();
        host.runUntilShown(R.id.textSign, 5000);
        host.click(R.id.textSign);
        host.run(3000);
        assertEquals(players + 1, user.club.players.size());
        // The new player is appended at index players and must be one of the three names listed on
        // the pack.
        assertTrue(listed.contains(user.club.players.get(players).master.playerName));
        host.click(R.id.actionBarBack);
        shopEntry(8);
        // One class-6 pack has been bought, so the buy counter has dropped from 3/3 to 2/3.
        assertTrue(host.screen(), host.screen().contains("BUY (2/3)"));
    }
}
