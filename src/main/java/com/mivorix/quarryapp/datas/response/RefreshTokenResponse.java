/*
 * Binds the data key to RefreshData; the token is read via getRefreshData().getAccessToken(), so
 * the first result must be null-checked.
 */
package com.mivorix.quarryapp.datas.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RefreshTokenResponse implements Serializable {

    @SerializedName("data")
    private RefreshData refreshData;

    public RefreshData getRefreshData() {
        return refreshData;
    }

}
