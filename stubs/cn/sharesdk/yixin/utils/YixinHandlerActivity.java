/*
 * Stand-in for the Yixin callback activity (outside code that can't be had here): hands the
 * callback intent on to the app as a YXMessage.
 */
package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class YixinHandlerActivity extends Activity {

    public abstract void onReceiveMessageFromYX(YXMessage msg);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onReceiveMessageFromYX(new YXMessage(getIntent().getExtras()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        onReceiveMessageFromYX(new YXMessage(intent.getExtras()));
    }
}
