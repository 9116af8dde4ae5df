/*
 * Gson fills the two fields from the token reply. Both are boxed types, so each getter returns
 * null when its key is absent from the JSON.
 */
package com.zaldefen.zanjanfood.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the get-jwt-token response: a status code and, on status 1, the token itself
 * as the "data" string.
 */
public class GetTkPojo {

    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }

    public Integer getStatus() {
        return status;
    }
}
