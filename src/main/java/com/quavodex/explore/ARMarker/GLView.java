/*
 * OpenGL ES 2.0 surface that hands all AR work to a MarkerApp. The renderer's callbacks run on the
 * GL thread and call initGL, resizeGL and render. Window attach and detach run on the UI thread
 * and start or stop the app. Both groups of calls lock on the same MarkerApp instance, so setup
 * and teardown never overlap a frame. Host resume and pause also go to the EasyAR Engine. The EGL
 * factories must be set before setRenderer, which GLSurfaceView requires.
 */
package com.quavodex.explore.ARMarker;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.easyar.Engine;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class GLView extends GLSurfaceView {

    private MarkerApp appAR;

    public GLView(Context context)
    {
        super(context);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Touch coordinates are truncated to whole pixels in this view's own coordinate
                // space before they are passed on.
                int x = (int) event.getX();
                int y = (int) event.getY();
                appAR.touchObject(x,y);
                // Returning true consumes every event, so this view receives the whole gesture and
                // not just the down event.
                return true;
            }
        });

        // Setup
        setEGLContextFactory(new ContextFactory());
        setEGLConfigChooser(new ConfigChooser());
        // Created before setRenderer and before the view can be attached, because both the
        // renderer callbacks and onAttachedToWindow dereference it.
        appAR = new MarkerApp(context, this);

        setRenderer(new Renderer()
        {
            public void onSurfaceCreated(GL10 gl, EGLConfig config)
            {
                synchronized(appAR)
                {
                    appAR.initGL();
                }
            }

            public void onSurfaceChanged(GL10 gl, int width, int height)
            {
                synchronized(appAR)
                {
                    appAR.resizeGL(width, height,gl);
                }
            }

            public void onDrawFrame(GL10 gl)
            {
                synchronized(appAR)
                {
                    appAR.render();
                }
            }
        });
        // Places this surface above another SurfaceView in the same window, such as a camera
        // preview, while staying below normal views.
        setZOrderMediaOverlay(true);
    }

    public void set_assetID(String assetid)
    {
        appAR.set_assetID(assetid);
    }

    public void touchObject(int x, int y)
    {
        appAR.touchObject(x, y);
    }

    public void set_take_photo(boolean take_photo)
    {
        appAR.set_take_photo(take_photo);
    }

    private static class ContextFactory implements EGLContextFactory
    {
        private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig)
        {
            // Asks for an OpenGL ES 2 client context; the list is terminated by EGL_NONE.
            int[] attrList = new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
            // EGL_NO_CONTEXT means this context shares no objects with any other context.
            return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrList);
        }

        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
        {
            egl.eglDestroyContext(display, context);
        }
    }

    private static class ConfigChooser implements EGLConfigChooser
    {
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
        {
            // These are minimum requirements of at least 4 bits per color channel and ES2
            // renderability, so EGL can return configs with larger channels.
            int[] attributes = new int[]{
                    EGL10.EGL_RED_SIZE, 4,
                    EGL10.EGL_GREEN_SIZE, 4,
                    EGL10.EGL_BLUE_SIZE, 4,
                    0x3040 /* EGL_RENDERABLE_TYPE */, 4 /* EGL_OPENGL_ES2_BIT */,
                    EGL10.EGL_NONE};
            int[] numConfig = new int[1];
            // The first call passes a null array and only counts the matching configs, so the
            // second call can size the array exactly.
            egl.eglChooseConfig(display, attributes, null, 0, numConfig);
            int configSize = numConfig[0];
            if (configSize <= 0)
                throw new IllegalArgumentException("fail to choose EGL configs");
            EGLConfig[] configs = new EGLConfig[configSize];
            egl.eglChooseConfig(display, attributes, configs, configSize, numConfig);
            // Picks the first config with a depth of at least 16 bits and exactly 8/8/8 color with
            // no alpha. For example, RGBA8888 with 24-bit depth is skipped because alpha is 8, and
            // RGB565 with 16-bit depth is skipped because red is 5. If nothing matches, the code
            // falls back to configs[0], whatever its depth.
            for (EGLConfig config : configs)
            {
                int[] value = new int[1];
                // A failed attribute query reads as 0, so a config whose depth cannot be read is
                // skipped.
                int d = egl.eglGetConfigAttrib(display, config, EGL10.EGL_DEPTH_SIZE, value) ? value[0] : 0;
                if (d < 16)
                    continue;
                int r = egl.eglGetConfigAttrib(display, config, EGL10.EGL_RED_SIZE, value) ? value[0] : 0;
                int g = egl.eglGetConfigAttrib(display, config, EGL10.EGL_GREEN_SIZE, value) ? value[0] : 0;
                int b = egl.eglGetConfigAttrib(display, config, EGL10.EGL_BLUE_SIZE, value) ? value[0] : 0;
                int a = egl.eglGetConfigAttrib(display, config, EGL10.EGL_ALPHA_SIZE, value) ? value[0] : 0;
                if (r == 8 && g == 8 && b == 8 && a == 0)
                {
                    return config;
                }
            }
            return configs[0];
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        synchronized(appAR)
        {
            // start runs only when initialize reports success; otherwise the view stays attached
            // but the app is never started.
            if (appAR.initialize())
            {
                appAR.start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        synchronized(appAR)
        {
            // stop runs before dispose, and both run before super tears down the GL thread, while
            // holding the same lock the renderer uses.
            appAR.stop();
            appAR.dispose();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The Engine resumes after the surface does and pauses before it, so the two calls mirror
        // each other.
        Engine.onResume();
    }

    @Override
    public void onPause()
    {
        Engine.onPause();
        super.onPause();
    }

}
