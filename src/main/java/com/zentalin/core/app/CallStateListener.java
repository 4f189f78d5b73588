/*
 * Phone state listener that records whether a call is in progress. Any state other than idle,
 * whether ringing or off-hook, counts as in a call.
 */
package com.zentalin.core.app;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public final class CallStateListener extends PhoneStateListener {

	private boolean inCall;
	public boolean isInCall()
	{
		return inCall;
	}

	@Override
	public void onCallStateChanged(final int state, final String incomingNumber) {
		inCall = !(state == TelephonyManager.CALL_STATE_IDLE);
	
		super.onCallStateChanged(state, incomingNumber);
	}
	public CallStateListener()
	{
		this.inCall = false;
	}
	
}
