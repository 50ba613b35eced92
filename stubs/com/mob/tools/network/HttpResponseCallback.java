/*
 * Stand-in for the network library's response callback (outside code that can't be had here):
 * receives the body of an HTTP answer.
 */
package com.mob.tools.network;

public interface HttpResponseCallback {
    void onResponse(String response);
}
