// Stand-in server for the public services the app calls by fixed URL (they can't be reached
// here): the server list, the IP-location lookup, the public-address echo, and the test server
// that the download and upload probes use. It answers from the small data files beside it.
//
// Run: java stubs/server/standin/StandInServer.java [port] [data folder]
// and start the app with -Dspeedtest.baseUrl=http://127.0.0.1:<port>.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

public final class StandInServer {
    /** The size of the body a GET of the test server's url sends. */
    private static final int DOWNLOAD_SIZE = 25_000_000;

    private final HttpServer server;
    private final Path dataFolder;

    private StandInServer(HttpServer server, Path dataFolder) {
        this.server = server;
        this.dataFolder = dataFolder;
    }

    public static StandInServer start(int port, Path dataFolder) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StandInServer standIn = new StandInServer(http, dataFolder);
        http.createContext("/", standIn::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            // One request a connection, as the speed-test client expects.
            exchange.getResponseHeaders().set("Connection", "close");
            String caller = exchange.getRemoteAddress().getAddress().getHostAddress();
            if (path.equals("/speedtest-servers.php")) {
                // The servers' url and host point back at this server.
                String self = exchange.getLocalAddress().getAddress().getHostAddress() + ":" + exchange.getLocalAddress().getPort();
                reply(exchange, 200, Files.readString(dataFolder.resolve("servers.xml")).replace("{host}", self));
            } else if (path.equals("/json")) {
                String location = locate(caller);
                reply(exchange, location == null ? 404 : 200, location == null ? "{\"status\":\"fail\"}" : location);
            } else if (path.equals("/")) {
                reply(exchange, 200, caller);
            } else if (path.startsWith("/speedtest/") && exchange.getRequestMethod().equals("POST")) {
                long size = exchange.getRequestBody().transferTo(OutputStream.nullOutputStream());
                // A real server's reply comes a round trip later; the speed-test client fails
                // its next upload when the reply beats the end of its own write loop.
                pause();
                reply(exchange, 200, "size=" + size);
            } else if (path.startsWith("/speedtest/")) {
                sendDownload(exchange);
            } else {
                reply(exchange, 404, "not found");
            }
        }
    }

    /** Answers a GET of a test server's url with DOWNLOAD_SIZE bytes. */
    public static void sendDownload(HttpExchange exchange) throws IOException {
        // Every GET under /speedtest/ gets the same DOWNLOAD_SIZE bytes of zeros here, whatever
        // file the path names, while a real test server sends a body whose size depends on the
        // file asked for.
        exchange.sendResponseHeaders(200, DOWNLOAD_SIZE);
        OutputStream body = exchange.getResponseBody();
        byte[] chunk = new byte[8192];
        for (int sent = 0; sent < DOWNLOAD_SIZE; sent += chunk.length) {
            body.write(chunk, 0, Math.min(chunk.length, DOWNLOAD_SIZE - sent));
        }
    }

    /** The location JSON of the address range in locations.csv that holds the address, or null. */
    private String locate(String address) throws IOException {
        long caller = toNumber(address);
        List<String> lines = Files.readAllLines(dataFolder.resolve("locations.csv"));
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split(",");
            if (caller >= 0 && toNumber(f[0]) <= caller && caller <= toNumber(f[1])) {
                return String.format(Locale.US,
                        "{\"status\":\"success\",\"country\":\"%s\",\"countryCode\":\"%s\",\"regionName\":\"%s\",\"city\":\"%s\",\"lat\":%s,\"lon\":%s,\"isp\":\"%s\",\"query\":\"%s\"}",
                        f[2], f[3], f[4], f[5], f[6], f[7], f[8], address);
            }
        }
        return null;
    }

    /** An IPv4 address as a number, or -1 for any other address. */
    private static long toNumber(String address) {
        String[] parts = address.split("\\.");
        if (parts.length != 4) {
            return -1;
        }
        long number = 0;
        for (String part : parts) {
            number = number * 256 + Integer.parseInt(part);
        }
        return number;
    }

    private static void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/server");
        start(port, data);
        System.out.println("Stand-in server on http://127.0.0.1:" + port);
    }
}
