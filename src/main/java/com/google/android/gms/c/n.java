package com.google.android.gms.c;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Schedules one deferred run of a() on the main looper via c_2. A nonzero d means a run is
 * pending; b() reports exactly that.
 */
abstract class n {
    private static volatile Handler b;
    private final ah a;
    private boolean e;
    private volatile long d;
    private final Runnable c_2;

    n(ah host) {
        Preconditions.checkNotNull(host);
        this.a = host;
        this.e = true;
        this.c_2 = new Runnable() {
            public void run() {
                // On the main thread the work is not done here; this runnable is handed to
                // a.h().a(...) instead.
                if(Looper.myLooper() == Looper.getMainLooper()) {
                    n.this.a.h().a(this);
                } else {
                    boolean wasPending = n.this.b();
                    // d is cleared before a() runs, so b() reads false inside a(). a() fires only
                    // if the run was still pending and e is set.
                    n.this.d = 0L;
                    if(wasPending && n.this.e) {
                        n.this.a();
                    }
                }

            }
        };
    }

    // Lazily creates the shared main-looper handler
    private Handler d() {
        Handler handler;
        if(b != null) {
            handler = b;
        } else {
            synchronized(n.class) {
                // b is volatile, so the first read outside the lock sees a fully built handler.
                // The second check under the lock keeps two threads from each creating one.
                if(b == null) {
                    b = new Handler(this.a.s().getMainLooper());
                }

                handler = b;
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
            this.d = this.a.t().a();
            if(!this.d().postDelayed(this.c_2, delayMillis)) {
                this.a.f().x().a("Failed to schedule delayed post. time", Long.valueOf(delayMillis));
            }
        }

    }

    public boolean b() {
        return this.d != 0L;
    }

    public void c() {
        this.d = 0L;
        this.d().removeCallbacks(this.c_2);
    }
}
