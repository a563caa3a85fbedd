package jp.co.imobile.android;

/** Stand-in for the i-mobile SDK (an ad service, not rebuilt): the outcome of a request. */
public class AdRequestResult {
}
