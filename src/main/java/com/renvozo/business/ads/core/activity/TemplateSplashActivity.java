package com.renvozo.business.ads.core.activity;

/** The template splash page (a splash drawn by a host template); it counts as a splash page. */
public class TemplateSplashActivity extends BaseActivity {
}
