/*
 * Single no-argument callback fired on a consent update.
 */
package com.jalvelio.interfaces;

public interface AdConsentListener {

    void onConsentUpdate();

}
