/*
 * Start/end callback pair; onEnd's Boolean is boxed, so it may be null.
 */
package com.jalvelio.interfaces;

public interface AboutListener {

    void onStart();
    void onEnd(Boolean success);

}
