/*
 * Robolectric tests that the manifest's ShareEntryActivity and YXEntryActivity entries resolve and
 * start without finishing. startFromManifest checks the application id, resolves an explicit
 * intent through the package manager so that a missing or mismatched manifest entry fails, then
 * runs the resolved class through a full activity setup. The YXEntryActivity test also starts the
 * Recording subclass to capture the message that reaches onReceiveMessageFromYX.
 */
package cn.sharesdk.hellocpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import cn.sharesdk.hellocpp.apshare.ShareEntryActivity;
import cn.sharesdk.hellocpp.yxapi.YXEntryActivity;
import cn.sharesdk.yixin.utils.YXMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EntryActivitiesTest {

    /** Resolves the activity from the manifest and starts the class that Android would start. */
    private static Activity startFromManifest(Class<? extends Activity> type, Intent extras) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest lookup below resolves against this package, so a test run for another
        // application id fails here first.
        assertEquals("com.dramemex.DrameMexComics", context.getPackageName());
        Intent intent = new Intent().setClassName(context, type.getName()).putExtras(extras);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        // resolveActivity gives null when the manifest has no such entry, which makes this line
        // throw; a matching name shows the entry names this exact class.
        assertEquals(type.getName(), info.activityInfo.name);
        Class<? extends Activity> resolved = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible, so an activity that calls
        // finish() anywhere in that sequence fails the next assertion.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(resolved, intent).setup();
        assertFalse(controller.get().isFinishing());
        return controller.get();
    }

    @Test
    public void alipayShareCallbackStarts() throws Exception {
        startFromManifest(ShareEntryActivity.class, new Intent());
    }

    @Test
    public void yixinCallbackStartsAndHandsOnTheMessage() throws Exception {
        startFromManifest(YXEntryActivity.class, new Intent().putExtra("_yxmessage_title", "hi"));

        // Built directly, without the manifest lookup, so that the override below can record what
        // arrives from the same title extra.
        Recording activity = Robolectric.buildActivity(Recording.class,
                new Intent().putExtra("_yxmessage_title", "hi")).setup().get();
        assertEquals("hi", activity.received.extras.getString("_yxmessage_title"));
    }

    /** The app's callback activity, recording what reaches onReceiveMessageFromYX. */
    public static class Recording extends YXEntryActivity {
        YXMessage received;

        @Override
        public void onReceiveMessageFromYX(YXMessage msg) {
            // super runs first so the inherited handling still happens; received is set only after
            // it returns, so if super throws, received stays null.
            super.onReceiveMessageFromYX(msg);
            received = msg;
        }
    }
}
