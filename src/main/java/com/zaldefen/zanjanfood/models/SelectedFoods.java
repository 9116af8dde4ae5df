/*
 * Records one food the user picked: product and restaurant ids, name, discount, price, compounds
 * text, the menu it came from, a count in numbers, and an int position. Every field is public and
 * also has a getter and setter, so code may read or write it either way. No annotations tie the
 * class to JSON.
 */
package com.zaldefen.zanjanfood.models;

public class SelectedFoods {

    public String prodId, restaurantId;
    public String productName, productDiscount,
            productPrice, productCompounds;

    public String menuId;
    /**
     * The chosen quantity is kept as a string, so any arithmetic on it must parse it first.
     */
    public String numbers;
    /**
     * As a primitive int, position defaults to 0 and is never null, unlike the String fields.
     */
    public int position;

    public String getMenuId() {
        return menuId;
    }

    public String getNumbers() {
        return numbers;
    }

    public int getPosition() {
        return position;
    }

    public String getProdId() {
        return prodId;
    }

    public String getProductCompounds() {
        return productCompounds;
    }

    public String getProductDiscount() {
        return productDiscount;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getRestaurantId() {
        return restaurantId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public void setNumbers(String numbers) {
        this.numbers = numbers;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    public void setProductCompounds(String productCompounds) {
        this.productCompounds = productCompounds;
    }

    public void setProductDiscount(String productDiscount) {
        this.productDiscount = productDiscount;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setRestaurantId(String restaurantId) {
        this.restaurantId = restaurantId;
    }
}
