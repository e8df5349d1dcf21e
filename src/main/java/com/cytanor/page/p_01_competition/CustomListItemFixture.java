/*
 * Holds one row of the competition schedule, filled from a server JSON object, plus static helpers
 * that turn group and round numbers into a localized label for the row's competition. The JSON
 * constructor copies each key into a public field, and can replace the stored score with a live
 * score when the row is the game currently being played. getDetailStringFromType picks the helper
 * for a LeagueType: the instance version reads this row's fields and the static version takes
 * every number as a parameter. Champions League and Inter League labels share one helper. The
 * order of the "game" and "round" words in two-legged labels depends on a string resource read
 * through the activity singleton.
 */
package com.cytanor.page.p_01_competition;

import android.content.Context;
import android.content.res.Resources;

import com.cytanor.ActivityGameScreen;
import com.cytanor.R;
import com.cytanor.model.LeagueType;
import com.cytanor.model.PlayerGrowth;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomListItemFixture {

    public int gameStatus;
    public String resultYN;
    public String verifyYN;
    public String endYN;
    public long startdt;
    public long enddt;
    public String leagueName;
    public int leagueno;
    public int leagueRoundno;
    public int leagueType;
    public int leagueGameno;
    public int leagueGroupno;
    public int leagueCupGroupno;
    public int leagueCupRoundno;
    public int leagueCupSubRoundno;

    public int interLeagueGroupno;
    public int interLeaguePrePartno;
    public int interLeaguePreRoundno;
    public int interLeagueRoundno;
    public int interLeagueSubRoundno;

    public int championsLeagueGroupno;
    public int championsLeaguePrePartno;
    public int championsLeaguePreRoundno;
    public int championsLeagueRoundno;
    public int championsLeagueSubRoundno;

    public int maestroCupGroupno;
    public int maestroCupRoundno;

    public int homeUserno;
    public String homeClubName;
    public int homeEmblem1;
    public int homeEmblem1Color;
    public int homeEmblem2;
    public int homeEmblem2Color;
    public int homeEmblem3;
    public int homeEmblem3Color;

    public int awayUserno;
    public String awayClubName;
    public int awayEmblem1;
    public int awayEmblem1Color;
    public int awayEmblem2;
    public int awayEmblem2Color;
    public int awayEmblem3;
    public int awayEmblem3Color;

    public int homeGoal;
    public int homePkGoal;
    public int prevHomeGoal;
    public int awayGoal;
    public int awayPkGoal;
    public int prevAwayGoal;
    public int homeUniformHomeColor;
    public int homeUniformAwayColor;
    public int homeUniformThirdColor;
    public int awayUniformHomeColor;
    public int awayUniformAwayColor;
    public int awayUniformThirdColor;

    public ArrayList<PlayerGrowth> playerGrowthArray;
    public boolean isUpdateExist;
    public boolean isFirstUnconfirmed;

    public int notiScheduleType;
    public Runnable updateRunnable;

    public int dayMenuIndex;

    public CustomListItemFixture() {

    }

    /**
     * Reads every key with the throwing getters, so each listed key must be present with a
     * compatible type; the three trailing arguments describe the game currently in progress and
     * are used only when its game number matches this row.
     */
    public CustomListItemFixture(JSONObject jsonObject, int currrentGameno, int currrentgHomeGoal, int currentAwayGoal) {
        try {
            isUpdateExist = false;
            gameStatus			= jsonObject.getInt("gameStatus");
            resultYN			= jsonObject.getString("resultYN");
            verifyYN			= jsonObject.getString("verifyYN");
            endYN				= jsonObject.getString("endYN");
            startdt				= jsonObject.getLong("startdt");
            enddt				= jsonObject.getLong("enddt");
            leagueName			= jsonObject.getString("leagueName");
            leagueno			= jsonObject.getInt("leagueno");
            leagueRoundno		= jsonObject.getInt("leagueRoundno");
            leagueType			= jsonObject.getInt("leagueType");
            leagueGameno		= jsonObject.getInt("leagueGameno");
            leagueGroupno		= jsonObject.getInt("leagueGroupno");
            leagueCupGroupno	= jsonObject.getInt("leagueCupGroupno");
            leagueCupRoundno	= jsonObject.getInt("leagueCupRoundno");
            leagueCupSubRoundno	= jsonObject.getInt("leagueCupSubRoundno");

            interLeagueGroupno		= jsonObject.getInt("interLeagueGroupno");
            interLeaguePrePartno	= jsonObject.getInt("interLeaguePrePartno");
            interLeaguePreRoundno	= jsonObject.getInt("interLeaguePreRoundno");
            interLeagueRoundno		= jsonObject.getInt("interLeagueRoundno");
            interLeagueSubRoundno	= jsonObject.getInt("interLeagueSubRoundno");

            championsLeagueGroupno	= jsonObject.getInt("championsLeagueGroupno");
            championsLeaguePrePartno	= jsonObject.getInt("championsLeaguePrePartno");
            championsLeaguePreRoundno	= jsonObject.getInt("championsLeaguePreRoundno");
            championsLeagueRoundno		= jsonObject.getInt("championsLeagueRoundno");
            championsLeagueSubRoundno	= jsonObject.getInt("championsLeagueSubRoundno");

            maestroCupGroupno	= jsonObject.getInt("maestroCupGroupno");
            maestroCupRoundno	= jsonObject.getInt("maestroCupRoundno");
            homeUserno			= jsonObject.getInt("homeUserno");
            homeClubName		= jsonObject.getString("homeClubName");
            homeEmblem1			= jsonObject.getInt("homeEmblem1");
            homeEmblem1Color    = jsonObject.getInt("homeEmblem1Color");
            homeEmblem2			= jsonObject.getInt("homeEmblem2");
            homeEmblem2Color	= jsonObject.getInt("homeEmblem2Color");
            homeEmblem3			= jsonObject.getInt("homeEmblem3");
            homeEmblem3Color	= jsonObject.getInt("homeEmblem3Color");
            awayUserno			= jsonObject.getInt("awayUserno");
            awayClubName		= jsonObject.getString("awayClubName");
            awayEmblem1			= jsonObject.getInt("awayEmblem1");
            awayEmblem1Color	= jsonObject.getInt("awayEmblem1Color");
            awayEmblem2			= jsonObject.getInt("awayEmblem2");
            awayEmblem2Color	= jsonObject.getInt("awayEmblem2Color");
            awayEmblem3			= jsonObject.getInt("awayEmblem3");
            awayEmblem3Color	= jsonObject.getInt("awayEmblem3Color");
            homeGoal			= jsonObject.getInt("homeGoal");
            homePkGoal			= jsonObject.getInt("homePkGoal");
            prevHomeGoal		= jsonObject.getInt("prevHomeGoal");
            awayGoal			= jsonObject.getInt("awayGoal");
            awayPkGoal			= jsonObject.getInt("awayPkGoal");
            prevAwayGoal		= jsonObject.getInt("prevAwayGoal");
            // Treats the matching row as a finished game whose result is not yet confirmed. For
            // example, currrentGameno 17 with a live score of 2:1 turns a stored 0:0 row for game
            // 17 into homeGoal 2, awayGoal 1, endYN "Y", resultYN "N". Penalty and previous-goal
            // fields keep their JSON values.
            if( leagueGameno == currrentGameno ) {
                homeGoal		= currrentgHomeGoal;
                awayGoal		= currentAwayGoal;
                endYN           = "Y";
                resultYN        = "N";
            }
            homeUniformHomeColor = jsonObject.getInt("homeUniformHomeColor");
            homeUniformAwayColor = jsonObject.getInt("homeUniformAwayColor");
            homeUniformThirdColor = jsonObject.getInt("homeUniformThirdColor");

            awayUniformHomeColor = jsonObject.getInt("awayUniformHomeColor");
            awayUniformAwayColor = jsonObject.getInt("awayUniformAwayColor");
            awayUniformThirdColor = jsonObject.getInt("awayUniformThirdColor");

            // These are not in the JSON; they always start empty, unconfirmed and with schedule
            // type 1 for a freshly parsed row.
            playerGrowthArray = null;
            isFirstUnconfirmed = false;
            notiScheduleType = 1;
            updateRunnable = null;

        } catch (JSONException e) {
            // A missing key or a wrong type stops parsing at that key. Fields read before it keep
            // their values, and later fields keep Java defaults (0, null, false). The object is
            // still built and returned to the caller.
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the string resource reads "YES", ignoring case. A missing resource or
     * any other text gives false, which puts the round name before the game name in two-legged
     * labels.
     */
    private static boolean isGameBeforeRound() {
        String checkStr = null;
        boolean isGameBeforeRound = false;

        try {
            // Resources come from the static activity instance, not from a Context argument, so
            // that instance must be set before any cup or two-legged label is built.
            checkStr = ActivityGameScreen.activityGameScreen.getResources().getString(R.string.str_1st_2nd_Game_before_Round_Name);
        } catch (Resources.NotFoundException e) {
            return isGameBeforeRound;
        }

        if( checkStr != null ) {
            if( checkStr.equalsIgnoreCase("YES") ) {
                isGameBeforeRound = true;
            }
        }
        return isGameBeforeRound;
    }

    /**
     * Labels rounds for the two group-plus-knockout competitions. Round 0 is the group stage,
     * rounds 1 to 3 are two-legged knockouts, and round 4 is a single final. A group number below
     * 1, or a round outside 0..4, yields an empty string.
     */
    private static String getInterChampLeagueDetailStr(Context context, int championsLeagueGroupno, int championsLeagueRoundno, int championsLeaguePreRoundno, int championsLeagueSubRoundno) {
        // Slot 0 is never looked up, because round 0 takes the group-stage branch; it only shifts
        // the knockout labels so that their index equals the round number.
        int []detailStrResIds = { 0,
                R.string.str_Round_of_16,
                R.string.str_Quarter_Final,
                R.string.str_Semi_Final,
                R.string.str_Final };
        String detailStr = "";
        if( championsLeagueGroupno >= 1 && championsLeagueRoundno >= 0 && championsLeagueRoundno < detailStrResIds.length ) {
            // The last index (4) is the final, shown without a 1st/2nd game suffix.
            if( championsLeagueRoundno == ( detailStrResIds.length - 1 ) ) {
                detailStr = context.getResources().getString(detailStrResIds[championsLeagueRoundno]);
            }
            else if( championsLeagueRoundno == 0 ) {
                // Group stage: every occurrence of the marker character in the round template
                // becomes the one-based pre-round number, prefixed by the fixed English word
                // "Group". For example, championsLeaguePreRoundno 2 fills in 3. A negative
                // pre-round leaves the label empty.
                String preRoundStr = context.getResources().getString(R.string.str_Round__N);
                if( championsLeaguePreRoundno >= 0 ) {
                    detailStr = "Group " + preRoundStr.replace("\u24A9", "" + (championsLeaguePreRoundno + 1));
                }
            }
            else {
                // Knockout rounds 1 to 3. With round 2, sub-round 1 and a flag other than "YES",
                // the result is the quarter-final label, a space, then the 2nd-game label.
                boolean isGameBeforeRound = isGameBeforeRound();
                String roundStr = context.getResources().getString(detailStrResIds[championsLeagueRoundno]);
                String gameStr;
                // Only sub-round 0 counts as the first leg; any other value, including negatives,
                // is shown as the second leg.
                if( championsLeagueSubRoundno == 0 ) {
                    gameStr = context.getResources().getString(R.string.str_1st_Game);
                }
                else {
                    gameStr = context.getResources().getString(R.string.str_2nd_Game);
                }
                if( isGameBeforeRound ) {
                    detailStr = gameStr + " " + roundStr;
                }
                else {
                    detailStr = roundStr + " " + gameStr;
                }
            }
        }
        return detailStr;
    }

    /**
     * Shows the round number one-based. For example, leagueRoundno 4 gives the round label
     * followed by " 5". A group below 1 or a negative round gives an empty string.
     */
    public static String getLeagueDetailStr(Context context, int leagueGroupno, int leagueRoundno) {
        String detailStr = "";
        if( leagueGroupno >= 1 && leagueRoundno >= 0 ) {
            detailStr = context.getResources().getString(R.string.str_Round) + " " + (leagueRoundno + 1);
        }
        return detailStr;
    }

    /**
     * Domestic cup with six stages, indexed 0 (round of 64) to 5 (final). Every stage before the
     * final is shown with a 1st or 2nd game label. A group below 1 or a round outside 0..5 gives
     * an empty string.
     */
    public static String getLeagueCupDetailStr(Context context, int leagueCupGroupno, int leagueCupRoundno, int leagueCupSubRoundno) {
        int []detailStrResIds = {
                R.string.str_Round_of_64,
                R.string.str_Round_of_32,
                R.string.str_Round_of_16,
                R.string.str_Quarter_Final,
                R.string.str_Semi_Final,
                R.string.str_Final
        };

        String detailStr = "";
        if( leagueCupGroupno >= 1 && leagueCupRoundno >= 0 && leagueCupRoundno < detailStrResIds.length ) {
            // Read before the final check, so the resource is looked up even when the label is the
            // final alone.
            boolean isGameBeforeRound = isGameBeforeRound();
            // Index 5 is the final, shown alone. For example, leagueCupRoundno 3, sub-round 0 and
            // the flag "YES" give the 1st-game label, a space, then the quarter-final label.
            if( leagueCupRoundno == ( detailStrResIds.length - 1 ) ) {
                detailStr = context.getResources().getString(detailStrResIds[leagueCupRoundno]);
            }
            else {
                String roundStr = context.getResources().getString(detailStrResIds[leagueCupRoundno]);
                String gameStr;
                if( leagueCupSubRoundno == 0 ) {
                    gameStr = context.getResources().getString(R.string.str_1st_Game);
                }
                else {
                    gameStr = context.getResources().getString(R.string.str_2nd_Game);
                }
                if( isGameBeforeRound ) {
                    detailStr = gameStr + " " + roundStr;
                }
                else {
                    detailStr = roundStr + " " + gameStr;
                }
            }
        }
        return detailStr;
    }

    /**
     * Same label rules as Inter League, because both pass straight to the shared helper.
     */
    public static String getChampionsLeagueDetailStr(Context context, int championsLeagueGroupno, int championsLeagueRoundno, int championsLeaguePreRoundno, int championsLeagueSubRoundno) {
        return getInterChampLeagueDetailStr(context, championsLeagueGroupno, championsLeagueRoundno, championsLeaguePreRoundno, championsLeagueSubRoundno);
    }

    /**
     * Delegates to the shared helper. A change to group-stage or knockout wording there affects
     * both competitions.
     */
    public static String getInterLeagueDetailStr(Context context, int interLeagueGroupno, int interLeagueRoundno, int interLeaguePreRoundno, int interLeagueSubRoundno) {
        return getInterChampLeagueDetailStr(context, interLeagueGroupno, interLeagueRoundno, interLeaguePreRoundno, interLeagueSubRoundno);
    }

    /**
     * Single-leg knockout with nine stages, indexed 0 (round of 512) to 8 (final). The round
     * number maps directly to one label with no game suffix, and out-of-range or groupless input
     * yields an empty string.
     */
    public static String getMaestroCupDetailStr(Context context, int maestroCupGroupno, int maestroCupRoundno) {
        int []detailStrResIds = { R.string.str_Round_of_512,
                R.string.str_Round_of_256,
                R.string.str_Round_of_128,
                R.string.str_Round_of_64,
                R.string.str_Round_of_32,
                R.string.str_Round_of_16,
                R.string.str_Quarter_Final,
                R.string.str_Semi_Final,
                R.string.str_Final
        };
        String detailStr = "";
        if( maestroCupGroupno >= 1 && maestroCupRoundno >= 0 && maestroCupRoundno < detailStrResIds.length ) {
            detailStr = context.getResources().getString(detailStrResIds[maestroCupRoundno]);
        }
        return detailStr;
    }

    /**
     * Picks the label for this row's own numbers. A LeagueType with no branch here, or null,
     * returns an empty string.
     */
    public String getDetailStringFromType(Context context, LeagueType enumLeagueType) {
        String detailStr = "";

        // Each branch passes only the fields of its own competition; the other competitions'
        // numbers are ignored.
        if( enumLeagueType == LeagueType.LeagueType_League ) {
            // Round N
            detailStr = getLeagueDetailStr(context, leagueGroupno, leagueRoundno);
        }
        else if( enumLeagueType == LeagueType.LeagueType_Cup ) {
            detailStr = getLeagueCupDetailStr(context, leagueCupGroupno, leagueCupRoundno, leagueCupSubRoundno);
        }
        else if( enumLeagueType == LeagueType.LeagueType_ChampsLeague ) {
            detailStr = getChampionsLeagueDetailStr(context, championsLeagueGroupno, championsLeagueRoundno, championsLeaguePreRoundno, championsLeagueSubRoundno);
        }
        else if( enumLeagueType == LeagueType.LeagueType_InterLeague ) {
            detailStr = getInterLeagueDetailStr(context, interLeagueGroupno, interLeagueRoundno, interLeaguePreRoundno, interLeagueSubRoundno);
        }
        else if( enumLeagueType == LeagueType.LeagueType_SuperCup ) {
            detailStr = getMaestroCupDetailStr(context, maestroCupGroupno, maestroCupRoundno);
        }
        return detailStr;
    }

    /**
     * Same dispatch as the instance method, but for callers that hold the numbers without a
     * fixture object. Both versions must be kept in step when a competition type is added.
     */
    public static String getDetailStringFromType(Context context,
                                                 LeagueType enumLeagueType,
                                                 int leagueGroupno,
                                                 int leagueRoundno,
                                                 int leagueCupGroupno,
                                                 int leagueCupRoundno,
                                                 int leagueCupSubRoundno,
                                                 int championsLeagueGroupno,
                                                 int championsLeagueRoundno,
                                                 int championsLeaguePreRoundno,
                                                 int championsLeagueSubRoundno,
                                                 int interLeagueGroupno,
                                                 int interLeagueRoundno,
                                                 int interLeaguePreRoundno,
                                                 int interLeagueSubRoundno,
                                                 int maestroCupGroupno,
                                                 int maestroCupRoundno) {
        String detailStr = "";

        if( enumLeagueType == LeagueType.LeagueType_League ) {
            // Round N
            detailStr = getLeagueDetailStr(context, leagueGroupno, leagueRoundno);
        }
        else if( enumLeagueType == LeagueType.LeagueType_Cup ) {
            detailStr = getLeagueCupDetailStr(context, leagueCupGroupno, leagueCupRoundno, leagueCupSubRoundno);
        }
        else if( enumLeagueType == LeagueType.LeagueType_ChampsLeague ) {
            detailStr = getChampionsLeagueDetailStr(context, championsLeagueGroupno, championsLeagueRoundno, championsLeaguePreRoundno, championsLeagueSubRoundno);
        }
        else if( enumLeagueType == LeagueType.LeagueType_InterLeague ) {
            detailStr = getInterLeagueDetailStr(context, interLeagueGroupno, interLeagueRoundno, interLeaguePreRoundno, interLeagueSubRoundno);
        }
        else if( enumLeagueType == LeagueType.LeagueType_SuperCup ) {
            detailStr = getMaestroCupDetailStr(context, maestroCupGroupno, maestroCupRoundno);
        }
        return detailStr;
    }

}
