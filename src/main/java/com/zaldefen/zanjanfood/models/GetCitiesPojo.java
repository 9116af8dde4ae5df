/*
 * Maps a JSON list response of cities, each with an id and a name, together with a status and a
 * total count.
 */
package com.zaldefen.zanjanfood.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCitiesPojo {

    /**
     * Datum here means the nested GetCitiesPojo.Datum below, which shadows the package's own Datum
     * class. The list stays null until Gson finds a data key.
     */
    @Expose
    @SerializedName("data")
    private List<Datum> data = null;
    @Expose
    @SerializedName("status")
    private Integer status;
    /**
     * A String here, unlike the Integer count in the image responses, so numeric use needs
     * parsing.
     */
    @Expose
    @SerializedName("totalItems")
    private String totalItems;

    public List<Datum> getData() {
        return data;
    }

    public Integer getStatus() {
        return status;
    }

    public String getTotalItems() {
        return totalItems;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTotalItems(String totalItems) {
        this.totalItems = totalItems;
    }

    public class Datum {

        @Expose
        @SerializedName("city_id")
        private String cityId;
        @Expose
        @SerializedName("city_name")
        private String cityName;

        public String getCityId() {
            return cityId;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

    }

}
