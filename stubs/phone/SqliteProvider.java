package phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Base of the stand-ins for the phone's providers: an SQLite database in memory, made from the
 * schema given; nothing of the app updates, and it deletes only SMS (SmsProvider).
 */
abstract class SqliteProvider extends ContentProvider {

	protected SQLiteDatabase db;
	private final String[] schema;

	SqliteProvider(String... schema) {
		this.schema = schema;
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		for (String statement : schema) {
			db.execSQL(statement);
		}
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		throw new UnsupportedOperationException();
	}
}
