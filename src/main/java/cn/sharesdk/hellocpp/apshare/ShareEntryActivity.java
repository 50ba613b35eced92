/*
 * Empty subclass of the library's handler activity; all behaviour is inherited.
 */
package cn.sharesdk.hellocpp.apshare;

import cn.sharesdk.alipay.share.AlipayHandlerActivity;

public class ShareEntryActivity extends AlipayHandlerActivity {

}
