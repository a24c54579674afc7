/*
 * SQLite helper for bookmarked questions in "BookMarkedQuestionSet.db", whose onCreate makes only
 * the QuestionSet table. add stores a question, its five answers joined by commas, and the English
 * and Hindi solutions. addMany inserts a batch of questions in one transaction, and
 * getAllQuestions returns a cursor already on its first row. It also exposes the word and idiom
 * table names as constants.
 */
package com.evrerex.kd.aptitudeguru;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BookmarkedQuestions extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "BookMarkedQuestionSet.db";
    private static final int DATABASE_VERSION = 1;
    private SQLiteDatabase dbase;
    static final String TABLE_NAME = "QuestionSet";
    static final String TABLE_NAME_WORD = "WordSet";
    static final String TABLE_NAME_IDIOM = "IdiomSet";

    public BookmarkedQuestions(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(_id integer primary key autoincrement,"
                + "Question text,answer text,"+"englishSolution text,hindiSolution text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table and its bookmarks and then recreates it empty; this runs only
        // when DATABASE_VERSION is raised above the stored version.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public void add(String question, String[] Answer,String englishSolution,String hindiSolution){
        ContentValues values=new ContentValues();
        values.put("question",question);
        // Answer must hold at least five elements, and only the first five are kept. For example,
        // {"a","b","c","d","e"} is stored as "a,b,c,d,e".
        values.put("answer",Answer[0]+","+Answer[1]+","+Answer[2]+","+Answer[3]+","+Answer[4]);
        values.put("englishSolution",englishSolution);
        values.put("hindiSolution",hindiSolution);
        dbase=this.getWritableDatabase();
        dbase.insert(TABLE_NAME,null,values);
    }
    /**
     * All inserts run in one transaction. insertOrThrow on a failing row skips
     * setTransactionSuccessful, so the whole batch rolls back. values is reused, and each pass
     * overwrites the Question column with the next name.
     */
    public void addMany(String[] names){
        ContentValues values=new ContentValues();
        dbase=this.getWritableDatabase();
        dbase.beginTransaction();
        try{
            for (String name : names) {
                values.put("Question", name);

                dbase.insertOrThrow("QuestionSet", null, values);
            }
            dbase.setTransactionSuccessful();
        } finally {
            dbase.endTransaction();
        }
    }

    public Cursor getAllQuestions() {
        SQLiteDatabase db = this.getReadableDatabase();
        // rowid is aliased as _id ahead of "*". Because _id is declared INTEGER PRIMARY KEY, it is
        // SQLite's alias for the rowid, so columns 0 and 1 hold the same value.
        Cursor cursor = db.rawQuery("select rowid _id,* from " + TABLE_NAME, null);

        // On an empty table moveToFirst fails and isAfterLast is true, so callers should check the
        // count or isAfterLast before reading.
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }
}
