package com.welteno.fleemojis.free.utility;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.Collections;

public class UtilHelper {

	/**
	 * The char's code in hex, e.g. "3a" for ':'; more than two digits means a code above 0xFF.
	 */
	public static String getHexValue(char c) {
		return Integer.toHexString(c);
	}

	/**
	 * Sends the text in as many SMS parts as it needs. The sent and delivery reports go with the
	 * last part, so they come once a message, as the receivers expect.
	 */
	public static void sendTextInParts(SmsManager sms, String number, String message, PendingIntent sentPI,
			PendingIntent deliveredPI) {
		ArrayList<String> parts = sms.divideMessage(message);
		ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>(Collections.nCopies(parts.size(), null));
		ArrayList<PendingIntent> deliveredIntents = new ArrayList<PendingIntent>(sentIntents);
		sentIntents.set(parts.size() - 1, sentPI);
		deliveredIntents.set(parts.size() - 1, deliveredPI);
		sms.sendMultipartTextMessage(number, null, parts, sentIntents, deliveredIntents);
	}
}
