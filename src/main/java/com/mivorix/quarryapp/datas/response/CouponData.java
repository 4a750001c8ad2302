/*
 * Carries the result of applying a coupon: sub-total, discount, the coupon text and a list of
 * Total rows imported from the RegitserStepThreeAndFour package. Amounts are Strings and are not
 * recomputed here, so nothing checks that sub_total minus discount matches any Total row.
 */
package com.mivorix.quarryapp.datas.response;

import com.mivorix.quarryapp.datas.RegitserStepThreeAndFour.Total;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CouponData implements Serializable {

    @SerializedName("sub_total")
    private String subTotal;

    @SerializedName("discount")
    private String discount;

    @SerializedName("coupon")
    private String coupon;

    /**
     * The JSON key is plural, "totals", while the field and its accessors use the singular name
     * total.
     */
    @SerializedName("totals")
    private List<Total> total;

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
