// Stand-in for the game's server: club management (finances, facilities, hiring staff and
// opening scout slots, sponsors) and the instant matches (ranked match, challenge league, my
// tournament, match balls). Facilities are staff rows of PlayerApi (types 100-105, staffCategory 3), so
// the shared /club/staffReduceUpgradeTime speeds them up too; sponsors (staffCategory 4) are kept here.
// Upgrades run on the server clock (State.now()). Ranked seasons close when their time is up: the ranking
// goes to the hall of fame and each club's reward waits to be claimed.
package host;

import host.GameServer.Fail;
import host.GameServer.Req;
import host.PlayerApi.Data;
import host.PlayerApi.Staff;
import host.State.Club;
import host.State.Game;
import host.State.Player;
import host.State.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class InstantApi {

    static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    public static final int ARENA = 100, YOUTH_CENTER = 105, LOCKED_SLOT = 51, OPEN_SLOT = 52;
    public static final int SPONSOR = 200, GOLD_SPONSOR = 500, SPONSOR_AD = 600, BROADCAST = 999;
    public static final int CHALLENGE = 99, PVP = 100, MY_TOURNAMENT = 102;
    static final String[] FACILITY = {"Arena", "Training Center", "Club Office", "Medical Center", "Laboratory", "Youth Academy"};

    private static final Map<State, InstantApi> BY_STATE = Collections.synchronizedMap(new WeakHashMap<State, InstantApi>());

    public static InstantApi of(GameServer s) {
        return BY_STATE.get(s.state);
    }

    static InstantApi of(State s) {
        return BY_STATE.get(s);
    }

    // ---- model ------------------------------------------------------------------------------------------
    public static class Sponsor {
        public int staffMasterno, staffType;
        public String staffName, staffDetail = "";
        public long sponsorMoney;
        public int sponsorGold;
        public boolean signed, daily;
        /** The day (daily sponsors) or the login (the others) last paid for. */
        public long paid;
    }

    public static class Tournament {
        /** 0 none (can start), 1 running, 2 ended. */
        public int status, level, roundno;
        /** Games of each round (0 = round of 32 ... 4 = final). */
        public final List<List<Game>> rounds = new ArrayList<List<Game>>();
        /** The user lost this game and may retry it (a fresh game of the same pairing). */
        public Game retry;
        public int todayCount;
        public long todayBasedt;
        public long rewardMoney, rewardHonor;
    }

    /** What a club has here. */
    public static class ClubData {
        public final List<Sponsor> sponsors = new ArrayList<Sponsor>();
        public int scouterSlotGold = 20, sponsorAds, challengeAds;
        public long sponsorAdBasedt, challengeAdBasedt;
        /** The staff a hired one replaced, by staffno; back when the contract ends. */
        public final Map<Integer, Staff> prev = new LinkedHashMap<Integer, Staff>();
        /** Challenge games by round (the latest last). */
        public final Map<Integer, List<Game>> challenge = new LinkedHashMap<Integer, List<Game>>();
        public final Tournament tournament = new Tournament();
        /** A ranked reward waiting to be claimed: amount and gift type (1 money, 2 gold). */
        public long pvpReward;
        public int pvpGiftType;
        boolean made;
    }

    /** A closed ranked season: its top clubs. */
    public static class Season {
        public int year, season;
        public final List<Map<String, Object>> top = new ArrayList<Map<String, Object>>();
    }

    final State s;
    final PlayerApi pa;
    public final Map<Integer, ClubData> data = new LinkedHashMap<Integer, ClubData>();
    public long seasonStart, seasonEnd, seasonMillis = 7 * DAY;
    public int year = 2026, season = 1;
    public final List<Season> seasons = new ArrayList<Season>();
    public int challengeRounds = 10, retryGold = 5;

    InstantApi(State s, PlayerApi pa) {
        this.s = s;
        this.pa = pa;
    }

    static void register(GameServer gs) {
        InstantApi a = new InstantApi(gs.state, PlayerApi.of(gs));
        BY_STATE.put(gs.state, a);
        gs.route("/club/currentFinancial", a::currentFinancial);
        gs.route("/club/staffStartUpgrading", a::staffStartUpgrading);
        gs.route("/club/getStaffUpgradeResult", a::getStaffUpgradeResult);
        gs.route("/club/listStaffMasterForReplace", a::listStaffMasterForReplace);
        gs.route("/club/staffAddOrChange", a::staffAddOrChange);
        gs.route("/club/addScouterSlot", a::addScouterSlot);
        gs.route("/club/sponsorSigning", a::sponsorSigning);
        gs.route("/game/pvpInfoV2", a::pvpInfo);
        gs.route("/game/rewardPvp", a::rewardPvp);
        gs.route("/game/pvpRewardTableV2", r -> {
            r.user();
            return Json.obj("rewardTable", a.rewardTable());
        });
        gs.route("/pvp/listPvpHistory", r -> Json.obj("pvpHistoryList", a.history(r)));
        gs.route("/ranking/trophy/listHistory", r -> {
            r.user();
            return Json.obj("listRanking", a.history(r));
        });
        gs.route("/game/listChallengeLeague", a::listChallengeLeague);
        gs.route("/ad/adDailyChallengeLeague", a::adDailyChallengeLeague);
        gs.route("/game/createChallengeGame", a::createChallengeGame);
        gs.route("/mytournament/myTournamentInfo", a::myTournamentInfo);
        gs.route("/mytournament/recommendTeam", a::recommendTeam);
        gs.route("/mytournament/makeMyTournament", a::makeMyTournament);
        gs.route("/mytournament/listMyTournament", r -> a.tournamentList(r.club(), r.num("roundno")));
        gs.route("/mytournament/finishMyTournamentGame", a::finishMyTournamentGame);
        gs.route("/friend/buyBall", a::buyBall);
    }

    static Fail refuse(String message) {
        return new Fail(GameServer.REFUSED, message);
    }

    boolean sameDay(long t) {
        return t / DAY == s.now() / DAY;
    }

    /** The club's data, with its facilities, locked scout slots and sponsors made on first use. */
    public ClubData data(Club c) {
        ClubData cd = data.get(c.userno);
        if (cd == null) {
            cd = new ClubData();
            data.put(c.userno, cd);
        }
        if (!cd.made) {
            cd.made = true;
            Data d = pa.data(c);
            for (int t = ARENA; t <= YOUTH_CENTER; t++) {
                Staff st = pa.staff(d, t, 1);
                facility(st);
            }
            for (int i = 0; i < 2; i++) {
                Staff st = pa.staff(d, LOCKED_SLOT, 0);
                st.staffName = "";
            }
            String[][] sp = {{"200", "Harbour Bank", "150000", "0", "Y"}, {"200", "Northwind Motors", "600000", "0", "N"},
                    {"500", "Goldcrest Energy", "0", "3", "Y"}, {"600", "Daily video", "20000", "0", "N"},
                    {"999", "Broadcast rights", "0", "0", "N"}};
            int no = 1;
            for (String[] x : sp) {
                Sponsor o = new Sponsor();
                o.staffType = Integer.parseInt(x[0]);
                o.staffMasterno = o.staffType * 10 + no++;
                o.staffName = x[1];
                o.sponsorMoney = Long.parseLong(x[2]);
                o.sponsorGold = Integer.parseInt(x[3]);
                o.daily = "Y".equals(x[4]);
                o.signed = o.staffType == BROADCAST;
                o.staffDetail = o.staffName + " pays " + (o.sponsorGold > 0 ? o.sponsorGold + " gold" : o.sponsorMoney + " money")
                        + (o.daily ? " a day." : " at each login.");
                cd.sponsors.add(o);
            }
        }
        return cd;
    }

    // ---- finances -------------------------------------------------------------------------------------------
    /** Income a day: the signed sponsors and the broadcast rights; expense: the players' pay and the staff. */
    Map<String, Object> currentFinancial(Req r) {
        Club c = r.club();
        ClubData cd = data(c);
        long income = broadcast(c), expense = 0;
        for (Sponsor o : cd.sponsors) if (o.signed && o.staffType != BROADCAST) income += o.sponsorMoney;
        for (Player p : c.players) expense += p.master.cost * 10000L * p.currLevel;
        for (Staff st : pa.data(c).staff) if (st.category() == 1 || st.category() == 2) expense += st.staffLevel * 5000L;
        return Json.obj("income", income, "expense", expense, "balance", income - expense);
    }

    /** The broadcast rights earn by the arena's fans. */
    long broadcast(Club c) {
        return c.fan * 20;
    }

    // ---- facilities -------------------------------------------------------------------------------------------
    static int maxLevel(Staff st) {
        return st.staffType == YOUTH_CENTER ? 3 : 10;
    }

    void facility(Staff st) {
        st.staffMasterno = st.staffType * 100 + st.staffLevel;
        st.staffName = FACILITY[st.staffType - ARENA] + " Lv." + st.staffLevel;
        st.staffPic = String.valueOf(st.staffMasterno);
        st.staffDetail = FACILITY[st.staffType - ARENA] + ": level " + st.staffLevel + " of " + maxLevel(st) + ".";
        st.trainingMoney = 200000L * st.staffLevel;
        st.trainingTime = 30 * MINUTE * st.staffLevel;
    }

    /** A facility above level 1 needs the club at its level. */
    static int requiredClubLevel(Staff st) {
        return st.staffLevel;
    }

    Map<String, Object> facilityMap(Club c, Data d, Staff st) {
        Map<String, Object> m = pa.staffMap(d, st);
        int status = pa.status(d, st);
        if (status == PlayerApi.NOT_STARTED && c.clubLevel < requiredClubLevel(st)) status = PlayerApi.CANNOT_UPGRADE;
        m.putAll(Json.obj("staffStatus", status, "upgradeMoney", st.trainingMoney, "upgradeGold", 0,
                "nextUpgradeTime", st.trainingTime, "nextRequiredClubLevel", requiredClubLevel(st)));
        return m;
    }

    Staff facilityOf(Req r, Data d) {
        Staff st = pa.staffOf(r, d);
        if (st.category() != 3) throw refuse("This is not a facility.");
        return st;
    }

    Map<String, Object> staffStartUpgrading(Req r) {
        Club c = r.club();
        data(c);
        Data d = pa.data(c);
        pa.finishJobs(d);
        Staff st = facilityOf(r, d);
        if (st.staffLevel >= maxLevel(st)) throw refuse("This facility is at its highest level.");
        if (pa.status(d, st) != PlayerApi.NOT_STARTED) throw refuse("This facility is busy.");
        if (c.clubLevel < requiredClubLevel(st)) throw refuse("Your club level is too low.");
        for (Staff o : d.staff) {
            if (o.category() == 3 && pa.status(d, o) != PlayerApi.NOT_STARTED) throw refuse("Another facility is being upgraded.");
        }
        PlayerApi.pay(c, st.trainingMoney, 0, 0);
        st.upgradeStartdt = s.now();
        st.upgradeEnddt = st.upgradeStartdt + st.trainingTime;
        return Json.obj("currMoney", c.money, "currGold", c.gold, "upgradeStartdt", st.upgradeStartdt, "upgradeEnddt", st.upgradeEnddt);
    }

    /** Collects a finished upgrade: one level up; the arena brings fans. */
    Map<String, Object> getStaffUpgradeResult(Req r) {
        User u = r.user();
        Club c = r.club();
        data(c);
        Data d = pa.data(c);
        pa.finishJobs(d);
        Staff st = facilityOf(r, d);
        if (!st.reportPending) throw refuse("This upgrade is not finished.");
        st.reportPending = false;
        st.upgradeStartdt = st.upgradeEnddt = 0;
        st.staffLevel++;
        facility(st);
        if (st.staffType == ARENA) c.fan += 1000;
        State.Timeline t = s.addTimeline(u, 30, FACILITY[st.staffType - ARENA] + " upgraded",
                "The " + FACILITY[st.staffType - ARENA] + " of " + c.clubName + " is now level " + st.staffLevel + ".", "{}");
        t.pic1 = st.staffPic;
        Map<String, Object> m = facilityMap(c, d, st);
        Map<String, Object> reply = Json.obj("timeline", t.toMap(c));
        for (String k : new String[]{"staffName", "staffPic", "staffLevel", "staffStatus", "upgradeMoney", "nextUpgradeTime", "nextRequiredClubLevel"}) {
            reply.put(k, String.valueOf(m.get(k)));
        }
        return reply;
    }

    // ---- staff -------------------------------------------------------------------------------------------
    /** The lists PlayerApi leaves here: the whole staff (no category), facilities (3), sponsors (4). */
    Map<String, Object> listStaff(Req r, int cat) {
        Club c = r.club();
        ClubData cd = data(c);
        Data d = pa.data(c);
        pa.finishJobs(d);
        List<Object> list = new ArrayList<Object>(), prev = new ArrayList<Object>();
        if (cat == 4) {
            for (Sponsor o : cd.sponsors) {
                list.add(Json.obj("staffMasterno", o.staffMasterno, "staffType", o.staffType, "staffName", o.staffName,
                        "staffDetail", o.staffDetail, "staffPic", String.valueOf(o.staffMasterno), "sponsorSignYN", o.signed ? "Y" : "N", "sponsorDailyYN", o.daily ? "Y" : "N",
                        "sponsorMoney", o.sponsorMoney, "sponsorGold", o.sponsorGold, "expectedMoney", broadcast(c)));
            }
            return Json.obj("listStaff", list);
        }
        for (Staff st : d.staff) {
            if (cat == 3 && st.category() == 3) list.add(facilityMap(c, d, st));
            if (cat == 0 && st.category() <= 2) {
                Map<String, Object> m = pa.staffMap(d, st);
                m.put("staffSlotno", st.staffno);
                list.add(m);
                Staff p = cd.prev.get(st.staffno);
                if (p != null) {
                    Map<String, Object> pm = pa.staffMap(d, p);
                    pm.put("staffno", st.staffno);
                    pm.put("staffSlotno", st.staffno);
                    prev.add(pm);
                }
            }
        }
        return Json.obj("headCoachUpgradedt", d.headCoachUpgradedt, "listStaff", list, "listPrevStaff", prev,
                "scouterSlotMoney", 0, "scouterSlotGold", cd.scouterSlotGold);
    }

    /** Ends the contracts whose time is up: the staff before comes back, a hired scout leaves an open slot. */
    void expire(Club c) {
        ClubData cd = data(c);
        long now = s.now();
        for (Staff st : pa.data(c).staff) {
            if (st.signingEnddt > 0 && now >= st.signingEnddt && pa.status(pa.data(c), st) == PlayerApi.NOT_STARTED) {
                Staff p = cd.prev.remove(st.staffno);
                if (p != null) copy(p, st);
                else {
                    st.staffType = OPEN_SLOT;
                    st.staffLevel = 0;
                    st.staffName = "";
                }
                st.signingEnddt = 0;
            }
        }
    }

    static void copy(Staff from, Staff to) {
        to.staffMasterno = from.staffMasterno;
        to.staffType = from.staffType;
        to.staffLevel = from.staffLevel;
        to.staffName = from.staffName;
        to.staffPic = from.staffPic;
        to.staffDetail = from.staffDetail;
        to.trainingMoney = from.trainingMoney;
        to.trainingGold = from.trainingGold;
        to.trainingHonor = from.trainingHonor;
        to.trainingTime = from.trainingTime;
    }

    /** The staff on the market for a type: levels 1-5; from level 2 on for a seven-day contract. */
    Staff master(int type, int level) {
        Staff m = new Staff();
        m.staffType = type;
        m.staffLevel = level;
        m.staffMasterno = 500 + type * 10 + level;
        m.staffName = State.FIRST[(m.staffMasterno * 3) % State.FIRST.length] + " " + State.LAST[(m.staffMasterno * 11) % State.LAST.length];
        m.staffPic = String.format("staff%02d", m.staffMasterno % 100);
        m.staffDetail = "A level " + level + " " + (type == PlayerApi.SCOUTER ? "scouter" : type > PlayerApi.DOCTOR ? "agent" : "coach") + ".";
        m.trainingMoney = type == PlayerApi.SCOUTER ? 300000L * level : type == PlayerApi.HEAD_COACH ? 500000 : 200000;
        m.trainingTime = type == PlayerApi.SCOUTER ? pa.scoutMillis : type <= PlayerApi.DOCTOR && type != 0 ? pa.coachMillis : 0;
        m.trainingGold = type == PlayerApi.AGENT_GOLD ? 10 : 0;
        m.trainingHonor = type == PlayerApi.AGENT_HONOR ? 100 : 0;
        return m;
    }

    static long hireMoney(int level) {
        return level <= 2 ? 100000L * level : 0;
    }

    static int hireGold(int level) {
        return level <= 2 ? 0 : 10 * (level - 2);
    }

    static long term(int level) {
        return level == 1 ? 0 : 7 * DAY;
    }

    Map<String, Object> listStaffMasterForReplace(Req r) {
        r.club();
        int type = r.num("staffType");
        List<Object> list = new ArrayList<Object>();
        if (type <= PlayerApi.AGENT_HONOR && type != 8) {
            for (int level = 1; level <= 5; level++) {
                Staff m = master(type, level);
                list.add(Json.obj("staffMasterno", m.staffMasterno, "staffName", m.staffName, "staffLevel", m.staffLevel,
                        "staffType", m.staffType, "staffPic", m.staffPic, "staffDetail", m.staffDetail, "term", term(level),
                        "upgradeGold", hireGold(level), "upgradeMoney", hireMoney(level)));
            }
        }
        return Json.obj("listStaffMaster", list);
    }

    /** Hires a staff member into a slot; the one there before waits for the contract to end. */
    Map<String, Object> staffAddOrChange(Req r) {
        Club c = r.club();
        ClubData cd = data(c);
        Data d = pa.data(c);
        pa.finishJobs(d);
        Staff st = null;
        for (Staff o : d.staff) if (o.staffno == r.num("staffSlotno") && o.category() <= 2) st = o;
        if (st == null || st.staffType == LOCKED_SLOT) throw refuse("This slot is not open.");
        int no = r.num("staffMasterno") - 500, type = no / 10, level = no % 10;
        int slotType = st.staffType == OPEN_SLOT ? PlayerApi.SCOUTER : st.staffType;
        if (type != slotType || level < 1 || level > 5) throw refuse("This staff member can't work in this slot.");
        if (pa.status(d, st) != PlayerApi.NOT_STARTED) throw refuse("This staff member is at work.");
        PlayerApi.pay(c, hireMoney(level), hireGold(level), 0);
        if (st.signingEnddt == 0 && st.staffType != OPEN_SLOT) {
            Staff p = new Staff();
            copy(st, p);
            cd.prev.put(st.staffno, p);
        }
        copy(master(type, level), st);
        st.signingEnddt = term(level) == 0 ? 0 : s.now() + term(level);
        if (st.signingEnddt == 0) cd.prev.remove(st.staffno);
        return Json.obj("currMoney", c.money, "currGold", c.gold, "signingEnddt", st.signingEnddt);
    }

    Map<String, Object> addScouterSlot(Req r) {
        Club c = r.club();
        ClubData cd = data(c);
        Staff slot = null;
        for (Staff o : pa.data(c).staff) if (o.staffType == LOCKED_SLOT && slot == null) slot = o;
        if (slot == null) throw refuse("Every scouter slot is open.");
        PlayerApi.pay(c, 0, cd.scouterSlotGold, 0);
        slot.staffType = OPEN_SLOT;
        cd.scouterSlotGold += 20;
        return Json.obj("currMoney", c.money, "currGold", c.gold, "scouterSlotGold", cd.scouterSlotGold, "scouterSlotMoney", 0);
    }

    // ---- sponsors -------------------------------------------------------------------------------------------
    /** Signs a sponsor (one at a time) and pays its first instalment. */
    Map<String, Object> sponsorSigning(Req r) {
        Club c = r.club();
        ClubData cd = data(c);
        Sponsor sp = null;
        for (Sponsor o : cd.sponsors) {
            if (o.staffMasterno == r.num("staffMasterno")) sp = o;
        }
        if (sp == null || sp.staffType == SPONSOR_AD || sp.staffType == BROADCAST) throw refuse("This sponsor does not exist.");
        for (Sponsor o : cd.sponsors) {
            if (o.signed && (o.staffType == SPONSOR || o.staffType == GOLD_SPONSOR)) throw refuse("You already have a sponsor under contract.");
        }
        sp.signed = true;
        sp.paid = sp.daily ? s.now() : r.user().lastLogin;
        c.money += sp.sponsorMoney;
        c.gold += sp.sponsorGold;
        return Json.obj("sponsorMoney", sp.sponsorMoney, "sponsorGold", sp.sponsorGold);
    }

    /** A watched sponsor video (adType 2): the daily video's money, ten times a day. */
    Map<String, Object> sponsorAd(Req r) {
        Club c = r.club();
        ClubData cd = data(c);
        if (!sameDay(cd.sponsorAdBasedt)) cd.sponsorAds = 0;
        if (cd.sponsorAds >= 10) throw refuse("No more sponsor videos today.");
        cd.sponsorAds++;
        cd.sponsorAdBasedt = s.now();
        for (Sponsor o : cd.sponsors) if (o.staffType == SPONSOR_AD) c.money += o.sponsorMoney;
        return Json.obj("currMoney", c.money);
    }

    /** The home page's sponsor payout (with the money and gold after it): a daily sponsor pays once a day, the others once a login. */
    public Map<String, Object> sponsorPayout(User u, Club c) {
        long money = 0;
        int gold = 0;
        for (Sponsor o : data(c).sponsors) {
            if (!o.signed || o.staffType == BROADCAST || (o.daily ? sameDay(o.paid) : o.paid == u.lastLogin)) continue;
            o.paid = o.daily ? s.now() : u.lastLogin;
            money += o.sponsorMoney;
            gold += o.sponsorGold;
        }
        c.money += money;
        c.gold += gold;
        return Json.obj("sponsorMoney", money, "sponsorGold", gold, "money", c.money, "gold", c.gold);
    }

    /** Signed sponsors of a club, for the home page. */
    public boolean sponsorSigned(Club c) {
        for (Sponsor o : data(c).sponsors) if (o.signed && o.staffType != BROADCAST) return true;
        return false;
    }

    // ---- ranked matches -------------------------------------------------------------------------------------------
    /** Closes the seasons whose time is up. */
    void seasonCheck() {
        if (seasonEnd == 0) {
            seasonStart = s.now() - s.now() % DAY;
            seasonEnd = seasonStart + seasonMillis;
        }
        while (s.now() >= seasonEnd) {
            List<Club> rank = ranking();
            Season se = new Season();
            se.year = year;
            se.season = season;
            for (int i = 0; i < rank.size(); i++) {
                Club c = rank.get(i);
                if (i < 10) se.top.add(row(c, i + 1));
                if (!c.human) continue;
                int[] rw = reward(i + 1, rank.size());
                ClubData cd = data(c);
                cd.pvpReward = rw[0];
                cd.pvpGiftType = rw[1];
            }
            seasons.add(0, se);
            seasonStart = seasonEnd;
            seasonEnd += seasonMillis;
            season++;
        }
    }

    /** rank, rankType (0 exact, 1 percent), amount, giftType (1 money, 2 gold). */
    static final int[][] TABLE = {{1, 0, 100, 2}, {2, 0, 50, 2}, {3, 0, 30, 2}, {10, 1, 20, 2}, {50, 1, 500000, 1}, {100, 1, 100000, 1}};

    List<Object> rewardTable() {
        List<Object> l = new ArrayList<Object>();
        for (int[] t : TABLE) l.add(Json.obj("rank", t[0], "rankType", t[1], "amount", t[2], "giftType", t[3], "giftSubType", 0));
        return l;
    }

    static int[] reward(int rank, int total) {
        for (int[] t : TABLE) {
            if (t[1] == 0 ? rank == t[0] : rank * 100 <= t[0] * total) return new int[]{t[2], t[3]};
        }
        return new int[]{0, 1};
    }

    /** win, draw, lose, points of a club this season (ranked games it played). */
    int[] record(Club c) {
        int[] w = {0, 0, 0, 1000};
        for (Game g : s.games.values()) {
            if (g.leagueType != PVP || !g.played() || g.startdt < seasonStart || g.startdt >= seasonEnd || !g.has(c.userno)) continue;
            boolean home = g.homeUserno == c.userno;
            int mine = home ? g.homeGoal : g.awayGoal, theirs = home ? g.awayGoal : g.homeGoal;
            int k = mine > theirs ? 0 : mine == theirs ? 1 : 2;
            w[k]++;
            w[3] += new int[]{20, 5, -10}[k];
        }
        return w;
    }

    public List<Club> ranking() {
        List<Club> l = new ArrayList<Club>();
        for (Club c : s.clubs.values()) if (!c.players.isEmpty()) l.add(c);
        final Map<Integer, Integer> pts = new LinkedHashMap<Integer, Integer>();
        for (Club c : l) pts.put(c.userno, record(c)[3]);
        Collections.sort(l, new Comparator<Club>() {
            public int compare(Club a, Club b) {
                int d = pts.get(b.userno) - pts.get(a.userno);
                return d != 0 ? d : a.userno - b.userno;
            }
        });
        return l;
    }

    Map<String, Object> row(Club c, int rank) {
        Map<String, Object> m = Json.obj("userno", c.userno, "clubName", c.clubName, "clubInitial", c.clubInitial,
                "pvpRanking", rank, "rank", rank, "pvpPoint", record(c)[3]);
        m.putAll(c.emblems(""));
        return m;
    }

    Map<String, Object> pvpInfo(Req r) {
        User u = r.user();
        Club c = r.club();
        seasonCheck();
        ClubData cd = data(c);
        List<Club> rank = ranking();
        int me = rank.indexOf(c);
        Club other = me > 0 ? rank.get(me - 1) : rank.size() > 1 ? rank.get(1) : null;
        int[] w = record(c);
        Map<String, Object> my = Json.obj("pvpWin", w[0], "pvpDraw", w[1], "pvpLose", w[2], "pvpRewardYN", cd.pvpReward > 0 ? "Y" : "N",
                "pvpAmount", cd.pvpReward, "pvpGiftType", cd.pvpGiftType, "totalUserCount", rank.size(), "pvpRanking", me + 1,
                "pvpPoint", w[3], "currBall", u.ball, "otherUserno", other == null ? 0 : other.userno,
                "otherClubName", other == null ? "" : other.clubName);
        if (other != null) {
            my.putAll(Json.obj("uniformHomeColor", other.uniformHomeColor, "uniformAwayColor", other.uniformAwayColor,
                    "uniformThirdColor", other.uniformThirdColor));
            my.putAll(other.emblems(""));
        }
        List<Object> around = new ArrayList<Object>(), top = new ArrayList<Object>(), list = new ArrayList<Object>();
        for (int i = Math.max(0, me - 5); i < Math.min(rank.size(), me + 6); i++) around.add(row(rank.get(i), i + 1));
        for (int i = 0; i < Math.min(10, rank.size()); i++) top.add(row(rank.get(i), i + 1));
        for (Season se : seasons) list.add(Json.obj("year", se.year, "season", se.season));
        return Json.obj("pvpDiscountPoint", 0, "myInfo", my, "listClub", around, "listTopClub", top, "seasonList", list);
    }

    Map<String, Object> rewardPvp(Req r) {
        Club c = r.club();
        seasonCheck();
        ClubData cd = data(c);
        if (cd.pvpReward <= 0) throw refuse("There is no ranked reward to claim.");
        if (cd.pvpGiftType == 2) c.gold += cd.pvpReward;
        else c.money += cd.pvpReward;
        Map<String, Object> m = Json.obj("pvpReward", cd.pvpReward, "pvpGiftType", cd.pvpGiftType);
        cd.pvpReward = 0;
        return m;
    }

    List<Object> history(Req r) {
        List<Object> l = new ArrayList<Object>();
        for (Season se : seasons) {
            if (se.year == r.num("year", 0) && se.season == r.num("season", 0)) l.addAll(se.top);
        }
        return l;
    }

    // ---- challenge league -------------------------------------------------------------------------------------------
    /** The opponent of a round: the other clubs in turn. */
    Club opponent(Club own, int round) {
        List<Club> l = new ArrayList<Club>();
        for (Club c : s.clubs.values()) if (c != own && !c.players.isEmpty()) l.add(c);
        return l.isEmpty() ? null : l.get((round - 1) % l.size());
    }

    Game last(ClubData cd, int round) {
        List<Game> l = cd.challenge.get(round);
        return l == null || l.isEmpty() ? null : l.get(l.size() - 1);
    }

    /** The rounds won in a row from the first. */
    int lastCleared(ClubData cd) {
        int n = 0;
        for (int round = 1; round <= challengeRounds; round++) {
            boolean won = false;
            List<Game> l = cd.challenge.get(round);
            if (l != null) for (Game g : l) won |= g.played() && g.awayGoal > g.homeGoal;
            if (!won) break;
            n = round;
        }
        return n;
    }

    Map<String, Object> listChallengeLeague(Req r) {
        Club c = r.club();
        ClubData cd = data(c);
        List<Object> list = new ArrayList<Object>();
        for (int round = 1; round <= challengeRounds; round++) {
            Club o = opponent(c, round);
            if (o == null) break;
            Game g = last(cd, round);
            Map<String, Object> m = Json.obj("roundno", round, "userno", o.userno, "clubName", o.clubName,
                    "uniformHomeColor", o.uniformHomeColor, "myGoal", g == null ? -1 : g.awayGoal, "otherGoal", g == null ? -1 : g.homeGoal);
            m.putAll(o.emblems(""));
            list.add(m);
        }
        return Json.obj("lastClearedRound", lastCleared(cd), "listChallenge", list);
    }

    /** A round's match: the opponent at home; only rounds up to the one after the last cleared. */
    Map<String, Object> createChallengeGame(Req r) {
        Club c = r.club();
        ClubData cd = data(c);
        int round = r.num("roundno");
        Club o = opponent(c, round);
        if (round < 1 || round > challengeRounds || o == null || o.userno != r.num("otherUserno")) throw refuse("This round does not exist.");
        if (round > lastCleared(cd) + 1) throw refuse("Clear the rounds before this one first.");
        Game g = s.newGame(CHALLENGE, o, c);
        s.play(g);
        List<Game> l = cd.challenge.get(round);
        if (l == null) cd.challenge.put(round, l = new ArrayList<Game>());
        l.add(g);
        return Json.obj("challengeGameno", g.gameno);
    }

    /** The daily challenge video: 50,000 money once a day. */
    Map<String, Object> adDailyChallengeLeague(Req r) {
        Club c = r.club();
        ClubData cd = data(c);
        if (sameDay(cd.challengeAdBasedt)) throw refuse("You have already watched today's video.");
        cd.challengeAdBasedt = s.now();
        cd.challengeAds++;
        c.money += 50000;
        return Json.obj("currMoney", c.money);
    }

    // ---- my tournament -------------------------------------------------------------------------------------------
    static final String[] LEVEL = {"", "Level D", "Level C", "Level B", "Level A", "Level S"};

    Map<String, Object> myTournamentInfo(Req r) {
        Club c = r.club();
        Tournament t = data(c).tournament;
        if (!sameDay(t.todayBasedt)) t.todayCount = 0;
        List<Object> info = new ArrayList<Object>();
        for (int level = 1; level <= 5; level++) {
            info.add(Json.obj("level", level, "name", LEVEL[level], "ball", level, "winRewardGold", 0,
                    "winRewardMoney", 200000 * level, "winRewardHonor", 20 * level, "runnerUpRewardGold", 0,
                    "runnerUpRewardMoney", 100000 * level, "runnerUpRewardHonor", 10 * level));
        }
        return Json.obj("retryGold", retryGold, "myTournamentStatus", t.status, "myTournamentRoundno", t.roundno,
                "myTournamentTodayCount", t.todayCount, "info", info);
    }

    /** The clubs nearest the level's strength. */
    Map<String, Object> recommendTeam(Req r) {
        Club c = r.club();
        List<Object> l = new ArrayList<Object>();
        for (Club o : teams(c)) {
            Map<String, Object> m = Json.obj("userno", o.userno, "clubName", o.clubName);
            m.putAll(o.emblems(""));
            l.add(m);
        }
        return Json.obj("listTeam", l);
    }

    List<Club> teams(Club own) {
        List<Club> l = new ArrayList<Club>();
        for (Club o : s.clubs.values()) if (o != own && !o.players.isEmpty() && l.size() < 31) l.add(o);
        return l;
    }

    /** Makes a 32-club bracket of the user and the chosen clubs (repeated to fill it), for the level's balls. */
    Map<String, Object> makeMyTournament(Req r) {
        User u = r.user();
        Club c = r.club();
        Tournament t = data(c).tournament;
        if (!sameDay(t.todayBasedt)) t.todayCount = 0;
        int level = r.num("level");
        if (level < 1 || level > 5) throw refuse("This level does not exist.");
        if (t.status == 1) throw refuse("Your tournament is still running.");
        if (t.todayCount >= u.vipLevel + 3) throw refuse("No more tournaments today.");
        List<Club> chosen = new ArrayList<Club>();
        for (String no : r.all("userno")) {
            Club o = s.clubs.get(Integer.parseInt(no));
            if (o != null && o != c && !o.players.isEmpty()) chosen.add(o);
        }
        if (chosen.isEmpty()) throw refuse("Choose the teams first.");
        if (u.ball < level) throw refuse("Not enough balls.");
        u.ball -= level;
        t.todayCount++;
        t.todayBasedt = s.now();
        t.status = 1;
        t.level = level;
        t.roundno = 0;
        t.retry = null;
        t.rounds.clear();
        List<Club> field = new ArrayList<Club>();
        field.add(c);
        for (int i = 0; field.size() < 32; i++) field.add(chosen.get(i % chosen.size()));
        makeRound(c, field);
        return tournamentList(c, 0);
    }

    void makeRound(Club own, List<Club> field) {
        Tournament t = data(own).tournament;
        List<Game> round = new ArrayList<Game>();
        for (int i = 0; i + 1 < field.size(); i += 2) {
            Game g = s.newGame(MY_TOURNAMENT, field.get(i), field.get(i + 1));
            g.roundno = t.rounds.size();
            if (!g.has(own.userno)) {
                s.play(g);
                raise(g);
            } else {
                g.startdt = 0;
            }
            round.add(g);
        }
        t.rounds.add(round);
    }

    /** The club that goes through: the winner, or on a draw the home side after penalties. */
    static void raise(Game g) {
        if (g.homeGoal == g.awayGoal) {
            g.homePkGoal = 5;
            g.awayPkGoal = 4;
        }
        g.raiseUserno = g.homeGoal > g.awayGoal || g.homeGoal == g.awayGoal ? g.homeUserno : g.awayUserno;
    }

    Map<String, Object> tournamentList(Club c, int roundno) {
        Tournament t = data(c).tournament;
        List<Object> l = new ArrayList<Object>();
        if (roundno >= 0 && roundno < t.rounds.size()) {
            for (Game g : t.rounds.get(roundno)) {
                Club h = s.clubs.get(g.homeUserno), a = s.clubs.get(g.awayUserno);
                Map<String, Object> m = Json.obj("gameno", t.retry != null && t.retry.roundno == roundno && g.has(c.userno) ? t.retry.gameno : g.gameno,
                        "gameStatus", g.played() ? Game.FINISHED : Game.WAITING, "startdt", g.startdt, "homeUserno", g.homeUserno,
                        "awayUserno", g.awayUserno, "homeClubName", h.clubName, "awayClubName", a.clubName, "homeGoal", g.homeGoal,
                        "awayGoal", g.awayGoal, "homePkGoal", g.homePkGoal, "awayPkGoal", g.awayPkGoal, "raiseUserno", g.raiseUserno,
                        "prevHomeGoal", -1, "prevAwayGoal", -1, "homeUniformHomeColor", h.uniformHomeColor,
                        "awayUniformHomeColor", a.uniformHomeColor, "awayUniformAwayColor", a.uniformAwayColor,
                        "awayUniformThirdColor", a.uniformThirdColor);
                m.putAll(h.emblems("home"));
                m.putAll(a.emblems("away"));
                l.add(m);
            }
        }
        return Json.obj("listGame", l, "myTournamentLevel", t.level, "rewardMoney", t.rewardMoney, "rewardHonor", t.rewardHonor);
    }

    /**
     * The user's game is over: a win takes the club to the next round (the title after the final), a
     * loss before the final leaves a retry for gold. The other games of the next round are played at once.
     */
    Map<String, Object> finishMyTournamentGame(Req r) {
        Club c = r.club();
        Tournament t = data(c).tournament;
        if (t.status != 1 && t.retry == null || t.rounds.isEmpty()) throw refuse("You have no tournament running.");
        List<Game> round = t.rounds.get(t.roundno);
        Game mine = null;
        for (Game g : round) if (g.has(c.userno)) mine = g;
        int gameno = r.num("gameno");
        Game played;
        if (t.retry != null && gameno == t.retry.gameno) {
            PlayerApi.pay(c, 0, retryGold, 0);
            played = t.retry;
            t.retry = null;
            t.status = 1;
        } else if (mine != null && mine.gameno == gameno && !mine.played()) {
            played = mine;
        } else {
            throw refuse("This game is not your next match.");
        }
        if (!played.played()) s.play(played);
        raise(played);
        if (played != mine) {
            mine.homeGoal = played.homeGoal;
            mine.awayGoal = played.awayGoal;
            mine.homePkGoal = played.homePkGoal;
            mine.awayPkGoal = played.awayPkGoal;
            mine.raiseUserno = played.raiseUserno;
        }
        mine.startdt = s.now() - s.liveMillis;
        boolean won = mine.raiseUserno == c.userno;
        boolean last = t.roundno == 4;
        if (won && !last) {
            List<Club> field = new ArrayList<Club>();
            for (Game g : round) field.add(s.clubs.get(g.raiseUserno));
            makeRound(c, field);
            t.roundno++;
        } else if (!won && !last) {
            Game again = s.newGame(MY_TOURNAMENT, s.clubs.get(mine.homeUserno), s.clubs.get(mine.awayUserno));
            again.roundno = t.roundno;
            t.retry = again;
            t.status = 2;
        } else {
            t.rewardMoney = (won ? 200000L : 100000L) * t.level;
            t.rewardHonor = (won ? 20 : 10) * t.level;
            c.money += t.rewardMoney;
            c.honor += t.rewardHonor;
            t.status = 2;
        }
        return Json.obj();
    }

    // ---- balls -------------------------------------------------------------------------------------------
    /** A ball for a gold. */
    Map<String, Object> buyBall(Req r) {
        User u = r.user();
        Club c = r.club();
        int n = r.num("numBall");
        if (n < 1) throw refuse("Choose how many balls to buy.");
        PlayerApi.pay(c, 0, n, 0);
        u.ball += n;
        return Json.obj("currBall", u.ball, "currGold", c.gold);
    }
}
