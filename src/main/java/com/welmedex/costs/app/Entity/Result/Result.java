/*
 * Base for server replies. A non-null error message or error code marks the call as failed. The
 * Context overload of isSucceed also shows the error. Every showMsg call reuses one static Toast,
 * so a new message replaces the text on screen instead of stacking.
 */
package com.welmedex.costs.app.Entity.Result;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class Result {
    private String error;
    private String errorCode;
    /**
     * Created on the first showMsg with that caller's Context and reused by every later call.
     */
    private static Toast toast;

    public String getError() {
        return error;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * 根据状态码判断是否服务端接口出错
     */
    public boolean isSucceed() {
        return error == null && errorCode == null;
    }

    /**
     * 根据状态码判断是否服务端接口出错
     * 当返回状态码为有错误时 会自动提醒错误信息
     */
    public boolean isSucceed(Context context) {

        // With a null context no message is shown, but an error still counts as a failure.
        if (context == null) {
            System.out.println("context为空！");
            return isSucceed();
        }

        //显示错误信息
        if (error != null) {
            // When both are set only the message is shown; the code appears only if the message is
            // null.
            Result.showMsg(context, error);
            return false;
        } else if (errorCode != null) {
            Result.showMsg(context, errorCode);
            return false;
        }
        return true;
    }

    /**
     * 显示文本消息
     */
    public static void showMsg(Context context, String msg) {
        if (context != null) {
            if (toast == null) {
                // Built once, centred and short; later calls change only its text, so gravity and
                // duration stay as first set.
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                toast.setText(msg);
            }
            toast.show();
        }
    }

    /**
     * 显示文本消息
     */
    public static void showMsg(Context context, int msgId) {
        if (context != null) {
            // msgId must be a string resource, otherwise getString throws
            // Resources.NotFoundException.
            String msg = context.getResources().getString(msgId);
            if (toast == null) {
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                toast.setText(msg);
            }
            toast.show();
        }
    }
}
