/*
 * Retrofit endpoint that posts token and mobile as form fields to resend-password; LoginActivity
 * reads the reply's status to choose its next step.
 */
package com.zaldefen.zanjanfood.LoginAndSignUp;

import com.zaldefen.zanjanfood.models.StatusAndMessagePojo;

import retrofit2.Call;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Field;
import retrofit2.http.POST;

public interface ResendPassRegisterAPI {
    @POST("/admin/restaurantws/resend-password")
    @FormUrlEncoded
    Call<StatusAndMessagePojo> getOffDetailsBody(
            @Field("token") String token,
            @Field("mobile") String mobile);
}
