/*
 * Enters level 1 from the menu by taps and checks the game scene it loads, reading the scene's
 * private layers and displays through GameHost's reflection helpers. The regions helper turns a
 * layer into the atlas names its images show, and number reads the value a NumberDisplay shows
 * from its digit regions. Level 2's stored salary is set to 2500 before entering, and the salary
 * display is then expected to show that value.
 */
package com.cymefen.app.beatboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cymefen.app.beatboss.data.SQLiteData;
import com.cymefen.app.beatboss.scene.GameScene;
import com.cymefen.app.beatboss.scene.LoadingScene;
import com.cymefen.app.beatboss.sprite.BossSprite;
import com.cymefen.app.beatboss.sprite.ProgressSprite;
import com.cymefen.app.beatboss.sprite.WeaponSprite;
import com.cymefen.app.jmgdx.game.JmGdxImage;
import com.cymefen.app.jmgdx.game.JmGdxLayer;
import com.cymefen.app.jmgdx.game.NumberDisplay;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An open window loads its level and shows the game scene with all its parts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class EnterLevelTest
{
    /**
     * Collects names in the layer's actor order, so callers can compare against an ordered list;
     * NumberDisplay actors and images with no region are skipped, and every other actor is cast to
     * JmGdxImage.
     */
    private static List<String> regions(Object scene, String layer)
    {
        List<String> names = new ArrayList<String>();
        for (Actor actor : ((JmGdxLayer) GameHost.field(scene, layer)).getActors())
        {
            if (!(actor instanceof NumberDisplay) && ((JmGdxImage) actor).getRegion() != null)
            {
                names.add(GameHost.region((JmGdxImage) actor));
            }
        }
        return names;
    }

    private static int number(Object scene, String display)
    {
        return GameHost.number((NumberDisplay) GameHost.field(scene, display));
    }

    @Test
    public void windowLoadsLevelIntoGameScene()
    {
        GameHost host = new GameHost();
        assertTrue(host.awaitMenu());
        SQLiteData.setLevelSalary(2, 2500);
        // The first tap is the menu's start button and the second the level 1 window, the same
        // path GameHost.enterLevelOne takes.
        host.tap(240, 150);
        host.tap(80, 700);
        // The loading scene must come within 1 s, before the game scene, which may take up to 8 s.
        assertTrue(host.runUntil(() -> host.scene() instanceof LoadingScene, 1000));
        assertTrue(host.runUntil(() -> host.scene() instanceof GameScene, 8000));
        host.run(200);
        GameScene scene = (GameScene) host.scene();

        // List equality is order-sensitive: the back layer must show exactly these two regions in
        // this order.
        assertEquals(List.of("office1", "emitter"), regions(scene, "backLayer"));
        int weapons = 0;
        int bosses = 0;
        // Only weapons and bosses are counted; any other actor in the game layer is ignored.
        for (Actor actor : ((JmGdxLayer) GameHost.field(scene, "gameLayer")).getActors())
        {
            weapons += actor instanceof WeaponSprite ? 1 : 0;
            bosses += actor instanceof BossSprite ? 1 : 0;
        }
        assertEquals(4, weapons);
        assertEquals(1, bosses);
        assertEquals(165, scene.getBoss().x, 0);

        // containsAll lets the menu layer hold further regions besides these five.
        assertTrue(regions(scene, "menuLayer").containsAll(List.of("blood", "pause", "soundSmall", "clock", "effortBar")));
        assertEquals(100, ((ProgressSprite) GameHost.field(scene, "mRealBloodSprite")).getmProgress());
        int time = number(scene, "timer");
        // Level 1's limit is 30 s; the range allows for the time already run since the level
        // started.
        assertTrue("time left " + time, time >= 28 && time <= 30);
        assertEquals(1, number(scene, "levelDisplay"));
        assertEquals(2500, number(scene, "salaryDisplay"));
        assertEquals(SQLiteData.getDeposit(), number(scene, "depositDisplay"));
        // the deposit is right-aligned: its last digit ends at x 341
        Object[] digits = (Object[]) GameHost.field(GameHost.field(scene, "depositDisplay"), "numbers");
        JmGdxImage last = (JmGdxImage) digits[digits.length - 1];
        // Right alignment is checked as the last digit's x plus its region width.
        assertEquals(341, last.x + last.getRegion().getRegionWidth(), 0);
        assertEquals("xinyuangong", GameHost.region((JmGdxImage) GameHost.field(scene, "jobsDiaplay")));
    }
}
