/*
 * Holds card details: bin, last four digits, holder, and expiry month and year. Each is a String
 * mapped from a camelCase key that matches the field name. Keeping the expiry parts as text
 * preserves leading zeros such as "05", which an int field would drop.
 */
package com.mivorix.quarryapp.datas.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Card implements Serializable{

	@SerializedName("bin")
	private String bin;

	/**
	 * The JSON key is literally "last4Digits", in camelCase, unlike the snake_case keys used by
	 * the booking classes in this package.
	 */
	@SerializedName("last4Digits")
	private String last4Digits;

	@SerializedName("holder")
	private String holder;

	@SerializedName("expiryMonth")
	private String expiryMonth;

	@SerializedName("expiryYear")
	private String expiryYear;

	public void setBin(String bin){
		this.bin = bin;
	}

	public String getBin(){
		return bin;
	}

	public void setLast4Digits(String last4Digits){
		this.last4Digits = last4Digits;
	}

	public String getLast4Digits(){
		return last4Digits;
	}

	public void setHolder(String holder){
		this.holder = holder;
	}

	public String getHolder(){
		return holder;
	}

	public void setExpiryMonth(String expiryMonth){
		this.expiryMonth = expiryMonth;
	}

	public String getExpiryMonth(){
		return expiryMonth;
	}

	public void setExpiryYear(String expiryYear){
		this.expiryYear = expiryYear;
	}

	public String getExpiryYear(){
		return expiryYear;
	}

	@Override
 	public String toString(){
		return 
			"Card{" + 
			"bin = '" + bin + '\'' + 
			",last4Digits = '" + last4Digits + '\'' + 
			",holder = '" + holder + '\'' + 
			",expiryMonth = '" + expiryMonth + '\'' + 
			",expiryYear = '" + expiryYear + '\'' + 
			"}";
		}
}
