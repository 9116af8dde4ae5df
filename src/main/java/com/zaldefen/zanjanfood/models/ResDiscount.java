/*
 * Models one discount offer: a code, a percent, an expiry date and time, a maximum amount and a
 * remaining count. All six are kept as strings exactly as Gson reads them from JSON. Nothing here
 * parses or checks these values, so code that computes with percent or maxAmount must convert them
 * first. The class is Parcelable and writes and reads its six fields in one fixed order.
 */
package com.zaldefen.zanjanfood.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResDiscount implements Parcelable {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("percent")
    @Expose
    private String percent;
    @SerializedName("expire_date")
    @Expose
    private String expireDate;
    @SerializedName("expire_time")
    @Expose
    private String expireTime;
    @SerializedName("max_amount")
    @Expose
    private String maxAmount;
    @SerializedName("remain_count")
    @Expose
    private String remainCount;

    /**
     * Rebuilds a discount from a parcel in this order: code, percent, expireDate, expireTime,
     * maxAmount, remainCount, which matches writeToParcel. A new field must be inserted at the
     * same position in both methods, or every later value shifts into the wrong field. Because the
     * constructor is public, other code can also call it directly with a Parcel.
     */
    public ResDiscount(Parcel in) {
        code = in.readString();
        percent = in.readString();
        expireDate = in.readString();
        expireTime = in.readString();
        maxAmount = in.readString();
        remainCount = in.readString();
    }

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

    public static final Creator<ResDiscount> CREATOR = new Creator<ResDiscount>() {
        @Override
        public ResDiscount createFromParcel(Parcel in) {
            return new ResDiscount(in);
        }

        @Override
        public ResDiscount[] newArray(int size) {
            return new ResDiscount[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(percent);
        dest.writeString(expireDate);
        dest.writeString(expireTime);
        dest.writeString(maxAmount);
        dest.writeString(remainCount);
    }
}
