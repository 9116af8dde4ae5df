/*
 * Maps a JSON response with a status, an Integer totalItems and a data array of Comment records.
 * Gson fills the fields by their serialized names, and data stays null when the key is missing.
 */
package com.zaldefen.zanjanfood.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MoreCommentsPojo {


    @Expose
    @SerializedName("data")
    private List<Comment> data = null;
    @Expose
    @SerializedName("status")
    private Integer status;
    /**
     * Integer, so a missing totalItems gives null, and unboxing it to int throws.
     */
    @Expose
    @SerializedName("totalItems")
    private Integer totalItems;

    public List<Comment> getData() {
        return data;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getTotalItems() {
        return totalItems;
    }

    public void setData(List<Comment> data) {
        this.data = data;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTotalItems(Integer totalItems) {
        this.totalItems = totalItems;
    }



}
