/*
 * Device queries through Context system services and the contacts provider: whether an active
 * network is available, the line-1 phone number, and a flat list of contact name and number pairs.
 * getContacts walks every contact and, for those flagged with a phone number, runs a second query
 * for their numbers, adding one ContactInfo per number row.
 */
package com.zentalin.core.log;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.TelephonyManager;

import com.zentalin.core.entity.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class NetworkUtil
{
	public static final boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives false; otherwise the result is that network's isAvailable flag.
		if (connectivity.getActiveNetworkInfo() != null)
		{
			return connectivity.getActiveNetworkInfo().isAvailable();
		} else
			return false;

	}
	
	public static final String getPhoneNumber(Context context){
		TelephonyManager phoneMgr = null;
		// If the service lookup throws, this initial value is returned; getLine1Number itself may
		// also return null.
		String phonenumber = "";
		try{
			phoneMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			phonenumber = phoneMgr.getLine1Number();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return phonenumber;
		
	}
	
	/**
	 * Returns null below API level 7 or when the contacts query throws or gives no cursor,
	 * otherwise one ContactInfo per matching number.
	 */
	public static final List getContacts(Context context) {
		if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 7) {
			List list = new ArrayList();
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(
						Contacts.CONTENT_URI, null, null, null, null);
			} catch (Exception e) {
				return null;
			}
			if (cursor == null) {
				return null;
			}

			int idColumn = cursor.getColumnIndex(Contacts._ID);
			int displayNameColumn = cursor
					.getColumnIndex(Contacts.DISPLAY_NAME);

			// A contact with two number rows adds two entries sharing the display name; one whose
			// HAS_PHONE_NUMBER is 0 adds nothing and costs no second query.
			while (cursor.moveToNext()) {
				String contactId = cursor.getString(idColumn);
				String displayName = cursor.getString(displayNameColumn);
				int phoneCount = cursor
						.getInt(cursor
								.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
				if (phoneCount > 0) {
					// The contact id is concatenated into the selection, so an id of 42 selects
					// only phone rows whose CONTACT_ID equals 42.
					Cursor phones = context.getContentResolver().query(
							Phone.CONTENT_URI, null, Phone.CONTACT_ID + "="
									+ contactId, null, null);
					// A null cursor skips just this contact; the outer loop goes on.
					if (phones == null) {
						continue;
					}

					while (phones.moveToNext()) {
						ContactInfo info = new ContactInfo();
						String phone = phones
								.getString(phones
										.getColumnIndex(Phone.NUMBER));
						info.name = displayName;
						info.number = phone;
						list.add(info);
					}
					phones.close();
				}
			}
			// The outer cursor is closed only after every contact row has been read.
			cursor.close();
			return list;
		}
		return null;
	}
}
