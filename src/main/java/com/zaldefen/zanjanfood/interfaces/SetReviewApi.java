package com.zaldefen.zanjanfood.interfaces;

import com.zaldefen.zanjanfood.models.StatusAndMessagePojo;

import j.b_2;
import j.w.d_2;
import j.w.m;

/**
 * Posts one comment. The rating argument is sent under the field name "rank".
 */
public interface SetReviewApi {
    @d_2
    @m("/admin/restaurantws/add-comment")
    b_2<StatusAndMessagePojo> getOffDetailsBody(
            @j.w.b_2("token") String token,
            @j.w.b_2("customer_id") String customer_id,
            @j.w.b_2("text") String text,
            @j.w.b_2("rank") String rate,
            @j.w.b_2("restaurant_id") String restaurant_id
    );

}
