/*
 * Maps a JSON response listing menu entries, each holding only an id and a name, along with a
 * status and a text totalItems. data stays null if the key is absent.
 */
package com.zaldefen.zanjanfood.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MenuTypesPojo {

    @Expose
    @SerializedName("data")
    private List<Datum> data = null;
    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("totalItems")
    private String totalItems;

    public List<Datum> getData() {
        return data;
    }

    public Integer getStatus() {
        return status;
    }

    public String getTotalItems() {
        return totalItems;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTotalItems(String totalItems) {
        this.totalItems = totalItems;
    }

    /**
     * Non-static inner class, so each entry needs an enclosing MenuTypesPojo. Both values are
     * Strings, including menu_id, so compare ids with equals rather than ==.
     */
    public class Datum {

        @Expose
        @SerializedName("menu_id")
        private String menuId;
        @Expose
        @SerializedName("menu_name")
        private String menuName;

        public String getMenuId() {
            return menuId;
        }

        public String getMenuName() {
            return menuName;
        }

        public void setMenuId(String menuId) {
            this.menuId = menuId;
        }

        public void setMenuName(String menuName) {
            this.menuName = menuName;
        }

    }
}
