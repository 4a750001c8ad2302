/*
 * Wraps the "notifications" array as NotificationsItem objects. The class has no toString, so
 * logging it prints only the default class name and hash.
 */
package com.mivorix.quarryapp.datas.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Data implements Serializable{

	@SerializedName("notifications")
	private ArrayList<NotificationsItem> notifications;

	public void setNotifications(ArrayList<NotificationsItem> notifications){
		this.notifications = notifications;
	}

	public ArrayList<NotificationsItem> getNotifications(){
		return notifications;
	}
}
