/*
 * Stand-in for the answer of the Umeng update SDK, which no package registry here serves: the
 * newest version that the update server offers.
 */
package com.umeng.update;

public class UpdateResponse {
	public int versionCode;
	public String version;
	public String updateLog;
}
