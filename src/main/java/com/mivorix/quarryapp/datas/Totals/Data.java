/*
 * Gson holder mapping a totals array to Total elements; getTotals exposes the stored list, not a
 * copy.
 */
package com.mivorix.quarryapp.datas.Totals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Data implements Serializable {

    // Empty, not null, when the key is absent.
    @SerializedName("totals")
    @Expose
    private List<Total> totals = new ArrayList<>();
    private final static long serialVersionUID = -7393335495003580320L;

    public List<Total> getTotals() {
        return totals;
    }

}
