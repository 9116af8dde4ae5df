/*
 * Retrofit declaration for get-all-foods. It POSTs token, page, lat, lon, area_id, km and menu_id
 * as string form fields, in that order, and parses the reply as GlobalFoodListPojo.
 */
package com.zaldefen.zanjanfood.GlobalList;

import com.zaldefen.zanjanfood.models.GlobalFoodListPojo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GlobListFoodRegisterAPI {


    @FormUrlEncoded
    @POST("/admin/restaurantws/get-all-foods")
    retrofit2.Call<GlobalFoodListPojo> getOffDetailsBody(@Field("token") String token
            , @Field("page") String page
            , @Field("lat") String latitude
            , @Field("lon") String longitude
            , @Field("area_id") String area_id
            , @Field("km") String km
            , @Field("menu_id") String menuId);


}
