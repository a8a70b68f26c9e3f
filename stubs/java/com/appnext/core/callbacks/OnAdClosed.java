/* Stand-in for the AppNext SDK (not served here); no ad server: only the members the app calls. */
package com.appnext.core.callbacks;

public interface OnAdClosed {
	void onAdClosed();
}
