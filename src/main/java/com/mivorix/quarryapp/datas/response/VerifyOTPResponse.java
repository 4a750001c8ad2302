/*
 * Gson envelope holding only a success int, which is 0 when the key is missing.
 */
package com.mivorix.quarryapp.datas.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VerifyOTPResponse implements Serializable {

    @SerializedName("success")
    private int success;

    public int getSuccess() {
        return success;
    }

}
