/*
 * Share event that reports "SHARE" as its type and adds a share id to the request map once one has
 * been set.
 */
package cn.sharesdk.socialization.event;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Service;

import java.util.HashMap;

/**
 * 分享统计接口事件
 *
 */
public class ShareEvent extends InteractEvent {

    private final String typeName = "SHARE";
    private String shareId;

    public ShareEvent(Service service) {
        super(service);
    }

    @Override
    protected String getType() {
        return typeName;
    }

    public void applyShareFilter(Platform.ShareParams sp, HashMap paramsMap) {
        // Takes shareID and shareContent from filterShareContent's result map. A missing shareID
        // becomes the text "null" through String.valueOf, which is not empty, so toMap still adds
        // it.
        HashMap<String, Object> ret = filterShareContent(snsPlatId, sp, paramsMap);
        // save share id
        this.shareId = String.valueOf(ret.get("shareID"));
        // filter content
        setContent(ret.get("shareContent"));
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected HashMap toMap() {
        HashMap map = super.toMap();
        if (!TextUtils.isEmpty(shareId)) {
            map.put("shareId", shareId);
        }
        return map;
    }
}
