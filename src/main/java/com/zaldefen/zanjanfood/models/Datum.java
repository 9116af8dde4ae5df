/*
 * Holds one restaurant record from the JSON API and lets it travel between Android components as a
 * Parcel. Gson fills the fields by matching each @SerializedName key. writeToParcel and the Parcel
 * constructor flatten and rebuild the same fields in one fixed order, which the two methods must
 * share. The constructor reads the nested lists into the instances the field initializers create,
 * so those lists must exist before its body runs. Getters return the stored lists themselves, so a
 * caller's edits are seen by this object.
 */
package com.zaldefen.zanjanfood.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Datum implements Parcelable {

    @Expose
    @SerializedName("res_id")
    private String resId;
    @Expose
    @SerializedName("res_name")
    private String resName;
    @Expose
    @SerializedName("res_address")
    private String resAddress;
    @Expose
    @SerializedName("res_lat")
    private String resLat;
    @Expose
    @SerializedName("res_lon")
    private String resLon;
    @Expose
    @SerializedName("res_logo")
    private String resLogo;
    @Expose
    @SerializedName("res_discount")
    private String resDiscount;
    @Expose
    @SerializedName("res_minimal_order")
    private String resMinimalOrder;
    @Expose
    @SerializedName("res_packaging_cost")
    private String resPackagingCost;
    @Expose
    @SerializedName("res_shipping_cost")
    private String resShippingCost;

    @Expose
    @SerializedName("res_free_send_amount")
    private String resFreeSendAmount;

    @Expose
    @SerializedName("city_name")
    private String cityName;

    @Expose
    @SerializedName("area_name")
    private String areaName;
    @Expose
    @SerializedName("ranking")
    private String ranking;

    @Expose
    @SerializedName("res_processing_time")
    private String resProcessingTime;

    @Expose
    @SerializedName("rankingCount")
    private String rankingCount;
    /**
     * Boxed, so Gson leaves it null when the JSON has no res_is_open key; writeToParcel unboxes
     * it, so it must be set before parceling.
     */
    @Expose
    @SerializedName("res_is_open")
    private Integer resIsOpen;

    /**
     * Same rule as resIsOpen: null after parsing if the key is absent, and it must be non-null
     * before parceling.
     */
    @Expose
    @SerializedName("res_dayNumber")
    private Integer resDayNumber;

    /**
     * Starts empty so readList in the Parcel constructor has a list to add to. With no no-argument
     * constructor, Gson can build the object without running initializers, so after JSON parsing
     * this list may be null when its key is absent.
     */
    @Expose
    @SerializedName("comments")
    private List<Comment> comments = new ArrayList<>();
    @Expose
    @SerializedName("resturanImages")
    private List<ResturanImage> resturanImages = new ArrayList<>();
    @Expose
    @SerializedName("weekWorkTimes")
    private List<WeekWorkTime> weekWorkTimes = new ArrayList<>();
    @Expose
    @SerializedName("payments")
    private List<Payment> payments = new ArrayList<>();
    @Expose
    @SerializedName("menus")
    private List<Menu> menus = new ArrayList<>();

    @Expose
    @SerializedName("areas")
    private List<Area> areas = new ArrayList<>();

    @Expose
    @SerializedName("res_discounts")
    private List<ResDiscount> resDiscounts = new ArrayList<>();


    /**
     * Rebuilds a Datum in exactly the order writeToParcel wrote it: sixteen strings, then
     * resIsOpen, weekWorkTimes, resDayNumber and six more lists. Values are read by position, so
     * one step out of order shifts every later read. For example, reading resDayNumber before
     * weekWorkTimes would take the list's size prefix as the day number.
     */
    public Datum(Parcel in) {
        resId = in.readString();
        resName = in.readString();
        resAddress = in.readString();
        resLat = in.readString();
        resLon = in.readString();
        resLogo = in.readString();
        resDiscount = in.readString();
        resMinimalOrder = in.readString();
        resPackagingCost = in.readString();
        resShippingCost = in.readString();
        resFreeSendAmount = in.readString();
        cityName = in.readString();
        areaName = in.readString();
        ranking = in.readString();
        resProcessingTime = in.readString();
        rankingCount = in.readString();
        // A primitive readInt always yields a value, so a Datum rebuilt from a Parcel never has a
        // null resIsOpen.
        resIsOpen = in.readInt();
        // Adds the unparceled elements to the list made by the field initializer and resolves
        // element classes through Datum's class loader; a list written as null (size -1) leaves it
        // empty.
        in.readList(weekWorkTimes, Datum.class.getClassLoader());
        resDayNumber = in.readInt();
        in.readList(areas, Datum.class.getClassLoader());
        in.readList(comments, Datum.class.getClassLoader());
        in.readList(payments, Datum.class.getClassLoader());
        in.readList(menus, Datum.class.getClassLoader());
        in.readList(resDiscounts, Datum.class.getClassLoader());
        in.readList(resturanImages, Datum.class.getClassLoader());
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild Datum objects and arrays from a
     * Parcel; createFromParcel only delegates to the Parcel constructor.
     */
    public static Creator<Datum> CREATOR = new Creator<Datum>() {
        @Override
        public Datum createFromParcel(Parcel in) {
            return new Datum(in);
        }

        @Override
        public Datum[] newArray(int size) {
            return new Datum[size];
        }
    };

    public String getAreaName() {
        return areaName;
    }

    /**
     * Returns the live list, not a copy, so changes by the caller show up in later parceling.
     */
    public List<Area> getAreas() {
        return areas;
    }

    public String getCityName() {
        return cityName;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public List<Menu> getMenus() {
        return menus;
    }

    public List<Payment> getPayments() {
        return payments;
    }

    public String getRanking() {
        return ranking;
    }

    public String getRankingCount() {
        return rankingCount;
    }

    public String getResAddress() {
        return resAddress;
    }

    public Integer getResDayNumber() {
        return resDayNumber;
    }

    public String getResDiscount() {
        return resDiscount;
    }

    public List<ResDiscount> getResDiscounts() {
        return resDiscounts;
    }

    public String getResFreeSendAmount() {
        return resFreeSendAmount;
    }

    public String getResId() {
        return resId;
    }

    public Integer getResIsOpen() {
        return resIsOpen;
    }

    public String getResLat() {
        return resLat;
    }

    public String getResLogo() {
        return resLogo;
    }

    public String getResLon() {
        return resLon;
    }

    public String getResMinimalOrder() {
        return resMinimalOrder;
    }

    public String getResName() {
        return resName;
    }

    public String getResPackagingCost() {
        return resPackagingCost;
    }

    public String getResProcessingTime() {
        return resProcessingTime;
    }

    public String getResShippingCost() {
        return resShippingCost;
    }

    public List<ResturanImage> getResturanImages() {
        return resturanImages;
    }

    public List<WeekWorkTime> getWeekWorkTimes() {
        return weekWorkTimes;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /**
     * Stores the reference as given; a null list is written by writeList as a null marker and
     * comes back from readList as an empty list.
     */
    public void setAreas(List<Area> areas) {
        this.areas = areas;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setMenus(List<Menu> menus) {
        this.menus = menus;
    }

    public void setPayments(List<Payment> payments) {
        this.payments = payments;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public void setRankingCount(String rankingCount) {
        this.rankingCount = rankingCount;
    }

    public void setResAddress(String resAddress) {
        this.resAddress = resAddress;
    }

    public void setResDayNumber(Integer resDayNumber) {
        this.resDayNumber = resDayNumber;
    }

    public void setResDiscount(String resDiscount) {
        this.resDiscount = resDiscount;
    }

    public void setResDiscounts(List<ResDiscount> resDiscounts) {
        this.resDiscounts = resDiscounts;
    }

    public void setResFreeSendAmount(String resFreeSendAmount) {
        this.resFreeSendAmount = resFreeSendAmount;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setResIsOpen(Integer resIsOpen) {
        this.resIsOpen = resIsOpen;
    }

    public void setResLat(String resLat) {
        this.resLat = resLat;
    }

    public void setResLogo(String resLogo) {
        this.resLogo = resLogo;
    }

    public void setResLon(String resLon) {
        this.resLon = resLon;
    }

    public void setResMinimalOrder(String resMinimalOrder) {
        this.resMinimalOrder = resMinimalOrder;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public void setResPackagingCost(String resPackagingCost) {
        this.resPackagingCost = resPackagingCost;
    }

    public void setResProcessingTime(String resProcessingTime) {
        this.resProcessingTime = resProcessingTime;
    }

    public void setResShippingCost(String resShippingCost) {
        this.resShippingCost = resShippingCost;
    }

    public void setResturanImages(List<ResturanImage> resturanImages) {
        this.resturanImages = resturanImages;
    }

    public void setWeekWorkTimes(List<WeekWorkTime> weekWorkTimes) {
        this.weekWorkTimes = weekWorkTimes;
    }

    @Override
    public int describeContents() {
        // Zero, because nothing written is a file descriptor.
        return 0;
    }

    /**
     * Writes the fields by position with no keys, so this order is the format and must match the
     * Parcel constructor line for line; flags are not consulted. Each list element goes through
     * Parcel.writeValue, so it must be a type Parcel can write, such as a Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resId);
        dest.writeString(resName);
        dest.writeString(resAddress);
        dest.writeString(resLat);
        dest.writeString(resLon);
        dest.writeString(resLogo);
        dest.writeString(resDiscount);
        dest.writeString(resMinimalOrder);
        dest.writeString(resPackagingCost);
        dest.writeString(resShippingCost);
        dest.writeString(resFreeSendAmount);
        dest.writeString(cityName);
        dest.writeString(areaName);
        dest.writeString(ranking);
        dest.writeString(resProcessingTime);
        dest.writeString(rankingCount);
        // writeInt takes a primitive, so the Integer is unboxed here; resIsOpen, and resDayNumber
        // below, must be non-null or this call throws NullPointerException.
        dest.writeInt(resIsOpen);
        dest.writeList(weekWorkTimes);
        dest.writeInt(resDayNumber);
        dest.writeList(areas);
        dest.writeList(comments);
        dest.writeList(payments);
        dest.writeList(menus);
        dest.writeList(resDiscounts);
        dest.writeList(resturanImages);
    }
}
