/*
 * Records post ids in the "socialization" table and checks whether an id was already recorded,
 * both through the shared DbManager.
 */
package cn.sharesdk.socialization.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/** 记录动态ID */
public class PostStore {

    /** 将动态ID存储起来 */
    public static synchronized long savePost(Context ctx, String postId) {
        DbManager dm = DbManager.getInstance(ctx);
        ContentValues cv = new ContentValues();
        cv.put("post_id", postId);
        return dm.insert("socialization", cv);
    }

    /** 检查一个动态ID是否已存储 */
    public static synchronized boolean hasPost(Context ctx, String postId) {
        DbManager dm = DbManager.getInstance(ctx);
        // A null cursor counts as not stored. moveToFirst is true when at least one row matches,
        // and the cursor is closed before returning.
        Cursor cursor = dm.query("socialization", new String[]{"_id"}, "post_id= ?", new String[]{postId}, null);
        if (cursor == null) {
            return false;
        }
        boolean stored = cursor.moveToFirst();
        cursor.close();
        return stored;
    }

}
