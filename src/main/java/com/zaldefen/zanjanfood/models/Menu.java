/*
 * Carries a menu's id, name and sub-menus. Parcelling writes the two strings and then the sub-menu
 * list, and the Parcel constructor reads them back in exactly that order.
 */
package com.zaldefen.zanjanfood.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One menu of a restaurant with its products. It is Parcelable because Datum writes its list of
 * menus into a parcel.
 */
public class Menu implements Parcelable {

    @SerializedName("menu_id")
    @Expose
    private String menuId;
    @SerializedName("menu_name")
    @Expose
    private String menuName;
    /**
     * Starts as an empty list because the Parcel constructor's readList appends into the existing
     * list instead of building a new one.
     */
    @SerializedName("sub_menu")
    @Expose
    private List<SubMenu> subMenu = new ArrayList<>();

    /**
     * Reads in the same order writeToParcel writes.
     */
    protected Menu(Parcel in) {
        menuId = in.readString();
        menuName = in.readString();
        // readList adds the parcelled elements to subMenu, resolving their classes with Menu's
        // class loader. It relies on the field being non-null.
        in.readList(subMenu, Menu.class.getClassLoader());
    }

    public static final Creator<Menu> CREATOR = new Creator<Menu>() {
        @Override
        public Menu createFromParcel(Parcel in) {
            return new Menu(in);
        }

        @Override
        public Menu[] newArray(int size) {
            return new Menu[size];
        }
    };

    public String getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public List<SubMenu> getSubMenu() {
        return subMenu;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(menuId);
        dest.writeString(menuName);
        // writeList writes each element with Parcel.writeValue, so every SubMenu must be a type a
        // Parcel can write, such as a Parcelable.
        dest.writeList(subMenu);
    }
}
