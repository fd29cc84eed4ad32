/*
 * Expects one scheduling with a(100) to call the overridden a() exactly once, after 100 ms of
 * main-looper time, on a thread other than the main looper's. It also expects that a second
 * scheduling followed by c() adds no run at all.
 */
package com.google.android.gms.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NTest {
    @Test
    public void umaExecucaoAdiadaNoTrabalhadorOuNenhumaSeCancelada() throws Exception {
        // The worker thread writes the counter, the latch and the one-slot array, and the test
        // reads them; a returned await() makes the thread written into onde[0] visible here.
        AtomicInteger execucoes = new AtomicInteger();
        CountDownLatch rodou = new CountDownLatch(1);
        Thread[] onde = new Thread[1];
        n agendado = new n(new ah(RuntimeEnvironment.getApplication())) {
            @Override
            public void a() {
                onde[0] = Thread.currentThread();
                execucoes.incrementAndGet();
                rodou.countDown();
            }
        };

        agendado.a(100);
        assertTrue(agendado.b());
        // Only the main looper's clock moves, and the latch then waits for the run to happen on
        // another thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(rodou.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), onde[0]);
        assertFalse(agendado.b());

        agendado.a(100);
        agendado.c();
        assertFalse(agendado.b());
        // Advancing the looper lets any delayed post fire, and the real sleep gives a worker
        // thread time to act, so a count still at 1 shows the second run never happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Thread.sleep(200);
        assertEquals(1, execucoes.get());
    }
}
