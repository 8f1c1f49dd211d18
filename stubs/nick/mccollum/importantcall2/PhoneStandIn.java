/*
 * Stand-in for what the phone itself holds and Robolectric lacks; not part of the app. It serves the SMS
 * inbox, the call log and the media store's audio titles, each from an in-memory SQLite table that answers
 * the app's own projection, selection and order; makes one tone the default alarm tone and lets the media
 * player play every tone it adds; and opens the app from the launcher intent, as the home screen would.
 * The start and the tests install it.
 */
package nick.mccollum.importantcall2;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class PhoneStandIn extends ContentProvider {

	private static SQLiteDatabase db;

	/** Empties the inbox, the call log and the media store, and sets "Classic Alarm" as the default alarm tone. */
	public static void install() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, date INTEGER, body TEXT, read INTEGER)");
		db.execSQL("CREATE TABLE call_log (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, new INTEGER, type INTEGER)");
		db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, title TEXT, mime_type TEXT)");
		for (String authority : new String[] {"sms", "call_log", "media"}) {
			Robolectric.setupContentProvider(PhoneStandIn.class, authority);
		}
		Settings.System.putString(context().getContentResolver(), Settings.System.ALARM_ALERT,
				tone("Classic Alarm").toString());
	}

	/** Adds an alarm tone to the media store, playable for three seconds, and returns its URI. */
	public static Uri tone(String title) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("mime_type", "audio/ogg");
		Uri uri = Uri.parse("content://media/internal/audio/media/" + db.insert("media", null, values));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context(), uri),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		return uri;
	}

	/** Adds a text from the address to the inbox, read or unread. */
	public static void text(String address, boolean read) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("date", System.currentTimeMillis());
		values.put("body", "Call me");
		values.put("read", read ? 1 : 0);
		db.insert("sms", null, values);
	}

	/** Adds a call of the given CallLog.Calls type to the call log, seen or new. */
	public static void call(String number, int type, boolean isNew) {
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("date", System.currentTimeMillis());
		values.put("new", isNew ? 1 : 0);
		values.put("type", type);
		db.insert("call_log", null, values);
	}

	/** Opens the activity that answers the app's launcher intent (MAIN/LAUNCHER), as the home screen does. */
	public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		Class<? extends Activity> activity =
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(activity, intent).setup();
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (TextUtils.isDigitsOnly(uri.getLastPathSegment())) {
			selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {uri.getLastPathSegment()});
		}
		return db.query(uri.getAuthority(), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		try (Cursor c = query(uri, new String[] {"mime_type"}, null, null, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("the phone's own data is read-only here");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the phone's own data is read-only here");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the phone's own data is read-only here");
	}
}
