/*
 * Maps a JSON response listing a restaurant's images, each an image path with an uploader number,
 * plus a status and a total count.
 */
package com.zaldefen.zanjanfood.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetMoreImageRestaurantPojo {

    /**
     * Datum names the nested class below, shadowing the package's Datum, so entries carry only
     * image_path and image_uploader; the list is null when the response lacks data.
     */
    @Expose
    @SerializedName("data")
    private List<Datum> data = null;
    @Expose
    @SerializedName("status")
    private Integer status;
    /**
     * Null, not zero, when the totalItems key is missing.
     */
    @Expose
    @SerializedName("totalItems")
    private Integer totalItems;

    public List<Datum> getData() {
        return data;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getTotalItems() {
        return totalItems;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTotalItems(Integer totalItems) {
        this.totalItems = totalItems;
    }

    public class Datum {

        @Expose
        @SerializedName("image_uploader")
        private Integer imageUploader;
        @Expose
        @SerializedName("image_path")
        private String imagePath;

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

    }

}
