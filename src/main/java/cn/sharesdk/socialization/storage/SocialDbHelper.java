/*
 * Opens share_sdk_socialization.db at schema version 1 and creates the socialization table on
 * first open; post_id is UNIQUE, so the same post id cannot be stored in two rows.
 */
package cn.sharesdk.socialization.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 数据库创建类，socialization表记录动态ID */
public class SocialDbHelper extends SQLiteOpenHelper {

    public SocialDbHelper(Context context) {
        super(context, "share_sdk_socialization.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE socialization (_id INTEGER PRIMARY KEY AUTOINCREMENT, post_id TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
