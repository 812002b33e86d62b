/*
 * Handles the QQ login callbacks. On success it stores the returned openid and token on the
 * Tencent instance, then requests the user's profile. The profile's nickname and avatar URL are
 * saved with SPUtils and sent with the openid to LoginActivity's login. Every error or cancel, at
 * either stage, calls ServiceContext.cancel(), and errors also show the SDK's message.
 */
package com.welmedex.costs.app;

import android.content.Context;
import android.text.TextUtils;

import com.welmedex.costs.app.Custom.SPUtils;
import com.welmedex.costs.app.Entity.Pojo.MemberLoginInfo;
import com.welmedex.costs.app.Entity.Result.Result;
import com.welmedex.costs.app.Service.ServiceContext;
import com.welmedex.costs.app.UI.LoginActivity;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQListener implements IUiListener {
    private Context context;
    private Tencent tencent;

    public QQListener(Context context, Tencent tencent) {
        super();
        this.context = context;
        this.tencent = tencent;
    }

    @Override
    public void onComplete(Object obj) {
        // optString returns an empty string for an absent key instead of throwing.
        JSONObject responseJsonobject = (JSONObject) obj;
        String openid = responseJsonobject.optString("openid");
        String access_token = responseJsonobject.optString("access_token");
        String expires_in = responseJsonobject.optString("expires_in");
        tencent.setOpenId(openid);
        // The token must be set before getQQToken so that the UserInfo request uses this login's
        // credentials.
        tencent.setAccessToken(access_token, expires_in);
        QQToken qqToken = tencent.getQQToken();
        UserInfo info = new UserInfo(context, qqToken);
        info.getUserInfo(new IUiListener() {
            @Override
            public void onError(UiError e) {
                ServiceContext.cancel();
                Result.showMsg(context, e.errorMessage);
            }

            @Override
            public void onComplete(Object obj) {
                JSONObject jsonObject = (JSONObject) obj;
                String nickname = jsonObject.optString("nickname");
                String url_40 = jsonObject.optString("figureurl_qq_1");
                String url_100 = jsonObject.optString("figureurl_qq_2");
                // Prefers "figureurl_qq_2" and falls back to "figureurl_qq_1" only when it is
                // empty.
                String url = url_100;
                if (TextUtils.isEmpty(url)) {
                    url = url_40;
                }
                SPUtils.setLoginInfo(context, nickname, url);
                ServiceContext.cancel();
                MemberLoginInfo loginInfo = new MemberLoginInfo();
                loginInfo.setThirdPartyId(openid);
                loginInfo.setDisplayName(nickname);
                // The openid becomes the third-party id and is sent with type 1.
                loginInfo.setThirdPartyType(1);
                LoginActivity.instance(context).login(loginInfo);
            }

            @Override
            public void onCancel() {
                ServiceContext.cancel();
            }
        });
    }

    @Override
    public void onError(UiError e) {
        ServiceContext.cancel();
        Result.showMsg(context, e.errorMessage);
    }

    @Override
    public void onCancel() {
        ServiceContext.cancel();
    }
}
