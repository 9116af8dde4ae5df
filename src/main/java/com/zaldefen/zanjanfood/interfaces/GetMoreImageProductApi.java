package com.zaldefen.zanjanfood.interfaces;

import com.zaldefen.zanjanfood.models.GetMoreImageProductPojo;

import j.b_2;
import j.w.d_2;
import j.w.m;

/**
 * Shares its path with GetMoreImageRestaurantApi. Only the response type differs, and image_type
 * chooses between them.
 */
public interface GetMoreImageProductApi {
    @d_2
    @m("/admin/restaurantws/get-more-image")
    b_2<GetMoreImageProductPojo> getOffDetailsBody(
            @j.w.b_2("token") String appVersion,
            @j.w.b_2("image_type") String mode,
            @j.w.b_2("restaurant_id") String restId,
            @j.w.b_2("product_id") String productId,
            @j.w.b_2("page") String page
    );

}
