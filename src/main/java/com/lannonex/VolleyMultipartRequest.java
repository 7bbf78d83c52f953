/*
 * Builds a multipart/form-data body for Volley and hands the unparsed NetworkResponse to a
 * listener. Subclasses override getByteData() to supply the file parts. getBody() writes each part
 * framed by the boundary chosen at construction. getBodyContentType() advertises that same
 * boundary, so both must read the one field. On delivery the response passes through unchanged,
 * with cache headers parsed from it.
 */
package com.lannonex;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * A Volley request that posts the files of getByteData() as multipart/form-data and hands the
 * raw NetworkResponse to its listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    /**
     * Fixed per instance from the clock at construction, as "volley-" followed by the millisecond
     * count. The header and the body separators both read it, so they always match.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    /**
     * The files to post, by form field name. None by default.
     */
    protected Map<String, DataPart> getByteData() {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            Map<String, DataPart> data = getByteData();
            // With a null map the body holds only the closing boundary line.
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    // Each part is a "--" boundary line, then a Content-Disposition header naming
                    // the field and file, then a generic binary Content-Type, then a blank line.
                    // The raw bytes and a CRLF follow.
                    bos.write(("--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + entry.getValue().fileName + "\"\r\n"
                            + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    bos.write(entry.getValue().content);
                    bos.write("\r\n".getBytes("UTF-8"));
                }
            }
            // The closing delimiter, the boundary with a trailing "--", is written whether or not
            // any parts were added.
            bos.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            // On an IOException the bytes written so far are still returned as the body.
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // No decoding happens here: the NetworkResponse itself is the result, with a cache entry
        // derived from its headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    public static class DataPart {
        String fileName;
        byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }
}
