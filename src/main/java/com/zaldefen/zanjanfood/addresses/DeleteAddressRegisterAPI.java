/*
 * Retrofit endpoint that posts a token and address id as form fields to the delete-address path,
 * with the reply parsed into AddAddressPojo.
 */
package com.zaldefen.zanjanfood.addresses;

import com.zaldefen.zanjanfood.models.AddAddressPojo;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DeleteAddressRegisterAPI {
    @FormUrlEncoded
    @POST("/admin/restaurantws/delete-address")
    retrofit2.Call<AddAddressPojo> getOffDetailsBody(
            @retrofit2.http.Field("token") String token,
            @retrofit2.http.Field("address_id") String addressId);
}
