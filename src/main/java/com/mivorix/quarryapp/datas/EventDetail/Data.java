/*
 * Gson wrapper around the single "event" object of the detail reply; event is null when the key is
 * absent.
 */
package com.mivorix.quarryapp.datas.EventDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Data implements Serializable {

    @SerializedName("event")
    @Expose
    private Event event;
    private final static long serialVersionUID = 6488255561890694923L;

    public Event getEvent() {
        return event;
    }

}
