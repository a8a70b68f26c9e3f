/*
 * Stand-in for the store's in-app billing service, which these machines lack. The start and the tests bind it where
 * Android would bind the store; the app's code doesn't know it. It answers unpaid: it owns no purchases, lists each
 * product it is asked for as a weekly subscription of 1.99 USD with a 3-day trial, and answers every purchase request
 * as not completed (cancelled by the user).
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class UnpaidBillingService extends IInAppBillingService.Stub {
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;
	private static final int RESULT_ITEM_NOT_OWNED = 8;

	private static Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return RESULT_OK;
	}

	@Override
	public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
		return RESULT_OK;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<>();
		// Every requested id gets the same fixed details, even one the store doesn't know, while
		// the real service lists only products set up in the store.
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			details.add("{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\",\"title\":\"Premium\","
					+ "\"price\":\"$1.99\",\"price_currency_code\":\"USD\",\"price_amount_micros\":1990000,"
					+ "\"subscriptionPeriod\":\"P1W\",\"freeTrialPeriod\":\"P3D\"}");
		}
		Bundle bundle = response(RESULT_OK);
		bundle.putStringArrayList("DETAILS_LIST", details);
		return bundle;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		return response(RESULT_USER_CANCELED);
	}

	@Override
	public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
			String type, String developerPayload) {
		return response(RESULT_USER_CANCELED);
	}

	@Override
	public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
			String developerPayload, Bundle extraParams) {
		return response(RESULT_USER_CANCELED);
	}

	/** Owns nothing: no purchase lists at all. */
	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		return response(RESULT_OK);
	}

	@Override
	public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken,
			Bundle extraParams) {
		return response(RESULT_OK);
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return RESULT_ITEM_NOT_OWNED;
	}

	@Override
	public int stub(int apiVersion, String packageName, String type) {
		return RESULT_OK;
	}
}
