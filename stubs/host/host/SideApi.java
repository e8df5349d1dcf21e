// Stand-in for the game's server: the endpoints of the side-button pages and of the club
// editor opened by a club-info-change ticket: the timeline and its Facebook share, the gift box,
// daily missions (with the rate-the-app mission), achievements, the running events and the notice/event
// pages. Each reads its params, changes the State (or this class's per-user records) and returns the
// resultData its client readers use.
package host;

import host.GameServer.Fail;
import host.GameServer.Req;
import host.State.Club;
import host.State.Game;
import host.State.Gift;
import host.State.Timeline;
import host.State.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps one record set per State in a weak map, found through of(), and register() ties that set
 * to its GameServer and routes each endpoint to a static handler. Per-user Side records hold what
 * State.User lacks. today() clears the daily part whenever the local day changes, so callers read
 * daily missions through it. Mission and achievement progress is worked out afresh on each request
 * from the state, and each reward is paid once by adding to the rewarded sets. A due reward that
 * is a player card gets a report kept in cardReports. cardReport and cardTaken check that report
 * and settle it. Receiving gifts stamps them and counts toward the gift mission.
 */
public final class SideApi {

    /** Gold a shared timeline event earns (the client shows it as the share reward). */
    public static final int SHARE_GOLD = 5;
    /** The rate-the-app daily mission (DailyMissionListViewAdapter.MISSION_APPSTORE_REVIEW_NO). */
    public static final int REVIEW_MISSION = 77;

    /** What this class keeps of one user beyond State.User. */
    public static class Side {
        /** The day (epoch days, local time) the daily missions below belong to. */
        public long missionDay = -1;
        public final Set<Integer> missionsRewarded = new LinkedHashSet<Integer>();
        /** The staffno of the player card rewarding each mission (today) and each achievement, by missionno and achieveno. */
        public final Map<Integer, Integer> missionCards = new LinkedHashMap<Integer, Integer>(), achievementCards = new LinkedHashMap<Integer, Integer>();
        public int giftsReceivedToday;
        /** Set once by /mission/completeReview. */
        public boolean reviewed;
        public final Set<Integer> achievementsRewarded = new LinkedHashSet<Integer>();
        /** Achievements shared on Facebook (/mission/share). */
        public int shares;
        /** Notices there were when the user last opened the notice page. */
        public int noticesSeen;
    }

    /** A running event: its banner image and the event page's content number. */
    public static class Event {
        public int contentno;
        public String title = "", body = "";
    }

    /** A notice of the notice page. */
    public static class Notice {
        public String title = "", body = "";
        public long regdt;
    }

    private static final Map<State, SideApi> BY_STATE = new WeakHashMap<State, SideApi>();

    public final Map<Integer, Side> sides = new LinkedHashMap<Integer, Side>();
    /** The server, whose player model (PlayerApi) keeps the boosters. */
    GameServer server;
    public final List<Event> events = new ArrayList<Event>();
    public final List<Notice> notices = new ArrayList<Notice>();

    /** This class's records of a server's state. */
    public static synchronized SideApi of(State s) {
        SideApi a = BY_STATE.get(s);
        if (a == null) {
            a = new SideApi();
            BY_STATE.put(s, a);
        }
        return a;
    }

    public Side side(User u) {
        Side d = sides.get(u.userno);
        if (d == null) {
            d = new Side();
            sides.put(u.userno, d);
        }
        return d;
    }

    static void register(GameServer s) {
        of(s.state).server = s;
        s.route("/timeline/listTimeline", SideApi::listTimeline);
        s.route("/timeline/updateShareInfo", SideApi::updateShareInfo);
        s.route("/timeline/listGift", SideApi::listGift);
        s.route("/timeline/receiveGift", SideApi::receiveGift);
        s.route("/club/changeClubInfo", SideApi::changeClubInfo);
        s.route("/mission/listDailyMission", SideApi::listDailyMission);
        s.route("/mission/receiveRewardMission", SideApi::receiveRewardMission);
        s.route("/mission/completeReview", SideApi::completeReview);
        s.route("/mission/listAchievementCategory", SideApi::listAchievementCategory);
        s.route("/mission/listAchievement", SideApi::listAchievement);
        s.route("/mission/receiveRewardAchievement", SideApi::receiveRewardAchievement);
        s.route("/mission/share", SideApi::share);
        s.route("/event/running", SideApi::eventRunning);
        s.page("/notice/list", SideApi::noticePage);
        s.page("/event/list", SideApi::eventPage);
    }

    // ---- timeline -------------------------------------------------------------------------------------
    /** One page (pageno from 1, rowcnt rows) of the user's events, newest first; category -1 lists all. Listed events count as read. */
    static Map<String, Object> listTimeline(Req r) {
        User u = r.user();
        int category = r.num("timelineCategory", -1), page = Math.max(1, r.num("pageno", 1)), rows = Math.max(1, r.num("rowcnt", 10));
        List<Timeline> all = new ArrayList<Timeline>();
        for (Timeline t : u.timeline) if (category == -1 || t.timelineCategory == category) all.add(t);
        List<Object> list = new ArrayList<Object>();
        for (int i = (page - 1) * rows; i < all.size() && i < page * rows; i++) {
            Timeline t = all.get(i);
            t.read = true;
            Map<String, Object> m = t.toMap(u.club);
            // an event without a picture shows the club's emblem
            if (t.pic.isEmpty()) m.put("pic", "emblem");
            list.add(m);
        }
        return Json.obj("listTimeline", list);
    }

    /** The event was posted to Facebook: it is marked shared and earns SHARE_GOLD once. */
    static Map<String, Object> updateShareInfo(Req r) {
        User u = r.user();
        Club c = r.club();
        int no = r.num("timelineno");
        Timeline t = null;
        for (Timeline x : u.timeline) if (x.timelineno == no) t = x;
        if (t == null) throw new Fail(GameServer.REFUSED, "This event is not in your timeline.");
        if (t.shareYN.equals("Y")) throw new Fail(GameServer.REFUSED, "You have already shared this event.");
        t.shareYN = "Y";
        c.gold += SHARE_GOLD;
        return Json.obj("rewardGold", SHARE_GOLD);
    }

    // ---- gift box -------------------------------------------------------------------------------------
    static boolean open(Gift g, long now) {
        return g.receiveddt == 0 && (g.expiredt == 0 || g.expiredt > now);
    }

    /** The club's skill boosters by grade D, C, B, A (skillBooster1..4), as the player endpoints keep them. */
    int[] boosters(Club c) {
        return PlayerApi.of(server).data(c).boosters;
    }

    /** The gifts not yet received nor expired, newest first, with the booster counts and the ball box. */
    static Map<String, Object> listGift(Req r) {
        State s = r.state;
        User u = r.user();
        List<Object> list = new ArrayList<Object>();
        for (Gift g : u.gifts) if (open(g, s.now())) list.add(g.toMap(s));
        Map<String, Object> m = Json.obj("listGift", list, "currBall", u.ball, "maxBall", s.maxBall, "ballRefillTime", s.ballRefillMillis,
                "nextBallTime", 0);
        m.putAll(PlayerApi.boosters(of(s).boosters(r.club())));
        return m;
    }

    /** Receives one gift, or a comma list of ball gifts; each amount goes where its type says. */
    static Map<String, Object> receiveGift(Req r) {
        State s = r.state;
        User u = r.user();
        Club c = r.club();
        List<Gift> take = new ArrayList<Gift>();
        for (String no : r.str("giftno", "").split(",")) {
            if (no.trim().isEmpty()) continue;
            int giftno;
            try {
                giftno = Integer.parseInt(no.trim());
            } catch (NumberFormatException e) {
                throw new Fail(GameServer.REFUSED, "Bad value for giftno.");
            }
            Gift g = gift(s, u, giftno);
            if (g.giftType == 4 || g.giftType == 5 || g.giftType == 6)
                throw new Fail(GameServer.REFUSED, "This gift is used where it leads, not received here.");
            take.add(g);
        }
        if (take.isEmpty()) throw new Fail(GameServer.REFUSED, "Missing giftno.");
        if (take.get(0).giftType == 0 && u.ball >= s.maxBall) throw new Fail(GameServer.REFUSED, "Your ball box is full.");
        for (Gift g : take) {
            switch (g.giftType) {
                case 0: u.ball += (int) g.amount; break;
                case 1: c.money += g.amount; break;
                case 2: c.gold += (int) g.amount; break;
                case 3: of(s).boosters(c)[Math.max(0, Math.min(3, g.giftSubType))] += (int) g.amount; break;
                case 7: c.honor += g.amount; break;
                default: throw new Fail(GameServer.REFUSED, "Unknown gift.");
            }
            claim(s, u, g);
        }
        return null;
    }

    /** An open gift of the user, or the refusal the client shows. */
    static Gift gift(State s, User u, int giftno) {
        for (Gift g : u.gifts) {
            if (g.giftno != giftno) continue;
            if (g.receiveddt != 0) throw new Fail(GameServer.REFUSED, "You have already received this gift.");
            if (!open(g, s.now())) throw new Fail(GameServer.REFUSED, "This gift has expired.");
            return g;
        }
        throw new Fail(GameServer.REFUSED, "This gift is not in your gift box.");
    }

    /** Marks a gift received. */
    public static void claim(State s, User u, Gift g) {
        g.receiveddt = s.now();
        of(s).side(u).giftsReceivedToday++;
    }

    /** Marks the open gift giftno received: for a player card taken through /club/decideScoutedPlayers with giftno. */
    public static void claim(State s, User u, int giftno) {
        claim(s, u, gift(s, u, giftno));
    }

    // ---- player cards (gifts of types 4 and 6, mission and achievement rewards), taken through the scouting report
    /** The players each player card offers, held as a scout's report under the card's own staffno (PlayerApi serves and decides it). */
    public final Map<Integer, PlayerApi.Staff> cardReports = new LinkedHashMap<Integer, PlayerApi.Staff>();

    /** A player-card gift: one player of class cls (type 4; master, or a new one if null), or an agent's three of that class to choose from (type 6). */
    public Gift addPlayerGift(State s, User u, int giftType, int cls, State.Master master, String message) {
        PlayerApi.Staff st = newCard(s, giftType, cls, master);
        Gift g = s.addGift(u, giftType, giftType == 6 ? 1 : cls, 1, message);
        g.staffno = st.staffno;
        g.staffPic = st.staffPic;
        return g;
    }

    /** A new player card's report: one player of class cls (type 4; master, or a new one if null), or an agent's three of that class (type 6). */
    PlayerApi.Staff newCard(State s, int giftType, int cls, State.Master master) {
        PlayerApi.Staff st = new PlayerApi.Staff();
        st.staffno = PlayerApi.of(server).nextStaffno++;
        st.staffType = giftType == 4 ? PlayerApi.AGENT_GOLD : PlayerApi.SCOUTER;
        st.staffPic = "staff71";
        st.reportPending = true;
        int[] pos = {1, 7, 13, 0};
        for (int i = 0; i < (giftType == 4 ? 1 : 3); i++) {
            PlayerApi.Scouted sc = new PlayerApi.Scouted();
            sc.master = master != null ? master : s.newMaster(0, pos[i], cls);
            st.scouted.add(sc);
        }
        cardReports.put(st.staffno, st);
        return st;
    }

    /** The staffno of the card rewarding number no in cards (a class cls player, or agent's three), made once due; 0 if not due or not a card. */
    int card(State s, Map<Integer, Integer> cards, int no, int cls, int agent, boolean due) {
        if (!due || cls == 0 && agent == 0) return 0;
        if (!cards.containsKey(no)) cards.put(no, newCard(s, cls != 0 ? 4 : 6, cls != 0 ? cls : agent + 3, null).staffno);
        return cards.get(no);
    }

    /** The user's open player-card gift whose players are held under staffno, or null. */
    public static Gift playerGift(State s, User u, int staffno) {
        for (Gift g : u.gifts) if ((g.giftType == 4 || g.giftType == 6) && g.staffno == staffno && open(g, s.now())) return g;
        return null;
    }

    /** The user's card report under the request's staffno (an open player-card gift's, a due mission's or achievement's), or null. */
    PlayerApi.Staff cardReport(Req r) {
        User u = r.user();
        int staffno = r.num("staffno");
        Side d = today(r.state, u);
        boolean mine = playerGift(r.state, u, staffno) != null || d.missionCards.containsValue(staffno) || d.achievementCards.containsValue(staffno);
        return mine ? cardReports.get(staffno) : null;
    }

    /** A card report is decided in full: its gift is received, or the mission (missionno) or achievement (achieveno) it rewards is rewarded. */
    void cardTaken(Req r) {
        User u = r.user();
        Integer staffno = r.num("staffno");
        int missionno = r.num("missionno", 0), achieveno = r.num("achieveno", 0);
        Side d = today(r.state, u);
        Gift g = playerGift(r.state, u, staffno);
        if (g != null) claim(r.state, u, g);
        if (staffno.equals(d.missionCards.get(missionno))) d.missionsRewarded.add(missionno);
        if (staffno.equals(d.achievementCards.get(achieveno))) d.achievementsRewarded.add(achieveno);
    }

    // ---- club editor with a club-info-change ticket --------------------------------------------
    /** Changes the club's name, emblem, colours and manager with the ticket giftno (a type 5 gift), which is used up. */
    static Map<String, Object> changeClubInfo(Req r) {
        State s = r.state;
        User u = r.user();
        Club c = r.club();
        int giftno = r.num("giftno", 0);
        if (giftno <= 0) throw new Fail(GameServer.REFUSED, "Changing the club needs a club-info-change ticket.");
        Gift g = gift(s, u, giftno);
        if (g.giftType != 5) throw new Fail(GameServer.REFUSED, "This gift is not a club-info-change ticket.");
        String name = r.str("clubName", c.clubName).trim();
        ClubApi.checkName(s, name, c);
        c.clubName = name;
        ClubApi.setClubInfo(r, c);
        claim(s, u, g);
        return Json.obj("currGold", c.gold, "currMoney", c.money);
    }

    // ---- daily missions -------------------------------------------------------------------------------
    static final long DAY = 24L * 60 * 60 * 1000;

    /** missionno, title, comment, maxPoint, rewardMoney, rewardGold, rewardClass, rewardAgent. */
    static final Object[][] MISSIONS = {
            {1, "Daily Login", "Log in to the game today.", 1, 50000, 0, 0, 0},
            {2, "Attendance", "Check in at the attendance event.", 1, 0, 0, 3, 0},
            {3, "Gift Collector", "Receive 3 gifts from your gift box.", 3, 100000, 0, 0, 0},
            {REVIEW_MISSION, "Rate the Game", "Leave a review of the game in the store.", 1, 0, 10, 0, 0}};

    Side today(State s, User u) {
        Side d = side(u);
        long day = ClubApi.today(s);
        if (d.missionDay != day) {
            d.missionDay = day;
            d.missionsRewarded.clear();
            d.missionCards.clear();
            d.giftsReceivedToday = 0;
        }
        return d;
    }

    int missionPoint(State s, User u, int missionno) {
        Side d = today(s, u);
        switch (missionno) {
            case 1: return 1;
            case 2: return u.attendDate == ClubApi.today(s) ? 1 : 0;
            case 3: return Math.min(3, d.giftsReceivedToday);
            case REVIEW_MISSION: return d.reviewed ? 1 : 0;
            default: return 0;
        }
    }

    static Object[] mission(int missionno) {
        for (Object[] m : MISSIONS) if ((Integer) m[0] == missionno) return m;
        throw new Fail(GameServer.REFUSED, "This mission does not exist.");
    }

    /** Missions complete today whose reward is not taken (the home page's badge). */
    public int newMissions(State s, User u) {
        int n = 0;
        for (Object[] m : MISSIONS) {
            int no = (Integer) m[0];
            if (missionPoint(s, u, no) >= (Integer) m[3] && !today(s, u).missionsRewarded.contains(no)) n++;
        }
        return n;
    }

    /** Today's missions with their progress; resetTime is the next local midnight. */
    static Map<String, Object> listDailyMission(Req r) {
        State s = r.state;
        User u = r.user();
        SideApi a = of(s);
        Side d = a.today(s, u);
        List<Object> list = new ArrayList<Object>();
        for (Object[] m : MISSIONS) {
            int no = (Integer) m[0], point = a.missionPoint(s, u, no);
            int staffno = a.card(s, d.missionCards, no, (Integer) m[6], (Integer) m[7], point >= (Integer) m[3]);
            list.add(Json.obj("missionno", no, "missionTitle", m[1], "missionComment", m[2],
                    "point", point, "maxPoint", m[3], "rewardMoney", m[4], "rewardGold", m[5],
                    "rewardClass", m[6], "rewardAgent", m[7], "rewardYN", d.missionsRewarded.contains(no) ? "Y" : "N",
                    "staffno", staffno, "staffPic", staffno == 0 ? "" : "staff71"));
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(s.now());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return Json.obj("listMission", list, "resetTime", cal.getTimeInMillis() + DAY);
    }

    /** Pays a completed mission's reward once a day. */
    static Map<String, Object> receiveRewardMission(Req r) {
        State s = r.state;
        User u = r.user();
        Club c = r.club();
        SideApi a = of(s);
        Object[] m = mission(r.num("missionno"));
        int no = (Integer) m[0];
        Side d = a.today(s, u);
        if (a.missionPoint(s, u, no) < (Integer) m[3]) throw new Fail(GameServer.REFUSED, "This mission is not complete yet.");
        if (!d.missionsRewarded.add(no)) throw new Fail(GameServer.REFUSED, "You have already received this reward.");
        c.money += (Integer) m[4];
        c.gold += (Integer) m[5];
        return null;
    }

    /** The user went to the store to review the game: the rate-the-app mission is complete. */
    static Map<String, Object> completeReview(Req r) {
        of(r.state).side(r.user()).reviewed = true;
        return null;
    }

    // ---- achievements ---------------------------------------------------------------------------------
    /** achieveno, categoryno, title, comment, maxPoint, rewardMoney, rewardGold, rewardClass, rewardAgent. */
    static final Object[][] ACHIEVEMENTS = {
            {101, 1, "Founder", "Found your club.", 1, 100000, 0, 0, 0},
            {102, 1, "Full Squad", "Have 20 players in your squad.", 20, 0, 10, 0, 0},
            {103, 1, "Rising Club", "Reach club level 5.", 5, 0, 20, 0, 0},
            {104, 1, "First Eleven", "Have 11 players in your squad.", 11, 0, 0, 0, 1},
            {201, 2, "Kick-off", "Play 5 league matches.", 5, 200000, 0, 0, 0},
            {202, 2, "Winner", "Win 3 league matches.", 3, 0, 15, 0, 0},
            {301, 3, "Good Company", "Make a friend.", 1, 50000, 0, 0, 0},
            {302, 3, "Spread the Word", "Share an achievement on Facebook.", 1, 0, 5, 0, 0}};
    static final String[] CATEGORIES = {"Club", "League", "Social"};

    int achievePoint(State s, User u, Object[] a) {
        Club c = u.club;
        int played = 0, won = 0;
        if (c != null) {
            for (Game g : s.gamesOf(c.userno, s.leagues.get(c.leagueno))) {
                if (!g.played()) continue;
                played++;
                int own = g.homeUserno == c.userno ? g.homeGoal : g.awayGoal, other = g.homeUserno == c.userno ? g.awayGoal : g.homeGoal;
                if (own > other) won++;
            }
        }
        int v;
        switch ((Integer) a[0]) {
            case 101: v = c == null ? 0 : 1; break;
            case 102: case 104: v = c == null ? 0 : c.players.size(); break;
            case 103: v = c == null ? 0 : c.clubLevel; break;
            case 201: v = played; break;
            case 202: v = won; break;
            case 301: v = u.friends.size(); break;
            case 302: v = side(u).shares; break;
            default: v = 0;
        }
        return Math.min(v, (Integer) a[4]);
    }

    Map<String, Object> achieveItem(State s, User u, Object[] a) {
        int no = (Integer) a[0], point = achievePoint(s, u, a);
        int staffno = card(s, side(u).achievementCards, no, (Integer) a[7], (Integer) a[8], point >= (Integer) a[4]);
        return Json.obj("achieveno", no, "achieveTitle", a[2], "achieveComment", a[3], "point", point,
                "maxPoint", a[4], "rewardMoney", a[5], "rewardGold", a[6], "rewardClass", a[7], "rewardAgent", a[8],
                "rewardYN", side(u).achievementsRewarded.contains(no) ? "Y" : "N", "staffno", staffno, "staffPic", staffno == 0 ? "" : "staff71");
    }

    static Object[] achievement(int achieveno) {
        for (Object[] a : ACHIEVEMENTS) if ((Integer) a[0] == achieveno) return a;
        throw new Fail(GameServer.REFUSED, "This achievement does not exist.");
    }

    /** Achievements complete whose reward is not taken (the home page's badge). */
    public int newAchievements(State s, User u) {
        int n = 0;
        for (Object[] x : ACHIEVEMENTS) if (achievePoint(s, u, x) >= (Integer) x[4] && !side(u).achievementsRewarded.contains((Integer) x[0])) n++;
        return n;
    }

    /** The categories, and the achievements complete but not yet rewarded. */
    static Map<String, Object> listAchievementCategory(Req r) {
        State s = r.state;
        User u = r.user();
        SideApi a = of(s);
        List<Object> categories = new ArrayList<Object>();
        for (int i = 0; i < CATEGORIES.length; i++) categories.add(Json.obj("categoryno", i + 1, "categoryName", CATEGORIES[i]));
        List<Object> completed = new ArrayList<Object>();
        for (Object[] x : ACHIEVEMENTS) {
            if (a.achievePoint(s, u, x) >= (Integer) x[4] && !a.side(u).achievementsRewarded.contains((Integer) x[0]))
                completed.add(a.achieveItem(s, u, x));
        }
        return Json.obj("listAchievementCategory", categories, "listCompleted", completed);
    }

    static Map<String, Object> listAchievement(Req r) {
        State s = r.state;
        User u = r.user();
        SideApi a = of(s);
        int category = r.num("categoryno");
        List<Object> list = new ArrayList<Object>();
        for (Object[] x : ACHIEVEMENTS) if ((Integer) x[1] == category) list.add(a.achieveItem(s, u, x));
        if (list.isEmpty()) throw new Fail(GameServer.REFUSED, "This category does not exist.");
        return Json.obj("listAchievement", list);
    }

    /** Pays a completed achievement's reward once. */
    static Map<String, Object> receiveRewardAchievement(Req r) {
        State s = r.state;
        User u = r.user();
        Club c = r.club();
        SideApi a = of(s);
        Object[] x = achievement(r.num("achieveno"));
        if (a.achievePoint(s, u, x) < (Integer) x[4]) throw new Fail(GameServer.REFUSED, "This achievement is not complete yet.");
        if (!a.side(u).achievementsRewarded.add((Integer) x[0])) throw new Fail(GameServer.REFUSED, "You have already received this reward.");
        c.money += (Integer) x[5];
        c.gold += (Integer) x[6];
        return null;
    }

    /** An achievement was posted to Facebook. */
    static Map<String, Object> share(Req r) {
        of(r.state).side(r.user()).shares++;
        return null;
    }

    // ---- events and notices ---------------------------------------------------------------------------
    /** The running events' banners (the client shows the first); none running is refused. */
    static Map<String, Object> eventRunning(Req r) {
        r.user();
        SideApi a = of(r.state);
        if (a.events.isEmpty()) throw new Fail(GameServer.REFUSED, "There is no event running now.");
        List<Object> list = new ArrayList<Object>();
        for (Event e : a.events) list.add(Json.obj("image", r.state.webUrl + "/images/event/" + e.contentno + ".png", "contentno", e.contentno));
        return Json.obj("eventList", list);
    }

    /** Notices posted since the user last opened the notice page (the More menu's badge). */
    public int newNotices(User u) {
        return Math.max(0, notices.size() - side(u).noticesSeen);
    }

    /** The notice page: the notices, newest first; opening it counts them as seen. */
    static String noticePage(Req r) {
        SideApi a = of(r.state);
        StringBuilder b = new StringBuilder();
        User u = r.state.userByAuthKey(r.str("authKey"));
        if (u == null) return html("Notice", "<p>Your session has ended. Please log in again.</p>");
        a.side(u).noticesSeen = a.notices.size();
        if (a.notices.isEmpty()) b.append("<p>There are no notices.</p>");
        for (int i = a.notices.size() - 1; i >= 0; i--) {
            Notice n = a.notices.get(i);
            b.append("<h3>").append(esc(n.title)).append("</h3><p>").append(esc(n.body)).append("</p>");
        }
        return html("Notice", b.toString());
    }

    /** The event page: the running events, or only the one of contentno (the banner's link). */
    static String eventPage(Req r) {
        SideApi a = of(r.state);
        StringBuilder b = new StringBuilder();
        if (r.state.userByAuthKey(r.str("authKey")) == null) return html("Event", "<p>Your session has ended. Please log in again.</p>");
        int only = r.num("contentno", 0);
        for (Event e : a.events) {
            if (only != 0 && e.contentno != only) continue;
            b.append("<h3 id=\"").append(e.contentno).append("\">").append(esc(e.title)).append("</h3><p>").append(esc(e.body)).append("</p>");
        }
        if (b.length() == 0) b.append("<p>There is no event running now.</p>");
        return html("Event", b.toString());
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
