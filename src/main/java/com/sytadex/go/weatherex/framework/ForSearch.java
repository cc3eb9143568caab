package com.sytadex.go.weatherex.framework;

import android.app.Activity;
import android.os.Bundle;

/**
 * Carries the minGoWeatherEx meta-data in the manifest; it has no screen of its own.
 */
public class ForSearch extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishes at once, so opening it shows nothing.
		finish();
	}
}
