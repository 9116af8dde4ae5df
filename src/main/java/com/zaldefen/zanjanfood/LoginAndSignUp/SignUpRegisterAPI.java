/*
 * Declares the Retrofit endpoint that posts a customer registration as a URL-encoded form to the
 * register-customer path and parses the reply into LoginPojo.
 */
package com.zaldefen.zanjanfood.LoginAndSignUp;

import com.zaldefen.zanjanfood.models.LoginPojo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SignUpRegisterAPI {
    /**
     * Each parameter becomes one form field; the introducer code is sent under the key agent_code.
     */
    @FormUrlEncoded
    @POST("/admin/restaurantws/register-customer")
    retrofit2.Call<LoginPojo> getOffDetailsBody(@Field("token") String token,
                                       @Field("name") String name,
                                       @Field("family") String family,
                                       @Field("mobile") String mobile,
                                       @Field("password") String password,
                                       @Field("email") String email,
                                       @Field("agent_code") String introducerCode);
}
