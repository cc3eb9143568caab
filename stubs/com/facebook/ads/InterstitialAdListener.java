/* Stand-in for the Facebook Audience Network SDK in this project (no network; ads only via test hooks). */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);
}
