// Stand-in for the job portal API (http://jobportal.example/appapi/Api_user_auth and its /get_info),
// which can't be had here: a small HTTP server over jobs.json beside it. See README.
package jobportal;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the job list (filtered by "category" and "search_text", paged by "limit" and "offset") and
 * one post by "post_id" at /get_info. The app reaches it as its HTTP proxy (http.proxyHost / http.proxyPort).
 */
public final class JobPortalServer {
    /** One post of jobs.json; meta holds its rows, some of them missing. */
    static final class Post {
        String ID, post_title, post_modified, guid, post_content, category;
        Map<String, String> meta = new LinkedHashMap<>();
    }

    private final List<Post> posts;
    private final HttpServer server;

    public JobPortalServer(int port, Path dataFile) throws IOException {
        posts = new Gson().fromJson(Files.readString(dataFile), new TypeToken<List<Post>>() { }.getType());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/appapi/Api_user_auth", this::answer);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        JobPortalServer server = new JobPortalServer(args.length > 0 ? Integer.parseInt(args[0]) : 8099,
                Path.of("stubs/jobportal/jobs.json"));
        System.out.println("Job portal stand-in on 127.0.0.1:" + server.port());
    }

    private void answer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = parameters((query == null ? "" : query) + "&" + body);
        Map<String, Object> reply = exchange.getRequestURI().getPath().endsWith("/get_info")
                ? info(params.getOrDefault("post_id", "")) : list(params);
        byte[] json = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }

    private Map<String, Object> list(Map<String, String> params) {
        String category = params.getOrDefault("category", "");
        String text = params.getOrDefault("search_text", "").toLowerCase();
        List<Post> found = new ArrayList<>();
        for (Post post : posts) {
            if ((category.isEmpty() || category.equalsIgnoreCase(post.category))
                    && post.post_title.toLowerCase().contains(text)) {
                found.add(post);
            }
        }
        int offset = Math.min(number(params.get("offset"), 0), found.size());
        int end = Math.min(offset + number(params.get("limit"), 20), found.size());
        List<Map<String, String>> data = new ArrayList<>();
        for (Post post : found.subList(offset, end)) {
            Map<String, String> row = row(post);
            row.put("last_date", post.meta.getOrDefault("last_date", ""));
            data.add(row);
        }
        return reply(1, data.isEmpty() ? "No more jobs" : "Jobs found", data);
    }

    private Map<String, Object> info(String postId) {
        for (Post post : posts) {
            if (post.ID.equals(postId)) {
                Map<String, String> row = row(post);
                row.put("post_content", post.post_content);
                List<Map<String, String>> meta = new ArrayList<>();
                post.meta.forEach((key, value) -> meta.add(Map.of("meta_key", key, "meta_value", value)));
                Map<String, Object> reply = reply(1, "Post found", List.of(row));
                reply.put("data2", meta);
                return reply;
            }
        }
        return reply(0, "No post " + postId, List.of());
    }

    private static Map<String, String> row(Post post) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("ID", post.ID);
        row.put("post_title", post.post_title);
        row.put("post_modified", post.post_modified);
        row.put("guid", post.guid);
        return row;
    }

    private static Map<String, Object> reply(int success, String message, List<?> data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", success);
        reply.put("message", message);
        reply.put("data", data);
        return reply;
    }

    private static Map<String, String> parameters(String encoded) {
        Map<String, String> params = new HashMap<>();
        for (String pair : encoded.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
