/*
 * Declares the Retrofit call that posts a form-encoded credit increase, sending token, auth token,
 * customer id, amount and payment type as fields, and reads the reply as a status and message
 * pair.
 */
package com.zaldefen.zanjanfood.UserCredits;

import com.zaldefen.zanjanfood.models.StatusAndMessagePojo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IncreaseCreditRegisterAPI {
    /**
     * The leading slash makes Retrofit resolve this path from the host root of the base URL.
     */
    @FormUrlEncoded
    @POST("/admin/paymentws/increase-inventory")
    Call<StatusAndMessagePojo> getOffDetailsBody(@Field("token") String token,
                                                 @Field("auth_token") String auth_token,
                                                 @Field("customer_id") String customer_id,
                                                 @Field("amount") String amount,
                                                 @Field("payment_type") String payment_type);
}
