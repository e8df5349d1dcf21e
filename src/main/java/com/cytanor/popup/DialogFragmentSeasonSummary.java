/*
 * Builds a paged season-summary dialog from the SERVER_DATA passed in its arguments. onCreate
 * first calls setSeaonSummary, which fills name slots from the server's group numbers and derives
 * the page count. It then creates one to three FragmentSeasonSummary pages, each given two slot
 * names as "up" and "down", and adds them to the pager adapter. Closing through the close icon or
 * by cancelling sends a goNextLeague request while a progress HUD spins. Result code 100 dismisses
 * the dialog and then notifies the dismiss callback; any other result shows the server's message.
 */
package com.cytanor.popup;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.p_08_setting.FragmentSeasonSummary;
import com.cytanor.page.p_20_club_editor.FragmentPagerAdapterBaseViewPager;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogFragmentSeasonSummary extends DialogFragmentBasedPager2 {

    public interface DismissCallback {
        void onDismissSeasonSummary();
    }

    private static final String TAG = DialogFragmentSeasonSummary.class.getName();
    public SERVER_DATA serverData;
    private Fragment parentFrag = null;
    /**
     * Points to the most recently created instance, because onCreate assigns it each time.
     */
    public static DialogFragmentSeasonSummary dialogSeasonSummary;

    /**
     * onCreate reads the data back under the same "sData" key, so instances are meant to come from
     * this factory.
     */
    public static DialogFragmentSeasonSummary newInstance(SERVER_DATA serverData) {
        DialogFragmentSeasonSummary f = new DialogFragmentSeasonSummary();
        Bundle args = new Bundle();
        args.putSerializable("sData", serverData);
        f.setArguments(args);
        return f;
    }

    public void setPopupParent(Fragment _parentFrag) {
        parentFrag = _parentFrag;
    }

    private KProgressHUD hud;
    /**
     * Six slots give two names per page for up to three pages. At most five names are ever filled
     * (league plus four optional competitions), so a trailing slot keeps "none".
     */
    String[] nameStrArray = {"none","none","none","none","none","none"};
    /**
     * cnName counts filled slots and cnPage is the number of pages derived from it; both are set
     * by setSeaonSummary.
     */
    int cnPage, cnName;


    private DismissCallback dismissCallback = null;

    public void setDismissCallback(DismissCallback callback) {
        dismissCallback = callback;
    }

    FragmentSeasonSummary seasonSummary1;
    FragmentSeasonSummary seasonSummary2;
    FragmentSeasonSummary seasonSummary3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogSeasonSummary = this;

        setStyle(STYLE_NO_FRAME, R.style.DialogTheme);
        serverData = (SERVER_DATA) getArguments().getSerializable("sData");

        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.6f);


        // Must run before the pages are built, since cnPage decides how many pages exist and which
        // slots they read.
        setSeaonSummary();


        seasonSummary1 = new FragmentSeasonSummary();
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("sData", serverData);
        bundle1.putString("up", nameStrArray[0]);
        bundle1.putString("down", nameStrArray[1]);
        seasonSummary1.setArguments(bundle1);

        // A second page is built only when a third name exists. With three names the page gets
        // slots 2 and 3, where slot 3 is "none".
        if(cnPage > 1) {
            seasonSummary2 = new FragmentSeasonSummary();
            Bundle bundle2 = new Bundle();
            bundle2.putSerializable("sData", serverData);
            bundle2.putString("up", nameStrArray[2]);
            bundle2.putString("down", nameStrArray[3]);
            seasonSummary2.setArguments(bundle2);
        }

        if(cnPage > 2) {
            seasonSummary3 = new FragmentSeasonSummary();
            Bundle bundle3 = new Bundle();
            bundle3.putSerializable("sData", serverData);
            bundle3.putString("up", nameStrArray[4]);
            bundle3.putString("down", nameStrArray[5]);
            seasonSummary3.setArguments(bundle3);
        }




        // The first page is always added; later pages are added in order, so adapter positions
        // match slot pairs.
        adapter = new FragmentPagerAdapterBaseViewPager(getChildFragmentManager());
        adapter.mSubFragment.add(seasonSummary1);

        if(cnPage > 1) {
            adapter.mSubFragment.add(seasonSummary2);
        }

        if(cnPage > 2) {
            adapter.mSubFragment.add(seasonSummary3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // textViewTitle comes from the view built by the superclass, so this has to follow
        // super.onCreateView.
        textViewTitle.setText(R.string.str_Season_Summary);

        final ImageView closeImgView = (ImageView) view.findViewById(R.id.close);
        closeImgView.setVisibility(View.VISIBLE);
        closeImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon does not dismiss directly; the dialog closes only after the
                // server answers with success.
                requestConnectionChange();
            }
        });

        return view;
    }

    /**
     * If reading the authKey throws, the exception is printed and the request is still sent
     * without that parameter.
     */
    private void requestConnectionChange() {
        Bundle params = new Bundle();
        try {
            params.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = FBMService.getBaseUrl() + "/club/goNextLeague";
        FBMService.request(url, params, mCallback);
        hud.show();
    }

    private HttpClient.HttpCallback mCallback = new HttpClient.HttpCallback() {
        @Override
        public void onSuccess(Object resultData) {
            hud.dismiss();
            try {
                ((JSONObject) resultData).getJSONObject("resultData");
                int resultCode = ((JSONObject) resultData).getInt("resultCode");
                // Only 100 counts as success here.
                if (resultCode == 100) {

                    dismiss();
                    if (dismissCallback != null) {
                        // The Handler posts to the thread that runs this callback. The 100 ms
                        // delay lets the dismissal go ahead before the callback runs.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissCallback.onDismissSeasonSummary();
                            }
                        }, 100);
                    }

                } else {
                    // For any other code the dialog stays open, so the user can close it again to
                    // retry.
                    String resultMessage = ((JSONObject) resultData).getString("resultMessage");
                    DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMessage, null, false);
                }
            } catch (JSONException e) {
                // A missing key or a value of the wrong type ends up here and is only logged,
                // which leaves the dialog open.
                Log.e(TAG, e.getMessage(), e);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, String errorMessage) {
            hud.dismiss();
            // The fragment may already be detached when the response arrives, so the alert is
            // skipped when there is no activity.
            if (getActivity() != null) {
                DialogFragmentBasic.showBasicAlertMessage(getActivity(), errorMessage, null, false);
            }
        }

        @Override
        public void onException(Throwable exception) {
            hud.dismiss();
            if (getActivity() != null) {
                DialogFragmentBasic.showBasicAlertMessage(getActivity(), getString(R.string.str_Server_Error), null, false);
            }
        }
    };

    /**
     * The three pager listener methods are required by the parent class and do nothing here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling, for example by pressing back, sends the same request as the close icon.
        requestConnectionChange();
    }

    /**
     * For example, with league, championsLeague and maestroCup, cnName ends at 3. cnPage is then
     * (3+1)/2 = 2, and the slots read league, championsLeague | maestroCup, none.
     */
    public void setSeaonSummary() {
        // Resetting both counters and every slot makes repeated calls start clean.
        cnPage = cnName = 0;
        for(int i=0; i<6; i++) {
            nameStrArray[i] = "none";
        }
        // League always takes the first slot, so there is always at least one page.
        nameStrArray[cnName] = "league";
        cnName++;

        // parseInt throws NumberFormatException when the value is absent or not numeric, which
        // aborts onCreate.
        int leagueCupCheck = Integer.parseInt(serverData.mapData.get("leagueCupGroupno"));
        if(leagueCupCheck > 0) {
            nameStrArray[cnName] = "leagueCup";
            cnName++;
        }


        int championsLeagueCheck = Integer.parseInt(serverData.mapData.get("championsLeagueGroupno"));
        if(championsLeagueCheck > 0) {
            nameStrArray[cnName] = "championsLeague";
            cnName++;
        }


        int interLeagueCheck = Integer.parseInt(serverData.mapData.get("interLeagueGroupno"));
        if(interLeagueCheck > 0) {
            nameStrArray[cnName] = "interLeague";
            cnName++;
        }


        int maestroCupCheck = Integer.parseInt(serverData.mapData.get("maestroCupGroupno"));
        if(maestroCupCheck > 0) {
            nameStrArray[cnName] = "maestroCup";
            cnName++;
        }

        // each page shows two entries ("up" and "down")
        cnPage = (cnName + 1)/2;

    }
}
