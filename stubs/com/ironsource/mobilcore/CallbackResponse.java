/* Stand-in for the ironSource mobileCore SDK in this project: never has an interstitial to show. */
package com.ironsource.mobilcore;

public interface CallbackResponse {
	enum TYPE { AGREEMENT_AGREE, AGREEMENT_DECLINE, INTERSTITIAL_BACK, INTERSTITIAL_QUIT, INTERSTITIAL_NOT_READY, INTERSTITIAL_ALREADY_SHOWING }

	void onConfirmation(TYPE type);
}
