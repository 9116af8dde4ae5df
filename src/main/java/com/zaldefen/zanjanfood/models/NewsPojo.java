/*
 * Maps a JSON response whose data is an array of string arrays. Each item is therefore a
 * positional List<String> rather than a named object, and readers pick values by index.
 */
package com.zaldefen.zanjanfood.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NewsPojo {

    /**
     * Starts empty, so a missing data key yields an empty outer list. An inner list of length 2,
     * for example, has valid indices 0 and 1 only, so check sizes before calling get.
     */
    @Expose
    @SerializedName("data")
    private List<List<String>> data = new ArrayList<>();
    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("totalItems")
    private String totalItems;

    public List<List<String>> getData() {
        return data;
    }

    public Integer getStatus() {
        return status;
    }

    public String getTotalItems() {
        return totalItems;
    }

    public void setData(List<List<String>> data) {
        this.data = data;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTotalItems(String totalItems) {
        this.totalItems = totalItems;
    }
}
