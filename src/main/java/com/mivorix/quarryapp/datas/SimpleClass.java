package com.mivorix.quarryapp.datas;

/**
 * Id and title pair for the static pick lists. Only the title is read back.
 */
public class SimpleClass {

    String id;
    String title;

    public SimpleClass(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
