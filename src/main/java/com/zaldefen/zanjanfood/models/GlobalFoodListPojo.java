/*
 * Maps a JSON list response whose data elements each describe one product entry: its menu and res
 * ids and names, compounds, description, price fields and an image string. Gson writes the fields
 * directly through their serialized names, not through the setters. Every Datum value, including
 * prices and percentages, is kept as a String. Datum is a non-static inner class, so each instance
 * is bound to an enclosing GlobalFoodListPojo and cannot be created from a static context.
 */
package com.zaldefen.zanjanfood.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GlobalFoodListPojo {

    /**
     * Null when the response has no data key, so check it before iterating.
     */
    @Expose
    @SerializedName("data")
    private List<Datum> data = null;
    @Expose
    @SerializedName("status")
    private Integer status;
    /**
     * Text here, so parse it before using it as a count, for example "25" to 25.
     */
    @Expose
    @SerializedName("totalItems")
    private String totalItems;

    /**
     * Returns the list itself, not a copy.
     */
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
     * Neither Parcelable nor static, so it cannot be put in a Bundle as a Parcelable object. To
     * hand an entry elsewhere, its String values have to be copied out.
     */
    public class Datum {

        @Expose
        @SerializedName("menu_id")
        private String menuId;
        @Expose
        @SerializedName("menu_name")
        private String menuName;
        @Expose
        @SerializedName("res_id")
        private String resId;
        @Expose
        @SerializedName("res_name")
        private String resName;
        @Expose
        @SerializedName("prod_id")
        private String prodId;
        @Expose
        @SerializedName("prod_compounds")
        private String prodCompounds;
        @Expose
        @SerializedName("prod_description")
        private String prodDescription;
        @Expose
        @SerializedName("prod_name")
        private String prodName;
        /**
         * discount, prodPercent and prodPrice are all Strings, so a caller computing a reduced
         * price must parse them first. A missing key leaves the field null, so guard against null
         * before parsing.
         */
        @Expose
        @SerializedName("discount")
        private String discount;
        @Expose
        @SerializedName("prod_percent")
        private String prodPercent;
        @Expose
        @SerializedName("prod_price")
        private String prodPrice;
        /**
         * Holds the image string exactly as the server sends it; nothing here checks or resolves
         * it.
         */
        @Expose
        @SerializedName("image")
        private String image;

        public String getDiscount() {
            return discount;
        }

        public String getImage() {
            return image;
        }

        public String getMenuId() {
            return menuId;
        }

        public String getMenuName() {
            return menuName;
        }

        public String getProdCompounds() {
            return prodCompounds;
        }

        public String getProdDescription() {
            return prodDescription;
        }

        public String getProdId() {
            return prodId;
        }

        public String getProdName() {
            return prodName;
        }

        public String getProdPercent() {
            return prodPercent;
        }

        public String getProdPrice() {
            return prodPrice;
        }

        public String getResId() {
            return resId;
        }

        public String getResName() {
            return resName;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setMenuId(String menuId) {
            this.menuId = menuId;
        }

        public void setMenuName(String menuName) {
            this.menuName = menuName;
        }

        public void setProdCompounds(String prodCompounds) {
            this.prodCompounds = prodCompounds;
        }

        public void setProdDescription(String prodDescription) {
            this.prodDescription = prodDescription;
        }

        public void setProdId(String prodId) {
            this.prodId = prodId;
        }

        public void setProdName(String prodName) {
            this.prodName = prodName;
        }

        public void setProdPercent(String prodPercent) {
            this.prodPercent = prodPercent;
        }

        public void setProdPrice(String prodPrice) {
            this.prodPrice = prodPrice;
        }

        public void setResId(String resId) {
            this.resId = resId;
        }

        public void setResName(String resName) {
            this.resName = resName;
        }
    }

}
