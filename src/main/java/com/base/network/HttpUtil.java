/*
 * Makes one blocking request over HttpURLConnection and returns the whole reply body as UTF-8
 * text. JMData uses it to post events and to read the server time.
 */
package com.base.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtil {
    /**
     * One request with the given headers and JSON body (none when null); the reply's text, or an
     * exception when it can't be had or its status is not 200.
     */
    public static String request(String url, String method, String body, Map<String, String> headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        // Connecting and reading may each take up to 10 s before the call throws.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // Entries whose value is null are skipped, not sent empty.
            if (header.getValue() != null) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        // Any other status throws, including other 2xx ones; for example, a 201 becomes "http 201
        // from <url>".
        if (connection.getResponseCode() != 200) {
            throw new Exception("http " + connection.getResponseCode() + " from " + url);
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, and never 0 here, because the buffer is 4096
        // bytes long.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
