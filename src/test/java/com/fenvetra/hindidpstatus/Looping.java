/*
 * Polls a condition until it holds, and fails with an AssertionError once the given seconds of
 * wall-clock time have passed, so background network or decoding work gets real time to finish.
 */
package com.fenvetra.hindidpstatus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper (and lets background threads work) until a condition holds. */
public final class Looping {
    private Looping() {
    }

    public static void until(BooleanSupplier done, long seconds) throws InterruptedException {
        long deadline = System.currentTimeMillis() + seconds * 1000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out after " + seconds + " s");
            }
            // Runs main-looper tasks that fall due within the next 100 ms of looper time, then
            // sleeps so other threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
