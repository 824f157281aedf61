package com.quavodex.explore.utils;

import android.os.Handler;

/**
 * Requests to the Poly API. Its base address is the system property poly.api.url, by default the
 * public API's.
 */
public class PolyApi {
    private static final String BASE_URL = "https://poly.googleapis.com/v1";

    // Poly API key
    private static final String API_KEY = "YOUR_POLY_API_KEY";

    /**
     * GETs the asset resource; the listener hears of it on the handler's thread.
     */
    public static void GetAsset(String assetID, Handler handler, AsyncHttpRequest.CompletionListener listener) {
        String url = System.getProperty("poly.api.url", BASE_URL) + "/assets/" + assetID + "?key=" + API_KEY;
        new AsyncHttpRequest(url, handler, listener).send();
    }
}
