package com.quavarix.live.mobile.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseTaskTest {

    /** A task runs its work on the pool, then reports on the main thread. */
    @Test
    public void workRunsOnThePoolAndFinishesOnTheMainThread() throws Exception {
        final Thread[] threads = new Thread[2];
        final CountDownLatch worked = new CountDownLatch(1);
        ThreadPoolManager.getInstance().execute(new BaseTask() {
            @Override
            public void execute3() {
                threads[0] = Thread.currentThread();
                worked.countDown();
            }

            @Override
            protected void onFinished() {
                threads[1] = Thread.currentThread();
            }
        });
        assertTrue(worked.await(5, TimeUnit.SECONDS));
        for (int i = 0; i < 50 && threads[1] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotSame(Looper.getMainLooper().getThread(), threads[0]);
        assertEquals(Looper.getMainLooper().getThread(), threads[1]);
    }
}
