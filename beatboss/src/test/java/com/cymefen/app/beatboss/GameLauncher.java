package com.cymefen.app.beatboss;

import com.cymefen.app.jmgdx.game.JmGdxScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The game's start command (see README): launches GameActivity on a 480x800 screen, pumps the
 * looper in real time and prints each scene it switches to. Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class GameLauncher
{
    @Test
    public void launch()
    {
        long seconds = Long.getLong("game.seconds", 10);
        GameHost host = new GameHost();
        JmGdxScene shown = null;
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end)
        {
            if (host.scene() != shown)
            {
                shown = host.scene();
                System.out.println("[game] scene: " + (shown == null ? "none" : shown.getClass().getSimpleName()));
            }
            host.run(50);
        }
    }
}
