package com.jalvelio.utils;

import android.app.Activity;

import com.jalvelio.interfaces.AdConsentListener;
import com.standin.consent.ConsentService;

/**
 * Asks the consent service whether ads may be shown and then tells the listener, which sets up the
 * banner. The service answers later on the main looper.
 */
public class AdConsent {
    private Activity activity;
    private AdConsentListener adConsentListener;

    public AdConsent(Activity activity, AdConsentListener adConsentListener) {
        this.activity = activity;
        this.adConsentListener = adConsentListener;
    }

    public void checkForConsent() {
        ConsentService.request(activity, new ConsentService.Callback() {
            @Override
            public void onConsentKnown(boolean personalizedAds) {
                adConsentListener.onConsentUpdate();
            }
        });
    }
}
