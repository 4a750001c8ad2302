/*
 * Gson model of one category: id, name, image, parent id and parent name, plus child categories
 * parsed recursively into this same type. ActivityAllCategory fills its list with these objects.
 */
package com.mivorix.quarryapp.datas.ClassifiedCategories;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Datum implements Serializable {

    /**
     * categoryId and parentId are boxed Integer, so an absent key reads as null rather than 0.
     */
    @SerializedName("category_id")
    @Expose
    private Integer categoryId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("parent_id")
    @Expose
    private Integer parentId;
    @SerializedName("parent_name")
    @Expose
    private String parentName;
    // Empty, not null, when the key is absent.
    @SerializedName("categories")
    @Expose
    private List<Datum> categories = new ArrayList<>();
    private final static long serialVersionUID = -8302193421795284035L;

    public Integer getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public Integer getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public List<Datum> getCategories() {
        return categories;
    }

}
