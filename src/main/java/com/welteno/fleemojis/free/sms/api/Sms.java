package com.welteno.fleemojis.free.sms.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.util.LinkedList;

/**
 * One SMS of a thread, received or sent.
 */
public class Sms {

	static final int COLUMN_THREAD_ID = 0, COLUMN_ADDRESS = 1, COLUMN_BODY = 2, COLUMN_DATE = 3, COLUMN_TYPE = 4;
	private static final String[] PROJECTION = { Telephony.Sms.THREAD_ID, Telephony.Sms.ADDRESS, Telephony.Sms.BODY,
			Telephony.Sms.DATE, Telephony.Sms.TYPE };

	private long threadId;
	private String address;
	private String body;
	private long date;
	private int type;
	private Uri uri;

	private Sms(long threadId, String address, String body, long date, int type) {
		this.threadId = threadId;
		this.address = address;
		this.body = body;
		this.date = date;
		this.type = type;
	}

	public boolean isOutgoing() {
		return type != Telephony.Sms.MESSAGE_TYPE_INBOX;
	}

	public String getBody() {
		return body;
	}

	public String getDateFriendly() {
		return getDateFriendly(date);
	}

	/**
	 * The time of day for today, the date for earlier days.
	 */
	static String getDateFriendly(long date) {
		return DateUtils.formatSameDayTime(date, System.currentTimeMillis(), DateFormat.MEDIUM, DateFormat.SHORT)
				.toString();
	}

	/**
	 * The messages of one thread (all threads when threadId is null), in the given order.
	 */
	static Cursor query(Context context, String threadId, String order) {
		return context.getContentResolver().query(Telephony.Sms.CONTENT_URI, PROJECTION,
				threadId == null ? null : Telephony.Sms.THREAD_ID + "=?",
				threadId == null ? null : new String[] { threadId }, order);
	}

	/**
	 * Every message of the thread, oldest first.
	 */
	public static LinkedList<Sms> getThreadConversation(Context context, String threadId, ContactCache cache) {
		LinkedList<Sms> messages = new LinkedList<Sms>();
		Cursor cursor = query(context, threadId, Telephony.Sms.DATE + " ASC");
		while (cursor.moveToNext()) {
			messages.add(new Sms(cursor.getLong(COLUMN_THREAD_ID), cursor.getString(COLUMN_ADDRESS),
					cursor.getString(COLUMN_BODY), cursor.getLong(COLUMN_DATE), cursor.getInt(COLUMN_TYPE)));
		}
		cursor.close();
		return messages;
	}

	/**
	 * A new message to or from the contact, dated now and not saved yet.
	 */
	public static Sms newSms(Context context, Contact contact, long threadId, String body, boolean outgoing) {
		return new Sms(threadId, contact.getAddress(), body, System.currentTimeMillis(),
				outgoing ? Telephony.Sms.MESSAGE_TYPE_SENT : Telephony.Sms.MESSAGE_TYPE_INBOX);
	}

	/**
	 * Saves the message in the sent box when outgoing, else in the inbox, and returns it.
	 */
	public Sms saveInbox(Context context, ContactCache cache) {
		ContentValues values = new ContentValues();
		values.put(Telephony.Sms.THREAD_ID, threadId);
		values.put(Telephony.Sms.ADDRESS, address);
		values.put(Telephony.Sms.BODY, body);
		values.put(Telephony.Sms.DATE, date);
		values.put(Telephony.Sms.READ, 1);
		uri = context.getContentResolver().insert(isOutgoing() ? Telephony.Sms.Sent.CONTENT_URI
				: Telephony.Sms.Inbox.CONTENT_URI, values);
		return this;
	}

	/**
	 * Removes the saved message again.
	 */
	public void delete(Context context) {
		context.getContentResolver().delete(uri, null, null);
	}
}
