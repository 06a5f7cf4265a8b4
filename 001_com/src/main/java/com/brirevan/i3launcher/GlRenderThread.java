/*
 * Runs a dedicated OpenGL rendering thread that drives a GLSurfaceView.Renderer against a
 * SurfaceHolder. The public methods called from outside only change flags under the shared
 * GlThreadManager lock and call notifyAll. threadLoop waits on that same lock, decides whether to
 * run queued events or draw a frame, and then does the GL work outside the lock. EglHelper does
 * the EGL setup and GlThreadManager records EGL ownership. The thread ends once exitRequested is
 * set, and its finally blocks release EGL and wake any waiting caller.
 */
package com.brirevan.i3launcher;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class GlRenderThread extends Thread {
    private static final boolean DEBUG_FLAG = false;
    public static final int STATE_RENDER_CONTINUOUSLY = 1;
    public static final int STATE_RENDER_WHEN_DIRTY = 2;
    private GLSurfaceView.Renderer renderer;
    private GLSurfaceView.EGLConfigChooser configChooser;
    private GLSurfaceView.EGLContextFactory contextFactory;
    private GLSurfaceView.EGLWindowSurfaceFactory windowSurfaceFactory;
    private GLSurfaceView.GLWrapper glWrapper;
    /**
     * Its monitor is the one lock that guards every flag below except eventQueue, and it is the
     * object both sides wait on and notify.
     */
    private final GlThreadManager threadManager = new GlThreadManager();
    private boolean paused;
    private EglHelper eglHelper;
    private boolean eglStarted;
    /**
     * Written only by GlThreadManager. Each thread builds its own manager and always passes
     * itself, so this field holds either this thread or null.
     */
    private GlRenderThread currentOwner;
    /**
     * Starts true so the first drawn frame creates the surface and reports its size.
     */
    private boolean sizeChanged = true;
    /**
     * Guarded by this thread object's monitor, not by threadManager.
     */
    private ArrayList<Runnable> eventQueue = new ArrayList<>();
    private boolean eventPending;
    /**
     * Written under the threadManager lock. Once it is true, the loop returns at its next check.
     */
    public boolean exitRequested = false;
    private int width = 0;
    private int height = 0;
    /**
     * Starts true and is set again on resume and when EGL starts, so a frame is drawn even when
     * the mode is not continuous.
     */
    private boolean renderPending = true;
    /**
     * Starts at 1, continuous. With 1 the loop draws on every pass; with any other mode it draws
     * only when renderPending is set.
     */
    private int renderMode = 1;
    private boolean hasSurface;
    /**
     * Set once the render thread has dropped its EGL surface after the holder went away;
     * surfaceDestroyed waits for it.
     */
    private boolean surfaceReleased;
    /**
     * Assigned in surfaceCreated before the lock is taken, and read by the render thread when it
     * creates the window surface.
     */
    public SurfaceHolder surfaceHolder;

    public GlRenderThread(GLSurfaceView.Renderer renderer, GLSurfaceView.EGLConfigChooser configChooser, GLSurfaceView.EGLContextFactory contextFactory, GLSurfaceView.EGLWindowSurfaceFactory windowSurfaceFactory, GLSurfaceView.GLWrapper glWrapper) {
        this.renderer = renderer;
        this.configChooser = configChooser;
        this.contextFactory = contextFactory;
        this.windowSurfaceFactory = windowSurfaceFactory;
        this.glWrapper = glWrapper;
    }

    @Override
    public void run() {
        // Names the thread after its id. An interrupt ends the loop quietly, and onThreadExit runs
        // on every exit path to flag the exit and wake waiters such as surfaceDestroyed.
        this.setName("GLThread " + this.getId());
        try {
            this.threadLoop();
        } catch (InterruptedException e) {
        } finally {
            this.threadManager.onThreadExit(this);
        }
    }

    /**
     * Every caller holds the threadManager lock. The eglStarted check makes repeated calls while
     * paused or without a surface do nothing.
     */
    private void stopEglSurface() {
        if (this.eglStarted) {
            this.eglStarted = false;
            this.eglHelper.release();
            this.threadManager.releaseEglOwner(this);
        }

    }

    private void threadLoop() throws InterruptedException {
        this.eglHelper = new EglHelper(this.configChooser, this.contextFactory, this.windowSurfaceFactory, this.glWrapper);
        GL10 gl = null;
        // These two flags carry renderer callbacks across passes. Both start true, so the first
        // drawn frame calls onSurfaceCreated and then onSurfaceChanged.
        boolean needSurfaceCreated = true;
        boolean needSurfaceChanged = true;

        // Set when EGL has just started, so the next frame creates a window surface and runs
        // onSurfaceCreated again.
        boolean createEglSurface = false;
        try {
            eventLoop:
            while (!this.shouldExit()) {
                boolean createSurface;
                boolean runEvents;
                int frameWidth;
                int frameHeight;

                synchronized(this.threadManager) {
                    // Waits until there are events to run or a frame can be drawn. Every pass
                    // applies pause and surface state first.
                    while(true) {
                        if (this.paused) {
                            this.stopEglSurface();
                        }

                        // The surface is gone: release EGL once and notify, so surfaceDestroyed
                        // can return.
                        if (!this.hasSurface) {
                            if (!this.surfaceReleased) {
                                this.stopEglSurface();
                                this.surfaceReleased = true;
                                this.threadManager.notifyAll();
                            }
                        } else if (!this.eglStarted && this.threadManager.tryAcquireEglOwner(this)) {
                            this.eglStarted = true;
                            this.eglHelper.start();
                            this.renderPending = true;
                            createEglSurface = true;
                        }

                        if (this.exitRequested) {
                            return;
                        }

                        // Events take priority over drawing. The frame size is zeroed only for
                        // definite assignment; the event branch continues or returns before the
                        // size is read.
                        if (this.eventPending) {
                            this.eventPending = false;
                            runEvents = true;
                            createSurface = false;
                            frameWidth = 0;
                            frameHeight = 0;
                            break;
                        } else if (!this.paused && this.hasSurface && this.eglStarted && this.width > 0 && this.height > 0 && (this.renderPending || this.renderMode == 1)) {
                            createSurface = this.sizeChanged;
                            frameWidth = this.width;
                            frameHeight = this.height;
                            this.sizeChanged = false;
                            this.renderPending = false;
                            runEvents = false;
                            // The surface came back after being released. Notify
                            // surfaceDestroyed's wait and force a new window surface.
                            if (this.hasSurface && this.surfaceReleased) {
                                this.surfaceReleased = false;
                                this.threadManager.notifyAll();
                                createSurface = true;
                            }
                            break;
                        } else {
                            // Woken by any notifyAll on the manager. An interrupt here ends the
                            // thread through run.
                            this.threadManager.wait();
                        }
                    }
                }

                // Runs queued events one at a time outside the lock. When the queue is empty, the
                // outer loop checks state again. If exit is requested mid-queue, the thread
                // returns and the remaining events never run.
                if (runEvents) {
                    Runnable event;
                    do {
                        event = this.pollEvent();
                        if (event == null) {
                            continue eventLoop;
                        }

                        event.run();
                    } while(!this.shouldExit());

                    return;
                }

                // A freshly started EGL context needs both a new window surface and a fresh
                // onSurfaceCreated call.
                if (createEglSurface) {
                    createEglSurface = false;
                    needSurfaceCreated = true;
                    createSurface = true;
                }

                if (createSurface) {
                    // A new surface always leads to onSurfaceChanged with the current frame size.
                    gl = (GL10)this.eglHelper.createSurface(this.surfaceHolder);
                    needSurfaceChanged = true;
                }

                if (needSurfaceCreated) {
                    this.renderer.onSurfaceCreated(gl, this.eglHelper.eglConfig);
                    needSurfaceCreated = false;
                }

                if (needSurfaceChanged) {
                    this.renderer.onSurfaceChanged(gl, frameWidth, frameHeight);
                    needSurfaceChanged = false;
                }

                // The thread sleeps 10 ms after each swapped frame, so continuous mode draws at
                // most about 100 frames per second.
                if (frameWidth > 0 && frameHeight > 0) {
                    this.renderer.onDrawFrame(gl);
                    this.eglHelper.swap();
                    Thread.sleep(10L);
                }
            }
        } finally {
            // Tears down EGL under the lock on every exit path, including interrupts and
            // exceptions thrown by the renderer.
            synchronized(this.threadManager) {
                this.stopEglSurface();
                this.eglHelper.destroy();
            }
        }
    }

    private boolean shouldExit() {
        synchronized(this.threadManager) {
            return this.exitRequested;
        }
    }

    /**
     * Accepts only 0, 1 or 2; anything else throws. Setting 1 wakes the loop so continuous drawing
     * starts at once.
     */
    public void setRenderMode(int renderMode) {
        // Modes 0 and 2 behave alike in the loop: they draw only after requestRender, so they need
        // no wake-up here.
        if (0 <= renderMode && renderMode <= STATE_RENDER_WHEN_DIRTY) {
            synchronized(this.threadManager) {
                this.renderMode = renderMode;
                if (renderMode == 1) {
                    this.threadManager.notifyAll();
                }

            }
        } else {
            throw new IllegalArgumentException("renderMode");
        }
    }

    public int getRenderMode() {
        synchronized(this.threadManager) {
            return this.renderMode;
        }
    }

    /**
     * Several calls made before the loop's next pass collapse into a single drawn frame.
     */
    public void requestRender() {
        synchronized(this.threadManager) {
            this.renderPending = true;
            this.threadManager.notifyAll();
        }
    }

    /**
     * The holder is stored before the lock is taken; the render thread reads hasSurface under that
     * lock and so sees the holder.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        synchronized(this.threadManager) {
            this.hasSurface = true;
            this.threadManager.notifyAll();
        }
    }

    /**
     * Blocks the caller until the render thread has released its EGL surface. It stops waiting
     * early if the thread has died or exit was requested. An interrupt only restores the caller's
     * interrupt flag.
     */
    public void surfaceDestroyed() {
        synchronized(this.threadManager) {
            this.hasSurface = false;
            this.threadManager.notifyAll();

            while(!this.surfaceReleased && this.isAlive() && !this.exitRequested) {
                try {
                    this.threadManager.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }

        }
    }

    /**
     * Only sets the flag; the loop releases EGL on its next pass.
     */
    public void onPause() {
        synchronized(this.threadManager) {
            this.paused = true;
            this.threadManager.notifyAll();
        }
    }

    /**
     * renderPending makes the first pass after resume draw, even when the mode is not continuous.
     */
    public void onResume() {
        synchronized(this.threadManager) {
            this.paused = false;
            this.renderPending = true;
            this.threadManager.notifyAll();
        }
    }

    /**
     * sizeChanged makes the next frame recreate the window surface and call onSurfaceChanged with
     * w and h.
     */
    public void onWindowResize(int w, int h) {
        synchronized(this.threadManager) {
            this.width = w;
            this.height = h;
            this.sizeChanged = true;
            this.threadManager.notifyAll();
        }
    }

    /**
     * Sets the flag, wakes the loop and joins the thread. Calling this from the render thread
     * itself would make join wait forever.
     */
    public void requestExitAndWait() {
        synchronized(this.threadManager) {
            this.exitRequested = true;
            this.threadManager.notifyAll();
        }

        try {
            this.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

    }

    /**
     * Adds the event under this thread's monitor, then takes the manager lock to flag it and wake
     * the loop. The lock order is this first, then threadManager, and pollEvent takes only this.
     */
    public void queueEvent(Runnable r) {
        synchronized(this) {
            this.eventQueue.add(r);
            synchronized(this.threadManager) {
                this.eventPending = true;
                this.threadManager.notifyAll();
            }
        }
    }

    private Runnable pollEvent() {
        synchronized(this) {
            // First in, first out: removes from the front and returns null when the queue is
            // empty.
            return this.eventQueue.size() > 0 ? this.eventQueue.remove(0) : null;
        }
    }

    /**
     * Its synchronized methods lock this manager instance, the same monitor used by the outer
     * class's synchronized blocks.
     */
    class GlThreadManager {
        private GlThreadManager() {
        }

        /**
         * Runs on every exit from run, so waiters such as surfaceDestroyed and requestExitAndWait
         * stop blocking.
         */
        public synchronized void onThreadExit(GlRenderThread thread) {
            thread.exitRequested = true;
            if (GlRenderThread.this.currentOwner == thread) {
                GlRenderThread.this.currentOwner = null;
            }

            this.notifyAll();
        }

        /**
         * Grants ownership when it is free or already held by the caller, and returns false only
         * when another thread owns it.
         */
        public synchronized boolean tryAcquireEglOwner(GlRenderThread thread) {
            if (GlRenderThread.this.currentOwner != thread && GlRenderThread.this.currentOwner != null) {
                return false;
            } else {
                GlRenderThread.this.currentOwner = thread;
                this.notifyAll();
                return true;
            }
        }

        public synchronized void releaseEglOwner(GlRenderThread thread) {
            if (GlRenderThread.this.currentOwner == thread) {
                GlRenderThread.this.currentOwner = null;
            }

            this.notifyAll();
        }
    }
}
