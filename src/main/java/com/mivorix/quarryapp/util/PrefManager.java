/*
 * Reads and writes the app's private "user_data" preference file. It stores language, access
 * tokens, the login flag, the FCM token, notification status, and city and country Data objects
 * kept as Gson JSON. One editor is taken in the constructor and shared by every setter. Some
 * setters write synchronously with commit, while the rest use apply. logOut wipes every key in the
 * file, not only the login data.
 */
package com.mivorix.quarryapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivorix.quarryapp.datas.Data;
import com.google.gson.Gson;

public class PrefManager {

    private final Context mContext;
    private final SharedPreferences.Editor editor;
    private final SharedPreferences prefs;

    private final String LANGUAGE = "language";

    private final String ACCESS_TOKEN = "access_token";
    private final String OLD_ACCESS_TOKEN = "old_access_token";

    public static final String IS_LOGGINNED = "isLogin";

    private final String PREF = "user_data";
    public static final String MENUCLICK = "menuClick";
    private final String FCM_TOKEN = "fcm_token";
    private final String NOTIFICATION_STATUS = "notification_status";
    private final String CITYDATA = "city_data";
    private final String COUNTRYDATA = "country_data";

    public PrefManager(Context context) {
        this.mContext = context;

        prefs = mContext.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        // Pending puts from one setter are written by whichever apply or commit runs next on this
        // shared editor.
        editor = prefs.edit();
    }

    public String getLanguage() {
        // Returns "en_US" until a language has been stored.
        return prefs.getString(LANGUAGE, "en_US");
    }

    public void setLanguage(String lang) {

        editor.putString(LANGUAGE, lang);
        editor.apply();
    }

    /**
     * Reads the public MENUCLICK key through getPrefBooleanValue, so it is false until that key is
     * written, for example with setPrefValue(String, Boolean).
     */
    public boolean menuClick() {
        return getPrefBooleanValue(MENUCLICK);
    }

    /**
     * Access Token
     */

    public String getAccessToken() {
        return getPrefValue(ACCESS_TOKEN);
    }

    public void setAccessToken(String value) {
        setPrefValue(ACCESS_TOKEN, value);
    }

    /**
     * A missing key yields the empty string.
     */
    public String getPrefValue(String str) {
        if (prefs != null) {
            return prefs.getString(str, "");
        }
        return "";
    }

    public void setPrefValue(String key, String value) {
        if (editor != null) {
            // commit writes to disk before returning, unlike the apply-based setters.
            editor.putString(key, value).commit();
        }
    }

    public void setOldAccessToken(String value) {

        editor.putString(OLD_ACCESS_TOKEN, value);
        editor.apply();
    }

    public String getOldAccessToken() {
        return prefs.getString(OLD_ACCESS_TOKEN, "");
    }

    /**
     * A null Boolean throws when putBoolean unboxes it.
     */
    public void setPrefValue(String key, Boolean value) {

        if (editor != null) {
            editor.putBoolean(key, value).commit();

        }
    }

    public boolean getPrefBooleanValue(String str) {

        if (prefs != null) {
            return prefs.getBoolean(str, false);
        }
        return false;
    }

    public void logOut() {
        if (editor != null) {
            // Clears every key in the file, including language, FCM token and notification status.
            // Their getters then return "en_US", "" and "1".
            editor.clear().commit();
        }
    }

    public void setLoggin(boolean value) {

        editor.putBoolean(IS_LOGGINNED, value);
        editor.apply();
    }

    public boolean isLoggined() {
        return getPrefBooleanValue(IS_LOGGINNED);
    }

    public void setNotification(String value) {
        editor.putString(NOTIFICATION_STATUS, value);
        editor.apply();
    }

    public String getNotificationStatus() {
        // Defaults to "1" when no status has been saved.
        return prefs.getString(NOTIFICATION_STATUS, "1");
    }

    public void setFcmToken(String Token) {

        editor.putString(FCM_TOKEN, Token);
        editor.apply();
    }

    public String getFcmtoken() {
        return prefs.getString(FCM_TOKEN, "");
    }


    public Data getCityData() {
        Gson gson = new Gson();
        // Before setCityData has run, the stored value is the empty string, and Gson returns null
        // for it.
        String json = prefs.getString(CITYDATA, "");
        return gson.fromJson(json, Data.class);
    }


    public void setCityData(Data obj) {
        Gson gson = new Gson();
        // A null obj is serialized as "null", which getCityData reads back as null.
        String json = gson.toJson(obj);
        editor.putString(CITYDATA, json);
        editor.apply();

    }

    public Data getCountryData() {
        Gson gson = new Gson();
        String json = prefs.getString(COUNTRYDATA, "");
        // Same as the city data: with nothing stored, this returns null.
        return gson.fromJson(json, Data.class);
    }


    public void setCountryData(Data obj) {
        Gson gson = new Gson();
        String json = gson.toJson(obj);
        editor.putString(COUNTRYDATA, json);
        editor.apply();

    }
}
