/*
 * Gson model of an order status reply: a top-level status code and one nested Data object carrying
 * the order id, a status code for the order and a time value, all numbers.
 */
package com.zaldefen.zanjanfood.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckOrderStatusPojo {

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

    public class Data {

        @Expose
        @SerializedName("order_id")
        private Integer orderId;
        @Expose
        @SerializedName("order_status_code")
        private Integer orderStatusCode;
        /**
         * Boxed Integer, like its siblings, so a missing key reads as null and unboxing it to int
         * throws.
         */
        @Expose
        @SerializedName("time")
        private Integer time;

        public Integer getOrderId() {
            return orderId;
        }

        public Integer getOrderStatusCode() {
            return orderStatusCode;
        }

        public Integer getTime() {
            return time;
        }

        public void setOrderId(Integer orderId) {
            this.orderId = orderId;
        }

        public void setOrderStatusCode(Integer orderStatusCode) {
            this.orderStatusCode = orderStatusCode;
        }

        public void setTime(Integer time) {
            this.time = time;
        }

    }
}
