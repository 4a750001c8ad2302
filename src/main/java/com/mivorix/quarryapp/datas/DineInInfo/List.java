/*
 * Gson model of one entry of the info list: id, title, image and pdf_link strings, null when
 * absent. Its name shadows java.util.List inside this package, so neighbouring classes must
 * qualify the collection type.
 */
package com.mivorix.quarryapp.datas.DineInInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class List implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("pdf_link")
    @Expose
    private String pdfLink;
    private final static long serialVersionUID = 9077926645179537627L;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getPdfLink() {
        return pdfLink;
    }

}
