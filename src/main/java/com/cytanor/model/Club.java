/*
 * Holds a club's emblems, uniform colors, naming, coach and registration details as public mutable
 * fields, with a constructor that fills in defaults.
 */
package com.cytanor.model;

public class Club {
	public int		emblem1;
	public int		emblem2;
	public int		emblem3;
	public int		emblem1Color;
	public int		emblem2Color;
	public int		emblem3Color;
	public int		uniformHomeColor;
	public int		uniformAwayColor;
	public int		uniformThirdColor;
	public String	clubName;
	public String	clubInitial;
	public String	clubHometown;
	public String	homeArena;
	public String	coachName;
	public String	country;
	public String	coachBirthday;
	public String	profilePic;
	public long		regdt;
	public int		giftId;
	
	/**
	 * Every numeric field starts at -1 and every string at the empty string, so no field is null
	 * after construction.
	 */
	public Club() {
		emblem1				= -1;
		emblem1Color		= -1;
		emblem2				= -1;
		emblem2Color		= -1;
		emblem3				= -1;
		emblem3Color		= -1;
		uniformHomeColor	= -1;
		uniformAwayColor	= -1;
		uniformThirdColor	= -1;
		clubName			= "";
		clubInitial			= "";
		clubHometown		= "";
		homeArena			= "";
		coachName			= "";
		country				= "";
		coachBirthday		= "";
		profilePic			= "";
		regdt				= -1;
		giftId				= -1;
	}
}
