/*
 * Holds a checkout payload: a Result, a build number, a timestamp, ndc and an id, mapped by Gson
 * from keys that match the field names. Result is a type from this package and its contents are
 * not defined here. The timestamp stays a String, so any time comparison needs parsing first.
 */
package com.mivorix.quarryapp.datas.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckOutData implements Serializable{

	@SerializedName("result")
	private Result result;

	@SerializedName("buildNumber")
	private String buildNumber;

	@SerializedName("timestamp")
	private String timestamp;

	@SerializedName("ndc")
	private String ndc;

	@SerializedName("id")
	private String id;

	public void setResult(Result result){
		this.result = result;
	}

	public Result getResult(){
		return result;
	}

	public void setBuildNumber(String buildNumber){
		this.buildNumber = buildNumber;
	}

	public String getBuildNumber(){
		return buildNumber;
	}

	public void setTimestamp(String timestamp){
		this.timestamp = timestamp;
	}

	public String getTimestamp(){
		return timestamp;
	}

	public void setNdc(String ndc){
		this.ndc = ndc;
	}

	public String getNdc(){
		return ndc;
	}

	public void setId(String id){
		this.id = id;
	}

	public String getId(){
		return id;
	}

	@Override
 	public String toString(){
		return 
			"Data{" + 
			"result = '" + result + '\'' + 
			",buildNumber = '" + buildNumber + '\'' + 
			",timestamp = '" + timestamp + '\'' + 
			",ndc = '" + ndc + '\'' + 
			",id = '" + id + '\'' + 
			"}";
		}
}
