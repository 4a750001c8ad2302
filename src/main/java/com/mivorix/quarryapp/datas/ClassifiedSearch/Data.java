/*
 * Holds one classified search result for Gson: separate totals for classifieds and users, plus the
 * lists of Classified and User items. The totals come from their own JSON keys and are never
 * computed from the list sizes here.
 */
package com.mivorix.quarryapp.datas.ClassifiedSearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable{

    /**
     * Fixes the serialization version, so Java serialization does not derive one from the class
     * shape.
     */
    private final static long serialVersionUID = 7168007778755358219L;
    @SerializedName("classifieds_total")
    @Expose
    private Integer classifiedsTotal;
    @SerializedName("users_total")
    @Expose
    private Integer usersTotal;
    @SerializedName("classifieds")
    @Expose
    private List<Classified> classifieds = null;
    @SerializedName("users")
    @Expose
    private List<User> users = null;

    public Integer getClassifiedsTotal() {
        return classifiedsTotal;
    }

    public void setClassifiedsTotal(Integer classifiedsTotal) {
        this.classifiedsTotal = classifiedsTotal;
    }

    public Integer getUsersTotal() {
        return usersTotal;
    }

    public void setUsersTotal(Integer usersTotal) {
        this.usersTotal = usersTotal;
    }

    public List<Classified> getClassifieds() {
        return classifieds;
    }

    public void setClassifieds(List<Classified> classifieds) {
        this.classifieds = classifieds;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

}
