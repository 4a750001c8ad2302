package com.mivorix.quarryapp.webApi.RefreshMechanism;

import com.google.gson.annotations.SerializedName;

/**
 * JSON body of the token refresh call: the stored token, "Bearer " prefix included.
 */
public class OldToken {

    @SerializedName("user_token")
    private String userToken;

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
