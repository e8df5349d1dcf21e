// Stand-in for the game's server: the endpoints of the settings page and the shop:
// linking a guest to a Facebook or Google account, coupons, gold and packages bought through the store
// (checked against the receipt, each order credited once), the package players and ad popups, and the
// web pages of the help screens (help, data center, forum, contact us, game guide) at the server's root.
// Each reads its params, changes the State (or this class's per-user records) and returns the resultData
// its client readers use. Club rest (/club/reqSleep, /club/reqSleepCancel) is ClubApi's.
package host;

import host.GameServer.Fail;
import host.GameServer.Req;
import host.State.Club;
import host.State.User;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class SettingsApi {

    /** A coupon: what its gift holds (State.Gift types: 0 balls, 1 money, 2 gold, 7 honor). */
    public static class Coupon {
        public int giftType;
        public long amount;
        public String message = "";
        /** Usernos that used it (each user once). */
        public final Set<Integer> usedBy = new LinkedHashSet<Integer>();
    }

    /** What this class keeps of one user beyond State.User. */
    public static class Shop {
        /** Gold sizes (30, 50, ...) whose first-purchase x5 offer was bought. */
        public final Set<Integer> onceBought = new LinkedHashSet<Integer>();
        /** Gold sizes whose monthly x3 offer was bought, by the month (year * 12 + month) it was bought in. */
        public final Map<Integer, Integer> monthlyBought = new LinkedHashMap<Integer, Integer>();
        public boolean starterPack100, starterPack300;
        /** Monthly class-player packs (5, 6, 7) bought this month, and when last. */
        public final int[] classPlayerCount = new int[8];
        public final long[] classPlayerBasedt = new long[8];
    }

    /** Gold of each size (the shop popup's values). */
    static final Map<Integer, Integer> GOLD = new LinkedHashMap<Integer, Integer>();
    static {
        GOLD.put(30, 30);
        GOLD.put(50, 52);
        GOLD.put(100, 110);
        GOLD.put(300, 340);
        GOLD.put(500, 580);
        GOLD.put(1000, 1200);
    }

    public final Map<String, Coupon> coupons = new LinkedHashMap<String, Coupon>();
    public final Map<Integer, Shop> shops = new LinkedHashMap<Integer, Shop>();
    /** Store orders already credited (transactionId), so a retried receipt credits nothing again. */
    public final Set<String> orders = new LinkedHashSet<String>();
    /** The ad popups (/ad/listPopup): the shop entry each opens and its image. */
    public final List<Map<String, Object>> popups = new ArrayList<Map<String, Object>>();

    private static final Map<State, SettingsApi> BY_STATE = new WeakHashMap<State, SettingsApi>();

    /** This class's records of a server's state. */
    public static synchronized SettingsApi of(State s) {
        SettingsApi a = BY_STATE.get(s);
        if (a == null) {
            a = new SettingsApi();
            a.coupon("WELCOME2017", 2, 20, "Coupon gift: 20 gold");
            a.coupon("KICKOFF", 1, 500000, "Coupon gift: 500,000 money");
            a.coupon("BALLBAG", 0, 5, "Coupon gift: 5 balls");
            a.popups.add(Json.obj("action", 3, "image", s.webUrl + "/images/ad/gold100.png"));
            a.popups.add(Json.obj("action", 7, "image", s.webUrl + "/images/ad/starter100.png"));
            BY_STATE.put(s, a);
        }
        return a;
    }

    public Coupon coupon(String code, int giftType, long amount, String message) {
        Coupon c = new Coupon();
        c.giftType = giftType;
        c.amount = amount;
        c.message = message;
        coupons.put(code, c);
        return c;
    }

    public Shop shop(User u) {
        Shop sh = shops.get(u.userno);
        if (sh == null) {
            sh = new Shop();
            shops.put(u.userno, sh);
        }
        return sh;
    }

    static void register(GameServer s) {
        s.route("/club/connectFacebook", SettingsApi::connect);
        s.route("/ad/useCoupon", SettingsApi::useCoupon);
        s.route("/club/buyGold", SettingsApi::buyGold);
        s.route("/ad/listPopup", r -> Json.obj("data", of(r.state).popups));
        s.route("/ad/listPackagePlayers", SettingsApi::listPackagePlayers);
        s.page("/", SettingsApi::webPage);
    }

    // ---- account linking ------------------------------------------------------------------------------
    /**
     * Links the session's guest to a Facebook (loginType 1) or Google (2) id. With update 0 an id another
     * user holds is not taken: its fbUid comes back for the client to ask; update 1 moves it to this user.
     */
    static Map<String, Object> connect(Req r) {
        State s = r.state;
        User u = r.user();
        int type = r.num("loginType");
        String uid = r.str("fbUid", "");
        if (type != 1 && type != 2) throw new Fail(GameServer.REFUSED, "Unknown account type.");
        if (uid.isEmpty()) throw new Fail(GameServer.REFUSED, "No account id was sent.");
        if (u.loginType != 0) throw new Fail(GameServer.REFUSED, "This club is already linked to an account.");
        String identity = type + ":" + uid;
        User owner = s.usersByLoginKey.get(identity);
        if (owner != null && owner != u && r.num("update", 0) == 0) return Json.obj("fbUid", uid);
        if (owner != null && owner != u) {
            owner.snsId = "";
            s.usersByLoginKey.remove(identity);
        }
        u.loginType = type;
        u.snsId = uid;
        u.snsName = r.str("fbUsername", "");
        s.usersByLoginKey.put(identity, u);
        return Json.obj("fbUid", "");
    }

    // ---- coupons ---------------------------------------------------------------------------------------
    /** A valid coupon, once per user, puts its gift in the gift box. */
    static Map<String, Object> useCoupon(Req r) {
        State s = r.state;
        User u = r.user();
        Coupon c = of(s).coupons.get(r.str("couponno", "").trim().toUpperCase());
        if (c == null) throw new Fail(GameServer.REFUSED, "This coupon number is not valid.");
        if (!c.usedBy.add(u.userno)) throw new Fail(GameServer.REFUSED, "This coupon has already been used.");
        s.addGift(u, c.giftType, 0, c.amount, c.message);
        return null;
    }

    // ---- store purchases -------------------------------------------------------------------------------
    static int month(State s, long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
    }

    /**
     * Credits a store purchase: its receipt (the store's purchase JSON) must name the productId and the
     * transactionId; an order already credited is answered again without crediting it twice.
     */
    static Map<String, Object> buyGold(Req r) {
        State s = r.state;
        User u = r.user();
        Club c = r.club();
        String productId = r.str("productId", ""), orderId = r.str("transactionId", "");
        String receipt = r.str("receipt", "");
        JSONObject json;
        try {
            json = new JSONObject(receipt.startsWith("{") ? receipt : java.net.URLDecoder.decode(receipt, "UTF-8"));
        } catch (Exception e) {
            throw new Fail(GameServer.REFUSED, "The purchase receipt could not be read.");
        }
        if (!productId.equals(json.optString("productId")) || !orderId.equals(json.optString("orderId")) || json.optInt("purchaseState", -1) != 0)
            throw new Fail(GameServer.REFUSED, "The purchase receipt does not match this purchase.");
        SettingsApi a = of(s);
        if (a.orders.add(orderId)) credit(s, a.shop(u), u, c, productId);
        return Json.obj("currMoney", c.money, "currGold", c.gold, "vipLevel", u.vipLevel, "packageInfo", s.packageInfo(u));
    }

    static void credit(State s, Shop sh, User u, Club c, String pid) {
        int gold = 0;
        if (pid.matches("\\d+G")) {
            int size = Integer.parseInt(pid.substring(0, pid.length() - 1));
            gold = (int) (gold(size) * (1.0f + u.vipLevel * 0.05f));
        } else if (pid.startsWith("Gold5Times_Once_")) {
            int size = Integer.parseInt(pid.substring(16));
            if (!sh.onceBought.add(size)) throw new Fail(GameServer.REFUSED, "The first-purchase offer was bought already.");
            gold = gold(size) * 5;
        } else if (pid.startsWith("Gold3Times_Monthly_")) {
            int size = Integer.parseInt(pid.substring(19));
            Integer m = sh.monthlyBought.get(size);
            if (m != null && m == month(s, s.now())) throw new Fail(GameServer.REFUSED, "This month's offer was bought already.");
            sh.monthlyBought.put(size, month(s, s.now()));
            gold = gold(size) * 3;
        } else if (pid.equals("StarterPack_100") || pid.equals("StarterPack_300")) {
            boolean big = pid.endsWith("300");
            if (big ? sh.starterPack300 : sh.starterPack100) throw new Fail(GameServer.REFUSED, "The starter pack was bought already.");
            if (big) sh.starterPack300 = true; else sh.starterPack100 = true;
            s.addGift(u, 0, 0, big ? 100 : 30, "Starter pack: balls");
            s.addGift(u, 3, 0, big ? 50 : 15, "Starter pack: boosters");
        } else if (pid.matches("ClassPlayer_[567]")) {
            int cls = pid.charAt(pid.length() - 1) - '0';
            if (month(s, sh.classPlayerBasedt[cls]) != month(s, s.now())) sh.classPlayerCount[cls] = 0;
            if (sh.classPlayerCount[cls] >= 3) throw new Fail(GameServer.REFUSED, "This month's packs are sold out.");
            sh.classPlayerCount[cls]++;
            sh.classPlayerBasedt[cls] = s.now();
            List<State.Master> listed = packagePlayers(s, cls);
            SideApi.of(s).addPlayerGift(s, u, 4, cls, listed.get(s.random.nextInt(listed.size())), "Class " + cls + " player pack");
        } else if (pid.equals("LevelupPackage")) {
            u.levelupPackage = true;
        } else if (pid.equals("DailyPackage")) {
            u.dailyPackageEnddt = Math.max(u.dailyPackageEnddt, s.now()) + 30L * 24 * 60 * 60 * 1000;
        } else {
            throw new Fail(GameServer.REFUSED, "Unknown product.");
        }
        c.gold += gold;
        u.vipTotalGold += gold;
        for (int level = HomeApi.VIP_GOLD.length - 1; level > u.vipLevel; level--) {
            if (u.vipTotalGold > 0 && u.vipTotalGold >= HomeApi.VIP_GOLD[level]) {
                u.vipLevel = level;
                break;
            }
        }
    }

    static int gold(int size) {
        Integer g = GOLD.get(size);
        if (g == null) throw new Fail(GameServer.REFUSED, "Unknown product.");
        return g;
    }

    /** The shop's part of PACKAGE_INFO (State.packageInfo) and the starter-pack flags of /club/getPurchaseStatus. */
    public static Map<String, Object> packageFlags(State s, User u) {
        Shop sh = of(s).shop(u);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int size : GOLD.keySet()) {
            m.put("gold5TimesOnce" + size + "gYN", sh.onceBought.contains(size) ? "Y" : "N");
            Integer month = sh.monthlyBought.get(size);
            if (size >= 100) m.put("gold3TimesMonthly" + size + "gYN", month != null && month == month(s, s.now()) ? "Y" : "N");
        }
        for (int cls = 5; cls <= 7; cls++) {
            boolean thisMonth = month(s, sh.classPlayerBasedt[cls]) == month(s, s.now());
            m.put("classPlayer" + cls + "Count", thisMonth ? sh.classPlayerCount[cls] : 0);
            m.put("classPlayer" + cls + "Basedt", sh.classPlayerBasedt[cls]);
        }
        m.put("starterPack_100YN", sh.starterPack100 ? "Y" : "N");
        m.put("starterPack_300YN", sh.starterPack300 ? "Y" : "N");
        return m;
    }

    /** The three players a monthly class-player pack may hold: the first three masters of that class (cost), made while fewer are known. */
    static List<State.Master> packagePlayers(State s, int type) {
        List<State.Master> l = new ArrayList<State.Master>();
        for (State.Master m : s.masters.values()) if (m.cost == type && l.size() < 3) l.add(m);
        while (l.size() < 3) l.add(s.newMaster(0, new int[]{1, 7, 13}[l.size()], type));
        return l;
    }

    /** The players of packagePlayers, for the pack's popup. */
    static Map<String, Object> listPackagePlayers(Req r) {
        State s = r.state;
        r.user();
        int type = r.num("packageType");
        if (type < 5 || type > 7) throw new Fail(GameServer.REFUSED, "Unknown package.");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (State.Master m : packagePlayers(s, type)) {
            list.add(Json.obj("playerMasterno", m.playerMasterno, "playerName", m.playerName, "playerPic", m.playerPic));
        }
        return Json.obj("listPlayers", list);
    }

    // ---- web pages ------------------------------------------------------------------------------------
    /** The site's pages the help screens show: help, data center, contact us (with the club name), game guide and forums. */
    static String webPage(Req r) {
        String id = r.str("page_id", ""), forum = r.str("forum", "");
        String title, body;
        if (id.equals("122")) {
            title = "Help and support";
            body = "Questions about leagues, lineups, players and the shop, answered.";
        } else if (id.equals("19094")) {
            title = "Data Center";
            body = r.state.leagues.size() + " leagues and " + r.state.clubs.size() + " clubs are playing.";
        } else if (id.equals("124")) {
            title = "Contact Us";
            body = "Write to us about your club " + r.str("clubname", "").replace("&", "&amp;").replace("<", "&lt;") + ".";
        } else if (id.equals("120")) {
            title = "Game guide";
            body = "How to found a club, set a lineup and climb the divisions.";
        } else if (!forum.isEmpty()) {
            title = "Forum: " + forum;
            body = "Managers talk tactics and transfers here.";
        } else {
            title = "Football manager";
            body = "The game's site.";
        }
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + body + "</p></body></html>";
    }
}
