/*
 * Stand-in for the app maker's ad settings server (it can't be had here); see the README.
 * GET /bpps/bomul_get_ads answers with the JSON array held in the settings file, read anew on each
 * request; any other path gets 404.
 *
 * Start: java stubs/ad-server/adserver/AdSettingsServer.java [settings file] [port]
 * (defaults: stubs/ad-server/ads.json, port 80). The app reaches it as treasure-ads.example through
 * the hosts file beside this folder (-Djdk.net.hosts.file=stubs/ad-server/hosts).
 */
package adserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AdSettingsServer {

    public static HttpServer start(Path settings, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            boolean known = exchange.getRequestMethod().equals("GET")
                    && exchange.getRequestURI().getPath().equals("/bpps/bomul_get_ads");
            byte[] body = known ? Files.readAllBytes(settings) : "not found".getBytes();
            exchange.getResponseHeaders().set("Content-Type", known ? "application/json" : "text/plain");
            exchange.sendResponseHeaders(known ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        Path settings = Paths.get(args.length > 0 ? args[0] : "stubs/ad-server/ads.json");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        start(settings, port);
        System.out.println("Ad settings server on 127.0.0.1:" + port + ", serving " + settings);
    }
}
