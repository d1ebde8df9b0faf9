package com.renvozo.myxj.auxiliaryscreen.fragment;

/** What the auxiliary screen's helper fragments report to their screen. */
public interface AuxiliaryFragmentCallback {
    void onVideoSaveSuccess();
}
