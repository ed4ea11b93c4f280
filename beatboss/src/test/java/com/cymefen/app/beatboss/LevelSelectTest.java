/*
 * Goes from the menu to the level select, checks the nine windows' grid positions and their open
 * or locked looks, and checks that a locked window does nothing and that both the on-screen back
 * button and the Back key return to the menu.
 */
package com.cymefen.app.beatboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cymefen.app.beatboss.scene.LevelScene;
import com.cymefen.app.beatboss.scene.MenuScene;
import com.cymefen.app.jmgdx.game.JmGdxImage;
import com.cymefen.app.jmgdx.texture.JmGdxTextureAtlas;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Menu start opens the level select (level 1 open, 2-9 locked); back and Back return. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class LevelSelectTest
{
    @Test
    public void startShowsNineWindowsAndBackReturns()
    {
        GameHost host = new GameHost();
        assertTrue(host.awaitMenu());
        host.tap(240, 150);
        assertTrue(host.scene() instanceof LevelScene);

        List<?> windows = (List<?>) GameHost.field(host.scene(), "levelWindow");
        assertEquals(9, windows.size());
        for (int n = 1; n <= 9; n++)
        {
            JmGdxImage window = (JmGdxImage) windows.get(n - 1);
            // Three columns at x 10, 170 and 330, rows at y 615, 415 and 215; for window 5, (4 %
            // 3) = 1 gives x 170 and (4 / 3) = 1 gives y 415.
            assertEquals(10 + 160 * ((n - 1) % 3), window.x, 0);
            assertEquals(615 - 200 * ((n - 1) / 3), window.y, 0);
            // window entry 0 is the open look, 1 the locked one
            assertEquals(n == 1 ? 0 : 1, ((JmGdxTextureAtlas.AtlasRegion) window.getRegion()).index);
        }
        // a locked window does nothing
        host.tap(240, 700);
        host.run(500);
        assertTrue(host.scene() instanceof LevelScene);

        // This tap is the level select's back button; the hardware Back key is then tried after
        // returning.
        host.tap(411, 36);
        assertTrue(host.scene() instanceof MenuScene);
        host.tap(240, 150);
        assertTrue(host.scene() instanceof LevelScene);
        host.pressBack();
        assertTrue(host.scene() instanceof MenuScene);
    }
}
