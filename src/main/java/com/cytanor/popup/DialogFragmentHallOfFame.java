/*
 * Shows a fullscreen popup that lists a past season's hall of fame for one ranking type, and lets
 * the user open another club from a row. The factory methods put year, season and type into the
 * arguments. onCreate copies them to fields and builds the progress HUD, onCreateView builds the
 * title and the list, and each onResume asks the server for the rankings. The response callback
 * stores the returned JSONArray in rankingArray, which the list adapter reads for its row count
 * and its rows. Tapping another user's emblem either passes the userno to a set rank fragment or
 * fetches that club and opens it in a new dialog.
 */
package com.cytanor.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityImage;
import com.cytanor.common.UtilityString;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.network.server_query.ServerQuery;
import com.cytanor.page.p_05_instant_match.FragmentInstantMatchRank;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogFragmentHallOfFame extends DialogFragment {
    private final static String TAG = DialogFragmentHallOfFame.class.getName();

    /**
     * Ranking types, each with an explicit int value; that int, not the enum, is what the
     * arguments bundle carries. The values 0 to 7 follow declaration order.
     */
    public enum HOFType {
        Type_RankedMatch(0),
        Type_RankClub(1),
        Type_RankLineUpA(2),
        Type_RankTrophy(3),
        Type_RankClubValue(4),
        Type_RankSupporter(5),
        Type_RankMaster(6),
        Type_RankChallengeMaster(7)
        ;


        private final int value;
        /**
         * Lookup from value to constant, filled once by the static block below. The block runs
         * after every constant exists, because enum constants are created first when the class
         * initializes.
         */
        private static final Map<Integer, HOFType> typesByValue = new HashMap<>();

        static {
            for (HOFType type : HOFType.values()) {
                typesByValue.put(type.value, type);
            }
        }

        HOFType(int value) {
            this.value = value;
        }

        /**
         * Returns the constant with that value, or null when no constant has it (for example 8),
         * since HashMap.get gives null for a missing key.
         */
        public static HOFType forValue(int value) {
            return typesByValue.get(value);
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * Points at the most recently created instance; onCreate sets it and uses its activity to
     * build the HUD.
     */
    public static DialogFragmentHallOfFame dialogHallOfFame;

    private int year;
    private int season;
    /**
     * Replaced in onCreate by the type read from the arguments.
     */
    private HOFType hofType = HOFType.Type_RankedMatch;
    /**
     * One spinner shared by both requests. It is shown after each request is sent and dismissed
     * first in every callback path.
     */
    private KProgressHUD hud;
    private ListView fameListView;
    private FameListAdapter fameListAdapter;
    /**
     * Null until the first successful response, so the adapter reports zero rows until then. Each
     * later success replaces the whole array.
     */
    private JSONArray rankingArray = null;

    /**
     * Optional. When setRankFragment has set it, emblem taps go to it instead of fetching club
     * info here.
     */
    private FragmentInstantMatchRank rankFragment;

    /**
     * Handles the hall-of-fame list response: resultCode 100 means success, and any other code
     * shows the server's resultMessage in an alert.
     */
    private HttpClient.HttpCallback mCallback = new HttpClient.HttpCallback() {
        @Override
        public void onSuccess(Object response) {
            hud.dismiss();
            try {
                JSONObject jsonObject = (JSONObject) response;
                // resultData is read before the code is checked, so a response without it throws
                // JSONException, which is only logged and shows no alert.
                JSONObject resultData = jsonObject.getJSONObject("resultData");

                int resultCode = ((JSONObject) response).getInt("resultCode");

                if (resultCode == 100) {
                    //OK
                    //Hall Of Fame Info
                    //Type에 따라 필드명이 다름
                    String fieldName = "listRanking";
                    // For example, Type_RankMaster reads listRanking while Type_RankedMatch reads
                    // pvpHistoryList.
                    if( hofType == HOFType.Type_RankedMatch ) {
                        fieldName = "pvpHistoryList";
                    }

                    rankingArray = resultData.getJSONArray(fieldName);
                    // Makes the ListView call getCount and getView again against the new array.
                    fameListAdapter.notifyDataSetChanged();
                } else {
                    //ERROR
                    //Server error processing
                    String resultMessage = jsonObject.getString("resultMessage");
                    DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMessage, null, false);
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
            DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMsg, null, false);
        }

        @Override
        public void onException(Throwable throwable) {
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
     * Caches a row's four child views in the row's tag, so a recycled row skips findViewById.
     */
    private class ViewHolder {
        private TextView rankTextView;
        private TextView clubTextView;
        private ImageView emblemImageView;
        private RelativeLayout emblemRelative;
    }

    /**
     * Adapts the shared rankingArray to list rows. It keeps no copy of its own, so every call
     * reads whatever the last response stored.
     */
    private class FameListAdapter extends BaseAdapter {
        private Context mContext = null;

        public FameListAdapter(Context context) {
            this.mContext = context;

        }

        @Override
        public int getCount() {
            return (rankingArray == null) ? 0 : rankingArray.length();
        }

        @Override
        public Object getItem(int position) {
            Object o = null;
            try {
                // Any JSONException, such as an index outside the array, is swallowed and null is
                // returned.
                o = rankingArray.get(position);
            } catch (JSONException e) {
            }
            return o;
        }

        @Override
        public long getItemId(int position) {
            // The position itself serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            // A new row is inflated and its views cached; a recycled row reuses the holder cached
            // in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_list_item_halloffame, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.rankTextView = (TextView) convertView.findViewById(R.id.rankText);
                viewHolder.clubTextView = (TextView) convertView.findViewById(R.id.clubNameText);
                viewHolder.emblemImageView = (ImageView) convertView.findViewById(R.id.emblemImageView);
                viewHolder.emblemRelative = (RelativeLayout) convertView.findViewById(R.id.emblemRelative);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            try {
                //Rank
                JSONObject rowData = (JSONObject) rankingArray.get(position);

                // pvpRanking takes priority over rank, and a row with neither key shows 0.
                int rank = 0;
                if(rowData.has("pvpRanking"))
                    rank = rowData.getInt("pvpRanking");
                else if(rowData.has("rank"))
                    rank = rowData.getInt("rank");

                viewHolder.rankTextView.setText(UtilityString.getNumberFormat(rank));

                //Emblem
                int emblem1 = rowData.getInt("emblem1");
                int emblem2 = rowData.getInt("emblem2");
                int emblem3 = rowData.getInt("emblem3");

                int emblem1Color = rowData.getInt("emblem1Color");
                int emblem2Color = rowData.getInt("emblem2Color");
                int emblem3Color = rowData.getInt("emblem3Color");

                // The emblem drawable is built from three part numbers and their three colors.
                Drawable drawableEmblem = UtilityImage.GetEmblemImage(mContext, emblem1, emblem2, emblem3, emblem1Color, emblem2Color, emblem3Color);
                viewHolder.emblemImageView.setImageDrawable(drawableEmblem);

                // Captured as final so the click listener below keeps this row's user. The
                // listener is replaced each time the row is bound, so a recycled row points at its
                // new user.
                final int userno = rowData.getInt("userno");

                viewHolder.emblemRelative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //자신의 팀은 처리 안함
                        if( userno != GlobalApplication.getMyUserno() ) {
                            GlobalApplication.playEffect(1);

                            // Delegates to the rank fragment when one was set; otherwise this
                            // popup fetches the club itself and opens it.
                            if (rankFragment != null) {
                                rankFragment.showOtherClubPopup(userno);
                            } else {
                                requestClubInfo(userno);
                            }
                        }
                    }
                });

                //ClubName
                String clubName = rowData.getString("clubName");
                viewHolder.clubTextView.setText(clubName);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }

    /**
     * Uses type value 0, which is Type_RankedMatch.
     */
    public static DialogFragmentHallOfFame newInstance(int year, int season) {
        DialogFragmentHallOfFame f = new DialogFragmentHallOfFame();

        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("season", season);
        args.putInt("hofType", 0);
        f.setArguments(args);
        return f;
    }

    /**
     * hofType is a HOFType value; a value that forValue does not know leaves the type null in
     * onCreate.
     */
    public static DialogFragmentHallOfFame newInstance(int year, int season, int hofType) {
        DialogFragmentHallOfFame f = new DialogFragmentHallOfFame();

        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("season", season);
        args.putInt("hofType", hofType);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the HUD is built, because the HUD is created from this static's activity.
        dialogHallOfFame = this;

        int style = DialogFragment.STYLE_NO_FRAME, theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
        setStyle(style, theme);

        //Year, Season Info
        year = getArguments().getInt("year");
        season = getArguments().getInt("season");
        hofType = HOFType.forValue(getArguments().getInt("hofType"));

        // A dim amount of 0.6 darkens the screen behind the spinner.
        hud = KProgressHUD.create(dialogHallOfFame.getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.6f);
    }

    /**
     * Not stored in the arguments, so a recreated fragment starts with it null and uses its own
     * club request.
     */
    public void setRankFragment(FragmentInstantMatchRank fragment) {
        rankFragment = fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same frameless, translucent, fullscreen theme as in onCreate.
        int style = DialogFragment.STYLE_NO_FRAME, theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
        setStyle(style, theme);

        View v = inflater.inflate(R.layout.fragment_halloffame, container, false);

        //Title
        TextView titleText = (TextView) v.findViewById(R.id.title);
        TextView subTitleText = (TextView) v.findViewById(R.id.subTitle);
        // For example, year 7 and season 2 give the title "7 - 2S".
        String seasonStr = year + " - " + season + "S";

        titleText.setText(seasonStr);
        subTitleText.setText(R.string.str_Hall_of_Fame);

        //Button
        ImageView closeImgView = (ImageView) v.findViewById(R.id.close);

        closeImgView.setVisibility(View.VISIBLE);
        closeImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalApplication.playEffect(1);
                dismiss();
            }
        });

        //Column Title
        TextView rankColumnText = (TextView) v.findViewById(R.id.rankColumnText);
        TextView clubColumnText = (TextView) v.findViewById(R.id.clubColumnText);

        rankColumnText.setText(R.string.str_RANK);
        clubColumnText.setText(R.string.str_CLUB);

        //List
        fameListView = (ListView) v.findViewById(R.id.fameListView);
        // The adapter starts empty, since rankingArray stays null until the response requested in
        // onResume arrives.
        fameListAdapter = new FameListAdapter(getActivity());
        fameListView.setAdapter(fameListAdapter);


        return v;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so coming back to this popup reloads the list and shows the
        // spinner again.
        super.onResume();

        //Server connect
        requestConnectionInfo();
    }

    /**
     * Sends year and season to the endpoint for the current type. Trophy and master requests also
     * carry the auth key; ranked match requests do not.
     */
    private void requestConnectionInfo() {
        //Network, Intent
        Bundle data = new Bundle();
        String authKey = "";

        try {
            data.putInt("year", year);
            data.putInt("season", season);

            // If reading the global context fails, the error is printed and authKey stays empty.
            authKey = GlobalApplication.getGlobalApplicationContext().authKey;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = "";

        if(hofType == HOFType.Type_RankedMatch) {
            //Ranked
            url = FBMService.getRedirectUrl() + "/pvp/listPvpHistory";
        } else if(hofType == HOFType.Type_RankTrophy) {
            //Trophy
            data.putString("authKey", authKey);
            url = FBMService.getRedirectUrl() + "/ranking/trophy/listHistory";
        } else if(hofType == HOFType.Type_RankMaster) {
            //Master
            data.putString("authKey", authKey);
            url = FBMService.getRedirectUrl() + "/ranking/pvpTop30/listHistory";
        }

        // The response goes to mCallback, which fills rankingArray and refreshes the list.
        FBMService.request(url, data, mCallback);
        hud.show();
    }

    /**
     * Handles the club lookup started by requestClubInfo and, on resultCode 100, opens the club in
     * a DialogFragmentFriendClub dialog.
     */
    private HttpClient.HttpCallback onResponseClubInfo = new HttpClient.HttpCallback() {

        @Override
        public void onSuccess(Object response) {
            hud.dismiss();

            try {
                JSONObject jsonObject = (JSONObject) response;
                JSONObject resultData = jsonObject.getJSONObject("resultData");

                int resultCode = ((JSONObject) response).getInt("resultCode");
                if (resultCode == 100) {
                    SERVER_DATA server_data = ServerQuery.getData(resultData);
                    // Adds the userno saved by requestClubInfo to the data as a string, so 1234
                    // becomes "1234".
                    server_data.mapData.put("userno", "" + requestUserno);

                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    // Any fragment already tagged "dialog" is removed in the same transaction.
                    // Adding the transaction to the back stack lets Back undo the whole swap.
                    Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
                    if (prev != null)
                        ft.remove(prev);
                    ft.addToBackStack(null);
                    DialogFragment newDialog = DialogFragmentFriendClub.newInstance(false, server_data);

                    newDialog.show(ft, "dialog");
                } else {
                    String resultMessage = jsonObject.getString("resultMessage");
                    DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMessage, null, false);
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

            DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMsg, null, false);
        }

        @Override
        public void onException(Throwable throwable) {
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
     * Holds the userno of the latest requestClubInfo call until its response arrives.
     */
    private int requestUserno;

    /******************************************************************
     * Desc  : 서버에서 해당 유저의 클럽정보를 가져온다.
     * Param : userno
     * Return: void
     ********************************************************************/
    private void requestClubInfo(final int userno) {
        //파라미터 세팅
        //서버를 쳐서 최신의 클럽 정보를 가져온다.
        requestUserno = userno;

        Bundle data = new Bundle();

        try {
            data.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
            data.putInt("userno", userno);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Uses the base URL, not the redirect URL that the ranking list request uses.
        String url = FBMService.getBaseUrl() + "/club/getClub";

        FBMService.request(url, data, onResponseClubInfo);
        hud.show();
    }

}
