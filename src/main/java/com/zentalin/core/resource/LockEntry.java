/*
 * One lock file: its path, owning theme and extension-free name.
 */
package com.zentalin.core.resource;

import java.io.Serializable;

public final class LockEntry implements Serializable{
	public String path;
	public String themeName;
	public String name;
}
