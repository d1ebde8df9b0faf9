package com.renvozo.advertiseweb;

import com.renvozo.immersive.ad.util.LogUtils;

import fh.c_2;

/** AdvertiseWebFragment's page progress callback until one is set: it logs the progress. */
public class ProgressLogCallback implements c_2 {
    @Override
    public void b(int progress) {
        if (LogUtils.isEnabled) {
            LogUtils.d("AdvertiseWebFragment", "progress " + progress);
        }
    }
}
