/*
 * Binds a JSONArray of tournament match records to list rows, one row per tie, with each club's
 * emblem, name, scores and result. In super cup or final mode each array element is one
 * single-match row; otherwise elements are paired, so element 2p is the first leg and 2p+1 the
 * second leg of row p. getView inflates or reuses a row, fills emblems, names and name colours
 * from the first record, then setScoreResult writes the scores and decides which side is marked as
 * winner and why. Tapping a club block finds the row through the list position and passes the
 * other club's user number to ClubClickListener. getCount stays 0 until setTournamentArray
 * supplies an array.
 */
package com.cytanor.adapter.array_list_view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityImage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TournamentListViewAdapter extends BaseAdapter {

    /**
     * Text sizes in dip: the smaller size is for the grey H/A placeholders of unplayed legs, the
     * larger for real scores.
     */
    private static final int NO_SCORE_FONTSIZE = 15;
    private static final int SCORE_FONTSIZE = 18;
    private static final int NO_SCORE_COLOR = Color.rgb(204, 204, 204);
    private static final int SCORE_COLOR = Color.rgb(52, 52, 52);


    /**
     * How a decided tie was won: on aggregate, on away goals, or on penalties; only the last two
     * put a marker next to the winner.
     */
    public enum WinReason {
        Win_AllScore,
        Win_AwayScore,
        Win_Penalty,
    }

    private Context mContext = null;
    private JSONArray tournamentArray = null;
    /**
     * Either flag switches the adapter to one array element per row; isFinal also keeps the result
     * image from switching to a home or away win picture.
     */
    boolean isSuperCup;
    boolean isFinal;
    private ClubClickListener clubClickListener = null;


    /**
     * The fragment's activity is the context used for inflating rows and drawing emblems; the
     * array starts null, so the list is empty until data is set.
     */
    public TournamentListViewAdapter(Fragment fragment, ClubClickListener clubClickListener) {

        mContext = fragment.getActivity();
        this.clubClickListener = clubClickListener;

        tournamentArray = null;
    }


    /**
     * Stores the data and the mode flags only; nothing here calls notifyDataSetChanged, so the
     * caller has to refresh the list itself.
     */
    public void setTournamentArray(JSONArray array, boolean isSuperCup, boolean isFinal) {
        tournamentArray = array;
        this.isSuperCup = isSuperCup;
        this.isFinal = isFinal;
    }


    @Override
    public int getCount() {
        if (tournamentArray == null) {
            return 0;
        }

        // In paired mode an odd length drops the last element: 7 elements give 3 rows, and element
        // 6 is never shown.
        if (isSuperCup || isFinal) {
            return  tournamentArray.length();
        }

        return (tournamentArray.length() / 2);
    }


    @Override
    public Object getItem(int position) {
        // Returns the array element at the given index, or null when JSONArray.get throws
        // JSONException for that index.
        Object returnValue = null;

        try {
            returnValue = tournamentArray.get(position);
        } catch (JSONException e) {
            // empty
        }

        return returnValue;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;

        // A new row is inflated, its views are cached in a ViewHolder stored as the tag, and the
        // click listeners are attached only once; they hold no position and look it up at click
        // time, so they stay correct when the row is recycled.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.custom_list_item_supertournament, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.resultImageView = (ImageView)view.findViewById(R.id.resultImageView);

            viewHolder.home1stView = (RelativeLayout)view.findViewById(R.id.home1stView);
            viewHolder.home1stImageView = (ImageView)view.findViewById(R.id.home1stImageView);
            viewHolder.home1stNameText = (TextView)view.findViewById(R.id.home1stNameText);
            viewHolder.home1stScoreText = (TextView)view.findViewById(R.id.home1stScoreText);
            viewHolder.home2ndScoreText = (TextView)view.findViewById(R.id.home2ndScoreText);
            viewHolder.homeWinnerSelectView = view.findViewById(R.id.homeWinnerSelectView);
            viewHolder.homeWinnerText = (TextView)view.findViewById(R.id.homeWinnerText);

            viewHolder.away1stView = (RelativeLayout)view.findViewById(R.id.away1stView);
            viewHolder.away1stImageView = (ImageView)view.findViewById(R.id.away1stImageView);
            viewHolder.away1stNameText = (TextView)view.findViewById(R.id.away1stNameText);
            viewHolder.away1stScoreText = (TextView)view.findViewById(R.id.away1stScoreText);
            viewHolder.away2ndScoreText = (TextView)view.findViewById(R.id.away2ndScoreText);
            viewHolder.awayWinnerSelectView = view.findViewById(R.id.awayWinnerSelectView);
            viewHolder.awayWinnerText = (TextView)view.findViewById(R.id.awayWinnerText);

            viewHolder.home1stView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pressedHomeAwayView(v, true);
                }
            });

            viewHolder.away1stView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pressedHomeAwayView(v, false);
                }
            });

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder)view.getTag();

            // 레이아웃 재사용하면서 이미지와 텍스트를 그대로 사용하지 않도록.
            viewHolder.home1stImageView.setImageDrawable(null);
            viewHolder.away1stImageView.setImageDrawable(null);
        }


        // If any key is missing, the JSONException ends binding for this row, and views not yet
        // set keep whatever they showed before, including values from a reused row.
        try {
            JSONObject infoData;
            JSONObject secondInfoData;

            // Row to element mapping: in paired mode row 2 reads elements 4 and 5. Only the first
            // record supplies emblems, names and user numbers.
            if (isSuperCup || isFinal) {
                infoData = (JSONObject)tournamentArray.get(position);
                secondInfoData = null;
            } else {
                infoData = (JSONObject)tournamentArray.get(position * 2);
                secondInfoData = (JSONObject)tournamentArray.get(position * 2 + 1);
            }

            // Emblem
            int emblem1;
            int emblem2;
            int emblem3;
            int emblem1Color;
            int emblem2Color;
            int emblem3Color;

            // Each emblem is built from three part codes and three colours; the away emblem reads
            // the same six keys with the away prefix.
            emblem1 = infoData.getInt("homeEmblem1");
            emblem2 = infoData.getInt("homeEmblem2");
            emblem3 = infoData.getInt("homeEmblem3");

            emblem1Color = infoData.getInt("homeEmblem1Color");
            emblem2Color = infoData.getInt("homeEmblem2Color");
            emblem3Color = infoData.getInt("homeEmblem3Color");

            Drawable emblem = UtilityImage.GetEmblemImage(mContext, emblem1,emblem2, emblem3, emblem1Color, emblem2Color, emblem3Color);
            viewHolder.home1stImageView.setImageDrawable(emblem);


            emblem1 = infoData.getInt("awayEmblem1");
            emblem2 = infoData.getInt("awayEmblem2");
            emblem3 = infoData.getInt("awayEmblem3");

            emblem1Color = infoData.getInt("awayEmblem1Color");
            emblem2Color = infoData.getInt("awayEmblem2Color");
            emblem3Color = infoData.getInt("awayEmblem3Color");

            emblem = UtilityImage.GetEmblemImage(mContext, emblem1,emblem2, emblem3, emblem1Color, emblem2Color, emblem3Color);
            viewHolder.away1stImageView.setImageDrawable(emblem);

            // 클럽명.
            viewHolder.home1stNameText.setText(infoData.getString("homeClubName"));
            viewHolder.away1stNameText.setText(infoData.getString("awayClubName"));

            // Only the club whose user number matches the current user gets the own-club colour;
            // if neither matches, both names use the other-club colour.
            final int myUserno = GlobalApplication.getMyUserno();
            if (infoData.getInt("homeUserno") == myUserno) {
                viewHolder.home1stNameText.setTextColor(GlobalApplication.MY_CLUB_TEXT_COLOR);
                viewHolder.away1stNameText.setTextColor(GlobalApplication.OTHER_CLUB_TEXT_COLOR);
            } else if (infoData.getInt("awayUserno") == myUserno) {
                viewHolder.home1stNameText.setTextColor(GlobalApplication.OTHER_CLUB_TEXT_COLOR);
                viewHolder.away1stNameText.setTextColor(GlobalApplication.MY_CLUB_TEXT_COLOR);
            } else {
                viewHolder.home1stNameText.setTextColor(GlobalApplication.OTHER_CLUB_TEXT_COLOR);
                viewHolder.away1stNameText.setTextColor(GlobalApplication.OTHER_CLUB_TEXT_COLOR);
            }

            // The isFinal field is passed as an argument, and inside setScoreResult that parameter
            // shadows the field.
            setScoreResult(viewHolder, infoData, secondInfoData, isFinal);

        } catch (JSONException e) {
            // empty
        }

        return view;
    }


    /**
     * Handles a tap on a club block: it turns the tapped view into a list position, reads that
     * row's first record and picks the home or away user number.
     */
    private void pressedHomeAwayView(View v, boolean isHome) {
        final int position = UtilityAndroid.findListViewPosition(v);
        JSONObject infoData = null;
        int userno;

        try {
            if (isSuperCup || isFinal) {
                infoData = (JSONObject)tournamentArray.get(position);
            } else {
                infoData = (JSONObject)tournamentArray.get(position * 2);
            }

            if (isHome) {
                userno = infoData.getInt("homeUserno");
            } else {
                userno = infoData.getInt("awayUserno");
            }

            // Tapping your own club does nothing, and with no listener set nothing happens either;
            // otherwise effect 1 plays and the listener receives the other club's user number.
            if (userno != GlobalApplication.getMyUserno()) {
                if (clubClickListener != null) {
                    // 효과음.
                    GlobalApplication.playEffect(1);

                    // 다른 클럽 방문.
                    clubClickListener.onClickOtherClub(userno);
                }
            }
        } catch (JSONException e) {
            // Empty
        }
    }


    /**
     * Score encoding: -1 means the leg is not played yet and shows H/A placeholders, and -2 is set
     * here for single-match rows so that no second-leg branch runs. raiseData is the record that
     * decides the tie: infoData for a played single match, secondInfoData once the second leg is
     * played, otherwise null and no winner is shown.
     */
    private void setScoreResult(ViewHolder viewHolder, JSONObject infoData, JSONObject secondInfoData, boolean isFinal) {
        int[] homeScores = new int[2];
        int[] awayScores = new int[2];
        JSONObject raiseData = null;
        int homeTotal = 0;
        int awayTotal = 0;
        boolean isHomeWin;
        WinReason winReason;      // 0: 합계, 1: 원정 다득점, 2:승부차기


        // Cleared first so a recycled row never keeps the previous row's AG/PK marker.
        viewHolder.homeWinnerText.setText("");
        viewHolder.awayWinnerText.setText("");

        try {
            homeScores[0] = infoData.getInt("homeGoal");
            awayScores[0] = infoData.getInt("awayGoal");

            TextView homeScoreTextView;
            TextView awayScoreTextView;

            // Two legs: the first-leg score goes in the 1st text views and the second leg in the
            // 2nd ones. Single match: the 1st views are hidden and the only score is written into
            // the 2nd views.
            if (secondInfoData != null) {
                homeScores[1] = secondInfoData.getInt("homeGoal");
                awayScores[1] = secondInfoData.getInt("awayGoal");

                viewHolder.home1stScoreText.setVisibility(View.VISIBLE);
                viewHolder.away1stScoreText.setVisibility(View.VISIBLE);

                homeScoreTextView = viewHolder.home1stScoreText;
                awayScoreTextView = viewHolder.away1stScoreText;
            } else {
                // -2 is below -1 and below 0, so both second-leg branches are skipped.
                homeScores[1] = -2;
                awayScores[1] = -2;
                viewHolder.home1stScoreText.setVisibility(View.INVISIBLE);
                viewHolder.away1stScoreText.setVisibility(View.INVISIBLE);

                homeScoreTextView = viewHolder.home2ndScoreText;
                awayScoreTextView = viewHolder.away2ndScoreText;
            }

            // 1차전.
            if (homeScores[0] == -1) {
                // No Match.
                homeScoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, NO_SCORE_FONTSIZE);
                homeScoreTextView.setTextColor(NO_SCORE_COLOR);
                awayScoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, NO_SCORE_FONTSIZE);
                awayScoreTextView.setTextColor(NO_SCORE_COLOR);

                // Placeholder letters mark an unplayed first leg, in home-then-away order.
                homeScoreTextView.setText("H");
                awayScoreTextView.setText("A");
            } else {
                // 스코어가 있음.

                if (secondInfoData == null) {
                    // A played single match decides the tie at once; a played first leg of two
                    // does not.
                    raiseData = infoData;
                }

                homeScoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SCORE_FONTSIZE);
                homeScoreTextView.setTextColor(SCORE_COLOR);
                awayScoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SCORE_FONTSIZE);
                awayScoreTextView.setTextColor(SCORE_COLOR);

                homeScoreTextView.setText("" + homeScores[0]);
                awayScoreTextView.setText("" + awayScores[0]);

                // On their own these totals only decide anything for a single match; a played
                // second leg overwrites them with the aggregate.
                homeTotal = homeScores[0];
                awayTotal = awayScores[0];
            }


            // 2차전.
            if (homeScores[1] == -1) {
                // No Match.
                viewHolder.home2ndScoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, NO_SCORE_FONTSIZE);
                viewHolder.home2ndScoreText.setTextColor(NO_SCORE_COLOR);
                viewHolder.away2ndScoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, NO_SCORE_FONTSIZE);
                viewHolder.away2ndScoreText.setTextColor(NO_SCORE_COLOR);

                // The letters are swapped because the clubs change venue for the second leg.
                viewHolder.home2ndScoreText.setText("A");
                viewHolder.away2ndScoreText.setText("H");
            } else if (homeScores[1] > -1) {
                // 스코어가 있음.

                viewHolder.home2ndScoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SCORE_FONTSIZE);
                viewHolder.home2ndScoreText.setTextColor(SCORE_COLOR);
                viewHolder.away2ndScoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SCORE_FONTSIZE);
                viewHolder.away2ndScoreText.setTextColor(SCORE_COLOR);

                // The second-leg record is written from the other venue's side: its homeGoal
                // belongs to this row's away club. So the row's home column shows awayScores[1]
                // and the away column shows homeScores[1].
                viewHolder.home2ndScoreText.setText("" + awayScores[1]);
                viewHolder.away2ndScoreText.setText("" + homeScores[1]);

                raiseData = secondInfoData;

                // Example: first leg 2-1 and a second-leg record of homeGoal 1, awayGoal 1 give
                // homeTotal 2+1=3 and awayTotal 1+1=2, so the row's home club wins on aggregate.
                homeTotal = homeScores[0] + awayScores[1];     // 홈 + 원정(2차)
                awayTotal = awayScores[0] + homeScores[1];
            }

            // No deciding record yet: both clubs stay at full opacity, neither is marked, and the
            // first-leg image is shown.
            if (raiseData == null) {
                viewHolder.home1stView.setAlpha(1.0f);
                viewHolder.away1stView.setAlpha(1.0f);

                viewHolder.homeWinnerSelectView.setVisibility(View.INVISIBLE);
                viewHolder.awayWinnerSelectView.setVisibility(View.INVISIBLE);

                viewHolder.resultImageView.setImageResource(R.drawable.td_1st_leg);
            } else {
                if (homeTotal > awayTotal) {
                    isHomeWin = true;
                    winReason = WinReason.Win_AllScore;
                } else if (homeTotal < awayTotal) {
                    isHomeWin = false;
                    winReason = WinReason.Win_AllScore;
                } else {
                    // 무승부.

                    int homeUserno;
                    if (secondInfoData == null) {
                        homeUserno = raiseData.getInt("homeUserno");
                    } else {
                        homeUserno = raiseData.getInt("awayUserno");
                    }

                    if (secondInfoData == null) {
                        winReason = WinReason.Win_Penalty;

                        if (raiseData.getInt("raiseUserno") == homeUserno) {
                            isHomeWin = true;
                        } else {
                            isHomeWin = false;
                        }
                    } else {
                        if (raiseData.getInt("raiseUserno") == homeUserno) {
                            isHomeWin = true;

                            // raiseUserno alone chooses the winner; away goals only choose the
                            // label. The row's home club scored awayScores[1] away and the away
                            // club scored awayScores[0]. Example: first leg 0-1 and a second-leg
                            // record of 2-3 give totals of 3-3, and since 3 > 1 the home winner is
                            // shown with AG.
                            if (awayScores[1] > awayScores[0]) {            // 2차전 원정 > 1차전 원정
                                winReason = WinReason.Win_AwayScore;
                            } else {
                                winReason = WinReason.Win_Penalty;
                            }
                        } else {
                            isHomeWin = false;

                            if (awayScores[0] > awayScores[1]) {
                                winReason = WinReason.Win_AwayScore;
                            } else {
                                winReason = WinReason.Win_Penalty;
                            }
                        }
                    }
                }


                TextView winReasonTextView;
                // The loser is faded to half opacity and only the winner's selection view and
                // reason text are made visible.
                if (isHomeWin) {
                    viewHolder.homeWinnerSelectView.setVisibility(View.VISIBLE);
                    viewHolder.awayWinnerSelectView.setVisibility(View.INVISIBLE);
                    viewHolder.home1stView.setAlpha(1.0f);
                    viewHolder.away1stView.setAlpha(0.5f);

                    if (isFinal == false) {
                        viewHolder.resultImageView.setImageResource(R.drawable.td_hwin);
                    }

                    winReasonTextView = viewHolder.homeWinnerText;
                    viewHolder.homeWinnerText.setVisibility(View.VISIBLE);
                    viewHolder.awayWinnerText.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.homeWinnerSelectView.setVisibility(View.INVISIBLE);
                    viewHolder.awayWinnerSelectView.setVisibility(View.VISIBLE);
                    viewHolder.home1stView.setAlpha(0.5f);
                    viewHolder.away1stView.setAlpha(1.0f);

                    if (isFinal == false) {
                        viewHolder.resultImageView.setImageResource(R.drawable.td_awin);
                    }

                    winReasonTextView = viewHolder.awayWinnerText;
                    viewHolder.homeWinnerText.setVisibility(View.INVISIBLE);
                    viewHolder.awayWinnerText.setVisibility(View.VISIBLE);
                }

                // An aggregate win shows no marker, so both reason texts are hidden.
                if (winReason == WinReason.Win_AllScore) {
                    viewHolder.homeWinnerText.setVisibility(View.INVISIBLE);
                    viewHolder.awayWinnerText.setVisibility(View.INVISIBLE);
                } else {
                    String reason;

                    if (winReason == WinReason.Win_AwayScore) {
                        reason = "∗ AG";
                    } else if (winReason == WinReason.Win_Penalty) {
                        reason = "∗ PK";
                    } else {
                        // error
                        return;
                    }

                    // Only the first character, the asterisk, is made bold and 1.5 times larger;
                    // the AG or PK letters keep the normal style.
                    SpannableStringBuilder sp = new SpannableStringBuilder(reason);
                    sp.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new RelativeSizeSpan(1.5f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    winReasonTextView.setText(sp);
                }
            }
        } catch (JSONException e) {
            // Empty
        }
    }


    /**
     * Caches the views of one inflated row so that a recycled row can be bound again without
     * repeated findViewById lookups.
     */
    private class ViewHolder {
        private ImageView resultImageView;

        private RelativeLayout home1stView;
        private ImageView home1stImageView;
        private TextView home1stNameText;
        private TextView home1stScoreText;
        private TextView home2ndScoreText;
        private View homeWinnerSelectView;
        private TextView homeWinnerText;

        private RelativeLayout away1stView;
        private ImageView away1stImageView;
        private TextView away1stNameText;
        private TextView away1stScoreText;
        private TextView away2ndScoreText;
        private View awayWinnerSelectView;
        private TextView awayWinnerText;
    }


    /**
     * Receives the user number of a club other than the current user's after its block in a row is
     * tapped.
     */
    public interface ClubClickListener {
        public void onClickOtherClub(int userno);
    }
}
