/*
 * Declares the form-encoded POST for the order list. It sends the token, customer id and auth
 * token as strings and reads the reply into MyOrdersListPojo.
 */
package com.zaldefen.zanjanfood.profile;

import com.zaldefen.zanjanfood.models.MyOrdersListPojo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MyOrdersListRegisterAPI
{

	@FormUrlEncoded
	@POST("/admin/paymentws/my-orders")
	public Call<MyOrdersListPojo> getOffDetailsBody(
			@Field("token") String token,
			@Field("customer_id") String customerId,
			@Field("auth_token") String authToken
	);
}
