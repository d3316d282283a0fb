/*
 * Stand-in for the phone's contacts provider (authority "com.android.contacts", ContactsContract),
 * call-log provider (authority "call_log", CallLog.Calls) and media scanner (authority "media",
 * MediaStore.scanFile, which Android calls for a file:// camera output of an app targeting SDK 29
 * or lower), which Robolectric lacks.
 * One SQLite database (file device.db), seeded from stubs/device/data.json (or the file named by
 * the system property "device.data"); projection, selection, selectionArgs and sortOrder go to SQLite.
 * Answers: content://com.android.contacts/data/phones, .../data, .../contacts, .../contacts/#/photo,
 * content://call_log/calls (query and delete); the "scan_file" call indexes the file and answers
 * content://media/external/file/#. Register with DeviceProvider.register().
 */
package stubs.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

public class DeviceProvider extends ContentProvider {

    private static final int PHONES = 1;
    private static final int CONTACTS = 2;
    private static final int PHOTO = 3;
    private static final int CALLS = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("com.android.contacts", "data/phones", PHONES);
        // The generic data URI is answered from the phone rows alone, each with a fixed phone
        // mimetype, whereas the platform ContactsContract.Data URI returns rows of every mimetype,
        // such as names, emails and photos.
        MATCHER.addURI("com.android.contacts", "data", PHONES);
        MATCHER.addURI("com.android.contacts", "contacts", CONTACTS);
        MATCHER.addURI("com.android.contacts", "contacts/#/photo", PHOTO);
        MATCHER.addURI("call_log", "calls", CALLS);
    }

    private SQLiteOpenHelper helper;

    /** Registers the provider for its three authorities; the instances share the database file. */
    public static void register() {
        Robolectric.setupContentProvider(DeviceProvider.class, "com.android.contacts");
        Robolectric.setupContentProvider(DeviceProvider.class, "call_log");
        Robolectric.setupContentProvider(DeviceProvider.class, "media");
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "device.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, sort_key TEXT,"
                        + " lookup TEXT, photo_id INTEGER, account_type TEXT, photo BLOB)");
                db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, data1 TEXT)");
                db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT,"
                        + " date INTEGER, type INTEGER, duration INTEGER)");
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT)");
                db.execSQL("CREATE VIEW phone_view AS SELECT p._id AS _id, p.contact_id AS contact_id, p.data1 AS data1,"
                        + " 'vnd.android.cursor.item/phone_v2' AS mimetype, c.display_name AS display_name,"
                        + " c.sort_key AS sort_key, c.photo_id AS photo_id, c.lookup AS lookup,"
                        + " c.account_type AS account_type FROM phones p JOIN contacts c ON c._id = p.contact_id");
                db.execSQL("CREATE VIEW contact_view AS SELECT _id, display_name, sort_key, lookup, photo_id,"
                        + " (SELECT COUNT(*) > 0 FROM phones WHERE contact_id = contacts._id) AS has_phone_number,"
                        + " photo AS data15 FROM contacts");
                seed(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static void seed(SQLiteDatabase db) {
        try {
            String path = System.getProperty("device.data", "stubs/device/data.json");
            JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
            JSONArray contacts = data.getJSONArray("contacts");
            for (int i = 0; i < contacts.length(); i++) {
                JSONObject c = contacts.getJSONObject(i);
                long id = c.getLong("id");
                ContentValues cv = new ContentValues();
                cv.put("_id", id);
                cv.put("display_name", c.getString("name"));
                cv.put("sort_key", c.optString("sortKey", c.getString("name")));
                cv.put("lookup", "0r" + id);
                cv.put("account_type", c.optString("accountType", "com.android.localphone"));
                cv.put("photo_id", c.has("photo") ? id : 0);
                if (c.has("photo")) {
                    cv.put("photo", Base64.decode(c.getString("photo"), Base64.DEFAULT));
                }
                db.insert("contacts", null, cv);
                JSONArray numbers = c.getJSONArray("numbers");
                for (int j = 0; j < numbers.length(); j++) {
                    ContentValues p = new ContentValues();
                    p.put("contact_id", id);
                    p.put("data1", numbers.getString(j));
                    db.insert("phones", null, p);
                }
            }
            JSONArray calls = data.getJSONArray("calls");
            for (int i = 0; i < calls.length(); i++) {
                JSONObject c = calls.getJSONObject(i);
                ContentValues cv = new ContentValues();
                cv.put("number", c.getString("number"));
                cv.put("name", c.optString("name", null));
                cv.put("date", c.getLong("date"));
                cv.put("type", c.getInt("type"));
                cv.put("duration", c.getLong("duration"));
                db.insert("calls", null, cv);
            }
        } catch (Exception e) {
            throw new RuntimeException("device stand-in: cannot seed from data.json", e);
        }
    }

    /** Both instances open the same file; the lock keeps them from creating it at once. */
    private SQLiteDatabase db() {
        synchronized (DeviceProvider.class) {
            return helper.getWritableDatabase();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c;
        switch (MATCHER.match(uri)) {
            case PHONES:
                // Only the columns of the views and tables created in onCreate exist. A
                // projection, selection or sort order that names any other ContactsContract or
                // CallLog column therefore makes SQLite throw, where the platform providers know
                // many more columns.
                c = db().query("phone_view", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case CONTACTS:
                c = db().query("contact_view", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case PHOTO:
                c = db().query("contact_view", projection, "_id=?",
                        new String[]{uri.getPathSegments().get(1)}, null, null, sortOrder);
                break;
            case CALLS:
                c = db().query("calls", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("device stand-in: unknown uri " + uri);
        }
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != CALLS) {
            throw new IllegalArgumentException("device stand-in: no delete on " + uri);
        }
        int n = db().delete("calls", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    /** MediaStore.scanFile: the file's path is indexed and its content URI answered. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            throw new IllegalArgumentException("device stand-in: unknown call " + method);
        }
        ContentValues cv = new ContentValues();
        cv.put("_data", arg);
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + db().insert("files", null, cv)));
        return out;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The platform contacts and call-log providers accept inserts, but this stub throws on
        // every insert.
        throw new UnsupportedOperationException("device stand-in: the app makes no inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The platform contacts and call-log providers accept updates, but this stub throws on
        // every update.
        throw new UnsupportedOperationException("device stand-in: the app makes no updates");
    }

    @Override
    public String getType(Uri uri) {
        // This stub returns null for every URI, while the platform contacts and call-log providers
        // report a MIME type for the URIs they serve.
        return null;
    }
}
