/*
 * Retrofit builds the call from the annotations: a form-encoded POST whose four fields travel as
 * URL-encoded body parameters, the leading slash resolving the path from the base URL's host, and
 * the reply converted to DiscountPojo.
 */
package com.zaldefen.zanjanfood.BillingAndPaying;

import com.zaldefen.zanjanfood.models.DiscountPojo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Checks a discount code against the order. payment_type carries the PaymentInfo JSON built by
 * PaymentMethodFragment, not a bare type number.
 */
public interface DiscountGsonRegisterAPI {

    @POST("/admin/paymentws/check-discount")
    @FormUrlEncoded
    Call<DiscountPojo> getOffDetailsBody(@Field("token") String token,
                                         @Field("payment_type") String payment_type,
                                         @Field("auth_token") String auth_token,
                                         @Field("code") String code);
}
