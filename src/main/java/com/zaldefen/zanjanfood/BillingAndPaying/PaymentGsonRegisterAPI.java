/*
 * Retrofit sends a form-encoded POST with the four fields as body parameters and converts the
 * reply to StatusAndMessagePojo. @Field leaves out a parameter whose value is null, while an empty
 * discount_id is still sent, as an empty value.
 */
package com.zaldefen.zanjanfood.BillingAndPaying;

import com.zaldefen.zanjanfood.models.StatusAndMessagePojo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Posts the order. payment_type carries the PaymentInfo JSON built by PaymentMethodFragment, and
 * discount_id is empty when no code was applied. On status 1 the message holds the order id for
 * cash and full-wallet payments, and the gateway address otherwise.
 */
public interface PaymentGsonRegisterAPI {

    @POST("/admin/paymentws/payment")
    @FormUrlEncoded
    Call<StatusAndMessagePojo> getOffDetailsBody(@Field("token") String token,
                                                 @Field("payment_type") String payment_type,
                                                 @Field("auth_token") String auth_token,
                                                 @Field("discount_id") String discount_id);
}
