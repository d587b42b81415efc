package com.welteno.fleemojis.free.sms.api;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;

import java.util.ArrayList;

/**
 * A person to message: the contact's name (or the number itself) and the phone number.
 */
public class Contact {

	private String name;
	private String address;

	Contact(String name, String address) {
		this.name = name;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Every phone number of the contacts, one Contact each.
	 */
	public static ArrayList<Contact> getAllPhoneContacts(Context context, ContactCache cache) {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, Phone.DISPLAY_NAME);
		while (cursor.moveToNext()) {
			Contact contact = new Contact(cursor.getString(0), cursor.getString(1));
			cache.put(contact);
			contacts.add(contact);
		}
		cursor.close();
		return contacts;
	}

	/**
	 * The contact with this number, or a Contact named by the number when nobody has it.
	 */
	public static Contact getFromNumber(Context context, String number, ContactCache cache) {
		Contact contact = cache.get(number);
		if (contact == null) {
			Cursor cursor = context.getContentResolver().query(
					Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
					new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
			contact = new Contact(cursor.moveToFirst() ? cursor.getString(0) : number, number);
			cursor.close();
			cache.put(contact);
		}
		return contact;
	}

	/**
	 * The other party of an SMS thread, or null for a thread with no message.
	 */
	public static Contact getFromId(Context context, long threadId, ContactCache cache) {
		Cursor cursor = Sms.query(context, String.valueOf(threadId), null);
		String address = cursor.moveToFirst() ? cursor.getString(Sms.COLUMN_ADDRESS) : null;
		cursor.close();
		return address == null ? null : getFromNumber(context, address, cache);
	}
}
