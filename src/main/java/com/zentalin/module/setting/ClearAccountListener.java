/*
 * Logs the account out when the Setting screen's confirm dialog gets a yes. It clears the stored
 * login fields, then shows a toast, closes the dialog and calls refreshAccount, which hides the
 * account rows because the login status is now false.
 */
package com.zentalin.module.setting;

import android.view.View;
import android.widget.Toast;

import com.zentalin.core.view.MessageDialog;

class ClearAccountListener implements View.OnClickListener {
	final Setting owner;
	private final MessageDialog dialog;

	ClearAccountListener(Setting setting, MessageDialog messageDialog) {
		owner = setting;
		dialog = messageDialog;
	}

	public void onClick(View view) {
		owner.prefs.setLoginStatus(false);
		owner.prefs.setLoginAutologin(false);
		owner.prefs.setLoginPhone("");
		owner.prefs.setLoginEmail("");
		// The password is cleared only when remember-password is off. Otherwise it stays stored
		// for the next login.
		if (!owner.prefs.isLoginRememberPwd()) {
			owner.prefs.setLoginPassword("");
		}
		Toast.makeText(owner, owner.getString(R.string.clear_account_succe), Toast.LENGTH_SHORT).show();
		dialog.dismiss();
		owner.refreshAccount();
	}
}
