/*
 * Carries review summary values and the list of reviews. Each aggregate (count, overall rating,
 * and the cleanliness, flexibility, price and quality scores) arrives as a String, so callers
 * parse it before computing or comparing. The list holds ReviewDataList entries and is null if
 * "list" is missing. Nothing here recomputes the aggregates from the list.
 */
package com.mivorix.quarryapp.datas.ReviewList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable {

    /**
     * totalCount is a String, so comparing it with list.size() needs Integer.parseInt first, e.g.
     * "12" becomes 12. That call throws NumberFormatException on an empty or non-numeric value.
     */
    @SerializedName("total_count")
    @Expose
    private String totalCount;
    @SerializedName("total_rating")
    @Expose
    private String totalRating;
    @SerializedName("cleanliness")
    @Expose
    private String cleanliness;
    @SerializedName("flexibility")
    @Expose
    private String flexibility;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("quality")
    @Expose
    private String quality;
    @SerializedName("list")
    @Expose
    private List<ReviewDataList> list = null;
    private final static long serialVersionUID = 8353682856449865783L;

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getTotalRating() {
        return totalRating;
    }

    public void setTotalRating(String totalRating) {
        this.totalRating = totalRating;
    }

    public String getCleanliness() {
        return cleanliness;
    }

    public void setCleanliness(String cleanliness) {
        this.cleanliness = cleanliness;
    }

    public String getFlexibility() {
        return flexibility;
    }

    public void setFlexibility(String flexibility) {
        this.flexibility = flexibility;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public List<ReviewDataList> getList() {
        return list;
    }

    public void setList(List<ReviewDataList> list) {
        this.list = list;
    }

}
