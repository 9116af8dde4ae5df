/*
 * Declares the profile lookup: a form-encoded POST carrying token and mobile fields to the profile
 * path, whose reply Retrofit converts into ProfilePojo.
 */
package com.zaldefen.zanjanfood.profile;

import com.zaldefen.zanjanfood.models.ProfilePojo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ProfileRegisterAPI {


    @POST("/admin/restaurantws/profile")
    @FormUrlEncoded
    Call<ProfilePojo> getOffDetailsBody(
            @Field("token") String token,
            @Field("mobile") String mobile
    );


}
