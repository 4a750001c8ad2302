/*
 * Title and price strings from a totals array. Unlike the register-step Total it also has setters,
 * so rows can be edited after parsing.
 */
package com.mivorix.quarryapp.datas.Totals;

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
    private final static long serialVersionUID = -6477154724990369625L;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Stores the string as given; no numeric check is made.
     */
    public void setPrice(String price) {
        this.price = price;
    }

}
