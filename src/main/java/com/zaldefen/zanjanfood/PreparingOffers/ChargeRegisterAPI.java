/*
 * Retrofit description of one form-encoded POST that sends a token, a customer id and an amount;
 * the lucky wheel screen uses it to credit a won amount to the wallet.
 */
package com.zaldefen.zanjanfood.PreparingOffers;

import com.zaldefen.zanjanfood.models.StatusAndMessagePojo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ChargeRegisterAPI {

    @POST("/admin/restaurantws/charge")
    @FormUrlEncoded
    Call<StatusAndMessagePojo> getOffDetailsBody(@Field("token") String token,
                                                 @Field("id") String id,
                                                 @Field("amount") String amount);
}
