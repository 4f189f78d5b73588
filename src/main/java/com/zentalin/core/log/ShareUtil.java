package com.zentalin.core.log;

import android.content.Context;
import android.content.Intent;

public final class ShareUtil {
	/**
	 * Opens the system chooser to send a plain-text message.
	 */
	public static void share(final Context context, final String title, final String content) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		// Call with an activity context: the chooser intent has no new-task flag. The title serves
		// as subject and heading.
		context.startActivity(Intent.createChooser(intent, title));
	}
}
