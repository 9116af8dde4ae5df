package com.zaldefen.zanjanfood.splash;

import com.zaldefen.zanjanfood.models.SettingPojo;

import j.w.d_2;
import j.w.m;

public interface SettingsRegisterAPI {

    @d_2
    @m("/admin/restaurantws/setup")
    j.b_2<SettingPojo> getOffDetailsBody(@j.w.b_2("token") String fullname);
}
