/*
 * Top-level coupon reply: a success code, error messages and a CouponData payload. Because success
 * is an int, a reply without it reads as 0. error and data are null when absent, so reading data
 * without a null check can throw.
 */
package com.mivorix.quarryapp.datas.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponResponse implements Serializable {

    @SerializedName("success")
    private int success;

    @SerializedName("error")
    private ArrayList<String> error;

    @SerializedName("data")
    private CouponData data ;

    public void setSuccess(int success) {
        this.success = success;
    }

    public int getSuccess() {
        return success;
    }

    public void setError(ArrayList<String> error) {
        this.error = error;
    }

    public ArrayList<String> getError() {
        return error;
    }

    public CouponData getData() {
        return data;
    }

    public void setData(CouponData data) {
        this.data = data;
    }
}
