// Stand-in for the Play services host (obfuscated name) that n schedules on: it gives the Context,
// a millisecond clock, a warning log, and a worker thread that runs what is handed to it off the
// main thread.
package com.google.android.gms.c;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

public class ah {
    private final Context context;
    private final Handler worker;

    public ah(Context context) {
        this.context = context;
        HandlerThread thread = new HandlerThread("ah-worker");
        thread.start();
        worker = new Handler(thread.getLooper());
    }

    public Context s() {
        return context;
    }

    public Clock t() {
        return new Clock();
    }

    public Logs f() {
        return new Logs();
    }

    public Worker h() {
        return new Worker();
    }

    public static class Clock {
        public long a() {
            return System.currentTimeMillis();
        }
    }

    public static class Logs {
        public Logs x() {
            return this;
        }

        public void a(String message, Object value) {
            Log.w("ah", message + " " + value);
        }
    }

    public class Worker {
        public void a(Runnable runnable) {
            worker.post(runnable);
        }
    }
}
