/*
 * Stand-in for the message that the Yixin app sends back (outside code that can't be had here):
 * the callback intent's extras.
 */
package cn.sharesdk.yixin.utils;

import android.os.Bundle;

public class YXMessage {
    public final Bundle extras;

    public YXMessage(Bundle extras) {
        this.extras = extras;
    }
}
