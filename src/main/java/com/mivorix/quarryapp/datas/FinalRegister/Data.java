/*
 * Gson model carrying an order_id string and a payment_status integer.
 */
package com.mivorix.quarryapp.datas.FinalRegister;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Data implements Serializable {

    @SerializedName("order_id")
    @Expose
    private String orderId;
    /**
     * A primitive int, so an absent key reads as 0 and cannot be told apart from a sent 0.
     */
    @SerializedName("payment_status")
    @Expose
    private int paymentStatus;
    private final static long serialVersionUID = 2188789885928574666L;

    public String getOrderId() {
        return orderId;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

}
