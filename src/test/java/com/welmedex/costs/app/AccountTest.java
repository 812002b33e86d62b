/*
 * Runs Robolectric tests against the account screens and a test server. Most tests first create an
 * account through registerOnServer or api. Each test that registers an account uses its own mobile
 * number. The tests type into fields and click, then wait on toasts or on the screen finishing.
 * They then check SPUtils preferences, the local icosts table, started intents and what the server
 * returns. Results from child screens are fed back by hand through handBack, since Robolectric
 * does not return them itself.
 */
package com.welmedex.costs.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welmedex.costs.app.Custom.DBOpenHelper;
import com.welmedex.costs.app.Custom.SPUtils;
import com.welmedex.costs.app.Entity.Pojo.ExpenseType;
import com.welmedex.costs.app.UI.ForgotFirstActivity;
import com.welmedex.costs.app.UI.ForgotSecondActivity;
import com.welmedex.costs.app.UI.LoginActivity;
import com.welmedex.costs.app.UI.MainActivity;
import com.welmedex.costs.app.UI.NameActivity;
import com.welmedex.costs.app.UI.PswChangeActivity;
import com.welmedex.costs.app.UI.RegisterFirstActivity;
import com.welmedex.costs.app.UI.RegisterSecondActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The account jobs: log in, register, reset and change the password, rename, log out, token check. */
public class AccountTest extends AppTestBase {

    private static Context ctx() {
        // This is the application context that the app code also uses for preferences and the
        // database.
        return RuntimeEnvironment.getApplication();
    }

    private static JsonObject apiLogin(String mobile, String password) throws Exception {
        // Logs in through the API directly, bypassing the screens. The null third argument means
        // no access token is sent.
        return api("member/login", "{\"loginName\":\"" + mobile + "\",\"password\":\"" + password + "\"}", null);
    }

    private static long localRows() {
        // try-with-resources closes the database after each count.
        try (SQLiteDatabase db = new DBOpenHelper(ctx()).getReadableDatabase()) {
            return DatabaseUtils.queryNumEntries(db, "icosts");
        }
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        // Reads the current text of a field, for example a login field filled by a returned
        // result.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks and waits until the latest toast reads msg. */
    private static void clickFor(Activity a, int id, String msg) {
        click(a.findViewById(id));
        waitUntil(() -> msg.equals(lastToast()));
    }

    private static String str(int id) {
        return ctx().getString(id);
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void handBack(Activity caller, IntentForResult started, Activity callee) {
        // receiveResult delivers the callee's result code and intent to the caller's
        // onActivityResult, as the system would.
        shadowOf(caller).receiveResult(started.intent, shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
    }

    /** Opens the "my" tab of a new main screen and returns its view. */
    @Test
    public void logInStoresMemberAndExpensesAndMyTabShowsName() throws Exception {
        // Two expenses, 12.5 and 30, are created on the server before the UI login. The login must
        // therefore pull them into the local table.
        registerOnServer("13800000002", "pw2");
        JsonObject session = apiLogin("13800000002", "pw2");
        String token = session.get("accessToken").getAsString();
        String typeId = api("expenseTypes", "", token).getAsJsonArray("data").get(0).getAsJsonObject()
                .get("expenseTypeId").getAsString();
        api("expense/create", "{\"expenseTypeId\":\"" + typeId + "\",\"amount\":12.5}", token);
        api("expense/create", "{\"expenseTypeId\":\"" + typeId + "\",\"amount\":30}", token);

        logIn("13800000002", "pw2");
        JsonObject member = session.getAsJsonObject("member");
        // String.valueOf lets the stored id compare with the JSON string whatever type SPUtils
        // returns.
        assertEquals(member.get("memberId").getAsString(), String.valueOf(SPUtils.getMemberId(ctx())));
        assertEquals(member.get("displayName").getAsString(), SPUtils.getName(ctx()));
        // The token saved by the login must be accepted by the server.
        assertFalse(api("expense/dates", "{}", SPUtils.getAccessToken(ctx())).has("error"));
        try (SQLiteDatabase db = new DBOpenHelper(ctx()).getReadableDatabase()) {
            // SQLite sums 12.5 + 30 and returns the text "42.5".
            assertEquals("42.5", DatabaseUtils.stringForQuery(db, "select sum(amount) from icosts", null));
            assertEquals(2, DatabaseUtils.queryNumEntries(db, "icosts"));
        }

        View my = myTab();
        assertTrue(my.findViewById(R.id.layout_login_after).isShown());
        assertEquals("13800000002", ((TextView) my.findViewById(R.id.tv_user)).getText().toString());
    }

    @Test
    public void logInChecks() throws Exception {
        registerOnServer("13800000003", "pw3");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_mobile, "13800000003");
        type(login, R.id.et_pwd, "bad");
        // Each click hits one check in order. The wrong password reaches the server; the empty
        // password and the 7-digit mobile fail before any request.
        clickFor(login, R.id.iv_login, "手机号或密码错误");
        type(login, R.id.et_pwd, "");
        clickFor(login, R.id.iv_login, str(R.string.error_login));
        type(login, R.id.et_mobile, "1380000");
        type(login, R.id.et_pwd, "pw3");
        clickFor(login, R.id.iv_login, str(R.string.error_mobile));
        // settle lets pending work finish, so the assertions see the final state and nothing has
        // been stored.
        settle();
        assertFalse(login.isFinishing());
        assertNull(SPUtils.getMemberId(ctx()));
        // with the server gone the call fails and its progress dialog closes
        stopServer();
        type(login, R.id.et_mobile, "13800000003");
        // The mobile is valid again, so this attempt reaches the network call.
        clickFor(login, R.id.iv_login, "网络错误");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void registerFillsLoginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.tv_create));
        // Robolectric only records the start, so the next screen is built from the recorded
        // intent.
        IntentForResult toFirst = shadowOf(login).getNextStartedActivityForResult();
        RegisterFirstActivity first = Robolectric.buildActivity(RegisterFirstActivity.class, toFirst.intent)
                .setup().get();
        type(first, R.id.et_mobile, "13800000004");
        click(first.findViewById(R.id.tv_code));
        // Waits until the server has recorded a code for this number, then types that code back.
        waitUntil(() -> server.sentCode("13800000004", 1) != null);
        type(first, R.id.et_code, server.sentCode("13800000004", 1));
        click(first.findViewById(R.id.btn_confirm));
        IntentForResult toSecond = shadowOf(first).getNextStartedActivityForResult();
        // The second screen receives the mobile and code as the extras "Mobile" and "Code".
        assertEquals("13800000004", toSecond.intent.getStringExtra("Mobile"));
        assertEquals(server.sentCode("13800000004", 1), toSecond.intent.getStringExtra("Code"));

        RegisterSecondActivity second = Robolectric.buildActivity(RegisterSecondActivity.class, toSecond.intent)
                .setup().get();
        type(second, R.id.et_psw, "pw4");
        click(second.findViewById(R.id.iv_finish));
        waitUntil(second::isFinishing);
        // Results are handed back in the reverse order the screens started, and the first screen
        // finishes when it gets the second's result.
        handBack(first, toSecond, second);
        assertTrue(first.isFinishing());
        handBack(login, toFirst, first);
        assertEquals("13800000004", text(login, R.id.et_mobile));
        assertEquals("pw4", text(login, R.id.et_pwd));

        // The login uses the mobile and password that the returned result filled in.
        click(login.findViewById(R.id.iv_login));
        waitUntil(login::isFinishing);
        assertEquals("13800000004", SPUtils.getName(ctx()));
    }

    @Test
    public void registerChecks() {
        RegisterFirstActivity first = Robolectric.buildActivity(RegisterFirstActivity.class).setup().get();
        type(first, R.id.et_mobile, "12345");
        // "12345" fails the local mobile check, before any code is requested.
        clickFor(first, R.id.tv_code, str(R.string.error_mobile));

        // The second screen is built directly with extras. The code is one the server never sent,
        // so the server rejects it once the local password check passes.
        Intent intent = new Intent(ctx(), RegisterSecondActivity.class)
                .putExtra("Mobile", "13800000005").putExtra("Code", "000000");
        RegisterSecondActivity second = Robolectric.buildActivity(RegisterSecondActivity.class, intent).setup().get();
        clickFor(second, R.id.iv_finish, str(R.string.error_psw));
        type(second, R.id.et_psw, "pw5");
        clickFor(second, R.id.iv_finish, "验证码错误");
        settle();
        // The screen stays open after a rejected code.
        assertFalse(second.isFinishing());
    }

    @Test
    public void resetPasswordThenLogInWithIt() throws Exception {
        registerOnServer("13800000006", "old6");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.tv_forgot));
        IntentForResult toFirst = shadowOf(login).getNextStartedActivityForResult();
        ForgotFirstActivity first = Robolectric.buildActivity(ForgotFirstActivity.class, toFirst.intent)
                .setup().get();
        type(first, R.id.et_mobile, "13800000006");
        click(first.findViewById(R.id.tv_code));
        waitUntil(() -> server.sentCode("13800000006", 4) != null);
        type(first, R.id.et_code, server.sentCode("13800000006", 4));
        click(first.findViewById(R.id.iv_next));
        IntentForResult toSecond = shadowOf(first).getNextStartedActivityForResult();

        ForgotSecondActivity second = Robolectric.buildActivity(ForgotSecondActivity.class, toSecond.intent)
                .setup().get();
        type(second, R.id.et_psw1, "new6");
        type(second, R.id.et_psw2, "other");
        // The mismatch is caught before any request is made.
        clickFor(second, R.id.iv_finish, "两次输入的密码不一致");
        type(second, R.id.et_psw2, "new6");
        clickFor(second, R.id.iv_finish, "修改成功");
        waitUntil(second::isFinishing);
        handBack(first, toSecond, second);
        handBack(login, toFirst, first);
        // The new password comes back through both results into the login screen.
        assertEquals("new6", text(login, R.id.et_pwd));

        click(login.findViewById(R.id.iv_login));
        waitUntil(login::isFinishing);
        assertEquals("13800000006", SPUtils.getName(ctx()));
    }

    @Test
    public void changeDisplayName() throws Exception {
        registerOnServer("13800000007", "pw7");
        logIn("13800000007", "pw7");
        NameActivity name = Robolectric.buildActivity(NameActivity.class).setup().get();
        // The name screen starts with the stored name, which after registration is the mobile
        // number.
        assertEquals("13800000007", text(name, R.id.et_name));
        type(name, R.id.et_name, "");
        clickFor(name, R.id.tv_save, "请填写昵称");
        type(name, R.id.et_name, "小王");
        click(name.findViewById(R.id.tv_save));
        waitUntil(name::isFinishing);
        assertEquals("小王", SPUtils.getName(ctx()));
        // A fresh API login confirms the name was saved on the server, not only locally.
        assertEquals("小王", apiLogin("13800000007", "pw7").getAsJsonObject("member").get("displayName").getAsString());
    }

    @Test
    public void changePassword() throws Exception {
        registerOnServer("13800000008", "pw8");
        logIn("13800000008", "pw8");
        PswChangeActivity psw = Robolectric.buildActivity(PswChangeActivity.class).setup().get();
        type(psw, R.id.et_psw_old, "bad");
        type(psw, R.id.et_psw_new1, "new8");
        type(psw, R.id.et_psw_new2, "new8");
        // The server rejects the old password, and the screen must stay open.
        clickFor(psw, R.id.tv_save, "原密码错误");
        settle();
        assertFalse(psw.isFinishing());
        type(psw, R.id.et_psw_old, "pw8");
        clickFor(psw, R.id.tv_save, "修改成功");
        waitUntil(psw::isFinishing);

        // Clears the stored session so the next login relies only on the new password.
        SPUtils.clear(ctx());
        logIn("13800000008", "new8");
        assertEquals("13800000008", SPUtils.getName(ctx()));
    }

    @Test
    public void changePasswordChecks() {
        PswChangeActivity psw = Robolectric.buildActivity(PswChangeActivity.class).setup().get();
        // Each click stops at the first failing check: first the empty old password, then the
        // empty second new password, then the mismatch.
        clickFor(psw, R.id.tv_save, "请输入旧密码");
        type(psw, R.id.et_psw_old, "old");
        type(psw, R.id.et_psw_new1, "a");
        clickFor(psw, R.id.tv_save, "请输入新密码");
        type(psw, R.id.et_psw_new2, "b");
        clickFor(psw, R.id.tv_save, "两次输入的密码不一致");
    }

    @Test
    public void logOutClearsPrefsAndExpenses() throws Exception {
        registerOnServer("13800000009", "pw9");
        logIn("13800000009", "pw9");
        addLocalRow();
        View my = myTab();
        // tv_cancel opens a confirmation dialog. Logout happens only when the positive button is
        // pressed.
        click(my.findViewById(R.id.tv_cancel));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertNull(SPUtils.getMemberId(ctx()));
        // After logout the name reads as an empty string, not null.
        assertEquals("", SPUtils.getName(ctx()));
        assertEquals(0, localRows());
        assertTrue(my.findViewById(R.id.layout_no_login).isShown());
        assertFalse(my.findViewById(R.id.layout_login_after).isShown());
    }

    private static void addLocalRow() {
        try (SQLiteDatabase db = new DBOpenHelper(ctx()).getWritableDatabase()) {
            // A row with only id and amount is enough for the table count to show whether logout
            // deleted it.
            db.execSQL("insert into icosts(id,amount) values ('x',1)");
        }
    }

    @Test
    public void liveTokenAtStartLoadsExpenseTypes() throws Exception {
        registerOnServer("13800000010", "pw10");
        logIn("13800000010", "pw10");
        // Starting the main screen with a live token triggers the expense-type load. The loop then
        // polls the cached types until they appear.
        Robolectric.buildActivity(MainActivity.class).setup();
        List<ExpenseType> types = new ArrayList<>();
        waitUntil(() -> {
            SPUtils.getExpenseType(ctx(), types);
            return !types.isEmpty();
        });
        // The server supplies six types. The first type's name and icon path are checked.
        assertEquals(6, types.size());
        assertEquals("餐饮", types.get(0).getName());
        assertTrue(types.get(0).getIconUrl().endsWith("/costs/icons/1.png"));
        assertEquals("13800000010", SPUtils.getName(ctx()));
    }

    @Test
    public void deadTokenAtStartClearsLocalData() {
        // A random member id together with a token the server will not accept.
        SPUtils.setUserInfo(ctx(), UUID.randomUUID(), "dead");
        addLocalRow();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The app clears the stored session asynchronously, so the test polls until the member id
        // disappears.
        waitUntil(() -> SPUtils.getMemberId(ctx()) == null);
        assertEquals("", SPUtils.getAccessToken(ctx()));
        // The local expense row was deleted as well.
        assertEquals(0, localRows());
    }
}
