/*
 * Stand-in for the network library's HTTP helper (outside code that can't be had here):
 * a form-encoded HTTP POST over HttpURLConnection.
 */
package com.mob.tools.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class NetworkHelper {

    /**
     * Posts the form fields with the given headers and returns the answer's body.
     * No caller uploads a file, so the stand-in sends none; timeout is in milliseconds, null for the default.
     */
    public String httpPost(String url, ArrayList<KVPair<String>> values, KVPair<String> file,
            ArrayList<KVPair<String>> headers, Integer timeout) throws IOException {
        StringBuilder form = new StringBuilder();
        for (KVPair<String> value : values) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(value.name, "UTF-8")).append('=').append(URLEncoder.encode(value.value, "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (timeout != null) {
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
            }
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            for (KVPair<String> header : headers) {
                conn.setRequestProperty(header.name, header.value);
            }
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                return "";
            }
            try {
                return new String(in.readAllBytes(), "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /** Posts as above and hands the answer's body to the callback. */
    public void httpPost(String url, ArrayList<KVPair<String>> values, KVPair<String> file,
            ArrayList<KVPair<String>> headers, HttpResponseCallback callback, Integer timeout) throws IOException {
        callback.onResponse(httpPost(url, values, file, headers, timeout));
    }
}
