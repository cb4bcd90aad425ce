// Stand-in for the crash reporting kit: what it is told goes to the Android log; nothing is sent.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

public class Crashlytics {
    private static final String TAG = "CrashReporting";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Logged exception", throwable);
    }

    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }

    public static void setBool(String key, boolean value) {
        Log.i(TAG, key + " = " + value);
    }

    public static class Builder {
        public Builder core(CrashlyticsCore core) {
            // The given core and its disabled flag are dropped.
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics();
        }
    }
}
