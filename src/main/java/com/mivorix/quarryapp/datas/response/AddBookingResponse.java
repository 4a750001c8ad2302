/*
 * Top-level result of adding a booking: a success code, a list of error messages and a BookingData
 * payload. success is a primitive int, so a missing key reads as 0, while error and data stay null
 * when absent.
 */
package com.mivorix.quarryapp.datas.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AddBookingResponse implements Serializable{

	@SerializedName("data")
	private BookingData data;

	@SerializedName("success")
	private int success;

	@SerializedName("error")
	private ArrayList<String> error;

	public void setSuccess(int success){
		this.success = success;
	}

	public int getSuccess(){
		return success;
	}

	public void setError(ArrayList<String> error){
		this.error = error;
	}

	public ArrayList<String> getError(){
		return error;
	}

	public void setData(BookingData data){
		this.data = data;
	}

	public BookingData getData(){
		return data;
	}

	/**
	 * Embeds the error list and the payload's own toString, so one call logs the whole response on
	 * a single line.
	 */
	@Override
 	public String toString(){
		return 
			"AddBookingResponse{" + 
			"success = '" + success + '\'' + 
			",error = '" + error + '\'' + 
			",data = '" + data + '\'' + 
			"}";
		}
}
