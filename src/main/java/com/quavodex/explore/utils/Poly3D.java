/*
 * Fetches one 3D asset by its id and keeps the bytes of its OBJ model, a material file and a
 * texture in public fields. start launches a worker HandlerThread and requests the asset JSON;
 * parseAsset picks the first OBJ format, requestDataFiles queues its root file and the resources
 * with model or image extensions, and processDataFiles sorts the downloads into the obj, mtl and
 * tex fields before calling onDownloaded and quitting the thread. On a request, parse or download
 * failure, or when no OBJ format exists, the error is only logged, onDownloaded is not called and
 * the thread keeps running until onDestroy.
 */
package com.quavodex.explore.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Poly3D {
    private static final float ASSET_DISPLAY_SIZE = 5;
    private static final String TAG = "Poly";

    public interface OnEvent {
        void onDownloaded();
    }

    /**
     * The only success signal; it is called once processDataFiles has filled the fields.
     */
    private OnEvent onGetObject;

    /**
     * Started in start() and quit either by processDataFiles or by onDestroy; its handler is
     * passed to both network requests.
     */
    private HandlerThread backgroundThread;
    private Handler backgroundThreadHandler;
    private AsyncFileDownloader fileDownloader;

    public String assetID;
    public String authorName;
    /**
     * Contents and names stay null until the matching file arrives; names are stored lower-cased,
     * with the extension kept separately in the matching ext field.
     */
    public byte[] obj_content;
    public String obj_name;
    public String obj_ext;
    public byte[] mtl_content;
    public String mtl_name;
    public String mtl_ext;
    public byte[] tex_content;
    public String tex_name;
    public String tex_ext;

    public Poly3D() {
    }

    /**
     * Each call starts a new worker thread without stopping an earlier one, and the result fields
     * are not reset here; clear() does that.
     */
    public void start(
            String assetID,
            OnEvent onGetObject
    ) {
        this.assetID = assetID;
        this.onGetObject = onGetObject;
        backgroundThread = new HandlerThread("Worker");
        backgroundThread.start();
        backgroundThreadHandler = new Handler(backgroundThread.getLooper());
        Log.d(TAG, "Requesting asset " + assetID);
        PolyApi.GetAsset(assetID, backgroundThreadHandler,
                new AsyncHttpRequest.CompletionListener() {
                    @Override
                    public void onHttpRequestSuccess(byte[] responseBody) {
                        parseAsset(responseBody);
                    }

                    @Override
                    public void onHttpRequestFailure(int statusCode, String message, Exception exception) {
                        handleRequestFailure(statusCode, message, exception);
                    }
                });

    }


    /**
     * backgroundThread is only assigned in start(), so start() must have run before this is
     * called.
     */
    public void onDestroy() {
        backgroundThread.quit();
    }

    private void parseAsset(byte[] responseBody) {
        String responseStr;
        try {
            // The response must be UTF-8 JSON with an authorName string and a formats array; a
            // missing key throws JSONException, which is logged and ends processing.
            responseStr = new String(responseBody, Charset.forName("UTF-8"));
            JSONObject assetObject = new JSONObject(responseStr);
            authorName = assetObject.getString("authorName");
            boolean foundFormat = false;

            JSONArray formats = assetObject.getJSONArray("formats");
            for (int i = 0; i < formats.length(); i++) {
                JSONObject format = formats.getJSONObject(i);
                // Only the first format whose formatType is exactly OBJ is used; later OBJ entries
                // are never downloaded.
                if (format.getString("formatType").equals("OBJ")) {
                    requestDataFiles(format);
                    foundFormat = true;
                    break;
                }
            }

            if (!foundFormat) {
                Log.e(TAG, "Could not find OBJ format in asset.");
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSON parsing error while processing response: " + e);
            e.printStackTrace();
        }
    }

    private void requestDataFiles(JSONObject formatObject) throws JSONException {
        // Construct a list of files to download (one is the root file,
        // and the remainder are the resources)
        fileDownloader = new AsyncFileDownloader();
        // The root file is always queued whatever its extension, while resources must pass the
        // extension filter below; that check is case-insensitive, so Texture.PNG is kept.
        JSONObject root = formatObject.getJSONObject("root");
        fileDownloader.add(root.getString("relativePath"),
                root.getString("url"));
        JSONArray resources = formatObject.getJSONArray("resources");
        for (int i = 0; i < resources.length(); i++) {
            JSONObject resource = resources.getJSONObject(i);
            String relativePath = resource.getString("relativePath");
            String url = resource.getString("url");
            if (relativePath.toLowerCase().endsWith(".obj") ||
                    relativePath.toLowerCase().endsWith(".mtl") ||
                    relativePath.toLowerCase().endsWith(".png") ||
                    relativePath.toLowerCase().endsWith(".jpg") ||
                    relativePath.toLowerCase().endsWith(".jpeg"))
                fileDownloader.add(relativePath, url);
        }

        // Download all data files
        fileDownloader.start(backgroundThreadHandler, new AsyncFileDownloader.CompletionListener() {
            @Override
            public void onPolyDownloadFinished(AsyncFileDownloader downloader) {
                // On a download error the worker thread is not quit and onDownloaded is never
                // called.
                if (downloader.isError()) {
                    Log.e(TAG, "Failed to download data files for asset.");
                    return;
                }
                processDataFiles();
            }
        });
    }

    private void processDataFiles() {

        for (int i = 0; i < fileDownloader.getEntryCount(); i++) {
            AsyncFileDownloader.Entry entry = fileDownloader.getEntry(i);
            String originalName = entry.fileName;
            String lowerName = originalName.toLowerCase();

            // Only the first OBJ is kept; because the check reads the field, an OBJ left from an
            // earlier run without clear() causes every new OBJ to be skipped.
            if (lowerName.endsWith(".obj")) {
                if (obj_content != null) {
                    Log.w(TAG, "Package had more than one OBJ file. Ignoring.");
                    continue;
                }
                add_obj(entry.contents, lowerName, "obj");
            } else if (lowerName.endsWith(".mtl")) {
                // Later MTL and texture files overwrite earlier ones, so with a.png and then b.jpg
                // in the order getEntry returns them, only b.jpg remains in the tex fields.
                add_mtl(entry.contents, lowerName, "mtl");
            } else if (lowerName.endsWith(".jpg")) {
                add_tex(entry.contents, lowerName, "jpg");
            } else if (lowerName.endsWith(".jpeg")) {
                add_tex(entry.contents, lowerName, "jpeg");
            } else if (lowerName.endsWith(".png")) {
                add_tex(entry.contents, lowerName, "png");
            }
        }
        // This fires even when no entry ended in .obj, so obj_content may still be null here.
        onGetObject.onDownloaded();
        backgroundThread.quit();
    }

    /**
     * Only logs; the failure is not passed to onGetObject.
     */
    private void handleRequestFailure(int statusCode, String message, Exception exception) {
        Log.e(TAG, "Request failed. Status code " + statusCode + ", message: " + message +
                (exception != null ? ", exception: " + exception : ""));
        if (exception != null) exception.printStackTrace();
    }


    public void add_obj (byte[] obj_content, String obj_name, String obj_ext) {
        this.obj_content = obj_content;
        this.obj_name = obj_name;
        this.obj_ext = obj_ext;
    }

    public void add_mtl (byte[] mtl_content, String mtl_name, String mtl_ext) {
        this.mtl_content = mtl_content;
        this.mtl_name = mtl_name;
        this.mtl_ext = mtl_ext;
    }

    public void add_tex (byte[] tex_content, String tex_name, String tex_ext) {
        this.tex_content = tex_content;
        this.tex_name = tex_name;
        this.tex_ext = tex_ext;
    }

    /**
     * Resets the results for reuse; contents go back to null, while names become empty strings
     * rather than the null they start as.
     */
    public void clear () {
        this.obj_content = null;
        this.obj_name = "";
        this.obj_ext = "";
        this.mtl_content = null;
        this.mtl_name = "";
        this.mtl_ext = "";
        this.tex_content = null;
        this.tex_name = "";
        this.tex_ext = "";
    }
}
