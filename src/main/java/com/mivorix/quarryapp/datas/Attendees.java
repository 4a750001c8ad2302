/*
 * Holds an attendee title and its price as plain strings, with getters and setters and no parsing
 * or checks.
 */
package com.mivorix.quarryapp.datas;

public class Attendees {
    String attendeesTitle;
    String price;

    public String getAttendeesTitle() {
        return attendeesTitle;
    }

    public void setAttendeesTitle(String attendeesTitle) {
        this.attendeesTitle = attendeesTitle;
    }

    public String getPrice() {
        return price;
    }


    public void setPrice(String price) {
        this.price = price;
    }
}
