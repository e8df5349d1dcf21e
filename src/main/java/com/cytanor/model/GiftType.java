/*
 * Gift kinds with fixed integer codes 0 to 7. A static map built once from values() lets forValue
 * turn a code back into its constant, and it returns null for an unknown code such as 8.
 */
package com.cytanor.model;

import java.util.HashMap;
import java.util.Map;

public enum GiftType {
	Gift_Ball(0),
	Gift_Money(1),
	Gift_Gold(2),
	Gift_Booster(3),
	Gift_Player(4),
	Gift_ClubInfoChange(5),
	Gift_UseAgent(6),
	Gift_Honor(7);
	
	private static final Map<Integer, GiftType> typesByValue;
	
	static {
		typesByValue = new HashMap<Integer, GiftType>();
		
		for (GiftType type : GiftType.values()) {
			typesByValue.put(type.value, type);
		}
	}
	
	private final int value;
	
	private GiftType(int value) {
		this.value = value;
	}
	
	public static GiftType forValue(int intValue) {
		return typesByValue.get(intValue);
	}
	
	public int getValue() {
		return value;
	}
}
