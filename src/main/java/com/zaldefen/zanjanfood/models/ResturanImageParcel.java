/*
 * Holds the same two image fields as the Gson-mapped restaurant image, but its parcel form carries
 * only imagePath. writeToParcel writes that one string, and the Parcel constructor reads that one
 * string. After a round trip through a Parcel, imageUploader is therefore null, whatever it held
 * before.
 */
package com.zaldefen.zanjanfood.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResturanImageParcel implements Parcelable {

    @SerializedName("image_path")
    @Expose
    private String imagePath;
    @SerializedName("image_uploader")
    @Expose
    private Integer imageUploader;


    /**
     * Must read exactly as many values as writeToParcel writes, here one string. Otherwise later
     * reads from the same parcel would shift.
     */
    protected ResturanImageParcel(Parcel in) {
        imagePath = in.readString();
    }

    public static final Creator<ResturanImageParcel> CREATOR = new Creator<ResturanImageParcel>() {
        @Override
        public ResturanImageParcel createFromParcel(Parcel in) {
            return new ResturanImageParcel(in);
        }

        @Override
        public ResturanImageParcel[] newArray(int size) {
            return new ResturanImageParcel[size];
        }
    };

    public String getImagePath() {
        return imagePath;
    }

    public Integer getImageUploader() {
        return imageUploader;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUploader(Integer imageUploader) {
        this.imageUploader = imageUploader;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
    }
}
