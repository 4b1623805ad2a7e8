package com.lorrilio.castle.goldencastle;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrilio.castle.goldencastle.utils.Consts;
import com.lorrilio.castle.goldencastle.utils.mediadownload.SqliteManager;
import com.lorrilio.castle.goldencastle.utils.storage.CommSharedUtil;

import butterknife.internal.DebouncingOnClickListener;
import goldencastle.server.GoldenCastleServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** Shared by the tests: the server replacement on a loopback port, and waiting for answers. */
public final class TestSupport {

    private TestSupport() {
    }

    private static boolean started;

    /**
     * Run first by each test: starts the server replacement once in this class loader (each
     * Robolectric sandbox has its own Consts) and points goldencastle.api at it, before Consts is
     * read (a goldencastle.api given on the command line, a server started by hand, is kept).
     */
    public static synchronized void server() throws Exception {
        // Singletons outlive a test in the shared sandbox: ButterKnife re-enables clicks with a task
        // posted to the main looper (a test that ended before it ran would leave every later
        // @OnClick ignored), LocalBroadcastManager keeps earlier screens' receivers, and
        // SqliteManager keeps a database that Robolectric has closed.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(SqliteManager.class, "manager", null);
        ReflectionHelpers.setStaticField(SqliteManager.class, "helper", null);
        start();
    }

    private static synchronized void start() throws Exception {
        boolean given = System.getProperty("goldencastle.api") != null && System.getProperty("goldencastle.test.server") == null;
        if (!started && !given) {
            started = true;
            int port = GoldenCastleServer.start(0);
            System.setProperty("goldencastle.test.server", String.valueOf(port));
            System.setProperty("goldencastle.api", "http://127.0.0.1:" + port + "/GdbPartyApi/");
        }
    }

    private static final AtomicInteger MOBILES = new AtomicInteger((int) (System.currentTimeMillis() % 1000000));

    /** A mobile number no member has yet. */
    public static String newMobile() {
        return String.format("139%08d", MOBILES.incrementAndGet());
    }

    /** Posts a form to the server replacement (pairs of name, value) and returns its JSON answer. */
    public static JsonObject post(String endpoint, String... form) throws Exception {
        StringBuilder body = new StringBuilder("traditional=2&member_machines=test");
        for (int i = 0; i < form.length; i += 2) {
            body.append('&').append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("goldencastle.api") + endpoint).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return JsonParser.parseString(scanner.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** Registers a new member (password 123456) at the server and stores its login as the app does. */
    public static String newMember() throws Exception {
        start();
        String mobile = newMobile();
        post("getAuthCode", "mobile", mobile);
        JsonObject result = post("register", "mobile", mobile, "mobilecode",
                GoldenCastleServer.lastCode(mobile), "password", "123456").getAsJsonObject("result");
        CommSharedUtil shared = CommSharedUtil.getInstance(RuntimeEnvironment.getApplication());
        shared.putString(Consts.token, result.get("token").getAsString());
        shared.putString(Consts.member_id, result.get("member_id").getAsString());
        shared.putString(Consts.remeberUser, mobile);
        return mobile;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}
