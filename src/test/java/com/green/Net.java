package com.green;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Test help: the stand-in server on a free port, and waiting for answers posted to the main looper. */
public final class Net {

    public static StubServer start(String latest) throws Exception {
        StubServer server = new StubServer(0, latest);
        System.setProperty("api.host", server.origin());
        return server;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        await(10_000, done);
    }

    /** Runs the main looper until done holds, for at most millis. */
    public static void await(long millis, BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
