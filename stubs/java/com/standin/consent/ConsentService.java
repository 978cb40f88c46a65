// Stand-in for the unserved ad-consent service: no form is shown; answers non-personalized ads.
package com.standin.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ConsentService {
    public interface Callback {
        void onConsentKnown(boolean personalizedAds);
    }

    private ConsentService() {
    }

    /** Answers later on the main looper, as a real consent lookup would. */
    public static void request(Context context, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onConsentKnown(false);
            }
        });
    }
}
