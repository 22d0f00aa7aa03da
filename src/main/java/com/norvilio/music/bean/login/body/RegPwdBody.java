/*
 * Carries a phone, a user id and a new password in final fields set once by the constructor; it
 * has no getters or setters.
 */
package com.norvilio.music.bean.login.body;

/**
 * The body of a password reset.
 */
public class RegPwdBody {
    private final String userPhone;
    private final String userId;
    private final String password;

    public RegPwdBody(String userPhone, String userId, String password) {
        this.userPhone = userPhone;
        this.userId = userId;
        this.password = password;
    }
}
