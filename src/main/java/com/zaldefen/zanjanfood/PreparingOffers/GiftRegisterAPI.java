/*
 * Retrofit description of a form-encoded POST that fetches the lucky wheel's gift settings,
 * sending only the session token.
 */
package com.zaldefen.zanjanfood.PreparingOffers;

import com.zaldefen.zanjanfood.models.GiftPojo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GiftRegisterAPI {

    @POST("/admin/restaurantws/gift")
    @FormUrlEncoded
    Call<GiftPojo> getOffDetailsBody(@Field("token") String token);
}
