/*
 * Holds one player's ratings as five groups (attack, defence, physical, mental, technique) of four
 * sub-skills each, along with cached group averages, a per-position grade list and an enhancement
 * count. The setInfoWith* methods fill the groups from an int list, a string list or server
 * records, then refresh the averages. getOverall combines the sub-skills with PlayerValueModel's
 * weight rows and grade multipliers into one rating for a position. Both the averages and the
 * overall add enhanceCount*2 to every sub-skill, so the count must be set before the averages are
 * computed.
 */
package com.cytanor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cytanor.define.Define;
import com.cytanor.network.server_query.SERVER_DATA;

import java.util.ArrayList;

public class PlayerValue implements Parcelable{

	/**
	 * Group selectors for getValueArray and getAverageAtIndex. Their order differs from the order
	 * of the groups in the flat list read by setInfoWithArray.
	 */
	public static final int Value_Physical 			= 0;
	public static final int Value_Attack 	= 1;
	public static final int Value_Mental 	= 2;
	public static final int Value_Defence 	= 3;
	public static final int Value_Technique = 4;
	/**
	 * Passes the 0-5 range checks below but matches no case, so getValueArray gives null and
	 * getAverageAtIndex gives -1.
	 */
	public static final int Value_Count		= 5;	
	
	public int playerno;
	public int footType;
	
	/**
	 * getOverall weights sub-skill i of each group by entry pos*4+i of the matching table. copy
	 * and the setters write slots 0 to 3 only.
	 */
	public int[] attack 		= {0,0,0,0};
	public int[] defence 	= {0,0,0,0};
	public int[] physical 	= {0,0,0,0};	
	public int[] mental	 	= {0,0,0,0};
	public int[] technique 	= {0,0,0,0};
	
	/**
	 * Rounded means from averageOfValue, bonus included. They go stale when an array or
	 * enhanceCount changes, until updateAverageValue runs.
	 */
	public int attackAvg;
	public int defenceAvg;
	public int physicalAvg;
	public int mentalAvg;
	public int techniqueAvg;
	
	public int position;
	/**
	 * Adds 2 per count to every sub-skill inside averageOfValue and getOverall. The arrays
	 * themselves keep the base values.
	 */
	public int enhanceCount; 		// 강화서포터
	
	/**
	 * Indexed by position number. getOverall compares entry pos with the POS_GRADE_*_POINT
	 * thresholds to pick a multiplier.
	 */
	ArrayList<Integer> posArray;	// 각 포지션별 능력치
	
	public PlayerValue() {}
	
	/**
	 * Reads in the exact order writeToParcel writes. Each array's length comes first so it can be
	 * allocated before readIntArray fills it, and a change on one side must be mirrored on the
	 * other.
	 */
	public PlayerValue(Parcel in)
	{
		playerno = in.readInt();
		footType = in.readInt();
		attack = new int[in.readInt()];
		in.readIntArray(attack); 
		defence = new int[in.readInt()];
		in.readIntArray(defence); 
		physical = new int[in.readInt()];
		in.readIntArray(physical);
		mental = new int[in.readInt()];
		in.readIntArray(mental);
		technique = new int[in.readInt()];
		in.readIntArray(technique);
		attackAvg = in.readInt(); 
		defenceAvg = in.readInt();
		physicalAvg = in.readInt();
		mentalAvg = in.readInt();
		techniqueAvg = in.readInt();
		position = in.readInt();
		enhanceCount = in.readInt();
		posArray = (ArrayList<Integer>) in.readSerializable();
	}

	/**
	 * Overwrites this instance's existing group arrays in place rather than replacing them, so any
	 * other reference to those arrays sees the new values.
	 */
	public void copy(PlayerValue pv)
	{
		playerno = pv.playerno;
		footType = pv.footType;
		
		// Fixed bound of four, so both this instance's arrays and pv's need at least four slots or
		// this throws.
		for(int i=0; i<4; i++)
		{
			attack[i] 		= pv.attack[i];
			defence[i] 		= pv.defence[i];
			physical[i] 	= pv.physical[i];
			mental[i] 		= pv.mental[i]; 
			technique[i] 	= pv.technique[i];
		}
		
		attackAvg		= pv.attackAvg;
		defenceAvg		= pv.defenceAvg;
		physicalAvg		= pv.physicalAvg;
		mentalAvg		= pv.mentalAvg;
		techniqueAvg	= pv.techniqueAvg;
		
		position		= pv.position;
		
		// A fresh list keeps later grade edits on the two objects separate. pv.posArray must not
		// be null.
		posArray = new ArrayList<Integer>();
		for(int i=0; i<pv.posArray.size(); i++)
		{
			int grade = pv.posArray.get(i);
			posArray.add(grade);
		}
	}
	
	/**
	 * Maps lineup slot positionIndex to a position number through playerPositions (slot 4 gives
	 * position 2), then rates the player there. The result indexes the weight rows directly, so
	 * only slots whose entry is not -1 yield a rating.
	 */
	public int getOverallFromIndex(int positionIndex){
		int pos = PlayerValueModel.playerPositions[positionIndex];
		return getOverall(pos); 
	}
	
	/**
	 * Rating at position number pos (0-15): a weighted sum over all twenty sub-skills, reduced to
	 * a mean, then scaled by the grade factor for that position.
	 */
	public int getOverall(int pos)
	{
		int skillStartIndex = pos * PlayerValueModel.NUM_SUB_SKILL;
		float totalSkillValue = 0;
		int totalWeight = 0;
		for(int i=0; i<PlayerValueModel.NUM_SUB_SKILL; i++)
		{
			int atkWeight 	= PlayerValueModel.attackWeight[skillStartIndex+i];
			int physicalWeight 	= PlayerValueModel.physicalWeight[skillStartIndex+i];
			int mentalWeight 	= PlayerValueModel.mentalWeight[skillStartIndex+i];
			int techWeight 	= PlayerValueModel.techniqueWeight[skillStartIndex+i];
			int defWeight 	= 0;
			
			// The bonus is added before weighting, so one enhancement raises each term by twice
			// its weight.
			totalSkillValue += (attack[i] 	+ (enhanceCount*2)) * atkWeight;
			totalSkillValue += (physical[i] 	+ (enhanceCount*2)) * physicalWeight;
			totalSkillValue += (mental[i] 	+ (enhanceCount*2)) * mentalWeight;
			totalSkillValue += (technique[i] 	+ (enhanceCount*2)) * techWeight;
			
			// Position 15 takes the defence slot's weight from goalkeepingWeight, the only row of
			// that table that is not zero; defenceWeight's row 15 is all zero.
			if(pos == 15){ // GK
				defWeight = PlayerValueModel.goalkeepingWeight[skillStartIndex+i];
			}
			else{
				defWeight = PlayerValueModel.defenceWeight[skillStartIndex+i];
			}
			totalSkillValue += (defence[i] + (enhanceCount*2))* defWeight;
			totalWeight += atkWeight + physicalWeight + mentalWeight + techWeight + defWeight;
		}
		
		// Divides by 40 and rounds half up. For position 0 the weights sum to 40 (attack 14,
		// physical 10, mental 7, technique 9), so every sub-skill at 50 with no enhancement sums
		// to 2000 and gives avg 50.
		int avg = (int)((totalSkillValue/40.0)+0.5);
		
		int[] POS_GRADE_POINT = {PlayerValueModel.POS_GRADE_S_POINT, PlayerValueModel.POS_GRADE_A_POINT,
				PlayerValueModel.POS_GRADE_B_POINT, PlayerValueModel.POS_GRADE_C_POINT,
				PlayerValueModel.POS_GRADE_D_POINT, PlayerValueModel.POS_GRADE_E_POINT, PlayerValueModel.POS_GRADE_F_POINT};
		
		double[] POS_GRADE_WEIGHT = {PlayerValueModel.POS_GRADE_S_WEIGHT, PlayerValueModel.POS_GRADE_A_WEIGHT,
				PlayerValueModel.POS_GRADE_B_WEIGHT, PlayerValueModel.POS_GRADE_C_WEIGHT,
				PlayerValueModel.POS_GRADE_D_WEIGHT, PlayerValueModel.POS_GRADE_E_WEIGHT, PlayerValueModel.POS_GRADE_F_WEIGHT};
		
		int grade = posArray.get(pos);
		double posWeight = 0;
		// Thresholds run from S (600) down to F (0) and the first one reached wins, so a grade of
		// 450 takes B's 0.95. A negative grade reaches none and leaves the factor at 0.
		for(int i=0; i<PlayerValueModel.NUM_POS_GRADE; i++){
			if(grade >= POS_GRADE_POINT[i]){
				posWeight = POS_GRADE_WEIGHT[i];
				break;
			}
		}
		
		// Rounds half up, so avg 50 at grade B gives 47.5 + 0.5, which is 48.
		int overAll = (int)((double)avg*posWeight+0.5);
		
		return overAll;
	}
	
	/**
	 * Flat layout: attack 0-3, technique 4-7, mental 8-11, physical 12-15, defence 16-19,
	 * goalkeeping 20-23.
	 */
	public void setInfoWithArray(ArrayList<Integer> valueArray, ArrayList<Integer> posArray, int position, int enhanceCount)
	{
		// Set first because the averages below add enhanceCount*2 to each sub-skill.
		this.enhanceCount = enhanceCount;
		
		attack[0] 		= valueArray.get(0);	attack[1]  		= valueArray.get(1);	attack[2] 	 	= valueArray.get(2);	attack[3] 		= valueArray.get(3); 
		technique[0] 	= valueArray.get(4);	technique[1] 	= valueArray.get(5);	technique[2] 	= valueArray.get(6);	technique[3] 	= valueArray.get(7); 
		mental[0] 		= valueArray.get(8);	mental[1]  		= valueArray.get(9);	mental[2]		= valueArray.get(10);	mental[3]		= valueArray.get(11); 
		physical[0] 	= valueArray.get(12);	physical[1]  	= valueArray.get(13);	physical[2] 	= valueArray.get(14);	physical[3] 	= valueArray.get(15); 
		
		// A keeper's defence slot takes entries 20-23 instead of 16-19, so the list needs 24
		// entries for a keeper and 20 otherwise.
		if(Define.isGK(position))
		{
			defence[0] 		= valueArray.get(20);	defence[1]  	= valueArray.get(21);	defence[2] 		= valueArray.get(22);	defence[3] 		= valueArray.get(23); 	
		}
		else
		{
			defence[0] 		= valueArray.get(16);	defence[1]  	= valueArray.get(17);	defence[2] 		= valueArray.get(18);	defence[3] 		= valueArray.get(19);
		}
		
		// The caller's list is kept by reference, so later changes to it reach getOverall.
		this.posArray = posArray;
		
		attackAvg 		= averageOfValue(attack);
		defenceAvg 		= averageOfValue(defence);
		physicalAvg 	= averageOfValue(physical);
		mentalAvg 		= averageOfValue(mental);
		techniqueAvg 	= averageOfValue(technique);
		this.position = position;
	}

	public int setValueAt(int index, ArrayList<Integer> groupIndex, ArrayList<Integer> value)
	{
		return 0;
	}
	
	/**
	 * Adds 2*enhanceCount to each entry, takes the mean and rounds half up. For example,
	 * {50,51,51,51} with no enhancement sums to 203, and 203/4 = 50.75 rounds to 51.
	 */
	int averageOfValue(int[] valueArray)
	{
		int value = 0;
		for(int i=0; i<valueArray.length; i++)
			value += valueArray[i]+(enhanceCount*2);
		
		value = (int)(value*1.0/valueArray.length+0.5);
		return value;
	}

	/**
	 * Same index layout as setInfoWithArray. A non-numeric entry makes Integer.parseInt throw
	 * NumberFormatException after the earlier groups have already been overwritten.
	 */
	public void setInfoWithStringArray(ArrayList<String> valueArray, ArrayList<String> posArray, int position, int enhanceCount)
	{
		this.enhanceCount = enhanceCount;
		
		attack[0] 		= Integer.parseInt(valueArray.get(0));	attack[1]  		= Integer.parseInt(valueArray.get(1));	attack[2] 		= Integer.parseInt(valueArray.get(2));	attack[3] 		= Integer.parseInt(valueArray.get(3)); 
		technique[0] 	= Integer.parseInt(valueArray.get(4));	technique[1] 	= Integer.parseInt(valueArray.get(5));	technique[2] 	= Integer.parseInt(valueArray.get(6));	technique[3] 	= Integer.parseInt(valueArray.get(7)); 
		mental[0] 		= Integer.parseInt(valueArray.get(8));	mental[1]  		= Integer.parseInt(valueArray.get(9));	mental[2]		= Integer.parseInt(valueArray.get(10));	mental[3]		= Integer.parseInt(valueArray.get(11)); 
		physical[0] 	= Integer.parseInt(valueArray.get(12));	physical[1]  	= Integer.parseInt(valueArray.get(13));	physical[2] 	= Integer.parseInt(valueArray.get(14));	physical[3] 	= Integer.parseInt(valueArray.get(15)); 
		
		if(Define.isGK(position))
		{
			defence[0] 		= Integer.parseInt(valueArray.get(20));	defence[1]  	= Integer.parseInt(valueArray.get(21));	defence[2] 		= Integer.parseInt(valueArray.get(22));	defence[3] 		= Integer.parseInt(valueArray.get(23));
		}
		else
		{
			defence[0] 		= Integer.parseInt(valueArray.get(16));	defence[1]  	= Integer.parseInt(valueArray.get(17));	defence[2] 		= Integer.parseInt(valueArray.get(18));	defence[3] 		= Integer.parseInt(valueArray.get(19));
		}
		
		// 포지션 정보
		this.posArray = new ArrayList<Integer>();
		// Parsed into a new list, so unlike setInfoWithArray the caller's list is not retained.
		for(int i=0; i<posArray.size(); i++){
			this.posArray.add(Integer.parseInt(posArray.get(i)));
		}
		
		updateAverageValue();
		
		this.position = position;
	}
	
	/**
	 * The skill values come from skillData and the position grades from positionGradeData. The
	 * goalkeeper's defence slot reads the G keys instead of the D keys.
	 */
	public void setInfoWithServerData(SERVER_DATA skillData, SERVER_DATA positionGradeData, int position)
	{
		// Keys are a group letter (A, T, M, P) plus sub-skill 1-4. enhanceCount is not set here,
		// so the averages use the count the instance already holds.
		attack[0] 		= skillData.getInt("skillA1");	attack[1]  	= skillData.getInt("skillA2");	attack[2] 		= skillData.getInt("skillA3");	attack[3] 		= skillData.getInt("skillA4"); 
		technique[0] 	= skillData.getInt("skillT1");	technique[1]= skillData.getInt("skillT2");	technique[2] 	= skillData.getInt("skillT3");	technique[3] 	= skillData.getInt("skillT4"); 
		mental[0] 		= skillData.getInt("skillM1");	mental[1]  	= skillData.getInt("skillM2");	mental[2]		= skillData.getInt("skillM3");	mental[3]		= skillData.getInt("skillM4"); 
		physical[0] 	= skillData.getInt("skillP1");	physical[1] = skillData.getInt("skillP2");	physical[2] 	= skillData.getInt("skillP3");	physical[3] 	= skillData.getInt("skillP4"); 
		
		if(Define.isGK(position))
		{
			defence[0] 		= skillData.getInt("skillG1");	defence[1]  = skillData.getInt("skillG2");	defence[2] 		= skillData.getInt("skillG3");	defence[3] 		= skillData.getInt("skillG4");	
		}
		else
		{
			defence[0] 		= skillData.getInt("skillD1");	defence[1]  = skillData.getInt("skillD2");	defence[2] 		= skillData.getInt("skillD3");	defence[3] 		= skillData.getInt("skillD4");
		}
		
		// Grades follow the order of Player.POSITION_STR_ARRAY and absent keys are skipped, so
		// index-by-position lookups in getOverall line up only when every key is present.
		posArray = new ArrayList<Integer>();
		for(int i=0; i<Player.POSITION_STR_ARRAY.length; i++)
		{
			if(positionGradeData.mapData.containsKey(Player.POSITION_STR_ARRAY[i]))
				posArray.add( positionGradeData.getInt(Player.POSITION_STR_ARRAY[i]) );			 				
		}
		
		updateAverageValue();
		
		this.position = position;
	}

	/**
	 * Call after editing any group array or enhanceCount.
	 */
	public void updateAverageValue() {
		attackAvg 		= averageOfValue(attack);
		defenceAvg 		= averageOfValue(defence);
		physicalAvg 	= averageOfValue(physical);
		mentalAvg 		= averageOfValue(mental);
		techniqueAvg 	= averageOfValue(technique);
	}

	/**
	 * Returns the live array, not a copy, so writes through it change this player without
	 * refreshing the averages.
	 */
	public int[] getValueArray(int index)
	{
		int[] theArray = null;
		if(index >= 0 && index <= 5)
		{
			switch(index)
			{
			case Value_Physical:
			{
				theArray = physical;
			}
				break;
			case Value_Attack:
			{
				theArray = attack;
			}
				break;
			case Value_Mental:
			{
				theArray = mental;	
			}
				break;
			case Value_Defence:
			{
				theArray = defence;
			}
				break;
			case Value_Technique:
			{
				theArray = technique;
			}
				break;
			}
		}
		return theArray;
	}

	/**
	 * Gives -1 for any index outside 0-4.
	 */
	public int getAverageAtIndex(int index)
	{
		int value = -1;
		if(index >= 0 && index <= 5)
		{
			switch(index)
			{
			case Value_Physical:
			{
				value = physicalAvg;
			}
				break;
			case Value_Attack:
			{
				value = attackAvg;
			}
				break;
			case Value_Mental:
			{
				value = mentalAvg;	
			}
				break;
			case Value_Defence:
			{
				value = defenceAvg;
			}
				break;
			case Value_Technique:
			{
				value = techniqueAvg;
			}
				break;
			}
		}
		return value;
	}
		
	public static final Parcelable.Creator<PlayerValue> CREATOR 
	    = new Parcelable.Creator<PlayerValue>() {
	  public PlayerValue createFromParcel(Parcel in) {
	      return new PlayerValue(in);
	  }

	  public PlayerValue[] newArray(int size) {
	      return new PlayerValue[size];
	  }
	};	
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes in the order the Parcel constructor reads; the flags argument is not used.
	 */
	@Override
	public void writeToParcel(Parcel prc, int arg1) {
		
		prc.writeInt(playerno);
		prc.writeInt(footType);
		
		prc.writeInt(attack.length);
		prc.writeIntArray(attack);
		prc.writeInt(defence.length);
		prc.writeIntArray(defence);
		prc.writeInt(physical.length);
		prc.writeIntArray(physical);
		prc.writeInt(mental.length);
		prc.writeIntArray(mental);
		prc.writeInt(technique.length);
		prc.writeIntArray(technique);
		
		prc.writeInt(attackAvg);
		prc.writeInt(defenceAvg);
		prc.writeInt(physicalAvg);
		prc.writeInt(mentalAvg);
		prc.writeInt(techniqueAvg);
		
		prc.writeInt(position);
		prc.writeInt(enhanceCount);
		
		prc.writeSerializable(posArray);
	}
}
