/*
 * Gson element of the rewards list. Unlike the details model it has an id and no description, and
 * every value stays a string.
 */
package com.mivorix.quarryapp.datas.RewardShop;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Reward implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("points_cost")
    @Expose
    private String pointsCost;
    private final static long serialVersionUID = -4072453048275048186L;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getPointsCost() {
        return pointsCost;
    }

}
