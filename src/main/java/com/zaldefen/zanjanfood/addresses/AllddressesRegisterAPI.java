package com.zaldefen.zanjanfood.addresses;

import com.zaldefen.zanjanfood.models.AddAddressPojo;

import j.w.d_2;
import j.w.m;

/**
 * Responses are parsed as AddAddressPojo, the model the add-address call uses.
 */
public interface AllddressesRegisterAPI {
    @d_2
    @m("/admin/restaurantws/all-address")
    j.b_2<AddAddressPojo> getOffDetailsBody(
            @j.w.b_2("token") String token,
            @j.w.b_2("customer_id") String customerId);
}
