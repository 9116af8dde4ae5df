package com.zaldefen.zanjanfood.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the profile response: a status code, a message and a single Data object with
 * the user's wallet balance.
 */
public class ProfilePojo {

    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * The user's profile as the server keeps it.
     */
    public class Data {

        /**
         * Boxed Integer, as in LoginPojo.Data, so it is null when absent.
         */
        @Expose
        @SerializedName("money")
        private Integer money;

        public Integer getMoney() {
            return money;
        }
    }
}
