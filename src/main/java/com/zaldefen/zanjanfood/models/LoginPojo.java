/*
 * Maps a JSON response holding a status and one Data object rather than a list. Data carries name,
 * family, mobile, email, money, id, key and password values, plus a list of Address entries.
 * Address and Data are both non-static inner classes, so their instances belong to an enclosing
 * LoginPojo. Gson writes all fields directly by their serialized names.
 */
package com.zaldefen.zanjanfood.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginPojo {

    /**
     * A single object, so getData returns null if the key is missing; check it before reading any
     * nested value.
     */
    @Expose
    @SerializedName("data")
    private Data data;
    @Expose
    @SerializedName("status")
    private Integer status;

    public Data getData() {
        return data;
    }

    public Integer getStatus() {
        return status;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Each entry pairs an addr_id with its addr_address text, and both are Strings.
     */
    public class Address {

        @Expose
        @SerializedName("addr_address")
        private String addrAddress;
        @Expose
        @SerializedName("addr_id")
        private String addrId;

        public String getAddrAddress() {
            return addrAddress;
        }

        public String getAddrId() {
            return addrId;
        }

        public void setAddrAddress(String addrAddress) {
            this.addrAddress = addrAddress;
        }

        public void setAddrId(String addrId) {
            this.addrId = addrId;
        }
    }

    public class Data {

        /**
         * Null when no address key arrives; an empty JSON array gives an empty list instead.
         */
        @Expose
        @SerializedName("address")
        private List<Address> address = null;
        @Expose
        @SerializedName("mobile")
        private String mobile;
        /**
         * money and id are Integer. A missing key gives null, which throws NullPointerException if
         * unboxed to int.
         */
        @Expose
        @SerializedName("money")
        private Integer money;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("family")
        private String family;
        @Expose
        @SerializedName("email")
        private String email;
        /**
         * key and password are plain Strings stored as received; nothing in this class transforms
         * them.
         */
        @Expose
        @SerializedName("key")
        private String key;
        @Expose
        @SerializedName("password")
        private String password;
        @Expose
        @SerializedName("id")
        private Integer id;

        public List<Address> getAddress() {
            return address;
        }

        public String getEmail() {
            return email;
        }

        public String getFamily() {
            return family;
        }

        public Integer getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        public String getMobile() {
            return mobile;
        }

        public Integer getMoney() {
            return money;
        }

        public String getName() {
            return name;
        }

        public String getPassword() {
            return password;
        }

        public void setAddress(List<Address> address) {
            this.address = address;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setFamily(String family) {
            this.family = family;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setMoney(Integer money) {
            this.money = money;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
