/*
 * Stores memos in a SQLite table and converts between rows and Memo objects. open must run first,
 * since it creates the helper and the writable database that every other method uses. Only
 * getMemoList reopens a closed database itself. Rows are written through getValuesFromMemo and
 * read back by column position in getMemoFromCursor, so both follow the column order set in
 * onCreate.
 */
package alnenia.app.notebook.util;

import alnenia.app.notebook.instance.Memo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class MemoManager
{
    private static final String TABLE = "user_data";

    private Context context;

    private SQLiteDatabase mDB;

    private MemoDatabaseHelper mDBHelper;

    private Cursor mDBCursor;

    public MemoManager(Context context)
    {
        this.context = context;
    }

    public MemoManager open()
    {
        mDBHelper = new MemoDatabaseHelper();
        // On first use the helper's onCreate builds the table.
        mDB = mDBHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the database
     */
    public void close()
    {
        mDB.close();
    }

    /**
     * Insert a new memo into db
     * 
     * @param memo the memo had been instancialize
     * @return the row id of memo
     */
    public long insertMemo(Memo memo)
    {
        Log.i("INSERT", memo.toString());
        return mDB.insert(TABLE, null, getValuesFromMemo(memo));
    }

    /**
     * Deletes memo with the given id
     * 
     * @param id id of memo to delete
     * @return true if delete successed,otherwise false
     */
    public boolean deleteMemo(long id)
    {
        int deleted = mDB.delete(TABLE, "_id=" + id, null);
        // _id is the primary key, so at most one row matches, and no match gives false.
        return deleted == 1;
    }

    /**
     * Update memo
     * 
     * @param memo the memo had been instancialize
     * @return true if update successed,otherwise false
     */
    public boolean updateMemo(Memo memo)
    {
        long id = memo.getId();
        // The id selects the row but is not rewritten, since getValuesFromMemo leaves _id out.
        int n = mDB.update(TABLE, getValuesFromMemo(memo), "_id = " + id, null);
        return n > 0;
    }

    public Memo getMemo(long id)
    {
        // Loads every memo and scans for the id; returns null when none matches.
        ArrayList<Memo> memos = getMemoList(0);
        Memo memo = null;
        for (int i = 0; i < memos.size(); ++i)
        {
            if (memos.get(i).getId() == id)
            {
                memo = memos.get(i);
                break;
            }
        }
        return memo;
    }

    /**
     * Return a List of all the memo
     */
    public ArrayList<Memo> getMemoList(int sortType)
    {
        String sortBy = null;
        // 1 sorts by modified date; any other value sorts by creation date, newest first.
        if (sortType == 1)
            sortBy = "modified_date DESC";
        else
            sortBy = "created_date DESC";
        if (!mDB.isOpen()) open();
        // The cursor is kept in a field, replaced on every call and closed once read.
        mDBCursor = mDB.query(TABLE, null, null, null, null, null, sortBy);
        mDBCursor.moveToFirst();
        ArrayList<Memo> memos = new ArrayList<Memo>();
        // An empty table gives a count of 0, so no row is read and the list is empty.
        for (int i = 0; i < mDBCursor.getCount(); i++)
        {
            memos.add(getMemoFromCursor(mDBCursor));
            mDBCursor.moveToNext();
        }
        mDBCursor.close();
        return memos;
    }

    private ContentValues getValuesFromMemo(Memo memo)
    {
        ContentValues cv = new ContentValues();
        cv.put("title", memo.getTitle());
        cv.put("memo", memo.getMemo());
        cv.put("created_date", memo.getCreatedDate());
        cv.put("modified_date", memo.getModifiedDate());
        return cv;
    }

    private Memo getMemoFromCursor(Cursor cursor)
    {
        Memo memo = new Memo();
        // Positions 0-4 follow the column order in onCreate, since the query asks for all columns.
        memo.setId(cursor.getLong(0));
        memo.setTitle(cursor.getString(1));
        memo.setMemo(cursor.getString(2));
        memo.setCreatedDate(cursor.getLong(3));
        memo.setModifiedDate(cursor.getLong(4));
        return memo;
    }

    /**
     * Inner rather than static so its constructor can use the outer class's context.
     */
    class MemoDatabaseHelper extends SQLiteOpenHelper
    {
        private static final int version = 1;

        MemoDatabaseHelper()
        {
            super(context, "alnenia_memo.db", null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // The NOT NULL columns make an insert of a memo with a null title or body fail, and
            // insert then returns -1.
            String sqlString = "CREATE TABLE " + TABLE + " " + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT NOT NULL, " + "memo TEXT NOT NULL, " + "created_date INTEGER NOT NULL, " +
                "modified_date INTEGER NOT NULL); ";
            db.execSQL(sqlString);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            Log.w("MemoDbAdapter", "Upgrading database from version " + oldVersion + " to " +
                newVersion + ", which will destroy all old data");
            // Raising the version drops the table and recreates it empty, losing every memo.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
