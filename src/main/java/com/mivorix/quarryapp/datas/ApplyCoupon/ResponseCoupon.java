/*
 * Wraps a whole coupon response: a numeric success flag, a list of error strings and a DataCoupon
 * payload under "data". Gson fills it from JSON, and getData and setData are the only way to reach
 * the payload.
 */
package com.mivorix.quarryapp.datas.ApplyCoupon;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseCoupon implements Serializable {


    /**
     * The field has the same name as its type; getData and setData read and write it under the
     * JSON key "data".
     */
    @SerializedName("data")
    private DataCoupon DataCoupon;
    /**
     * This is a primitive int, so it reads 0 when "success" is absent; callers cannot tell that
     * apart from an explicit 0.
     */
    @SerializedName("success")
    private int success;

    @SerializedName("error")
    private ArrayList<String> error;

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

    public com.mivorix.quarryapp.datas.ApplyCoupon.DataCoupon getData() {
        return DataCoupon;
    }

    public void setData(com.mivorix.quarryapp.datas.ApplyCoupon.DataCoupon data) {
        this.DataCoupon = data;
    }
}
