/*
 * Checks QQ and WeChat sign-in from LoginActivity against the test server, switching the SDKs on
 * and off through Tencent.setTestAccount and WXAPIFactory.setWXAppInstalled. QQ's answer comes
 * from the configured test account. WeChat's answer is delivered by building WXEntryActivity with
 * a SendAuth.Resp in its extras, as wxReply does. Each test then checks the stored session, the
 * member the server holds, and a screen showing the new name. The @After method resets both
 * switches.
 */
package com.welmedex.costs.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.google.gson.JsonObject;
import com.welmedex.costs.app.Custom.SPUtils;
import com.welmedex.costs.app.UI.LoginActivity;
import com.welmedex.costs.app.UI.UserInfoActivity;
import com.welmedex.costs.app.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/** QQ and WeChat sign-in from the login screen. */
public class SignInTest extends AppTestBase {

    @After
    public void clearTestAccounts() {
        // Reset after each test so that a QQ account or an installed WeChat does not carry over
        // into the next test.
        Tencent.setTestAccount(null, null, null, null);
        WXAPIFactory.setWXAppInstalled(false);
    }

    @Test
    public void qqSignInLogsInAsQQMember() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.iv_qq));
        // No test account is set yet, so the button only toasts and the login screen stays open.
        assertEquals("QQ登录不可用", lastToast());
        assertFalse(login.isFinishing());

        // The arguments are the openid, token, nickname and avatar url. The openid is what the
        // server later matches as thirdPartyId.
        Tencent.setTestAccount("qq-open-5", "qq-token", "小企鹅", "http://127.0.0.1/qq.png");
        click(login.findViewById(R.id.iv_qq));
        waitUntil(login::isFinishing);
        assertEquals("小企鹅", SPUtils.getName(login));
        assertFalse(SPUtils.getAccessToken(login).isEmpty());
        // thirdPartyType 1 with the openid logs in as the member the sign-in created, whose id
        // must equal the one stored on the device.
        JsonObject member = api("member/login", "{\"thirdPartyType\":1,\"thirdPartyId\":\"qq-open-5\"}", null).getAsJsonObject("member");
        assertEquals(SPUtils.getMemberId(login).toString(), member.get("memberId").getAsString());
        assertEquals("小企鹅", member.get("displayName").getAsString());

        // a member without a mobile is offered no password change
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("小企鹅", ProfileTest.text(info, R.id.tv_name));
        assertEquals(View.GONE, info.findViewById(R.id.layout_account).getVisibility());
    }

    @Test
    public void weChatSignInLogsInAsWeChatMember() throws Exception {
        // Set explicitly so the first tap finds no WeChat and toasts error_wechat.
        WXAPIFactory.setWXAppInstalled(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.iv_wx));
        assertEquals(login.getString(R.string.error_wechat), lastToast());

        WXAPIFactory.setWXAppInstalled(true);
        click(login.findViewById(R.id.iv_wx));
        // The server learns the code only after the tap. It will exchange the code for openid
        // wx-open-7 and nickname 小微. The avatar url swaps "api/" in apiUrl for "icons/2.png", so
        // an apiUrl ending in api/ gives the same base with icons/2.png.
        server.addWeChatCode("wx-code-7", "wx-open-7", "小微", apiUrl.replace("api/", "icons/2.png"));
        int members = server.memberCount();
        // a cancelled sign-in hands no code on; a code WeChat does not know logs nobody in
        wxReply(-2, "wx-code-7");
        wxReply(0, "wx-unknown");
        settle();
        assertFalse(login.isFinishing());
        assertTrue(SPUtils.getAccessToken(login).isEmpty());
        // Neither reply finished the login, stored a token or created a member.
        assertEquals(members, server.memberCount());

        // The same code still works here, so the cancelled reply did not use it up.
        wxReply(0, "wx-code-7");
        waitUntil(login::isFinishing);
        JsonObject member = api("member/login", "{\"thirdPartyType\":2,\"thirdPartyId\":\"wx-open-7\"}", null).getAsJsonObject("member");
        // Exactly one new member is created for the WeChat openid.
        assertEquals(members + 1, server.memberCount());
        assertEquals(SPUtils.getMemberId(login).toString(), member.get("memberId").getAsString());
        assertEquals("小微", member.get("displayName").getAsString());
        // The stored token must pass the server's verifyToken.
        assertTrue(api("member/verifyToken", "{}", SPUtils.getAccessToken(login)).get("verified").getAsBoolean());
        assertEquals("小微", ((TextView) myTab().findViewById(R.id.tv_user)).getText().toString());
    }

    /** WeChat's answer to the sign-in request, delivered to WXEntryActivity as the client does. */
    private static void wxReply(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle extras = new Bundle();
        // Writes the type, errCode, code and state into the extras under the keys that
        // SendAuth.Resp reads back.
        resp.toBundle(extras);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().putExtras(extras)).setup().get();
        // WXEntryActivity must finish itself after each reply, whatever the errCode.
        assertTrue(entry.isFinishing());
    }
}
