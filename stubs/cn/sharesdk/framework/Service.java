/*
 * Stand-in for the share framework's Service (outside code that can't be had here):
 * a service started by ShareSDK.startService with the app's context and app key.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public abstract class Service {
    private Context context;
    private String appKey;

    void init(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    /** An id of this install, made on first use and kept in the app's settings. */
    public String getDeviceKey() {
        SharedPreferences prefs = context.getSharedPreferences("share_sdk_framework", Context.MODE_PRIVATE);
        String deviceKey = prefs.getString("device_key", null);
        if (deviceKey == null) {
            deviceKey = UUID.randomUUID().toString();
            prefs.edit().putString("device_key", deviceKey).commit();
        }
        return deviceKey;
    }

    /** An event that a service sends to its server, as JSON. */
    public static class ServiceEvent {
        private final Service service;

        public ServiceEvent(Service service) {
            this.service = service;
        }

        @SuppressWarnings("unchecked")
        protected HashMap toMap() {
            HashMap map = new HashMap();
            map.put("appkey", service.getAppKey());
            map.put("device", service.getDeviceKey());
            return map;
        }

        /** Gives a new id to a share and takes its content from the share's parameters. */
        protected HashMap<String, Object> filterShareContent(int platId, Platform.ShareParams sp, HashMap params) {
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("shareID", UUID.randomUUID().toString());
            result.put("shareContent", new HashMap(params));
            return result;
        }

        @Override
        public String toString() {
            return new JSONObject(toMap()).toString();
        }
    }
}
