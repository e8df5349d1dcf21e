/*
 * Shows the current event banner in a frameless popup and opens its content when the banner is
 * tapped. onCreateView wires the views, then asks the server for running events while a spinner is
 * shown. mCallback hides the spinner and, on resultCode 100, stores the event list and loads the
 * first event's image with Glide; on any other code it shows the server's message. A tap on the
 * image reads the first event's contentno, records it in GlobalApplication, closes the popup and
 * switches the game screen's page a moment later.
 */
package com.cytanor.popup;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogFragmentEventImageView extends DialogFragment {
    private GlobalApplication globalApplication;
    private ActivityGameScreen activityGameScreen;
    private ImageView imageView;
    private JSONArray eventList;
    private KProgressHUD hud;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.popup_event_image, container, false);

        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.6f);


        imageView = (ImageView)v.findViewById(R.id.eventImage);
        imageView.setOnClickListener(onImageClickListener);

        ImageView close = (ImageView) v.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The cast and the request share one try block. If the activity is not an
        // ActivityGameScreen, the error is printed and no request is sent, leaving the popup
        // without an image.
        try
        {
            activityGameScreen = (ActivityGameScreen) getActivity();
            globalApplication = GlobalApplication.getGlobalApplicationContext();

            reqestEventRunning();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return v;
    }

    /**
     * Sends authKey to the running events endpoint; every path of mCallback hides the spinner
     * shown here.
     */
    private void reqestEventRunning() {
        Bundle data = new Bundle();
        data.putString("authKey", globalApplication.authKey);

        String url = FBMService.getBaseUrl() + "/event/running";
        FBMService.request(url, data, mCallback);
        hud.show();
    }


    private HttpClient.HttpCallback mCallback  = new HttpClient.HttpCallback() {
        @Override
        public void onSuccess(Object response) {
            try {
                int resultCode = ((JSONObject) response).getInt("resultCode");
                JSONObject resultData = ((JSONObject)response).getJSONObject("resultData");

                // Only resultCode 100 counts as success. eventList is stored before its first
                // entry is read, so an empty list throws a JSONException, caught below, and no
                // image loads. A later tap then fails at the same read and is caught there.
                if(resultCode == 100) {
                    eventList = resultData.getJSONArray("eventList");
                    String imageUrl = ((JSONObject)eventList.get(0)).getString("image");
                    Glide.with(getActivity()).load(imageUrl).into(imageView);
                } else {
                    String resultMessage = ((JSONObject) response).getString("resultMessage");
                    DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMessage, null, false);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Placed after both catches, so the spinner is hidden even when the response cannot be
            // parsed.
            hud.dismiss();
        }

        @Override
        public void onFailure(int resultCode, String resultMsg) {
            hud.dismiss();
            DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMsg, null, false);
        }

        @Override
        public void onException(Throwable t) {
            hud.dismiss();
            // The popup may be closed by now, and a detached fragment has no resources.
            if (getActivity() == null) {
                return;
            }
            String resultMsg = getResources().getString(R.string.str_Server_Error);
            DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMsg, null, false);
        }
    };

    private View.OnClickListener onImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taps before a successful load are ignored because eventList is still null.
            if(eventList != null) {
                try {
                    GlobalApplication.playEffect(1);

                    int contentno = ((JSONObject)eventList.get(0)).getInt("contentno");

                    // The content number is stored in the global object before the popup closes,
                    // and the page switch is posted 100 ms after the dismiss call.
                    globalApplication.noticeEventContentNo = contentno;
                    dismiss();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activityGameScreen.TogglePage(1100);
                        }
                    }, 100);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };
}
