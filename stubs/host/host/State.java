// Stand-in for the game's server: its in-memory state. Users (by userno, login key and auth key), their
// clubs, the generated clubs, player masters and players, leagues of eight clubs with a double round-robin
// schedule, games (played on the server clock), gifts and timeline events, and the builders that turn
// them into the reply shapes of notes/protocol.md (PLAYER, CLUB_PROFILE, FIXTURE_GAME, LEAGUE_CHECK, ...).
package host;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class State {

    // ---- settings a test may change --------------------------------------------------------------
    /** Login refuses (sends to the store) builds below this versionCode. */
    public int minBuildno = 0;
    /** Added to the wall clock; a test moves the schedule by raising it. */
    public long timeShift = 0;
    /** Gap between league rounds; round 1 starts one gap after the league is made. */
    public long roundMillis = 60 * 60 * 1000L;
    /** Length of a match's live window. */
    public long liveMillis = 10 * 60 * 1000L;
    public int leagueSize = 8;
    public long startMoney = 3000000L;
    public int startGold = 50;
    public int startBall = 5;
    /** The ball box: gift balls are refused at this count (SideApi), and the refill span the gift page shows. */
    public int maxBall = 10;
    public long ballRefillMillis = 30 * 60 * 1000L;
    /** Masternos of the three tutorial loan aces (DialogFragmentRentalAce), as forward, midfielder, defender. */
    public static final int[] RENTAL_ACES = {300604, 300559, 300606};

    public final Random random = new Random(20170601L);
    /** The server's own address (http://127.0.0.1:port), sent as webUrl. */
    public String webUrl = "";

    // ---- data ---------------------------------------------------------------------------------------
    public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    /** By login identity: "0:" + device key (guest), "1:" + Facebook id, "2:" + Google id. */
    public final Map<String, User> usersByLoginKey = new LinkedHashMap<String, User>();
    public final Map<String, User> usersByAuthKey = new HashMap<String, User>();
    /** Every club by its userno: users' clubs and the generated ones (userno below 1000000). */
    public final Map<Integer, Club> clubs = new LinkedHashMap<Integer, Club>();
    public final Map<Integer, Master> masters = new LinkedHashMap<Integer, Master>();
    public final Map<Integer, Player> players = new LinkedHashMap<Integer, Player>();
    public final Map<Integer, League> leagues = new LinkedHashMap<Integer, League>();
    public final Map<Integer, Game> games = new LinkedHashMap<Integer, Game>();
    /** The match each user is watching (MatchApi), by userno. */
    public final Map<Integer, MatchApi.Live> liveMatches = new LinkedHashMap<Integer, MatchApi.Live>();
    /** Live matches whose bonus was paid (CompetitionApi), as "userno:gameno". */
    public final Set<String> watched = new LinkedHashSet<String>();
    /** Uploaded files by path (/images/upload/N.jpg). */
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();

    int nextUserno = 1000001, nextAiUserno = 1001, nextMasterno = 100001, nextPlayerno = 1, nextLeagueno = 1,
            nextGameno = 1, nextGiftno = 1, nextTimelineno = 1, nextFileno = 1;

    public long now() {
        return System.currentTimeMillis() + timeShift;
    }

    // ---- model ---------------------------------------------------------------------------------------
    public static class User {
        public int userno;
        public int loginType;
        public String loginKey = "", snsId = "", snsName = "", snsEmail = "", snsPic = "";
        public String language = "en", osVer = "", modelType = "";
        public int buildno;
        public String authKey;
        public long regdt, lastLogin;
        public int tutorialStep, vipLevel;
        /** Withdrawn/dormant: login answers displayType 4 until /club/recover. */
        public boolean dormant;
        /** Club resting (/club/reqSleep): login answers displayType 5. */
        public boolean sleeping;
        public Club club;
        /** The squad offered by /club/getFirstPlayers, kept until /club/setFirstPlayers takes it. */
        public List<Master> firstCandidates;
        /** Attendance of the weekly login event: days checked in this event week, the week and the last day (epoch days). */
        public int attendDay;
        public long attendWeek = -1, attendDate = -1;
        public int ball;
        public final List<Gift> gifts = new ArrayList<Gift>();
        public final List<Timeline> timeline = new ArrayList<Timeline>();
        public final Set<Integer> friends = new LinkedHashSet<Integer>();
        /** Usernos that asked this user for friendship. */
        public final Set<Integer> friendRequests = new LinkedHashSet<Integer>();
        /** Packages (PACKAGE_INFO, HomeApi): the growth package bought and the club levels whose reward was taken. */
        public boolean levelupPackage;
        public final Set<Integer> levelupRewards = new LinkedHashSet<Integer>();
        /** The daily gold package: its end (0 never bought) and the last claim; rewarded videos watched on dailyAdBasedt's day. */
        public long dailyPackageEnddt, dailyPackageBasedt, dailyAdBasedt;
        public int dailyAdCount;
        /** Gold bought in all (the VIP guide's progress). */
        public int vipTotalGold;
    }

    public static class Club {
        public int userno;
        public boolean human;
        public String clubName = "", clubInitial = "", coachName = "", coachBirthday = "", country = "",
                clubHometown = "", homeArena = "", profilePic = "", homeArenaPic = "1001";
        public int emblem1, emblem2, emblem3, emblem1Color, emblem2Color, emblem3Color;
        public int uniformHomeColor, uniformAwayColor, uniformThirdColor;
        public long money, honor, fan = 1000;
        public int gold, clubLevel = 1;
        public long regdt;
        public int leagueno;
        /** The league of the season before (0 in the first season); leagueChanged until the user moves on (/club/goNextLeague). */
        public int prevLeagueno;
        public boolean leagueChanged;
        public int maxPlayerSlot = 30, playerSlotGold = 20;
        public final List<Player> players = new ArrayList<Player>();
        /** 30 formation slots (-1 unused, 0 youth, else playerno) then 7 substitutes. */
        public int[] formationA = emptyFormation(), formationB = emptyFormation();

        /** emblem1..emblem3Color, or with a prefix homeEmblem1..homeEmblem3Color. */
        public Map<String, Object> emblems(String prefix) {
            String e = prefix.isEmpty() ? "emblem" : prefix + "Emblem";
            return Json.obj(e + "1", emblem1, e + "2", emblem2, e + "3", emblem3,
                    e + "1Color", emblem1Color, e + "2Color", emblem2Color, e + "3Color", emblem3Color);
        }

        public Player player(int playerno) {
            for (Player p : players) if (p.playerno == playerno) return p;
            return null;
        }
    }

    public static int[] emptyFormation() {
        int[] f = new int[37];
        java.util.Arrays.fill(f, -1);
        return f;
    }

    /** A player as the catalogue knows him. mainPosition is the server value (0 GK, 1 ST ... 15 RB). */
    public static class Master {
        public int playerMasterno;
        public String playerName, playerPic, country;
        public int mainPosition, cost, age, footType, tall;
        /** A1-4, T1-4, M1-4, P1-4, D1-4, G1-4. */
        public int[] skills = new int[24];
        /** Grade points by client position code (0 ST ... 14 RB, 15 GK). */
        public int[] positions = new int[16];
        public double rate;

        public int skillOverall() {
            int sum = 0;
            for (int i = 0; i < 16; i++) sum += skills[i];
            int d = mainPosition == 0 ? 20 : 16;
            for (int i = d; i < d + 4; i++) sum += skills[i];
            return Math.round(sum / 20f);
        }

        /** PLAYER keys for a master that nobody owns yet (first-player candidates). */
        public Map<String, Object> toMap() {
            Map<String, Object> m = Json.obj("playerno", playerMasterno, "playerMasterno", playerMasterno,
                    "playerOriginno", playerMasterno, "currLevel", 1, "playerName", playerName, "playerPic", playerPic,
                    "backNumber", 0, "condition", 3, "statusSpirit", 70, "health", 10000, "cost", cost, "country", country,
                    "mainPosition", mainPosition, "rate", rate, "statusYellowCard", 0, "statusRedCard", 0,
                    "statusInjury", 0, "skillOverall", skillOverall(), "footType", footType, "age", age, "rentalType", 0,
                    "leftContract", 0, "lineupA", 0, "lineupB", 0, "skillUpgradeCount", 0, "strengthenCount", 0,
                    "duplicateYN", "N");
            m.put("skillSummary", skills);
            m.put("positionSummary", positions);
            return m;
        }
    }

    public static class Player {
        public int playerno;
        public Master master;
        public int clubUserno;
        public String playerName;
        public int currLevel = 1, backNumber, condition = 3, statusSpirit = 70, health = 10000; // health on the client's 0..10000 scale
        public int statusYellowCard, statusRedCard, statusInjury;
        /** Games left on the contract. */
        public int leftContract = 20;
        /** 2 starting formation, 1 substitute, 0 neither, 3 youth (the client reads 1 starting, 2 substitute: see toMap). */
        public int lineupA, lineupB;
        /** 0 own, 1 offered for loan, 2 loaned out, 3 loaned in. */
        public int rentalType;
        public int skillUpgradeCount, strengthenCount;
        /** Percent of the way to the next level, earned in confirmed games (CompetitionApi). */
        public int experience;
        public long regdt;

        /** A lineup mark as the client reads it (PlayerCardView, the lineup checks): 1 starting, 2 substitute. */
        static int lineupKind(int mark) {
            return mark == 2 ? 1 : mark == 1 ? 2 : mark;
        }

        public long recharterPrice() {
            return master.cost * 50000L * currLevel;
        }

        /** PLAYER + PLAYER_LIST_EXTRA. */
        public Map<String, Object> toMap() {
            Map<String, Object> m = master.toMap();
            m.putAll(Json.obj("playerno", playerno, "currLevel", currLevel, "playerName", playerName,
                    "backNumber", backNumber, "condition", condition, "statusSpirit", statusSpirit, "health", health,
                    "statusYellowCard", statusYellowCard, "statusRedCard", statusRedCard, "statusInjury", statusInjury,
                    "rentalType", rentalType, "leftContract", leftContract, "lineupA", lineupKind(lineupA), "lineupB", lineupKind(lineupB),
                    "skillUpgradeCount", skillUpgradeCount, "strengthenCount", strengthenCount,
                    "skillOverall", master.skillOverall() + 2 * strengthenCount, "regdt", regdt, "recharterPrice", recharterPrice()));
            return m;
        }
    }

    public static class League {
        public int leagueno, leagueLevel, groupno = 1;
        public String leagueName, seasonName = "Season 1";
        public long startdt, nextStartdt;
        public final List<Integer> clubs = new ArrayList<Integer>();
        public final List<Game> games = new ArrayList<Game>();
        public int rounds;
        /** The season's Champions or Inter League by leagueType (CompetitionApi): its name, level and clubs, four a group. */
        public final Map<Integer, League> others = new LinkedHashMap<Integer, League>();
    }

    public static class Game {
        public static final int WAITING = 1, PLAYING = 2, FINISHED = 8;
        public int gameno, leagueno, leagueType, roundno, homeUserno, awayUserno;
        public long startdt, enddt;
        /** -1 until played. */
        public int homeGoal = -1, awayGoal = -1;
        /** Set when that side's user confirmed the result (/game/resultGame). */
        public boolean homeVerified, awayVerified;
        /** Cup games (leagueType 1-4, CompetitionApi): the round (cup: 3 quarter final ... 5 final), the leg (0, 1) or group matchday, the first leg's gameno, the shoot-out and the club that goes through. */
        public int cupRoundno, subRoundno, firstLeg, homePkGoal, awayPkGoal, raiseUserno;

        public boolean played() {
            return homeGoal >= 0;
        }

        public int status(long now) {
            return played() ? FINISHED : now >= startdt ? PLAYING : WAITING;
        }

        public boolean has(int userno) {
            return homeUserno == userno || awayUserno == userno;
        }

        public boolean verifiedBy(int userno) {
            return homeUserno == userno ? homeVerified : awayVerified;
        }
    }

    public static class Gift {
        public int giftno, giftType, giftSubType, staffno, fromUserno, friendUserno;
        public long amount, regdt, receiveddt, expiredt;
        public String staffPic = "", message = "", messageParam = "{}", pic = "";

        public Map<String, Object> toMap(State s) {
            Map<String, Object> m = Json.obj("giftno", giftno, "giftType", giftType, "giftSubType", giftSubType,
                    "amount", amount, "staffno", staffno, "staffPic", staffPic, "fromUserno", fromUserno,
                    "friendUserno", friendUserno, "message", message, "messageParam", messageParam, "pic", pic,
                    "regdt", regdt, "receiveddt", receiveddt, "expiredt", expiredt);
            Club from = s.clubs.get(fromUserno);
            m.putAll(from != null ? from.emblems("") : new Club().emblems(""));
            return m;
        }
    }

    /** A timeline event; shown as a popup (TIMELINE_EVENT) and listed on the timeline page (TIMELINE_ITEM_EXTRA). */
    public static class Timeline {
        public int timelineno, timelineId, timelineCategory = 2, sound;
        public String title = "", popup = "", message = "", messageParam = "{}", resultMessage = "";
        public String location1 = "L", location3 = "N", pic1 = "", pic2 = "", pic3 = "", pic = "", shareYN = "N";
        public long rewardMoney, regdt;
        public int rewardGold, rewardHonor;
        public boolean read;

        public Map<String, Object> toMap(Club c) {
            Map<String, Object> m = Json.obj("timelineno", timelineno, "timelineId", timelineId, "title", title,
                    "popup", popup, "messageParam", messageParam, "resultMessage", resultMessage,
                    "location1", location1, "location3", location3, "pic1", pic1, "pic2", pic2, "pic3", pic3,
                    "shareYN", shareYN, "rewardMoney", rewardMoney, "rewardGold", rewardGold,
                    "rewardHonor", rewardHonor, "sound", sound, "timelineCategory", timelineCategory,
                    "message", message.isEmpty() ? popup : message, "pic", pic, "regdt", regdt);
            m.putAll((c != null ? c : new Club()).emblems(""));
            return m;
        }
    }

    // ---- lookups ---------------------------------------------------------------------------------------
    public User userByAuthKey(String authKey) {
        return authKey == null ? null : usersByAuthKey.get(authKey);
    }

    public boolean clubNameTaken(String name, Club except) {
        for (Club c : clubs.values()) {
            if (c != except && c.clubName.trim().equalsIgnoreCase(name.trim())) return true;
        }
        return false;
    }

    public String newAuthKey(User u) {
        if (u.authKey != null) usersByAuthKey.remove(u.authKey);
        u.authKey = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Integer.toHexString(u.userno);
        usersByAuthKey.put(u.authKey, u);
        return u.authKey;
    }

    public User newUser(String identity, int loginType, String loginKey) {
        User u = new User();
        u.userno = nextUserno++;
        u.loginType = loginType;
        u.loginKey = loginKey;
        u.regdt = now();
        u.ball = startBall;
        users.put(u.userno, u);
        usersByLoginKey.put(identity, u);
        return u;
    }

    public Timeline addTimeline(User u, int timelineId, String title, String popup, String messageParam) {
        Timeline t = new Timeline();
        t.timelineno = nextTimelineno++;
        t.timelineId = timelineId;
        t.title = title;
        t.popup = popup;
        t.messageParam = messageParam;
        t.regdt = now();
        u.timeline.add(0, t);
        return t;
    }

    public Gift addGift(User u, int giftType, int giftSubType, long amount, String message) {
        Gift g = new Gift();
        g.giftno = nextGiftno++;
        g.giftType = giftType;
        g.giftSubType = giftSubType;
        g.amount = amount;
        g.message = message;
        g.regdt = now();
        g.expiredt = g.regdt + 7L * 24 * 60 * 60 * 1000;
        u.gifts.add(0, g);
        return g;
    }

    // ---- generation --------------------------------------------------------------------------------------
    static final String[] FIRST = {"Alex", "Ben", "Carlos", "Dani", "Erik", "Felix", "Gabriel", "Hugo", "Ivan", "Jonas",
            "Karim", "Leo", "Marco", "Nico", "Oscar", "Pablo", "Rafael", "Sami", "Theo", "Victor", "Yuto", "Min"};
    static final String[] LAST = {"Almeida", "Becker", "Costa", "Duarte", "Eriksen", "Ferrari", "Garcia", "Hansen",
            "Ivanov", "Jensen", "Kovac", "Lopez", "Moreau", "Novak", "Olsen", "Pereira", "Rossi", "Silva", "Tanaka",
            "Vidal", "Weber", "Park"};
    static final String[] COUNTRIES = {"GB", "ES", "IT", "DE", "FR", "BR", "AR", "NL", "PT", "KR", "JP", "US"};
    static final String[] TOWNS = {"Northbridge", "Eastvale", "Westmoor", "Southport", "Riverton", "Hillcrest",
            "Lakeside", "Stonebrook", "Greenfield", "Ashford", "Kingsbay", "Redcliff", "Oakham", "Fairhaven"};
    static final String[] SUFFIXES = {"United", "City", "Rovers", "Athletic", "Wanderers", "Town", "FC", "Albion"};
    /** Server positions of a generated squad: 11 starters of a 4-4-2, then 7 substitutes. */
    static final int[] SQUAD = {0, 14, 13, 13, 15, 8, 7, 7, 9, 1, 1, 0, 13, 14, 10, 4, 1, 2};
    /** Formation slot of each starter of SQUAD (GK 27, LB 20, CB 21/23, RB 24, LM 10, CM 11/13, RM 14, ST 1/3). */
    static final int[] SLOTS_442 = {27, 20, 21, 23, 24, 10, 11, 13, 14, 1, 3};

    int rnd(int lo, int hi) {
        return lo + random.nextInt(hi - lo + 1);
    }

    static int group(int pos) {
        return pos == 0 ? 3 : pos <= 3 ? 0 : pos <= 10 ? 1 : 2;
    }

    /** A new catalogue player of the given server position and class (cost 1-7). */
    public Master newMaster(int masterno, int mainPosition, int cost) {
        Master m = new Master();
        m.playerMasterno = masterno > 0 ? masterno : nextMasterno++;
        m.mainPosition = mainPosition;
        m.cost = cost;
        m.country = COUNTRIES[random.nextInt(COUNTRIES.length)];
        m.playerName = FIRST[random.nextInt(FIRST.length)] + " " + LAST[random.nextInt(LAST.length)];
        m.playerPic = String.format("%03da00%s%02d%02d", 1 + m.playerMasterno % 50, m.country.toLowerCase(), rnd(1, 5), rnd(1, 10));
        m.age = rnd(18, 33);
        m.footType = rnd(0, 2);
        m.tall = rnd(168, 195);
        int base = 35 + cost * 7, g = group(mainPosition);
        for (int i = 0; i < 24; i++) {
            int v = base + rnd(-8, 8);
            int cat = i / 4; // 0 A, 1 T, 2 M, 3 P, 4 D, 5 G
            if (g == 0 && cat == 0 || g == 2 && cat == 4 || g == 3 && cat == 5) v += 8;
            if (g == 1 && (cat == 1 || cat == 2)) v += 5;
            if (g != 3 && cat == 5 || g == 3 && cat < 2) v -= 15;
            m.skills[i] = Math.max(10, Math.min(99, v));
        }
        int client = mainPosition == 0 ? 15 : mainPosition - 1;
        for (int p = 0; p < 16; p++) {
            int sp = p == 15 ? 0 : p + 1;
            m.positions[p] = p == client ? 600 : g == 3 || sp == 0 ? 0 : group(sp) == g ? 400 : 100;
        }
        m.rate = 6.0 + random.nextInt(20) / 10.0;
        masters.put(m.playerMasterno, m);
        return m;
    }

    public Master master(int masterno) {
        Master m = masters.get(masterno);
        if (m == null) {
            for (int i = 0; i < RENTAL_ACES.length; i++) {
                if (RENTAL_ACES[i] == masterno) return newMaster(masterno, new int[]{1, 7, 13}[i], 5);
            }
        }
        return m;
    }

    public List<Master> newSquadMasters(int minCost, int maxCost) {
        List<Master> l = new ArrayList<Master>();
        for (int pos : SQUAD) l.add(newMaster(0, pos, rnd(minCost, maxCost)));
        return l;
    }

    public Player addPlayer(Club c, Master m, int rentalType) {
        Player p = new Player();
        p.playerno = nextPlayerno++;
        p.master = m;
        p.playerName = m.playerName;
        p.clubUserno = c.userno;
        p.rentalType = rentalType;
        p.regdt = now();
        Set<Integer> used = new LinkedHashSet<Integer>();
        for (Player q : c.players) used.add(q.backNumber);
        int n = m.mainPosition == 0 ? 1 : 2;
        while (used.contains(n)) n++;
        p.backNumber = n;
        c.players.add(p);
        players.put(p.playerno, p);
        return p;
    }

    /** Puts the best-fitting players into a 4-4-2 with seven substitutes, for both lineups. */
    public void defaultLineup(Club c) {
        int[] f = emptyFormation();
        List<Player> free = new ArrayList<Player>(c.players);
        for (Player p : c.players) p.lineupA = p.lineupB = 0;
        for (int i = 0; i < SLOTS_442.length; i++) {
            int want = SQUAD[i];
            Player pick = null;
            for (Player p : free) if (p.master.mainPosition == want) { pick = p; break; }
            if (pick == null) for (Player p : free) if (group(p.master.mainPosition) == group(want)) { pick = p; break; }
            if (pick == null) for (Player p : free) if ((p.master.mainPosition == 0) == (want == 0)) { pick = p; break; }
            if (pick == null) continue;
            free.remove(pick);
            f[SLOTS_442[i]] = pick.playerno;
            pick.lineupA = pick.lineupB = 2;
        }
        for (int i = 0; i < 7 && i < free.size(); i++) {
            f[30 + i] = free.get(i).playerno;
            free.get(i).lineupA = free.get(i).lineupB = 1;
        }
        c.formationA = f;
        c.formationB = f.clone();
    }

    public Club newAiClub(int level) {
        Club c = new Club();
        c.userno = nextAiUserno++;
        String town = TOWNS[random.nextInt(TOWNS.length)];
        do {
            c.clubName = town + " " + SUFFIXES[random.nextInt(SUFFIXES.length)];
            if (clubNameTaken(c.clubName, c)) town = TOWNS[random.nextInt(TOWNS.length)];
        } while (clubNameTaken(c.clubName, c));
        c.clubInitial = c.clubName.substring(0, 3).toUpperCase();
        c.coachName = FIRST[random.nextInt(FIRST.length)] + " " + LAST[random.nextInt(LAST.length)];
        c.coachBirthday = String.format("19%02d%02d%02d", rnd(55, 85), rnd(1, 12), rnd(1, 28));
        c.country = COUNTRIES[random.nextInt(COUNTRIES.length)];
        c.clubHometown = town;
        c.homeArena = town + " Park";
        c.emblem1 = rnd(1, 30);
        c.emblem2 = rnd(1, 16);
        c.emblem3 = rnd(1, 77);
        c.emblem1Color = random.nextInt(0x1000000);
        c.emblem2Color = random.nextInt(0x1000000);
        c.emblem3Color = random.nextInt(0x1000000);
        c.uniformHomeColor = rnd(0, 11);
        c.uniformAwayColor = (c.uniformHomeColor + rnd(1, 5)) % 12;
        c.uniformThirdColor = (c.uniformHomeColor + rnd(6, 11)) % 12;
        if (c.uniformThirdColor == c.uniformAwayColor) c.uniformThirdColor = (c.uniformAwayColor + 1) % 12;
        c.clubLevel = rnd(1, 5);
        c.money = startMoney;
        c.fan = rnd(500, 3000);
        c.regdt = now();
        int top = Math.min(7, level + 1);
        for (Master m : newSquadMasters(Math.max(1, top - 1), Math.min(7, top + 1))) addPlayer(c, m, 0);
        defaultLineup(c);
        clubs.put(c.userno, c);
        return c;
    }

    /** A new league of the given level holding the club and generated clubs, with its season scheduled from now. */
    public League newLeague(Club human, int level) {
        League l = new League();
        l.leagueno = nextLeagueno++;
        l.leagueLevel = level;
        l.leagueName = "Division " + (6 - level);
        l.startdt = now() / 60000 * 60000;
        l.clubs.add(human.userno);
        while (l.clubs.size() < leagueSize) l.clubs.add(newAiClub(level).userno);
        for (int userno : l.clubs) clubs.get(userno).leagueno = l.leagueno;
        // circle method: the first club stays, the others rotate; the second half swaps home and away
        List<Integer> t = new ArrayList<Integer>(l.clubs);
        Collections.shuffle(t, random);
        int n = t.size(), half = n - 1;
        l.rounds = 2 * half;
        for (int r = 0; r < half; r++) {
            for (int i = 0; i < n / 2; i++) {
                int a = t.get(i), b = t.get(n - 1 - i);
                boolean swap = i == 0 ? r % 2 == 1 : i % 2 == 1;
                addGame(l, r + 1, swap ? b : a, swap ? a : b);
                addGame(l, r + 1 + half, swap ? a : b, swap ? b : a);
            }
            t.add(1, t.remove(n - 1));
        }
        Collections.sort(l.games, new Comparator<Game>() {
            public int compare(Game x, Game y) {
                return x.roundno != y.roundno ? x.roundno - y.roundno : x.gameno - y.gameno;
            }
        });
        l.nextStartdt = l.startdt + (l.rounds + 1) * roundMillis;
        leagues.put(l.leagueno, l);
        return l;
    }

    void addGame(League l, int round, int home, int away) {
        Game g = new Game();
        g.gameno = nextGameno++;
        g.leagueno = l.leagueno;
        g.leagueType = 0;
        g.roundno = round;
        g.homeUserno = home;
        g.awayUserno = away;
        g.startdt = l.startdt + round * roundMillis;
        g.enddt = g.startdt + liveMillis;
        l.games.add(g);
        games.put(g.gameno, g);
    }

    /** A game outside the leagues (a friendly, ranked or instant match) that is live from now. */
    public Game newGame(int leagueType, Club home, Club away) {
        Game g = new Game();
        g.gameno = nextGameno++;
        g.leagueType = leagueType;
        g.homeUserno = home.userno;
        g.awayUserno = away.userno;
        g.startdt = now();
        g.enddt = g.startdt + liveMillis;
        games.put(g.gameno, g);
        return g;
    }

    // ---- the season on the server clock ---------------------------------------------------------------
    /** Plays every game whose live window is over. Called before each request is answered. */
    public void update() {
        long now = now();
        for (Game g : games.values()) {
            if (!g.played() && now >= g.enddt) play(g);
        }
        CompetitionApi.advance(this);
    }

    public int strength(Club c) {
        int sum = 0, n = 0;
        for (int i = 0; i < 30; i++) {
            Player p = c.formationA[i] > 0 ? c.player(c.formationA[i]) : null;
            if (p != null) {
                sum += p.master.skillOverall();
                n++;
            }
        }
        return n == 0 ? 30 : sum / n - (11 - n) * 3;
    }

    /** A score from the two sides' strength, the same for a game whenever it is played. */
    public void play(Game g) {
        Random r = new Random(g.gameno * 7919L);
        double diff = (strength(clubs.get(g.homeUserno)) - strength(clubs.get(g.awayUserno))) / 20.0;
        g.homeGoal = poisson(r, Math.max(0.2, 1.4 + diff + 0.2));
        g.awayGoal = poisson(r, Math.max(0.2, 1.2 - diff));
    }

    static int poisson(Random r, double lambda) {
        double l = Math.exp(-lambda), p = 1;
        int k = 0;
        do {
            k++;
            p *= r.nextDouble();
        } while (p > l);
        return Math.min(k - 1, 9);
    }

    /** One table row: userno, played, win, draw, lose, goalsFor, goalsAgainst, points. */
    public static class Row {
        public int userno, played, win, draw, lose, goalPoint, lostPoint, winPoint, rank;
    }

    public List<Row> table(League l) {
        return table(l, 0);
    }

    /** The table of a league (leagueType 0) or of a Champions/Inter League group (its group games). */
    public List<Row> table(League l, int leagueType) {
        Map<Integer, Row> rows = new LinkedHashMap<Integer, Row>();
        for (int u : l.clubs) {
            Row row = new Row();
            row.userno = u;
            rows.put(u, row);
        }
        for (Game g : l.games) {
            if (!g.played() || g.leagueType != leagueType || g.cupRoundno != 0) continue;
            Row h = rows.get(g.homeUserno), a = rows.get(g.awayUserno);
            h.played++;
            a.played++;
            h.goalPoint += g.homeGoal;
            h.lostPoint += g.awayGoal;
            a.goalPoint += g.awayGoal;
            a.lostPoint += g.homeGoal;
            if (g.homeGoal > g.awayGoal) { h.win++; a.lose++; h.winPoint += 3; }
            else if (g.homeGoal < g.awayGoal) { a.win++; h.lose++; a.winPoint += 3; }
            else { h.draw++; a.draw++; h.winPoint++; a.winPoint++; }
        }
        List<Row> list = new ArrayList<Row>(rows.values());
        Collections.sort(list, new Comparator<Row>() {
            public int compare(Row x, Row y) {
                if (x.winPoint != y.winPoint) return y.winPoint - x.winPoint;
                int dx = x.goalPoint - x.lostPoint, dy = y.goalPoint - y.lostPoint;
                if (dx != dy) return dy - dx;
                if (x.goalPoint != y.goalPoint) return y.goalPoint - x.goalPoint;
                return x.userno - y.userno;
            }
        });
        for (int i = 0; i < list.size(); i++) list.get(i).rank = i + 1;
        return list;
    }

    public int ranking(Club c) {
        League l = leagues.get(c.leagueno);
        if (l == null) return 0;
        for (Row r : table(l)) if (r.userno == c.userno) return r.rank;
        return 0;
    }

    public List<Game> gamesOf(int userno, League l) {
        List<Game> list = new ArrayList<Game>();
        if (l != null) for (Game g : l.games) if (g.has(userno)) list.add(g);
        return list;
    }

    /** The club's next game not yet over (the live one included), or null. */
    public Game nextGame(Club c) {
        for (Game g : gamesOf(c.userno, leagues.get(c.leagueno))) if (!g.played()) return g;
        return null;
    }

    public int unconfirmed(Club c) {
        int n = 0;
        for (Game g : gamesOf(c.userno, leagues.get(c.leagueno))) if (g.played() && !g.verifiedBy(c.userno)) n++;
        return n;
    }

    /** The round the league is in: the round of the first game not yet played, or the last round. */
    public int currentRound(League l) {
        for (Game g : l.games) if (!g.played() && g.leagueType == 0) return g.roundno;
        return l.rounds;
    }

    /** LEAGUE_CHECK for the club's league. */
    public Map<String, Object> leagueCheck(Club c) {
        League l = leagues.get(c.leagueno), p = c.prevLeagueno > 0 ? leagues.get(c.prevLeagueno) : l;
        int level = l == null ? 0 : l.leagueLevel, no = l == null ? 0 : l.leagueno;
        long start = l == null ? 0 : l.startdt, next = l == null ? 0 : l.nextStartdt;
        int prevUnconfirmed = 0;
        if (p != l) for (Game g : gamesOf(c.userno, p)) if (g.played() && !g.verifiedBy(c.userno)) prevUnconfirmed++;
        return Json.obj("unconfirmedPrevLeagueGame", prevUnconfirmed, "unconfirmedCurrLeagueGame", unconfirmed(c),
                "prevLeagueLevel", p == null ? 0 : p.leagueLevel, "currLeagueLevel", level, "prevLeagueno", p == null ? 0 : p.leagueno,
                "currLeagueno", no, "prevLeagueStartdt", p == null ? 0 : p.startdt, "currLeagueStartdt", start, "nextLeagueStartdt", next,
                "marketClosingTime", (int) Math.min(Integer.MAX_VALUE, next - start), "pvpChangeTime", 0, "leagueChangedYN", c.leagueChanged ? "Y" : "N");
    }

    /** FIXTURE_GAME (FRIEND_GAME is a subset of it). */
    public Map<String, Object> fixture(Game g) {
        League l = leagues.get(g.leagueno);
        Club h = clubs.get(g.homeUserno), a = clubs.get(g.awayUserno);
        long now = now();
        Map<String, Object> m = Json.obj("gameno", g.gameno, "gameStatus", g.status(now),
                "resultYN", g.played() ? "Y" : "N", "verifyYN", g.played() && (g.homeVerified || g.awayVerified) ? "Y" : "N",
                "endYN", g.played() ? "Y" : "N", "startdt", g.startdt, "enddt", g.enddt,
                "leagueName", l == null ? "" : CompetitionApi.name(l, g.leagueType), "leagueno", g.leagueno, "leagueType", g.leagueType,
                "leagueGameno", g.gameno, "leagueGroupno", l == null ? 0 : l.groupno, "leagueRoundno", Math.max(0, g.roundno - 1));
        for (String k : new String[]{"leagueCupGroupno", "leagueCupRoundno", "leagueCupSubRoundno", "interLeagueGroupno",
                "interLeaguePrePartno", "interLeaguePreRoundno", "interLeagueRoundno", "interLeagueSubRoundno",
                "championsLeagueGroupno", "championsLeaguePrePartno", "championsLeaguePreRoundno", "championsLeagueRoundno",
                "championsLeagueSubRoundno", "maestroCupGroupno", "maestroCupRoundno"}) {
            m.put(k, 0);
        }
        if (g.leagueType == 1) m.putAll(Json.obj("leagueCupGroupno", l.groupno, "leagueCupRoundno", g.cupRoundno, "leagueCupSubRoundno", g.subRoundno));
        if (g.leagueType == 2 || g.leagueType == 3) {
            String k = CompetitionApi.KEYS[g.leagueType];
            m.putAll(Json.obj(k + "Groupno", l.groupno, k + "PreRoundno", g.subRoundno, k + "Roundno", g.cupRoundno, k + "SubRoundno", g.subRoundno));
        }
        if (g.leagueType == 4) m.putAll(Json.obj("maestroCupGroupno", l.groupno, "maestroCupRoundno", g.cupRoundno));
        Game first = g.firstLeg > 0 ? games.get(g.firstLeg) : null;
        boolean prev = first != null && first.played();
        m.putAll(Json.obj("homeUserno", h.userno, "homeClubName", h.clubName, "awayUserno", a.userno,
                "awayClubName", a.clubName));
        m.putAll(h.emblems("home"));
        m.putAll(a.emblems("away"));
        m.putAll(Json.obj("homeGoal", Math.max(0, g.homeGoal), "homePkGoal", g.homePkGoal, "prevHomeGoal", prev ? first.awayGoal : -1,
                "awayGoal", Math.max(0, g.awayGoal), "awayPkGoal", g.awayPkGoal, "prevAwayGoal", prev ? first.homeGoal : -1,
                "homeUniformHomeColor", h.uniformHomeColor, "homeUniformAwayColor", h.uniformAwayColor,
                "homeUniformThirdColor", h.uniformThirdColor, "awayUniformHomeColor", a.uniformHomeColor,
                "awayUniformAwayColor", a.uniformAwayColor, "awayUniformThirdColor", a.uniformThirdColor));
        return m;
    }

    /** CLUB_PROFILE of a club as the viewer sees it. */
    public Map<String, Object> profile(Club c, User viewer) {
        League l = leagues.get(c.leagueno);
        User owner = users.get(c.userno);
        boolean friend = viewer != null && viewer.friends.contains(c.userno);
        boolean asked = viewer != null && owner != null && owner.friendRequests.contains(viewer.userno);
        Map<String, Object> m = Json.obj("userno", c.userno, "clubName", c.clubName, "clubInitial", c.clubInitial,
                "coachName", c.coachName, "coachBirthday", c.coachBirthday, "leagueLevel", l == null ? 0 : l.leagueLevel,
                "clubLevel", String.valueOf(c.clubLevel), "country", c.country, "clubHometown", c.clubHometown,
                "homeArena", c.homeArena, "clubRanking", ranking(c), "trophyCount", FriendApi.of(this).trophies(c).size(),
                "fan", String.valueOf(c.fan), "regdt", c.regdt, "profilePic", c.profilePic, "friendYN", friend ? "Y" : "N",
                "friendRequestYN", asked ? "Y" : "N", "uniformHomeColor", c.uniformHomeColor,
                "uniformAwayColor", c.uniformAwayColor, "uniformThirdColor", c.uniformThirdColor);
        m.putAll(c.emblems(""));
        return m;
    }

    /** PACKAGE_INFO: the packages the user holds and their rewards taken, with the gold offers and packages bought in the shop. */
    public Map<String, Object> packageInfo(User u) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String k : new String[]{"levelupPackageYN", "level10YN", "level20YN", "level30YN", "level40YN", "level50YN",
                "level60YN", "dailyPackageYN", "dailyPackageRewardYN", "gold3TimesMonthly100gYN", "gold3TimesMonthly300gYN",
                "gold3TimesMonthly500gYN", "gold3TimesMonthly1000gYN", "gold5TimesOnce30gYN", "gold5TimesOnce50gYN",
                "gold5TimesOnce100gYN", "gold5TimesOnce300gYN", "gold5TimesOnce500gYN", "gold5TimesOnce1000gYN",
                "challengeLeagueYN"}) {
            m.put(k, "N");
        }
        for (String k : new String[]{"dailyAdBasedt", "dailyAdCount", "dailyPackageEnddt", "dailyPackageBasedt",
                "classPlayer5Basedt", "classPlayer6Basedt", "classPlayer7Basedt", "classPlayer5Count",
                "classPlayer6Count", "classPlayer7Count"}) {
            m.put(k, 0);
        }
        // the growth and daily gold packages and today's rewarded videos (HomeApi)
        m.put("levelupPackageYN", u.levelupPackage ? "Y" : "N");
        for (int level = 10; level <= 60; level += 10) m.put("level" + level + "YN", u.levelupRewards.contains(level) ? "Y" : "N");
        m.putAll(Json.obj("dailyPackageYN", HomeApi.dailyPackageActive(this, u) ? "Y" : "N",
                "dailyPackageRewardYN", HomeApi.dailyPackageOwed(this, u) ? "Y" : "N", "dailyPackageEnddt", u.dailyPackageEnddt,
                "dailyPackageBasedt", u.dailyPackageBasedt, "dailyAdBasedt", u.dailyAdBasedt,
                "dailyAdCount", HomeApi.adCountToday(this, u)));
        // the gold offers and packages bought in the shop (SettingsApi)
        m.putAll(SettingsApi.packageFlags(this, u));
        return m;
    }
}
