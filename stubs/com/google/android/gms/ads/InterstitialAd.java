package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad service's full-screen ad: there is no ad network here, so no ad ever loads,
 * isLoaded() stays false and the listener is never called.
 */
public class InterstitialAd {

	private String adUnitId;
	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		Log.i("InterstitialAd", "no ad network: nothing loads for " + adUnitId);
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
		Log.w("InterstitialAd", "no ad is loaded to show");
	}
}
