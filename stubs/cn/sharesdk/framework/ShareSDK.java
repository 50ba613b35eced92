/*
 * Stand-in for the share framework's entry point (outside code that can't be had here):
 * platform names and instances, and the host's part that starts a service.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

    /** Starts a service class with the app's context and app key. */
    public static <T extends Service> T startService(Context context, String appKey, Class<T> type) throws Exception {
        T service = type.getDeclaredConstructor().newInstance();
        service.init(context, appKey);
        return service;
    }

    /** The platform's name for its id, or null for an id it doesn't know. */
    public static String platformIdToName(int platId) {
        switch (platId) {
            case 1:
                return "SinaWeibo";
            case 2:
                return "TencentWeibo";
            default:
                return null;
        }
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }
}
