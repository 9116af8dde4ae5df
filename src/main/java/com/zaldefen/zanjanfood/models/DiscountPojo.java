/*
 * Holds a discount entry that Gson fills from the JSON keys discount_id, price and status.
 */
package com.zaldefen.zanjanfood.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DiscountPojo {

    /**
     * The fields are boxed Integers that stay null when a key is missing, so unboxing one in
     * arithmetic or a switch then throws NullPointerException.
     */
    @Expose
    @SerializedName("discount_id")
    private Integer discountId;
    @Expose
    @SerializedName("price")
    private Integer price;
    @Expose
    @SerializedName("status")
    private Integer status;

    public Integer getDiscountId() {
        return discountId;
    }

    public Integer getPrice() {
        return price;
    }

    public Integer getStatus() {
        return status;
    }

    public void setDiscountId(Integer discountId) {
        this.discountId = discountId;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
