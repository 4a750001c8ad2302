/*
 * Gson holder mapping a rewards array to Reward elements; getRewards returns the stored list
 * rather than a copy.
 */
package com.mivorix.quarryapp.datas.Vouchers;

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
    private final static long serialVersionUID = 8074728572412741511L;

    public List<Reward> getRewards() {
        return rewards;
    }

}
