package com.lorrilio.castle.goldencastle;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import goldencastle.server.GoldenCastleServer;

import java.util.concurrent.Callable;

/** Shared by the tests: the server replacement on a loopback port, and waiting for answers. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the server replacement once and points goldencastle.api at it, before Consts is read. */
    public static synchronized void server() throws Exception {
        if (System.getProperty("goldencastle.api") == null) {
            int port = GoldenCastleServer.start(0);
            System.setProperty("goldencastle.api", "http://127.0.0.1:" + port + "/GdbPartyApi/");
        }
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
