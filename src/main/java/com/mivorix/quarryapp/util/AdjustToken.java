/*
 * Holds one fixed event token string per tracked user action behind a single instance, which is
 * created when the class loads and reached through getInstance. Callers read tokens only through
 * the getters.
 */
package com.mivorix.quarryapp.util;

public class AdjustToken {
    public static AdjustToken getInstance() {
        return AdjustToken.ourInstance;
    }

    private static final AdjustToken ourInstance = new AdjustToken();

    /**
     * The private constructor leaves ourInstance as the only instance.
     */
    private AdjustToken() {

    }

    String addToWishlist = "ADJUST_EVENT_TOKEN_1";
    String login = "ADJUST_EVENT_TOKEN_2";
    String logout = "ADJUST_EVENT_TOKEN_3";
    String register = "ADJUST_EVENT_TOKEN_4";
    String shareApp = "ADJUST_EVENT_TOKEN_5";

    /**
     * These four fields hold the same string, so getSearchProduct, getRedeemRewards,
     * getCompletePayment and getContactUs all return equal values.
     */
    String searchProduct = "ADJUST_EVENT_TOKEN_6";
    String redeemRewards = "ADJUST_EVENT_TOKEN_6";
    String completePayment = "ADJUST_EVENT_TOKEN_6";
    String contactUs = "ADJUST_EVENT_TOKEN_6";

    public String getAddToWishlist() {
        return addToWishlist;
    }

    public String getLogin() {
        return login;
    }

    public String getLogout() {
        return logout;
    }

    public String getRegister() {
        return register;
    }

    public String getShareApp() {
        return shareApp;
    }

    public String getSearchProduct() {
        return searchProduct;
    }

    public String getRedeemRewards() {
        return redeemRewards;
    }

    public String getCompletePayment() {
        return completePayment;
    }

    public String getContactUs() {
        return contactUs;
    }
}
