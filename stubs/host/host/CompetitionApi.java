// Stand-in for the game's server: the competitions. Each league of eight clubs also plays
// its domestic cup between the league rounds (quarter and semi finals over two legs, a one-game final, each
// round drawn from the winners of the one before, a level tie settled on penalties). Confirming a played
// game pays its rewards, grows the players who played and uses up a game of every contract. The tables and
// player rankings are counted from the played games. A season past its end moves each human club to its
// next league (up from the top two, down from the bottom two); the user sees the summary of the season
// before (/timeline/listTimelineForNextLeague) and moves on with /club/goNextLeague. The next season a club
// that finished in the top two of a Division 1-4 league plays that division's Champions League, the next two
// its Inter League (eight groups of four, a double round-robin between the league rounds, then two-leg knockout
// rounds from the round of 16 and a one-game final), and the league and cup winners of every division meet in
// the Maestro Cup (one game a round from the round of 16); generated clubs stand in for the other leagues' clubs.
package host;

import host.GameServer.Fail;
import host.GameServer.Req;
import host.State.Club;
import host.State.Game;
import host.State.League;
import host.State.Player;
import host.State.Timeline;
import host.State.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class CompetitionApi {

    static final int LEAGUE = 0, CUP = 1, CHAMPIONS = 2, INTER = 3, MAESTRO = 4;
    /** The main screen's key of each competition by leagueType. */
    static final String[] KEYS = {"league", "leagueCup", "championsLeague", "interLeague", "maestroCup"};
    /** Cup rounds as the client counts them (0 round of 64 ... 5 final): eight clubs start at the quarter finals. */
    static final int CUP_FIRST = 3, CUP_FINAL = 5;
    /** Champions/Inter League rounds (0 group stage, 1 round of 16 ... 4 final), from Division 4 (level 2) up; Maestro Cup rounds (0 round of 512 ... 8 final). */
    static final int GROUPS = 8, CHAMPIONS_LEVEL = 2, MAESTRO_FIRST = 5, MAESTRO_FINAL = 8;
    /** A group's double round-robin: the pairs of its four clubs on the first three matchdays, home and away swapped on the last three. */
    static final int[][] MATCHDAYS = {{0, 3, 1, 2}, {2, 0, 3, 1}, {0, 1, 2, 3}};
    /** League levels run from 0 (Division 6) up to 5 (Division 1). */
    static final int TOP_LEVEL = 5;
    static final int MAX_PLAYER_LEVEL = 10, LIMIT_PLAYER_LEVEL = 20;
    /** Timeline ids: first win of a season, the tabloid's round report, and the season's end (league champion, promotion, relegation, stay, cup champion). */
    static final int FIRST_WIN = 30, TABLOID = 90, CHAMPION = 58, PROMOTION = 63, RELEGATION = 64, STAY = 65, CUP_CHAMPION = 67;
    static final List<Integer> SEASON_EVENTS = Arrays.asList(CHAMPION, PROMOTION, RELEGATION, STAY, CUP_CHAMPION);

    private CompetitionApi() {
    }

    static void register(GameServer s) {
        s.route("/game/checkGameStatus", CompetitionApi::checkGameStatus);
        s.route("/game/resultGame", CompetitionApi::resultGame);
        s.route("/game/updateSimulationEnd", CompetitionApi::simulationEnd);
        s.route("/game/checkTabloid", CompetitionApi::checkTabloid);
        s.route("/game/listLeagueRanking", CompetitionApi::listLeagueRanking);
        s.route("/game/listPlayerRanking", CompetitionApi::listPlayerRanking);
        s.route("/game/listLeagueMaestroCupRanking", CompetitionApi::listCup);
        s.route("/game/listChampionsInterLeagueRanking", CompetitionApi::listChampionsInter);
        s.route("/timeline/listTimelineForNextLeague", CompetitionApi::listTimelineForNextLeague);
        s.route("/club/goNextLeague", CompetitionApi::goNextLeague);
    }

    // ---- the season on the server clock (State.update) ---------------------------------------------
    /** Draws the cup rounds that are due (playing those already past), then ends the seasons that are over. */
    static void advance(State s) {
        for (boolean again = true; again; ) {
            again = false;
            for (League l : new ArrayList<League>(s.leagues.values())) for (int type = CUP; type <= MAESTRO; type++) again |= drawCup(s, l, type);
            if (again) for (Game g : s.games.values()) if (!g.played() && s.now() >= g.enddt) s.play(g);
        }
        for (Club c : new ArrayList<Club>(s.clubs.values())) {
            League l = s.leagues.get(c.leagueno);
            if (c.human && l != null && s.now() >= l.nextStartdt) nextSeason(s, c, l);
        }
    }

    static List<Game> cupGames(League l, int type, int round) {
        List<Game> list = new ArrayList<Game>();
        for (Game g : l.games) if (g.leagueType == type && (round < 0 || g.cupRoundno == round)) list.add(g);
        Collections.sort(list, new Comparator<Game>() {
            public int compare(Game x, Game y) {
                return x.gameno - y.gameno;
            }
        });
        return list;
    }

    /** The round being played (the first with a game not played yet), or the last one; 0 without a cup. */
    static int cupRound(State s, League l, int type) {
        List<Game> cup = cupGames(l, type, -1);
        for (Game g : cup) if (!g.played()) return g.cupRoundno;
        return cup.isEmpty() ? 0 : cup.get(cup.size() - 1).cupRoundno;
    }

    static String cupName(League l) {
        return l == null ? "" : l.leagueName + " Cup";
    }

    /** A competition's name: the league's, its cup's, its Champions/Inter League's or the Maestro Cup. */
    static String name(League l, int type) {
        return type == CUP ? cupName(l) : type == MAESTRO ? "Maestro Cup" : l.others.containsKey(type) ? l.others.get(type).leagueName : l.leagueName;
    }

    /** The competition's name for the login's menu: empty when the league's season has no such competition. */
    static String menuCupName(League l, int type) {
        return cupGames(l, type, -1).isEmpty() ? "" : name(l, type);
    }

    /** The main screen's keys of the cups the season has. */
    static Map<String, Object> cupMenu(State s, League l) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int type = CUP; type <= MAESTRO; type++) {
            List<Game> cup = cupGames(l, type, -1);
            if (cup.isEmpty()) continue;
            m.putAll(Json.obj(KEYS[type] + "RunningYN", winner(cup.get(cup.size() - 1)) == 0 ? "Y" : "N", KEYS[type] + "Groupno", l.groupno,
                    KEYS[type] + "Roundno", cupRound(s, l, type), KEYS[type] + "Name", name(l, type)));
        }
        return m;
    }

    static int finalRound(int type) {
        return type == CUP ? CUP_FINAL : type == MAESTRO ? MAESTRO_FINAL : 4;
    }

    /** A tie of one game: a final, or any Maestro Cup game. */
    static boolean single(Game g) {
        return g.leagueType == MAESTRO || g.cupRoundno == finalRound(g.leagueType);
    }

    /** The club through from a tie whose last game is g (0 until decided). */
    static int winner(Game g) {
        return single(g) || g.subRoundno == 1 ? g.raiseUserno : 0;
    }

    /**
     * Draws the quarter finals of a new league's cup, or settles a finished round and draws the next; after
     * a Champions/Inter League's group stage each group's winner meets the next group's runner-up.
     */
    static boolean drawCup(State s, League l, int type) {
        List<Game> cup = cupGames(l, type, -1);
        if (cup.isEmpty()) {
            if (type != CUP || l.clubs.size() != 8) return false;
            List<Integer> t = new ArrayList<Integer>(l.clubs);
            Collections.shuffle(t, new Random(l.leagueno * 977L));
            for (int i = 0; i < 8; i += 2) tie(s, l, CUP, CUP_FIRST, t.get(i), t.get(i + 1));
            return true;
        }
        int round = cup.get(cup.size() - 1).cupRoundno, fin = finalRound(type);
        List<Game> games = cupGames(l, type, round);
        for (Game g : games) if (!g.played()) return false;
        List<Integer> through = new ArrayList<Integer>();
        if (round == 0) {
            for (int i = 0; i < GROUPS; i++) {
                through.add(s.table(group(l, type, i), type).get(0).userno);
                through.add(s.table(group(l, type, i ^ 1), type).get(1).userno);
            }
        } else if (winner(games.get(games.size() - 1)) != 0) {
            if (round == fin) return false;
        } else {
            for (Game g : games) if (single(g) || g.subRoundno == 1) settle(s, g);
            if (round == fin) return true;
        }
        if (round > 0) for (Game g : games) if (winner(g) != 0) through.add(winner(g));
        for (int i = 0; i + 1 < through.size(); i += 2) tie(s, l, type, round + 1, through.get(i), through.get(i + 1));
        return true;
    }

    /** Group i of the season's Champions/Inter League: its four clubs and their group games. */
    static League group(League l, int type, int i) {
        League g = new League();
        g.clubs.addAll(l.others.get(type).clubs.subList(4 * i, 4 * i + 4));
        for (Game x : cupGames(l, type, 0)) if (g.clubs.contains(x.homeUserno)) g.games.add(x);
        return g;
    }

    /**
     * A tie of a cup round: two legs a league round apart (the domestic cup half-way between league rounds, the
     * Champions/Inter League a quarter after its group stage), the final one game; the Maestro Cup one game
     * three quarters between league rounds.
     */
    static void tie(State s, League l, int type, int round, int home, int away) {
        int slot = type == CUP ? 2 * (round - CUP_FIRST) + 1 : type == MAESTRO ? 2 * (round - MAESTRO_FIRST) + 1 : 2 * round + 5;
        long start = l.startdt + slot * s.roundMillis + s.roundMillis * (type == CUP ? 2 : type == MAESTRO ? 3 : 1) / 4;
        Game first = cupGame(s, l, type, round, 0, home, away, start);
        if (!single(first)) cupGame(s, l, type, round, 1, away, home, start + s.roundMillis).firstLeg = first.gameno;
        sort(l);
    }

    static void sort(League l) {
        Collections.sort(l.games, new Comparator<Game>() {
            public int compare(Game x, Game y) {
                return x.startdt != y.startdt ? Long.compare(x.startdt, y.startdt) : x.gameno - y.gameno;
            }
        });
    }

    static Game cupGame(State s, League l, int type, int round, int leg, int home, int away, long start) {
        Game g = new Game();
        g.gameno = s.nextGameno++;
        g.leagueno = l.leagueno;
        g.leagueType = type;
        g.cupRoundno = round;
        g.subRoundno = leg;
        g.homeUserno = home;
        g.awayUserno = away;
        g.startdt = start;
        g.enddt = start + s.liveMillis;
        l.games.add(g);
        s.games.put(g.gameno, g);
        return g;
    }

    /** Decides the tie ending with g on aggregate, then on away goals, then on penalties. */
    static void settle(State s, Game g) {
        Game first = g.firstLeg > 0 ? s.games.get(g.firstLeg) : null;
        int home = g.homeGoal + (first == null ? 0 : first.awayGoal), away = g.awayGoal + (first == null ? 0 : first.homeGoal);
        if (home == away && first != null) {
            // g's home side played the first leg away
            home = first.awayGoal;
            away = g.awayGoal;
        }
        if (home == away) {
            Random r = new Random(g.gameno * 613L);
            int a = 3 + r.nextInt(3), b;
            do {
                b = 2 + r.nextInt(4);
            } while (b == a);
            g.homePkGoal = r.nextBoolean() ? a : b;
            g.awayPkGoal = g.homePkGoal == a ? b : a;
            home = g.homePkGoal;
            away = g.awayPkGoal;
        }
        g.raiseUserno = home > away ? g.homeUserno : g.awayUserno;
        if (first != null) first.raiseUserno = g.raiseUserno;
    }

    /** Ends the club's season: pays the league and cup rewards, and enters it in its next league. */
    static void nextSeason(State s, Club c, League old) {
        int rank = s.ranking(c), level = nextLevel(old, rank);
        c.money += leagueReward(old, rank);
        c.gold += leagueGold(rank);
        boolean cupWon = cupWinner(old) == c.userno;
        if (cupWon) c.money += cupReward(old);
        c.prevLeagueno = old.leagueno;
        League l = s.newLeague(c, level);
        l.seasonName = "Season " + (Integer.parseInt(old.seasonName.replaceAll("\\D", "")) + 1);
        c.leagueChanged = true;
        qualify(s, c, old, l, rank);
        User u = s.users.get(c.userno);
        if (u == null) return;
        String params = Json.write(Json.obj("LeagueName", old.leagueName, "NextLeagueName", l.leagueName));
        if (rank == 1) s.addTimeline(u, CHAMPION, "League Champion", c.clubName + " won " + old.leagueName + "!", params);
        if (cupWon) s.addTimeline(u, CUP_CHAMPION, "Cup Champion", c.clubName + " won the " + cupName(old) + "!", params);
        if (level > old.leagueLevel) s.addTimeline(u, PROMOTION, "Promotion", c.clubName + " is promoted to " + l.leagueName + ".", params);
        else if (level < old.leagueLevel) s.addTimeline(u, RELEGATION, "Relegation", c.clubName + " is relegated to " + l.leagueName + ".", params);
        else s.addTimeline(u, STAY, "Another Season", c.clubName + " stays in " + l.leagueName + ".", params);
    }

    /** Enters the club in next season's Champions or Inter League and Maestro Cup, as its place last season earned. */
    static void qualify(State s, Club c, League old, League l, int rank) {
        if (old.leagueLevel >= CHAMPIONS_LEVEL && rank <= 4) {
            int type = rank <= 2 ? CHAMPIONS : INTER;
            League o = new League();
            o.leagueLevel = old.leagueLevel;
            o.leagueName = (type == CHAMPIONS ? "Champions League " : "Inter League ") + (6 - old.leagueLevel);
            for (State.Row row : s.table(old)) if ((row.rank + 1) / 2 == (rank + 1) / 2) o.clubs.add(row.userno);
            while (o.clubs.size() < 4 * GROUPS) o.clubs.add(s.newAiClub(old.leagueLevel).userno);
            Collections.shuffle(o.clubs, new Random(l.leagueno * 131L));
            l.others.put(type, o);
            for (int i = 0; i < o.clubs.size(); i += 4) {
                for (int d = 0; d < 6; d++) {
                    for (int p = 0; p < 4; p += 2) {
                        int a = o.clubs.get(i + MATCHDAYS[d % 3][p]), b = o.clubs.get(i + MATCHDAYS[d % 3][p + 1]);
                        cupGame(s, l, type, 0, d, d < 3 ? a : b, d < 3 ? b : a, l.startdt + (d + 1) * s.roundMillis + s.roundMillis / 4);
                    }
                }
            }
            sort(l);
        }
        if (rank == 1 || cupWinner(old) == c.userno) {
            List<Integer> t = new ArrayList<Integer>();
            for (int u : new int[]{s.table(old).get(0).userno, cupWinner(old)}) if (u != 0 && !t.contains(u)) t.add(u);
            while (t.size() < 16) t.add(s.newAiClub(t.size() % 6).userno);
            Collections.shuffle(t, new Random(l.leagueno * 373L));
            for (int i = 0; i < 16; i += 2) tie(s, l, MAESTRO, MAESTRO_FIRST, t.get(i), t.get(i + 1));
        }
    }

    static int nextLevel(League l, int rank) {
        if (rank <= 2 && l.leagueLevel < TOP_LEVEL) return l.leagueLevel + 1;
        if (rank >= l.clubs.size() - 1 && l.leagueLevel > 0) return l.leagueLevel - 1;
        return l.leagueLevel;
    }

    /** 0 promote, 1 stay, 2 drop, as the table shows it. */
    static int raiseType(League l, int rank) {
        int next = nextLevel(l, rank);
        return next > l.leagueLevel ? 0 : next < l.leagueLevel ? 2 : 1;
    }

    static long leagueReward(League l, int rank) {
        return (l.clubs.size() + 1 - rank) * 100000L * (l.leagueLevel + 1);
    }

    static int leagueGold(int rank) {
        return rank == 1 ? 10 : 0;
    }

    static long cupReward(League l) {
        return 500000L * (l.leagueLevel + 1);
    }

    static int cupWinner(League l) {
        List<Game> cup = cupGames(l, CUP, CUP_FINAL);
        return cup.isEmpty() ? 0 : cup.get(0).raiseUserno;
    }

    // ---- fixtures and results -------------------------------------------------------------------------
    /** A game of the asking club. */
    static Game game(Req r, Club c) {
        Game g = r.state.games.get(r.num("gameno"));
        if (g == null || !g.has(c.userno)) throw new Fail(GameServer.REFUSED, "This game does not exist.");
        return g;
    }

    static Map<String, Object> checkGameStatus(Req r) {
        Game g = game(r, r.club());
        return Json.obj("resultYN", g.played() ? "Y" : "N", "gameStatus", g.status(r.state.now()));
    }

    /** The rewards of a played game for a club: win bonus by result and level, tickets for a home game, money per goal. */
    static long[] rewards(State s, Club c, Game g) {
        League l = s.leagues.get(g.leagueno);
        int level = l == null ? 0 : l.leagueLevel;
        boolean home = g.homeUserno == c.userno;
        int mine = home ? g.homeGoal : g.awayGoal, theirs = home ? g.awayGoal : g.homeGoal;
        long win = (mine > theirs ? 300000L : mine == theirs ? 150000L : 50000L) * (level + 1);
        return new long[]{win, home ? c.fan * 50 : 0, mine * 20000L};
    }

    /**
     * Confirms a played game (interruptYN N from the fixture list) or shows it again (a replay or a
     * ranked match, interruptYN Y): the first confirmation pays the rewards, grows the players who played,
     * uses up a game of each contract and may make a timeline event.
     */
    static Map<String, Object> resultGame(Req r) {
        State s = r.state;
        User u = r.user();
        Club c = r.club();
        Game g = game(r, c);
        if (!g.played()) throw new Fail(GameServer.REFUSED, "This match is not over yet.");
        long[] rw = rewards(s, c, g);
        List<Object> growth = new ArrayList<Object>(), timeline = new ArrayList<Object>();
        if (!g.verifiedBy(c.userno)) {
            if (g.homeUserno == c.userno) g.homeVerified = true;
            else g.awayVerified = true;
            c.money += rw[0] + rw[1] + rw[2];
            growth = grow(c, g);
            for (Player p : c.players) if (p.leftContract > 0 && p.rentalType != 2) p.leftContract--;
            Timeline t = firstWin(s, u, c, g);
            if (t != null) timeline.add(event(s, t, c));
        }
        return Json.obj("rewardMoney", rw[0], "rewardCrowdMoney", rw[1], "goalMoney", rw[2], "rewardLiveMoney", 0,
                "listTimeline", timeline, "listPlayers", growth);
    }

    /** The end of a match watched live: it is played now if its window is still open; the live bonus is paid once. */
    static Map<String, Object> simulationEnd(Req r) {
        State s = r.state;
        Club c = r.club();
        Game g = game(r, c);
        if (!g.played()) s.play(g);
        long[] rw = rewards(s, c, g);
        long live = 0;
        if (!g.verifiedBy(c.userno) && s.watched.add(c.userno + ":" + g.gameno)) {
            live = 50000;
            c.money += live;
        }
        return Json.obj("rewardMoney", rw[0], "rewardCrowdMoney", rw[1], "goalMoney", rw[2], "rewardLiveMoney", live,
                "listTimeline", new ArrayList<Object>());
    }

    /** PLAYER_GROWTH of the starters of a confirmed game: experience by the result, a level at each full hundred. */
    static List<Object> grow(Club c, Game g) {
        boolean home = g.homeUserno == c.userno;
        int mine = home ? g.homeGoal : g.awayGoal, theirs = home ? g.awayGoal : g.homeGoal;
        int gain = mine > theirs ? 40 : mine == theirs ? 30 : 20;
        List<Object> list = new ArrayList<Object>();
        for (Player p : MatchApi.starters(c, c.formationA)) {
            int prevLevel = p.currLevel, prevExp = p.experience;
            p.experience += gain;
            while (p.experience >= 100 && p.currLevel < MAX_PLAYER_LEVEL) {
                p.experience -= 100;
                p.currLevel++;
            }
            if (p.currLevel >= MAX_PLAYER_LEVEL) p.experience = Math.min(p.experience, 100);
            list.add(Json.obj("playerno", p.playerno, "playerName", p.playerName, "backNumber", p.backNumber,
                    "cost", p.master.cost, "mainPosition", p.master.mainPosition, "currLevel", p.currLevel, "prevLevel", prevLevel,
                    "maxLevel", MAX_PLAYER_LEVEL, "limitLevel", LIMIT_PLAYER_LEVEL, "currExperiencePercent", p.experience,
                    "prevExperiencePercent", prevExp, "statusInjury", p.statusInjury));
        }
        return list;
    }

    /** The first league win a club confirms in a season makes a timeline event with a bonus. */
    static Timeline firstWin(State s, User u, Club c, Game g) {
        if (g.leagueType != LEAGUE || !won(c, g)) return null;
        for (Game o : s.gamesOf(c.userno, s.leagues.get(g.leagueno))) {
            if (o != g && o.leagueType == LEAGUE && o.played() && o.verifiedBy(c.userno) && won(c, o)) return null;
        }
        Club other = s.clubs.get(g.homeUserno == c.userno ? g.awayUserno : g.homeUserno);
        Timeline t = s.addTimeline(u, FIRST_WIN, "First Win of the Season",
                c.clubName + " beat " + other.clubName + " " + g.homeGoal + "-" + g.awayGoal + " for the first win of the season. The board sends a bonus.",
                "{}");
        t.rewardMoney = 100000;
        c.money += t.rewardMoney;
        return t;
    }

    static boolean won(Club c, Game g) {
        return g.homeUserno == c.userno ? g.homeGoal > g.awayGoal : g.awayGoal > g.homeGoal;
    }

    /** TIMELINE_EVENT with the competition names (TIMELINE_EVENT2_EXTRA). */
    static Map<String, Object> event(State s, Timeline t, Club c) {
        Map<String, Object> m = t.toMap(c);
        League l = s.leagues.get(c.leagueno);
        m.putAll(Json.obj("leagueName", l == null ? "" : l.leagueName, "leagueCupName", cupName(l), "championsLeagueName", "",
                "interLeagueName", "", "maestroCupRoundno", ""));
        return m;
    }

    /** Sent once every game of the current league is confirmed: the tabloid reports the club's place, once a round. */
    static Map<String, Object> checkTabloid(Req r) {
        State s = r.state;
        User u = r.user();
        Club c = r.club();
        Game g = s.games.get(r.num("leagueGameno"));
        if (g == null || !g.has(c.userno)) throw new Fail(GameServer.REFUSED, "This game does not exist.");
        League l = s.leagues.get(c.leagueno);
        if (l == null || s.unconfirmed(c) > 0) return null;
        int played = 0;
        for (Game o : s.gamesOf(c.userno, l)) if (o.leagueType == LEAGUE && o.played()) played++;
        String title = "Tabloid: " + l.leagueName + " after " + played + (played == 1 ? " game" : " games");
        for (Timeline t : u.timeline) if (t.timelineId == TABLOID && t.title.equals(title)) return null;
        s.addTimeline(u, TABLOID, title, c.clubName + " is " + place(s.ranking(c)) + " in " + l.leagueName + ".", "{}");
        return null;
    }

    static String place(int rank) {
        return rank + (rank % 10 == 1 && rank != 11 ? "st" : rank % 10 == 2 && rank != 12 ? "nd" : rank % 10 == 3 && rank != 13 ? "rd" : "th");
    }

    // ---- tables and rankings ----------------------------------------------------------------------------
    static League league(Req r, Club c) {
        League l = r.state.leagues.get(r.num("leagueno", c.leagueno));
        if (l == null) throw new Fail(GameServer.REFUSED, "This league does not exist.");
        return l;
    }

    static Map<String, Object> listLeagueRanking(Req r) {
        State s = r.state;
        League l = league(r, r.club());
        return Json.obj("listClubRecord", records(s, l, s.table(l)));
    }

    static List<Object> records(State s, League l, List<State.Row> rows) {
        List<Object> list = new ArrayList<Object>();
        for (State.Row row : rows) {
            Club c = s.clubs.get(row.userno);
            Map<String, Object> m = Json.obj("userno", c.userno, "raiseType", raiseType(l, row.rank), "rank", row.rank,
                    "clubName", c.clubName, "clubInitial", c.clubInitial, "runningGame", row.played, "win", row.win,
                    "draw", row.draw, "lose", row.lose, "lostPoint", row.lostPoint, "goalPoint", row.goalPoint,
                    "diffPoint", row.goalPoint - row.lostPoint, "winPoint", row.winPoint);
            m.putAll(c.emblems(""));
            list.add(m);
        }
        return list;
    }

    /** One player's numbers in a competition. */
    static class Stat {
        Player player;
        int games, goal, assist;
        double grades;

        double grade() {
            return games == 0 ? 0 : Math.round(grades / games * 10) / 10.0;
        }
    }

    /**
     * Goals, assists and match grades of every player who started a played game of the competition
     * (leagueType), in the order of the ranking: goals, then assists, then grade. Scorers as the match
     * stand-in decides them; each goal's assist is another starter of the side, or none.
     */
    static List<Stat> stats(State s, League l, int leagueType) {
        Map<Player, Stat> map = new LinkedHashMap<Player, Stat>();
        for (Game g : l.games) {
            if (!g.played() || g.leagueType != leagueType) continue;
            MatchApi.Match m = new MatchApi.Match(s, g);
            Map<Player, double[]> day = new LinkedHashMap<Player, double[]>();
            for (Club c : new Club[]{m.home, m.away}) {
                boolean won = won(c, g), drew = g.homeGoal == g.awayGoal;
                for (Player p : MatchApi.starters(c, MatchApi.lineup(c, g.leagueType))) {
                    day.put(p, new double[]{p.master.rate + (won ? 0.5 : drew ? 0 : -0.5)});
                }
            }
            Random r = new Random(g.gameno * 53L);
            for (int i = 0; i < m.scorers.length; i++) {
                Player p = m.scorers[i];
                if (p == null) continue;
                stat(map, p).goal++;
                if (day.containsKey(p)) day.get(p)[0] += 0.5;
                Club c = m.homeScored[i] ? m.home : m.away;
                List<Player> mates = new ArrayList<Player>(MatchApi.starters(c, MatchApi.lineup(c, g.leagueType)));
                mates.remove(p);
                if (mates.isEmpty() || r.nextInt(5) == 0) continue;
                Player a = mates.get(r.nextInt(mates.size()));
                stat(map, a).assist++;
                if (day.containsKey(a)) day.get(a)[0] += 0.3;
            }
            for (Map.Entry<Player, double[]> e : day.entrySet()) {
                Stat st = stat(map, e.getKey());
                st.games++;
                st.grades += Math.max(3, Math.min(10, e.getValue()[0]));
            }
        }
        List<Stat> list = new ArrayList<Stat>(map.values());
        Collections.sort(list, new Comparator<Stat>() {
            public int compare(Stat x, Stat y) {
                if (x.goal != y.goal) return y.goal - x.goal;
                if (x.assist != y.assist) return y.assist - x.assist;
                return Double.compare(y.grade(), x.grade());
            }
        });
        return list;
    }

    static Stat stat(Map<Player, Stat> map, Player p) {
        Stat st = map.get(p);
        if (st == null) {
            st = new Stat();
            st.player = p;
            map.put(p, st);
        }
        return st;
    }

    /** The player ranking of a competition: all players, or the asking club's (myPlayerYN Y). */
    static Map<String, Object> listPlayerRanking(Req r) {
        State s = r.state;
        Club own = r.club();
        League l = league(r, own);
        int leagueType = r.num("leagueType", LEAGUE);
        if (leagueType < LEAGUE || leagueType > MAESTRO) throw new Fail(GameServer.REFUSED, "This competition is not running.");
        boolean mine = "Y".equals(r.str("myPlayerYN", "N"));
        List<Object> list = new ArrayList<Object>();
        int rank = 0;
        for (Stat st : stats(s, l, leagueType)) {
            Club c = s.clubs.get(st.player.clubUserno);
            if (mine && c != own) continue;
            Map<String, Object> m = Json.obj("userno", c.userno, "ranking", String.valueOf(++rank), "clubInitial", c.clubInitial,
                    "playerName", st.player.playerName, "goal", String.valueOf(st.goal), "assist", String.valueOf(st.assist),
                    "grade", st.grade());
            m.putAll(c.emblems(""));
            list.add(m);
            if (rank == 50) break;
        }
        return Json.obj("listPlayerRanking", list);
    }

    /** The games of a round of the league's cup or the season's Maestro Cup. */
    static Map<String, Object> listCup(Req r) {
        State s = r.state;
        League l = league(r, r.club());
        int type = r.num("leagueType", CUP);
        if (type != CUP && type != MAESTRO || cupGames(l, type, -1).isEmpty()) throw new Fail(GameServer.REFUSED, "This cup is not running.");
        return bracket(s, l, type, r.num("roundno", type == CUP ? CUP_FIRST : MAESTRO_FIRST));
    }

    /** The season's Champions/Inter League: the group tables (round 0; four clubs a group, in their places) or a knockout round. */
    static Map<String, Object> listChampionsInter(Req r) {
        State s = r.state;
        League l = league(r, r.club());
        int type = r.num("leagueType", CHAMPIONS), round = r.num("roundno", 0);
        if (type != CHAMPIONS && type != INTER || !l.others.containsKey(type)) throw new Fail(GameServer.REFUSED, "This competition is not running.");
        if (round > 0) return bracket(s, l, type, round);
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < GROUPS; i++) {
            League g = group(l, type, i);
            list.addAll(records(s, g, s.table(g, type)));
        }
        return Json.obj("listClubRecord", list);
    }

    /** The games of a knockout round, each tie's legs together; a round not drawn yet has empty pairings. */
    static Map<String, Object> bracket(State s, League l, int type, int round) {
        int first = type == CUP ? CUP_FIRST : type == MAESTRO ? MAESTRO_FIRST : 0, fin = finalRound(type);
        List<Object> list = new ArrayList<Object>();
        List<Game> games = cupGames(l, type, round);
        for (Game g : games) {
            Map<String, Object> m = s.fixture(g);
            m.put("raiseUserno", g.raiseUserno);
            if (!g.played()) {
                m.put("homeGoal", -1);
                m.put("awayGoal", -1);
            }
            list.add(m);
        }
        if (games.isEmpty() && round > first && round <= fin) {
            int n = (1 << (fin - round)) * (round == fin || type == MAESTRO ? 1 : 2);
            for (int i = 0; i < n; i++) {
                Map<String, Object> m = Json.obj("homeUserno", 0, "awayUserno", 0, "raiseUserno", 0, "homeGoal", -1, "awayGoal", -1,
                        "homePkGoal", 0, "awayPkGoal", 0, "prevHomeGoal", -1, "prevAwayGoal", -1, "homeClubName", "", "awayClubName", "");
                m.putAll(new Club().emblems("home"));
                m.putAll(new Club().emblems("away"));
                list.add(m);
            }
        }
        return Json.obj("listGame", list);
    }

    // ---- the season's end ------------------------------------------------------------------------------
    /** SEASON_SUMMARY of the season before, with the next league, its clubs' emblems and the season's timeline events. */
    static Map<String, Object> listTimelineForNextLeague(Req r) {
        State s = r.state;
        User u = r.user();
        Club c = r.club();
        League old = s.leagues.get(c.prevLeagueno), l = s.leagues.get(c.leagueno);
        if (!c.leagueChanged || old == null) throw new Fail(GameServer.REFUSED, "The season is not over yet.");
        int rank = 0;
        for (State.Row row : s.table(old)) if (row.userno == c.userno) rank = row.rank;
        int expired = 0;
        for (Player p : c.players) if (p.leftContract <= 0) expired++;
        List<Object> emblems = new ArrayList<Object>();
        for (int userno : l.clubs) emblems.add(s.clubs.get(userno).emblems(""));
        List<Object> timeline = new ArrayList<Object>();
        for (Timeline t : u.timeline) {
            if (SEASON_EVENTS.contains(t.timelineId) && t.regdt >= old.nextStartdt) timeline.add(0, event(s, t, c));
        }
        Map<String, Object> m = Json.obj("numExpired", expired, "nextLeagueName", l.leagueName, "emblemList", emblems,
                "listTimeline", timeline, "leagueLevel", old.leagueLevel, "leagueName", old.leagueName, "leagueRanking", rank,
                "nextLeagueLevel", l.leagueLevel, "leagueRewardMoney", leagueReward(old, rank), "leagueRewardGold", leagueGold(rank),
                "leagueTopPlayer", top(s, old, LEAGUE));
        // each cup: the last round the club played, or one past the final for its winner; only the domestic cup pays
        for (int type = CUP; type <= MAESTRO; type++) {
            List<Game> cup = cupGames(old, type, -1);
            int at = 0;
            for (Game g : cup) if (g.has(c.userno)) at = g.cupRoundno == finalRound(type) && g.raiseUserno == c.userno ? finalRound(type) + 1 : g.cupRoundno;
            String k = KEYS[type];
            m.putAll(Json.obj(k + "Name", type == CUP ? cupName(old) : menuCupName(old, type), k + "Groupno", cup.isEmpty() ? 0 : old.groupno,
                    k + "Roundno", at, k + "RewardMoney", type == CUP && at > CUP_FINAL ? cupReward(old) : 0, k + "RewardGold", 0,
                    k + "TopPlayer", top(s, old, type)));
        }
        m.putAll(Json.obj("championsLeagueLevel", old.others.containsKey(CHAMPIONS) ? 6 - old.others.get(CHAMPIONS).leagueLevel : 0,
                "interLeagueLevel", old.others.containsKey(INTER) ? 6 - old.others.get(INTER).leagueLevel : 0,
                "nextChampionsLeagueGroupno", l.others.containsKey(CHAMPIONS) ? l.groupno : 0, "nextInterLeagueGroupno", l.others.containsKey(INTER) ? l.groupno : 0));
        return m;
    }

    /** The competition's top scorer, top assistant and best grade, as {playerName, value}. */
    static List<Object> top(State s, League l, int leagueType) {
        List<Stat> stats = stats(s, l, leagueType);
        Stat goal = null, assist = null, grade = null;
        for (Stat st : stats) {
            if (goal == null || st.goal > goal.goal) goal = st;
            if (assist == null || st.assist > assist.assist) assist = st;
            if (grade == null || st.grade() > grade.grade()) grade = st;
        }
        return Json.arr(Json.obj("playerName", goal == null ? "-" : goal.player.playerName, "value", goal == null ? "0" : String.valueOf(goal.goal)),
                Json.obj("playerName", assist == null ? "-" : assist.player.playerName, "value", assist == null ? "0" : String.valueOf(assist.assist)),
                Json.obj("playerName", grade == null ? "-" : grade.player.playerName, "value", grade == null ? "0" : String.valueOf(grade.grade())));
    }

    /** The user has seen the season's summary: the new season is theirs. */
    static Map<String, Object> goNextLeague(Req r) {
        Club c = r.club();
        if (!c.leagueChanged) throw new Fail(GameServer.REFUSED, "Your club is already in the new season.");
        c.leagueChanged = false;
        return null;
    }
}
