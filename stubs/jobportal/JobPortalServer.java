// Stand-in for the job portal API (https://jobportal.example/appapi/Api_user_auth and its /get_info),
// which can't be had here: a small HTTPS server over jobs.json beside it. See README.
package jobportal;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Answers the job list (filtered by "category" and "search_text", paged by "limit" and "offset") and
 * one post by "post_id" at /get_info. The app reaches it as its HTTPS proxy (https.proxyHost /
 * https.proxyPort): each CONNECT to that port is tunnelled to the HTTPS server, whose certificate for
 * jobportal.example is made by the JDK's keytool for this run and is trusted through {@link #trust()}.
 */
public final class JobPortalServer {
    /** One post of jobs.json; meta holds its rows, some of them missing. */
    static final class Post {
        String ID, post_title, post_modified, guid, post_content, category;
        Map<String, String> meta = new LinkedHashMap<>();
    }

    private static final char[] PASSWORD = "jobportal".toCharArray();
    private static Path keyFile;
    private static KeyStore keys;

    private final List<Post> posts;
    private final HttpsServer server;
    private final ServerSocket tunnel;

    public JobPortalServer(int port, Path dataFile) throws IOException, GeneralSecurityException {
        posts = new Gson().fromJson(Files.readString(dataFile), new TypeToken<List<Post>>() { }.getType());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys(), PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/appapi/Api_user_auth", this::answer);
        server.start();
        tunnel = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
        daemon(this::tunnelEach);
    }

    /** The proxy port. */
    public int port() {
        return tunnel.getLocalPort();
    }

    public void stop() throws IOException {
        tunnel.close();
        server.stop(0);
    }

    /** A TLS context that trusts this stand-in's certificate alone. */
    public SSLContext trust() throws IOException, GeneralSecurityException {
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("jobportal", keys().getCertificate("jobportal"));
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        trustManagers.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(null, trustManagers.getTrustManagers(), null);
        return tls;
    }

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        JobPortalServer server = new JobPortalServer(args.length > 0 ? Integer.parseInt(args[0]) : 8099,
                Path.of("stubs/jobportal/jobs.json"));
        System.out.println("Job portal stand-in as HTTPS proxy on 127.0.0.1:" + server.port()
                + ", certificate in " + keyFile + " (password jobportal)");
    }

    /** The key and self-signed certificate for jobportal.example, made and loaded once per JVM. */
    private static synchronized KeyStore keys() throws IOException, GeneralSecurityException {
        if (keys == null) {
            Path file = Files.createTempDirectory("jobportal").resolve("jobportal.p12");
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", file.toString(), "-storetype", "PKCS12", "-storepass", new String(PASSWORD),
                    "-alias", "jobportal", "-keyalg", "RSA", "-validity", "2", "-dname", "CN=jobportal.example",
                    "-ext", "SAN=dns:jobportal.example").inheritIO().start();
            try {
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            KeyStore loaded = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(file)) {
                loaded.load(in, PASSWORD);
            }
            keyFile = file;
            keys = loaded;
        }
        return keys;
    }

    /** Answers each CONNECT request, then joins its socket to the HTTPS server until either side closes. */
    private void tunnelEach() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                try {
                    InputStream request = client.getInputStream();
                    for (int last = 0, c; last != 0x0d0a0d0a && (c = request.read()) >= 0; ) {
                        last = last << 8 | c;
                    }
                    Socket https = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
                    InputStream answer = https.getInputStream();
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    daemon(() -> pipe(request, https));
                    daemon(() -> pipe(answer, client));
                } catch (IOException e) {
                    // A failed connection drops only that client.
                    client.close();
                }
            } catch (IOException e) {
                // A closed port ends the loop.
            }
        }
    }

    private static void pipe(InputStream from, Socket to) {
        try (to) {
            from.transferTo(to.getOutputStream());
        } catch (IOException e) {
            // The other side has closed.
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work, "job portal stand-in");
        thread.setDaemon(true);
        thread.start();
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
