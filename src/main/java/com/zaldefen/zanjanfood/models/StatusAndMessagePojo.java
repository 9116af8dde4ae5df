/*
 * Holds the status and message fields. ProfilePojo extends this class, so its replies read status
 * and message the same way.
 */
package com.zaldefen.zanjanfood.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the replies that carry only a status code and a message text.
 */
public class StatusAndMessagePojo {

    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    /**
     * The status is boxed, so it is null rather than 0 when the reply lacks "status".
     */
    public Integer getStatus() {
        return status;
    }
}
