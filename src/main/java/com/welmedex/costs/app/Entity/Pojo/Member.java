package com.welmedex.costs.app.Entity.Pojo;

import java.util.UUID;

/**
 * A member as the server sends it at login, and the body of a member update (only the set fields
 * are sent).
 */
public class Member {

    /**
     * 用户ID
     */
    private UUID memberId;
    /**
     * 昵称
     */
    private String displayName;
    /**
     * 手机号
     */
    private String mobile;
    /**
     * 头像
     */
    private Resource headerImage;
    /**
     * 头像文件ID
     */
    private UUID headerImageId;

    public UUID getMemberId() {
        return memberId;
    }

    public void setMemberId(UUID memberId) {
        this.memberId = memberId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMobile() {
        return mobile;
    }

    public Resource getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImageId(UUID headerImageId) {
        this.headerImageId = headerImageId;
    }
}
