/*
 * Test helper: a platform API on loopback that records each request and gives the reply a test
 * sets. While it runs, the ccpay.api.host setting points the requests at it.
 */
package com.garnorio.ccpay.request;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class PlatformCapture {
    static class Request {
        String token;
        String userHeader;
        String eventHeader;
        String data;
    }

    final List<Request> requests = new CopyOnWriteArrayList<Request>();
    volatile int status = 200;
    volatile String reply = "";
    private final HttpServer server;

    PlatformCapture() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Request request = new Request();
                request.token = exchange.getRequestURI().getQuery().replace("token=", "");
                request.userHeader = exchange.getRequestHeaders().getFirst("X-Client-User");
                request.eventHeader = exchange.getRequestHeaders().getFirst("X-Client-Event");
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    body.write(buf, 0, n);
                }
                request.data = URLDecoder.decode(body.toString("UTF-8").replace("data=", ""), "UTF-8");
                requests.add(request);
                byte[] bytes = reply.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        System.setProperty("ccpay.api.host", "http://localhost:" + server.getAddress().getPort());
    }

    void stop() {
        System.clearProperty("ccpay.api.host");
        server.stop(0);
    }
}
