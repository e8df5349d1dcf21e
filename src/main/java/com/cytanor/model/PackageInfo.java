/*
 * Holds the account's purchase and package state as flags, timestamps and counters, filled from a
 * server response by setPackageInfo and carried between Android components through Parcelable.
 * Most flags become true only when the server sends the string "Y". The viewed flags and the two
 * starterPack flags are not read from the server: they keep whatever was assigned locally and
 * travel only through the parcel. writeToParcel and the private Parcel constructor must handle the
 * same fields in the same order with the same types, and booleans are encoded inverted, 0 for true
 * and 1 for false.
 */
package com.cytanor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cytanor.common.UtilityAndroid;
import com.cytanor.network.server_query.SERVER_DATA;

public class PackageInfo implements Parcelable {
    /**
     * Fallback day count: getRemainDay returns one less than this, 29, once the daily package end
     * time lies a full day or more in the past.
     */
    private final int BUY_RESET_DAYS = 30;
    public boolean levelupPackageYN;
    public boolean level10YN;
    public boolean level20YN;
    public boolean level30YN;
    public boolean level40YN;
    public boolean level50YN;
    public boolean level60YN;
    public boolean viewedGrowthPackage = false;
    /**
     * The day that dailyAdCount belongs to; setPackageInfo drops the count unless
     * UtilityAndroid.isDateToday accepts this value.
     */
    public long dailyAdBasedt;
    public int dailyAdCount;
    public boolean dailyPackageYN;
    public boolean dailyPackageRewardYN;
    /**
     * Epoch milliseconds, since getRemainDay subtracts System.currentTimeMillis from it directly.
     */
    public long dailyPackageEnddt;
    public long dailyPackageBasedt;
    public boolean viewedDailyPackage = false;
    public boolean gold3TimesMonthly100gYN;
    public boolean gold3TimesMonthly300gYN;
    public boolean gold3TimesMonthly500gYN;
    public boolean gold3TimesMonthly1000gYN;
    public boolean gold5TimesOnce30g;
    public boolean gold5TimesOnce50g;
    public boolean gold5TimesOnce100g;
    public boolean gold5TimesOnce300g;
    public boolean gold5TimesOnce500g;
    public boolean gold5TimesOnce1000g;
    public long classPlayer5Basedt;
    public long classPlayer6Basedt;
    public long classPlayer7Basedt;
    public int classPlayer5Count;
    public int classPlayer6Count;
    public int classPlayer7Count;
    public boolean challengeLeagueYN;
    public boolean starterPack_100;
    public boolean starterPack_300;

    public PackageInfo() {}

    public int getRemainDay() {
        // Milliseconds left until the end time, truncated to whole seconds; this is negative once
        // the end time has passed.
        int leftsec = (int)((dailyPackageEnddt - System.currentTimeMillis()) / 1000);
        // Rounds up to whole days: 36 hours left is 129600 s, or 1.5 days, so 2. An end time
        // passed by less than a day rounds up to 0 and is returned as 0.
        int leftday = (int)Math.ceil(leftsec * 1.0f / 3600 / 24);
        // Only a deficit of a full day or more reaches this point; for example -90000 s gives
        // ceil(-1.04) = -1, which is replaced by 29.
        if (leftday < 0) leftday = BUY_RESET_DAYS - 1;
        return leftday;
    }

    public void setPackageInfo(SERVER_DATA packageInfo) {
        // Each YN flag is true only for the exact string "Y"; any other value, such as "N" or a
        // lowercase "y", leaves it false.
        levelupPackageYN = packageInfo.getString("levelupPackageYN").equals("Y");
        level10YN = packageInfo.getString("level10YN").equals("Y");
        level20YN = packageInfo.getString("level20YN").equals("Y");
        level30YN = packageInfo.getString("level30YN").equals("Y");
        level40YN = packageInfo.getString("level40YN").equals("Y");
        level50YN = packageInfo.getString("level50YN").equals("Y");
        level60YN = packageInfo.getString("level60YN").equals("Y");

        dailyAdBasedt = packageInfo.getLong("dailyAdBasedt");
        // A count stamped on an earlier day is reset to 0 so the daily ad count starts fresh; only
        // a count based today is kept.
        if (UtilityAndroid.isDateToday(dailyAdBasedt))
            dailyAdCount = packageInfo.getInt("dailyAdCount");
        else
            dailyAdCount = 0;

        dailyPackageYN = packageInfo.getString("dailyPackageYN").equals("Y");
        dailyPackageRewardYN = packageInfo.getString("dailyPackageRewardYN").equals("Y");
        dailyPackageEnddt = packageInfo.getLong("dailyPackageEnddt");
        dailyPackageBasedt = packageInfo.getLong("dailyPackageBasedt");

        gold3TimesMonthly100gYN = packageInfo.getString("gold3TimesMonthly100gYN").equals("Y");
        gold3TimesMonthly300gYN = packageInfo.getString("gold3TimesMonthly300gYN").equals("Y");
        gold3TimesMonthly500gYN = packageInfo.getString("gold3TimesMonthly500gYN").equals("Y");
        gold3TimesMonthly1000gYN = packageInfo.getString("gold3TimesMonthly1000gYN").equals("Y");

        // The server keys carry a YN suffix that these field names lack.
        gold5TimesOnce30g = packageInfo.getString("gold5TimesOnce30gYN").equals("Y");
        gold5TimesOnce50g = packageInfo.getString("gold5TimesOnce50gYN").equals("Y");
        gold5TimesOnce100g = packageInfo.getString("gold5TimesOnce100gYN").equals("Y");
        gold5TimesOnce300g = packageInfo.getString("gold5TimesOnce300gYN").equals("Y");
        gold5TimesOnce500g = packageInfo.getString("gold5TimesOnce500gYN").equals("Y");
        gold5TimesOnce1000g = packageInfo.getString("gold5TimesOnce1000gYN").equals("Y");

        classPlayer5Basedt = packageInfo.getLong("classPlayer5Basedt");
        classPlayer6Basedt = packageInfo.getLong("classPlayer6Basedt");
        classPlayer7Basedt = packageInfo.getLong("classPlayer7Basedt");
        classPlayer5Count = packageInfo.getInt("classPlayer5Count");
        classPlayer6Count = packageInfo.getInt("classPlayer6Count");
        classPlayer7Count = packageInfo.getInt("classPlayer7Count");

        // The starterPack and viewed flags keep their previous values, since nothing in this
        // method assigns them.
        challengeLeagueYN = packageInfo.getString("challengeLeagueYN").equals("Y");
    }

    /**
     * Reachable only through CREATOR; reads the fields in exactly the order writeToParcel writes
     * them, turning a stored 0 back into true.
     */
    private PackageInfo(Parcel src) {
        levelupPackageYN = src.readInt() == 0;
        level10YN = src.readInt() == 0;
        level20YN = src.readInt() == 0;
        level30YN = src.readInt() == 0;
        level40YN = src.readInt() == 0;
        level50YN = src.readInt() == 0;
        level60YN = src.readInt() == 0;

        // The viewed flags come from the parcel, so a value set locally survives the parcel round
        // trip even though the server never sends it.
        viewedGrowthPackage = src.readInt() == 0;
        dailyAdBasedt = src.readLong();
        dailyAdCount = src.readInt();
        dailyPackageYN = src.readInt() == 0;
        dailyPackageRewardYN = src.readInt() == 0;
        dailyPackageEnddt = src.readLong();
        dailyPackageBasedt = src.readLong();
        viewedDailyPackage = src.readInt() == 0;

        gold3TimesMonthly100gYN = src.readInt() == 0;
        gold3TimesMonthly300gYN = src.readInt() == 0;
        gold3TimesMonthly500gYN = src.readInt() == 0;
        gold3TimesMonthly1000gYN = src.readInt() == 0;
        gold5TimesOnce30g = src.readInt() == 0;
        gold5TimesOnce50g = src.readInt() == 0;
        gold5TimesOnce100g = src.readInt() == 0;
        gold5TimesOnce300g = src.readInt() == 0;
        gold5TimesOnce500g = src.readInt() == 0;
        gold5TimesOnce1000g = src.readInt() == 0;
        classPlayer5Basedt = src.readLong();
        classPlayer6Basedt = src.readLong();
        classPlayer7Basedt = src.readLong();
        classPlayer5Count = src.readInt();
        classPlayer6Count = src.readInt();
        classPlayer7Count = src.readInt();

        starterPack_100 = src.readInt() == 0;
        starterPack_300 = src.readInt() == 0;
        challengeLeagueYN = src.readInt() == 0;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are stored as 0 for true and 1 for false; the constructor's == 0 test depends
        // on this convention.
        dest.writeInt(levelupPackageYN ? 0 : 1);
        dest.writeInt(level10YN ? 0 : 1);
        dest.writeInt(level20YN ? 0 : 1);
        dest.writeInt(level30YN ? 0 : 1);
        dest.writeInt(level40YN ? 0 : 1);
        dest.writeInt(level50YN ? 0 : 1);
        dest.writeInt(level60YN ? 0 : 1);

        dest.writeInt(viewedGrowthPackage ? 0 : 1);
        dest.writeLong(dailyAdBasedt);
        dest.writeInt(dailyAdCount);

        dest.writeInt(dailyPackageYN ? 0 : 1);
        dest.writeInt(dailyPackageRewardYN ? 0 : 1);
        dest.writeLong(dailyPackageEnddt);
        dest.writeLong(dailyPackageBasedt);
        dest.writeInt(viewedDailyPackage ? 0 : 1);

        dest.writeInt(gold3TimesMonthly100gYN ? 0 : 1);
        dest.writeInt(gold3TimesMonthly300gYN ? 0 : 1);
        dest.writeInt(gold3TimesMonthly500gYN ? 0 : 1);
        dest.writeInt(gold3TimesMonthly1000gYN ? 0 : 1);
        dest.writeInt(gold5TimesOnce30g ? 0 : 1);
        dest.writeInt(gold5TimesOnce50g ? 0 : 1);
        dest.writeInt(gold5TimesOnce100g ? 0 : 1);
        dest.writeInt(gold5TimesOnce300g ? 0 : 1);
        dest.writeInt(gold5TimesOnce500g ? 0 : 1);
        dest.writeInt(gold5TimesOnce1000g ? 0 : 1);
        dest.writeLong(classPlayer5Basedt);
        dest.writeLong(classPlayer6Basedt);
        dest.writeLong(classPlayer7Basedt);
        dest.writeInt(classPlayer5Count);
        dest.writeInt(classPlayer6Count);
        dest.writeInt(classPlayer7Count);

        // These three flags are written last, so any new field must be added after them on both
        // sides.
        dest.writeInt(starterPack_100 ? 0 : 1);
        dest.writeInt(starterPack_300 ? 0 : 1);
        dest.writeInt(challengeLeagueYN ? 0 : 1);
    }

    /**
     * Android looks up this static field by name to rebuild PackageInfo objects and arrays from a
     * Parcel.
     */
    public static final Creator<PackageInfo> CREATOR = new Creator<PackageInfo>() {
        @Override
        public PackageInfo createFromParcel(Parcel source) {
            return new PackageInfo(source);
        }

        @Override
        public PackageInfo[] newArray(int size) {
            return new PackageInfo[size];
        }
    };
}
