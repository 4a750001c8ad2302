/*
 * Gson model of one transaction entry with icon, title, date and points as strings, offered
 * through getters only and null for any missing key.
 */
package com.mivorix.quarryapp.datas.Transaction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Transaction implements Serializable {

    @SerializedName("icon")
    @Expose
    private String icon;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("points")
    @Expose
    private String points;
    private final static long serialVersionUID = 2110371553529951751L;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getPoints() {
        return points;
    }

}
