// Stand-in for the game's server: friends (friend lists and balls, club search and friend requests,
// the club visit's trophy history, guestbooks) and the seven ranking boards. The managers of generated
// clubs become users here when first met (a search, a request), so they can be asked; the first time a
// user opens the friend pages three other players' clubs are made and two of them ask him for friendship. Guestbook messages come AES-encoded (AES256Cipher) and are decoded with GUESTBOOK_KEY.
// The boards rank every club with players from the state: league standing, lineup skills, trophies (leagues
// and cups won), club value, fans, ranked points (InstantApi) and the challenge league (InstantApi).
package host;

import host.GameServer.Fail;
import host.GameServer.Req;
import host.State.Club;
import host.State.Game;
import host.State.League;
import host.State.Player;
import host.State.User;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class FriendApi {

    /** The key both guestbook pages encrypt /guestbook/add messages with (AES/CBC/PKCS5Padding, IV = its first 16 bytes). */
    public static final String GUESTBOOK_KEY = "PLACEHOLDER_AES256_KEY_32_BYTES!";
    static final long DAY = 24 * 60 * 60 * 1000L;
    public int maxFriends = 30, pageSize = 10;

    /** A guestbook entry. */
    public static class Entry {
        public int contentno, ownerno, userno;
        public String comment;
        public long time;
    }

    private static final Map<State, FriendApi> BY_STATE = Collections.synchronizedMap(new WeakHashMap<State, FriendApi>());

    public static FriendApi of(GameServer s) {
        return of(s.state);
    }

    static FriendApi of(State s) {
        return BY_STATE.get(s);
    }

    final State s;
    /** Guestbook entries, newest first. */
    public final List<Entry> guestbook = new ArrayList<Entry>();
    /** The day (epoch days) each user last sent a ball to each friend: "from:to" -> day. */
    public final Map<String, Long> ballSent = new HashMap<String, Long>();
    /** Users already greeted (see greet), and the other players made for them. */
    final List<Integer> greeted = new ArrayList<Integer>();
    public final List<User> others = new ArrayList<User>();
    int nextContentno = 1;

    FriendApi(State s) {
        this.s = s;
    }

    static void register(GameServer gs) {
        FriendApi a = new FriendApi(gs.state);
        BY_STATE.put(gs.state, a);
        gs.route("/friend/listFriends", r -> a.listFriends(r, false));
        gs.route("/friend/listFacebookFriends", r -> a.listFriends(r, true));
        gs.route("/friend/sendBall", a::sendBall);
        gs.route("/friend/searchFriend", a::searchFriend);
        gs.route("/friend/listRequestFriends", a::listRequestFriends);
        gs.route("/friend/requestFriend", a::requestFriend);
        gs.route("/friend/addFriend", a::addFriend);
        gs.route("/friend/deleteFriend", a::deleteFriend);
        gs.route("/club/getClubHistory", a::getClubHistory);
        gs.route("/guestbook/list", a::listGuestbook);
        gs.route("/guestbook/add", a::addGuestbook);
        gs.route("/guestbook/delete", a::deleteGuestbook);
        for (String board : new String[]{"club", "performance", "clubValue", "fan", "challenge", "trophy", "pvpTop30"}) {
            gs.route("/ranking/" + board + "/listTop30", r -> a.board(r, board, false));
            gs.route("/ranking/" + board + "/listMyRank", r -> a.board(r, board, true));
        }
        gs.route("/ranking/trophy/listSeason", a::trophySeasons);
        gs.route("/ranking/pvpTop30/listSeason", r -> {
            r.user();
            List<Object> l = new ArrayList<Object>();
            for (InstantApi.Season se : InstantApi.of(a.s).seasons) l.add(Json.obj("year", se.year, "season", se.season));
            return Json.obj("seasonList", l);
        });
    }

    static Fail refuse(String message) {
        return new Fail(GameServer.REFUSED, message);
    }

    // ---- people ---------------------------------------------------------------------------------------
    /** The user behind a club: the human's, or a manager made for a generated club when first met. */
    public User person(Club c) {
        User u = s.users.get(c.userno);
        if (u == null) {
            u = new User();
            u.userno = c.userno;
            u.club = c;
            u.snsName = c.coachName;
            u.regdt = c.regdt;
            u.ball = s.startBall;
            s.users.put(u.userno, u);
        }
        return u;
    }

    Club clubOf(int userno) {
        Club c = s.clubs.get(userno);
        if (c == null) throw refuse("This club does not exist.");
        return c;
    }

    /**
     * The first time a user opens the friend pages: three other players' clubs are made (once per server,
     * users numbered like the app's own, outside any league, the second signed in with Facebook), and the
     * first two of them ask him for friendship.
     */
    void greet(User u) {
        if (greeted.contains(u.userno) || u.club == null) return;
        greeted.add(u.userno);
        if (others.isEmpty()) {
            League l = s.leagues.get(u.club.leagueno);
            for (int i = 0; i < 3; i++) others.add(otherPlayer(l == null ? 0 : l.leagueLevel, i == 1));
        }
        for (int i = 0; i < 2; i++) if (!u.friends.contains(others.get(i).userno)) u.friendRequests.add(others.get(i).userno);
    }

    /** Another player of the game: a user with a generated club (squad and lineup), in no league. */
    User otherPlayer(int level, boolean facebook) {
        User p = facebook ? s.newUser("1:fb" + s.nextUserno, 1, "fb" + s.nextUserno) : s.newUser("0:other" + s.nextUserno, 0, "other" + s.nextUserno);
        Club c = s.newAiClub(level);
        s.clubs.remove(c.userno);
        c.userno = p.userno;
        c.human = true;
        c.leagueno = 0;
        for (Player x : c.players) x.clubUserno = p.userno;
        s.clubs.put(c.userno, c);
        p.club = c;
        p.snsId = p.loginKey;
        p.snsName = c.coachName;
        p.tutorialStep = 2;
        return p;
    }

    Map<String, Object> row(Club c) {
        League l = s.leagues.get(c.leagueno);
        Map<String, Object> m = Json.obj("userno", c.userno, "coachName", c.coachName, "clubName", c.clubName,
                "leagueLevel", l == null ? 0 : l.leagueLevel);
        m.putAll(c.emblems(""));
        return m;
    }

    boolean sentToday(User from, int to) {
        Long day = ballSent.get(from.userno + ":" + to);
        return day != null && day == s.now() / DAY;
    }

    // ---- friends ---------------------------------------------------------------------------------
    Map<String, Object> listFriends(Req r, boolean facebook) {
        User u = r.user();
        r.club();
        greet(u);
        List<Object> list = new ArrayList<Object>();
        for (int no : u.friends) {
            Club c = s.clubs.get(no);
            User f = s.users.get(no);
            if (c == null || f == null || facebook && f.loginType != 1) continue;
            Map<String, Object> m = row(c);
            m.put("sentBallYN", sentToday(u, no) ? "Y" : "N");
            if (facebook) m.putAll(Json.obj("fbUid", f.snsId, "fbUsername", f.snsName.isEmpty() ? c.coachName : f.snsName));
            list.add(m);
        }
        Map<String, Object> m = Json.obj("numGameFriends", u.friends.size(), "numMaxGameFriends", maxFriends);
        if (!list.isEmpty()) m.put("listFriends", list);
        return m;
    }

    /** A ball to one friend (friendUserno) or to several (friendUsers, comma list): a gift in each one's box, once a day each. */
    Map<String, Object> sendBall(Req r) {
        User u = r.user();
        Club own = r.club();
        List<Integer> to = new ArrayList<Integer>();
        String many = r.str("friendUsers");
        if (many != null && !many.trim().isEmpty()) {
            for (String x : many.split(",")) if (!x.trim().isEmpty()) to.add(Integer.parseInt(x.trim()));
        } else {
            to.add(r.num("friendUserno"));
        }
        for (int no : to) {
            if (!u.friends.contains(no)) throw refuse("You can send balls to your friends only.");
            if (sentToday(u, no)) throw refuse("You already sent a ball to this friend today.");
        }
        for (int no : to) {
            State.Gift g = s.addGift(s.users.get(no), 0, 0, 1, own.clubName + " sent you a ball.");
            g.fromUserno = u.userno;
            g.friendUserno = u.userno;
            ballSent.put(u.userno + ":" + no, s.now() / DAY);
        }
        return new LinkedHashMap<String, Object>();
    }

    // ---- requests ---------------------------------------------------------------------------------
    /** Clubs whose name or manager contains the key, the user's own and his friends left out. */
    Map<String, Object> searchFriend(Req r) {
        User u = r.user();
        String key = r.str("key", "").trim().toLowerCase();
        if (key.isEmpty()) throw refuse("Enter a club or manager name.");
        List<Object> list = new ArrayList<Object>();
        for (Club c : s.clubs.values()) {
            if (c.userno == u.userno || u.friends.contains(c.userno) || c.players.isEmpty()) continue;
            if (!c.clubName.toLowerCase().contains(key) && !c.coachName.toLowerCase().contains(key)) continue;
            Map<String, Object> m = row(c);
            User p = s.users.get(c.userno);
            if (p != null && p.friendRequests.contains(u.userno)) m.put("id_box", "pending");
            list.add(m);
            if (list.size() == 30) break;
        }
        return Json.obj("listFriends", list);
    }

    Map<String, Object> listRequestFriends(Req r) {
        User u = r.user();
        r.club();
        greet(u);
        List<Object> list = new ArrayList<Object>();
        for (int no : u.friendRequests) {
            Club c = s.clubs.get(no);
            if (c != null) list.add(row(c));
        }
        return Json.obj("listFriends", list);
    }

    /** Asks a club's manager for friendship, or takes the question back (cancelYN=Y). */
    Map<String, Object> requestFriend(Req r) {
        User u = r.user();
        r.club();
        Club c = clubOf(r.num("friendUserno"));
        User p = person(c);
        if ("Y".equals(r.str("cancelYN"))) {
            p.friendRequests.remove(u.userno);
            return new LinkedHashMap<String, Object>();
        }
        if (p == u) throw refuse("This is your own club.");
        if (u.friends.contains(p.userno)) throw refuse("You are already friends.");
        p.friendRequests.add(u.userno);
        return new LinkedHashMap<String, Object>();
    }

    void befriend(User a, User b) {
        if (a.friends.size() >= maxFriends || b.friends.size() >= maxFriends) throw refuse("The friend list is full.");
        a.friends.add(b.userno);
        b.friends.add(a.userno);
        a.friendRequests.remove(b.userno);
        b.friendRequests.remove(a.userno);
    }

    Map<String, Object> addFriend(Req r) {
        User u = r.user();
        int accept = r.num("acceptFriendUsernos", 0), decline = r.num("declineFriendUsernos", 0);
        int no = accept > 0 ? accept : decline;
        if (!u.friendRequests.contains(no)) throw refuse("This request is no longer there.");
        if (accept > 0) befriend(u, person(clubOf(no)));
        else u.friendRequests.remove(no);
        return new LinkedHashMap<String, Object>();
    }

    Map<String, Object> deleteFriend(Req r) {
        User u = r.user();
        int no = r.num("friendUserno");
        if (!u.friends.remove(no)) throw refuse("This club is not your friend.");
        User p = s.users.get(no);
        if (p != null) p.friends.remove(u.userno);
        return new LinkedHashMap<String, Object>();
    }

    // ---- trophies -----------------------------------------------------------------------------------
    /** The club's trophies, newest first: each finished league it won (leagueType 0) and each cup it won (1). */
    public List<Map<String, Object>> trophies(Club c) {
        List<League> ls = new ArrayList<League>(s.leagues.values());
        Collections.reverse(ls);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (League l : ls) {
            if (!l.clubs.contains(c.userno) || s.now() < l.nextStartdt) continue;
            if (s.table(l).get(0).userno == c.userno) {
                list.add(Json.obj("seasonName", l.seasonName, "leagueName", l.leagueName, "leagueType", 0, "leagueLevel", l.leagueLevel));
            }
            if (CompetitionApi.cupWinner(l) == c.userno) {
                list.add(Json.obj("seasonName", l.seasonName, "leagueName", CompetitionApi.cupName(l), "leagueType", 1, "leagueLevel", l.leagueLevel));
            }
        }
        return list;
    }

    Map<String, Object> getClubHistory(Req r) {
        r.user();
        return Json.obj("listHistory", trophies(clubOf(r.num("userno"))));
    }

    Map<String, Object> trophySeasons(Req r) {
        r.user();
        List<Object> l = new ArrayList<Object>();
        for (League x : s.leagues.values()) if (s.now() >= x.nextStartdt) l.add(Json.obj("seasonName", x.seasonName, "leagueno", x.leagueno));
        return Json.obj("seasonList", l);
    }

    // ---- guestbooks -----------------------------------------------------------------------------------
    Map<String, Object> listGuestbook(Req r) {
        r.user();
        int owner = r.num("ownerno"), page = Math.max(1, r.num("pageno", 1));
        List<Object> list = new ArrayList<Object>();
        int i = 0;
        for (Entry e : guestbook) {
            if (e.ownerno != owner) continue;
            if (i++ < (page - 1) * pageSize) continue;
            if (list.size() == pageSize) break;
            Club c = s.clubs.get(e.userno);
            list.add(Json.obj("contentno", e.contentno, "userno", String.valueOf(e.userno), "coachName", c == null ? "" : c.coachName,
                    "comment", e.comment, "time", e.time, "profilePic", c == null ? "" : c.profilePic));
        }
        return list.isEmpty() && page == 1 ? Json.obj("ownerno", owner, "pageno", page) : Json.obj("guestbookList", list);
    }

    /** msg: the URL-encoded Base64 AES text of a HashMap's toString(), {comment=..., ownerno=...}. */
    Map<String, Object> addGuestbook(Req r) {
        User u = r.user();
        r.club();
        String text = GameServer.decodeAes(r.str("msg", ""), GUESTBOOK_KEY, "The message could not be read.");
        if (!text.startsWith("{") || !text.endsWith("}")) throw refuse("The message could not be read.");
        text = text.substring(1, text.length() - 1);
        String comment;
        String owner;
        int cut = text.lastIndexOf(", ownerno=");
        if (text.startsWith("comment=") && cut >= 0) {
            comment = text.substring("comment=".length(), cut);
            owner = text.substring(cut + ", ownerno=".length());
        } else if (text.startsWith("ownerno=") && text.contains(", comment=")) {
            owner = text.substring("ownerno=".length(), text.indexOf(", comment="));
            comment = text.substring(text.indexOf(", comment=") + ", comment=".length());
        } else {
            throw refuse("The message could not be read.");
        }
        if (comment.trim().isEmpty()) throw refuse("Write a message first.");
        Entry e = new Entry();
        e.contentno = nextContentno++;
        e.ownerno = clubOf(Integer.parseInt(owner.trim())).userno;
        e.userno = u.userno;
        e.comment = comment;
        e.time = s.now();
        guestbook.add(0, e);
        return new LinkedHashMap<String, Object>();
    }

    /** The owner of the guestbook or the writer may delete an entry. */
    Map<String, Object> deleteGuestbook(Req r) {
        User u = r.user();
        int no = r.num("contentno");
        for (Entry e : guestbook) {
            if (e.contentno != no) continue;
            if (e.ownerno != u.userno && e.userno != u.userno) throw refuse("You can't delete this message.");
            guestbook.remove(e);
            return new LinkedHashMap<String, Object>();
        }
        throw refuse("This message is no longer there.");
    }

    // ---- rankings -------------------------------------------------------------------------------------
    /** One board: its rows for every club with players, best first (the top 30, or the five above and below the user). */
    Map<String, Object> board(Req r, String board, boolean mine) {
        Club own = r.club();
        final Map<Club, Map<String, Object>> rows = new LinkedHashMap<Club, Map<String, Object>>();
        final Map<Club, long[]> keys = new HashMap<Club, long[]>();
        for (Club c : s.clubs.values()) {
            if (c.players.isEmpty()) continue;
            Map<String, Object> m = Json.obj("userno", c.userno, "clubName", c.clubName, "clubInitial", c.clubInitial, "preRank", 0);
            m.putAll(c.emblems(""));
            keys.put(c, fill(board, c, m));
            rows.put(c, m);
        }
        List<Club> order = new ArrayList<Club>(rows.keySet());
        Collections.sort(order, new Comparator<Club>() {
            public int compare(Club a, Club b) {
                long[] x = keys.get(a), y = keys.get(b);
                for (int i = 0; i < x.length; i++) if (x[i] != y[i]) return x[i] > y[i] ? -1 : 1;
                return a.userno - b.userno;
            }
        });
        int me = order.indexOf(own);
        int from = mine ? Math.max(0, me - 5) : 0, to = mine ? Math.min(order.size(), me + 6) : Math.min(30, order.size());
        List<Object> list = new ArrayList<Object>();
        for (int i = from; i < to; i++) {
            Map<String, Object> m = rows.get(order.get(i));
            m.put("rank", i + 1);
            list.add(m);
        }
        return Json.obj("listRanking", list);
    }

    /** Puts the board's own keys into the row and returns what it is ranked by, most significant first. */
    long[] fill(String board, Club c, Map<String, Object> m) {
        switch (board) {
            case "club": {
                League l = s.leagues.get(c.leagueno);
                State.Row row = null;
                if (l != null) for (State.Row x : s.table(l)) if (x.userno == c.userno) row = x;
                if (row == null) row = new State.Row();
                m.putAll(Json.obj("winPoint", String.valueOf(row.winPoint), "matchCount", row.played, "win", String.valueOf(row.win),
                        "draw", String.valueOf(row.draw), "lose", String.valueOf(row.lose)));
                return new long[]{l == null ? 0 : l.leagueLevel, row.winPoint, row.goalPoint - row.lostPoint};
            }
            case "performance": {
                // A, T, M, P, D skill groups of the starters of lineup A
                int[] sum = new int[5];
                List<Player> xi = MatchApi.starters(c, c.formationA);
                for (Player p : xi) for (int g = 0; g < 5; g++) for (int k = 0; k < 4; k++) sum[g] += p.master.skills[g * 4 + k];
                int n = Math.max(1, xi.size() * 4);
                int overall = s.strength(c);
                m.putAll(Json.obj("overall", String.valueOf(overall), "attack", String.valueOf(sum[0] / n), "technique", String.valueOf(sum[1] / n),
                        "mental", String.valueOf(sum[2] / n), "physical", String.valueOf(sum[3] / n), "defence", String.valueOf(sum[4] / n)));
                return new long[]{overall};
            }
            case "trophy": {
                int division = 0, cup = 0;
                for (Map<String, Object> t : trophies(c)) {
                    if ((Integer) t.get("leagueType") == 0) division++;
                    else cup++;
                }
                m.putAll(Json.obj("trophy", String.valueOf(division + cup), "champions", "0", "maestro", "0", "interLeague", "0",
                        "division", String.valueOf(division), "divisionCup", String.valueOf(cup), "champions2", 0, "etc", 0));
                return new long[]{division + cup, division};
            }
            case "clubValue": {
                long player = 0, facility = 0;
                for (Player p : c.players) player += p.recharterPrice();
                for (PlayerApi.Staff st : InstantApi.of(s).pa.data(c).staff) if (st.category() == 3) facility += st.staffLevel * 1000000L;
                long value = c.money + facility + player;
                m.putAll(Json.obj("value", value, "money", c.money, "facility", facility, "player", player));
                return new long[]{value};
            }
            case "fan":
                m.put("fan", c.fan);
                return new long[]{c.fan};
            case "challenge": {
                InstantApi ia = InstantApi.of(s);
                InstantApi.ClubData cd = ia.data.get(c.userno);
                int round = cd == null ? 0 : ia.lastCleared(cd), goal = 0, lost = 0;
                if (cd != null) for (List<Game> gs : cd.challenge.values()) for (Game g : gs) {
                    if (!g.played()) continue;
                    boolean home = g.homeUserno == c.userno;
                    goal += home ? g.homeGoal : g.awayGoal;
                    lost += home ? g.awayGoal : g.homeGoal;
                }
                Club rc = round > 0 ? ia.opponent(c, round) : null;
                m.putAll(Json.obj("roundno", String.valueOf(round), "roundClubName", rc == null ? "" : rc.clubName, "goal", goal, "lost", lost));
                return new long[]{round, goal - lost};
            }
            default: {
                // ranked matches: this season's games, the points now, their mean after each game and the best
                InstantApi ia = InstantApi.of(s);
                int[] w = ia.record(c);
                int total = w[0] + w[1] + w[2];
                long[] pts = points(ia, c);
                m.putAll(Json.obj("totalCount", total, "avgPoint", (int) pts[0], "maxPoint", (int) pts[1], "pvpPoint", w[3]));
                return new long[]{w[3], total};
            }
        }
    }

    /** The mean and the highest of the ranked points the club held after each game of this season (1000 before any). */
    static long[] points(InstantApi ia, Club c) {
        List<Game> l = new ArrayList<Game>();
        for (Game g : ia.s.games.values()) {
            if (g.leagueType == InstantApi.PVP && g.played() && g.startdt >= ia.seasonStart && g.startdt < ia.seasonEnd && g.has(c.userno)) l.add(g);
        }
        long p = 1000, sum = 0, best = 1000;
        for (Game g : l) {
            boolean home = g.homeUserno == c.userno;
            int mine = home ? g.homeGoal : g.awayGoal, theirs = home ? g.awayGoal : g.homeGoal;
            p += mine > theirs ? 20 : mine == theirs ? 5 : -10;
            sum += p;
            best = Math.max(best, p);
        }
        return new long[]{l.isEmpty() ? 1000 : sum / l.size(), best};
    }
}
