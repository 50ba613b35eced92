/*
 * Stand-in for the comment server (a server that can't be had here): a small HTTP server on 127.0.0.1
 * that answers the comment client's form posts from its settings (commentserver.json beside this file)
 * and from what it was sent, kept in memory while it runs.
 * Start: mvn -q compile exec:java -Dexec.args=PORT (see README); tests start it in-process.
 */
package commentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentServer {
    private final JSONObject settings;
    private final HttpServer server;
    /** topic id -> interaction type (LIKE, SHARE) -> count */
    private final HashMap<String, HashMap<String, Integer>> interactions = new HashMap<String, HashMap<String, Integer>>();
    /** topic id -> its comments, each with its comment id */
    private final HashMap<String, ArrayList<JSONObject>> comments = new HashMap<String, ArrayList<JSONObject>>();
    private int lastCommentId;

    /** Starts the server on that port of 127.0.0.1 (0 for a free one). */
    public CommentServer(int port) throws Exception {
        try (InputStream in = CommentServer.class.getResourceAsStream("commentserver.json")) {
            settings = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        CommentServer server = new CommentServer(Integer.parseInt(args[0]));
        System.out.println("Comment server stand-in on http://127.0.0.1:" + server.getPort());
    }

    /** Answers {"status":200,"res":...}, or {"status":400} for a request it can't take. */
    private void handle(HttpExchange exchange) throws IOException {
        HashMap<String, ArrayList<String>> form = new HashMap<String, ArrayList<String>>();
        for (String field : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
            String[] kv = field.split("=", 2);
            if (kv.length == 2) {
                form.computeIfAbsent(URLDecoder.decode(kv[0], "UTF-8"), k -> new ArrayList<String>())
                        .add(URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        JSONObject answer = new JSONObject();
        try {
            Object res = answer(exchange.getRequestURI().getPath(), form);
            answer.put("status", res == null ? 400 : 200);
            if (res != null) {
                answer.put("res", res);
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String first(HashMap<String, ArrayList<String>> form, String name) {
        ArrayList<String> values = form.get(name);
        return values == null ? "" : values.get(0);
    }

    /** The event sent in m: Base64 of AES-128 (ECB, PKCS5 padding) of its JSON; null if it can't be read. */
    private JSONObject decrypt(String m) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(settings.getString("aeskey").getBytes("UTF-8"), "AES"));
            return new JSONObject(new String(cipher.doFinal(Base64.getMimeDecoder().decode(m)), "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    private Object answer(String path, HashMap<String, ArrayList<String>> form) throws Exception {
        JSONObject event = null;
        if ("/interact".equals(path) || "/putcomt".equals(path)) {
            event = decrypt(first(form, "m"));
            if (event == null) {
                return null;
            }
        }
        String appKey = event == null ? first(form, "appkey") : event.optString("appkey");
        String topicId = event == null ? first(form, "topicid") : event.optString("topicid");
        if (appKey.isEmpty()) {
            return null;
        }
        switch (path) {
            case "/cmtconf":
                return new JSONObject()
                        .put("cmtinterval", settings.getInt("cmtinterval"))
                        .put("shareinterval", settings.getInt("shareinterval"))
                        .put("upconfinterval", settings.getLong("upconfinterval"))
                        .put("requesthost", "127.0.0.1")
                        .put("requestport", getPort())
                        .put("timestamp", System.currentTimeMillis());
            case "/impl/regionlang":
                return new JSONObject().put("version", settings.getString("langversion")).put("list", settings.getJSONArray("langlist"));
            case "/cmtregular2":
                return new JSONObject().put("filterver", settings.getInt("filterver")).put("list", settings.getJSONArray("filterlist"));
            default:
                break;
        }
        if (topicId.isEmpty()) {
            return null;
        }
        HashMap<String, Integer> counts = interactions.computeIfAbsent(topicId, k -> new HashMap<String, Integer>());
        ArrayList<JSONObject> topicComments = comments.computeIfAbsent(topicId, k -> new ArrayList<JSONObject>());
        switch (path) {
            case "/interact":
                counts.merge(event.optString("type"), 1, Integer::sum);
                return new JSONObject();
            case "/putcomt":
                String commentId = String.valueOf(++lastCommentId);
                topicComments.add(event.put("commentid", commentId));
                return new JSONObject().put("commentid", commentId);
            case "/countInteract":
                return new JSONObject()
                        .put("like", counts.getOrDefault("LIKE", 0))
                        .put("share", counts.getOrDefault("SHARE", 0))
                        .put("comment", topicComments.size());
            case "/comtids":
                JSONArray ids = new JSONArray();
                for (JSONObject comment : topicComments) {
                    ids.put(comment.getString("commentid"));
                }
                return new JSONObject().put("list", ids);
            case "/comts":
                ArrayList<String> wanted = form.getOrDefault("commentid", new ArrayList<String>());
                JSONArray list = new JSONArray();
                for (JSONObject comment : topicComments) {
                    if (wanted.contains(comment.getString("commentid"))) {
                        list.put(comment);
                    }
                }
                return new JSONObject().put("list", list);
            default:
                return null;
        }
    }
}
