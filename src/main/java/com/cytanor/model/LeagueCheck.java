/*
 * Holds one player's league and season state, filled from a server response by setInfo and then
 * adjusted by callers through the unconfirmed-game counters and flags. The two remaining-time
 * methods compare the wall clock with the stored league start times and return seconds until the
 * loan market closes or the PVP change. The object crosses Android component boundaries as a
 * Parcelable, so writeToParcel and the Parcel constructor must handle the fields in the same
 * order.
 */
package com.cytanor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cytanor.network.server_query.SERVER_DATA;

public class LeagueCheck implements Parcelable {
	private int prevLeagueno;
	private long prevLeagueStartTime;
	private int currLeagueno;
	private long currLeagueStartTime;
	private long nextLeagueStartTime;
	private int unconfirmedPrevLeagueGame;
	private int unconfirmedCurrLeagueGame;
	/**
	 * Read by getLoanMarketClosingRemainSec as milliseconds counted from currLeagueStartTime, so
	 * it is divided by 1000 before being compared with elapsed seconds.
	 */
	private int loanMarketClosingTime;
	/**
	 * Milliseconds counted from a league start, like loanMarketClosingTime, and read by
	 * getPvpChangeRemainSec.
	 */
	private int pvpChangeTime;
	private boolean isSeasonOver;
	private int prevLeagueLevel;
	private int currLeagueLevel;
	/**
	 * Length of the current season in seconds, derived in setInfo. getPvpChangeRemainSec uses it
	 * both as the wrap-around step and as the upper clamp.
	 */
	private int seasonTotalSec;
	/**
	 * Never set by setInfo; only the setter and the parcel change it, so it keeps its value when
	 * fresh server data is applied.
	 */
	private boolean isConfirmProcess;
	
	public static final int MAX_NUM_LEAGUE_LEVEL = 6;

	public LeagueCheck() {
		isConfirmProcess = false;
	}

	/**
	 * Overwrites every server-derived field but leaves isConfirmProcess alone. The season-over
	 * flag is true only when "leagueChangedYN" equals "Y" in any case, so "y" also counts and any
	 * other value gives false.
	 */
	public void setInfo(SERVER_DATA serverData) {
		unconfirmedPrevLeagueGame = serverData
				.getInt("unconfirmedPrevLeagueGame");
		unconfirmedCurrLeagueGame = serverData
				.getInt("unconfirmedCurrLeagueGame");
		prevLeagueLevel = serverData.getInt("prevLeagueLevel");
		currLeagueLevel = serverData.getInt("currLeagueLevel");
		prevLeagueno = serverData.getInt("prevLeagueno");
		currLeagueno = serverData.getInt("currLeagueno");
		prevLeagueStartTime = serverData.getLong("prevLeagueStartdt");
		currLeagueStartTime = serverData.getLong("currLeagueStartdt");
		nextLeagueStartTime = serverData.getLong("nextLeagueStartdt");
		loanMarketClosingTime = serverData.getInt("marketClosingTime");
		pvpChangeTime = serverData.getInt("pvpChangeTime");
		currLeagueLevel = serverData.getInt("currLeagueLevel");
		isSeasonOver = serverData.getString("leagueChangedYN").equalsIgnoreCase(
				"Y");
		
		// 현재 시즌의 총 시간은 현재 시즌의 시작 시간과 다음 시즌의 시작 시간의 차이다.
		seasonTotalSec = (int)((nextLeagueStartTime - currLeagueStartTime) / 1000);
	}
	
	/**
	 * Has no lower bound, so calling it more times than there are unconfirmed games drives the
	 * count below zero.
	 */
	public void decreaseNumUnconfirmedCurrLeagueGame() {
		unconfirmedCurrLeagueGame--;
	}
	
	public void decreaseNumUnconfirmedPrevLeagueGame() {
		unconfirmedPrevLeagueGame--;
	}

	public void setNumUnconfirmedCurrLeagueGame(int numGame) {
		unconfirmedCurrLeagueGame = numGame;
	}
	
	public void setNumUnconfirmedPrevLeagueGame(int numGame) {
		unconfirmedPrevLeagueGame = numGame;
	}
	
	public int getNumUnconfirmedCurrLeagueGame() {
		return unconfirmedCurrLeagueGame;
	}
	
	public int getNumUnconfirmedPrevLeagueGame() {
		return unconfirmedPrevLeagueGame;
	}
	
	public boolean getIsSeasonOver() {
		return isSeasonOver;
	}
	
	public void setIsSeasonOver(boolean seasonOver) {
		isSeasonOver = seasonOver;
	}
	
	public int getCurrLeagueno() {
		return currLeagueno;
	}
	
	public int getPrevLeagueno() {
		return prevLeagueno;
	}
	
	public int getCurrLeagueLevel() {
		return currLeagueLevel;
	}
	
	public int getPrevLeagueLevel() {
		return prevLeagueLevel;
	}
	
	public long getCurrLeagueStartTime() {
		return currLeagueStartTime;
	}
	
	public long getNextLeagueStartTime() {
		return nextLeagueStartTime;
	}
	
	public int getSeasonTotalSec() {
		return seasonTotalSec;
	}
	
	public boolean getIsConfirmProcess() {
		return isConfirmProcess;
	}
	
	public void setIsConfirmProcess(boolean process) {
		isConfirmProcess = process;
	}
	
	/**
	 * Returns 0 before the current league starts, the seconds left while the market is open, and
	 * -1 once the closing time has passed. Example: a closing time of 3,600,000 ms and a start
	 * 1000 s ago give 3600 - 1000 = 2600.
	 */
	public int getLoanMarketClosingRemainSec() {
		long currTime = System.currentTimeMillis();		
		int diffSecondFromCurrLeagueStart = (int)((currTime - currLeagueStartTime) / 1000);
		
		int remainSec;
		if (diffSecondFromCurrLeagueStart < 0) {
			remainSec = 0;
		}
		else {
			remainSec = loanMarketClosingTime / 1000 - diffSecondFromCurrLeagueStart;
			if (remainSec < 0) {
				// 마켓 마감 시각을 넘었을 경우 -1을 반환한다.
				remainSec = -1;
			}
		}
		
		return remainSec;
	}
	
	public int getPvpChangeRemainSec() {
		long currTime = System.currentTimeMillis();
		int passSeconds = (int)((currTime - currLeagueStartTime) / 1000);
		// A negative value means the clock is earlier than currLeagueStartTime.
		if (passSeconds < 0) {
			// leagueStartTime이 아직 오지 않았다면, 지난 시즌의 시작시간을 가지고 현재 얼마나 지났는지 계산한다.
			passSeconds = (int)((currTime - prevLeagueStartTime) / 1000);				
		}
		
		int remainSec = pvpChangeTime / 1000 - passSeconds;
		// A PVP change already passed this season is pushed to the same offset in the next season.
		// Example: 7200 - 9000 = -1800, plus 604800 gives 603000.
		if (remainSec < 0) {
			remainSec += seasonTotalSec;
		}
		
		// Keeps the result in the range 0 to seasonTotalSec even when the elapsed time spans more
		// than one season.
		if (remainSec < 0) {
			remainSec = 0;
		}
		else if (remainSec > seasonTotalSec) {
			remainSec = seasonTotalSec;
		}
		
		return remainSec;
	}

	
	/* For Parcelable */
    public static final Parcelable.Creator<LeagueCheck> CREATOR = new Creator<LeagueCheck>() {
		@Override
		public LeagueCheck createFromParcel(Parcel source) {
			return new LeagueCheck(source);
		}

		@Override
		public LeagueCheck[] newArray(int size) {
			return new LeagueCheck[size];
		}
    };

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(prevLeagueno);
		dest.writeLong(prevLeagueStartTime);
		dest.writeInt(currLeagueno);
		dest.writeLong(currLeagueStartTime);
		dest.writeLong(nextLeagueStartTime);
		dest.writeInt(unconfirmedPrevLeagueGame);
		dest.writeInt(unconfirmedCurrLeagueGame);
		dest.writeInt(loanMarketClosingTime);
		dest.writeInt(pvpChangeTime);
		// true is written as 0 and false as 1, and the Parcel constructor decodes it the same way.
		// Both sides must change together.
		dest.writeInt(isSeasonOver ? 0 : 1);
		dest.writeInt(prevLeagueLevel);
		dest.writeInt(currLeagueLevel);
		dest.writeInt(seasonTotalSec);
		dest.writeInt(isConfirmProcess ? 0 : 1);		
	}

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Any reordering on one side
     * shifts every later field.
     */
    public LeagueCheck(Parcel source){
    	prevLeagueno = source.readInt();
    	prevLeagueStartTime = source.readLong();
    	currLeagueno = source.readInt();
    	currLeagueStartTime = source.readLong();
    	nextLeagueStartTime = source.readLong();
    	unconfirmedPrevLeagueGame = source.readInt();
    	unconfirmedCurrLeagueGame = source.readInt();
    	loanMarketClosingTime = source.readInt();
    	pvpChangeTime = source.readInt();
    	isSeasonOver = (source.readInt() == 0 ? true : false);
    	prevLeagueLevel = source.readInt();
    	currLeagueLevel = source.readInt();
    	seasonTotalSec = source.readInt();
    	isConfirmProcess = (source.readInt() == 0 ? true : false);
    }
}
