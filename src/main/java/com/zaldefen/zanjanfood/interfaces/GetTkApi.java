/*
 * Declares for Retrofit a form-encoded POST that sends two key fields to the get-jwt-token path
 * and parses the reply into GetTkPojo.
 */
package com.zaldefen.zanjanfood.interfaces;

import com.zaldefen.zanjanfood.models.GetTkPojo;

import retrofit2.Call;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GetTkApi {

    @FormUrlEncoded
    @POST("/admin/restaurantws/get-jwt-token")
    Call<GetTkPojo> getOffDetailsBody(
            @retrofit2.http.Field("key1") String key1,
            @retrofit2.http.Field("key2") String key2
    );
}
