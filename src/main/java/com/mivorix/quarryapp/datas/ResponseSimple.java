/*
 * Minimal Gson envelope holding a success int and an error string list.
 */
package com.mivorix.quarryapp.datas;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseSimple implements Serializable {

    @SerializedName("success")
    private int success;
    @SerializedName("error")
    private ArrayList<String> error;

    public int getSuccess() {
        return success;
    }

    public ArrayList<String> getError() {
        return error;
    }

}
