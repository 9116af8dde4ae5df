/*
 * Maps a JSON response with a status, an Integer totalItems and a data array of DatumOrders
 * entries, filled by Gson from the serialized names.
 */
package com.zaldefen.zanjanfood.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyOrdersListPojo {

    /**
     * Null when the data key is absent, since Gson only overwrites fields whose keys appear; check
     * it before iterating.
     */
    @Expose
    @SerializedName("data")
    private List<DatumOrders> data = null;
    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("totalItems")
    private Integer totalItems;

    public List<DatumOrders> getData() {
        return data;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getTotalItems() {
        return totalItems;
    }

    public void setData(List<DatumOrders> data) {
        this.data = data;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTotalItems(Integer totalItems) {
        this.totalItems = totalItems;
    }
}
