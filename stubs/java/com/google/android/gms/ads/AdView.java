/* Stand-in for the Google Mobile Ads SDK (not served here); no ad server: only the members the app calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * A banner slot: a blank grey box of the ad size once loaded, nothing when the ad unit id is empty.
 */
public class AdView extends View {
	private AdSize adSize;
	private String adUnitId;

	public AdView(Context context) {
		super(context);
		// Starts GONE, unlike the real AdView, a visible ViewGroup that holds the rendered ad.
		setVisibility(GONE);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	public void loadAd(AdRequest request) {
		if (adUnitId != null && !adUnitId.isEmpty()) {
			float density = getResources().getDisplayMetrics().density;
			setMinimumWidth((int) (adSize.width * density));
			setMinimumHeight((int) (adSize.height * density));
			setBackgroundColor(Color.LTGRAY);
			setVisibility(VISIBLE);
		}
	}
}
