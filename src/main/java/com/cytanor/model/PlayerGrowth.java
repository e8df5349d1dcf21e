/*
 * Holds one player's level and experience before and after a growth step. It is filled from a JSON
 * object or a SERVER_DATA record and passed between Android components as a Parcelable. The parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so the two must be
 * changed together. isAnimDone is a plain flag that only its getter and setter touch.
 */
package com.cytanor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cytanor.network.server_query.SERVER_DATA;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerGrowth implements Parcelable 
{
	private int     backNumber;
	private int     cost;
	private int     currExperiencePercent;
	private int     currLevel;
	private int     limitLevel;
	private int     mainPosition;
	private int     maxLevel;
	private String  playerName;
	private int     playerno;
	private int     prevExperiencePercent;
	private int     prevLevel;
	private int     statusInjury;
	private boolean isAnimDone;
	
	public boolean isAnimDone() {
		return isAnimDone;
	}
	public void setIsAnimDone(boolean isAnimDone) {
		this.isAnimDone = isAnimDone;
	}
	public int getBackNumber() {
		return backNumber;
	}
	public int getCost() {
		return cost;
	}
	public int getCurrExperiencePercent() {
		return currExperiencePercent;
	}
	public int getCurrLevel() {
		return currLevel;
	}
	public int getLimitLevel() {
		return limitLevel;
	}
	public int getMainPosition() {
		return mainPosition;
	}
	public int getMaxLevel() {
		return maxLevel;
	}
	public String getPlayerName() {
		return playerName;
	}
	public int getPlayerno() {
		return playerno;
	}
	public int getPrevExperiencePercent() {
		return prevExperiencePercent;
	}
	public int getPrevLevel() {
		return prevLevel;
	}
	public int getStatusInjury() {
		return statusInjury;
	}
	
	/**
	 * Defaults are zeros and an empty name, so getPlayerName returns an empty string rather than
	 * null before any setInfo call.
	 */
	public PlayerGrowth()
	{
		this.backNumber            = 0;
		this.cost                  = 0;
		this.currExperiencePercent = 0;
		this.currLevel             = 0;
		this.limitLevel            = 0;
		this.mainPosition          = 0;
		this.maxLevel              = 0;
		this.playerName            = "";
		this.playerno              = 0;
		this.prevExperiencePercent = 0;
		this.prevLevel             = 0;
		this.statusInjury          = 0;
		this.isAnimDone            = false;
	}
	/**
	 * Reads the keys in the listed order. A missing or mistyped key throws JSONException, which
	 * ends the reads, so every field after it keeps its earlier value.
	 */
	public void setInfo(JSONObject jData)
	{
		try {
			backNumber            = jData.getInt("backNumber");
			cost                  = jData.getInt("cost");
			currExperiencePercent = jData.getInt("currExperiencePercent");
			currLevel             = jData.getInt("currLevel");
			limitLevel            = jData.getInt("limitLevel");
			mainPosition          = jData.getInt("mainPosition");
			maxLevel              = jData.getInt("maxLevel");
			playerName            = jData.getString("playerName");
			playerno              = jData.getInt("playerno");
			prevExperiencePercent = jData.getInt("prevExperiencePercent");
			prevLevel             = jData.getInt("prevLevel");
		} catch (JSONException e) {
			
		}
	}

	/**
	 * Reads the same keys plus statusInjury through SERVER_DATA's own getters; this method has no
	 * exception handling of its own.
	 */
	public void setInfo(SERVER_DATA jData)
	{
		backNumber            = jData.getInt("backNumber");
		cost                  = jData.getInt("cost");
		currExperiencePercent = jData.getInt("currExperiencePercent");
		currLevel             = jData.getInt("currLevel");
		limitLevel            = jData.getInt("limitLevel");
		mainPosition          = jData.getInt("mainPosition");
		
		maxLevel              = jData.getInt("maxLevel");
		playerName            = jData.getString("playerName");
		playerno              = jData.getInt("playerno");
		prevExperiencePercent = jData.getInt("prevExperiencePercent");
		prevLevel             = jData.getInt("prevLevel");
		statusInjury          = jData.getInt("statusInjury");
	}

	/**
	 * Field order mirrors writeToParcel: eleven values, with playerName as the only string,
	 * sitting between maxLevel and playerno.
	 */
	public PlayerGrowth(Parcel parcel)
	{
		this.backNumber            = parcel.readInt();
		this.cost                  = parcel.readInt();
		this.currExperiencePercent = parcel.readInt();
		this.currLevel             = parcel.readInt();
		this.limitLevel            = parcel.readInt();
		this.mainPosition          = parcel.readInt();
		this.maxLevel              = parcel.readInt();
		this.playerName            = parcel.readString();
		this.playerno              = parcel.readInt();
		this.prevExperiencePercent = parcel.readInt();
		this.prevLevel             = parcel.readInt();
	}
	/**
	 * Android uses this to rebuild instances and typed arrays from a Parcel; createFromParcel
	 * delegates to the parcel constructor.
	 */
	public static final Parcelable.Creator<PlayerGrowth> CREATOR
	= new Parcelable.Creator<PlayerGrowth>() {
public PlayerGrowth createFromParcel(Parcel parcel) {
	return new PlayerGrowth(parcel);
}
public PlayerGrowth[] newArray(int size) {
	return new PlayerGrowth[size];
}
};

	/**
	 * No file descriptors are written, so no content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Any new field must be written here and read in the parcel constructor at the same position,
	 * or every later read shifts by one.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeInt(this.backNumber);
		dest.writeInt(this.cost);
		dest.writeInt(this.currExperiencePercent);
		dest.writeInt(this.currLevel);
		dest.writeInt(this.limitLevel);
		dest.writeInt(this.mainPosition);
		dest.writeInt(this.maxLevel);
		dest.writeString(this.playerName);
		dest.writeInt(this.playerno);
		dest.writeInt(this.prevExperiencePercent);
		dest.writeInt(this.prevLevel);
	}	
}
