/*
 * Gson model of one dine-in venue as listed by ActivityDineIn: id, title, description, image and
 * pdf_link, all strings and null when their keys are absent.
 */
package com.mivorix.quarryapp.datas.DineIn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Dinein implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * The raw pdf_link string, neither checked nor parsed here.
     */
    @SerializedName("pdf_link")
    @Expose
    private String pdfLink;
    private final static long serialVersionUID = -3692030070762553288L;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getPdfLink() {
        return pdfLink;
    }

}
