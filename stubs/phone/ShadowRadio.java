package phone;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for the phone's radio: Robolectric has none. Declared in robolectric.properties as the
 * shadow of SmsManager, it divides a text into parts as the phone does, records every part sent
 * and answers each part that carries reports as a phone does: the sent report with the code in
 * result (RESULT_OK unless a test sets a failure) and, once sent, the delivery report. receive()
 * brings an incoming SMS as phones before Android 4.4 did.
 */
@Implements(SmsManager.class)
public class ShadowRadio {

	/** Each part sent: the destination and the text. */
	public static final List<String[]> sent = new ArrayList<String[]>();
	public static int result = Activity.RESULT_OK;

	public static void reset() {
		sent.clear();
		result = Activity.RESULT_OK;
	}

	/** The phone's own division of a text into SMS parts. */
	@Implementation
	protected ArrayList<String> divideMessage(String text) {
		return SmsMessage.fragmentText(text);
	}

	@Implementation
	protected void sendMultipartTextMessage(String destination, String serviceCentre, ArrayList<String> parts,
			ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
		final int answer = result;
		for (int i = 0; i < parts.size(); i++) {
			sent.add(new String[] { destination, parts.get(i) });
			PendingIntent sentIntent = sentIntents.get(i), deliveryIntent = deliveryIntents.get(i);
			new Handler(Looper.getMainLooper()).post(() -> {
				report(sentIntent, answer);
				if (answer == Activity.RESULT_OK) {
					report(deliveryIntent, answer);
				}
			});
		}
	}

	private static void report(PendingIntent report, int code) {
		try {
			if (report != null) {
				report.send(RuntimeEnvironment.getApplication(), code, null);
			}
		} catch (PendingIntent.CanceledException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Stores an SMS from the number in the inbox, then broadcasts SMS_RECEIVED with its PDU.
	 */
	public static void receive(Context context, String from, String body) {
		ContentValues values = new ContentValues();
		values.put(Telephony.Sms.ADDRESS, from);
		values.put(Telephony.Sms.BODY, body);
		values.put(Telephony.Sms.DATE, System.currentTimeMillis());
		values.put(Telephony.Sms.READ, 0);
		context.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values);
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { pdu(from, body) });
		intent.putExtra("format", "3gpp");
		context.sendBroadcast(intent);
	}

	/**
	 * A GSM SMS-DELIVER PDU: no SMSC, the sender's BCD address, UCS-2 text, the time stamp now.
	 */
	static byte[] pdu(String from, String body) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		String digits = from.replace("+", "");
		pdu.write(0x00);
		pdu.write(0x04);
		pdu.write(digits.length());
		pdu.write(from.startsWith("+") ? 0x91 : 0x81);
		for (int i = 0; i < digits.length(); i += 2) {
			int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
			pdu.write(high << 4 | (digits.charAt(i) - '0'));
		}
		pdu.write(0x00);
		pdu.write(0x08);
		Calendar now = Calendar.getInstance();
		int[] stamp = { now.get(Calendar.YEAR) % 100, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
				now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), 0 };
		for (int value : stamp) {
			pdu.write(value % 10 << 4 | value / 10);
		}
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(text.length);
		pdu.write(text, 0, text.length);
		return pdu.toByteArray();
	}
}
