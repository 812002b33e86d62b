/*
 * Gives access to the local SQLite database that DBOpenHelper creates, in two ways. initialize
 * must run once before getInstance. After that, openDatabase and closeDatabase share one writable
 * connection by counting opens, and the database closes only when the last opener closes it. The
 * static addExpenseToLocal and clearLocal ignore that count: each opens its own helper, runs one
 * statement on the icosts table and closes that connection.
 */
package com.welmedex.costs.app.Custom;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welmedex.costs.app.Entity.Pojo.Expense;

import java.util.concurrent.atomic.AtomicInteger;

public class DBManger {
    /**
     * Counts open calls not yet matched by closeDatabase; every openDatabase needs exactly one
     * closeDatabase.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    private SQLiteDatabase mDatabase;
    private static DBManger instance;
    private static DBOpenHelper mdbHelper;

    /**
     * Later calls do nothing, so the shared helper keeps the context from the first call.
     */
    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new DBManger();
            mdbHelper = new DBOpenHelper(context);
        }
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Only the first opener creates the connection; later openers get the same object until
        // the count falls back to zero.
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = mdbHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            mDatabase.close();
        }
    }

    public static synchronized DBManger getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DBManger.class.getSimpleName() +
                    " is not initialized, call initialize(..) method first.");
        }
        return instance;
    }

    public static void addExpenseToLocal(Context context, Expense expense) {
        DBOpenHelper db = new DBOpenHelper(context);
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        // Missing ids, names and file references are stored as empty strings instead of null.
        String id = "", expenseTypeId = "", expenseTypeName = "", expenseTypeUrl = "", audioId = "", audioUrl = "", picUrl = "", picId = "";

        if (expense.getExpenseId() != null) {
            id = expense.getExpenseId().toString();
        }
        if (expense.getExpenseTypeId() != null) {
            expenseTypeId = expense.getExpenseTypeId().toString();
        }
        if (expense.getExpenseTypeName() != null) {
            expenseTypeName = expense.getExpenseTypeName();
        }
        if (expense.getExpenseType() != null) {
            expenseTypeUrl = expense.getExpenseType().getIconUrl();
        }
        if (expense.getAudioFile() != null) {
            audioUrl = expense.getAudioFile().getUrl();
        }
        if (expense.getPicFile() != null) {
            picUrl = expense.getPicFile().getUrl();
        }

        if (expense.getAudioFileId() != null) {
            audioId = expense.getAudioFileId().toString();
        }
        if (expense.getPicFileId() != null) {
            picId = expense.getPicFileId().toString();
        }

        String strDate = DateUtils.DateStr(expense.getExpenseDate());

        // Text values are bound as arguments so quotes in them cannot break the statement
        sqLiteDatabase.execSQL("insert into icosts(id,expenseTypeId,expenseTypeName,expenseTypeUrl,comments,amount,audioUrl,audioId,picUrl,picId,expenseDate) values (?,?,?,?,?,"
                        + expense.getAmount() + ",?,?,?,?,?)",
                new Object[]{id, expenseTypeId, expenseTypeName, expenseTypeUrl, expense.getComments(),
                        audioUrl, audioId, picUrl, picId, strDate});
        sqLiteDatabase.close();
    }

    public static void clearLocal(Context context) {
        DBOpenHelper db = new DBOpenHelper(context);
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        sqLiteDatabase.execSQL("delete from icosts");
        sqLiteDatabase.close();
    }
}
