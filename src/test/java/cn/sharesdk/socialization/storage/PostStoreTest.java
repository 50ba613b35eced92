/*
 * Tests PostStore's saving and lookup of post ids in the socialization table. The first test saves
 * post-1 twice, then queries the table directly through DbManager and expects a single row. The
 * second installs a StrictMode VM policy that reports leaked SQLite objects into a list, then
 * forces finalization and expects hasPost to leave no cursor open.
 */
package cn.sharesdk.socialization.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.os.StrictMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PostStoreTest {

    @Test
    public void savedPostIsFoundOnceAndOthersAreNot() {
        Context context = RuntimeEnvironment.getApplication();
        long row = PostStore.savePost(context, "post-1");
        // A positive row id shows that the first insert was stored.
        assertTrue(row > 0);
        assertTrue(PostStore.hasPost(context, "post-1"));
        assertFalse(PostStore.hasPost(context, "post-2"));

        // Saving the same id a second time; the UNIQUE post_id column keeps a single row, and the
        // query below counts it.
        PostStore.savePost(context, "post-1");
        Cursor cursor = DbManager.getInstance(context).query("socialization", new String[] {"_id"},
                "post_id= ?", new String[] {"post-1"}, null);
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void checkingForAPostLeaksNoCursor() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        List<String> leaks = new CopyOnWriteArrayList<String>();
        StrictMode.VmPolicy old = StrictMode.getVmPolicy();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                .penaltyListener(Runnable::run, v -> leaks.add(v.getMessage())).build());
        try {
            PostStore.savePost(context, "post-1");
            assertTrue(PostStore.hasPost(context, "post-1"));
            // A leak is reported only once its cursor is finalized, so this collects and finalizes
            // up to five times and stops at the first report.
            for (int i = 0; i < 5 && leaks.isEmpty(); i++) {
                System.gc();
                System.runFinalization();
                Thread.sleep(20);
            }
        } finally {
            // Restores the earlier policy even when an assertion above fails.
            StrictMode.setVmPolicy(old);
        }
        assertEquals(new ArrayList<String>(), leaks);
    }
}
