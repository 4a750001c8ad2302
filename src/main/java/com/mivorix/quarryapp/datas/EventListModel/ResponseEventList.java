/*
 * Gson envelope around the event list payload; getData() is null when the reply carries no data
 * key.
 */
package com.mivorix.quarryapp.datas.EventListModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseEventList implements Serializable {

    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = 3052300788000325047L;

    public Data getData() {
        return data;
    }

}
