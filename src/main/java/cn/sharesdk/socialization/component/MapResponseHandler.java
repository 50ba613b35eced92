/*
 * A response callback that stores each received body under the "response" key of the caller's map,
 * replacing any body stored there earlier.
 */
package cn.sharesdk.socialization.component;

import com.mob.tools.network.HttpResponseCallback;

import java.util.HashMap;

/** 把服务器返回的数据放入map的"response"中 */
public class MapResponseHandler implements HttpResponseCallback {
    private final HashMap map;

    public MapResponseHandler(HashMap map) {
        this.map = map;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(String response) {
        map.put("response", response);
    }
}
