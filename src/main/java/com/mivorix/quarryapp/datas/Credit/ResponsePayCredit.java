/*
 * Gson reply with an int success flag and the gateway_response string kept as raw text. Success
 * reads 0 when its key is absent; the gateway text is then null.
 */
package com.mivorix.quarryapp.datas.Credit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponsePayCredit implements Serializable {

    @SerializedName("success")
    @Expose
    private int success;
    @SerializedName("gateway_response")
    @Expose
    private String gatewayResponse;
    private final static long serialVersionUID = -6921692654056874783L;

    public int getSuccess() {
        return success;
    }

    public String getGatewayResponse() {
        return gatewayResponse;
    }

}
