/*
 * Gson envelope holding the data object whose "list" entries are parsed into this package's Data;
 * null when absent.
 */
package com.mivorix.quarryapp.datas.DineInInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseDineInInfoList implements Serializable {

    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = -1566622676683807415L;

    public Data getData() {
        return data;
    }

}
