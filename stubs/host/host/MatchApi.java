// Stand-in for the game's server: the live match. /play/simulation gives the engine's
// native side (ShadowGameActivity) a match decided plainly from the State: the two clubs' lineups
// (lineup A for competitions, B for the rest), the score the league holds or will hold for that game
// (State.play, the same whenever it is asked), its goals spread over the 90 minutes as commentary, and
// the half-time and full-time records. /simulator/interruptChangePlayer keeps the manager's changes
// in the Live record of the match. Also the match side-screens: the half-time sponsor banner and the
// post-match records and other results of the round.
package host;

import host.GameServer.Fail;
import host.GameServer.Req;
import host.State.Club;
import host.State.Game;
import host.State.League;
import host.State.Player;
import host.State.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class MatchApi {

    /** League types: 0-4 the competitions (lineup A), then ranked (PVP) and friendly matches. */
    public static final int COMPETITION_MAX = 4, PVP = 100, FRIEND = 101;

    /** A match being watched: what the engine was given and every change the manager sent during it. */
    public static class Live {
        public int gameno, userno, leagueType;
        /** 37 slots, 13 roles, 6 tactics, as the engine now holds them. */
        public int[] formation, roles, tactics;
        /** One line per intervention: "minute: what changed". */
        public final List<String> changes = new ArrayList<String>();
        /** Players brought on from the bench. */
        public final List<Integer> substituted = new ArrayList<Integer>();
    }

    private MatchApi() {
    }

    static void register(GameServer s) {
        s.route("/play/simulation", MatchApi::simulation);
        s.route("/simulator/interruptChangePlayer", MatchApi::interrupt);
        s.route("/club/getSponsorBannerUrl", r -> {
            r.user();
            return Json.obj("bannerUrl", r.state.webUrl + "/images/banner/sponsor" + (1 + r.state.random.nextInt(3)) + ".png");
        });
        s.route("/game/detailGame", MatchApi::detailGame);
        s.route("/game/listOtherGame", MatchApi::listOtherGame);
    }

    // ---- the match --------------------------------------------------------------------------------
    /**
     * The game of the request. PVP and friendly matches name the opponent's userno as gameno: a game
     * is made for them here, for a ball, and its number sent back (the engine hands it to setPvpGameno).
     */
    static Game game(Req r, Club own) {
        State s = r.state;
        int leagueType = r.num("leagueType"), gameno = r.num("gameno");
        if (leagueType == PVP || leagueType == FRIEND) {
            Club other = s.clubs.get(gameno);
            if (other == null || other == own) throw new Fail(GameServer.REFUSED, "This club can't be played.");
            // a ranked or friendly match costs a ball
            User u = r.user();
            if (u.ball <= 0) throw new Fail(GameServer.REFUSED, "Not enough balls.");
            u.ball--;
            Game g = s.newGame(leagueType, own, other);
            s.play(g);
            return g;
        }
        Game g = s.games.get(gameno);
        if (g == null || !g.has(own.userno)) throw new Fail(GameServer.REFUSED, "This game does not exist.");
        if (g.leagueType <= COMPETITION_MAX && !g.played() && s.now() < g.startdt) {
            throw new Fail(GameServer.REFUSED, "This game has not started yet.");
        }
        return g;
    }

    /** The score of g: the played one, or the one State.play will give it at the end of its live window. */
    static int[] score(State s, Game g) {
        if (g.played()) return new int[]{g.homeGoal, g.awayGoal};
        Game t = new Game();
        t.gameno = g.gameno;
        t.homeUserno = g.homeUserno;
        t.awayUserno = g.awayUserno;
        s.play(t);
        return new int[]{t.homeGoal, t.awayGoal};
    }

    static int[] lineup(Club c, int leagueType) {
        return (leagueType <= COMPETITION_MAX ? c.formationA : c.formationB).clone();
    }

    /** The starters of a lineup in slot order. */
    public static List<Player> starters(Club c, int[] formation) {
        List<Player> l = new ArrayList<Player>();
        for (int i = 0; i < 30; i++) {
            Player p = formation[i] > 0 ? c.player(formation[i]) : null;
            if (p != null) l.add(p);
        }
        return l;
    }

    static Map<String, Object> simulation(Req r) {
        State s = r.state;
        User u = r.user();
        Club own = r.club();
        Game g = game(r, own);
        Club home = s.clubs.get(g.homeUserno), away = s.clubs.get(g.awayUserno);
        Club other = home == own ? away : home;
        int[] myFormation = lineup(own, g.leagueType), otherFormation = lineup(other, g.leagueType);

        Live live = new Live();
        live.gameno = g.gameno;
        live.userno = u.userno;
        live.leagueType = g.leagueType;
        live.formation = myFormation.clone();
        int type = g.leagueType <= COMPETITION_MAX ? 0 : 1;
        live.roles = LineupApi.of(own).roles[type].clone();
        live.tactics = LineupApi.of(own).tactics[type].clone();
        s.liveMatches.put(u.userno, live);

        Match m = new Match(s, g);
        return Json.obj("gameno", g.gameno, "myPlayers", players(own, myFormation), "otherPlayers", players(other, otherFormation),
                "myFormation", myFormation, "otherFormation", otherFormation, "myRoles", live.roles, "myTactics", live.tactics,
                "listEvents", m.events(own), "halfHomeRecord", m.record(true, 45), "halfAwayRecord", m.record(false, 45),
                "homeRecord", m.record(true, 90), "awayRecord", m.record(false, 90));
    }

    /** The club's players as the engine lists them; rate is the match rating, 0 for those not (yet) on the pitch. */
    static List<Object> players(Club c, int[] formation) {
        List<Object> l = new ArrayList<Object>();
        List<Player> on = starters(c, formation);
        List<Integer> bench = new ArrayList<Integer>();
        for (int i = 30; i < formation.length; i++) bench.add(formation[i]);
        for (Player p : c.players) {
            Map<String, Object> m = p.toMap();
            m.put("rate", on.contains(p) ? p.master.rate : 0);
            // lineupB as the engine reports it: 1 on the pitch, 2 on the bench
            m.put("lineupB", on.contains(p) ? 1 : bench.contains(p.playerno) ? 2 : 0);
            l.add(m);
        }
        return l;
    }

    /** The goals of a game with their minutes and scorers, and what follows from them; all drawn from the gameno. */
    static class Match {
        final Game g;
        final Club home, away;
        final int[] minutes;
        final boolean[] homeScored;
        final Player[] scorers;
        final Random random;

        Match(State s, Game g) {
            this.g = g;
            home = s.clubs.get(g.homeUserno);
            away = s.clubs.get(g.awayUserno);
            int[] score = score(s, g);
            random = new Random(g.gameno * 31L + 17);
            int n = score[0] + score[1];
            List<Integer> mins = new ArrayList<Integer>();
            while (mins.size() < n) {
                int m = 2 + random.nextInt(88);
                if (m != 45 && !mins.contains(m)) mins.add(m);
            }
            Collections.sort(mins);
            // which goals are the home side's: a fixed shuffle of score[0] home and score[1] away goals
            List<Boolean> sides = new ArrayList<Boolean>();
            for (int i = 0; i < n; i++) sides.add(i < score[0]);
            Collections.shuffle(sides, random);
            minutes = new int[n];
            homeScored = new boolean[n];
            scorers = new Player[n];
            for (int i = 0; i < n; i++) {
                minutes[i] = mins.get(i);
                homeScored[i] = sides.get(i);
                Club c = homeScored[i] ? home : away;
                List<Player> field = starters(c, lineup(c, g.leagueType));
                List<Player> shooters = new ArrayList<Player>();
                for (Player p : field) if (p.master.mainPosition != 0) shooters.add(p);
                scorers[i] = shooters.isEmpty() ? null : shooters.get(random.nextInt(shooters.size()));
            }
        }

        int goals(boolean forHome, int upTo) {
            int n = 0;
            for (int i = 0; i < minutes.length; i++) if (homeScored[i] == forHome && minutes[i] <= upTo) n++;
            return n;
        }

        /** The commentary as the viewer's engine shows it: {My...} for the viewer's side, {Other...} for the other. */
        List<Object> events(Club viewer) {
            List<Object> l = new ArrayList<Object>();
            Club other = viewer == home ? away : home;
            String teams = Json.write(Json.obj("MyTeamName", viewer.clubName, "OtherTeamName", other.clubName));
            // the score lines name the clubs in home - away order
            String homeKey = viewer == home ? "{MyTeamName}" : "{OtherTeamName}", awayKey = viewer == home ? "{OtherTeamName}" : "{MyTeamName}";
            l.add(event(1, 2, "Kick-off: " + homeKey + " against " + awayKey + ".", teams, 0, 0));
            int h = 0, a = 0;
            boolean halfSaid = false;
            for (int i = 0; i <= minutes.length; i++) {
                if (!halfSaid && (i == minutes.length || minutes[i] > 45)) {
                    l.add(event(45, 2, "Half time: " + homeKey + " " + h + " - " + a + " " + awayKey + ".", teams, h, a));
                    halfSaid = true;
                }
                if (i == minutes.length) break;
                if (homeScored[i]) h++;
                else a++;
                boolean mine = (homeScored[i] ? home : away) == viewer;
                String name = scorers[i] == null ? "" : scorers[i].playerName;
                String param = mine ? Json.write(Json.obj("MyPlayerName", name, "MyTeamName", viewer.clubName))
                        : Json.write(Json.obj("OtherPlayerName", name, "OtherTeamName", other.clubName));
                String text = mine ? "GOAL! {MyPlayerName} scores for {MyTeamName}." : "GOAL! {OtherPlayerName} scores for {OtherTeamName}.";
                l.add(event(minutes[i], homeScored[i] ? 0 : 1, text, param, h, a));
            }
            l.add(event(90, 2, "Full time: " + homeKey + " " + h + " - " + a + " " + awayKey + ".", teams, h, a));
            return l;
        }

        static Map<String, Object> event(int minute, int homeAwayType, String text, String param, int homeGoal, int awayGoal) {
            return Json.obj("minute", minute, "homeAwayType", homeAwayType, "text", text, "param", param,
                    "homeGoal", homeGoal, "awayGoal", awayGoal);
        }

        /** GAME_RECORD of one side up to a minute (45 or 90): goals as counted, the rest drawn from the gameno. */
        Map<String, Object> record(boolean forHome, int upTo) {
            Random r = new Random(g.gameno * 131L + (forHome ? 1 : 2));
            int part = upTo >= 90 ? 2 : 1;
            int goal = goals(forHome, upTo);
            int shootSuccess = goal + part * r.nextInt(3);
            int shoot = shootSuccess + part * (1 + r.nextInt(4));
            int homePossession = 40 + new Random(g.gameno * 131L).nextInt(21);
            Club c = forHome ? home : away;
            Player mom = mom(upTo);
            return Json.obj("goal", goal, "shoot", shoot, "shootSuccess", shootSuccess, "cornerKick", part * (1 + r.nextInt(4)),
                    "offside", part * r.nextInt(3), "yellowCard", part == 2 ? r.nextInt(3) : r.nextInt(2), "redCard", 0,
                    "foul", part * (3 + r.nextInt(6)), "possessionRate", forHome ? homePossession : 100 - homePossession,
                    "momPlayerno", mom == null ? 0 : mom.playerno, "momPlayerName", mom == null ? "" : mom.playerName,
                    "clubName", c.clubName);
        }

        /** Man of the match: the leading scorer of the side ahead (home on a draw), else that side's best starter. */
        Player mom(int upTo) {
            boolean homeSide = goals(true, upTo) >= goals(false, upTo);
            Player best = null;
            int most = 0;
            for (int i = 0; i < minutes.length; i++) {
                if (minutes[i] > upTo || homeScored[i] != homeSide || scorers[i] == null) continue;
                int n = 0;
                for (int j = 0; j < minutes.length; j++) if (minutes[j] <= upTo && scorers[j] == scorers[i]) n++;
                if (n > most) {
                    most = n;
                    best = scorers[i];
                }
            }
            if (best != null) return best;
            Club c = homeSide ? home : away;
            for (Player p : starters(c, lineup(c, g.leagueType))) {
                if (best == null || p.master.skillOverall() > best.master.skillOverall()) best = p;
            }
            return best;
        }
    }

    /**
     * The manager's changes in mid-match (formation, roles, tactics as comma lists). Players put on the
     * pitch from the bench are substitutions; the engine allows three.
     */
    static Map<String, Object> interrupt(Req r) {
        User u = r.user();
        Live live = r.state.liveMatches.get(u.userno);
        if (live == null || live.gameno != r.num("gameno")) throw new Fail(GameServer.REFUSED, "This match is not being played.");
        int[] formation = ints(r.str("formation", "")), roles = ints(r.str("roles", "")), tactics = ints(r.str("tactics", ""));
        List<String> what = new ArrayList<String>();
        if (formation.length == 37 && !Arrays.equals(formation, live.formation)) {
            for (int i = 0; i < 30; i++) {
                for (int j = 30; j < 37; j++) {
                    if (formation[i] > 0 && formation[i] == live.formation[j]) {
                        live.substituted.add(formation[i]);
                        what.add("on " + formation[i] + " for " + formation[j]);
                    }
                }
            }
            live.formation = formation;
            what.add("formation");
        }
        if (roles.length == 13 && !Arrays.equals(roles, live.roles)) {
            live.roles = roles;
            what.add("roles");
        }
        if (tactics.length == 6 && !Arrays.equals(tactics, live.tactics)) {
            live.tactics = tactics;
            what.add("tactics " + Arrays.toString(tactics));
        }
        live.changes.add(r.num("minute", 0) + ": " + (what.isEmpty() ? "no change" : String.join(", ", what)));
        return Json.obj("substituteCount", 3 - live.substituted.size());
    }

    static int[] ints(String csv) {
        if (csv.trim().isEmpty()) return new int[0];
        String[] parts = csv.split(",");
        int[] v = new int[parts.length];
        for (int i = 0; i < parts.length; i++) v[i] = Integer.parseInt(parts[i].trim());
        return v;
    }

    // ---- side screens -----------------------------------------------------------------------------
    /** The records of a game as the asking club sees them (its own first). */
    static Map<String, Object> detailGame(Req r) {
        Club own = r.club();
        Game g = r.state.games.get(r.num("gameno"));
        if (g == null || !g.has(own.userno)) throw new Fail(GameServer.REFUSED, "This game does not exist.");
        Match m = new Match(r.state, g);
        boolean home = g.homeUserno == own.userno;
        return Json.obj("myGameRecord", m.record(home, 90), "otherGameRecord", m.record(!home, 90));
    }

    /** The other games of the asking club's round (league: the same roundno of its league, cup: the same round and leg), with their scores as they stand. */
    static Map<String, Object> listOtherGame(Req r) {
        Club own = r.club();
        State s = r.state;
        League l = s.leagues.get(r.num("leagueno", own.leagueno));
        if (l == null) l = s.leagues.get(own.leagueno);
        // the client sends a league round 0-based (leagueRoundno), a cup round and leg as the fixture gave them
        int type = r.num("leagueType", 0), roundno = r.num("roundno", -1) + (type == 0 ? 1 : 0);
        if (roundno <= 0 && l != null) {
            Game mine = null;
            for (Game g : s.gamesOf(own.userno, l)) if (g.played() || g.status(s.now()) == Game.PLAYING) mine = g;
            roundno = mine == null ? s.currentRound(l) : mine.roundno;
        }
        List<Object> list = new ArrayList<Object>();
        if (l != null) {
            for (Game g : l.games) {
                if (g.leagueType != type || (type == 0 ? g.roundno : g.cupRoundno) != roundno
                        || type != 0 && g.subRoundno != r.num("subRoundno", -1) || g.has(own.userno)) continue;
                int[] score = score(s, g);
                Map<String, Object> f = s.fixture(g);
                f.put("homeGoal", score[0]);
                f.put("awayGoal", score[1]);
                list.add(f);
            }
        }
        return Json.obj("listGame", list);
    }
}
