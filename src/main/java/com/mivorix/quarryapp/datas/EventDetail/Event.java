/*
 * Gson model of one event's details: title, a main image, a list of further image strings, date,
 * time and description. Gson fills each field from its snake_case key; absent strings stay null.
 */
package com.mivorix.quarryapp.datas.EventDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Event implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("image")
    @Expose
    private String image;
    // Empty, not null, when the key is absent.
    @SerializedName("images")
    @Expose
    private List<String> images = new ArrayList<>();
    /**
     * Date and time stay as separate raw strings; no parsing or time zone is applied here.
     */
    @SerializedName("event_date")
    @Expose
    private String eventDate;
    @SerializedName("event_time")
    @Expose
    private String eventTime;
    @SerializedName("description")
    @Expose
    private String description;
    private final static long serialVersionUID = -1730142987879398416L;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public List<String> getImages() {
        return images;
    }

    public String getEventDate() {
        return eventDate;
    }

    public String getEventTime() {
        return eventTime;
    }

    public String getDescription() {
        return description;
    }

}
