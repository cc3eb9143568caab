/*
 * Checks Spring from its default options and from options with tension 100 and friction 40, both
 * starting at 0.25. Each must report a duration between 0 and 5 s, start at 0.25, and after being
 * sampled through t = 2 report finished and give exactly 1.
 */
package com.sytadex.go.weatherex.shuffle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SpringTest {

	@Test
	public void settlesAtOneFromItsStartWithinAMeasuredDuration() {
		Spring.SpringOptions over = new Spring.SpringOptions();
		over.mTension = 100;
		over.mFriction = 40;
		for (Spring.SpringOptions options : new Spring.SpringOptions[] { new Spring.SpringOptions(), over }) {
			options.mPosition = 0.25f;
			Spring spring = new Spring(options);
			long duration = spring.getDuration();
			assertTrue(duration > 0 && duration < 5000);
			assertEquals(0.25f, spring.getInterpolation(0), 1e-6f);
			// Samples t from 0.01 to 2.0 in steps of 0.01 before finished() is checked.
			for (int i = 1; i <= 200; i++) {
				spring.getInterpolation(i / 100f);
			}
			assertTrue(spring.finished());
			assertEquals(1f, spring.getInterpolation(2f), 0f);
		}

		Spring.SpringOptions given = new Spring.SpringOptions();
		// An explicitly set mDuration is returned unchanged.
		given.mDuration = 300;
		assertEquals(300, new Spring(given).getDuration());
		assertTrue(new Spring(500, 10, 0).getDuration() < 5000);
	}
}
