package com.zaldefen.zanjanfood.SelectRegion;

import com.zaldefen.zanjanfood.models.SearchAreaPojo;

import j.w.d_2;
import j.w.m;

/**
 * Searches the areas of one city, sending the token and city_id fields.
 */
public interface SearchAreaRegisterAPI {

    @d_2
    @m("/admin/restaurantws/search-area")
    j.b_2<SearchAreaPojo> getOffDetailsBody(
            @j.w.b_2("token") String tk,
            @j.w.b_2("city_id") String cityId
    );
}
