/*
 * Builds server addresses and starts requests for the game's services. The address helpers read
 * webUrl from the global application context and fall back to BASE_URL when it is null;
 * getRedirectServer strips the scheme, and getRedirectUrl makes sure the string contains
 * /services. Each request overload uses a fresh HttpClient or HttpUploader per call, and any
 * exception thrown while starting the call goes to the callback's onException. The rest of the
 * class is endpoint path constants: TYPE_ values name a service group, and the constants after
 * each one name actions within it.
 */
package com.cytanor.network;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.cytanor.GlobalApplication;

import java.net.URL;

/**
 * Has only static members; the one mutable value is BASE_URL, which the redirect helpers and
 * getBaseUrl read at call time.
 */
public class FBMService {

    /**
     * Default number of items per page, used when the page-only request overload is called without
     * a page size.
     */
    public static final int REQUEST_PAGE_SIZE = 20;

    // 개발서버 주소
    public static final String DEV_BASE_URL = "http://203.0.113.10:8081/services";

    // 실서버 주소
    public static String BASE_URL = "http://main.game-service.example/services";

    // 스킴(http://, https://)을 제외한 서버 주소
    public static String getRedirectServer() {
        // Starts empty rather than null. If reading webUrl throws, ret stays empty, skips the null
        // fallback below, and the method returns an empty string.
        String ret = "";
        try {
            // webUrl may be null, which is handled below; an exception from the lookup itself is
            // swallowed by the empty catch.
            ret = GlobalApplication.getGlobalApplicationContext().webUrl;
        }
        catch (Exception ex) {
            ;
        }
        // Only null triggers the fallback to BASE_URL; an empty webUrl passes through unchanged.
        if ( ret == null )
            ret = BASE_URL;

        if ( ret.contains("http://") ){
            ret = ret.substring(7);
        }
        else if( ret.contains("https://") ){
            ret = ret.substring(8);
        }

        // Only the scheme is removed; any path after the host, such as /services, is kept.
        return ret;
    }

    /**
     * Unlike getRedirectServer, keeps the scheme and adds the /services path. The BASE_URL
     * fallback already contains /services and is returned untouched.
     */
    public static String getRedirectUrl() {
        String redirectUrlStr = "";
        try {
            // Same lookup as getRedirectServer. On an exception the empty string is kept; since it
            // is not null, it takes the else branch and the method returns just /services.
            redirectUrlStr = GlobalApplication.getGlobalApplicationContext().webUrl;
        }
        catch (Exception ex) {
            ;
        }
        if ( redirectUrlStr == null )
            redirectUrlStr = BASE_URL;
        else{
            // Appends the suffix only when it appears nowhere in the string, so a value that
            // already contains /services anywhere is returned unchanged, while a host-only value
            // gains /services at its end.
            if( redirectUrlStr.contains("/services") == false ){
                redirectUrlStr = redirectUrlStr + "/services";
            }
        }
        return redirectUrlStr;
    }

    /**
     * Returns the current BASE_URL, which is not final and so reflects any reassignment; unlike
     * the two redirect helpers, it never consults webUrl.
     */
    public static String getBaseUrl() {
        return BASE_URL;
    }

    /**
     * Posts to url with no parameters. A new HttpClient is made for every call because each
     * instance keeps its callback in a field, so sharing one instance would let a later request
     * overwrite an earlier request's callback.
     */
    public static void request(Context ctx, String url, HttpClient.HttpCallback callback) {

        try {
            HttpClient client = new HttpClient();
            // HttpClient.post already catches Exception and reports it to the callback, so a
            // failure inside post is not reported a second time here.
            client.post(url, callback);
        } catch (Exception e) {
            e.printStackTrace();
            // Only exceptions thrown while starting the request land here; network errors and bad
            // replies arrive later through HttpClient's response handler. The null check lets
            // callers pass no callback.
            if (callback != null)
                callback.onException(e);
        }
    }

    /**
     * Delegates with REQUEST_PAGE_SIZE; for example, page 3 sends page=3 and pagesize=20.
     */
    public static void request(String url, Bundle data, int page, HttpClient.HttpCallback callback) {
        request(url, data, page, REQUEST_PAGE_SIZE, callback);
    }

    public static void request(String url, Bundle data, int page, int pagesize, HttpClient.HttpCallback callback) {
        // Writes into the caller's Bundle, so the paging keys stay in it after the call and
        // replace any existing page or pagesize entries. These lines are outside any try, so a
        // null data throws to the caller instead of reaching the callback.
        data.putInt("page", page);
        data.putInt("pagesize", pagesize);

        request(url, data, callback);
    }

    /**
     * Every entry of data becomes one POST parameter in HttpClient.post.
     */
    public static void request(String url, Bundle data, HttpClient.HttpCallback callback) {

        try {
            HttpClient client = new HttpClient();
            client.post(url, data, callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null)
                callback.onException(e);
        }
    }

    /**
     * Sends the content at uri under fileKey together with the data fields, through a new
     * HttpUploader.
     */
    public static void request(String url, Bundle data, String fileKey, Uri uri, HttpClient.HttpCallback callback) {

        try {
            // Parsing the URL first means a malformed address throws MalformedURLException here
            // and reaches onException before any upload starts.
            URL mUrl = new URL(url);

            HttpUploader mUploader = new HttpUploader();
            mUploader.execute(mUrl, data, fileKey, uri, callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null)
                callback.onException(e);
        }
    }

    /**
     * Each group segment and each action value has a leading slash and no trailing one, so a group
     * and an action join by plain concatenation. Action values repeat across groups: EVENT_LIST
     * and NOTICE_LIST are both /list and are told apart only by the group segment in front of
     * them.
     */
    public static final String TYPE_EVENT = "/event";
    public static final String EVENT_RUNNING = "/running";
    public static final String EVENT_LIST = "/list";
    public static final String EVENT_REWARD_LIST = "/rewardList";

    public static final String TYPE_NOTICE = "/notice";
    public static final String NOTICE_LIST = "/list";

    public static final String TYPE_CLUB = "/club";
    public static final String CLUB_CREATE_CLUB = "/createClub";
    public static final String CLUB_CHECK_CLUB_NAME = "/checkClubName";
    public static final String CLUB_SET_FIRST_PLAYERS = "/setFirstPlayers";
    public static final String CLUB_LOGIN = "/login";
    public static final String CLUB_LOGOUT = "/logout";
    public static final String CLUB_SET_CONFIG = "/setConfig";
    public static final String CLUB_CONNECT_FACEBOOK = "/connectFacebook";
    public static final String CLUB_MAIN = "/main";
    public static final String CLUB_GO_NEXT_LEAGUE = "/goNextLeague";
    public static final String CLUB_LIST_TACTICS = "/listTactics";
    public static final String CLUB_LIST_TEAM_COLORS = "/listTeamColors";
    public static final String CLUB_BUY_GOLD = "/buyGold";
    public static final String CLUB_ADD_PLAYER_SLOT = "/addPlayerSlot";
    public static final String CLUB_GET_BROADCAST = "/getBroadcast";
    public static final String CLUB_LIST_TEAM_COLOR_PLAYERS = "/listTeamColorPlayers";
    public static final String CLUB_PLUS_TUTORIAL_STEP = "/plusTutorialStep";
    public static final String CLUB_CHANGE_CLUBINFO = "/changeClubInfo";
    public static final String CLUB_SET_LINEUP = "/setLineup";
    public static final String CLUB_GET_SPONSOR_BANNER_URL = "/getSponsorBannerUrl";
    public static final String CLUB_ADD_SCOUTER_SLOT = "/addScouterSlot";
    public static final String CLUB_DECIDE_SCOUTED_PLAYERS = "/decideScoutedPlayers";
    public static final String CLUB_GET_FIRST_PLAYERS = "/getFirstPlayers";
    public static final String CLUB_REQ_SLEEP = "/reqSleep";
    public static final String CLUB_REQ_SLEEP_CANCEL = "/reqSleepCancel";
    public static final String CLUB_GET_CLUB = "/getClub";
    public static final String CLUB_CURRENT_FINANCIAL = "/currentFinancial";
    public static final String CLUB_GET_CLUB_HISTORY = "/getClubHistory";
    public static final String CLUB_LIST_STAFF_MASTER_FOR_REPLACE = "/listStaffMasterForReplace";
    public static final String CLUB_USE_CLUB_SKILL = "/useClubSkill";
    public static final String CLUB_LIST_PLAYER_ROLES = "/listPlayerRoles";
    public static final String CLUB_DECIDE_SCOUTED_YOUTH_PLAYERS = "/decideScoutedYouthPlayers";
    // 구단케어 진단 불러오기
    public static final String CLUB_VIP_GUIDE = "/vipGuide";
    // 매니저스킬 리스트 불러오기
    public static final String CLUB_LIST_MANAGER_SKILL = "/listManagerSkill";
    // 구단주홍보 시작
    public static final String CLUB_OFFICE_START_ADVERTISE = "/officeStartAdvertise";
    // 미션 시작
    public static final String TYPE_MISSION = "/mission";
    public static final String MISSION_LIST_ACHIEVEMENT = "/listAchievement";
    public static final String MISSION_LIST_ACHIEVEMENT_CATEGORY = "/listAchievementCategory";
    // 일일미션 리스트
    public static final String MISSION_LIST_DAILY_MISSION = "/listDailyMission";
    // 업적 리워드 얻기
    public static final String MISSION_RECEIVE_REWARD_ACHIEVEMENT = "/receiveRewardAchievement";
    // 일일 미션 리워드 얻기
    public static final String MISSION_RECEIVE_REWARD_MISSION = "/receiveRewardMission";
    public static final String MISSION_SHARE = "/share";
    public static final String MISSION_COMPLETE_REVIEW = "/completeReview";
    // 제휴 시작
    public static final String CLUB_SPONSOR_SIGNING = "/sponsorSigning";
    // 프로구단 시작
    public static final String CLUB_LIST_STAFF = "/listStaff";
    public static final String CLUB_RECOVER = "/recover";
    // 코치 : 감독변경 시작
    public static final String CLUB_STAFF_ADD_OR_CHANGE = "/staffAddOrChange";
    public static final String CLUB_GET_STAFF_UPGRADE_RESULT = "/getStaffUpgradeResult";
    public static final String CLUB_STAFF_CANCEL_UPGRADE = "/staffCancelUpgrade";
    public static final String CLUB_STAFF_START_UPGRADING = "/staffStartUpgrading";
    public static final String CLUB_GET_PURCHASE_STATUS = "/getPurchaseStatus";
    public static final String CLUB_STAFF_START_TRAINING = "/staffStartTraining";
    public static final String CLUB_GET_STAFF_TRAINING_RESULT = "/getStaffTrainingResult";
    // 스카우트 : 스카우트결과 받기
    public static final String CLUB_GET_STAFF_SCOUTING_RESULT = "/getStaffScoutingResult";
    public static final String CLUB_STAFF_REDUCE_UPGRADE_TIME = "/staffReduceUpgradeTime";
    // 리그리셋 가능시간 획득
    public static final String CLUB_LEAGUE_CHECK = "/leagueCheck";


    public static final String TYPE_GAME = "/game";
    public static final String GAME_LIST_LEAGUE_RANKING = "/listLeagueRanking";
    public static final String GAME_LIST_CHANPIONS_INTER_LEAGUE_RANKING = "/listChampionsInterLeagueRanking";
    public static final String GAME_LIST_LEAGUE_MAESTRO_CUP_RANKING = "/listLeagueMaestroCupRanking";
    public static final String GAME_LIST_PLAYER_RANKING = "/listPlayerRanking";
    public static final String GAME_LIST_CHALLENGE_LEAGUE = "/listChallengeLeague";
    public static final String GAME_LIST_GAME = "/listGame";
    public static final String GAME_LIST_OTHER_GAME = "/listOtherGame";
    public static final String GAME_DETAIL_GAME = "/detailGame";
    public static final String GAME_CREATE_CHALLENGE_GAME = "/createChallengeGame";
    public static final String GAME_CHECK_UNCONFIRMED_GAME = "/checkUnconfirmedGame";
    public static final String GAME_COMPARE_CLUB = "/compareClub";
    public static final String GAME_CHECK_GAME_STATUS = "/checkGameStatus";
    public static final String GAME_REWARD_PVP = "/rewardPvp";
    public static final String GAME_CHECK_TABLOID = "/checkTabloid";
    public static final String GAME_RESULT_GAME = "/resultGame";
    // 시뮬레이션 종료후 요청
    public static final String GAME_UPDATE_SIMULATION_END = "/updateSimulationEnd";
    // pvp 보상 테이블
    public static final String GAME_PVP_REWARD_TABLE_V2 = "/pvpRewardTableV2";
    // pvp 정보
    public static final String GAME_PVP_INFO_V2 = "/pvpInfoV2";

    public static final String TYPE_SIMULATOR = "/simulator";
    public static final String SIMULATOR_INTERRUPT_CHANGE_PLAYER = "/interruptChangePlayer";

    public static final String TYPE_PVP = "/pvp";
    public static final String PVP_LIST_SEASON = "/listSeason";
    public static final String PVP_LIST_PVP_HISTORY = "/listPvpHistory";

    /**
     * Ranking actions carry their own sub-segment, so joining TYPE_RANKING with RANK_FAN_LISTTOP30
     * gives /ranking/fan/listTop30.
     */
    public static final String TYPE_RANKING = "/ranking";
    public static final String RANK_FAN_LISTTOP30 = "/fan/listTop30";
    public static final String RANK_FAN_LISTMYRANK = "/fan/listMyRank";
    public static final String RANK_CHALLENGE_LISTTOP30 = "/challenge/listTop30";
    public static final String RANK_CHALLENGE_LISTMYRANK = "/challenge/listMyRank";
    public static final String RANK_TROPHY_LISTTOP30 = "/trophy/listTop30";
    public static final String RANK_TROPHY_LISTMYRANK = "/trophy/listMyRank";
    public static final String RANK_TROPHY_LISTSEASON = "/trophy/listSeason";
    public static final String RANK_TROPHY_LISTHISTORY = "/trophy/listHistory";
    public static final String RANK_PVP30_LISTTOP30 = "/pvpTop30/listTop30";
    public static final String RANK_PVP30_LISTMYRANK = "/pvpTop30/listMyRank";
    public static final String RANK_PVP30_LISTSEASON = "/pvpTop30/listSeason";
    public static final String RANK_PVP30_LISTHISTORY = "/pvpTop30/listHistory";
    public static final String RANK_CLUB_LISTTOP30 = "/club/listTop30";
    public static final String RANK_CLUB_LISTMYRANK = "/club/listMyRank";
    public static final String RANK_CLUBVALUE_LISTTOP30 = "/clubValue/listTop30";
    public static final String RANK_CLUBVALUE_LISTMYRANK = "/clubValue/listMyRank";
    public static final String RANK_PERFORMANCE_LISTTOP30 = "/performance/listTop30";
    public static final String RANK_PERFORMANCE_LISTMYRANK = "/performance/listMyRank";

    // 이적시장
    public static final String TYPE_MARKET = "/market";
    public static final String MARKET_LIST_AUCTION = "/listAuction";
    public static final String MARKET_LIST_RESULT = "/listResult";
    public static final String MARKET_BIDDING = "/bidding";

    // 나의 선수나의 감독
    public static final String TYPE_PLAYER = "/player";
    /**
     * The TYPE_PLAYER just above has the same name as FBMImages.TYPE_PLAYER but a different value:
     * a leading slash and no trailing one. Code that uses both must qualify the class.
     */
    public static final String PLAYER_TRANSFER_PLAYER="/transferPlayer";
    public static final String PLAYER_GET_MY_PLAYERS = "/getMyPlayers";
    public static final String PLAYER_GET_MY_RENTAL_PLAYERS = "/getMyRentalPlayers";
    public static final String PLAYER_GET_PLAYER = "/getPlayer";
    public static final String PLAYER_GET_PLAYER_RECORD = "/getPlayerRecord";
    public static final String PLAYER_LIST_RENTAL_PLAYERS = "/listRentalPlayers";
    public static final String PLAYER_LIST_BOOSTERS = "/listBoosters";
    public static final String PLAYER_GET_RENTAL_PLAYER_DETAIL = "/getRentalPlayerDetail";
    public static final String PLAYER_GET_MY_PLAYERS_FOR_TRADING = "/getMyPlayersForTrading";
    public static final String PLAYER_GET_PLAYER_MASTER = "/getPlayerMaster";
    public static final String PLAYER_LIST_BACK_NUMBER = "/listBackNumber";
    public static final String PLAYER_UPDATE_POSITION_SKILL = "/updatePositionSkill";
    public static final String PLAYER_CHANGE_BACK_NUMBER = "/changeBackNumber";
    public static final String PLAYER_CHANGE_PLAYER_NAME = "/changePlayerName";
    public static final String PLAYER_PLAYER_TRADING = "/playerTrading";
    public static final String PLAYER_LIST_YOUTH_CENTER_PLAYERS = "/listYouthCenterPlayers";
    public static final String PLAYER_RENT_PLAYER = "/rentPlayer";
    public static final String PLAYER_USE_BOOSTER = "/useBooster";
    public static final String PLAYER_CLEAR_SKILL = "/clearSkill";
    public static final String PLAYER_UPGRADE_MAX_LEVEL = "/upgradeMaxLevel";
    public static final String PLAYER_USE_POWER_UPGRADE = "/usePowerUpgrade";
    /**
     * The path actually sent is /upgradeConditionBoosterCount, whatever the constant's name says.
     */
    public static final String PLAYER_UPDATE_CONDITION_BOOSTERCOUNT = "/upgradeConditionBoosterCount";
    public static final String PLAYER_RECHARTER_PLAYER = "/recharterPlayer";
    public static final String PLAYER_REG_RENTING_PLAYER = "/regRentingPlayer";
    public static final String PLAYER_CANCEL_RENTING_PLAYER = "/cancelRentingPlayer";
    public static final String PLAYER_CHARGE_BOOSTER = "/chargeBooster";
    public static final String PLAYER_FIRE_PLAYER = "/firePlayer";
    public static final String PLAYER_DIRECT_RETIRE = "/directRetire";

    // 방명록
    public static final String TYPE_GUESBOOK = "/guestbook";
    /**
     * Guestbook actions are the generic /add, /list and /delete and mean something distinct only
     * with TYPE_GUESBOOK in front.
     */
    public static final String GUESTBOOK_ADD = "/add";
    public static final String GUESTBOOK_LIST = "/list";
    public static final String GUESTBOOK_DELETE = "/delete";

    public static final String TYPE_FRIEND = "/friend";
    public static final String FRIEND_ADD_FRIEND = "/addFriend";
    public static final String FRIEND_REQUEST_FRIEND = "/requestFriend";
    public static final String FRIEND_DELETE_FRIEND = "/deleteFriend";
    public static final String FRIEND_LIST_FRIENDS = "/listFriends";
    public static final String FRIEND_LIST_FACEBOOK_FRIENDS = "/listFacebookFriends";
    public static final String FRIEND_BUY_BALL = "/buyBall";
    public static final String FRIEND_SEARCH_FRIEND = "/searchFriend";
    public static final String FRIEND_LIST_REQUEST_FRIENDS = "/listRequestFriends";
    public static final String FRIEND_INVITE_FRIENDS = "/inviteFriends";
    public static final String FRIEND_GET_INVITE_REWARD = "/getInviteReward";
    public static final String FRIEND_USE_INVITE_REWARD = "/useInviteReward";
    public static final String FRIEND_SEND_BALL = "/sendBall";

    // 타임라인
    public static final String TYPE_TIMELINE ="/timeline";
    public static final String TIMELINE_LIST_TIMELINE = "/listTimeline";
    public static final String TIMELINE_LIST_GIFT = "/listGift";
    public static final String TIMELINE_GET_GIFT_UNREAD_COUNT = "/getGiftUnreadCount";
    public static final String TIMELINE_RECEIVE_GIFT = "/receiveGift";
    public static final String TIMELINE_LIST_TIMELINE_BY_NO = "/listTimelineByNo";
    public static final String TIMELINE_UPDATE_SHARE_INFO = "/updateShareInfo";
    public static final String TIMELINE_LIST_TIMELINE_FOR_NEXT_LEAGUE = "/listTimelineForNextLeague";
    public static final String TIMELINE_UNREAD_COUNT = "/unreadCount";

    // 광고
    public static final String TYPE_AD = "/ad";
    public static final String AD_LIST_POPUP = "/listPopup";
    public static final String AD_DAILY = "/adDaily";
    public static final String AD_FINISH = "/adFinish";
    public static final String AD_DAILY_CHALLENGE_LEAGUE = "/adDailyChallengeLeague";
    public static final String AD_LIST_PACKAGE_PLAYER = "/listPackagePlayers";
    public static final String AD_USE_COUPON = "/useCoupon";
    public static final String AD_DAILY_PACKAGE_REWARD = "/dailyPackageReward";
    public static final String AD_LEVELUP_REWARD = "/levelupReward";

    // 나의대회
    public static final String TYPE_MYTOURNAMENT = "/mytournament";
    public static final String MYTOURNAMENT_LIST_MY_TOURNAMENT = "/listMyTournament";
    public static final String MYTOURNAMENT_MY_TOURNAMENT_INFO = "/myTournamentInfo";
    public static final String MYTOURNAMENT_FINISH_MY_TOURNAMENT_GAME = "/finishMyTournamentGame";
    public static final String MYTOURNAMENT_MAKE_MY_TOURNAMENT = "/makeMyTournament";
    public static final String MYTOURNAMENT_RECOMMEND_TEAM = "/recommendTeam";

    /**
     * The three getServer actions differ only in their action string; all sit under the same play
     * group.
     */
    public static final String TYPE_PLAY= "/play";
    public static final String PLAY_GET_SERVER = "/getServer";
    public static final String PLAY_GET_SERVER_FOR_PVP = "/getServerForPvp";
    public static final String PLAY_GET_SERVER_FOR_MY_TOURNAMENT = "/getServerForMyTournament";
    public static final String PLAY_SIMULATION = "/simulation";

    // 튜토리얼
    public static final String TYPE_TUTORIAL = "/tutorial";
    public static final String TUTORIAL_SET_RENTAL_PLAYER = "/setRentalPlayer";
}
