package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener. Its hooks do nothing unless overridden.
 */
public abstract class AdListener {

	public void onAdClosed() {
	}
}
