package com.zaldefen.zanjanfood.addresses;

import com.zaldefen.zanjanfood.models.AddAddressPojo;

import j.Call;
import j.w.m;

public interface EditAddressRegisterAPI {
    @j.w.d_2
    @m("/admin/restaurantws/edit-address")
    Call<AddAddressPojo> getOffDetailsBody(
            @j.w.b_2("token") String token,
            @j.w.b_2("address_id") String addressId,
            @j.w.b_2("customer_id") String customerId,
            @j.w.b_2("address") String newAddress,
            @j.w.b_2("lat") String lat,
            @j.w.b_2("lon") String lon,
            @j.w.b_2("area_id") String areaId
    );
}
