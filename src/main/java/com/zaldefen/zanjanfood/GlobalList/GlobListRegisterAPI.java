package com.zaldefen.zanjanfood.GlobalList;

import com.zaldefen.zanjanfood.models.GlobListPojo;

import j.w.b_2;
import j.w.d_2;
import j.w.m;

/**
 * Fetches one page of restaurants around a position. Coordinates, distance and page are all passed
 * as strings.
 */
public interface GlobListRegisterAPI {

    @d_2
    @m("/admin/restaurantws/get-restaurant-by-lat-lon")
    j.b_2<GlobListPojo> getOffDetailsBody(@b_2("token") String token
            , @b_2("lat") String lat
            , @b_2("lon") String lon
            , @b_2("type_id") String typeId
            , @b_2("menu_id") String menuId
            , @b_2("km") String km
            , @b_2("page") String page);


}
