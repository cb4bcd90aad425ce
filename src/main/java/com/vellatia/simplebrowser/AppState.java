/*
 * Holds state that injection shares, mainly flags such as proEnabled that MainActivity reads and
 * sets, plus a context used to show toasts. The constructor keeps the given context. On Android
 * 6.0 (API 23) or later it also looks up the AppOpsManager service; on older releases appOps stays
 * null.
 */
package com.vellatia.simplebrowser;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Toast;

import timber.log.Timber;

public class AppState {

    boolean proEnabled = false;
    boolean unlocked = false;

    /**
     * Static, so every AppState instance shares this one value rather than holding its own.
     */
    private static long lastEventTime = 0;
    private String pendingSku = null;
    private String lastSku = "";

    private SharedPreferences prefs = null;

    protected Context context;

    private boolean isMarshmallow = false;

    private AppOpsManager appOps;

    boolean adsDisabled = false;

    boolean donated = false;

    boolean trialActive = false;

    double balance = 0;

    boolean debugMode = false;

    private long lastCheckTime = 0;

    private long lastToastTime = 0;

    String lastMessage = "";


    public AppState(Context activityContext) {
        context = activityContext;
        isMarshmallow = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if(isMarshmallow) {
            appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        }
    }


    void showToast(String str) {
        try {
            Toast.makeText(context, str, Toast.LENGTH_LONG).show();
            Timber.d("Toast: " + str);
        } catch (Exception e) {
            e.printStackTrace();
            Timber.d("Toast Error: " + str);
        }
    }

}
