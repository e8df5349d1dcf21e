// Stand-in for the game's server: the lineup endpoints: saving a lineup (formation,
// substitutes, tactics and player roles of lineup A or B), listing the roles and tactics, and the team
// colours (chemistry). Team colours are worked out from the club's own squad: players of one country,
// and the young and the veteran players, make a colour when two or more of them are in the club; it is
// active in a lineup when two or more of its players start, and adds its bonus to each of them.
package host;

import host.GameServer.Fail;
import host.GameServer.Req;
import host.State.Club;
import host.State.Game;
import host.State.Player;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class LineupApi {

    /** The tactics (teamStyle, pass, penetration, defence, offsideTrap, distance) and roles of one club. */
    public static class Lineups {
        /** Starts at the middle options, what the strategy page's Auto picks. */
        public final int[][] tactics = {{1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1}};
        /** captain ... penaltyKicker (ROLES order); -1 none. */
        public final int[][] roles = {none(), none()};

        static int[] none() {
            int[] r = new int[13];
            java.util.Arrays.fill(r, -1);
            return r;
        }
    }

    static final String[] TACTICS = {"teamStyle", "pass", "penetration", "defence", "offsideTrap", "distance"};
    /** The last option of each tactic (defence: pressing, zone; offside trap: on, off; the others three options). */
    static final int[] TACTICS_MAX = {2, 2, 2, 1, 1, 2};
    static final String[] ROLES = {"captain", "playMaker", "targetMan", "aggressiveCB", "counterAttack1",
            "counterAttack2", "counterAttack3", "freeKickerLeft", "freeKickerRight", "freeKickerLong",
            "cornerKickerLeft", "cornerKickerRight", "penaltyKicker"};
    static final String[] GRADES = {"D", "C", "B", "A", "S"};
    static final String[] COUNTRY_CODES = {"GB", "ES", "IT", "DE", "FR", "BR", "AR", "NL", "PT", "KR", "JP", "US"};
    static final String[] COUNTRY_NAMES = {"British", "Spanish", "Italian", "German", "French", "Brazilian",
            "Argentine", "Dutch", "Portuguese", "Korean", "Japanese", "American"};

    private static final Map<Club, Lineups> LINEUPS = new WeakHashMap<Club, Lineups>();

    private LineupApi() {
    }

    static void register(GameServer s) {
        s.route("/club/setLineup", LineupApi::setLineup);
        s.route("/club/listPlayerRoles", LineupApi::listPlayerRoles);
        s.route("/club/listTactics", LineupApi::listTactics);
        s.route("/club/listTeamColors", LineupApi::listTeamColors);
        s.route("/club/listTeamColorPlayers", LineupApi::listTeamColorPlayers);
    }

    /** The club's tactics and roles (made with the defaults on first use). */
    public static Lineups of(Club c) {
        synchronized (LINEUPS) {
            Lineups l = LINEUPS.get(c);
            if (l == null) {
                l = new Lineups();
                LINEUPS.put(c, l);
            }
            return l;
        }
    }

    static int lineupType(Req r) {
        int t = r.num("lineupType", 0);
        if (t != 0 && t != 1) throw new Fail(GameServer.REFUSED, "Unknown lineup.");
        return t;
    }

    // ---- endpoints -------------------------------------------------------------------------------------
    /**
     * Saves tactics and roles, and the formation when it is sent (30 slots then 7 substitutes: -1 unused,
     * 0 youth, else an own playerno, none twice, at most 11 starting).
     */
    static Map<String, Object> setLineup(Req r) {
        State s = r.state;
        Club c = r.club();
        int type = lineupType(r);
        Lineups l = of(c);
        int[] tactics = new int[6], roles = new int[13];
        for (int i = 0; i < 6; i++) {
            tactics[i] = r.num(TACTICS[i], l.tactics[type][i]);
            if (tactics[i] < 0 || tactics[i] > TACTICS_MAX[i]) throw new Fail(GameServer.REFUSED, "Choose a value for every tactic.");
        }
        for (int i = 0; i < 13; i++) {
            roles[i] = Math.max(-1, r.num(ROLES[i], l.roles[type][i]));
            if (roles[i] > 0 && c.player(roles[i]) == null) throw new Fail(GameServer.REFUSED, "This player is not in your club.");
        }
        String formation = r.str("formation");
        if (formation != null) {
            int[] f = parseFormation(c, formation);
            if (type == 0) c.formationA = f;
            else c.formationB = f;
            for (Player p : c.players) {
                int mark = 0;
                for (int i = 0; i < f.length; i++) if (f[i] == p.playerno) mark = i < 30 ? 2 : 1;
                if (type == 0) p.lineupA = mark;
                else p.lineupB = mark;
            }
        }
        l.tactics[type] = tactics;
        l.roles[type] = roles;
        int[] f = type == 0 ? c.formationA : c.formationB;
        List<Object> active = new ArrayList<Object>();
        for (TeamColor t : teamColors(c)) if (t.activeIn(f)) active.add(t.toMap(c));
        Game next = s.nextGame(c);
        boolean soon = type == 0 && next != null && s.now() >= next.startdt - 5 * 60 * 1000L;
        return Json.obj("teamColorUp", teamColorUp(c, f), "listTeamColors", active, "soonGameYN", soon ? "Y" : "N");
    }

    static int[] parseFormation(Club c, String text) {
        String[] parts = text.split(",");
        if (parts.length != 37) throw new Fail(GameServer.REFUSED, "The lineup needs 30 places and 7 substitutes.");
        int[] f = new int[37];
        Set<Integer> seen = new LinkedHashSet<Integer>();
        int starting = 0;
        for (int i = 0; i < 37; i++) {
            try {
                f[i] = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException e) {
                throw new Fail(GameServer.REFUSED, "Bad lineup.");
            }
            if (f[i] < -1) throw new Fail(GameServer.REFUSED, "Bad lineup.");
            if (f[i] > 0 && c.player(f[i]) == null) throw new Fail(GameServer.REFUSED, "This player is not in your club.");
            if (f[i] > 0 && !seen.add(f[i])) throw new Fail(GameServer.REFUSED, "A player is in the lineup twice.");
            if (i < 30 && f[i] > -1) starting++;
        }
        if (starting > 11) throw new Fail(GameServer.REFUSED, "Only eleven players can start.");
        return f;
    }

    static Map<String, Object> listPlayerRoles(Req r) {
        Lineups l = of(r.club());
        return Json.obj("rolesA", named(ROLES, l.roles[0]), "rolesB", named(ROLES, l.roles[1]));
    }

    static Map<String, Object> listTactics(Req r) {
        Lineups l = of(r.club());
        return Json.obj("tacticsA", named(TACTICS, l.tactics[0]), "tacticsB", named(TACTICS, l.tactics[1]));
    }

    static Map<String, Object> named(String[] keys, int[] values) {
        Map<String, Object> m = Json.obj();
        for (int i = 0; i < keys.length; i++) m.put(keys[i], values[i]);
        return m;
    }

    static Map<String, Object> listTeamColors(Req r) {
        Club c = r.club();
        List<Object> list = new ArrayList<Object>();
        for (TeamColor t : teamColors(c)) list.add(t.toMap(c));
        return Json.obj("listTeamColors", list);
    }

    /** The players of one team colour, each with lineupType 1 starting, 2 substitute, 0 neither in the chosen lineup. */
    static Map<String, Object> listTeamColorPlayers(Req r) {
        Club c = r.club();
        int type = lineupType(r);
        int no = r.num("teamColorMasterno");
        int[] f = type == 0 ? c.formationA : c.formationB;
        for (TeamColor t : teamColors(c)) {
            if (t.masterno != no) continue;
            List<Object> list = new ArrayList<Object>();
            for (Player p : t.players) {
                Map<String, Object> m = p.toMap();
                int slot = slot(f, p.playerno);
                m.put("lineupType", slot < 0 ? 0 : slot < 30 ? 1 : 2);
                list.add(m);
            }
            return Json.obj("listPlayers", list);
        }
        throw new Fail(GameServer.REFUSED, "This team colour does not exist.");
    }

    // ---- team colours ------------------------------------------------------------------------------------
    public static class TeamColor {
        public int masterno, category, grade;
        public String name, description;
        public final List<Player> players = new ArrayList<Player>();

        /** Overall added to each of its starting players while it is active. */
        public int bonus() {
            return grade + 1;
        }

        public boolean activeIn(int[] f) {
            int n = 0;
            for (Player p : players) {
                int slot = slot(f, p.playerno);
                if (slot >= 0 && slot < 30) n++;
            }
            return n >= 2;
        }

        Map<String, Object> toMap(Club c) {
            return Json.obj("teamColorMasterno", masterno, "name", name, "effect", "+" + bonus() + " Overall",
                    "description", description, "grade", GRADES[grade], "category", category,
                    "lineupAActiveYN", activeIn(c.formationA) ? "Y" : "N", "lineupBActiveYN", activeIn(c.formationB) ? "Y" : "N");
        }
    }

    static int slot(int[] f, int playerno) {
        for (int i = 0; i < f.length; i++) if (f[i] == playerno) return i;
        return -1;
    }

    /** The club's team colours: one for each country (category 0), the young (1) and the veterans (2) with two or more players. */
    public static List<TeamColor> teamColors(Club c) {
        List<TeamColor> list = new ArrayList<TeamColor>();
        for (int i = 0; i < COUNTRY_CODES.length; i++) {
            TeamColor t = new TeamColor();
            t.masterno = i + 1;
            t.category = 0;
            t.name = COUNTRY_NAMES[i] + " Connection";
            for (Player p : c.players) if (COUNTRY_CODES[i].equals(p.master.country)) t.players.add(p);
            add(list, t, "Two or more " + COUNTRY_NAMES[i] + " players in the starting eleven");
        }
        TeamColor young = new TeamColor(), old = new TeamColor();
        young.masterno = 101;
        young.category = 1;
        young.name = "Young Guns";
        old.masterno = 102;
        old.category = 2;
        old.name = "Old Guard";
        for (Player p : c.players) {
            if (p.master.age <= 23) young.players.add(p);
            if (p.master.age >= 30) old.players.add(p);
        }
        add(list, young, "Two or more players aged 23 or under in the starting eleven");
        add(list, old, "Two or more players aged 30 or over in the starting eleven");
        return list;
    }

    static void add(List<TeamColor> list, TeamColor t, String condition) {
        if (t.players.size() < 2) return;
        t.grade = Math.min(4, t.players.size() - 2);
        t.description = condition + ": +" + t.bonus() + " overall to each of them.";
        list.add(t);
    }

    /** One chemistry value for each used slot of a lineup (formation then substitutes): the bonus of the active colours of that player. */
    public static List<Object> teamColorUp(Club c, int[] f) {
        List<TeamColor> colors = teamColors(c);
        List<Object> l = new ArrayList<Object>();
        for (int no : f) {
            if (no < 0) continue;
            int up = 0;
            for (TeamColor t : colors) {
                if (no > 0 && t.activeIn(f)) for (Player p : t.players) if (p.playerno == no) up += t.bonus();
            }
            l.add(up);
        }
        return l;
    }
}
