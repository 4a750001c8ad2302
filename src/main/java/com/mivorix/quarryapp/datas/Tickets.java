/*
 * Mutable bean of four package-private strings with get and set pairs. It has no Gson annotations
 * and is not Serializable, so it cannot be passed as a Serializable extra.
 */
package com.mivorix.quarryapp.datas;

/**
 * Plain holder for a ticket row. All values are display text.
 */
public class Tickets {
    String title;
    String price;
    String date;
    /**
     * No format is enforced here; date and time are stored exactly as set.
     */
    String time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
