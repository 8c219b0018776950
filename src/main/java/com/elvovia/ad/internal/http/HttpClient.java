/*
 * Fetches a URL's body over HttpURLConnection, either into memory with get or into a file with
 * download; both stream through copy, which accepts only a 200 response.
 */
package com.elvovia.ad.internal.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET for the ad list and the ads' files.
 */
public class HttpClient {
    public byte[] get(String url) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole body is held in memory before it is returned.
        copy(url, out);
        return out.toByteArray();
    }

    /** Writes the body to dest; a failed download leaves no file behind. */
    public void download(String url, File dest) throws IOException {
        // The file is opened before the request, so it exists, empty, while the request runs;
        // try-with-resources closes it before the catch deletes it.
        try (OutputStream out = new FileOutputStream(dest)) {
            copy(url, out);
        } catch (IOException e) {
            dest.delete();
            throw e;
        }
    }

    private static void copy(String url, OutputStream out) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and each read wait at most 10 seconds before throwing.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int code = connection.getResponseCode();
            // Any other code, such as 204 or 404, throws before any body is written.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
