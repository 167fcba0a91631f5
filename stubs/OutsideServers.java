// Stand-in for the two outside servers that the library sends to, on loopback: the SMS gateway
// (SmsSender: a form POST of from, to and text) and the Parse push server (ParsePushSender: a JSON
// POST to /parse/push). It prints each message and answers as those servers do.
// Run: java stubs/OutsideServers.java [port]    (port 8090 unless given)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class OutsideServers {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        AtomicInteger jobs = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sms", exchange -> {
            // The gateway answers each message it takes with its job number
            String form = URLDecoder.decode(body(exchange), StandardCharsets.UTF_8);
            int job = jobs.incrementAndGet();
            System.out.println("SMS job " + job + ": " + form);
            answer(exchange, 200, String.valueOf(job));
        });
        server.createContext("/parse/push", exchange -> {
            String applicationId = exchange.getRequestHeaders().getFirst("X-Parse-Application-Id");
            String push = body(exchange);
            if (applicationId == null) {
                answer(exchange, 403, "{\"error\":\"unauthorized\"}");
                return;
            }
            System.out.println("Push for application " + applicationId + ": " + push);
            answer(exchange, 200, "{\"result\":true}");
        });
        server.start();
        System.out.println("SMS gateway and Parse stand-in on http://127.0.0.1:" + port);
    }

    static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
