// Stand-in for the billing library's processor. No store is reached: it answers unpaid, nothing is
// owned and no purchase goes through. Only a test's own call to ownForTest marks products owned.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class c_2 {
    static final int PURCHASE_REQUEST = 32459;
    static final int RESULT_USER_CANCELED = 1;
    private static final Set<String> account = new CopyOnWriteArraySet<>();
    /** The owned purchases last loaded, kept for every processor as the library's own cache is. */
    private static Set<String> owned = new HashSet<>();

    private final b_2 handler;

    /**
     * licenseKey is ignored, so no purchase signature is ever checked against it, unlike the
     * library.
     */
    public c_2(Context context, String licenseKey, final b_2 handler) {
        this.handler = handler;
        if (handler != null) {
            // Reported after the constructor has returned, as a service connection would.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handler.b();
                }
            });
        }
    }

    /** For tests only: the store account owns exactly these products from now on. */
    public static void ownForTest(String... productIds) {
        account.clear();
        account.addAll(Arrays.asList(productIds));
        owned = new HashSet<>();
    }

    public static boolean a(Context context) {
        // True even where no store app is installed.
        return true;
    }

    /** Loads the owned purchases from the store account. */
    public boolean d() {
        owned = new HashSet<>(account);
        return true;
    }

    public boolean a(String productId) {
        return owned.contains(productId);
    }

    /** Asks for the store's purchase screen; here none answers, so the purchase is refused. */
    public boolean a(Activity activity, String productId) {
        activity.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE")
                .putExtra("productId", productId), PURCHASE_REQUEST);
        return true;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PURCHASE_REQUEST) {
            return false;
        }
        Log.i("BillingProcessor", "Purchase result taken: nothing is bought here");
        if (handler != null) {
            // Reports cancellation whatever resultCode and data hold.
            handler.a(RESULT_USER_CANCELED, null);
        }
        return true;
    }

    public interface b_2 {
        void a(String productId, TransactionDetails details);

        void a();

        void a(int errorCode, Throwable error);

        void b();
    }
}
