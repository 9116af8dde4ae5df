/*
 * Declares for Retrofit a form-encoded POST that sends a token and a restaurant id, the latter as
 * the field id, and parses the reply into ShowRestaurantPojo.
 */
package com.zaldefen.zanjanfood.interfaces;

import com.zaldefen.zanjanfood.models.ShowRestaurantPojo;

import retrofit2.Call;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ShowRestaurantApi {

    @FormUrlEncoded
    @POST("/admin/restaurantws/get-restaurant-info")
    Call<ShowRestaurantPojo> getOffDetailsBody(
            @retrofit2.http.Field("token") String token,
            @retrofit2.http.Field("id") String resId
    );

}
