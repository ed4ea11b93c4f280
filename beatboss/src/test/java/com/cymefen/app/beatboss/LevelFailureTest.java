/*
 * Shows that a level fails in both ways. Level 1 is played with only the two cups hitting, so the
 * weapons run out with the boss alive. The failed dialog's menu button then leads to the level
 * select, from which level 9 is opened and left untouched until its time limit ends it.
 */
package com.cymefen.app.beatboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cymefen.app.beatboss.data.SQLiteData;
import com.cymefen.app.beatboss.scene.GameScene;
import com.cymefen.app.beatboss.scene.LevelScene;
import com.cymefen.app.beatboss.ui.GameDialog;
import com.cymefen.app.jmgdx.game.NumberDisplay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Spending every weapon without a kill, or running out of time, shows the failed dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class LevelFailureTest
{
    @Test
    public void weaponsSpentOrTimeUpFails()
    {
        GameHost host = new GameHost();
        GameScene scene = host.enterLevelOne();
        GameLevel level = (GameLevel) GameHost.field(scene, "level");

        // the cups (20 each) straight up hit the boss (60); stapler and phone go off to the left
        host.swipe(90, 84, 90, 200);
        host.swipe(190, 84, 130, 200);
        host.swipe(290, 84, 230, 200);
        host.swipe(390, 84, 390, 200);
        GameDialog failed = GameDialog.getFialedDialog();
        assertTrue(host.runUntil(() -> host.shown(failed), 4000));
        assertEquals(0, level.getWeaponCount());
        // Two cup hits of 20 each on 60 blood leave 60 - 20 - 20 = 20.
        assertEquals(20, scene.getBoss().getmBlood(), 0);

        // level 9 (12 s) opened through the game's data, then left alone
        SQLiteData.unlockLevel(9);
        // This tap is the failed dialog's menu button; the level select is expected without
        // pumping.
        host.tap(355, 293);
        assertTrue(host.scene() instanceof LevelScene);
        // The ninth window sits at x 330, y 215 in the level select's grid, so this tap falls on
        // it.
        host.tap(400, 300);
        // A GameScene alone is not enough, since the scene seen may still be the one holding the
        // lost level 1.
        assertTrue(host.runUntil(() -> host.scene() instanceof GameScene
                && GameHost.field(host.scene(), "level") != level, 8000));
        host.run(200);
        GameLevel nine = (GameLevel) GameHost.field(host.scene(), "level");
        assertEquals(9, nine.getIndex());
        int start = GameHost.number((NumberDisplay) GameHost.field(host.scene(), "timer"));
        assertTrue("time left " + start, start <= 12 && start >= 10);
        // 14 s covers the 12 s limit with room to spare.
        assertTrue(host.runUntil(() -> host.shown(failed), 14000));
        assertEquals(0, nine.getTimeLeft());
        // No weapon was thrown, so all six remain; a timeout pays nothing and leaves level 10
        // locked.
        assertEquals(6, nine.getWeaponCount());
        assertEquals(0, SQLiteData.getLevelSalary(9));
        assertFalse(SQLiteData.levelOpened(10));
    }
}
