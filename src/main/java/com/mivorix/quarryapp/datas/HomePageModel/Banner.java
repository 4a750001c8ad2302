/*
 * Gson model of one banner in the home page payload: title, image, banner_link and banner_type,
 * all strings. banner_type is raw text with no set of values enforced here, and every field is
 * null when its key is absent.
 */
package com.mivorix.quarryapp.datas.HomePageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Banner implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("banner_link")
    @Expose
    private String bannerLink;
    @SerializedName("banner_type")
    @Expose
    private String bannerType;
    private final static long serialVersionUID = -1628680024061062390L;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getBannerLink() {
        return bannerLink;
    }

    public String getBannerType() {
        return bannerType;
    }

}
