/*
 * Describes one restaurant image as a path and an uploader number. Gson reads them from image_path
 * and image_uploader, and the class is Parcelable so instances can move between Android
 * components.
 */
package com.zaldefen.zanjanfood.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResturanImage implements Parcelable {

    @SerializedName("image_path")
    @Expose
    private String imagePath;
    @SerializedName("image_uploader")
    @Expose
    private Integer imageUploader;


    /**
     * Reads imagePath and then imageUploader, the order writeToParcel uses. readInt returns a
     * primitive, which is boxed into the Integer field.
     */
    public ResturanImage(Parcel in) {
        imagePath = in.readString();
        imageUploader = in.readInt();
    }

    public static final Creator<ResturanImage> CREATOR = new Creator<ResturanImage>() {
        @Override
        public ResturanImage createFromParcel(Parcel in) {
            return new ResturanImage(in);
        }

        @Override
        public ResturanImage[] newArray(int size) {
            return new ResturanImage[size];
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

    /**
     * Leaves both fields null, so an instance built this way gets its values only through the
     * setters.
     */
    public ResturanImage() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
        dest.writeInt(imageUploader);
    }
}
