/*
 * Shared base for like, share and comment events. Setters fill the topic, title, comment id,
 * content and social platform id, and toMap turns them into the request map. When the platform id
 * maps to a platform name, toMap also adds the user's id on that platform and a pipe-separated,
 * URL-encoded profile string built from its stored account data. Subclasses supply the type string
 * through getType.
 */
package cn.sharesdk.socialization.event;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.Service;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.socialization.comment.CommentManager;

import com.mob.tools.utils.Data;

import java.util.HashMap;

/**
 * 外部事件。如点赞、分享统计、评论
 *
 */
public abstract class InteractEvent extends Service.ServiceEvent {

    private String topicId;
    private String title;
    private String commentId;
    private Object content;
    protected int snsPlatId;

    public InteractEvent(Service service) {
        super(service);
    }

    /** Event的类型，点赞 分享统计 评论 */
    protected abstract String getType();

    /**
     * Returns null if reading or encoding any property throws, and toMap then puts that null under
     * snsUserData.
     */
    protected final String buildSnsUserData(Platform snsPlat) {
        PlatformDb db = snsPlat.getDb();
        String result = null;
        try {
            result = buildUserData(db, new String[] {"nickname", "icon", "gender", "snsUserUrl", "resume", "secretType", "secret",
                    "birthday", "followerCount", "favouriteCount", "shareCount", "snsregat", "snsUserLevel",
                    "educationJSONArrayStr", "workJSONArrayStr"});
        } catch (Throwable e) {
            if (CommentManager.debug)
                e.printStackTrace();
        }
        return result;
    }

    private String buildUserData(PlatformDb db, String[] properties) throws Throwable {
        StringBuilder originBuilder = new StringBuilder(); // for log
        StringBuilder encodeBuilder = new StringBuilder();

        int index = 0;
        // Every property takes one slot even when its value is empty, so positions stay fixed.
        // With nickname and icon set and gender empty, the result starts "nick|icon||", and the 15
        // properties give 14 separators.
        for (String property : properties) {
            if (index > 0) {
                encodeBuilder.append('|');
                originBuilder.append('|');
            }
            index++;

            String value = db.get(property);
            if (!TextUtils.isEmpty(value)) {
                originBuilder.append(value);
                // Only the encoded copy is returned; the raw copy exists just for the debug print.
                encodeBuilder.append(Data.urlEncode(value, "utf-8"));
            }
        }

        if (CommentManager.debug) {
            System.out.println("======UserData: " + originBuilder.toString());
        }

        return encodeBuilder.toString();
    }

    public void setSnsPlatId(int platId) {
        this.snsPlatId = platId;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected HashMap toMap() {
        HashMap map = super.toMap();
        map.put("type", getType());
        map.put("topicid", topicId);
        map.put("title", title);
        // snsPlatId is 0 unless setSnsPlatId was called, and an id with no platform name skips
        // every platform field below.
        String name = ShareSDK.platformIdToName(snsPlatId);

        if (!TextUtils.isEmpty(name)) {
            map.put("snsplat", snsPlatId);
            Platform snsPlat = ShareSDK.getPlatform(name);

            String snsUid = "";
            // For this one platform name the stored "name" entry is used as the user id instead of
            // getUserId.
            if ("TencentWeibo".equals(snsPlat.getName())) {
                // for TencentWeibo
                snsUid = snsPlat.getDb().get("name");
            } else {
                // eg. sina
                snsUid = snsPlat.getDb().getUserId();
            }
            // An empty user id is left out of the map, whereas snsUserData is put whenever a
            // platform name was found.
            if (!TextUtils.isEmpty(snsUid)) {
                map.put("snsuid", snsUid);
            }

            map.put("snsUserData", buildSnsUserData(snsPlat));
        }

        // Comment id and content are added only when set, while topicid and title are put even
        // when null.
        if (!TextUtils.isEmpty(commentId)) {
            map.put("commentid", commentId);
        }

        if (null != content) {
            map.put("content", content);
        }

        return map;
    }

}
