/*
 * Lists ranked-match standings for FragmentInstantMatchRank or, with the hall-of-fame flag set, a
 * list of past seasons. getView inflates a row once, caches its views in a ViewHolder stored as
 * the row's tag, and fills the reused row from the SERVER_DATA at that position. Standing rows
 * show rank, points, a percentile against totalUserCount and an emblem, and tapping another club's
 * emblem asks the fragment for that club's popup. Season rows instead show a year-season label
 * that opens a DialogFragmentHallOfFame. The setters do not notify the ListView, so callers
 * refresh it after changing rows, count or flag.
 */
package com.cytanor.adapter.array_list_view;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityImage;
import com.cytanor.common.UtilityString;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.p_05_instant_match.FragmentInstantMatchRank;
import com.cytanor.popup.DialogFragmentHallOfFame;

import java.util.ArrayList;

public class RankedMatchListViewAdapter extends BaseAdapter {

    /**
     * Provides the activity used for inflation and dialogs, and receives requests to show another
     * club's popup.
     */
    private FragmentInstantMatchRank rankFragment = null;
    private ArrayList<SERVER_DATA> arrayList;

    private int layoutResource;

    public RankedMatchListViewAdapter(FragmentInstantMatchRank fragment, int layoutResource) {
        this.rankFragment = fragment;
        this.layoutResource = layoutResource;
        arrayList = new ArrayList<>();
    }

    /**
     * Replaces the rows with a copy of the given list; neither this nor addRowData notifies the
     * ListView.
     */
    public void setArrayList(ArrayList<SERVER_DATA> arrayList) {
        this.arrayList.clear();
        this.arrayList.addAll(arrayList);
    }

    public void addRowData(SERVER_DATA data) { arrayList.add(data); }

    /**
     * Number of ranked players, used as the percentile denominator; at 0 the percentile shows "-".
     */
    private int totalUserCount = 0;

    public void setTotalUserCount(int totalUserCount) {
        this.totalUserCount = totalUserCount;
    }

    /**
     * When true, every row is a season entry instead of a standing.
     */
    private boolean isHOF = false;
    public void setHOF(boolean HOF) {
        isHOF = HOF;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null, and getView then leaves that row unfilled.
        if (position < 0 || position >= arrayList.size())
            return null;

        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id does not follow its row when the list changes.
        return position;
    }

    /**
     * Ranks 1 to 3 count as top ranks and get larger bold rank text plus bold points and percent.
     */
    private static final int TOP_RANK_END = 3;
    @Override
    public View getView(final int position, View itemView, ViewGroup parent)
    {
        final ViewHolder viewHolder;
        final FragmentActivity activity = rankFragment.getActivity();

        // Only a fresh row is inflated and wired; a recycled row brings its ViewHolder back
        // through its tag.
        if (itemView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(activity);
            itemView = inflater.inflate(layoutResource, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.rankingView = (RelativeLayout) itemView.findViewById(R.id.rankingView);
            viewHolder.seasonTextView = (TextView) itemView.findViewById(R.id.seasonText);
            viewHolder.rankTextView = (TextView) itemView.findViewById(R.id.rankText);
            viewHolder.pointsTextView = (TextView) itemView.findViewById(R.id.pointsText);
            viewHolder.percentTextView = (TextView) itemView.findViewById(R.id.percentText);
            viewHolder.emblemImageView = (ImageView) itemView.findViewById(R.id.emblemImageView);
            viewHolder.emblemRelative = (RelativeLayout) itemView.findViewById(R.id.emblemRelative);

            // The listener is set once per inflated row, and that row later shows other positions.
            // So it looks up the position from the clicked view at click time instead of capturing
            // position.
            viewHolder.emblemRelative.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    int index = UtilityAndroid.findListViewPosition(v);

                    int otherClubNo = ((SERVER_DATA) getItem(index)).getInt("userno");
                    int myClubNo = GlobalApplication.getMyUserno();

                    // Tapping the player's own emblem does nothing.
                    if (otherClubNo != myClubNo) {
                        GlobalApplication.playEffect(1);
                        rankFragment.showOtherClubPopup(otherClubNo);
                    }
                }
            });

            itemView.setTag(viewHolder);
        }
        else
            viewHolder = (ViewHolder) itemView.getTag();

        SERVER_DATA serverData = (SERVER_DATA) getItem(position);

        if (serverData != null)
        {
            // Each branch sets the visibility of both the season label and the ranking view, since
            // a recycled row may come from the other mode.
            if (isHOF)
            {
                viewHolder.seasonTextView.setVisibility(View.VISIBLE);
                viewHolder.rankingView.setVisibility(View.INVISIBLE);

                itemView.setBackgroundColor(Color.WHITE);

                final int year = serverData.getInt("year");
                final int season = serverData.getInt("season");
                // For season 2 the label is the year followed by " - 2S".
                String seasonText = year + " - " + season + "S";

                viewHolder.seasonTextView.setText(seasonText);
                // year and season are final, so the listener keeps this row's values; the listener
                // is replaced on every bind.
                viewHolder.seasonTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalApplication.playEffect(1);

                        // Removes any existing "dialog" fragment in the same transaction so only
                        // one popup is shown. The back-stack entry lets Back undo it.
                        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
                        if (prev != null)
                            ft.remove(prev);

                        ft.addToBackStack(null);

                        DialogFragmentHallOfFame newFragment = DialogFragmentHallOfFame.newInstance(year, season);
                        newFragment.setRankFragment(rankFragment);
                        newFragment.show(ft, "dialog");
                    }
                });
            }
            else
            {
                viewHolder.seasonTextView.setVisibility(View.INVISIBLE);
                viewHolder.rankingView.setVisibility(View.VISIBLE);

                int rank = serverData.getInt("pvpRanking");
                boolean isMyClub = false;

                // The own club gets the grey background before any rank check. Otherwise a rank of
                // at most TOP_RANK_END gets white and the rest light grey, which also puts
                // unranked rank 0 on white.
                if (serverData.getInt("userno") == GlobalApplication.getMyUserno())
                {
                    itemView.setBackgroundColor(Color.rgb(172,172,172));
                    isMyClub = true;
                }
                else if (rank <= TOP_RANK_END)
                    itemView.setBackgroundColor(Color.WHITE);
                else
                    itemView.setBackgroundColor(Color.rgb(238,238,238));

                // Every style set in one branch is reset in the other, because recycled rows keep
                // their old text size and typefaces.
                if (rank == 0 || rank > TOP_RANK_END)
                {
                    viewHolder.rankTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    viewHolder.rankTextView.setTypeface(null, Typeface.NORMAL);
                    viewHolder.pointsTextView.setTypeface(null, Typeface.NORMAL);
                    viewHolder.percentTextView.setTypeface(null, Typeface.NORMAL);
                }
                else
                {
                    viewHolder.rankTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    viewHolder.rankTextView.setTypeface(null, Typeface.BOLD);
                    viewHolder.pointsTextView.setTypeface(null, Typeface.BOLD);
                    viewHolder.percentTextView.setTypeface(null, Typeface.BOLD);
                }

                if (rank == 0)
                    viewHolder.rankTextView.setText(R.string.str_Not_Participate);
                else
                    viewHolder.rankTextView.setText("" + rank);

                // The own club's emblem comes from the activity's gameData instead of the row,
                // which requires the host activity to be an ActivityGameScreen.
                if (isMyClub)
                {
                    ActivityGameScreen activityGameScreen = (ActivityGameScreen) activity;
                    Drawable drawableEmblem = UtilityImage.GetEmblemImage(activity.getBaseContext(),
                            activityGameScreen.gameData.emblem1, activityGameScreen.gameData.emblem2, activityGameScreen.gameData.emblem3,
                            activityGameScreen.gameData.emblem1Color, activityGameScreen.gameData.emblem2Color, activityGameScreen.gameData.emblem3Color);
                    viewHolder.emblemImageView.setImageDrawable(drawableEmblem);
                }
                else
                {
                    int emblem1 = (int) serverData.getInt("emblem1");
                    int emblem2 = (int) serverData.getInt("emblem2");
                    int emblem3 = (int) serverData.getInt("emblem3");
                    int emblem1Color = (int) serverData.getInt("emblem1Color");
                    int emblem2Color = (int) serverData.getInt("emblem2Color");
                    int emblem3Color = (int) serverData.getInt("emblem3Color");

                    Drawable drawableEmblem = UtilityImage.GetEmblemImage(activity.getBaseContext(), emblem1, emblem2, emblem3, emblem1Color, emblem2Color, emblem3Color);
                    viewHolder.emblemImageView.setImageDrawable(drawableEmblem);
                }

                int pvpPoint = serverData.getInt("pvpPoint");
                viewHolder.pointsTextView.setText(UtilityString.getNumberFormat(pvpPoint));

                // The percentile is rank over totalUserCount times 100, floored at 0.1, and rank 1
                // always shows 0.1. For example, rank 50 of 2000 gives 2.5, shown as "2.5", and
                // rank 2 of 10000 gives 0.02, raised to 0.1. Unranked rows, or a total of 0, show
                // "-".
                if (totalUserCount > 0 && rank > 0) {
                    double percentFloat;
                    if (rank == 1)
                        percentFloat = 0.1;
                    else {
                        percentFloat = 1.0 * rank / totalUserCount * 100;
                        if (percentFloat < 0.1)
                            percentFloat = 0.1;
                    }
                    viewHolder.percentTextView.setText(String.format("%.1f", percentFloat));
                }
                else
                    viewHolder.percentTextView.setText("-");
            }
        }

        return itemView;
    }

    /**
     * Caches the row's child views so getView skips findViewById on recycled rows.
     */
    private class ViewHolder {
        private RelativeLayout emblemRelative;
        private RelativeLayout rankingView;
        private ImageView emblemImageView;
        private TextView rankTextView;
        private TextView pointsTextView;
        private TextView percentTextView;

        private TextView seasonTextView;
    }
}
