/*
 * Gson model of an advertisement list reply: a status code, an integer totalItems count and a list
 * of entries, each pairing a restaurant id with its advertise value. Names come from
 * @SerializedName, and @Expose matters only when Gson is set to exclude unmarked fields.
 */
package com.zaldefen.zanjanfood.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdvertiseListPojo {

    @Expose
    @SerializedName("data")
    private List<Datum> data = null;
    @Expose
    @SerializedName("status")
    private Integer status;
    /**
     * Held as Integer, unlike the String that AddAddressPojo uses for the same key, so a
     * non-numeric value fails to parse here.
     */
    @Expose
    @SerializedName("totalItems")
    private Integer totalItems;

    public List<Datum> getData() {
        return data;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getTotalItems() {
        return totalItems;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTotalItems(Integer totalItems) {
        this.totalItems = totalItems;
    }

    public class Datum {

        @Expose
        @SerializedName("res_advertise")
        private String resAdvertise;
        @Expose
        @SerializedName("res_id")
        private String resId;

        public String getResAdvertise() {
            return resAdvertise;
        }

        public String getResId() {
            return resId;
        }

        public void setResAdvertise(String resAdvertise) {
            this.resAdvertise = resAdvertise;
        }

        public void setResId(String resId) {
            this.resId = resId;
        }

    }

}
