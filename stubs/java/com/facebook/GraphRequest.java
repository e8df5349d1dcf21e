// Stand-in for the Facebook SDK's com.facebook.GraphRequest: answers in this process from the
// made-up account, with no network. "me" (GET) gives the account's id and name, and its email
// when the token was granted "email", limited to the "fields" parameter; "me/photos" (POST) takes
// the photo when the token was granted "publish_actions" and answers a new photo id. A token that
// is not the current one, or another path, gets an error. Answers come on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null)
                    callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = answer();
                if (callback != null)
                    callback.onCompleted(response);
            }
        });
    }

    private GraphResponse answer() {
        AccessToken current = AccessToken.getCurrentAccessToken();
        // The Graph API accepts any token that is still valid, whether or not the app holds it as
        // current. Here, a token replaced by a later login or cleared by logout is refused.
        if (accessToken == null || current == null || !current.getToken().equals(accessToken.getToken()))
            return new GraphResponse(null, new FacebookRequestError("An active access token must be used."));
        String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        try {
            JSONObject account = FacebookSdk.getAccount();
            JSONObject result = new JSONObject();
            if (path.equals("me") && httpMethod == HttpMethod.GET) {
                String fields = parameters.getString("fields", "id,name");
                for (String field : fields.split(",")) {
                    field = field.trim();
                    if (field.equals("email") && !accessToken.getPermissions().contains("email"))
                        continue;
                    // A field the account does not have is silently left out here, whereas the
                    // Graph API answers a request for a nonexisting field with an error.
                    if (account.has(field))
                        result.put(field, account.get(field));
                }
                return new GraphResponse(result, null);
            }
            if (path.equals("me/photos") && httpMethod == HttpMethod.POST) {
                if (!accessToken.getPermissions().contains("publish_actions"))
                    return new GraphResponse(null, new FacebookRequestError("Permission publish_actions not granted."));
                if (parameters.getByteArray("picture") == null)
                    return new GraphResponse(null, new FacebookRequestError("No picture to upload."));
                String photoId = String.valueOf(100000000000000L + (new Random().nextLong() & Long.MAX_VALUE) % 900000000000000L);
                result.put("id", photoId);
                result.put("post_id", account.getString("id") + "_" + photoId);
                return new GraphResponse(result, null);
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
        }
        return new GraphResponse(null, new FacebookRequestError("Unknown path: " + httpMethod + " /" + path));
    }
}
