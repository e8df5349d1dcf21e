// Stand-in for the game's server: the endpoints of the home page's boxes: the club
// comparison before a match, the free rewarded video, the VIP guide, and the rewards of the growth
// and daily gold packages. Each reads its params, changes the State and returns what its client reads.
package host;

import host.GameServer.Fail;
import host.GameServer.Req;
import host.State.Club;
import host.State.Player;
import host.State.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each handler refuses a bad request by throwing Fail with REFUSED before it changes anything,
 * then changes the user's or club's counters in the shared State and returns a map built with
 * Json.obj; register binds each one to the path the app calls.
 */
final class HomeApi {

    private HomeApi() {
    }

    /** Free rewarded videos a day, and the wait after each one. */
    static final int MAX_DAILY_AD = 10;
    static final long AD_COOLDOWN = 60 * 60 * 1000L;
    /** Gold of the growth package's reward at club levels 10, 20 ... 60. */
    static final int[] LEVELUP_GOLD = {100, 150, 200, 250, 300, 500};
    /** The daily gold package: its days, and what each day's claim gives. */
    static final int DAILY_PACKAGE_DAYS = 30, DAILY_PACKAGE_GOLD = 15;
    static final long DAILY_PACKAGE_MONEY = 10000000L;
    /** Gold to reach each VIP level (the client's Define.VIP_GRADE_GOLD), levels 1-7. */
    static final int[] VIP_GOLD = {0, 0, 3000, 5000, 10000, 20000, 30000, 50000};

    static void register(GameServer s) {
        s.route("/game/compareClub", HomeApi::compareClub);
        s.route("/ad/adDaily", HomeApi::adDaily);
        s.route("/club/vipGuide", HomeApi::vipGuide);
        s.route("/ad/levelupReward", HomeApi::levelupReward);
        s.route("/ad/dailyPackageReward", HomeApi::dailyPackageReward);
    }

    // ---- before a match ---------------------------------------------------------------------------
    /** The two clubs' starters compared (lineup A for the competitions, lineup B otherwise); in a ranked match also the other's rank and points. */
    static Map<String, Object> compareClub(Req r) {
        State s = r.state;
        Club own = r.club();
        Club other = s.clubs.get(r.num("otherUserno"));
        if (other == null) throw new Fail(GameServer.REFUSED, "This club does not exist.");
        int leagueType = r.num("leagueType", 0);
        boolean lineupA = leagueType >= 0 && leagueType <= 4;
        Map<String, Object> m = Json.obj("myValue", values(own, lineupA), "otherValue", values(other, lineupA));
        InstantApi ranked = InstantApi.of(s);
        if (leagueType == InstantApi.PVP && ranked != null) {
            m.put("otherClub", Json.obj("pvpRanking", ranked.ranking().indexOf(other) + 1, "pvpPoint", ranked.record(other)[3]));
        }
        return m;
    }

    /** Averages of the starters: overall, and attack, technique, mental, physical, defence from their skill groups. */
    static Map<String, Object> values(Club c, boolean lineupA) {
        int[] f = lineupA ? c.formationA : c.formationB;
        String[] names = {"attack", "technique", "mental", "physical", "defence"};
        int[] sums = new int[names.length];
        int overall = 0, n = 0;
        for (int i = 0; i < 30; i++) {
            Player p = f[i] > 0 ? c.player(f[i]) : null;
            if (p == null) continue;
            n++;
            overall += p.master.skillOverall();
            for (int g = 0; g < names.length; g++) {
                for (int k = 0; k < 4; k++) sums[g] += p.master.skills[g * 4 + k];
            }
        }
        Map<String, Object> m = Json.obj("overall", n == 0 ? 0 : overall / n);
        for (int g = 0; g < names.length; g++) m.put(names[g], n == 0 ? 0 : sums[g] / (n * 4));
        return m;
    }

    // ---- free rewarded video ------------------------------------------------------------------------
    static boolean sameDay(State s, long time) {
        return time > 0 && ClubApi.today(s) == (time + java.util.TimeZone.getDefault().getOffset(time)) / ClubApi.DAY;
    }

    static int adCountToday(State s, User u) {
        return sameDay(s, u.dailyAdBasedt) ? u.dailyAdCount : 0;
    }

    /** A watched video's reward: money after odd-numbered videos of the day, gold after even ones. */
    static Map<String, Object> adDaily(Req r) {
        State s = r.state;
        User u = r.user();
        Club c = r.club();
        int count = adCountToday(s, u);
        if (count >= MAX_DAILY_AD) throw new Fail(GameServer.REFUSED, "You have watched every free video for today.");
        long wait = u.dailyAdBasedt + AD_COOLDOWN - s.now();
        if (count > 0 && wait > 0) {
            throw new Fail(GameServer.REFUSED, "The next free video is ready in " + (wait / 60000 + 1) + " minutes.");
        }
        u.dailyAdCount = count + 1;
        u.dailyAdBasedt = s.now();
        int giftType, amount;
        if (u.dailyAdCount % 2 == 1) {
            giftType = 1;
            amount = 100000;
            c.money += amount;
        } else {
            giftType = 2;
            amount = 3;
            c.gold += amount;
        }
        return Json.obj("currMoney", c.money, "currGold", c.gold, "amount", amount, "giftType", giftType,
                "giftSubType", 0, "packageInfo", s.packageInfo(u));
    }

    // ---- VIP ------------------------------------------------------------------------------------------
    /** The VIP levels with the gold each needs and what it gives, and the gold the user has bought. */
    static Map<String, Object> vipGuide(Req r) {
        User u = r.user();
        List<Object> list = new ArrayList<Object>();
        for (int level = 1; level < VIP_GOLD.length; level++) {
            list.add(Json.obj("vipLevel", level, "vipLevelGold", VIP_GOLD[level], "vipSponsorLevel", level,
                    "vipScouterLevel", level >= 3 ? level - 2 : 0, "vipScouterSlot", level >= 5 ? 1 : 0,
                    "vipBonusGold", 5 * level, "vipPlayerSlot", level >= 2 ? 30 + 2 * level : 0));
        }
        return Json.obj("vipTotalGold", u.vipTotalGold, "vipClassList", list);
    }

    // ---- packages ---------------------------------------------------------------------------------------
    /** The growth package's gold for a reached club level (10, 20 ... 60), once. */
    static Map<String, Object> levelupReward(Req r) {
        State s = r.state;
        User u = r.user();
        Club c = r.club();
        int level = r.num("level");
        if (!u.levelupPackage) throw new Fail(GameServer.REFUSED, "Buy the growth package first.");
        if (level % 10 != 0 || level < 10 || level > 60) throw new Fail(GameServer.REFUSED, "There is no reward for this level.");
        if (c.clubLevel < level) throw new Fail(GameServer.REFUSED, "Your club has not reached level " + level + " yet.");
        if (!u.levelupRewards.add(level)) throw new Fail(GameServer.REFUSED, "You have already received this reward.");
        c.gold += LEVELUP_GOLD[level / 10 - 1];
        return Json.obj("currMoney", c.money, "currGold", c.gold, "packageInfo", s.packageInfo(u));
    }

    static boolean dailyPackageActive(State s, User u) {
        return s.now() < u.dailyPackageEnddt;
    }

    static boolean dailyPackageOwed(State s, User u) {
        return dailyPackageActive(s, u) && !sameDay(s, u.dailyPackageBasedt);
    }

    /** Today's gold and money of the daily gold package, once a day while it lasts. */
    static Map<String, Object> dailyPackageReward(Req r) {
        State s = r.state;
        User u = r.user();
        Club c = r.club();
        if (!dailyPackageActive(s, u)) throw new Fail(GameServer.REFUSED, "Buy the daily gold package first.");
        if (!dailyPackageOwed(s, u)) throw new Fail(GameServer.REFUSED, "You have already received today's reward.");
        u.dailyPackageBasedt = s.now();
        c.gold += DAILY_PACKAGE_GOLD;
        c.money += DAILY_PACKAGE_MONEY;
        return Json.obj("currMoney", c.money, "currGold", c.gold, "packageInfo", s.packageInfo(u));
    }
}
