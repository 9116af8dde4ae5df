/*
 * Gson fills the inherited status and message and this class's data object from the profile reply.
 * Callers reach the wallet balance through getData().getMoney().
 */
package com.zaldefen.zanjanfood.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the profile response: StatusAndMessagePojo's status code and message, and a
 * single Data object with the user's wallet balance.
 */
public class ProfilePojo extends StatusAndMessagePojo {

    @Expose
    @SerializedName("data")
    private Data data;

    /**
     * Returns null when the reply has no "data" key, so check for null before calling getMoney.
     */
    public Data getData() {
        return data;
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
