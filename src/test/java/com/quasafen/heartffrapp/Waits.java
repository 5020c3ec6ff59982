/*
 * Both waits poll in real time, sleeping between checks and idling the main looper so that work
 * posted by background threads runs on the test thread.
 */
package com.quasafen.heartffrapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** The tests' one wait: the main looper runs until a condition holds, for 30 s at most. */
final class Waits {
    static void until(Callable<Boolean> done) throws Exception {
        // The condition is checked before each sleep, so one that already holds returns at once;
        // after 30 s the loop stops.
        for (long end = System.currentTimeMillis() + 30_000; !done.call() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A condition that is still false after the timeout fails the test here.
        assertTrue(done.call());
    }

    /** Waits until no thread is inside a request task, then runs what they posted; three rounds, for the requests that replies start. */
    static void settle() throws Exception {
        for (int round = 0; round < 3; round++) {
            Thread.sleep(100);
            // A thread counts as busy while any frame of its stack belongs to a class in
            // app.artery.request.
            until(() -> Thread.getAllStackTraces().values().stream()
                    .noneMatch(s -> Arrays.stream(s).anyMatch(e -> e.getClassName().startsWith("app.artery.request."))));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
