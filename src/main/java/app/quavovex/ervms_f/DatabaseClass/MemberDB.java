/*
 * Keeps a local SQLite table of flat numbers paired with wing names. insertUserDetails adds one
 * pair per call. getWingDetails lists each wing once, and a chosen wing is then passed to
 * getFlatDetails to list its flats. getFlat wraps every stored flat number in a Flat object. Each
 * method opens and closes its own connection.
 */
package app.quavovex.ervms_f.DatabaseClass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MemberDB extends SQLiteOpenHelper {

    // The database name
    private static final String DATABASE_NAME = "society_member";
    private static final String TAG = SQLiteHandler.class.getSimpleName();
    // Database version
    private static final int DATABASE_VERSION = 2;
    // Table name
    public static final String TABL_USER = "user_info";
    // Table Columns names
    public static final String KEY_ID = "id";
    public static final String KEY_uname = "uname";
    public static final String KEY_Flat_no = "Flat_no";
    public static final String KEY_Wing_Name = "Wing_Name";

    public MemberDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The table has only id, Flat_no and Wing_Name. getFlat's positional read at index 1 relies on
     * Flat_no staying second.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // table query
        String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABL_USER
                + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_Flat_no + " TEXT,"
                + KEY_Wing_Name + " TEXT)";

        // create table
        db.execSQL(CREATE_LOGIN_TABLE);
        Log.d(TAG, "Database tables created");
    }


    /**
     * Any version increase drops and recreates user_info, so every stored flat and wing row is
     * lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABL_USER);

        // Create tables again
        onCreate(db);
    }


    /**
     * Inserting a new flat and wing row
     * */
    public void insertUserDetails(String strFlat, String strWing) {
        //Open connection to write data
        SQLiteDatabase db = this.getWritableDatabase();

        // There is no uniqueness rule, so the same flat and wing pair inserted twice is stored
        // twice.
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_Flat_no, strFlat);
        contentValues.put(KEY_Wing_Name, strWing);
        int id = (int) db.insert(TABL_USER, null, contentValues);
        db.close(); // Closing database connection

    }
    public List<String> getWingDetails() {

        // Select All Query
        String selectQuery = "SELECT  DISTINCT Wing_Name FROM " + TABL_USER;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        List<String> fileName = new ArrayList<String>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // Row 0 is read after moveToFirst and each later row in the while loop. DISTINCT keeps
            // one entry per wing, and a NULL wing comes back as a null entry.
            fileName.add(cursor.getString(cursor.getColumnIndex("Wing_Name")));
            while (cursor.moveToNext()) {
                fileName.add(cursor.getString(cursor.getColumnIndex("Wing_Name")));
            }
        }
        // closing connection
        cursor.close();
        db.close();

        // returning lables
        return fileName;
    }
    //getting the flats of the given wing

    public List<String> getFlatDetails(String strWing) {

        // Select flats of the wing
        String selectQuery = "SELECT  * FROM " + TABL_USER+" where Wing_Name = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        // The wing is bound as a parameter rather than pasted into the SQL. Duplicates are kept
        // because there is no DISTINCT: flat 101 inserted twice for wing A returns 101 twice for
        // A. A null wing becomes the text "null" through String.valueOf.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(strWing)});
        List<String> flatName = new ArrayList<String>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            flatName.add(cursor.getString(cursor.getColumnIndex("Flat_no")));
            while (cursor.moveToNext()) {
                flatName.add(cursor.getString(cursor.getColumnIndex("Flat_no")));
            }
        }
        // closing connection
        cursor.close();
        db.close();

        // returning lables
        return flatName;
    }

    /**
     * Returns one Flat per row across all wings, with only the flat number filled in; the wing is
     * never read.
     */
    public ArrayList<Flat> getFlat() {
        ArrayList<Flat> flatList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABL_USER;

        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery(selectQuery, null);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        Flat c = new Flat();
                        c.setFlat_no(cursor.getString(1));
                        flatList.add(c);
                    } while (cursor.moveToNext());
                }
            } finally {
                // Closes the cursor and then the database even if reading throws, ignoring errors
                // from close itself.
                try {
                    cursor.close();
                } catch (Exception ignore) {
                }
            }
        } finally {
            try {
                db.close();
            } catch (Exception ignore) {
            }
        }
        return flatList;
    }
    /**
     * Delete all rows of the flat table
     * */
    public void deleteUsers() {
        SQLiteDatabase db = this.getWritableDatabase();

        // Delete All Rows
        db.delete(TABL_USER, null,null);
        // Empties user_info but keeps the table for later inserts.
        db.close();
    }
    /**
     * Flat is a non-static inner class, so it can be created only through a MemberDB instance, as
     * getFlat does.
     */
    public class Flat {
        private String flat_no;

        public void setFlat_no(String flat_no) {
            this.flat_no = flat_no;
        }

        public String getFlat_no() {
            return flat_no;
        }

    }

}
