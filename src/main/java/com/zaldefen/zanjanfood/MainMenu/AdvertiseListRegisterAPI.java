/*
 * Retrofit sends a form-encoded POST to this path, resolved from the base URL's host because of
 * the leading slash, and converts the reply.
 */
package com.zaldefen.zanjanfood.MainMenu;

import com.zaldefen.zanjanfood.models.AdvertiseListPojo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Fetches the advertisements shown in the main list's slider; the token is the only value sent.
 */
public interface AdvertiseListRegisterAPI {

    @FormUrlEncoded
    @POST("/admin/restaurantws/advertise-list")
    Call<AdvertiseListPojo> getOffDetailsBody(@Field("token") String token);
}
