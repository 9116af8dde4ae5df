/*
 * Retrofit endpoint that posts a form-encoded password change (token, auth_token, old and new
 * password, mobile) to change-password and parses the JSON reply into StatusAndMessagePojo.
 */
package com.zaldefen.zanjanfood.LoginAndSignUp;

import com.zaldefen.zanjanfood.models.StatusAndMessagePojo;

import retrofit2.Call;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Field;
import retrofit2.http.POST;

public interface ChangePassRegisterAPI {
    @POST("/admin/restaurantws/change-password")
    @FormUrlEncoded
    Call<StatusAndMessagePojo> getOffDetailsBody(
            @Field("token") String token,
            @Field("auth_token") String auth_token,
            @Field("old_password") String old_password,
            @Field("new_password") String new_password,
            @Field("mobile") String mobile);
}
