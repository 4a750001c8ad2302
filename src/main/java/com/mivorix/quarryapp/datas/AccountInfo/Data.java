/*
 * Gson model of the account details: name, email, mobile and country code, membership type, id,
 * package id and package image, expiry date, payment and renewal status, a header message and a QR
 * code value. Each field is a string filled by Gson from the snake_case key named in its
 * @SerializedName and left null when that key is absent. There are no setters, so the object is
 * only read after parsing.
 */
package com.mivorix.quarryapp.datas.AccountInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Data implements Serializable {

    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("country_code")
    @Expose
    private String countryCode;
    @SerializedName("membership_type")
    @Expose
    private String membershipType;
    @SerializedName("membership_id")
    @Expose
    private String membershipId;
    @SerializedName("membership_package_id")
    @Expose
    private String membershipPackageId;
    @SerializedName("membership_package_image")
    @Expose
    private String membershipPackageImage;
    /**
     * Kept as the raw text sent by the server; no date parsing happens here.
     */
    @SerializedName("expiry_date")
    @Expose
    private String expiryDate;
    @SerializedName("payment_status")
    @Expose
    private String paymentStatus;
    @SerializedName("renewal_status")
    @Expose
    private String renewalStatus;
    @SerializedName("header_message")
    @Expose
    private String headerMessage;
    @SerializedName("qr_code")
    @Expose
    private String qrCode;
    /**
     * A fixed id keeps Java serialization stable; changing it makes earlier serialized copies fail
     * to load.
     */
    private final static long serialVersionUID = 3283504794315334565L;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getMembershipType() {
        return membershipType;
    }

    public String getMembershipId() {
        return membershipId;
    }

    public String getMembershipPackageId() {
        return membershipPackageId;
    }

    public String getMembership_package_image() {
        return membershipPackageImage;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public String getRenewalStatus() {
        return renewalStatus;
    }

    public String getHeader_message() {
        return headerMessage;
    }

    public String getQrCode() {
        return qrCode;
    }

}
