/*
 * Result of a login call, adding an access token and a Member to the error fields it inherits.
 * Check isSucceed before using them.
 */
package com.welmedex.costs.app.Entity.Result;

import com.welmedex.costs.app.Entity.Pojo.Member;

public class LoginResult extends Result {
    private String accessToken;

    private Member member;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }
}
