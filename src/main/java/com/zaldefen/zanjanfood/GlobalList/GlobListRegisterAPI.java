/*
 * Retrofit declaration for get-restaurant-by-lat-lon. It POSTs token, lat, lon, type_id, menu_id,
 * km and page as string form fields and parses the reply as GlobListPojo.
 */
package com.zaldefen.zanjanfood.GlobalList;

import com.zaldefen.zanjanfood.models.GlobListPojo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GlobListRegisterAPI {

    @FormUrlEncoded
    @POST("/admin/restaurantws/get-restaurant-by-lat-lon")
    retrofit2.Call<GlobListPojo> getOffDetailsBody(@Field("token") String token
            , @Field("lat") String lat
            , @Field("lon") String lon
            , @Field("type_id") String typeId
            , @Field("menu_id") String menuId
            , @Field("km") String km
            , @Field("page") String page);


}
