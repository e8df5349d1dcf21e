/*
 * Shows the own club's profile. The query is created in onCreateView and run with the player's own
 * userno on every resume or refresh. QuerySuccess first copies all listed fields as text, then
 * rewrites the ones that need converting, and finally draws the emblem from its six parts.
 */
package com.cytanor.page.p_04_club;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityImage;
import com.cytanor.network.server_query.QueryClubGetClub;
import com.cytanor.page.base.FragmentBaseServerData;

/**
 * Club information page (401): the own club's profile from /club/getClub.
 */
public class FragmentClubInformation extends FragmentBaseServerData {

	QueryClubGetClub query;
	ImageView clubEmblem;

	/**
	 * Parallel to resIdsTextView, entry for entry; a key added here needs its view id at the same
	 * index.
	 */
	String[] keysTextView = {"clubName", "clubInitial", "coachName", "leagueLevel", "clubLevel", "clubHometown", "homeArena", "clubRanking", "trophyCount", "fan", "regdt"};
	int[] resIdsTextView = {R.id.clubName, R.id.clubInitial, R.id.coachName, R.id.leagueLevel, R.id.clubLevel, R.id.clubHometown, R.id.homeArena, R.id.clubRanking, R.id.trophyCount, R.id.fan, R.id.regdt};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_club_information, container, false);

		setTextView(view, keysTextView, resIdsTextView);
		clubEmblem = (ImageView)view.findViewById(R.id.clubEmblem);

		query = new QueryClubGetClub(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		query.Query(GlobalApplication.getMyUserno());
	}

	@Override
	public void onRefresh() {
		// Before onCreateView there is nothing to load; onResume will.
		if (query != null)
			query.Query(GlobalApplication.getMyUserno());
	}

	@Override
	public void QuerySuccess(String url) {
		// Fills every view with its raw value first. The lines below must come after it, or the
		// raw league level, ranking and timestamp would overwrite the converted text.
		setTextViewData(keysTextView, query.serverData);

		// The stored league level counts the other way: a stored 1 shows as 5.
		int leagueLevel = 6 - query.getInt("leagueLevel");
		// A stored 4 likewise is shown as 2.
		mapTextView.get("leagueLevel").setText(Integer.toString(leagueLevel));

		// A ranking of zero or below means unranked, so the number is replaced by the no-rank
		// text.
		if (query.getInt("clubRanking") <= 0)
			mapTextView.get("clubRanking").setText(R.string.str_No_Rank);

		// regdt arrives as a number and is shown as a date in the device's locale.
		mapTextView.get("regdt").setText(UtilityAndroid.getLocalDateStringByLocale(query.getLong("regdt")));

		// The emblem is composed from three part numbers and their three colours, passed in that
		// order.
		Drawable drawableEmblem = UtilityImage.GetEmblemImage(getActivity().getBaseContext(),
				query.getInt("emblem1"), query.getInt("emblem2"), query.getInt("emblem3"),
				query.getInt("emblem1Color"), query.getInt("emblem2Color"), query.getInt("emblem3Color"));
		clubEmblem.setImageDrawable(drawableEmblem);
	}
}
