package com.renvozo.business.ads.utils;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks the SDK's public calls for host apps. */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface MtbAPI {
}
