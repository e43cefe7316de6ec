// Stand-in for the image host gallery.example: an HTTP proxy on 127.0.0.1 that answers
// GET http://gallery.example/PATH with the file FOLDER/PATH, and 404 where there is none.
// Start: java -cp target/classes gallery.GalleryServer FOLDER PORT; the app reaches it through
// the JVM settings http.proxyHost=127.0.0.1 and http.proxyPort=PORT.
package gallery;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class GalleryServer {

    public static void main(String[] args) throws IOException {
        final File folder = new File(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            File file = new File(folder, uri.getPath());
            if ("gallery.example".equals(uri.getHost()) && file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }
}
