// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): makes the IWXAPI. No WeChat client
// exists here, so it reports none installed and sends nothing, unless a test calls
// setWXAppInstalled(true). handleIntent reads a response put in the Intent's extras with
// BaseResp.toBundle and passes it to the handler.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
    private static boolean wxAppInstalled;

    private WXAPIFactory() {
    }

    /** For tests: whether a WeChat client counts as installed. */
    public static void setWXAppInstalled(boolean installed) {
        wxAppInstalled = installed;
    }

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return wxAppInstalled;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return wxAppInstalled;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return wxAppInstalled && req != null;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || extras.getInt(BaseResp.KEY_TYPE) != SendAuth.TYPE) {
                    return false;
                }
                handler.onResp(new SendAuth.Resp(extras));
                return true;
            }
        };
    }
}
