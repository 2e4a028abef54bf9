/*
 * Sends one blocking request to baseUrl plus a path and hands the status and body text to a
 * callback. The callback runs on the calling thread before request returns. Any status from 200 to
 * 299 counts as success; every other status, and any I/O failure, goes to onFailure.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Asks the more-apps server. Its address is the setting djnamemixer.server (a system property),
 * by default a server on this machine.
 */
public class HttpClient {
    /**
     * Read once when the class loads; path is appended directly, so this value needs its own
     * trailing slash, as the default has.
     */
    public static String baseUrl = System.getProperty("djnamemixer.server", "http://localhost:8045/");

    public interface HttpResponseCallback {
        void onSuccess(int code, String response);

        void onFailure(int code, String response);
    }

    /** Sends params as the query (GET) or the body (POST) to path and reports the answer. */
    public static void request(String params, String path, boolean post, HttpResponseCallback callback) {
        try {
            String address = baseUrl + path;
            // params must be non-null and already URL-encoded, since it goes into the query or the
            // body unchanged; an empty string adds no query.
            if (!post && !params.isEmpty()) {
                address += "?" + params;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            // Both waits are 15 s; a timeout surfaces as an IOException and so as onFailure with
            // code -1.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(params.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Statuses of 400 and up carry their text on the error stream, which can be null; the
            // body then stays empty.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = stream.read(buffer)) != -1) {
                        body.write(buffer, 0, count);
                    }
                }
            }
            connection.disconnect();
            String response = body.toString("UTF-8");
            if (code >= 200 && code < 300) {
                callback.onSuccess(code, response);
            } else {
                callback.onFailure(code, response);
            }
        } catch (IOException e) {
            // An exception without a message is passed on as the text null.
            callback.onFailure(-1, String.valueOf(e.getMessage()));
        }
    }
}
