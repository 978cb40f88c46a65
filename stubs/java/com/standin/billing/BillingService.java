// Stand-in for the unserved billing service: a purchase succeeds only when the paid flag is set.
package com.standin.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BillingService {
    /** Only test code may set this; the app never does, so purchases answer unpaid. */
    public static volatile boolean paid = false;

    public interface PurchaseListener {
        void onPurchaseResult(boolean purchased);
    }

    public BillingService(Context context) {
    }

    /** Answers the paid flag on the main looper. */
    public void purchase(Activity activity, String productId, final PurchaseListener listener) {
        final boolean purchased = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseResult(purchased);
            }
        });
    }
}
