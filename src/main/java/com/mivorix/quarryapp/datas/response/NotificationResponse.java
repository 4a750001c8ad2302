/*
 * Gson wrapper binding the data key to a Data object; null when the key is missing.
 */
package com.mivorix.quarryapp.datas.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationResponse implements Serializable {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

}
