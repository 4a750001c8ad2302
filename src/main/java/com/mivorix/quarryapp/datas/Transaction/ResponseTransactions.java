/*
 * Gson wrapper binding the data key to Data; null comes back if the key is absent.
 */
package com.mivorix.quarryapp.datas.Transaction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseTransactions implements Serializable {

    @SerializedName("data")
    @Expose
    private Data data;
    private final static long serialVersionUID = 5159709377131406089L;

    public Data getData() {
        return data;
    }

}
