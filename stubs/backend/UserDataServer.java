/*
 * Local HTTP server on localhost that reads each request body on any path as UTF-8, prints it,
 * records it in received, and answers 200 with no body.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's backend (a game's server is not rebuilt), JDK only: it takes the user-data
 * POST, prints what it got and answers 200. Start: java stubs/backend/UserDataServer.java [port]
 */
public class UserDataServer implements HttpHandler {
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public UserDataServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this);
        server.start();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        String text = new String(body.toByteArray(), StandardCharsets.UTF_8);
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + ": " + text);
        received.add(text);
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        new UserDataServer(port);
        System.out.println("Backend stand-in listening on localhost:" + port);
    }
}
