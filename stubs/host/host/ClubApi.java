// Stand-in for the game's server: the endpoints of start-up, login and club creation and
// the first calls of the main screen (club home, own players, club profile, fixtures, attendance event).
// Each reads its params, changes the State and returns the resultData its client readers use.
package host;

import host.GameServer.Fail;
import host.GameServer.Req;
import host.State.Club;
import host.State.Game;
import host.State.League;
import host.State.Master;
import host.State.Player;
import host.State.Timeline;
import host.State.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

final class ClubApi {

    private ClubApi() {
    }

    static void register(GameServer s) {
        s.route("/club/login", ClubApi::login);
        s.route("/club/recover", ClubApi::recover);
        s.route("/club/reqSleep", r -> { r.user().sleeping = true; return null; });
        s.route("/club/reqSleepCancel", r -> { r.user().sleeping = false; return null; });
        s.route("/club/checkClubName", ClubApi::checkClubName);
        s.route("/club/createClub", ClubApi::createClub);
        s.route("/club/getFirstPlayers", ClubApi::getFirstPlayers);
        s.route("/club/setFirstPlayers", ClubApi::setFirstPlayers);
        s.route("/tutorial/setRentalPlayer", ClubApi::setRentalPlayer);
        s.route("/club/plusTutorialStep", ClubApi::plusTutorialStep);
        s.route("/club/main", ClubApi::main);
        s.route("/club/getClub", ClubApi::getClub);
        s.route("/club/getPurchaseStatus", r -> Json.obj("vipLevel", r.user().vipLevel, "packageInfo", r.state.packageInfo(r.user()),
                "starterPack_100YN", r.state.packageInfo(r.user()).get("starterPack_100YN"), "starterPack_300YN", r.state.packageInfo(r.user()).get("starterPack_300YN")));
        s.route("/player/getMyPlayers", ClubApi::getMyPlayers);
        s.route("/game/checkUnconfirmedGame", r -> r.state.leagueCheck(r.club()));
        s.route("/game/listGame", ClubApi::listGame);
        s.route("/event/rewardList", ClubApi::rewardList);
    }

    // ---- login --------------------------------------------------------------------------------------
    /** loginType 0 finds the user by device key, 1 and 2 by the Facebook/Google id (fbUid); a new key makes a new user. */
    static Map<String, Object> login(Req r) {
        State s = r.state;
        int loginType = r.num("loginType", 0);
        String loginKey = r.str("loginKey", ""), sns = r.str("fbUid", "");
        if (loginKey.isEmpty() && sns.isEmpty()) throw new Fail(GameServer.REFUSED, "No login key was sent.");
        String identity = loginType + ":" + (loginType == 0 || sns.isEmpty() ? loginKey : sns);
        User u = s.usersByLoginKey.get(identity);
        if (u == null) u = s.newUser(identity, loginType, loginKey);
        u.loginKey = loginKey;
        u.snsId = sns;
        u.snsName = r.str("fbUsername", u.snsName);
        u.snsEmail = r.str("fbEmail", u.snsEmail);
        u.snsPic = r.str("fbPic", u.snsPic);
        u.language = r.str("language", u.language);
        u.buildno = r.num("buildno", 0);
        u.osVer = r.str("osVer", "");
        u.modelType = r.str("modelType", "");
        u.lastLogin = s.now();
        s.newAuthKey(u);
        return loginReply(s, u);
    }

    /** The reply of /club/login and /club/recover (ActivityLoading.progressLoginSuccess). */
    static Map<String, Object> loginReply(State s, User u) {
        int displayType = u.dormant ? 4 : u.club == null ? 2 : u.club.players.isEmpty() ? 3 : u.sleeping ? 5 : 1;
        Map<String, Object> m = Json.obj("minBuildno", s.minBuildno, "authKey", u.authKey, "userno", u.userno,
                "webUrl", s.webUrl, "vipLevel", u.vipLevel, "tutorialStep", u.tutorialStep, "displayType", displayType);
        if (displayType == 1 || displayType == 5) {
            League l = s.leagues.get(u.club.leagueno);
            m.putAll(Json.obj("leagueno", l.leagueno, "leagueLevel", l.leagueLevel, "leagueCheck", s.leagueCheck(u.club),
                    "leagueName", l.leagueName, "leagueCupName", CompetitionApi.menuCupName(l, 1), "championsLeagueName", CompetitionApi.menuCupName(l, 2),
                    "interLeagueName", CompetitionApi.menuCupName(l, 3), "maestroCupName", CompetitionApi.menuCupName(l, 4)));
        } else if (displayType == 2) {
            Timeline t = find(u, 100);
            if (t == null) {
                t = s.addTimeline(u, 100, "Welcome, Manager",
                        "The board has chosen you to found a new club. Give it a name and colours, then pick your first squad.", "{}");
            }
            m.put("timeline", t.toMap(null));
        }
        return m;
    }

    static Timeline find(User u, int timelineId) {
        for (Timeline t : u.timeline) if (t.timelineId == timelineId) return t;
        return null;
    }

    static Map<String, Object> recover(Req r) {
        User u = r.user();
        u.dormant = false;
        u.sleeping = false;
        return loginReply(r.state, u);
    }

    // ---- club creation ------------------------------------------------------------------------------
    static Map<String, Object> checkClubName(Req r) {
        User u = r.user();
        checkName(r.state, r.str("clubName", ""), u.club);
        return null;
    }

    static void checkName(State s, String name, Club own) {
        if (name.trim().length() < 3) throw new Fail(GameServer.NAME_ERROR, "This club name is too short.");
        if (s.clubNameTaken(name, own)) throw new Fail(GameServer.NAME_ERROR, "This club name is already taken.");
    }

    /** Founds the user's club from the editor's fields (again while no players are chosen). */
    static Map<String, Object> createClub(Req r) {
        State s = r.state;
        User u = r.user();
        if (u.club != null && !u.club.players.isEmpty()) throw new Fail(GameServer.REFUSED, "Your club has already been founded.");
        String name = r.str("clubName", "").trim();
        checkName(s, name, u.club);
        Club c = u.club;
        if (c == null) {
            c = new Club();
            c.userno = u.userno;
            c.human = true;
            c.money = s.startMoney;
            c.gold = s.startGold;
            c.regdt = s.now();
            u.club = c;
            s.clubs.put(c.userno, c);
        }
        c.clubName = name;
        setClubInfo(r, c);
        return null;
    }

    /** The fields /club/createClub and /club/changeClubInfo share. */
    static void setClubInfo(Req r, Club c) {
        c.coachName = r.str("coachName", c.coachName);
        c.clubInitial = r.str("clubInitial", c.clubInitial);
        c.homeArena = r.str("homeArena", c.homeArena);
        c.clubHometown = r.str("clubHometown", c.clubHometown);
        c.country = r.str("country", c.country);
        c.emblem1 = r.num("emblem1", c.emblem1);
        c.emblem2 = r.num("emblem2", c.emblem2);
        c.emblem3 = r.num("emblem3", c.emblem3);
        c.emblem1Color = r.num("emblem1Color", c.emblem1Color) & 0xFFFFFF;
        c.emblem2Color = r.num("emblem2Color", c.emblem2Color) & 0xFFFFFF;
        c.emblem3Color = r.num("emblem3Color", c.emblem3Color) & 0xFFFFFF;
        c.uniformHomeColor = r.num("uniformHomeColor", c.uniformHomeColor);
        c.uniformAwayColor = r.num("uniformAwayColor", c.uniformAwayColor);
        c.uniformThirdColor = r.num("uniformThirdColor", c.uniformThirdColor);
        c.coachBirthday = r.str("coachBirthday", c.coachBirthday);
        c.profilePic = r.str("profilePic", c.profilePic);
    }

    /** The squad a new club is offered; the same list until it is taken. */
    static Map<String, Object> getFirstPlayers(Req r) {
        User u = r.user();
        r.club();
        if (u.firstCandidates == null) u.firstCandidates = r.state.newSquadMasters(1, 3);
        List<Object> list = new ArrayList<Object>();
        for (Master m : u.firstCandidates) list.add(m.toMap());
        return Json.obj("listPlayers", list);
    }

    /** Signs the chosen candidates (playerMasterno repeated in the query string), sets the lineups and enters a league. */
    static Map<String, Object> setFirstPlayers(Req r) {
        State s = r.state;
        User u = r.user();
        Club c = r.club();
        if (c.players.isEmpty()) {
            if (u.firstCandidates == null) throw new Fail(GameServer.REFUSED, "No players were offered yet.");
            for (String no : r.all("playerMasterno")) {
                for (Master m : u.firstCandidates) {
                    if (String.valueOf(m.playerMasterno).equals(no.trim()) && !has(c, m)) s.addPlayer(c, m, 0);
                }
            }
            if (c.players.isEmpty()) throw new Fail(GameServer.REFUSED, "Choose your players.");
            s.defaultLineup(c);
            League l = s.newLeague(c, 0);
            s.addTimeline(u, 101, "A New Season",
                    c.clubName + " joins " + l.leagueName + ". The first match kicks off soon. Good luck, " + c.coachName + "!", "{}");
        }
        League l = s.leagues.get(c.leagueno);
        return Json.obj("leagueno", l.leagueno, "leagueLevel", l.leagueLevel, "leagueCheck", s.leagueCheck(c),
                "timeline", find(u, 101).toMap(c));
    }

    static boolean has(Club c, Master m) {
        for (Player p : c.players) if (p.master == m) return true;
        return false;
    }

    /** The tutorial's loan ace: one of the three masters, loaned in (rentalType 3) for ten games. */
    static Map<String, Object> setRentalPlayer(Req r) {
        State s = r.state;
        Club c = r.club();
        int no = r.num("playerMasterno");
        boolean ace = false;
        for (int a : State.RENTAL_ACES) ace |= a == no;
        if (!ace) throw new Fail(GameServer.REFUSED, "This player cannot be loaned.");
        for (Player p : new ArrayList<Player>(c.players)) {
            for (int a : State.RENTAL_ACES) {
                if (p.rentalType == 3 && p.master.playerMasterno == a) {
                    c.players.remove(p);
                    s.players.remove(p.playerno);
                }
            }
        }
        Player p = s.addPlayer(c, s.master(no), 3);
        p.leftContract = 10;
        return null;
    }

    /** counter (sent from step 2 on) sets the step; without it the step goes up by one. */
    static Map<String, Object> plusTutorialStep(Req r) {
        User u = r.user();
        u.tutorialStep = r.num("counter", u.tutorialStep + 1);
        return null;
    }

    // ---- main screen --------------------------------------------------------------------------------
    static Map<String, Object> main(Req r) {
        State s = r.state;
        User u = r.user();
        Club c = r.club();
        League l = s.leagues.get(c.leagueno);
        int newGifts = 0, newTimeline = 0;
        for (State.Gift g : u.gifts) if (g.receiveddt == 0) newGifts++;
        for (Timeline t : u.timeline) if (!t.read) newTimeline++;
        Map<String, Object> m = Json.obj("currBall", u.ball, "money", c.money, "gold", c.gold, "honor", c.honor,
                "newGiftCount", newGifts, "newTimelineCount", newTimeline, "newNoticeCount", SideApi.of(s).newNotices(u), "newEventCount", 0,
                "newDailyMissionCount", SideApi.of(s).newMissions(s, u), "newAchievementCount", SideApi.of(s).newAchievements(s, u), "eventPid", new ArrayList<Object>(),
                "eventYN", SideApi.of(s).events.isEmpty() ? "N" : "Y", "sponsorYN", InstantApi.of(s).sponsorSigned(c) ? "Y" : "N", "numIncomeFriends", u.friendRequests.size(), "newReplyCount", 0,
                "youthAYN", "N", "youthBYN", "N", "newAuctionYN", "N", "clubName", c.clubName, "clubLevel", c.clubLevel,
                "clubInitial", c.clubInitial, "homeArena", c.homeArena, "coachName", c.coachName);
        m.putAll(c.emblems(""));
        int round = l == null ? 0 : s.currentRound(l);
        m.putAll(Json.obj("uniformHomeColor", c.uniformHomeColor, "uniformAwayColor", c.uniformAwayColor,
                "uniformThirdColor", c.uniformThirdColor, "homeArenaPic", c.homeArenaPic,
                "leagueSetupdt", l == null ? 0 : l.startdt, "leagueRunningYN", l != null && s.now() < l.nextStartdt ? "Y" : "N",
                "leagueno", l == null ? 0 : l.leagueno, "leagueLevel", l == null ? 0 : l.leagueLevel,
                "leagueGroupno", l == null ? 0 : l.groupno, "leagueRanking", s.ranking(c),
                "leagueName", l == null ? "" : l.leagueName));
        for (String k : new String[]{"leagueCup", "championsLeague", "interLeague", "maestroCup"}) {
            m.putAll(Json.obj(k + "RunningYN", "N", k + "Groupno", 0, k + "Roundno", 0, k + "Name", ""));
        }
        if (l != null) m.putAll(CompetitionApi.cupMenu(s, l));
        m.put("currLeagueMaster", Json.obj("leagueRoundno", Math.max(0, round - 1), "leagueCupRoundno", l == null ? 0 : CompetitionApi.cupRound(s, l, 1),
                "championsLeagueRoundno", l == null ? 0 : CompetitionApi.cupRound(s, l, 2), "interLeagueRoundno", l == null ? 0 : CompetitionApi.cupRound(s, l, 3),
                "maestroCupRoundno", l == null ? 0 : CompetitionApi.cupRound(s, l, 4), "seasonName", l == null ? "" : l.seasonName + " - Round " + round));
        Game next = s.nextGame(c);
        if (next != null) m.put("nextLeagueGame", nextLeagueGame(s, c, next));
        m.putAll(Json.obj("trainingReportCount", 0, "scoutingReportCount", 0, "facilityReportCount", 0,
                "profilePic", c.profilePic, "checkLoginEventYN", u.attendDate == today(s) ? "Y" : "N",
                "packageInfo", s.packageInfo(u),
                "listTodayAd", Json.arr(Json.obj("adType", 1, "adCount", 0), Json.obj("adType", 2, "adCount", 0)),
                "pvpRanking", 0, "challengeRoundno", 1, "myTournamentCount", 0));
        m.putAll(InstantApi.of(s).sponsorPayout(u, c));
        return m;
    }

    /** The next game as the home page shows it: the opponent's club, HOME or AWAY. */
    static Map<String, Object> nextLeagueGame(State s, Club c, Game g) {
        Map<String, Object> f = s.fixture(g);
        boolean home = g.homeUserno == c.userno;
        Club o = s.clubs.get(home ? g.awayUserno : g.homeUserno);
        f.putAll(Json.obj("homeType", home ? "HOME" : "AWAY", "homeArena", s.clubs.get(g.homeUserno).homeArena,
                "userno", o.userno, "clubName", o.clubName, "leagueRanking", s.ranking(o)));
        f.putAll(o.emblems(""));
        return f;
    }

    static Map<String, Object> getClub(Req r) {
        User u = r.user();
        Club c = r.state.clubs.get(r.num("userno"));
        if (c == null) throw new Fail(GameServer.REFUSED, "This club does not exist.");
        return r.state.profile(c, u);
    }

    /** Own players, or another club's (otherUserno), with both lineups. */
    static Map<String, Object> getMyPlayers(Req r) {
        State s = r.state;
        Club own = r.club();
        int other = r.num("otherUserno", 0);
        Club c = other > 0 ? s.clubs.get(other) : own;
        if (c == null) throw new Fail(GameServer.REFUSED, "This club does not exist.");
        List<Object> list = new ArrayList<Object>();
        for (Player p : c.players) list.add(p.toMap());
        return Json.obj("listPlayers", list, "formationA", c.formationA, "formationB", c.formationB,
                "teamColorUpA", LineupApi.teamColorUp(c, c.formationA), "teamColorUpB", LineupApi.teamColorUp(c, c.formationB),
                "unconfirmedCurrLeagueGame", s.unconfirmed(own), "maxPlayerSlot", c.maxPlayerSlot,
                "playerSlotGold", c.playerSlotGold);
    }

    /** A club's games in a league: the own club's in leagueno (default its current league), or otherUserno's in its league. */
    static Map<String, Object> listGame(Req r) {
        State s = r.state;
        Club own = r.club();
        int other = r.num("otherUserno", 0);
        Club c = other > 0 ? s.clubs.get(other) : own;
        if (c == null) throw new Fail(GameServer.REFUSED, "This club does not exist.");
        League l = s.leagues.get(other > 0 ? c.leagueno : r.num("leagueno", c.leagueno));
        List<Object> list = new ArrayList<Object>();
        for (Game g : s.gamesOf(c.userno, l)) list.add(s.fixture(g));
        return Json.obj("listGame", list);
    }

    // ---- weekly attendance event ----------------------------------------------------------------------
    static final long DAY = 24L * 60 * 60 * 1000;
    /** giftType, giftSubType, amount for days 1-7 (1 money, 0 ball, 2 gold, 3 booster). */
    static final long[][] WEEK_REWARDS = {{1, 0, 50000}, {0, 0, 3}, {1, 0, 100000}, {2, 0, 3}, {1, 0, 200000},
            {3, 0, 2}, {2, 0, 10}};

    static long today(State s) {
        long now = s.now();
        return (now + TimeZone.getDefault().getOffset(now)) / DAY;
    }

    /** Lists the week's rewards; the first call of a day checks the user in and puts that day's reward in the gift box. */
    static Map<String, Object> rewardList(Req r) {
        State s = r.state;
        User u = r.user();
        long today = today(s), week = (today + 3) / 7; // epoch day 0 was a Thursday; weeks start on Monday
        if (u.attendWeek != week) {
            u.attendWeek = week;
            u.attendDay = 0;
        }
        int reward = 0;
        if (u.attendDate != today && u.attendDay < WEEK_REWARDS.length) {
            long[] w = WEEK_REWARDS[u.attendDay++];
            u.attendDate = today;
            s.addGift(u, (int) w[0], (int) w[1], w[2], "Attendance reward, day " + u.attendDay);
            reward = 1;
        }
        List<Object> list = new ArrayList<Object>();
        for (long[] w : WEEK_REWARDS) list.add(Json.obj("giftType", (int) w[0], "giftSubType", (int) w[1], "amount", w[2]));
        long offset = TimeZone.getDefault().getOffset(s.now());
        long start = week * 7 * DAY - 3 * DAY - offset;
        Map<String, Object> m = Json.obj("eventType", 2, "lastDay", u.attendDay, "startdt", start,
                "enddt", start + 7 * DAY - 1000, "reward", reward, "rewardList", list);
        return m;
    }
}
