/*
 * Gson envelope with a success int, an error list and a Data object that itself has no fields.
 */
package com.mivorix.quarryapp.datas.VerifyOtp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseVerifyOtp implements Serializable {

    @SerializedName("success")
    @Expose
    private int success;
    @SerializedName("error")
    @Expose
    private ArrayList<String> error;
    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = -2155966678985366433L;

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
