/*
 * Gson wrapper binding a response's top-level data key to a Data object; getData returns it, or
 * null when the key is absent.
 */
package com.mivorix.quarryapp.datas.HomePageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseHomePage implements Serializable {

    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = -7784265853106150709L;

    public Data getData() {
        return data;
    }

}
