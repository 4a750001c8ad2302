/*
 * Holds per-platform maintenance flags and version strings plus a message, mapped by Gson from
 * keys such as "android_maintenance" and "ios_version". Every field is a String, so flag and
 * version checks become string comparisons in the caller. Nothing here parses the values or
 * relates the fields to one another.
 */
package com.mivorix.quarryapp.datas.MaintenanceMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Data implements Serializable {

    /**
     * Fields are declared in a different order from the getters, but Gson matches by key name, so
     * the order does not affect parsing.
     */
    @SerializedName("ios_maintenance")
    @Expose
    private String iosMaintenance;
    @SerializedName("android_version")
    @Expose
    private String androidVersion;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("ios_version")
    @Expose
    private String iosVersion;
    @SerializedName("android_maintenance")
    @Expose
    private String androidMaintenance;
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable after compatible edits.
     * Changing it makes old streams fail with InvalidClassException.
     */
    private final static long serialVersionUID = 5117739816332051254L;

    public String getIosVersion() {
        return iosVersion;
    }

    public void setIosVersion(String iosVersion) {
        this.iosVersion = iosVersion;
    }

    public String getIosMaintenance() {
        return iosMaintenance;
    }

    public void setIosMaintenance(String iosMaintenance) {
        this.iosMaintenance = iosMaintenance;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getAndroidMaintenance() {
        return androidMaintenance;
    }

    public void setAndroidMaintenance(String androidMaintenance) {
        this.androidMaintenance = androidMaintenance;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
