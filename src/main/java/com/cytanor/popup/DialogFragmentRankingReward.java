/*
 * Shows a full-screen rewards popup for a player ranked myRank out of userCount participants. The
 * popup positions a marker on a spectrum image by rank, then requests the reward table from the
 * server. When the table arrives, it finds the row that applies to this player and lists every row
 * through an inner adapter. Rows are either exact ranks (rankType 0) or percent bands (rankType
 * 1). A percent band's lower bound is taken from the row before it, so the row order from the
 * server matters to both the matching and the labels. The progress HUD is created in onCreate and
 * then shown and dismissed around the request.
 */
package com.cytanor.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityString;
import com.cytanor.model.GiftType;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogFragmentRankingReward extends DialogFragment {
    private static final String TAG = DialogFragmentRankingReward.class.getName();
    /**
     * Holds the most recently created instance; onCreate sets it before building the HUD from its
     * activity.
     */
    public static DialogFragmentRankingReward dialogRankingReward = null;

    // interface
    private KProgressHUD hud;

    private ImageView baseImageView;
    private ImageView rankingPercentImageView;
    private View rankingPercentHeightView;
    private ListView rewardListView;
    private TextView totalParticipantTextView;

    // variables
    private Fragment parentFrag;
    private int userCount;
    private int myRank;
    private double myRankPercent;
    /**
     * Null until a successful response, so the adapter reports zero rows until then.
     */
    private JSONArray rewardArray = null;
    private RankingRewardAdapter rewardAdapter;
    /**
     * Index into rewardArray of the row that applies to this player, or -1 when none matches; the
     * adapter highlights this row.
     */
    private int myRewardIndex;

    /**
     * Height of the spectrum image from its layout params, used as the full range when placing the
     * rank marker.
     */
    private int baseHeight;

    /**
     * The rank and participant count go into the arguments bundle so onCreate can read them back
     * from there.
     */
    public static DialogFragmentRankingReward newInstance(int rank, int userCount) {
        DialogFragmentRankingReward f = new DialogFragmentRankingReward();

        Bundle args = new Bundle();
        args.putInt("rank", rank);
        args.putInt("userCount", userCount);
        f.setArguments(args);

        return f;
    }

    public void setPopupParent(Fragment fragment) {
        parentFrag = fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogRankingReward = this;

        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        // A rank of 0 is treated later as "no rank": it hides the marker and skips every percent
        // band.
        myRank = getArguments().getInt("rank");
        userCount = getArguments().getInt("userCount");

        hud = KProgressHUD.create(dialogRankingReward.getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.6f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        View v = inflater.inflate(R.layout.fragment_ranking_reward, container, false);

        TextView textTitle = (TextView) v.findViewById(R.id.title);
        textTitle.setText(R.string.str_Rewards);

        ImageView closeImgView = (ImageView) v.findViewById(R.id.close);
        closeImgView.setVisibility(View.VISIBLE);
        closeImgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GlobalApplication.playEffect(1);
                dismiss();
            }
        });

        TextView topTextView = (TextView) v.findViewById(R.id.topText);
        TextView bottomTextView = (TextView) v.findViewById(R.id.bottomText);
        topTextView.setText(R.string.str_TOP);
        bottomTextView.setText(R.string.str_BOTTOM);

        baseImageView = (ImageView) v.findViewById(R.id.spectrumImage);
        rankingPercentImageView = (ImageView) v.findViewById(R.id.rankingPercentImageView);
        rankingPercentHeightView = v.findViewById(R.id.rankingPercentHeightView);
        totalParticipantTextView = (TextView) v.findViewById(R.id.totalParticipant);
        rewardListView = (ListView) v.findViewById(R.id.rewardListView);

        // The adapter reads rewardArray and myRewardIndex directly, so it stays empty until
        // setResult fills them and calls notifyDataSetChanged.
        rewardAdapter = new RankingRewardAdapter(getActivity());
        rewardListView.setAdapter(rewardAdapter);
        rewardListView.setFastScrollAlwaysVisible(true);

        // setInfo runs after every view field is bound, because it sizes views and fires the
        // network request.
        setInfo();

        return v;
    }

    /**
     * Derives the player's percentile and the marker position, writes the participant total, then
     * starts the reward-table request. For example, rank 5 of 200 gives myRatio 0.025 (2.5 %) and
     * myPosRatio 4/200 = 0.02. With a base height of 300 and an initial marker height of 20, the
     * marker height becomes 300 - 6 + 20 = 314.
     */
    private void setInfo() {
        double myRatio;
        double myPosRatio;
        // With no participants, both ratios fall back to 1.0, which gives 100 %.
        if (userCount > 0) {
            myRatio = (myRank * 1.0) / userCount;
            myPosRatio = ((myRank - 1) * 1.0) / userCount;
        } else {
            myRatio = 1.0;
            myPosRatio = 1.0;
        }

        myRankPercent = 100 * myRatio;
        // The percentile is floored at 0.1 %, so a top rank among many players (rank 1 of 5000
        // gives 0.02) still falls inside a band whose lower bound is 0.
        if (myRankPercent < 0.1) {
            myRankPercent = 0.1;
        }

        // Rank 1 gives myPosRatio 0, so the marker height is the full base height plus its initial
        // height.
        if (myRank != 0) {
            baseHeight = baseImageView.getLayoutParams().height;
            rankingPercentImageView.setVisibility(View.VISIBLE);

            double initHeight = rankingPercentHeightView.getLayoutParams().height;
            int finalHeight = (int)(baseHeight - (baseHeight * myPosRatio) + initHeight);
            rankingPercentHeightView.getLayoutParams().height = finalHeight;
        } else {
            rankingPercentImageView.setVisibility(View.INVISIBLE);
        }

        String totalParticipant = getResources().getString(R.string.str_Total_Participants);
        totalParticipantTextView.setText(totalParticipant + " : " + UtilityString.getNumberFormat(userCount));

        requestConnectionInfo();
    }

    private void requestConnectionInfo() {
        Bundle data = new Bundle();
        try {
            data.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = FBMService.getRedirectUrl() + "/game/pvpRewardTableV2";
        FBMService.request(url, data, mCallback);
        hud.show();
    }

    /**
     * Runs the HUD dismissal first on every outcome, so the spinner shown by requestConnectionInfo
     * is always cleared.
     */
    private HttpClient.HttpCallback mCallback = new HttpClient.HttpCallback() {
        @Override
        public void onSuccess(Object response) {
            hud.dismiss();

            int resultCode;
            String resultMessage;
            try {
                JSONObject resultData = ((JSONObject) response).getJSONObject("resultData");
                resultCode = ((JSONObject) response).getInt("resultCode");
                // Only resultCode 100 is treated as success; any other code shows the server's
                // resultMessage in an alert.
                if (resultCode == 100) {
                    rewardArray = resultData.getJSONArray("rewardTable");
                    setResult();
                } else {
                    resultMessage = ((JSONObject) response).getString("resultMessage");
                    DialogFragmentBasic.showBasicAlertMessage(DialogFragmentRankingReward.this.getActivity(), resultMessage, null, false);
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int resultCode, String resultMsg) {
            hud.dismiss();
            DialogFragmentBasic.showBasicAlertMessage(DialogFragmentRankingReward.this.getActivity(), resultMsg, null, false);
        }

        @Override
        public void onException(Throwable throwable) {
            hud.dismiss();
            // The popup may be closed by now, and a detached fragment has no resources.
            if (getActivity() == null) {
                return;
            }
            String resultMsg = getResources().getString(R.string.str_Server_Error);
            DialogFragmentBasic.showBasicAlertMessage(DialogFragmentRankingReward.this.getActivity(), resultMsg, null, false);
        }
    };

    /**
     * Scans the reward rows in order and stops at the first one that applies to this player. A
     * rank row matches only on an exact rank. A percent row covers (previous row's rank, this
     * row's rank] when the previous row is also a percent row, and (0, rank] otherwise. For
     * example, with rows [1 rank, 2 rank, 10 %, 30 %], a player at 2.5 % misses both rank rows and
     * matches the 10 % row at index 2. A player at exactly 10 % also matches there, because the
     * upper bound is inclusive. A JSONException ends the scan and keeps whatever index was found
     * so far. The list is refreshed either way.
     */
    private void setResult() {
        JSONObject rowData;
        int rank, rankType;

        myRewardIndex = -1;
        JSONObject beforeRowData = null;
        // Stays 0 for the first row, so a leading percent row gets a lower bound of 0.
        int beforeRankType = 0;
        try {
            for (int i = 0; i < rewardArray.length(); i++) {
                rowData = (JSONObject) rewardArray.get(i);

                if (i > 0) {
                    beforeRowData = (JSONObject) rewardArray.get(i - 1);
                    beforeRankType = beforeRowData.getInt("rankType");
                }

                rank = rowData.getInt("rank");
                rankType = rowData.getInt("rankType"); // 0 : Rank, 1 : %

                if (rankType == 0) {
                    if (myRank == rank) {
                        myRewardIndex = i;
                        break;
                    }
                } else { // Rank Percent
                    // With no rank (0), the player can't fall in any percent band; only a rank row
                    // with rank 0 could still match.
                    if (myRank == 0) {
                        continue;
                    }

                    double minPercent;
                    if (beforeRankType == 0) {
                        minPercent = 0;
                    } else {
                        minPercent = (int)(beforeRowData.getInt("rank"));
                    }

                    double maxPercent = rank;

                    if (myRankPercent > minPercent && myRankPercent <= maxPercent) {
                        myRewardIndex = i;
                        break;
                    }
                }
            }
        } catch (JSONException e) {}

        rewardAdapter.notifyDataSetChanged();
    }

    /**
     * Renders one reward row per JSON object in rewardArray and reuses row views through a
     * ViewHolder kept in the view's tag. Every visual property is set on each call so that a
     * recycled view carries nothing over from its previous row.
     */
    private class RankingRewardAdapter extends BaseAdapter {
        private Context mContext = null;

        public RankingRewardAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // Zero rows until the server response has set rewardArray.
            return rewardArray == null ? 0 : rewardArray.length();
        }

        @Override
        public Object getItem(int position) {

            Object o = null;
            try {
                // Returns null when the element can't be read as JSON.
                o = rewardArray.get(position);
            } catch (JSONException je) { }

            return o;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            if (convertView == null) {

                convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_list_item_ranking_reward, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.levelTextView = (TextView) convertView.findViewById(R.id.levelText);
                viewHolder.rewardTextView = (TextView) convertView.findViewById(R.id.rewardText);
                viewHolder.rewardImageView = (ImageView) convertView.findViewById(R.id.rewardImageView);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            try {
                JSONObject rowData = (JSONObject) rewardArray.get(position);

                // True when the previous row is a rank row, meaning this percent row is the first
                // band after the exact ranks and is labelled TOP.
                boolean isTopPercent = false;
                if (position > 0) {
                    JSONObject beforeRowData = (JSONObject) rewardArray.get(position - 1);
                    isTopPercent = beforeRowData.getInt("rankType") == 0;
                }

                // background
                if (myRewardIndex == position) {
                    convertView.setBackgroundColor(Color.rgb(139, 193, 176));
                } else if (position % 2 == 0) {
                    convertView.setBackgroundColor(Color.WHITE);
                } else {
                    convertView.setBackgroundColor(Color.rgb(229, 245, 240));
                }

                // rank
                int rank = rowData.getInt("rank");
                // Ranks 1 to 3 have their own strings; other ranks substitute the number into the
                // str_Nth template in place of the placeholder character.
                if (rowData.getInt("rankType") == 0) {
                    if (rank == 1) {
                        viewHolder.levelTextView.setText(R.string.str_1st);
                    } else if (rank == 2) {
                        viewHolder.levelTextView.setText(R.string.str_2nd);
                    } else if (rank == 3) {
                        viewHolder.levelTextView.setText(R.string.str_3rd);
                    } else {
                        String numStr = getResources().getString(R.string.str_Nth);
                        String replacedStr = numStr.replace("\u24a9", "" + rank);
                        viewHolder.levelTextView.setText(replacedStr);
                    }
                } else {
                    // Percent labels: the first band after the rank rows reads "TOP n %". The last
                    // row, when it isn't that first band, reads The Rest. Any other band shows
                    // just "n %".
                    if (isTopPercent) {
                        String topStr = getString(R.string.str_TOP);
                        viewHolder.levelTextView.setText(String.format("%s %d %%", topStr, rank));
                    } else {
                        if (position == rewardArray.length() - 1) { // The Rest
                            viewHolder.levelTextView.setText(R.string.str_The_Rest);
                        } else {
                            viewHolder.levelTextView.setText(String.format("%d %%", rank));
                        }
                    }
                }

                // amount
                String amountStr = UtilityString.getNumberFormat(rowData.getInt("amount"));
                viewHolder.rewardTextView.setText(amountStr);

                // image

                GiftType giftType = GiftType.forValue(rowData.getInt("giftType"));
                int giftSubType = rowData.getInt("giftSubType");

                switch (giftType) {
                    case Gift_Player:
                        viewHolder.rewardImageView.setImageDrawable(null);
                        break;

                    case Gift_Money:
                        viewHolder.rewardImageView.setImageResource(R.drawable.icon_money);
                        break;

                    case Gift_Gold:
                        viewHolder.rewardImageView.setImageResource(R.drawable.icon_gold);
                        break;

                    case Gift_Honor:
                        viewHolder.rewardImageView.setImageResource(R.drawable.icon_honor);
                        break;

                    case Gift_ClubInfoChange:
                        viewHolder.rewardImageView.setImageResource(R.drawable.club_edit);
                        break;

                    case Gift_Booster:
                        // giftSubType selects one of four booster images by index, so it is
                        // expected to be 0 to 3.
                        int[] boosterResources = new int[]{R.drawable.xp_d_release, R.drawable.xp_c_release, R.drawable.xp_b_release, R.drawable.xp_a_release};
                        int boosterImgResource = boosterResources[giftSubType];

                        viewHolder.rewardImageView.setImageResource(boosterImgResource);
                        break;

                    case Gift_Ball:
                        viewHolder.rewardImageView.setImageResource(R.drawable.icon_ball);
                        break;

                    default:
                        break;
                }

                // style
                if (position == 0) {
                    viewHolder.levelTextView.setTypeface(null, Typeface.BOLD);
                    viewHolder.rewardTextView.setTypeface(null, Typeface.BOLD);
                    viewHolder.levelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    viewHolder.rewardTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                } else {
                    viewHolder.levelTextView.setTypeface(null, Typeface.NORMAL);
                    viewHolder.rewardTextView.setTypeface(null, Typeface.NORMAL);
                    viewHolder.levelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                    viewHolder.rewardTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                }

            } catch (JSONException je) {
            }

            return convertView;
        }

        private class ViewHolder {
            private TextView levelTextView;
            private TextView rewardTextView;
            private ImageView rewardImageView;
        }
    }
}
