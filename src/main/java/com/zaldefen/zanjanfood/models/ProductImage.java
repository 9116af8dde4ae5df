/*
 * Describes one product image as a path string and an uploader number. Gson fills them from
 * prodimg_image and prodimg_uploader, and the class is Parcelable so instances can cross Android
 * components. The public no-argument constructor leaves both fields null, while the Parcel
 * constructor rebuilds an instance from what writeToParcel wrote.
 */
package com.zaldefen.zanjanfood.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductImage implements Parcelable {

    @SerializedName("prodimg_image")
    @Expose
    private String prodimgImage;
    @SerializedName("prodimg_uploader")
    @Expose
    private Integer prodimgUploader;


    /**
     * Reads the image path as a string and then the uploader as an int, the same order
     * writeToParcel uses. The primitive int is boxed into the Integer field.
     */
    protected ProductImage(Parcel in) {
        prodimgImage = in.readString();
        prodimgUploader = in.readInt();
    }

    public static final Creator<ProductImage> CREATOR = new Creator<ProductImage>() {
        @Override
        public ProductImage createFromParcel(Parcel in) {
            return new ProductImage(in);
        }

        @Override
        public ProductImage[] newArray(int size) {
            return new ProductImage[size];
        }
    };

    public String getProdimgImage() {
        return prodimgImage;
    }

    public Integer getProdimgUploader() {
        return prodimgUploader;
    }

    public void setProdimgImage(String prodimgImage) {
        this.prodimgImage = prodimgImage;
    }

    public void setProdimgUploader(Integer prodimgUploader) {
        this.prodimgUploader = prodimgUploader;
    }

    public ProductImage() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(prodimgImage);
        dest.writeInt(prodimgUploader);
    }
}
