/*
 * Callback for row actions, declared Parcelable so that a listener can travel in a Bundle. CREATOR
 * ignores the parcel and always returns a listener whose methods do nothing, so a restored
 * listener drops every action.
 */
package com.zaldefen.zanjanfood.ShowResturant;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public interface ItemActionListener extends Parcelable {
    public void onItemAction(View itemView, int position);

    Creator CREATOR = new Creator() {
        @Override
        public ItemActionListener createFromParcel(Parcel in) {
            // writeToParcel writes nothing, so there is nothing to read back.
            return new ItemActionListener() {
                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                }

                @Override
                public void onItemAction(View itemView, int position) {
                }
            };
        }

        @Override
        public ItemActionListener[] newArray(int size) {
            return new ItemActionListener[size];
        }

    };


}
