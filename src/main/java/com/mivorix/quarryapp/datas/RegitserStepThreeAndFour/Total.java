/*
 * One title and price pair from the totals array, both kept as strings. Price is not parsed, so
 * its formatting is whatever the JSON supplied.
 */
package com.mivorix.quarryapp.datas.RegitserStepThreeAndFour;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Total implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("price")
    @Expose
    private String price;
    private final static long serialVersionUID = 4055953335087779674L;

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

}
