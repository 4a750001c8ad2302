/*
 * Gson model for one popup entry: an image string and the popup_link target, each returned
 * unchanged by its getter and null when its key is missing.
 */
package com.mivorix.quarryapp.datas.HomePageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Popup implements Serializable {

    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("popup_link")
    @Expose
    private String popupLink;
    /**
     * Fixed stream version; changing it makes earlier serialized instances fail with
     * InvalidClassException.
     */
    private final static long serialVersionUID = 7192220345621241919L;

    public String getImage() {
        return image;
    }

    public String getPopupLink() {
        return popupLink;
    }

}
