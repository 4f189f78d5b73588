/*
 * Settings screen that copies AlarmSettings values into check boxes, radio buttons, a volume
 * slider and account rows, and writes user changes back through the listener objects it creates.
 * onCreate must bind views before it builds the help dialog, attaches listeners and runs
 * refreshSettings, since each of those reads the view fields. onResume refreshes the ringtone
 * label, the theme label and the account rows, so values changed in the screens launched from here
 * show on return. The package-private fields and final methods are the shared state that the
 * listener classes in this package reach into.
 */
package com.zentalin.module.setting;

import android.app.Activity;
import android.app.Dialog;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zentalin.common.AlarmSettings;
import com.zentalin.core.storage.PathConstants;
import com.zentalin.core.view.MessageDialog;

import java.io.File;

public class Setting extends Activity {

	/**
	 * These three boxes are package-private so SettingClickListener can read their checked state.
	 */
	CheckBox enabledCheck;
	CheckBox lockCheck;
	CheckBox chimeCheck;

	private RadioButton radio20;
	private RadioButton radio60;
	private RadioButton radio120;

	private LinearLayout strikeTimesRow;
	private LinearLayout ringtoneRow;
	private LinearLayout lockPaperRow;
	private LinearLayout themeRow;
	private LinearLayout accountRow;
	private Button logoutButton;
	private TextView themeLabel;
	private TextView ringtoneLabel;
	private Button backButton;
	private TextView helpView;
	private SeekBar volumeSeekBar;
	private View lockSection;
	private View chimeSectionTop;
	private View chimeSectionBottom;
	/**
	 * Created in onCreate and shared with every listener, which reads and writes preferences
	 * through it.
	 */
	AlarmSettings prefs;
	public AudioManager audioManager;
	private TextView accountFirstView;
	private TextView accountSecondView;
	private TextView countView;

	/**
	 * Null until setupHelpDialog runs, which is why showHelpDialog checks it first.
	 */
	Dialog helpDialog;

	/**
	 * Built when the field is initialised, before onCreate. The listener only keeps the activity
	 * reference and touches views later, on click. One instance serves every clickable view and
	 * dispatches on the view id.
	 */
	private View.OnClickListener clickListener = new SettingClickListener(this);

	private SeekBar.OnSeekBarChangeListener seekListener = new SettingSeekBarListener(this);

	// Falls back to "Default" when the name exists in neither directory.
	private String resolveDisplayName(String name) {
		String resolved = name;
		// The name is kept if a file of that name exists under either the theme or the source
		// directory. For example, "Ocean" present only in sourceDir is returned unchanged.
		if (!new File(PathConstants.themeDir + File.separator + name).exists()
				&& !new File(PathConstants.sourceDir + File.separator + name).exists()) {
			resolved = "Default";
		}
		return "" + resolved;
	}

	/**
	 * Must run before bindListeners and refreshSettings, which use every field set here.
	 */
	private void bindViews() {
		enabledCheck = (CheckBox) findViewById(R.id.enable_shake_checkbox);
		chimeCheck = (CheckBox) findViewById(R.id.chime_checkbox);
		lockCheck = (CheckBox) findViewById(R.id.lock_checkbox);
		backButton = (Button) findViewById(R.id.setting_back_btn);
		radio20 = (RadioButton) findViewById(R.id.radio0);
		radio60 = (RadioButton) findViewById(R.id.radio1);
		radio120 = (RadioButton) findViewById(R.id.radio2);
		volumeSeekBar = (SeekBar) findViewById(R.id.alarm_volume_seekbar);
		lockSection = findViewById(R.id.lock_interface_setting);
		chimeSectionTop = findViewById(R.id.chime_setting_top);
		chimeSectionBottom = findViewById(R.id.chime_setting_bottom);
		themeLabel = (TextView) findViewById(R.id.theme_text);
		logoutButton = (Button) findViewById(R.id.logout_account_btn);
		accountRow = (LinearLayout) findViewById(R.id.change_account_temp);
		strikeTimesRow = (LinearLayout) findViewById(R.id.times_temp);
		ringtoneRow = (LinearLayout) findViewById(R.id.ringtone_temp);
		lockPaperRow = (LinearLayout) findViewById(R.id.lockscreen_temp);
		themeRow = (LinearLayout) findViewById(R.id.theme_temp);
		ringtoneLabel = (TextView) findViewById(R.id.ringtone_text);
		accountFirstView = (TextView) findViewById(R.id.first_text);
		accountSecondView = (TextView) findViewById(R.id.second_text);
		countView = (TextView) findViewById(R.id.third_text);
		helpView = (TextView) findViewById(R.id.help_text);
	}

	/**
	 * Several buttons are looked up inline and not kept in fields, because only their clicks
	 * matter.
	 */
	private void bindListeners() {
		enabledCheck.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		radio20.setOnClickListener(clickListener);
		radio60.setOnClickListener(clickListener);
		radio120.setOnClickListener(clickListener);
		chimeCheck.setOnClickListener(clickListener);
		lockCheck.setOnClickListener(clickListener);
		lockPaperRow.setOnClickListener(clickListener);
		logoutButton.setOnClickListener(clickListener);
		volumeSeekBar.setOnSeekBarChangeListener(seekListener);
		strikeTimesRow.setOnClickListener(clickListener);
		ringtoneRow.setOnClickListener(clickListener);
		themeRow.setOnClickListener(clickListener);
		helpView.setOnClickListener(clickListener);
		findViewById(R.id.about_button).setOnClickListener(clickListener);
		findViewById(R.id.share_button).setOnClickListener(clickListener);
		findViewById(R.id.update_check_btn).setOnClickListener(clickListener);
		findViewById(R.id.feedback_check_btn).setOnClickListener(clickListener);
	}

	private void setupHelpDialog() {
		// The same dialog instance is reused on every help click, not rebuilt.
		helpDialog = new Dialog(this, 2131361801);
		helpDialog.setContentView(R.layout.help_dialog);
		TextView titleView = (TextView) helpDialog.findViewById(R.id.help_dialog_title);
		TextView messageView = (TextView) helpDialog.findViewById(R.id.help_dialog_message);
		Button closeBtn = (Button) helpDialog.findViewById(R.id.help_dialog_btn);
		titleView.setText(getResources().getString(R.string.setting_help));
		messageView.setText(getResources().getString(R.string.setting_help_text));
		closeBtn.setOnClickListener(new HelpDialogCloseListener(this));
	}

	private void refreshSettings() {
		// Only 60 and 120 have their own radios. Any other stored total, such as 45, selects
		// radio20.
		if (prefs.getTotal() == 60) {
			radio60.setChecked(true);
		} else if (prefs.getTotal() == 120) {
			radio120.setChecked(true);
		} else {
			radio20.setChecked(true);
		}
		// The show and hide helpers also write the strike flag back, so this re-saves the value
		// just read.
		if (prefs.getStrike()) {
			chimeCheck.setChecked(true);
			showChimeSection();
		} else {
			chimeCheck.setChecked(false);
			hideChimeSection();
		}
		if (prefs.isLockscreenOn()) {
			lockCheck.setChecked(true);
			showLockSection();
		} else {
			lockCheck.setChecked(false);
			hideLockSection();
		}
		// Shows the raw stored name. onResume, which always follows onCreate, replaces it with the
		// resolved name.
		themeLabel.setText(prefs.getThemeName());
		enabledCheck.setChecked(prefs.getVibra());
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// With max 100, the stored volume maps directly onto slider progress. The seek listener is
		// already attached, so setProgress can fire onProgressChanged and save the same value
		// again.
		volumeSeekBar.setMax(100);
		volumeSeekBar.setProgress(prefs.getAlarmVolume());
	}

	private void refreshRingtone() {
		ringtoneLabel.setText(resolveDisplayName(prefs.getThemeOfTimerRingtone()));
	}

	/**
	 * The chime toggle persists immediately and hides the chime rows together with the
	 * strike-times and ringtone rows.
	 */
	final void hideChimeSection() {
		prefs.setStrike(false);
		chimeSectionTop.setVisibility(View.GONE);
		chimeSectionBottom.setVisibility(View.GONE);
		strikeTimesRow.setVisibility(View.GONE);
		ringtoneRow.setVisibility(View.GONE);
	}

	final void showChimeSection() {
		prefs.setStrike(true);
		chimeSectionTop.setVisibility(View.VISIBLE);
		chimeSectionBottom.setVisibility(View.VISIBLE);
		strikeTimesRow.setVisibility(View.VISIBLE);
		ringtoneRow.setVisibility(View.VISIBLE);
	}

	/**
	 * Same pattern for the lock screen: the flag is saved and the wallpaper row is hidden along
	 * with the section.
	 */
	final void hideLockSection() {
		prefs.setLockscreenOn(false);
		lockSection.setVisibility(View.GONE);
		lockPaperRow.setVisibility(View.GONE);
	}

	final void showLockSection() {
		prefs.setLockscreenOn(true);
		lockSection.setVisibility(View.VISIBLE);
		lockPaperRow.setVisibility(View.VISIBLE);
	}

	/**
	 * A logged-out user only gets a toast. Otherwise the yes button gets a ClearAccountListener
	 * that holds this dialog so it can dismiss it.
	 */
	final void confirmClearAccount() {
		if (!prefs.isLoginStatus()) {
			Toast.makeText(this, getString(R.string.account_not_loged_in), Toast.LENGTH_SHORT).show();
			return;
		}
		MessageDialog confirmDialog = new MessageDialog(this);
		confirmDialog.setTitle(R.string.dialog_title_safe);
		confirmDialog.setMessage(getString(R.string.confirm_clear_account));
		confirmDialog.setPositiveButton(R.string.yes_word, new ClearAccountListener(this, confirmDialog));
		confirmDialog.show();
	}

	final void showHelpDialog() {
		if (helpDialog != null) {
			helpDialog.show();
		}
	}

	/**
	 * Called from onResume and after the account is cleared, so the rows track the stored login
	 * status.
	 */
	final void refreshAccount() {
		if (prefs.isLoginStatus()) {
			accountRow.setVisibility(View.VISIBLE);
			logoutButton.setVisibility(View.VISIBLE);
			String phone = prefs.getLoginPhone();
			String email = prefs.getLoginEmail();
			String phoneDisplay;
			// An empty value or the text "null" in any case, such as "NULL", shows the not-bound
			// string.
			if ("".equals(phone) || "null".equalsIgnoreCase(phone)) {
				phoneDisplay = getResources().getString(R.string.not_bind);
			} else {
				phoneDisplay = phone;
			}
			String emailDisplay;
			if ("".equals(email) || "null".equalsIgnoreCase(email)) {
				emailDisplay = getResources().getString(R.string.not_bind);
			} else {
				emailDisplay = email;
			}
			accountFirstView.setText(phoneDisplay);
			accountSecondView.setText(emailDisplay);
			countView.setText("0");
		} else {
			accountRow.setVisibility(View.GONE);
			logoutButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Called from SettingClickListener after a network check passes. The result arrives through
	 * UpdateCheckListener, which shows its toasts on this activity.
	 */
	final void checkForUpdate() {
		com.umeng.update.UmengUpdateAgent.a(false);
		com.umeng.update.UmengUpdateAgent.a(this);
		com.umeng.update.UmengUpdateAgent.setUpdateListener(new UpdateCheckListener(this));
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(2130903053);
		// prefs must exist before refreshSettings reads it. Views must be bound before the help
		// dialog, listeners and refresh use them.
		prefs = new AlarmSettings(this);
		bindViews();
		setupHelpDialog();
		bindListeners();
		refreshSettings();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads values that the ringtone, theme and login screens may have changed.
		refreshRingtone();
		themeLabel.setText(resolveDisplayName(prefs.getThemeName()));
		refreshAccount();
	}

}
