/*
 * Retrofit endpoint that posts a token and customer id as form fields to the all-address path,
 * with the reply parsed into AddAddressPojo.
 */
package com.zaldefen.zanjanfood.addresses;

import com.zaldefen.zanjanfood.models.AddAddressPojo;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AllddressesRegisterAPI {
    @FormUrlEncoded
    @POST("/admin/restaurantws/all-address")
    retrofit2.Call<AddAddressPojo> getOffDetailsBody(
            @retrofit2.http.Field("token") String token,
            @retrofit2.http.Field("customer_id") String customerId);
}
