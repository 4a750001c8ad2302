/*
 * Gson holder for a totals array whose elements become Total rows of title and price. getTotals
 * hands back the list itself, so edits by a caller change this object.
 */
package com.mivorix.quarryapp.datas.RegitserStepThreeAndFour;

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
    private final static long serialVersionUID = -8462651307762782537L;

    public List<Total> getTotals() {
        return totals;
    }

}
