/*
 * Gson model of one call-to-action entry in the home page payload: title, description, image and
 * cta_type, all strings. cta_type is raw text with no set of values enforced here, and every field
 * is null when absent.
 */
package com.mivorix.quarryapp.datas.HomePageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Cta implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("cta_type")
    @Expose
    private String ctaType;
    private final static long serialVersionUID = 8363584407979485942L;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getCtaType() {
        return ctaType;
    }

}
