/*
 * Reads and writes the local printer database through one shared PrinterSQLiteOpenHelper. It
 * covers three tables: printerhistory, which holds known printers keyed by serial number;
 * draftslist, which holds saved drafts; and printhislist, which holds print records. Most methods
 * open the database, run one statement or query and close it again. Every method except drop and
 * dropData swallows any exception, so a failure shows only as a fallback result such as 0, an
 * empty or partial list, or true from the two existence checks. The draft and print-record inserts
 * then cap their tables at 50 and 100 rows by calling the single-row delete methods.
 */
package com.valvotra.app.smartprint.mvp.ui.printer;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valvotra.app.smartprint.model.printer.DraftsList;
import com.valvotra.app.smartprint.model.printer.PrinterHistory;

import com.valvotra.app.common.utils.tool.Logger2;

import java.util.ArrayList;
import java.util.List;

public class PrinterSQLiteManage {
    private final PrinterSQLiteOpenHelper helper;

    /**
     * Holder idiom: the instance is built the first time getSQLiteManage touches this nested
     * class, and JVM class initialisation runs that exactly once even under concurrent first
     * calls.
     */
    private static class SQLiteManageHolder{
        private static final PrinterSQLiteManage instance = new PrinterSQLiteManage();
    }

    public static final PrinterSQLiteManage getSQLiteManage(){
        return PrinterSQLiteManage.SQLiteManageHolder.instance;
    }

    /**
     * Private, so getSQLiteManage is the only way to get a manager; the helper is itself a shared
     * singleton, so every call works on the same database.
     */
    private PrinterSQLiteManage(){
        helper = PrinterSQLiteOpenHelper.getSQLiteHelper();
        Logger2.e( "初始化了数据库");
    }

    //添加一条记录
    public void insertData(String name, String ip, String serialnum, int model, long createtime) {
        // Inserts unconditionally: nothing here stops two rows with the same serialnum, so a
        // caller that wants one row per printer checks hasData first or uses updateAll for a known
        // serial.
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("ip", ip);
            values.put("serialnum", serialnum);
            values.put("model", model);
            values.put("createtime", createtime);
            db.insert("printerhistory", null, values);
            Logger2.e( "添加了数据，" + serialnum);
            db.close();
        } catch (Exception e) {
        }
    }

    public boolean hasData(String serialnum) {
        // Counts the rows whose serialnum matches. If the query throws, the method answers true,
        // so a failed lookup reads as already stored and a caller guarding an insert with it skips
        // the insert.
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            //查询
            Cursor cursor = db.rawQuery("select * from printerhistory where serialnum =?", new String[]{serialnum});
            int count = cursor.getCount();
            cursor.close();
            if (count > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return true;
        }
    }

    public void delete(String serialnum) {
        // Removes every printerhistory row with this serial number, which also clears any
        // duplicates left by insertData.
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.delete("printerhistory", "serialnum=?", new String[]{serialnum});
            db.close();
            Logger2.e( "删除了数据，" + serialnum);
        } catch (Exception e) {

        }
    }

    //是否存在数据
    public boolean hasDraftsData(String name) {
        // Follows the same rule as hasData but matches on the draft name: true when at least one
        // row matches, and also true when the query throws.
        boolean result = false;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            //查询
            Cursor cursor = db.rawQuery("select * from draftslist where name =?", new String[]{name});
            int count = cursor.getCount();
            cursor.close();
            if (count > 0) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            result = true;
        }
        return result;
    }

    public void updateDraftsAss(String id, String key, String value) {
        // The key is used as a column name, and the id argument is matched against the time
        // column, not id, so every draftslist row with that time gets the value. A key that names
        // no draftslist column makes update throw, and the exception is swallowed.
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(key, value);
            db.update("draftslist", values, "time=?", new String[]{id});
            db.close();
            Logger2.e( "更新了数据，" + value);
        } catch (Exception e) {

        }
    }

    public void updateDraftsTime(String json, String key, String value) {
        // Works like updateDraftsAss, but rows are chosen by an exact match on the json column.
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(key, value);
            db.update("draftslist", values, "json=?", new String[]{json});
            db.close();
            Logger2.e( "根据jsonpath,更新了数据，" + json + ",key:" + key + ",value:" + value);
        } catch (Exception e) {

        }
    }

    public void updateDraftsAll(long time, String pic, String json) {
        // Replaces pic and json on the drafts stored under this time. The long is bound as text,
        // e.g. 12345 becomes "12345", and rows whose time holds that number match.
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("pic", pic);
            values.put("json", json);
            db.update("draftslist", values, "time=?", new String[]{time + ""});
            db.close();
            Logger2.e( "更新了草稿箱数据啊，" + time + "," + json + "," + pic);
        } catch (Exception e) {

        }
    }

    public long queryDraftsTime(String json) {
        // Returns the time of the first draft whose json matches, or 0 when none matches or the
        // query fails. The cursor and database are closed on both the found and not-found paths.
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from draftslist where json=?", new String[]{json});
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    long timeid = cursor.getLong(cursor.getColumnIndex("time"));
                    cursor.close();//关闭游标
                    db.close();//关闭数据库
                    return timeid;
                }
            }
            cursor.close();//关闭游标
            db.close();//关闭数据库
        } catch (Exception e) {

        }
        return 0;
    }


    public void updateAll(String name, String ip, String serialnum, int model, long createtime) {
        // Rewrites name, ip, model and createtime on every row with this serial number while
        // keeping serialnum itself. If no row has that serial number, nothing is updated and
        // nothing is inserted.
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("ip", ip);
            values.put("model", model);
            values.put("createtime", createtime);
            db.update("printerhistory", values, "serialnum=?", new String[]{serialnum});
            db.close();
            Logger2.e( "更新了数据啊，" + serialnum);
        } catch (Exception e) {

        }
    }

    public void updateHisName(String serialnum, String key, String value) {
        // Sets the single column named by key on the rows with this serial number; an unknown
        // column name fails silently here as well.
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(key, value);
            db.update("printerhistory", values, "serialnum=?", new String[]{serialnum});
            db.close();
            Logger2.e( "根据jsonpath,更新了数据，" + serialnum + ",key:" + key + ",value:" + value);
        } catch (Exception e) {

        }
    }

    /**
     * Returns all printerhistory rows as PrinterHistory objects, newest createtime first. Columns
     * are looked up by name, so column order does not matter here. If reading fails partway, the
     * rows read so far are returned.
     */
    public List<PrinterHistory> queryRecentViewList() {
        List<PrinterHistory> list = new ArrayList<>();
        try {

            SQLiteDatabase db = helper.getWritableDatabase();
            //参数一：表名，参数二：要查想的列名，参数三：条件字句，参数四：条件字句的参数，参数五，对查询的结果进行分组，参数六：对分组的结果进行限制，参数七：对查询的结果进行排序
            Cursor cursor = db.query("printerhistory", null, null, null, null, null,"createtime DESC" );
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String ip = cursor.getString(cursor.getColumnIndex("ip"));
                String serialnum = cursor.getString(cursor.getColumnIndex("serialnum"));
                int model = cursor.getInt(cursor.getColumnIndex("model"));
                long createtime = cursor.getLong(cursor.getColumnIndex("createtime"));
                list.add(new PrinterHistory(name, ip, serialnum, model, createtime));
            }
            cursor.close();//关闭游标
            db.close();//关闭数据库
        } catch (Exception e) {

        }
        return list;
    }

    public void insertDraftsData(String name,String pic,String json,int type, long time) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("pic", pic);
            values.put("json", json);
            values.put("type", type);
            values.put("time", time);
            db.insert("draftslist", null, values);
            Logger2.e( "添加了草稿箱数据，" + name + "," + json + "," + pic+","+type+","+time);

            // After the insert, the whole table is read in the order the query returns it. When it
            // holds more than 50 rows, the first count - 50 positions are deleted; with 53 rows,
            // positions 0, 1 and 2 go, leaving 50.
            Cursor cursor = db.query("draftslist", null, null, null, null, null, null);
            if (cursor != null) {
                int i = cursor.getCount();
                Logger2.d("Hiscount:" + i);
                if (i > 50) {
                    if(cursor.moveToFirst() == false){
                    }else{
                        for(int b= 0;b<(cursor.getCount() - 50);b++) {
                            cursor.moveToPosition(b);
                            // Column 5 is time in the draftslist column order id, name, pic, json,
                            // type, time. deleteDraftsItem removes every row with that time, so
                            // drafts sharing a time are deleted together.
                            deleteDraftsItem(String.valueOf(cursor.getLong(5)));
                        }
                    }
                }
                cursor.close();//关闭游标
            }

            db.close();
        } catch (Exception e) {
        }
    }

    public void insertPrintHisData(String pic,long time) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("pic", pic);
            values.put("time", time);
            db.insert("printhislist", null, values);
            Logger2.e( "添加了数据，" + time + "," + pic);

            // Uses the same trimming as the drafts insert but keeps 100 rows; with 104 rows,
            // positions 0 to 3 are deleted.
            Cursor cursor = db.query("printhislist", null, null, null, null, null, null);
            if (cursor != null) {
                int i = cursor.getCount();
                Logger2.d("Hiscount:" + i);
                if (i > 100) {
                    if(cursor.moveToFirst() == false){
                    }else{
                        for(int b= 0;b<(cursor.getCount() - 100);b++) {
                            cursor.moveToPosition(b);
                            // Column 2 is time in the printhislist order id, pic, time, and
                            // deleteHisItem removes every record with that time.
                            deleteHisItem(String.valueOf(cursor.getLong(2)));
                        }
                    }
                }
                cursor.close();//关闭游标
            }

            db.close();
        } catch (Exception e) {
        }
    }

    //查询草稿列表
    public ArrayList<DraftsList> queryDraftsList(int page) {
        // Pages are 20 rows wide and zero-based: page 0 reads rows 1 to 20, and page 2 skips 40
        // rows and reads rows 41 to 60, newest time first.
        int countrow = page * 20;
        String countrowstr = String.valueOf(countrow);
        Logger2.e( "查询草稿箱数据," + page + "," + countrowstr);
        ArrayList<DraftsList> list = new ArrayList<>();
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            //参数一：表名，参数二：要查想的列名，参数三：条件字句，参数四：条件字句的参数，参数五，对查询的结果进行分组，参数六：对分组的结果进行限制，参数七：对查询的结果进行排序
            Cursor cursor = db.query("draftslist", null, null, null, null, null,"time desc limit 20 offset "+countrowstr);
            if (cursor != null) {
                // moveToLast serves only as an emptiness check; the loop then walks positions 0 to
                // count - 1 on its own.
                if(cursor.moveToLast()){
                    String name;
                    String pic;
                    String json;
                    int type;
                    long time;
                    boolean isvalid = true;
                    for(int b= 0;b<=(cursor.getCount() - 1);b++) {
                        cursor.moveToPosition(b);
                        // Positions follow the draftslist column order. The id read here is
                        // discarded and read again only when a row is deleted.
                        cursor.getInt(0);
                        name = cursor.getString(1);
                        pic = cursor.getString(2);
                        json = cursor.getString(3);
                        type = cursor.getInt(4);
                        time = cursor.getLong(5);
                        if(isvalid) {
                            list.add(new DraftsList(name, pic, json, type, time));
                        }else{
                            deleteDraftsIdItem(String.valueOf(cursor.getInt(0)));
                        }
                        // Rows are kept while fewer than 50 have been collected; once the list
                        // holds 50, each later row on this page is deleted by id instead of
                        // returned.
                        if(list.size() >= 50){
                            isvalid = false;
                        }
                    }
                }
            } else {
                Logger2.e("cursor为空");
            }
            cursor.close();//关闭游标
            db.close();//关闭数据库
        } catch (Exception e) {

        }
        return list;
    }

    //查询打印记录
    public ArrayList<DraftsList> queryPrintHisList(int page) {
        // Uses the same paging as queryDraftsList, over printhislist: 20 rows per page, newest
        // time first, read by position as id, pic, time.
        int countrow = page * 20;
        String countrowstr = String.valueOf(countrow);
        Logger2.e( "查询打印历史数据");
        ArrayList<DraftsList> list = new ArrayList<>();
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            //参数一：表名，参数二：要查想的列名，参数三：条件字句，参数四：条件字句的参数，参数五，对查询的结果进行分组，参数六：对分组的结果进行限制，参数七：对查询的结果进行排序
            Cursor cursor = db.query("printhislist", null, null, null, null, null,"time desc limit 20 offset "+countrowstr);
            if (cursor != null) {
                if (cursor.moveToLast()) {
                    String pic;
                    long time;
                    boolean isvalid = true;
                    for (int b = 0; b <= (cursor.getCount() - 1); b++) {
                        cursor.moveToPosition(b);

                        cursor.getInt(0);
                        pic = cursor.getString(1);
                        time = cursor.getLong(2);
                        if (isvalid) {
                            // Print records reuse DraftsList through its pic-and-time constructor.
                            // After 100 have been kept, later rows are deleted by id.
                            list.add(new DraftsList(pic, time));
                        } else {
                            deleteHisIdItem(String.valueOf(cursor.getInt(0)));
                        }
                        if(list.size() >= 100){
                            isvalid = false;
                        }
                    }
                }
            } else {
                Logger2.e("cursor为空");
            }
            cursor.close();//关闭游标
            db.close();//关闭数据库
        } catch (Exception e) {

        }
        return list;
    }

    public void deleteDraftsItem(String time) {
        // Deletes by time, so every draft stored with that time is removed, not just one row.
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.delete("draftslist", "time=?", new String[]{time});
            db.close();
            Logger2.e( "删除了数据，" + time);
        } catch (Exception e) {

        }
    }

    public void deleteDraftsIdItem(String id) {
        // Deletes at most one draft, since id is the autoincrement primary key.
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.delete("draftslist", "id=?", new String[]{id});
            db.close();
            Logger2.e( "删除了数据，" + id);
        } catch (Exception e) {

        }
    }

    public void deleteHisItem(String time) {
        // Deletes every print record with this time.
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.delete("printhislist", "time=?", new String[]{time});
            db.close();
            Logger2.e( "删除了数据，" + time);
        } catch (Exception e) {

        }
    }

    public void deleteHisIdItem(String id) {
        // Deletes at most one print record, chosen by its primary key.
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.delete("printhislist", "id=?", new String[]{id});
            db.close();
            Logger2.e( "删除了数据，" + id);
        } catch (Exception e) {

        }
    }

    public int queryDraftsLastId() {
        // Returns the id of the last row the unordered select yields, or 0 for an empty table or a
        // failed query.
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            Cursor cursor = db.rawQuery("select * from draftslist", null);
            if (cursor != null) {
                if (cursor.moveToLast()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    cursor.close();//关闭游标
                    db.close();//关闭数据库
                    return id;
                }
            }
            cursor.close();//关闭游标
            db.close();//关闭数据库
        } catch (Exception e) {

        }
        return 0;
    }

    public int queryDraftsTypeNum(String type) {
        // Counts drafts whose type matches the given value, and returns 0 if the query fails.
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            Cursor cursor = db.rawQuery("select * from draftslist where type=?", new String[]{type});
            if (cursor != null) {
                    int i = cursor.getCount();
                    Logger2.d("cursor.getCount():" + i);
                    cursor.close();//关闭游标
                    db.close();//关闭数据库
                    return i;
            }
            cursor.close();//关闭游标
            db.close();//关闭数据库
        } catch (Exception e) {

        }
        return 0;
    }

    public void drop() {
        // Drops the printerhistory table and lets any exception reach the caller. The table is not
        // recreated here, and PrinterSQLiteOpenHelper.onCreate runs only when the database file is
        // first created, so later printerhistory calls end in their catch blocks.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("DROP TABLE " + "printerhistory");
        db.close();
    }

    public void dropData() {
        // Empties printerhistory but keeps the table, so the insert and query methods keep
        // working. Exceptions reach the caller.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("DELETE FROM " + "printerhistory");
        db.close();
    }
}
