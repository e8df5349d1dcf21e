/*
 * Shows a full-screen popup listing ranked-match rewards, with a graph marking where the player's
 * rank falls among all participants. onCreate reads the rank and participant count from the
 * arguments. onCreateView binds the views and then calls setInfo, which sizes the graph marker,
 * shows the participant total and starts the reward table request while a progress HUD spins. The
 * callback keeps only rows with rankType 0 in rewardArray, and setResult finds the row matching
 * the player's rank. The inner adapter reads the shared rewardArray and myRewardIndex to draw each
 * row and highlight the player's row.
 */
package com.cytanor.popup;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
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

public class DialogFragmentRankedMatch2Reward extends DialogFragment {
    private static final String TAG = DialogFragmentRankedMatch2Reward.class.getName();

    // 부모 프레그먼트
    private Fragment parentFrag;

    // 다운로드 상태 프로그레스 바
    private KProgressHUD hud;

    // 내 순위
    private int myRank;

    // 전체 수 중 내 순위 퍼센트
    private double myRankPercent;

    // 전체 참가자 수
    private int userCount;

    // 보상 리스트 어댑터
    private RankedMatch2RewardAdapter rewardAdapter;

    /**
     * Position in rewardArray of the row whose rank equals myRank, or -1 when no row matches;
     * setResult sets it and the adapter reads it to highlight that row.
     */
    private int myRewardIndex;

    // 보상 설명 테이블
    private JSONArray rewardArray = null;

    // 전체 참가자 수 표시 텍스트
    private TextView totalParticipantTextView;

    // 보상 리스트 표시 리스트 뷰
    private ListView rewardListView;

    /**
     * Rank graph views: baseHeight is read from the spectrum image's layout height, and setInfo
     * changes rankingPercentHeightView's height to place the marker image along it.
     */
    private ImageView baseImageView;
    private int baseHeight;
    private View rankingPercentHeightView;
    private ImageView rankingPercentImageView;

    /**
     * (JSONObject json):
     * {"resultCode":100,
     * "resultData": {
     * "rewardTable":[
     * {
     * "rank": 1,
     * "rankType": 0,
     * "giftType": 1,
     * "giftSubType": 0,
     * "amount": 10000
     * }, ...
     * ]
     * }
     * }
     */
    private HttpClient.HttpCallback mCallback = new HttpClient.HttpCallback() {
        // Runs when the reward table request returns; resultData is read before resultCode is
        // checked, so a response lacking resultData goes to the JSONException branch, which only
        // logs.
        @Override
        public void onSuccess(Object response) {
            // 프로그레스 바 숨김 처리
            hud.dismiss();

            try {
                JSONObject resultData = ((JSONObject) response).getJSONObject("resultData");

                int resultCode = ((JSONObject) response).getInt("resultCode");
                // Code 100 marks success; any other code shows the server's resultMessage in an
                // alert instead of filling the list.
                if (resultCode == 100) {
                    JSONArray array = resultData.getJSONArray("rewardTable");

                    // Replaces rewardArray with a new array holding only rows whose rankType is 0,
                    // in server order; for example, rows with rankType 0, 1, 0 keep the first and
                    // third.
                    rewardArray = new JSONArray();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject rowData = (JSONObject) array.get(i);
                        int rankType = rowData.getInt("rankType");
                        if (rankType == 0) {
                            rewardArray.put(rowData);
                        }
                    }

                    // Must follow the filtering, since setResult searches rewardArray for the
                    // player's row and then refreshes the adapter that reads it.
                    setResult();
                } else {
                    String resultMessage = ((JSONObject) response).getString("resultMessage");
                    DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMessage, null, false);
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int responseCode, String message) {
            // 프로그레스 바 숨김 처리
            hud.dismiss();
            // Shows the message passed with the failure; rewardArray is left as it was, so the
            // list keeps its earlier rows or stays empty.
            DialogFragmentBasic.showBasicAlertMessage(getActivity(), message, null, false);
        }

        @Override
        public void onException(Throwable throwable) {
            // 프로그레스 바 숨김 처리
            hud.dismiss();
            // The popup may be closed by now, and a detached fragment has no resources.
            if (getActivity() == null) {
                return;
            }
            String resultMsg = getResources().getString(R.string.str_Server_Error);
            DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMsg, null, false);
        }
    };

    /**
     * Packs the player's rank and the participant count into the arguments; onCreate reads them
     * back into myRank and userCount.
     */
    public static DialogFragmentRankedMatch2Reward newInstance(int rank, int userCount) {
        DialogFragmentRankedMatch2Reward f = new DialogFragmentRankedMatch2Reward();
        Bundle args = new Bundle();
        args.putInt("rank", rank);
        args.putInt("userCount", userCount);
        f.setArguments(args);

        return f;
    }

    public DialogFragmentRankedMatch2Reward() {
    }

    public void setPopupParent(Fragment fragment) {
        parentFrag = fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        // Both values default to 0 when absent; rank 0 hides the graph marker, and a count of 0
        // makes setInfo use 1.0 for both ratios.
        myRank = getArguments().getInt("rank");
        userCount = getArguments().getInt("userCount");

        // The HUD is built once here from the activity and shown by requestConnectionInfo; the
        // success, failure and exception handlers dismiss it.
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.6f);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Repeats the style set in onCreate, where it takes effect before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        // 실제 레이아웃 inflate 등 기타 작업
        View v = inflater.inflate(R.layout.fragment_ranked_match_reward, container, false);

        // 타이틀
        TextView titleTextView = (TextView) v.findViewById(R.id.title);
        titleTextView.setText(R.string.str_Rewards);

        // 닫기 버튼
        ImageView closeImgView = (ImageView) v.findViewById(R.id.close);
        closeImgView.setVisibility(View.VISIBLE);
        closeImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalApplication.playEffect(1);

                dismiss();
            }
        });

        // TOP, BOTTOM 설정
        TextView topTextView = (TextView) v.findViewById(R.id.topText);
        TextView bottomTextView = (TextView) v.findViewById(R.id.bottomText);
        topTextView.setText(R.string.str_TOP);
        bottomTextView.setText(R.string.str_BOTTOM);

        // 순위 그래프 컨트롤
        baseImageView = (ImageView) v.findViewById(R.id.spectrumImage);
        rankingPercentImageView = (ImageView) v.findViewById(R.id.rankingPercentImageView);
        rankingPercentHeightView = (View) v.findViewById(R.id.rankingPercentHeightView);

        // 전체 참가자 수 표시 텍스트
        totalParticipantTextView = (TextView) v.findViewById(R.id.totalParticipant);

        // 보상 리스트 뷰 설정
        rewardListView = (ListView) v.findViewById(R.id.rewardListView);
        // The adapter starts empty because rewardArray is still null, so getCount returns 0 until
        // the reward table arrives.
        rewardAdapter = new RankedMatch2RewardAdapter(getActivity());
        rewardListView.setAdapter(rewardAdapter);
        rewardListView.setFastScrollAlwaysVisible(true);

        // 정보 설정
        setInfo();

        return v;
    }

    /**
     * 내 순위 퍼센트 그래프의 정보를 설정해준다.
     */
    private void setInfo() {
        // myRatio is the share of participants ranked at or above the player, and myPosRatio is
        // the share strictly above, which puts the marker at the top edge of the player's band.
        double myRatio;
        double myPosRatio;
        // For example, myRank 5 and userCount 200 give myRatio 0.025 and myPosRatio 0.02, so
        // myRankPercent becomes 2.5; with no participants, both ratios fall back to 1.0.
        if (userCount > 0) {
            myRatio = (double) (myRank * 1.0 / userCount);
            myPosRatio = (double) ((myRank - 1) * 1.0 / userCount);
        } else {
            myRatio = 1.0;
            myPosRatio = 1.0;
        }

        // 내 순위 퍼센트
        myRankPercent = 100 * myRatio;

        // 제한
        if (myRankPercent < 0.1)
            myRankPercent = 0.1;

        // A rank of 0 hides the marker and leaves the spacer height untouched.
        if (myRank != 0) {
            baseHeight = baseImageView.getLayoutParams().height;
            rankingPercentImageView.setVisibility(View.VISIBLE);

            double initHeight = rankingPercentHeightView.getLayoutParams().height;
            // The height shrinks from the base by the share ranked above: baseHeight 300,
            // myPosRatio 0.02 and an initial height of 20 give 300 - 6 + 20 = 314, while rank 1
            // gives the full 320.
            int finalHeight = (int) (baseHeight - (baseHeight * myPosRatio) + initHeight);

            // Changes the existing layout params in place; this runs inside onCreateView before
            // the view is returned, so the new height is in place for its first layout.
            rankingPercentHeightView.getLayoutParams().height = finalHeight;
        } else {
            rankingPercentImageView.setVisibility(View.INVISIBLE);
        }

        // 전체 참가자 수 표시 텍스트
        String totalParticipant = getResources().getString(R.string.str_Total_Participants);
        totalParticipantTextView.setText(totalParticipant + " : " + UtilityString.getNumberFormat(Integer.valueOf(userCount)));

        // Starts the reward table request only after the views it fills exist, since the success
        // path ends in setResult updating the adapter.
        requestConnectionInfo();
    }

    /**
     * 보상 테이블 요청에 필요한 파라메터 셋팅 후 서버로 요청한다
     */
    private void requestConnectionInfo() {
        Bundle data = new Bundle();
        try {
            // The auth key lookup is wrapped so that an exception while reading it is printed and
            // the request goes out without an authKey entry.
            data.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Builds the endpoint from the redirect base URL and passes mCallback, whose handlers
        // either fill rewardArray or show an alert.
        String url = FBMService.getRedirectUrl() + "/game/pvpRewardTableV2";
        FBMService.request(url, data, mCallback);

        hud.show();
    }

    /**
     * 전달 받은 데이터를 표시한다.
     */
    private void setResult() {
        // Reset before the search so an index from an earlier table cannot highlight a row; it
        // stays -1 when no rankType 0 row has the player's rank.
        myRewardIndex = -1;
        try {
            for (int i = 0; i < rewardArray.length(); i++) {
                JSONObject rowData = (JSONObject) rewardArray.get(i);
                int rank = rowData.getInt("rank");
                int rankType = rowData.getInt("rankType");
                if (rankType != 0)
                    continue;
                // Stops at the first matching row, so with duplicate ranks only the earliest is
                // highlighted; a JSONException during the scan leaves the index at -1.
                if (myRank == rank) {
                    myRewardIndex = i;
                    break;
                }
            }
        } catch (JSONException e) {
        }

        // 리스트 업데이트
        rewardAdapter.notifyDataSetChanged();
    }

    private class RankedMatch2RewardAdapter extends BaseAdapter {
        private Context mContext = null;

        public RankedMatch2RewardAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // Reports zero rows until the callback assigns rewardArray, so the list can be bound
            // before data arrives.
            return (rewardArray == null) ? 0 : rewardArray.length();
        }

        @Override
        public Object getItem(int position) {
            Object obj = null;
            try {
                // Returns null when the entry at that position cannot be read.
                obj = rewardArray.get(position);
            } catch (JSONException e) {
            }
            return obj;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds a row's child views in the row's tag, so a recycled row skips findViewById.
         */
        private class ViewHolder {
            private TextView levelTextView;
            private TextView rewardTextView;
            private ImageView rewardImageView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A null convertView means there is no row to recycle, so one is inflated and its
            // children cached; otherwise the cached holder is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_list_item_ranked_match2_reward, parent, false);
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

                // The player's row gets the highlight color; other rows alternate by position,
                // even ones white and odd ones rgb(229, 245, 240), so position 3 is tinted unless
                // it is myRewardIndex.
                if (myRewardIndex == position) {
                    convertView.setBackgroundColor(Color.rgb(139, 193, 176));
                } else {
                    if ((position % 2) == 0) {
                        convertView.setBackgroundColor(Color.WHITE);
                    } else {
                        convertView.setBackgroundColor(Color.rgb(229, 245, 240));
                    }
                }

                int rank = rowData.getInt("rank");
                // Ranks 1 to 3 use fixed ordinal strings; any other rank, such as 7, replaces the
                // marker character in str_Nth with its digits.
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

                int amount = rowData.getInt("amount");
                String amountStr = UtilityString.getNumberFormat(Integer.valueOf(amount));
                viewHolder.rewardTextView.setText(amountStr);

                // Picks the icon from giftType: most types map to one drawable, boosters use
                // giftSubType, and player rewards clear the image.
                GiftType giftType = GiftType.forValue(rowData.getInt("giftType"));
                int giftSubType = rowData.getInt("giftSubType");
                int imgResource;
                switch (giftType) {
                    case Gift_Money:
                        imgResource = R.drawable.icon_money;
                        viewHolder.rewardImageView.setImageResource(imgResource);
                        break;
                    case Gift_Gold:
                        imgResource = R.drawable.icon_gold;
                        viewHolder.rewardImageView.setImageResource(imgResource);
                        break;
                    case Gift_Ball:
                        imgResource = R.drawable.icon_ball;
                        viewHolder.rewardImageView.setImageResource(imgResource);
                        break;
                    case Gift_Booster: {
                        int bookerImgResourceArray[] = {
                                R.drawable.xp_d_release,
                                R.drawable.xp_c_release,
                                R.drawable.xp_b_release,
                                R.drawable.xp_a_release,
                        };
                        // giftSubType indexes the four booster drawables, so values 0 to 3 select
                        // the d, c, b and a images in that order.
                        imgResource = bookerImgResourceArray[giftSubType];
                        viewHolder.rewardImageView.setImageResource(imgResource);
                        break;
                    }
                    case Gift_Player:
                        // Clearing the image keeps a recycled row from showing the icon of the row
                        // it displayed before.
                        viewHolder.rewardImageView.setImageDrawable(null);
                        break;
                    case Gift_ClubInfoChange:
                        imgResource = R.drawable.club_edit;
                        viewHolder.rewardImageView.setImageResource(imgResource);
                        break;
                    case Gift_Honor:
                        imgResource = R.drawable.icon_honor;
                        viewHolder.rewardImageView.setImageResource(imgResource);
                        break;
                    default:
                        break;
                }

            } catch (JSONException ignored) {
            }

            return convertView;
        }
    }
}
