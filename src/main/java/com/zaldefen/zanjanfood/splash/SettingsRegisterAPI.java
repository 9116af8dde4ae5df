/*
 * Retrofit endpoint for the setup call: it posts the token as a form field named token and maps
 * the JSON reply to SettingPojo.
 */
package com.zaldefen.zanjanfood.splash;

import com.zaldefen.zanjanfood.models.SettingPojo;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SettingsRegisterAPI {

    @FormUrlEncoded
    @POST("/admin/restaurantws/setup")
    retrofit2.Call<SettingPojo> getOffDetailsBody(@retrofit2.http.Field("token") String token);
}
