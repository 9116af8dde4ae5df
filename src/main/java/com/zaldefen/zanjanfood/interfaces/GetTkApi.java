package com.zaldefen.zanjanfood.interfaces;

import com.zaldefen.zanjanfood.models.GetTkPojo;

import j.b_2;
import j.w.d_2;
import j.w.m;

/**
 * Only endpoint here without a "token" field. Its two keys are sent as given.
 */
public interface GetTkApi {

    @d_2
    @m("/admin/restaurantws/get-jwt-token")
    b_2<GetTkPojo> getOffDetailsBody(
            @j.w.b_2("key1") String key1,
            @j.w.b_2("key2") String key2
    );
}
