/*
 * Declares for Retrofit a form-encoded POST that adds a comment with customer id, text, restaurant
 * id and rating, which the parameter rate sends as rank, and parses a StatusAndMessagePojo reply.
 */
package com.zaldefen.zanjanfood.interfaces;

import com.zaldefen.zanjanfood.models.StatusAndMessagePojo;

import retrofit2.Call;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SetReviewApi {
    @FormUrlEncoded
    @POST("/admin/restaurantws/add-comment")
    Call<StatusAndMessagePojo> getOffDetailsBody(
            @retrofit2.http.Field("token") String token,
            @retrofit2.http.Field("customer_id") String customer_id,
            @retrofit2.http.Field("text") String text,
            @retrofit2.http.Field("rank") String rate,
            @retrofit2.http.Field("restaurant_id") String restaurant_id
    );

}
