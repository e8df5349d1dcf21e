/*
 * Holds the user's game state: currencies behind accessors, counters and flags that the menu badge
 * code reads, club appearance, and competition names, groups and rounds. It implements Parcelable,
 * and the Parcel constructor must read fields in exactly the order and count that writeToParcel
 * writes them. setIsLeagueMade also steers navigation through the shared ActivityGameScreen
 * instance when a league first becomes made.
 */
package com.cytanor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cytanor.ActivityGameScreen;

public class GameData implements Parcelable {
	public int				userno;
	/**
	 * Private so that all writes go through the setters; only honor is clamped.
	 */
	private int				gold;
	private long			money;
	private long			honor;
	public int				eventItemCount;
	public int				newGiftCount;
	/**
	 * BottomMenuData.updateNewYN lights a menu badge when counters like these are above zero.
	 */
	public int				newTimelineCount;
	public int				newNoticeCount;
	public int				newDailyMissionCount;
	public int				newAchievementCount;
	public int				trainingReportCount;
	public int				scoutingReportCount;
	public int				facilityReportCount;
	public boolean			eventYn;
	/**
	 * A false value here is what lights the sponsor badge in BottomMenuData.updateNewYN.
	 */
	public boolean			sponsorYN;
	public int				numIncomeFriends;
	public int				newReplyCount;
	public boolean			youthAYN;
	public boolean			youthBYN;
	public boolean			rentalYN;
	public boolean			newAuctionYN;
	/**
	 * Not written to the parcel, so an instance rebuilt from a Parcel holds false here.
	 */
	public boolean			newYouthYN;
	public String			clubName;
	public int				clubLevel;
	public String			clubInitial;
	public String			clubHometown;
	public String			country;
	public String			coachBirthday;
	public long				regdt;
	public String			managerName;
	public String			homeArena;
	public int				emblem1;
	public int				emblem2;
	public int				emblem3;
	public int				emblem1Color;
	public int				emblem2Color;
	public int				emblem3Color;
	public int				uniformHomeColor;
	public int				uniformAwayColor;
	public int				uniformThirdColor;
	public String			homeArenaPic;
	public int				leagueGroupno;
	public int				leagueCupGroupno;
	public int				championsLeagueGroupno;
	public int				interLeagueGroupno;
	public int				maestroCupGroupno;
	public boolean			hasNextGame;
	public int				adCountScouter;
	public int				adCountSponsor;
	public int				clubRanking;
	/**
	 * An inner class instance, so it is tied to this GameData; it is never parceled.
	 */
	public NextLeagueGame	nextLeagueGame;
	/**
	 * Value 2 means the tutorial is finished; the default constructor sets 2.
	 */
	public int				tutorialStep;
	public CurrLeagueMaster	currLeagueMaster;
	public long				leagueSetupTime;
	public PackageInfo		packageInfo;

	public int				leagueRanking;

	public int				leagueno;
	public String			leagueName;
	public boolean			leagueRunning;

	public String			leagueCupName;
	public boolean			leagueCupRunning;
	public int				leagueCupRoundno;

	public String			championsLeagueName;
	public boolean			championsLeagueRunning;
	public int				championsLeagueRoundno;

	public String			interLeagueName;
	public boolean			interLeagueRunning;
	public int				interLeagueRoundno;

	public String			maestroCupName;
	public boolean			maestroCupRunning;
	public int				maestroCupRoundno;

	/**
	 * Read through getIsLeagueMade, which hides this value until the first setIsLeagueMade call.
	 */
	private boolean			isLeagueMade;
	public boolean			isLeagueMadeFirstTime;
	public int				leagueLevel;
	/**
	 * Not parceled; a rebuilt instance starts false.
	 */
	public boolean			initialized			= false;
	/**
	 * Any value other than 2, including 0 or a negative one, counts as still in the tutorial.
	 */
	public boolean			isTutorialStep() {
		return tutorialStep != 2;
	}

	// The first call only records the state; a later change to "made" refreshes or opens the club home page.
	public void setIsLeagueMade(boolean isLeagueMade) {
		// Only dereferenced on the false-to-true branch, where the shared activity must be set.
		ActivityGameScreen	activity = ActivityGameScreen.activityGameScreen;

		if (isLeagueMadeFirstTime) {
			this.isLeagueMade = isLeagueMade;
			isLeagueMadeFirstTime = false;
		} else if (this.isLeagueMade == false && isLeagueMade == true) {
			this.isLeagueMade = true;

			// When page 2000 is already showing, it re-queries its info instead of toggling the
			// page again.
			if (activity.currentSelectedPageIdentifier == 2000) {
				activity.mMainClubHome.requestInfoQuery();
			} else {
				activity.TogglePage(2000);
			}
		} else {
			// Covers true-to-false changes and repeats of the same value; neither triggers
			// navigation.
			this.isLeagueMade = isLeagueMade;
		}
	}

	public boolean getIsLeagueMade() {
		// Returns false while no value has been recorded yet, whatever isLeagueMade holds.
		return isLeagueMadeFirstTime ? false : isLeagueMade;
	}

	public void setMoney(long money) {
		this.money = money;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public void setHonor(long honor) {
		// Negative input is stored as 0, e.g. setHonor(-50) stores 0; money and gold take any
		// value.
		this.honor = Math.max(0, honor);
	}

	public long getMoney() {
		return money;
	}

	public int getGold() {
		return gold;
	}

	public long getHonor() {
		return honor;
	}

	/**
	 * Round numbers for each competition plus the season name, parceled as five ints and then the
	 * string, and read back in the same order.
	 */
	public static class CurrLeagueMaster implements Parcelable {
		public int	leagueRoundno;
		public int	leagueCupRoundno;
		public int	championsLeagueRoundno;
		public int	interLeagueRoundno;
		public int	maestroCupRoundno;
		
		public String seasonName;
		
		public static final Parcelable.Creator<CurrLeagueMaster> CREATOR = new Parcelable.Creator<CurrLeagueMaster>() {
			public CurrLeagueMaster createFromParcel(Parcel in) {
				return new CurrLeagueMaster(in);
			}

			public CurrLeagueMaster[] newArray(int size) {
				return new CurrLeagueMaster[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(leagueRoundno);
			dest.writeInt(leagueCupRoundno);
			dest.writeInt(championsLeagueRoundno);
			dest.writeInt(interLeagueRoundno);
			dest.writeInt(maestroCupRoundno);
			dest.writeString(seasonName);
		}

		public CurrLeagueMaster() {
		}

		private CurrLeagueMaster(Parcel in) {
			leagueRoundno = in.readInt();
			leagueCupRoundno = in.readInt();
			championsLeagueRoundno = in.readInt();
			interLeagueRoundno = in.readInt();
			maestroCupRoundno = in.readInt();
			seasonName = in.readString();
		}
	}
	
	/**
	 * A plain holder for the next fixture's teams, rounds, score and status; it is not Parcelable.
	 */
	public class NextLeagueGame {
		public int			userno;
		public long			startdt;
		public int			leagueno;
		public String		leagueName;
		public int			leagueRoundno;
		public int			leagueGroupno;
		public int			leagueCupRoundno;
		public int			leagueCupGroupno;
		public int			championsLeagueRoundno;
		public int			championsLeaguePreRoundno;
		public int			championsLeaguePrePartno;
		public int			championsLeagueSubRoundno;
		public int			championsLeagueGroupno;
		public int			interLeagueRoundno;
		public int			interLeaguePreRoundno;
		public int			interLeaguePrePartno;
		public int			interLeagueSubRoundno;
		public int			interLeagueGroupno;
		public int			maestroCupRoundno;
		public int			maestroCupGroupno;
		public int			leagueCupSubRoundno;
		public String		homeArena;
		public String		clubName;
		public String		homeType;
		public int			leagueGameno;
		public int			emblem1;
		public int			emblem2;
		public int			emblem3;
		public int			emblem1Color;
		public int			emblem2Color;
		public int			emblem3Color;
		public int			uniformHomeColor;
		public int			uniformAwayColor;
		public int			uniformThirdColor;
		public String		verifyYN;
		public long			enddt;
		public String		resultYN;
		public int			homeGoal;
		public int			awayGoal;
		public int			gameStatus;
		public int			prevHomeGoal;
		public int			prevAwayGoal;
		public int			leagueType;
		public int			leagueRanking;
	}

	/**
	 * Booleans use 0 for true and 1 for false, the same encoding writeToParcel uses. Adding,
	 * removing or reordering a read here without the same change there shifts every later field.
	 */
	public GameData(Parcel in) {
		// For example, a true flag is written as 0, and 0 == 0 reads back as true.
		isLeagueMadeFirstTime = in.readInt() == 0;
		isLeagueMade = in.readInt() == 0;
		userno = in.readInt();
		gold = in.readInt();
		money = in.readLong();
		honor = in.readLong();
		eventItemCount = in.readInt();
		newGiftCount = in.readInt();
		newTimelineCount = in.readInt();
		newNoticeCount = in.readInt();
		newDailyMissionCount = in.readInt();
		newAchievementCount = in.readInt();
		trainingReportCount = in.readInt();
		scoutingReportCount = in.readInt();
		facilityReportCount = in.readInt();
		eventYn = in.readInt() == 0;
		sponsorYN = in.readInt() == 0;
		numIncomeFriends = in.readInt();
		newReplyCount = in.readInt();
		youthAYN = in.readInt() == 0;
		youthBYN = in.readInt() == 0;
		rentalYN = in.readInt() == 0;
		newAuctionYN = in.readInt() == 0;
		clubName = in.readString();
		clubLevel = in.readInt();
		clubInitial = in.readString();
		clubHometown = in.readString();
		country = in.readString();
		coachBirthday = in.readString();
		regdt = in.readLong();
		managerName = in.readString();
		homeArena = in.readString();
		emblem1 = in.readInt();
		emblem2 = in.readInt();
		emblem3 = in.readInt();
		emblem1Color = in.readInt();
		emblem2Color = in.readInt();
		emblem3Color = in.readInt();
		uniformHomeColor = in.readInt();
		uniformAwayColor = in.readInt();
		uniformThirdColor = in.readInt();
		homeArenaPic = in.readString();
		leagueGroupno = in.readInt();
		leagueCupGroupno = in.readInt();
		championsLeagueGroupno = in.readInt();
		interLeagueGroupno = in.readInt();
		maestroCupGroupno = in.readInt();
		adCountScouter = in.readInt();
		adCountSponsor = in.readInt();
		clubRanking = in.readInt();
		tutorialStep = in.readInt();
		currLeagueMaster = in.readParcelable(CurrLeagueMaster.class.getClassLoader());
		leagueSetupTime = in.readLong();
		// nextLeagueGame is not in the parcel, so an empty one is created to keep it non-null.
		nextLeagueGame = new NextLeagueGame();
		packageInfo = in.readParcelable(PackageInfo.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(isLeagueMadeFirstTime ? 0 : 1);
		dest.writeInt(isLeagueMade ? 0 : 1);
		dest.writeInt(userno);
		dest.writeInt(gold);
		dest.writeLong(money);
		dest.writeLong(honor);
		dest.writeInt(eventItemCount);
		dest.writeInt(newGiftCount);
		dest.writeInt(newTimelineCount);
		dest.writeInt(newNoticeCount);
		dest.writeInt(newDailyMissionCount);
		dest.writeInt(newAchievementCount);
		dest.writeInt(trainingReportCount);
		dest.writeInt(scoutingReportCount);
		dest.writeInt(facilityReportCount);
		dest.writeInt(eventYn ? 0 : 1);
		dest.writeInt(sponsorYN ? 0 : 1);
		dest.writeInt(numIncomeFriends);
		dest.writeInt(newReplyCount);
		dest.writeInt(youthAYN ? 0 : 1);
		dest.writeInt(youthBYN ? 0 : 1);
		dest.writeInt(rentalYN ? 0 : 1);
		dest.writeInt(newAuctionYN ? 0 : 1);
		dest.writeString(clubName);
		dest.writeInt(clubLevel);
		dest.writeString(clubInitial);
		dest.writeString(clubHometown);
		dest.writeString(country);
		dest.writeString(coachBirthday);
		dest.writeLong(regdt);
		dest.writeString(managerName);
		dest.writeString(homeArena);
		dest.writeInt(emblem1);
		dest.writeInt(emblem2);
		dest.writeInt(emblem3);
		dest.writeInt(emblem1Color);
		dest.writeInt(emblem2Color);
		dest.writeInt(emblem3Color);
		dest.writeInt(uniformHomeColor);
		dest.writeInt(uniformAwayColor);
		dest.writeInt(uniformThirdColor);
		dest.writeString(homeArenaPic);
		dest.writeInt(leagueGroupno);
		dest.writeInt(leagueCupGroupno);
		dest.writeInt(championsLeagueGroupno);
		dest.writeInt(interLeagueGroupno);
		dest.writeInt(maestroCupGroupno);
		dest.writeInt(adCountScouter);
		dest.writeInt(adCountSponsor);
		dest.writeInt(clubRanking);
		dest.writeInt(tutorialStep);
		// The nested parcelables are written with the caller's flags and read back through their
		// classes' loaders.
		dest.writeParcelable(currLeagueMaster, flags);
		dest.writeLong(leagueSetupTime);
		dest.writeParcelable(packageInfo, flags);
	}

	/**
	 * Required by the Parcelable contract; it rebuilds an instance through the Parcel constructor.
	 */
	public static final Parcelable.Creator<GameData> CREATOR = new Parcelable.Creator<GameData>() {
		public GameData createFromParcel(Parcel in) {
			return new GameData(in);
		}

		public GameData[] newArray(int size) {
			return new GameData[size];
		}
	};

	/**
	 * isLeagueMadeFirstTime starts true so the first setIsLeagueMade only records a value,
	 * tutorialStep starts at 2 so isTutorialStep is false, and the three nested objects start
	 * non-null.
	 */
	public GameData() {
		isLeagueMadeFirstTime = true;
		newYouthYN = false;
		managerName = "";
		adCountScouter = 0;
		adCountSponsor = 0;
		clubRanking = 0;
		tutorialStep = 2;
		nextLeagueGame = new NextLeagueGame();
		currLeagueMaster = new CurrLeagueMaster();
		packageInfo = new PackageInfo();
	}
	
	/**
	 * Checks the stored competition names in order, league, cup, inter league, champions league,
	 * then maestro cup, and the first equal one wins. The argument must be non-null because equals
	 * is called on it; a null stored name simply never matches. A name matching none gives
	 * LeagueType_All.
	 */
	public LeagueType getLeagueTypeFromName(String leagueName) {
		LeagueType type;
		if (leagueName.equals(this.leagueName))
			type = LeagueType.LeagueType_League;
		else if (leagueName.equals(leagueCupName))
			type = LeagueType.LeagueType_Cup;
		else if (leagueName.equals(interLeagueName))
			type = LeagueType.LeagueType_InterLeague;
		else if (leagueName.equals(championsLeagueName))
			type = LeagueType.LeagueType_ChampsLeague;
		else if (leagueName.equals(maestroCupName))
			type = LeagueType.LeagueType_SuperCup;
		else
			type = LeagueType.LeagueType_All;
		
		return type;
	}
}
