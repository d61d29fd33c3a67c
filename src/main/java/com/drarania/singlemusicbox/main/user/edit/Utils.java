/*
 * Sends a bitmap to an HTTP server as a one-part multipart/form-data POST and returns the reply
 * body as text. The JPEG is written straight into the request stream, between the part header and
 * the closing boundary, and then the reply is read fully into a buffer before it is decoded.
 */
package com.drarania.singlemusicbox.main.user.edit;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utils {

    /**
     * Posts the bitmap as a JPEG form part "file" named fileName (multipart/form-data) and returns
     * the server's answer, trimmed. An HTTP error status throws.
     */
    public static String upload(String url, Bitmap bitmap, String fileName) throws IOException {
        // Each call gets a fresh boundary taken from the clock; the same value opens the part and,
        // with trailing dashes, closes the body.
        String boundary = "----upload" + System.currentTimeMillis();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = connection.getOutputStream();
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + fileName + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            // Uses quality 90 of 100. The encoder writes into the same stream as the headers, so
            // the three writes must stay in this order: part header, image bytes, closing
            // boundary.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            // For an HTTP error status, getInputStream throws an IOException, and that is how the
            // error reaches the caller.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            // Decodes the reply as UTF-8 and trims it, so a trailing newline from the server is
            // dropped.
            return answer.toString("UTF-8").trim();
        } finally {
            // Runs on success and on any exception, so the connection is released either way.
            connection.disconnect();
        }
    }
}
