/*
 * Maps a JSON response listing categories, each with a type id, a name and a picture string, along
 * with a status and an Integer totalItems. Unlike most of the other responses, data starts as an
 * empty list, so a response with no data key leaves callers an empty list instead of null.
 */
package com.zaldefen.zanjanfood.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GlobalListCategoriesPojo {


    @Expose
    @SerializedName("data")
    private List<Datum> data = new ArrayList<>();
    @Expose
    @SerializedName("status")
    private Integer status;
    /**
     * Integer here, not String. A missing key gives null, and unboxing that into an int throws
     * NullPointerException.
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
     * Non-static inner class holding three Strings, which Gson fills by their serialized names.
     * Every instance belongs to an enclosing GlobalListCategoriesPojo.
     */
    public class Datum {

        @Expose
        @SerializedName("type_id")
        private String typeId;
        @Expose
        @SerializedName("type_name")
        private String typeName;
        @Expose
        @SerializedName("type_picture")
        private String typePicture;

        public String getTypeId() {
            return typeId;
        }

        public String getTypeName() {
            return typeName;
        }
        public String getTypePicture() {
            return typePicture;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
        public void setTypePicture(String typePicture) {
            this.typePicture = typePicture;
        }
    }
}
