/*
 * Maps a staff type code to a localized role name from string resources. Several codes share a
 * name: 6, 51 and 52 give the scouter name, and 7 and 11 give the agent name. Unknown codes get an
 * unlocalized label, e.g. 9 gives "staffType: 9".
 */
package com.cytanor.model;

import android.content.res.Resources;

import com.cytanor.R;

public class ClubStaff {
	public static String getStringFromType(Resources res, int staffType) {
		String			retStr;
		
		// Branches are exact matches, so their order never affects the result.
		if (staffType == 0)
			retStr = res.getString(R.string.str_HEAD_COACH);
		else if (staffType == 3)
			retStr = res.getString(R.string.str_DF_COACH);
		else if (staffType == 2)
			retStr = res.getString(R.string.str_MF_COACH);
		else if (staffType == 1)
			retStr = res.getString(R.string.str_FW_COACH);
		else if (staffType == 4)
			retStr = res.getString(R.string.str_GK_COACH);
		else if (staffType == 6 || staffType == 52 || staffType == 51)
			retStr = res.getString(R.string.str_SCOUTER);
		else if (staffType == 7 || staffType == 11)
			retStr = res.getString(R.string.str_AGENT);
		else if (staffType == 5)
			retStr = res.getString(R.string.str_TEAM_DOCTOR);
		else if (staffType == 8)
			retStr = res.getString(R.string.str_SECRETARY);
		else
			retStr = "staffType" + ": " + Integer.toString(staffType);
		
		return retStr;
	}
}
