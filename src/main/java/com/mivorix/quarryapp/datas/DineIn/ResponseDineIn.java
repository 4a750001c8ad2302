/*
 * Gson envelope whose data object ActivityDineIn reads through getData().getDinein() for each
 * page; data is null when absent.
 */
package com.mivorix.quarryapp.datas.DineIn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseDineIn implements Serializable {

    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = -3196725921109904760L;

    public Data getData() {
        return data;
    }

}
