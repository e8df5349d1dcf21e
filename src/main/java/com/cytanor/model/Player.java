/*
 * Models one football player whose fields are filled from a server SERVER_DATA map, from a
 * JSONObject, from explicit arguments, or by copying another Player; skill and position values are
 * handed to the embedded PlayerValue. Position indices 0 to 15 follow POSITION_STR_ARRAY, with 15
 * as the goalkeeper, and the static helpers turn them into labels, string resources, colours,
 * server values and lineup slots. getExpireKind classifies contract state using the age limits in
 * isRetire. The Parcel constructor and writeToParcel must list the same fields in the same order,
 * ending with the PlayerValue.
 */
package com.cytanor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cytanor.R;
import com.cytanor.define.Define;
import com.cytanor.network.server_query.SERVER_DATA;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Player implements Parcelable {
    /**
     * A value of 0 or below marks a youth player in isYouthPlayer, so a freshly constructed Player
     * counts as one until a number is assigned.
     */
    public int playerno = 0;               // playerno
    public int playerMasterno;      // playerno master
    public int playerOrigino;       // 이적선수 playerno origin
    public int currLevel = 1;              // level
    public String playerName = "";         // player name
    public String playerPic = "";
    public int backNumber = 0;
    public int condition = 0;
    public int spirit = 0;
    /**
     * The default equals MAX_STRENGTH, 10000.
     */
    public int health = 10000;             // 체력
    public int cost = 1;
    /**
     * The default of 15 is the GK index in POSITION_STR_ARRAY.
     */
    public int mainPosition = 15;
    public double rate = 0d;                  // 능력치 rate
    public int yellowCard = 0;
    public int redCard = 0;
    public int injury = 0;
    public int overAllCost = 0;
    /**
     * Stays -1 until it is set by a constructor or a copy; neither setInfo method assigns it.
     */
    public int teamColor = -1;
    public int footType = 0;
    public int age = 0;
    public int skillUpgradeCount = 0;
    public int loanType = 0;
    public int leftContract = 0;
    public boolean duplicateYN;
    public int enhanceCount = 0;
    // LineupMake
    public int lineupAKind = 0;
    public int lineupBKind = 0;
    /**
     * Kept through copying and the parcel, but neither setInfo method assigns it.
     */
    public int index;

    public static final int MAX_STRENGTH = 10000;
    /**
     * Indexed by position number; POSITION_STR_RESIDS lists the matching string resources in the
     * same order, so the two arrays must stay aligned.
     */
    public static final String[] POSITION_STR_ARRAY = {"ST", "LWF", "RWF", "CAM", "LWM", "RWM", "CM", "LM", "RM", "CDM", "LWB", "RWB", "CB", "LB", "RB", "GK"};
    public static final int[] POSITION_STR_RESIDS = {R.string.str_ST,
            R.string.str_LWF, R.string.str_RWF, R.string.str_CAM,
            R.string.str_LWM, R.string.str_RWM, R.string.str_CM,
            R.string.str_LM, R.string.str_RM, R.string.str_CDM,
            R.string.str_LWB, R.string.str_RWB, R.string.str_CB,
            R.string.str_LB, R.string.str_RB, R.string.str_GK};

    public static int MIN_NUM_FW = 5;
    public static int MIN_NUM_MF = 7;
    public static int MIN_NUM_DF = 7;
    public static int MIN_NUM_GK = 2;

    public String country;

    /**
     * Created eagerly so setPlayerInfo and setInfo can fill it in place; the Parcel constructor
     * replaces it with the parcelled instance.
     */
    public PlayerValue playerValue = new PlayerValue();

    public Player() {
    }

    public Player(int playerno,
                  int currLevel,
                  String playerName,
                  String playerPic,
                  int backNumber,
                  int condition,
                  int health,
                  int cost,
                  int mainPosition,
                  float rate,
                  int yellowCard,
                  int redCard,
                  int injury,
                  int overAllCost,
                  int teamColor,
                  int lineupBKind,
                  int[] skillValues,
                  int[] posValues) {

        // Only playerno is set here; playerMasterno, playerOrigino, spirit, country, age and the
        // other fields not passed keep their defaults.
        this.playerno = playerno;

        setPlayerInfo(currLevel, playerName, playerPic, backNumber, condition, health,
                cost, mainPosition, rate, yellowCard, redCard, injury, overAllCost,
                teamColor, lineupBKind, skillValues, posValues);
    }

    /**
     * Copies every scalar field, including index and both lineup kinds; the String fields end up
     * sharing the source's references.
     */
    public void setPlayerInfo(Player player) {
        this.playerno = player.playerno;
        this.playerMasterno = player.playerMasterno;
        this.playerOrigino = player.playerOrigino;
        this.currLevel = player.currLevel;
        this.playerName = player.playerName;
        this.playerPic = player.playerPic;
        this.backNumber = player.backNumber;
        this.condition = player.condition;
        this.spirit = player.spirit;
        this.health = player.health;
        this.cost = player.cost;
        this.mainPosition = player.mainPosition;
        this.rate = player.rate;
        this.yellowCard = player.yellowCard;
        this.redCard = player.redCard;
        this.injury = player.injury;
        this.lineupAKind = player.lineupAKind;
        this.lineupBKind = player.lineupBKind;
        this.overAllCost = player.overAllCost;
        this.teamColor = player.teamColor;
        this.index = player.index;
        this.country = player.country;
        this.footType = player.footType;
        this.age = player.age;
        this.skillUpgradeCount = player.skillUpgradeCount;
        this.loanType = player.loanType;
        this.leftContract = player.leftContract;
        this.duplicateYN = player.duplicateYN;
        this.enhanceCount = player.enhanceCount;

        // The skill data goes into this player's existing PlayerValue rather than sharing the
        // source's object; when the source value is null, the current values stay.
        if (player.playerValue != null)
            playerValue.copy(player.playerValue);
    }

    /**
     * Fills only the fields passed in, leaving spirit, lineupAKind and enhanceCount untouched;
     * both arrays must be non-null because their lengths are read.
     */
    public void setPlayerInfo(int currLevel,
                              String playerName,
                              String playerPic,
                              int backNumber,
                              int condition,
                              int health,
                              int cost,
                              int mainPosition,
                              float rate,
                              int yellowCard,
                              int redCard,
                              int injury,
                              int overAllCost,
                              int teamColor,
                              int lineupBKind,
                              int[] skillValues,
                              int[] posValues) {

        this.currLevel = currLevel;
        this.playerName = playerName;
        this.playerPic = playerPic;
        this.backNumber = backNumber;
        this.condition = condition;
        this.health = health;
        this.cost = cost;
        this.mainPosition = mainPosition;
        this.rate = rate;
        this.yellowCard = yellowCard;
        this.redCard = redCard;
        this.injury = injury;
        this.overAllCost = overAllCost;
        this.teamColor = teamColor;
        this.lineupBKind = lineupBKind;

        // PlayerValue takes lists, so each array element is boxed, in order, into a list of the
        // same length.
        ArrayList<Integer> skillArray = new ArrayList<>();
        ArrayList<Integer> posArray = new ArrayList<>();

        for (int i = 0; i < skillValues.length; i++) {
            skillArray.add(new Integer(skillValues[i]));
        }
        for (int j = 0; j < posValues.length; j++) {
            posArray.add(new Integer(posValues[j]));
        }

        // Passes the enhanceCount already held, since this overload does not set it.
        playerValue.setInfoWithArray(skillArray, posArray, mainPosition, enhanceCount);
    }

    /**
     * Unlike the SERVER_DATA version, this leaves playerValue, playerMasterno, country, age and
     * the contract and lineup fields unchanged.
     */
    public void setInfo(JSONObject jsonObject) {
        // Keys are read one at a time, so a missing or mistyped key throws and stops at that
        // point: fields before it are updated, those after it keep their old values, and the
        // exception is swallowed without any signal.
        try {
            playerno = jsonObject.getInt("playerno");
            currLevel = jsonObject.getInt("currLevel");
            playerName = jsonObject.getString("playerName");
            playerPic = jsonObject.getString("playerPic");
            backNumber = jsonObject.getInt("backNumber");
            condition = jsonObject.getInt("condition");
            // Some JSON key names differ from the fields: statusSpirit feeds spirit and
            // skillOverall feeds overAllCost.
            spirit = jsonObject.getInt("statusSpirit");
            health = jsonObject.getInt("health");
            cost = jsonObject.getInt("cost");
            mainPosition = jsonObject.getInt("mainPosition");
            rate = jsonObject.getDouble("rate");
            yellowCard = jsonObject.getInt("statusYellowCard");
            redCard = jsonObject.getInt("statusRedCard");
            injury = jsonObject.getInt("statusInjury");
            overAllCost = jsonObject.getInt("skillOverall");
            footType = jsonObject.getInt("footType");

        } catch (JSONException e) {
        }
    }

    public void setInfo(SERVER_DATA serverData) {
        playerno = serverData.getInt("playerno");
        playerMasterno = serverData.getInt("playerMasterno");
        // playerOriginno is optional; when it is absent, playerOrigino keeps its previous value.
        if (serverData.mapData.containsKey("playerOriginno"))
            playerOrigino = serverData.getInt("playerOriginno");
        currLevel = serverData.getInt("currLevel");
        playerName = serverData.getString("playerName");
        playerPic = serverData.getString("playerPic");
        backNumber = serverData.getInt("backNumber");
        condition = serverData.getInt("condition");
        spirit = serverData.getInt("statusSpirit");
        health = serverData.getInt("health");
        cost = serverData.getInt("cost");
        country = serverData.getString("country");
        mainPosition = serverData.getInt("mainPosition");
        rate = serverData.getDouble("rate");
        yellowCard = serverData.getInt("statusYellowCard");
        redCard = serverData.getInt("statusRedCard");
        injury = serverData.getInt("statusInjury");
        overAllCost = serverData.getInt("skillOverall");
        footType = serverData.getInt("footType");
        age = serverData.getInt("age");
        // The server key rentalType feeds loanType, and strengthenCount feeds enhanceCount below.
        loanType = serverData.getInt("rentalType");
        leftContract = serverData.getInt("leftContract");
        lineupAKind = serverData.getInt("lineupA");
        lineupBKind = serverData.getInt("lineupB");
        skillUpgradeCount = serverData.getInt("skillUpgradeCount");
        enhanceCount = serverData.getInt("strengthenCount");

        // duplicateYN is optional; it is true only for the exact string "Y" and keeps its previous
        // value when the key is missing.
        if (serverData.mapData.containsKey("duplicateYN"))
            duplicateYN = serverData.getString("duplicateYN").equals("Y");

        // Both summaries are needed together; if either list is missing, playerValue keeps its old
        // values even though the scalar fields above are already updated.
        if (!serverData.mapDataArray.containsKey("skillSummary") || !serverData.mapDataArray.containsKey("positionSummary")) return;

        // mainPosition and enhanceCount must be assigned before this call, because it receives
        // them.
        playerValue.setInfoWithStringArray(serverData.mapDataArray.get("skillSummary"), serverData.mapDataArray.get("positionSummary"), mainPosition, enhanceCount);
    }

    public boolean isYouthPlayer() {
        if (playerno > 0) return false;
        else return true;
    }

    public boolean isGK() {
        return Define.isGK(mainPosition);
    }

    public String getDisplayBackNumStr() {
        String displayBackNumStr;
        // Numbers above 99 display as "00"; for example 7 shows "7" and 100 shows "00".
        if (backNumber > 99) displayBackNumStr = "00";
        else displayBackNumStr = "" + backNumber;
        return displayBackNumStr;
    }

    public static int localizedMainStringResFromServerPos(int pos){
        // The server number is converted by Define into the position index that
        // localizedMainStringResFromPos expects.
        int position = Define.positionFromServerValue(pos);
        return localizedMainStringResFromPos(position);
    }

    /**
     * Collapses positions into broad labels: the wide forwards 1 and 2 both become WF, left slots
     * 4 and 7 become LM, right slots 5 and 8 become RM, and so on.
     */
    public static int localizedMainStringResFromPos(int pos) {
        int posStrRes;

        switch (pos) {
            case 0:
                posStrRes = R.string.str_CF;
                break;
            case 1:
            case 2:
                posStrRes = R.string.str_WF;
                break;
            case 3:
                posStrRes = R.string.str_AM;
                break;
            case 4:
            case 7:
                posStrRes = R.string.str_LM;
                break;
            case 5:
            case 8:
                posStrRes = R.string.str_RM;
                break;
            case 9:
                posStrRes = R.string.str_DM;
                break;
            case 10:
            case 13:
                posStrRes = R.string.str_LB;
                break;
            case 11:
            case 14:
                posStrRes = R.string.str_RB;
                break;
            default: // includes CM GK CB
                // An index outside 0 to 15 also lands here and throws
                // ArrayIndexOutOfBoundsException.
                posStrRes = Player.POSITION_STR_RESIDS[pos];
        }

        return posStrRes;
    }

    // Lineup slot rows run left, centre, right; each row maps to its wing and centre positions
    public static int getPlayerPosFromLineupIndex(int index) {
        // Slots come in rows of five: 0 to 4 give LWF, ST, ST, ST, RWF, then 5 to 9 give LWM, CAM,
        // RWM, 10 to 14 give LM, CM, RM, 15 to 19 give LWB, CDM, RWB, and 20 to 24 give LB, CB,
        // RB. 25 to 30 map to GK, 31 and 32 to CB, and 33 and 34 to CM. A negative index passes
        // the index < 4 test and gives ST; 35 or more matches no branch and keeps 0, also ST.
        int playerPos = 0;

        if (index == 0) playerPos = 1;
        else {
            if (index < 4) playerPos = 0;
            else {
                if (index == 4)
                    playerPos = 2;
                else if (index == 5)
                    playerPos = 4;
                else if (index < 9)
                    playerPos = 3;
                else if (index == 9)
                    playerPos = 5;
                else if (index == 10)
                    playerPos = 7;
                else if (index < 14)
                    playerPos = 6;
                else if (index == 14)
                    playerPos = 8;
                else if (index == 15)
                    playerPos = 10;
                else if (index < 19)
                    playerPos = 9;
                else if (index == 19)
                    playerPos = 11;
                else if (index == 20)
                    playerPos = 13;
                else if (index < 24)
                    playerPos = 12;
                else if (index == 24)
                    playerPos = 14;
                else if (index < 30)
                    playerPos = 15;
                else if (index == 30)
                    playerPos = 15;
                else if (index < 33)
                    playerPos = 12;
                else if (index < 35)
                    playerPos = 6;
            }
        }

        return playerPos;
    }

    public static int getMainPosColor(int mainPosition) {
        // Checked in the order FW, MF, DF; any position that none of these accepts gets GK_COLOR.
        int color = Define.isFW(mainPosition) ?
                    Define.FW_COLOR : Define.isMF(mainPosition) ?
                    Define.MF_COLOR : Define.isDF(mainPosition) ?
                    Define.DF_COLOR : Define.GK_COLOR;
        return color;
    }

    public static int playerPositionFromString(String pos) {
        // Exact, case-sensitive match against POSITION_STR_ARRAY, so "CDM" returns 9 and "cdm"
        // returns -1.
        for (int i = 0; i < POSITION_STR_ARRAY.length; i++) {
            if (pos.equals(Player.POSITION_STR_ARRAY[i]))
                return i;
        }
        return -1;
    }

    /**
     * Plain-text counterpart of localizedMainStringResFromPos, with the same grouping.
     */
    public static String mainStringFromPos(int pos){
        String posStr = "";

        switch (pos) {
            case 0:
                posStr = "CF";
                break;
            case 1:
            case 2:
                posStr = "WF";
                break;
            case 3:
                posStr = "AM";
                break;
            case 4:
            case 7:
                posStr = "LM";
                break;
            case 5:
            case 8:
                posStr = "RM";
                break;
            case 9:
                posStr = "DM";
                break;
            case 10:
            case 13:
                posStr = "LB";
                break;
            case 11:
            case 14:
                posStr = "RB";
                break;
            default: // including CM, GK, CB
                // Unlike the resource version, an index of 16 or more yields the empty string
                // instead of throwing.
                if(pos < Player.POSITION_STR_ARRAY.length)
                    posStr = Player.POSITION_STR_ARRAY[pos];
                break;
        }
        return posStr;
    }

    public int getExpireKind() {
        return getExpireKind(leftContract, mainPosition, age);
    }

    /**
     * Checks run in priority order: a contract below 1 returns 2 even for a player at retirement
     * age, retirement age returns 3, exactly 1 returns 0, and anything longer returns 1. For
     * example, leftContract 3 for a 39-year-old GK gives 3, and leftContract 1 at age 30 gives 0.
     */
    public static int getExpireKind(int leftContract, int mainPosition, int age) {
        if (leftContract < 1)
            return 2;
        else if (isRetire(mainPosition, age))
            return 3;
        else if (leftContract == 1)
            return 0;

        return 1;
    }

    public static boolean isRetire(int positionKind, int age) {
        // Goalkeepers reach the limit at 39 and every other position at 37, so a 38-year-old GK is
        // not retiring but a 38-year-old outfield player is.
        return Define.isGK(positionKind) ? age >= 39 : age >= 37;
    }

    // GK (15) is sent as 0, every other position shifted up by one
    public static int serverValueFromPosition(int position) {
        int value;
        // For example, ST 0 becomes 1 and RB 14 becomes 15, so the server range is also 0 to 15.
        if (position == 15) value = 0;
        else value = position + 1;
        return value;
    }

    /**************************************************************
     * Parcelable Settings
     **************************************************************/

    public Player(Parcel src) {
        // Reads in exactly writeToParcel's order; playerOrigino sits after leftContract in the
        // stream, not next to playerMasterno, and reordering either side shifts every later field.
        playerno = src.readInt();
        playerMasterno = src.readInt();
        currLevel = src.readInt();
        playerName = src.readString();
        playerPic = src.readString();
        backNumber = src.readInt();
        condition = src.readInt();
        spirit = src.readInt();
        health = src.readInt();
        cost = src.readInt();
        mainPosition = src.readInt();
        rate = src.readDouble();
        yellowCard = src.readInt();
        redCard = src.readInt();
        injury = src.readInt();
        lineupAKind = src.readInt();
        lineupBKind = src.readInt();
        overAllCost = src.readInt();
        teamColor = src.readInt();
        index = src.readInt();
        country = src.readString();
        footType = src.readInt();
        age = src.readInt();
        skillUpgradeCount = src.readInt();
        loanType = src.readInt();
        leftContract = src.readInt();
        playerOrigino = src.readInt();
        // duplicateYN uses 1 for true here, the opposite of the PackageInfo encoding.
        duplicateYN = src.readInt() != 0;
        enhanceCount = src.readInt();
        // Replaces the default PlayerValue, and readParcelable returns null if null was written;
        // PlayerValue's class loader is needed to locate its CREATOR.
        playerValue = src.readParcelable(PlayerValue.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(playerno);
        dest.writeInt(playerMasterno);
        dest.writeInt(currLevel);
        dest.writeString(playerName);
        dest.writeString(playerPic);
        dest.writeInt(backNumber);
        dest.writeInt(condition);
        dest.writeInt(spirit);
        dest.writeInt(health);
        dest.writeInt(cost);
        dest.writeInt(mainPosition);
        dest.writeDouble(rate);
        dest.writeInt(yellowCard);
        dest.writeInt(redCard);
        dest.writeInt(injury);
        dest.writeInt(lineupAKind);
        dest.writeInt(lineupBKind);
        dest.writeInt(overAllCost);
        dest.writeInt(teamColor);
        dest.writeInt(index);
        dest.writeString(country);
        dest.writeInt(footType);
        dest.writeInt(age);
        dest.writeInt(skillUpgradeCount);
        dest.writeInt(loanType);
        dest.writeInt(leftContract);
        dest.writeInt(playerOrigino);
        // 1 stands for true, matching the != 0 test in the Parcel constructor.
        dest.writeInt(duplicateYN ? 1 : 0);
        dest.writeInt(enhanceCount);
        // Must stay last, matching the readParcelable call that ends the Parcel constructor.
        dest.writeParcelable(playerValue, flags);
    }

    /**
     * Android looks up this static field by name to rebuild Player objects and arrays from a
     * Parcel.
     */
    public static final Creator<Player> CREATOR = new Creator<Player>() {
        @Override
        public Player createFromParcel(Parcel source) {
            return new Player(source);
        }

        @Override
        public Player[] newArray(int size) {
            return new Player[size];
        }
    };
}
