/*
 * Holds the result of one web request: the HTTP status code, a message text and, for file
 * downloads, the whole body buffered in memory. The constructors chain from empty, to message, to
 * code plus message. The package-private setters fill it from a live HttpURLConnection, reading a
 * header named message and copying the input stream into a byte buffer.
 */
package com.evrotra.mpo.vl.erkc.webService.soap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class Response {
    private int httpResponseCode;
    private String message;
    private ByteArrayOutputStream downloadedFile;

    public Response() {
    }

    public Response(String message) {
        this();
        setMessage(message);
    }

    public Response(int httpResponseCode, String message) {
        this(message);
        this.httpResponseCode = httpResponseCode;
    }

    public int getHttpResponseCode() {
        return httpResponseCode;
    }

    void setHttpResponseCode(int httpResponseCode) {
        this.httpResponseCode = httpResponseCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    void setMessageFromConnection(HttpURLConnection connection) {
        // Any failure is caught and leaves an empty message instead of an exception. One example
        // is a missing message header, where the map returns null.
        try {
            this.setMessage(connection
                    .getHeaderFields()
                    .get("message")
                    .get(0));
        } catch (Exception ex) {
            this.setMessage("");
        }
    }

    public ByteArrayOutputStream getDownloadedFile() {
        return downloadedFile;
    }

    public void setDownloadedFile(ByteArrayOutputStream downloadedFile) {
        this.downloadedFile = downloadedFile;
    }

    void setDownloadedFile(InputStream inputStream) {
        try {
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            // The stream is read in 1024-byte chunks. Each write copies only len bytes, because
            // the last read usually fills only part of the buffer.
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];

            int len;
            // read returns -1 only at the end of the stream, so the loop collects the whole body.
            // A 2500-byte body might arrive as reads of 1024, 1024 and 452 bytes, and any read may
            // return fewer.
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
            // The buffer is assigned only after the whole stream has been read. An IOException
            // leaves the field null, and the input stream is not closed here.
            downloadedFile = byteBuffer;
        } catch (IOException e) {
            downloadedFile = null;
            e.printStackTrace();
        }
    }
}
