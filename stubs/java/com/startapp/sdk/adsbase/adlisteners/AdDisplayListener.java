/* Stand-in for the StartApp SDK (not served here); no ad server: only the members the app calls. */
package com.startapp.sdk.adsbase.adlisteners;

import com.startapp.sdk.adsbase.Ad;

public interface AdDisplayListener {
	void adDisplayed(Ad ad);

	void adHidden(Ad ad);
}
