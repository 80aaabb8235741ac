/*
 * Sends a Volley POST whose multipart/form-data body is assembled in memory from a parameter map,
 * and hands the reply text to a listener. getBody writes one part per map entry, each opened by a
 * boundary line, then ends with the boundary followed by two dashes. getBodyContentType announces
 * the same boundary so the server can split the parts. The reply bytes are decoded as UTF-8 and
 * delivered unchanged.
 */
package com.fenlanix.hiyo.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A POST of multipart/form-data. Every parameter is a text part, except "picture", which names a
 * local file sent as a file part; an empty or missing file is sent as an empty text value.
 */
public class MultiPartRequest extends Request<String> {
    private static final String FILE_PARAM = "picture";
    /**
     * Taken from the clock once, at construction, so it stays fixed for this request; the content
     * type and every delimiter written in getBody rely on this same value.
     */
    private final String boundary = "----HiyoBoundary" + System.currentTimeMillis();
    private final Response.Listener<String> listener;
    private final Map<String, String> params;

    public MultiPartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.params = params;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // A null value is sent as empty text; the File is built for every entry but
                // consulted only for the picture key.
                String value = param.getValue() == null ? "" : param.getValue();
                File file = new File(value);
                if (FILE_PARAM.equals(param.getKey()) && !value.isEmpty() && file.isFile()) {
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                            + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    // The whole file is copied into the in-memory body, so the request grows with
                    // the file size; a read failure ends in the catch below.
                    try (FileInputStream in = new FileInputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            body.write(buffer, 0, n);
                        }
                    }
                    write(body, "\r\n");
                } else {
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n" + value + "\r\n");
                }
            }
            write(body, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // The overridden getBody may throw only AuthFailureError, so an IOException is wrapped
            // in it to leave the method.
            throw new AuthFailureError("Cannot read the multipart parameters", e);
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String body = new String(response.data, StandardCharsets.UTF_8);
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
