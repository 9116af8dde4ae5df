/*
 * Wraps an area search response as Gson maps it: a status code, a list of Area2 entries under
 * data, and a totalItems count kept as a string. data starts null and stays null when the JSON has
 * no data key.
 */
package com.zaldefen.zanjanfood.models;

import com.zaldefen.zanjanfood.SelectRegion.Area2;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchAreaPojo {

    @SerializedName("data")
    @Expose
    private List<Area2> data = null;
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("totalItems")
    @Expose
    private String totalItems;

    public List<Area2> getData() {
        return data;
    }

    public Integer getStatus() {
        return status;
    }

    public String getTotalItems() {
        return totalItems;
    }

    public void setData(List<Area2> data) {
        this.data = data;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTotalItems(String totalItems) {
        this.totalItems = totalItems;
    }
}
