/*
 * Public String fields for a user profile; sex is kept as a String as well.
 */
package com.welmedex.costs.app.Entity.Pojo;

public class WxUser {
    public String openid;
    public String nickname;        //用户昵称
    public String province;        //省
    public String city;            //市
    public String country;
    public String headimgurl;      //头像地址
    public String sex;
}
