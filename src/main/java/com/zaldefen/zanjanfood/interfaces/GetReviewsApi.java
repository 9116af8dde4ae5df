package com.zaldefen.zanjanfood.interfaces;

import com.zaldefen.zanjanfood.models.MoreCommentsPojo;

import j.b_2;
import j.w.d_2;
import j.w.m;

/**
 * Paged comments for one restaurant, decoded into MoreCommentsPojo.
 */
public interface GetReviewsApi {
    @d_2
    @m("/admin/restaurantws/get-comments")
    b_2<MoreCommentsPojo> getOffDetailsBody(
            @j.w.b_2("token") String token,
            @j.w.b_2("restaurant_id") String restaurant_id,
            @j.w.b_2("page") String page
    );

}
