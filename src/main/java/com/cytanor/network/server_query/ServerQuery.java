/*
 * Wraps one server request sent through FBMService. A caller sets url and fills bundle, then calls
 * Query. Query adds the stored authKey, sends the request and shows a spinning progress HUD over
 * the resolved FragmentActivity. The shared mCallback dismisses that HUD. On a resultCode of 100
 * it converts resultData into the serverData tree through getData and tells the owner given to the
 * constructor through QuerySuccess(url). Failures and exceptions show an alert whose OK button can
 * trigger the QueryFailCallback, and the typed getters read serverData, so they only hold response
 * values after a successful reply.
 */
package com.cytanor.network.server_query;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.cytanor.ActivityBaseServerData;
import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.ServerDataArrayListViewAdapter;
import com.cytanor.adapter.grid_view.PlayerCardGridViewAdapter;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentBasedServerData;
import com.cytanor.popup.DialogFragmentBasic;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import org.cocos2dx.cpp.GameActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerQuery {
    /**
     * Progress overlay created by Query; each callback path dismisses it and sets it back to null,
     * so a later Query starts from a fresh overlay.
     */
    private KProgressHUD hud = null;

    /**
     * Each constructor sets exactly one of these owner references to its argument and leaves the
     * rest null; onSuccess notifies the first non-null one in a fixed order.
     */
    protected FragmentBaseServerData fragment;
    protected DialogFragmentBasedServerData fragmentPopup;
    protected ServerDataArrayListViewAdapter listViewAdapter;
    protected PlayerCardGridViewAdapter playerCardGridViewAdapter;
    protected ActivityBaseServerData activityBaseServerData;
    protected ActivityGameScreen activityGameScreen;
    private GameActivity gameActivity;

    /**
     * Endpoint passed to FBMService.request and handed back to the owner's QuerySuccess, letting
     * an owner that runs several queries tell which one finished.
     */
    protected String url;
    /**
     * Request parameters; the bundle is never cleared, so calling Query again on the same instance
     * sends the earlier parameters plus the authKey again.
     */
    public Bundle bundle;
    /**
     * Starts empty and is replaced only when resultData has at least one key, so an empty
     * resultData leaves the previous tree in place.
     */
    public SERVER_DATA serverData;

    /**
     * Host for the HUD, resource strings and alert dialogs; while it is null no HUD is shown and
     * onFailure and onException show no dialog.
     */
    private FragmentActivity activity;

    /**
     * Optional; it runs only after the user presses OK on an alert that uses onOKClickListener.
     */
    private QueryFailCallback queryFailCallback = null;

    public void setQueryFailCallback(QueryFailCallback cb) {
        queryFailCallback = cb;
    }

    public String getUrl() {
        return url;
    }

    public interface QueryFailCallback {
        void onQueryFail();
    }

    /**
     * The activity serves as both the notified owner and the UI host.
     */
    public ServerQuery(ActivityBaseServerData p) {
        gameActivity = null;
        activityBaseServerData = p;
        fragment = null;
        fragmentPopup = null;
        listViewAdapter = null;
        playerCardGridViewAdapter = null;
        activityGameScreen = null;
        activity = activityBaseServerData;

        bundle = new Bundle();
        serverData = new SERVER_DATA();
    }

    public ServerQuery(FragmentBaseServerData p) {
        gameActivity = null;
        activityBaseServerData = null;
        fragment = p;
        fragmentPopup = null;
        listViewAdapter = null;
        playerCardGridViewAdapter = null;
        activityGameScreen = null;
        activity = fragment.getActivity();
        // getActivity returns null while the fragment is not attached, so the static game screen
        // becomes the host if it exists.
        if (activity == null) {
            if (ActivityGameScreen.activityGameScreen != null) {
                activity = ActivityGameScreen.activityGameScreen;
            }
        }

        bundle = new Bundle();
        serverData = new SERVER_DATA();
    }

    public ServerQuery(DialogFragmentBasedServerData p) {
        gameActivity = null;
        activityBaseServerData = null;
        fragment = null;
        fragmentPopup = p;
        listViewAdapter = null;
        playerCardGridViewAdapter = null;
        activityGameScreen = null;
        activity = fragmentPopup.getActivity();
        if (activity == null) {
            if (ActivityGameScreen.activityGameScreen != null) {
                activity = ActivityGameScreen.activityGameScreen;
            }
        }

        bundle = new Bundle();
        serverData = new SERVER_DATA();
    }

    public ServerQuery(ServerDataArrayListViewAdapter p) {
        gameActivity = null;
        activityBaseServerData = null;
        fragment = null;
        fragmentPopup = null;
        listViewAdapter = p;
        playerCardGridViewAdapter = null;
        activityGameScreen = null;
        // The adapter's context must be a FragmentActivity, otherwise the cast throws
        // ClassCastException out of this constructor.
        activity = (FragmentActivity)listViewAdapter.getContext();
        if (activity == null) {
            if (ActivityGameScreen.activityGameScreen != null) {
                activity = ActivityGameScreen.activityGameScreen;
            }
        }

        bundle = new Bundle();
        serverData = new SERVER_DATA();
    }

    public ServerQuery(PlayerCardGridViewAdapter p) {
        gameActivity = null;
        activityBaseServerData = null;
        fragment = null;
        fragmentPopup = null;
        listViewAdapter = null;
        playerCardGridViewAdapter = p;
        activityGameScreen = null;
        try {
            // Any exception while reading the adapter's activity field is ignored, leaving
            // activity null and falling through to the static screen below.
            activity = playerCardGridViewAdapter.activity;
        } catch(Exception E) {}
        if (activity == null) {
            // Unlike the other fallbacks this assigns without a check, so activity stays null when
            // the static screen is also null.
            activity = ActivityGameScreen.activityGameScreen;
        }

        bundle = new Bundle();
        serverData = new SERVER_DATA();
    }

    public ServerQuery(ActivityGameScreen p) {
        gameActivity = null;
        activityBaseServerData = null;
        fragment = null;
        fragmentPopup = null;
        listViewAdapter = null;
        playerCardGridViewAdapter = null;
        activityGameScreen = p;
        activity = activityGameScreen;

        bundle = new Bundle();
        serverData = new SERVER_DATA();
    }

    /**
     * The host is always the static ActivityGameScreen.activityGameScreen, never the GameActivity
     * itself, and it may be null.
     */
    public ServerQuery(GameActivity p) {
        activityBaseServerData = null;
        fragment = null;
        fragmentPopup = null;
        listViewAdapter = null;
        playerCardGridViewAdapter = null;
        activityGameScreen = null;
        gameActivity = p;
        activity = ActivityGameScreen.activityGameScreen;

        bundle = new Bundle();
        serverData = new SERVER_DATA();
    }

    /**
     * Returns true only when both the request call and the HUD setup finish without throwing; the
     * response itself arrives later through mCallback.
     */
    protected boolean Query() {
        boolean bRes = false;
        try {
            // The key is added only when it is non-null and non-empty, so the request carries no
            // authKey entry before login has stored one.
            if(GlobalApplication.getGlobalApplicationContext().authKey != null && GlobalApplication.getGlobalApplicationContext().authKey.length() > 0) {
                bundle.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
            }
            FBMService.request(url, bundle, mCallback);
            bRes = true;

            // A HUD still showing from an earlier call on this instance is dismissed before a new
            // one is created, so overlays do not stack.
            if (activity != null) {
                if(hud != null && hud.isShowing()) {
                    try {
                        if(hud != null) {
                            hud.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                hud = KProgressHUD.create(activity)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setDimAmount(0.6F);
                hud.show();
            }
        } catch (Exception E) {
            bRes = false;

            E.printStackTrace();
        }
        return bRes;
    }

    /**
     * Shared by every request of this instance; each of its three paths dismisses the HUD first.
     */
    protected HttpClient.HttpCallback mCallback = new HttpClient.HttpCallback() {
        @Override
        public void onSuccess(Object obj) {
            if (hud != null) {
                try {
                    hud.dismiss();
                } catch (Exception E) {
                    E.printStackTrace();
                }
                hud = null;
            }

            String checkMsg = "";

            try {
                // The response must be a JSONObject; a missing resultCode or resultData throws
                // JSONException, which is caught below, so no owner is notified.
                int resultCode = ((JSONObject)obj).getInt("resultCode");
                if (resultCode == 100) {
                    JSONObject resultData = ((JSONObject)obj).getJSONObject("resultData");
                    // The owner is notified even when resultData is empty; serverData then keeps
                    // its earlier content.
                    if (resultData != null) {
                        if (resultData.length() > 0) {
                            serverData = getData(resultData);
                        }

                        // Only the first non-null owner in this order is called; gameActivity is
                        // checked before activityGameScreen.
                        if (activityBaseServerData != null) {
                            activityBaseServerData.QuerySuccess(url);
                        } else if (fragment != null) {
                            fragment.QuerySuccess(url);
                        } else if (fragmentPopup != null) {
                            fragmentPopup.QuerySuccess(url);
                        } else if (listViewAdapter != null) {
                            listViewAdapter.QuerySuccess(url);
                        } else if (playerCardGridViewAdapter != null) {
                            playerCardGridViewAdapter.QuerySuccess(url);
                        } else if (gameActivity != null) {
                            gameActivity.QuerySuccess(url);
                        } else if (activityGameScreen != null) {
                            activityGameScreen.QuerySuccess(url);
                        }
                    }
                }
                else if(resultCode == 900){
                    // The alert host here is the static game screen, while the text is read from
                    // activity's resources.
                    checkMsg = activity.getResources().getString(R.string.str_System_Check);
                    DialogFragmentBasic.showBasicAlertMessage(ActivityGameScreen.activityGameScreen,
                            checkMsg,
                            onOKClickListener,
                            false);
                }


            } catch (JSONException ex) {
                ex.getMessage();
            } catch (Exception E) {
                E.printStackTrace();
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            // Any code other than 900 or 700 shows the server-supplied msg text with the shared OK
            // handler.
            Log.e("onFailure: ", msg);

            try {
                if (hud != null) {
                    hud.dismiss();
                }
            } catch (Exception E) {
                E.printStackTrace();
            }

            hud = null;

            if (activity != null) {
                // Code 900 shows the local str_System_Check string instead of msg.
                if (code == 900){
                    String checkMsg = activity.getResources().getString(R.string.str_System_Check);
                    DialogFragmentBasic.showBasicAlertMessage(activity, checkMsg, onOKClickListener, false);
                }
                else if (code == 700) {
                    // Closes the app once the message is confirmed
                    DialogFragmentBasic.showBasicAlertMessage(activity, msg, new DialogFragmentBasic.OnOKClickListener() {
                        @Override
                        public void onDialogOKClick() {
                            ActivityCompat.finishAffinity(activity);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }, false);
                }else {
                    DialogFragmentBasic.showBasicAlertMessage(activity, msg, onOKClickListener, false);
                }
            }
        }

        @Override
        public void onException(Throwable e) {
            // Network or parsing exceptions always show the generic str_Server_Error string, never
            // the exception text.
            Log.e("onExceptionccc: ", e.toString());

            try {
                if (hud != null) {
                    hud.dismiss();
                }
            } catch (Exception E) {
                E.printStackTrace();
            }

            hud = null;

            String checkMsg = "";

            if (activity != null) {
                checkMsg = activity.getResources().getString(R.string.str_Server_Error);

                DialogFragmentBasic.showBasicAlertMessage(activity, checkMsg, onOKClickListener,false);
            }
        }
    };

    /**
     * Recursively turns a JSONObject into SERVER_DATA: scalars go to mapData as strings, non-empty
     * nested objects to mapDataSub, arrays of objects to mapDataArraySub and arrays of scalars to
     * mapDataArray. Empty nested objects are left out, so getServerDataSub returns null for them.
     * For example {"name":"a","lv":3,"info":{"x":1},"tags":["p","q"],"cards":[]} gives name→"a",
     * lv→"3", info→sub with x→"1", tags→["p","q"] and cards→an empty list.
     */
    public static SERVER_DATA getData(JSONObject jso) {
        SERVER_DATA data = new SERVER_DATA();

        try {
            // names() returns null for an empty JSONObject; every caller in this class checks
            // length() > 0 before calling getData.
            JSONArray jsonNames = jso.names();
            for (int i = 0; i < jsonNames.length(); i++) {
                Object key = jsonNames.get(i);
                Object value = jso.get(key.toString());
                if (value instanceof JSONObject) {
                    if (((JSONObject) value).length() > 0) {
                        SERVER_DATA sub = getData((JSONObject) value);
                        data.mapDataSub.put(key.toString(), sub);
                    }
                } else if (value instanceof JSONArray) {
                    int itemType = -1;
                    ArrayList<String> subStrArray = new ArrayList<String>();
                    ArrayList<SERVER_DATA> subArray = new ArrayList<SERVER_DATA>();
                    JSONArray jsonArray = (JSONArray) value;
                    if (jsonArray.length() == 0) {
                        // An empty array is always stored as an empty list in mapDataArraySub,
                        // whatever type its items would have had.
                        data.mapDataArraySub.put(key.toString(), subArray);
                    } else {
                        for (int j = 0; j < jsonArray.length(); j++) {
                            Object itemV = jsonArray.get(j);
                            if (itemV instanceof JSONObject) {
                                itemType = 1;
                                // An empty object inside an array becomes an empty SERVER_DATA, so
                                // the list keeps one entry per array position.
                                SERVER_DATA sub = ((JSONObject) itemV).length() > 0 ? getData((JSONObject) itemV) : new SERVER_DATA();
                                subArray.add(sub);
                            } else if (itemV instanceof JSONArray) {
                                // The contents of nested arrays are not read; when the last
                                // element is an array, the key is not stored at all.
                                itemType = 2;
                            } else {
                                itemType = 3;
                                // Numbers and booleans are kept as their toString, and
                                // JSONObject.NULL becomes "null".
                                subStrArray.add(itemV.toString());
                            }
                        }

                        // The type of the last element decides where the array is stored
                        if (itemType == 1) {
                            // Object Array Case
                            data.mapDataArraySub.put(key.toString(), subArray);
                        } else if (itemType == 2) {
                            // Array Array Case

                        } else if (itemType == 3) {
                            data.mapDataArray.put(key.toString(), subStrArray);
                        }
                    }

                } else {
                    // Scalars, including JSON null, are stored as text: 3 becomes "3" and true
                    // becomes "true".
                    data.mapData.put(key.toString(), value.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * OK handler for every alert in this class except the code 700 one; it posts onQueryFail 100
     * ms later on the Looper of the thread that handles the click.
     */
    private DialogFragmentBasic.OnOKClickListener onOKClickListener = new DialogFragmentBasic.OnOKClickListener() {
        @Override
        public void onDialogOKClick() {
            if (queryFailCallback != null) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryFailCallback.onQueryFail();
                    }
                }, 100);
            }
        }
    };

    /**
     * Returns null when the group is missing, which includes groups that were empty objects in the
     * response.
     */
    public SERVER_DATA getServerDataSub(String subGroup) {
        if (serverData.mapDataSub.containsKey(subGroup)) {
            return serverData.mapDataSub.get(subGroup);
        }
        return null;
    }

    /**
     * A missing key yields "" rather than null; getInt and getLong rely on this to return 0.
     */
    public String getString(String key) {
        String strResult = "";
        if (serverData.mapData.containsKey(key)) {
            strResult = serverData.mapData.get(key);
        }

        return strResult;
    }

    /**
     * Returns null when either the group or the key inside it is missing.
     */
    public String getStringSub(String subGroup, String key) {
        String strResult = null;
        if (serverData.mapDataSub.containsKey(subGroup)) {
            SERVER_DATA sub = serverData.mapDataSub.get(subGroup);
            strResult = sub.mapData.get(key);
        }

        return strResult;
    }

    public ArrayList<String> getStringArray(String key) {
        return null;
    }

    public String getStringFromArray(String key, String orderIdx) {
        return null;
    }


    public ArrayList<String> getStringArraySub(String subGroup) {
        return null;
    }

    public String getStringFromArraySub(String subGroup, String orderIdx) {
        return null;
    }


    /**
     * "" maps to 0, "12" to 12; a non-integer string such as "1.5" throws NumberFormatException.
     */
    public int getInt(String key) {
        int nResult = 0;
        String strData = getString(key);
        if (!"".equals(strData))
            nResult = Integer.parseInt(strData);

        return nResult;
    }

    /**
     * Returns 0 when the group is absent; otherwise the key's value goes straight to
     * Integer.parseInt.
     */
    public int getIntSub(String subGroup, String key) {
        int nResult = 0;
        if (serverData.mapDataSub.containsKey(subGroup)) {
            SERVER_DATA sub = serverData.mapDataSub.get(subGroup);
            String result = sub.mapData.get(key);
            nResult = Integer.parseInt(result);
        }

        return nResult;
    }

    /**
     * Parsing through Double accepts decimals and exponents: "7.9" gives 7 (truncated toward zero)
     * and "1.5E3" gives 1500.
     */
    public long getLong(String key) {
        long nResult = 0;
        String strData = getString(key);
        if (!"".equals(strData))
            nResult = Double.valueOf(strData).longValue();

        return nResult;
    }

}
