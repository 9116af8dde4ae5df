package com.zaldefen.zanjanfood.LoginAndSignUp;

import com.zaldefen.zanjanfood.models.LoginPojo;

import j.w.b_2;
import j.w.d_2;
import j.w.m;

public interface SignUpRegisterAPI {
    @d_2
    @m("/admin/restaurantws/register-customer")
    j.b_2<LoginPojo> getOffDetailsBody(@b_2("token") String token,
                                       @b_2("name") String name,
                                       @b_2("family") String family,
                                       @b_2("mobile") String mobile,
                                       @b_2("password") String password,
                                       @b_2("email") String email,
                                       @b_2("agent_code") String introducerCode);
}
