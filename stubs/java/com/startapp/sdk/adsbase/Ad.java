/* Stand-in for the StartApp SDK (not served here); no ad server: only the members the app calls. */
package com.startapp.sdk.adsbase;

public class Ad {
}
