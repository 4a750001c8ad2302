/*
 * Holds the voucher code returned by a redeem call. It is an Integer here, so a non-numeric or
 * out-of-range JSON value makes Gson throw while parsing.
 */
package com.mivorix.quarryapp.datas.Redeem;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Data implements Serializable {

    @SerializedName("voucher_code")
    @Expose
    private Integer voucherCode;
    private final static long serialVersionUID = -5328376505848176774L;

    public Integer getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(Integer voucherCode) {
        this.voucherCode = voucherCode;
    }

}
