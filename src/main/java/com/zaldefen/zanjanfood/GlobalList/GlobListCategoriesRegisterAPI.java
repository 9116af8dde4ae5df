/*
 * Retrofit declaration that POSTs only the token to the categories endpoint. The leading slash
 * makes the path absolute on the host of the base URL.
 */
package com.zaldefen.zanjanfood.GlobalList;

import com.zaldefen.zanjanfood.models.GlobalListCategoriesPojo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GlobListCategoriesRegisterAPI {


    @FormUrlEncoded
    @POST("/admin/restaurantws/categories")
    retrofit2.Call<GlobalListCategoriesPojo> getOffDetailsBody(@Field("token") String token);

}
