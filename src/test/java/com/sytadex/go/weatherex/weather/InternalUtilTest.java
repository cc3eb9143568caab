/*
 * Pins down InternalUtil.isInternalUser. With a READY SIM, the operator decides: 310260 gives
 * false even under zh-CN, and 46001 gives true even under en-US. With an absent SIM, only the
 * exact zh-CN locale counts, so zh-TW and en-CN give false. A null context gives false.
 */
package com.sytadex.go.weatherex.weather;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class InternalUtilTest {

	@Test
	public void internalByChineseSimOperatorElseByZhCnLocale() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowTelephonyManager tm = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		tm.setSimState(TelephonyManager.SIM_STATE_READY);
		RuntimeEnvironment.setQualifiers("zh-rCN");
		tm.setSimOperator("310260");
		assertFalse(InternalUtil.isInternalUser(app));
		tm.setSimOperator("46001");
		RuntimeEnvironment.setQualifiers("en-rUS");
		assertTrue(InternalUtil.isInternalUser(app));

		// Once the SIM is absent, the 46001 operator set earlier no longer counts, so en-US now
		// gives false.
		tm.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertFalse(InternalUtil.isInternalUser(app));
		RuntimeEnvironment.setQualifiers("zh-rTW");
		assertFalse(InternalUtil.isInternalUser(app));
		RuntimeEnvironment.setQualifiers("en-rCN");
		assertFalse(InternalUtil.isInternalUser(app));
		RuntimeEnvironment.setQualifiers("zh-rCN");
		assertTrue(InternalUtil.isInternalUser(app));
		assertFalse(InternalUtil.isInternalUser(null));
	}
}
