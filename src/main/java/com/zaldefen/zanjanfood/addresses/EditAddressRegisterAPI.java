/*
 * Declares the Retrofit call for editing an address: a form-encoded POST to
 * /admin/restaurantws/edit-address whose reply is parsed as AddAddressPojo.
 */
package com.zaldefen.zanjanfood.addresses;

import com.zaldefen.zanjanfood.models.AddAddressPojo;

import retrofit2.Call;
import retrofit2.http.POST;

public interface EditAddressRegisterAPI {
    /**
     * Each parameter is sent as one form field under its key. Callers treat status 1 as success
     * and 700 as an expired token.
     */
    @retrofit2.http.FormUrlEncoded
    @POST("/admin/restaurantws/edit-address")
    Call<AddAddressPojo> getOffDetailsBody(
            @retrofit2.http.Field("token") String token,
            @retrofit2.http.Field("address_id") String addressId,
            @retrofit2.http.Field("customer_id") String customerId,
            @retrofit2.http.Field("address") String newAddress,
            @retrofit2.http.Field("lat") String lat,
            @retrofit2.http.Field("lon") String lon,
            @retrofit2.http.Field("area_id") String areaId
    );
}
