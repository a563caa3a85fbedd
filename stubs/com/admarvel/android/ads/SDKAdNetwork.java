package com.admarvel.android.ads;

/** Stand-in for the AdMarvel SDK (an ad service, not rebuilt): the networks it mediates. */
public enum SDKAdNetwork { ADMOB, GREYSTRIPE, MEDIALETS, MILLENNIAL, RHYTHM }
