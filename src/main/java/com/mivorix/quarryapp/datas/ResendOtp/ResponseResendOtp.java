/*
 * Gson envelope with a success int, an error list and a Data object holding a message string.
 */
package com.mivorix.quarryapp.datas.ResendOtp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseResendOtp implements Serializable {

    @SerializedName("success")
    @Expose
    private int success;
    @SerializedName("error")
    @Expose
    private ArrayList<String> error;
    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = 5260410799360159389L;

    public int getSuccess() {
        return success;
    }

    public ArrayList<String> getError() {
        return error;
    }

    public Data getData() {
        return data;
    }

}
