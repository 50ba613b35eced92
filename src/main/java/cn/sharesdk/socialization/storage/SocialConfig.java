/*
 * Process-wide wrapper around one private SharedPreferences file that holds the comment server
 * settings; the public key fields name the entries CommentManager reads and writes. Every put
 * writes through commit, so the value is on disk before the call returns. When a key is missing,
 * the getters return "", false or 0 according to type.
 */
package cn.sharesdk.socialization.storage;

import android.content.Context;
import android.content.SharedPreferences;

/** 本地SP存储，目前存储服务器配置数据 */
public class SocialConfig {
    private Context appContext;
    private SharedPreferences prefs;
    private static SocialConfig instance;

    public final String serverUrlKey = "serverUrl";
    public final String cmtIntervalKey = "cmtinterval";
    public final String shareIntervalKey = "shareinterval";
    /**
     * Key for local time minus server time in milliseconds, written by
     * CommentManager.fetchServerConfig.
     */
    public final String timeDiffKey = "timeDeff";
    /**
     * Key for the absolute time in milliseconds after which the next server config refresh starts.
     */
    public final String upconfTimeKey = "upconftime";
    public final String filterVerKey = "filterVer";
    public final String filterRegularSizeKey = "filterRegularSize";
    /**
     * Rule i is stored under this prefix plus i, for example "filterRegular_0", and
     * filterRegularSizeKey holds how many rules there are.
     */
    public final String filterRegularPrefixKey = "filterRegular_";
    public final String filterSwitcherKey = "filterSwitcher";
    public final String filterCodePrefixKey = "filtercode_";
    public final String cmtLangVersionKey = "cmtLangVersion";

    private SocialConfig(Context ctx) {
        this.appContext = ctx.getApplicationContext();
        prefs = appContext.getSharedPreferences("share_sdk_socialization_0", Context.MODE_PRIVATE);
    }

    public static SocialConfig getInstance(Context context) {
        if (instance == null) {
            // Only the first context passed is used; later calls return the same instance whatever
            // their argument.
            instance = new SocialConfig(context.getApplicationContext());
        }

        return instance;
    }

    public Integer getPlatId() {
        // Returns 0 when no platform id has been saved through setPlatId.
        return prefs.getInt("platID", 0);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void setPlatId(int platId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("platID", platId);
        editor.commit();
    }

    public void putInt(String key, int integer) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, integer);
        editor.commit();
    }

    public void putBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putLong(String key, Long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

}
