/*
 * A named, serializable formation record with a save time starting at 0 and three integer lists
 * pre-filled with -1.
 */
package com.cytanor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FormationInfo implements Serializable{
	public String					name;
	public long						saveTime;
	
	public ArrayList<Integer>		formationArray;
	public ArrayList<Integer>		roleDic;
	public ArrayList<Integer>		tacticsDic;
	
	public FormationInfo(String name) {
		this.name = name;
		
		saveTime = 0;
		formationArray = new ArrayList<Integer>();
		roleDic = new ArrayList<Integer>();
		tacticsDic = new ArrayList<Integer>();
		
		// The two loops give formationArray 37 slots (30 + 7); roleDic gets 13 and tacticsDic 6,
		// so any index below those sizes can be set without growing the list.
		for (int i = 0; i < 30; i++)	// first set to 30
			formationArray.add(-1);
		for (int i = 0; i < 7; i++)
			formationArray.add(-1);
		
		for (int i = 0; i < 13; i++)	// roleDic set to 13
			roleDic.add(-1);
		
		for (int i = 0; i < 6; i++)		// tacticsDic set to 6
			tacticsDic.add(-1);
	}
}
