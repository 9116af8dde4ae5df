/*
 * Declares the form-encoded POST for the news list, sending token, page and last_id as fields and
 * decoding the reply into NewsPojo.
 */
package com.zaldefen.zanjanfood.news;

import com.zaldefen.zanjanfood.models.NewsPojo;

import retrofit2.Call;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Field;
import retrofit2.http.POST;

public interface NewsRegisterAPI {

    @FormUrlEncoded
    @POST("/admin/restaurantws/news")
    Call<NewsPojo> getOffDetailsBody(@Field("token") String token, @Field("page") String page, @Field("last_id") String lastId);
}
