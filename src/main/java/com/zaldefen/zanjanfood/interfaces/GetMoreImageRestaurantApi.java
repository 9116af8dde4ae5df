/*
 * Declares for Retrofit the same form-encoded POST to the get-more-image path, with the same five
 * fields, but parses the reply into GetMoreImageRestaurantPojo; every value travels as a string,
 * page included.
 */
package com.zaldefen.zanjanfood.interfaces;

import com.zaldefen.zanjanfood.models.GetMoreImageRestaurantPojo;

import retrofit2.Call;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GetMoreImageRestaurantApi {

    @FormUrlEncoded
    @POST("/admin/restaurantws/get-more-image")
    Call<GetMoreImageRestaurantPojo> getOffDetailsBody(
            @retrofit2.http.Field("token") String token,
            @retrofit2.http.Field("image_type") String mode,
            @retrofit2.http.Field("restaurant_id") String restId,
            @retrofit2.http.Field("product_id") String productId,
            @retrofit2.http.Field("page") String page
    );
}
