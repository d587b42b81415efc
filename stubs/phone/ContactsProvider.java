package phone;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * Stand-in for the phone's contacts provider (com.android.contacts), on SQLite: Robolectric has
 * none. data/phones (Phone.CONTENT_URI) takes and lists phone numbers with their contact's name;
 * phone_lookup/NUMBER (PhoneLookup.CONTENT_FILTER_URI) finds who has a number.
 */
public class ContactsProvider extends SqliteProvider {

	public ContactsProvider() {
		super("CREATE TABLE phones (_id INTEGER PRIMARY KEY, display_name TEXT, data1 TEXT)",
				"CREATE VIEW phone_lookup AS SELECT _id, display_name, data1 AS number FROM phones");
	}

	public static void register() {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		if ("phone_lookup".equals(uri.getPathSegments().get(0))) {
			return db.query("phone_lookup", projection, "number=?", new String[] { uri.getLastPathSegment() }, null,
					null, null);
		}
		return db.query("phones", projection, selection, args, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("phones", null, values));
	}
}
