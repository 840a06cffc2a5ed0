/*
 * Sends one blocking HTTP request per call over HttpURLConnection. openConnection sets the method,
 * the shared timeouts and any headers; sendPOSTRequest also writes a body; then readResponse
 * collects the status code and the whole body into a Response. Both senders disconnect in a
 * finally block whether reading succeeds or throws, and the calling thread waits for the whole
 * exchange.
 */
package com.ironsource.analyticssdknetworking;

import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Plain HTTP requests; an I/O failure is thrown to the caller.
 */
public class ISHttpService {

    /**
     * Applied separately to connecting and to each read, so a request can wait up to 15 s to
     * connect and then up to 15 s between reads.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * GETs url followed by data, the query string.
     */
    public static Response sendGETRequest(String url, String data, List<Pair<String, String>> headers) throws IOException {
        // url and data are joined with no separator added, so data must bring its own leading "?"
        // and its own encoding.
        HttpURLConnection connection = openConnection(url + data, "GET", headers);
        try {
            return readResponse(connection);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * POSTs data as the body.
     */
    public static Response sendPOSTRequest(String url, String data, List<Pair<String, String>> headers) throws IOException {
        HttpURLConnection connection = openConnection(url, "POST", headers);
        try {
            // setDoOutput must come before getOutputStream; it is what allows a request body.
            connection.setDoOutput(true);
            // The stream is closed before the response is read, which ends the body.
            try (OutputStream out = connection.getOutputStream()) {
                // The body is always UTF-8; a Content-Type, if any, comes only from the caller's
                // headers.
                out.write(data.getBytes(StandardCharsets.UTF_8));
            }
            return readResponse(connection);
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection openConnection(String url, String method, List<Pair<String, String>> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        // A null header list means no extra headers.
        if (headers != null) {
            for (Pair<String, String> header : headers) {
                // setRequestProperty replaces any earlier value for the same name, so with
                // duplicate names the last pair wins.
                connection.setRequestProperty(header.first, header.second);
            }
        }
        return connection;
    }

    private static Response readResponse(HttpURLConnection connection) throws IOException {
        Response response = new Response();
        response.responseCode = connection.getResponseCode();
        // For status 400 and above the body is on the error stream, and getInputStream would throw
        // instead, so an error status comes back as a Response rather than an IOException.
        InputStream in = response.responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // getErrorStream can be null when the server sent no body; data is then an empty array,
        // not null.
        if (in != null) {
            try (InputStream stream = in) {
                byte[] buffer = new byte[4096];
                int read;
                // read returns -1 at the end of the stream, and only the bytes actually read are
                // copied.
                while ((read = stream.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
            }
        }
        response.data = body.toByteArray();
        return response;
    }
}
