/*
 * Token data as public String fields named like snake_case response keys; expires_in is stored as
 * text too.
 */
package com.welmedex.costs.app.Entity.Pojo;

public class WxToken {
    public String access_token;
    public String expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;
}
