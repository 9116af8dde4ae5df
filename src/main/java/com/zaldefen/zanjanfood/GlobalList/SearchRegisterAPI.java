package com.zaldefen.zanjanfood.GlobalList;

import com.zaldefen.zanjanfood.models.GlobListPojo;

import j.w.b_2;
import j.w.d_2;
import j.w.m;

/**
 * Searches restaurants by city and area instead of coordinates. It returns the same GlobListPojo
 * shape as GlobListRegisterAPI.
 */
public interface SearchRegisterAPI {

    @d_2
    @m("/admin/restaurantws/search")
    j.b_2<GlobListPojo> getOffDetailsBody(@b_2("token") String token
            , @b_2("city_id") String city_id
            , @b_2("area_id") String area_id
            , @b_2("type_id") String typeId
            , @b_2("menu_id") String menuId
            , @b_2("km") String km
            , @b_2("page") String page);


}
