/*
 * SQLite helper for bookmarked words and idioms in "BookMarkedWordIdiomSet.db". It keeps two
 * tables, WordSet (Word, Description) and IdiomSet (Idiom, Description), each with an
 * autoincrement _id. addWord and addIdiom insert one row each. getAllWords and getAllIdioms first
 * make sure their table exists, then return a cursor on the first row whose columns are rowid,
 * _id, the text and Description. BookMarkWordIdioms reads columns 0, 2 and 3 and deletes rows by
 * that id.
 */
package com.evrerex.kd.aptitudeguru;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BookmarkedWordIdiomDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "BookMarkedWordIdiomSet.db";
    private static final int DATABASE_VERSION = 1;
    private SQLiteDatabase dbase;
    static final String TABLE_NAME_WORD = "WordSet";
    static final String TABLE_NAME_IDIOM = "IdiomSet";

    public BookmarkedWordIdiomDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_WORD + "(_id integer primary key autoincrement,"
                + "Word text,Description text)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_IDIOM + "(_id integer primary key autoincrement,"
                + "Idiom text,Description text)");


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables and all their bookmarks are dropped and recreated empty; this runs only when
        // DATABASE_VERSION is raised.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_IDIOM);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_WORD);
        onCreate(db);
    }

    public void addWord(String word, String description){
        ContentValues values=new ContentValues();
        values.put("Word",word);
        values.put("Description",description);
        // Opens the writable database on each insert and keeps it in dbase; the insert runs
        // outside any explicit transaction.
        dbase=this.getWritableDatabase();
        dbase.insert(TABLE_NAME_WORD,null,values);
    }
    public void addIdiom(String idiom, String description){
        ContentValues values=new ContentValues();
        values.put("Idiom",idiom);
        values.put("Description",description);
        dbase=this.getWritableDatabase();
        dbase.insert(TABLE_NAME_IDIOM,null,values);
    }

    public Cursor getAllWords() {
        SQLiteDatabase db = this.getReadableDatabase();
        dbase = this.getWritableDatabase();
        // CREATE TABLE IF NOT EXISTS does nothing when onCreate already made the table, so the
        // select below does not fail on a database that lacks it.
        dbase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_WORD + "(_id integer primary key autoincrement,"
                + "Word text,Description text)");
        // Column 0 is the rowid alias and "*" adds _id, Word and Description after it, giving four
        // columns. Because _id is INTEGER PRIMARY KEY, columns 0 and 1 hold the same value.
        Cursor cursor = db.rawQuery("select rowid _id,* from " + TABLE_NAME_WORD, null);

        // The cursor starts on its first row. On an empty table isAfterLast is already true, which
        // ends the caller's read loop at once.
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }
    public Cursor getAllIdioms() {
        SQLiteDatabase db = this.getReadableDatabase();
        dbase = this.getWritableDatabase();
        // As in getAllWords, this statement changes nothing when the table already exists.
        dbase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_IDIOM + "(_id integer primary key autoincrement,"
                + "Word text,Description text)");
        Cursor cursor = db.rawQuery("select rowid _id,* from " + TABLE_NAME_IDIOM, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }
}
