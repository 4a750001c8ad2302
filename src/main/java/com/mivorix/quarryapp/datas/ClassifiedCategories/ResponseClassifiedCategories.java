/*
 * Gson envelope of the category reply, which ActivityAllCategory accepts only when success is 1
 * and data is not null.
 */
package com.mivorix.quarryapp.datas.ClassifiedCategories;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResponseClassifiedCategories implements Serializable {

    /**
     * A primitive int, so an absent key reads as 0 and counts as failure.
     */
    @SerializedName("success")
    @Expose
    private int success;
    // Empty, not null, when the key is absent.
    @SerializedName("data")
    @Expose
    private List<Datum> data = new ArrayList<>();
    private final static long serialVersionUID = 1739443552384596695L;

    public int getSuccess() {
        return success;
    }

    public List<Datum> getData() {
        return data;
    }

}
