/*
 * Sends object storage requests over HTTP: upload PUTs the bytes of a local file, download GETs
 * into a local file, and deleteOne sends DELETE, while deleteMulti issues one delete per path in a
 * JSON array. Each call builds the URL on the caller's thread and queues the transfer on one
 * shared single-thread executor, so requests run one at a time in submission order. Failures are
 * only logged, and callers receive no result or callback.
 */
package shell.thirdpart;

import android.net.Uri;
import android.util.Log;

import com.pg1.ttngh.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import shell.GameContext;

/**
 * 云存储：对象路径 cosPath 接在 R.string.qcloud_base_url 后，HTTP PUT/GET/DELETE，在后台线程依次执行
 */
public class QCloudService {
    private static final String TAG = "QCloudService";
    private static final QCloudService INSTANCE = new QCloudService();
    /**
     * A single worker thread serialises every request, so a download queued after an upload to the
     * same path runs after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static QCloudService getInstance() {
        return INSTANCE;
    }

    // 上传本地文件 key
    public void upload(String key, String cosPath) {
        request("PUT", cosPath, key);
    }

    // 下载到本地文件 key
    public void download(String key, String cosPath) {
        request("GET", cosPath, key);
    }

    public void deleteOne(String cosPath) {
        request("DELETE", cosPath, null);
    }

    // cosPaths: JSON 数组
    public void deleteMulti(String cosPaths) {
        // Parsing happens before any delete is queued, so a malformed array deletes nothing and is
        // only logged.
        try {
            JSONArray paths = new JSONArray(cosPaths);
            for (int i = 0; i < paths.length(); i++) {
                deleteOne(paths.getString(i));
            }
        } catch (JSONException e) {
            Log.e(TAG, "deleteMulti " + cosPaths, e);
        }
    }

    private void request(final String method, String cosPath, final String file) {
        // Read on the caller's thread, so GameContext.CONTEXT must be set before the first
        // request.
        String base = GameContext.CONTEXT.getString(R.string.qcloud_base_url);
        // Slashes are kept as path separators while other characters are percent-encoded, e.g. "/a
        // b.png" becomes "/a%20b.png".
        cosPath = Uri.encode(cosPath, "/");
        final String url = base + (base.endsWith("/") && cosPath.startsWith("/") ? cosPath.substring(1) : cosPath);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method);
                    if (method.equals("PUT")) {
                        conn.setDoOutput(true);
                        try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                            copy(in, out);
                        }
                    }
                    // For PUT, the body has already been written above, and this call waits for
                    // the server's reply.
                    int code = conn.getResponseCode();
                    // Any status outside 200 to 299 is a failure: 404/100 = 4, so it is logged and
                    // no file is written.
                    if (code / 100 != 2) {
                        Log.e(TAG, method + " " + url + ": HTTP " + code);
                    } else if (method.equals("GET")) {
                        // The local file is opened only after a success status, so a failed
                        // download leaves an existing file untouched; on success, FileOutputStream
                        // replaces its content.
                        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                            copy(in, out);
                        }
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    Log.e(TAG, method + " " + url, e);
                }
            }
        });
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        // read returns -1 at end of stream; it cannot return 0 here because the buffer is never
        // empty.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }
}
