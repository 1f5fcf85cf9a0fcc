/*
 * Keeps a local SQLite database with one Visitor table. Each row holds a visitor's name and
 * contacts, an identifier, four separate number parts, and security, status and photo text.
 * addUser writes one row per call, getUserDetails reads one back as a map keyed by column name,
 * and deleteUsers wipes the table. Each call opens its own connection and closes it before
 * returning.
 */
package app.quavovex.ervms_f.DatabaseClass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.android.volley.VolleyLog;

import java.util.HashMap;

public class DBHelper extends SQLiteOpenHelper {

    // The database name
    private static final String DATABASE_NAME = "Images.db";
    // If you change the database schema, you must increment the database version
    private static final int DATABASE_VERSION = 1;
    private SQLiteDatabase mDb;
    // Table name
    private static final String VisitorTable = "Visitor";
    // Table columns
    public static final String IMAGE_ID = "id";
    public static final String NAME = "Name";
    public static final String MOBILE = "Mobile";
    public static final String EMAIL = "Email";
    public static final String VISITORID = "Visitor_id";
    public static final String BNO1 = "stateabn";
    public static final String BNO2 = "districtabn";
    public static final String BNO3 = "talabn";
    public static final String BNO4 = "lastfourdigit";
    public static final String SECURITY = "Security";
    public static final String STATUS = "status";
    public static final String VSTATUS = "Vstatus";
    public static final String IMAGE = "photo";

    /**
     * Opening is lazy: the file and table are created through onCreate only on the first
     * getWritableDatabase or getReadableDatabase call, not here.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Column order here fixes the positional indexes that getUserDetails reads: id is 0, Name is
     * 1, and so on up to photo at 12. Adding a column in the middle shifts every later index.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // table query
        String CREATE_IMAGES_TABLE = "CREATE TABLE " + VisitorTable
                + " (" + IMAGE_ID + " INTEGER PRIMARY KEY, "
                + NAME + " TEXT,"
                + MOBILE + " TEXT,"
                + EMAIL + " TEXT,"
                + VISITORID + " TEXT,"
                + BNO1 + " TEXT,"
                + BNO2 + " TEXT,"
                + BNO3 + " TEXT,"
                + BNO4 + " TEXT,"
                + SECURITY + " TEXT,"
                + STATUS + " TEXT,"
                + VSTATUS + " TEXT,"
                + IMAGE + " TEXT"
                + ")";

        // create table
        db.execSQL(CREATE_IMAGES_TABLE);
        Log.d(VolleyLog.TAG, "Database tables created");
    }


    /**
     * Runs when DATABASE_VERSION is raised above the stored version. It drops the table and
     * rebuilds it, so every stored visitor row is lost on upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + VisitorTable);

        // Create tables again
        onCreate(db);
    }


    /**
     * Inserting a new visitor row
     * */
    void addUser(String imgid, String mobile, String email,
                 String vid, String bno1, String bno2, String bno3,
                 String bno4, String security, String status, String vstatus, String image, String name) {
        // imgid goes into the INTEGER PRIMARY KEY column, so an id that already exists makes the
        // insert fail. SQLiteDatabase.insert then returns -1 instead of throwing, and that -1 is
        // the value the log line prints.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Argument order differs from column order: name is the last parameter but is stored in
        // column 1.
        values.put(IMAGE_ID, imgid);
        values.put(NAME, name);
        values.put(MOBILE, mobile);
        values.put(EMAIL, email);
        values.put(VISITORID, vid);
        values.put(BNO1, bno1);
        values.put(BNO2, bno2);
        values.put(BNO3, bno3);
        values.put(BNO4, bno4);
        values.put(SECURITY, security);
        values.put(STATUS, status);
        values.put(VSTATUS, vstatus);
        values.put(IMAGE, image);
// Inserting Row
        long id = db.insert(VisitorTable, null, values);
        db.close(); // Closing database connection

        Log.d(VolleyLog.TAG, "New user inserted into sqlite: " + id);
    }

    /**
     * Getting user data from database
     * */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        String selectQuery = "SELECT  * FROM " + VisitorTable;

        SQLiteDatabase db = this.getReadableDatabase();
        // Reads the whole table but keeps only the first row. With several rows the rest are
        // ignored, and with none the map comes back empty rather than null.
        Cursor cursor = db.rawQuery(selectQuery, null);
// Move to first row
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            // Each index matches the CREATE TABLE order; for example, index 12 is the photo
            // column, so the two must change together.
            user.put(IMAGE_ID, cursor.getString(0));
            user.put(NAME, cursor.getString(1));
            user.put(MOBILE, cursor.getString(2));
            user.put(EMAIL, cursor.getString(3));
            user.put(VISITORID, cursor.getString(4));
            user.put(BNO1, cursor.getString(5));
            user.put(BNO2, cursor.getString(6));
            user.put(BNO3, cursor.getString(7));
            user.put(BNO4, cursor.getString(8));
            user.put(SECURITY, cursor.getString(9));
            user.put(STATUS, cursor.getString(10));
            user.put(VSTATUS, cursor.getString(11));
            user.put(IMAGE, cursor.getString(12));


        }
        cursor.close();
        db.close();
// return user
        return user;
    }

    /**
     * Delete all rows of the visitor table
     * */
    void deleteUsers() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every row but keeps the table for later inserts.
        db.delete(VisitorTable, null, null);
        db.close();
    }

}
