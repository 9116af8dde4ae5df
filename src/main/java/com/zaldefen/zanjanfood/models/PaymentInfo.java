/*
 * Collects an order: restaurant, customer and address ids, a free-text description, a payment type
 * and the list of chosen products with their counts. It has no Gson annotations, so if Gson
 * serializes it, the JSON keys are the underscored field names exactly as written. Every field is
 * null until its setter is called.
 */
package com.zaldefen.zanjanfood.models;

import java.util.List;

public class PaymentInfo {

    private String restaurant_id;
    private String customer_id;
    private String address_id;
    private String description;
    private String payment_type;
    /**
     * Each entry pairs a product id with a count. The list stays null unless setProduct is called.
     */
    private List<SelectedProducts> product;

public PaymentInfo (){

}

    public String getAddress_id() {
        return address_id;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public String getDescription() {
        return description;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public List<SelectedProducts> getProduct() {
        return product;
    }

    public String getRestaurant_id() {
        return restaurant_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public void setProduct(List<SelectedProducts> product) {
        this.product = product;
    }

    public void setRestaurant_id(String restaurant_id) {
        this.restaurant_id = restaurant_id;
    }
}
