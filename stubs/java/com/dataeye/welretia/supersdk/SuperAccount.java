// Stand-in for the SuperSDK's com.dataeye.welretia.supersdk.SuperAccount: a signed-in user's id,
// name, token, gender and icon; getJson gives them as one JSON object (keys named as the setters,
// unset ones left out).
package com.dataeye.welretia.supersdk;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperAccount {
    private String userId;
    private String userName;
    private String token;
    private String userGender;
    private String userIcon;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getJson() {
        try {
            return new JSONObject().put("userId", userId).put("userName", userName).put("token", token)
                    .put("userGender", userGender).put("userIcon", userIcon).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
