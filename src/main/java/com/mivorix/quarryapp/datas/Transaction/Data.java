/*
 * Gson holder for a transactions array of Transaction items plus a total_points string; the getter
 * returns the stored list, so changes made by callers persist.
 */
package com.mivorix.quarryapp.datas.Transaction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Data implements Serializable {

    // Empty, not null, when the key is absent.
    @SerializedName("transactions")
    @Expose
    private List<Transaction> transactions = new ArrayList<>();
    @SerializedName("total_points")
    @Expose
    private String totalPoints;
    private final static long serialVersionUID = -5204051784643573940L;

    public List<Transaction> getTransactions() {
        return transactions;
    }

    public String getTotalPoints() {
        return totalPoints;
    }

}
