/*
 * Stand-in for the ad server, which is an ad service and is not rebuilt here. It serves the files
 * of one folder over HTTP on localhost: the ad list (ads.json) and the media it names. A query
 * string is ignored. Run it alone with: AdServerStub <folder> <port>.
 */
package com.elvovia.ad.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AdServerStub {
    private final HttpServer server;

    /** Serves folder on localhost at port (0 picks a free one). */
    public AdServerStub(final File folder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> serve(folder, exchange));
        server.start();
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static void serve(File folder, HttpExchange exchange) throws IOException {
        File file = new File(folder, exchange.getRequestURI().getPath()).getCanonicalFile();
        boolean found = file.isFile() && file.getPath().startsWith(folder.getCanonicalPath());
        byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        AdServerStub stub = new AdServerStub(new File(args.length > 0 ? args[0] : "stubs/ads"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Ad server stand-in at " + stub.baseUrl());
    }
}
