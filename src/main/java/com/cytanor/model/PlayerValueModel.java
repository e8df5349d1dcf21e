/*
 * Static tables read by PlayerValue.getOverall. There are five weight tables (attack, defence,
 * physical, mental, technique) plus goalkeepingWeight, each with four entries per position for
 * positions 0 to 15, alongside a map from the 30 lineup slots to position numbers, and seven grade
 * thresholds with matching multipliers. For sub-skill i at position p, getOverall reads entry
 * p*4+i of each table, and at position 15 goalkeepingWeight stands in for defenceWeight. The
 * fields are public, static and not final, so a write anywhere changes every later rating.
 */
package com.cytanor.model;

public class PlayerValueModel
{
	/**
	 * Row stride of every weight table: position p occupies entries p*4 to p*4+3, so sixteen
	 * positions fill 64 entries.
	 */
	public static int NUM_SUB_SKILL = 4;
	/**
	 * Equals the 30 entries of playerPositions, lineup slots 0 to 29.
	 */
	public static int MAX_POS_NUM_INDEX = 30;
	/**
	 * Length of the threshold and multiplier lists getOverall builds from the fields below and
	 * scans from S to F.
	 */
	public static int NUM_POS_GRADE = 7;

	// 선수 포지션 등급
	public static String POS_GRADE_S = "S";
	public static String POS_GRADE_A = "A";
	public static String POS_GRADE_B = "B";
	public static String POS_GRADE_C = "C";
	public static String POS_GRADE_D = "D";
	public static String POS_GRADE_E = "E";
	public static String POS_GRADE_F = "F";

	// 선수 포지션 등급별 기준 점수
	public static int POS_GRADE_S_POINT = 600;
	/**
	 * Checked from S downward, and the first threshold a grade reaches applies: 599 gives A and
	 * 100 gives E. Since F is 0, any non-negative grade gets at least F.
	 */
	public static int POS_GRADE_A_POINT = 500;
	public static int POS_GRADE_B_POINT = 400;
	public static int POS_GRADE_C_POINT = 300;
	public static int POS_GRADE_D_POINT = 200;
	public static int POS_GRADE_E_POINT = 100;
	public static int POS_GRADE_F_POINT = 0;

	// 등급별 가중치
	public static double POS_GRADE_S_WEIGHT = 1.05;
	/**
	 * Applied to the rounded weighted mean: a mean of 60 gives 45 at F and 63 at S.
	 */
	public static double POS_GRADE_A_WEIGHT = 1;
	public static double POS_GRADE_B_WEIGHT = 0.95;
	public static double POS_GRADE_C_WEIGHT = 0.90;
	public static double POS_GRADE_D_WEIGHT = 0.85;
	public static double POS_GRADE_E_WEIGHT = 0.80;
	public static double POS_GRADE_F_WEIGHT = 0.75;
	
	// 유소년 선수의 능력치 평균
	public static int YOUTH_PLAYER_SKILL_VALUE = 30; // 전 능력치가 30
	
	// 유소년 선수의 포지션 등급
	public static String YOUTH_PLAYER_POSITION_GRADE = POS_GRADE_F; // 유소년 선수 F등급
	
	// 라인업 인덱스별 포지션 (-1은 포지션 없음)
	public static int playerPositions[] = {
		
		1,		// 0
		0,		// 1
		0,		// 2
		0,		// 3

		2,		// 4
		4,		// 5
		3,		// 6
		3,		// 7
		3,		// 8
		5,		// 9
		7,		// 10
		6,		// 11
		6,		// 12
		6,		// 13
		8,		// 14
		10,		// 15
		9,		// 16
		9,		// 17
		9,		// 18
		11,		// 19
		13,		// 20
		12,		// 21
		12,		// 22
		12,		// 23
		14,		// 24
		-1,		// 25
		-1,		// 26
		15,		// 27
		-1, 	// 28
		-1 		// 29
	};
		
	// 공격 포지션 부문별 가중치 (포지션마다 세부 능력치 4개)
	public static int attackWeight[] =
	{
		5, 1, 3, 5, // 0
		3, 3, 5, 3, // 1
		3, 3, 5, 3, // 2
		4, 2, 3, 3, // 3
		
		3, 5, 3, 3, // 4
		3, 5, 3, 3, // 5
		1, 0, 0, 0, // 6
		2, 5, 3, 0, // 7
		
		2, 5, 3, 0, // 8
		0, 0, 0, 0, // 9
		0, 4, 2, 0, // 10
		0, 4, 2, 0, // 11
		
		0, 0, 0, 0, // 12
		0, 3, 1, 0, // 13
		0, 3, 1, 0, // 14
		0, 0, 0, 0};// 15 GK
		
	// 수비 포지션 부문별 가중치
	public static int defenceWeight[] = 
	{
		0, 0, 0, 0, // 0
		0, 0, 0, 0, // 1
		0, 0, 0, 0, // 2
		0, 0, 0, 0, // 3
		
		0, 0, 0, 0, // 4
		0, 0, 0, 0, // 5
		3, 2, 2, 2, // 6
		1, 1, 1, 1, // 7
		
		1, 1, 1, 1, // 8
		4, 3, 3, 3, // 9
		2, 3, 3, 4, // 10
		2, 3, 3, 4, // 11
		
		5, 5, 5, 4, // 12
		3, 4, 4, 4, // 13
		3, 4, 4, 4, // 14
		0, 0, 0, 0};// 15 GK
		
	// 체력 포지션 부문별 가중치
	public static int physicalWeight[] = 
	{
		3, 2, 2, 3, // 0
		4, 1, 3, 1, // 1
		4, 1, 3, 1, // 2
		3, 1, 2, 3, // 3
		
		4, 1, 3, 1, // 4
		4, 1, 3, 1, // 5
		1, 3, 4, 3, // 6
		4, 1, 4, 1, // 7
		
		4, 1, 4, 1, // 8
		1, 4, 4, 3, // 9
		4, 1, 4, 1, // 10
		4, 1, 4, 1, // 11
		
		1, 3, 1, 4, // 12
		4, 1, 5, 1, // 13
		4, 1, 5, 1, // 14
		2, 3, 0, 3};// 15 GK
		
	// 정신 포지션 부문별 가중치
	public static int mentalWeight[] = 
	{
		2, 2, 3, 0, // 0
		2, 3, 3, 0, // 1
		2, 3, 3, 0, // 2
		4, 2, 3, 0, // 3
		
		2, 3, 3, 0, // 4
		2, 3, 3, 0, // 5
	    4, 2, 3, 0, // 6
		2, 3, 3, 0, // 7
		
	    2, 3, 3, 0, // 8
	    2, 2, 3, 0, // 9
		1, 3, 2, 0, // 10
		1, 3, 2, 0, // 11
		
		1, 3, 3, 0, // 12
		1, 3, 2, 0, // 13
		1, 3, 2, 0, // 14
		2, 5, 2, 0};// 15 GK
		
	// 기술 포지션 부문별 가중치
	public static int techniqueWeight[] = 
	{
		1, 2, 3, 3, // 0
		2, 5, 2, 0, // 1
		2, 5, 2, 0, // 2
		4, 3, 3, 0, // 3
		
		2, 5, 2, 0, // 4
		2, 5, 2, 0, // 5
	    5, 0, 4, 1, // 6
		2, 4, 2, 0, // 7
		
	    2, 4, 2, 0, // 8
	    3, 0, 4, 1, // 9
		1, 4, 1, 0, // 10
		1, 4, 1, 0, // 11
		
		0, 0, 1, 4, // 12
		0, 3, 1, 0, // 13
		0, 3, 1, 0, // 14
		2, 0, 1, 0};// 15 GK
	
	// 골키핑 포지션 부문별 가중치 (GK 포지션에서 수비 가중치 대신 사용)
	public static int goalkeepingWeight[] = 
	{
		0, 0, 0, 0, // 0
		0, 0, 0, 0, // 1
		0, 0, 0, 0, // 2
		0, 0, 0, 0, // 3
		
		0, 0, 0, 0, // 4
		0, 0, 0, 0, // 5
	    0, 0, 0, 0, // 6
		0, 0, 0, 0, // 7
		
	    0, 0, 0, 0, // 8
	    0, 0, 0, 0, // 9
		0, 0, 0, 0, // 10
		0, 0, 0, 0, // 11
		
		0, 0, 0, 0, // 12
		0, 0, 0, 0, // 13
		0, 0, 0, 0, // 14
		5, 5, 5, 5};// 15 GK
}
