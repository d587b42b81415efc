/*
 * Builds inbox rows from the SMS provider. getLatestGroupThread walks every message newest first
 * and keeps only the first row it sees for each thread id. The private constructor copies that
 * row's thread id, address, date and body into a LatestConvThreads. It also resolves the display
 * name through Contact.getFromNumber and the shared ContactCache. getLatestMessageByThreadID does
 * the same for one thread, and getThreadIdFromAddress asks the platform for the thread id of an
 * address.
 */
package com.welteno.fleemojis.free.sms.api;

import android.content.Context;
import android.database.Cursor;
import android.provider.Telephony;

import java.util.HashSet;
import java.util.LinkedList;

/**
 * One SMS thread, as the inbox lists it: its latest message.
 */
public class Conversation {

	private LatestConvThreads latestThreads;

	/**
	 * Reads the current row by the Sms column indexes. The cursor must therefore come from
	 * Sms.query, with its projection, and already be positioned on a row.
	 */
	private Conversation(Context context, ContactCache cache, Cursor cursor) {
		latestThreads = new LatestConvThreads();
		latestThreads.threadId = cursor.getLong(Sms.COLUMN_THREAD_ID);
		latestThreads.address = cursor.getString(Sms.COLUMN_ADDRESS);
		latestThreads.profileName = Contact.getFromNumber(context, latestThreads.address, cache).getName();
		latestThreads.date = cursor.getLong(Sms.COLUMN_DATE);
		latestThreads.snippet = cursor.getString(Sms.COLUMN_BODY);
	}

	public LatestConvThreads getLatestThreads() {
		return latestThreads;
	}

	public static class LatestConvThreads {

		private long threadId;
		private String address;
		private String profileName;
		private long date;
		private String snippet;

		public long getThreadId() {
			return threadId;
		}

		public String getAddress() {
			return address;
		}

		public String getProfileName() {
			return profileName;
		}

		public String getDateFriendly() {
			return Sms.getDateFriendly(date);
		}

		public String getSnippet() {
			return snippet;
		}
	}

	/**
	 * One Conversation a thread, holding its latest message, newest thread first.
	 */
	public static LinkedList<Conversation> getLatestGroupThread(Context context, ContactCache cache) {
		LinkedList<Conversation> threads = new LinkedList<Conversation>();
		HashSet<Long> threadIds = new HashSet<Long>();
		Cursor cursor = Sms.query(context, null, Telephony.Sms.DATE + " DESC");
		while (cursor.moveToNext()) {
			// HashSet.add returns false for a thread it has already seen. Because rows arrive
			// newest first, the row kept is each thread's latest. For example, thread 1 with
			// messages at times 9 and 5 keeps the one at 9.
			if (threadIds.add(cursor.getLong(Sms.COLUMN_THREAD_ID))) {
				threads.add(new Conversation(context, cache, cursor));
			}
		}
		cursor.close();
		return threads;
	}

	/**
	 * The thread's latest message, or null for a thread with none.
	 */
	public static Conversation getLatestMessageByThreadID(Context context, ContactCache cache, String threadId) {
		Cursor cursor = Sms.query(context, threadId, Telephony.Sms.DATE + " DESC");
		Conversation latest = cursor.moveToFirst() ? new Conversation(context, cache, cursor) : null;
		cursor.close();
		return latest;
	}

	public static long getThreadIdFromAddress(Context context, String address) {
		return Telephony.Threads.getOrCreateThreadId(context, address);
	}
}
