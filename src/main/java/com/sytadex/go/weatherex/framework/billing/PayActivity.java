/*
 * Decides what happens when a theme asks for payment; it sets no layout of its own. If the
 * installed main app's version code is below the minimum declared in this package's metadata, it
 * shows an upgrade dialog and finishes when that dialog closes. Otherwise it reads the stored
 * purchase state, broadcasts success if the theme is paid, and finishes at once. A missing main
 * app yields version 0, so any positive minimum leads to the upgrade prompt.
 */
package com.sytadex.go.weatherex.framework.billing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sytadex.go.weatherex.common.ResIdUtil;
import com.sytadex.go.weatherex.common.XMLParser;

public class PayActivity extends Activity {
	private ConfirmDialog mUpgradeDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both helpers return 0 when a lookup fails, so a missing minimum (0) never selects the
		// upgrade branch.
		if (Util.getGOWeatherEXVersionCode("com.sytadex.go.launcherex.gowidget.weatherwidget",getApplicationContext()) < Util.getThemeMinGOWeatherExVersionCode(getApplicationContext())) {
			showUpgradeTip();
		} else {
			boolean isPay = Util.readThemePurchaseState(getPackageName(), getApplicationContext());
			if (isPay) {
				sendBroadcastPurchaseSuccess();
			}
			// The activity finishes whether or not the theme is paid; only the broadcast depends
			// on the state.
			finish();
		}
	}
	
	/**
	 * 发送购买成功的广播
	 */
	public void sendBroadcastPurchaseSuccess() {
		// Receivers identify the theme by this activity's package name, which is the same name
		// used to read the purchase state.
		Intent intent = new Intent(Constant.ACTION_THEME_PURCHASE_SUCCESS);
		intent.putExtra(Constant.EXTRA_PURCHASE_THEME_PACKAGE_NAME, getPackageName());
		sendBroadcast(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning result closes the activity, regardless of request or result code.
		finish();
	}
	
	private void showUpgradeTip() {
		if (mUpgradeDialog == null) {
			mUpgradeDialog = new ConfirmDialog(this);
			mUpgradeDialog.setTitleText(ResIdUtil.getStringId(this, "appinsd_tips"));
			mUpgradeDialog.setMessageText(ResIdUtil.getStringId(this, "update_version_to_use_theme"));
			mUpgradeDialog.setOkText(getString(ResIdUtil.getStringId(this, "sure")));
			// The listener runs on every dismissal. finish() follows both choices, and errors from
			// the download attempt are caught so that finish still runs.
			mUpgradeDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
				
				@Override
				public void onConfirm(boolean isConfirm) {
					if (isConfirm) {
						try {
							downloadGOWeatherEX();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
					finish();
				}
			});
		}
		mUpgradeDialog.showDialog();
	}
	
	private void downloadGOWeatherEX() {
		// First tries the play_url entry from app_config, aimed at the store app only. If no
		// activity handles it, the http_url entry from the same config block is opened in any
		// viewer.
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(XMLParser
				.parseAppConfig(this, ResIdUtil.getXmlId(this, "app_config"), "goweatherex-app",
						"play_url")));
		it.setPackage("com.android.vending");
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(it);
		} catch (ActivityNotFoundException e) {
			Uri uri = Uri.parse(XMLParser.parseAppConfig(this, ResIdUtil.getXmlId(this, "app_config"),
					"goweatherex-app", "http_url"));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
