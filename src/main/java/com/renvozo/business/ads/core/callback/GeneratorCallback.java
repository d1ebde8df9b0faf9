package com.renvozo.business.ads.core.callback;

/** Outcome of building an ad's views. */
public interface GeneratorCallback {
    void onGeneratorSuccess();

    void onGeneratorFail();
}
