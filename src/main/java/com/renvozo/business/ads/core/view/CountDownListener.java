/*
 * Receives the CountDownCallback that starts or ends a splash countdown.
 */
package com.renvozo.business.ads.core.view;

public interface CountDownListener {
    void onCountDown(CountDownCallback callback);
}
