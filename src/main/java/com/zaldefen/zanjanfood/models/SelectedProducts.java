/*
 * Pairs a product id with its ordered count, both as strings. It serves as one entry of the
 * product list in PaymentInfo.
 */
package com.zaldefen.zanjanfood.models;

public class SelectedProducts {

    private String product_id;
    private String product_count;

    public String getProduct_count() {
        return product_count;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_count(String product_count) {
        this.product_count = product_count;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }
}
