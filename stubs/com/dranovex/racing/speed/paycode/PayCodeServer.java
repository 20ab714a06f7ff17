package com.dranovex.racing.speed.paycode;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the outside pay code server, on 127.0.0.1. It answers the game's request
 * (?paycode=…) as {"paycode":[message, gold, id, type]}; a code is good once, and only when a
 * test's own call to accept has made it so. Any other code is refused with type "refused".
 */
public final class PayCodeServer {
    private final HttpServer server;
    private final Map<String, String> accepted = new HashMap<String, String>();

    public PayCodeServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/androidpay/payCode.jsp", exchange -> {
            String code = "";
            for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
                if (pair.startsWith("paycode=")) {
                    code = URLDecoder.decode(pair.substring(8), "UTF-8");
                }
            }
            String answer;
            synchronized (accepted) {
                answer = accepted.remove(code);
            }
            if (answer == null) {
                answer = "[\"This code is not valid.\",\"0\",\"" + code.hashCode() + "\",\"refused\"]";
            }
            byte[] body = ("{\"paycode\":" + answer + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** For tests only: makes the code good once for the gold and type ("cash" or "game_jh"). */
    public void accept(String code, String message, int gold, String type) {
        synchronized (accepted) {
            accepted.put(code, "[\"" + message + "\",\"" + gold + "\",\"" + code.hashCode() + "\",\"" + type + "\"]");
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/androidpay/payCode.jsp";
    }

    public void stop() {
        server.stop(0);
    }
}
