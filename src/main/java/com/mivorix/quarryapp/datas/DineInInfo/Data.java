/*
 * Gson model wrapping the "list" array, parsed into this package's List class; that class shadows
 * java.util.List here, hence the qualified collection names.
 */
package com.mivorix.quarryapp.datas.DineInInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Data implements Serializable {

    // Empty, not null, when the key is absent.
    @SerializedName("list")
    @Expose
    private java.util.List<List> list = new java.util.ArrayList<>();
    private final static long serialVersionUID = 3017375220482498139L;

    public java.util.List<List> getList() {
        return list;
    }

}
