/*
 * Like event: inherits every request field from InteractEvent and reports "LIKE" as its type.
 */
package cn.sharesdk.socialization.event;

import cn.sharesdk.framework.Service;

/**
 * 点赞接口事件
 *
 */
public class LikeEvent extends InteractEvent {

    private final String typeName = "LIKE";

    public LikeEvent(Service service) {
        super(service);
    }

    @Override
    protected String getType() {
        return typeName;
    }
}
