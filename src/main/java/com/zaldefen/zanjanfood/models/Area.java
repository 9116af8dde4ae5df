/*
 * Adds the delivery price string to Area2 and extends Area2's parcel form. The price is written
 * after Area2's fields and read back in that same position, so the constructor and writeToParcel
 * must change together.
 */
package com.zaldefen.zanjanfood.models;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zaldefen.zanjanfood.SelectRegion.Area2;

/**
 * A service area of a restaurant (Area2's id and name) with its delivery price, kept as the
 * server's string. It is Parcelable because Datum writes its list of areas into a parcel.
 */
public class Area extends Area2 {

    @SerializedName("area_amount")
    @Expose
    private String areaAmount;

    public String getAreaAmount() {
        return areaAmount;
    }

    /**
     * Reads Area2's fields, then the price, in the order writeToParcel writes them.
     */
    protected Area(Parcel in) {
        super(in);
        // This must come after super(in) has read Area2's fields. Read first, it would take one of
        // Area2's strings as the price.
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
    public void writeToParcel(Parcel dest, int flags) {
        // Area2's fields are written first, which is the order the Parcel constructor reads them
        // back.
        super.writeToParcel(dest, flags);
        dest.writeString(areaAmount);
    }
}
