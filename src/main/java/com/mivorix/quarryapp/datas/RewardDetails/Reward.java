/*
 * Gson model of a single reward's details. All four values are strings taken as-is from the JSON
 * and exposed through getters only.
 */
package com.mivorix.quarryapp.datas.RewardDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Reward implements Serializable {

    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Points cost arrives as a string; compare or sum it only after parsing, and expect null if it
     * is absent.
     */
    @SerializedName("points_cost")
    @Expose
    private String pointsCost;
    private final static long serialVersionUID = -6751098630149703119L;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPointsCost() {
        return pointsCost;
    }

}
