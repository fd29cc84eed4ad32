package com.google.android.gms.c;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Schedules one deferred run of a() on the main looper via runnable. A nonzero scheduledAt means a
 * run is pending; b() reports exactly that.
 */
abstract class n {
    private static volatile Handler mainHandler;
    private final ah host;
    private boolean enabled;
    private volatile long scheduledAt;
    private final Runnable runnable;

    n(ah host) {
        Preconditions.checkNotNull(host);
        this.host = host;
        this.enabled = true;
        this.runnable = new Runnable() {
            public void run() {
                // On the main thread the work is not done here; this runnable is handed to
                // host.h().a(...) instead.
                if(Looper.myLooper() == Looper.getMainLooper()) {
                    n.this.host.h().a(this);
                } else {
                    boolean wasPending = n.this.b();
                    // scheduledAt is cleared before a() runs, so b() reads false inside a(). a()
                    // fires only if the run was still pending and enabled is set.
                    n.this.scheduledAt = 0L;
                    if(wasPending && n.this.enabled) {
                        n.this.a();
                    }
                }

            }
        };
    }

    // Lazily creates the shared main-looper handler
    private Handler getHandler() {
        Handler handler;
        if(mainHandler != null) {
            handler = mainHandler;
        } else {
            synchronized(n.class) {
                // mainHandler is volatile, so the first read outside the lock sees a fully built
                // one. The second check under the lock keeps two threads from each creating one.
                if(mainHandler == null) {
                    mainHandler = new Handler(this.host.s().getMainLooper());
                }

                handler = mainHandler;
            }
        }

        return handler;
    }

    public abstract void a();

    public void a(long delayMillis) {
        // Cancels any earlier post so at most one run is outstanding. A negative delay only
        // cancels.
        this.c();
        if(delayMillis >= 0L) {
            this.scheduledAt = this.host.t().a();
            if(!this.getHandler().postDelayed(this.runnable, delayMillis)) {
                this.host.f().x().a("Failed to schedule delayed post. time", delayMillis);
            }
        }

    }

    public boolean b() {
        return this.scheduledAt != 0L;
    }

    public void c() {
        this.scheduledAt = 0L;
        this.getHandler().removeCallbacks(this.runnable);
    }
}
