/*
 * Comment event for the comment endpoint. getType reports "COMMENT", but its map removes the
 * "type" entry and keeps every other field that InteractEvent.toMap adds.
 */
package cn.sharesdk.socialization.event;

import cn.sharesdk.framework.Service;

import java.util.HashMap;

/**
 * 评论接口事件
 *
 */
public class CommentEvent extends InteractEvent {
    private final String typeName = "COMMENT";

    public CommentEvent(Service service) {
        super(service);
    }

    @Override
    protected String getType() {
        return typeName;
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected HashMap toMap() {
        HashMap map = super.toMap();
        // remove `type` property
        map.remove("type");
        return map;
    }

}
