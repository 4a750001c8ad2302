/*
 * Top-level event-info reply with a success code, error messages and a DataEventInfo payload,
 * mapped by Gson. An absent success key reads as 0 because the field is a primitive int, while
 * error and data become null. toString joins all three for logging and calls the payload's own
 * toString.
 */
package com.mivorix.quarryapp.datas.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class EventsInfo implements Serializable {

    @SerializedName("success")
    private int success;

    @SerializedName("error")
    private ArrayList<String> error;

    @SerializedName("data")
    private DataEventInfo data;

    public void setSuccess(int success) {
        this.success = success;
    }

    public int getSuccess() {
        return success;
    }

    public void setError(ArrayList<String> error) {
        this.error = error;
    }

    public ArrayList<String> getError() {
        return error;
    }

    public void setData(DataEventInfo data) {
        this.data = data;
    }

    public DataEventInfo getData() {
        return data;
    }

    @Override
    public String toString() {
        return
                "EventsInfo{" +
                        "success = '" + success + '\'' +
                        ",error = '" + error + '\'' +
                        ",data = '" + data + '\'' +
                        "}";
    }
}
