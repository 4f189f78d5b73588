package com.zentalin.core.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A titled message with one confirming button; back cancels it.
 */
public class MessageDialog extends Dialog {
	private final TextView messageView;
	private final Button positiveButton;

	public MessageDialog(final Context context) {
		super(context);
		final LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Raw pixels, not dp.
		layout.setPadding(24, 24, 24, 24);
		messageView = new TextView(context);
		positiveButton = new Button(context);
		layout.addView(messageView);
		layout.addView(positiveButton);
		setContentView(layout);
	}

	public void setMessage(final String message) {
		messageView.setText(message);
	}

	/**
	 * textId is a string resource. The click does not dismiss the dialog, so the listener must
	 * close it.
	 */
	public void setPositiveButton(final int textId, final View.OnClickListener listener) {
		positiveButton.setText(textId);
		positiveButton.setOnClickListener(listener);
	}
}
