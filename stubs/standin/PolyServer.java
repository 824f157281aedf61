// Stand-in for the Poly API, whose server no longer exists: a small HTTP server on 127.0.0.1 that
// serves the assets in a folder. GET <base>/assets/<id> answers the asset JSON built from the files
// in <folder>/<id>/ as they are when asked: its one format, OBJ, has the .obj file as root and the
// other files as resources; the author's name is the one line of the file AUTHOR there.
// Each file's url answers its bytes; an unknown asset or file answers 404.
// Run: java stubs/standin/PolyServer.java <folder> <port> (0 for any); it prints the base address.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

public class PolyServer {
    public static void main(String[] args) throws IOException {
        System.out.println(start(new File(args[0]), Integer.parseInt(args[1])));
    }

    /** Starts serving; returns the base address, the value for -Dpoly.api.url. */
    public static String start(final File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/v1";
        server.createContext("/v1/", exchange -> {
            // "", "v1", "assets" or "files", id[, file name]
            String[] path = exchange.getRequestURI().getPath().split("/");
            File dir = new File(folder, path.length > 3 ? path[3] : "");
            byte[] body = null;
            if (path.length == 4 && path[2].equals("assets") && dir.isDirectory()) {
                body = asset(dir, base + "/files/" + path[3] + "/").getBytes("UTF-8");
            } else if (path.length == 5 && path[2].equals("files") && new File(dir, path[4]).isFile()) {
                body = Files.readAllBytes(new File(dir, path[4]).toPath());
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
            exchange.close();
        });
        server.start();
        return base;
    }

    private static String asset(File dir, String filesUrl) throws IOException {
        File author = new File(dir, "AUTHOR");
        String authorName = author.isFile() ? new String(Files.readAllBytes(author.toPath()), "UTF-8").trim() : "";
        String root = null;
        StringBuilder resources = new StringBuilder();
        String[] names = dir.list();
        Arrays.sort(names);
        for (String name : names) {
            String file = "{\"relativePath\":" + quote(name) + ",\"url\":" + quote(filesUrl + name) + "}";
            if (root == null && name.toLowerCase().endsWith(".obj")) {
                root = file;
            } else if (!name.equals("AUTHOR")) {
                resources.append(resources.length() == 0 ? "" : ",").append(file);
            }
        }
        String formats = root == null ? "" : "{\"formatType\":\"OBJ\",\"root\":" + root + ",\"resources\":[" + resources + "]}";
        return "{\"name\":" + quote("assets/" + dir.getName()) + ",\"authorName\":" + quote(authorName) + ",\"formats\":[" + formats + "]}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
