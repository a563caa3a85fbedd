package com.adwo.adsdk;

/** Stand-in for the Adwo SDK (an ad service, not rebuilt): why a banner failed. */
public enum ErrorCode { NO_AD }
