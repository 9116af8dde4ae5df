package com.zaldefen.zanjanfood.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A service area of a restaurant with its delivery price, kept as the server's string. It is
 * Parcelable because Datum writes its list of areas into a parcel.
 */
public class Area implements Parcelable {

    @SerializedName("area_id")
    @Expose
    private String areaId;
    @SerializedName("area_name")
    @Expose
    private String areaName;
    @SerializedName("area_amount")
    @Expose
    private String areaAmount;

    public String getAreaAmount() {
        return areaAmount;
    }

    public String getAreaName() {
        return areaName;
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    protected Area(Parcel in) {
        areaId = in.readString();
        areaName = in.readString();
        areaAmount = in.readString();
    }

    public static final Creator<Area> CREATOR = new Creator<Area>() {
        @Override
        public Area createFromParcel(Parcel in) {
            return new Area(in);
        }

        @Override
        public Area[] newArray(int size) {
            return new Area[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(areaId);
        dest.writeString(areaName);
        dest.writeString(areaAmount);
    }
}
