package cn.sharesdk.socialization.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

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
        assertTrue(row > 0);
        assertTrue(PostStore.hasPost(context, "post-1"));
        assertFalse(PostStore.hasPost(context, "post-2"));

        PostStore.savePost(context, "post-1");
        assertEquals(1, DbManager.getInstance(context).query("socialization", new String[] {"_id"},
                "post_id= ?", new String[] {"post-1"}, null).getCount());
    }
}
