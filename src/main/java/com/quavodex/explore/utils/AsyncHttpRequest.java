package com.quavodex.explore.utils;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP GET, run on the thread of the Handler it is given. The listener hears of it on that
 * thread: success for a 2xx answer, failure for any other status or an I/O error.
 */
public class AsyncHttpRequest {
    public interface CompletionListener {
        void onHttpRequestSuccess(byte[] responseBody);

        /** exception is null when the server answered with a status other than 2xx. */
        void onHttpRequestFailure(int statusCode, String message, Exception exception);
    }

    private final String url;
    private final Handler handler;
    private final CompletionListener listener;

    public AsyncHttpRequest(String url, Handler handler, CompletionListener listener) {
        this.url = url;
        this.handler = handler;
        this.listener = listener;
    }

    public void send() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                request();
            }
        });
    }

    private void request() {
        byte[] body;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                int statusCode = connection.getResponseCode();
                if (statusCode / 100 != 2) {
                    listener.onHttpRequestFailure(statusCode, connection.getResponseMessage(), null);
                    return;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                body = out.toByteArray();
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            listener.onHttpRequestFailure(0, e.getMessage(), e);
            return;
        }
        listener.onHttpRequestSuccess(body);
    }
}
