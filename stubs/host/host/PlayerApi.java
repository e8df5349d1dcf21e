// Stand-in for the game's server: the player endpoints (/player/*, /market/*, the club's
// player slots and its staff of training coaches and scouts, /club/decideScouted*, /ad/adFinish). The
// extra state they need (experience, boosters, staff with their running jobs and reports, youth
// candidates, the transfer-market round) is kept here per club, next to the State it belongs to.
// Training and scouting run on the server clock (State.now()); a report is there once its time is up.
package host;

import host.GameServer.Fail;
import host.GameServer.Req;
import host.State.Club;
import host.State.Master;
import host.State.Player;
import host.State.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PlayerApi {

    /** The key the client encrypts /market/bidding messages with (AES/CBC/PKCS5Padding, IV = its first 16 bytes). */
    public static final String BID_KEY = "AES256_KEY_PLACEHOLDER_32_BYTES!";
    public static final int OUTBID = 3001;
    static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE;

    /** Staff types: 0 head coach, 1 FW, 2 MF, 3 DF, 4 GK coach, 5 team doctor (training page); 6 scouter, 7 agent for gold, 11 agent for honor (scouting page); 51 locked and 52 open scout slot, 100-105 facilities (InstantApi). */
    public static final int HEAD_COACH = 0, DOCTOR = 5, SCOUTER = 6, AGENT_GOLD = 7, AGENT_HONOR = 11;
    /** staffStatus as the client reads it. */
    public static final int NOT_STARTED = 0, TRAINING = 1, FINISHED = 2, CANNOT_UPGRADE = 3;
    /** bidStatus as the client reads it. */
    public static final int BEFORE_BID = 0, BIDDING = 1, BID_FAIL = 2, WON = 3, LOST = 4;
    static final int[] NAME_PRICE = {1, 3, 5, 7, 10, 15, 20};
    static final int RESET_SKILL_GOLD = 20, CONDITION_GOLD = 5, RETIRE_GOLD = 20;
    static final int[] BOOSTER_UNIT = {16, 4, 1, 1}, BOOSTER_PRICE = {1, 1, 1, 4}, BOOSTER_EXP = {5, 20, 50, 100};
    static final int[] MAX_LEVEL_HONOR = {50, 100, 160, 230, 310, 400, 500, 610, 730, 860};
    static final int[] TRADE_GOLD = {0, 0, 0, 2, 10, 30, 100};
    /** Chance in tenths of a percent of each result class (1..7) for a traded player of class 4..7, as the trading page shows it. */
    static final int[][] TRADE_RATE = {{}, {}, {}, {0, 0, 0, 296, 33, 4, 0}, {0, 0, 0, 0, 300, 25, 8},
            {0, 0, 0, 0, 0, 300, 33}, {0, 0, 0, 0, 0, 0, 333}};

    private static final Map<State, PlayerApi> BY_STATE = Collections.synchronizedMap(new WeakHashMap<State, PlayerApi>());

    /** The player model of a running stand-in, for tests to inspect. */
    public static PlayerApi of(GameServer s) {
        return BY_STATE.get(s.state);
    }

    // ---- model ------------------------------------------------------------------------------------------
    /** What the server keeps of a player beyond State.Player. */
    public static class Extra {
        public int experiencePercent, maxLevelex, conditionBoosts;
        public String playerMent = "";
    }

    public static class Staff {
        public int staffno, staffMasterno, staffType, staffLevel;
        public String staffName, staffPic, staffDetail;
        public int trainingGold, trainingHonor;
        public long trainingMoney, trainingTime, upgradeStartdt, upgradeEnddt, signingEnddt;
        /** Set while a finished job's report has not been collected (or, for scouts, not fully decided). */
        public boolean reportPending;
        /** A scout's players (kept from the start of the job until each is decided). */
        public List<Scouted> scouted = new ArrayList<Scouted>();

        public int category() {
            return staffType <= DOCTOR ? 1 : staffType == InstantApi.LOCKED_SLOT ? 0 : staffType < InstantApi.ARENA ? 2 : 3;
        }
    }

    public static class Scouted {
        public Master master;
        /** 0 undecided, 1 signed, 2 abandoned, 3 enhanced (a duplicate of an own player). */
        public int decisionType;
        public long transferFee;
    }

    public static class Youth {
        /** Above zero for a graduate of the own academy (the list tags it new), else 0. */
        public int playerno;
        public Master master;
        /** 0 open, 1 signed, 2 released. */
        public int decisionType;
        public long transferFee;
    }

    public static class Auction {
        public int auctionno;
        public Master master;
        public long bidPrice, startPrice;
        /** Clubs that bid, the highest last. */
        public List<Integer> bidders = new ArrayList<Integer>();
        /** The user's own bid (money held) and blind bid, and the result once the round is closed. */
        public long myBid, myBlind;
        public boolean blindPressed, mine;
        public int result = -1;
        public int bidFeeGold() {
            return Math.max(0, master.cost - 4);
        }
    }

    /** A club's player-side data. */
    public static class Data {
        public final int[] boosters = {32, 8, 2, 1};
        public final List<Staff> staff = new ArrayList<Staff>();
        public long headCoachUpgradedt;
        public final List<Youth> youth = new ArrayList<Youth>();
        public int maxRentalPlayer = 3;
    }

    final State s;
    public final Map<Integer, Extra> extras = new LinkedHashMap<Integer, Extra>();
    public final Map<Integer, Data> data = new LinkedHashMap<Integer, Data>();
    /** The market round: open from marketStart to marketEnd, blind (final) bids in its last blindMillis. */
    public long marketStart, marketEnd, marketMillis = 24 * HOUR, blindMillis = HOUR;
    public final List<Auction> auctions = new ArrayList<Auction>();
    public final List<Auction> results = new ArrayList<Auction>();
    /** Staff job lengths a test may shorten. */
    public long coachMillis = HOUR, scoutMillis = 2 * HOUR, headCoachCooldown = 4 * HOUR;
    int nextStaffno = 1, nextAuctionno = 1;

    PlayerApi(State s) {
        this.s = s;
    }

    public Extra extra(Player p) {
        Extra e = extras.get(p.playerno);
        if (e == null) {
            e = new Extra();
            extras.put(p.playerno, e);
        }
        return e;
    }

    public Data data(Club c) {
        Data d = data.get(c.userno);
        if (d == null) {
            d = new Data();
            data.put(c.userno, d);
            String[] coach = {"Head Coach", "Forward Coach", "Midfield Coach", "Defence Coach", "Goalkeeping Coach", "Team Doctor"};
            for (int t = 0; t <= DOCTOR; t++) {
                Staff st = staff(d, t, 1);
                st.staffDetail = coach[t] + ": " + (t == 0 ? "raises the team spirit of the whole squad."
                        : t == DOCTOR ? "heals injured players and restores their health."
                        : "trains the " + new String[]{"", "forwards", "midfielders", "defenders", "goalkeepers"}[t] + ".");
                st.trainingMoney = t == HEAD_COACH ? 500000 : 200000;
                st.trainingTime = t == HEAD_COACH ? 0 : coachMillis;
            }
            int[][] scouts = {{SCOUTER, 1}, {SCOUTER, 2}, {AGENT_GOLD, 1}, {AGENT_HONOR, 1}};
            for (int[] sc : scouts) {
                Staff st = staff(d, sc[0], sc[1]);
                st.staffDetail = sc[0] == SCOUTER ? "Scouter: brings back three players of about class " + (sc[1] + 1) + "."
                        : "Agent: brings in one player of class " + (sc[1] + 3) + " at once.";
                if (sc[0] == SCOUTER) {
                    st.trainingMoney = 300000L * sc[1];
                    st.trainingTime = scoutMillis;
                } else if (sc[0] == AGENT_GOLD) {
                    st.trainingGold = 10;
                } else {
                    st.trainingHonor = 100;
                }
            }
            for (int i = 0; i < 4; i++) {
                Youth y = new Youth();
                y.master = s.newMaster(0, new int[]{1, 7, 13, 0}[i], 1 + i % 3);
                y.master.age = 16 + i % 3;
                y.playerno = i < 2 ? s.nextPlayerno++ : 0;
                y.transferFee = 100000L * y.master.cost;
                d.youth.add(y);
            }
        }
        return d;
    }

    Staff staff(Data d, int type, int level) {
        Staff st = new Staff();
        st.staffno = nextStaffno++;
        st.staffMasterno = 500 + type * 10 + level;
        st.staffType = type;
        st.staffLevel = level;
        st.staffName = State.FIRST[(st.staffno * 7) % State.FIRST.length] + " " + State.LAST[(st.staffno * 5) % State.LAST.length];
        st.staffPic = String.format("staff%02d", st.staffMasterno % 100);
        d.staff.add(st);
        return st;
    }

    int status(Data d, Staff st) {
        long now = s.now();
        if (st.reportPending) return FINISHED;
        if (st.upgradeEnddt > 0 && now < st.upgradeEnddt) return TRAINING;
        if (st.staffType == HEAD_COACH && now < d.headCoachUpgradedt) return CANNOT_UPGRADE;
        return NOT_STARTED;
    }

    /** A job whose time is up becomes a report. Called before each staff request. */
    void finishJobs(Data d) {
        long now = s.now();
        for (Staff st : d.staff) {
            if (st.upgradeEnddt > 0 && now >= st.upgradeEnddt && !st.reportPending && st.upgradeStartdt > 0) {
                st.reportPending = true;
                st.upgradeStartdt = 0;
            }
        }
    }

    // ---- registration -------------------------------------------------------------------------------------
    static void register(GameServer gs) {
        PlayerApi a = new PlayerApi(gs.state);
        BY_STATE.put(gs.state, a);
        // squad and slots
        gs.route("/club/addPlayerSlot", a::addPlayerSlot);
        // the player card
        gs.route("/player/getPlayer", r -> a.detail(a.player(r, r.num("playerno"), false)));
        gs.route("/player/getPlayerMaster", a::getPlayerMaster);
        gs.route("/player/getPlayerRecord", a::getPlayerRecord);
        gs.route("/player/listBoosters", r -> boosters(a.data(r.club()).boosters));
        // development
        gs.route("/player/upgradeConditionBoosterCount", a::conditionBooster);
        gs.route("/player/useBooster", a::useBooster);
        gs.route("/player/chargeBooster", a::chargeBooster);
        gs.route("/player/usePowerUpgrade", a::usePowerUpgrade);
        gs.route("/player/upgradeMaxLevel", a::upgradeMaxLevel);
        gs.route("/player/clearSkill", a::clearSkill);
        gs.route("/player/updatePositionSkill", a::updatePositionSkill);
        // personal
        gs.route("/player/changePlayerName", a::changePlayerName);
        gs.route("/player/changeBackNumber", a::changeBackNumber);
        // contract
        gs.route("/player/recharterPlayer", a::recharterPlayer);
        gs.route("/player/regRentingPlayer", a::regRentingPlayer);
        gs.route("/player/cancelRentingPlayer", a::cancelRentingPlayer);
        gs.route("/player/transferPlayer", a::transferPlayer);
        gs.route("/player/firePlayer", a::firePlayer);
        gs.route("/player/directRetire", a::directRetire);
        // staff: training and scouting
        gs.route("/club/listStaff", a::listStaff);
        gs.route("/club/staffStartTraining", a::staffStartTraining);
        gs.route("/club/staffReduceUpgradeTime", a::staffReduceUpgradeTime);
        gs.route("/club/getStaffTrainingResult", a::getStaffTrainingResult);
        gs.route("/club/getStaffScoutingResult", a::getStaffScoutingResult);
        gs.route("/club/decideScoutedPlayers", a::decideScoutedPlayers);
        gs.route("/ad/adFinish", a::adFinish);
        // trading
        gs.route("/player/getMyPlayersForTrading", a::getMyPlayersForTrading);
        gs.route("/player/playerTrading", a::playerTrading);
        // loans
        gs.route("/player/listRentalPlayers", a::listRentalPlayers);
        gs.route("/player/getMyRentalPlayers", a::getMyRentalPlayers);
        gs.route("/player/getRentalPlayerDetail", a::getRentalPlayerDetail);
        gs.route("/player/rentPlayer", a::rentPlayer);
        // transfer market
        gs.route("/market/listAuction", a::listAuction);
        gs.route("/market/listResult", a::listResult);
        gs.route("/market/bidding", a::bidding);
        // youth academy
        gs.route("/player/listYouthCenterPlayers", a::listYouthCenterPlayers);
        gs.route("/club/decideScoutedYouthPlayers", a::decideScoutedYouthPlayers);
    }

    // ---- helpers -------------------------------------------------------------------------------------------
    static Fail refuse(String message) {
        return new Fail(GameServer.REFUSED, message);
    }

    /** A player by number: an own one (own=true), or any club's. */
    Player player(Req r, int playerno, boolean own) {
        Club c = r.club();
        Player p = own ? c.player(playerno) : s.players.get(playerno);
        if (p == null || !s.clubs.get(p.clubUserno).players.contains(p)) throw refuse("This player is not in your squad.");
        return p;
    }

    Player own(Req r) {
        return player(r, r.num("playerno"), true);
    }

    static void pay(Club c, long money, int gold, long honor) {
        if (c.money < money) throw refuse("You do not have enough money.");
        if (c.gold < gold) throw refuse("You do not have enough gold.");
        if (c.honor < honor) throw refuse("You do not have enough honor.");
        c.money -= money;
        c.gold -= gold;
        c.honor -= honor;
    }

    static Map<String, Object> resources(Club c) {
        return Json.obj("currMoney", c.money, "currGold", c.gold, "currHonor", c.honor);
    }

    /** Counts of the D, C, B and A boosters under the client's keys. */
    static Map<String, Object> boosters(int[] b) {
        return Json.obj("skillBooster1", b[0], "skillBooster2", b[1], "skillBooster3", b[2], "skillBooster4", b[3]);
    }

    static int maxLevel(Master m) {
        return 15 + m.cost * 5;
    }

    static boolean retiring(Player p) {
        return p.master.age >= (p.master.mainPosition == 0 ? 39 : 37);
    }

    static long value(Player p) {
        return p.master.cost * 400000L + p.currLevel * 50000L;
    }

    static long sellPrice(Player p) {
        return value(p) / 2;
    }

    void remove(Club c, Player p) {
        c.players.remove(p);
        s.players.remove(p.playerno);
        for (int[] f : new int[][]{c.formationA, c.formationB}) {
            for (int i = 0; i < f.length; i++) if (f[i] == p.playerno) f[i] = -1;
        }
    }

    // ---- squad ---------------------------------------------------------------------------------------------
    /** Five more slots for playerSlotGold gold; the next five cost ten more. */
    Map<String, Object> addPlayerSlot(Req r) {
        Club c = r.club();
        pay(c, 0, c.playerSlotGold, 0);
        c.maxPlayerSlot += 5;
        c.playerSlotGold += 10;
        return Json.obj("playerSlotGold", c.playerSlotGold, "maxPlayerSlot", c.maxPlayerSlot, "currMoney", c.money,
                "currGold", c.gold);
    }

    // ---- the player card ---------------------------------------------------------------------------------------
    static final String[] SKILL_KEYS = {"A", "T", "M", "P", "D", "G"};
    static final String[] POSITIONS = {"ST", "LWF", "RWF", "CAM", "LWM", "RWM", "CM", "LM", "RM", "CDM", "LWB", "RWB", "CB", "LB", "RB", "GK"};

    Map<String, Object> skill(Master m, int upgradeCount, int injury, int red, int yellow, int spirit) {
        Map<String, Object> k = new LinkedHashMap<String, Object>();
        for (int i = 0; i < 24; i++) k.put("skill" + SKILL_KEYS[i / 4] + (i % 4 + 1), m.skills[i]);
        k.putAll(Json.obj("skillUpgradeCount", upgradeCount, "statusInjury", injury, "statusRedCard", red,
                "statusYellowCard", yellow, "characterString", "", "statusPopularity", String.valueOf(50 + m.cost * 5),
                "statusTeamwork", String.valueOf(60 + m.cost * 3), "statusSpirit", String.valueOf(spirit)));
        return k;
    }

    static Map<String, Object> positions(Master m) {
        Map<String, Object> p = new LinkedHashMap<String, Object>();
        for (int i = 0; i < 16; i++) p.put(POSITIONS[i], m.positions[i]);
        return p;
    }

    /** PLAYER_DETAIL of a club's player. */
    Map<String, Object> detail(Player p) {
        Extra e = extra(p);
        Club c = s.clubs.get(p.clubUserno);
        Map<String, Object> m = p.toMap();
        int max = maxLevel(p.master);
        m.putAll(Json.obj("clubUserno", p.clubUserno, "clubName", c == null ? "" : c.clubName,
                "strengthenCount", p.strengthenCount, "currLevel", p.currLevel, "maxLevel", max, "maxLevelex", e.maxLevelex,
                "limitLevel", max + 5, "experiencePercent", e.experiencePercent, "playerMent", e.playerMent,
                "country", p.master.country, "age", String.valueOf(p.master.age), "tall", String.valueOf(p.master.tall),
                "footType", p.master.footType, "currOvercome", String.valueOf(p.strengthenCount), "maxOvercome", "5",
                "oldClubName1", "", "oldClubName2", "", "oldClubName3", "", "leftContract", p.leftContract,
                "rentalType", p.rentalType, "recharterPrice", p.recharterPrice(), "sellPrice", sellPrice(p),
                "addedSellPrice", 0, "currValue", value(p), "currPay", p.master.cost * 10000L * p.currLevel,
                "booster", Json.arr(releaseBoosters(p), 0, 0, 0)));
        m.put("skill", skill(p.master, p.skillUpgradeCount, p.statusInjury, p.statusRedCard, p.statusYellowCard, p.statusSpirit));
        m.put("position", positions(p.master));
        m.put("record", record(p));
        return m;
    }

    /** Games played by the player's club in its league while he was in the starting eleven. */
    int gamesPlayed(Player p) {
        Club c = s.clubs.get(p.clubUserno);
        if (c == null || p.lineupA != 2) return 0;
        int n = 0;
        for (State.Game g : s.gamesOf(c.userno, s.leagues.get(c.leagueno))) if (g.played() && g.startdt >= p.regdt) n++;
        return n;
    }

    Map<String, Object> record(Player p) {
        int games = gamesPlayed(p);
        return Json.obj("runningGame", String.valueOf(games), "goal", "0", "assist", "0",
                "grade", games == 0 ? "NaN" : String.valueOf(p.master.rate));
    }

    Map<String, Object> getPlayerMaster(Req r) {
        r.user();
        Master m = s.master(r.num("playerMasterno"));
        if (m == null) throw refuse("This player does not exist.");
        Map<String, Object> d = m.toMap();
        int max = maxLevel(m);
        d.putAll(Json.obj("strengthenCount", 0, "currLevel", 1, "maxLevel", max, "maxLevelex", 0, "limitLevel", max + 5,
                "experiencePercent", 0, "playerMent", "", "country", m.country, "age", String.valueOf(m.age),
                "tall", String.valueOf(m.tall), "footType", m.footType, "currOvercome", "0", "maxOvercome", "5",
                "oldClubName1", "", "oldClubName2", "", "oldClubName3", "", "leftContract", 0, "rentalType", 0,
                "recharterPrice", 0, "sellPrice", 0, "addedSellPrice", 0, "currValue", m.cost * 400000L,
                "currPay", m.cost * 10000L));
        d.put("skill", skill(m, 0, 0, 0, 0, 70));
        d.put("position", positions(m));
        d.put("record", Json.obj("runningGame", "0", "goal", "0", "assist", "0", "grade", "NaN"));
        return d;
    }

    static Map<String, Object> stats(int games, double rate) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String k : new String[]{"runningGame", "mom", "grade", "goal", "assist", "shoot", "shootSuccess", "shootPerGoal",
                "offside", "nogoalGame", "goalLost", "goalDefence", "pkDefence", "pass", "passSuccessPercent", "keyPass", "foul",
                "yellowCard", "redCard"}) {
            m.put(k, 0);
        }
        m.put("runningGame", games);
        m.put("grade", games == 0 ? 0.0 : rate);
        return m;
    }

    Map<String, Object> getPlayerRecord(Req r) {
        Player p = player(r, r.num("playerno"), false);
        int games = gamesPlayed(p);
        Club c = s.clubs.get(p.clubUserno);
        State.League l = c == null ? null : s.leagues.get(c.leagueno);
        Map<String, Object> total = stats(games, p.master.rate);
        total.put("leagueName", l == null ? "" : l.leagueName);
        Map<String, Object> league = stats(games, p.master.rate);
        league.put("leagueName", l == null ? "" : l.leagueName);
        return Json.obj("totalRecord", total, "leagueTotalRecord", league, "seasonTotalRecord", stats(games, p.master.rate),
                "leagueRecord", league);
    }

    // ---- development ---------------------------------------------------------------------------------------------
    /** Condition to the top (0 is the best) for five gold. */
    Map<String, Object> conditionBooster(Req r) {
        Player p = own(r);
        pay(r.club(), 0, CONDITION_GOLD, 0);
        p.condition = 0;
        extra(p).conditionBoosts++;
        return resources(r.club());
    }

    /** EXP boosters: each adds BOOSTER_EXP percent; a level gained gives two skill points, up to the level limit. */
    Map<String, Object> useBooster(Req r) {
        Player p = own(r);
        Data d = data(r.club());
        int index = r.num("boosterIndex"), counter = r.num("counter", 1);
        if (index < 0 || index > 3 || counter < 1) throw refuse("Choose a booster.");
        if (p.rentalType >= 2) throw refuse("Boosters cannot be used on a loaned player.");
        if (d.boosters[index] < counter) throw refuse("You do not have enough boosters.");
        Extra e = extra(p);
        int limit = maxLevel(p.master) + e.maxLevelex;
        int used = 0;
        for (int i = 0; i < counter && p.currLevel < limit; i++) {
            used++;
            e.experiencePercent += BOOSTER_EXP[index];
            while (e.experiencePercent >= 100 && p.currLevel < limit) {
                e.experiencePercent -= 100;
                p.currLevel++;
                p.skillUpgradeCount += 2;
            }
        }
        if (p.currLevel >= limit) e.experiencePercent = 0;
        d.boosters[index] -= used;
        return Json.obj("skillUpgradeCount", p.skillUpgradeCount, "usedBooster", used, "currLevel", p.currLevel,
                "experiencePercent", e.experiencePercent, "sellPrice", String.valueOf(sellPrice(p)),
                "currValue", String.valueOf(value(p)), "currPay", String.valueOf(p.master.cost * 10000L * p.currLevel),
                "recharterPrice", String.valueOf(p.recharterPrice()), "addedSellPrice", "0");
    }

    /** Buys counter units of a booster for gold (one unit is BOOSTER_UNIT boosters). */
    Map<String, Object> chargeBooster(Req r) {
        Club c = r.club();
        Data d = data(c);
        int index = r.num("boosterIndex"), counter = r.num("counter");
        if (index < 0 || index > 3 || counter < 1) throw refuse("Choose how many boosters to buy.");
        pay(c, 0, counter * BOOSTER_PRICE[index], 0);
        d.boosters[index] += counter * BOOSTER_UNIT[index];
        Map<String, Object> m = Json.obj("currMoney", c.money, "currGold", c.gold);
        m.putAll(boosters(d.boosters));
        return m;
    }

    /** Spends counter skill points on a skill group (0 A, 1 T, 2 M, 3 P, 4 D, 5 G): each raises one of its four skills by one. */
    Map<String, Object> usePowerUpgrade(Req r) {
        Player p = own(r);
        int cat = r.num("skillCategory"), counter = r.num("counter", 1);
        if (cat < 0 || cat > 5 || counter < 1) throw refuse("Choose a skill.");
        if (p.skillUpgradeCount < counter) throw refuse("Not enough skill points.");
        List<Object> index = new ArrayList<Object>(), point = new ArrayList<Object>();
        for (int i = 0; i < counter; i++) {
            int sub = s.random.nextInt(4);
            p.master.skills[cat * 4 + sub]++;
            index.add(sub);
            point.add(1);
        }
        p.skillUpgradeCount -= counter;
        return Json.obj("upgradedIndex", index, "upgradedPoint", point, "skillUpgradeCount", p.skillUpgradeCount);
    }

    /** One more level of room at the max level, for honor. */
    Map<String, Object> upgradeMaxLevel(Req r) {
        Player p = own(r);
        Extra e = extra(p);
        if (p.rentalType != 0) throw refuse("A loaned player cannot be changed.");
        if (e.maxLevelex >= MAX_LEVEL_HONOR.length) throw refuse("The max level cannot be raised any more.");
        if (p.currLevel < maxLevel(p.master) + e.maxLevelex) throw refuse("Reach the max level first.");
        pay(r.club(), 0, 0, MAX_LEVEL_HONOR[e.maxLevelex]);
        e.maxLevelex++;
        return resources(r.club());
    }

    /** Gives back the spent skill points for 20 gold; the skills return to the catalogue values plus the points. */
    Map<String, Object> clearSkill(Req r) {
        Player p = own(r);
        if (p.rentalType != 0) throw refuse("A loaned player cannot be changed.");
        pay(r.club(), 0, RESET_SKILL_GOLD, 0);
        int given = (p.currLevel - 1) * 2;
        int spent = Math.max(0, given - p.skillUpgradeCount);
        // undo the spent points from the highest skills first: the catalogue values are not kept apart
        for (int i = 0; i < spent; i++) {
            int best = 0;
            for (int k = 1; k < 24; k++) if (p.master.skills[k] > p.master.skills[best]) best = k;
            p.master.skills[best]--;
        }
        p.skillUpgradeCount = given;
        return detail(p);
    }

    /** counter points of a position (server value: 0 GK, else client code + 1) for a gold each, up to the S grade. */
    Map<String, Object> updatePositionSkill(Req r) {
        Player p = own(r);
        int cat = r.num("positionCategory"), counter = r.num("counter");
        int client = cat == 0 ? 15 : cat - 1;
        if (client < 0 || client > 15 || counter < 1) throw refuse("Choose a position.");
        if ((client == 15) != (p.master.mainPosition == 0)) throw refuse("A goalkeeper only plays in goal.");
        if (p.master.positions[client] + counter > 600) throw refuse("That is more than this position can take.");
        pay(r.club(), 0, counter, 0);
        p.master.positions[client] += counter;
        return resources(r.club());
    }

    // ---- personal ------------------------------------------------------------------------------------------------
    Map<String, Object> changePlayerName(Req r) {
        Player p = own(r);
        String name = r.str("changedPlayerName", "").trim();
        if (name.isEmpty()) throw refuse("Please enter a name.");
        if (name.length() > 20) throw refuse("The name is too long.");
        pay(r.club(), 0, NAME_PRICE[Math.max(1, Math.min(7, p.master.cost)) - 1], 0);
        p.playerName = name;
        return Json.obj("currMoney", r.club().money, "currGold", r.club().gold);
    }

    /** Gives player 1 a number; when player 2 is sent the two swap. */
    Map<String, Object> changeBackNumber(Req r) {
        Club c = r.club();
        Player p1 = player(r, r.num("playerno1"), true);
        int n1 = r.num("toBackNumber1");
        int no2 = r.num("playerno2", 0);
        if (n1 < 1 || n1 > 99) throw refuse("Choose a number from 1 to 99.");
        Player p2 = no2 > 0 ? player(r, no2, true) : null;
        for (Player q : c.players) {
            if (q != p1 && q != p2 && q.backNumber == n1) throw refuse("Another player wears this number.");
        }
        if (p2 != null) p2.backNumber = r.num("toBackNumber2");
        p1.backNumber = n1;
        return null;
    }

    // ---- contract ------------------------------------------------------------------------------------------------
    /** Two more seasons for recharterPrice. */
    Map<String, Object> recharterPlayer(Req r) {
        Player p = own(r);
        if (p.rentalType == 3) throw refuse("A loaned player's contract cannot be renewed.");
        if (retiring(p)) throw refuse("This player is retiring.");
        pay(r.club(), p.recharterPrice(), 0, 0);
        p.leftContract = Math.max(0, p.leftContract) + 2;
        return Json.obj("currMoney", r.club().money, "currGold", r.club().gold, "leftContract", p.leftContract);
    }

    /** Offers an own player on the loan market. */
    Map<String, Object> regRentingPlayer(Req r) {
        Player p = own(r);
        if (p.rentalType != 0) throw refuse("This player is already on loan.");
        if (p.lineupA == 2 || p.lineupB == 2) throw refuse("Take the player out of your lineups first.");
        p.rentalType = 1;
        return null;
    }

    Map<String, Object> cancelRentingPlayer(Req r) {
        Player p = own(r);
        if (p.rentalType == 2) throw refuse("This player is out on loan.");
        if (p.rentalType != 1) throw refuse("This player is not offered for loan.");
        p.rentalType = 0;
        return null;
    }

    /** Sells a player to the market: gone from the squad, sellPrice in the bank. */
    Map<String, Object> transferPlayer(Req r) {
        Player p = own(r);
        if (p.rentalType != 0) throw refuse("A loaned player cannot be sold.");
        Club c = r.club();
        c.money += sellPrice(p);
        remove(c, p);
        return Json.obj("currMoney", c.money);
    }

    /** The D boosters a release gives back: half of those his levels took. */
    static int releaseBoosters(Player p) {
        return (p.currLevel - 1) * 10;
    }

    /** Releases a player; the reply holds the boosters that come back (the client adds them to its counts). */
    Map<String, Object> firePlayer(Req r) {
        Player p = own(r);
        if (p.rentalType == 2) throw refuse("This player is out on loan.");
        Club c = r.club();
        Data d = data(c);
        int back = releaseBoosters(p);
        d.boosters[0] += back;
        remove(c, p);
        return boosters(new int[]{back, 0, 0, 0});
    }

    /** A retiring player leaves at once for RETIRE_GOLD, with a farewell of money, honor and C boosters (the reply holds the boosters given). */
    Map<String, Object> directRetire(Req r) {
        Player p = own(r);
        if (!retiring(p)) throw refuse("This player is not retiring yet.");
        Club c = r.club();
        Data d = data(c);
        pay(c, 0, RETIRE_GOLD, 0);
        c.money += value(p) / 4;
        c.honor += p.master.cost * 10L;
        d.boosters[1] += p.currLevel;
        remove(c, p);
        Map<String, Object> m = resources(c);
        m.putAll(boosters(new int[]{0, p.currLevel, 0, 0}));
        return m;
    }

    // ---- staff: training and scouting ------------------------------------------------------------------------
    /** STAFF rows of a page (staffCategory 1 training, 2 scouting). */
    Map<String, Object> listStaff(Req r) {
        Club c = r.club();
        Data d = data(c);
        finishJobs(d);
        int cat = r.num("staffCategory", 0);
        InstantApi.of(s).expire(c);
        if (cat == 0 || cat >= 3) return InstantApi.of(s).listStaff(r, cat);
        List<Object> list = new ArrayList<Object>(), prev = new ArrayList<Object>();
        for (Staff st : d.staff) {
            if (st.category() != cat) continue;
            list.add(staffMap(d, st));
            prev.add(Json.obj("staffno", st.staffno));
        }
        return Json.obj("headCoachUpgradedt", d.headCoachUpgradedt, "listStaff", list, "listPrevStaff", prev);
    }

    public Map<String, Object> staffMap(Data d, Staff st) {
        return Json.obj("staffno", st.staffno, "staffMasterno", st.staffMasterno, "staffType", st.staffType,
                "staffLevel", st.staffLevel, "staffStatus", status(d, st), "staffName", st.staffName, "staffPic", st.staffPic,
                "staffDetail", st.staffDetail, "trainingGold", st.trainingGold, "trainingHonor", st.trainingHonor,
                "trainingMoney", st.trainingMoney, "trainingTime", st.trainingTime, "upgradeStartdt", st.upgradeStartdt,
                "upgradeEnddt", st.upgradeEnddt, "signingEnddt", st.signingEnddt);
    }

    Staff staffOf(Req r, Data d) {
        int no = r.num("staffno");
        for (Staff st : d.staff) if (st.staffno == no) return st;
        throw refuse("This staff member is not in your club.");
    }

    static int group(int mainPosition) {
        return State.group(mainPosition);
    }

    /** Starts a coach's training or sends a scout; head coach and agents are done at once. */
    Map<String, Object> staffStartTraining(Req r) {
        Club c = r.club();
        Data d = data(c);
        finishJobs(d);
        Staff st = staffOf(r, d);
        int status = status(d, st);
        if (status == TRAINING) throw refuse("This job is already running.");
        if (status == FINISHED) throw refuse("Collect the report first.");
        if (status == CANNOT_UPGRADE) throw refuse("The head coach needs a rest before the next session.");
        if (st.category() == 1 && st.staffType != HEAD_COACH) {
            for (Staff o : d.staff) {
                if (o != st && o.category() == 1 && o.staffType != HEAD_COACH && status(d, o) == TRAINING) {
                    throw refuse("Another coach is training the squad.");
                }
            }
            if (st.staffType != DOCTOR) {
                boolean any = false;
                for (Player p : c.players) any |= group(p.master.mainPosition) == st.staffType - 1 && p.rentalType != 2;
                if (!any) throw refuse("There is no player for this coach to train.");
            }
        }
        pay(c, st.trainingMoney, st.trainingGold, st.trainingHonor);
        long now = s.now();
        boolean atOnce = st.staffType == HEAD_COACH || st.staffType == AGENT_GOLD || st.staffType == AGENT_HONOR;
        st.upgradeStartdt = now;
        st.upgradeEnddt = now + (atOnce ? 0 : st.category() == 1 ? coachMillis : scoutMillis);
        if (st.category() == 2) {
            st.scouted.clear();
            int n = st.staffType == SCOUTER ? 3 : 1;
            for (int i = 0; i < n; i++) {
                Scouted sc = new Scouted();
                int cost = st.staffType == SCOUTER ? Math.min(7, st.staffLevel + 1 + (i == 2 ? 1 : 0)) : Math.min(7, st.staffLevel + 3);
                int[] pos = {1, 7, 13, 0};
                sc.master = s.newMaster(0, pos[s.random.nextInt(pos.length)], cost);
                sc.transferFee = st.staffType == SCOUTER ? cost * 150000L : 0;
                st.scouted.add(sc);
            }
        }
        if (atOnce) {
            st.reportPending = true;
            st.upgradeStartdt = 0;
        }
        Map<String, Object> m = Json.obj("staffno", st.staffno, "upgradeStartdt", now, "upgradeEnddt", st.upgradeEnddt);
        m.putAll(resources(c));
        return m;
    }

    /** Finishes a running job now, for a gold per ten minutes left (twice that for a scout). */
    Map<String, Object> staffReduceUpgradeTime(Req r) {
        Club c = r.club();
        Data d = data(c);
        finishJobs(d);
        Staff st = staffOf(r, d);
        if (status(d, st) != TRAINING) throw refuse("This job is not running.");
        long left = Math.max(0, (st.upgradeEnddt - s.now()) / 1000);
        int gold = (int) Math.ceil(left / 600.0) * (st.category() == 2 ? 2 : 1);
        pay(c, 0, gold, 0);
        st.upgradeEnddt = s.now();
        finishJobs(d);
        return Json.obj("currMoney", c.money, "currGold", c.gold);
    }

    /** A watched video takes half an hour off a scout's trip. */
    Map<String, Object> adFinish(Req r) {
        Club c = r.club();
        if (r.num("adType", 1) == 2) return InstantApi.of(s).sponsorAd(r);
        if (r.num("adType", 1) != 1) throw refuse("Unknown video reward.");
        Data d = data(c);
        finishJobs(d);
        Staff st = staffOf(r, d);
        if (status(d, st) != TRAINING) throw refuse("This scout is not on a trip.");
        st.upgradeEnddt = Math.max(s.now(), st.upgradeEnddt - 30 * MINUTE);
        finishJobs(d);
        return Json.obj("upgradeStartdt", st.upgradeStartdt, "upgradeEnddt", st.upgradeEnddt);
    }

    /** The report of a finished training: coaches give experience to their players, the doctor heals, the head coach lifts team spirit. */
    Map<String, Object> getStaffTrainingResult(Req r) {
        Club c = r.club();
        Data d = data(c);
        finishJobs(d);
        Staff st = staffOf(r, d);
        if (st.category() != 1) throw refuse("This staff member does not train.");
        if (!st.reportPending) throw refuse("The training is not finished yet.");
        st.reportPending = false;
        st.upgradeStartdt = 0;
        st.upgradeEnddt = 0;
        List<Object> list = new ArrayList<Object>();
        int before = spirit(c), after = before;
        String mention;
        if (st.staffType == HEAD_COACH) {
            for (Player p : c.players) p.statusSpirit = Math.min(100, p.statusSpirit + 10);
            after = spirit(c);
            d.headCoachUpgradedt = s.now() + headCoachCooldown;
            mention = "The squad is fired up for the next match!";
        } else if (st.staffType == DOCTOR) {
            for (Player p : c.players) {
                if (p.statusInjury > 0 || p.health < 10000) {
                    int level = p.currLevel;
                    p.statusInjury = 0;
                    p.health = 10000;
                    list.add(growth(p, level, extra(p).experiencePercent));
                }
            }
            mention = list.isEmpty() ? "Everyone is fit. Nobody needed treatment." : "The injured players are back on their feet.";
        } else {
            int gain = 40 + st.staffLevel * 20;
            for (Player p : c.players) {
                if (group(p.master.mainPosition) != st.staffType - 1 || p.rentalType == 2) continue;
                Extra e = extra(p);
                int level = p.currLevel, exp = e.experiencePercent;
                int limit = maxLevel(p.master) + e.maxLevelex;
                e.experiencePercent += gain;
                while (e.experiencePercent >= 100 && p.currLevel < limit) {
                    e.experiencePercent -= 100;
                    p.currLevel++;
                    p.skillUpgradeCount += 2;
                }
                if (p.currLevel >= limit) e.experiencePercent = 0;
                Map<String, Object> g = growth(p, level, exp);
                list.add(g);
            }
            mention = "Good session. The players have improved.";
        }
        return Json.obj("upgradeStartdt", 0, "upgradeEnddt", 0, "headCoachUpgradedt", d.headCoachUpgradedt,
                "mention", mention, "beforeTeamSpirit", before, "afterTeamSpirit", after, "listPlayers", list);
    }

    int spirit(Club c) {
        if (c.players.isEmpty()) return 0;
        int sum = 0;
        for (Player p : c.players) sum += p.statusSpirit;
        return sum / c.players.size();
    }

    Map<String, Object> growth(Player p, int prevLevel, int prevExp) {
        Extra e = extra(p);
        return Json.obj("playerno", p.playerno, "playerName", p.playerName, "backNumber", p.backNumber, "cost", p.master.cost,
                "mainPosition", p.master.mainPosition, "currLevel", p.currLevel, "prevLevel", prevLevel,
                "maxLevel", maxLevel(p.master) + e.maxLevelex, "limitLevel", maxLevel(p.master) + 5 + e.maxLevelex,
                "currExperiencePercent", e.experiencePercent, "prevExperiencePercent", prevExp, "statusInjury", p.statusInjury);
    }

    /** SCOUT_RESULT of a scout whose trip is over, or of a player card (a gift's, or a mission's or achievement's reward: SideApi.cardReport). */
    Map<String, Object> getStaffScoutingResult(Req r) {
        Club c = r.club();
        Data d = data(c);
        finishJobs(d);
        Staff card = SideApi.of(s).cardReport(r);
        Staff st = card != null ? card : staffOf(r, d);
        if (st.category() != 2) throw refuse("This staff member does not scout.");
        if (!st.reportPending) throw refuse(card != null ? "This reward has already been received." : "The scout is not back yet.");
        List<Object> list = new ArrayList<Object>();
        for (Scouted sc : st.scouted) list.add(scoutedMap(c, sc.master, sc.decisionType, sc.transferFee));
        return Json.obj("balance", c.money, "mention", st.staffType == SCOUTER ? "I found these players for you, boss."
                : "This player is ready to sign.", "listPlayers", list);
    }

    Map<String, Object> scoutedMap(Club c, Master m, int decisionType, long fee) {
        Map<String, Object> x = m.toMap();
        boolean dup = false;
        for (Player p : c.players) dup |= p.master.playerName.equals(m.playerName) && p.master.mainPosition == m.mainPosition;
        x.putAll(Json.obj("duplicateYN", dup ? "Y" : "N", "decisionType", decisionType, "age", String.valueOf(m.age),
                "transferFee", fee));
        String[] names = {"Finishing", "Passing", "Tackling"};
        for (int i = 0; i < 3; i++) {
            x.put("skillName" + (i + 1), names[i]);
            x.put("skillValue" + (i + 1), String.valueOf(m.skills[new int[]{0, 5, 17}[i]]));
            x.put("oldClubName" + (i + 1), "");
        }
        return x;
    }

    /** Signs (1), abandons (2, one number or a comma list), enhances (3) or defers (0) scouted players; the scout is free (a card's gift, mission or achievement taken) when all are decided. */
    Map<String, Object> decideScoutedPlayers(Req r) {
        Club c = r.club();
        Data d = data(c);
        finishJobs(d);
        Staff card = SideApi.of(s).cardReport(r);
        Staff st = card != null ? card : staffOf(r, d);
        if (!st.reportPending) throw refuse("There is no report to decide on.");
        int decision = r.num("decisionType");
        List<Scouted> chosen = new ArrayList<Scouted>();
        for (String no : r.str("playerMasternos", "").split(",")) {
            for (Scouted sc : st.scouted) {
                if (no.trim().equals(String.valueOf(sc.master.playerMasterno)) && sc.decisionType == 0) chosen.add(sc);
            }
        }
        if (chosen.isEmpty()) throw refuse("Choose a scouted player.");
        if (decision == 1) {
            if (chosen.size() != 1) throw refuse("Sign one player at a time.");
            if (c.players.size() >= c.maxPlayerSlot) throw refuse("Your squad is full. Add a slot or release a player.");
            pay(c, chosen.get(0).transferFee, 0, 0);
            s.addPlayer(c, chosen.get(0).master, 0);
        } else if (decision == 3) {
            Player dup = null;
            for (Player p : c.players) if (p.master.playerName.equals(chosen.get(0).master.playerName)) dup = p;
            if (dup == null) throw refuse("You have no such player to enhance.");
            pay(c, chosen.get(0).transferFee, 0, 0);
            dup.strengthenCount++;
        } else if (decision != 2 && decision != 0) {
            throw refuse("Unknown decision.");
        }
        for (Scouted sc : chosen) sc.decisionType = decision;
        boolean open = false;
        for (Scouted sc : st.scouted) open |= sc.decisionType == 0;
        if (!open) {
            st.reportPending = false;
            st.upgradeEnddt = 0;
            st.scouted.clear();
            if (card != null) SideApi.of(s).cardTaken(r);
        }
        return Json.obj("currMoney", c.money, "currGold", c.gold);
    }

    // ---- trading -------------------------------------------------------------------------------------------------
    /** Own players of class 4 and up who are neither starters nor on loan. */
    List<Player> tradable(Club c) {
        List<Player> l = new ArrayList<Player>();
        for (Player p : c.players) {
            if (p.master.cost >= 4 && p.rentalType == 0 && p.lineupA != 2 && p.lineupB != 2) l.add(p);
        }
        return l;
    }

    Map<String, Object> getMyPlayersForTrading(Req r) {
        List<Object> list = new ArrayList<Object>();
        for (Player p : tradable(r.club())) list.add(p.toMap());
        return Json.obj("listPlayers", list);
    }

    /** Three tradable players for one new one, whose class is drawn from the rates the page shows; the fee is paid in honor. */
    Map<String, Object> playerTrading(Req r) {
        Club c = r.club();
        List<Player> ok = tradable(c);
        List<Player> three = new ArrayList<Player>();
        for (String k : new String[]{"playerno1", "playerno2", "playerno3"}) {
            Player p = c.player(r.num(k));
            if (p == null || !ok.contains(p) || three.contains(p)) throw refuse("Choose three of your tradable players.");
            three.add(p);
        }
        int honor = 0;
        int[] rate = new int[7];
        rate[6] = 1;
        for (Player p : three) {
            honor += TRADE_GOLD[p.master.cost - 1] * 12;
            for (int j = 0; j < 7; j++) rate[j] = Math.min(1000, rate[j] + TRADE_RATE[p.master.cost - 1][j]);
        }
        pay(c, 0, 0, honor);
        int sum = 0;
        for (int x : rate) sum += x;
        int pick = s.random.nextInt(sum), cost = 7;
        for (int j = 0; j < 7; j++) {
            if (pick < rate[j]) {
                cost = j + 1;
                break;
            }
            pick -= rate[j];
        }
        for (Player p : three) remove(c, p);
        int[] pos = {1, 7, 13, 0};
        Player got = s.addPlayer(c, s.newMaster(0, pos[s.random.nextInt(pos.length)], cost), 0);
        Map<String, Object> m = got.toMap();
        m.putAll(resources(c));
        return m;
    }

    // ---- loans ------------------------------------------------------------------------------------------------------
    /** The generated clubs of the league put their outfield substitutes up for loan; friends offer what they chose. */
    List<Player> loanable(Club own) {
        List<Player> l = new ArrayList<Player>();
        State.League lg = s.leagues.get(own.leagueno);
        List<Integer> clubs = new ArrayList<Integer>(lg == null ? Collections.<Integer>emptyList() : lg.clubs);
        User u = s.users.get(own.userno);
        if (u != null) for (int f : u.friends) if (!clubs.contains(f)) clubs.add(f);
        for (int no : clubs) {
            Club c = s.clubs.get(no);
            if (c == null || c == own) continue;
            if (!c.human) {
                boolean offered = false;
                for (Player p : c.players) offered |= p.rentalType != 0;
                if (!offered) {
                    for (Player p : c.players) if (p.lineupA == 1 && group(p.master.mainPosition) != 3) p.rentalType = 1;
                }
            }
            for (Player p : c.players) if (p.rentalType == 1) l.add(p);
        }
        return l;
    }

    boolean has(Club c, Master m) {
        for (Player p : c.players) if (p.master == m) return true;
        return false;
    }

    int loanedIn(Club c) {
        int n = 0;
        for (Player p : c.players) if (p.rentalType == 3) n++;
        return n;
    }

    Map<String, Object> loanRow(Club own, Player p) {
        Map<String, Object> m = p.toMap();
        m.remove("rentalType");
        m.putAll(Json.obj("userno", p.clubUserno, "shdno", p.playerno, "haveYN", has(own, p.master) ? "Y" : "N"));
        return m;
    }

    Map<String, Object> listRentalPlayers(Req r) {
        Club c = r.club();
        List<Object> fw = new ArrayList<Object>(), mf = new ArrayList<Object>(), df = new ArrayList<Object>(), gk = new ArrayList<Object>();
        for (Player p : loanable(c)) {
            int g = group(p.master.mainPosition);
            (g == 0 ? fw : g == 1 ? mf : g == 2 ? df : gk).add(loanRow(c, p));
        }
        return Json.obj("listPlayersFW", fw, "listPlayersMF", mf, "listPlayersDF", df, "listPlayersGK", gk,
                "currRentalPlayer", loanedIn(c), "maxRentalPlayer", data(c).maxRentalPlayer);
    }

    /** The user's own players offered for loan (1) or out on loan (2). */
    Map<String, Object> getMyRentalPlayers(Req r) {
        Club c = r.club();
        List<Object> list = new ArrayList<Object>();
        for (Player p : c.players) {
            if (p.rentalType == 1 || p.rentalType == 2) {
                Map<String, Object> m = p.toMap();
                m.putAll(Json.obj("userno", c.userno, "shdno", p.playerno, "haveYN", "Y"));
                list.add(m);
            }
        }
        return Json.obj("listPlayers", list);
    }

    static long rentalPrice(Player p) {
        return p.master.cost * 100000L;
    }

    Map<String, Object> getRentalPlayerDetail(Req r) {
        Club c = r.club();
        Player p = s.players.get(r.num("playerno"));
        if (p == null || p.rentalType != 1) throw refuse("This player is no longer offered for loan.");
        Club lender = s.clubs.get(p.clubUserno);
        Map<String, Object> player = Json.obj("playerno", p.playerno, "country", p.master.country,
                "age", String.valueOf(p.master.age), "rentalPrice", rentalPrice(p), "playerPic", p.master.playerPic);
        Map<String, Object> sc = scoutedMap(c, p.master, 0, 0);
        for (int i = 1; i <= 3; i++) {
            player.put("skillName" + i, sc.get("skillName" + i));
            player.put("skillValue" + i, sc.get("skillValue" + i));
            player.put("oldClubName" + i, "");
        }
        Map<String, Object> m = Json.obj("player", player, "balance", c.money, "clubName", lender.clubName);
        m.putAll(lender.emblems(""));
        return m;
    }

    /** Borrows an offered player: the lender's becomes loaned out (2), a loaned-in copy (3) joins for five games. */
    Map<String, Object> rentPlayer(Req r) {
        Club c = r.club();
        Player p = s.players.get(r.num("playerno"));
        if (p == null || p.rentalType != 1 || p.clubUserno != r.num("friendUserno")) throw refuse("This player is no longer offered for loan.");
        if (has(c, p.master)) throw refuse("You already have this player.");
        if (loanedIn(c) >= data(c).maxRentalPlayer) throw refuse("You cannot borrow any more players.");
        if (c.players.size() >= c.maxPlayerSlot) throw refuse("Your squad is full. Add a slot or release a player.");
        pay(c, rentalPrice(p), 0, 0);
        Club lender = s.clubs.get(p.clubUserno);
        lender.money += rentalPrice(p);
        p.rentalType = 2;
        Player in = s.addPlayer(c, p.master, 3);
        in.currLevel = p.currLevel;
        in.leftContract = 5;
        return Json.obj("currMoney", c.money);
    }

    // ---- transfer market ----------------------------------------------------------------------------------------------
    /** Closes a round whose time is over and opens the next one. */
    void market(Club own) {
        long now = s.now();
        if (marketEnd > 0 && now < marketEnd) return;
        if (marketEnd > 0) {
            results.clear();
            for (Auction a : auctions) {
                long mine = a.mine ? Math.max(a.myBid, a.myBlind) : 0;
                Club buyer = s.clubs.get(own.userno);
                if (mine > 0 && mine >= a.bidPrice && a.bidders.get(a.bidders.size() - 1) == own.userno) {
                    a.result = WON;
                    Player p = s.addPlayer(buyer, a.master, 0);
                    p.leftContract = 3;
                } else {
                    a.result = mine > 0 || a.mine ? LOST : BEFORE_BID;
                    if (mine > 0) buyer.money += mine;
                }
                results.add(a);
            }
            auctions.clear();
        }
        marketStart = marketEnd > 0 && now - marketEnd < marketMillis ? marketEnd : now;
        marketEnd = marketStart + marketMillis;
        State.League lg = s.leagues.get(own.leagueno);
        int[] pos = {1, 7, 13, 0, 4, 10};
        for (int i = 0; i < 4; i++) {
            Auction a = new Auction();
            a.auctionno = nextAuctionno++;
            a.master = s.newMaster(0, pos[(a.auctionno + i) % pos.length], 4 + i % 4);
            a.startPrice = a.master.cost * 1000000L;
            a.bidPrice = a.startPrice;
            if (lg != null && i % 2 == 1) {
                int rival = lg.clubs.get(1 + s.random.nextInt(lg.clubs.size() - 1));
                if (rival != own.userno) {
                    a.bidders.add(rival);
                    a.bidPrice += 1000000L;
                }
            }
            auctions.add(a);
        }
    }

    boolean blind() {
        return s.now() >= marketEnd - blindMillis;
    }

    Map<String, Object> auctionMap(Club own, Auction a, boolean result) {
        Map<String, Object> m = Json.obj("auctionno", a.auctionno, "playerMasterno", a.master.playerMasterno,
                "playerName", a.master.playerName, "playerPic", a.master.playerPic, "cost", a.master.cost,
                "mainPosition", a.master.mainPosition, "bidFeeGold", a.bidFeeGold(), "bidPrice", a.bidPrice,
                "bidPriceFirst", a.myBid, "blindPrice", a.myBlind, "blindBidPressed", a.blindPressed ? 1 : 0);
        int status;
        if (result) status = a.result;
        else if (!a.mine) status = BEFORE_BID;
        else status = !a.bidders.isEmpty() && a.bidders.get(a.bidders.size() - 1) == own.userno ? BIDDING : BID_FAIL;
        m.put("bidStatus", status);
        Club top = a.bidders.isEmpty() ? null : s.clubs.get(a.bidders.get(a.bidders.size() - 1));
        m.putAll((top != null ? top : new Club()).emblems(""));
        List<Object> bidders = new ArrayList<Object>();
        for (int i = a.bidders.size() - 1; i >= 0; i--) {
            Club b = s.clubs.get(a.bidders.get(i));
            Map<String, Object> e = b.emblems("");
            e.put("clubName", b.clubName);
            bidders.add(e);
        }
        m.put("bidders", bidders);
        return m;
    }

    Map<String, Object> listAuction(Req r) {
        Club c = r.club();
        market(c);
        List<Object> list = new ArrayList<Object>();
        for (Auction a : auctions) list.add(auctionMap(c, a, false));
        return Json.obj("listAuction", list, "startdt", marketStart, "enddt", marketEnd, "blindYN", blind() ? "Y" : "N");
    }

    Map<String, Object> listResult(Req r) {
        Club c = r.club();
        market(c);
        List<Object> list = new ArrayList<Object>();
        for (Auction a : results) list.add(auctionMap(c, a, true));
        return Json.obj("listResult", list, "startdt", marketStart, "enddt", marketEnd, "blindYN", blind() ? "Y" : "N");
    }

    static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
        if (!m.find()) throw refuse("The bid could not be read.");
        return m.group(1).trim();
    }

    /** msg: the AES text (BID_KEY) of {"auctionno","bidPrice","blindYN"}. An open bid must top the current price (else OUTBID); a blind bid is one sealed offer in the last hour. The money is held until the round closes. */
    Map<String, Object> bidding(Req r) {
        Club c = r.club();
        market(c);
        String json = GameServer.decodeAes(r.str("msg", ""), BID_KEY, "The bid could not be read.");
        int no = Integer.parseInt(field(json, "auctionno"));
        long price = Long.parseLong(field(json, "bidPrice"));
        boolean blindBid = "Y".equals(field(json, "blindYN"));
        Auction a = null;
        for (Auction x : auctions) if (x.auctionno == no) a = x;
        if (a == null) throw refuse("This auction is closed.");
        if (blindBid) {
            if (!blind()) throw refuse("Final bids open in the last hour.");
            if (a.blindPressed) throw refuse("You have already made your final bid.");
            if (price <= a.bidPrice) throw new Fail(OUTBID, "Your bid is lower than the current price.");
            long held = a.myBid;
            if (c.money + held < price) throw refuse("You do not have enough money.");
            c.money += held - price;
            a.myBid = 0;
            a.myBlind = price;
            a.blindPressed = true;
            a.mine = true;
            a.bidPrice = price;
            a.bidders.remove(Integer.valueOf(c.userno));
            a.bidders.add(c.userno);
        } else {
            if (blind()) throw refuse("Only final bids are taken now.");
            if (price <= a.bidPrice) throw new Fail(OUTBID, "Someone has bid more.");
            long held = a.myBid;
            if (c.money + held < price) throw refuse("You do not have enough money.");
            pay(c, 0, a.bidFeeGold(), 0);
            c.money += held - price;
            a.myBid = price;
            a.mine = true;
            a.bidPrice = price;
            a.bidders.remove(Integer.valueOf(c.userno));
            a.bidders.add(c.userno);
        }
        return Json.obj("currMoney", c.money, "currGold", c.gold);
    }

    // ---- youth academy -------------------------------------------------------------------------------------------------
    Map<String, Object> listYouthCenterPlayers(Req r) {
        Club c = r.club();
        List<Object> list = new ArrayList<Object>();
        for (Youth y : data(c).youth) {
            Map<String, Object> m = scoutedMap(c, y.master, y.decisionType, y.transferFee);
            m.put("playerno", y.playerno);
            list.add(m);
        }
        return Json.obj("listPlayers", list);
    }

    /** Signs (1) a youth for his fee or releases (2) him; by playerno for an own graduate, else by playerMasterno. */
    Map<String, Object> decideScoutedYouthPlayers(Req r) {
        Club c = r.club();
        int no = r.num("playerno", 0), masterno = r.num("playerMasterno", 0), decision = r.num("decisionType");
        Youth y = null;
        for (Youth x : data(c).youth) {
            if (no > 0 ? x.playerno == no : masterno > 0 && x.playerno == 0 && x.master.playerMasterno == masterno) y = x;
        }
        if (y == null) throw refuse("This youth player is not in your academy.");
        if (y.decisionType != 0) throw refuse("You have already decided on this player.");
        if (decision == 1) {
            if (c.players.size() >= c.maxPlayerSlot) throw refuse("Your squad is full. Add a slot or release a player.");
            pay(c, y.transferFee, 0, 0);
            Player p = s.addPlayer(c, y.master, 0);
            if (y.playerno > 0) {
                s.players.remove(p.playerno);
                p.playerno = y.playerno;
                s.players.put(p.playerno, p);
            }
        } else if (decision != 2) {
            throw refuse("Unknown decision.");
        }
        y.decisionType = decision;
        return Json.obj("currMoney", c.money);
    }
}
