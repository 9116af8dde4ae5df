/*
 * Retrofit endpoint that posts token, mobile and password as form fields to the login path and
 * parses the reply into LoginPojo.
 */
package com.zaldefen.zanjanfood.LoginAndSignUp;

import com.zaldefen.zanjanfood.models.LoginPojo;

import retrofit2.Call;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Field;
import retrofit2.http.POST;

public interface LoginRegisterAPI {
    @POST("/admin/restaurantws/login")
    @FormUrlEncoded
    Call<LoginPojo> getOffDetailsBody(
            @Field("token") String token,
            @Field("mobile") String mobile,
            @Field("password") String password);
}
