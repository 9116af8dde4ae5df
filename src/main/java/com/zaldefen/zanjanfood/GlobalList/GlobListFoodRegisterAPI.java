package com.zaldefen.zanjanfood.GlobalList;

import com.zaldefen.zanjanfood.models.GlobalFoodListPojo;

import j.w.b_2;
import j.w.d_2;
import j.w.m;

/**
 * Fetches one page of foods. Every value, including page, lat, lon and km, must be turned into a
 * string before the call.
 */
public interface GlobListFoodRegisterAPI {


    @d_2
    @m("/admin/restaurantws/get-all-foods")
    j.b_2<GlobalFoodListPojo> getOffDetailsBody(@b_2("token") String token
            , @b_2("page") String page
            , @b_2("lat") String latitude
            , @b_2("lon") String longitude
            , @b_2("area_id") String area_id
            , @b_2("km") String km
            , @b_2("menu_id") String menuId);


}
