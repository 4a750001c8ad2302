/*
 * Wraps the "events" array of a response as a list of FavEvent entries for Gson mapping. Callers
 * get null, not an empty list, when the key is absent.
 */
package com.mivorix.quarryapp.datas.FavEvent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable
{

    @SerializedName("events")
    @Expose
    private List<FavEvent> events = null;
    private final static long serialVersionUID = 5118262963742979679L;

    public List<FavEvent> getEvents() {
        return events;
    }

    public void setEvents(List<FavEvent> events) {
        this.events = events;
    }

}
