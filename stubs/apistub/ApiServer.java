// Stand-in for the app's video API server, which can't be had here: a plain HTTP server on this
// machine's loopback that answers the paths of app.net.Api from the catalogue it ships
// (catalog.json beside this file): channels, videos, hot words, live TV and the app config.
// Answers are {"code":1,"msg":"ok","data":...}; a bad request answers code 2 and an unknown id
// code 3, each with a message; an unknown path answers HTTP 404.
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ApiServer {
    private final HttpServer server;
    private final JsonObject catalog;
    private final Map<String, JsonObject> videos = new HashMap<>();

    private ApiServer(int port) throws IOException {
        try (Reader reader = new InputStreamReader(
                ApiServer.class.getResourceAsStream("catalog.json"), StandardCharsets.UTF_8)) {
            catalog = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement v : catalog.getAsJsonArray("videos")) {
            videos.put(v.getAsJsonObject().get("videoId").getAsString(), v.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the loopback address at port; 0 takes a free port. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL that the app's setting video.api.url takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JsonObject answer;
        try {
            switch (exchange.getRequestURI().getPath()) {
                case "/api/app/config": answer = ok(catalog.get("config")); break;
                case "/api/channel/list": answer = ok(channels()); break;
                case "/api/search/hotwords": answer = ok(catalog.get("hotwords")); break;
                case "/api/tv/list": answer = ok(catalog.get("tv")); break;
                case "/api/video/query": answer = videoQuery(query); break;
                case "/api/video/detail": answer = videoDetail(query.get("videoId")); break;
                default:
                    send(exchange, 404, answer(404, "unknown path " + exchange.getRequestURI().getPath(), null));
                    return;
            }
        } catch (NumberFormatException e) {
            answer = answer(2, "bad request: " + e.getMessage(), null);
        }
        send(exchange, 200, answer);
    }

    private JsonArray channels() {
        JsonArray channels = new JsonArray();
        for (JsonElement c : catalog.getAsJsonArray("channels")) {
            JsonObject channel = c.getAsJsonObject().deepCopy();
            if (channel.has("plates")) {
                for (JsonElement p : channel.getAsJsonArray("plates")) {
                    JsonArray items = new JsonArray();
                    for (JsonElement id : p.getAsJsonObject().remove("videoIds").getAsJsonArray()) {
                        items.add(item(videos.get(id.getAsString())));
                    }
                    p.getAsJsonObject().add("videos", items);
                }
            }
            channels.add(channel);
        }
        return channels;
    }

    /** Videos matching every given filter, ordered if asked, one page of them. */
    private JsonObject videoQuery(Map<String, String> q) {
        int page = positive(q, "page");
        int pageSize = positive(q, "pageSize");
        String channelId = q.get("channelId");
        if (channelId != null) Long.parseLong(channelId);
        String keywords = lower(q.get("keywords"));
        String letter = lower(q.get("letter"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : catalog.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            String name = lower(text(v, "name"));
            boolean match = (channelId == null || channelId.equals(text(v, "channelId")))
                    && (keywords == null || name.contains(keywords) || lower(text(v, "alias")).contains(keywords))
                    && (letter == null || name.startsWith(letter));
            for (String field : new String[] {"category", "region", "years", "lang"}) {
                match &= q.get(field) == null || q.get(field).equals(text(v, field));
            }
            if (match) found.add(v);
        }
        String orderField = q.get("orderField");
        if (orderField != null) {
            Comparator<JsonObject> order = Comparator.comparing(v -> text(v, orderField));
            found.sort("asc".equals(q.get("order")) ? order : order.reversed());
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(found.size(), page * pageSize); i++) {
            list.add(item(found.get(i)));
        }
        JsonObject data = new JsonObject();
        data.add("videoList", list);
        return ok(data);
    }

    private JsonObject videoDetail(String videoId) {
        if (videoId == null || videoId.isEmpty()) return answer(2, "bad request: videoId is required", null);
        JsonObject video = videos.get(videoId);
        if (video == null) return answer(3, "no video with id " + videoId, null);
        JsonObject detail = video.deepCopy();
        JsonArray related = new JsonArray();
        for (JsonElement e : catalog.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (related.size() < 6 && v != video && text(v, "channelId").equals(text(video, "channelId"))) {
                related.add(item(v));
            }
        }
        detail.add("relatedVideos", related);
        return ok(detail);
    }

    /** A video as lists show it: its id and labels label01 name, label03 score, label04 intro. */
    private static JsonObject item(JsonObject video) {
        JsonObject item = new JsonObject();
        item.addProperty("videoId", text(video, "videoId"));
        JsonArray labels = new JsonArray();
        String[][] pairs = {{"label01", "name"}, {"label03", "score"}, {"label04", "intro"}};
        for (String[] pair : pairs) {
            JsonObject label = new JsonObject();
            label.addProperty("id", pair[0]);
            label.addProperty("value", text(video, pair[1]));
            labels.add(label);
        }
        item.add("labels", labels);
        return item;
    }

    private static int positive(Map<String, String> q, String name) {
        int value = Integer.parseInt(String.valueOf(q.get(name)));
        if (value < 1) throw new NumberFormatException(name + " must be 1 or more");
        return value;
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsString() : "";
    }

    private static String lower(String s) {
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static JsonObject ok(JsonElement data) {
        return answer(1, "ok", data);
    }

    private static JsonObject answer(int code, String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        if (data != null) answer.add("data", data);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
