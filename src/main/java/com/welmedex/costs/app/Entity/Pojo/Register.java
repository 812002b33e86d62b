/*
 * Registration data: mobile number, validation code and password, set once.
 */
package com.welmedex.costs.app.Entity.Pojo;

public class Register {

    private String mobile;
    /**
     * 密码
     */
    private String password;
    /**
     * 校验码
     */
    private String validationCode;

    /**
     * Argument order is mobile, code, password, which differs from the field order.
     */
    public Register(String mobile, String validationCode, String password) {
        this.mobile = mobile;
        this.validationCode = validationCode;
        this.password = password;
    }
}
