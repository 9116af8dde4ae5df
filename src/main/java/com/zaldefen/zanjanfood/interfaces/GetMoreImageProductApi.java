/*
 * Declares for Retrofit a form-encoded POST that asks for a page of images by image type,
 * restaurant id and product id, and parses the reply into GetMoreImageProductPojo.
 */
package com.zaldefen.zanjanfood.interfaces;

import com.zaldefen.zanjanfood.models.GetMoreImageProductPojo;

import retrofit2.Call;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GetMoreImageProductApi {
    @FormUrlEncoded
    @POST("/admin/restaurantws/get-more-image")
    Call<GetMoreImageProductPojo> getOffDetailsBody(
            @retrofit2.http.Field("token") String token,
            @retrofit2.http.Field("image_type") String mode,
            @retrofit2.http.Field("restaurant_id") String restId,
            @retrofit2.http.Field("product_id") String productId,
            @retrofit2.http.Field("page") String page
    );

}
