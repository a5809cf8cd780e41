// Stand-in for the app's HTTP API server (act., pay., lar., push., r., rfile., medal. under the
// music-app.example domain, and the hard-coded larUrl/orderUrl). It listens on this machine only and
// answers each action from the request and a small in-memory store (ApiStore); it also serves the
// files the app downloads, made here (ApiFiles), and the web pages its screens open (ApiPages).
//
// How the app's hosts reach it: start() opens one local port and sets the JVM's proxy properties
// (http.proxyHost/Port, https.proxyHost/Port) to it. OkHttp and HttpURLConnection ask the JVM's
// default ProxySelector for every connection, so every URL the code builds comes here unchanged:
// plain requests are forwarded to the HTTP server below, https CONNECT tunnels to the HTTPS server,
// whose key is the one in javax.net.ssl.trustStore (pom.xml's surefire argLine). No host name is
// resolved and no address the code names is called.
//
// Adding actions: one class an area (LoginActions, UserActions, RoomActions...) with a static
// register() that puts its actions into ACTIONS, called from the static block below. A key is an
// index.php "action" name, or a path for the other endpoints ("/api/GetCountry.php").
package standin.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {

    /** Answers one request: the response_data it returns is wrapped in the envelope, a Raw is sent as it is. */
    public interface Action {
        Object answer(ApiRequest r) throws ApiError;
    }

    /** A body sent without the envelope (the PHP endpoints under /api/ answer in their own shape). */
    public static class Raw {
        final Object body;

        public Raw(Object body) {
            this.body = body;
        }
    }

    /** The app's domain: requests for any other host are refused. */
    public static final String DOMAIN = "music-app.example";

    public static final Map<String, Action> ACTIONS = new HashMap<>();

    static {
        LoginActions.register();
        UserActions.register();
        RoomActions.register();
        KRoomActions.register();
        AppActions.register();
        BottleActions.register();
        MeActions.register();
        MsgActions.register();
        SongActions.register();
        LeadActions.register();
        WalletActions.register();
        RecordActions.register();
        MatchActions.register();
        HeadlineActions.register();
        MallActions.register();
        DrawActions.register();
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static ApiServer running;

    public final ApiStore store = new ApiStore();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-api");
        t.setDaemon(true);
        return t;
    });
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private ServerSocket front;
    private HttpServer http;
    private HttpsServer https;

    /** Starts a server with an empty store and points the JVM's proxies at it; a running one is stopped first. */
    public static synchronized ApiServer start() throws IOException {
        stop();
        ApiServer s = new ApiServer();
        InetAddress local = InetAddress.getLoopbackAddress();
        s.http = HttpServer.create(new InetSocketAddress(local, 0), 0);
        s.http.createContext("/", s::handle);
        s.http.setExecutor(s.pool);
        s.http.start();
        SSLContext tls = serverTls();
        if (tls != null) {
            s.https = HttpsServer.create(new InetSocketAddress(local, 0), 0);
            s.https.setHttpsConfigurator(new HttpsConfigurator(tls));
            s.https.createContext("/", s::handle);
            s.https.setExecutor(s.pool);
            s.https.start();
        }
        s.front = new ServerSocket(0, 50, local);
        s.pool.execute(s::acceptLoop);
        String port = String.valueOf(s.front.getLocalPort());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", local.getHostAddress());
            System.setProperty(scheme + ".proxyPort", port);
        }
        running = s;
        return s;
    }

    public static synchronized void stop() {
        ApiServer s = running;
        running = null;
        if (s == null) return;
        for (String key : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
            System.clearProperty(key);
        }
        try {
            s.front.close();
        } catch (IOException ignored) {
        }
        for (Socket socket : s.sockets) {
            closeQuietly(socket);
        }
        s.http.stop(0);
        if (s.https != null) s.https.stop(0);
        s.pool.shutdownNow();
    }

    /** The running server, for other stand-ins and tests that read or seed its store; null when stopped. */
    public static ApiServer current() {
        return running;
    }

    /** The key of the trust store the test JVM is given, or null (then https is not served). */
    private static SSLContext serverTls() {
        String path = System.getProperty("javax.net.ssl.trustStore");
        if (path == null) return null;
        try (InputStream in = new FileInputStream(path)) {
            char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
            KeyStore ks = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType", "PKCS12"));
            ks.load(in, pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (Exception e) {
            System.err.println("standin.api: no https (" + e + ")");
            return null;
        }
    }

    static boolean isAppHost(String host) {
        return host != null && (host.equals(DOMAIN) || host.endsWith("." + DOMAIN));
    }

    // ---- the proxy port: CONNECT tunnels to the https server, anything else goes to the http server

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                sockets.add(client);
                pool.execute(() -> route(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void route(Socket client) {
        try {
            InputStream in = client.getInputStream();
            byte[] head = readHead(in);
            String first = new String(head, StandardCharsets.ISO_8859_1).split("\r\n", 2)[0];
            String[] words = first.split(" ");
            Socket server;
            if (words[0].equals("CONNECT")) {
                String host = words.length > 1 ? words[1].replaceFirst(":\\d+$", "") : "";
                if (https == null || !isAppHost(host)) {
                    client.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n"
                            .getBytes(StandardCharsets.ISO_8859_1));
                    return;
                }
                server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort());
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
                        .getBytes(StandardCharsets.ISO_8859_1));
            } else {
                server = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort());
                server.getOutputStream().write(head);
            }
            sockets.add(server);
            pool.execute(() -> pipe(server, client));
            pipe(client, server);
        } catch (IOException e) {
            closeQuietly(client);
        }
    }

    /** Reads up to the end of the first request's headers. */
    private static byte[] readHead(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int c, state = 0;
        while (state < 4 && (c = in.read()) != -1) {
            out.write(c);
            state = (c == '\r' && state % 2 == 0) || (c == '\n' && state % 2 == 1) ? state + 1 : 0;
        }
        return out.toByteArray();
    }

    private void pipe(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            closeQuietly(from);
            closeQuietly(to);
            sockets.remove(from);
            sockets.remove(to);
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    // ---- the API

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestURI().getHost();
            if (host == null) host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            if (!isAppHost(host)) {
                if (!ApiPages.EVENTS.equals(host) || !ApiPages.serve(ex, host + ex.getRequestURI().getPath()))
                    send(ex, 502, "text/plain", ("no such host here: " + host).getBytes(StandardCharsets.UTF_8));
                return;
            }
            ApiRequest r = ApiRequest.read(ex, store);
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(ApiFiles.PREFIX)) {
                ApiFiles.serve(ex, r);
                return;
            }
            if (ApiPages.serve(ex, path)) return;
            String key = path.endsWith("/index.php") ? r.param("action") : path;
            Action action = key == null ? null : ACTIONS.get(key);
            Object body;
            try {
                if (action == null) throw new ApiError(ApiError.UNKNOWN, "unknown action: " + key);
                Object data = action.answer(r);
                body = data instanceof Raw ? ((Raw) data).body : envelope(null, data);
            } catch (ApiError e) {
                body = envelope(e, null);
            }
            send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A success carries no "code": most callers take JSONUtil.isResponseMissingCode as success, and
     * the rest read a missing code as 0 and an empty "error" as success.
     */
    static Map<String, Object> envelope(ApiError error, Object data) {
        Map<String, Object> status = new LinkedHashMap<>();
        if (error != null) status.put("code", error.code);
        status.put("error", error == null ? "" : error.getMessage());
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("response_status", status);
        if (error == null) body.put("response_data", data);
        return body;
    }

    /**
     * Each answer closes its connection, so no client keeps one to a server that a test has stopped,
     * or one that the server drops because a request's body was left unread.
     */
    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Connection", "close");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
