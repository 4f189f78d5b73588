package com.zentalin.module.main;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.zentalin.R;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String version;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (final PackageManager.NameNotFoundException e) {
			// An unknown package shows an empty version instead of failing the screen.
			version = "";
		}
		final TextView text = new TextView(this);
		text.setPadding(24, 24, 24, 24);
		// R.string.version is a format string that takes the version as its argument.
		text.setText(getString(R.string.app_name) + "\n" + getString(R.string.version, version));
		setContentView(text);
	}
}
