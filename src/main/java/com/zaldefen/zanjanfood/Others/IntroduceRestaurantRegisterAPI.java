/*
 * Declares the Retrofit endpoint that sends a restaurant suggestion as a form-encoded POST and
 * gets back a status and message.
 */
package com.zaldefen.zanjanfood.Others;

import com.zaldefen.zanjanfood.models.StatusAndMessagePojo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IntroduceRestaurantRegisterAPI
{
    /**
     * The leading slash resolves the path from the host root of the base URL; the six parameters
     * fill, in order, the form fields named here.
     */
    @FormUrlEncoded
    @POST("/admin/restaurantws/restaurant-introduction")
    Call<StatusAndMessagePojo> getOffDetailsBody(@Field("token") String token, @Field("restaurant_name") String restaurantName,
                                                 @Field("restaurant_address") String restaurant_address, @Field("restaurant_tel") String restaurant_tel,
                                                 @Field("reporter") String reporter, @Field("reporter_tel") String reporter_tel);
}
