/*
 * Pairs a drawable image with a title string so that one category can be shown, and both can be
 * replaced after construction.
 */
package com.mivorix.quarryapp.datas;

import android.graphics.drawable.Drawable;

public class Category {

    Drawable category_image;
    String title;

    /**
     * Stores both arguments as given; a null image or title is kept unchanged.
     */
    public Category(Drawable category_image, String title) {
        this.category_image = category_image;
        this.title = title;
    }

    public Drawable getCategory_image() {
        return category_image;
    }

    public void setCategory_image(Drawable category_image) {
        this.category_image = category_image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
