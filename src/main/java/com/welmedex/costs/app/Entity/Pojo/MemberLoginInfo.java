/*
 * Login data: a login name and password, an optional display name and third-party type and ID, and
 * the device model and system version. The device values are read from android.os.Build when the
 * object is created.
 */
package com.welmedex.costs.app.Entity.Pojo;

import android.os.Build;

import java.util.UUID;

public class MemberLoginInfo {

    public MemberLoginInfo() {

    }

    /**
     * Sets only the credentials; thirdPartyType stays 0 and the other fields stay null unless
     * their setters are called.
     */
    public MemberLoginInfo(String loginName, String password) {
        this.loginName = loginName;
        this.password = password;
    }

    private UUID memberId;
    /**
     * 登录名
     */
    private String loginName;
    /**
     * 显示名
     */
    private String displayName;
    /**
     * 密码
     */
    private String password;
    /**
     * 第三方类型
     */
    private int thirdPartyType;
    /**
     * 第三方ID
     */
    private String thirdPartyId;
    /**
     * 设备名称
     */
    private final String deviceName = Build.MODEL;// 获取手机型号
    /**
     * 设备版本
     */
    private final String deviceVersion = Build.VERSION.RELEASE; // 获取手机系统版本

    public void setThirdPartyType(int thirdPartyType) {
        this.thirdPartyType = thirdPartyType;
    }

    public void setThirdPartyId(String thirdPartyId) {
        this.thirdPartyId = thirdPartyId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
