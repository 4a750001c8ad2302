/*
 * Gson envelope that carries error strings beside a Data object. Each getter returns its field as
 * parsed, which is null if the key never appeared.
 */
package com.mivorix.quarryapp.datas.RewardDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseRewardDetails implements Serializable {

    @SerializedName("error")
    @Expose
    private ArrayList<String> error;
    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = -8742064525157646985L;

    public ArrayList<String> getError() {
        return error;
    }

    public Data getData() {
        return data;
    }

}
