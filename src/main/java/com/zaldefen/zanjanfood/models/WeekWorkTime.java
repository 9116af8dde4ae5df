/*
 * Describes one day's opening hours: a day id and two ranges, noon from and to and night from and
 * to. All five are strings that Gson reads from the w_ prefixed keys. The class is Parcelable so
 * instances can pass between Android components. No code here parses or compares the times, so
 * their format is whatever the JSON holds.
 */
package com.zaldefen.zanjanfood.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WeekWorkTime implements Parcelable {

    @SerializedName("w_day_id")
    @Expose
    private String wDayId;
    @SerializedName("w_noon_from")
    @Expose
    private String wNoonFrom;
    @SerializedName("w_noon_to")
    @Expose
    private String wNoonTo;
    @SerializedName("w_night_from")
    @Expose
    private String wNightFrom;
    @SerializedName("w_night_to")
    @Expose
    private String wNightTo;


    /**
     * Reads in the order day, noon from, noon to, night from, night to, which matches
     * writeToParcel. readString returns null for any field that was written as null.
     */
    protected WeekWorkTime(Parcel in) {
        wDayId = in.readString();
        wNoonFrom = in.readString();
        wNoonTo = in.readString();
        wNightFrom = in.readString();
        wNightTo = in.readString();
    }

    public static final Creator<WeekWorkTime> CREATOR = new Creator<WeekWorkTime>() {
        @Override
        public WeekWorkTime createFromParcel(Parcel in) {
            return new WeekWorkTime(in);
        }

        @Override
        public WeekWorkTime[] newArray(int size) {
            return new WeekWorkTime[size];
        }
    };

    /**
     * Getter names put a capital W after get, as in getWNoonFrom, rather than keeping the field's
     * lower-case w.
     */
    public String getWDayId() {
        return wDayId;
    }

    public String getWNightFrom() {
        return wNightFrom;
    }

    public String getWNightTo() {
        return wNightTo;
    }

    public String getWNoonFrom() {
        return wNoonFrom;
    }

    public String getWNoonTo() {
        return wNoonTo;
    }

    public void setWDayId(String wDayId) {
        this.wDayId = wDayId;
    }

    public void setWNightFrom(String wNightFrom) {
        this.wNightFrom = wNightFrom;
    }

    public void setWNightTo(String wNightTo) {
        this.wNightTo = wNightTo;
    }

    public void setWNoonFrom(String wNoonFrom) {
        this.wNoonFrom = wNoonFrom;
    }

    public void setWNoonTo(String wNoonTo) {
        this.wNoonTo = wNoonTo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wDayId);
        dest.writeString(wNoonFrom);
        dest.writeString(wNoonTo);
        dest.writeString(wNightFrom);
        dest.writeString(wNightTo);
    }
}
