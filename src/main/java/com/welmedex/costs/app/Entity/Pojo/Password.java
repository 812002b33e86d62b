/*
 * Two constructors fill different fields: old and new password, or mobile number, password and
 * validation code. Fields the chosen constructor skips stay null.
 */
package com.welmedex.costs.app.Entity.Pojo;

public class Password {

    private String password;
    private String mobile;
    private String newPassword;
    /**
     * 校验码
     */
    private String validationCode;

    public Password(String password, String newPassword) {
        this.password = password;
        this.newPassword = newPassword;
    }

    public Password(String mobile, String password, String validationCode) {
        this.mobile = mobile;
        this.password = password;
        this.validationCode = validationCode;
    }
}
