/*
 * Sends the upload service's HTTP POSTs and returns each answer's body as UTF-8 text. The two text
 * methods encode their string as UTF-8 and hand it to post with a content type. The block method
 * builds a multipart body in memory from the form fields and one byte range of a local file, then
 * posts it the same way. post is the single place that opens the connection, demands status 200
 * and reads the reply, and it turns I/O errors into NetworkException.
 */
package com.huawei.comm.upload.network;

import com.huawei.gallery.exceptions.NetworkException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * HTTP access of the upload service: JSON posts to the gallery server, form posts and block
 * uploads to the storage server. Any failure is a NetworkException.
 */
public final class NetWorkAccess {
    private NetWorkAccess() {
    }

    /** Posts JSON text and returns the answer's text. */
    public static String acessInternet(String url, String json, int readTimeout) throws NetworkException {
        return post(url, json.getBytes(utf8()), "application/json; charset=UTF-8", readTimeout);
    }

    /** Posts form text (name=value&...) and returns the answer's text. */
    public static String accessDBankInitUpload(String url, String form, int readTimeout) throws NetworkException {
        return post(url, form.getBytes(utf8()), "application/x-www-form-urlencoded; charset=UTF-8", readTimeout);
    }

    /**
     * Posts one block of a file (range "first-last", inclusive) as multipart form data with the
     * given fields and returns the answer's text.
     */
    public static String accessDBankBlkUpload(String url, Map<String, String> fields, Map<String, String> unused,
            String filePath, String range) throws NetworkException {
        try {
            // The boundary is "7b" plus the first ten hex digits of a random UUID, so it differs
            // per request.
            String boundary = "7b" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            StringBuilder sb = new StringBuilder();
            if (fields != null) {
                for (Map.Entry<String, String> e : fields.entrySet()) {
                    sb.append("--").append(boundary).append("\r\n");
                    sb.append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"\r\n\r\n");
                    sb.append(e.getValue()).append("\r\n");
                }
            }
            sb.append("--").append(boundary).append("\r\n");
            // The whole path, not just the file name, goes into the filename parameter.
            sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(filePath).append("\"\r\n");
            sb.append("Content-Type: application/octet-stream\r\n\r\n");
            body.write(sb.toString().getBytes(utf8()));
            // The range must be two decimal numbers joined by '-'; otherwise an unchecked
            // exception is thrown here before any request. For "1024-2047", first is 1024 and len
            // is 1024.
            String[] r = range.split("-");
            long first = Long.parseLong(r[0].trim());
            int len = (int) (Long.parseLong(r[1].trim()) - first + 1);
            byte[] block = new byte[len];
            // readFully throws EOFException if the range runs past the end of the file, and the
            // catch below turns that into a NetworkException.
            RandomAccessFile raf = new RandomAccessFile(filePath, "r");
            try {
                raf.seek(first);
                raf.readFully(block);
            } finally {
                raf.close();
            }
            body.write(block);
            body.write(("\r\n--" + boundary + "--\r\n").getBytes(utf8()));
            // Block posts use a fixed 60-second read timeout rather than a value from the caller.
            return post(url, body.toByteArray(), "multipart/form-data; boundary=" + boundary, 60000);
        } catch (IOException e) {
            throw new NetworkException(e.toString(), e);
        }
    }

    private static String post(String address, byte[] body, String type, int readTimeout) throws NetworkException {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(address).openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setConnectTimeout(15 * 1000);
            con.setReadTimeout(readTimeout);
            con.setRequestProperty("Content-Type", type);
            // Fixed-length mode sends a Content-Length header and streams without buffering, so
            // exactly body.length bytes must then be written.
            con.setFixedLengthStreamingMode(body.length);
            OutputStream os = con.getOutputStream();
            os.write(body);
            os.close();
            int code = con.getResponseCode();
            // Any final status other than 200, such as 201 or 204, throws before the body is read.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new NetworkException("HTTP " + code + " from " + address);
            }
            InputStream in = con.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), utf8());
        } catch (IOException e) {
            throw new NetworkException(e.toString(), e);
        } finally {
            // Disconnect runs on success and failure alike, releasing the connection.
            if (con != null) {
                con.disconnect();
            }
        }
    }

    private static java.nio.charset.Charset utf8() {
        return java.nio.charset.StandardCharsets.UTF_8;
    }
}
