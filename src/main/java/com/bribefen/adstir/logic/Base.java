/*
 * Holds a Context field for subclasses to set and read; it has no methods.
 */
package com.bribefen.adstir.logic;

import android.content.Context;

/**
 * Common base of the logic classes: the context they read their preferences from.
 */
public class Base {
	protected Context context;
}
