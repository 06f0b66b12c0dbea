// Stand-in for the app's two web services (the IP echo service and the backend's get_url.php),
// which can't be reached here. Serves both on 127.0.0.1 with the JDK's own HTTP server.
package com.ixrotor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StandInServer {

    private final HttpServer server;

    private StandInServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts the server on a free port. get_url.php answers code "0", or code "1" with the given
     * url when it is not null.
     */
    public static StandInServer start(String url) {
        final String answer = url == null ? "{\"code\":\"0\"}"
                : "{\"code\":\"1\",\"url\":\"" + url.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!exchange.getRequestURI().getPath().equals("/")) {
                    send(exchange, 404, "text/plain", "not found");
                } else if (!exchange.getRequestMethod().equals("GET")) {
                    send(exchange, 405, "text/plain", "method not allowed");
                } else {
                    // The IP echo service answers with the caller's own address.
                    send(exchange, 200, "text/plain",
                            exchange.getRemoteAddress().getAddress().getHostAddress());
                }
            }
        });
        server.createContext("/get_url.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!exchange.getRequestMethod().equals("POST")) {
                    send(exchange, 405, "text/plain", "method not allowed");
                    return;
                }
                // The form fields (ip_address, app_id, hash) don't change the answer.
                InputStream in = exchange.getRequestBody();
                byte[] buffer = new byte[1024];
                while (in.read(buffer) != -1) {
                }
                send(exchange, 200, "application/json", answer);
            }
        });
        server.start();
        return new StandInServer(server);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static void send(HttpExchange exchange, int status, String type, String body)
            throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
        exchange.close();
    }
}
