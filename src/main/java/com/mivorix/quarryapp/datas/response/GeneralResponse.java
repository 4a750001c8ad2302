/*
 * Gson envelope like ResponseSimple, but with error as a String array; neither field carries
 * @Expose.
 */
package com.mivorix.quarryapp.datas.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GeneralResponse implements Serializable {

    @SerializedName("success")
    private int success;
    @SerializedName("error")
    private String[] error;

    public int getSuccess() {
        return success;
    }

    public String[] getError() {
        return error;
    }

}
