// Stand-in for the crash reporting kit: what it is told goes to the Android log; nothing is sent.
package com.b.a;

import android.util.Log;

public class a_2 {
    private static final String TAG = "CrashReporting";

    public static void a(Throwable throwable) {
        Log.e(TAG, "Logged exception", throwable);
    }

    public static void a(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }

    public static void a(String key, boolean value) {
        Log.i(TAG, key + " = " + value);
    }

    public static class a_3 {
        public a_3 a(com.b.a.c.i core) {
            return this;
        }

        public a_2 a() {
            return new a_2();
        }
    }
}
