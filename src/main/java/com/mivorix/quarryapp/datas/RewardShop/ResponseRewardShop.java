/*
 * Gson wrapper reading only the data key into Data; getData returns null when the reply lacks it.
 */
package com.mivorix.quarryapp.datas.RewardShop;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseRewardShop implements Serializable {

    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = 8073074565942381556L;

    public Data getData() {
        return data;
    }

}
