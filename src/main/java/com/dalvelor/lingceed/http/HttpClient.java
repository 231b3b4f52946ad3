/*
 * Sends form-encoded POST requests and downloads files, each run on a pooled worker thread and
 * answered through an HttpCallback. Both paths open the connection through open() for the shared
 * timeouts. Both treat any status outside 200–299 as an error without reading the body, and map
 * every IOException to status "-1". Results pass through deliverSuccess or deliverError, so a
 * caller must move to the main thread itself before touching views.
 */
package com.dalvelor.lingceed.http;

import android.content.Context;

import com.dalvelor.lingceed.utils.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the portal server: form-encoded POST requests and file downloads, each on a worker
 * thread. The callback runs on that worker thread, with the response body first.
 */
public class HttpClient {
    /**
     * Milliseconds; open() applies it to both the connect and the read phase, so a silent server
     * fails after 15 seconds with an IOException, reported as status "-1".
     */
    private static final int TIMEOUT = 15000;
    private static HttpClient instance;
    private Context context;
    /**
     * A cached pool has no upper thread bound, so concurrent requests run side by side and their
     * callbacks may come back in a different order than the calls were made.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private HttpClient(Context context) {
        this.context = context;
    }

    /**
     * The first call creates the single instance; each later call with a non-null context swaps in
     * that context's application context, so the client never holds on to a screen.
     */
    public static synchronized HttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new HttpClient(context.getApplicationContext());
        } else if (context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /** Posts the params form-encoded; a token that is not empty goes in the "token" header. */
    public void post(final String url, final String token, final Map<String, String> params, final HttpCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = open(url);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    if (token != null && !token.isEmpty()) {
                        connection.setRequestProperty("token", token);
                    }
                    // With null params encode returns "", so the request goes out with an empty
                    // body.
                    byte[] body = encode(params).getBytes(StandardCharsets.UTF_8);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                    int status = connection.getResponseCode();
                    // Any status outside 200–299, such as 404, goes to onError as "404" with the
                    // server's reason phrase; the response body is never read.
                    if (status / 100 != 2) {
                        deliverError(callback, status + "", connection.getResponseMessage());
                        return;
                    }
                    String text;
                    try (InputStream in = connection.getInputStream()) {
                        text = new String(readAll(in), StandardCharsets.UTF_8);
                    }
                    deliverSuccess(callback, text, status + "");
                } catch (IOException e) {
                    deliverError(callback, "-1", e.toString());
                } finally {
                    // Runs on every path, including the early return after an error status.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /** Saves the file at url as FileUtil.getFilesPath(context) + fileName; the body is its path. */
    public void downLoadFile(final String url, final String fileName, final HttpCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                File file = new File(FileUtil.getFilesPath(context) + fileName);
                // The download is written beside the target, e.g. "a.pdf.part" for "a.pdf", and
                // renamed only once the whole stream was copied, so a failed transfer never leaves
                // a truncated file under the final name.
                File part = new File(file.getPath() + ".part");
                try {
                    connection = open(url);
                    int status = connection.getResponseCode();
                    if (status / 100 != 2) {
                        deliverError(callback, status + "", connection.getResponseMessage());
                        return;
                    }
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // renameTo reports failure by returning false, so it is turned into an
                    // IOException to share the cleanup and "-1" error path below.
                    if (!part.renameTo(file)) {
                        throw new IOException("cannot save " + file);
                    }
                    deliverSuccess(callback, file.getAbsolutePath(), status + "");
                } catch (IOException e) {
                    // Drops whatever was written so far; if the part file was never created the
                    // delete just returns false.
                    part.delete();
                    deliverError(callback, "-1", e.toString());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    /**
     * Joins entries as key=value pairs with '&', both sides URL-encoded in UTF-8, in the map's own
     * iteration order; a null value becomes an empty one. Example: {q: "a b", n: "9"} in that
     * order gives "q=a+b&n=9".
     */
    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * Copies the stream in 8 KB chunks until read returns -1, keeping the whole response in
     * memory.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Exceptions thrown by the callback are caught, so that a bad body can't stop the worker. */
    private static void deliverSuccess(HttpCallback callback, String body, String status) {
        try {
            callback.onSuccess(body, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void deliverError(HttpCallback callback, String status, String message) {
        try {
            callback.onError(status, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
