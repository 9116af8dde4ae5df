/*
 * Retrofit interface that posts the token as a form field to the get-cities endpoint and decodes
 * the reply as GetCitiesPojo.
 */
package com.zaldefen.zanjanfood.SelectRegion;

import com.zaldefen.zanjanfood.models.GetCitiesPojo;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GetCitiesRegisterAPI {

    /**
     * The leading slash makes Retrofit resolve this path from the host root of the base URL,
     * dropping any path the base URL has.
     */
    @FormUrlEncoded
    @POST("/admin/restaurantws/get-cities")
    retrofit2.Call<GetCitiesPojo> getOffDetailsBody(
            @retrofit2.http.Field("token") String token
    );
}
