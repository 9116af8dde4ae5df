/*
 * Retrofit description of a form-encoded POST that reports an order as received, sending the
 * session token with the customer and order ids and parsing the reply into FoodRecivedPojo.
 */
package com.zaldefen.zanjanfood.PreparingOffers;

import com.zaldefen.zanjanfood.models.FoodRecivedPojo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface FoodRecivedRegisterAPI {

    @POST("/admin/paymentws/received-food")
    @FormUrlEncoded
    Call<FoodRecivedPojo> getOffDetailsBody(@Field("token") String token,
                                            @Field("customer_id") String customer_id,
                                            @Field("order_id") String order_id);
}
