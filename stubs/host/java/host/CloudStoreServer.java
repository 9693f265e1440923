// Stands in for the cloud object store (QCloudService): objects are files under a folder, named by request path.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CloudStoreServer {
    /** port of R.string.qcloud_base_url */
    public static final int PORT = 18090;
    private static CloudStoreServer running;
    public final File folder;

    private CloudStoreServer(File folder) {
        this.folder = folder;
    }

    /** Starts on 127.0.0.1:PORT; a second call returns the running server. */
    public static synchronized CloudStoreServer start(File folder) throws IOException {
        if (running == null) {
            CloudStoreServer store = new CloudStoreServer(folder);
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/", store::handle);
            server.start();
            running = store;
        }
        return running;
    }

    /** The stored object at cosPath. */
    public File file(String cosPath) {
        return new File(folder, cosPath);
    }

    private void handle(HttpExchange ex) throws IOException {
        File f = file(ex.getRequestURI().getPath());
        String method = ex.getRequestMethod();
        byte[] body = new byte[0];
        int code = 200;
        if (method.equals("PUT")) {
            f.getParentFile().mkdirs();
            Files.copy(ex.getRequestBody(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else if (!f.isFile()) {
            code = 404;
        } else if (method.equals("GET")) {
            body = Files.readAllBytes(f.toPath());
        } else if (method.equals("DELETE")) {
            f.delete();
        } else {
            // HEAD on an existing object gets 405 here, while the cloud object store answers HEAD
            // with the object's headers.
            code = 405;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
