/*
 * Polls a Condition on the test thread and idles the main looper between sleeps, so results posted
 * from worker threads are delivered before each check. until is the only entry point, and on
 * timeout it fails the test through a JUnit assertion.
 */
package com.quavarix.live.mobile;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLooper;

/**
 * Waits for a screen's background work (requests, database, images run on real threads) while
 * the main looper delivers their answers.
 */
public final class Waits {

    public interface Condition {
        boolean holds();
    }

    private Waits() {
    }

    /** Idles the main looper until the condition holds; fails after about five seconds. */
    public static void until(Condition condition) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        // 250 rounds of 20 ms give the roughly five-second limit. The condition is checked before
        // every sleep, so one that already holds returns at once.
        for (int i = 0; i < 250 && !condition.holds(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.holds());
    }
}
