/*
 * Binds the data key of a JSON response to a Data object through Gson; getData yields null if the
 * key was absent.
 */
package com.mivorix.quarryapp.datas.MaintenanceMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseMaintenanceMode implements Serializable {

    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = -9174287366948936308L;

    public Data getData() {
        return data;
    }

}
