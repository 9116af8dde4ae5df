package com.zaldefen.zanjanfood.GlobalList;

import com.zaldefen.zanjanfood.models.MenuTypesPojo;

import j.w.b_2;
import j.w.d_2;
import j.w.m;

/**
 * Fetches the menus of one menu type; the token and menu type id are sent as strings.
 */
public interface GetMenusRegisterAPI {

    @d_2
    @m("/admin/restaurantws/get-menus")
    j.b_2<MenuTypesPojo> getOffDetailsBody(@b_2("token") String token, @b_2("menu_type") String menu_typeId);
}
