/*
 * Holds one user's profile in memory: id, name, family name, email, phone, a bag value, a
 * password, a key, and a list of addresses typed as LoginPojo.Address. Every value except the
 * address list is a string, and each has a plain getter and setter. With no Gson annotations, any
 * Gson JSON made from this class uses the capitalized field names as written.
 */
package com.zaldefen.zanjanfood.models;

import java.util.List;

public class UserInfo {
    /**
     * The fields start with capital letters and the setter parameters start in lower case. The
     * parameters therefore do not shadow the fields, and the setters can assign without this.
     */
    private String UserId, UserName, UserFamily, UserEmail, UserPhone, UserBagValue,
            UserPass, UserKey;
    private List<LoginPojo.Address> address;

    public List<LoginPojo.Address> getAddress() {
        return address;
    }

    public String getUserBagValue() {
        return UserBagValue;
    }

    public String getUserEmail() {
        return UserEmail;
    }

    public String getUserFamily() {
        return UserFamily;
    }

    public String getUserId() {
        return UserId;
    }

    public String getUserKey() {
        return UserKey;
    }

    public String getUserName() {
        return UserName;
    }

    public String getUserPass() {
        return UserPass;
    }

    public String getUserPhone() {
        return UserPhone;
    }

    public void setAddress(List<LoginPojo.Address> address) {
        this.address = address;
    }

    public void setUserBagValue(String userBagValue) {
        UserBagValue = userBagValue;
    }

    public void setUserEmail(String userEmail) {
        UserEmail = userEmail;
    }

    public void setUserFamily(String userFamily) {
        UserFamily = userFamily;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setUserKey(String userKey) {
        UserKey = userKey;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setUserPass(String userPass) {
        UserPass = userPass;
    }

    public void setUserPhone(String userPhone) {
        UserPhone = userPhone;
    }
}
