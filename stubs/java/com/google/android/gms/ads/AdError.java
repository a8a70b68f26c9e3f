/* Stand-in for the Google Mobile Ads SDK (not served here); no ad server: only the members the app calls. */
package com.google.android.gms.ads;

public class AdError {
}
