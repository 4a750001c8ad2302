package com.mivorix.quarryapp.util;

import android.content.Context;

/**
 * Language settings sent to the backend. The app offers no language switch, so English is fixed.
 */
public class Sessions {

    public Sessions(Context context) {
    }

    /**
     * "1" is English; any other value would mean Arabic.
     */
    public String getLanguage() {
        return "1";
    }

    /**
     * The x-customer-language header value: "en-gb" for English, "ar" otherwise.
     */
    public String getLanguageCode() {
        return getLanguage().equals("1") ? "en-gb" : "ar";
    }
}
