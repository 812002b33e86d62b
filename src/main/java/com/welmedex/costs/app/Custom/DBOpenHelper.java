/*
 * Opens the costs.db3 database at version 1 and defines its single icosts table of expense rows.
 * Creation, upgrade and downgrade all run the same drop-and-create. Any change of DB_VERSION
 * therefore empties the local table rather than migrating it.
 */
package com.welmedex.costs.app.Custom;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "costs.db3";
    public static final int DB_VERSION = 1;

    public DBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTable(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTable(db);
    }

    private void createTable(SQLiteDatabase db) {
        db.execSQL("drop table if exists icosts");
        // The column order here differs from the insert in DBManger, which names its columns, so
        // only the names must match.
        db.execSQL("create table if not exists icosts(id varchar(255),expenseTypeId varchar(255),expenseTypeName varchar(255),expenseTypeUrl varchar(255),comments varchar(255),amount number,audioId varchar(255),audioUrl varchar(255),picId varchar(255),picUrl varchar(255),expenseDate varchar(50))");
    }
}
