/*
 * Retrofit interface that posts token and city_id as form fields to the search-area endpoint and
 * decodes the reply as SearchAreaPojo.
 */
package com.zaldefen.zanjanfood.SelectRegion;

import com.zaldefen.zanjanfood.models.SearchAreaPojo;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SearchAreaRegisterAPI {

    @FormUrlEncoded
    @POST("/admin/restaurantws/search-area")
    retrofit2.Call<SearchAreaPojo> getOffDetailsBody(
            @retrofit2.http.Field("token") String token,
            @retrofit2.http.Field("city_id") String cityId
    );
}
