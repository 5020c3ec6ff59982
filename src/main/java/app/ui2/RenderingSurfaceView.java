/*
 * Runs a render loop for SurfaceView subclasses. Each surface change replaces the RenderThread,
 * which about every 16 ms locks the canvas, calls drawFrame with the milliseconds since that
 * thread started, and posts the canvas. The paused and drawing checks, the frame itself and the
 * flag changes made by the surface callbacks all happen under the static renderLock. The thread
 * holds the view only weakly.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.ref.WeakReference;

// Draws frames on a background thread roughly every 16 ms while drawing is enabled
public abstract class RenderingSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public RenderThread renderThread;
    /**
     * Static, so every instance and its thread share one lock, and a frame drawn for one view
     * holds off flag changes for every other view.
     */
    public static final Object renderLock = new Object();

    public RenderingSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registering the callback here is what lets surfaceChanged start the thread;
        // surfaceCreated does nothing.
        getHolder().addCallback(this);
    }

    public RenderingSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A new thread starts on every surfaceChanged and the previous one stops, woken if it is
        // paused; drawing starts false, so nothing is drawn until it is set.
        if (renderThread != null) {
            synchronized (renderLock) {
                renderThread.stopped = true;
                renderThread.paused = false;
                // notifyAll wakes a thread parked in wait so it can reach its loop check and exit;
                // it may still draw one frame first.
                renderLock.notifyAll();
            }
        }
        renderThread = new RenderThread(this);
        renderThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Holding the lock means the flags change between frames, never while the thread holds a
        // locked canvas. The callback stays, so a recreated surface starts a new thread.
        synchronized (renderLock) {
            renderThread.stopped = true;
            renderThread.drawing = false;
            if (getHolder() != null && getHolder().getSurface() != null) {
                getHolder().getSurface().release();
            }
        }
    }

    /**
     * The default draws nothing. It runs on the render thread with renderLock held, and the canvas
     * comes from lockCanvas, which can return null when the surface is not ready.
     */
    public void drawFrame(Canvas canvas, long elapsedTime) {
    }

    public static class RenderThread extends Thread {
        public boolean stopped = false;
        public boolean paused = false;
        public boolean drawing = false;

        /**
         * The weak reference lets the view be collected while the thread runs; after that,
         * getSurfaceHolder returns null.
         */
        public WeakReference<RenderingSurfaceView> viewRef;

        public RenderThread(RenderingSurfaceView view) {
            viewRef = new WeakReference<>(view);
        }

        public final RenderingSurfaceView getView() {
            return viewRef.get();
        }

        public final SurfaceHolder getSurfaceHolder() {
            if (getView() != null) {
                return getView().getHolder();
            }
            return null;
        }

        @Override
        public void run() {
            // Elapsed time is measured from this thread's start, so it restarts at zero each time
            // surfaceChanged creates a new thread.
            final long startTime = System.currentTimeMillis();
            // stopped is checked once per loop, so a stop request takes effect only after the
            // current frame and sleep.
            while (!stopped) {
                synchronized (renderLock) {
                    // paused is checked again after each wake, so a notify that leaves it set does
                    // not resume drawing.
                    while (paused) {
                        try {
                            renderLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (drawing) {
                        if (getSurfaceHolder() != null) {
                            Canvas canvas = getSurfaceHolder().lockCanvas();
                            getView().drawFrame(canvas, System.currentTimeMillis() - startTime);
                            getSurfaceHolder().unlockCanvasAndPost(canvas);
                        }
                        else {
                            // A null holder means the view was collected; drawing is turned off so
                            // later loops only sleep.
                            drawing = false;
                        }
                    }
                }
                try {
                    // Sleeping outside the lock gives the surface callbacks a gap each loop to
                    // take renderLock. Because the 16 ms sleep is added to the draw time, frames
                    // come no faster than about every 16 ms.
                    sleep(16);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
