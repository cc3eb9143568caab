/* Stand-in for the Facebook Audience Network SDK in this project (no network; ads only via test hooks). */
package com.facebook.ads;

public interface AdListener {
	void onError(Ad ad, AdError error);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);
}
