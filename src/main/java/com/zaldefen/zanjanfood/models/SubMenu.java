/*
 * Describes one menu product: id, name, price, discount percent, expiry date, menu id, compounds,
 * description, an availability flag, two Integer noon and night finished values, and a list of
 * product images. Gson fills it from JSON. It is also Parcelable, so a product can pass between
 * Android components with its images nested as ProductImage parcels. Most values stay strings as
 * received, so callers must parse price and percent before doing any arithmetic.
 */
package com.zaldefen.zanjanfood.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SubMenu implements Parcelable {

    @SerializedName("prod_id")
    @Expose
    private String prodId;
    @SerializedName("prod_name")
    @Expose
    private String prodName;
    @SerializedName("prod_price")
    @Expose
    private String prodPrice;
    @SerializedName("prod_percent")
    @Expose
    private String prodPercent;

    /**
     * As Integers, these are null rather than 0 when the JSON omits them.
     */
    @SerializedName("nightFinished")
    @Expose
    private Integer nightFinished;

    @SerializedName("noonFinished")
    @Expose
    private Integer noonFinished;
    @SerializedName("prod_exp_date")
    @Expose
    private String prodExpDate;

    @SerializedName("prod_menu_id")
    @Expose
    private String prodMenuId;
    @SerializedName("prod_compounds")
    @Expose
    private String prodCompounds;
    @SerializedName("prod_description")
    @Expose
    private String prodDescription;
    @SerializedName("prod_is_exists")
    @Expose
    private String prodIsExists;

    /**
     * Starts as an empty list. The Parcel constructor replaces it with the list it reads, and
     * setProductImages can replace it with any list, including null.
     */
    @SerializedName("productImages")
    @Expose
    private List<ProductImage> productImages = new ArrayList<>();

    /**
     * Order must match writeToParcel exactly: id, name, price, menu id, compounds, description,
     * images, prodIsExists, then prodPercent and prodExpDate. nightFinished and noonFinished are
     * neither read nor written, so they come back null.
     */
    protected SubMenu(Parcel in) {
        prodId = in.readString();
        prodName = in.readString();
        prodPrice = in.readString();
        prodMenuId = in.readString();
        prodCompounds = in.readString();
        prodDescription = in.readString();
        // createTypedArrayList reads a count and then each ProductImage through its CREATOR,
        // matching writeTypedList in writeToParcel. A list written as null comes back as null.
        productImages = in.createTypedArrayList(ProductImage.CREATOR);
        prodIsExists = in.readString();
        prodPercent = in.readString();
        prodExpDate = in.readString();
    }

    /**
     * Lets Android rebuild SubMenu instances and arrays from a parcel. It is how code outside this
     * package reaches the protected constructor.
     */
    public static final Creator<SubMenu> CREATOR = new Creator<SubMenu>() {
        @Override
        public SubMenu createFromParcel(Parcel in) {
            return new SubMenu(in);
        }

        @Override
        public SubMenu[] newArray(int size) {
            return new SubMenu[size];
        }
    };

    public Integer getNightFinished() {
        return nightFinished;
    }

    public Integer getNoonFinished() {
        return noonFinished;
    }

    public String getProdCompounds() {
        return prodCompounds;
    }

    public String getProdDescription() {
        return prodDescription;
    }

    public String getProdExpDate() {
        return prodExpDate;
    }

    public String getProdId() {
        return prodId;
    }

    public String getProdIsExists() {
        return prodIsExists;
    }

    public String getProdMenuId() {
        return prodMenuId;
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

    /**
     * Returns the field itself, not a copy, so changes the caller makes to the list show up in
     * this product.
     */
    public List<ProductImage> getProductImages() {
        return productImages;
    }

    public void setNightFinished(Integer nightFinished) {
        this.nightFinished = nightFinished;
    }

    public void setNoonFinished(Integer noonFinished) {
        this.noonFinished = noonFinished;
    }

    public void setProdCompounds(String prodCompounds) {
        this.prodCompounds = prodCompounds;
    }

    public void setProdDescription(String prodDescription) {
        this.prodDescription = prodDescription;
    }

    public void setProdExpDate(String prodExpDate) {
        this.prodExpDate = prodExpDate;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    public void setProdIsExists(String prodIsExists) {
        this.prodIsExists = prodIsExists;
    }

    public void setProdMenuId(String prodMenuId) {
        this.prodMenuId = prodMenuId;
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

    public void setProductImages(List<ProductImage> productImages) {
        this.productImages = productImages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(prodId);
        dest.writeString(prodName);
        dest.writeString(prodPrice);
        dest.writeString(prodMenuId);
        dest.writeString(prodCompounds);
        dest.writeString(prodDescription);
        // writeTypedList writes the list size and then each image's own writeToParcel output, so
        // ProductImage decides the layout of each image.
        dest.writeTypedList(productImages);
        dest.writeString(prodIsExists);
        // prodPercent and prodExpDate come last here and must also come last in the constructor.
        // Inserting a field into only one of the two methods misaligns every value after it.
        dest.writeString(prodPercent);
        dest.writeString(prodExpDate);
    }
}
