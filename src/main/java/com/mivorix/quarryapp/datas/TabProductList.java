/*
 * Holds the display values for one product in a tab list: the name, category name, image, sale
 * text, sale status and favourite count. The constructor sets all six values together, and each
 * has a getter and setter. No value is parsed or checked, so the sale and count figures stay as
 * text for the caller to read.
 */
package com.mivorix.quarryapp.datas;

import android.graphics.drawable.Drawable;

public class TabProductList {

    String productName;
    String categoryName;
    /**
     * A drawable held by reference, which means the object stays live as long as this item does.
     */
    Drawable productImage;
    /**
     * Sale, status and favourite count are kept as strings, so any numeric use, such as
     * incrementing favCount, needs parsing by the caller.
     */
    String sale;
    String saleStatus;
    String favCount;

    /**
     * The arguments are assigned in declaration order; because four are strings of the same type,
     * swapping two of them at a call site still compiles.
     */
    public TabProductList(String productName, String categoryName, Drawable productImage, String sale, String saleStatus, String favCount) {
        this.productName = productName;
        this.categoryName = categoryName;
        this.productImage = productImage;
        this.sale = sale;
        this.saleStatus = saleStatus;
        this.favCount = favCount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Drawable getProductImage() {
        return productImage;
    }

    public void setProductImage(Drawable productImage) {
        this.productImage = productImage;
    }

    public String getSale() {
        return sale;
    }

    public void setSale(String sale) {
        this.sale = sale;
    }

    public String getSaleStatus() {
        return saleStatus;
    }

    public void setSaleStatus(String saleStatus) {
        this.saleStatus = saleStatus;
    }

    public String getFavCount() {
        return favCount;
    }

    public void setFavCount(String favCount) {
        this.favCount = favCount;
    }
}
