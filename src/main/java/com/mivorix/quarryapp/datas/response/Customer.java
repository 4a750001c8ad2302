/*
 * Holds the ip and ipCountry values of a response, both as raw Strings with no format check.
 * toString prints both for logging.
 */
package com.mivorix.quarryapp.datas.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Customer implements Serializable{

	@SerializedName("ip")
	private String ip;

	@SerializedName("ipCountry")
	private String ipCountry;

	public void setIp(String ip){
		this.ip = ip;
	}

	public String getIp(){
		return ip;
	}

	public void setIpCountry(String ipCountry){
		this.ipCountry = ipCountry;
	}

	public String getIpCountry(){
		return ipCountry;
	}

	@Override
 	public String toString(){
		return 
			"Customer{" + 
			"ip = '" + ip + '\'' + 
			",ipCountry = '" + ipCountry + '\'' + 
			"}";
		}
}
