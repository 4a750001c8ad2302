/*
 * Holds the data section of a coupon response read by Gson, with the coupon code, discount,
 * subtotal and a list of Total rows. Each value is a plain string or list with a getter and setter
 * and no checks; ResponseCoupon carries one of these under its "data" key.
 */
package com.mivorix.quarryapp.datas.ApplyCoupon;

import com.mivorix.quarryapp.datas.Totals.Total;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DataCoupon implements Serializable {

    /**
     * Gson fills this from the JSON key "totals"; if that key is missing, the field keeps its null
     * initializer, so callers of getTotal must allow for null.
     */
    @SerializedName("totals")
    private List<Total> total = null;
    @SerializedName("discount")
    private String discount;
    @SerializedName("sub_total")
    private String subTotal;

    /**
     * The coupon text exactly as the server returns it, with no trimming or checks here.
     */
    @SerializedName("coupon")
    private String coupon;

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setTotal(List<Total> total) {
        this.total = total;
    }

    public List<Total> getTotal() {
        return total;
    }
}
