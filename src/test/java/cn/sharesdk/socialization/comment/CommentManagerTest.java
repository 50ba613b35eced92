/*
 * Drives CommentManager against a CommentServer started in-process on a free port of 127.0.0.1.
 * The server lives for the whole class, so its counts, comments and comment ids build up across
 * tests, and each test uses its own topic ids. Before each test the SocialConfig singleton is
 * cleared by reflection and the server URL is set to localhost. The manager helper moves the
 * config update time an hour ahead, so tests that need server config call fetchServerConfig
 * themselves.
 */
package cn.sharesdk.socialization.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.socialization.Socialization;
import cn.sharesdk.socialization.event.CommentEvent;
import cn.sharesdk.socialization.event.InteractEvent;
import cn.sharesdk.socialization.event.LikeEvent;
import cn.sharesdk.socialization.event.ShareEvent;
import cn.sharesdk.socialization.storage.SocialConfig;

import commentserver.CommentServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The comment client's calls against the comment server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class CommentManagerTest {
    /**
     * Started once in startServer and stopped in stopServer; the data it holds in memory carries
     * over from one test to the next.
     */
    private static CommentServer server;
    private Context context;
    private SocialConfig config;
    private Socialization socialization;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which getPort() then reports.
        server = new CommentServer(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Fresh settings for this test's application, pointed at the server stand-in. */
    @Before
    public void pointAtServer() throws Exception {
        Field instance = SocialConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears the static instance; otherwise getInstance would hand back the one bound to an
        // earlier test's application.
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        config = SocialConfig.getInstance(context);
        config.putString(config.serverUrlKey, "http://localhost:" + server.getPort());
        // The server answers status 400 to any request whose app key is empty, so this non-empty
        // key is what lets requests through.
        socialization = ShareSDK.startService(context, "app-key", Socialization.class);
    }

    /** A manager that fetches no config in its thread (the update time lies ahead). */
    private CommentManager manager(Socialization service) {
        // 60 * 60 * 1000 = 3,600,000 ms, so the update time is one hour from now.
        config.putLong(config.upconfTimeKey, System.currentTimeMillis() + 60 * 60 * 1000);
        return new CommentManager(service);
    }

    private static <T extends InteractEvent> T event(T event, String topicId, String content) {
        event.setTopicId(topicId);
        event.setContent(content);
        return event;
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls every 20 ms for up to 10,000 ms; the condition is checked before the deadline, so
        // one that is already true returns at once.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    @Test
    public void configIsFetchedOnFirstStartThenOnlyOnceItsTimeHasPassed() throws Exception {
        long before = System.currentTimeMillis();
        CommentManager manager = new CommentManager(socialization);
        // This manager is built without the helper, so the config update time has not been pushed
        // ahead; wait until the language list fetched in the background is cached.
        waitFor(() -> manager.readCachedLangData() != null);
        // Expects the second entry of the server's langlist to carry lang "zh".
        assertEquals("zh", manager.readCachedLangData().getJSONObject(1).getString("lang"));
        assertEquals("en-1", config.getString(config.cmtLangVersionKey));
        assertEquals(60000, config.getInt(config.cmtIntervalKey));
        assertEquals(30000, config.getInt(config.shareIntervalKey));
        assertEquals("http://127.0.0.1:" + server.getPort(), config.getString(config.serverUrlKey));
        // Expects the next update time to lie at least one day (86,400,000 ms) after the start of
        // the test.
        assertTrue(config.getLong(config.upconfTimeKey) >= before + 86400000L);
        assertTrue(Math.abs(manager.getServerTime() - System.currentTimeMillis()) < 10000);

        // -1 marks whether another manager refetches; the update time now lies a day ahead, so
        // after 500 ms the value should still be -1.
        config.putInt(config.cmtIntervalKey, -1);
        new CommentManager(socialization);
        Thread.sleep(500);
        assertEquals(-1, config.getInt(config.cmtIntervalKey));

        // A time 1 ms after the epoch has long passed, so the next manager refetches and restores
        // the 60000 interval.
        config.putLong(config.upconfTimeKey, 1L);
        new CommentManager(socialization);
        waitFor(() -> config.getInt(config.cmtIntervalKey) == 60000);
    }

    @Test
    public void nextShareAndReplyTimesFollowTheServerIntervals() throws Exception {
        CommentManager manager = manager(socialization);
        // The helper moved the update time ahead, so the intervals are fetched explicitly here.
        manager.fetchServerConfig();
        long before = System.currentTimeMillis();
        manager.markShareTime(1);
        manager.markReplyTime();
        long after = System.currentTimeMillis();
        // The next share time for platform 1 should be the mark time plus the 30,000 ms share
        // interval, bounded by the clock read before and after marking.
        assertTrue(manager.getNextShareTime(1) >= before + 30000 && manager.getNextShareTime(1) <= after + 30000);
        assertTrue(manager.getNextReplyTime() >= before + 60000 && manager.getNextReplyTime() <= after + 60000);
        // Platform 2 was never marked, so its next share time is expected to be the bare interval,
        // 30000.
        assertEquals(30000, manager.getNextShareTime(2));
    }

    @Test
    public void likesSharesAndCommentsOfATopicAreCounted() throws Throwable {
        CommentManager manager = manager(socialization);
        // Puts a user id in platform 1's store so that the like set to platform 1 below is sent
        // for a signed-in user.
        ShareSDK.getPlatform("SinaWeibo").getDb().put("userID", "sina-uid");
        LikeEvent signedIn = event(new LikeEvent(socialization), "topic-count", null);
        signedIn.setSnsPlatId(1);
        assertEquals(200, new JSONObject(manager.sendInteract(signedIn)).getInt("status"));
        // A second like, with no platform set; the server counts both by type, giving like 2.
        manager.sendInteract(event(new LikeEvent(socialization), "topic-count", null));
        ShareEvent share = event(new ShareEvent(socialization), "topic-count", null);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("text", "Read this comic");
        share.applyShareFilter(new Platform.ShareParams(), params);
        manager.sendInteract(share);
        manager.sendComment(event(new CommentEvent(socialization), "topic-count", "Nice"));

        // The server answers with like and share counts from the stored interactions and a comment
        // count equal to the topic's stored comments.
        JSONObject counts = new JSONObject(manager.getCountInteract("topic-count")).getJSONObject("res");
        assertEquals(2, counts.getInt("like"));
        assertEquals(1, counts.getInt("share"));
        assertEquals(1, counts.getInt("comment"));
        // The server creates empty counts for an unknown topic, so all three are expected to be
        // zero.
        JSONObject none = new JSONObject(manager.getCountInteract("topic-other")).getJSONObject("res");
        assertEquals(0, none.getInt("like") + none.getInt("share") + none.getInt("comment"));
    }

    @Test
    public void postedCommentsAreListedByIdAndFetched() throws Throwable {
        CommentManager manager = manager(socialization);
        String first = new JSONObject(manager.sendComment(event(new CommentEvent(socialization), "topic-list", "First!")))
                .getJSONObject("res").getString("commentid");
        String second = new JSONObject(manager.sendComment(event(new CommentEvent(socialization), "topic-list", "Second")))
                .getJSONObject("res").getString("commentid");

        HashMap<String, Object> ids = new HashMap<String, Object>();
        // fetchCommentIds hands the body over through the map's "response" entry instead of
        // returning it.
        manager.fetchCommentIds("topic-list", ids);
        JSONArray idList = new JSONObject((String) ids.get("response")).getJSONObject("res").getJSONArray("list");
        // topic-list belongs to this test alone, and the server lists ids in posting order, so
        // both ids appear, first then second.
        assertEquals(2, idList.length());
        assertEquals(first, idList.getString(0));
        assertEquals(second, idList.getString(1));

        HashMap<String, Object> comments = new HashMap<String, Object>();
        ArrayList<String> wanted = new ArrayList<String>();
        wanted.add(second);
        // Only the second id is asked for, so the server returns one comment, that one.
        manager.fetchComments("topic-list", wanted, comments);
        JSONArray list = new JSONObject((String) comments.get("response")).getJSONObject("res").getJSONArray("list");
        assertEquals(1, list.length());
        assertEquals("Second", list.getJSONObject(0).getString("content"));
    }

    @Test
    public void filterRulesAreFetchedOnlyWhenTheVersionChanges() throws Exception {
        CommentManager manager = manager(socialization);
        // Version 1 differs from the server's filterver, so the rules are fetched and stored as a
        // size plus one regular and one code per index.
        manager.updateFilter(1, true);
        assertEquals(2, config.getInt(config.filterVerKey));
        assertEquals(2, config.getInt(config.filterRegularSizeKey));
        assertEquals("(?i)spam", config.getString(config.filterRegularPrefixKey + 0));
        assertEquals(1, config.getInt(config.filterCodePrefixKey + 0));
        assertEquals("\\d{11}", config.getString(config.filterRegularPrefixKey + 1));
        assertEquals(2, config.getInt(config.filterCodePrefixKey + 1));

        // Overwrites a stored rule, then asks with version 2, the stored one; the rule that stays
        // in place shows nothing was refetched.
        config.putString(config.filterRegularPrefixKey + 0, "kept");
        manager.updateFilter(2, true);
        assertEquals("kept", config.getString(config.filterRegularPrefixKey + 0));

        // With the switch off, the switcher is stored as false and the rules are left as they
        // were, although version 3 differs.
        manager.updateFilter(3, false);
        assertFalse(config.getBoolean(config.filterSwitcherKey));
        assertEquals("kept", config.getString(config.filterRegularPrefixKey + 0));
    }

    @Test
    public void refusedAnswersLeaveConfigAndRulesAsTheyWere() throws Exception {
        // An empty app key makes the server answer status 400 to every request, so neither config
        // nor rules may be stored.
        CommentManager manager = manager(ShareSDK.startService(context, "", Socialization.class));
        manager.fetchServerConfig();
        manager.updateFilter(1, true);
        assertEquals(0, config.getInt(config.cmtIntervalKey));
        // The URL stays at localhost because no config answer was accepted to replace it.
        assertEquals("http://localhost:" + server.getPort(), config.getString(config.serverUrlKey));
        assertEquals(0, config.getInt(config.filterVerKey));
        assertEquals(0, config.getInt(config.filterRegularSizeKey));
        assertNull(manager.readCachedLangData());
    }
}
