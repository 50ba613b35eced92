/*
 * Stand-in for a platform's store of the signed-in user's fields (a sign-in service that can't be had here).
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
    private final HashMap<String, String> fields = new HashMap<String, String>();

    public String get(String key) {
        return fields.get(key);
    }

    public void put(String key, String value) {
        fields.put(key, value);
    }

    public String getUserId() {
        return get("userID");
    }
}
