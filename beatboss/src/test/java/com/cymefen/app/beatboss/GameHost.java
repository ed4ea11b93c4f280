package com.cymefen.app.beatboss;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.cymefen.app.beatboss.scene.GameScene;
import com.cymefen.app.beatboss.scene.MenuScene;
import com.cymefen.app.beatboss.ui.GameActivity;
import com.cymefen.app.beatboss.ui.GameDialog;
import com.cymefen.app.jmgdx.game.JmGdxImage;
import com.cymefen.app.jmgdx.game.JmGdxScene;
import com.cymefen.app.jmgdx.game.NumberDisplay;
import com.cymefen.app.jmgdx.texture.JmGdxTextureAtlas;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part of a run: starts GameActivity as the launcher would, pumps the main looper
 * while real time passes, and gives touches and keys as a player would.
 */
public class GameHost
{
    public final ActivityController<GameActivity> controller;
    public final GameActivity activity;

    public GameHost()
    {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
    }

    public GameListener listener()
    {
        return (GameListener) activity.getListener();
    }

    public JmGdxScene scene()
    {
        return listener().getScene();
    }

    /** Ends this activity as the system would and starts a new one in the same process. */
    public GameHost restart()
    {
        controller.pause().stop().destroy();
        return new GameHost();
    }

    /** Waits for the menu and for its buttons to land; false when it never came. */
    public boolean awaitMenu()
    {
        boolean shown = runUntil(() -> scene() instanceof MenuScene, 15000);
        run(800);
        return shown;
    }

    /** From the start: the menu, start, the level 1 window, then the level itself. */
    public GameScene enterLevelOne()
    {
        assertTrue(awaitMenu());
        tap(240, 150);
        tap(80, 700);
        assertTrue(runUntil(() -> scene() instanceof GameScene, 8000));
        run(200);
        return (GameScene) scene();
    }

    public boolean shown(GameDialog dialog)
    {
        return scene().containsLayer(dialog);
    }

    /** Pumps the looper in small steps for the given real time. */
    public void run(long millis)
    {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end)
        {
            step();
        }
    }

    /** Pumps the looper until the condition holds; false when the time ran out first. */
    public boolean runUntil(BooleanSupplier condition, long timeoutMillis)
    {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
            {
                return false;
            }
            step();
        }
        return true;
    }

    private void step()
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        try
        {
            Thread.sleep(16);
        } catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    private View view()
    {
        return activity.getWindow().getDecorView();
    }

    /** A tap at stage coordinates (480x800, y up): down, a short wait, up. */
    public void tap(float x, float y)
    {
        touch(MotionEvent.ACTION_DOWN, x, y);
        run(50);
        touch(MotionEvent.ACTION_UP, x, y);
        run(50);
    }

    /** A swipe at stage coordinates: down at the start, moves, up at the end. */
    public void swipe(float x0, float y0, float x1, float y1)
    {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        run(30);
        for (int i = 1; i <= 4; i++)
        {
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
            run(20);
        }
        touch(MotionEvent.ACTION_UP, x1, y1);
        run(30);
    }

    private void touch(int action, float x, float y)
    {
        View view = view();
        float sx = x * view.getWidth() / 480f;
        float sy = (800f - y) * view.getHeight() / 800f;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, sx, sy, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Reads a field of the object (a class: its static field), private and inherited ones too. */
    public static Object field(Object target, String name)
    {
        boolean statics = target instanceof Class;
        for (Class<?> c = statics ? (Class<?>) target : target.getClass(); c != null; c = c.getSuperclass())
        {
            try
            {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(statics ? null : target);
            } catch (NoSuchFieldException e)
            {
                // look in the superclass
            } catch (IllegalAccessException e)
            {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** The number a NumberDisplay shows, read from its digit regions. */
    public static int number(NumberDisplay display)
    {
        int value = 0;
        for (Object digit : (Object[]) field(display, "numbers"))
        {
            value = value * 10 + ((JmGdxTextureAtlas.AtlasRegion) ((JmGdxImage) digit).getRegion()).index;
        }
        return value;
    }

    /** The atlas name of the region an image shows. */
    public static String region(JmGdxImage image)
    {
        return ((JmGdxTextureAtlas.AtlasRegion) image.getRegion()).name;
    }

    public void pressBack()
    {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        run(30);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        run(30);
    }
}
