/*
 * Maps a JSON response that has a top-level status and a data object carrying an order id and an
 * order status code.
 */
package com.zaldefen.zanjanfood.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FoodRecivedPojo {

    /**
     * Null when the response has no data key, so check it before reading orderId.
     */
    @Expose
    @SerializedName("data")
    private Data data;
    @Expose
    @SerializedName("status")
    private Integer status;


    public Data getData() {
        return data;
    }

    public Integer getStatus() {
        return status;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Non-static inner class, so each Data holds a reference to an enclosing FoodRecivedPojo, and
     * building one by hand needs an outer instance, as in pojo.new Data().
     */
    public class Data {

        @Expose
        @SerializedName("order_id")
        private Integer orderId;
        @Expose
        @SerializedName("order_status_code")
        private Integer orderStatusCode;

        public Integer getOrderId() {
            return orderId;
        }

        public Integer getOrderStatusCode() {
            return orderStatusCode;
        }

        public void setOrderId(Integer orderId) {
            this.orderId = orderId;
        }

        public void setOrderStatusCode(Integer orderStatusCode) {
            this.orderStatusCode = orderStatusCode;
        }
    }
}
