/*
 * Gson envelope of the account reply: an "error" list of messages and a "data" object parsed into
 * this package's Data; either is null when its key is absent.
 */
package com.mivorix.quarryapp.datas.AccountInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseAccountInfo implements Serializable {

    @SerializedName("error")
    @Expose
    private ArrayList<String> error;
    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = -8907186339906318643L;

    public ArrayList<String> getError() {
        return error;
    }

    public Data getData() {
        return data;
    }

}
