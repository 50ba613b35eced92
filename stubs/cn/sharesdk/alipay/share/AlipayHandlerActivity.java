/*
 * Stand-in for the Alipay share callback activity (outside code that can't be had here): a plain Activity.
 */
package cn.sharesdk.alipay.share;

import android.app.Activity;

public class AlipayHandlerActivity extends Activity {

}
