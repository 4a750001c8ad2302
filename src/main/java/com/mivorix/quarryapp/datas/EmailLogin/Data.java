/*
 * Gson model of the user details in a login reply: first name, user id, username and membership
 * id. All four are strings mapped from their snake_case keys and stay null when a key is absent;
 * there are no setters.
 */
package com.mivorix.quarryapp.datas.EmailLogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Data implements Serializable {

    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("membership_id")
    @Expose
    private String membershipId;
    private final static long serialVersionUID = -2391255910322615627L;

    public String getFirstName() {
        return firstName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getMembership_id() {
        return membershipId;
    }

}
