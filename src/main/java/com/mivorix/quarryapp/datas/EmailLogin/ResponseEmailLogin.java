/*
 * Gson envelope of the email login reply: an int success flag, a list of error messages, an
 * otp_verified value and the user details parsed into EmailLogin's Data.
 */
package com.mivorix.quarryapp.datas.EmailLogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseEmailLogin implements Serializable {

    @SerializedName("success")
    @Expose
    private int success;
    @SerializedName("error")
    @Expose
    private ArrayList<String> error;
    /**
     * Kept as a raw string, not a boolean; null when the key is absent.
     */
    @SerializedName("otp_verified")
    @Expose
    private String otpVerified;
    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = 3889521338961411446L;

    public int getSuccess() {
        return success;
    }

    public ArrayList<String> getError() {
        return error;
    }

    public String getOtpVerified() {
        return otpVerified;
    }

    public Data getData() {
        return data;
    }

}
