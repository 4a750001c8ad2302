/*
 * Gson envelope with an error list and a nested Data object. Both getters return the parsed fields
 * directly, so each is null when its key is missing.
 */
package com.mivorix.quarryapp.datas.Redeem;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseRedeem implements Serializable {

    @SerializedName("error")
    @Expose
    private ArrayList<String> error;
    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = 6545169856862121314L;

    public ArrayList<String> getError() {
        return error;
    }

    public Data getData() {
        return data;
    }

}
