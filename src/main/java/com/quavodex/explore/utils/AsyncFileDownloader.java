/*
 * Each download starts only from the previous one's success callback, so requests run strictly in
 * list order and entries receive their contents from index 0 upward. Callers add every entry
 * before start. Once the listener fires, isError, getEntryCount and getEntry report what arrived.
 */
package com.quavodex.explore.utils;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the files added to it one after another on a Handler's thread, then tells the
 * listener once. It stops at the first failed download.
 */
public class AsyncFileDownloader {
    private static final String TAG = "AsyncFileDownloader";

    public interface CompletionListener {
        void onPolyDownloadFinished(AsyncFileDownloader downloader);
    }

    public static class Entry {
        public final String fileName;
        final String url;
        /** The downloaded bytes; null until downloaded. */
        public byte[] contents;

        Entry(String fileName, String url) {
            this.fileName = fileName;
            this.url = url;
        }
    }

    private final List<Entry> entries = new ArrayList<>();
    /**
     * Set only on a failed download and never cleared.
     */
    private boolean error;

    public void add(String fileName, String url) {
        entries.add(new Entry(fileName, url));
    }

    public void start(Handler handler, CompletionListener listener) {
        download(0, handler, listener);
    }

    private void download(final int index, final Handler handler, final CompletionListener listener) {
        // With no entries, the listener fires at once, on the caller's thread rather than the
        // handler's thread.
        if (index == entries.size()) {
            listener.onPolyDownloadFinished(this);
            return;
        }
        final Entry entry = entries.get(index);
        new AsyncHttpRequest(entry.url, handler, new AsyncHttpRequest.CompletionListener() {
            @Override
            public void onHttpRequestSuccess(byte[] responseBody) {
                entry.contents = responseBody;
                // send posts the next request to the handler rather than running it inline, so the
                // chain does not deepen the stack.
                download(index + 1, handler, listener);
            }

            @Override
            public void onHttpRequestFailure(int statusCode, String message, Exception exception) {
                Log.e(TAG, "Failed to download " + entry.url + ": " + statusCode + " " + message);
                // Entries before the failed one keep their bytes; the failed entry and the ones
                // after it stay null.
                error = true;
                listener.onPolyDownloadFinished(AsyncFileDownloader.this);
            }
        }).send();
    }

    public boolean isError() {
        return error;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public Entry getEntry(int index) {
        return entries.get(index);
    }
}
