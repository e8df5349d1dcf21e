/*
 * Keeps process-wide game state in one Application object that onCreate publishes as a static
 * instance. onCreate applies the saved locale, creates the music and effect players, decodes the
 * shared icon bitmaps and fills lineup list sets A and B with placeholder slots. The static
 * getters read fields through getGlobalApplicationContext and return -1 or null instead of
 * throwing when no instance exists. When activity lifecycle callbacks arrive, music resumes on
 * resume and pauses on pause unless activityWillBeChanged is set. putValueToBundle and
 * setValueFromBundle copy a fixed subset of fields into and back out of a Bundle.
 */
package com.cytanor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.util.LruCache;

import com.cytanor.common.EffectPlayer;
import com.cytanor.common.MusicPlayer;
import com.cytanor.common.PlayerImage;
import com.cytanor.common.SettingDataManager;
import com.cytanor.common.UtilityImage;
import com.cytanor.define.Define;
import com.cytanor.model.Club;
import com.cytanor.model.FormationInfo;
import com.cytanor.model.LeagueCheck;
import com.cytanor.model.Player;
import com.cytanor.model.PlayerValue;
import com.cytanor.network.server_query.SERVER_DATA;
import com.tsengvn.typekit.Typekit;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Fields are public and mutable, so any screen can change shared state directly; the instance is
 * reachable statically only between onCreate and onTerminate.
 */
public class GlobalApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = GlobalApplication.class.getSimpleName();

    // 글로벌 컨텍스트 어플리케이션 객체변수. 단독 참조위해선 반드시 필요함.
    private static volatile GlobalApplication mInstance = null;

    public static final int GAME_LIVE_BEFORE_TEN_MINUTE = 600000;
    public static final int GAME_LIVE_TIME_INTERVAL = 600000;

    public Context context;
    /**
     * 0 is the unset value and matches neither DEVICE_PHONE (1) nor DEVICE_TABLET (2), so code
     * checking the type sees neither until it is assigned.
     */
    public int deviceType = 0; // 폰 or 태블릿 타입
    public static final int DEVICE_PHONE = 1; // 폰 타입
    public static final int DEVICE_TABLET = 2; // 태블릿 타입
    public int displayType; // 페이지 대메뉴탭 표시타입
    public float density; // 밀도
    public int loginType = 0; // 로그인 계정서비스 타입
    public String authKey; // 로그인 인증 비밀키
    public String loginKey; // 로그인 계정 키
    public int userno = 0; // 유저 번호
    public int leagueno = 0; // 리그 번호
    public int leagueLevel = 0; // 리그 레벨
    public int vipLevel = 0; // VIP 레벨

    public String fbUserName = ""; // 페이스북 사용자 이름
    public String googleUserEmail = ""; // 구글 사용자 이메일

    public String SNSProfileUrl = ""; // 페이스북, 구글 사용자의 대표 이미지 URL

    public LeagueCheck leagueCheck; // 연령대 비교 테이블

    public String webUrl; // 서버 웹 요청 기본주소

    public int pvpDiscountPoint; // PVP 요금할인 포인트

    public int menuGroupIndex = 0; // 사이드 메뉴 그룹 인덱스 값
    public int pageIndex = 0; // 대메뉴탭 좌측 메뉴들 중 선택된 인덱스

    public String externalDirPath; // SD 카드 루트 디렉토리 경로
    public String externalCacheClubEmblemPath; // SD 카드 클럽 엠블럼 저장 디렉토리 경로

    public boolean blinkingResultBoxFound = false; // 랭킹박스 존재여부 (TRUE 면 우측상단 결과박스 왼쪽 깜빡거리도록)
    public boolean nextComingUpGameFound = false; // 게임예정 존재여부 (TRUE 면 우측상단 팀표 왼쪽 깜빡거리도록)

    public boolean sortDescendingStatus;

    /**
     * setValueFromBundle replaces this list reference wholesale, and it becomes null if the bundle
     * has no "currentLeagues" key.
     */
    public ArrayList<String> currentLeagues = new ArrayList<String>(); // 현재 선수가 뛰는 리그들

    public ArrayList<String> currentLeaguesMenu = new ArrayList<String>();
    public ArrayList<Integer> currentLeaguesTrophyImgesNormal = new ArrayList<Integer>();
    public ArrayList<Integer> currentLeaguesTrophyImgesSel = new ArrayList<Integer>();

    public int selectedMenuIdentifierPrevious = 0; // 이전에 이벤트를 실행시킨 메뉴아이디(뷰의 tag) (시스템쪽에서 발생시킨 액션은 제외)

    public int noticeEventContentNo = 0; // 공지사항 이벤트 상세글 번호

    public boolean activityWillBeChanged; // 액티비티 전환여부 (TRUE 면 onActivityPaused 때 음악 pause 안되도록)

    // 이미지 캐시관리 객체
    private static final int EMBLEM_CACHE_SIZE = 1024 * 1024 * 100; // 클럽 엠블럼 캐시공간 = 100M
    /**
     * Because sizeOf returns each bitmap's byte count, the limit of 1024 * 1024 * 100 = 104857600
     * counts bytes of pixel data, not entries; for example a 200x200 ARGB_8888 emblem weighs 200 *
     * 200 * 4 = 160000 bytes, and least recently used entries are evicted once the total passes
     * the limit.
     */
    public LruCache<String, Bitmap> emblemCache = new LruCache<String, Bitmap>(EMBLEM_CACHE_SIZE) {
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public int playerPopCount = 0; // 선수 방출 횟수

    // 구단생성 정보객체
    public Club clubCreate = new Club();

    public String profilePhotoUrl = ""; // 사용자의 대표 이미지 URL

    public boolean birthChanged = false;

    /**
     * Birth date parts and age use -1 to mean not yet entered.
     */
    public int birthYear = -1;
    public int birthMonth = -1;
    public int birthDay = -1;

    public int birthAge = -1;

    public int selectedEmblemBaseID = 0; // 구단 초기 생성 시 선택한 엠블럼의 베이스 ID (신규생성 시 & 엠블럼이 마음에 안들어서 변경한 경우 둘 다)

    public boolean isClubEditing = false; // 구단명 또는 엠블럼 수정 중인지 여부

    public int currBall = 0; // 현재 볼 수
    public int maxBall = 0; // 전체 볼 수
    /**
     * Searched by findServerDataFromPlayerno and written to the bundle as a Serializable, so its
     * entries must be serializable when state is saved.
     */
    public ArrayList<SERVER_DATA> arrayListMyPlayers = new ArrayList<SERVER_DATA>(); // 내가 보유한 선수 어레이리스트

    public int previousFormationSelectedState = 0; // 포메이션 선택화면에서 이전에 선택했던 포메이션의 실행 시 상태

    public String lineupName = ""; // 선택한 포메이션의 포메이션 명

    public ArrayList<FormationInfo> arrayListFormationInfo = new ArrayList<FormationInfo>();

    public int indexManagePlayerFilter = 0; // 선수관리화면 누적 필터링 소트 인덱스
    public int indexManagePlayerSort = 0; // 선수관리화면 누적 정렬 소트 인덱스

    // 포메이션 변경에 따른 상태값 복붙용
    public ArrayList<Integer> arrayListPlayernoFormationA; // 포메이션 선수번호 어레이리스트 (X)
    /**
     * Each list here has a "Previous" twin that initData creates with the same length and the same
     * initial values, so the two can be compared or copied slot by slot.
     */
    public ArrayList<Integer> arrayListPlayernoFormationAPrevious; // 포메이션 선수번호 어레이리스트 (이전 값) (X)
    public ArrayList<Integer> arrayListPlayernoSubstituteA; // 교체 선수번호 어레이리스트 (X)
    public ArrayList<Integer> arrayListPlayernoSubstituteAPrevious; // 교체 선수번호 어레이리스트 (이전 값) (X)
    public ArrayList<Integer> arrayListPlayernoRolesA; // 롤 어레이리스트 (X)
    public ArrayList<Integer> arrayListPlayernoRolesAPrevious; // 롤 어레이리스트 (이전 값) (X)
    public ArrayList<Integer> arrayListStrategyA; // 전술 어레이리스트 (X)
    public ArrayList<Integer> arrayListStrategyAPrevious; // 전술 어레이리스트 (이전 값) (X)

    public ArrayList<Integer> arrayListPlayernoFormationB; // 포메이션 선수번호 어레이리스트 (O)
    public ArrayList<Integer> arrayListPlayernoFormationBPrevious; // 포메이션 선수번호 어레이리스트 (이전 값) (O)
    public ArrayList<Integer> arrayListPlayernoSubstituteB; // 교체 선수번호 어레이리스트 (O)
    public ArrayList<Integer> arrayListPlayernoSubstituteBPrevious; // 교체 선수번호 어레이리스트 (이전 값) (O)
    public ArrayList<Integer> arrayListPlayernoRolesB; // 롤 어레이리스트 (O)
    public ArrayList<Integer> arrayListPlayernoRolesBPrevious; // 롤 어레이리스트 (이전 값) (O)
    public ArrayList<Integer> arrayListStrategyB; // 전술 어레이리스트 (O)
    public ArrayList<Integer> arrayListStrategyBPrevious; // 전술 어레이리스트 (이전 값) (O)

    /**
     * Selects which formation list, A or B, findLineupIndex searches.
     */
    public boolean isLineupB;
    public Bitmap moneyBitmap;
    public Bitmap goldBitmap;
    public Bitmap ballBitmap; // 볼 아이템 이미지비트맵
    public Bitmap honorBitmap; // 포인트 아이템 이미지비트맵
    public Bitmap youthLineUpFace; // 유소년 선수 cropImgFace

    public ArrayList<PlayerImage> arrayListPlayerImage;

    private MusicPlayer musicPlayer; // 뮤직재생 객체
    private EffectPlayer effectPlayer; // 이펙트 객체

    public static final int MY_CLUB_TEXT_COLOR = Color.rgb(57, 193, 197); // 내 클럽 텍스트 색상
    public static final int OTHER_CLUB_TEXT_COLOR = Color.rgb(52, 52, 52); // 다른사람 클럽 텍스트 색상

    /**
     * True for every step except Tutorial_End (2); since tutorialStep starts at Tutorial_End this
     * is false by default, but a bundle without "tutorialStep" restores 0 (Tutorial_Start) and
     * turns it true.
     */
    public static boolean isTutorial() {
        return tutorialStep != 2;
    }

    // 튜토리얼 스텝
    public static int tutorialStep = GlobalApplication.Tutorial_End;
    public static final int Tutorial_Start = 0;
    public static final int Tutorial_Scouted = 1;
    public static final int Tutorial_End = 2;
    // 튜토리얼 대화상자 타입
    public static int tutorialDialogType = GlobalApplication.Tutorial_DialogStart;
    public static final int Tutorial_DialogStart = 0;
    public static final int Tutorial_Dialog1_1 = 1;
    public static final int Tutorial_Dialog1_2 = 2;
    public static final int Tutorial_Dialog1_End = 3;
    public static final int Tutorial_Dialog2 = 4;
    public static final int Tutorial_Dialog2_End = 5;
    public static final int Tutorial_Dialog3 = 6;
    public static final int Tutorial_Dialog3_End = 7;
    public static final int Tutorial_Dialog4 = 8;
    public static final int Tutorial_Dialog4_End = 9;
    public static final int Tutorial_Dialog6 = 10;
    public static final int Tutorial_Dialog7 = 11;
    // 튜토리얼 메뉴 옵션
    public static int Tutorial_Menu_Option = 0;

    /**
     * Packs both indexes into one number with the group in the hundreds; for group 2 and child 3
     * the result is (2 + 1) * 100 + (3 + 1) = 304, and pairs stay distinct only while childIndex
     * is below 99.
     */
    public int getMenuIndex(int menuGroupIndex, int childIndex) { // 대메뉴탭 그룹 인덱스와 좌측 자식메뉴 인덱스를 조합하여 최종적으로 선택된 드로어메뉴의 메뉴 포지션 인덱스 추출
        int menuIndex = (menuGroupIndex + 1) * 100 + (childIndex + 1);
        return menuIndex;
    }

    /**
     * Delegates to the player built in onCreate, so calling before onCreate fails on a null
     * musicPlayer.
     */
    public void playBackGroundMusicType(int musicType) {
        musicPlayer.playBackgroundMusicType(musicType);
    }

    public void changeMusicVolume() {
        musicPlayer.changeMusicVolume();
    }

    /**
     * Does nothing but print the stack trace when no instance is published, so effects requested
     * before onCreate or after onTerminate are dropped.
     */
    public static void playEffect(int effectType) {
        GlobalApplication globalApplication = null;
        try {
            globalApplication = GlobalApplication.getGlobalApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        globalApplication.effectPlayer.playEffect(effectType);
    }

    /**
     * Static Method start here
     */
    static public int getMyUserno() {
        // Returns -1 only when no instance exists; a live instance that has not stored a user
        // number still returns the field's initial 0.
        int userno = -1;
        try {
            userno = getGlobalApplicationContext().userno;
        } catch (Exception e) {
        }
        return userno;
    }

    /**
     * This getter and the bitmap getters below return null both when no instance exists and when
     * the field itself is still unset, so callers cannot tell the two apart.
     */
    static public String getWebUrl() {
        String webUrl = null;
        try {
            webUrl = getGlobalApplicationContext().webUrl;
        } catch (Exception e) {
        }
        return webUrl;
    }

    static public LeagueCheck getLeagueCheck() {
        LeagueCheck leagueCheck = null;
        try {
            leagueCheck = getGlobalApplicationContext().leagueCheck;
        } catch (Exception e) {
        }
        return leagueCheck;
    }

    /**
     * The icon bitmaps are decoded in initData, so they are non-null here once onCreate has run.
     */
    static public Bitmap getMoneyBitmap() {
        Bitmap bitmap = null;
        try {
            bitmap = getGlobalApplicationContext().moneyBitmap;
        } catch (Exception e) {
        }
        return bitmap;
    }

    static public Bitmap getGoldBitmap() {
        Bitmap bitmap = null;
        try {
            bitmap = getGlobalApplicationContext().goldBitmap;
        } catch (Exception e) {
        }
        return bitmap;
    }

    static public Bitmap getBallBitmap() {
        Bitmap bitmap = null;
        try {
            bitmap = getGlobalApplicationContext().ballBitmap;
        } catch (Exception e) {
        }
        return bitmap;
    }

    static public Bitmap getHonorBitmap() {
        Bitmap bitmap = null;
        try {
            bitmap = getGlobalApplicationContext().honorBitmap;
        } catch (Exception e) {
        }
        return bitmap;
    }

    static public Bitmap getYouthLineUpFaceBitmap() {
        Bitmap bitmap = null;
        try {
            bitmap = getGlobalApplicationContext().youthLineUpFace;
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Scans in list order comparing the parsed "playerno" string; a parse failure on any entry
     * ends the search with null, so with entries "abc" then "7" a search for 7 returns null, and a
     * null list throws before the loop.
     */
    static public SERVER_DATA findServerDataFromPlayerno(ArrayList<SERVER_DATA> arrayListMyPlayers, int playerno) {
        int length = arrayListMyPlayers.size();
        for (int i = 0; i < length; i++) {
            String playernoTemp = arrayListMyPlayers.get(i).getString("playerno");
            try {
                if (Integer.parseInt(playernoTemp) == playerno) {
                    return arrayListMyPlayers.get(i);
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Linear scan returning the first entry whose playerno matches, or null when none does or the
     * list is empty.
     */
    static public PlayerValue findPlayerValueFromPlayerno(ArrayList<PlayerValue> playerValueArray, int playerno) {
        PlayerValue playerValue = null;
        for (int i = 0; i < playerValueArray.size(); i++) {
            playerValue = playerValueArray.get(i);
            if (playerValue.playerno == playerno) {
                return playerValue;
            }
        }
        return null;
    }

    /**
     * Same first-match linear scan as findPlayerValueFromPlayerno, over Player entries.
     */
    static public Player findPlayerFromPlayerno(ArrayList<Player> playerArray, int playerno) {
        Player player = null;
        for (int i = 0; i < playerArray.size(); i++) {
            player = playerArray.get(i);
            if (player.playerno == playerno) {
                return player;
            }
        }
        return null;
    }

    /**
     * Static Method end here
     */

    public int findLineupIndex(int playerno) {
        // Returns the first slot index holding playerno in lineup B when isLineupB is set,
        // otherwise in lineup A, or -1 if absent; since empty slots hold -1, searching for -1
        // returns the first empty slot, which is 0 right after initData.
        int size;
        if (isLineupB) {
            size = arrayListPlayernoFormationB.size();
            for (int i = 0; i < size; i++) {
                if (playerno == arrayListPlayernoFormationB.get(i)) {
                    return i;
                }
            }
        } else {
            size = arrayListPlayernoFormationA.size();
            for (int i = 0; i < size; i++) {
                if (playerno == arrayListPlayernoFormationA.get(i)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Yields a bare file name, not a full path; userno 42 gives "lineup42.save", and before a user
     * number is set it is "lineup0.save", shared by any account.
     */
    public String getLineupFilePath() {
        String filePath = "";
        filePath += "lineup";
        filePath += Integer.toString(userno);
        filePath += ".save";
        return filePath;
    }

    /**
     * GlobalApplication 객체를 얻기위해 사용 합니다.
     *
     * @return mInstance GlobalApplication 객체가 있으면 할당하고, 없으면 예외!
     */
    public static GlobalApplication getGlobalApplicationContext() throws Exception {
        // mInstance is null before onCreate and after onTerminate; the method declares Exception,
        // so every caller must catch, and the static helpers here turn that into a default return
        // value.
        if (mInstance == null)
            throw new IllegalStateException("this application does not inherit GlobalApplication");
        return mInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Published first so the static accessors work for all code that runs after this point,
        // including the players and initData below.
        mInstance = this;
        context = getApplicationContext();

        // Setting Application Level Language
        SettingDataManager settingDataManager = new SettingDataManager(this);
        // The locale is rebuilt from the saved language and country codes on each start and pushed
        // into the application's resources, so strings loaded through this context follow the
        // in-app setting rather than the device setting.
        String languageCode = settingDataManager.getSettingData("languageCode");
        String countryCode = settingDataManager.getSettingData("countryCode");
        Locale locale = new Locale(languageCode, countryCode);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        // Created before any activity callback can reach onActivityResumed or onActivityPaused,
        // which use musicPlayer without a null check.
        this.musicPlayer = new MusicPlayer(this);
        this.effectPlayer = new EffectPlayer(this);

        // Runs after the resource configuration is updated, so any resources it decodes come from
        // the updated configuration.
        initData();

        // Registers normal, bold, italic and bold-italic typefaces loaded from the asset folder
        // with Typekit for use across the app.
        Typekit.getInstance()
                .addNormal(Typekit.createFromAsset(this, "fonts/HelveticaNeueLTStd-Lt.otf"))
                .addBold(Typekit.createFromAsset(this, "fonts/HelveticaNeueLTStd-Bd.otf"))
                .addItalic(Typekit.createFromAsset(this, "fonts/HelveticaNeueLTStd-It.otf"))
                .addBoldItalic(Typekit.createFromAsset(this, "fonts/HelveticaNeueLTStd-LtIt.otf"));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // After this the static accessors fall back to their -1 or null results.
        mInstance = null;
    }

    /**
     * Builds both lineup sets with fixed sizes: 30 formation slots, 7 substitutes, 13 roles and 6
     * strategy entries; slots start at -1 for empty, roles at 0. Calling it again replaces every
     * list and discards any lineup already built.
     */
    public void initData() {
        leagueCheck = new LeagueCheck();
        // Default options scale the icons to the screen density and use the default pixel format,
        // unlike the youth face below.
        moneyBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_money);
        goldBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_gold);
        ballBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_ball);
        honorBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_honor);

        // ARGB_4444 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving the memory use,
        // and inScaled false keeps the resource's own pixel size so the crop rectangle applies in
        // unscaled pixels.
        BitmapFactory.Options op = new BitmapFactory.Options(); // 비트맵 메모리 점유량 줄이기
        op.inPreferredConfig = Bitmap.Config.ARGB_4444;
        op.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.player_youth, op); // 비트맵 리소스 디코딩
        youthLineUpFace = UtilityImage.cropBitmap(bitmap, Define.PLAYER_CROP_LONG_RECT);

        // Current and Previous lists are filled in the same loop so both start equal and of equal
        // length.
        arrayListPlayernoFormationA = new ArrayList<Integer>();
        arrayListPlayernoFormationAPrevious = new ArrayList<Integer>();
        for (int i = 0; i < 30; i++) {
            arrayListPlayernoFormationA.add(-1);
            arrayListPlayernoFormationAPrevious.add(-1);
        }

        arrayListPlayernoSubstituteA = new ArrayList<Integer>();
        arrayListPlayernoSubstituteAPrevious = new ArrayList<Integer>();
        for (int i = 0; i < 7; i++) {
            arrayListPlayernoSubstituteA.add(-1);
            arrayListPlayernoSubstituteAPrevious.add(-1);
        }

        arrayListPlayernoRolesA = new ArrayList<Integer>();
        arrayListPlayernoRolesAPrevious = new ArrayList<Integer>();
        for (int i = 0; i < 13; i++) {
            arrayListPlayernoRolesA.add(0);
            arrayListPlayernoRolesAPrevious.add(0);
        }

        arrayListStrategyA = new ArrayList<Integer>();
        arrayListStrategyAPrevious = new ArrayList<Integer>();
        for (int i = 0; i < 6; i++) {
            arrayListStrategyA.add(-1);
            arrayListStrategyAPrevious.add(-1);
        }

        // Lineup B
        arrayListPlayernoFormationB = new ArrayList<Integer>();
        // Set B repeats set A's sizes and initial values so either lineup can be indexed the same
        // way.
        arrayListPlayernoFormationBPrevious = new ArrayList<Integer>();
        for (int i = 0; i < 30; i++) {
            arrayListPlayernoFormationB.add(-1);
            arrayListPlayernoFormationBPrevious.add(-1);
        }

        arrayListPlayernoSubstituteB = new ArrayList<Integer>();
        arrayListPlayernoSubstituteBPrevious = new ArrayList<Integer>();
        for (int i = 0; i < 7; i++) {
            arrayListPlayernoSubstituteB.add(-1);
            arrayListPlayernoSubstituteBPrevious.add(-1);
        }

        arrayListPlayernoRolesB = new ArrayList<Integer>();
        arrayListPlayernoRolesBPrevious = new ArrayList<Integer>();
        for (int i = 0; i < 13; i++) {
            arrayListPlayernoRolesB.add(0);
            arrayListPlayernoRolesBPrevious.add(0);
        }

        arrayListStrategyB = new ArrayList<Integer>();
        arrayListStrategyBPrevious = new ArrayList<Integer>();
        for (int i = 0; i < 6; i++) {
            arrayListStrategyB.add(-1);
            arrayListStrategyBPrevious.add(-1);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.i(TAG, "----------onActivityCreated()---------");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.i(TAG, "----------onActivityStarted()---------");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.i(TAG, "----------onActivityResumed()---------");
        // Resumes whenever any activity resumes, so returning from background restarts the music.
        musicPlayer.resumeMusic();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.i(TAG, "----------onActivityPaused()---------");
        // The flag is not cleared here; whoever sets it before starting a new activity must reset
        // it, or music keeps playing when the app later goes to background.
        if (!activityWillBeChanged) { // 새 액티비티 전환하지 않을 때만
            musicPlayer.pauseMusic();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.i(TAG, "----------onActivityStopped()---------");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.i(TAG, "----------onActivitySaveInstanceState()---------");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * 전역 변수들을 bundle 에 보관.
     */
    public static void putValueToBundle(Bundle b) {
        // Does nothing when no instance exists. Only the keys below are written; loginKey, the
        // bitmaps, the emblem cache, clubCreate and both lineup sets are not stored.
        GlobalApplication globalApplication = null;
        try {
            globalApplication = GlobalApplication.getGlobalApplicationContext();
        } catch (Exception e) {
            return;
        }
        b.putInt("deviceType", globalApplication.deviceType);
        b.putInt("loginType", globalApplication.loginType);
        b.putFloat("density", globalApplication.density);
        b.putString("authKey", globalApplication.authKey);
        b.putInt("userno", globalApplication.userno);
        b.putInt("leagueno", globalApplication.leagueno);
        b.putInt("leagueLevel", globalApplication.leagueLevel);
        b.putInt("vipLevel", globalApplication.vipLevel);
        b.putString("fbUserName", globalApplication.fbUserName);
        b.putString("googleUserEmail", globalApplication.googleUserEmail);
        b.putString("SNSProfileUrl", globalApplication.SNSProfileUrl);
        // Stored as a Parcelable, so restoring yields a new LeagueCheck built from its parceled
        // state.
        b.putParcelable("leagueCheck", globalApplication.leagueCheck);
        b.putString("webUrl", globalApplication.webUrl);
        b.putInt("pvpDiscountPoint", globalApplication.pvpDiscountPoint);
        b.putInt("menuGroupIndex", globalApplication.menuGroupIndex);
        b.putInt("pageIndex", globalApplication.pageIndex);
        b.putInt("currBall", globalApplication.currBall);
        b.putInt("maxBall", globalApplication.maxBall);
        b.putString("externalDirPath", globalApplication.externalDirPath);
        b.putString("externalCacheClubEmblemPath", globalApplication.externalCacheClubEmblemPath);
        b.putBoolean("blinkingResultBoxFound", globalApplication.blinkingResultBoxFound);
        b.putBoolean("nextComingUpGameFound", globalApplication.nextComingUpGameFound);
        b.putStringArrayList("currentLeagues", globalApplication.currentLeagues);
        b.putBoolean("activityWillBeChanged", globalApplication.activityWillBeChanged);
        // Stored through Java serialization, which requires every SERVER_DATA entry to be
        // serializable at save time.
        b.putSerializable("arrayListMyPlayers", globalApplication.arrayListMyPlayers);
        // tutorialStep is static but saved with the instance fields so the tutorial position
        // survives process recreation.
        b.putInt("tutorialStep", tutorialStep);
    }

    /**
     * bundle 에 보관된 전역 변수들을 복원.
     */
    public static void setValueFromBundle(Bundle b) {
        // Does nothing when no instance exists. Keys missing from the bundle read back as 0, false
        // or null, so a bundle not filled by putValueToBundle resets userno to 0 and tutorialStep
        // to Tutorial_Start.
        GlobalApplication globalApplication = null;
        try {
            globalApplication = GlobalApplication.getGlobalApplicationContext();
        } catch (Exception e) {
            return;
        }
        globalApplication.deviceType = b.getInt("deviceType");
        globalApplication.loginType = b.getInt("loginType");
        globalApplication.density = b.getFloat("density");
        globalApplication.authKey = b.getString("authKey");
        globalApplication.userno = b.getInt("userno");
        globalApplication.leagueno = b.getInt("leagueno");
        globalApplication.leagueLevel = b.getInt("leagueLevel");
        globalApplication.vipLevel = b.getInt("vipLevel");
        globalApplication.fbUserName = b.getString("fbUserName");
        globalApplication.googleUserEmail = b.getString("googleUserEmail");
        globalApplication.SNSProfileUrl = b.getString("SNSProfileUrl");
        globalApplication.leagueCheck = b.getParcelable("leagueCheck");
        globalApplication.webUrl = b.getString("webUrl");
        globalApplication.pvpDiscountPoint = b.getInt("pvpDiscountPoint");
        globalApplication.menuGroupIndex = b.getInt("menuGroupIndex");
        globalApplication.pageIndex = b.getInt("pageIndex");
        globalApplication.currBall = b.getInt("currBall");
        globalApplication.maxBall = b.getInt("maxBall");
        globalApplication.externalDirPath = b.getString("externalDirPath");
        globalApplication.externalCacheClubEmblemPath = b.getString("externalCacheClubEmblemPath");
        globalApplication.blinkingResultBoxFound = b.getBoolean("blinkingResultBoxFound");
        globalApplication.nextComingUpGameFound = b.getBoolean("nextComingUpGameFound");
        // Replaces the list reference instead of copying into it, so holders of the old list keep
        // stale contents.
        globalApplication.currentLeagues = b.getStringArrayList("currentLeagues");
        globalApplication.activityWillBeChanged = b.getBoolean("activityWillBeChanged");
        // The cast is unchecked; a value of another type under this key fails here with a
        // ClassCastException.
        globalApplication.arrayListMyPlayers = (ArrayList<SERVER_DATA>) b.getSerializable("arrayListMyPlayers");
        tutorialStep = b.getInt("tutorialStep");
    }
}
