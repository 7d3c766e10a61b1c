/*
 * Runs a JDK HttpServer on a free loopback port. A single context on "/" sends each request to
 * handle, which reads the body, finds a canned answer by exact path, replies and then records a
 * Hit. Tests register answers and read hits on their own thread while pool threads read the
 * answers and append hits, so both collections are concurrent ones. Tests read recorded requests
 * with hits(path), or wait for them with await.
 */
package testsupport;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * A small HTTP server on 127.0.0.1 for the tests: it answers each path as told (404 otherwise) and
 * records every request it gets.
 */
public class TestServer implements AutoCloseable {

    /** One request as the server got it. */
    public static class Hit {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final String body;

        Hit(HttpExchange exchange, String body) {
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.query = exchange.getRequestURI().getRawQuery();
            this.headers = exchange.getRequestHeaders();
            this.body = body;
        }

        /**
         * Returns the first value sent under name, or null when no such header came.
         */
        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null ? null : values.get(0);
        }
    }

    private static class Answer {
        final int status;
        final String body;
        final String[] headers;

        Answer(int status, String body, String[] headers) {
            this.status = status;
            this.body = body;
            this.headers = headers;
        }
    }

    public final List<Hit> hits = new CopyOnWriteArrayList<>();
    private final Map<String, Answer> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    public TestServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Answers requests to path with this status, body and header name/value pairs. */
    public TestServer answer(String path, int status, String body, String... headers) {
        // A later call for the same path replaces the earlier answer; it returns this so calls can
        // be chained.
        answers.put(path, new Answer(status, body, headers));
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public List<Hit> hits(String path) {
        List<Hit> result = new ArrayList<>();
        for (Hit hit : hits) {
            if (hit.path.equals(path)) {
                result.add(hit);
            }
        }
        return result;
    }

    /** Waits up to timeoutMillis until path has had at least count requests; returns them. */
    public List<Hit> await(String path, int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        // On timeout it returns whatever has been recorded, which can be fewer than count, so the
        // caller has to check the size.
        while (hits(path).size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return hits(path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        // Matching uses the path only, so "/programs?x=1" gets the answer for "/programs".
        Answer answer = answers.get(exchange.getRequestURI().getPath());
        if (answer == null) {
            answer = new Answer(404, "", new String[0]);
        }
        // Reads name/value pairs; an odd trailing name is dropped, e.g. {"A","1","B"} adds only A:
        // 1.
        for (int i = 0; i + 1 < answer.headers.length; i += 2) {
            exchange.getResponseHeaders().add(answer.headers[i], answer.headers[i + 1]);
        }
        byte[] bytes = answer.body.getBytes(StandardCharsets.UTF_8);
        // A length of -1 sends no body; 0 would mean a chunked body of unknown length.
        exchange.sendResponseHeaders(answer.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        // The hit is recorded only after the reply, so a client can see its response before hits()
        // lists it; await covers that gap.
        hits.add(new Hit(exchange, body.toString(StandardCharsets.UTF_8.name())));
    }

    @Override
    public void close() {
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        server.stop(0);
    }
}
