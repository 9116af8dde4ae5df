/*
 * Maps a JSON response holding a status and one gift object whose id, three parameters and minimum
 * and maximum values all arrive as strings.
 */
package com.zaldefen.zanjanfood.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GiftPojo {

    /**
     * Null when the response has no data key, so check it before reading any gift field.
     */
    @Expose
    @SerializedName("data")
    private Data data;
    /**
     * Boxed, so a missing status key leaves null, and comparing it with == against an int unboxes
     * it and throws NullPointerException.
     */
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
     * Non-static inner class, so an instance can only be built with an enclosing GiftPojo, as in
     * pojo.new Data(); Gson fills it from the data object.
     */
    public class Data {

        @Expose
        @SerializedName("gift_id")
        private String giftId;
        @Expose
        @SerializedName("gift_param1")
        private String giftParam1;
        @Expose
        @SerializedName("gift_param2")
        private String giftParam2;
        @Expose
        @SerializedName("gift_param3")
        private String giftParam3;
        /**
         * The bounds are strings, and compared as text "9" sorts after "10", so parse both as
         * numbers before comparing them or checking a value against them.
         */
        @Expose
        @SerializedName("gift_min_value")
        private String giftMinValue;
        @Expose
        @SerializedName("gift_max_value")
        private String giftMaxValue;

        public String getGiftId() {
            return giftId;
        }

        public String getGiftMaxValue() {
            return giftMaxValue;
        }

        public String getGiftMinValue() {
            return giftMinValue;
        }

        public String getGiftParam1() {
            return giftParam1;
        }

        public String getGiftParam2() {
            return giftParam2;
        }

        public String getGiftParam3() {
            return giftParam3;
        }

        public void setGiftId(String giftId) {
            this.giftId = giftId;
        }

        public void setGiftMaxValue(String giftMaxValue) {
            this.giftMaxValue = giftMaxValue;
        }

        public void setGiftMinValue(String giftMinValue) {
            this.giftMinValue = giftMinValue;
        }

        public void setGiftParam1(String giftParam1) {
            this.giftParam1 = giftParam1;
        }

        public void setGiftParam2(String giftParam2) {
            this.giftParam2 = giftParam2;
        }

        public void setGiftParam3(String giftParam3) {
            this.giftParam3 = giftParam3;
        }

    }

}
