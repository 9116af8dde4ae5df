/*
 * Maps one JSON list response through Gson's @SerializedName keys. The top level carries a status
 * integer, a totalItems value kept as text, and a data array whose elements become Datum records;
 * each Datum may hold a res_discounts array of ResDiscount entries. Datum is also Parcelable, so a
 * single record can be passed between Android components inside a Bundle or Intent. The parcel
 * carries only Datum's String fields, in one fixed order that writeToParcel and the Parcel
 * constructor must share. ResDiscount is a non-static inner class, so each of its instances is
 * tied to an enclosing GlobListPojo.
 */
package com.zaldefen.zanjanfood.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GlobListPojo {


    /**
     * Stays null when the JSON has no data key, because Gson only writes fields whose keys appear.
     * Callers iterating getData must check for null first.
     */
    @Expose
    @SerializedName("data")
    private List<Datum> data = null;
    @Expose
    @SerializedName("status")
    private Integer status;
    /**
     * Kept as a String here, unlike the Integer totalItems in some of the other responses. Any
     * arithmetic needs parsing first, for example "12" through Integer.parseInt to 12.
     */
    @Expose
    @SerializedName("totalItems")
    private String totalItems;

    /**
     * Returns the list itself rather than a copy, so a caller's changes to it show up in this
     * object.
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

    /**
     * Replaces the list reference as given; passing null makes later getData calls return null.
     */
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
     * Discount entry nested inside Datum. All six values arrive as Strings, including percent,
     * max_amount and remain_count, so a caller comparing amounts must parse them first, for
     * example percent "10" to 10. As a non-static inner class, each instance needs an enclosing
     * GlobListPojo.
     */
    public class ResDiscount {

        @Expose
        @SerializedName("code")
        private String code;
        @Expose
        @SerializedName("expire_date")
        private String expireDate;
        @Expose
        @SerializedName("expire_time")
        private String expireTime;
        @Expose
        @SerializedName("max_amount")
        private String maxAmount;
        @Expose
        @SerializedName("percent")
        private String percent;
        @Expose
        @SerializedName("remain_count")
        private String remainCount;

        public String getCode() {
            return code;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public String getMaxAmount() {
            return maxAmount;
        }

        public String getPercent() {
            return percent;
        }

        public String getRemainCount() {
            return remainCount;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setExpireDate(String expireDate) {
            this.expireDate = expireDate;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }

        public void setMaxAmount(String maxAmount) {
            this.maxAmount = maxAmount;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

        public void setRemainCount(String remainCount) {
            this.remainCount = remainCount;
        }

    }

    /**
     * One element of the data array. It is static nested, so it can be created without a
     * GlobListPojo; the Parcelable CREATOR needs this because it builds instances from a static
     * context.
     */
    public static class Datum implements Parcelable {

        /**
         * The elements of types have no fixed Java type. With List<Object>, Gson produces whatever
         * matches each JSON value (String, Double for numbers, maps or lists), so readers must
         * check with instanceof before casting. This field is not written to the parcel, so a
         * Datum rebuilt from a Parcel has types null.
         */
        @Expose
        @SerializedName("types")
        private List<Object> types = null;
        /**
         * Starts as an empty list rather than null. The Parcel constructor keeps that empty list,
         * because res_discounts is neither written nor read there.
         */
        @Expose
        @SerializedName("res_discounts")
        private List<ResDiscount> resDiscounts = new ArrayList<>();
        @Expose
        @SerializedName("res_discount")
        private String resDiscount;
        /**
         * Integer, so a missing key gives null, and unboxing that to int throws. It is also left
         * out of the parcel, so a rebuilt Datum always has resIsOpen null.
         */
        @Expose
        @SerializedName("res_is_open")
        private Integer resIsOpen;
        @Expose
        @SerializedName("res_address")
        private String resAddress;
        /**
         * The two coordinates arrive as text and must be parsed, for example with
         * Double.parseDouble, before any numeric use. A missing key leaves the field null, which
         * parseDouble rejects.
         */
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
        @SerializedName("res_id")
        private String resId;
        @Expose
        @SerializedName("res_name")
        private String resName;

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
        @SerializedName("product_count")
        private String product_count;
        /**
         * A single String, not a list. The null initializer is replaced by whatever the JSON or
         * the parcel supplies.
         */
        @Expose
        @SerializedName("tags")
        private String tags = null;
        @Expose
        @SerializedName("address")
        private String address;
        /**
         * minimalOrder and freeSendAmount are Strings. Comparing an amount against them needs
         * parsing, for example "50000" to 50000.
         */
        @Expose
        @SerializedName("minimal_order")
        private String minimalOrder;
        @Expose
        @SerializedName("free_send_amount")
        private String freeSendAmount;


        /**
         * Reads the fifteen Strings in exactly the order writeToParcel wrote them. Parcel values
         * are positional, so reordering or adding a field on only one side shifts every later
         * value into the wrong field; swapping resLat and resLon here, for example, would silently
         * exchange the two coordinates. types and resIsOpen are not read and stay null, and
         * resDiscounts stays an empty list.
         */
        protected Datum(Parcel in) {
            resId = in.readString();
            resName = in.readString();
            resAddress = in.readString();
            resLat = in.readString();
            resLon = in.readString();
            resLogo = in.readString();
            resDiscount = in.readString();
            cityName = in.readString();
            areaName = in.readString();
            ranking = in.readString();
            product_count = in.readString();
            tags = in.readString();
            address = in.readString();
            minimalOrder = in.readString();
            freeSendAmount = in.readString();
        }

        public String getAddress() {
            return address;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getCityName() {
            return cityName;
        }

        public String getFreeSendAmount() {
            return freeSendAmount;
        }

        public String getMinimalOrder() {
            return minimalOrder;
        }

        public String getProduct_count() {
            return product_count;
        }

        public String getRanking() {
            return ranking;
        }

        public String getResAddress() {
            return resAddress;
        }

        public String getResDiscount() {
            return resDiscount;
        }

        /**
         * Returns the list itself, so edits made by the caller change this Datum.
         */
        public List<ResDiscount> getResDiscounts() {
            return resDiscounts;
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

        public String getResName() {
            return resName;
        }

        public String getTags() {
            return tags;
        }

        public List<Object> getTypes() {
            return types;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setFreeSendAmount(String freeSendAmount) {
            this.freeSendAmount = freeSendAmount;
        }

        public void setMinimalOrder(String minimalOrder) {
            this.minimalOrder = minimalOrder;
        }

        public void setProduct_count(String product_count) {
            this.product_count = product_count;
        }

        public void setRanking(String ranking) {
            this.ranking = ranking;
        }

        public void setResAddress(String resAddress) {
            this.resAddress = resAddress;
        }

        public void setResDiscount(String resDiscount) {
            this.resDiscount = resDiscount;
        }

        /**
         * Replaces the list reference. Passing null makes getResDiscounts return null, even though
         * the field starts out as an empty list.
         */
        public void setResDiscounts(List<ResDiscount> resDiscounts) {
            this.resDiscounts = resDiscounts;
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

        public void setResName(String resName) {
            this.resName = resName;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public void setTypes(List<Object> types) {
            this.types = types;
        }

        /**
         * Returns 0 because no field holds a file descriptor, which is the only content flag
         * describeContents reports.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes only the String fields, in the same order the Parcel constructor reads them, and
         * ignores flags. Null Strings are allowed: writeString records them and readString returns
         * null.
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
            dest.writeString(cityName);
            dest.writeString(areaName);
            dest.writeString(ranking);
            dest.writeString(product_count);
            dest.writeString(tags);
            dest.writeString(address);
            dest.writeString(minimalOrder);
            dest.writeString(freeSendAmount);
        }

        /**
         * Android looks up this public static CREATOR field by name to rebuild a Datum from a
         * Parcel. newArray supplies typed arrays when a whole array of Datum is unparcelled.
         */
        public static final Parcelable.Creator<Datum> CREATOR = new Parcelable.Creator<Datum>() {
            @Override
            public Datum createFromParcel(Parcel in) {
                return new Datum(in);
            }

            @Override
            public Datum[] newArray(int size) {
                return new Datum[size];
            }
        };
    }

}
