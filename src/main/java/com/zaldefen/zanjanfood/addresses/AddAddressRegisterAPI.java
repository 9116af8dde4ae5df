/*
 * Declares the Retrofit call that adds a customer address, posting token, customer id, address
 * text, latitude, longitude and area id as form fields and parsing the reply into AddAddressPojo.
 */
package com.zaldefen.zanjanfood.addresses;

import com.zaldefen.zanjanfood.models.AddAddressPojo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AddAddressRegisterAPI {
    /**
     * The leading slash makes Retrofit resolve this path from the host root of the base URL.
     */
    @FormUrlEncoded
    @POST("/admin/restaurantws/add-address")
    Call<AddAddressPojo> getOffDetailsBody(@Field("token") String token,
                                           @Field("customer_id") String customer_id,
                                           @Field("address") String address,
                                           @Field("lat") String lat,
                                           @Field("lon") String lon,
                                           @Field("area_id") String area_id);
}
