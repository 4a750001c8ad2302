/*
 * Gson envelope with an int success flag and a data object parsed into this package's Data;
 * success reads 0 and data null when their keys are absent.
 */
package com.mivorix.quarryapp.datas.FavEvent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseFav implements Serializable {

    @SerializedName("success")
    @Expose
    private int success;
    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = -4843450691681147260L;

    public int getSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }

}
