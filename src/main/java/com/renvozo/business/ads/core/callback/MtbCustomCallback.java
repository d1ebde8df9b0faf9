package com.renvozo.business.ads.core.callback;

/** Host callback the ad views keep for their renderers. */
public interface MtbCustomCallback {
}
