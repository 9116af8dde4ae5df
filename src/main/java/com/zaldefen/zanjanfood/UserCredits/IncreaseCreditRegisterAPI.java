package com.zaldefen.zanjanfood.UserCredits;

import com.zaldefen.zanjanfood.models.StatusAndMessagePojo;

import j.Call;
import j.w.b_2;
import j.w.d_2;
import j.w.m;

/**
 * Every value goes to the server as a String under the key named in its annotation, and amount is
 * not converted here.
 */
public interface IncreaseCreditRegisterAPI {
    @d_2
    @m("/admin/paymentws/increase-inventory")
    Call<StatusAndMessagePojo> getOffDetailsBody(@b_2("token") String token,
                                                 @b_2("auth_token") String auth_token,
                                                 @b_2("customer_id") String customer_id,
                                                 @b_2("amount") String amount,
                                                 @b_2("payment_type") String payment_type);
}
