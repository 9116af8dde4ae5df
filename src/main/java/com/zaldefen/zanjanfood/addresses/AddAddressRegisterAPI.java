package com.zaldefen.zanjanfood.addresses;

import com.zaldefen.zanjanfood.models.AddAddressPojo;

import j.Call;
import j.w.b_2;
import j.w.d_2;
import j.w.m;

public interface AddAddressRegisterAPI {
    /**
     * lat and lon are plain Strings, so the caller decides their number format. area_id is also
     * passed as text.
     */
    @d_2
    @m("/admin/restaurantws/add-address")
    Call<AddAddressPojo> getOffDetailsBody(@b_2("token") String token,
                                           @b_2("customer_id") String customer_id,
                                           @b_2("address") String address,
                                           @b_2("lat") String lat,
                                           @b_2("lon") String lon,
                                           @b_2("area_id") String area_id);
}
