package com.brirovia.adlibs.admob;

import android.app.Application;

/**
 * Base Application of the ad library; Constant extends it.
 */
public class AdApplication extends Application {
}
