/*
 * Holds the list found under the JSON key "dinein" so Gson can map a response body onto it. The
 * list stays null when that key is missing.
 */
package com.mivorix.quarryapp.datas.DineIn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable
{

    @SerializedName("dinein")
    @Expose
    private List<Dinein> dinein = null;
    private final static long serialVersionUID = 4828517750274400286L;

    public List<Dinein> getDinein() {
        return dinein;
    }

    public void setDinein(List<Dinein> dinein) {
        this.dinein = dinein;
    }

}
