/*
 * Trial screen that offers a store link to the full app, a store search for more apps and, when
 * enabled, a license check. The first check press creates a TrialManager and a callback, then
 * starts the check. showLicenseResult and setLicensed record and display the outcome. onDestroy
 * removes the timeout task and stops any running check.
 */
package com.evtatro.anipet.aquarium.engine;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.evtatro.anipet.koi.ad.R;
import com.market.licensing.client.api.LicenseCheckCallback;

public class LimitedSettings extends Activity implements OnClickListener {

	private Context context = null;
	
	private Application application = null;

	TrialManager licenseChecker = null;
	private LicenseCheckCallback licenseCallback = null;

	private boolean showLicenseCheck = false;
	boolean licensed = false;
	Button licenseButton = null;
	Handler handler = null;
	
	
	/**
	 * Kept in a final field so onDestroy can remove this exact instance from the handler.
	 */
	final Runnable timeoutRunnable = new TimeoutTask(this);

	// Shows the outcome of the license check and ends the check
	static void showLicenseResult(LimitedSettings settings) {
		if (settings.licenseButton != null) {
			settings.licenseButton.setText(settings.licensed ? R.string.limited_settings_license_succeed
					: R.string.limited_settings_license_failed);
		}
		if (settings.licenseChecker != null) {
			settings.licenseChecker.stopLicenseCheck();
		}
	}

	/**
	 * Once the flag is true, a license-check press just closes the screen.
	 */
	static void setLicensed(LimitedSettings settings) {
		settings.licensed = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both store actions open a market URI in a new task and then close this screen.
		case R.id.limited_settings_buy: {
			Intent marketIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.evtatro.anipet.koi"));
			marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(marketIntent);
			finish();
			break;
		}
		case R.id.limited_settings_more_apps: {
			Intent marketIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://search?q=evtaTro"));
			marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(marketIntent);
			finish();
			break;
		}
		case R.id.limited_settings_license_check: {
			// The checker and callback are created once and reused on later presses.
			if (licenseChecker == null) {
				licenseChecker = new TrialManager(context,
						application);
				licenseCallback = new LicenseCallback2(this);
			}
			if (licensed) {
				finish();
			} else {
				// The checking label appears only when the check actually started.
				if (licenseChecker != null && licenseChecker.startLicenseCheck(licenseCallback)) {
					if (licenseButton != null) {
						licenseButton.setText(R.string.limited_settings_license_checking);
					}
				}
			}
		}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.limited_settings);
		setTitle(R.string.trial_app_name);
		context = this;


		application = getApplication();
		handler = new Handler();
		
		// With showLicenseCheck set false here, only the else branch runs: the buy button is wired
		// and licenseButton stays null.
		showLicenseCheck = false;
		
		if (showLicenseCheck) {
			TextView tv = (TextView)findViewById(R.id.limited_settings_title);
			tv.setText(R.string.limited_settings_title_license_check);
			tv = (TextView)findViewById(R.id.limited_settings_info);
			tv.setText(R.string.limited_settings_info_license_check);
			licenseButton = (Button) findViewById(R.id.limited_settings_license_check);
			licenseButton.setOnClickListener(this);
			licenseButton.setVisibility(View.VISIBLE);
			findViewById(R.id.limited_settings_buy).setVisibility(View.GONE);
		} else {
			findViewById(R.id.limited_settings_buy).setOnClickListener(this);
		}

		Button moreAppsButton = (Button) findViewById(R.id.limited_settings_more_apps);
		moreAppsButton.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		// Fields are nulled after cleanup so a second pass does nothing.
		if (handler != null) {
			handler.removeCallbacks(timeoutRunnable);
			handler = null;
		}
		if (licenseChecker != null) {
			licenseChecker.stopLicenseCheck();
			licenseChecker = null;
		}
		super.onDestroy();
	}

}
