package com.mivorix.quarryapp.datas.HomePageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Data implements Serializable {

    // Empty, not null, when the key is absent.
    @SerializedName("banners")
    @Expose
    private List<Banner> banners = new ArrayList<>();
    // Empty, not null, when the key is absent.
    @SerializedName("ctas")
    @Expose
    private List<Cta> ctas = new ArrayList<>();
    // Empty, not null, when the key is absent.
    @SerializedName("events")
    @Expose
    private List<Event> events = new ArrayList<>();
    // Empty, not null, when the key is absent.
    @SerializedName("popup")
    @Expose
    private List<Popup> popup = new ArrayList<>();
    private final static long serialVersionUID = -6307956687872664034L;

    public List<Banner> getBanners() {
        return banners;
    }

    public List<Cta> getCtas() {
        return ctas;
    }

    public List<Event> getEvents() {
        return events;
    }

    public List<Popup> getPopup() {
        return popup;
    }

}
