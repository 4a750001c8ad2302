/*
 * Wraps a single "reward" object and is null when the response lacks that key. Reward has no
 * import here, so it resolves to the Reward class in this package, not the one under Vouchers.
 */
package com.mivorix.quarryapp.datas.RewardDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Data implements Serializable
{

    @SerializedName("reward")
    @Expose
    private Reward reward;
    private final static long serialVersionUID = 8946886576233753395L;

    public Reward getReward() {
        return reward;
    }

    public void setReward(Reward reward) {
        this.reward = reward;
    }

}
