/*
 * Maps a JSON response with a status and a data array of Datum orders. Each order holds
 * order-level values (id, date, time, ord_restaurant, price, shipping, packaging, tax, discount
 * figures, status, address and description) and an ord_details array of OrdDetail lines. Gson
 * builds the whole tree in one pass from the @SerializedName keys. Unlike the other list
 * responses, there is no totalItems key. Both nested classes are non-static inner classes, and
 * every money value is a String, so totals must be parsed before any arithmetic.
 */
package com.zaldefen.zanjanfood.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderDetailsPojo {

    /**
     * Null when the response has no data key.
     */
    @Expose
    @SerializedName("data")
    private List<Datum> data = null;
    @Expose
    @SerializedName("status")
    private Integer status;


    public List<Datum> getData() {
        return data;
    }

    public Integer getStatus() {
        return status;
    }


    public void setData(List<Datum> data) {
        this.data = data;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * One line of an order: product id, name, count and price, all as Strings. A line total needs
     * both count and price parsed first; for example, count "2" times price "15000" gives 30000.
     */
    public class OrdDetail {

        @Expose
        @SerializedName("product_name")
        private String productName;
        @Expose
        @SerializedName("product_count")
        private String productCount;
        @Expose
        @SerializedName("product_price")
        private String productPrice;
        @Expose
        @SerializedName("product_id")
        private String productId;

        public String getProductCount() {
            return productCount;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductPrice() {
            return productPrice;
        }

        public void setProductCount(String productCount) {
            this.productCount = productCount;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setProductPrice(String productPrice) {
            this.productPrice = productPrice;
        }
    }

    /**
     * One order. As a non-static inner class, it exists only inside an OrderDetailsPojo.
     */
    public class Datum {

        @Expose
        @SerializedName("ord_id")
        private String ordId;
        @Expose
        @SerializedName("ord_date")
        private String ordDate;
        @Expose
        @SerializedName("ord_restaurant")
        private String ordRestaurant;
        /**
         * ordPrice, ordShippingCost, ordPackagingCost, ordTax, ordDiscount and ordTakhfif are all
         * Strings. This class does not combine them, so how a total is formed is left to the
         * caller.
         */
        @Expose
        @SerializedName("ord_price")
        private String ordPrice;
        @Expose
        @SerializedName("ord_payment_type")
        private String ordPaymentType;
        @Expose
        @SerializedName("ord_time")
        private String ordTime;
        @Expose
        @SerializedName("ord_shipping_cost")
        private String ordShippingCost;
        @Expose
        @SerializedName("ord_packaging_cost")
        private String ordPackagingCost;
        @Expose
        @SerializedName("ord_tax")
        private String ordTax;
        @Expose
        @SerializedName("ord_discount")
        private String ordDiscount;
        @Expose
        @SerializedName("ord_takhfif")
        private String ordTakhfif;
        @Expose
        @SerializedName("ord_status")
        private String ordStatus;
        @Expose
        @SerializedName("ord_address")
        private String ordAddress;
        /**
         * Declared as Object because its JSON type is not fixed. Gson gives a String for text, a
         * Double for a number, null for JSON null, or map and list types for nested values, so
         * check with instanceof before using it.
         */
        @Expose
        @SerializedName("ord_description")
        private Object ordDescription;
        /**
         * Null when ord_details is absent; an empty array gives an empty list.
         */
        @Expose
        @SerializedName("ord_details")
        private List<OrdDetail> ordDetails = null;

        public String getOrdAddress() {
            return ordAddress;
        }

        public String getOrdDate() {
            return ordDate;
        }

        /**
         * Callers must check the runtime type before casting; calling toString on a null value
         * here throws.
         */
        public Object getOrdDescription() {
            return ordDescription;
        }

        /**
         * Returns the list itself, not a copy.
         */
        public List<OrdDetail> getOrdDetails() {
            return ordDetails;
        }

        public String getOrdDiscount() {
            return ordDiscount;
        }

        public String getOrdId() {
            return ordId;
        }

        public String getOrdPackagingCost() {
            return ordPackagingCost;
        }

        public String getOrdPaymentType() {
            return ordPaymentType;
        }

        public String getOrdPrice() {
            return ordPrice;
        }

        public String getOrdRestaurant() {
            return ordRestaurant;
        }

        public String getOrdShippingCost() {
            return ordShippingCost;
        }

        public String getOrdStatus() {
            return ordStatus;
        }

        public String getOrdTakhfif() {
            return ordTakhfif;
        }

        public String getOrdTax() {
            return ordTax;
        }

        public String getOrdTime() {
            return ordTime;
        }

        public void setOrdAddress(String ordAddress) {
            this.ordAddress = ordAddress;
        }

        public void setOrdDate(String ordDate) {
            this.ordDate = ordDate;
        }

        public void setOrdDescription(Object ordDescription) {
            this.ordDescription = ordDescription;
        }

        public void setOrdDetails(List<OrdDetail> ordDetails) {
            this.ordDetails = ordDetails;
        }

        public void setOrdDiscount(String ordDiscount) {
            this.ordDiscount = ordDiscount;
        }

        public void setOrdId(String ordId) {
            this.ordId = ordId;
        }

        public void setOrdPackagingCost(String ordPackagingCost) {
            this.ordPackagingCost = ordPackagingCost;
        }

        public void setOrdPaymentType(String ordPaymentType) {
            this.ordPaymentType = ordPaymentType;
        }

        public void setOrdPrice(String ordPrice) {
            this.ordPrice = ordPrice;
        }

        public void setOrdRestaurant(String ordRestaurant) {
            this.ordRestaurant = ordRestaurant;
        }

        public void setOrdShippingCost(String ordShippingCost) {
            this.ordShippingCost = ordShippingCost;
        }

        public void setOrdStatus(String ordStatus) {
            this.ordStatus = ordStatus;
        }

        public void setOrdTakhfif(String ordTakhfif) {
            this.ordTakhfif = ordTakhfif;
        }

        public void setOrdTax(String ordTax) {
            this.ordTax = ordTax;
        }

        public void setOrdTime(String ordTime) {
            this.ordTime = ordTime;
        }
    }
}
