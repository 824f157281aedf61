/*
 * Runs an EasyAR image tracker over the camera and, on each GL frame, draws the camera picture
 * with a flat-coloured triangle model posed on the tracked marker. initialize chains camera,
 * streamer and tracker and loads the marker target; start and stop run that chain, and dispose
 * closes it. set_assetID downloads a Poly asset and converts its OBJ text into the flat
 * `triangles` array, which render reads on each frame. render also reports tracking changes to JS
 * as onMarkerShow or onMarkerHide events and saves a JPEG of the frame when a photo was requested.
 */
package com.quavodex.explore.ARMarker;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import cn.easyar.CameraDevice;
import cn.easyar.CameraDeviceType;
import cn.easyar.CameraFrameStreamer;
import cn.easyar.Frame;
import cn.easyar.ImageTarget;
import cn.easyar.ImageTracker;
import cn.easyar.Renderer;
import cn.easyar.StorageType;
import cn.easyar.TargetInstance;
import cn.easyar.Vec4I;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.quavodex.explore.utils.Poly3D;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Tracks the marker image (asset marker.png) and draws the view's Poly asset on it. Its GL
 * methods run on GLView's GL thread, the others on the UI thread, all under GLView's lock.
 */
public class MarkerApp {
    private static final String TAG = "MarkerApp";
    /**
     * The same name is given to the target in initialize and matched against each tracked instance
     * in render; if the two differ, the model is never drawn and no event fires.
     */
    private static final String MARKER_NAME = "marker";

    private static final String VERTEX_SHADER = "uniform mat4 trans; uniform mat4 proj; attribute vec4 coord;"
            + " void main(void) { gl_Position = proj * trans * coord; }";
    private static final String FRAGMENT_SHADER = "precision mediump float;"
            + " void main(void) { gl_FragColor = vec4(0.9, 0.5, 0.1, 1.0); }";

    private final Context context;
    private final View view;
    private CameraDevice camera;
    private CameraFrameStreamer streamer;
    private ImageTracker tracker;
    private Renderer videobg_renderer;
    private int program;
    private int width;
    private int height;

    /**
     * The tracking state last reported to JS; render sends an event only when the current state
     * differs from this.
     */
    private boolean markerShown;
    /**
     * Set by set_take_photo and consumed by the next render, so one request yields one photo.
     */
    private boolean takePhoto;
    /**
     * Rotation in degrees about the model's Y axis, from 0 to 360, set by touchObject.
     */
    private float angle;
    private Poly3D poly;
    /** x, y, z of each corner, three corners a triangle; null while there is no model. */
    volatile float[] triangles;

    public MarkerApp(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public boolean initialize() {
        camera = new CameraDevice();
        streamer = new CameraFrameStreamer();
        tracker = new ImageTracker();
        ImageTarget marker = new ImageTarget();
        // `&=` does not short-circuit, so each later step still runs after an earlier one fails;
        // the result is true only if every step succeeded.
        boolean status = camera.open(CameraDeviceType.Default);
        status &= streamer.attachCamera(camera);
        status &= tracker.attachStreamer(streamer);
        status &= marker.setup("marker.png", StorageType.Assets, MARKER_NAME);
        status &= tracker.loadTargetBlocked(marker);
        return status;
    }

    public void start() {
        // Started from the camera up to the tracker; stop shuts them down in the reverse order.
        camera.start();
        streamer.start();
        tracker.start();
    }

    public void stop() {
        tracker.stop();
        streamer.stop();
        camera.stop();
    }

    public void dispose() {
        camera.close();
        camera = null;
        // With streamer null, render only clears the screen to black.
        streamer = null;
        tracker = null;
        if (poly != null) {
            poly.onDestroy();
        }
    }

    /**
     * Must run on the GL thread with a current context, and before the first render, which uses
     * both the renderer and the program.
     */
    public void initGL() {
        videobg_renderer = new Renderer();
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void resizeGL(int width, int height, GL10 gl) {
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);
    }

    public void render() {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Reached after dispose: the frame stays black and no events are sent.
        if (streamer == null) {
            return;
        }
        Frame frame = streamer.peek();
        // The camera picture fills the whole viewport saved by resizeGL before the model is drawn
        // over it.
        videobg_renderer.render(frame, new Vec4I(0, 0, width, height));
        boolean tracked = false;
        for (TargetInstance instance : frame.targetInstances()) {
            if (MARKER_NAME.equals(instance.target().name())) {
                tracked = true;
                drawModel(camera.projectionGL(0.2f, 500f).data, instance.poseGL().data);
            }
        }
        // While the marker stays in view across many frames, only the first of them sends
        // onMarkerShow; the event carries the view's id.
        if (tracked != markerShown) {
            markerShown = tracked;
            ((ReactContext) context).getJSModule(RCTEventEmitter.class)
                    .receiveEvent(view.getId(), tracked ? "onMarkerShow" : "onMarkerHide", null);
        }
        // Runs after the background and model are drawn, so the saved picture holds both.
        if (takePhoto) {
            savePhoto();
            takePhoto = false;
        }
    }

    private void drawModel(float[] projection, float[] pose) {
        // The volatile field is read once, so this draw uses a single array even if set_assetID
        // replaces or clears it meanwhile.
        float[] model = triangles;
        if (model == null) {
            return;
        }
        float[] trans = new float[16];
        // trans is pose multiplied by a rotation of `angle` degrees about Y, so the model turns in
        // the marker's own frame.
        Matrix.rotateM(trans, 0, pose, 0, angle, 0, 1, 0);
        // Four bytes per float, in native order so GL reads the floats correctly; position(0)
        // rewinds the buffer so GL reads from the first value.
        FloatBuffer vertices = ByteBuffer.allocateDirect(model.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertices.put(model).position(0);
        GLES20.glUseProgram(program);
        int coord = GLES20.glGetAttribLocation(program, "coord");
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glVertexAttribPointer(coord, 3, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "trans"), 1, false, trans, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "proj"), 1, false, projection, 0);
        // Three floats per vertex: 18 floats give 6 vertices, that is 2 triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, model.length / 3);
        GLES20.glDisableVertexAttribArray(coord);
    }

    private void savePhoto() {
        // Four RGBA bytes per pixel: a 40 by 30 surface needs 4800 bytes.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.copyPixelsFromBuffer(pixels);
        // GL's rows run from the bottom up.
        android.graphics.Matrix flip = new android.graphics.Matrix();
        flip.preScale(1, -1);
        Bitmap photo = Bitmap.createBitmap(frame, 0, 0, width, height, flip, false);
        // The millisecond time gives each photo its own file name.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "AR_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // A failed write is only logged; rendering carries on.
            Log.e(TAG, "Could not save the photo: " + e);
        }
    }

    public void set_assetID(String assetID) {
        // The old model disappears at once and stays hidden until the new download finishes; a
        // null ID leaves no model at all.
        triangles = null;
        if (poly != null) {
            poly.onDestroy();
            poly = null;
        }
        if (assetID == null) {
            return;
        }
        final Poly3D asset = new Poly3D();
        poly = asset;
        asset.start(assetID, new Poly3D.OnEvent() {
            @Override
            public void onDownloaded() {
                // A download that completes after the asset was changed again no longer matches
                // poly, so its result is dropped.
                if (poly == asset) {
                    triangles = readTriangles(asset.obj_content);
                }
            }
        });
    }

    /** Reads the OBJ's v and f lines; each face is a fan of triangles about its first corner. */
    private static float[] readTriangles(byte[] obj) {
        List<float[]> vertices = new ArrayList<>();
        List<float[]> corners = new ArrayList<>();
        // trim on each line also removes a trailing "\r". Blank lines and lines that begin with
        // any other keyword, such as "vn" or "#", match neither branch.
        for (String line : new String(obj, Charset.forName("UTF-8")).split("\n")) {
            String[] parts = line.trim().split("\\s+");
            if (parts[0].equals("v")) {
                vertices.add(new float[] {Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3])});
            } else if (parts[0].equals("f")) {
                // Fan triangulation: the face "1 2 3 4" yields (1,2,3) and then (1,3,4). A face
                // with fewer than three corners yields nothing.
                for (int i = 3; i < parts.length; i++) {
                    corners.add(vertex(vertices, parts[1]));
                    corners.add(vertex(vertices, parts[i - 1]));
                    corners.add(vertex(vertices, parts[i]));
                }
            }
        }
        float[] model = new float[corners.size() * 3];
        for (int i = 0; i < corners.size(); i++) {
            System.arraycopy(corners.get(i), 0, model, i * 3, 3);
        }
        return model;
    }

    /** A face corner such as "7/1/3" names the 7th vertex. */
    private static float[] vertex(List<float[]> vertices, String corner) {
        // OBJ indices start at 1, so "7/1/3" maps to list index 6; anything after the first slash
        // is ignored.
        return vertices.get(Integer.parseInt(corner.split("/")[0]) - 1);
    }

    public void touchObject(int x, int y) {
        // Multiplying by a float first avoids integer division: x = 50 on a 200-pixel-wide view
        // gives 90 degrees.
        angle = 360f * x / view.getWidth();
    }

    public void set_take_photo(boolean take_photo) {
        takePhoto = take_photo;
    }
}
