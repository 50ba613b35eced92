/*
 * Receives messages through the inherited handler activity and ignores each one, because the
 * callback body is empty.
 */
package cn.sharesdk.hellocpp.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity {

	@Override
	public void onReceiveMessageFromYX(YXMessage msg) {
	}
}
