/*
 * Carries a single kid_id string from a response. Gson leaves it null when the key is missing, and
 * toString prints it for logging.
 */
package com.mivorix.quarryapp.datas.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataDTO implements Serializable{

	@SerializedName("kid_id")
	private String kidId;

	public void setKidId(String kidId){
		this.kidId = kidId;
	}

	public String getKidId(){
		return kidId;
	}

	@Override
 	public String toString(){
		return 
			"DataDTO{" + 
			"kid_id = '" + kidId + '\'' + 
			"}";
		}
}
