/*
 * Gson model holding only an image and a name string, each mapped from the same-named JSON key and
 * null when absent.
 */
package com.mivorix.quarryapp.datas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Data implements Serializable {

    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("name")
    @Expose
    private String name;
    private final static long serialVersionUID = 6733131366023003391L;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

}
