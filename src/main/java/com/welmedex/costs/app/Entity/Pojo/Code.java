/*
 * Holds a mobile number and an integer type, both set once by the constructor.
 */
package com.welmedex.costs.app.Entity.Pojo;

public class Code {

    private String mobile;
    private Integer type;

    public Code(String mobile, Integer type) {
        this.mobile = mobile;
        this.type = type;
    }
}
