/*
 * Test helper: a platform API on loopback that records each request and gives the reply a test
 * sets. While it runs, the ccpay.api.host setting points the requests at it.
 */
package com.garnorio.ccpay.request;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

class PlatformCapture {
    static class Request {
        String token;
        String userHeader;
        String eventHeader;
        String data;
    }

    /**
     * Copy-on-write because the server's handler thread adds entries while the test thread reads
     * them.
     */
    final List<Request> requests = new CopyOnWriteArrayList<Request>();
    /**
     * Volatile because a test sets the status and reply while the server thread reads them at each
     * request; they stay as set, so every later request gets the same answer until changed.
     */
    volatile int status = 200;
    volatile String reply = "";
    private final HttpServer server;

    PlatformCapture() throws IOException {
        // Port 0 lets the system pick a free port, bound to loopback only.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Request request = new Request();
                // The platform URL carries the token as its only query parameter, so dropping the
                // "token=" prefix leaves the bare token.
                request.token = exchange.getRequestURI().getQuery().replace("token=", "");
                request.userHeader = exchange.getRequestHeaders().getFirst("X-Client-User");
                request.eventHeader = exchange.getRequestHeaders().getFirst("X-Client-Event");
                request.data = StandInServer.readForm(exchange.getRequestBody()).get("data");
                requests.add(request);
                StandInServer.respond(exchange, status, reply);
            }
        });
        server.start();
        // Set only after start and from the port actually bound, so requests made from here on
        // reach this server.
        System.setProperty("ccpay.api.host", "http://localhost:" + server.getAddress().getPort());
    }

    void stop() {
        // Cleared first, so requests made afterwards fall back to ApiConfig.API_HOST.
        System.clearProperty("ccpay.api.host");
        server.stop(0);
    }
}
