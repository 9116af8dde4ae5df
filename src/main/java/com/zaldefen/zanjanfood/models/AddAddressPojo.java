/*
 * Gson model of a reply that holds a status code, a totalItems count kept as a string, and a list
 * of address entries, each with an id, an area and address text. Every JSON key maps through
 * @SerializedName, and @Expose only matters when Gson is built to skip unmarked fields.
 */
package com.zaldefen.zanjanfood.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddAddressPojo {

    @Expose
    @SerializedName("data")
    private List<Datum> data = null;
    @Expose
    @SerializedName("status")
    private Integer status;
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


    /**
     * Being non-static, each entry needs an outer AddAddressPojo instance to be created with new.
     */
    public class Datum {

        @Expose
        @SerializedName("addr_address")
        private String addrAddress;
        @Expose
        @SerializedName("addr_area")
        private String addrArea;
        @Expose
        @SerializedName("addr_id")
        private String addrId;

        public String getAddrAddress() {
            return addrAddress;
        }

        public String getAddrArea() {
            return addrArea;
        }

        public String getAddrId() {
            return addrId;
        }

        public void setAddrAddress(String addrAddress) {
            this.addrAddress = addrAddress;
        }

        public void setAddrArea(String addrArea) {
            this.addrArea = addrArea;
        }

        public void setAddrId(String addrId) {
            this.addrId = addrId;
        }

    }

}
