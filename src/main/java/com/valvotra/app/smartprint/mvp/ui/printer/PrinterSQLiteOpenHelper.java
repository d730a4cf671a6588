/*
 * Creates and opens the app's local SQLite database and supplies one shared helper for it. On
 * first creation of the file, onCreate builds the printerhistory, draftslist and printhislist
 * tables. PrinterSQLiteManage reads the draftslist and printhislist columns by position, so the
 * column order here is part of that contract.
 */
package com.valvotra.app.smartprint.mvp.ui.printer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvotra.app.smartprint.PicApplication;

public class PrinterSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "smartprint.db";

    /**
     * Schema version 1. onUpgrade is empty, so raising this number leaves existing tables as they
     * are.
     */
    private static final int DOWN_VERSION = 1;

    /**
     * Built on the first getSQLiteHelper call, with the context from PicApplication.getContext().
     */
    private static class SQLiteHelperHolder{
        private static final PrinterSQLiteOpenHelper instance = new PrinterSQLiteOpenHelper(PicApplication.getContext());
    }

    public static final PrinterSQLiteOpenHelper getSQLiteHelper(){
        return PrinterSQLiteOpenHelper.SQLiteHelperHolder.instance;
    }

    public PrinterSQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, DOWN_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //create table 表名(列名 类型 约束,列名 类型 ,列名 类型);//
        db.execSQL("create table printerhistory(" +
                "id integer primary key autoincrement," +
                "name varchar(255)," +
                "ip varchar(255)," +
                "serialnum varchar(255)," +
                "model integer," +
                "createtime Long)");
        db.execSQL("create table draftslist(" +
                "id integer primary key autoincrement," +
                "name varchar(255)," +
                "pic varchar(255)," +
                "json varchar(255)," +
                "type integer(255)," +
                "time Long)");
        db.execSQL("create table printhislist(" +
                "id integer primary key autoincrement," +
                "pic varchar(255)," +
                "time Long)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {

    }
}
