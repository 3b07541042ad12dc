/* Stand-in for the app's lending backend (stub.backend): a small working replacement of the server
 * behind network.HttpRequestUtils, on 127.0.0.1 (JDK com.sun.net.httpserver + Gson).
 *
 * Every app call is a multipart/form-data POST with the field OPT; any POST path is the API (the app
 * uses <address>/app/services). GETs serve the pages and images the answers point to (see Pages).
 * The state (State) is seeded from stub/backend/seed.json and changes with the calls.
 *
 * Run on its own:   java -cp <classes>:<gson.jar> stub.backend.Backend 18080
 * Point the app at it: -Dp2p.api=http://127.0.0.1:18080/app/services
 * In-process (tests):  Backend b = Backend.start(0); ... b.port() ... b.state() ... b.stop();
 *
 * Passwords arrive encrypted as the app's utils.encryption.KYEncrypt does it (see Des3). SMS codes
 * are random, kept per phone, and printed as one line: [backend] SMS phone=... code=... */
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {

    private final HttpServer server;
    private final ExecutorService executor;
    private volatile State state;
    private volatile Pages pages;
    private volatile Api api;

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        reset();
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, new Api.Reply("text/plain;charset=UTF-8", String.valueOf(e).getBytes(Api.UTF_8)));
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    /** Starts a stand-in on 127.0.0.1; port 0 = any free port. */
    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Drops every change: the state is the seed's again. */
    public synchronized void reset() {
        State fresh = State.load();
        Pages freshPages = new Pages(fresh);
        freshPages.setPort(port());
        api = new Api(fresh, freshPages);
        pages = freshPages;
        state = fresh;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The address the app posts to: http://127.0.0.1:<port>/app/services */
    public String apiUrl() {
        return pages.base() + "/app/services";
    }

    /** The camera cloud's token address (FindFragment's live-video entry). */
    public String cameraTokenUrl() {
        return pages.base() + "/api/lapp/token/get";
    }

    /** The live state (lock it with synchronized (state) while changing it from outside). */
    public State state() {
        return state;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        Backend backend = start(port);
        System.out.println("[backend] lending backend stand-in on " + backend.apiUrl());
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        if ("/api/lapp/token/get".equals(exchange.getRequestURI().getPath())) {
            // the camera cloud's token call (a device service, not rebuilt): a fresh token each time
            send(exchange, 200, new Api.Reply("application/json;charset=UTF-8", ("{\"code\":200,\"msg\":\"操作成功\","
                    + "\"data\":{\"accessToken\":\"at." + java.util.UUID.randomUUID() + "\"}}").getBytes(Api.UTF_8)));
            return;
        }
        if ("POST".equalsIgnoreCase(method)) {
            byte[] body = readAll(exchange.getRequestBody());
            Form form = Form.parse(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            log(form);
            send(exchange, 200, api.handle(form));
            return;
        }
        Api.Reply reply = pages.get(exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery());
        if (reply == null) {
            send(exchange, 404, Api.Reply.html("<html><body>404</body></html>"));
        } else {
            send(exchange, 200, reply);
        }
    }

    private static void log(Form form) {
        StringBuilder sb = new StringBuilder("[backend] OPT ").append(form.get("OPT"));
        for (Map.Entry<String, String> e : form.values().entrySet()) {
            String key = e.getKey();
            if (!key.equals("OPT") && !key.equals("_t") && !key.equals("deviceType")) {
                sb.append(' ').append(key).append('=').append(e.getValue());
            }
        }
        System.out.println(sb);
    }

    private static void send(HttpExchange exchange, int status, Api.Reply reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
