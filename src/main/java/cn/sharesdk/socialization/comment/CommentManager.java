/*
 * Talks to the comment server over HTTP POST and keeps its settings in SocialConfig. The
 * constructor reads the stored server URL and refresh deadline, and once that deadline has passed
 * it starts a ConfigThread. That thread calls fetchServerConfig and then fetchLangConfig, which
 * rewrite the URL, the intervals, the clock offset and the cached language list. Interaction and
 * comment requests send the event's string form AES-encrypted and Base64-encoded in one "m"
 * parameter. List requests send plain appkey, topic and device parameters and collect the reply in
 * a caller-supplied map. Filter rules arrive through updateFilter, are stored key by key in
 * SocialConfig, and are rebuilt lazily into a CommentFilter by getFilter.
 */
package cn.sharesdk.socialization.comment;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.sharesdk.framework.Service;
import cn.sharesdk.socialization.CommentFilter;
import cn.sharesdk.socialization.Socialization;
import cn.sharesdk.socialization.component.MapResponseHandler;
import cn.sharesdk.socialization.component.RegularFilterList;
import cn.sharesdk.socialization.event.CommentEvent;
import cn.sharesdk.socialization.storage.SocialConfig;

import com.mob.tools.network.KVPair;
import com.mob.tools.network.NetworkHelper;
import com.mob.tools.utils.Data;
import com.mob.tools.utils.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/** 服务器操作类 */
public final class CommentManager {
    /** 是否为debug模式，默认为false */
    public static boolean debug = false;
    /** 本地过滤规则列表管理 */
    private CommentFilter filter;
    /** 服务器请求帮助类 */
    private NetworkHelper network;
    /** 外部Context */
    private Socialization socialization;
    /** 本地参数配置管理 */
    private SocialConfig config;
    /** 服务器url */
    private volatile String serverUrl;

    /**
     * Loads the server URL and the refresh deadline from SocialConfig and decides whether a
     * background refresh must start now.
     */
    public CommentManager(Socialization socialization) {
        this.socialization = socialization;
        this.network = new NetworkHelper();
        this.config = SocialConfig.getInstance(socialization.getContext());
        this.serverUrl = this.config.getString(this.config.serverUrlKey);
        if (TextUtils.isEmpty(this.serverUrl)) {
            // This built-in address is used until fetchServerConfig stores a host and port
            // received from the server.
            this.serverUrl = "http://comment-api.example:80";
        }
        // The deadline is an absolute time in milliseconds, and getLong returns 0 when nothing is
        // stored yet.
        long updateTime = this.config.getLong(this.config.upconfTimeKey);
        if (updateTime <= 0) {
            // 初始化更新服务器数据需要24小时
            long upTime = System.currentTimeMillis() + (24 * 60 * 60 * 1000);
            this.config.putLong(this.config.upconfTimeKey, upTime);
        }
        // This compares the value read before the write above. On a first run 0 is less than now,
        // so the thread starts at once, and the newly stored deadline only governs later launches.
        if (updateTime < System.currentTimeMillis()) {
            // ConfigThread runs fetchServerConfig before fetchLangConfig, so the language request
            // already uses any server URL the first call just set.
            new ConfigThread(this).start();
        }
    }

    /** 获取动态评论语言LANG数据URL */
    private synchronized String getRegionLangUrl() {
        return this.serverUrl + "/impl/regionlang";
    }

    /** 获取动态评论配置CONFIG数据URL */
    private synchronized String getConfUrl() {
        return this.serverUrl + "/cmtconf";
    }

    /** 获取互动接口URL */
    private synchronized String getInteractUrl() {
        return this.serverUrl + "/interact";
    }

    /** 发表评论接口URL */
    private synchronized String getPutCommentUrl() {
        return this.serverUrl + "/putcomt";
    }

    /** 获取评论列表URL */
    private synchronized String getCommentsUrl() {
        return this.serverUrl + "/comts";
    }

    /** 获取某个topic互动计数URL */
    private synchronized String getCountInteractUrl() {
        return this.serverUrl + "/countInteract";
    }

    /** 拉取评论ID列表URL */
    private synchronized String getCommentIdsUrl() {
        return this.serverUrl + "/comtids";
    }

    /** 获取过滤规则列表URL */
    private synchronized String getRegularUrl() {
        return this.serverUrl + "/cmtregular2";
    }

    /** 读取本地缓存的评论语言数据 */
    public JSONArray readCachedLangData() {
        try {
            // fetchLangConfig writes this file as the JSON text of the server's language list.
            // Null is returned if that has not happened yet or if the read or parse fails.
            String langString = (String) R.readObjectFromFile(R.getCachePath(this.socialization.getContext(), "commentsLangData"));
            if (!TextUtils.isEmpty(langString)) {
                return new JSONArray(langString);
            }
        } catch (Exception e) {
            if (debug) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /** 获取下次分享时间 */
    public long getNextShareTime(int platId) {
        // Adds the stored share interval to this platform's last share time. With nothing stored
        // both values are 0, so the result is 0 and a share is allowed at once. A last share at
        // 1,000,000 ms with interval 3000 gives 1,003,000.
        return this.config.getLong("last_share_time_" + platId) + this.config.getInt(this.config.shareIntervalKey);
    }

    /** 获取下次回复的时间 */
    public long getNextReplyTime() {
        // Same rule as getNextShareTime, but with one shared reply timestamp and the comment
        // interval.
        return this.config.getLong("last_reply_time") + this.config.getInt(this.config.cmtIntervalKey);
    }

    /** 标记分享的时间 */
    public void markShareTime(int platId) {
        // The key includes the platform id, so each platform is throttled separately.
        this.config.putLong("last_share_time_" + platId, System.currentTimeMillis());
    }

    /** 标记回复的时间 */
    public void markReplyTime() {
        this.config.putLong("last_reply_time", System.currentTimeMillis());
    }

    /** 获取服务器时间 */
    public long getServerTime() {
        // fetchServerConfig stores local time minus the server timestamp, so subtracting it maps
        // the local clock onto the server's. A local 10,000 with a stored difference of 400 yields
        // 9,600, and with no stored difference the result is plain local time.
        return System.currentTimeMillis() - this.config.getLong(this.config.timeDiffKey);
    }

    /** 对称加密 */
    public static String encryptAes(String data, String pwd) {
        String encoded = null;
        try {
            // Data.AES128Encode takes the key first and the text second. Base64.DEFAULT wraps long
            // output with line breaks, which are removed so the value fits in a single form
            // parameter.
            encoded = Base64.encodeToString(Data.AES128Encode(pwd, data), Base64.DEFAULT);
            if (encoded.contains("\n")) {
                return encoded.replace("\n", "");
            }
        } catch (Throwable th) {
            if (debug) {
                th.printStackTrace();
            }
        }
        // Returns null when encryption or encoding throws.
        return encoded;
    }


    /** 获取过滤规则 */
    public CommentFilter getFilter() {
        // The built filter is cached until updateFilter clears it. Rules are read back as a stored
        // count plus numbered regular and code entries.
        if (this.filter == null) {
            CommentFilter.Builder builder = new CommentFilter.Builder();
            // If the switch is off or the stored count is 0, the builder is built with nothing
            // appended.
            if (this.config.getBoolean(this.config.filterSwitcherKey)) {
                int regularLength = this.config.getInt(this.config.filterRegularSizeKey);
                if (regularLength > 0) {
                    RegularFilterList regularFilterList = new RegularFilterList();
                    for (int i = 0; i < regularLength; i++) {
                        // Rule i pairs the regular stored under the regular prefix plus i with the
                        // code stored under the code prefix plus i, in the order updateFilter
                        // wrote them.
                        regularFilterList.addRegular(this.config.getString(this.config.filterRegularPrefixKey + i));
                        regularFilterList.addFilterCode(this.config.getInt(this.config.filterCodePrefixKey + i));
                    }
                    builder.append(regularFilterList);
                }
            }
            this.filter = builder.build();
        }
        return this.filter;
    }

    /** 获取服务器配置 */
    final void fetchServerConfig() {
        // Posts the appkey to the config endpoint and stores the returned intervals, next refresh
        // time, clock offset and server address. Any failure is caught, so the stored settings
        // stay as they were.
        ArrayList<KVPair<String>> paramList = new ArrayList<KVPair<String>>();
        paramList.add(new KVPair<String>("appkey", this.socialization.getAppKey()));
        ArrayList<KVPair<String>> headerList = new ArrayList<KVPair<String>>();
        headerList.add(new KVPair<String>("User-Agent", "Social ShareSDK CmtConf"));
        try {
            String res = this.network.httpPost(getConfUrl(), paramList, null, headerList, null);
            // An empty reply becomes "{}". Its status reads as 0, so nothing is stored.
            if (res == null || res.length() <= 0) {
                res = "{}";
            }
            if (debug) {
                Log.i(" get server config response == %s", res);
            }
            JSONObject jObj = new JSONObject(res);
            // A status other than 200 stores nothing. Only in debug mode is the reply thrown, so
            // that the catch below prints it.
            if (jObj.optInt("status") != 200) {
                if (debug) {
                    throw new Throwable(res);
                }
            } else {
                JSONObject resObj = jObj.optJSONObject("res");
                // Missing keys keep the defaults: 3000 for both intervals and 24 hours until the
                // next refresh.
                int cInterval = 3000;
                if (resObj.has("cmtinterval")) {
                    cInterval = resObj.optInt("cmtinterval");
                }
                int sInterval = 3000;
                if (resObj.has("shareinterval")) {
                    sInterval = resObj.optInt("shareinterval");
                }
                long updateLocalTime = System.currentTimeMillis() + (24 * 60 * 60 * 1000);
                if (resObj.has("upconfinterval")) {
                    // upconfinterval is relative and is turned into an absolute deadline here. For
                    // example, 3,600,000 means one hour from now.
                    updateLocalTime = System.currentTimeMillis() + resObj.optLong("upconfinterval");
                }
                String serverHost = resObj.optString("requesthost");
                String serverPort = resObj.optString("requestport");

                // With no timestamp in the reply, optLong gives 0 and the difference equals the
                // full local time.
                long timeDiff = System.currentTimeMillis() - resObj.optLong("timestamp");

                // In debug mode the current URL is kept, and that unchanged URL is what gets
                // stored below.
                if (!debug) {
                    this.serverUrl = "http://" + serverHost + ":" + serverPort;
                }
                this.config.putInt(this.config.cmtIntervalKey, cInterval);
                this.config.putInt(this.config.shareIntervalKey, sInterval);
                this.config.putLong(this.config.upconfTimeKey, updateLocalTime);
                this.config.putLong(this.config.timeDiffKey, timeDiff);
                // Storing the URL lets the next constructor start from it instead of the built-in
                // address.
                this.config.putString(this.config.serverUrlKey, this.serverUrl);
            }
        } catch (Throwable th) {
            if (debug) {
                th.printStackTrace();
            }
        }
    }

    /** 获取评论语言数据并缓存到本地 */
    final void fetchLangConfig() {
        // Sends the stored language version, or "en-0" when none is stored, so the server can
        // answer with its current version and list.
        String version = this.config.getString(this.config.cmtLangVersionKey);
        ArrayList<KVPair<String>> paramList = new ArrayList<KVPair<String>>();
        paramList.add(new KVPair<String>("appkey", this.socialization.getAppKey()));
        if (TextUtils.isEmpty(version)) {
            version = "en-0";
        }
        paramList.add(new KVPair<String>("version", version));
        ArrayList<KVPair<String>> headerList = new ArrayList<KVPair<String>>();
        headerList.add(new KVPair<String>("User-Agent", "Social ShareSDK CmtConf"));
        try {
            HashMap<String, Object> resMap = new HashMap<String, Object>();
            this.network.httpPost(getRegionLangUrl(), paramList, null, headerList, new MapResponseHandler(resMap), null);
            if (debug) {
                Log.i(" get server config response == %s", resMap.toString());
            }
            // The handler leaves the reply body in the map under "response". A missing or
            // unparsable body ends in the catch below.
            String res = (String) resMap.get("response");
            JSONObject jObj = new JSONObject(res);
            if (200 != jObj.optInt("status")) {
                if (debug) {
                    throw new Throwable(res);
                }
            } else {
                JSONObject resObj = jObj.optJSONObject("res");
                if (resObj != null) {
                    String langVersion = resObj.optString("version");
                    // The version is saved before the list is checked, so it is stored even when
                    // the reply carries no list.
                    this.config.putString(this.config.cmtLangVersionKey, langVersion);
                    JSONArray jf = resObj.optJSONArray("list");
                    if (jf != null) {
                        // The list is cached as its JSON text, which readCachedLangData parses
                        // back.
                        R.saveObjectToFile(R.getCachePath(this.socialization.getContext(), "commentsLangData"), jf.toString());
                    }
                }
            }
        } catch (Throwable th) {
            if (debug) {
                th.printStackTrace();
            }
        }
    }

    /**
     * 点赞、分享统计等互动接口
     *
     * @param ev 请求参数
     * @return 服务器返回数据
     * @throws Throwable 连接异常
     */
    public String sendInteract(Service.ServiceEvent ev) throws Throwable {
        ArrayList<KVPair<String>> paramList = new ArrayList<KVPair<String>>();
        // The event's string form is encrypted with the fixed key shown and sent as the only
        // parameter, "m". Exceptions reach the caller, and the raw reply is returned unparsed.
        paramList.add(new KVPair<String>("m", encryptAes(ev.toString(), "YOUR_AES_KEY_16B")));
        ArrayList<KVPair<String>> headerList = new ArrayList<KVPair<String>>();
        headerList.add(new KVPair<String>("User-Agent", "Social ShareSDK Interact"));
        String res = this.network.httpPost(getInteractUrl(), paramList, null, headerList, null);
        if (debug) {
            System.out.println("> interact  resp: " + res);
        }
        return res;
    }

    /**
     * 评论接口
     *
     * @param ev 请求参数
     * @return 服务器返回的数据
     * @throws Throwable 连接异常
     */
    public String sendComment(CommentEvent ev) throws Throwable {
        ArrayList<KVPair<String>> paramList = new ArrayList<KVPair<String>>();
        // Uses the same encoding and return rules as sendInteract, but posts to the comment
        // endpoint.
        paramList.add(new KVPair<String>("m", encryptAes(ev.toString(), "YOUR_AES_KEY_16B")));
        ArrayList<KVPair<String>> headerList = new ArrayList<KVPair<String>>();
        headerList.add(new KVPair<String>("User-Agent", "Social ShareSDK Interact"));
        String res = this.network.httpPost(getPutCommentUrl(), paramList, null, headerList, null);
        if (debug) {
            System.out.println("> interact  resp: " + res);
        }
        return res;
    }

    /**
     * 获取某个topic互动计数
     *
     * @param topicId 内容ID
     * @return 服务器返回的数据
     * @throws Throwable 连接异常
     */
    public String getCountInteract(String topicId) throws Throwable {
        ArrayList<KVPair<String>> paramList = new ArrayList<KVPair<String>>();
        // Parameters go unencrypted, the reply string is returned without parsing, and network
        // errors propagate to the caller.
        paramList.add(new KVPair<String>("appkey", this.socialization.getAppKey()));
        paramList.add(new KVPair<String>("topicid", topicId));
        ArrayList<KVPair<String>> headerList = new ArrayList<KVPair<String>>();
        headerList.add(new KVPair<String>("User-Agent", "Social ShareSDK CMT_SHARESDK_COUNT_INTERACT"));
        String res = this.network.httpPost(getCountInteractUrl(), paramList, null, headerList, null);
        if (debug) {
            System.out.println(">countInteract  resp: " + res);
        }
        return res;
    }

    /**
     * 更新本地过滤规则列表
     *
     * @param ver 版本号
     * @param state 状态
     */
    public void updateFilter(int ver, boolean state) {
        // The switch is stored first, so turning it off needs no request. Rules are fetched only
        // when ver differs from the stored filter version.
        this.config.putBoolean(this.config.filterSwitcherKey, state);
        if (state) {
            // A stored version of 3 and a ver of 3 skip the request, so only the cached filter is
            // rebuilt below.
            if (this.config.getInt(this.config.filterVerKey) != ver) {
                HashMap<String, Object> res = new HashMap<String, Object>();
                fetchRegular(res);
                String dataStr = (String) res.get("response");
                // An empty or missing body becomes "{}". Its status reads as 0, so the bad-status
                // branch is taken.
                if (dataStr == null || dataStr.length() <= 0) {
                    dataStr = "{}";
                }
                if (debug) {
                    Log.i(" get server config response == %s", dataStr);
                }
                try {
                    JSONObject jObj = new JSONObject(dataStr);
                    if (jObj.optInt("status") != 200) {
                        if (debug) {
                            throw new Throwable(dataStr);
                        }
                        // On a bad status outside debug mode, the cache is cleared and the method
                        // returns early. The next getFilter call then rebuilds from the rules
                        // still stored.
                        this.filter = null;
                        return;
                    }
                    JSONObject resObj = jObj.optJSONObject("res");
                    int fver = resObj.optInt("filterver");
                    ArrayList<String> regulars = new ArrayList<String>();
                    ArrayList<Integer> codes = new ArrayList<Integer>();
                    if (resObj.has("list")) {
                        JSONArray ja = resObj.optJSONArray("list");
                        if (ja != null) {
                            int jal = ja.length();
                            for (int i = 0; i < jal; i++) {
                                JSONObject ruleObj = ja.optJSONObject(i);
                                // Entries lacking either key are skipped. This keeps regulars and
                                // codes the same length and aligned by index.
                                if (ruleObj != null && ruleObj.has("regular") && ruleObj.has("filtercode")) {
                                    regulars.add(ruleObj.optString("regular"));
                                    codes.add(ruleObj.optInt("filtercode"));
                                }
                            }
                        }
                    }
                    // The new count is stored with the rules. Entries beyond it from an older,
                    // longer list stay in storage, but getFilter reads only up to the count.
                    this.config.putInt(this.config.filterVerKey, fver);
                    this.config.putInt(this.config.filterRegularSizeKey, regulars.size());
                    int len = regulars.size();
                    for (int i = 0; i < len; i++) {
                        this.config.putString(this.config.filterRegularPrefixKey + i, regulars.get(i));
                        this.config.putInt(this.config.filterCodePrefixKey + i, codes.get(i));
                    }
                } catch (Throwable th) {
                    if (debug) {
                        th.printStackTrace();
                    }
                }
            }
        }
        // Clearing the cache and calling getFilter rebuilds the filter from storage, so it
        // reflects the new switch state and rules.
        this.filter = null;
        getFilter();
    }

    /**
     * 获取评论列表
     *
     * @param topicId 内容ID
     * @param queryComtIds 评论的ID列表
     * @param resp 结果
     */
    public void fetchComments(String topicId, ArrayList queryComtIds, HashMap resp) {
        try {
            // The reply is written into resp by MapResponseHandler. Errors are caught and printed
            // only in debug mode.
            ArrayList<KVPair<String>> paramList = new ArrayList<KVPair<String>>();
            paramList.add(new KVPair<String>("appkey", this.socialization.getAppKey()));
            paramList.add(new KVPair<String>("topicid", topicId));
            paramList.add(new KVPair<String>("device", this.socialization.getDeviceKey()));
            // Each requested id is sent as its own "commentid" parameter. An empty list sends only
            // appkey, topic and device.
            Iterator<String> it = queryComtIds.iterator();
            while (it.hasNext()) {
                paramList.add(new KVPair<String>("commentid", it.next()));
            }
            ArrayList<KVPair<String>> headerList = new ArrayList<KVPair<String>>();
            headerList.add(new KVPair<String>("User-Agent", "Social ShareSDK CMT_SHARESDK_COMTS"));
            this.network.httpPost(getCommentsUrl(), paramList, null, headerList, new MapResponseHandler(resp), null);
        } catch (Throwable th) {
            if (debug) {
                th.printStackTrace();
            }
        }
    }

    /**
     * 获取某个内容的评论ID列表
     *
     * @param topicId 内容ID
     * @param resp 结果
     */
    public void fetchCommentIds(String topicId, HashMap resp) {
        try {
            // Sends the same parameters as fetchComments without any comment ids, and the reply
            // lands in resp.
            ArrayList<KVPair<String>> paramList = new ArrayList<KVPair<String>>();
            paramList.add(new KVPair<String>("appkey", this.socialization.getAppKey()));
            paramList.add(new KVPair<String>("topicid", topicId));
            paramList.add(new KVPair<String>("device", this.socialization.getDeviceKey()));
            ArrayList<KVPair<String>> headerList = new ArrayList<KVPair<String>>();
            headerList.add(new KVPair<String>("User-Agent", "Social ShareSDK CMT_SHARESDK_COMTIDS"));
            this.network.httpPost(getCommentIdsUrl(), paramList, null, headerList, new MapResponseHandler(resp), null);
        } catch (Throwable th) {
            if (debug) {
                th.printStackTrace();
            }
        }
    }

    /**
     * 获取过滤规则列表
     *
     * @param resp 结果
     */
    public void fetchRegular(HashMap resp) {
        // Fills resp for updateFilter, which reads the body back under "response". Network errors
        // are swallowed, so resp may stay empty, and updateFilter then parses "{}".
        ArrayList<KVPair<String>> paramList = new ArrayList<KVPair<String>>();
        paramList.add(new KVPair<String>("appkey", this.socialization.getAppKey()));
        ArrayList<KVPair<String>> headerList = new ArrayList<KVPair<String>>();
        headerList.add(new KVPair<String>("User-Agent", "Social ShareSDK CMT_SHARESDK_COUNT_INTERACT"));
        try {
            this.network.httpPost(getRegularUrl(), paramList, null, headerList, new MapResponseHandler(resp), null);
        } catch (Throwable th) {
            if (debug) {
                th.printStackTrace();
            }
        }
    }
}
