/*
 * Gson model holding the single message string of a data object, returned as parsed and null when
 * the key is absent.
 */
package com.mivorix.quarryapp.datas.ResendOtp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Data implements Serializable {

    @SerializedName("message")
    @Expose
    private String message;
    private final static long serialVersionUID = 7033771630694632063L;

    public String getMessage() {
        return message;
    }

}
