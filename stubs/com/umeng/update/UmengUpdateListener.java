/*
 * Stand-in for the listener of the Umeng update SDK, which no package registry here serves.
 * Codes: 0 a newer version, 1 none, 2 not on Wi-Fi while Wi-Fi-only is on, 3 unreachable or
 * timed out.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int code, UpdateResponse response);
}
