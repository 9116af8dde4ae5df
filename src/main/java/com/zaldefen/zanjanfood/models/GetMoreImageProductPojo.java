/*
 * Maps a JSON response listing a product's images, each with an image string and an uploader
 * number, together with a status and a total count.
 */
package com.zaldefen.zanjanfood.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetMoreImageProductPojo {

        /**
         * Datum resolves to the nested class below, not the package's Datum, so each entry holds
         * only prodimg_image and prodimg_uploader; the list stays null when data is absent.
         */
        @Expose
    @SerializedName("data")
    private List<Datum> data = null;
        @Expose
    @SerializedName("status")
    private Integer status;
    /**
     * Boxed Integer, so a missing totalItems key gives null rather than zero.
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

    /**
     * Non-static inner class: creating one by hand needs an enclosing instance, as in pojo.new
     * Datum().
     */
    public class Datum {

        @Expose
        @SerializedName("prodimg_uploader")
        private Integer prodimgUploader;
        @Expose
        @SerializedName("prodimg_image")
        private String prodimgImage;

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

    }

}
