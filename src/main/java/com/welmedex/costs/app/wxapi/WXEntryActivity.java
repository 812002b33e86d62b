/*
 * Receives intents delivered by WeChat and passes them to the application's WeChat API object,
 * which calls back onReq or onResp. A successful SendAuth reply stores its code on the
 * application. Every path ends with finish, so this screen never stays open.
 */
package com.welmedex.costs.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welmedex.costs.app.CostsApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * Receives WeChat's sign-in reply: a successful SendAuth response hands its code to the
 * application, then the activity closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery when the activity is reused.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // handleIntent returns false when the intent is not a WeChat message. The activity then
        // closes without any callback.
        if (!CostsApplication.instance(this).getWxApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are not processed; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode 0 means success. Failed or cancelled replies, and replies of other types, close
        // the screen without storing a code.
        if (resp instanceof SendAuth.Resp && resp.errCode == 0) {
            CostsApplication.instance(this).setCode(((SendAuth.Resp) resp).code);
        }
        finish();
    }
}
