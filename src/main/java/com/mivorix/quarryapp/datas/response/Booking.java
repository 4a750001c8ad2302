/*
 * Holds the id and total of a created booking. total_amount is a primitive double, so an absent
 * key gives 0.0, and a JSON number such as 150.5 maps to 150.5.
 */
package com.mivorix.quarryapp.datas.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Booking implements Serializable{

	@SerializedName("booking_id")
	private String bookingId;

	@SerializedName("total_amount")
	private double totalAmount;

	public void setBookingId(String bookingId){
		this.bookingId = bookingId;
	}

	public String getBookingId(){
		return bookingId;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}
}
