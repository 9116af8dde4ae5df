/*
 * Carries one order record from the JSON API, with its amounts, times, status and a list of detail
 * entries, and lets it pass between Android components as a Parcel. Gson fills the fields by their
 * @SerializedName keys. writeToParcel and the Parcel constructor then flatten and restore the same
 * fourteen values in one shared order. Amounts and times are kept as strings exactly as received,
 * so any arithmetic on them needs parsing first.
 */
package com.zaldefen.zanjanfood.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DatumOrders implements Parcelable {

    /**
     * Every field except ordDetails is a String, so parceling needs no unboxing, and any of them
     * may be null both after JSON parsing and after a Parcel round trip.
     */
    @Expose
    @SerializedName("ord_id")
    private String ordId;
    @Expose
    @SerializedName("ord_description")
    private String ordDescription;

    @Expose
    @SerializedName("ord_price")
    private String ordPrice;

    @Expose
    @SerializedName("ord_packaging_cost")
    private String ordPackagingCost;

    @Expose
    @SerializedName("ord_shipping_cost")
    private String ordShippingCost;

    @Expose
    @SerializedName("ord_discount")
    private String ordDiscount;

    @Expose
    @SerializedName("ord_tax")
    private String ordTax;

    @Expose
    @SerializedName("ord_time")
    private String ordTime;

    @Expose
    @SerializedName("ord_date")
    private String ordDate;

    @Expose
    @SerializedName("ord_payment_type")
    private String ordPaymentType;

    @Expose
    @SerializedName("ord_status")
    private String ordStatus;

    @Expose
    @SerializedName("ord_restaurant")
    private String ordRestaurant;

    @Expose
    @SerializedName("ord_address")
    private String ordAddress;

    /**
     * Starts empty so readList in the Parcel constructor has a list to fill; after Gson parsing
     * without a no-argument constructor, it can be null if ord_details is missing.
     */
    @Expose
    @SerializedName("ord_details")
    private List<OrdDetail> ordDetails = new ArrayList<>();

    /**
     * Reads thirteen strings and then the detail list, in the exact order writeToParcel wrote
     * them. Parcel values carry no names, so swapping two reads such as ordTime and ordDate would
     * silently swap those fields rather than fail.
     */
    public DatumOrders(Parcel in) {
        ordId = in.readString();
        ordDescription = in.readString();
        ordPrice = in.readString();
        ordPackagingCost = in.readString();
        ordShippingCost = in.readString();
        ordDiscount = in.readString();
        ordTax = in.readString();
        ordTime = in.readString();
        ordDate = in.readString();
        ordPaymentType = in.readString();
        ordStatus = in.readString();
        ordRestaurant = in.readString();
        ordAddress = in.readString();
        // Appends to the initializer's list, using this class's loader to resolve element types; a
        // null list written as size -1 leaves it empty.
        in.readList(ordDetails, DatumOrders.class.getClassLoader());
    }

    /**
     * Android looks up this public static CREATOR to turn a Parcel back into DatumOrders objects
     * or arrays.
     */
    public static final Creator<DatumOrders> CREATOR = new Creator<DatumOrders>() {
        @Override
        public DatumOrders createFromParcel(Parcel in) {
            return new DatumOrders(in);
        }

        @Override
        public DatumOrders[] newArray(int size) {
            return new DatumOrders[size];
        }
    };

    public String getOrdAddress() {
        return ordAddress;
    }

    public String getOrdDate() {
        return ordDate;
    }

    public String getOrdDescription() {
        return ordDescription;
    }

    /**
     * Returns the held list itself, so edits by the caller change this order's details.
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

    public void setOrdDescription(String ordDescription) {
        this.ordDescription = ordDescription;
    }

    /**
     * Keeps the caller's list reference, so the caller and this object share it afterwards.
     */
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

    public void setOrdTax(String ordTax) {
        this.ordTax = ordTax;
    }

    public void setOrdTime(String ordTime) {
        this.ordTime = ordTime;
    }

    @Override
    public int describeContents() {
        // Zero, because nothing written here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ordId);
        dest.writeString(ordDescription);
        dest.writeString(ordPrice);
        dest.writeString(ordPackagingCost);
        dest.writeString(ordShippingCost);
        dest.writeString(ordDiscount);
        dest.writeString(ordTax);
        dest.writeString(ordTime);
        dest.writeString(ordDate);
        dest.writeString(ordPaymentType);
        dest.writeString(ordStatus);
        dest.writeString(ordRestaurant);
        dest.writeString(ordAddress);
        dest.writeList(ordDetails);
    }
}
