/*
 * Routes clicks from the Setting screen by view id. Toggles and radios write preferences directly
 * or through the owner's show/hide helpers. Row clicks start the strike-times, wallpaper,
 * ringtone, theme and about screens. The logout, help and update buttons call back into owner
 * methods.
 */
package com.zentalin.module.setting;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zentalin.core.log.NetworkUtil;
import com.zentalin.core.log.ShareUtil;
import com.zentalin.module.lockscreen.ChooseLockPaperActivity;
import com.zentalin.module.main.AboutActivity;
import com.zentalin.module.ringtone.TimerRingtoneChooseActivity;
import com.zentalin.module.theme.ThemeActivity;

class SettingClickListener implements View.OnClickListener {
	final Setting owner;

	SettingClickListener(Setting setting) {
		owner = setting;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enable_shake_checkbox:
			// The check box has already toggled when onClick runs, so isChecked returns the new
			// value.
			owner.prefs.setVibra(owner.enabledCheck.isChecked());
			break;
		case R.id.setting_back_btn:
			owner.finish();
			break;
		case R.id.radio0:
			// The three radios store 20, 60 or 120, the values refreshSettings maps back to a
			// radio.
			owner.prefs.setTotal(20);
			break;
		case R.id.radio1:
			owner.prefs.setTotal(60);
			break;
		case R.id.radio2:
			owner.prefs.setTotal(120);
			break;
		case R.id.chime_checkbox:
			// The show and hide helpers both save the flag and change row visibility.
			if (owner.chimeCheck.isChecked()) {
				owner.showChimeSection();
			} else {
				owner.hideChimeSection();
			}
			break;
		case R.id.lock_checkbox:
			if (owner.lockCheck.isChecked()) {
				owner.showLockSection();
			} else {
				owner.hideLockSection();
			}
			break;
		case R.id.times_temp:
			Intent timesIntent = new Intent(owner.getApplicationContext(), StrikeTimesActivity.class);
			// The intent is built on the application context, and only this launch sets the flag.
			timesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			owner.startActivity(timesIntent);
			break;
		case R.id.lockscreen_temp:
			Intent lockIntent = new Intent(owner.getApplicationContext(), ChooseLockPaperActivity.class);
			owner.startActivity(lockIntent);
			break;
		case R.id.ringtone_temp:
			Intent ringtoneIntent = new Intent(owner.getApplicationContext(), TimerRingtoneChooseActivity.class);
			owner.startActivity(ringtoneIntent);
			break;
		case R.id.theme_temp:
			Intent themeIntent = new Intent(owner.getApplicationContext(), ThemeActivity.class);
			owner.startActivity(themeIntent);
			break;
		case R.id.about_button:
			Intent aboutIntent = new Intent(owner, AboutActivity.class);
			owner.startActivity(aboutIntent);
			break;
		case R.id.share_button:
			String title = owner.getString(R.string.share_title);
			String content = owner.getString(R.string.share_content);
			ShareUtil.share(owner, title, content);
			break;
		case R.id.logout_account_btn:
			owner.confirmClearAccount();
			break;
		case R.id.help_text:
			owner.showHelpDialog();
			break;
		case R.id.update_check_btn:
			// Without a network only a toast is shown. With one, a checking toast precedes the
			// call into checkForUpdate.
			if (NetworkUtil.isNetworkAvailable(owner)) {
				Toast.makeText(owner, R.string.checking_update, Toast.LENGTH_SHORT).show();
				owner.checkForUpdate();
			} else {
				Toast.makeText(owner, owner.getString(R.string.open_net_update), Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

}
