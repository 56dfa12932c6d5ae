package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the launcher's upgrade server, listening on 127.0.0.1 only and serving the files
 * of a data folder under /upgrade:
 * - GET /upgrade/check.do?apps=... answers with check.json (the versions on offer, a JSON array;
 *   "{base}" in it becomes this server's base address);
 * - GET /upgrade/<path> sends the file <path>, a "Range: bytes=N-" request only its rest (206).
 * The app is pointed at it with the system property upgrade.server=<base address>.
 * Run alone: java -cp target/classes server.UpgradeServer [port [data folder]]
 */
public final class UpgradeServer implements HttpHandler {
    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "UpgradeServer");
        thread.setDaemon(true);
        return thread;
    });
    private final List<String> requests = new ArrayList<String>();
    private volatile long chunkDelayMillis;

    /**
     * Port 0 takes a free port.
     */
    public UpgradeServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/upgrade/", this);
        server.setExecutor(executor);
    }

    public UpgradeServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/upgrade";
    }

    /**
     * Slows file transfers down: a pause of this many ms after each 4 KB sent.
     */
    public void setChunkDelay(long millis) {
        chunkDelayMillis = millis;
    }

    /**
     * The requests served so far, as "<path> <Range header or ->".
     */
    public synchronized List<String> getRequests() {
        return new ArrayList<String>(requests);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/upgrade/".length());
        String range = exchange.getRequestHeaders().getFirst("Range");
        synchronized (this) {
            requests.add(path + " " + (range != null ? range : "-"));
        }
        try {
            if (path.equals("check.do")) {
                File reply = new File(dataDir, "check.json");
                String json = reply.isFile() ? new String(Files.readAllBytes(reply.toPath()), StandardCharsets.UTF_8) : "[]";
                byte[] body = json.replace("{base}", getBaseUrl()).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                return;
            }
            File file = new File(dataDir, path);
            if (path.contains("..") || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            sendFile(exchange, file, range);
        } finally {
            exchange.close();
        }
    }

    private void sendFile(HttpExchange exchange, File file, String range) throws IOException {
        long length = file.length();
        long start = 0;
        long end = length - 1;
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring("bytes=".length()).split("-", 2);
            start = Long.parseLong(bounds[0].trim());
            if (bounds.length > 1 && !bounds[1].trim().isEmpty()) {
                end = Math.min(end, Long.parseLong(bounds[1].trim()));
            }
            if (start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(range != null ? 206 : 200, end - start + 1);
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(start);
            OutputStream out = exchange.getResponseBody();
            byte[] buffer = new byte[4096];
            long left = end - start + 1;
            while (left > 0) {
                int count = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (count < 0) {
                    break;
                }
                out.write(buffer, 0, count);
                out.flush();
                left -= count;
                if (chunkDelayMillis > 0) {
                    try {
                        Thread.sleep(chunkDelayMillis);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        File dir = new File(args.length > 1 ? args[1] : "stubs/data/upgrade");
        UpgradeServer server = new UpgradeServer(dir, port).start();
        System.out.println("upgrade server on " + server.getBaseUrl() + ", serving " + dir.getAbsolutePath());
        System.out.println("point the app at it with -Dupgrade.server=" + server.getBaseUrl());
        Thread.currentThread().join();
    }
}
