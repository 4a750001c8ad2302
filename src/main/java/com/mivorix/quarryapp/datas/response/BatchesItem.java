/*
 * Describes one bookable batch: its schedule (date, days, start and end time), fee, capacity,
 * type, recurrence value, title, a few-seats value and an age list. Gson fills each field from the
 * snake_case key in its annotation. Only capacity is numeric, and a missing capacity reads as 0,
 * which cannot be told apart from a real zero. The other values stay as text, so fees and times
 * must be parsed before any arithmetic or ordering.
 */
package com.mivorix.quarryapp.datas.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class BatchesItem implements Serializable{

	/**
	 * days and age are lists of strings and are null, not empty, when their keys are missing.
	 */
	@SerializedName("days")
	private ArrayList<String> days;

	@SerializedName("date")
	private String date;

	@SerializedName("batch_id")
	private String batchId;

	@SerializedName("start_time")
	private String startTime;

	@SerializedName("end_time")
	private String endTime;

	@SerializedName("fees")
	private String fees;

	@SerializedName("capacity")
	private int capacity;

	@SerializedName("batch_type")
	private String batchType;

	@SerializedName("recurring")
	private String recurring;

	@SerializedName("title")
	private String title;

	/**
	 * fewSeats is a String rather than a boolean, so callers test its text instead of reading a
	 * flag.
	 */
	@SerializedName("few_seats")
	private String fewSeats;

	@SerializedName("age")
	private ArrayList<String> age;

	public String getFewSeats() {
		return fewSeats;
	}

	public void setFewSeats(String fewSeats) {
		this.fewSeats = fewSeats;
	}

	public void setDays(ArrayList<String> days){
		this.days = days;
	}

	public ArrayList<String> getDays(){
		return days;
	}

	public void setDate(String date){
		this.date = date;
	}

	public String getDate(){
		return date;
	}

	public void setBatchId(String batchId){
		this.batchId = batchId;
	}

	public String getBatchId(){
		return batchId;
	}

	public void setStartTime(String startTime){
		this.startTime = startTime;
	}

	public String getStartTime(){
		return startTime;
	}

	public void setEndTime(String endTime){
		this.endTime = endTime;
	}

	public String getEndTime(){
		return endTime;
	}

	public void setFees(String fees){
		this.fees = fees;
	}

	public String getFees(){
		return fees;
	}

	public void setCapacity(int capacity){
		this.capacity = capacity;
	}

	public int getCapacity(){
		return capacity;
	}

	public void setBatchType(String batchType){
		this.batchType = batchType;
	}

	public String getBatchType(){
		return batchType;
	}

	public ArrayList<String> getAge() {
		return age;
	}

	public void setAge(ArrayList<String> age) {
		this.age = age;
	}

	public void setRecurring(String recurring){
		this.recurring = recurring;
	}

	public String getRecurring(){
		return recurring;
	}

	public void setTitle(String title){
		this.title = title;
	}

	public String getTitle(){
		return title;
	}

	/**
	 * Joins the quoted fields into one line for logging. The lists print through their own
	 * toString, e.g. days = '[a, b]'.
	 */
	@Override
 	public String toString(){
		return 
			"BatchesItem{" + 
			"days = '" + days + '\'' + 
			",date = '" + date + '\'' + 
			",batch_id = '" + batchId + '\'' + 
			",start_time = '" + startTime + '\'' + 
			",end_time = '" + endTime + '\'' + 
			",fees = '" + fees + '\'' + 
			",capacity = '" + capacity + '\'' + 
			",batch_type = '" + batchType + '\'' + 
			",recurring = '" + recurring + '\'' + 
			",title = '" + title + '\'' + 
			"}";
		}
}
