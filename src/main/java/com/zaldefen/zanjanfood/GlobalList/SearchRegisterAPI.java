/*
 * Retrofit declaration for the search endpoint. It POSTs token, city_id, area_id, type_id,
 * menu_id, km and page as string form fields, and the reply uses the same GlobListPojo as the
 * lat-lon lookup.
 */
package com.zaldefen.zanjanfood.GlobalList;

import com.zaldefen.zanjanfood.models.GlobListPojo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SearchRegisterAPI {

    @FormUrlEncoded
    @POST("/admin/restaurantws/search")
    retrofit2.Call<GlobListPojo> getOffDetailsBody(@Field("token") String token
            , @Field("city_id") String city_id
            , @Field("area_id") String area_id
            , @Field("type_id") String typeId
            , @Field("menu_id") String menuId
            , @Field("km") String km
            , @Field("page") String page);


}
