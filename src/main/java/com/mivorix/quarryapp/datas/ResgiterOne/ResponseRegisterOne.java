/*
 * Gson envelope with only a success int and an error list, and no data payload.
 */
package com.mivorix.quarryapp.datas.ResgiterOne;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseRegisterOne implements Serializable {

    @SerializedName("success")
    @Expose
    private int success;
    @SerializedName("error")
    @Expose
    private ArrayList<String> error;
    private final static long serialVersionUID = 1876632572181650306L;

    public int getSuccess() {
        return success;
    }

    public ArrayList<String> getError() {
        return error;
    }

}
