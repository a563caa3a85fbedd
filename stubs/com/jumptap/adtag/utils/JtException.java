package com.jumptap.adtag.utils;

/** Stand-in for the Jumptap SDK (an ad service, not rebuilt): a bad widget set-up. */
public class JtException extends Exception {
}
