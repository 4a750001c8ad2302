/*
 * Gson holder for the packages array of a response, each element mapped to a Package; getPackages
 * returns the stored list itself, not a copy.
 */
package com.mivorix.quarryapp.datas.Packages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Data implements Serializable {

    // Empty, not null, when the key is absent.
    @SerializedName("packages")
    @Expose
    private List<Package> packages = new ArrayList<>();
    private final static long serialVersionUID = -3267754329254884489L;

    public List<Package> getPackages() {
        return packages;
    }

}
