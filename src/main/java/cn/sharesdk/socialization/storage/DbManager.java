/*
 * Process-wide holder of one SQLite helper, built once from the application context, offering
 * insert-or-replace and query on named tables. Both operations open the writable database and
 * return -1 or null instead of throwing when SQLite reports an error.
 */
package cn.sharesdk.socialization.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.sharesdk.socialization.comment.CommentManager;

/** 数据库访问类 */
public class DbManager {
    private SocialDbHelper dbHelper;
    private Context context;
    private static DbManager instance = null;

    public static synchronized DbManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new DbManager(ctx);
        }
        return instance;
    }

    private DbManager(Context ctx) {
        // Keeping only the application context lets the singleton outlive whatever component
        // context was passed in.
        this.context = ctx.getApplicationContext();
        dbHelper = new SocialDbHelper(this.context);
    }

    /** 向一个表中插入值 */
    public long insert(String tableName, ContentValues cv) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long r = -1;
        try {
            // replace deletes any row that conflicts on a unique constraint and then inserts. It
            // returns the new row id, or -1 on failure.
            r = db.replace(tableName, null, cv);
        } catch (Exception e) {
            if (CommentManager.debug) {
                Log.e("when insert database occur error table:%s,", tableName + e.getMessage());
            }
        }
        return r;
    }

    /** 查询一个表 */
    public Cursor query(String table, String[] columns, String where, String[] whereArgs, String orderBy) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // The caller owns the returned cursor and must close it; null means the query threw.
            cursor = db.query(table, columns, where, whereArgs, null, null, orderBy);
        } catch (Exception e) {
            if (CommentManager.debug)
                e.printStackTrace();
        }
        return cursor;
    }

}
