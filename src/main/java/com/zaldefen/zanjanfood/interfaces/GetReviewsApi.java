/*
 * Declares for Retrofit a form-encoded POST that fetches one page of comments for a restaurant id,
 * sending the token and page as strings, and parses the reply into MoreCommentsPojo.
 */
package com.zaldefen.zanjanfood.interfaces;

import com.zaldefen.zanjanfood.models.MoreCommentsPojo;

import retrofit2.Call;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GetReviewsApi {
    @FormUrlEncoded
    @POST("/admin/restaurantws/get-comments")
    Call<MoreCommentsPojo> getOffDetailsBody(
            @retrofit2.http.Field("token") String token,
            @retrofit2.http.Field("restaurant_id") String restaurant_id,
            @retrofit2.http.Field("page") String page
    );

}
