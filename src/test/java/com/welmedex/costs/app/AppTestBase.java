package com.welmedex.costs.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welmedex.costs.app.Custom.DBManger;
import com.welmedex.costs.app.Custom.SPUtils;
import com.welmedex.costs.app.Entity.Result.Result;
import com.welmedex.costs.app.Service.ServiceContext;
import com.welmedex.costs.app.UI.LoginActivity;
import com.welmedex.costs.app.UI.MainActivity;
import com.welmedex.costs.server.CostsApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up of the app tests: the costs API stand-in on the port the manifest names, the app's
 * static caches cleared for each new Application, and a wait for work posted back to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static CostsApiServer server;
    /** The API address the manifest gives the app. */
    protected static String apiUrl;

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    @Before
    public void startServerAndResetStatics() throws Exception {
        if (server == null) {
            CostsApplication app = (CostsApplication) RuntimeEnvironment.getApplication();
            apiUrl = app.getMetaData("costsApiUrl", String.class);
            server = CostsApiServer.start(new URL(apiUrl).getPort());
        }
        setStatic(DBManger.class, "instance", null);
        setStatic(DBManger.class, "mdbHelper", null);
        setStatic(SPUtils.class, "sp", null);
        setStatic(SPUtils.class, "editor", null);
        setStatic(ServiceContext.class, "dlgProg", null);
        setStatic(Result.class, "toast", null);
        setStatic(FileProvider.class, "sCache", new HashMap<>());
    }

    private static void setStatic(Class<?> clz, String name, Object value) throws Exception {
        Field field = clz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets in-flight calls finish and the main looper drain. */
    protected static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the login screen as a user does, and waits until it closes. */
    protected static void logIn(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        click(login.findViewById(R.id.iv_login));
        waitUntil(login::isFinishing);
    }

    /** Starts the app and opens its "my" tab; answers the tab's view. */
    protected static View myTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.iv_my));
        return main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_My).getView();
    }

    /** Registers a member straight on the server, as a set-up step for jobs that need one. */
    protected static void registerOnServer(String mobile, String password) throws Exception {
        api("validationCodes/send", "{\"mobile\":\"" + mobile + "\",\"type\":1}", null);
        api("member/register", "{\"mobile\":\"" + mobile + "\",\"password\":\"" + password
                + "\",\"validationCode\":\"" + server.sentCode(mobile, 1) + "\"}", null);
    }

    /** Posts JSON straight to the costs API stand-in, with the token when one is given; answers the reply. */
    protected static JsonObject api(String path, String json, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(apiUrl + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty("AccessToken", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
