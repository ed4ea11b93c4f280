/*
 * Starts GameActivity and expects the loading scene at once, before any pumping, then pumps the
 * looper until the menu scene replaces it, failing after 15 seconds of real time.
 */
package com.cymefen.app.beatboss;

import static org.junit.Assert.assertTrue;

import com.cymefen.app.beatboss.scene.LoadingScene;
import com.cymefen.app.beatboss.scene.MenuScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class GameStartTest
{
    @Test
    public void startShowsLoadingThenMenu()
    {
        GameHost host = new GameHost();
        assertTrue(host.scene() instanceof LoadingScene);
        assertTrue(host.runUntil(() -> host.scene() instanceof MenuScene, 15000));
    }
}
