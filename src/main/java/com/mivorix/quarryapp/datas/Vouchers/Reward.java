/*
 * Describes one redeemed voucher: its code, product, points, item code, and redeemed and expiry
 * dates. All fields are Strings mapped from snake_case keys, so points and dates reach callers
 * unparsed. Any arithmetic or date comparison must parse them first.
 */
package com.mivorix.quarryapp.datas.Vouchers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Reward implements Serializable {

    /**
     * voucher_code is a String here, whereas Redeem's Data maps the same key to an Integer. Text
     * such as "0123" keeps its leading zero here but would become 123 there.
     */
    @SerializedName("voucher_code")
    @Expose
    private String voucherCode;
    @SerializedName("product_name")
    @Expose
    private String productName;
    @SerializedName("points")
    @Expose
    private String points;
    @SerializedName("redeemed_date")
    @Expose
    private String redeemedDate;
    @SerializedName("item_code")
    @Expose
    private String itemCode;
    /**
     * expiry_date and redeemed_date are kept as raw text, and no date format is enforced by this
     * class.
     */
    @SerializedName("expiry_date")
    @Expose
    private String expiryDate;
    private final static long serialVersionUID = 1791475044609329036L;

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getRedeemedDate() {
        return redeemedDate;
    }

    public void setRedeemedDate(String redeemedDate) {
        this.redeemedDate = redeemedDate;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

}
