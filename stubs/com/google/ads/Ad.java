package com.google.ads;

/** Stand-in for the AdMob SDK (an ad service, not rebuilt): what its listener is told about. */
public interface Ad {
}
