/*
 * Starts the SelfcareServer from its data file and points ApiConfig at it through SERVER_PROPERTY.
 * It also drives the main looper while a test waits for a result that arrives asynchronously.
 */
package com.evnorix.mobilcz.http;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.concurrent.Callable;

import stubs.SelfcareServer;

/**
 * Starts a fresh replacement server and points the app's origins at it.
 */
public final class ServerRule {

    public static SelfcareServer start() throws Exception {
        // The path is relative to the working directory, and the file is read anew on each call,
        // so every server starts from the same data.
        SelfcareServer server = SelfcareServer.fromFile(Paths.get("stubs/server/data.json"));
        server.start(0);
        System.setProperty(ApiConfig.SERVER_PROPERTY, server.getOrigin());
        return server;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Each round advances 50 ms of looper time and sleeps 10 ms of real time so other
            // threads can progress; the condition is checked first, and the deadline is wall-clock
            // time.
            ShadowLooper.shadowMainLooper().idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
