/*
 * Keeps a local SQLite database with two tables, one of gate names and one of vendor names with
 * categories. Insert methods add one row per call. The read methods return distinct gate names,
 * distinct categories, vendor names for a given category, or one Gate object per gate row. Vendor
 * lookup takes two steps: getVendorCategory supplies the categories, and one of them is passed to
 * getVendorName. Each method opens a connection and closes it before returning.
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

public class GateDB extends SQLiteOpenHelper {

    // The database name
    private static final String DATABASE_NAME = "society_gate";
    private static final String TAG = SQLiteHandler.class.getSimpleName();
    // Database version
    private static final int DATABASE_VERSION = 3;
    // Table name
    public static final String TABL_USER = "gate_info";
    public static final String TABL_vendor = "vendor_info";
    // Table Columns names
    public static final String KEY_ID = "id";
    public static final String KEY_ID_VENDOR = "vendor_id";
    public static final String KEY_Vendor_Name = "Vendor_Name";
    public static final String KEY_vendor_category = "vendor_category";
    /**
     * Column holding the gate name. getGateDetails names it literally as Add_gate and getGates
     * reads it by position 1, so renaming it means changing all three places.
     */
    public static final String KEY_gate = "Add_gate";

    public GateDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Both tables are created together, so a database at this version always has both. No insert
     * method supplies an id, so SQLite assigns the INTEGER PRIMARY KEY values itself.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // table query
        String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABL_USER
                + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_gate + " TEXT)";

        String CREATE_LOGIN_TAB = "CREATE TABLE " + TABL_vendor
                + "(" + KEY_ID_VENDOR + " INTEGER PRIMARY KEY,"
                + KEY_Vendor_Name + " TEXT,"
                + KEY_vendor_category + " TEXT)";

        // create table
        db.execSQL(CREATE_LOGIN_TABLE);
        db.execSQL(CREATE_LOGIN_TAB);
        Log.d(TAG, "Database tables created");
    }


    /**
     * Whenever the version rises, for example from 2 to 3, both tables are dropped and rebuilt,
     * discarding every gate and vendor row.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABL_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TABL_vendor);
        // Create tables again
        onCreate(db);
    }


    /**
     * Inserting a new gate row
     * */
    public void insertUserDetails( String strgate) {
        //Open connection to write data
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        // Nothing checks for duplicates, so a repeated gate name becomes another row.
        // getGateDetails hides repeats with DISTINCT, but getGates returns each one.
        contentValues.put(KEY_gate, strgate);
        int id = (int) db.insert(TABL_USER, null, contentValues);
        db.close(); // Closing database connection

    }

    public void insertvendorName(String strvname) {
        // Open connection to write data
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        // Stores a vendor with no category, so that row's vendor_category is NULL.
        // getVendorCategory then lists it as a null entry, and getVendorName never finds it,
        // because "= ?" does not match NULL.
        contentValues.put(KEY_Vendor_Name, strvname);
        int id = (int) db.insert(TABL_vendor, null, contentValues);
        db.close(); // Closing database connection
    }

    public void insertvendorDetails( String strgate,String categary) {
        //Open connection to write data
        SQLiteDatabase db = this.getWritableDatabase();

       ContentValues contentValues = new ContentValues();
        // The parameter named strgate holds the vendor name here, and it is stored in the same row
        // as the category.
        contentValues.put(KEY_Vendor_Name, strgate);
        contentValues.put(KEY_vendor_category, categary);
        int id = (int) db.insert(TABL_vendor, null, contentValues);
        db.close(); // Closing database connection

    }
    public List<String> getVendorCategory() {

        // Select All Query
        String selectQuery = "SELECT DISTINCT vendor_category FROM " + TABL_vendor;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        List<String> fileName = new ArrayList<String>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // moveToFirst loads row 0 and the while loop continues from row 1, so every result row
            // is added once. An empty result skips both steps and returns an empty list.
            fileName.add(cursor.getString(cursor.getColumnIndex("vendor_category")));
            while (cursor.moveToNext()) {
                fileName.add(cursor.getString(cursor.getColumnIndex("vendor_category")));
            }
        }
        // closing connection
        cursor.close();
        db.close();

        // returning lables
        return fileName;
    }
    public List<String> getVendorName(String strWing) {

        // Select vendor names of the given category
        String selectQuery = "SELECT  DISTINCT Vendor_Name FROM " + TABL_vendor+" where vendor_category=?";

        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf turns a null category into the text "null", so the query then searches
        // for that literal text instead of failing.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(strWing)});
        List<String> fileName = new ArrayList<String>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            fileName.add(cursor.getString(cursor.getColumnIndex("Vendor_Name")));
            while (cursor.moveToNext()) {
                fileName.add(cursor.getString(cursor.getColumnIndex("Vendor_Name")));
            }
        }
        // closing connection
        cursor.close();
        db.close();

        // returning lables
        return fileName;
    }
    public List<String> getGateDetails() {

        // Select All Query
        String selectQuery = "SELECT  DISTINCT Add_gate FROM " + TABL_USER;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        List<String> fileName = new ArrayList<String>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            fileName.add(cursor.getString(cursor.getColumnIndex("Add_gate")));
            while (cursor.moveToNext()) {
                fileName.add(cursor.getString(cursor.getColumnIndex("Add_gate")));
            }
        }
        // closing connection
        cursor.close();
        db.close();

        // returning lables
        return fileName;
    }
    /**
     * Unlike getGateDetails, no DISTINCT is applied, so each gate_info row becomes its own Gate
     * even when names repeat.
     */
    public ArrayList<Gate> getGates() {
        ArrayList<Gate> gateList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABL_USER;

        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery(selectQuery, null);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        Gate c = new Gate();
                        // Index 1 is Add_gate because id is column 0 in the CREATE TABLE
                        // statement.
                        c.setGate(cursor.getString(1));
                        gateList.add(c);
                    } while (cursor.moveToNext());
                }
            } finally {
                // The nested finally blocks close the cursor and then the database even when the
                // query or a read throws. Close errors are swallowed so they cannot replace the
                // original exception.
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
        return gateList;
    }

    /**
     * Delete all rows of the gate table
     * */
    public void deleteUsers() {
        SQLiteDatabase db = this.getWritableDatabase();

        // Delete All Rows
        db.delete(TABL_USER, null,null);
        db.close();
    }
    /**
     * Gate is a non-static inner class, so an instance can be made only through an existing
     * GateDB, as getGates does.
     */
    public class Gate {
        private String gate;

        public void setGate(String gate) {
            this.gate = gate;
        }

        public String getGate() {
            return gate;
        }

    }

}
