/*
 * Maps each league kind to a fixed integer code and looks codes back up through a map built once
 * when the class loads. isCompetition groups the five regular tournament kinds apart from the
 * challenge, PVP, friend and personal-tournament kinds, and apart from the catch-all entry.
 */
package com.cytanor.model;

import java.util.HashMap;
import java.util.Map;

/** 리그 타입 */
public enum LeagueType {
	LeagueType_All(-1),
    LeagueType_League(0), 
    LeagueType_Cup(1), 
    LeagueType_ChampsLeague(2), 
    LeagueType_InterLeague(3), 
    LeagueType_SuperCup(4), 
    LeagueType_Challenge(99), 
    LeagueType_PVP(100),
    LeagueType_Friend(101),
    LeagueType_MyTournament(102);
    
    private final int value;
    private LeagueType(int value) {
        this.value = value;
    }
    
    private static final Map<Integer, LeagueType> typesByValue = new HashMap<Integer, LeagueType>();
    static {
        // Enum constants exist before this static block runs, so values() is complete here and
        // every code lands in the map.
        for (LeagueType type : LeagueType.values()) {
            typesByValue.put(type.value, type);
        }
    }

    /**
     * Returns null for a code with no matching constant, since HashMap.get returns null for a
     * missing key.
     */
    public static LeagueType forValue(int value) {
        return typesByValue.get(value);
    }
    
    /** 숫자 값 */
    public int getValue() {
    	return value;
    }
    
    /** 대회 경기 타입인지 여부 */
    public boolean isCompetition() {
    	// LeagueType_All and every code of 99 or above return false.
    	if((this == LeagueType_League) ||
    	   (this == LeagueType_Cup) ||
    	   (this == LeagueType_ChampsLeague) ||
    	   (this == LeagueType_InterLeague) ||
    	   (this == LeagueType_SuperCup))
    		return true;
    	else
    		return false;
    }
}
