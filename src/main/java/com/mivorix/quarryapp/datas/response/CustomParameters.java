/*
 * Maps four custom parameters, whose JSON keys carry a SHOPPER_ prefix, onto String fields. Each
 * field name is its key with the underscores removed and a lowercase first letter, giving
 * accessors such as getSHOPPEROS. Renaming a field does not change parsing, because
 * @SerializedName still supplies the key.
 */
package com.mivorix.quarryapp.datas.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomParameters implements Serializable{

	@SerializedName("SHOPPER_MSDKIntegrationType")
	private String sHOPPERMSDKIntegrationType;

	@SerializedName("SHOPPER_device")
	private String sHOPPERDevice;

	@SerializedName("SHOPPER_OS")
	private String sHOPPEROS;

	@SerializedName("SHOPPER_MSDKVersion")
	private String sHOPPERMSDKVersion;

	public void setSHOPPERMSDKIntegrationType(String sHOPPERMSDKIntegrationType){
		this.sHOPPERMSDKIntegrationType = sHOPPERMSDKIntegrationType;
	}

	public String getSHOPPERMSDKIntegrationType(){
		return sHOPPERMSDKIntegrationType;
	}

	public void setSHOPPERDevice(String sHOPPERDevice){
		this.sHOPPERDevice = sHOPPERDevice;
	}

	public String getSHOPPERDevice(){
		return sHOPPERDevice;
	}

	public void setSHOPPEROS(String sHOPPEROS){
		this.sHOPPEROS = sHOPPEROS;
	}

	public String getSHOPPEROS(){
		return sHOPPEROS;
	}

	public void setSHOPPERMSDKVersion(String sHOPPERMSDKVersion){
		this.sHOPPERMSDKVersion = sHOPPERMSDKVersion;
	}

	public String getSHOPPERMSDKVersion(){
		return sHOPPERMSDKVersion;
	}

	/**
	 * Prints labels rebuilt as sHOPPER_ plus the key suffix, which differ from both the JSON keys
	 * and the field names.
	 */
	@Override
 	public String toString(){
		return 
			"CustomParameters{" + 
			"sHOPPER_MSDKIntegrationType = '" + sHOPPERMSDKIntegrationType + '\'' + 
			",sHOPPER_device = '" + sHOPPERDevice + '\'' + 
			",sHOPPER_OS = '" + sHOPPEROS + '\'' + 
			",sHOPPER_MSDKVersion = '" + sHOPPERMSDKVersion + '\'' + 
			"}";
		}
}
