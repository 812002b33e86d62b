// Stand-in for the QQ sign-in SDK (com.tencent.connect): fetches the nickname and avatar urls of
// the signed-in account. Answers synchronously: onComplete for the test account's token, else onError.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        JSONObject info = Tencent.userInfoOf(token);
        if (info == null) {
            listener.onError(new UiError(-1, "获取QQ用户信息失败", null));
        } else {
            listener.onComplete(info);
        }
    }
}
