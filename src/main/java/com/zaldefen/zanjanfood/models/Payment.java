/*
 * Holds one payment method, an id and a name, which Gson reads from JSON and which moves between
 * Android components as a Parcelable. The parcel constructor and writeToParcel must keep the same
 * field order, id then name, because a Parcel gives values back by position.
 */
package com.zaldefen.zanjanfood.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Payment implements Parcelable {

    @SerializedName("pm_id")
    @Expose
    private String pmId;
    @SerializedName("pm_name")
    @Expose
    private String pmName;

    /**
     * Reads pmId then pmName, the order writeToParcel writes them. Swapping these two lines would
     * silently swap the values after a round trip.
     */
    protected Payment(Parcel in) {
        pmId = in.readString();
        pmName = in.readString();
    }

    public static final Creator<Payment> CREATOR = new Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel in) {
            return new Payment(in);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };

    public String getPmId() {
        return pmId;
    }

    public String getPmName() {
        return pmName;
    }

    public void setPmId(String pmId) {
        this.pmId = pmId;
    }

    public void setPmName(String pmName) {
        this.pmName = pmName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pmId);
        dest.writeString(pmName);
    }
}
