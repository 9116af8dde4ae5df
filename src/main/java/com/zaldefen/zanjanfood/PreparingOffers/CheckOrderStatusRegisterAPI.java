/*
 * Retrofit description of a form-encoded POST that asks the server for an order's status, sending
 * the session token with the customer and order ids and parsing the reply into
 * CheckOrderStatusPojo.
 */
package com.zaldefen.zanjanfood.PreparingOffers;

import com.zaldefen.zanjanfood.models.CheckOrderStatusPojo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CheckOrderStatusRegisterAPI {

    @POST("/admin/paymentws/check-factor-status")
    @FormUrlEncoded
    Call<CheckOrderStatusPojo> getOffDetailsBody(@Field("token") String token,
                                                 @Field("customer_id") String customer_id,
                                                 @Field("order_id") String order_id);
}
