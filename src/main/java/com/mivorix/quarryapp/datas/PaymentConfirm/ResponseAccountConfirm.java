/*
 * Gson envelope for the payment confirmation reply. It pairs error messages with the Data holding
 * order id and payment status, and unlike the other envelopes it carries no success field.
 */
package com.mivorix.quarryapp.datas.PaymentConfirm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseAccountConfirm implements Serializable {

    @SerializedName("error")
    @Expose
    private ArrayList<String> error;
    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = -3424337477830028396L;

    public ArrayList<String> getError() {
        return error;
    }

    public Data getData() {
        return data;
    }

}
