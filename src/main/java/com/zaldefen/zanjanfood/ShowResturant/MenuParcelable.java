/*
 * Moves one menu's product list, both ids and the purchase mode through a Parcel, writing and
 * reading them in one fixed order.
 */
package com.zaldefen.zanjanfood.ShowResturant;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldefen.zanjanfood.models.SubMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries one menu's product list together with its restaurant id, menu id and purchase mode.
 */
public class MenuParcelable implements Parcelable {

    public int purchaseMode;
    public String restaurantId;
    public String menuId;

    private List<SubMenu> menus;


    public MenuParcelable(List<SubMenu> productList, String restaurantId, String menuId, int purchaseMode) {

        this.menus = productList;
        this.restaurantId = restaurantId;
        this.menuId = menuId;
        this.purchaseMode = purchaseMode;

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: the list, restaurantId,
     * menuId, then purchaseMode. Changing one order without the other shifts every later field.
     */
    @SuppressWarnings("unchecked")
    private MenuParcelable(Parcel in) {


        menus = new ArrayList<SubMenu>();
        in.readList(this.menus, SubMenu.class.getClassLoader());
        this.restaurantId = in.readString();
        this.menuId = in.readString();
        this.purchaseMode = in.readInt();

    }

    public List<SubMenu> getMenus() {
        return this.menus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList sends each SubMenu through Parcel.writeValue, so SubMenu must be a type that
        // Parcel can write, such as Parcelable or Serializable.
        dest.writeList(menus);
        dest.writeString(restaurantId);
        dest.writeString(menuId);
        dest.writeInt(purchaseMode);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public MenuParcelable createFromParcel(Parcel in) {
            return new MenuParcelable(in);
        }

        @Override
        public MenuParcelable[] newArray(int size) {
            return new MenuParcelable[size];
        }
    };

}
