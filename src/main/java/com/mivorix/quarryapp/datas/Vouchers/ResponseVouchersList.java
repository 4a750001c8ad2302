/*
 * Gson wrapper exposing the parsed data object; getData is null when that key is absent.
 */
package com.mivorix.quarryapp.datas.Vouchers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseVouchersList implements Serializable {

    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = -9025480981076982636L;

    public Data getData() {
        return data;
    }

}
