/*
 * Gson model of the event list payload: the "events" array is parsed into this package's Event. An
 * explicit JSON null still makes the field null.
 */
package com.mivorix.quarryapp.datas.EventListModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Data implements Serializable {

    // Empty, not null, when the key is absent.
    @SerializedName("events")
    @Expose
    private List<Event> events = new ArrayList<>();
    private final static long serialVersionUID = 4003377155545844410L;

    public List<Event> getEvents() {
        return events;
    }

}
