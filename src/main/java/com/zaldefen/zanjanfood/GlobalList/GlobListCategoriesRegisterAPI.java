package com.zaldefen.zanjanfood.GlobalList;

import com.zaldefen.zanjanfood.models.GlobalListCategoriesPojo;

import j.w.b_2;
import j.w.d_2;
import j.w.m;

/**
 * Fetches the category list; the token is the only value sent.
 */
public interface GlobListCategoriesRegisterAPI {


    @d_2
    @m("/admin/restaurantws/categories")
    j.b_2<GlobalListCategoriesPojo> getOffDetailsBody(@b_2("token") String token);

}
