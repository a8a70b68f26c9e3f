/* Stand-in for the StartApp SDK (not served here); no ad server: only the members the app calls. */
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
	static String appId;

	public static void init(Context context, String appId, boolean enableReturnAds) {
		// Context and enableReturnAds are ignored, unlike the SDK.
		StartAppSDK.appId = appId;
	}
}
