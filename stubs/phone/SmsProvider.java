package phone;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Telephony;

import org.robolectric.Robolectric;

/**
 * Stand-in for the phone's SMS provider (authorities sms and mms-sms), on SQLite: Robolectric has
 * none. content://sms, content://sms/inbox and content://sms/sent hold the messages; an insert into
 * inbox or sent sets the type, and one without a thread gets the thread of its address.
 * content://mms-sms/threadID?recipient=... answers the address's thread id, created when new.
 * A delete of content://sms/ID removes that message.
 */
public class SmsProvider extends SqliteProvider {

	public SmsProvider() {
		super("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, body TEXT,"
				+ " date INTEGER, type INTEGER, read INTEGER)",
				"CREATE TABLE threads (_id INTEGER PRIMARY KEY, recipient TEXT UNIQUE)");
	}

	public static void register() {
		Robolectric.setupContentProvider(SmsProvider.class, "sms;mms-sms");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		if ("mms-sms".equals(uri.getAuthority())) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id" });
			cursor.addRow(new Object[] { threadId(uri.getQueryParameter("recipient")) });
			return cursor;
		}
		if (uri.getLastPathSegment() != null) {
			selection = DatabaseUtils.concatenateWhere(selection, "type=?");
			args = DatabaseUtils.appendSelectionArgs(args, new String[] { String.valueOf(type(uri)) });
		}
		return db.query("sms", projection, selection, args, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		values = new ContentValues(values);
		if (uri.getLastPathSegment() != null) {
			values.put("type", type(uri));
		}
		if (!values.containsKey("thread_id")) {
			values.put("thread_id", threadId(values.getAsString("address")));
		}
		return ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, db.insert("sms", null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete("sms", "_id=?", new String[] { uri.getLastPathSegment() });
	}

	private long threadId(String address) {
		ContentValues thread = new ContentValues();
		thread.put("recipient", address);
		db.insertWithOnConflict("threads", null, thread, SQLiteDatabase.CONFLICT_IGNORE);
		return DatabaseUtils.longForQuery(db, "SELECT _id FROM threads WHERE recipient=?", new String[] { address });
	}

	private static int type(Uri box) {
		return "sent".equals(box.getLastPathSegment()) ? Telephony.Sms.MESSAGE_TYPE_SENT
				: Telephony.Sms.MESSAGE_TYPE_INBOX;
	}
}
