package com.welteno.fleemojis.free.sms.api;

import android.content.Context;

import java.util.HashMap;

/**
 * Contacts already looked up, by number, so that a list does not query twice for one number.
 */
public class ContactCache {

	private HashMap<String, Contact> contactsByNumber = new HashMap<String, Contact>();

	public ContactCache(Context context) {
	}

	Contact get(String number) {
		return contactsByNumber.get(number);
	}

	void put(Contact contact) {
		contactsByNumber.put(contact.getAddress(), contact);
	}
}
