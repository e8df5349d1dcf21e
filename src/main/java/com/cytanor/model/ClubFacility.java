/*
 * Maps facility ids 100 to 105 to their localized names from string resources. Any other id falls
 * back to an unlocalized label, e.g. 999 gives "staffType: 999".
 */
package com.cytanor.model;

import android.content.res.Resources;

import com.cytanor.R;

public class ClubFacility {
	public static String getStringFromType(Resources res, int facilityID) {
		String			retStr;
		
		// Each branch is an exact match, so testing 103 before 102 does not change any result.
		if (facilityID == 100)
			retStr = res.getString(R.string.str_Arena);
		else if (facilityID == 101)
			retStr = res.getString(R.string.str_TRAINING_CENTER);
		else if (facilityID == 103)
			retStr = res.getString(R.string.str_MEDICAL_CENTER);
		else if (facilityID == 102)
			retStr = res.getString(R.string.str_CLUB_OFFICE);
		else if (facilityID == 104)
			retStr = res.getString(R.string.str_LABORATORY);
		else if (facilityID == 105)
			retStr = res.getString(R.string.str_Youth_Academy);
		else
			retStr = "staffType" + ": " + Integer.toString(facilityID);
		
		return retStr;
	}
}
