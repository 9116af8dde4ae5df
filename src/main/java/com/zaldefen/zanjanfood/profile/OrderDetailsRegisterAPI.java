/*
 * Declares the form-encoded POST for one order's details. It sends the token, customer id, auth
 * token and order id as strings and converts the reply to OrderDetailsPojo.
 */
package com.zaldefen.zanjanfood.profile;

import com.zaldefen.zanjanfood.models.OrderDetailsPojo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OrderDetailsRegisterAPI
{


	@FormUrlEncoded
	@POST("/admin/paymentws/factor-details")
	public Call<OrderDetailsPojo> getOffDetailsBody(
			@Field("token") String token,
			@Field("customer_id") String customerId,
			@Field("auth_token") String authToken,
			@Field("order_id") String orderId
	);
}
