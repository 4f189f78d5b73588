package com.zentalin.core.entity;

/**
 * One phone number of a contact.
 */
public class ContactInfo {
	/**
	 * Plain public fields with no checks; both start null.
	 */
	public String name;
	public String number;
}
