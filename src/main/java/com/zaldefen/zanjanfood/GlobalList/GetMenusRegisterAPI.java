/*
 * Retrofit declaration that POSTs the token and a menu type id as form fields to get-menus and
 * parses the reply as MenuTypesPojo.
 */
package com.zaldefen.zanjanfood.GlobalList;

import com.zaldefen.zanjanfood.models.MenuTypesPojo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GetMenusRegisterAPI {

    @FormUrlEncoded
    @POST("/admin/restaurantws/get-menus")
    retrofit2.Call<MenuTypesPojo> getOffDetailsBody(@Field("token") String token, @Field("menu_type") String menu_typeId);
}
