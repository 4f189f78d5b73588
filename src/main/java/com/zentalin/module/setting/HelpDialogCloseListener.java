/*
 * Closes the Setting screen's shared help dialog when its close button is pressed.
 */
package com.zentalin.module.setting;

import android.view.View;

class HelpDialogCloseListener implements View.OnClickListener {
	final Setting owner;

	HelpDialogCloseListener(Setting setting) {
		owner = setting;
	}

	public void onClick(View v) {
		owner.helpDialog.dismiss();
	}
}
