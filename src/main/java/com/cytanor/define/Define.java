/*
 * Holds shared game constants: numeric codes for positions, staff, roles, filters, gifts and
 * pages, along with limits, money scales, UI colors and image crop rectangles. A few static
 * helpers build on them. getStarLimitByLeague maps a league level onto the MAX_COST_LEAGUELEVEL
 * constants. The is-position predicates each take a server position value, convert it with
 * positionFromServerValue and compare the result with the client position codes. The colors and
 * rectangles are created once, when the class is initialized.
 */
package com.cytanor.define;

import android.graphics.Color;
import android.graphics.Rect;

public class Define {

	
	public static final int YOUTH_PLAYER_ID = 0;
	public final static int NO_PLAYER_ID = -1;
	
	public static final int YOUTH_SPIRIT = 50;

	/**
	 * Goalkeepers get two more years than outfield players: 40 against 38.
	 */
	public final static int GOALKEEPER_RETIRE_AGE = 40;
	public final static int PLAYER_RETIRE_AGE = 38;
	/**
	 * The 80 and 90 thresholds sit below the 100 cap and share their tier names with
	 * ABILITY_GOOD_COLOR and ABILITY_BEST_COLOR further down.
	 */
	public final static int ABILITY_MAX_VALUE = 100;
	public final static int ABILITY_BEST_VALUE = 90;
	public final static int ABILITY_GOOD_VALUE = 80;
	
	public final static int NUM_STARTING_POSITION_CELL = 25;
	public final static int NUM_FORMATION_ARRAY = 37;
	public final static int NUM_FORMATION_PLAYERS = 30;
	/**
	 * Eleven starters plus seven substitutes make 18 players. NUM_ROLE_PLAYERS, 13, equals the
	 * number of ROLE_BOX codes, 0 through 12.
	 */
	public final static int NUM_STARTING_PLAYER = 11;
	public final static int NUM_SUBSTITUTE_PLAYERS = 7;
	public final static int NUM_BACKUP_PLAYER = 7;
	public final static int NUM_ROLE_PLAYERS = 13;

	public final static int MAX_NUM_LEAGUE_LEVEL = 6;
	
	public final static int NUM_TEAM_STRATEGIES = 6;
	
	/**
	 * Scale values are doubles. The T literal needs the d suffix because 10^12 is larger than any
	 * int, while the M and K int literals are widened to double.
	 */
	public final static double T_VALUE = 1_000_000_000_000d;
	public final static double B_VALUE = 1_000_000_000d;
	public final static double M_VALUE = 1_000_000;
	public final static double K_VALUE = 1_000;
	
	/**
	 * MIN_T_VALUE must be a long, since 1,000,000,000,000 exceeds Integer.MAX_VALUE
	 * (2,147,483,647). MIN_B_VALUE at 10^9 still fits in an int. MIN_K_VALUE is ten thousand, not
	 * one thousand.
	 */
	public final static int MIN_M_VALUE = 1_000_000;
	public final static int MIN_K_VALUE = 10_000;
	public final static int MIN_B_VALUE = 1_000_000_000;
	public final static long MIN_T_VALUE = 1_000_000_000_000L;
	
	/**
	 * NUM_EMBLEM_PATTERN_SUB below has 30 entries, the same count as NUM_EMBLEM_BASE.
	 */
	public static final int NUM_EMBLEM_BASE = 30;
	public static final int NUM_EMBLEM_SYMBOL = 250;
	
	/**
	 * Each rate is given for a single unit of gold.
	 */
	public static final int GOLD_FOR_CLUB_CHANGE = 20;
	public static final int MONEY_PER_GOLD = 1_000_000;
	public static final int REDUCE_TIME_PER_GOLD = 600;
	
    /**
     * Gift type codes run without gaps from 0 to 7.
     */
    public static final int GIFT_TYPE_BALL = 0;
    public static final int GIFT_TYPE_MONEY = 1;
    public static final int GIFT_TYPE_GOLD = 2;
    public static final int GIFT_TYPE_BOOSTER = 3;
    public static final int GIFT_TYPE_PLAYER = 4;
    public static final int GIFT_TYPE_CLUB_INFO_CHANGE = 5;
    public static final int GIFT_TYPE_USE_AGENT = 6;
    public static final int GIFT_TYPE_HONOR = 7;
	
	// Gold cost of renaming a player, by player class
	public static final int GOLD_FOR_CLASS_1_PLAYER_NAME_CHANGE = 1;
	public static final int GOLD_FOR_CLASS_2_PLAYER_NAME_CHANGE = 3;
	public static final int GOLD_FOR_CLASS_3_PLAYER_NAME_CHANGE = 5;
	public static final int GOLD_FOR_CLASS_4_PLAYER_NAME_CHANGE = 7;
	public static final int GOLD_FOR_CLASS_5_PLAYER_NAME_CHANGE = 10;
	public static final int GOLD_FOR_CLASS_6_PLAYER_NAME_CHANGE = 15;	
	public static final int GOLD_FOR_CLASS_7_PLAYER_NAME_CHANGE = 20;
	
	public final static float DETAIL_LARGE_FONT = 12.0f;
	public final static float DETAIL_NORMAL_FONT = 9.0f;
	
	public final static int POPOVER_MENU_WIDTH = 120;
	
	/**
	 * At 2 per enhancement, going from 0 to MAX_SKILL (100) takes 50 enhancements.
	 */
	public final static int SKILL_VALUE_PER_ENHANCE_COUNT = 2;
	public final static int MAX_SKILL = 100;
	public final static int MAX_STRENGTH = 10000;
	
	public final static float PROGRESS_HUD_DIM = 0.6f;
	
	/**
	 * Eight entries, indices 0 to 7. Grades 0 and 1 both need 0, and the values rise from index 2
	 * on.
	 */
	public static final int VIP_GRADE_GOLD[] = {0, 0, 3000, 5000, 10000, 20000, 30000, 50000};

	public static final boolean IS_CHIHA_VERSION = false;
	
	/**
	 * Sponsor codes are spread out (200, 500, 600, 999), so they work only as exact values, not as
	 * a range or an index.
	 */
	public static final int SPONSOR_TYPE_NORMAL = 200;
	public static final int SPONSOR_TYPE_VIP = 500;
	public static final int SPONSOR_TYPE_AD = 600;
	public static final int SPONSOR_TYPE_BROADCAST = 999;
	
	/**
	 * Timeline ids have gaps (1, 2, 7) and are not sequential.
	 */
	public static final int TIMELINE_ID_FOR_FRIEND_REQUEST = 1;
	public static final int TIMELINE_ID_FOR_FRIEND_ACCEPTED = 2;
	public static final int TIMELINE_ID_FOR_LOANED = 7;
	
	public static final String CASHITEM_PID_STARTERPACK_100 = "StarterPack_100";
	public static final String CASHITEM_PID_STARTERPACK_300 = "StarterPack_300";
	public static final String CASHITEM_PID_DAILYPACKAGE = "DailyPackage";
	public static final String CASHITEM_PID_LEVELUPPACKAGE = "LevelupPackage";
	public static final String CASHITEM_PID_ONCE_30 = "Gold5Times_Once_30";
	public static final String CASHITEM_PID_ONCE_50 = "Gold5Times_Once_50";
	public static final String CASHITEM_PID_ONCE_100 = "Gold5Times_Once_100";
	public static final String CASHITEM_PID_ONCE_300 = "Gold5Times_Once_300";
	public static final String CASHITEM_PID_ONCE_500 = "Gold5Times_Once_500";
	public static final String CASHITEM_PID_ONCE_1000 = "Gold5Times_Once_1000";
	public static final String CASHITEM_PID_MONTHLY_100 = "Gold3Times_Monthly_100";
	public static final String CASHITEM_PID_MONTHLY_300 = "Gold3Times_Monthly_300";
	public static final String CASHITEM_PID_MONTHLY_500 = "Gold3Times_Monthly_500";
	public static final String CASHITEM_PID_MONTHLY_1000 = "Gold3Times_Monthly_1000";
	
	public static final String CASHITEM_PID_30G = "30G";
	public static final String CASHITEM_PID_50G = "50G";
	public static final String CASHITEM_PID_100G = "100G";
	public static final String CASHITEM_PID_300G = "300G";
	public static final String CASHITEM_PID_1000G = "1000G";
	public static final String CASHITEM_PID_500G = "500G";
	public static final String CASHITEM_PID_CLASSPLAYER_5 = "ClassPlayer_5";
	public static final String CASHITEM_PID_CLASSPLAYER_6 = "ClassPlayer_6";
	public static final String CASHITEM_PID_CLASSPLAYER_7 = "ClassPlayer_7";
	
	/**
	 * Facility codes run without gaps from 100 to 105.
	 */
	public final static int FACILITY_TYPE_STADIUM		= 100;
	public final static int FACILITY_TYPE_TRAINING		= 101;
	public final static int FACILITY_TYPE_OFFICE		= 102;
	public final static int FACILITY_TYPE_MEDICAL		= 103;
	public final static int FACILITY_TYPE_LAB			= 104;
	public final static int FACILITY_TYPE_YOUTHCENTER	= 105;
	
	/**
	 * The value for ALL, 3, equals FORMATION (1) bitwise-or SUBSTITUTE (2).
	 */
	public final static int FORMATION_NONE_CLICKED = 0;
	public final static int FORMATION_FORMATION_CLICKED = 1;
	public final static int FORMATION_SUBSTITUTE_CLICKED = 2;
	public final static int FORMATION_ALL_CLICKED = 3;
	
	public final static int FORMATION_ANIMATION_DURATION = 250;
	
	/// Client-side position codes
	public final static int GK = 15;
	/**
	 * Outfield codes run from 0 to 14: forwards 0–2, midfielders 3–9 and defenders 10–14. GK comes
	 * last at 15, so POSCOUNT (16) covers every code.
	 */
	public final static int ST = 0;
	public final static int LWF = 1;
	public final static int RWF = 2;
	public final static int POSCOUNT = 16;
	
	public final static int LWM = 4;
	public final static int RWM = 5;
	public final static int CAM = 3;
	public final static int LM = 7;
	public final static int RM = 8;
	public final static int CM = 6;
	public final static int CDM = 9;
	
	public final static int LWB = 10;
	public final static int RWB = 11;
	public final static int CB = 12;
	public final static int LB = 13;
	public final static int RB = 14;
	
	/// Position groups
	public final static int POS_FW = 0;
	public final static int POS_MF = 1;
	public final static int POS_DF = 2;
	public final static int POS_GK = 3;
	
	/**
	 * The per-group maximums add up to 7: two each for FW, MF and DF, and one for GK.
	 */
	public final static int NUM_MAX_FW = 2;
	public final static int NUM_MAX_MF = 2;
	public final static int NUM_MAX_DF = 2;
	public final static int NUM_MAX_GK = 1;
	
	/**
	 * There are 30 entries, one for each of the NUM_EMBLEM_BASE values. Entry 19 (54) is far
	 * larger than the rest, which range from 12 to 28.
	 */
	public static final int NUM_EMBLEM_PATTERN_SUB[] = {
		20,
		28,
		16,
		20,
		17,
		18,
		19,
		14,
		15,
		14,
		18,
		18,
		24,
		16,
		15,
		14,
		14,
		18,
		19,
		54,
		20,
		16,
		12,
		24,
		14,
		14,
		13,
		15,
		13,
		12
	};
	
	public final static int COSTLIMIT_LINEUPB = 88;
	
	public final static int MAX_MY_TOURNAMENT_COUNT = 3;
	
	public final static int TOP_RANK_END = 3;
	
	public final static int MAX_RANKED_MATCH2_MATCH_COUNT = 5;

	/**
	 * Staff types run without gaps from 0 to 11.
	 */
	public final static int STAFF_TYPE_HEADCOACH = 0;
	public final static int STAFF_TYPE_FWCOACH = 1;
	public final static int STAFF_TYPE_MFCOACH = 2;
	public final static int STAFF_TYPE_DFCOACH = 3;
	public final static int STAFF_TYPE_GKCOACH = 4;
	public final static int STAFF_TYPE_TEAMDOCTOR = 5;
	public final static int STAFF_TYPE_SCOUTER = 6;
	public final static int STAFF_TYPE_AGENT = 7;
	public final static int STAFF_TYPE_SECRETARY = 8;
	public final static int STAFF_TYPE_CLASSFIXEDAGENT = 9;
	public final static int STAFF_TYPE_GIFTREWARDAGENT = 10;
	public final static int STAFF_TYPE_HONORAGENT = 11;
	
	/**
	 * The lock states sit at 51 and 52, outside the 0–11 staff type range, so they cannot equal
	 * any staff type.
	 */
	public static final int STAFF_TYPE_LOCKED = 51;
	public static final int STAFF_TYPE_UNLOCKED = 52;
	
	public final static int LoginType_Normal = 0;
	public final static int LoginType_Facebook = 1;
	public final static int LoginType_Google = 2;
	
	/// Contract state
	public final static int Expiring = 0;
	public final static int NoExpire = 1;
	public final static int Expired = 2;
	public final static int RetireSoon = 3;
	
	/// Preferred foot
	public final static int BothFoot = 0;
	public final static int RightFoot = 1;
	public final static int LeftFoot = 2;
	
	/// Player kind
	public final static int YouthPlayer = 0;
	public final static int StartingPlayer = 1;
	public final static int Substitutes = 2;
	public final static int OtherPlayer = 3;
	public final static int OtherUserPlayer = 4;
	
	/// Loan state
	public final static int Loan_None = 0;
	public final static int Loan_LoanRegister = 1;
	public final static int Loan_Loaned = 2;
	public final static int Loan_Borrowed = 3;
	
	/**
	 * Lower values are better: Best 0, Good 1, Normal 2, Bad 3, Worst 4. This is not the
	 * declaration order. CannotPlay below has the same value, 4, as Worst.
	 */
	public final static int Good = 1;
	public final static int Best = 0;
	public final static int Normal = 2;
	public final static int Bad = 3;
	public final static int Worst = 4;
	
	public final static String ZERO_RANKING_STR = "-";
	
	public final static int CannotPlay = 4;
	
	/**
	 * Role display states start at 1, not 0.
	 */
	public final static int ROLE_NONE = 1;
	public final static int ROLE_NONE_CLICKED = 2;
	public final static int ROLE_EXIST = 3;
	public final static int ROLE_EXIST_CLICKED = 4;
	
	/**
	 * There are 13 role boxes, 0 through 12, matching NUM_ROLE_PLAYERS.
	 */
	public final static int ROLE_BOX_CAPTAIN = 0;
	public final static int ROLE_BOX_PLAYMAKER = 1;
	public final static int ROLE_BOX_TARGET = 2;
	public final static int ROLE_BOX_CB = 3;
	public final static int ROLE_BOX_COUNTER_1 = 4;
	public final static int ROLE_BOX_COUNTER_2 = 5;
	public final static int ROLE_BOX_COUNTER_3 = 6;
	public final static int ROLE_BOX_FREEKICK_LEFT = 7;
	public final static int ROLE_BOX_FREEKICK_RIGHT = 8;
	public final static int ROLE_BOX_FREEKICK_LONG	= 9;
	public final static int ROLE_BOX_CORNER_LEFT = 10;
	public final static int ROLE_BOX_CORNER_RIGHT = 11;
	public final static int ROLE_BOX_PENALTY = 12;

	/**
	 * Each position filter is the matching POS group code plus one, with 0 for all. For example,
	 * POS_DF (2) corresponds to Filter_DF (3).
	 */
	public final static int Filter_All = 0;
	public final static int Filter_FW = 1;
	public final static int Filter_MF = 2;
	public final static int Filter_DF = 3;
	public final static int Filter_GK = 4;
	
	public final static int Filter_Label_None = 5;
	/**
	 * Each label filter is the label value plus 5. For example, Label_3 (3) corresponds to
	 * Filter_Label_3 (8), and Label_None (0) to Filter_Label_None (5).
	 */
	public final static int Filter_Label_1 = 6;
	public final static int Filter_Label_2 = 7;
	public final static int Filter_Label_3 = 8;
	public final static int Filter_Label_4 = 9;
	public final static int Filter_Label_5 = 10;
	public final static int Filter_Label_6 = 11;
	public final static int Filter_Label_7 = 12;
	public final static int Filter_Label_8 = 13;
	public final static int Filter_Label_9 = 14;
	
	public final static int Label_None = 0;
	public final static int Label_1 = 1;
	public final static int Label_2 = 2;
	public final static int Label_3 = 3;
	public final static int Label_4 = 4;
	public final static int Label_5 = 5;
	public final static int Label_6 = 6;
	public final static int Label_7 = 7;
	public final static int Label_8 = 8;
	public final static int Label_9 = 9;
	
	public final static int MAX_NUM_RED_CARD_PLAYER = 4;
	
	public final static int Sort_Contract = 0;
	public final static int Sort_OverAll = 1;
	public final static int Sort_Class = 2;
	public final static int Sort_Number = 3;
	public final static int Sort_LevelUp = 4;
	public final static int Sort_Level = 5;
	public final static int Sort_Age = 6;
	
	public static final int Auto_Overall = 0;
	public static final int Auto_Class = 1;
	public static final int Auto_Position = 2;
	public static final int Auto_Same = 3;
	
	public static final int MAX_CLUB_LEVEL_FOR_GUIDE = 3;
	
    /**
     * Color.rgb packs these into opaque ARGB ints. The on-loan and signed colors have the same RGB
     * values.
     */
    public static final int DETAIL_BUTTON_GRAY_COLOR = Color.rgb(179,192,190);
    public static final int DETAIL_BUTTON_ON_LOAN_COLOR = Color.rgb(230,147,147);
    public static final int DETAIL_BUTTON_SIGNED_COLOR = Color.rgb(230,147,147);
    public static final int DETAIL_BUTTON_CANNOT_COLOR = Color.rgb(150,169,164);
    public static final int DETAIL_BUTTON_NORMAL_COLOR = Color.rgb(130,204,186);
    
    
    public static final int FW_COLOR = Color.rgb(232,78,78);
    public static final int MF_COLOR = Color.rgb(109,222,94);
    public static final int DF_COLOR = Color.rgb(60,166,247);
    /**
     * The literal 000 is an octal zero, so the blue channel is 0.
     */
    public static final int GK_COLOR = Color.rgb(255,222,000);
    
    public static final int DETAIL_BUTTON_EXPIRING_TEXT_COLOR = Color.rgb(255, 227, 95);
 
    public static final int ABILITY_TEXT_COLOR = Color.rgb(52, 52, 52);
    public static final int ABILITY_GOOD_COLOR = Color.rgb(0, 86, 211);
    public static final int ABILITY_BEST_COLOR = Color.rgb(255, 0, 0);
    
	/**
	 * Cost caps by league level. Levels 1 and 2 share 46, and getStarLimitByLeague is the only
	 * reader of these constants in the shown code.
	 */
	public static final int MAX_COST_LEAGUELEVEL_0 = 38;
	public static final int MAX_COST_LEAGUELEVEL_1 = 46;
	public static final int MAX_COST_LEAGUELEVEL_2 = 46;
	public static final int MAX_COST_LEAGUELEVEL_3 = 52;
	public static final int MAX_COST_LEAGUELEVEL_4 = 58;
	public static final int MAX_COST_LEAGUELEVEL_5 = 65;
	public static final int MAX_COST_LEAGUELEVEL_6 = 70;
	public static final int MAX_COST_LEAGUELEVEL_7 = 74;

	/**
	 * ALL is -1, outside the positive category codes 1 to 3.
	 */
	public final static int TIMELINE_CATEGORY_ALL = -1;
	public final static int TIMELINE_CATEGORY_FRIENDS = 1;
	public final static int TIMELINE_CATEGORY_MYCLUB = 2;
	public final static int TIMELINE_CATEGORY_TABLOID = 3;

	public final static int HONOR_PER_GOLD = 12;
	
	public final static int MAX_DAY_DAILYPACKAGE = 30;
	
	/**
	 * The values follow 2 × (n − 2) for n from 3 to 7: n=3 gives 2 and n=7 gives 10.
	 */
	public final static int MAX_MAX_LEVEL_EX_3 = 2;
	public final static int MAX_MAX_LEVEL_EX_4 = 4;
	public final static int MAX_MAX_LEVEL_EX_5 = 6;
	public final static int MAX_MAX_LEVEL_EX_6 = 8;
	public final static int MAX_MAX_LEVEL_EX_7 = 10;
	
	/**
	 * Each Rect takes left, top, right and bottom; PLAYER_CROP_RECT, for example, is 400 wide and
	 * 350 tall. Rect fields are public and mutable, and each constant is one shared instance, so
	 * changing it in place changes it for every user.
	 */
	public final static Rect PLAYER_CROP_LINEUP_RECT = new Rect(90, 40, 274, 270);
	
	public final static Rect PLAYER_CROP_RECT = new Rect(0, 20, 400, 370);
	
	public final static Rect PLAYER_CROP_SCOUTING_RECT = new Rect(50, 40, 330, 390);
	
	public final static Rect PLAYER_CROP_LONG_RECT = new Rect(90, 40, 270, 295);
	
	public final static Rect PLAYER_FACE_CROP_RECT = new Rect(60, 40, 300, 280);
	
	/**
	 * A switch covers levels 0 to 7. Level 3, for example, returns 52. Any other level, negative
	 * or 8 and above, falls through and returns the initial 0.
	 */
	public static int getStarLimitByLeague(int leagueLevel) {
		int retValue = 0;
	     
		switch(leagueLevel)
	     {
	     case 0:
	     	retValue = Define.MAX_COST_LEAGUELEVEL_0;
	     	break;
	     case 1:
	     	retValue = Define.MAX_COST_LEAGUELEVEL_1;
	     	break;
	     case 2:
	     	retValue = Define.MAX_COST_LEAGUELEVEL_2;
	     	break;
	     case 3:
	     	retValue = Define.MAX_COST_LEAGUELEVEL_3;
	     	break;
	     case 4:
	     	retValue = Define.MAX_COST_LEAGUELEVEL_4;
	     	break;
	     case 5:
	     	retValue = Define.MAX_COST_LEAGUELEVEL_5;
	     	break;
	     case 6:
	     	retValue = Define.MAX_COST_LEAGUELEVEL_6;
	     	break;
	     case 7:
	     	retValue = Define.MAX_COST_LEAGUELEVEL_7;
	     	break;
	     }
		return retValue;
	}

	/**
	 * The two arrays list separate parameter names, and no name appears in both.
	 */
	public static final String blueParamArray[] =
					{	"PlayerName",
						"highLvPlayer",
						"StaffName",
						"girlfriendName"
					};
	
	public static final String blueBoldParamArray[] =
					{	"MyTeam",
						"MyName",
						"VTeam",
						"VName",
						"friendTeam",
						"friendName",
						"UserName"
					};
	
	public static final String CACHE_CLUB_EMBLEM_PATH = "Cache/ClubEmblem/";
	public static final int MIN_USERNO_FOR_HUMAN = 1000000;
	
	
	/**
	 * Arguments are server values, so 0, any negative value and 16 (16 − 1 = 15) all count as GK.
	 */
	public static boolean isGK(int pos) {
		return (positionFromServerValue(pos) == GK);
	}
	
	/**
	 * Server values 1 to 3 map to ST, LWF and RWF and return true. For example, isFW(1) gives
	 * client 0, which is ST.
	 */
	public static boolean isFW(int pos) {
		int position = positionFromServerValue(pos);
		return (position == LWF || position == RWF || position == ST);
	}
	
	public static boolean isMF(int pos) {
		int position = positionFromServerValue(pos);
		return (position == LWM || position == RWM || position == CAM || position == LM || position == RM || position == CM || position == CDM);
	}
	
	/**
	 * Server 11 to 15 map to client 10 to 14, the defender codes.
	 */
	public static boolean isDF(int pos) {
		int position = positionFromServerValue(pos);
		return (position == LWB || position == RWB || position == CB || position == LB || position == RB);
	}

	/**
	 * Only server value 13 maps to CB (12).
	 */
	public static boolean isCB(int pos) {
		int position = positionFromServerValue(pos);
		return (position == CB);
	}
	
	/**
	 * Matches client codes 0 to 5, which are server values 1 to 6: the three forward positions
	 * plus CAM, LWM and RWM.
	 */
	public static boolean isRoleCounter(int pos) {
		int position = positionFromServerValue(pos);
		return (position == ST || position == LWF || position == RWF || position == CAM || position == LWM || position == RWM );
	}
	
	
	/**
	 * Matches GK, CB and CDM. In server values that is 0, any negative value or 16, then 13, then
	 * 10.
	 */
	public static boolean isRoleCornerExclude(int pos) {
		int position = positionFromServerValue(pos);
		return (position == GK || position == CB || position == CDM);
	}

	// Server values are the client position plus one; zero or negative means goalkeeper
	public static int positionFromServerValue(int pos) {
		int position;
		// The negative and zero branches both give GK. Above zero there is no upper bound, so 16
		// gives GK (15) and 20 gives 19, a code no predicate here matches.
		if(pos < 0) {
			position = GK;
		}
		else {
			if(pos == 0) {
				position = GK;
			}
			else {
				position = pos - 1;
			}
		}
		return position;
	}

	/**
	 * Inverse of positionFromServerValue for client codes 0 to 14: ST (0) becomes 1 and RB (14)
	 * becomes 15. GK gives 0, so a round trip of GK lands back on GK. Any negative input gives
	 * 15, which positionFromServerValue reads back as RB (14).
	 */
	public static int positionToServerValue(int pos) {
		int serverValue;
		if(pos < 0) {
			serverValue = GK;
		}
		else {
			if(pos == GK) {
				serverValue = 0;
			}
			else {
				// For example, CB (12) becomes 13, and positionFromServerValue turns 13 back into
				// 12.
				serverValue = pos + 1;
			}
		}
		return serverValue;
	}
}
