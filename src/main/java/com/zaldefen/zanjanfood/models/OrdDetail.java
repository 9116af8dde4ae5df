/*
 * Holds one ordered product's name, count, price and id, all as strings. It sends them across a
 * parcel as four strings in a fixed order.
 */
package com.zaldefen.zanjanfood.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One line item of an order in the order list, with the keys of OrderDetailsPojo.OrdDetail. It is
 * Parcelable because DatumOrders writes its list of these into a parcel.
 */
public class OrdDetail implements Parcelable {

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

    /**
     * Reads in the same order writeToParcel writes.
     */
    protected OrdDetail(Parcel in) {
        // The four reads mirror the four writes in writeToParcel. All the values are strings and a
        // parcel stores no field names, so swapping two lines on either side would silently
        // exchange values, for example count "2" with price "45000".
        productName = in.readString();
        productCount = in.readString();
        productPrice = in.readString();
        productId = in.readString();
    }

    public static final Creator<OrdDetail> CREATOR = new Creator<OrdDetail>() {
        @Override
        public OrdDetail createFromParcel(Parcel in) {
            return new OrdDetail(in);
        }

        @Override
        public OrdDetail[] newArray(int size) {
            return new OrdDetail[size];
        }
    };

    public String getProductName() {
        return productName;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors. Only plain strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the read order of the Parcel constructor; both must change together.
        dest.writeString(productName);
        dest.writeString(productCount);
        dest.writeString(productPrice);
        dest.writeString(productId);
    }
}
