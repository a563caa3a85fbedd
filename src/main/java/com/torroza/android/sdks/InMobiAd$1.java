/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.torroza.android.sdks;

class InMobiAd$1 {
}
