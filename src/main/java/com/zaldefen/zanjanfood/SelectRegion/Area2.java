/*
 * Area record that Gson decodes from the area_id and area_name keys, and that Android components
 * can pass to one another as a Parcelable.
 */
package com.zaldefen.zanjanfood.SelectRegion;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Area2 implements Parcelable {

    @SerializedName("area_name")
    @Expose
    private String areaName;
    @SerializedName("area_id")
    @Expose
    private String areaId;

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }


    /**
     * Reads areaId and then areaName, the order writeToParcel writes them in. Changing one order
     * without the other swaps the two fields.
     */
    protected Area2(Parcel in) {
        areaId = in.readString();
        areaName = in.readString();
    }

    public static final Creator<Area2> CREATOR = new Creator<Area2>() {
        @Override
        public Area2 createFromParcel(Parcel in) {
            return new Area2(in);
        }

        @Override
        public Area2[] newArray(int size) {
            return new Area2[size];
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
    }

}
