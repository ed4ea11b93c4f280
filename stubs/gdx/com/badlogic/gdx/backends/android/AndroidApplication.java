/*
 * Stand-in for old libGDX's Android backend (an engine and renderer no registry serves in the
 * version the game was written for). It draws nothing. initialize sets up Gdx, shows a plain
 * view whose touches go to the input processor (keys arrive through dispatchKeyEvent, so they
 * reach the game even when a subclass's onKeyDown/onKeyUp don't call super), calls create and
 * resize, then renders every ~16 ms on the main looper with the real time between frames.
 * onPause/onResume pause and resume the listener; onDestroy disposes it.
 */
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;

/**
 * Runs the listener on the main thread: a handler posts a frame every 16 ms that measures the time
 * since the last frame and renders. Touches and keys reach the input processor as they arrive.
 * Pause, resume and destroy stop or restart the frames around the listener's calls. Unlike libGDX,
 * which renders on its own GL thread and queues input events for that thread, nothing here draws
 * and input is handled at once on the UI thread.
 */
public class AndroidApplication extends Activity
{
    private static final long FRAME_MILLIS = 16;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameGraphics graphics = new FrameGraphics();
    private final ProcessorInput input = new ProcessorInput();
    private ApplicationListener listener;
    private GameView view;
    private boolean created = false;
    private boolean paused = false;
    private boolean running = false;
    private long lastFrameTime;
    private int lastWidth = -1;
    private int lastHeight = -1;

    private final Runnable frame = new Runnable()
    {
        public void run()
        {
            if (!running)
            {
                return;
            }
            long now = System.nanoTime();
            graphics.deltaTime = (now - lastFrameTime) / 1000000000f;
            lastFrameTime = now;
            try
            {
                listener.render();
            }
            finally
            {
                // An exception still reaches the looper's caller, but the next frame comes.
                if (running)
                {
                    handler.postDelayed(this, FRAME_MILLIS);
                }
            }
        }
    };

    public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config)
    {
        this.listener = listener;
        Gdx.graphics = graphics;
        Gdx.input = input;
        Gdx.files = new AndroidFiles(getAssets());
        // Every GL call is ignored here, unlike libGDX, where Gdx.gl passes calls on to OpenGL ES.
        Gdx.gl = new NoDrawingGL();

        view = new GameView(this);
        setContentView(view);
        if (config.useWakelock)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        listener.create();
        created = true;
        sendSize(graphics.getWidth(), graphics.getHeight());
        startFrames();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (created && !paused)
        {
            paused = true;
            stopFrames();
            listener.pause();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (created && paused)
        {
            paused = false;
            listener.resume();
            startFrames();
        }
    }

    @Override
    protected void onDestroy()
    {
        stopFrames();
        if (created)
        {
            created = false;
            listener.dispose();
        }
        super.onDestroy();
    }

    /** Key presses go to the input processor first, then through the activity as usual. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean handled = false;
        InputProcessor processor = input.processor;
        if (created && processor != null)
        {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                handled = processor.keyDown(event.getKeyCode());
                int character = event.getUnicodeChar();
                if (character != 0)
                {
                    handled = processor.keyTyped((char) character) || handled;
                }
            }
            else if (event.getAction() == KeyEvent.ACTION_UP)
            {
                handled = processor.keyUp(event.getKeyCode());
            }
        }
        boolean activityHandled = super.dispatchKeyEvent(event);
        return handled || activityHandled;
    }

    private void startFrames()
    {
        if (!running)
        {
            running = true;
            lastFrameTime = System.nanoTime();
            handler.postDelayed(frame, FRAME_MILLIS);
        }
    }

    private void stopFrames()
    {
        running = false;
        handler.removeCallbacks(frame);
    }

    private void sendSize(int width, int height)
    {
        if (width != lastWidth || height != lastHeight)
        {
            lastWidth = width;
            lastHeight = height;
            listener.resize(width, height);
        }
    }

    /** The view's size, or the display's while the view is not laid out. */
    private class FrameGraphics implements Graphics
    {
        volatile float deltaTime = 0;

        public int getWidth()
        {
            int width = view != null ? view.getWidth() : 0;
            return width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
        }

        public int getHeight()
        {
            int height = view != null ? view.getHeight() : 0;
            return height > 0 ? height : getResources().getDisplayMetrics().heightPixels;
        }

        public float getDeltaTime()
        {
            return deltaTime;
        }
    }

    private static class ProcessorInput implements Input
    {
        volatile InputProcessor processor;

        public void setInputProcessor(InputProcessor processor)
        {
            this.processor = processor;
        }
    }

    /** Nothing is drawn, so every GL call is ignored. */
    private static class NoDrawingGL implements GL20
    {
        public void glViewport(int x, int y, int width, int height)
        {
        }

        public void glClearColor(float red, float green, float blue, float alpha)
        {
        }

        public void glClear(int mask)
        {
        }

        public void glEnable(int cap)
        {
        }
    }

    /** Blank surface: passes its size changes and touches on. */
    private class GameView extends View
    {
        GameView(Context context)
        {
            super(context);
        }

        @Override
        protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
        {
            super.onSizeChanged(width, height, oldWidth, oldHeight);
            if (created && width > 0 && height > 0)
            {
                sendSize(width, height);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            InputProcessor processor = input.processor;
            if (!created || processor == null)
            {
                return true;
            }
            int index = event.getActionIndex();
            switch (event.getActionMasked())
            {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                processor.touchDown((int) event.getX(index), (int) event.getY(index), event.getPointerId(index), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                processor.touchUp((int) event.getX(index), (int) event.getY(index), event.getPointerId(index), 0);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getPointerCount(); i++)
                {
                    processor.touchDragged((int) event.getX(i), (int) event.getY(i), event.getPointerId(i));
                }
                break;
            default:
                break;
            }
            return true;
        }
    }
}
