/*
 * Keeps an on-device SQLite store with nine tables for attendance marks, visit activity, leave
 * feedback and leave types, login details, vouchers, OSD records, a saved path and dates, and
 * exports pending OSD rows as CSV that is then AES-encrypted. Most write methods open the writable
 * database, run one statement and close it. Read methods map cursor columns by position into model
 * objects, so the column order in the CREATE strings must match those indexes. Status columns
 * drive an upload cycle: rows are listed while flagged pending and an update method flips the flag
 * once they are handled. importDatabase closes the helper before replacing the file and reopens it
 * afterwards.
 */
package com.lorlatra.employeetracker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.opencsv.CSVWriter;
import com.lorlatra.employeetracker.model.AttActivity;
import com.lorlatra.employeetracker.model.AttLeave;
import com.lorlatra.employeetracker.model.Attendance;
import com.lorlatra.employeetracker.model.LeaveTypes;
import com.lorlatra.employeetracker.model.OSDactivity;
import com.lorlatra.employeetracker.model.Users;
import com.lorlatra.employeetracker.model.VoucherModel;
import com.lorlatra.employeetracker.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * As a SQLiteOpenHelper, the database file is opened lazily by getWritableDatabase or
 * getReadableDatabase, and onCreate or onUpgrade run at that first open rather than in the
 * constructor.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open of an existing
     * file, and here that just reruns the CREATE IF NOT EXISTS statements.
     */
    private static final int DATABASE_VERSION = 5;
    private static final String DATABASE_NAME = "attendancesManager.db";
    private static final String KEY_STATUS = "status";
    private static final String KEY_WHERETOGO = "wheretogo";
    private static final String KEY_WHOMETOMEET = "whometomeet";
    private static final String KEY_COMPANYNAME = "companyname";
    private static final String KEY_PERSONNAME = "personname";
    public static final String TABLE_login_Activity = "loginactivity";
    /**
     * Primary-key column name shared by every table except osdTable, which keys on osdid instead.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_LATLONGS = "latlongs";
    public static final String TABLE_Date = "table_Date";

    private static String TABLE_DBPath = "DBpath";
    private static String KEY_Path = "path";
    private static final String KEY_CARDNO = "cardno";
    private static String KEY_FileName = "fileName";


    private static final String TABLE_attendanceS = "attendances";


   private static final String TABLE_attendanceS_Leave = "attendancesLeave";
    private static final String KEY_EMPID = "empid";
    /**
     * Several names from here on start with a space. Inside the SQL strings built in this class
     * that space is plain whitespace, so the column created is named feedback.
     */
    private static final String KEY_FEEDBACK = " feedback";

    private static final String TABLE_LEAVE_TYPE = " leaveType";
    private static final String KEY_LEAVE_DESC_ID = " leaveDescId";
    private static final String KEY_LEAVE_DESC = " leaveDesc";

    private static final String KEY_LOG_lOCNAME = " locname";
    private static final String KEY_LOG_USERNAME = " username";
    private static final String KEY_LOG_CMPNAME = " cmpname";
    private static final String KEY_DEVICEID = "deviceid";
    private static final String KEY_DEVICESERIAL = "deviceserial";
    /**
     * KEY_USER_ID and KEY_USERID both name a userid column. The unspaced one is used by
     * attendances and voucher, and the spaced one by loginactivity.
     */
    private static final String KEY_USER_ID = "userid";
    private static final String KEY_USERID = " userid";
    private static final String KEY_DEVICE_NO = " deviceno";
    private static final String KEY_USERPW = " userpw";

    private static final String TABLE_attendanceS_Activity = "attendancesActivity";

    private static final String KEY_OffCd = " officecd";

    /**
     * The company-code column is stored under the name cmcpc in both attendances and voucher.
     */
    private static final String KEY_CMPCD = "cmcpc";
    private static final String KEY_AMOUNT = " amount";
    private static final String KEY_VOUCHER_NO = " voucherno";
    private static final String KEY_VOUCHER_IMG = " voucherimg";
    private static final String KEY_NARRATION = " narration";
    private static final String KEY_HEAD_CODE = " headcode";
    private static final String KEY_Date = " date";

    public static final String TABLE_VOUCHER = "voucher";

    /**
     * Unspaced date column used by attendances and voucher; the spaced KEY_Date is used only by
     * table_Date.
     */
    private static final String KEY_KEY_DATE = "date";
    private static final String KEY_VERFBY = "verfby";
    private static final String KEY_VERFSTATE = "verfstate";

    public static final String TABLE_OSD = "osdTable";
    private static final String KEY_OSD_ID = "osdid";
    private static final String KEY_OSD_DATE = "osddate";
    private static final String KEY_OSD_LAT_LNG = "osdlatlng";
    private static final String KEY_OSD_LOC_NAME = "osdlocname";
    private static final String KEY_OSD_DESC = "osddesc";
    private static final String KEY_OSD_NARRATION = "osdnarrattion";
    private static final String KEY_OSD_IMAGE = "osdimage";
    private static final String KEY_OSD_WHERETOGO = "wheretogo";
    private static final String KEY_OSD_WHOMETOMEET = "whometomeet";
    private static final String KEY_OSD_COMPANYNAME = "companyname";
    private static final String KEY_OSD_PURPOSE = "purpose";
    private static final String KEY_OSD_PERSONNAME = "personname";
    /**
     * Queries in this class compare these two flags with 'N' and 'Y'. AllMarkedOSD and the exports
     * want upload status 'N', and updateosddetails sets it to 'Y'. getOSDcompany and getOSDAll
     * want osdstatus 'N' with upload 'Y' until updateosdimageStatus sets osdstatus to 'Y'.
     */
    private static final String KEY_OSD_STATUS = "osdstatus";
    private static final String KEY_OSD_UPLOAD_STATUS = "osduploadstatus";


    /**
     * Column order fixes the cursor indexes used by the attendance reads: 0 id, 1 cmcpc, 2 userid,
     * 3 date, 4 empid, 5 verfby, 6 cardno, 7 latlongs, 8 verfstate, 9 deviceid, 10 deviceserial,
     * 11 status. Inserting a column anywhere but the end shifts every one of those reads.
     */
    public static String CREATE_attendanceS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_attendanceS + "(" + KEY_ID
            + " INTEGER PRIMARY KEY" + "," + KEY_CMPCD + " TEXT," + KEY_USER_ID + " TEXT," +
            KEY_KEY_DATE + " TEXT," + KEY_EMPID + " TEXT,"
            + KEY_VERFBY + " TEXT," + KEY_CARDNO + " TEXT," + KEY_LATLONGS + " TEXT," + KEY_VERFSTATE + " TEXT," + KEY_DEVICEID + " TEXT," + KEY_DEVICESERIAL + " TEXT,"
            + KEY_STATUS + " TEXT" + ")";
    /**
     * Holds free-text leave feedback; getAllLeave reads index 0 as the id and index 1 as the
     * feedback.
     */
    public static String CREATE_attendance_Leave = "CREATE TABLE IF NOT EXISTS " + TABLE_attendanceS_Leave + "(" + KEY_ID
            + " INTEGER PRIMARY KEY," + KEY_FEEDBACK + " TEXT" +")";
    /**
     * Column order matches the getUserDetails indexes 0 to 8: id, locname, deviceno, username,
     * cmpname, officecd, userid, userpw, empid.
     */
    public static String CREATE_Login_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_login_Activity + "(" + KEY_ID
            + " INTEGER PRIMARY KEY" + "," + KEY_LOG_lOCNAME + " TEXT,"+ KEY_DEVICE_NO + " TEXT,"  + KEY_LOG_USERNAME + " TEXT," + KEY_LOG_CMPNAME + " TEXT,"
            + KEY_OffCd + " TEXT," + KEY_USERID + " TEXT," + KEY_USERPW + " TEXT,"+KEY_EMPID+" TEXT" + ")";
    /**
     * Each row pairs a leave description with its id text; getAllLeaveTypesData selects these two
     * columns by name, not by position.
     */
    public static String CREATE_Leave_TYPES = "CREATE TABLE IF NOT EXISTS " + TABLE_LEAVE_TYPE + "(" + KEY_ID
            + " INTEGER PRIMARY KEY,"  + KEY_LEAVE_DESC + " TEXT," + KEY_LEAVE_DESC_ID + " TEXT"   + ")";
    /**
     * Column order matches the getVoucherDetails indexes from 0 id to 13 status, with voucherimg
     * at 12 holding the value from getBaseImage.
     */
    public static String CREATE_VOUCHER_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_VOUCHER + "(" + KEY_ID
            + " INTEGER PRIMARY KEY, "+ KEY_CMPCD + " TEXT," + KEY_USER_ID + " TEXT," + KEY_USERPW + " TEXT," + KEY_OffCd + " TEXT,"
            + KEY_LOG_USERNAME + " TEXT,"+ KEY_EMPID + " TEXT,"
            + KEY_HEAD_CODE + " TEXT,"+KEY_KEY_DATE+" TEXT," + KEY_AMOUNT + " TEXT," + KEY_VOUCHER_NO + " TEXT,"
            + KEY_NARRATION + " TEXT," + KEY_VOUCHER_IMG + " TEXT," + KEY_STATUS + " TEXT" + ")";
    /**
     * Rows come from addAttActivity, and logout empties the table.
     */
    public static final String CREATE_ATTACTIVITY_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_attendanceS_Activity + "(" + KEY_ID
            + " INTEGER PRIMARY KEY" + ", " + KEY_WHERETOGO + " TEXT, " + KEY_WHOMETOMEET + " TEXT, " + KEY_COMPANYNAME + " TEXT, " +
            KEY_PERSONNAME + " TEXT" + ")";

    /**
     * Index map used by AllMarkedOSD, AllOSD and the CSV exports: 0 osdid, 1 osddate, 2 osdlatlng,
     * 3 osdlocname, 4 osddesc, 5 osdnarrattion, 6 osdimage, 7 wheretogo, 8 whometomeet, 9
     * companyname, 10 purpose, 11 personname, 12 osdstatus, 13 osduploadstatus. The export rows
     * skip index 0, so each CSV line has 13 fields.
     */
    public static final String CREATE_OSD_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_OSD + "(" + KEY_OSD_ID
            + " INTEGER PRIMARY KEY, "  + KEY_OSD_DATE + " TEXT, " + KEY_OSD_LAT_LNG + " TEXT, " + KEY_OSD_LOC_NAME + " TEXT, "+ KEY_OSD_DESC + " TEXT, "
            + KEY_OSD_NARRATION + " TEXT, " + KEY_OSD_IMAGE + " TEXT, "+ KEY_OSD_WHERETOGO + " TEXT, "
            + KEY_OSD_WHOMETOMEET + " TEXT, " + KEY_OSD_COMPANYNAME + " TEXT, " + KEY_OSD_PURPOSE + " TEXT, "
            + KEY_OSD_PERSONNAME
            + " TEXT, "+KEY_OSD_STATUS + " TEXT, "+KEY_OSD_UPLOAD_STATUS + " TEXT" + ")";

    /**
     * Stores a path together with a file-name value. getAllPaths hands back the path of the first
     * row read, and deletePath removes rows by the file-name value.
     */
    public static final String CREATE_DBPath_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_DBPath + "(" + KEY_ID
            + " INTEGER PRIMARY KEY"  + ", " + KEY_Path + " TEXT"+", "+KEY_FileName + " TEXT" + ")";

    /**
     * A single date column whose rows are appended by addDate.
     */
    public static final String CREATE_Date_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_Date + "(" + KEY_ID
            + " INTEGER PRIMARY KEY" + "," + KEY_Date + " TEXT" + ")";


    /**
     * Only records the name and version; no file is opened until the first getWritableDatabase or
     * getReadableDatabase call.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.e("constructor db","working");
    }


    /**
     * Runs when the database file is first created. Every statement uses IF NOT EXISTS, so
     * onUpgrade can call it again on an existing file without failing on tables already present.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(CREATE_attendanceS_TABLE);
        db.execSQL(CREATE_ATTACTIVITY_TABLE);
        db.execSQL(CREATE_attendance_Leave);
        db.execSQL(CREATE_Login_TABLE);
        Log.e("on create","working");
        db.execSQL(CREATE_Leave_TYPES);
        db.execSQL(CREATE_VOUCHER_TABLE);
        db.execSQL(CREATE_OSD_TABLE);
        db.execSQL(CREATE_DBPath_TABLE);
        db.execSQL(CREATE_Date_TABLE);

    }

    /**
     * Appends one row to table_Date. Nothing deduplicates, so two calls with the same date leave
     * two rows.
     */
    public void addDate(String date) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_Date,date);
        db.insert(TABLE_Date, null, values);
        db.close();
    }

    /**
     * No data is migrated here. Rerunning onCreate creates the tables that are missing, while
     * existing tables keep their old columns and rows. A column added to an existing CREATE string
     * therefore does not reach installed databases through this path.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("upgrade","working");
        onCreate(db);

    }



    /**
     * Inserts one attendance row and leaves id out, so SQLite assigns the integer primary key. The
     * status passed in decides whether getPendAttForUpload later picks the row up, which happens
     * only when it is 'no'.
     */
    public void addattendance(Attendance attendances) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CMPCD, attendances.getCmpcd());
        values.put(KEY_USER_ID, attendances.getUserid());
        values.put(KEY_KEY_DATE, attendances.getAttdate());
        values.put(KEY_EMPID, attendances.getEmpid());
        values.put(KEY_VERFBY, attendances.getVerfby());
        values.put(KEY_CARDNO, attendances.getCardno());
        values.put(KEY_LATLONGS, attendances.getLatlongs());
        values.put(KEY_VERFSTATE, attendances.getVerfstate());
        values.put(KEY_DEVICEID, attendances.getDevid());
        values.put(KEY_DEVICESERIAL, attendances.getDeviceserial());
        values.put(KEY_STATUS, attendances.getStatus());
        db.insert(TABLE_attendanceS, null, values);
        db.close();
    }

    /**
     * Reads all attendance rows. Column 0 comes back as text and is parsed with Integer.parseInt,
     * which works because an INTEGER PRIMARY KEY is never null. An empty table gives an empty
     * list, since moveToFirst returns false.
     */
    public List<Attendance> getAllattendances() {
        List<Attendance> attendancesList = new ArrayList<Attendance>();
        String selectQuery = "SELECT  * FROM " + TABLE_attendanceS;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Attendance attdet = new Attendance();
                attdet.setKeyId(Integer.parseInt(cursor.getString(0)));
                attdet.setCmpcd(cursor.getString(1));
                attdet.setUserid(cursor.getString(2));
                attdet.setAttdate(cursor.getString(3));
                attdet.setEmpid(cursor.getString(4));
                attdet.setVerfby(cursor.getString(5));
                attdet.setCardno(cursor.getString(6));
                attdet.setLatlongs(cursor.getString(7));
                attdet.setVerfstate(cursor.getString(8));
                attdet.setDevid(cursor.getString(9));
                attdet.setDeviceserial(cursor.getString(10));
                attdet.setStatus(cursor.getString(11));
                attendancesList.add(attdet);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return attendancesList;
    }


    /**
     * A row is pending upload when its status text is exactly 'no'. updatedetails sets status to
     * 'yes', which drops the row from this list. The column mapping is the same positional one as
     * in getAllattendances.
     */
    public List<Attendance> getPendAttForUpload() {
        List<Attendance> PendAttForUpload = new ArrayList<Attendance>();
        String selectQuery = "SELECT * FROM " + TABLE_attendanceS + " WHERE status='no'";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Attendance attendances = new Attendance();
                attendances.setKeyId(Integer.parseInt(cursor.getString(0)));
                attendances.setCmpcd(cursor.getString(1));
                attendances.setUserid(cursor.getString(2));
                attendances.setAttdate(cursor.getString(3));
                attendances.setEmpid(cursor.getString(4));
                attendances.setVerfby(cursor.getString(5));
                attendances.setCardno(cursor.getString(6));
                attendances.setLatlongs(cursor.getString(7));
                attendances.setVerfstate(cursor.getString(8));
                attendances.setDevid(cursor.getString(9));
                attendances.setDeviceserial(cursor.getString(10));
                attendances.setStatus(cursor.getString(11));
                PendAttForUpload.add(attendances);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return PendAttForUpload;
    }

    /**
     * Removes attendance rows whose date text equals the argument exactly, bound as a ? parameter,
     * so a differently formatted date string matches nothing.
     */
    public void deleteAtt(String date) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_attendanceS, KEY_KEY_DATE + "=?", new String[]{String.valueOf(date)});
        db.close();
    }




    // Getting the last marked attendance
    public Attendance getAllattendancesMarked () {
        // Takes the row with the largest id as the latest mark and fills only its date and status.
        // On an empty table the returned Attendance is not null; it simply has no fields set.
        SQLiteDatabase db = this.getWritableDatabase();
        // In this three-column projection, index 1 is date and index 2 is status, unlike the
        // full-row reads where date sits at index 3.
        String selectQuery = "SELECT id,date,status  FROM " + TABLE_attendanceS + " ORDER BY id DESC LIMIT 1";

        Attendance attendances = new Attendance();

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    attendances.setAttdate(cursor.getString(1));
                    attendances.setStatus(cursor.getString(2));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return attendances;
    }



    /**
     * Marks one attendance row as uploaded by setting status to 'yes'. The id is concatenated into
     * the WHERE clause, so it must be numeric text. Putting KEY_ID back with the same value leaves
     * the key unchanged, and the count of updated rows is only logged.
     */
    public void updatedetails(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ID, id);
        values.put(KEY_STATUS, "yes");
        int i = db.update(TABLE_attendanceS, values, KEY_ID + "=" + id, null);
        Log.e("419: ", "Line Data: " + i);
        db.close();
    }

    /**
     * Sets osduploadstatus to 'Y'. This takes the row out of AllMarkedOSD and the exports, and it
     * makes the row eligible for getOSDcompany and getOSDAll while osdstatus is still 'N'.
     */
    public void updateosddetails(String osdid) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_OSD_ID, osdid);
        values.put(KEY_OSD_UPLOAD_STATUS, "Y");
        db.update(TABLE_OSD, values, KEY_OSD_ID + "=" + osdid, null);
        db.close();
    }

    /**
     * Stores an image path and narration on the OSD row matched by osdid; all other columns keep
     * their values.
     */
    public void updateosdimage(String osdid, String Imagepath, String narration) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_OSD_ID, osdid);
        values.put(KEY_OSD_IMAGE, Imagepath);
        values.put(KEY_OSD_NARRATION, narration);
        db.update(TABLE_OSD, values, KEY_OSD_ID + "=" + osdid, null);
        db.close();
    }

    /**
     * Sets osdstatus to 'Y', which removes the row from getOSDcompany and getOSDAll because both
     * filter on osdstatus 'N'.
     */
    public void updateosdimageStatus(String osdid) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_OSD_STATUS, "Y");
        db.update(TABLE_OSD, values, KEY_OSD_ID + "=" + osdid, null);
        db.close();
    }
    /**
     * Deletes every OSD row, whatever its flags, because no WHERE clause is passed.
     */
    public void deleteOSd() {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_OSD, null, null);
        db.close();
    }
    /**
     * Returns rows with osdstatus 'N' and osduploadstatus 'Y'. Only osdid (index 0) and
     * companyname (index 9) are filled, and the other fields of each OSDactivity stay unset.
     */
    public List<OSDactivity> getOSDcompany() {

        List<OSDactivity> contactList = new ArrayList<OSDactivity>();
        String selectQuery = "SELECT  * FROM " + TABLE_OSD + " WHERE " + KEY_OSD_STATUS + " = 'N'" +" AND "+KEY_OSD_UPLOAD_STATUS + " = 'Y'";
        Log.e("query:",selectQuery);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        Log.e("query:",selectQuery);
        if (cursor.moveToFirst()) {
            Log.e("query:",selectQuery);
            do {
                Log.e("query:",selectQuery);
                OSDactivity contact = new OSDactivity();
                contact.setKEY_OSD_ID(cursor.getString(0));
                contact.setKEY_OSD_COMPANYNAME(cursor.getString(9));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    /**
     * Uses the same filter as getOSDcompany but also fills date (index 1), narration (index 5) and
     * image (index 6).
     */
    public List<OSDactivity> getOSDAll() {
        List<OSDactivity> contactList = new ArrayList<OSDactivity>();

        String selectQuery = "SELECT  * FROM " + TABLE_OSD + " WHERE " + KEY_OSD_STATUS + " = 'N'" +" AND "+KEY_OSD_UPLOAD_STATUS + " = 'Y'";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                OSDactivity contact = new OSDactivity();
                contact.setKEY_OSD_ID(cursor.getString(0));
                contact.setKEY_OSD_DATE(cursor.getString(1));
                contact.setKEY_OSD_NARRATION(cursor.getString(5));
                contact.setKEY_OSD_IMAGE(cursor.getString(6));
                contact.setKEY_OSD_COMPANYNAME(cursor.getString(9));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    /**
     * Runs the given SQL text through execSQL and then closes the database. execSQL returns
     * nothing, so the statement should not be a query. An SQL error reaches the caller as an
     * SQLException.
     */
    public void insertSQL(String addQuery)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(addQuery);
        db.close();
    }
    /**
     * Inserts an OSD row with every column except osdid, which SQLite assigns. Both status flags
     * come from the model, so the caller decides whether the row starts out pending upload with
     * 'N'.
     */
    public void addOSD(OSDactivity att) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_OSD_DATE, att.getKEY_OSD_DATE());
        values.put(KEY_OSD_LAT_LNG, att.getKEY_OSD_LAT_LNG());
        values.put(KEY_OSD_LOC_NAME, att.getKEY_OSD_LOC_NAME());
        values.put(KEY_OSD_DESC, att.getKEY_OSD_DESC());
        values.put(KEY_OSD_NARRATION, att.getKEY_OSD_NARRATION());
        values.put(KEY_OSD_IMAGE, att.getKEY_OSD_IMAGE());
        values.put(KEY_OSD_WHERETOGO, att.getKEY_OSD_WHERETOGO());
        values.put(KEY_OSD_WHOMETOMEET, att.getKEY_OSD_WHOMETOMEET());
        values.put(KEY_OSD_COMPANYNAME, att.getKEY_OSD_COMPANYNAME());
        values.put(KEY_OSD_PURPOSE, att.getKEY_OSD_PURPOSE());
        values.put(KEY_OSD_PERSONNAME, att.getKEY_OSD_PERSONNAME());
        values.put(KEY_OSD_STATUS, att.getKEY_OSD_STATUS());
        values.put(KEY_OSD_UPLOAD_STATUS,att.getKEY_OSD_UPLOAD_STATUS());
        db.insert(TABLE_OSD, null, values);
        db.close();
    }


    /**
     * Returns full OSD rows still pending upload (osduploadstatus 'N'), mapping all 14 columns by
     * position as listed at CREATE_OSD_TABLE.
     */
    public List <OSDactivity> AllMarkedOSD() {
        List<OSDactivity> OSDactivitylist = new ArrayList<OSDactivity>();
        String selectQuery = "SELECT  * FROM " + TABLE_OSD +" WHERE "+  KEY_OSD_UPLOAD_STATUS + " = 'N'";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                OSDactivity AttActdet = new OSDactivity();

                AttActdet.setKEY_OSD_ID(cursor.getString(0));
                AttActdet.setKEY_OSD_DATE(cursor.getString(1));
                AttActdet.setKEY_OSD_LAT_LNG(cursor.getString(2));
                AttActdet.setKEY_OSD_LOC_NAME(cursor.getString(3));
                AttActdet.setKEY_OSD_DESC(cursor.getString(4));
                AttActdet.setKEY_OSD_NARRATION(cursor.getString(5));
                AttActdet.setKEY_OSD_IMAGE(cursor.getString(6));
                AttActdet.setKEY_OSD_WHERETOGO(cursor.getString(7));
                AttActdet.setKEY_OSD_WHOMETOMEET(cursor.getString(8));
                AttActdet.setKEY_OSD_COMPANYNAME(cursor.getString(9));
                AttActdet.setKEY_OSD_PURPOSE(cursor.getString(10));
                AttActdet.setKEY_OSD_PERSONNAME(cursor.getString(11));
                AttActdet.setKEY_OSD_STATUS(cursor.getString(12));
                AttActdet.setKEY_OSD_UPLOAD_STATUS(cursor.getString(13));


                OSDactivitylist.add(AttActdet);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return OSDactivitylist;
    }



    /**
     * Saves visit details; the whometomeet column receives the value of getPerpose.
     */
    public void addAttActivity(AttActivity attactivity) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_WHERETOGO, attactivity.getWhereTogo());
        values.put(KEY_WHOMETOMEET, attactivity.getPerpose());
        values.put(KEY_COMPANYNAME, attactivity.getCompanyName());
        values.put(KEY_PERSONNAME, attactivity.getPersonName());
        db.insert(TABLE_attendanceS_Activity, null, values);
        db.close();
    }


    // Getting All attendancess
    public List<Attendance> getAllattendancesActivity() {
        // Reads the attendances table rather than attendancesActivity, so the result matches
        // getAllattendances.
        List<Attendance> attendancesList = new ArrayList<Attendance>();
        String selectQuery = "SELECT * FROM " + TABLE_attendanceS;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Attendance attdet = new Attendance();
                attdet.setKeyId(Integer.parseInt(cursor.getString(0)));
                attdet.setCmpcd(cursor.getString(1));
                attdet.setUserid(cursor.getString(2));
                attdet.setAttdate(cursor.getString(3));
                attdet.setEmpid(cursor.getString(4));
                attdet.setVerfby(cursor.getString(5));
                attdet.setCardno(cursor.getString(6));
                attdet.setLatlongs(cursor.getString(7));
                attdet.setVerfstate(cursor.getString(8));
                attdet.setDevid(cursor.getString(9));
                attdet.setDeviceserial(cursor.getString(10));
                attdet.setStatus(cursor.getString(11));
                attendancesList.add(attdet);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return attendancesList;
    }



    /**
     * Appends one leave-feedback row, and SQLite assigns its id.
     */
    public void MarkLeave(AttLeave MarkLeave) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_FEEDBACK, MarkLeave.getFeedback());
        db.insert(TABLE_attendanceS_Leave, null, values);
        db.close();
    }

    /**
     * Parses the id from its text at index 0 and takes the feedback from index 1.
     */
    public List<AttLeave> getAllLeave() {
        List<AttLeave> LeaveList = new ArrayList<AttLeave>();
        String selectQuery = "SELECT  * FROM " + TABLE_attendanceS_Leave;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                AttLeave attdet = new AttLeave();
                attdet.setLeave_id(Integer.parseInt(cursor.getString(0)));
                attdet.setFeedback(cursor.getString(1));
                LeaveList.add(attdet);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return LeaveList;
    }


    /**
     * Returns every OSD row regardless of either status flag, using the same 14-column mapping as
     * AllMarkedOSD.
     */
    public List <OSDactivity> AllOSD() {
        List<OSDactivity> OSDactivitylist = new ArrayList<OSDactivity>();
        String selectQuery = "SELECT  * FROM " + TABLE_OSD;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                OSDactivity AttActdet = new OSDactivity();

                AttActdet.setKEY_OSD_ID(cursor.getString(0));
                AttActdet.setKEY_OSD_DATE(cursor.getString(1));
                AttActdet.setKEY_OSD_LAT_LNG(cursor.getString(2));
                AttActdet.setKEY_OSD_LOC_NAME(cursor.getString(3));
                AttActdet.setKEY_OSD_DESC(cursor.getString(4));
                AttActdet.setKEY_OSD_NARRATION(cursor.getString(5));
                AttActdet.setKEY_OSD_IMAGE(cursor.getString(6));
                AttActdet.setKEY_OSD_WHERETOGO(cursor.getString(7));
                AttActdet.setKEY_OSD_WHOMETOMEET(cursor.getString(8));
                AttActdet.setKEY_OSD_COMPANYNAME(cursor.getString(9));
                AttActdet.setKEY_OSD_PURPOSE(cursor.getString(10));
                AttActdet.setKEY_OSD_PERSONNAME(cursor.getString(11));
                AttActdet.setKEY_OSD_STATUS(cursor.getString(12));
                AttActdet.setKEY_OSD_UPLOAD_STATUS(cursor.getString(13));

                OSDactivitylist.add(AttActdet);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return OSDactivitylist;
    }

    
    
    /**
     * Saves the signed-in user's details. SQLiteDatabase.insert returns the new row id, or -1 on
     * failure, so true means a positive id came back. Repeated calls append further rows unless
     * deleteUsers or logout cleared the table first.
     */
    public boolean addLogin(Users users){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_LOG_lOCNAME, users.getLocName());
        values.put(KEY_DEVICE_NO, users.getDeviceNo());
        values.put(KEY_LOG_USERNAME, users.getUserName());
        values.put(KEY_LOG_CMPNAME, users.getCmpName());
        values.put(KEY_OffCd, users.getOffCd());
        values.put(KEY_USERID, users.getUserId());
        values.put(KEY_USERPW, users.getUserPw());
        values.put(KEY_EMPID, users.getEmpId());
        long id=db.insert(TABLE_login_Activity, null, values);
        return id>0;
    }

    /**
     * Returns every login row in table order. Nothing here limits the table to one row, so after
     * several addLogin calls the list holds several entries.
     */
    public List<Users> getUserDetails() {
        List<Users> usersList = new ArrayList<Users>();
        String selectQuery = "SELECT  * FROM " + TABLE_login_Activity;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Users usdet = new Users();
                usdet.set_id(Integer.parseInt(cursor.getString(0)));
                usdet.setLocName(cursor.getString(1));
                usdet.setDeviceNo(cursor.getString(2));
                usdet.setUserName(cursor.getString(3));
                usdet.setCmpName(cursor.getString(4));
                usdet.setOffCd(cursor.getString(5));
                usdet.setUserId(cursor.getString(6));
                usdet.setUserPw(cursor.getString(7));
                usdet.setEmpId(cursor.getString(8));
                
                usersList.add(usdet);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return usersList;
    }

    /**
     * Appends one leave type. Duplicate rows stay in the table, but the UNION in
     * getAllLeaveTypesData collapses identical description and id pairs.
     */
    public void AddLeaveTypeData(LeaveTypes MarkLeave) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_LEAVE_DESC, MarkLeave.getLeaveDesc());
        values.put(KEY_LEAVE_DESC_ID, MarkLeave.getLeaveDescId());
        db.insert(TABLE_LEAVE_TYPE, null, values);
        db.close();
    }

    // Getting all leave types, headed by a 'Select Leave Type' entry
    public List<LeaveTypes> getAllLeaveTypesData() {
        List<LeaveTypes> LeaveList = new ArrayList<LeaveTypes>();
        // UNION adds a literal row ('Select Leave Type', '0') and removes exact duplicate pairs.
        // The sort is on the TEXT id, so the comparison is by string: ids '2' and '10' plus the
        // literal '0' come out as '0', '10', '2'. The literal heads the list only when every
        // stored id sorts after '0' as text.
        String selectQuery = "SELECT  " + KEY_LEAVE_DESC + "," + KEY_LEAVE_DESC_ID + " FROM " + TABLE_LEAVE_TYPE
                + " union select 'Select Leave Type','0' order by "+KEY_LEAVE_DESC_ID+"";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                LeaveTypes attdet = new LeaveTypes();
                // Index 0 is the description and index 1 the id, following the SELECT list rather
                // than the table's column order.
                attdet.setLeaveDesc(cursor.getString(0));
                attdet.setLeaveDescId(cursor.getString(1));
                LeaveList.add(attdet);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return LeaveList;
    }


    /**
     * Inserts a voucher row with every column but id. getVoucherDetails picks the row up later
     * only if both status and voucherno are stored as 'N'.
     */
    public void addVoucherData(VoucherModel vMCuser) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CMPCD, vMCuser.getvCmpCD());
        values.put(KEY_USER_ID, vMCuser.getvUserID());
        values.put(KEY_USERPW, vMCuser.getvUserPW());
        values.put(KEY_OffCd, vMCuser.getvOffCD());
        values.put(KEY_LOG_USERNAME, vMCuser.getvEmpName());
        values.put(KEY_EMPID, vMCuser.getVempID());
        values.put(KEY_HEAD_CODE, vMCuser.getvHeadCode());
        values.put(KEY_KEY_DATE, vMCuser.getvDate());
        values.put(KEY_AMOUNT, vMCuser.getvAmount());
        values.put(KEY_VOUCHER_NO, vMCuser.getvVoucherNo());
        values.put(KEY_NARRATION, vMCuser.getvNarration());
        values.put(KEY_VOUCHER_IMG, vMCuser.getBaseImage());
        values.put(KEY_STATUS, vMCuser.getVstatus());
//Inserting Rows
        db.insert(TABLE_VOUCHER, null, values);
        db.close(); // Closing database connection
    }


    /**
     * Writes back the status and voucher number for the row whose id is model.getVid(). That id is
     * concatenated into the WHERE clause, so it must be numeric text. Changing either value away
     * from 'N' drops the row from getVoucherDetails.
     */
    public void updateVoucherDetails(VoucherModel model) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ID, model.getVid());
        values.put(KEY_STATUS, model.getVstatus());
        values.put(KEY_VOUCHER_NO, model.getvVoucherNo());
        db.update(TABLE_VOUCHER, values, KEY_ID + "=" + model.getVid(), null);
        db.close();
    }

    public List<VoucherModel> getVoucherDetails() {
        List<VoucherModel> AtdInfo = new ArrayList<VoucherModel>();
        // A voucher counts as pending only when status and voucherno are both exactly 'N'.
        String query = "SELECT *  FROM " + TABLE_VOUCHER + " WHERE " + KEY_STATUS + " = 'N'" + " AND "+ KEY_VOUCHER_NO + "= 'N'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst() && cursor.getCount()>0) {
            do {
                VoucherModel atndetails = new VoucherModel();
                // The integer id is converted to text for the model, and updateVoucherDetails
                // concatenates that text back into its WHERE clause.
                atndetails.setVid(String.valueOf(cursor.getInt(0)));
                atndetails.setvCmpCD(cursor.getString(1));
                atndetails.setvUserID(cursor.getString(2));
                atndetails.setvUserPW(cursor.getString(3));
                atndetails.setvOffCD(cursor.getString(4));
                atndetails.setvEmpName(cursor.getString(5));
                atndetails.setVempID(cursor.getString(6));
                atndetails.setvHeadCode(cursor.getString(7));
                atndetails.setvDate(cursor.getString(8));
                atndetails.setvAmount(cursor.getString(9));
                atndetails.setvVoucherNo(cursor.getString(10));
                atndetails.setvNarration(cursor.getString(11));
                atndetails.setBaseImage(cursor.getString(12));
                atndetails.setVstatus(cursor.getString(13));
                AtdInfo.add(atndetails);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return AtdInfo;
    }


    /**
     * Removes every login row and leaves the other tables unchanged.
     */
    public void deleteUsers(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_login_Activity, null, null);
        db.close();
    }


    /**
     * Empties the seven user-data tables with one DELETE each. DBpath and table_Date keep their
     * rows, so a saved path and recorded dates survive logout.
     */
    public void logout(){
        SQLiteDatabase db=this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_attendanceS);
        db.execSQL("delete from "+ TABLE_attendanceS_Activity);
        db.execSQL("delete from "+ TABLE_attendanceS_Leave);
        db.execSQL("delete from "+ TABLE_login_Activity);
        db.execSQL("delete from "+ TABLE_LEAVE_TYPE);
        db.execSQL("delete from "+ TABLE_VOUCHER);
        db.execSQL("delete from "+ TABLE_OSD);

    }

    /**
     * Opens the database if needed and returns its file path; importDatabase uses this path to
     * find the file to overwrite.
     */
    public String DbPath(){
        String databasepatch=null;
        SQLiteDatabase db = this.getWritableDatabase();
        databasepatch=db.getPath();
        return databasepatch;
    }

    /**
     * Replaces the live database file with the file at dbPath. DbPath runs before close() because
     * fetching the path opens the database. If the source is missing, nothing is copied and false
     * is returned, and the helper stays closed until the next get call reopens it. Errors while
     * opening the streams propagate as IOException.
     */
    public boolean importDatabase(String dbPath) throws IOException {

        File newDb = new File(dbPath);
        File oldDb = new File(DbPath());
        // Close the helper before overwriting the database file.
        close();
        if (newDb.exists()) {
            // The copied file goes through no onCreate or onUpgrade until the reopen below. If its
            // stored version is lower than DATABASE_VERSION, that reopen runs onUpgrade.
            FileUtils.copyFile(new FileInputStream(newDb), new FileOutputStream(oldDb));
            // Reopen so the helper picks up the copied database.
            getWritableDatabase().close();
            return true;
        }
        return false;
    }

    /**
     * Writes the OSD rows pending upload to csvname.csv in the app-specific external files
     * directory, then has encrypt produce enc.txt from that file. SQL and file failures are only
     * logged, so the caller gets no sign that the export failed.
     */
    public void exportDB(Context context){



            File exportDir = context.getExternalFilesDir(null);
            if (!exportDir.exists())
            {
                exportDir.mkdirs();
            }
            // createNewFile leaves an existing file in place, and the FileWriter below opens it
            // without append, so an earlier export is overwritten.
            File file = new File(exportDir, "csvname.csv");
            try
            {
                file.createNewFile();



                CSVWriter csvWrite = new CSVWriter(new FileWriter(file));

                SQLiteDatabase db = this.getReadableDatabase();
                Log.e("path",db.getPath());

                String selectQuery = "SELECT  * FROM " + TABLE_OSD + " WHERE " + KEY_OSD_UPLOAD_STATUS + " = 'N'";

                Cursor curCSV = db.rawQuery(selectQuery,null);

                while(curCSV.moveToNext())
                {



                    // Fields 1 to 13 are written and osdid is dropped. CSVWriter quotes each
                    // value, so a comma inside a narration stays within one field.
                    String arrStr1[] ={curCSV.getString(1),curCSV.getString(2),curCSV.getString(3),curCSV.getString(4),curCSV.getString(5),curCSV.getString(6),curCSV.getString(7),curCSV.getString(8),curCSV.getString(9),curCSV.getString(10),curCSV.getString(11),curCSV.getString(12),curCSV.getString(13)}; // values ordered by the table's columns
                    csvWrite.writeNext(arrStr1);
                }



                // Closing the writer flushes the CSV before encrypt reopens it by name. Running
                // encrypt first could encrypt a partly written file.
                csvWrite.close();
                curCSV.close();

                encrypt(context);
            }
            catch(Exception sqlEx)
            {
                Log.e("MainActivity", sqlEx.getMessage(), sqlEx);
            }

    }


    /**
     * Reads csvname.csv from the directory exportDB wrote to and writes its AES-encrypted bytes to
     * enc.txt beside it, leaving the plain CSV in place. Exceptions are logged and swallowed.
     */
    static void encrypt(Context context)
    {
        try {
            File exportDir = context.getExternalFilesDir(null);
            Log.e("files: ","files:  "+exportDir);
            FileInputStream inputStream = new FileInputStream(exportDir.getAbsolutePath()+"/csvname.csv");
            FileOutputStream outputStream = new FileOutputStream(exportDir+"/enc.txt");


            // The key comes from a fixed string in the code, and the transformation is the
            // provider default for "AES". Decrypting needs the same string and the same
            // Cipher.getInstance argument.
            SecretKeySpec keySpec = new SecretKeySpec("PLACEHOLDER_KEY_".getBytes(),"AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE,keySpec);
            CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream,cipher);
            // The 8-byte buffer only sets how much is read per loop; CipherOutputStream buffers
            // the input and emits whole cipher blocks itself.
            byte[] buffer = new byte[8];
            int read;
            while((read=inputStream.read(buffer))!=-1)
            {
                cipherOutputStream.write(buffer,0,read);
            }
            cipherOutputStream.flush();
            // close() finishes the cipher, writing its final output, and also closes the
            // underlying FileOutputStream. Without it enc.txt would lack its last block.
            cipherOutputStream.close();
            inputStream.close();
        }
        catch(Exception e)
        {
            Log.e("excption",e.toString());
        }
    }

    /**
     * Builds the pending-OSD export through MediaStore. It inserts a new Documents entry named
     * csvname.csv, streams rows into it, and then has encrypt_R rewrite that entry in encrypted
     * form. Only IOException is caught, and it is ignored without logging.
     */
    public void exportDB_R(Context context){

        OutputStream outputStream;
        try {
            ContentValues values = new ContentValues();
            SQLiteDatabase db = this.getReadableDatabase();
            Log.e("path",db.getPath());
            String selectQuery = "SELECT  * FROM " + TABLE_OSD + " WHERE " + KEY_OSD_UPLOAD_STATUS + " = 'N'";
            Cursor cursor = db.rawQuery(selectQuery,null);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, "csvname.csv");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS);

            final Uri uri = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);

            outputStream = context.getContentResolver().openOutputStream(uri);
            while (cursor.moveToNext()) {
                // Each line joins columns 1 to 13 with commas and no quoting. A comma inside a
                // value adds an extra field, and a null column appears as the text null.
                String columndata = cursor.getString(1)+","+cursor.getString(2)+","+cursor.getString(3)+","+cursor.getString(4)+","+cursor.getString(5)+","+cursor.getString(6)+","+cursor.getString(7)+","+cursor.getString(8)+","+cursor.getString(9)+","+cursor.getString(10)+","+cursor.getString(11)+","+cursor.getString(12)+","+cursor.getString(13)+"\n";
                outputStream.write(columndata.getBytes());
            }
            outputStream.close();
            cursor.close();
            // Encryption runs after the output stream is closed, so encrypt_R reads the complete
            // plain text.
            encrypt_R(uri,context);

        } catch (IOException e) {

        }


    }


    /**
     * Encrypts the MediaStore entry in place with the same fixed key and transformation as
     * encrypt. The whole plain file is held in memory first, so its size is bounded by the
     * available heap.
     */
    private void encrypt_R(Uri uri, Context context) {
        try
        {
            // Read the whole file before opening it for writing, which truncates it.
            InputStream in = context.getContentResolver().openInputStream(uri);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8];
            int read;
            while((read=in.read(buffer))!=-1)
            {
                bytes.write(buffer,0,read);
            }
            in.close();
            // Encryption then reads from this in-memory copy rather than from the Uri, because the
            // write below replaces the Uri's content.
            InputStream inputStream = new ByteArrayInputStream(bytes.toByteArray());
            OutputStream outputStream = context.getContentResolver().openOutputStream(uri);

            SecretKeySpec keySpec = new SecretKeySpec("PLACEHOLDER_KEY_".getBytes(),"AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE,keySpec);
            CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream,cipher);
            while((read=inputStream.read(buffer))!=-1)
            {
                cipherOutputStream.write(buffer,0,read);
            }
            cipherOutputStream.flush();
            cipherOutputStream.close();
            inputStream.close();
        }
        catch(Exception e)
        {
            Log.e("excption",e.toString());
        }
    }

    /**
     * Writes the pending-OSD CSV to the file named by uri.getPath(), treating that path as a
     * filesystem location, and has no encryption step.
     */
    public void exportCSV_R(Uri uri) {

        try {
            File file = new File(uri.getPath());

            file.setWritable(true);
            CSVWriter csvWrite = new CSVWriter(new FileWriter(file));
            SQLiteDatabase db = this.getReadableDatabase();
            Log.e("path",db.getPath());
            String selectQuery = "SELECT  * FROM " + TABLE_OSD + " WHERE " + KEY_OSD_UPLOAD_STATUS + " = 'N'";

            Cursor curCSV = db.rawQuery(selectQuery,null);

            while(curCSV.moveToNext())
            {



                // Builds the same 13-field row as exportDB, dropping osdid.
                String arrStr1[] ={curCSV.getString(1),curCSV.getString(2),curCSV.getString(3),curCSV.getString(4),curCSV.getString(5),curCSV.getString(6),curCSV.getString(7),curCSV.getString(8),curCSV.getString(9),curCSV.getString(10),curCSV.getString(11),curCSV.getString(12),curCSV.getString(13)}; // values ordered by the table's columns
                csvWrite.writeNext(arrStr1);
            }

            csvWrite.close();
            curCSV.close();

            // Logs the final path and byte length so the written result can be checked.
            Log.e("file:", file.getAbsolutePath()+"::"+file.length());
        } catch(IOException e){
            e.printStackTrace();
            Log.e("file:",e.getMessage());
        }

    }



    /**
     * Appends a row that pairs a path with the value passed as time, stored in the fileName
     * column; deletePath later matches rows on that value.
     */
    public void addPath(String path,String time) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_Path, path);
        values.put(KEY_FileName,time);
        db.insert(TABLE_DBPath, null, values);
        db.close();
    }


    /**
     * Collects the path column of every row but returns only the first one read, or null when the
     * table is empty. With no ORDER BY, SQLite decides which row comes first.
     */
    public String getAllPaths() {
        List<String> contactList = new ArrayList<String>();
        String selectQuery = "SELECT  * FROM " + TABLE_DBPath;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {

                contactList.add(cursor.getString(1));

            } while (cursor.moveToNext());
        }

        cursor.close();
        return contactList.isEmpty() ? null : contactList.get(0);
    }


    /**
     * Deletes DBpath rows whose fileName equals the argument, the second value given to addPath.
     * The match is exact text, bound as a ? parameter.
     */
    public void deletePath(String date) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_DBPath, KEY_FileName + "=?", new String[]{String.valueOf(date)});
        db.close();
    }


}
