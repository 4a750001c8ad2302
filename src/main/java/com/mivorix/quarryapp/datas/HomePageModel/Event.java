/*
 * Gson model of one event in the home page payload: event_id, title, image and event_date strings,
 * null when absent. Unlike the list and favourite event models it has no event_time field, so Gson
 * ignores any time key in the reply.
 */
package com.mivorix.quarryapp.datas.HomePageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Event implements Serializable {

    @SerializedName("event_id")
    @Expose
    private String eventId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("event_date")
    @Expose
    private String eventDate;
    private final static long serialVersionUID = -7908305574789156559L;

    public String getEventId() {
        return eventId;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getEventDate() {
        return eventDate;
    }

}
