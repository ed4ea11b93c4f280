/*
 * Plays level one through GameHost by swiping from the weapon row near y 84, and reads the boss,
 * its blood bar and the dialogs through private fields. The first test throws the stapler and then
 * the phone, waits for the success dialog, checks its award formula against the stored salaries,
 * and follows on to level select. The second test throws the rightmost weapon sideways. It then
 * checks that the layer's private sprites list drops that weapon and stays the same size as the
 * actor list.
 */
package com.cymefen.app.beatboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cymefen.app.beatboss.data.SQLiteData;
import com.cymefen.app.beatboss.scene.GameScene;
import com.cymefen.app.beatboss.scene.LevelScene;
import com.cymefen.app.beatboss.sprite.BossSprite;
import com.cymefen.app.beatboss.sprite.ProgressSprite;
import com.cymefen.app.beatboss.sprite.WeaponSprite;
import com.cymefen.app.beatboss.ui.GameDialog;
import com.cymefen.app.jmgdx.game.JmGdxImage;
import com.cymefen.app.jmgdx.game.JmGdxLayer;
import com.cymefen.app.jmgdx.game.NumberDisplay;
import com.cymefen.app.jmgdx.texture.JmGdxTextureAtlas;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A swipe of 50 units or more throws a weapon, hits lower the boss's blood and bar, and
 * the win shows and stores the award and opens level 2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PlayLevelTest
{
    /**
     * Reads the number on a NumberDisplay held in the named field of the owner, which here is a
     * scene, a dialog or a level window.
     */
    private static int shown(Object owner, String display)
    {
        return GameHost.number((NumberDisplay) GameHost.field(owner, display));
    }

    @Test
    public void throwsHitTheBossAndTheWinIsPaid()
    {
        GameHost host = new GameHost();
        GameScene scene = host.enterLevelOne();
        BossSprite boss = scene.getBoss();
        ProgressSprite bar = (ProgressSprite) GameHost.field(scene, "mRealBloodSprite");
        WeaponSprite cup = null;
        for (Actor actor : ((JmGdxLayer) GameHost.field(scene, "gameLayer")).getActors())
        {
            if (actor instanceof WeaponSprite && ((WeaponSprite) actor).getName().startsWith("cup_90"))
            {
                cup = (WeaponSprite) actor;
            }
        }

        // 30 units is too short: the cup stays where it is
        float cupY = cup.y;
        // A 30-unit swipe is under the 50-unit threshold, so after 500 the cup's y must be
        // unchanged.
        host.swipe(90, 84, 90, 114);
        host.run(500);
        assertEquals(cupY, cup.y, 0);

        // stapler (30) straight up
        host.swipe(190, 84, 190, 200);
        // The blood drop to 30 is polled because the stapler has to fly before it hits.
        assertTrue(host.runUntil(() -> boss.getmBlood() == 30, 2000));
        // The bar is polled on its own because it may trail the blood; 30 left of 60 shows as 50.
        assertTrue(host.runUntil(() -> bar.getmProgress() == 50, 500));
        // phone (40) straight up: 60 blood is gone
        host.swipe(290, 84, 290, 200);
        GameDialog success = GameDialog.getSuccessDialog();
        // The phone's 40 covers the remaining 30, so the level is won and the success dialog
        // appears.
        assertTrue(host.runUntil(() -> host.shown(success), 4000));

        int base = shown(success, "ndBase");
        int award = shown(success, "ndTotal");
        int timeLeft = shown(success, "ndLeftTime");
        assertEquals(100, base);
        assertEquals(2, shown(success, "ndLeftWeapon"));
        // Time left is checked against a range because the exact seconds depend on how long the
        // throws took.
        assertTrue("time left " + timeLeft, timeLeft > 20 && timeLeft < 30);
        // base + 55 a weapon left + 10 a second left
        assertEquals(100 + 55 * 2 + 10 * timeLeft, award);
        // The award is stored both as level 1's salary and as the current salary.
        assertEquals(award, SQLiteData.getLevelSalary(1));
        assertEquals(award, SQLiteData.getCurrentSalary());
        // The scene's salary display is polled since it may update after the dialog.
        assertTrue(host.runUntil(() -> shown(scene, "salaryDisplay") == award, 500));

        // the level select shows level 2 open and level 1's salary
        host.tap(248, 293);
        assertTrue(host.scene() instanceof LevelScene);
        // levelWindow holds one image per level. Region index 0 is the open window and 1 the
        // locked one, the same numbering AtlasLoadingTest uses for the window regions.
        List<?> windows = (List<?>) GameHost.field(host.scene(), "levelWindow");
        assertEquals(0, ((JmGdxTextureAtlas.AtlasRegion) ((JmGdxImage) windows.get(1)).getRegion()).index);
        assertEquals(1, ((JmGdxTextureAtlas.AtlasRegion) ((JmGdxImage) windows.get(2)).getRegion()).index);
        // Window 0 is level 1 and shows its stored salary.
        assertEquals(award, shown(windows.get(0), "salary"));
    }

    @Test
    public void aLevelSwipeThrowsTooAndTheSpentWeaponLeavesTheLayer()
    {
        GameHost host = new GameHost();
        GameScene scene = host.enterLevelOne();
        GameLevel level = (GameLevel) GameHost.field(scene, "level");
        JmGdxLayer layer = (JmGdxLayer) GameHost.field(scene, "gameLayer");
        WeaponSprite rightmost = null;
        for (Actor actor : layer.getActors())
        {
            // Keeps the weapon with the largest x; on a tie, the earlier one stays.
            if (actor instanceof WeaponSprite && (rightmost == null || actor.x > rightmost.x))
            {
                rightmost = (WeaponSprite) actor;
            }
        }
        WeaponSprite thrown = rightmost;

        // a swipe level to the left is thrown at 75 degrees, flies and is spent
        host.swipe(390, 84, 320, 84);
        // The weapon count falls from 4 to 3 once the thrown weapon is spent.
        assertTrue(host.runUntil(() -> level.getWeaponCount() == 3, 3000));
        host.run(200);
        // The layer's private sprites list must lose the spent weapon and keep one entry per
        // remaining actor.
        List<?> paused = (List<?>) GameHost.field(layer, "sprites");
        assertFalse(paused.contains(thrown));
        assertEquals(layer.getActors().size(), paused.size());
    }
}
