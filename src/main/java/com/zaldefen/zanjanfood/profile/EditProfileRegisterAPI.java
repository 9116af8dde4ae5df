/*
 * Declares the form-encoded POST for a profile edit, sending six string fields. Because the path
 * starts with a slash, it resolves from the root of the base URL's host.
 */
package com.zaldefen.zanjanfood.profile;

import com.zaldefen.zanjanfood.models.StatusAndMessagePojo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface EditProfileRegisterAPI
{

	@FormUrlEncoded
	@POST("/admin/restaurantws/profile")
	public Call<StatusAndMessagePojo> getOffDetailsBody(

			@Field("token") String token,
			@Field("auth_token") String authToken,
			@Field("name") String name,
			@Field("family") String family,
			@Field("email") String email,
			@Field("mobile") String mobile
	);
}
