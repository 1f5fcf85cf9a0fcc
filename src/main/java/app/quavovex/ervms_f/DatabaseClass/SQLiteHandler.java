/*
 * Keeps a local SQLite table holding a member's record: society name, registration number,
 * username, user type, phone, flat, authentication status, wing and photo text. addUser writes a
 * row, getUserDetails returns the first row as a map keyed by column name, and deleteUsers empties
 * the table. Each method opens and closes its own connection.
 */
package app.quavovex.ervms_f.DatabaseClass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

public class SQLiteHandler extends SQLiteOpenHelper {

    /**
     * GateDB and MemberDB also tag their log messages with this class's name.
     */
    private static final String TAG = SQLiteHandler.class.getSimpleName();
    // The database name
    private static final String DATABASE_NAME = "society_admin";
    // Database version
    private static final int DATABASE_VERSION = 1;

    // Table name
    private static final String TABLE_USER = "tbl_member_registration";
    // Table columns
    private static final String KEY_ID = "id";
    private static final String KEY_SNO = "Society_Registration_No";
    private static final String KEY_username = "username";
    private static final String KEY_USERTYPE = "Usertype";
    private static final String TAG_mobile = "Phone_Number";
    private static final String TAG_flatno = "Flat_No";
    private static final String TAG_status = "Authentication_status";
    private static final String TAG_wing = "Wing_Name";
    private static final String TAG_image = "Upload_Photo";
    /**
     * society_name is declared last among the keys but is column 1 in the table. The table order,
     * not the field order, decides the indexes getUserDetails uses.
     */
    private static final String KEY_society_Name = "society_name";

    public SQLiteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // table query
        String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_USER
                + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_society_Name + " TEXT,"
                + KEY_SNO + " TEXT ,"
                + KEY_username + " TEXT ,"
                + KEY_USERTYPE + " TEXT ,"
                + TAG_mobile + " TEXT ,"
                + TAG_flatno + " TEXT,"
                + TAG_status + " TEXT,"
                + TAG_wing + " TEXT,"
                + TAG_image + " TEXT)";


        // create table
        db.execSQL(CREATE_LOGIN_TABLE);
        Log.d(TAG, "Database tables created");
    }


    /**
     * Raising DATABASE_VERSION drops tbl_member_registration and recreates it empty, losing the
     * stored member record.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);

        // Create tables again
        onCreate(db);
    }


    /**
     * Inserting a new member row
     */
    public void addUser(String societyname, String mobile, String regno, String username, String usertype, String flatno, String status, String wing, String image) {
        // Parameter order differs from column order: mobile is the second argument but the fifth
        // column, and regno is third but column 2. Each call adds a further row. Because
        // getUserDetails reads only the first row, a second insert stays unseen until deleteUsers
        // clears the table.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_society_Name, societyname);
        values.put(KEY_SNO, regno);
        values.put(KEY_username, username);
        values.put(KEY_USERTYPE, usertype);
        values.put(TAG_mobile, mobile);
        values.put(TAG_flatno, flatno);
        values.put(TAG_status, status);
        values.put(TAG_wing, wing);
        values.put(TAG_image, image);
// Inserting Row
        db.insert(TABLE_USER, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Getting user data from database
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        String selectQuery = "SELECT  * FROM " + TABLE_USER;

        SQLiteDatabase db = this.getReadableDatabase();
        // Only the first row is copied. An empty table gives an empty map, so every lookup on it
        // returns null.
        Cursor cursor = db.rawQuery(selectQuery, null);
// Move to first row
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            // Indexes start at 1 because column 0, the id, is not copied; for example, index 5 is
            // Phone_Number.
            user.put(KEY_society_Name, cursor.getString(1));
            user.put(KEY_SNO, cursor.getString(2));
            user.put(KEY_username, cursor.getString(3));
            user.put(KEY_USERTYPE, cursor.getString(4));
            user.put(TAG_mobile, cursor.getString(5));
            user.put(TAG_flatno, cursor.getString(6));
            user.put(TAG_status, cursor.getString(7));
            user.put(TAG_wing, cursor.getString(8));
            user.put(TAG_image, cursor.getString(9));


        }
        cursor.close();
        db.close();
// return user
        return user;
    }

    /**
     * Delete all rows of the member table
     */
    public void deleteUsers() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every member row but keeps the table, so the next addUser row becomes the one
        // getUserDetails returns.
        db.delete(TABLE_USER, null, null);
        db.close();
    }

}
