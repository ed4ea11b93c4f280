/*
 * Enters level one through GameHost and checks that the pause dialog, opened by its button at (29,
 * 411) or by Back, freezes the level clock, the boss and a flying cup until the dialog closes. The
 * test then restarts the level and leaves for the menu from the same dialog. The level, the boss
 * and the weapon layer are read from the scene's private fields by name. Each step compares
 * positions and time before and after running the host, so each check relies on the steps before
 * it having left the game in a known state.
 */
package com.cymefen.app.beatboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cymefen.app.beatboss.scene.GameScene;
import com.cymefen.app.beatboss.scene.LevelScene;
import com.cymefen.app.beatboss.sprite.BossSprite;
import com.cymefen.app.beatboss.sprite.WeaponSprite;
import com.cymefen.app.beatboss.ui.GameDialog;
import com.cymefen.app.jmgdx.game.JmGdxLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Pause (button or Back) stops clock, boss and weapons; back/Back, restart and menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PauseTest
{
    @Test
    public void pauseStopsTheLevelUntilResumed()
    {
        GameHost host = new GameHost();
        GameScene scene = host.enterLevelOne();
        GameLevel level = (GameLevel) GameHost.field(scene, "level");
        BossSprite boss = scene.getBoss();
        // The loop keeps the last WeaponSprite whose name starts with cup_90; if none matches, cup
        // stays null and the reads of cup below throw.
        WeaponSprite cup = null;
        for (Actor actor : ((JmGdxLayer) GameHost.field(scene, "gameLayer")).getActors())
        {
            if (actor instanceof WeaponSprite && ((WeaponSprite) actor).getName().startsWith("cup_90"))
            {
                cup = (WeaponSprite) actor;
            }
        }

        // a hit sets the boss walking; a cup is in the air when the pause button is released
        host.swipe(190, 84, 190, 200);
        // The boss's x passing 170 shows that the stapler thrown from (190, 84) hit it and set it
        // walking.
        assertTrue(host.runUntil(() -> boss.x > 170, 4000));
        host.swipe(90, 84, 90, 200);
        // Running 200 after the second swipe puts the cup in flight before the pause.
        host.run(200);
        host.tap(29, 411);
        GameDialog pause = GameDialog.getPauseDialog();
        assertTrue(host.shown(pause));
        assertTrue(level.isWaiting());
        float bossX = boss.x;
        float cupX = cup.x;
        float cupY = cup.y;
        int time = level.getTimeLeft();
        // While paused, 1200 of running must leave positions and time exactly unchanged, hence the
        // delta of 0.
        host.run(1200);
        assertEquals(bossX, boss.x, 0);
        assertEquals(cupX, cup.x, 0);
        assertEquals(cupY, cup.y, 0);
        assertEquals(time, level.getTimeLeft());

        // its back button resumes all three
        host.tap(343, 343);
        assertFalse(host.shown(pause));
        assertFalse(level.isWaiting());
        host.run(200);
        assertTrue(boss.x != bossX);
        // The cup only has to have moved along one axis, since its path may leave one coordinate
        // unchanged over 200.
        assertTrue(cup.x != cupX || cup.y != cupY);
        // The clock counts down in steps, so the drop is polled for up to 1500 rather than checked
        // at once.
        assertTrue(host.runUntil(() -> level.getTimeLeft() < time, 1500));

        // Back pauses, Back resumes
        host.pressBack();
        assertTrue(host.shown(pause));
        assertTrue(level.isWaiting());
        host.pressBack();
        assertFalse(host.shown(pause));
        assertFalse(level.isWaiting());

        // restart from the pause dialog: a new level runs
        host.tap(29, 411);
        // The restart button sits at (145, 343); after it, the scene's level field holds a
        // different GameLevel.
        host.tap(145, 343);
        assertFalse(host.shown(pause));
        GameLevel again = (GameLevel) GameHost.field(host.scene(), "level");
        assertNotSame(level, again);
        // A fresh level has all 4 weapons again, so throws made before the restart do not carry
        // over.
        assertEquals(4, again.getWeaponCount());
        host.run(1200);
        assertTrue(again.isWorking() && !again.isWaiting());
        // A time left below 30 shows the new level's clock is counting down.
        assertTrue(again.getTimeLeft() < 30);

        // menu from the pause dialog
        host.pressBack();
        assertTrue(host.shown(pause));
        // The pause dialog's menu button at (244, 343) leads to level select.
        host.tap(244, 343);
        assertTrue(host.scene() instanceof LevelScene);
    }
}
