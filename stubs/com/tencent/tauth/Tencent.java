// Stand-in for the QQ sign-in SDK (com.tencent.tauth): no QQ client exists here, so login reports
// an error unless a test has set an account with setTestAccount; then login answers that account's
// openid and access token. Listeners are called synchronously, on the calling thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static String testOpenId;
    private static String testAccessToken;
    private static String testNickname;
    private static String testFigureUrl;

    private final QQToken qqToken;

    private Tencent(String appId) {
        qqToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** For tests: the QQ account sign-in answers with; a null openId removes it. */
    public static void setTestAccount(String openId, String accessToken, String nickname, String figureUrl) {
        testOpenId = openId;
        testAccessToken = accessToken;
        testNickname = nickname;
        testFigureUrl = figureUrl;
    }

    /** The user info of the set account when token belongs to it, else null (used by UserInfo). */
    public static JSONObject userInfoOf(QQToken token) {
        if (testOpenId == null || token == null || !testOpenId.equals(token.getOpenId())) {
            return null;
        }
        try {
            JSONObject info = new JSONObject();
            info.put("ret", 0);
            info.put("nickname", testNickname);
            info.put("figureurl_qq_1", testFigureUrl);
            info.put("figureurl_qq_2", testFigureUrl);
            return info;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        if (testOpenId == null) {
            listener.onError(new UiError(-1, "QQ登录不可用", null));
            return;
        }
        try {
            JSONObject response = new JSONObject();
            response.put("ret", 0);
            response.put("openid", testOpenId);
            response.put("access_token", testAccessToken);
            response.put("expires_in", "7776000");
            listener.onComplete(response);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    /** login answers at once, so no result ever waits for an activity result here. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
