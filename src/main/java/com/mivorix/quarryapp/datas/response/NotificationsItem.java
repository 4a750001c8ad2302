/*
 * Gson model of one notification, holding a message and a raw date_added string left unformatted.
 */
package com.mivorix.quarryapp.datas.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationsItem implements Serializable {

    @SerializedName("message")
    private String message;
    /**
     * Utils.getDateForNotification parses this with the pattern yyyy-MM-dd HH:mm:ss.
     */
    @SerializedName("date_added")
    private String dateAdded;

    public String getMessage() {
        return message;
    }

    public String getDateAdded() {
        return dateAdded;
    }

}
