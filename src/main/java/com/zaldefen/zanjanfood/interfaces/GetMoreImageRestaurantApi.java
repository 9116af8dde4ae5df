package com.zaldefen.zanjanfood.interfaces;

import com.zaldefen.zanjanfood.models.GetMoreImageRestaurantPojo;

import j.b_2;
import j.w.d_2;
import j.w.m;

/**
 * Same path and fields as GetMoreImageProductApi, decoded into GetMoreImageRestaurantPojo instead.
 */
public interface GetMoreImageRestaurantApi {

    @d_2
    @m("/admin/restaurantws/get-more-image")
    b_2<GetMoreImageRestaurantPojo> getOffDetailsBody(
            @j.w.b_2("token") String appVersion,
            @j.w.b_2("image_type") String mode,
            @j.w.b_2("restaurant_id") String restId,
            @j.w.b_2("product_id") String productId,
            @j.w.b_2("page") String page
    );
}
