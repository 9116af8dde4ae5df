package com.zaldefen.zanjanfood.interfaces;

import com.zaldefen.zanjanfood.models.ShowRestaurantPojo;

import j.b_2;
import j.w.d_2;
import j.w.m;

/**
 * Fetches one restaurant by id, sent under the field name "id".
 */
public interface ShowRestaurantApi {

    @d_2
    @m("/admin/restaurantws/get-restaurant-info")
    b_2<ShowRestaurantPojo> getOffDetailsBody(
            @j.w.b_2("token") String token,
            @j.w.b_2("id") String resId
    );

}
