/*
 * Shows a player's statistics table for one competition at a time, with season and career totals
 * side by side, and left/right buttons that cycle through the competitions found in the record
 * data. The constructor picks row labels and stat keys by whether the main position is goalkeeper,
 * collects the competitions whose total record exists, binds the row cells and fills them. An
 * arrow click moves currRecordIndex with wraparound, slides the new league name in over the old
 * one, and refills the table when the outgoing slide ends. isAnimating blocks further clicks until
 * then, so the index and the table stay in step.
 */
package com.cytanor.popup;

import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.define.Define;
import com.cytanor.model.Player;
import com.cytanor.network.server_query.SERVER_DATA;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayerOverViewStatisticsController {
    /**
     * Toggled between its two values by onTrainingPositionTrainListener.
     */
    private enum ViewType {
        Position_View, Position_Train
    }

    /**
     * Set true when a league-name slide starts and cleared in the outgoing animation's end
     * callback; both arrow listeners return early while it is true, so the index cannot advance
     * twice before the table is redrawn.
     */
    private boolean isAnimating = false;

    private ImageView btnLeft, btnRight;

    /**
     * The two name views alternate: the visible one shows the current league, the invisible one
     * becomes the incoming view on the next slide.
     */
    private TextView leagueNameTextView1, leagueNameTextView2;
    /**
     * Map each stat key to its season or total cell, filled in initView; because they are keyed by
     * keyArray, the final key (redCard) never gets a cell of its own.
     */
    private HashMap<String, TextView> mapSeasonTextView = new HashMap<String, TextView>();
    private HashMap<String, TextView> mapTotalTextView = new HashMap<String, TextView>();

    /**
     * These three lists run in parallel: the same index names one competition, its season key and
     * its total key, and currRecordIndex indexes all three.
     */
    private ArrayList<String> leagueNameArray = new ArrayList<String>();
    private ArrayList<String> existSeasonKeyArray = new ArrayList<String>();
    private ArrayList<String> existTotalKeyArray = new ArrayList<String>();

    /**
     * Paired by position with seasonKeyArray: totalKeyArray[i] is the career record for the
     * competition whose season record is seasonKeyArray[i].
     */
    private String[] totalKeyArray = {"totalRecord", "leagueTotalRecord", "leagueCupTotalRecord", "interLeagueTotalRecord", "championsLeagueTotalRecord", "maestroCupTotalRecord"};
    private String[] seasonKeyArray = {"seasonTotalRecord", "leagueRecord", "leagueCupRecord", "interLeagueRecord", "championsLeagueRecord", "maestroCupRecord"};

    private Player player;
    private SERVER_DATA infoData, recordData;
    private int currRecordIndex;
    private String[] nameArray;
    /**
     * Holds one key more than nameArray has labels, because the last two keys (yellowCard,
     * redCard) share the final row.
     */
    private String[] keyArray;
    private boolean isMaster;

    private ViewType viewType;
    private FragmentActivity activity;
    private View view;
    private Resources resources;

    /**
     * Equals the label count of both layouts; updateView treats row 13 as the combined cards row.
     */
    private final int NUM_OF_STATISTICS_ROW = 14;

    public PlayerOverViewStatisticsController(FragmentActivity fragmentActivity, View v, Player player, SERVER_DATA infoData, SERVER_DATA recordData, boolean isMaster) {
        this.view = v;
        this.activity = fragmentActivity;

        resources = fragmentActivity.getResources();

        this.player = player;
        this.infoData = infoData;
        this.recordData = recordData;
        this.isMaster = isMaster;
        currRecordIndex = 0;

        viewType = ViewType.Position_View;

        // The goalkeeper layout replaces only rows 5 to 8 (shooting and offsides) with clean
        // sheets, goals allowed, saves and penalty saves; all other rows match the outfield
        // layout.
        if (Define.isGK(player.mainPosition)) {
            nameArray = new String[]{resources.getString(R.string.str_Appearance), resources.getString(R.string.str_Man_of_the_Match), resources.getString(R.string.str_Rating), resources.getString(R.string.str_Goals), resources.getString(R.string.str_Assists), resources.getString(R.string.str_Clean_Sheets), resources.getString(R.string.str_Goals_Allowed), resources.getString(R.string.str_Saves), resources.getString(R.string.str_PK_Saves), resources.getString(R.string.str_Passes),
                    resources.getString(R.string.str_Passing_Accuracy), resources.getString(R.string.str_Key_Passes), resources.getString(R.string.str_Fouls), resources.getString(R.string.str_Cards__Y_R)};
            keyArray = new String[]{"runningGame", "mom", "grade", "goal", "assist", "nogoalGame", "goalLost", "goalDefence", "pkDefence", "pass", "passSuccessPercent", "keyPass", "foul", "yellowCard", "redCard"};
        } else {
            nameArray = new String[]{resources.getString(R.string.str_Appearance), resources.getString(R.string.str_Man_of_the_Match), resources.getString(R.string.str_Rating), resources.getString(R.string.str_Goals), resources.getString(R.string.str_Assists), resources.getString(R.string.str_Shots), resources.getString(R.string.str_Shots_on_Target), resources.getString(R.string.str_Shots_per_Goal), resources.getString(R.string.str_Offsides), resources.getString(R.string.str_Passes),
                    resources.getString(R.string.str_Passing_Accuracy), resources.getString(R.string.str_Key_Passes), resources.getString(R.string.str_Fouls), resources.getString(R.string.str_Cards__Y_R)};
            keyArray = new String[]{"runningGame", "mom", "grade", "goal", "assist", "shoot", "shootSuccess", "shootPerGoal", "offside", "pass", "passSuccessPercent", "keyPass", "foul", "yellowCard", "redCard"};
        }

        // A competition is kept only if its total record exists; its season record may still be
        // missing. Example: if only totalRecord and leagueTotalRecord exist, the lists hold two
        // entries and index 0 pairs seasonTotalRecord with totalRecord.
        for (int i = 0; i < totalKeyArray.length; i++) {
            SERVER_DATA subRecord = recordData.mapDataSub.get(totalKeyArray[i]);
            if (subRecord != null) {
                existSeasonKeyArray.add(seasonKeyArray[i]);
                existTotalKeyArray.add(totalKeyArray[i]);
                leagueNameArray.add(subRecord.getString("leagueName"));
            }
        }

        // initView must run first, since updateView writes into the cells it puts in the maps.
        initView();
        updateView();
    }


    /**
     * Row i is bound through the ids name(i+1), key(i+1) and keyTotal(i+1), resolved by name at
     * runtime, so the layout needs name1 to name14 and matching key and keyTotal ids. Any
     * exception stops the remaining binding without being reported.
     */
    private void initView() {
        try {
            leagueNameTextView1 = (TextView) view.findViewById(R.id.currLeagueName);
            // Starts on the first collected competition, matching currRecordIndex 0.
            leagueNameTextView1.setText(leagueNameArray.get(0));
            leagueNameTextView1.setVisibility(View.VISIBLE);

            leagueNameTextView2 = (TextView) view.findViewById(R.id.nextLeagueName);
            // Starts hidden; the arrow listeners pick the current view by checking which one is
            // VISIBLE.
            leagueNameTextView2.setVisibility(View.INVISIBLE);

            btnLeft = (ImageView) view.findViewById(R.id.btnLeft);
            btnRight = (ImageView) view.findViewById(R.id.btnRight);

            btnLeft.setOnClickListener(onClickLeftListener);
            btnRight.setOnClickListener(onClickRightListener);

            for (int i = 0; i < nameArray.length; i++) {
                String textViewName = "name" + (i + 1);
                int resID = resources.getIdentifier(textViewName, "id", activity.getPackageName());
                TextView textView = (TextView) view.findViewById(resID);
                textView.setText(nameArray[i]);
            }

            for (int i = 0; i < nameArray.length; i++) {
                String seasonTextViewName = "key" + (i + 1);
                String totalTextViewName = "keyTotal" + (i + 1);
                int resIDSeason = resources.getIdentifier(seasonTextViewName, "id", activity.getPackageName());
                int resIDTotal = resources.getIdentifier(totalTextViewName, "id", activity.getPackageName());

                TextView textViewSeason = (TextView) view.findViewById(resIDSeason);
                TextView textViewTotal = (TextView) view.findViewById(resIDTotal);

                mapSeasonTextView.put(keyArray[i], textViewSeason);
                mapTotalTextView.put(keyArray[i], textViewTotal);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Refills both columns for the competition at currRecordIndex. A missing season record shows
     * "-" in every season cell; the total record always exists, because the competition lists were
     * built only from present totals.
     */
    private void updateView() {
        try {
            final SERVER_DATA seasonData = recordData.mapDataSub.get(existSeasonKeyArray.get(currRecordIndex));
            final SERVER_DATA totalData = recordData.mapDataSub.get(existTotalKeyArray.get(currRecordIndex));

            for (int i = 0; i < nameArray.length; i++) {
                final String keyName = keyArray[i];

                // Last row shows yellow and red cards from two consecutive keys
                if (i == NUM_OF_STATISTICS_ROW - 1) {
                    if (seasonData == null) {
                        mapSeasonTextView.get(keyName).setText("-");
                    } else {
                        // Reads keyArray[13] and keyArray[14]; for example 2 yellow and 0 red show
                        // as "2 / 0". The total column prints the stored strings as they are.
                        int yellowCard = seasonData.getInt(keyArray[i]);
                        int redCard = seasonData.getInt(keyArray[i + 1]);
                        mapSeasonTextView.get(keyName).setText(String.format("%d / %d", yellowCard, redCard));
                    }
                    mapTotalTextView.get(keyName).setText(String.format("%s / %s", totalData.getString(keyArray[i]), totalData.getString(keyArray[i + 1])));
                } else {
                    if (seasonData == null) {
                        mapSeasonTextView.get(keyName).setText("-");
                    } else {
                        // Each value is read as a double so that one read serves counts, the
                        // rating and the percentage alike.
                        double value = seasonData.getDouble(keyName);
                        // Row 2 is the rating: two decimals, with 0 or NaN shown as "-"; for
                        // example 6.8 becomes "6.80".
                        if (i == 2) {
                            if (value == 0 || Double.isNaN(value)) {
                                mapSeasonTextView.get(keyName).setText("-");
                            } else {
                                mapSeasonTextView.get(keyName).setText(String.format("%.2f", value));
                            }
                        } else if (i == 10) {
                            mapSeasonTextView.get(keyName).setText(String.format("%.1f %%", value));
                        } else {
                            // Other rows are counts: a negative value shows "-", anything else is
                            // cut to an int, so 3.0 becomes "3".
                            if (value < 0)
                                mapSeasonTextView.get(keyName).setText("-");
                            else
                                mapSeasonTextView.get(keyName).setText(String.format("%d", (int) value));
                        }
                    }
                    {
                        // The same formatting is applied to the career total, with no null check,
                        // since totalData exists for every listed competition.
                        double value = totalData.getDouble(keyName);
                        if (i == 2) {
                            if (value == 0 || Double.isNaN(value)) {
                                mapTotalTextView.get(keyName).setText("-");
                            } else {
                                mapTotalTextView.get(keyName).setText(String.format("%.2f", value));
                            }
                        } else if (i == 10) {
                            mapTotalTextView.get(keyName).setText(String.format("%.1f %%", value));
                        } else {
                            if (value < 0)
                                mapTotalTextView.get(keyName).setText("-");
                            else
                                mapTotalTextView.get(keyName).setText(String.format("%d", (int) value));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps to the previous competition with wraparound: with three competitions, index 0 becomes
     * 2. The click is ignored when there is only one competition or a slide is still running.
     */
    private View.OnClickListener onClickLeftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (leagueNameArray.size() == 1 || isAnimating)
                return;

            GlobalApplication.playEffect(1);

            currRecordIndex--;

            if (currRecordIndex < 0) {
                currRecordIndex = leagueNameArray.size() - 1;
            }


            // The visible name view slides out while the hidden one takes the new name and slides
            // in.
            final TextView currTextView, nextTextView;
            if (leagueNameTextView1.getVisibility() == View.VISIBLE) {
                currTextView = leagueNameTextView1;
                nextTextView = leagueNameTextView2;
            } else {
                currTextView = leagueNameTextView2;
                nextTextView = leagueNameTextView1;
            }


            final Animation inAni = AnimationUtils.loadAnimation(activity, R.anim.stat_trans_right_in);
            Animation outAni = AnimationUtils.loadAnimation(activity, R.anim.stat_trans_right_out);

            outAni.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hiding the outgoing view here makes it the hidden one for the next click.
                    // The table is redrawn only at this point, so the numbers change after the
                    // slide completes.
                    currTextView.setVisibility(View.INVISIBLE);
                    updateView();

                    isAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });


            nextTextView.setText(leagueNameArray.get(currRecordIndex));

            nextTextView.setVisibility(View.VISIBLE);
            nextTextView.startAnimation(inAni);
            currTextView.startAnimation(outAni);

            // Set after both animations start and cleared only in the outgoing animation's end
            // callback.
            isAnimating = true;
        }
    };

    /**
     * Mirrors the left listener in the other direction: the index wraps from last to 0, so with
     * three competitions 2 becomes 0, and the left-moving animations are used.
     */
    private View.OnClickListener onClickRightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (leagueNameArray.size() == 1 || isAnimating)
                return;

            GlobalApplication.playEffect(1);

            currRecordIndex++;

            if (currRecordIndex >= leagueNameArray.size()) {
                currRecordIndex = 0;
            }

            final TextView currTextView, nextTextView;
            if (leagueNameTextView1.getVisibility() == View.VISIBLE) {
                currTextView = leagueNameTextView1;
                nextTextView = leagueNameTextView2;
            } else {
                currTextView = leagueNameTextView2;
                nextTextView = leagueNameTextView1;
            }


            final Animation inAni = AnimationUtils.loadAnimation(activity, R.anim.stat_trans_left_in);
            Animation outAni = AnimationUtils.loadAnimation(activity, R.anim.stat_trans_left_out);

            outAni.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    currTextView.setVisibility(View.INVISIBLE);
                    updateView();

                    isAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });


            nextTextView.setText(leagueNameArray.get(currRecordIndex));

            nextTextView.setVisibility(View.VISIBLE);
            nextTextView.startAnimation(inAni);
            currTextView.startAnimation(outAni);

            isAnimating = true;
        }
    };

    /**
     * Flips viewType between its two values and then redraws the table.
     */
    private View.OnClickListener onTrainingPositionTrainListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (viewType == ViewType.Position_View) {
                viewType = ViewType.Position_Train;
            } else {
                viewType = ViewType.Position_View;
            }

            updateView();
        }
    };
}
