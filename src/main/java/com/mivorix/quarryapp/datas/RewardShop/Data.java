/*
 * Gson holder for a rewards array of Reward items, together with a total_points string, both
 * returned without copying.
 */
package com.mivorix.quarryapp.datas.RewardShop;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Data implements Serializable {

    // Empty, not null, when the key is absent.
    @SerializedName("rewards")
    @Expose
    private List<Reward> rewards = new ArrayList<>();
    @SerializedName("total_points")
    @Expose
    private String totalPoints;
    private final static long serialVersionUID = 6563220388720113258L;

    public List<Reward> getRewards() {
        return rewards;
    }

    public String getTotalPoints() {
        return totalPoints;
    }

}
