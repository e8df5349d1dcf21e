/*
 * Gives each app page a unique integer id. Most ids are a menu group times PAGE_divider2 (100)
 * plus a page index inside that group. PAGE_CLUBHOME is the exception: it uses PAGE_divider and
 * equals 2000, so it stays clear of the group ids, which reach at most 1105.
 */
package com.cytanor.define;

public class PageIdentifier {

	public static final int PAGE_divider = 1000;
	public static final int PAGE_divider2 = 100;
	
	public static final int PAGE_CLUBHOME = 2 * PAGE_divider;

	// Page ids: menu group * PAGE_divider2 + page index
	public static final int PAGE_CLUB_INFORMATION = 4 * PAGE_divider2 + 1;
	public static final int PAGE_CLUB_FACILITY = 4 * PAGE_divider2 + 2;
	public static final int PAGE_CLUB_STAFF = 4 * PAGE_divider2 + 3;
	public static final int PAGE_CLUB_SPONSOR = 4 * PAGE_divider2 + 4;
	public static final int PAGE_CLUB_FINANCE = 4 * PAGE_divider2 + 5;
	
	public static final int PAGE_LEAGUE_SCHEDULE = 1 * PAGE_divider2 + 1;
	/**
	 * These four are static but not final, so they are not compile-time constants. They can be
	 * reassigned at runtime and cannot be used as switch case labels.
	 */
	public static int PAGE_LEAGUE_DIVISION = 1 * PAGE_divider2 + 2;
	public static int PAGE_LEAGUE_D_CUP = 1 * PAGE_divider2 + 3;
	public static int PAGE_LEAGUE_CHAMS_INTER = 1 * PAGE_divider2 + 4;
	public static int PAGE_LEAGUE_M_CUP = 1 * PAGE_divider2 + 5;
	
	public static final int PAGE_LINEUP_A_FORMATION = 2 * PAGE_divider2 + 1;
	public static final int PAGE_LINEUP_A_ROLE = 2 * PAGE_divider2 + 2;
	public static final int PAGE_LINEUP_A_STRATEGY = 2 * PAGE_divider2 + 3;
	public static final int PAGE_LINEUP_A_CHEMISTRY = 2 * PAGE_divider2 + 4;

	/**
	 * Lineup B (group 6) uses the same page indices as lineup A (group 2). For example,
	 * PAGE_LINEUP_A_FORMATION is 201 and PAGE_LINEUP_B_FORMATION is 601.
	 */
	public static final int PAGE_LINEUP_B_FORMATION = 6 * PAGE_divider2 + 1;
	public static final int PAGE_LINEUP_B_ROLE = 6 * PAGE_divider2 + 2;
	public static final int PAGE_LINEUP_B_STRATEGY = 6 * PAGE_divider2 + 3;
	public static final int PAGE_LINEUP_B_CHEMISTRY = 6 * PAGE_divider2 + 4;

	public static final int PAGE_PLAYER_MY_PLAYER = 3 * PAGE_divider2 + 1;
	public static final int PAGE_PLAYER_TRAINING = 3 * PAGE_divider2 + 2;
	public static final int PAGE_PLAYER_SCOUTING = 3 * PAGE_divider2 + 3;
	public static final int PAGE_PLAYER_TRADING = 3 * PAGE_divider2 + 4;
	public static final int PAGE_PLAYER_LOAN = 3 * PAGE_divider2 + 5;
	public static final int PAGE_PLAYER_AUCTION = 3 * PAGE_divider2 + 6;
	public static final int PAGE_PLAYER_YOUTH_ACADEMY = 3 * PAGE_divider2 + 7;

	public static final int PAGE_FRIEND_MY_FRIEND = 7 * PAGE_divider2 + 1;
	public static final int PAGE_FRIEND_NEW_FRIEND = 7 * PAGE_divider2 + 2;
	public static final int PAGE_FRIEND_COMMENT = 7 * PAGE_divider2 + 3;
	
	public static final int PAGE_RANK_CLUB = 8 * PAGE_divider2 + 1;
	public static final int PAGE_RANK_LINEUP = 8 * PAGE_divider2 + 2;
	public static final int PAGE_RANK_TROPHY = 8 * PAGE_divider2 + 3;
	public static final int PAGE_RANK_MONEY = 8 * PAGE_divider2 + 4;
	public static final int PAGE_RANK_SUPPORTERS = 8 * PAGE_divider2 + 5;
	public static final int PAGE_RANK_RANKED_MATCH = 8 * PAGE_divider2 + 6;
	public static final int PAGE_RANK_CHALLENGE = 8 * PAGE_divider2 + 7;
	
	/**
	 * Instant-match pages make up group 5, with ids 501 through 504.
	 */
	public static final int PAGE_INSTANT_MATCH_RANK = 5 * PAGE_divider2 + 1;
		
	public static final int PAGE_INSTANT_MATCH_CHALLENGE = 5 * PAGE_divider2 + 2;
	public static final int PAGE_INSTANT_MATCH_MY_LEAGUE = 5 * PAGE_divider2 + 3;
	public static final int PAGE_INSTANT_MATCH_RANK2 = 5 * PAGE_divider2 + 4; 
	
	public static final int PAGE_SETTING = 9 * PAGE_divider2 + 1;
	
	/**
	 * Group 11 starts at index 0, so PAGE_NOTICE is 1100. It is the only page id here with index
	 * 0.
	 */
	public static final int PAGE_NOTICE = 11 * PAGE_divider2 + 0;
	public static final int PAGE_TIMELINE = 11 * PAGE_divider2 + 1;
	
	/**
	 * Group 11 continues after the timeline page (1101) with ids 1102 through 1105.
	 */
	public static final int PAGE_GIFT = 11 * PAGE_divider2 + 2;
	public static final int PAGE_MISSION = 11 * PAGE_divider2 + 3;
	public static final int PAGE_MORE_MENU = 11 * PAGE_divider2 + 4;
	public static final int PAGE_GAME_GUIDE = 11 * PAGE_divider2 + 5;
	
}
