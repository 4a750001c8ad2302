/*
 * Gson element of the packages list. Every field is a string taken as the JSON gives it, and there
 * are only getters, so values cannot be changed through this class after parsing.
 */
package com.mivorix.quarryapp.datas.Packages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Package implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Kept as a string, so any arithmetic needs parsing first, and a missing key yields null, not
     * zero.
     */
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("description")
    @Expose
    private String description;
    private final static long serialVersionUID = 7153336351177687082L;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

}
