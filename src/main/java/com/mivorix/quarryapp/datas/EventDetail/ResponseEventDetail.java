/*
 * Gson envelope whose data holds the event detail object; getData() returns null when the reply
 * has no data key.
 */
package com.mivorix.quarryapp.datas.EventDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseEventDetail implements Serializable {

    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = 631200871636111610L;

    public Data getData() {
        return data;
    }

}
