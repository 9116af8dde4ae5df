package com.zaldefen.zanjanfood.SelectRegion;

import com.zaldefen.zanjanfood.models.GetCitiesPojo;

import j.w.d_2;
import j.w.m;

/**
 * Calls the get-cities path, sending the token as the only field.
 */
public interface GetCitiesRegisterAPI {

    @d_2
    @m("/admin/restaurantws/get-cities")
    j.b_2<GetCitiesPojo> getOffDetailsBody(
            @j.w.b_2("token") String tk
    );
}
