/*
 * Checks the JSON that LikeEvent and CommentEvent give from toString() on a Socialization started
 * with app key "app-key". The first test covers the topic, title, content and appkey fields, and
 * that a like set to no platform has no snsplat and a comment has no type. The second covers the
 * platform fields, which are taken from the user data stored in ShareSDK's platform store for the
 * platform id that was set.
 */
package cn.sharesdk.socialization.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.socialization.Socialization;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InteractEventTest {
    private Socialization socialization;

    @Before
    public void startService() throws Exception {
        // The app key given here is the one expected back as the appkey field.
        socialization = ShareSDK.startService(RuntimeEnvironment.getApplication(), "app-key", Socialization.class);
    }

    private static <T extends InteractEvent> T fill(T event) {
        event.setTopicId("topic-1");
        event.setTitle("Title");
        event.setContent("Hello");
        return event;
    }

    @Test
    public void likeAndCommentGiveTheirFieldsAsJson() throws Exception {
        JSONObject like = new JSONObject(fill(new LikeEvent(socialization)).toString());
        assertEquals("LIKE", like.getString("type"));
        assertEquals("topic-1", like.getString("topicid"));
        assertEquals("Title", like.getString("title"));
        assertEquals("Hello", like.getString("content"));
        assertEquals("app-key", like.getString("appkey"));
        assertFalse(like.has("snsplat"));

        JSONObject comment = new JSONObject(fill(new CommentEvent(socialization)).toString());
        assertFalse(comment.has("type"));
        assertEquals("topic-1", comment.getString("topicid"));
        assertEquals("Hello", comment.getString("content"));
    }

    @Test
    public void signedInPlatformUserIsSent() throws Exception {
        // The user id, nickname and name are read back from these stores when the events are
        // turned into JSON.
        ShareSDK.getPlatform("SinaWeibo").getDb().put("userID", "sina-uid");
        ShareSDK.getPlatform("SinaWeibo").getDb().put("nickname", "Ann Lee");
        ShareSDK.getPlatform("TencentWeibo").getDb().put("name", "tencent-name");

        LikeEvent sina = fill(new LikeEvent(socialization));
        sina.setSnsPlatId(1);
        JSONObject json = new JSONObject(sina.toString());
        assertEquals(1, json.getInt("snsplat"));
        assertEquals("sina-uid", json.getString("snsuid"));
        // The nickname is expected URL-encoded, with its space turned into +, followed by a |
        // separator; only that prefix is checked.
        assertTrue(json.getString("snsUserData").startsWith("Ann+Lee|"));

        LikeEvent tencent = fill(new LikeEvent(socialization));
        tencent.setSnsPlatId(2);
        // Platform 2's snsuid is expected to come from its name field; only platform 1 has a
        // userID.
        assertEquals("tencent-name", new JSONObject(tencent.toString()).getString("snsuid"));
    }
}
