/*
 * Pairs the "users" list with "users_total", the count the server reports. The two are set
 * independently, so usersTotal need not equal users.size(), and neither is checked against the
 * other here.
 */
package com.mivorix.quarryapp.datas.MembersViewAll;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable
{

    @SerializedName("users_total")
    @Expose
    private Integer usersTotal;
    @SerializedName("users")
    @Expose
    private List<User> users = null;
    private final static long serialVersionUID = -5013618301323956224L;

    public Integer getUsersTotal() {
        return usersTotal;
    }

    public void setUsersTotal(Integer usersTotal) {
        this.usersTotal = usersTotal;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

}
